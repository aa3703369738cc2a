/*
 * Holds one Context, fixed at construction, for ContextFactory to hand out.
 */
package com.frame.player.di.module;

import android.content.Context;

public class ContextHolder {
    private final Context context;

    public ContextHolder(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

}
