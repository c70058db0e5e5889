/*
 * Declares Retrofit endpoints for a user's notifications: the unread ones up to a limit, a paged
 * list, and deleting one by id. Limit and page are typed as strings, so callers format the numbers
 * themselves.
 */
package com.veltavex.swingersMessenger.notification;

import com.veltavex.swingersMessenger.activity.Response;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface NotificationApiInterface {

    @GET("notifications/unread")
    Call<ArrayList<NotificationModel>> getUnreadNotifications(@Query("userid") String userid,
                                                              @Query("limit") String limit );

    @GET("notifications")
    Call<ArrayList<NotificationModel>> getNotifications(@Query("userid") String userid,
                                                        @Query("limit") String limit,
                                                        @Query("page") String page );

    @GET("notification/delete")
    Call<Response> delete(@Query("userid") String userid,
                          @Query("id") String id );
}
