package com.zenmeza.android.sdk.rtc.statemachine;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A hierarchical state machine run on the main looper. Each state has a parent (or none); a
 * message goes to the current state first and, while not handled, on to its parents. A transition
 * exits the states up to the common ancestor and enters those down to the destination.
 */
public class StateMachine {

    private final String name;
    private final Map<State, State> parents = new HashMap<State, State>();
    private State initialState;
    private State activeState;
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            dispatch(msg);
        }
    };

    protected StateMachine(String name) {
        this.name = name;
    }

    public final void addState(State state, State parent) {
        parents.put(state, parent);
    }

    public final void setInitialState(State initialState) {
        this.initialState = initialState;
    }

    public void start() {
        activeState = null;
        transitionTo(initialState);
    }

    private List<State> pathFromRoot(State state) {
        List<State> path = new ArrayList<State>();
        for (State s = state; s != null; s = parents.get(s)) {
            path.add(0, s);
        }
        return path;
    }

    public final void transitionTo(IState destState) {
        List<State> from = pathFromRoot(activeState);
        List<State> to = pathFromRoot((State) destState);
        int common = 0;
        while (common < from.size() && common < to.size() && from.get(common) == to.get(common)) {
            common++;
        }
        for (int i = from.size() - 1; i >= common; i--) {
            from.get(i).exit();
        }
        activeState = (State) destState;
        for (int i = common; i < to.size(); i++) {
            to.get(i).enter();
        }
    }

    public IState getCurrentState() {
        return activeState;
    }

    public final Message obtainMessage() {
        return Message.obtain(handler);
    }

    public final void sendMessage(Message msg) {
        handler.sendMessage(msg);
    }

    private void dispatch(Message msg) {
        for (State s = activeState; s != null; s = parents.get(s)) {
            if (s.processMessage(msg)) {
                return;
            }
        }
        Log.w(name, "unhandled message " + msg.what + " in " + activeState);
    }
}
