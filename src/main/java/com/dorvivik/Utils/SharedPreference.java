package com.dorvivik.Utils;

import android.content.Context;
import android.content.SharedPreferences;

/*
*
* The app's key-value settings: "Verified", "AppUserId", "regId"
*
* */

public class SharedPreference {
    private static final String PREF_NAME = "InNewsPref";
    SharedPreferences sharedPreferences;

    public SharedPreference(Context context) {
        sharedPreferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public void setData(String key, String value) {
        sharedPreferences.edit().putString(key, value).apply();
    }

    // null when the key was never set
    public String getData(String key) {
        return sharedPreferences.getString(key, null);
    }
}
