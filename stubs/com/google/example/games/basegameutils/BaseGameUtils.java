// Sign-in service stand-in for the games helper library's sign-in error dialog.
package com.google.example.games.basegameutils;

import android.app.Activity;
import android.app.AlertDialog;

public final class BaseGameUtils {
    /** Shows the error whose string id is given, for a sign-in screen that did not end in RESULT_OK. */
    public static void showActivityResultError(Activity activity, int requestCode, int resultCode, int errorId) {
        new AlertDialog.Builder(activity).setMessage(activity.getString(errorId))
                .setNeutralButton(android.R.string.ok, null).create().show();
    }
}
