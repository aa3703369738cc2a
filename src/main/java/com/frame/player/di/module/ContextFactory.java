package com.frame.player.di.module;

import android.content.Context;

/**
 * Factory for the Context binding. b() and provideContext() return the same value.
 */
public final class ContextFactory implements a.a.b_2<Context> {
    private final ContextHolder module;

    public ContextFactory(ContextHolder module) {
        this.module = module;
    }

    @Override
    public Object b() {
        return provideContext();
    }

    public static ContextFactory create(ContextHolder contextHolder) {
        return new ContextFactory(contextHolder);
    }

    /**
     * Returns the held context, passed through a.a.c.a with the message for a null result.
     */
    public Context provideContext() {
        return a.a.c.a(module.getContext(), "Cannot return null from a non-@Nullable @Provides method");
    }
}
