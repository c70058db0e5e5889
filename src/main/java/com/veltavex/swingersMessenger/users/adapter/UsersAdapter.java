package com.veltavex.swingersMessenger.users.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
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
public class UsersAdapter extends BaseAdapter {
    Context context;
    ArrayList<User> users;

    public UsersAdapter(Context context, ArrayList<User> users) {
        this.context = context;
        this.users = users;
    }

    @Override
    public int getCount() {
        return users.size();
    }

    @Override
    public User getItem(int position) {
        return users.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.user_item, parent, false);
        }
        User user = users.get(position);
        ((TextView) view.findViewById(R.id.name)).setText(user.getName());
        Glide.with(context).load(user.getAvatar()).into((ImageView) view.findViewById(R.id.avatar));
        return view;
    }
}
