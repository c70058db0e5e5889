/*
 * Declares one Retrofit call that fetches a photo's details for a user, keyed by idhash.
 */
package com.veltavex.swingersMessenger.photo;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface PhotoApiInterface {


    @GET("photo/details")
    Call<Photo> getDetails(@Query("userid") String userid,
                           @Query("photo") String idhash);
}
