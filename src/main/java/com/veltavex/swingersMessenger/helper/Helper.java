package com.veltavex.swingersMessenger.helper;

import java.math.BigInteger;
import java.security.MessageDigest;

public class Helper {

    /**
     * The md5 of the text as 32 hex digits; ImageLoader names each saved image by it.
     */
    public static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            // BigInteger drops leading zero bytes, so %032x pads back to 32 digits; signum 1 keeps
            // the value positive.
            return String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
