/*
 * Shows the other member's name, call type and avatar from the extras, reports the call through
 * init, and keeps the connection id from its reply so the end button can pass it to endCall.
 */
package com.veltavex.swingersMessenger.message.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.veltavex.swingersMessenger.R;
import com.veltavex.swingersMessenger.activity.Api;
import com.veltavex.swingersMessenger.activity.App;
import com.veltavex.swingersMessenger.activity.Response;
import com.veltavex.swingersMessenger.helper.MyLog;
import com.veltavex.swingersMessenger.message.api.CallApiInterface;

import retrofit2.Call;
import retrofit2.Callback;

/**
 * A call with one member: callType 1 is video and 2 is audio. The server is told of the call when
 * the screen opens and of its end when the end button is pressed; the media are not handled here.
 */
public class CallActivity extends AppCompatActivity {

    CallApiInterface api;
    /**
     * Null until a successful init reply sets it; an end press before that reply sends null.
     */
    String connectionId;

    /**
     * Puts each argument under the extra key that onCreate reads back.
     */
    public static void initCall(Activity activity, int callType, String userid, String name, String avatar,
                                String which, String connectionId) {
        Intent intent = new Intent(activity, CallActivity.class);
        intent.putExtra("call_type", callType);
        intent.putExtra("userid", userid);
        intent.putExtra("name", name);
        intent.putExtra("avatar", avatar);
        intent.putExtra("which", which);
        intent.putExtra("connection_id", connectionId);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_call);
        Intent intent = getIntent();
        // A missing call_type reads as 2, and any value other than 1 is labelled an audio call.
        int callType = intent.getIntExtra("call_type", 2);
        ((TextView) findViewById(R.id.name)).setText(intent.getStringExtra("name"));
        ((TextView) findViewById(R.id.type)).setText(callType == 1 ? "Video call" : "Audio call");
        Glide.with(this).load(intent.getStringExtra("avatar")).into((ImageView) findViewById(R.id.avatar));

        // Final so the end button's listener can use it.
        final String userid = App.getInstance().getSession().getUserid();
        api = Api.getRetrofit().create(CallApiInterface.class);
        // Sends the own id, the other member's id, the type, and the which and connection_id
        // extras as given.
        api.init(userid, intent.getStringExtra("userid"), callType, intent.getStringExtra("which"),
                intent.getStringExtra("connection_id")).enqueue(new Callback<Response>() {
            @Override
            public void onResponse(@NonNull Call<Response> call, @NonNull retrofit2.Response<Response> response) {
                // Only status 1 counts as success; otherwise connectionId keeps its value.
                if (response.body() != null && response.body().getStatus().equals(1)) {
                    connectionId = response.body().getDataOne();
                }
            }

            @Override
            public void onFailure(@NonNull Call<Response> call, @NonNull Throwable t) {
                MyLog.e("Error starting call " + t.getMessage());
            }
        });

        findViewById(R.id.end).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The end request is queued and its reply ignored; only a failure is logged.
                api.endCall(userid, connectionId).enqueue(new Callback<Response>() {
                    @Override
                    public void onResponse(@NonNull Call<Response> call, @NonNull retrofit2.Response<Response> response) {
                    }

                    @Override
                    public void onFailure(@NonNull Call<Response> call, @NonNull Throwable t) {
                        MyLog.e("Error ending call " + t.getMessage());
                    }
                });
                // The screen closes at once, without waiting for the server's answer to endCall.
                finish();
            }
        });
    }
}
