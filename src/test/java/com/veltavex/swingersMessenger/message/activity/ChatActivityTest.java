/*
 * Opens ChatActivity straight from an intent and checks it against the test server: sending text,
 * uploading a photo given as an extra, the emoticon picker and emoticon rendering. The open helper
 * builds the intent with an empty conversation id and waits for the two messages already held for
 * this chat. Each test therefore starts from a list of two, and a newly sent message becomes index
 * 2 in both the activity's list and the server's list. The emoticon tests wait until ImageLoader
 * has cached the emoticon lists in shared preferences before they expect anything to show.
 */
package com.veltavex.swingersMessenger.message.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.widget.TextView;

import com.veltavex.swingersMessenger.R;
import com.veltavex.swingersMessenger.ServerTest;
import com.veltavex.swingersMessenger.activity.App;
import com.veltavex.swingersMessenger.emoticon.EmoticonFragment;
import com.veltavex.swingersMessenger.helper.Helper;
import com.veltavex.swingersMessenger.helper.ImageLoader;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.Robolectric;

public class ChatActivityTest extends ServerTest {

    /** The chat with Bob, as ChatActivity.loadChat starts it, with one more extra when key is set. */
    ChatActivity open(String key, String value) throws Exception {
        Intent intent = new Intent(App.getInstance(), ChatActivity.class)
                .putExtra("title", "Bob Carter").putExtra("cid", "").putExtra("userid", "2");
        if (key != null) {
            intent.putExtra(key, value);
        }
        final ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
        // Waiting for at least two loaded messages lets the tests treat index 2 as the one they
        // add.
        idleUntil(() -> chat.messages.size() >= 2);
        return chat;
    }

    @Test
    public void sentTextJoinsTheListAndTheServerHoldsIt() throws Exception {
        final ChatActivity chat = open(null, null);
        chat.text.setText("See you");
        chat.findViewById(R.id.send).performClick();
        idleUntil(() -> chat.messages.size() == 3);
        assertEquals("See you", chat.messages.get(2).getText());
        assertEquals("", chat.text.getText().toString());
        assertEquals("See you", server.messages.get(2).text);
        // No cid was given in the intent, so the server must file the message under "1-2", which
        // is built from the two user ids.
        assertEquals("1-2", server.messages.get(2).cid);
    }

    @Test
    public void photoExtraIsUploadedAsAttachment() throws Exception {
        File photo = File.createTempFile("IMG_", ".jpg");
        // Four known bytes let the test match the stored attachment byte for byte.
        Files.write(photo.toPath(), new byte[]{1, 2, 3, 4});
        final ChatActivity chat = open("send_photo", photo.getPath());
        idleUntil(() -> chat.messages.size() == 3);
        // The server chooses the stored file's name. The same name must map to the uploaded bytes
        // and must also end the message's media URL, which is api_url plus "files/".
        String name = server.messages.get(2).media;
        assertArrayEquals(new byte[]{1, 2, 3, 4}, server.files.get(name));
        assertEquals(App.getInstance().getString(R.string.api_url) + "files/" + name, chat.messages.get(2).getMedia());
    }

    @Test
    public void emoticonPickerCachesThenShowsGridsAndPickLandsInTextBox() throws Exception {
        final SharedPreferences cache = App.getInstance().getSharedPreferences("emoticon-images-caches", 0);
        open(null, null).findViewById(R.id.emoticon).performClick();
        // The click starts the download, and the wait ends once the stickers list has been written
        // to the cache.
        idleUntil(() -> cache.getString("stickers-cache", null) != null);
        String smile = App.getInstance().getString(R.string.api_url) + "images/smile.png";
        // The bitmap is looked up under the md5 of the image URL, so finding it shows the smile
        // image was fetched and kept.
        assertNotNull(ImageLoader.getBitmap(App.getInstance(), Helper.md5(smile)));

        // This second chat opens after the cache is filled. Its picker is expected to show its
        // grids after only one idle of the main looper.
        ChatActivity later = open(null, null);
        later.findViewById(R.id.emoticon).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The pages belong to the picker, not to the activity.
        Fragment page = fragment(later, EmoticonFragment.class).getChildFragmentManager().getFragments().get(0);
        RecyclerView grid = (RecyclerView) page.getView().findViewById(R.id.recycleview);
        // The first page's grid is expected to hold two emoticons. Tapping the first must put its
        // code ":)" into the text box.
        assertEquals(2, grid.getAdapter().getItemCount());
        grid.getChildAt(0).performClick();
        assertEquals(":)", later.text.getText().toString());
    }

    @Test
    public void emoticonCodeInMessageShowsAsImage() throws Exception {
        final SharedPreferences cache = App.getInstance().getSharedPreferences("emoticon-images-caches", 0);
        // Fills the emoticon cache directly, without opening a picker, so the first loaded message
        // can render its code as an image.
        ImageLoader.downloadEmoticons(App.getInstance());
        idleUntil(() -> cache.getString("stickers-cache", null) != null);
        ChatActivity chat = open(null, null);
        // Row 0 is the first loaded message. It is expected to carry one emoticon code and so
        // exactly one ImageSpan.
        TextView text = (TextView) chat.adapter.getView(0, null, null).findViewById(R.id.text);
        assertEquals(1, ((Spanned) text.getText()).getSpans(0, text.length(), ImageSpan.class).length);
        // Markup before a code: the image covers the code as shown.
        Spanned shown = ImageLoader.formatEmoticon(App.getInstance(), "<b>Hi</b> :)");
        ImageSpan smile = shown.getSpans(0, shown.length(), ImageSpan.class)[0];
        assertEquals(":)", shown.subSequence(shown.getSpanStart(smile), shown.getSpanEnd(smile)).toString());
    }
}
