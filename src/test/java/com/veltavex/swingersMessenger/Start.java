package com.veltavex.swingersMessenger;

import android.support.design.widget.TabLayout;
import android.widget.ListView;

import com.veltavex.swingersMessenger.activity.MainActivity;
import com.veltavex.swingersMessenger.users.User;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * The start command (see README): MainActivity under Robolectric against the stub server, signed in
 * as its user 1, printing what the first screen shows. Not part of the test run.
 */
public class Start extends ServerTest {
    @Test
    public void start() throws Exception {
        // R.id.list is looked up in the whole activity; the first view with that id is used.
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        final ListView online = (ListView) activity.findViewById(R.id.list);
        // Waits up to 10 seconds for the first online user.
        idleUntil(() -> online.getCount() > 0);
        TabLayout tabs = (TabLayout) activity.findViewById(R.id.tabs);
        for (int i = 0; i < tabs.getTabCount(); i++) {
            CharSequence title = tabs.getTabAt(i).getText();
            // The selected tab is printed in brackets, as "[Online]", the others after one space.
            System.out.println(i == tabs.getSelectedTabPosition() ? "[" + title + "]" : " " + title);
        }
        for (int i = 0; i < online.getCount(); i++) {
            System.out.println("  " + ((User) online.getItemAtPosition(i)).getName());
        }
    }
}
