/*
 * Stand-in for the Crashlytics NDK kit (com.crashlytics.android.ndk), which no registry serves.
 * The real kit reports crashes in native code; this app has none, so starting it does nothing.
 */
package com.crashlytics.android.ndk;

import android.content.Context;

import io.fabric.sdk.android.Kit;

public class CrashlyticsNdk extends Kit {
    @Override
    protected void onStart(Context context) {
    }
}
