/*
 * Shows one member's friends, fetched page by page through ProfileApiInterface.getFriends, in a
 * ListView with pull-to-refresh, a search box and endless scrolling. Each trigger sets page and
 * search_text and calls loadFriends. loadFriends replaces usersList, which it shares in place with
 * UsersAdapter, on a fresh load, or appends to it when scrolling. Scrolling adds a loading footer
 * and sets suggestionLoading, which blocks further page requests until the callback clears it. A
 * failed page is stepped back so the next scroll asks for it again.
 */
package com.veltavex.swingersMessenger.users;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.veltavex.swingersMessenger.R;
import com.veltavex.swingersMessenger.activity.Api;
import com.veltavex.swingersMessenger.activity.App;
import com.veltavex.swingersMessenger.users.adapter.UsersAdapter;
import com.veltavex.swingersMessenger.profile.ProfileApiInterface;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ProfileFriendsFragment extends Fragment {


    /**
     * This is the viewed member, read from the arguments that getInstance sets.
     */
    String userid;
    /**
     * Handed to UsersAdapter at creation, so loads change it in place and then call
     * notifyDataSetChanged.
     */
    ArrayList<User> usersList = new ArrayList<>();
    UsersAdapter usersAdapter;
    ListView listView;
    TextView titlePane,statusText;

    AVLoadingIndicatorView loadingImage;
    /**
     * Guards paging. It is set when a next-page load starts and cleared when a page load succeeds
     * or any load fails, so scrolling starts at most one next-page request at a time.
     */
    Boolean suggestionLoading=false;
    /**
     * limit is not sent to the server. It only sets how many rows must be visible, more than limit
     * - 1, before paging starts.
     */
    Integer page=1, limit=10;
    View footerLoading;
    SwipeRefreshLayout swipeRefreshLayout;
    EditText searchInput;
    ImageView searchButton;
    String type="";
    String search_text="";



    static ProfileFriendsFragment instance;
    /**
     * Putting the id in the arguments, rather than a field, lets it survive when the system
     * recreates the fragment through the empty constructor.
     */
    public static ProfileFriendsFragment getInstance(String id) {

        instance = new ProfileFriendsFragment();
        Bundle arguments = new Bundle();
        arguments.putString("userid", id);
        instance.setArguments(arguments);
        return instance;
    }

    public ProfileFriendsFragment() {

    }



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view= inflater.inflate(R.layout.general_list, container, false);
        // getArguments is null if the fragment was built without getInstance, and this line would
        // then throw.
        userid=getArguments().getString("userid");

        titlePane=view.findViewById(R.id.list_title);
        statusText= view.findViewById(R.id.status_text);
        listView=view.findViewById(R.id.list);
        loadingImage=view.findViewById(R.id.loading_image);
        footerLoading = inflater.inflate(R.layout.loading_indicator,null);
        swipeRefreshLayout=view.findViewById(R.id.swipe_refresh);
        searchInput=view.findViewById(R.id.inputSearch);
        searchButton=view.findViewById(R.id.search);
        usersAdapter= new UsersAdapter(getContext(), usersList);
        listView.setAdapter(usersAdapter);
        titlePane.setVisibility(View.GONE);

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                // Refresh goes back to page 1 and replaces the list. search_text is kept, so a
                // refresh during a search reloads the filtered first page.
                page=1;
                loadFriends(false);

            }
        });


        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // With limit 10, paging needs at least 10 rows on screen, the last row visible, no
                // load running and more than 5 loaded. For example, 12 rows with rows 3 to 12
                // showing gives 2 + 10 == 12 and 10 > 9, so page 1 becomes 2.
                if (totalItemCount > 0 && firstVisibleItem + visibleItemCount == totalItemCount && visibleItemCount > (limit - 1)
                        && !suggestionLoading && usersList.size() > 5) {

                    footerLoading.setVisibility(View.VISIBLE);
                    listView.addFooterView(footerLoading);
                    page++;
                    // Set before the request so scroll events that fire while it runs don't start
                    // a second page.
                    suggestionLoading = true;
                    loadFriends(true);
                }
            }
        });




        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String search=searchInput.getText().toString();
                if(!search.isEmpty()){
                    loadingImage.show();
                    search_text=search;
                    type="search";
                    // A new term restarts at page 1, since earlier scrolling may have moved page
                    // on.
                    page=1;
                    loadFriends(false);
                }
            }
        });


        // Each non-empty edit reloads page 1 with the search term; clearing the box drops the term
        // for the next load.
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {


            }

            @Override
            public void afterTextChanged(Editable s) {
                // Typing 'ann' sends three page-1 loads, for 'a', 'an' and 'ann'. The responses
                // may land in any order, and the last to land fills the list.
                final String search=searchInput.getText().toString();
                if(!search.isEmpty()){
                    loadingImage.show();
                    search_text=search;
                    type="search";
                    page=1;
                    loadFriends(false);
                } else {
                    search_text="";
                }
            }
        });



        loadingImage.show();
        loadFriends(false);



        return view;
    }





    /**
     * The local userid is the session user, while this.userid, the field, is the member whose
     * friends are listed.
     */
    public void loadFriends(final Boolean more){

        String userid = App.getInstance().getSession().getUserid();

        Call<ArrayList<User>> call = Api.getRetrofit().create(ProfileApiInterface.class).getFriends(
                userid,this.userid,page.toString(),search_text);
        call.enqueue(new Callback<ArrayList<User>>() {
            @Override
            public void onResponse(@NonNull Call<ArrayList<User>> call, @NonNull Response<ArrayList<User>> response) {
                // Hidden here, and shown again when paging re-adds it.
                footerLoading.setVisibility(View.GONE);

                if(!more){
                    usersList.clear();
                }

                // A null body, such as from an error status, is handled as a failure.
                if(response.body()!=null){
                    usersList.addAll(response.body());
                    usersAdapter.notifyDataSetChanged();
                    loadingImage.hide();
                    swipeRefreshLayout.setRefreshing(false);

                    if(more){
                        listView.removeFooterView(footerLoading);
                        suggestionLoading=false;
                    }
                    else{
                        // An empty result is reported only for a fresh load; an empty next page
                        // just adds no rows.
                        if(response.body().size()<1){
                            statusText.setText(R.string.no_friends_to_display);
                            statusText.setVisibility(View.VISIBLE);
                        }
                        else{
                            statusText.setVisibility(View.GONE);

                        }

                    }

                }
                else{
                    usersAdapter.notifyDataSetChanged();
                    // Routing through onFailure lets the spinner, refresh indicator, footer and
                    // page step-back be handled in one place.
                    onFailure(call, new Exception("Error " + response.code()));
                }


            }

            @Override
            public void onFailure(@NonNull Call<ArrayList<User>> call, @NonNull Throwable t) {
                loadingImage.hide();
                suggestionLoading=false;
                if(more){
                    // Undoes the page++ made in onScroll, 3 back to 2 for example, so the next
                    // scroll asks for the failed page again.
                    page--;
                }
                // This also runs after a fresh load fails; removeFooterView just returns false
                // when the footer is not attached.
                listView.removeFooterView(footerLoading);
                swipeRefreshLayout.setRefreshing(false);

            }
        });


    }


}
