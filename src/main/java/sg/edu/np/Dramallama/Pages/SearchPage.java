/*
 * Lets the user browse the day's trending titles and search TMDB for TV shows and movies, showing
 * the results as poster tiles in a three-column grid. Every response is parsed into DramaDetails
 * and added to the static searchList, which SearchAdapter displays. trending() refills that list
 * whenever the search field is blank. The button handler clears the list and queues two Volley
 * requests, one for TV and one for movies, and each appends its own items. The drawer header
 * reflects the Firebase sign-in state, and the Click* methods hand navigation to MainActivity's
 * static helpers.
 */
package sg.edu.np.Dramallama.Pages;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import jp.wasabeef.picasso.transformations.CropCircleTransformation;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sg.edu.np.Dramallama.Data.DramaDetails;
import sg.edu.np.Dramallama.Llamanimation;
import sg.edu.np.Dramallama.MySingleton;
import sg.edu.np.Dramallama.R;
import sg.edu.np.Dramallama.RecyclerViews.SearchAdapter;

/**
 * Screen activity whose listeners all write to searchList and redraw the grid through mAdapter.
 */
public class SearchPage extends AppCompatActivity {
    DrawerLayout drawerLayout;
    private static final String TAG = "SearchPage";
    /**
     * Because it is static, the list is shared by every SearchPage instance and outlives each one.
     * onCreate clears it, so a new page starts empty.
     */
    private static ArrayList<DramaDetails> searchList = new ArrayList<>();
    private SearchAdapter mAdapter;
    private FirebaseAuth mFirebaseAuth;
    Button button;
    EditText search;
    RecyclerView recyclerView;

    /**
     * Watches the search field so that emptying it brings the trending list back.
     */
    private TextWatcher fieldWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            // Runs on every edit but calls trending() only when the trimmed text is empty, for
            // example after deleting the last letter or leaving only spaces. Each such edit queues
            // a fresh trending request.
            if (search.getText().toString().trim().isEmpty()) {
                trending();
            }
        }

        @Override
        public void afterTextChanged(Editable editable) {
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_page);
        new Llamanimation(SearchPage.this);
        // Without this, items loaded by an earlier instance into the shared static list would show
        // on this page.
        searchList.clear();

        drawerLayout = findViewById(R.id.drawer_layout);
        button = findViewById(R.id.button);
        search = findViewById(R.id.Search);
        recyclerView = findViewById(R.id.search_recyclerview);

        //check if user is logged in and change username and profile pic
        mFirebaseAuth = FirebaseAuth.getInstance();
        drawerLayout = findViewById(R.id.drawer_layout);
        FirebaseUser user = mFirebaseAuth.getCurrentUser();
        TextView logtext = findViewById(R.id.tvLoginLogout);
        TextView profile_username = findViewById(R.id.ProfileUsername);
        ImageView navpic = findViewById(R.id.nav_pic);
        if (user != null) {
            // User is signed in
            // Update UI with user info
            profile_username.setText(user.getDisplayName());
            // A user with no photo URL gets the bundled default picture. Both paths crop the image
            // to a circle.
            if (user.getPhotoUrl() == null) {
                Picasso.get().load(R.drawable.defaultuserpic).transform(new CropCircleTransformation()).into(navpic);
            } else {
                Picasso.get().load(user.getPhotoUrl()).transform(new CropCircleTransformation()).into(navpic);
            }
        } else {
            // No user is signed in
            profile_username.setText("Guest");
            // A guest sees "Login" on the log-in/out entry, and ClickLogout sends them to
            // MainActivity instead of logging out.
            logtext.setText("Login");
            Picasso.get().load(R.drawable.defaultuserpic).transform(new CropCircleTransformation()).into(navpic);
        }

        //tap out of the edittext to make keyboard hide
        search.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Reacts only to losing focus, for example when another view takes it, and then
                // hides the soft keyboard.
                if(!hasFocus) {
                    hideKeyboard(v);
                }
            }
        });

        // The request is queued before mAdapter is created. Its callback reads mAdapter only when
        // the response is handled, which is after onCreate has finished.
        trending();
        mAdapter = new SearchAdapter(this, searchList);

        //searches
        button.setOnClickListener(new Button.OnClickListener() {
            public void onClick(View v) {
                //hides keyboard
                search.onEditorAction(EditorInfo.IME_ACTION_DONE);
                //if nothing but spaces inside the search it wont call the api
                if (!search.getText().toString().trim().isEmpty()) {
                    // Clears earlier results once, before both requests. The TV and movie
                    // callbacks then append to the same list.
                    searchList.clear();
                    // Percent-encodes the untrimmed text so spaces and symbols survive inside the
                    // query string; for example, "my love" becomes "my%20love".
                    String sea = Uri.encode(search.getText().toString());
                    String url = "https://api.themoviedb.org/3/search/tv?api_key=YOUR_TMDB_API_KEY&language=en-US&page=1&query=" + sea + "&include_adult=false";
                    JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            try {
                                // If "results" is missing, the outer catch drops the whole
                                // response and nothing is added.
                                JSONArray jsonArray = response.getJSONArray("results");
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    try {
                                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                                        String name;
                                        String type;
                                        // An item without "original_name" makes getString throw,
                                        // so it is read as a movie from "original_title". If that
                                        // key is also missing, the inner catch skips the item.
                                        try {
                                            name = jsonObject.getString("original_name");
                                            type = "TV";
                                        } catch (JSONException e) {
                                            name = jsonObject.getString("original_title");
                                            type = "Movie";
                                        }
                                        // A JSON null poster_path reads back as the text "null".
                                        // Such items are skipped, so every search tile has an
                                        // image URL. A missing poster_path key throws, and that
                                        // item is skipped as well.
                                        if (!"null".equals(jsonObject.getString("poster_path"))){
                                            String img = "https://image.tmdb.org/t/p/w200/" + jsonObject.getString("poster_path");
                                            DramaDetails dramaDetails = new DramaDetails(name,img,type);
                                            searchList.add(dramaDetails);
                                        }

                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    // Runs once per array element, skipped ones included, so the
                                    // grid redraws as items are added.
                                    mAdapter.notifyDataSetChanged();

                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // Any network or HTTP failure shows a short "Error" toast. Items from
                            // the other request can still arrive.
                            Toast.makeText(SearchPage.this, "Error", Toast.LENGTH_SHORT).show();
                        }
                    });
                    // The movie request below is queued straight after this one, without waiting
                    // for this response.
                    MySingleton.getInstance(SearchPage.this).addToRequestQueue(jsonObjectRequest);
                    //2nd api for movie results
                    String url2 = "https://api.themoviedb.org/3/search/movie?api_key=YOUR_TMDB_API_KEY&language=en-US&page=1&query=" + sea + "&include_adult=false";
                    JsonObjectRequest jsonObjectRequest2 = new JsonObjectRequest(Request.Method.GET, url2, null, new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            try {
                                JSONArray jsonArray = response.getJSONArray("results");
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    try {
                                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                                        String name;
                                        String type;
                                        try {
                                            // Parsing matches the TV callback: an item that has
                                            // "original_name" is still labelled TV.
                                            name = jsonObject.getString("original_name");
                                            type = "TV";
                                        } catch (JSONException e) {
                                            name = jsonObject.getString("original_title");
                                            type = "Movie";
                                        }
                                        if (!"null".equals(jsonObject.getString("poster_path"))){
                                            String img = "https://image.tmdb.org/t/p/w200/" + jsonObject.getString("poster_path");
                                            DramaDetails dramaDetails = new DramaDetails(name,img,type);
                                            searchList.add(dramaDetails);
                                        }

                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    mAdapter.notifyDataSetChanged();

                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // Only the movie callback reports a count. It therefore includes TV
                            // items only if the TV response arrived first; for example, 4 TV items
                            // followed by 6 movies gives "Results found: 10".
                            if (searchList.size() >= 1){
                                Toast.makeText(SearchPage.this, "Results found: "+ searchList.size(), Toast.LENGTH_SHORT).show();
                            } else {
                                // Reads the field as it is now, which may differ from the text
                                // that was searched.
                                Toast.makeText(SearchPage.this, "No results found for " +search.getText(), Toast.LENGTH_SHORT).show();
                            }
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            Toast.makeText(SearchPage.this, "Error", Toast.LENGTH_SHORT).show();
                        }
                    });
                    MySingleton.getInstance(SearchPage.this).addToRequestQueue(jsonObjectRequest2);
                }
            }
        });

        //recyclerview
        GridLayoutManager gridLayoutManager = new GridLayoutManager(SearchPage.this, 3, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(mAdapter);
        // Tells RecyclerView that its own size does not change with the adapter's contents.
        recyclerView.setHasFixedSize(true);

        // Registered at the end of onCreate. From then on, any edit that leaves the field blank
        // reloads the trending list.
        search.addTextChangedListener(fieldWatcher);

    }

    //trending movies and tv shows of the day
    public void trending() {
        // Trending titles of every media type for the current day.
        String url = "https://api.themoviedb.org/3/trending/all/day?api_key=YOUR_TMDB_API_KEY";
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // A late answer, once a query has been typed, would wipe that search's results.
                if (!search.getText().toString().trim().isEmpty()) {
                    return;
                }
                // The list is cleared only after the guard, so a trending response replaces the
                // whole list, but only while the field is still blank.
                searchList.clear();
                try {
                    JSONArray jsonArray = response.getJSONArray("results");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        try {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            String name;
                            String type;
                            try {
                                name = jsonObject.getString("original_name");
                                type = "TV";
                            } catch (JSONException e) {
                                // Falls back to "original_title" and the Movie label, as in the
                                // search callbacks.
                                name = jsonObject.getString("original_title");
                                type = "Movie";
                            }
                            // "null" (no poster) is kept as is, so the adapter shows its placeholder.
                            String img = "null".equals(jsonObject.getString("poster_path")) ? "null"
                                    : "https://image.tmdb.org/t/p/w400/" + jsonObject.getString("poster_path");
                            // Unlike the search callbacks, this keeps every parsed item whatever
                            // its poster.
                            DramaDetails dramaDetails = new DramaDetails(name, img, type);
                            searchList.add(dramaDetails);

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Redraws after each element, so the grid fills in as the array is read.
                        mAdapter.notifyDataSetChanged();

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On failure the list keeps its current contents, and only a toast is shown.
                Toast.makeText(SearchPage.this, "Error", Toast.LENGTH_SHORT).show();
            }
        });
        MySingleton.getInstance(this).addToRequestQueue(jsonObjectRequest);
    }

    public void ClickMenu(View view){
        // Opens the navigation drawer through MainActivity's shared helper.
        MainActivity.openDrawer(drawerLayout);
    }

    //Close Menu
    public void ClickLogo(View view){
        MainActivity.closeDrawer(drawerLayout);
    }

    //open home page
    public void ClickHome(View view){
        MainActivity.redirectActivity(this, HomePage.class);
    }

    //open profile page
    public void ClickProfile(View view){
        MainActivity.redirectActivity(this, ProfilePage.class);
    }

    //open Find Users Page
    public void ClickFindUsers(View view){
        MainActivity.redirectActivity(this, FindUsersPage.class);
    }

    //open mylist Page
    public void ClickList(View view){
        MainActivity.redirectActivity(this, MyListPage.class);
    }

    //already on search page, close menu
    public void ClickSearch(View view){
        // This page is already open, so only the drawer is closed.
        MainActivity.closeDrawer(drawerLayout);
    }

    //open add drama page
    public void ClickAddDrama(View view){
        MainActivity.redirectActivity(this, AddDramaPage.class);
    }

    //Logout Function
    public void ClickLogout(View view) {
        // A signed-in user is logged out through MainActivity. A guest has nothing to log out and
        // is sent to MainActivity instead.
        if (mFirebaseAuth.getCurrentUser() != null) {
            MainActivity.logout(this);
        } else {
            //redirect to login page
            MainActivity.redirectActivity(this, MainActivity.class);
        }
    }

    //hides keyboard
    public void hideKeyboard(View view){
        // Looks up the input method service and asks it to hide the soft keyboard for the window
        // holding the given view, with no extra flags.
        InputMethodManager inputMethodManager =(InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    //lifecycle states
    @Override
    protected void onStart() {
        super.onStart();

        Log.v(TAG, "On Start");
    }

    @Override
    protected void onResume() {
        super.onResume();

        Log.v(TAG, "On Resume");
    }

    @Override
    protected void onPause() {
        super.onPause();

        Log.v(TAG, "On Pause");
        // Closing the drawer on pause means it is shut when the user comes back.
        MainActivity.closeDrawer(drawerLayout);
    }

    @Override
    protected void onStop() {
        super.onStop();

        Log.v(TAG, "On Stop");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        Log.v(TAG, "On Destroy");
    }

}
