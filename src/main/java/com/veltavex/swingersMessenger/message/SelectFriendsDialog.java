/*
 * Fills a list with friends from the server page by page, and passes the tapped friend to the
 * caller's listener before closing.
 */
package com.veltavex.swingersMessenger.message;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.veltavex.swingersMessenger.activity.Api;
import com.veltavex.swingersMessenger.activity.App;
import com.veltavex.swingersMessenger.helper.MyLog;
import com.veltavex.swingersMessenger.profile.ProfileApiInterface;
import com.veltavex.swingersMessenger.users.User;
import com.veltavex.swingersMessenger.users.adapter.UsersAdapter;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Lists the signed-in user's friends and shows itself at once; a pick is handed to OnUserSelected
 * and closes the dialog.
 */
public class SelectFriendsDialog extends Dialog {

    public interface OnUserSelected {
        void onSelected(User user);
    }

    /**
     * The adapter shares this list, so appending to it and calling notifyDataSetChanged is how new
     * rows appear.
     */
    ArrayList<User> friends = new ArrayList<>();
    UsersAdapter adapter;
    OnUserSelected onUserSelected;

    public SelectFriendsDialog(Context context) {
        super(context);
        setTitle("Send to");
        ListView listView = new ListView(context);
        adapter = new UsersAdapter(context, friends);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // With no listener set, a tap still closes the dialog.
                if (onUserSelected != null) {
                    onUserSelected.onSelected(friends.get(position));
                }
                dismiss();
            }
        });
        setContentView(listView);
        // Only the first page is requested here; its rows arrive later through the callback, after
        // show has run.
        loadFriends(1);
        show();
    }

    /**
     * The constructor already shows the dialog, so callers set this right after constructing,
     * before the user can tap a row.
     */
    public void setOnUserSelected(OnUserSelected onUserSelected) {
        this.onUserSelected = onUserSelected;
    }

    /**
     * Loads page after page until the server gives an empty one.
     */
    void loadFriends(final int page) {
        String userid = App.getInstance().getSession().getUserid();
        // The signed-in id fills both of the first two arguments, with an empty last argument.
        Api.getRetrofit().create(ProfileApiInterface.class).getFriends(userid, userid, String.valueOf(page), "")
                .enqueue(new Callback<ArrayList<User>>() {
                    @Override
                    public void onResponse(@NonNull Call<ArrayList<User>> call, @NonNull Response<ArrayList<User>> response) {
                        // A null or empty page ends the chain; for example, full pages 1 and 2 and
                        // an empty page 3 make three requests.
                        if (response.body() != null && !response.body().isEmpty()) {
                            friends.addAll(response.body());
                            adapter.notifyDataSetChanged();
                            loadFriends(page + 1);
                        }
                    }

                    @Override
                    public void onFailure(@NonNull Call<ArrayList<User>> call, @NonNull Throwable t) {
                        // A failed page stops loading and keeps the rows already added.
                        MyLog.e("Error loading friends " + t.getMessage());
                    }
                });
    }
}
