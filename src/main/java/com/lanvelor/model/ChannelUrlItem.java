package com.lanvelor.model;

/**
 * Holds one immutable stream path of a channel, tvbus or http.
 */
public class ChannelUrlItem {
    private final String path;

    public ChannelUrlItem(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }
}
