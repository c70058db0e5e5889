/*
 * Shows the session user's online friends from RelationshipApiInterface.getOnline in a ListView
 * with pull-to-refresh and a search box. onCreateView wires the listeners and makes the first
 * load. Refresh, the search button and typing each call loadFriends, which replaces or appends to
 * usersList, shared with OnlineAdapter, and then updates the spinner, refresh indicator and status
 * text. The page and search_text fields are read when each request is built.
 */
package com.veltavex.swingersMessenger.users;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.veltavex.swingersMessenger.R;
import com.veltavex.swingersMessenger.activity.Api;
import com.veltavex.swingersMessenger.activity.App;
import com.veltavex.swingersMessenger.helper.MyLog;
import com.veltavex.swingersMessenger.message.activity.ChatActivity;
import com.veltavex.swingersMessenger.message.model.Chat;
import com.veltavex.swingersMessenger.users.adapter.OnlineAdapter;
import com.veltavex.swingersMessenger.users.api.RelationshipApiInterface;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Lists online friends with refresh and search. A click opens the chat with that row's user.
 */
public class OnlineFriendsFragment extends Fragment {

    /**
     * The adapter holds this same list, so it is changed in place and followed by
     * notifyDataSetChanged rather than replaced.
     */
    ArrayList<User> usersList = new ArrayList<>();
    OnlineAdapter usersAdapter;
    ListView listView;
    TextView titlePane,statusText;
    AVLoadingIndicatorView loadingImage;
    Boolean suggestionLoading=false;
    /**
     * Page number sent, as text, with every request. Refresh sets it back to 1, and a failed
     * appending load steps it back by one.
     */
    Integer page=1;
    View footerLoading;
    SwipeRefreshLayout swipeRefreshLayout;
    EditText searchInput;
    ImageView searchButton;
    String search_text="";


    ArrayList<Chat> chats = new ArrayList<>();


    public OnlineFriendsFragment() {
        // Required empty public constructor
    }


    String type="";

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view= inflater.inflate(R.layout.general_list, container, false);

        titlePane=view.findViewById(R.id.list_title);
        listView=view.findViewById(R.id.list);
        loadingImage=view.findViewById(R.id.loading_image);
        footerLoading = inflater.inflate(R.layout.loading_indicator,null);
        swipeRefreshLayout=view.findViewById(R.id.swipe_refresh);
        statusText = view.findViewById(R.id.status_text);
        searchInput=view.findViewById(R.id.inputSearch);
        searchButton=view.findViewById(R.id.search);
        usersAdapter= new OnlineAdapter(getContext(), usersList);
        listView.setAdapter(usersAdapter);
        listView.setClickable(true);
        titlePane.setVisibility(View.GONE);




        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh restarts from the first page and, with more false, replaces the list.
                // The current search_text is kept, so a refresh during a search reloads the
                // filtered results.
                page=1;
                loadFriends(false);

            }
        });




        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,final int position, long id) {
                // position indexes usersList directly, which lines up because this class adds no
                // header or footer to the list.
                User user = usersList.get(position);
                usersAdapter.notifyDataSetChanged();
                ChatActivity.loadChat(getContext(),
                        user.getName(),
                        user.getCid(),
                        user.getId());
            }
        });


        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String search=searchInput.getText().toString();
                // An empty box does nothing here, so the button never clears a search; clearing is
                // left to the watcher below.
                if(!search.isEmpty()){
                    loadingImage.show();
                    search_text=search;
                    type="search";
                    loadFriends(false);
                }
            }
        });


        // Each non-empty edit starts a new request, and responses can arrive out of order, so the
        // last one to arrive wins. Clearing the box drops search_text for the next load.
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {


            }

            @Override
            public void afterTextChanged(Editable s) {
                final String search=searchInput.getText().toString();
                // Typing 'ann' fires three loads, for 'a', 'an' and 'ann', each replacing the list
                // when it lands.
                if(!search.isEmpty()){
                    loadingImage.show();
                    search_text=search;
                    type="search";
                    loadFriends(false);
                } else {
                    // No load is made here; the unfiltered list comes back only with the next
                    // refresh or search.
                    search_text="";
                }
            }
        });


        loadingImage.show();
        loadFriends(false);


        return view;
    }


    /**
     * more chooses append over replace and decides which state the callbacks touch. With more
     * true, success clears suggestionLoading and failure steps page back. With more false, the
     * status text reports an empty or failed result.
     */
    public void loadFriends(final Boolean more){

        String userid = App.getInstance().getSession().getUserid();

        Call<ArrayList<User>> call = Api.getRetrofit().create(RelationshipApiInterface.class).getOnline(
                userid,page.toString(),search_text);
        call.enqueue(new Callback<ArrayList<User>>() {
            @Override
            public void onResponse(@NonNull Call<ArrayList<User>> call, @NonNull Response<ArrayList<User>> response) {

                // The list is cleared before the body is checked, so a failed replacing load
                // leaves it empty, and the notify below shows that empty list.
                if(!more){
                    usersList.clear();
                }

                // A null body, for example from an error status, is handled as a failure.
                if(response.body()==null){
                    usersAdapter.notifyDataSetChanged();
                    // Calling onFailure reuses its cleanup: spinner and refresh indicator off,
                    // then page or status text updated by the same more rule.
                    onFailure(call, new Exception("Error " + response.code()));
                    return;
                }
                usersList.addAll(response.body());

                usersAdapter.notifyDataSetChanged();
                loadingImage.hide();
                swipeRefreshLayout.setRefreshing(false);

                if(more){
                    suggestionLoading=false;
                }
                else{

                    // This checks the response size, which equals the list size here because the
                    // list was just cleared.
                    if(response.body().size()<1){
                        statusText.setText(R.string.no_new_friend_found);
                        statusText.setVisibility(View.VISIBLE);
                    }
                    else{
                        statusText.setVisibility(View.GONE);

                    }

                }

            }

            @Override
            public void onFailure(@NonNull Call<ArrayList<User>> call, @NonNull Throwable t) {
                loadingImage.hide();
                // For the wrapped error status the logged message reads like 'Error 500am here'.
                MyLog.e(t.getMessage()+"am here");
                suggestionLoading=false;
                // A failed first load shows the same no-friends text as an empty result.
                if(!more){
                    statusText.setText(R.string.no_new_friend_found);
                    statusText.setVisibility(View.VISIBLE);
                }
                else{
                    // Steps page back by one after a failed appending load, 3 to 2 for example.
                    page--;
                }
                swipeRefreshLayout.setRefreshing(false);

            }
        });


    }

}
