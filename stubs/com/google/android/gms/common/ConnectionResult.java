// Sign-in service stand-in: why a sign-in failed, and the screen that can resolve it.
package com.google.android.gms.common;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;

public class ConnectionResult {
    public static final int SIGN_IN_REQUIRED = 4;

    private final int statusCode;
    private final Intent resolution;

    public ConnectionResult(int statusCode, Intent resolution) {
        this.statusCode = statusCode;
        this.resolution = resolution;
    }

    public boolean hasResolution() {
        return resolution != null;
    }

    public void startResolutionForResult(Activity activity, int requestCode)
            throws IntentSender.SendIntentException {
        // Starts the Intent directly, unlike the real class, which sends a PendingIntent.
        activity.startActivityForResult(resolution, requestCode);
    }

    public String toString() {
        return "ConnectionResult{statusCode=" + statusCode + "}";
    }
}
