/*
 * Contract for an animated rising number: a target value as float or int, a duration, a start
 * trigger, and an EndListener for completion.
 */
package com.veltavel.microPos.Interface;

/**
 * TextView自动滚动增长的接口
 */
public interface IRiseNumber {

    void start();

    void setDuration(long duration);

    void withNumber(float number);

    void withNumber(int number);

    void setOnEndListener(EndListener callback);
}
