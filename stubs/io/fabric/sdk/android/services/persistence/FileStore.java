/* Stand-in for the Fabric and Crashlytics kit, which is not served (no server, no network): the file store, the app's files dir. */
package io.fabric.sdk.android.services.persistence;

import android.content.Context;

import java.io.File;

public class FileStore {
    private final Context context;

    public FileStore(Context context) {
        this.context = context;
    }

    public File getFilesDir() {
        return context.getFilesDir();
    }
}
