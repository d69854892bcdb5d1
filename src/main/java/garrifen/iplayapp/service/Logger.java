package garrifen.iplayapp.service;

import android.util.Log;

import garrifen.iplayapp.App;

/**
 * Writes to the Android log while App.debug is on.
 */
public class Logger {
    private static final String TAG = "iPlay";

    public static void d(String message) {
        if (App.debug) {
            Log.d(TAG, message);
        }
    }

    public static void i(String message) {
        if (App.debug) {
            Log.i(TAG, message);
        }
    }
}
