package com.lanvelor.model;

/**
 * An event-bus message carrying one action string that receivers compare.
 */
public class EventBusEvent {
    public final String eventAction;

    public EventBusEvent(String eventAction) {
        this.eventAction = eventAction;
    }
}
