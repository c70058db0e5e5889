package com.veltavex.swingersMessenger.users;

import com.google.gson.annotations.SerializedName;

public class User {
    /**
     * Gson fills these by the names given; a field missing from the server's answer stays null.
     */
    @SerializedName("id")
    String id;

    @SerializedName("name")
    String name;

    @SerializedName("avatar")
    String avatar;

    /**
     * The conversation with the signed-in user; empty when they have none yet.
     */
    @SerializedName("cid")
    String cid;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getCid() {
        return cid;
    }
}
