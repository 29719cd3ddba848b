/*
 * Subtype of Android's TimeInterpolator that adds no methods of its own.
 */
package com.veltavel.microPos.Interface;

import android.animation.TimeInterpolator;

public interface Interpolator extends TimeInterpolator{
    
}
