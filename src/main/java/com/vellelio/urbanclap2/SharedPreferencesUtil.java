/*
 * Reads and writes strings in the app's default shared preferences; apply saves in the background,
 * and getString gives null for a missing key.
 */
package com.vellelio.urbanclap2;

import android.content.Context;
import android.preference.PreferenceManager;

public class SharedPreferencesUtil {

    public static void saveString(String key, String value, Context context) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(key, value).apply();
    }

    public static String getString(String key, Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(key, null);
    }
}
