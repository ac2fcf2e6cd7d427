package app.ads;

import android.util.Log;

public final class AdLogger {
    private static final String TAG = "Ads";

    private AdLogger() {
    }

    // Failures of remote ad calls are reported here instead of being thrown to the app.
    public static void log(String message, Throwable error) {
        Log.w(TAG, message, error);
    }
}
