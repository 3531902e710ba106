package base.app.util;

/**
 * Holds one shared User-Agent string constant for requests.
 */
public class Constants {
    public static final String USER_AGENT = "Mozilla/5.0 (Linux; Android TV) LiveTv/1.0";
}
