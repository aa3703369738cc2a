/*
 * Robolectric tests that drive the player screen the way a user reaches it. open() goes through
 * MainActivity: it copies the bundled clip into the cache file for request code 234 and registers
 * a matching track, plus a decoder if asked, with Robolectric's media shadows. It then delivers
 * the pick result, fills the rate field and tutorial switch, clicks open, and builds
 * VideoPlayerActivity from the intent the main screen started. Helpers read the engine from the
 * player view, the private player field by reflection, and the frame counter. waitFor pumps the
 * main looper while background work, such as frame export, posts its results back.
 */
package com.frame.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaFormat;
import android.net.Uri;
import android.os.Looper;
import android.provider.OpenableColumns;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import com.frame.player.activity.MainActivity;
import com.frame.player.activity.TutorialActivity;
import com.frame.player.activity.VideoPlayerActivity;
import com.frame.player.component.ComponentImpl;
import com.frame.player.di.module.ActivityHolder;
import com.frame.player.di.module.ContextHolder;
import com.frame.player.playback.VideoPicker;
import com.frame.player.playback.VideoPlayer;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ui.SimpleExoPlayerView;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.jaredrummler.materialspinner.MaterialSpinner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.MediaCodecInfoBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaCodecList;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * The player screen, opened from the main screen with the test video as a camera pick: 1 s at 25 fps,
 * 64x48, frame n all of luma 16 + 9n.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VideoPlayerActivityTest {
    /**
     * Set by open() and deleted in the export test so that a second export finds no source.
     */
    private File video;

    /**
     * An empty typedRate leaves the rate to the file, which gives 25 fps; decoder false registers
     * no codec, so the track cannot be played.
     */
    private ActivityController<VideoPlayerActivity> open(String typedRate, boolean tutorial, boolean decoder) throws IOException {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Uses the same request code, 234, that onActivityResult receives below.
        video = VideoPicker.getCacheFile(main, "234");
        try (InputStream in = getClass().getResourceAsStream("/small.mp4")) {
            // REPLACE_EXISTING matters because some tests call open() twice, and the second copy
            // targets the same cache path.
            Files.copy(in, video.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        // The extractor shadow reads no real container, so the track format registered here is all
        // the code under test sees: AVC, 64x48, and a duration in microseconds (1_000_000 = 1 s).
        MediaFormat format = MediaFormat.createVideoFormat("video/avc", 64, 48);
        format.setLong(MediaFormat.KEY_DURATION, 1_000_000L);
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(main, Uri.parse(video.getAbsolutePath())), format, new byte[0]);
        if (decoder) {
            // Registers a decoder whose capabilities match the track's format; without it the
            // track is reported as unsupported (see playbackErrorsAndUnsupportedTracks).
            ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName("avc.decoder").setCapabilities(
                    MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder().setMediaFormat(format).setColorFormats(new int[] {0x7F420888})
                    .setProfileLevels(new android.media.MediaCodecInfo.CodecProfileLevel[0]).build()).build());
        }
        // No data intent is passed, as for the camera pick the class comment describes; the file
        // is already at the cache path.
        main.onActivityResult(234, Activity.RESULT_OK, null);
        ((EditText) main.findViewById(R.id.editText_framerate)).setText(typedRate);
        ((Switch) main.findViewById(R.id.switch_show_tutorial)).setChecked(tutorial);
        // Robolectric records the started activity instead of launching it, so the next line
        // builds it from getNextStartedActivity.
        main.findViewById(R.id.button_open_videoplayer).performClick();
        // Returns the controller rather than the activity so callers can drive pause, stop and
        // newIntent.
        return Robolectric.buildActivity(VideoPlayerActivity.class, shadowOf(main).getNextStartedActivity()).setup();
    }

    private static SimpleExoPlayer engine(Activity activity) {
        return ((SimpleExoPlayerView) activity.findViewById(R.id.player_view)).getPlayer();
    }

    /**
     * Reads the private field named "player"; renaming that field makes getDeclaredField throw
     * NoSuchFieldException.
     */
    private static VideoPlayer player(Activity activity) throws Exception {
        Field field = VideoPlayerActivity.class.getDeclaredField("player");
        field.setAccessible(true);
        return (VideoPlayer) field.get(activity);
    }

    /**
     * The counter reads "current / rate", for example "2 / 25".
     */
    private static String frameNumber(Activity activity) {
        return ((TextView) activity.findViewById(R.id.exo_frame_number)).getText().toString();
    }

    /** Runs the main looper until a background thread's work is done. */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        // done is checked before each 20 ms sleep, so finished work returns at once; after 20 s,
        // fail throws an AssertionError that ends the loop.
        for (long end = System.currentTimeMillis() + 20000; !done.getAsBoolean(); Thread.sleep(20)) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            // idle runs the tasks that background threads have posted to the main thread, which is
            // where results such as dialogs and toasts arrive.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void playerScreenPreparesVideoWithItsRateAndOpensTutorial() throws Exception {
        Activity activity = open("", true, true).get();
        assertEquals(3, engine(activity).getPlaybackState());
        // Nothing was typed, so the rate comes from the file, 25, and playback starts at frame 0.
        assertEquals("0 / 25", frameNumber(activity));
        // The tutorial switch was on, so the player screen started TutorialActivity as well.
        Intent tutorialIntent = shadowOf(activity).getNextStartedActivity();
        assertEquals(TutorialActivity.class.getName(), tutorialIntent.getComponent().getClassName());
        Activity tutorial = Robolectric.buildActivity(TutorialActivity.class, tutorialIntent).setup().get();
        tutorial.findViewById(R.id.button_tutorial_close).performClick();
        assertTrue(tutorial.isFinishing());
        // With 30 typed, the counter uses 30 although the file plays at 25.
        assertEquals("a typed rate wins", "0 / 30", frameNumber(open("30", false, true).get()));
    }

    @Test
    public void unknownRateShowsErrorAndDisablesFrameFunctions() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Three bytes are no video, and no track is registered for this file, so no frame rate can
        // be read.
        Files.write(VideoPicker.getCacheFile(main, "234").toPath(), new byte[] {1, 2, 3});
        main.onActivityResult(234, Activity.RESULT_OK, null);
        main.findViewById(R.id.button_open_videoplayer).performClick();
        Activity activity = Robolectric.buildActivity(VideoPlayerActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        // The latest dialog is the error shown while the player screen was set up.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Frame rate unknown", ((TextView) dialog.findViewById(R.id.alertTitle)).getText().toString());
        // Without a rate, frame stepping is disabled and the counter is hidden.
        assertFalse(activity.findViewById(R.id.exo_next_frame).isEnabled());
        assertFalse(activity.findViewById(R.id.exo_prev_frame).isEnabled());
        assertEquals(View.GONE, activity.findViewById(R.id.exo_frame_number).getVisibility());

        ((EditText) main.findViewById(R.id.editText_framerate)).setText("25");
        // The same main screen is reused; only the typed rate changes before the second open.
        main.findViewById(R.id.button_open_videoplayer).performClick();
        activity = Robolectric.buildActivity(VideoPlayerActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        assertTrue("a typed rate steps a file whose duration is unknown", activity.findViewById(R.id.exo_next_frame).isEnabled());
    }

    @Test
    public void nextAndPreviousFrameStepTheFrameNumber() throws Exception {
        Activity activity = open("", false, true).get();
        // At 25 fps one frame lasts 1000 / 25 = 40 ms, so two steps put the engine at 80 ms and
        // the counter at 2.
        activity.findViewById(R.id.exo_next_frame).performClick();
        activity.findViewById(R.id.exo_next_frame).performClick();
        assertEquals("2 / 25", frameNumber(activity));
        assertEquals(80, engine(activity).getCurrentPosition());
        activity.findViewById(R.id.exo_prev_frame).performClick();
        assertEquals("1 / 25", frameNumber(activity));
    }

    @Test
    public void pickedSpeedSetsHowFastThePositionMoves() throws Exception {
        Activity activity = open("", false, true).get();
        MaterialSpinner speeds = (MaterialSpinner) activity.findViewById(R.id.spinner_speeds);
        // Clicks the first entry of the speed list. The assertion below shows what it does: 400 ms
        // of clock gives 100 ms of position, so index 0 plays at a quarter of normal speed.
        speeds.getListView().performItemClick(null, 0, 0);
        assertEquals(0, speeds.getSelectedIndex());
        activity.findViewById(R.id.exo_play_pause).performClick();
        // idleFor advances the main looper's clock by 400 ms and runs every task due in that time,
        // which is what moves playback here.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertEquals(100, engine(activity).getCurrentPosition());
    }

    @Test
    public void stopKeepsPositionNewIntentClearsItAndPermissionResult() throws Exception {
        ActivityController<VideoPlayerActivity> controller = open("", false, true);
        controller.get().findViewById(R.id.exo_next_frame).performClick();
        // One step put the position at 40 ms; a full stop and restart keeps it.
        controller.pause().stop().start().resume();
        assertEquals(40, engine(controller.get()).getCurrentPosition());

        // A new intent, even one identical to the current intent, clears the saved position, so
        // the restart begins at 0.
        controller.newIntent(controller.get().getIntent());
        controller.pause().stop().start().resume();
        assertEquals(0, engine(controller.get()).getCurrentPosition());

        controller.pause().stop();
        // A granted result while stopped prepares the player again, so the engine is back in state
        // 3.
        controller.get().onRequestPermissionsResult(0, new String[0], new int[] {PackageManager.PERMISSION_GRANTED});
        assertEquals(3, engine(controller.get()).getPlaybackState());
        // An empty grant array counts as denial: a toast appears and the screen finishes.
        controller.get().onRequestPermissionsResult(0, new String[0], new int[0]);
        assertEquals("Permission to read storage denied", ShadowToast.getTextOfLatestToast());
        assertTrue(controller.get().isFinishing());
    }

    @Test
    public void playbackErrorsAndUnsupportedTracks() throws Exception {
        // No decoder was registered, so opening reports the track as unsupported.
        Activity activity = open("", false, false).get();
        assertTrue(ShadowToast.showedToast("Unsupported video"));
        VideoPlayer player = player(activity);
        // A renderer error (type 1) whose cause is a decoder initialization failure produces a
        // toast that names the MIME type, here video/avc.
        player.onPlayerError(new ExoPlaybackException(1, new com.google.android.exoplayer2.mediacodec.MediaCodecRenderer.DecoderInitializationException("no decoder", null, "video/avc", false, null)));
        assertEquals("This device does not provide a decoder for video/avc", ShadowToast.getTextOfLatestToast());

        activity.findViewById(R.id.exo_next_frame).performClick();
        // A source error (type 0) at 40 ms, followed by release and init, resumes at the kept
        // position.
        player.onPlayerError(new ExoPlaybackException(0, new IOException("source")));
        player.releasePlayer();
        player.initPlayer();
        assertEquals("a source error keeps the position", 40, engine(activity).getCurrentPosition());
        // When the IOException's cause is BehindLiveWindowException, the player is prepared again
        // from 0 instead of keeping the position.
        player.onPlayerError(new ExoPlaybackException(0, new IOException(new com.google.android.exoplayer2.source.BehindLiveWindowException())));
        assertEquals("behind the live window prepares again from the start", 0, engine(activity).getCurrentPosition());
        assertEquals(3, engine(activity).getPlaybackState());
    }

    @Test
    public void mediaKeysTheActivityDoesNotConsumeReachTheControls() throws Exception {
        Activity activity = open("", false, true).get();
        // A down and up of play/pause starts playback.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE));
        assertTrue(engine(activity).getPlayWhenReady());
        // The assertion shows fast forward stepping exactly one frame, from 0 to 1 of 25, since no
        // clock time passed.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_FAST_FORWARD));
        assertEquals("1 / 25", frameNumber(activity));
    }

    @Test
    public void exportSavesTheFrameBeforeThePositionAndShares() throws Exception {
        final Activity activity = open("", false, true).get();
        // Five steps of 40 ms put the position at 200 ms, the start of frame 5.
        for (int i = 0; i < 5; i++) {
            activity.findViewById(R.id.exo_next_frame).performClick();
        }
        activity.findViewById(R.id.exo_export_frame).performClick();
        // The export finishes off the main thread, so the looper is pumped until the success
        // AlertDialog appears.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();

        // getDir("DCIM", 0) is a private app folder; exactly one JPEG named Image-<digits>.jpg is
        // expected there.
        File[] saved = activity.getDir("DCIM", 0).listFiles();
        assertEquals(1, saved.length);
        assertTrue(saved[0].getName().matches("Image-\\d+\\.jpg"));
        byte[] jpeg = Files.readAllBytes(saved[0].toPath());
        Bitmap frame = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
        double luma = 0;
        // Averages BT.601 studio-range luma, Y = 16 + (65.481 R + 128.553 G + 24.966 B) / 255,
        // over all 64x48 pixels; each pixel adds its share divided by the pixel count, so the sum
        // is the mean. White gives 16 + 219 = 235.
        for (int i = 0; i < 64 * 48; i++) {
            int rgb = frame.getPixel(i % 64, i / 64);
            luma += (16 + (65.481 * (rgb >> 16 & 255) + 128.553 * (rgb >> 8 & 255) + 24.966 * (rgb & 255)) / 255) / (64 * 48);
        }
        // The frame before 200 ms is frame 4, so the expected value is 16 + 9 * 4 = 52; the
        // tolerance of 2 absorbs JPEG loss.
        assertEquals("frame n of the test video has luma 16 + 9n; position 200 ms is frame 5", 16 + 9 * 4, luma, 2);

        // The negative button shares the image: an ACTION_SEND intent with a content URI and a
        // read grant for the receiver.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        Uri stream = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", stream.getScheme());
        assertTrue((share.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // The content URI resolves through the app's resolver to the same file's name and size;
        // try-with-resources closes the cursor.
        try (Cursor file = activity.getContentResolver().query(stream, null, null, null, null)) {
            assertTrue(file.moveToFirst());
            assertEquals(saved[0].getName(), file.getString(file.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
            assertEquals(jpeg.length, file.getLong(file.getColumnIndex(OpenableColumns.SIZE)));
        }
        // The positive button only dismisses the dialog.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());

        // With the source video deleted, the next export fails with a toast. No new dialog
        // appears, so the latest dialog is still the dismissed one.
        assertTrue(video.delete());
        activity.findViewById(R.id.exo_export_frame).performClick();
        waitFor(() -> "The frame could not be saved".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse("no success dialog", ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void componentBuildsPlayerOnlyWithBothHolders() {
        // The activity is only built, not set up; the holders just need an Activity instance.
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        try {
            // Each missing holder fails at build() with an IllegalStateException naming the
            // holder's canonical class.
            ComponentImpl.builder().activityHolder(new ActivityHolder(activity)).build();
            fail();
        } catch (IllegalStateException e) {
            assertEquals(ContextHolder.class.getCanonicalName() + " must be set", e.getMessage());
        }
        try {
            ComponentImpl.builder().contextHolder(new ContextHolder(activity)).build();
            fail();
        } catch (IllegalStateException e) {
            assertEquals(ActivityHolder.class.getCanonicalName() + " must be set", e.getMessage());
        }
        // With both holders set, the component hands out a VideoPlayer as its player manager.
        assertTrue(ComponentImpl.builder().contextHolder(new ContextHolder(activity)).activityHolder(new ActivityHolder(activity))
                .build().getPlayerManager() instanceof VideoPlayer);
    }
}
