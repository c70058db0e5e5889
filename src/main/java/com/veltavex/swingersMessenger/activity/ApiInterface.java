/*
 * The one server request declared here: a GET on emoticons, read as an EmoticonResponse.
 */
package com.veltavex.swingersMessenger.activity;

import com.veltavex.swingersMessenger.emoticon.EmoticonResponse;

import retrofit2.Call;
import retrofit2.http.GET;

public interface ApiInterface {

    @GET("emoticons")
    Call<EmoticonResponse> getEmoticons();
}
