package com.veltavex.swingersMessenger.profile;

import com.veltavex.swingersMessenger.users.User;

import java.util.ArrayList;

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

    /**
     * The friends of the_userid whose names hold term, one page of ten at a time; an empty term
     * keeps all.
     */
    @GET("profile/friends")
    Call<ArrayList<User>> getFriends(@Query("userid") String userid,
                                     @Query("the_userid") String theuserid,
                                     @Query("page") String page,
                                     @Query("term") String term);
}
