package com.zenmeza.android.sdk.rtc.statemachine;

import android.os.Message;

/**
 * A state that handles nothing by itself: subclasses override what they need.
 */
public class State implements IState {

    @Override
    public void enter() {
    }

    @Override
    public void exit() {
    }

    @Override
    public boolean processMessage(Message msg) {
        return false;
    }

    @Override
    public String getName() {
        return getClass().getSimpleName();
    }

    @Override
    public String toString() {
        return getName();
    }
}
