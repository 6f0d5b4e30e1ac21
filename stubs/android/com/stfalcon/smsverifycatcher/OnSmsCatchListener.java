package com.stfalcon.smsverifycatcher;

/**
 * Stand-in for the SMS catcher's listener: receives the body of each incoming SMS.
 */
public interface OnSmsCatchListener<T> {

    void onSmsCatch(T message);
}
