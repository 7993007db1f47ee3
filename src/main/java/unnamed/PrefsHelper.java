/*
 * Reads and writes boolean flags in one private preferences file named after the package, which is
 * looked up again on every call.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

// The app's shared preferences, one file named after the package.
public class PrefsHelper {

    public static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
    }

    public static boolean getBoolean(Context context, String key, boolean defaultValue) {
        return prefs(context).getBoolean(key, defaultValue);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        // apply updates memory at once and writes to disk in the background, so a getBoolean that
        // follows already sees the new value.
        prefs(context).edit().putBoolean(key, value).apply();
    }
}
