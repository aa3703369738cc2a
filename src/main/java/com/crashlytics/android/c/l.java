package com.crashlytics.android.c;

import java.io.File;
import java.io.IOException;

class l {
    private final b.a.a.a.a.f.a_2 b_4;
    private final String a;

    public l(String markerName, b.a.a.a.a.f.a_2 fileStore) {
        this.a = markerName;
        this.b_4 = fileStore;
    }

    private File d() {
        return new File(this.b_4.a(), this.a);
    }

    /**
     * True only if the file was newly created; false if it already existed or creation failed.
     */
    public boolean a() {
        try {
            return d().createNewFile();
        } catch (IOException e) {
            b.a.a.a.c.h().e("CrashlyticsCore", "Error creating marker: " + this.a, e);
            return false;
        }
    }

    public boolean b() {
        return d().exists();
    }

    /**
     * False when the marker does not exist.
     */
    public boolean c() {
        return d().delete();
    }
}
