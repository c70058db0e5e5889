package com.veltavex.swingersMessenger.activity;

import com.google.gson.annotations.SerializedName;

/**
 * The server's general answer: a status, 1 for success, and up to three values.
 */
public class Response {
    /**
     * Boxed Integer, so an answer without a status leaves it null, not 0; success is compared with
     * equals(1).
     */
    @SerializedName("status")
    Integer status;

    @SerializedName("data_one")
    String dataOne;

    @SerializedName("data_two")
    String dataTwo;

    @SerializedName("data_three")
    String dataThree;

    public Integer getStatus() {
        return status;
    }

    public String getDataOne() {
        return dataOne;
    }

    public String getDataTwo() {
        return dataTwo;
    }

    public String getDataThree() {
        return dataThree;
    }
}
