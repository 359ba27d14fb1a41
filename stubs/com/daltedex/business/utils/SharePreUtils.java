// Stand-in for the business SDK's preference store (com.daltedex.business.utils.SharePreUtils): the app's
// SharedPreferences file "bbase".
package com.daltedex.business.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.daltedex.business.bbase;

public class SharePreUtils {
    private static final SharePreUtils INSTANCE = new SharePreUtils();

    public static SharePreUtils getInstance() {
        return INSTANCE;
    }

    private SharedPreferences prefs() {
        return bbase.app().getSharedPreferences("bbase", Context.MODE_PRIVATE);
    }

    public long getLong(String key, long defValue) {
        return prefs().getLong(key, defValue);
    }

    public int getInt(String key, int defValue) {
        return prefs().getInt(key, defValue);
    }

    public void putLong(String key, long value) {
        prefs().edit().putLong(key, value).apply();
    }

    public void putInt(String key, int value) {
        prefs().edit().putInt(key, value).apply();
    }
}
