/*
 * Builds the home screen as a vertical list of category rows, each a titled list of titles, shown
 * through HomeMainAdapter. Five category lists are filled from the movie API with Volley and
 * appended to a shared row list as their responses arrive. For a signed-in user, a live listener
 * on the user's DramaList in the Firebase Realtime Database feeds the "My List" and "In-Progress"
 * rows. All these lists are static, so rows and fetched data outlive one HomePage and are reused
 * by the next. Callbacks can use the adapter because they arrive on the main thread after onCreate
 * ends with setMainCatRecycler.
 */
package sg.edu.np.Dramallama.Pages;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.picasso.transformations.CropCircleTransformation;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sg.edu.np.Dramallama.Data.MyListData;
import sg.edu.np.Dramallama.Llamanimation;
import sg.edu.np.Dramallama.MySingleton;
import sg.edu.np.Dramallama.R;
import sg.edu.np.Dramallama.RecyclerViews.AllCategory;
import sg.edu.np.Dramallama.RecyclerViews.HomeMainAdapter;

/**
 * Home Page activity.
 */
public class HomePage extends AppCompatActivity {

    DrawerLayout drawerLayout;

    private FirebaseAuth mFirebaseAuth;
    /**
     * Public and static. It is filled from the DramaList snapshot and held by the "My List" row,
     * so refilling this same object updates that row without adding it again.
     */
    public static List <MyListData> myList = new ArrayList <>();
    /**
     * Holds the entries of myList whose status is "Watching". It backs the "In-Progress" row and
     * is rebuilt alongside myList on each snapshot.
     */
    private static List<MyListData> watchingList = new ArrayList <>();

    private DatabaseReference mDatabase;
    private String uid;
    private ValueEventListener dramaListListener;

    /**
     * Static caches of the five fetched categories. An empty list is the cue to fetch it, so a
     * category is requested again on every onCreate until a response fills it.
     */
    private static List<MyListData> trendingList = new ArrayList <>();
    private static List<MyListData> popularMoviesList = new ArrayList <>();
    private static List<MyListData> topRatedMoviesList = new ArrayList <>();
    private static List<MyListData> popularShowsList = new ArrayList <>();
    private static List<MyListData> topRatedShowsList = new ArrayList <>();

    private static final String TAG = "Home Page";

    /**
     * Holds the rows the adapter shows and is shared across HomePage instances. When signed in,
     * indexes 0 and 1 hold the two user rows, and fetched rows follow in the order their responses
     * arrive.
     */
    private static List <AllCategory> allCatList = new ArrayList <>();
    HomeMainAdapter homeMainAdapter;

    RecyclerView mainCatRecycler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_page);

        // Cleared before the listener refills it, so titles left from a previous page are not
        // shown while the first snapshot is pending.
        myList.clear();

        new Llamanimation(this);

        mFirebaseAuth = FirebaseAuth.getInstance();

        drawerLayout = findViewById(R.id.drawer_layout);
        FirebaseUser currentUser = mFirebaseAuth.getCurrentUser();

        TextView tvName = findViewById(R.id.tvLoginLogout);
        TextView tvUsername = findViewById(R.id.ProfileUsername);

        ImageView pfpImage = findViewById(R.id.nav_pic);

        mDatabase = FirebaseDatabase.getInstance("https://project-id-default-rtdb.firebasedatabase.example/").getReference();

        if (currentUser != null){
            // User is signed in
            tvUsername.setText(currentUser.getDisplayName());

            // Accounts with no photo URL get the bundled default picture instead; both paths crop
            // the image to a circle.
            if(currentUser.getPhotoUrl() == null){
                Picasso.get().load(R.drawable.defaultuserpic).transform(new CropCircleTransformation()).into(pfpImage);
            } else {
                Picasso.get().load(currentUser.getPhotoUrl()).transform(new CropCircleTransformation()).into(pfpImage);
            }

            // Kept in a field because onDestroy must detach the listener from this same user path.
            uid = mFirebaseAuth.getCurrentUser().getUid();
            // Fires once with the current DramaList and again on every change. Both lists are
            // rebuilt from scratch each time, so removed entries disappear.
            dramaListListener = new ValueEventListener() {
                @Override
                public void onDataChange(@NonNull DataSnapshot snapshot) {
                    myList.clear();
                    watchingList.clear();
                    for (DataSnapshot dataSnapshot : snapshot.getChildren()) {
                        MyListData drama_in_list = dataSnapshot.getValue(MyListData.class);
                        myList.add(drama_in_list);
                        if(drama_in_list.status.equals("Watching")){
                            watchingList.add(drama_in_list);
                        }
                    }
                    // Once per snapshot, so an empty DramaList refreshes too. The callback comes
                    // after onCreate returns, when homeMainAdapter is already set.
                    homeMainAdapter.notifyDataSetChanged();
                }
                @Override
                public void onCancelled(@NonNull DatabaseError error) {
                    // Shows only a toast; the two user rows keep whatever they last held.
                    Toast.makeText(HomePage.this, "Error", Toast.LENGTH_SHORT).show();
                }
            };
            mDatabase.child("users").child(uid).child("DramaList").addValueEventListener(dramaListListener);

        } else {
            // No user is signed in
            tvUsername.setText("Guest");
            tvName.setText("Login");

            Picasso.get().load(R.drawable.defaultuserpic).transform(new CropCircleTransformation()).into(pfpImage);
        }

        // Skipped when an earlier HomePage already cached results, so returning to this page
        // neither refetches nor adds a second row.
        if (trendingList.isEmpty()) {
            String d_url = "https://api.themoviedb.org/3/trending/all/day?api_key=YOUR_TMDB_API_KEY";
            // Request a JSON object response from the provided URL.
            JsonObjectRequest GetTrending = new JsonObjectRequest(Request.Method.GET, d_url, null, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    try {
                        JSONArray dramas = response.getJSONArray("results");
                        // Each result is parsed on its own, so one malformed entry is skipped
                        // without losing the rest. A missing "results" array is caught by the
                        // outer try, and no row is added.
                        for (int i = 0; i < dramas.length(); i++) {
                            try {
                                JSONObject drama = dramas.getJSONObject(i);
                                String title;
                                String type;
                                // TV entries carry original_name and movies carry original_title,
                                // so the first key found sets the type. An entry with only
                                // original_title throws on the first getString and becomes
                                // "Movie"; an entry with neither key is dropped by the catch
                                // around it.
                                try {
                                    title = drama.getString("original_name");
                                    type = "TV";
                                } catch (JSONException e) {
                                    title = drama.getString("original_title");
                                    type = "Movie";
                                }
                                String posterpath = drama.getString("poster_path");
                                // Appends the entry's poster path to the image base for the
                                // 300-wide size.
                                String poster_url = "https://image.tmdb.org/t/p/w300/" + posterpath;

                                MyListData drama_in_list = new MyListData(title, poster_url, null , type);
                                trendingList.add(drama_in_list);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // Volley delivers responses on the main thread, so appending to allCatList
                    // here does not race with onCreate or the adapter. An empty list gets no row:
                    // a later HomePage fetches it again and adds the row then.
                    if (!trendingList.isEmpty()) {
                        allCatList.add(new AllCategory("Trending Now", trendingList));
                    }
                    homeMainAdapter.notifyDataSetChanged();
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // On a network or HTTP error no row is added and the cache stays empty, so the
                    // next onCreate requests it again.
                    Toast.makeText(HomePage.this, "Error", Toast.LENGTH_SHORT).show();
                }
            });

            // Access the RequestQueue through your singleton class.
            MySingleton.getInstance(this).addToRequestQueue(GetTrending);
        }


        // Follows the same flow as the trending fetch, against the popular-movies endpoint.
        if (popularMoviesList.isEmpty()) {
            String d_url = "https://api.themoviedb.org/3/movie/popular?api_key=YOUR_TMDB_API_KEY&language=en-US&page=1";
            // Request a JSON object response from the provided URL.
            JsonObjectRequest GetPopularMovies = new JsonObjectRequest(Request.Method.GET, d_url, null, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    try {
                        JSONArray dramas = response.getJSONArray("results");
                        for (int i = 0; i < dramas.length(); i++) {
                            try {
                                JSONObject drama = dramas.getJSONObject(i);
                                String title;
                                String type;
                                try {
                                    title = drama.getString("original_name");
                                    type = "TV";
                                } catch (JSONException e) {
                                    title = drama.getString("original_title");
                                    type = "Movie";
                                }
                                String posterpath = drama.getString("poster_path");
                                String poster_url = "https://image.tmdb.org/t/p/w300/" + posterpath;

                                MyListData drama_in_list = new MyListData(title, poster_url, null, type);
                                popularMoviesList.add(drama_in_list);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // Checked after parsing, so a page made only of malformed entries adds no
                    // empty "Popular Movies" row.
                    if (!popularMoviesList.isEmpty()) {
                        allCatList.add(new AllCategory("Popular Movies", popularMoviesList));
                    }
                    homeMainAdapter.notifyDataSetChanged();
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Toast.makeText(HomePage.this, "Error", Toast.LENGTH_SHORT).show();
                }
            });

            // Access the RequestQueue through your singleton class.
            MySingleton.getInstance(this).addToRequestQueue(GetPopularMovies);
        }

        // Uses the same parsing and row rules as above, for popular TV shows.
        if (popularShowsList.isEmpty()) {
            String d_url = "https://api.themoviedb.org/3/tv/popular?api_key=YOUR_TMDB_API_KEY&language=en-US&page=1";
            // Request a JSON object response from the provided URL.
            JsonObjectRequest GetPopularShows = new JsonObjectRequest(Request.Method.GET, d_url, null, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    try {
                        JSONArray dramas = response.getJSONArray("results");
                        for (int i = 0; i < dramas.length(); i++) {
                            try {
                                JSONObject drama = dramas.getJSONObject(i);
                                String title;
                                String type;
                                try {
                                    title = drama.getString("original_name");
                                    type = "TV";
                                } catch (JSONException e) {
                                    title = drama.getString("original_title");
                                    type = "Movie";
                                }
                                String posterpath = drama.getString("poster_path");
                                String poster_url = "https://image.tmdb.org/t/p/w300/" + posterpath;

                                MyListData drama_in_list = new MyListData(title, poster_url, null, type);
                                popularShowsList.add(drama_in_list);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    if (!popularShowsList.isEmpty()) {
                        allCatList.add(new AllCategory("Popular Shows", popularShowsList));
                    }
                    homeMainAdapter.notifyDataSetChanged();
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Toast.makeText(HomePage.this, "Error", Toast.LENGTH_SHORT).show();
                }
            });

            // Access the RequestQueue through your singleton class.
            MySingleton.getInstance(this).addToRequestQueue(GetPopularShows);
        }

        // Uses the same parsing and row rules as above, for top-rated movies.
        if (topRatedMoviesList.isEmpty()) {
            String d_url = "https://api.themoviedb.org/3/movie/top_rated?api_key=YOUR_TMDB_API_KEY&language=en-US&page=1";
            // Request a JSON object response from the provided URL.
            JsonObjectRequest GetTopRatedMovies = new JsonObjectRequest(Request.Method.GET, d_url, null, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    try {
                        JSONArray dramas = response.getJSONArray("results");
                        for (int i = 0; i < dramas.length(); i++) {
                            try {
                                JSONObject drama = dramas.getJSONObject(i);
                                String title;
                                String type;
                                try {
                                    title = drama.getString("original_name");
                                    type = "TV";
                                } catch (JSONException e) {
                                    title = drama.getString("original_title");
                                    type = "Movie";
                                }
                                String posterpath = drama.getString("poster_path");
                                String poster_url = "https://image.tmdb.org/t/p/w300/" + posterpath;

                                MyListData drama_in_list = new MyListData(title, poster_url, null, type);
                                topRatedMoviesList.add(drama_in_list);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    if (!topRatedMoviesList.isEmpty()) {
                        allCatList.add(new AllCategory("Top Rated Movies", topRatedMoviesList));
                    }
                    homeMainAdapter.notifyDataSetChanged();
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Toast.makeText(HomePage.this, "Error", Toast.LENGTH_SHORT).show();
                }
            });

            // Access the RequestQueue through your singleton class.
            MySingleton.getInstance(this).addToRequestQueue(GetTopRatedMovies);
        }

        // Uses the same parsing and row rules as above, for top-rated TV shows.
        if (topRatedShowsList.isEmpty()) {
            String d_url = "https://api.themoviedb.org/3/tv/top_rated?api_key=YOUR_TMDB_API_KEY&language=en-US&page=1";
            // Request a JSON object response from the provided URL.
            JsonObjectRequest GetTopRatedShows = new JsonObjectRequest(Request.Method.GET, d_url, null, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    try {
                        JSONArray dramas = response.getJSONArray("results");
                        for (int i = 0; i < dramas.length(); i++) {
                            try {
                                JSONObject drama = dramas.getJSONObject(i);
                                String title;
                                String type;
                                try {
                                    title = drama.getString("original_name");
                                    type = "TV";
                                } catch (JSONException e) {
                                    title = drama.getString("original_title");
                                    type = "Movie";
                                }
                                String posterpath = drama.getString("poster_path");
                                String poster_url = "https://image.tmdb.org/t/p/w300/" + posterpath;

                                MyListData drama_in_list = new MyListData(title, poster_url, null, type);
                                topRatedShowsList.add(drama_in_list);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    if (!topRatedShowsList.isEmpty()) {
                        allCatList.add(new AllCategory("Top Rated Shows", topRatedShowsList));
                    }
                    homeMainAdapter.notifyDataSetChanged();
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Toast.makeText(HomePage.this, "Error", Toast.LENGTH_SHORT).show();
                }
            });

            // Access the RequestQueue through your singleton class.
            MySingleton.getInstance(this).addToRequestQueue(GetTopRatedShows);
        }


        // Runs before any response, so the user rows are placed ahead of fetched rows that arrive
        // later.
        if(currentUser != null){
            // A single response adds at most one row, so five or fewer rows means the user rows
            // are not yet in place. On a first signed-in launch the size here is 0: the user rows
            // go in at 0 and 1, and the five fetched rows later bring the size to 7.
            if(allCatList.size() <= 5) {
                allCatList.add(0, new AllCategory("My List", myList));
                allCatList.add(1, new AllCategory("In-Progress", watchingList));
            }
        } else if(allCatList.size() > 5){
            allCatList.remove(0);
            allCatList.remove(0);
        }

        // Runs last, after every request is queued; the callbacks above refresh the adapter this
        // step creates.
        setMainCatRecycler(allCatList);

    }

    /**
     * Sets a vertical LinearLayoutManager and a new HomeMainAdapter over the row list. The adapter
     * is stored in homeMainAdapter so the callbacks and onResume can refresh it.
     */
    private void setMainCatRecycler(List <AllCategory> allCategoryList){
        mainCatRecycler = findViewById(R.id.home_recycler);
        LinearLayoutManager homeLayoutManager = new LinearLayoutManager(HomePage.this);
        mainCatRecycler.setLayoutManager(homeLayoutManager);
        homeMainAdapter = new HomeMainAdapter(HomePage.this, allCategoryList);
        mainCatRecycler.setAdapter(homeMainAdapter);
    }

    public void ClickMenu(View view){
        MainActivity.openDrawer(drawerLayout);
    }

    /**
     * Logo and Home only close the drawer, since this page is already the home page.
     */
    public void ClickLogo(View view){
        MainActivity.closeDrawer(drawerLayout);
    }

    public void ClickHome(View view){
        MainActivity.closeDrawer(drawerLayout);
    }

    public void ClickProfile(View view){
        MainActivity.redirectActivity(this, ProfilePage.class);
    }

    public void ClickFindUsers(View view){
        MainActivity.redirectActivity(this, FindUsersPage.class);
    }

    public void ClickList(View view){
        MainActivity.redirectActivity(this, MyListPage.class);
    };

    public void ClickSearch(View view){
        MainActivity.redirectActivity(this, SearchPage.class);
    };

    public void ClickAddDrama(View view) { MainActivity.redirectActivity(this, AddDramaPage.class); }

    /**
     * A signed-in user gets the logout confirmation dialog; a guest is sent to the login screen.
     */
    public void ClickLogout(View view){
        if(mFirebaseAuth.getCurrentUser() != null) {
            MainActivity.logout(this);
        } else {
            MainActivity.redirectActivity(this, MainActivity.class);
        }
    }



    @Override
    protected void onStart() {
        super.onStart();
        Log.v(TAG, "On Start");
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.v(TAG, "On Resume");
        // Redraws on return, because myList is public and static and may have changed while this
        // page was paused.
        homeMainAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.v(TAG, "On Pause");
        // Closes the drawer on pause so it is shut when the user comes back.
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
        // The listener is set only for a signed-in user, so a guest page has nothing to detach.
        // The removal uses the uid captured in onCreate, matching the path where the listener was
        // added.
        if (dramaListListener != null) {
            mDatabase.child("users").child(uid).child("DramaList").removeEventListener(dramaListListener);
        }
        // Empties the lists so the user rows show nothing once this page is gone; the rows
        // themselves stay in allCatList.
        myList.clear();
        watchingList.clear();
    }
}
