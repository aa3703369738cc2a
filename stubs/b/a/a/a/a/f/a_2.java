/* Stand-in for the Fabric and Crashlytics kit, which is not served (no server, no network): the file store, the app's files dir. */
package b.a.a.a.a.f;

import android.content.Context;

import java.io.File;

public class a_2 {
    private final Context context;

    public a_2(Context context) {
        this.context = context;
    }

    public File a() {
        return context.getFilesDir();
    }
}
