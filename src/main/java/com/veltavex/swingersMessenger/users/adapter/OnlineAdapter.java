package com.veltavex.swingersMessenger.users.adapter;

import android.content.Context;

import com.veltavex.swingersMessenger.users.User;

import java.util.ArrayList;

/**
 * The online friends list; its rows are those of UsersAdapter.
 */
public class OnlineAdapter extends UsersAdapter {

    /**
     * Rows, recycling and list handling all come from UsersAdapter; nothing is overridden.
     */
    public OnlineAdapter(Context context, ArrayList<User> users) {
        super(context, users);
    }
}
