/*
 * Keeps a named empty file in the store's files directory as a flag that outlasts the process.
 * create() sets the flag, isPresent() tests it and remove() clears it. The path is rebuilt on
 * every call, so no file handle is held between calls.
 */
package com.crashlytics.android.core;

import java.io.File;
import java.io.IOException;

import io.fabric.sdk.android.Fabric;
import io.fabric.sdk.android.services.persistence.FileStore;

class CrashlyticsFileMarker {
    private final FileStore fileStore;
    private final String markerName;

    public CrashlyticsFileMarker(String markerName, FileStore fileStore) {
        this.markerName = markerName;
        this.fileStore = fileStore;
    }

    private File getMarkerFile() {
        return new File(this.fileStore.getFilesDir(), this.markerName);
    }

    /**
     * True only if the file was newly created; false if it already existed or creation failed.
     */
    public boolean create() {
        try {
            return getMarkerFile().createNewFile();
        } catch (IOException e) {
            Fabric.getLogger().e("CrashlyticsCore", "Error creating marker: " + this.markerName, e);
            return false;
        }
    }

    public boolean isPresent() {
        // Checks only that the file exists, since nothing is ever written to it or read from it.
        return getMarkerFile().exists();
    }

    /**
     * False when the marker does not exist.
     */
    public boolean remove() {
        return getMarkerFile().delete();
    }
}
