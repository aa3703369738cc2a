/* Stand-in for the Fabric and Crashlytics kit, which is not served (no server, no network): starts the kits and logs. */
package io.fabric.sdk.android;

import android.content.Context;
import android.util.Log;

import com.crashlytics.android.Crashlytics;

public final class Fabric {
    private static final Logger logger = new Logger();

    private Fabric() {
    }

    public static void with(Context context, Crashlytics... kits) {
        for (Crashlytics kit : kits) {
            kit.start(context);
        }
    }

    public static Logger getLogger() {
        return logger;
    }

    /** The logger, writing to android.util.Log. */
    public static final class Logger {
        public void d(String tag, String message) {
            Log.d(tag, message);
        }

        public void e(String tag, String message, Throwable throwable) {
            Log.e(tag, message, throwable);
        }
    }
}
