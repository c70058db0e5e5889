/*
 * Loads the conversation's messages once, then sends any photo or video handed over in the extras.
 * Typed text and picked emoticon codes go out through sendMessage, and each message the server
 * returns is appended to the list that MessagesAdapter shows.
 */
package com.veltavex.swingersMessenger.message.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.veltavex.swingersMessenger.R;
import com.veltavex.swingersMessenger.activity.Api;
import com.veltavex.swingersMessenger.activity.App;
import com.veltavex.swingersMessenger.emoticon.EmoticonFragment;
import com.veltavex.swingersMessenger.helper.ImageLoader;
import com.veltavex.swingersMessenger.helper.MyLog;
import com.veltavex.swingersMessenger.helper.TimeAgo;
import com.veltavex.swingersMessenger.message.api.ChatApiInterface;
import com.veltavex.swingersMessenger.message.model.Message;

import java.io.File;
import java.util.ArrayList;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The conversation with the member in the "userid" extra. A "send_photo" or "send_video" extra
 * holds a file that is sent once the conversation has loaded.
 */
public class ChatActivity extends AppCompatActivity {

    ArrayList<Message> messages = new ArrayList<>();
    MessagesAdapter adapter;
    ChatApiInterface api;
    /**
     * userid is the signed-in user; cid and theUserid come from the extras and name the
     * conversation and the other member. All three go with every request.
     */
    String userid, cid, theUserid;
    EditText text;
    View emoticons;

    /**
     * Each argument goes under the extra key that onCreate reads.
     */
    public static void loadChat(Context context, String title, String cid, String userid) {
        Intent intent = new Intent(context, ChatActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("cid", cid);
        intent.putExtra("userid", userid);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);
        setTitle(getIntent().getStringExtra("title"));
        userid = App.getInstance().getSession().getUserid();
        cid = getIntent().getStringExtra("cid");
        theUserid = getIntent().getStringExtra("userid");
        api = Api.getRetrofit().create(ChatApiInterface.class);
        // The adapter wraps the messages field itself, so additions show after
        // notifyDataSetChanged.
        adapter = new MessagesAdapter();
        ((ListView) findViewById(R.id.messages)).setAdapter(adapter);
        text = (EditText) findViewById(R.id.input);
        emoticons = findViewById(R.id.emoticons);

        findViewById(R.id.send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String message = text.getText().toString();
                // Empty text is not sent.
                if (!message.isEmpty()) {
                    api.sendMessage(userid, cid, theUserid, message).enqueue(new MessageSent());
                    // The field is cleared once the request is queued; the message shows in the
                    // list only when the server's reply reaches MessageSent.
                    text.setText("");
                }
            }
        });

        findViewById(R.id.emoticon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A second press hides the picker.
                if (emoticons.getVisibility() == View.VISIBLE) {
                    emoticons.setVisibility(View.GONE);
                    return;
                }
                emoticons.setVisibility(View.VISIBLE);
                // A picker restored with the activity has lost its listener, so it is set each time.
                EmoticonFragment fragment = (EmoticonFragment) getSupportFragmentManager().findFragmentById(R.id.emoticons);
                // Only the first opening adds the fragment; later openings find it in the
                // container.
                if (fragment == null) {
                    fragment = new EmoticonFragment();
                    getSupportFragmentManager().beginTransaction().add(R.id.emoticons, fragment).commit();
                }
                fragment.setEmoticonSelected(new EmoticonFragment.EmoticonSelected() {
                    @Override
                    public void isSelected(String code, String image) {
                        // The code is added after the text already typed, not at the cursor.
                        text.append(code);
                    }
                });
            }
        });

        // Whether or not the list loads, sendFiles runs afterwards, so files in the extras are
        // sent in either case.
        api.getMessages(userid, cid, theUserid).enqueue(new Callback<ArrayList<Message>>() {
            @Override
            public void onResponse(@NonNull Call<ArrayList<Message>> call, @NonNull Response<ArrayList<Message>> response) {
                if (response.body() != null) {
                    messages.addAll(response.body());
                    adapter.notifyDataSetChanged();
                }
                sendFiles();
            }

            @Override
            public void onFailure(@NonNull Call<ArrayList<Message>> call, @NonNull Throwable t) {
                // A load failure is logged and leaves the list empty.
                MyLog.e("Error loading messages " + t.getMessage());
                sendFiles();
            }
        });
    }

    /**
     * Sent once the conversation has loaded, so that the list holds each sent file once.
     */
    void sendFiles() {
        // Photo and video are sent as separate messages; either may be absent.
        sendFile(getIntent().getStringExtra("send_photo"), "image/jpeg");
        sendFile(getIntent().getStringExtra("send_video"), "video/mp4");
    }

    void sendFile(String path, String type) {
        // A missing or empty path means there is nothing to send.
        if (path == null || path.isEmpty()) {
            return;
        }
        File file = new File(path);
        // The file goes as form field "mediafiles" under its own name, with the given MIME type.
        MultipartBody.Part part = MultipartBody.Part.createFormData("mediafiles", file.getName(),
                RequestBody.create(MediaType.parse(type), file));
        // The text is empty; the server's reply joins the list through MessageSent, like a typed
        // message.
        api.sendMessage(userid, cid, theUserid, "", part).enqueue(new MessageSent());
    }

    /**
     * A message the server has taken joins the end of the list.
     */
    class MessageSent implements Callback<Message> {
        @Override
        public void onResponse(@NonNull Call<Message> call, @NonNull Response<Message> response) {
            // A reply with no body is skipped.
            if (response.body() != null) {
                messages.add(response.body());
                adapter.notifyDataSetChanged();
            }
        }

        @Override
        public void onFailure(@NonNull Call<Message> call, @NonNull Throwable t) {
            // A failed send is only logged; nothing is added to the list.
            MyLog.e("Error sending message " + t.getMessage());
        }
    }

    class MessagesAdapter extends ArrayAdapter<Message> {
        MessagesAdapter() {
            super(ChatActivity.this, R.layout.message_item, messages);
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            // A row handed back for reuse is kept; only when there is none is a new one inflated.
            if (view == null) {
                view = LayoutInflater.from(ChatActivity.this).inflate(R.layout.message_item, parent, false);
            }
            Message message = getItem(position);
            ((TextView) view.findViewById(R.id.text)).setText(ImageLoader.formatEmoticon(ChatActivity.this, message.getText()));
            ((TextView) view.findViewById(R.id.time)).setText(TimeAgo.format(ChatActivity.this, message.getTime()));
            ImageView media = view.findViewById(R.id.media);
            // Null or empty media hides the image. Visibility is set on every bind, so a reused
            // row doesn't keep the previous row's picture.
            boolean hasMedia = message.getMedia() != null && !message.getMedia().isEmpty();
            media.setVisibility(hasMedia ? View.VISIBLE : View.GONE);
            if (hasMedia) {
                // Glide loads the media address into the row's image.
                Glide.with(ChatActivity.this).load(message.getMedia()).into(media);
            }
            return view;
        }
    }
}
