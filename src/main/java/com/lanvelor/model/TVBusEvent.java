package com.lanvelor.model;

/**
 * Carries an engine event name and its result, such as onPrepared with JSON.
 */
public class TVBusEvent {
    public final String event;
    public final String result;

    public TVBusEvent(String event, String result) {
        this.event = event;
        this.result = result;
    }
}
