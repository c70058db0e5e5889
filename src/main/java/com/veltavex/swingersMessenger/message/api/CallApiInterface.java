/*
 * Declares Retrofit endpoints that start a call, fetch a user's pending calls and disconnect one
 * by conid. Each reply is decoded into the shared Response type.
 */
package com.veltavex.swingersMessenger.message.api;

import com.veltavex.swingersMessenger.activity.Response;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface CallApiInterface {

    /**
     * Retrofit leaves a query parameter out of the URL when its value is null, so a null call_type
     * is not sent at all.
     */
    @GET("call/init")
    Call<Response> init(@Query("userid") String userid,
                        @Query("identity") String identity,
                        @Query("call_type") Integer call_type,
                        @Query("which") String which,
                        @Query("connection_id") String connection_id);
    
    @GET("call/get/pending")
    Call<Response> getPending(@Query("userid") String userid);


    @GET("mediachat/disconnect")
    Call<Response> endCall(@Query("userid") String userid,
                           @Query("conid") String conid);




}
