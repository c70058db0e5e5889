/*
 * Binds a list of emoticons to grid cells, each showing the bitmap that ImageLoader saved on disk
 * under the MD5 of the emoticon's image URL. A tap on a cell reports that emoticon's code and
 * image URL to the listener set through setEmoticonSelected. The list is held by reference, so the
 * owner can change it in place and call notifyDataSetChanged.
 */
package com.veltavex.swingersMessenger.emoticon;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.veltavex.swingersMessenger.R;
import com.veltavex.swingersMessenger.helper.Helper;
import com.veltavex.swingersMessenger.helper.ImageLoader;
import com.veltavex.swingersMessenger.helper.MyLog;

import java.util.ArrayList;

public class EmoticonsAdapter extends RecyclerView.Adapter<EmoticonsAdapter.ViewHolder> {

    LayoutInflater inflater;
    Context context;
    ArrayList<Emoticon> emoticons;
    /**
     * Null until set; taps are ignored while it is null.
     */
    EmoticonSelected emoticonSelected;

    public void setEmoticonSelected(EmoticonSelected emoticonSelected){
        this.emoticonSelected   =   emoticonSelected;
    }

    public static class EmoticonSelected{

        public void isSelected(String code, String image){}
    }


    public EmoticonsAdapter(Context context, ArrayList<Emoticon> emoticons){
        this.context    =   context;
        this.emoticons  =   emoticons;
        inflater    =   (LayoutInflater)this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        View view   =   inflater.inflate(R.layout.emoticon_item,null);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final Emoticon  emoticon    =   emoticons.get(position);
        MyLog.e("Emoticon - "+emoticon.getCode());
        // No network call happens here: getBitmap reads a local file and yields null if the image
        // was never downloaded, which leaves the cell blank.
        holder.image.setImageBitmap(ImageLoader.getBitmap(context, Helper.md5(emoticon.getImage())));

        // A fresh listener is set on each bind and captures this position's emoticon, replacing
        // the one left by the holder's previous binding.
        holder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(emoticonSelected!=null){
                    emoticonSelected.isSelected(emoticon.getCode(),emoticon.getImage());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return emoticons.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder{
        ImageView   image;
        public ViewHolder(View view){
            super(view);
            image  =   view.findViewById(R.id.image);
        }
    }
}
