/*
 * Sends each ad failure to Android's log as a warning, with the throwable's stack trace, under one
 * fixed tag.
 */
package app.ads;

import android.util.Log;

public final class AdLogger {
    public static final String TAG = "Ads";

    // Failures of remote ad calls are reported here instead of being thrown to the app.
    public static void log(String message, Throwable error) {
        Log.w(TAG, message, error);
    }
}
