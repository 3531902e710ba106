package com.lanvelor.model;

/**
 * Pairs a state with a result code, such as -1 or 205.
 */
public class StateEvent {
    public final int state;
    public final int code;

    public StateEvent(int state, int code) {
        this.state = state;
        this.code = code;
    }
}
