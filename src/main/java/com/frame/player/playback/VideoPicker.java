/*
 * Builds a chooser that lets the user either pick a video from a gallery app or record one with a
 * camera app, and starts it for a result. Each activity that can handle a base intent gets its own
 * package-pinned copy of it. The last copy becomes the chooser target and the rest are passed as
 * initial intents. It also resolves content URIs to paths, names the cache file the camera writes
 * to, and shows a simple dismissible error dialog.
 */
package com.frame.player.playback;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.util.Log;

import com.frame.player.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class VideoPicker {

    /**
     * Prefixes the given name and places the file in the app's external cache directory;
     * createChooserIntent uses it as the camera's output location.
     */
    public static File getCacheFile(Context context, String fileName) {
        return new File(context.getExternalCacheDir(), "i_prefix_" + fileName);
    }

    /**
     * Returns the DATA column of the first row. When there is no row or that column is null or
     * empty, it returns the URI string instead. The cursor is closed in the finally block on every path.
     */
    public static String getPathFromUri(Context context, Uri contentUri) {
        Cursor cursor = null;
        try {
            String[] proj = { MediaStore.Images.Media.DATA };
            cursor = context.getContentResolver().query(contentUri,  proj, null, null, null);
            // If the provider has no DATA column this throws, and the exception leaves the method
            // after the finally block has closed the cursor.
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            String ret = cursor.moveToFirst() ? cursor.getString(column_index) : null;
            if (ret == null || ret.equalsIgnoreCase("")) {
                ret = contentUri.toString();
            }
            return ret;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Adds one copy of intent per activity that can handle it, each pinned with setPackage to that
     * activity's package, and returns the same list it was given; with no handlers the list is
     * left unchanged.
     */
    private static List<Intent> addPackageIntents(Context context, List<Intent> list, Intent intent) {

        Log.i("VideoPicker", "Adding intents of type: " + intent.getAction());
        PackageManager pm = context.getPackageManager();
        List<ResolveInfo> resolveInfos = pm.queryIntentActivities(intent, 0);
        for (ResolveInfo resolveInfo : resolveInfos) {
            String packageName = resolveInfo.activityInfo.packageName;
            Intent newIntent = new Intent(intent);
            newIntent.setPackage(packageName);
            list.add(newIntent);
            Log.i("VideoPicker", "App package: "+packageName);
        }
        return list;
    }

    public static void showErrorDialog(Activity activity, int titleId, int descId) {
        new android.support.v7.app.AlertDialog.Builder(activity, R.style.Theme_AppCompat_Light_Dialog)
                .setTitle(titleId)
                .setMessage(descId)
                .setCancelable(true)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    public static void startPicker(Activity activity, String title) {
        Intent chooserIntent = createChooserIntent(activity, title);
        // createChooserIntent returns null when no app can pick or record a video, and then
        // nothing is started.
        if (chooserIntent != null) {
            activity.startActivityForResult(chooserIntent, 234);
        }
    }

    private static Intent createChooserIntent(Context context, String title) {
        List<Intent> intents = new ArrayList<>();

        //Intents to pick a video from the gallery
        Intent pickIntent = new Intent(Intent.ACTION_PICK, MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
        addPackageIntents(context, intents, pickIntent);

        //Intents to record a video with the camera
        Intent captureIntent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        captureIntent.putExtra("return-data", true);
        // The value 234 is used both here in the cache file name and as the request code in
        // startPicker.
        captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(getCacheFile(context, String.valueOf(234))));
        addPackageIntents(context, intents, captureIntent);


        Intent mainIntent = null;
        //Chooser from the last intent, the others offered as initial intents
        if (intents.size() > 0) {
            // Removing the target before toArray keeps it out of the initial intents. With two
            // gallery apps and one camera app the list holds three intents; the camera copy, added
            // last, becomes the target and the two gallery copies are offered beside it. An empty
            // list leaves mainIntent null.
            mainIntent = Intent.createChooser(intents.remove(intents.size() - 1), title);
            mainIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, intents.toArray(new Parcelable[intents.size()]));
        }
        return mainIntent;
    }
}
