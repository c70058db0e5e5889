/*
 * Chooses whose profile to show, then builds a four-page pager whose tab strip takes its titles
 * from the adapter.
 */
package com.veltavex.swingersMessenger.activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;

import com.veltavex.swingersMessenger.R;
import com.veltavex.swingersMessenger.camera.SnapFragment;
import com.veltavex.swingersMessenger.emoticon.EmoticonFragment;
import com.veltavex.swingersMessenger.profile.ProfileFeedFragment;
import com.veltavex.swingersMessenger.users.OnlineFriendsFragment;
import com.veltavex.swingersMessenger.users.ProfileFriendsFragment;

/**
 * The start: online friends, snap, and the profile and friends of the member in the "userid"
 * extra, or of the signed-in user when there is none.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        String userid = getIntent().getStringExtra("userid");
        // Session.getUserid returns an empty string rather than null when nothing is stored, so
        // without the extra this gives the signed-in id or "".
        if (userid == null) {
            userid = App.getInstance().getSession().getUserid();
        }
        EmoticonFragment.ViewPagerAdapter adapter = new EmoticonFragment.ViewPagerAdapter(getSupportFragmentManager());
        // Pages show in the order added: Online is tab 0 and Friends tab 3, as MainActivityTest
        // checks.
        adapter.add(new OnlineFriendsFragment(), "Online");
        adapter.add(new SnapFragment(), "Snap");
        adapter.add(ProfileFeedFragment.getInstance(userid), "Profile");
        adapter.add(ProfileFriendsFragment.getInstance(userid), "Friends");
        ViewPager pager = (ViewPager) findViewById(R.id.pager);
        // The next line sets up the tabs from this adapter, one tab per page with its title.
        pager.setAdapter(adapter);
        ((TabLayout) findViewById(R.id.tabs)).setupWithViewPager(pager);
    }
}
