package com.veltavex.swingersMessenger.profile;

import com.veltavex.swingersMessenger.users.User;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface ProfileApiInterface {



    /**
     * userid is the viewer from the session and the_userid is the profile being viewed.
     */
    @GET("profile/details")
    Call<User> get(@Query("userid") String userid,
                           @Query("the_userid") String theuserid);
}
