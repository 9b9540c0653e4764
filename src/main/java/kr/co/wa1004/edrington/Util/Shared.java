/*
 * Wraps one private SharedPreferences file. The getters return the given default for a missing
 * key, and the setters save one value per call.
 */
package kr.co.wa1004.edrington.Util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's preferences: the saved login and the employee of the last login.
 */
public class Shared {

    private static final String NAME = "edrington";

    private final SharedPreferences mPreferences;

    public Shared(Context context) {
        mPreferences = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public String getString(String key, String def) {
        return mPreferences.getString(key, def);
    }

    public void setString(String key, String value) {
        // apply updates memory at once and writes to disk in the background, so a following get
        // sees the value, but a failed disk write is not reported.
        mPreferences.edit().putString(key, value).apply();
    }

    public boolean getBoolean(String key, boolean def) {
        return mPreferences.getBoolean(key, def);
    }

    public void setBoolean(String key, boolean value) {
        mPreferences.edit().putBoolean(key, value).apply();
    }
}
