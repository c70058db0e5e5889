/*
 * Declares the Retrofit settings endpoints: a paged list of blocked members, a password change and
 * a profile save. They differ in where the data goes. The password change sends its two fields as
 * a URL-encoded form body, while save puts every field, including the notification and privacy
 * choices, in the URL query.
 */
package com.veltavex.swingersMessenger.settings;

import com.veltavex.swingersMessenger.activity.Response;
import com.veltavex.swingersMessenger.users.User;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface SettingsApiInterface {


    @GET("settings/blocked")
    Call<ArrayList<User>> getBlockedMembers(@Query("userid") String userid,
                                            @Query("page") String page);


    @FormUrlEncoded
    @POST("settings/password")
    Call<Response> changePassword(@Query("userid") String userid,
                               @Field("current_password") String current_password,
                               @Field("new_password") String new_password);


    /**
     * Hyphenated query names are sent exactly as written and must match the server's keys. Null
     * values are left out of the URL.
     */
    @POST("settings/save")
    Call<Response> save(@Query("userid") String userid,
                               @Query("first_name") String first_name,
                               @Query("last_name") String last_name,
                               @Query("bio") String bio,
                               @Query("city") String city,
                               @Query("state") String state,
                               @Query("notify-following-you") String notify_following_you,
                               @Query("notify-site-mention-you") String notify_site_mention_you,
                               @Query("notify-site-tag-you") String notify_site_tag_you,
                               @Query("notify-site-comment") String notify_site_comment,
                               @Query("notify-site-reply-comment") String notify_site_reply_comment,
                               @Query("notify-site-like") String notify_site_like,
                               @Query("who_can_view_profile") String who_can_view_profile,
                               @Query("who_can_post_profile") String who_can_post_profile,
                               @Query("who_can_see_birth") String who_can_see_birth);


}
