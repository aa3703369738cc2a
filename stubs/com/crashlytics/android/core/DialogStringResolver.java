/* Stand-in for the Fabric and Crashlytics kit, which is not served (no server, no network): the texts the crash report prompt shows. */
package com.crashlytics.android.core;

import android.app.Activity;

import io.fabric.sdk.android.services.settings.PromptSettingsData;

class DialogStringResolver {
    private final PromptSettingsData settings;

    /**
     * The activity is ignored here; the real resolver lets app string resources override these
     * texts.
     */
    DialogStringResolver(Activity activity, PromptSettingsData settings) {
        this.settings = settings;
    }

    String getTitle() {
        return settings.title;
    }

    String getMessage() {
        return settings.message;
    }

    String getSendButtonTitle() {
        return settings.sendButtonTitle;
    }

    String getAlwaysSendButtonTitle() {
        return settings.alwaysSendButtonTitle;
    }

    String getCancelButtonTitle() {
        return settings.cancelButtonTitle;
    }
}
