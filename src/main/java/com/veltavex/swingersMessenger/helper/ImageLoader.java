/*
 * Fetches the emoticon and sticker lists from the server, saves their images as small PNG files in
 * a private app directory, and then caches both lists as JSON in shared preferences. The order
 * matters: the JSON caches are written only after the download thread has tried every image, so
 * code that finds a cache can expect files for its images, except any whose download failed. Files
 * are named by the MD5 of the image URL, and getBitmap, EmoticonsAdapter and formatEmoticon use
 * the same name to read them back. formatEmoticon builds a span string that lays cached images
 * over each emoticon code in a text.
 */
package com.veltavex.swingersMessenger.helper;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.veltavex.swingersMessenger.activity.Api;
import com.veltavex.swingersMessenger.activity.ApiInterface;
import com.veltavex.swingersMessenger.emoticon.Emoticon;
import com.veltavex.swingersMessenger.emoticon.EmoticonResponse;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ImageLoader {


    /**
     * Completion callback base with a no-op method that subclasses override. It is called on the
     * download thread, not the main thread.
     */
    public static class DownloadDone{
        public void isDone(){}
    }

    DownloadDone downloadDone;
    ArrayList<String> images;
    Context context;
    ContextWrapper wrapper;

    public ImageLoader(Context context,ArrayList<String> images){
        this.images =   images;
        this.context =   context;
        wrapper =   new ContextWrapper(context);
    }

    public void setDownloadDone(DownloadDone downloaDone){
        this.downloadDone   =   downloaDone;
    }


    /**
     * Glide's get() blocks until the bitmap is ready, which is why the loop runs on its own
     * thread.
     */
    public void downloadInBackground(){
        new Thread(new Runnable() {
            @Override
            public void run() {
                for(int i=0; i<images.size();i++){
                    String image    =   images.get(i);
                    try {
                        // Each image is fetched at 30 by 30 pixels; an exception for one URL is
                        // swallowed so the loop goes on with the next.
                        Bitmap bitmap   =   Glide.with(context).load(image).asBitmap().into(30,30).get();
                        saveImage(bitmap, Helper.md5(image));
                    } catch (Exception e) {
                    }
                }
                // Reached after every URL has been tried, whether or not each one succeeded.
                if(downloadDone!=null)
                    downloadDone.isDone();
            }
        }).start();
    }

    public void saveImage(Bitmap bitmap,String name){
        String folder   =   "messenger";
        File directory  =   wrapper.getDir(folder,Context.MODE_PRIVATE);
        File file       =   new File(directory,name);
        try {
            FileOutputStream fos    =   new FileOutputStream(file);
            // PNG is lossless, so the quality argument of 100 does not change the output.
            bitmap.compress(Bitmap.CompressFormat.PNG,100,fos);
            fos.close();
        }catch (Exception e){}
    }

    /**
     * Reads a file written by saveImage; decodeFile returns null when the file is missing or
     * unreadable, so callers must accept a null bitmap.
     */
    public static Bitmap getBitmap(Context context,String name){
        String folder   =   "messenger";
        File directory  =   new ContextWrapper(context).getDir(folder,Context.MODE_PRIVATE);
        Bitmap bitmap   =   null;
        try{
            File file       =   new File(directory,name);
            bitmap          =   BitmapFactory.decodeFile(file.getPath());
        }catch (Exception e){}
        return bitmap;
    }


    /**
     * Called by EmoticonsListFragment on each view creation and by formatEmoticon when no cache
     * exists, so several downloads can run at once, each writing the same files and keys.
     */
    public static void downloadEmoticons(final Context context){
        final Gson gson             =   new Gson();
        final SharedPreferences pref    =   context.getSharedPreferences("emoticon-images-caches", Context.MODE_PRIVATE);
        ApiInterface    api         =   Api.getRetrofit().create(ApiInterface.class);
        Call<EmoticonResponse> call =   api.getEmoticons();
        MyLog.e("Downloading emoticons start");
        call.enqueue(new Callback<EmoticonResponse>() {
            @Override
            public void onResponse(Call<EmoticonResponse> call, final Response<EmoticonResponse> response) {
                // A reply without a body, such as from an error status, is dropped. Assumes a body
                // with both lists present; a null list throws here.
                if(response.body()==null)
                    return;
                // Emoticon URLs come first, then sticker URLs, in one list for a single download
                // pass.
                ArrayList<String> images    =   new ArrayList<>();
                for (int i=0; i<response.body().getEmoticons().size();i++){
                    images.add(response.body().getEmoticons().get(i).getImage());
                }
                for (int i=0; i<response.body().getStickers().size();i++){
                    images.add(response.body().getStickers().get(i).getImage());
                }
                ImageLoader imageLoader =   new ImageLoader(context,images);
                imageLoader.setDownloadDone(new DownloadDone() {
                    @Override
                    public void isDone() {

                        // The callback captures response, so the lists saved here are the same
                        // ones whose images were just downloaded.
                        String  json    =   gson.toJson(response.body().getEmoticons());
                        pref.edit().putString("emoticons-cache",json).apply();

                        json    =   gson.toJson(response.body().getStickers());
                        pref.edit().putString("stickers-cache",json).apply();

                    }
                });
                imageLoader.downloadInBackground();
                // Logged once the background download has started, not when it finishes.
                MyLog.e("Downloading emoticons done");
            }

            @Override
            public void onFailure(Call<EmoticonResponse> call, Throwable t) {
                MyLog.e("Error loading emoticons from server"+t.getMessage());
                // A failed request starts the whole download again straight away, with no delay.
                downloadEmoticons(context);
            }
        });
    }

    public static Spannable formatEmoticon(final Context context, String text){
        Gson gson                   =   new Gson();
        SharedPreferences   pref    =   context.getSharedPreferences("emoticon-images-caches", Context.MODE_PRIVATE);
        SpannableStringBuilder  description =   new SpannableStringBuilder();
        if(text!=null && !text.isEmpty()){
            // Spans are placed on the text after HTML parsing, so codes are matched against the
            // shown text rather than the raw markup.
            description.append(Html.fromHtml(text));
            String  json    =   pref.getString("emoticons-cache",null);
            if(json!=null){
                ArrayList<Emoticon> emoticons   =   gson.fromJson(pref.getString("emoticons-cache", null), new TypeToken<ArrayList<Emoticon>>(){}.getType());
                // Relies on stickers-cache existing whenever emoticons-cache does; both are
                // written in the same isDone callback.
                ArrayList<Emoticon> stickers    =   gson.fromJson(pref.getString("stickers-cache", null), new TypeToken<ArrayList<Emoticon>>(){}.getType());
                emoticons.addAll(stickers);
                String  shown   =   description.toString();
                for (int i=0; i<emoticons.size();i++){
                    Emoticon    emoticon    =   emoticons.get(i);
                    // Finds every occurrence: for example, code ":)" in "hi :) :)" gives spans
                    // over positions 3 to 5 and 6 to 8. Each search starts one past the previous
                    // match, so overlapping matches are found too.
                    int start    =   shown.indexOf(emoticon.getCode());
                    while (start >= 0){
                        description.setSpan(new ImageSpan(context,ImageLoader.getBitmap(context,Helper.md5(emoticon.getImage()))),start,start+emoticon.getCode().length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        start   =   shown.indexOf(emoticon.getCode(),start+1);
                    }
                }
            }else{

                // With no cache yet, the text comes back without images, and a download is started
                // for later calls.
                ImageLoader.downloadEmoticons(context);
            }

        }
        return description;
    }
}
