/*
 * Wraps the default shared preferences for two uses: text values stored under a key, and
 * millisecond stamps that mark when a cache was last refreshed. A caller stamps a key with
 * updatePref after refreshing and asks isValidPref before the next refresh, so fetching stays
 * skipped for an hour after a stamp.
 */
package com.fenberel.hindisayari.helper;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Keeps texts, and the times when cached data was last refreshed, in the app's shared
 * preferences.
 */
public class Preference {
    /**
     * How long a refresh stamp stays fresh: one hour.
     */
    public static final long VALID_PERIOD = 60 * 60 * 1000L;
    private final SharedPreferences preferences;

    public Preference(Context context) {
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * The stored text, or "" when there is none.
     */
    public String getPreference(String key) {
        return preferences.getString(key, "");
    }

    public void setPreference(String key, String value) {
        // apply writes to disk in the background but changes the in-memory copy at once, so a new
        // Preference on the same context reads the value straight away.
        preferences.edit().putString(key, value).apply();
    }

    /**
     * Stamps the key with the current time.
     */
    public void updatePref(String key) {
        preferences.edit().putLong(key, System.currentTimeMillis()).apply();
    }

    /**
     * True while the key's stamp is younger than VALID_PERIOD.
     */
    public boolean isValidPref(String key) {
        // A key never stamped reads as 0, so its age is the whole current time and the check
        // fails. With a stamp at t, a check at t + 3,599,999 is fresh and a check at t + 3,600,000
        // is stale.
        return System.currentTimeMillis() - preferences.getLong(key, 0) < VALID_PERIOD;
    }
}
