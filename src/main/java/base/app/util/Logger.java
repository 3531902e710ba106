package base.app.util;

import android.util.Log;

/**
 * A singleton that writes debug and info lines to logcat under one fixed tag.
 */
public class Logger {
    private static final String TAG = "LiveTv";
    private static final Logger INSTANCE = new Logger();

    public static Logger getInstance() {
        return INSTANCE;
    }

    public void log(String msg) {
        Log.d(TAG, msg);
    }

    public void info(String msg) {
        Log.i(TAG, msg);
    }
}
