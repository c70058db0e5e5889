/*
 * Exercises the online friends list inside MainActivity. The open method starts the main activity
 * and waits until the list has rows. The tests then check the loaded names, narrowing by search
 * and the empty-result message, pull-to-refresh from a later page, a server error after the
 * session user is switched, and the chat intent that a tap starts.
 */
package com.veltavex.swingersMessenger.users;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.veltavex.swingersMessenger.ServerTest;
import com.veltavex.swingersMessenger.activity.App;
import com.veltavex.swingersMessenger.activity.MainActivity;
import com.veltavex.swingersMessenger.message.activity.ChatActivity;

import org.junit.Before;
import org.junit.Test;

public class OnlineFriendsFragmentTest extends ServerTest {
    MainActivity activity;
    OnlineFriendsFragment online;

    @Before
    public void open() throws Exception {
        activity = main(null, 0);
        online = fragment(activity, OnlineFriendsFragment.class);
        idleUntil(() -> online.listView.getCount() > 0);
    }

    /**
     * Joins the names in list order, each followed by ";". One string compare then checks both
     * which users are listed and their order.
     */
    String names() {
        StringBuilder names = new StringBuilder();
        for (User user : online.usersList) {
            names.append(user.getName()).append(";");
        }
        return names.toString();
    }

    @Test
    public void loadsOnlineFriendsOnly() {
        // Exactly three online friends are expected, and the loading image must be hidden once
        // they arrive.
        assertEquals("Bob Carter;Carol Dean;Dave Evans;", names());
        assertEquals(View.GONE, online.loadingImage.getVisibility());
    }

    @Test
    public void searchNarrowsAndNoResultSaysSo() throws Exception {
        // The term "car" is expected to match regardless of case, which leaves two of the three
        // names.
        online.searchInput.setText("car");
        idleUntil(() -> online.usersList.size() == 2);
        assertEquals("Bob Carter;Carol Dean;", names());
        online.searchInput.setText("zzz");
        idleUntil(() -> online.statusText.getVisibility() == View.VISIBLE);
        assertEquals("No online friend found", online.statusText.getText().toString());
        assertEquals(0, online.listView.getCount());
    }

    @Test
    public void pullToRefreshReloadsFirstPage() throws Exception {
        // Setting a later page and emptying the list shows that a refresh resets page to 1 and
        // reloads all three friends.
        online.page = 4;
        online.usersList.clear();
        pull(online.swipeRefreshLayout);
        idleUntil(() -> online.usersList.size() == 3);
        assertEquals(Integer.valueOf(1), online.page);
    }

    @Test
    public void serverErrorSaysNoFriendFound() throws Exception {
        // Switching the session to unknown user "99" makes the request fail. The failure must show
        // the status text and leave the list empty.
        App.getInstance().getSession().setUserid("99");
        pull(online.swipeRefreshLayout);
        idleUntil(() -> online.statusText.getVisibility() == View.VISIBLE);
        assertEquals(0, online.listView.getCount());
    }

    @Test
    public void tapOpensChatWithThatFriend() {
        // Position 1 is the second row, which is expected to be user "3".
        online.listView.performItemClick(null, 1, 1);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("3", intent.getStringExtra("userid"));
        assertEquals("Carol Dean", intent.getStringExtra("title"));
    }
}
