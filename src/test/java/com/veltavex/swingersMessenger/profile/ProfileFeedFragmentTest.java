package com.veltavex.swingersMessenger.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.widget.ListView;

import com.veltavex.swingersMessenger.R;
import com.veltavex.swingersMessenger.ServerTest;
import com.veltavex.swingersMessenger.activity.MainActivity;
import com.veltavex.swingersMessenger.message.activity.ChatActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class ProfileFeedFragmentTest extends ServerTest {

    @Test
    public void showsMemberAndWiresButtonsOnceServerAnswers() throws Exception {
        final ProfileFeedFragment profile = fragment(main("2", 2), ProfileFeedFragment.class);
        idleUntil(() -> profile.videocall.hasOnClickListeners() && profile.message.hasOnClickListeners());
        assertEquals("Bob Carter", profile.profileTitle.getText().toString());
        assertTrue(profile.audiocall.hasOnClickListeners());
        idleUntil(() -> !(profile.profileAvatar.getDrawable() instanceof GradientDrawable));
    }

    @Test
    public void messageButtonOpensChatOnMembersMessages() throws Exception {
        MainActivity activity = main("2", 2);
        final ProfileFeedFragment profile = fragment(activity, ProfileFeedFragment.class);
        idleUntil(() -> profile.message.hasOnClickListeners());
        profile.message.performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals("2", intent.getStringExtra("userid"));
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
        assertEquals("Bob Carter", chat.getTitle().toString());
        final ListView messages = (ListView) chat.findViewById(R.id.messages);
        idleUntil(() -> messages.getCount() == 2);
        assertEquals("Hi Alice :)", ((com.veltavex.swingersMessenger.message.model.Message) messages.getItemAtPosition(0)).getText());
    }
}
