/* Stand-in for the Fabric and Crashlytics kit, which is not served (no server, no network): the crash reporting kit, which starts its core. */
package com.crashlytics.android;

import android.app.Application;
import android.content.Context;

public class Crashlytics {
    public void start(Context context) {
        new com.crashlytics.android.core.CrashlyticsCore((Application) context.getApplicationContext());
    }
}
