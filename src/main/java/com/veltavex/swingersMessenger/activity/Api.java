package com.veltavex.swingersMessenger.activity;

import com.veltavex.swingersMessenger.R;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * One Retrofit for the app, on the server address in the api_url string.
 */
public class Api {
    static Retrofit retrofit;

    /**
     * Built once, on first call, so api_url is read only then. Retrofit requires that address to
     * end in "/".
     */
    public static Retrofit getRetrofit() {
        if (retrofit == null) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(App.getInstance().getString(R.string.api_url))
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
        }
        return retrofit;
    }
}
