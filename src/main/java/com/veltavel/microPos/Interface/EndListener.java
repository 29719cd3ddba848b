/*
 * Completion callback that IRiseNumber takes through setOnEndListener, with one no-argument
 * method.
 */
package com.veltavel.microPos.Interface;

public interface EndListener {
    void onEndFinish();
}
