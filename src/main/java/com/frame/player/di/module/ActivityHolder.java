/*
 * Holds one Activity, fixed at construction, for ActivityFactory to hand out.
 */
package com.frame.player.di.module;

import android.app.Activity;

public class ActivityHolder {
    private final Activity activity;

    public ActivityHolder(Activity activity){
        this.activity = activity;
    }

    public Activity getActivity() {
        return activity;
    }
}
