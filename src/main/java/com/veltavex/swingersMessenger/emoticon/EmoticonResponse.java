/*
 * Gson target for the server's emoticon reply: the JSON keys "emoticons" and "stickers" each fill
 * a list of the same Emoticon type, and a key missing from the reply leaves its list null.
 */
package com.veltavex.swingersMessenger.emoticon;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class EmoticonResponse {
    @SerializedName("emoticons")
    ArrayList<Emoticon> emoticons;

    @SerializedName("stickers")
    ArrayList<Emoticon> stickers;


    public ArrayList<Emoticon> getEmoticons() {
        return emoticons;
    }

    public void setEmoticons(ArrayList<Emoticon> emoticons) {
        this.emoticons = emoticons;
    }

    public ArrayList<Emoticon> getStickers() {
        return stickers;
    }

    public void setStickers(ArrayList<Emoticon> stickers) {
        this.stickers = stickers;
    }
}
