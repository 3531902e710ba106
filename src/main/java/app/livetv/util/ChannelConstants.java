package app.livetv.util;

/**
 * Groups fixed integer category ids under one nested interface.
 */
public class ChannelConstants {
    /** Category ids of the channel list in assets/channels.json. */
    public interface ClassifyIds {
        int PRIMARY = 1;
        int FALLBACK = 2;
    }
}
