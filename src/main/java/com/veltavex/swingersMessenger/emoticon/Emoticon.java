package com.veltavex.swingersMessenger.emoticon;

import com.google.gson.annotations.SerializedName;

/**
 * An emoticon or sticker: the code typed in a message and the address of its image.
 */
public class Emoticon {
    /**
     * Either field stays null when the server's entry lacks it.
     */
    @SerializedName("code")
    String code;

    @SerializedName("image")
    String image;

    public String getCode() {
        return code;
    }

    public String getImage() {
        return image;
    }
}
