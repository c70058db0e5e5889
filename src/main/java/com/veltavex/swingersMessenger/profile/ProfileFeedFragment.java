package com.veltavex.swingersMessenger.profile;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.veltavex.swingersMessenger.R;
import com.veltavex.swingersMessenger.activity.Api;
import com.veltavex.swingersMessenger.activity.App;
import com.veltavex.swingersMessenger.helper.MyLog;
import com.veltavex.swingersMessenger.message.activity.CallActivity;
import com.veltavex.swingersMessenger.message.activity.ChatActivity;
import com.veltavex.swingersMessenger.message.api.ChatApiInterface;
import com.veltavex.swingersMessenger.users.User;

import de.hdodenhof.circleimageview.CircleImageView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Shows one member's name and avatar with message, audio and video call buttons. The target id is
 * kept in the fragment's arguments, so each instance has its own.
 */
public class ProfileFeedFragment extends Fragment {
    TextView profileTitle;
    Context context;
    Button message;
    CircleImageView profileAvatar;
    Activity activity;
    ImageView audiocall,videocall;
    String cid="";


    User user;

    String userid="";
    static ProfileFeedFragment instance;
    /**
     * Every call returns a new fragment, and the equality check has no effect on that result. The
     * id goes into the new fragment's arguments. A null id throws here once an instance exists.
     */
    public static ProfileFeedFragment getInstance(String id) {

        if(instance!=null && !id.equals(instance.userid)){
            instance=null;
        }
        instance = new ProfileFeedFragment();
        Bundle arguments = new Bundle();
        arguments.putString("userid", id);
        instance.setArguments(arguments);
        return instance;
    }

    public ProfileFeedFragment() {
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {

        // The context is kept so the Glide load in the async callback can use it.
        context=getContext();
        userid=getArguments().getString("userid");
        activity=getActivity();


        // Inflate the layout for this fragment
        View view= inflater.inflate(R.layout.fragment_profile_feed, container, false);
        message=view.findViewById(R.id.button);
        profileTitle=view.findViewById(R.id.profilename);
        profileAvatar=view.findViewById(R.id.avata);

        audiocall=view.findViewById(R.id.audiocall);

        videocall=view.findViewById(R.id.videocall);

        // The two requests run independently, so the name and the call buttons can appear in
        // either order.
        loadProfileDetails();
        audiovideocall();
        return view;
    }

    public void  loadProfileDetails(){

        Call<User> call = Api.getRetrofit().create(ProfileApiInterface.class).get(
                App.getInstance().getSession().getUserid(), userid);

        // Only successful deliveries are handled. A reply without a body, such as from an error
        // status, or one that comes after the fragment has left its activity, is dropped.
        // Failures are silently ignored and the message button stays unwired.
        call.enqueue(new Callback<User>() {
            @Override
            public void onResponse(@NonNull Call<User> call,
                                   @NonNull Response<User> response) {

                if(!isAdded() || response.body()==null){
                    return;
                }
                profileTitle.setText(response.body().getName());
                user=response.body();

                MyLog.e("User details loaded");

                // The message listener is attached only after details arrive, so taps before that
                // do nothing. The chat opens with an empty cid.
                message.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ChatActivity.loadChat(getContext(),user.getName(),"",userid);


                    }
                });

                Glide.with(context).load(response.body().getAvatar())
                        .crossFade()
                        .into(profileAvatar);

            }

            @Override
            public void onFailure(@NonNull Call<User> call, @NonNull Throwable t) {

            }
        });


    }

    public void  audiovideocall(){

        // cid is always empty here, so the identity is looked up from the two user ids alone.
        Call<com.veltavex.swingersMessenger.activity.Response> call = Api.getRetrofit()
                .create(ChatApiInterface.class)
                .getIdentity(cid,
                        App.getInstance().getSession().getUserid(),
                        userid);

        call.enqueue(new Callback<com.veltavex.swingersMessenger.activity.Response>() {
            @Override
            public void onResponse(@NonNull Call<com.veltavex.swingersMessenger.activity.Response> call,
                                   @NonNull final retrofit2.Response<com.veltavex.swingersMessenger.activity.Response> response) {
                // The buttons are wired only when the status equals 1. Any other status, or no
                // body, leaves them inert.
                if (response.body() != null && response.body().getStatus().equals(1)) {

                    final String theUserid=response.body().getDataOne();
                    final String theName=response.body().getDataTwo();
                    final String theAvatar=response.body().getDataThree();
                    MyLog.e("call -id"+theUserid);

                    audiocall.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The second argument is 2 for an audio call; the video button passes
                            // 1.
                            CallActivity.initCall(activity,2,theUserid,theName,theAvatar,"call","");

                        }
                    });

                    videocall.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            CallActivity.initCall(activity,1,theUserid,theName,theAvatar,"call","");


                        }
                    });


                }




            }

            @Override
            public void onFailure(@NonNull Call<com.veltavex.swingersMessenger.activity.Response> call,
                                  @NonNull Throwable t) {

            }
        });


    }

}
