/* Stand-in for the Fabric and Crashlytics kit, which is not served (no server, no network): the texts the crash report prompt shows. */
package com.crashlytics.android.c;

import android.app.Activity;

import b.a.a.a.a.g.o;

class v {
    private final o settings;

    v(Activity activity, o settings) {
        this.settings = settings;
    }

    String a() {
        return settings.a;
    }

    String b() {
        return settings.b;
    }

    String c() {
        return settings.c;
    }

    String d() {
        return settings.g;
    }

    String e() {
        return settings.e;
    }
}
