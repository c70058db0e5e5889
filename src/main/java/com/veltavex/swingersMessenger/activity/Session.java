package com.veltavex.swingersMessenger.activity;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the signed-in user's id. Signing in is not part of this code; whoever signs a user in sets
 * the id here.
 */
public class Session {
    SharedPreferences pref;

    public Session(Context context) {
        pref = context.getSharedPreferences("session", Context.MODE_PRIVATE);
    }

    public String getUserid() {
        // An empty string, never null, when no id has been set.
        return pref.getString("userid", "");
    }

    public void setUserid(String userid) {
        // apply writes to disk later, but getUserid sees the new value at once.
        pref.edit().putString("userid", userid).apply();
    }
}
