/*
 * Hosts a two-page tabbed picker, emoticons first and stickers second, where each page is an
 * EmoticonsListFragment told its kind through a "type" argument. Picks travel up a chain: a tap in
 * a page's grid reaches that page's listener, which forwards the code and image to the listener
 * given to setEmoticonSelected here. The pager adapter keeps its pages and tab titles in two
 * parallel lists. Both pages are added before the adapter is attached to the pager and the tabs.
 */
package com.veltavex.swingersMessenger.emoticon;

import android.os.Bundle;
import android.os.Parcelable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.veltavex.swingersMessenger.R;

import java.util.ArrayList;

public class EmoticonFragment extends Fragment{

    ViewPager emoticonFrame;
    TabLayout emoticonTab;
    ViewPagerAdapter adapter;
    /**
     * Outer listener, which may stay null, in which case picks are dropped. It is read at tap
     * time, so it can be set before or after the view is built.
     */
    EmoticonSelected emoticonSelected;

    /**
     * Base class with a no-op method rather than an interface; callers subclass it and override
     * isSelected.
     */
    public static class EmoticonSelected{
        public void isSelected(String code, String image){}
    }

    public void setEmoticonSelected(EmoticonSelected emoticonSelected){
        this.emoticonSelected   =   emoticonSelected;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view   =   inflater.inflate(R.layout.fragment_emoticon,container,false);


        emoticonFrame   =   view.findViewById(R.id.emoticon_frame);
        emoticonTab     =   view.findViewById(R.id.emoticon_tabs);

        // Uses the child fragment manager, so the pages are tied to this fragment's lifecycle.
        adapter     =   new ViewPagerAdapter(getChildFragmentManager());
        EmoticonsListFragment   emoticonsListFragment   =   new EmoticonsListFragment();
        Bundle bundle   =   new Bundle();
        // EmoticonsListFragment reads this key in onCreateView: "stickers" selects the stickers
        // cache and any other value selects the emoticons cache.
        bundle.putString("type","emoticons");
        emoticonsListFragment.setArguments(bundle);
        emoticonsListFragment.setEmoticonSelected(new EmoticonsListFragment.EmoticonSelected() {
            @Override
            public void isSelected(String code, String image) {
                if(emoticonSelected!=null){
                    emoticonSelected.isSelected(code,image);
                }
            }
        });

        adapter.add(emoticonsListFragment,"Emoticons");
        EmoticonsListFragment   emoticonsListFragment_stickers   =   new EmoticonsListFragment();
        Bundle bundle_sticker   =   new Bundle();
        bundle_sticker.putString("type","stickers");
        emoticonsListFragment_stickers.setArguments(bundle_sticker);
        emoticonsListFragment_stickers.setEmoticonSelected(new EmoticonsListFragment.EmoticonSelected() {
            @Override
            public void isSelected(String code, String image) {
                if(emoticonSelected!=null){
                    emoticonSelected.isSelected(code,image);
                }
            }
        });


        adapter.add(emoticonsListFragment_stickers,"Stickers");
        emoticonFrame.setAdapter(adapter);
        // Tab labels come from getPageTitle, so the order of the add calls sets both page order
        // and tab order.
        emoticonTab.setupWithViewPager(emoticonFrame);


        return view;
    }


    public static class ViewPagerAdapter extends FragmentStatePagerAdapter {
        ArrayList<Fragment> fragments   = new ArrayList<>();
        ArrayList<String> title         = new ArrayList<>();


        public void clear(){
            fragments.clear();
        }
        public ViewPagerAdapter(FragmentManager manager) {
            super(manager);
        }


        @Override
        public Parcelable saveState() {
            return null;
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public int getItemPosition(Object object){
            // Every page is reported as changed, so a data-set change makes the pager drop and
            // recreate its pages rather than keep them.
            return POSITION_NONE;
        }

        /**
         * Keeps each fragment and its title at the same index; getItem(i) and getPageTitle(i) rely
         * on that pairing.
         */
        public void add(Fragment fragment, String title){
            fragments.add(fragment);
            this.title.add(title);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return title.get(position);
        }
    }

}
