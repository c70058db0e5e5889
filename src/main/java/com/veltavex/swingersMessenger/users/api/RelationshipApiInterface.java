package com.veltavex.swingersMessenger.users.api;

import com.veltavex.swingersMessenger.users.User;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * Every value goes as a query string; page is text, for example "1" for the first page.
 */
public interface RelationshipApiInterface {

    /**
     * The signed-in user's friends who are online, whose names hold term; an empty term keeps all.
     */
    @GET("relationship/online")
    Call<ArrayList<User>> getOnline(@Query("userid") String userid,
                                    @Query("page") String page,
                                    @Query("term") String term);
}
