package base.app.util;

import android.content.Context;

/**
 * A process-wide singleton that keeps the application context rather than the one passed, so an
 * activity passed in is not held.
 */
public class ContextManager {
    private static final ContextManager INSTANCE = new ContextManager();
    private Context context;

    public static ContextManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
    }
}
