/* Stand-in for the Fabric and Crashlytics kit, which is not served (no server, no network): starts the kits and logs. */
package b.a.a.a;

import android.content.Context;
import android.util.Log;

public final class c {
    private static final a_2 logger = new a_2();

    private c() {
    }

    public static void a(Context context, com.crashlytics.android.a_2... kits) {
        for (com.crashlytics.android.a_2 kit : kits) {
            kit.a(context);
        }
    }

    public static a_2 h() {
        return logger;
    }

    /** The logger, writing to android.util.Log. */
    public static final class a_2 {
        public void a(String tag, String message) {
            Log.d(tag, message);
        }

        public void e(String tag, String message, Throwable throwable) {
            Log.e(tag, message, throwable);
        }
    }
}
