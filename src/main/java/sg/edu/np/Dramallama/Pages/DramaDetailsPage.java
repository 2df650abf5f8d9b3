/*
 * Shows the details of one title and lets a signed-in user add it to their list, change its status
 * or remove it. The list is stored under the user's id in a Firebase Realtime Database. onCreate
 * reads the title, type and image URL from the launching intent. For "TV" and "Movie" it queues a
 * TMDB search through MySingleton and fills the views from the first result when the reply
 * arrives; any other type is shown from the intent alone. The floating buttons read and write the
 * entry under orgTitle, and their own titles, switched by inListMenu and notInListMenu, decide
 * whether a click adds, removes or edits.
 */
package sg.edu.np.Dramallama.Pages;

import static android.content.ContentValues.TAG;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.drawerlayout.widget.DrawerLayout;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.getbase.floatingactionbutton.FloatingActionButton;
import com.getbase.floatingactionbutton.FloatingActionsMenu;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sg.edu.np.Dramallama.Data.MyListData;
import sg.edu.np.Dramallama.Llamanimation;
import sg.edu.np.Dramallama.MySingleton;
import sg.edu.np.Dramallama.NavMenuFirebase;
import sg.edu.np.Dramallama.R;

/**
 * The layout must hold dramacover, titles, details, drawer_layout and the three buttons inside
 * floatingButton, since onCreate looks each one up by id and uses it straight away.
 */
public class DramaDetailsPage extends AppCompatActivity {
    HomePage homePage;
    /**
     * name, desc and img stay empty until the search reply or the self-added branch fills them;
     * img is the image addToList stores with the entry.
     */
    String name = "";
    String desc = "";
    String img = "";
    String title = "";
    /**
     * A button handler or the status dialog sets this just before writing, so each write stores
     * the status of the click that caused it.
     */
    private String WatchStatus;
    public String orgTitle = "";
    private DatabaseReference mDatabase;
    private FirebaseAuth mFirebaseAuth;
    ImageView dramacover;
    TextView titles;
    TextView details;
    DrawerLayout drawerLayout;

    private FloatingActionsMenu floatingBtn;
    private FloatingActionButton toWatchBtn;
    private FloatingActionButton watchingBtn;
    private FloatingActionButton watchedBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_drama_details_page);
        // Both objects are built only for what their constructors do to this activity; no
        // reference to them is kept.
        new Llamanimation(this);
        new NavMenuFirebase(this);

        dramacover = findViewById(R.id.dramacover);
        titles = findViewById(R.id.titles);
        details = findViewById(R.id.details);
        details.setMovementMethod(new ScrollingMovementMethod());
        drawerLayout = findViewById(R.id.drawer_layout);


        // The cover stays hidden until a result or the self-added branch gives it an image to
        // load, so no empty frame shows while the search runs.
        dramacover.setVisibility(View.INVISIBLE);

        // fab button menu
        floatingBtn = findViewById(R.id.floatingButton);
        toWatchBtn = findViewById(R.id.floating_toWatch);
        watchingBtn = findViewById(R.id.floating_watching);
        watchedBtn = findViewById(R.id.floating_watched);


        // This is the database root; list entries live at users/<uid>/DramaList/<key> below it.
        mDatabase = FirebaseDatabase.getInstance("https://project-id-default-rtdb.firebasedatabase.example/").getReference();
        mFirebaseAuth = FirebaseAuth.getInstance();
        drawerLayout = findViewById(R.id.drawer_layout);

        // INVISIBLE views receive no clicks. The add, remove and update handlers call
        // getCurrentUser().getUid() without a null check and depend on this menu being unreachable
        // when signed out. TV and Movie pages hide it again until the reply gives orgTitle.
        if (mFirebaseAuth.getCurrentUser() != null) {
            floatingBtn.setVisibility(View.VISIBLE);
        } else {
            floatingBtn.setVisibility(View.INVISIBLE);
        }



        Intent intent = getIntent();
        // getting intent from the other activity
        title = intent.getStringExtra("title");
        String type = intent.getStringExtra("type");
        String urls = intent.getStringExtra("url");

        // checking if the title is in user's list
        for (MyListData myListData : HomePage.myList) {
            if (myListData.getTitle().equals(title)) {
                inListMenu();
                Toast.makeText(this, "Already in list", Toast.LENGTH_SHORT).show();
                break;
            }
        }

        // percent-escape the title for the search query
        String query = Uri.encode(title);
        // check if the drama is a tv and check for its details
        if (type.equals("TV")) {
            floatingBtn.setVisibility(View.INVISIBLE);
            // For the title "Itaewon Class" the query part becomes Itaewon%20Class, so spaces and
            // symbols cannot break the URL.
            String url = "https://api.themoviedb.org/3/search/tv?api_key=YOUR_TMDB_API_KEY&language=en-US&page=1&query=" + query + "&include_adult=false";
            //make call to the url
            JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    try {
                        JSONArray jsonArray = response.getJSONArray("results");
                        // An empty results array only shows "No results found"; the cover and the
                        // menu stay hidden.
                        if (jsonArray.length() != 0) {
                            //get details
                            JSONObject jsonObject = jsonArray.getJSONObject(0);
                            // getString throws when a key is absent, so a result without "name"
                            // falls back to "title". If both are missing, the outer catch takes
                            // over and nothing more is shown.
                            try {
                                name = jsonObject.getString("name");
                            } catch (JSONException e) {
                                name = jsonObject.getString("title");
                            }
                            // if no original name, use the original title
                            try {
                                // orgTitle is set here, when the reply arrives. It is the key for
                                // this entry in the user's list, so the menu shows only after it.
                                orgTitle = jsonObject.getString("original_name");
                            } catch (JSONException e) {
                                orgTitle = jsonObject.getString("original_title");
                            }

                            // A missing "overview" or "poster_path" also ends in the outer catch,
                            // after the name and orgTitle have been set.
                            desc = jsonObject.getString("overview");
                            img = jsonObject.getString("poster_path");
                            // The poster path from the reply is added to this fixed base, and the
                            // result is the URL that Glide loads and addToList stores.
                            img = "https://image.tmdb.org/t/p/w400/" + img;
                            // show the original title below the name when they differ
                            if (name.equals(orgTitle)){
                                titles.setText(orgTitle);
                            }
                            else {
                                titles.setText(name + "\n" + orgTitle);
                            }
                            details.setText(desc);
                            // Glide loads the image in the background. It crops it to fill the
                            // view and rounds the corners by 5 px, and RESOURCE keeps the
                            // transformed image in the disk cache.
                            Glide.with(DramaDetailsPage.this)
                                    .load(img)
                                    .transform(new MultiTransformation<>(new CenterCrop(), new RoundedCorners(5)))
                                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                                    .into(dramacover);
                            dramacover.setVisibility(View.VISIBLE);
                            // The menu becomes reachable only here, after orgTitle has been set
                            // above, and only for a signed-in user.
                            if (mFirebaseAuth.getCurrentUser() != null) {
                                floatingBtn.setVisibility(View.VISIBLE);
                            }
                        } else {
                            Toast.makeText(DramaDetailsPage.this, "No results found", Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        // A malformed reply is only logged; the page keeps whatever was set before
                        // the failing key.
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Any network or HTTP failure shows this generic toast, and the cover and the
                    // menu stay hidden.
                    Toast.makeText(DramaDetailsPage.this, "Error", Toast.LENGTH_SHORT).show();
                }
            });
            // The request goes through the shared queue from MySingleton, so onCreate returns
            // before the reply arrives.
            MySingleton.getInstance(this).addToRequestQueue(request);
        }
        // check if the drama is a movie and get its details
        else if (type.equals("Movie")) {
            // The Movie branch repeats the TV steps with the movie search endpoint; only the Glide
            // transform differs, since it has no CenterCrop.
            floatingBtn.setVisibility(View.INVISIBLE);
            String url = "https://api.themoviedb.org/3/search/movie?api_key=YOUR_TMDB_API_KEY&language=en-US&query=" + query + "&page=1&include_adult=false";
            //make call to the url
            JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    try {
                        JSONArray jsonArray = response.getJSONArray("results");
                        if (jsonArray.length() != 0) {
                            //get details
                            JSONObject jsonObject = jsonArray.getJSONObject(0);
                            // A movie result that has "title" but no "name" takes the catch path
                            // here.
                            try {
                                name = jsonObject.getString("name");
                            } catch (JSONException e) {
                                name = jsonObject.getString("title");
                            }
                            // if no original name, use the original title
                            try {
                                orgTitle = jsonObject.getString("original_name");
                            } catch (JSONException e) {
                                orgTitle = jsonObject.getString("original_title");
                            }

                            desc = jsonObject.getString("overview");
                            img = jsonObject.getString("poster_path");
                            img = "https://image.tmdb.org/t/p/w400/" + img;
                            // show the original title below the name when they differ
                            if (name.equals(orgTitle)){
                                titles.setText(orgTitle);
                            }
                            else {
                                titles.setText(name + "\n" + orgTitle);
                            }
                            details.setText(desc);
                            Glide.with(DramaDetailsPage.this)
                                    .load(img)
                                    .transform(new RoundedCorners(5))
                                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                                    .into(dramacover);
                            dramacover.setVisibility(View.VISIBLE);
                            if (mFirebaseAuth.getCurrentUser() != null) {
                                floatingBtn.setVisibility(View.VISIBLE);
                            }
                        } else {
                            Toast.makeText(DramaDetailsPage.this, "No results found", Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Toast.makeText(DramaDetailsPage.this, "Error", Toast.LENGTH_SHORT).show();
                }
            });
            MySingleton.getInstance(this).addToRequestQueue(request);
        } else {
            // Any type other than "TV" or "Movie" is treated as an entry the user added by hand.
            // No request is made, the cover comes from the "url" extra, and the menu keeps the
            // visibility set by the earlier sign-in check.
            desc = "Added Drama";
            // Self-added entries are keyed by their own title.
            orgTitle = title;
            // img is the intent URL as given, and addToList stores it unchanged.
            img = urls;
            details.setText("Title: " + title + "\n" + "\n" + "Note: This is a self-added Show/Movie");
            Glide.with(this)
                    .load(img)
                    .transform(new MultiTransformation<>(new CenterCrop(), new RoundedCorners(5)))
                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                    .into(dramacover);
            dramacover.setVisibility(View.VISIBLE);
        }

        // This adds the entry with "To Watch" and then switches the menu, which hides this button.
        // So it can only be clicked while the title is not yet in the list.
        toWatchBtn.setOnClickListener(view -> {
        WatchStatus = "To Watch";
        addToList(type);
        inListMenu();
        });

        watchingBtn.setOnClickListener(view -> {
            // The button title acts as the in-list flag. "Watching" means the title is not in the
            // list, so a click adds it; after inListMenu the title reads "Remove from List", and a
            // click deletes the entry and restores the add form.
            if (watchingBtn.getTitle().equals("Watching")){
                WatchStatus = "Watching";
                addToList(type);
                inListMenu();
            } else {
                removeFromList(type);
                notInListMenu();
            }
        });

        watchedBtn.setOnClickListener(view -> {
            // In the same way, "Watched" adds the entry with that status. In the in-list form
            // ("Edit Status") a click opens the status dialog and the menu stays as it is.
            if (watchedBtn.getTitle().equals("Watched")){
                WatchStatus = "Watched";
                addToList(type);
                inListMenu();
            }
            else {
                updateStatus(type);
            }
        });


    }

    /**
     * The click handlers in onCreate test the titles set here, so any new title must not equal
     * "Watching" or "Watched", or a click would add instead of remove or edit.
     */
    public void inListMenu() {
        toWatchBtn.setVisibility(View.INVISIBLE);
        watchingBtn.setTitle("Remove from List");
        watchingBtn.setIcon(R.drawable.remove);
        watchedBtn.setTitle("Edit Status");
        watchedBtn.setIcon(R.drawable.edit_icon);
    }

    /**
     * This restores the add form, and its titles are the exact strings the handlers test for to
     * choose adding.
     */
    public void notInListMenu() {
        toWatchBtn.setVisibility(View.VISIBLE);
        watchingBtn.setTitle("Watching");
        watchingBtn.setIcon(R.drawable.watching);
        watchedBtn.setTitle("Watched");
        watchedBtn.setIcon(R.drawable.tick);
    }

    /**
     * It needs a signed-in user plus a set orgTitle and WatchStatus. setValue replaces the whole
     * node, so adding again overwrites the stored image, status and type. The toast shows once the
     * write is issued, not when it completes.
     */
    public void addToList(String type) {
        String uid = mFirebaseAuth.getCurrentUser().getUid();
        mDatabase.child("users").child(uid).child("DramaList").child(orgTitle).setValue(new MyListData(orgTitle, img, WatchStatus, type));
        Toast.makeText(this, "Added to list!", Toast.LENGTH_SHORT).show();
    }

    /**
     * It offers three statuses and writes only the "status" child with updateChildren, leaving the
     * other stored fields as they are. Example: tapping the second item gives which = 1;
     * choices[1] is "Watching", and that is written.
     */
    public void updateStatus(String type) {
        String[] choices = {"To Watch", "Watching", "Watched"};

        AlertDialog.Builder builder = new AlertDialog.Builder(this,R.style.AppCompatAlertDialogStyle);
        builder.setTitle("Pick a Watch Status to update");
        builder.setItems(choices, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if ("To Watch".equals(choices[which])){
                    WatchStatus = "To Watch";
                } else if ("Watching".equals(choices[which])){
                    WatchStatus = "Watching";
                } else if ("Watched".equals(choices[which])){
                    WatchStatus = "Watched";
                }
                String uid = mFirebaseAuth.getCurrentUser().getUid();
                Map<String, Object> postValues = new HashMap<>();
                postValues.put("status", WatchStatus);
                // TV and Movie entries are keyed by orgTitle from the reply; other entries use the
                // intent title, which orgTitle also equals for them.
                if (type.equals("TV") || type.equals("Movie")){
                    mDatabase.child("users").child(uid).child("DramaList").child(orgTitle).updateChildren(postValues);
                }
                else {
                    mDatabase.child("users").child(uid).child("DramaList").child(title).updateChildren(postValues);
                }
                Toast.makeText(DramaDetailsPage.this, "Status updated!", Toast.LENGTH_SHORT).show();
            }
        });
        builder.show();
        builder.setMessage(Html.fromHtml("<font color='#FF7F27'>" + choices + "</font>"));
    }

    /**
     * The node is deleted under the same key rule as in updateStatus. The toast shows only when
     * the delete succeeds; a failure gives no message.
     */
    public void removeFromList(String type) {
        String uid = mFirebaseAuth.getCurrentUser().getUid();
        if (type.equals("TV") || type.equals("Movie")){
            mDatabase.child("users").child(uid).child("DramaList").child(orgTitle).removeValue().addOnSuccessListener(new OnSuccessListener<Void>() {
                @Override
                public void onSuccess(Void unused) {
                    Toast.makeText(DramaDetailsPage.this, "Removed from list", Toast.LENGTH_SHORT).show();
                }
            });
        }
        else {
            mDatabase.child("users").child(uid).child("DramaList").child(title).removeValue().addOnSuccessListener(new OnSuccessListener<Void>() {
                @Override
                public void onSuccess(Void unused) {
                    Toast.makeText(DramaDetailsPage.this, "Removed from list", Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * Each navigation handler takes the clicked View and passes this activity's drawer or the
     * target page to a static helper on MainActivity.
     */
    public void ClickMenu(View view) {
        MainActivity.openDrawer(drawerLayout);
    }

    public void ClickLogo(View view) {
        MainActivity.closeDrawer(drawerLayout);
    }

    public void ClickHome(View view) {
        MainActivity.redirectActivity(this, HomePage.class);
    }

    public void ClickProfile(View view) {
        MainActivity.redirectActivity(this, ProfilePage.class);
    }

    public void ClickList(View view) {
        MainActivity.redirectActivity(this, MyListPage.class);
    }

    public void ClickSearch(View view) {
        MainActivity.redirectActivity(this, SearchPage.class);
    }

    public void ClickFindUsers(View view) {
        MainActivity.redirectActivity(this, FindUsersPage.class);
    }

    public void ClickAddDrama(View view) {
        MainActivity.redirectActivity(this, AddDramaPage.class);
    }

    /**
     * A signed-in user goes through MainActivity.logout; otherwise the user is only sent to
     * MainActivity.
     */
    public void ClickLogout(View view) {
        if (mFirebaseAuth.getCurrentUser()!=null){
            MainActivity.logout(this);
        }
        else {
            MainActivity.redirectActivity(this, MainActivity.class);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The lifecycle methods only log under TAG, which comes from ContentValues by static
        // import.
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
        // This closes the drawer whenever the page loses the foreground, so it is shut when the
        // user comes back.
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
