package com.crashlytics.android.c;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.concurrent.CountDownLatch;

/**
 * Builds a blocking yes/no dialog; a() shows it and b() waits on another thread until a button is
 * pressed, after which c() holds the answer.
 */
class h {
    private final b_2 a;
    private final AlertDialog.Builder b;

    interface a_2 {
        void a(boolean choice);
    }

    /** Holds the choice made in the dialog and lets a caller wait until it is made. */
    private static class b_2 {
        private final CountDownLatch b;

        /**
         * Stays false until a button records a choice, so c() reads false both after a refusal and
         * when b() returned early.
         */
        private boolean a;

        private b_2() {
            this.a = false;
            this.b = new CountDownLatch(1);
        }

        void a(boolean choice) {
            this.a = choice;
            this.b.countDown();
        }

        boolean a() {
            return this.a;
        }

        /**
         * Blocks until a button is pressed. On interrupt it returns quietly with the choice still
         * unset.
         */
        void b() {
            try {
                this.b.await();
            } catch (InterruptedException e) {
            }
        }
    }

    private h(AlertDialog.Builder builder, b_2 decision) {
        this.a = decision;
        this.b = builder;
    }

    /**
     * Converts dp to pixels, truncating: density 2.75 and 5 dp give 13 px, not 14.
     */
    private static int a(float f, int i) {
        return (int) (i * f);
    }

    private static ScrollView a(Activity activity, String text) {
        float density = activity.getResources().getDisplayMetrics().density;
        int padding = a(density, 5);
        TextView textView = new TextView(activity);
        // 15 is Linkify.ALL, so web addresses, emails, phone numbers and map addresses become
        // links.
        textView.setAutoLinkMask(15);
        textView.setText(text);
        textView.setTextAppearance(activity, android.R.style.TextAppearance_Medium);
        textView.setPadding(padding, padding, padding, padding);
        textView.setFocusable(false);
        ScrollView scrollView = new ScrollView(activity);
        scrollView.setPadding(a(density, 14), a(density, 2), a(density, 10), a(density, 12));
        scrollView.addView(textView);
        return scrollView;
    }

    public static h a(Activity activity, b.a.a.a.a.g.o settings, a_2 listener) {
        final b_2 decision = new b_2();
        v strings = new v(activity, settings);
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        ScrollView scrollView = a(activity, strings.b());
        DialogInterface.OnClickListener neutralListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                decision.a(true);
                dialogInterface.dismiss();
            }
        };
        // Not cancelable, so back or outside taps cannot close the dialog without releasing the
        // latch; only a button ends the wait.
        builder.setView(scrollView).setTitle(strings.a()).setCancelable(false).setNeutralButton(strings.c(), neutralListener);
        if (settings.d) {
            DialogInterface.OnClickListener negativeListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    decision.a(false);
                    dialogInterface.dismiss();
                }
            };
            builder.setNegativeButton(strings.e(), negativeListener);
        }
        if (settings.f) {
            DialogInterface.OnClickListener positiveListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    // The listener runs before the latch is released, so a thread waiting in b()
                    // resumes only after it returns.
                    listener.a(true);
                    decision.a(true);
                    dialogInterface.dismiss();
                }
            };
            builder.setPositiveButton(strings.d(), positiveListener);
        }
        return new h(builder, decision);
    }

    public void a() {
        this.b.show();
    }

    /**
     * Must not be called on the thread that delivers the dialog's clicks, or the wait never ends.
     */
    public void b() {
        this.a.b();
    }

    public boolean c() {
        return this.a.a();
    }
}
