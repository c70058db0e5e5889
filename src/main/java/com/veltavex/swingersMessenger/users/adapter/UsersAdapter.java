/*
 * Binds each user row's name and avatar from the list the caller passes in, reusing recycled rows.
 */
package com.veltavex.swingersMessenger.users.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.veltavex.swingersMessenger.R;
import com.veltavex.swingersMessenger.users.User;

import java.util.ArrayList;

/**
 * One row a user, avatar and name. The list is kept by reference, so the owner's changes show
 * after notifyDataSetChanged.
 */
public class UsersAdapter extends ArrayAdapter<User> {

    public UsersAdapter(Context context, ArrayList<User> users) {
        // The caller's list becomes the adapter's data, and each row uses the user_item layout.
        super(context, R.layout.user_item, users);
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // Only a row not handed back for reuse is inflated; both fields are set on every bind, so
        // a reused row shows the new user.
        if (view == null) {
            view = LayoutInflater.from(getContext()).inflate(R.layout.user_item, parent, false);
        }
        User user = getItem(position);
        ((TextView) view.findViewById(R.id.name)).setText(user.getName());
        Glide.with(getContext()).load(user.getAvatar()).into((ImageView) view.findViewById(R.id.avatar));
        return view;
    }
}
