/*
 * Shows one kind of picker item, emoticons or stickers, in a six-column grid fed only from JSON
 * cached in shared preferences. Each time its view is created, it starts a server refresh through
 * ImageLoader.downloadEmoticons. It then fills the grid at once from whatever cache already
 * exists, so data fetched by that refresh appears only the next time loadEmoticons runs. Taps
 * travel from EmoticonsAdapter through this fragment's listener to its caller.
 */
package com.veltavex.swingersMessenger.emoticon;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.veltavex.swingersMessenger.R;
import com.veltavex.swingersMessenger.helper.GridSpacingItemDecoration;
import com.veltavex.swingersMessenger.helper.ImageLoader;
import com.veltavex.swingersMessenger.helper.MyLog;

import java.util.ArrayList;

public class EmoticonsListFragment extends Fragment {

    RecyclerView recyclerView;
    EmoticonsAdapter adapter;
    /**
     * Shared with the adapter by reference; loadEmoticons replaces its contents in place so the
     * adapter sees the change.
     */
    ArrayList<Emoticon> lists   =   new ArrayList<>();
    SharedPreferences pref;
    Gson gson;
    String type     =   "emoticons";
    EmoticonSelected emoticonSelected;


    public static class EmoticonSelected{

        public void isSelected(String code, String image){}
    }


    public void setEmoticonSelected(EmoticonSelected emoticonSelected){
        this.emoticonSelected   =   emoticonSelected;
    }



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view   =   inflater.inflate(R.layout.fragment_emoticons_list,container,false);
        // Requires arguments with a "type" key; without arguments getArguments() returns null and
        // this line throws.
        type    =   getArguments().getString("type");
        adapter     =   new EmoticonsAdapter(getContext(),lists);
        adapter.setEmoticonSelected(new EmoticonsAdapter.EmoticonSelected() {
            @Override
            public void isSelected(String code, String image) {
                if(emoticonSelected!=null){
                    emoticonSelected.isSelected(code,image);
                }
            }
        });
        recyclerView    =   view.findViewById(R.id.recycleview);
        // Six columns, and the spacing decoration below is given the same count.
        RecyclerView.LayoutManager layoutManager    = new GridLayoutManager(getContext(),6);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(6, dpToPx(5), true));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);

        gson    =   new Gson();
        // This is the same preferences file that ImageLoader writes the caches into.
        pref    =   getContext().getSharedPreferences("emoticon-images-caches", Context.MODE_PRIVATE);
        ImageLoader.downloadEmoticons(getContext());
        loadEmoticons();
        return view;
    }

    /**
     * Nothing changes when the cache key is absent, as on a first run before any download has
     * finished, so the grid stays empty.
     */
    public void loadEmoticons(){
        String tag  =   "emoticons-cache";
        if(type.equals("stickers"))
            tag =   "stickers-cache";

        String  text =   pref.getString(tag,null);
        if(text!=null){
            // The TypeToken keeps the element type, so Gson builds Emoticon objects rather than
            // generic maps.
            ArrayList<Emoticon> items    =   gson.fromJson(text, new TypeToken<ArrayList<Emoticon>>(){}.getType());
            lists.clear();
            lists.addAll(items);
            MyLog.e("Emoticon Caches"+text);
            adapter.notifyDataSetChanged();

        }
    }

    /**
     * Converts using the display density and rounds to the nearest pixel; for example, 5 dp at a
     * density of 2.0 gives 10 px.
     */
    public int dpToPx(int dp) {
        Resources r = getResources();
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics()));
    }
}
