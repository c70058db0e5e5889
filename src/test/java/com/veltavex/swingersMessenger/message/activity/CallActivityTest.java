/*
 * Drives a call from the profile screen into CallActivity and checks both the call screen and what
 * the test server records. The call helper opens the main activity with main("2", 2) and clicks
 * the chosen button once it has a listener. It then builds CallActivity from the intent that the
 * click started and waits until the activity holds a connection id. The tests look up the server's
 * pending call under that id, or wait for it to be removed.
 */
package com.veltavex.swingersMessenger.message.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import com.veltavex.swingersMessenger.R;
import com.veltavex.swingersMessenger.ServerTest;
import com.veltavex.swingersMessenger.activity.MainActivity;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;

public class CallActivityTest extends ServerTest {

    /** Presses a call button on Bob's profile and opens the call it starts. */
    CallActivity call(int button) throws Exception {
        final MainActivity activity = main("2", 2);
        // Waits for a listener before clicking, because performClick on a view with no listener
        // does nothing.
        idleUntil(() -> activity.findViewById(button).hasOnClickListeners());
        activity.findViewById(button).performClick();
        final CallActivity call = Robolectric.buildActivity(CallActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        assertEquals("Bob Carter", ((TextView) call.findViewById(R.id.name)).getText().toString());
        // The connection id arrives later than setup. Every server lookup below is keyed by it, so
        // returning earlier would look up null.
        idleUntil(() -> call.connectionId != null);
        return call;
    }

    @Test
    public void audioAndVideoButtonsStartCallsOfTheirKind() throws Exception {
        CallActivity audio = call(R.id.audiocall);
        assertEquals("Audio call", ((TextView) audio.findViewById(R.id.type)).getText().toString());
        // The server's entry is expected to hold caller "1", callee "2" and the call type, which
        // is "2" for audio and "1" for video.
        assertEquals(Arrays.asList("1", "2", "2"), server.calls.get(audio.connectionId));
        CallActivity video = call(R.id.videocall);
        assertEquals("Video call", ((TextView) video.findViewById(R.id.type)).getText().toString());
        assertEquals(Arrays.asList("1", "2", "1"), server.calls.get(video.connectionId));
    }

    @Test
    public void endButtonEndsCallAndCloses() throws Exception {
        CallActivity call = call(R.id.audiocall);
        call.findViewById(R.id.end).performClick();
        assertTrue(call.isFinishing());
        // Ending must also remove the call from the server's pending calls, so the wait passes
        // only once that map is empty.
        idleUntil(() -> server.calls.isEmpty());
    }
}
