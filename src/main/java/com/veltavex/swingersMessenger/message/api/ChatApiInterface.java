/*
 * Declares the Retrofit chat endpoints for these tasks: looking up call identity for a
 * conversation, listing conversations, loading a thread's messages, and sending a message with or
 * without one attached file. Both send variants share one path and put their text fields in the
 * URL query.
 */
package com.veltavex.swingersMessenger.message.api;

import com.veltavex.swingersMessenger.activity.Response;
import com.veltavex.swingersMessenger.message.model.Chat;
import com.veltavex.swingersMessenger.message.model.Message;

import java.util.ArrayList;

import okhttp3.MultipartBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;

public interface ChatApiInterface {


    /**
     * ProfileFeedFragment sends its cid field, which starts empty. When status is 1, it reads the
     * peer's userid, name and avatar from the reply's dataOne, dataTwo and dataThree.
     */
    @GET("call/get/identity")
    Call<Response> getIdentity(@Query("cid") String cid,
                               @Query("userid") String userid,
                               @Query("theuserid") String theuserid);


    @GET("chat/conversations")
    Call<ArrayList<Chat>> getConversations(@Query("userid") String userid);

    @GET("chat/get/messages")
    Call<ArrayList<Message>> getMessages(@Query("userid") String userid,
                                         @Query("cid") String cid,
                                         @Query("theuserid") String theuserid);


    @Multipart
    @POST("chat/send/message")
    Call<Message> sendMessage(@Query("userid") String userid,
                              @Query("cid") String cid,
                              @Query("theuserid") String theuserid,
                              @Query("text") String text,
                              @Part MultipartBody.Part  mediafiles);

    @POST("chat/send/message")
    Call<Message> sendMessage(@Query("userid") String userid,
                              @Query("cid") String cid,
                              @Query("theuserid") String theuserid,
                              @Query("text") String text);













}
