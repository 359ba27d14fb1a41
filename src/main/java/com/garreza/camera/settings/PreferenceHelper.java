/*
 * A lazily created singleton over one SharedPreferences file; it stays inert until init names the
 * file. Before init, every getter returns its default and every put or commit is dropped, so init
 * must run before any setting is read or written.
 */
package com.garreza.camera.settings;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceHelper {

    private Context context;
    private SharedPreferences preferences;
    private static PreferenceHelper instance;

    public static PreferenceHelper getInstance() {
        // The instance is created on first use, but it stays unusable until init is called on it.
        if (instance == null) {
            instance = new PreferenceHelper();
        }
        return instance;
    }

    public void init(Context context, String name) {
        this.context = context;
        // Calling init again switches to the file named by the new call.
        preferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public int getInt(String key, int defValue) {
        return preferences != null ? preferences.getInt(key, defValue) : defValue;
    }

    public void putInt(String key, int value) {
        if (preferences != null) {
            // apply updates the in-memory map at once and writes to disk in the background.
            preferences.edit().putInt(key, value).apply();
        }
    }

    public boolean getBoolean(String key, boolean defValue) {
        return preferences != null ? preferences.getBoolean(key, defValue) : defValue;
    }

    public void putBoolean(String key, boolean value) {
        if (preferences != null) {
            preferences.edit().putBoolean(key, value).apply();
        }
    }

    public String getString(String key, String defValue) {
        return preferences != null ? preferences.getString(key, defValue) : defValue;
    }

    public void putString(String key, String value) {
        if (preferences != null) {
            preferences.edit().putString(key, value).apply();
        }
    }

    public Long getLong(String key, Long defValue) {
        // defValue is unboxed for getLong, so it must be non-null once init has run; before then
        // it is returned as is, including null.
        return preferences != null ? Long.valueOf(preferences.getLong(key, defValue)) : defValue;
    }

    public void putLong(String key, Long value) {
        if (preferences != null) {
            preferences.edit().putLong(key, value).apply();
        }
    }

    // The commit forms write at once rather than in the background.
    public void commitInt(String key, int value) {
        if (preferences != null) {
            // commit's boolean success result is discarded.
            preferences.edit().putInt(key, value).commit();
        }
    }

    public void commitLong(String key, long value) {
        if (preferences != null) {
            preferences.edit().putLong(key, value).commit();
        }
    }

    public void commitBoolean(String key, boolean value) {
        if (preferences != null) {
            preferences.edit().putBoolean(key, value).commit();
        }
    }
}
