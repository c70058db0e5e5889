/*
 * Checks the friends list on a profile tab, where a full page holds ten rows. The open method
 * starts MainActivity with main(userid, 3) and waits until the loading image is hidden. The tests
 * cover fetching the next page when a full page is scrolled to its end, refresh and search both
 * returning to page 1, a member with no friends, and an unknown member.
 */
package com.veltavex.swingersMessenger.users;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.AbsListView;

import com.veltavex.swingersMessenger.ServerTest;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

public class ProfileFriendsFragmentTest extends ServerTest {

    ProfileFriendsFragment open(String userid) throws Exception {
        final ProfileFriendsFragment friends = fragment(main(userid, 3), ProfileFriendsFragment.class);
        idleUntil(() -> friends.loadingImage.getVisibility() == View.GONE);
        return friends;
    }

    @Test
    public void loadsTheNextPageAtTheEndOfAFullOne() throws Exception {
        final ProfileFriendsFragment friends = open("1");
        assertEquals(10, friends.usersList.size());
        assertEquals("Bob Carter", friends.usersList.get(0).getName());
        // The list scrolled so that its last row shows, with ten rows on screen.
        ReflectionHelpers.<AbsListView.OnScrollListener>getField(friends.listView, "mOnScrollListener")
                .onScroll(friends.listView, 0, 10, 10);
        // The second page is expected to add two rows, making twelve, and to advance page to 2.
        idleUntil(() -> friends.usersList.size() == 12);
        assertEquals("Mia Nash", friends.usersList.get(11).getName());
        assertEquals(Integer.valueOf(2), friends.page);
    }

    @Test
    public void pullToRefreshReloadsFirstPage() throws Exception {
        final ProfileFriendsFragment friends = open("1");
        friends.page = 2;
        friends.usersList.clear();
        open("14");
        pull(friends.swipeRefreshLayout);
        idleUntil(() -> friends.page == 1 && friends.usersList.size() == 10);
        assertEquals("Bob Carter", friends.usersList.get(0).getName());
    }

    @Test
    public void searchFromALaterPageShowsTheFirstPageOfMatches() throws Exception {
        final ProfileFriendsFragment friends = open("1");
        // The search starts from page 2 but must go back to page 1 and show the first matches, of
        // which two are expected.
        friends.page = 2;
        friends.searchInput.setText("car");
        idleUntil(() -> friends.usersList.size() == 2);
        assertEquals("Bob Carter", friends.usersList.get(0).getName());
        assertEquals(Integer.valueOf(1), friends.page);
    }

    @Test
    public void memberWithoutFriendsSaysSo() throws Exception {
        // User "14" is expected to have no friends, so the status text must show and say so.
        ProfileFriendsFragment friends = open("14");
        assertEquals(View.VISIBLE, friends.statusText.getVisibility());
        assertEquals("No friends to display", friends.statusText.getText().toString());
        // An unknown member: the server's error stops the spinner too.
        open("99");
    }
}
