/*
 * Tests the main screen under Robolectric: launching, picking a video, the tutorial switch and
 * opening the player. Each test launches a fresh MainActivity through launch(), finds text with
 * shows() and reads the private interstitial by reflection. Video results are fed in by calling
 * onActivityResult directly with request code 234. A null data intent makes the screen use the
 * cache file for that code, and NoPathProvider plays a gallery with no file path. Snackbars are
 * waited out on the shadow main looper so that one test's message does not carry into the next.
 */
package com.frame.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import com.frame.player.activity.MainActivity;
import com.frame.player.activity.VideoPlayerActivity;
import com.frame.player.playback.VideoPicker;
import com.google.android.gms.ads.InterstitialAd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private static MainActivity launch() {
        // setup() runs create, start and resume, so the screen is visible when it is returned.
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static boolean shows(View view, String text) {
        // A match counts only if it and its parents are shown. A hidden match returns false for
        // this branch, but the parent loop still tries later siblings.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view.isShown();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static InterstitialAd interstitial(MainActivity activity) throws Exception {
        // The field is private, so it is read by name, and renaming it breaks these tests.
        Field field = MainActivity.class.getDeclaredField("interstitialAd");
        field.setAccessible(true);
        return (InterstitialAd) field.get(activity);
    }

    @Test
    public void startShowsMainScreenWithLoadedInterstitial() throws Exception {
        MainActivity activity = launch();
        assertTrue(FPlayerApplication.getInstance().userAgent.contains("/1.0 (Linux;Android "));
        assertTrue(shows(activity.getWindow().getDecorView(), "Select video"));
        assertTrue(shows(activity.getWindow().getDecorView(), "No video selected"));
        assertTrue(interstitial(activity).isLoaded());
    }

    @Test
    public void selectVideoAsksForPermissionThenOpensChooser() {
        MainActivity activity = launch();
        View select = activity.findViewById(R.id.button_select_video);
        select.performClick();
        // The first click has no permission yet, so it only asks for one, and the shadow records
        // that request as a started activity.
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(activity).getNextStartedActivityForResult().intent.getAction());
        assertNull("no chooser before the permission is granted", shadowOf(activity).getNextStartedActivityForResult());

        // With the permission granted and both a gallery app and a camera app resolvable, the next
        // click builds a chooser.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        Intent pick = new Intent(Intent.ACTION_PICK, MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(pick, app("gallery"));
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_VIDEO_CAPTURE), app("camera"));
        select.performClick();

        org.robolectric.shadows.ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(234, started.requestCode);
        assertEquals(Intent.ACTION_CHOOSER, started.intent.getAction());
        // The chooser's main intent records video into the cache file for request 234, and the
        // gallery pick comes as an extra initial intent.
        Intent capture = started.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, capture.getAction());
        assertEquals("camera", capture.getPackage());
        assertEquals(Uri.fromFile(VideoPicker.getCacheFile(activity, "234")), capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
        Intent gallery = (Intent) started.intent.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS)[0];
        assertEquals(Intent.ACTION_PICK, gallery.getAction());
        assertEquals("gallery", gallery.getPackage());
    }

    /**
     * Holds just enough for the shadow package manager to resolve an intent to the named package.
     */
    private static ResolveInfo app(String packageName) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = packageName;
        info.activityInfo.name = packageName + ".Main";
        return info;
    }

    /** A gallery provider whose rows have no file path, so the picker falls back to the Uri. */
    public static class NoPathProvider extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(projection);
            // A single null value, so the query must ask for exactly one column.
            cursor.addRow(new Object[] {null});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void pickedVideoShowsItsPathAndPhotosPathIsRefused() {
        MainActivity activity = launch();
        // Request 234 with no data counts as a recording into the cache file, and that file's path
        // is then shown.
        activity.onActivityResult(234, Activity.RESULT_OK, null);
        String recorded = VideoPicker.getCacheFile(activity, "234").getAbsolutePath();
        assertEquals(recorded, ((TextView) activity.findViewById(R.id.textView_video_path)).getText().toString());

        // Registers NoPathProvider under that authority, so the next result is resolved through
        // it.
        Robolectric.setupContentProvider(NoPathProvider.class, "com.google.android.apps.photos.contentprovider");
        activity.onActivityResult(234, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://com.google.android.apps.photos.contentprovider/0/1")));
        android.support.v7.app.AlertDialog dialog = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(shows(dialog.getWindow().getDecorView(), "Invalid video"));
        // No player starts, so after the refused pick the earlier recording no longer counts as
        // selected.
        activity.findViewById(R.id.button_open_videoplayer).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
        // The snackbar that this shows ends, so that it does not hold back the next test's.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
    }

    @Test
    public void tutorialSwitchSurvivesNewLaunch() {
        Switch tutorial = (Switch) launch().findViewById(R.id.switch_show_tutorial);
        assertTrue(tutorial.isChecked());
        tutorial.setChecked(false);
        // A new activity reads the stored value, so the second launch shows the change made in the
        // first.
        assertFalse(((Switch) launch().findViewById(R.id.switch_show_tutorial)).isChecked());
    }

    @Test
    public void openPlayerNeedsVideoThenPassesPathRateAndTutorialFlag() throws Exception {
        MainActivity activity = launch();
        View open = activity.findViewById(R.id.button_open_videoplayer);
        open.performClick();
        // Lets the snackbar appear before its text is searched for.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        assertTrue(shows(activity.getWindow().getDecorView(), "Please select a video first"));
        assertNull(shadowOf(activity).getNextStartedActivity());
        // Lets that snackbar expire before the next step.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);

        activity.onActivityResult(234, Activity.RESULT_OK, null);
        open.performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoPlayerActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(VideoPicker.getCacheFile(activity, "234").getAbsolutePath(), started.getStringExtra("com.frame.player.video.path"));
        // With the rate field empty no manual rate is passed, and the tutorial flag follows the
        // switch, which starts on.
        assertFalse(started.hasExtra("com.frame.player.video.manual.fps"));
        assertTrue(started.getBooleanExtra("com.frame.player.video.show.tutorial", false));
        assertTrue("a new interstitial loads when the shown one closes", interstitial(activity).isLoaded());

        ((EditText) activity.findViewById(R.id.editText_framerate)).setText("30");
        ((Switch) activity.findViewById(R.id.switch_show_tutorial)).setChecked(false);
        open.performClick();
        started = shadowOf(activity).getNextStartedActivity();
        // The typed text arrives as an int extra.
        assertEquals(30, started.getIntExtra("com.frame.player.video.manual.fps", 0));
        assertFalse(started.getBooleanExtra("com.frame.player.video.show.tutorial", true));

        ((EditText) activity.findViewById(R.id.editText_framerate)).setText("99999999999");
        // 99999999999 is larger than 2147483647, the largest int.
        open.performClick();
        assertFalse("a rate too large for an int adds none", shadowOf(activity).getNextStartedActivity().hasExtra("com.frame.player.video.manual.fps"));
    }
}
