package com.zenmeza.android.sdk.rtc.statemachine;

import android.os.Message;

/**
 * A state of a StateMachine.
 */
public interface IState {

    /** Called when the state becomes part of the active path. */
    void enter();

    /** Called when the state leaves the active path. */
    void exit();

    /** @return true when handled; false hands the message to the parent state. */
    boolean processMessage(Message msg);

    String getName();
}
