/*
 * Opens the main screen as the signed-in user and checks its tabs, that the snap page exists and
 * that the online list fills.
 */
package com.veltavex.swingersMessenger;

import static org.junit.Assert.assertEquals;

import android.support.design.widget.TabLayout;
import android.widget.ListView;

import com.veltavex.swingersMessenger.activity.MainActivity;
import com.veltavex.swingersMessenger.camera.SnapFragment;
import com.veltavex.swingersMessenger.users.OnlineFriendsFragment;

import org.junit.Test;

public class MainActivityTest extends ServerTest {
    @Test
    public void startsOnOnlineFriendsWithSnapBeside() throws Exception {
        MainActivity activity = main(null, 0);
        TabLayout tabs = (TabLayout) activity.findViewById(R.id.tabs);
        assertEquals(4, tabs.getTabCount());
        assertEquals("Online", tabs.getTabAt(0).getText());
        assertEquals("Friends", tabs.getTabAt(3).getText());
        // fragment throws when SnapFragment is not attached, so this call is the check.
        fragment(activity, SnapFragment.class);
        final ListView online = (ListView) fragment(activity, OnlineFriendsFragment.class).getView().findViewById(R.id.list);
        // Rows arrive asynchronously, so the main looper runs until the stub server's three users
        // show.
        idleUntil(() -> online.getCount() == 3);
    }
}
