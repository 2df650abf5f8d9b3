/*
 * Shows another user's profile: their name, picture and counts of their drama list by status, with
 * their entries grouped into three categories drawn by HomeMainAdapter. The user ID, name and
 * picture URL arrive as the Intent extras "userID", "username" and "imageURL". A Firebase Realtime
 * Database listener on that user's DramaList clears and refills list, watchingList and
 * watchedList, updates the counters, and then notifies homeMainAdapter. The categories are built
 * from those same list fields. The listener is added in onCreate and removed in onDestroy.
 */
package sg.edu.np.Dramallama.Pages;

import android.content.Intent;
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

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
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

import sg.edu.np.Dramallama.Data.MyListData;
import sg.edu.np.Dramallama.Llamanimation;
import sg.edu.np.Dramallama.R;
import sg.edu.np.Dramallama.RecyclerViews.AllCategory;
import sg.edu.np.Dramallama.RecyclerViews.HomeMainAdapter;

public class UserDetailsPage extends AppCompatActivity {

    private DrawerLayout drawerLayout;
    private static final String TAG = "";

    private ImageView profilepic;
    /**
     * This page's own rows; onCreate clears it before the three categories are added at indexes 0
     * to 2.
     */
    private List<AllCategory> allCatList = new ArrayList<>();
    RecyclerView mainCatRecycler;
    HomeMainAdapter homeMainAdapter;
    private DatabaseReference database;
    /**
     * Kept so that onDestroy can detach exactly this listener.
     */
    private ValueEventListener dramaListListener;
    private FirebaseAuth mFirebaseAuth;
    /**
     * Per-status counters, reset to zero at the start of every onDataChange pass.
     */
    public int WatchingCount = 0;
    public int WatchedCount;
    public int ToWatchCount;
    /**
     * Holds every entry in the user's list whatever its status, and feeds the first category.
     * To-watch entries are counted but get no list of their own.
     */
    private ArrayList<MyListData> list = new ArrayList<>();
    private List<MyListData> watchedList = new ArrayList<>();
    private List<MyListData> watchingList = new ArrayList<>();

    private TextView completedcount;
    private TextView watchingcount;
    private TextView totalcount;
    private TextView tvUsername;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_details_page);
        allCatList.clear();
        new Llamanimation(UserDetailsPage.this);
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
            if (user.getPhotoUrl() == null){
                Picasso.get().load(R.drawable.defaultuserpic).transform(new CropCircleTransformation()).into(navpic);
            } else {
                Picasso.get().load(user.getPhotoUrl()).transform(new CropCircleTransformation()).into(navpic);
            }
        } else {
            // No user is signed in
            profile_username.setText("Guest");
            logtext.setText("Login");
            Picasso.get().load(R.drawable.defaultuserpic).transform(new CropCircleTransformation()).into(navpic);
        }
        //get intent from previous page
        Intent i = getIntent();
        String usernamestring = i.getStringExtra("username");
        String userpicUrl = i.getStringExtra("imageURL");
        // The user ID becomes a database child key below, so the page needs the sender to supply
        // it.
        String UserID = i.getStringExtra("userID");
        //find the ids
        tvUsername = findViewById(R.id.user_profilename);
        profilepic = findViewById(R.id.user_image);
        completedcount = findViewById(R.id.userList_completed);
        watchingcount = findViewById(R.id.userList_Wcount);
        totalcount = findViewById(R.id.userList_Tcount);
        // Points at users/<UserID>/DramaList in the Realtime Database.
        database = FirebaseDatabase.getInstance("https://project-id-default-rtdb.firebasedatabase.example/").getReference().child("users").child(UserID).child("DramaList");
        // The listener stays attached until onDestroy: every change under this user's DramaList
        // rebuilds the lists and counts.
        dramaListListener = database.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                // Each snapshot fully replaces the previous contents instead of appending to them,
                // so repeated updates never duplicate entries.
                list.clear();
                watchedList.clear();
                watchingList.clear();
                WatchedCount = 0;
                WatchingCount = 0;
                ToWatchCount = 0;
                for (DataSnapshot dataSnapshot : snapshot.getChildren()) {
                    // Maps each child entry onto MyListData.
                    MyListData listData = dataSnapshot.getValue(MyListData.class);
                    //count watched,watching,to watch list
                    if (listData.status.equals("Watched")) {
                        WatchedCount = WatchedCount + 1;
                        watchedList.add(listData);
                    } else if (listData.status.equals("Watching")) {
                        WatchingCount = WatchingCount + 1;
                        watchingList.add(listData);
                    } else {
                        ToWatchCount = ToWatchCount + 1;
                    }
                    list.add(listData);
                }
                // The total is the sum of the three counters, which equals the number of child
                // entries read.
                totalcount.setText(Integer.toString(WatchedCount + WatchingCount + ToWatchCount));
                watchingcount.setText(Integer.toString(WatchingCount));
                completedcount.setText(Integer.toString(WatchedCount));
                // Redraws the categories built from the refilled lists.
                homeMainAdapter.notifyDataSetChanged();
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
                // On cancellation the lists and counts keep whatever they last held, and an
                // "Error" toast is shown.
                Toast.makeText(UserDetailsPage.this, "Error", Toast.LENGTH_SHORT).show();
            }
        });

        //set the text and image
        tvUsername.setText(usernamestring);
        // The text "null" in the extra marks a user with no picture. The default image is not
        // cached on disk, while a remote picture has its decoded resource cached.
        if (userpicUrl.equals("null")) {
            //setup the image
            Glide.with(this)
                    .load(R.drawable.defaultuserpic)
                    .circleCrop()
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .into(profilepic);
        } else {
            Glide.with(this)
                    .load(userpicUrl)
                    .circleCrop()
                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                    .into(profilepic);
        }
        // Indexes 0 to 2 fix the row order. The first title uses the passed name, so "llama" gives
        // "llama's List".
        allCatList.add(0,new AllCategory( usernamestring+ "'s List", list));
        allCatList.add(1,new AllCategory("In-Progress", watchingList));
        allCatList.add(2,new AllCategory("Completed", watchedList));
        setMainCatRecycler(allCatList);
    }

    /**
     * Sets up a vertical list and creates homeMainAdapter over the given categories. onResume and
     * the database callback both depend on this adapter existing.
     */
    private void setMainCatRecycler(List<AllCategory> allCatList){
        mainCatRecycler = findViewById(R.id.user_recycler);
        LinearLayoutManager layoutManager = new LinearLayoutManager(UserDetailsPage.this);
        mainCatRecycler.setLayoutManager(layoutManager);
        homeMainAdapter = new HomeMainAdapter(this,allCatList);
        mainCatRecycler.setAdapter(homeMainAdapter);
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
        MainActivity.redirectActivity(this,ProfilePage.class);
    }

    //open mylist Page
    public void ClickList(View view){
        MainActivity.redirectActivity(this, MyListPage.class);
    }

    //open search page
    public void ClickSearch(View view){
        MainActivity.redirectActivity(this, SearchPage.class);
    }

    //open Find Users Page
    public void ClickFindUsers(View view){
        MainActivity.redirectActivity(this, FindUsersPage.class);
    }

    //open add drama page
    public void ClickAddDrama(View view){
        MainActivity.redirectActivity(this, AddDramaPage.class);
    }

    //Logout Function
    public void ClickLogout(View view) {
        // A signed-in viewer is logged out through MainActivity. A guest is sent to MainActivity
        // instead.
        if (mFirebaseAuth.getCurrentUser() != null) {
            MainActivity.logout(this);
        } else {
            //redirect to login page
            MainActivity.redirectActivity(this, MainActivity.class);
        }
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
        // Redraws the categories when the page comes back to the foreground.
        homeMainAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onPause() {
        super.onPause();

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
        // Detaches the listener, so later database changes no longer touch this destroyed page's
        // views.
        database.removeEventListener(dramaListListener);
    }
}
