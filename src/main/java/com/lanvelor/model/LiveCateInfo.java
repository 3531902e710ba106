package com.lanvelor.model;

/**
 * Holds one channel category's integer id, as read from cateid.
 */
public class LiveCateInfo {
    private final int cateid;

    public LiveCateInfo(int cateid) {
        this.cateid = cateid;
    }

    public int getCateid() {
        return cateid;
    }
}
