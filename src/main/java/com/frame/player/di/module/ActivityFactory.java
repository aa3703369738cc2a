package com.frame.player.di.module;

import android.app.Activity;

/**
 * Factory for the Activity binding. b() and provideActivity() return the same value.
 */
public final class ActivityFactory implements a.a.b_2<Activity> {
    private final ActivityHolder module;

    public ActivityFactory(ActivityHolder module) {
        this.module = module;
    }

    @Override
    public Object b() {
        return provideActivity();
    }

    public static ActivityFactory create(ActivityHolder module) {
        return new ActivityFactory(module);
    }

    /**
     * Returns the held activity, passed through a.a.c.a with the message for a null result.
     */
    public Activity provideActivity() {
        return a.a.c.a(module.getActivity(), "Cannot return null from a non-@Nullable @Provides method");
    }
}
