/*
 * Asks the user whether to send a crash report through a non-cancelable alert dialog and lets a
 * background thread block until the answer comes. create() builds the view and buttons around one
 * shared OptInLatch, and every button listener records its choice in that latch and counts it
 * down. The caller runs show() on the UI thread, then await() on another thread, then reads
 * getOptIn(). The latch counts down only once, so one instance serves one prompt. The send button
 * is always there, while the don't-send and always-send buttons depend on the prompt settings.
 */
package com.crashlytics.android.core;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.util.Linkify;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.concurrent.CountDownLatch;

import io.fabric.sdk.android.services.settings.PromptSettingsData;

/**
 * Builds a blocking yes/no dialog; show() shows it and await() waits on another thread until a button
 * is pressed, after which getOptIn() holds the answer.
 */
class CrashPromptDialog {
    /**
     * Shared with the button listeners built in create(), and its state is what await() and
     * getOptIn() read.
     */
    private final OptInLatch latch;
    private final AlertDialog.Builder builder;

    /**
     * Only the always-send button calls this, and always with true.
     */
    interface AlwaysSendCallback {
        void sendUserReportsWithoutPrompting(boolean choice);
    }

    /** Holds the choice made in the dialog and lets a caller wait until it is made. */
    private static class OptInLatch {
        /**
         * The count is one, so the first button press releases every waiter and later await()
         * calls return at once.
         */
        private final CountDownLatch latch;

        /**
         * Stays false until a button records a choice, so getOptIn() reads false both after a refusal
         * and when await() returned early.
         */
        private boolean send;

        private OptInLatch() {
            this.send = false;
            this.latch = new CountDownLatch(1);
        }

        /**
         * The choice is written before the count drops, and countDown happens-before a return from
         * await(), so a waiter that then calls getOptIn() sees this value.
         */
        void setOptIn(boolean choice) {
            this.send = choice;
            this.latch.countDown();
        }

        boolean getOptIn() {
            return this.send;
        }

        /**
         * Blocks until a button is pressed. On interrupt it returns quietly with the choice still
         * unset.
         */
        void await() {
            try {
                this.latch.await();
            } catch (InterruptedException e) {
            }
        }
    }

    private CrashPromptDialog(AlertDialog.Builder builder, OptInLatch decision) {
        this.latch = decision;
        this.builder = builder;
    }

    /**
     * Converts dp to pixels, truncating: density 2.75 and 5 dp give 13 px, not 14.
     */
    private static int dipsToPixels(float density, int dips) {
        return (int) (dips * density);
    }

    private static ScrollView createDialogView(Activity activity, String text) {
        // The paddings are given in dp and scaled by the screen density, so they keep their
        // physical size on every screen.
        float density = activity.getResources().getDisplayMetrics().density;
        int padding = dipsToPixels(density, 5);
        TextView textView = new TextView(activity);
        // Web addresses, emails, phone numbers and map addresses become links.
        textView.setAutoLinkMask(Linkify.ALL);
        textView.setText(text);
        textView.setTextAppearance(activity, android.R.style.TextAppearance_Medium);
        textView.setPadding(padding, padding, padding, padding);
        textView.setFocusable(false);
        ScrollView scrollView = new ScrollView(activity);
        // The order is left, top, right, bottom. At density 2.0 this gives 28, 4, 20 and 24 px.
        scrollView.setPadding(dipsToPixels(density, 14), dipsToPixels(density, 2), dipsToPixels(density, 10), dipsToPixels(density, 12));
        scrollView.addView(textView);
        return scrollView;
    }

    public static CrashPromptDialog create(Activity activity, PromptSettingsData settings, AlwaysSendCallback listener) {
        final OptInLatch decision = new OptInLatch();
        // Supplies the title, message and button labels used below.
        DialogStringResolver strings = new DialogStringResolver(activity, settings);
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        ScrollView scrollView = createDialogView(activity, strings.getMessage());
        DialogInterface.OnClickListener neutralListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // Send answers yes for this report only, and the callback is not told.
                decision.setOptIn(true);
                dialogInterface.dismiss();
            }
        };
        // Not cancelable, so back or outside taps cannot close the dialog without releasing the
        // latch; only a button ends the wait.
        builder.setView(scrollView).setTitle(strings.getTitle()).setCancelable(false).setNeutralButton(strings.getSendButtonTitle(), neutralListener);
        // Without this flag no button records false, so getOptIn() can then be false only after an
        // interrupted wait.
        if (settings.showCancelButton) {
            DialogInterface.OnClickListener negativeListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    decision.setOptIn(false);
                    dialogInterface.dismiss();
                }
            };
            builder.setNegativeButton(strings.getCancelButtonTitle(), negativeListener);
        }
        if (settings.showAlwaysSendButton) {
            DialogInterface.OnClickListener positiveListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    // The listener runs before the latch is released, so a thread waiting in await()
                    // resumes only after it returns.
                    listener.sendUserReportsWithoutPrompting(true);
                    decision.setOptIn(true);
                    dialogInterface.dismiss();
                }
            };
            builder.setPositiveButton(strings.getAlwaysSendButtonTitle(), positiveListener);
        }
        return new CrashPromptDialog(builder, decision);
    }

    public void show() {
        // Shows the dialog and returns without waiting for an answer.
        this.builder.show();
    }

    /**
     * Must not be called on the thread that delivers the dialog's clicks, or the wait never ends.
     */
    public void await() {
        this.latch.await();
    }

    /**
     * Meaningful only after await() returns. Before a button press it reads false.
     */
    public boolean getOptIn() {
        return this.latch.getOptIn();
    }
}
