package com.veltavex.swingersMessenger.message.model;

import com.google.gson.annotations.SerializedName;

public class Message {
    @SerializedName("text")
    String text;

    /**
     * How long ago it was sent, as TimeAgo reads it: "5:minutes-ago".
     */
    @SerializedName("time")
    String time;

    /**
     * The address of an attached photo or video; empty for plain text.
     */
    @SerializedName("media")
    String media;

    /**
     * The text may hold emoticon codes; ChatActivity passes it through ImageLoader.formatEmoticon
     * before showing it.
     */
    public String getText() {
        return text;
    }

    public String getTime() {
        return time;
    }

    public String getMedia() {
        return media;
    }
}
