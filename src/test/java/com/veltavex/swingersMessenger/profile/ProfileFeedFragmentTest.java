/*
 * Checks the profile feed fragment inside MainActivity against the test server. Its title and its
 * three buttons fill in only after the server answers. Its message button opens a chat holding
 * that member's messages. An unknown member, or an answer that arrives after the activity is
 * destroyed, must neither fill the title nor make settling fail.
 */
package com.veltavex.swingersMessenger.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.view.ViewPager;
import android.widget.ListView;

import com.veltavex.swingersMessenger.R;
import com.veltavex.swingersMessenger.ServerTest;
import com.veltavex.swingersMessenger.activity.MainActivity;
import com.veltavex.swingersMessenger.message.activity.ChatActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class ProfileFeedFragmentTest extends ServerTest {

    @Test
    public void showsMemberAndWiresButtonsOnceServerAnswers() throws Exception {
        final ProfileFeedFragment profile = fragment(main("2", 2), ProfileFeedFragment.class);
        idleUntil(() -> profile.videocall.hasOnClickListeners() && profile.message.hasOnClickListeners());
        assertEquals("Bob Carter", profile.profileTitle.getText().toString());
        assertTrue(profile.audiocall.hasOnClickListeners());
        // Any avatar drawable other than a GradientDrawable counts as the loaded image.
        idleUntil(() -> !(profile.profileAvatar.getDrawable() instanceof GradientDrawable));
    }

    @Test
    public void messageButtonOpensChatOnMembersMessages() throws Exception {
        MainActivity activity = main("2", 2);
        final ProfileFeedFragment profile = fragment(activity, ProfileFeedFragment.class);
        idleUntil(() -> profile.message.hasOnClickListeners());
        // A second main("3", 2) call comes before the click, yet the started intent must still
        // name user "2".
        main("3", 2);
        profile.message.performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals("2", intent.getStringExtra("userid"));
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
        assertEquals("Bob Carter", chat.getTitle().toString());
        final ListView messages = (ListView) chat.findViewById(R.id.messages);
        // The chat's list is expected to load two messages, the first of which carries an emoticon
        // code in its text.
        idleUntil(() -> messages.getCount() == 2);
        assertEquals("Hi Alice :)", ((com.veltavex.swingersMessenger.message.model.Message) messages.getItemAtPosition(0)).getText());
    }

    @Test
    public void unknownMemberAndAnswerAfterLeavingAreDropped() throws Exception {
        ProfileFeedFragment unknown = fragment(main("99", 2), ProfileFeedFragment.class);
        settle();
        // User "99" is unknown to the server, so the title must stay empty.
        assertEquals("", unknown.profileTitle.getText().toString());
        // This activity is moved to pager item 2 and then destroyed at once, so any server answer
        // arrives after its views are gone. The settle that follows must finish without an error.
        ActivityController<MainActivity> left = Robolectric.buildActivity(MainActivity.class).setup();
        ((ViewPager) left.get().findViewById(R.id.pager)).setCurrentItem(2);
        left.destroy();
        settle();
    }
}
