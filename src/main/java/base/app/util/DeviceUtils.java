package base.app.util;

import android.content.Context;
import android.provider.Settings;

/**
 * Caches the device's ANDROID_ID in a static field; getDeviceId returns null until init has run.
 */
public class DeviceUtils {
    private static String deviceId;

    public static void init(Context context) {
        deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String getDeviceId() {
        return deviceId;
    }
}
