/*
 * Drives the crash prompt end to end under Robolectric. A fake crash through the default
 * uncaught-exception handler leaves a marker file. The next application start must then prompt,
 * and the marker must be cleared once the user answers. The single test runs the three answers in
 * order, because always-send must stop later prompts, which the last round checks.
 */
package com.frame.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.frame.player.VideoPlayerActivityTest.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;

import com.frame.player.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class CrashReportTest {
    private final FPlayerApplication app = (FPlayerApplication) RuntimeEnvironment.getApplication();
    /**
     * The test waits on this file: it must be present after a crash and gone after an answer.
     */
    private final File marker = new File(app.getFilesDir(), "crash_marker");

    private void crashThenStartAgain() {
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), new RuntimeException("crash"));
        assertTrue(marker.exists());
        // Clears the dialogs recorded so far, so prompt() waits for the one from this start.
        ShadowAlertDialog.reset();
        // Calling onCreate again plays the part of a new application start.
        app.onCreate();
        Robolectric.buildActivity(MainActivity.class).setup();
    }

    private AlertDialog prompt() throws InterruptedException {
        // The prompt appears asynchronously, so the test polls for it rather than reading it at
        // once.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private void answer(AlertDialog dialog, int button) throws InterruptedException {
        dialog.getButton(button).performClick();
        // Waiting for the marker to go lets the background work that follows the click finish
        // before the next round.
        waitFor(() -> !marker.exists());
    }

    @Test
    public void crashIsReportedOnNextStartAsTheUserAnswers() throws Exception {
        Robolectric.buildActivity(MainActivity.class).setup();
        // Runs pending main-thread tasks, so any prompt would already have been shown.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull("no crash, no prompt", ShadowAlertDialog.getLatestAlertDialog());

        crashThenStartAgain();
        AlertDialog dialog = prompt();
        assertEquals("Send", dialog.getButton(DialogInterface.BUTTON_NEUTRAL).getText().toString());
        assertEquals("Don't send", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        assertEquals("Always send", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        answer(dialog, DialogInterface.BUTTON_NEUTRAL);

        crashThenStartAgain();
        answer(prompt(), DialogInterface.BUTTON_NEGATIVE);

        crashThenStartAgain();
        answer(prompt(), DialogInterface.BUTTON_POSITIVE);

        crashThenStartAgain();
        waitFor(() -> !marker.exists());
        assertNull("always send asks no more", ShadowAlertDialog.getLatestAlertDialog());
        assertFalse(marker.exists());
    }
}
