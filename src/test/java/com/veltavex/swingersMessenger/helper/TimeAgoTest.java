/*
 * Checks that TimeAgo.format turns the server's time strings into readable phrases. A bare number
 * counts seconds, with 0 read as "just now". The form "N:unit-ago" reads as a singular phrase when
 * N is 1 and as "N units ago" otherwise, and an empty string stays empty.
 */
package com.veltavex.swingersMessenger.helper;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TimeAgoTest {

    @Test
    public void readsEachUnitSingularAndPlural() {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals("just now", TimeAgo.format(context, "0"));
        assertEquals("5 seconds ago", TimeAgo.format(context, "5"));
        String[][] units = {{"minutes", "a minute ago"}, {"hours", "an hour ago"}, {"days", "a day ago"},
                {"weeks", "a week ago"}, {"months", "a month ago"}, {"years", "a year ago"}};
        for (String[] unit : units) {
            // Each unit is tried at 1 and at 3. For example, "1:hours-ago" must read "an hour ago"
            // and "3:hours-ago" must read "3 hours ago".
            assertEquals(unit[1], TimeAgo.format(context, "1:" + unit[0] + "-ago"));
            assertEquals("3 " + unit[0] + " ago", TimeAgo.format(context, "3:" + unit[0] + "-ago"));
        }
        assertEquals("", TimeAgo.format(context, ""));
    }
}
