// Stand-in for the maker's com.gerp83 variousutils library, which can't be had: written from the app's callers.
package com.gerp83.variousutils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's shared preferences; every change is written at once.
 */
public class Prefs {

    private final SharedPreferences preferences;

    private Prefs(SharedPreferences preferences) {
        this.preferences = preferences;
    }

    public static Prefs get(Context context) {
        return new Prefs(context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE));
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return preferences.getBoolean(key, defaultValue);
    }

    public int getInt(String key, int defaultValue) {
        return preferences.getInt(key, defaultValue);
    }

    /**
     * Null when the key is unset.
     */
    public String getString(String key) {
        return preferences.getString(key, null);
    }

    public void setBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).commit();
    }

    public void setInt(String key, int value) {
        preferences.edit().putInt(key, value).commit();
    }

    public void setString(String key, String value) {
        preferences.edit().putString(key, value).commit();
    }

    public void remove(String key) {
        preferences.edit().remove(key).commit();
    }
}
