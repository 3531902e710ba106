/*
 * An immutable channel record from the bundled list. seq is a string that the row adapter parses
 * as an integer, classifyId is the category id, and note is the string the full-screen player maps
 * to an engine, "1" to "4". The url list is stored as passed and the player reads only its first
 * path.
 */
package com.lanvelor.model;

import java.util.List;

public class LiveChannelInfo {
    private final String id;
    private final String seq;
    private final String dname;
    private final int classifyId;
    private final String note;
    private final List<ChannelUrlItem> url;

    public LiveChannelInfo(String id, String seq, String dname, int classifyId, String note, List<ChannelUrlItem> url) {
        this.id = id;
        this.seq = seq;
        this.dname = dname;
        this.classifyId = classifyId;
        this.note = note;
        this.url = url;
    }

    public String getId() {
        return id;
    }

    public String getSeq() {
        return seq;
    }

    public String getDname() {
        return dname;
    }

    public int getClassifyId() {
        return classifyId;
    }

    public String getNote() {
        return note;
    }

    public List<ChannelUrlItem> getUrl() {
        return url;
    }
}
