/*
 * Wraps one private SharedPreferences file of string values, read with "0" as the fallback, so
 * callers test for "0" to mean absent.
 */
package com.vk.narodrecept;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's stored strings, in one preferences file of App. "0" stands for "not set".
 */
public class PrefHelper {

    /**
     * Runs at construction and needs App.onCreate to have set the instance first; before that
     * getInstance returns null.
     */
    private final SharedPreferences preferences =
            App.getInstance().getSharedPreferences("narodrecept", Context.MODE_PRIVATE);

    public String getPreference(String key) {
        return preferences.getString(key, "0");
    }

    public void setPreference(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    /**
     * A user is signed in while an e-mail is stored.
     */
    public boolean isRegistr() {
        return !getPreference("email").equals("0");
    }

    public void clearPref() {
        preferences.edit().clear().apply();
    }
}
