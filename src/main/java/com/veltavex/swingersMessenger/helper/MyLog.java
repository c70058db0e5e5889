/*
 * Sends every message to the Android log at error level under one fixed tag.
 */
package com.veltavex.swingersMessenger.helper;

import android.util.Log;

public class MyLog {
    static  String Tag  =   "crea8social";
    public static void e(String text){
        Log.e(Tag,text);
    }
}
