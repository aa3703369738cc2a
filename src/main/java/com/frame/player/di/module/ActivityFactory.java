package com.frame.player.di.module;

import android.app.Activity;

/**
 * Factory for the Activity binding. get() and provideActivity() return the same value.
 */
public final class ActivityFactory implements dagger.internal.Factory<Activity> {
    private final ActivityHolder module;

    public ActivityFactory(ActivityHolder module) {
        this.module = module;
    }

    @Override
    public Activity get() {
        return provideActivity();
    }

    public static ActivityFactory create(ActivityHolder module) {
        return new ActivityFactory(module);
    }

    /**
     * Returns the held activity, passed through Preconditions.checkNotNull with the message for a null result.
     */
    public Activity provideActivity() {
        return dagger.internal.Preconditions.checkNotNull(module.getActivity(), "Cannot return null from a non-@Nullable @Provides method");
    }
}
