/*
 * Turns a "number:unit" string into a localized relative-time phrase taken from string resources;
 * for example, "1:hours-ago" becomes the an_hour_ago string.
 */
package com.veltavex.swingersMessenger.helper;

import android.content.Context;
import android.content.res.Resources;

import com.veltavex.swingersMessenger.R;

public class TimeAgo {
    Context context;
    /**
     * Stores nothing; the static format method takes its own context.
     */
    public TimeAgo(Context context){

    }

    /**
     * An empty string gives an empty result, and a unit not matched by any case also leaves the
     * result empty.
     */
    public static String format(Context context, String text){
        String data        = "";
        if(!text.isEmpty()){
            Resources resources =   context.getResources();
            String[]    splitted    =   text.split(":");
            String  number  =   splitted[0];
            // Used when there is no colon, so "0" alone reads as just now and "7" as seven
            // seconds.
            String  time    =   "seconds-ago";
            if(splitted.length>1)
                time    =   splitted[1];

            switch (time){
                case "seconds-ago":
                    // A number of "0", or the localized just_now text itself, both give the
                    // just_now string.
                    if(number.equals("0")){
                        data    =   resources.getString(R.string.just_now);
                    }else if(number.equals(resources.getString(R.string.just_now))){
                        data    =   resources.getString(R.string.just_now);
                    }else{
                        // The number is joined straight to the resource text with nothing between
                        // them, so any spacing must come from the resource.
                        data    =   number+resources.getString(R.string.seconds_ago);
                    }

                    break;
                case "minutes-ago":

                    // Only exactly "1" gets the singular phrase; any other number, such as "5", is
                    // put in front of the plural suffix, giving "5" followed by the minutes_ago
                    // text. The remaining units follow the same pattern.
                    if(number.equals("1")){
                        data    =   resources.getString(R.string.a_minute_ago);
                    }else{
                        data    =   number+resources.getString(R.string.minutes_ago);
                    }
                    break;
                case "hours-ago":
                    if(number.equals("1")){
                        data    =   resources.getString(R.string.an_hour_ago);
                    }else{
                        data    =   number+resources.getString(R.string.hours_ago);
                    }
                    break;

                case "days-ago":
                    if(number.equals("1")){
                        data    =   resources.getString(R.string.a_day_ago);
                    }else{
                        data    =   number+resources.getString(R.string.days_ago);
                    }
                    break;

                case "weeks-ago":
                    if(number.equals("1")){
                        data    =   resources.getString(R.string.a_week_ago);
                    }else{
                        data    =   number+resources.getString(R.string.weeks_ago);
                    }
                    break;

                case "months-ago":
                    if(number.equals("1")){
                        data    =   resources.getString(R.string.a_month_ago);
                    }else{
                        data    =   number+resources.getString(R.string.months_ago);
                    }
                    break;
                case "years-ago":

                    if(number.equals("1")){
                        data    =   resources.getString(R.string.a_year_ago);
                    }else{
                        data    =   number+resources.getString(R.string.years_ago);
                    }
                    break;
            }
        }
        return  data;
    }
}
