/*
 * Shows the signed-in user's profile: name, email, circular photo, three counters and a vertical
 * list of drama categories. onCreate fills the header and, for a signed-in user, attaches a
 * realtime listener on users/<uid>/DramaList. Every snapshot from that listener splits the rows by
 * status into all, Watching and Watched lists, updates the counters and rebuilds allCatList for
 * homeMainAdapter. A guest sees a modal login prompt and gets no listener. The settings icon opens
 * EditProfile or the login check, the Click handlers route drawer items through MainActivity, and
 * onDestroy detaches the listener and clears the lists.
 */
package sg.edu.np.Dramallama.Pages;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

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
import sg.edu.np.Dramallama.LoginChecker;
import sg.edu.np.Dramallama.R;
import sg.edu.np.Dramallama.RecyclerViews.AllCategory;
import sg.edu.np.Dramallama.RecyclerViews.HomeMainAdapter;

public class ProfilePage extends AppCompatActivity {

    private DrawerLayout drawerLayout;
    private FirebaseAuth mFirebaseAuth;


    private ImageView settings, edit_img;
    private TextView email;

    private String TAG = "Dramallama";
    private String FILENAME = "ProfilePage.java";

    /**
     * Static, so one list is shared by every ProfilePage instance; each snapshot clears it and
     * adds exactly three categories.
     */
    private static List<AllCategory> allCatList = new ArrayList<>();
    /**
     * Holds every row of the latest snapshot; its size is what updateCount shows.
     */
    private List<MyListData> myList = new ArrayList<>();
    /**
     * watchedList and watchingList are subsets of myList, picked by exact status text.
     */
    private List<MyListData> watchedList = new ArrayList<>();
    private List<MyListData> watchingList = new ArrayList<>();

    RecyclerView mainCatRecycler;
    HomeMainAdapter homeMainAdapter;

    /**
     * Counters for the sizes of myList, watchedList and watchingList respectively.
     */
    private TextView myListCount, completed, inProgress;

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile_page);

        mDatabase = FirebaseDatabase.
                getInstance("https://project-id-default-rtdb.firebasedatabase.example/").
                getReference();

        new Llamanimation(this);

        mFirebaseAuth = FirebaseAuth.getInstance();

        drawerLayout = findViewById(R.id.drawer_layout);

        FirebaseUser mFirebaseUser = mFirebaseAuth.getCurrentUser();
        TextView tvLoginLogout = findViewById(R.id.tvLoginLogout);
        TextView profile_username = findViewById(R.id.ProfileUsername);

        ImageView nav_pic = findViewById(R.id.nav_pic);

        TextView profileName = findViewById(R.id.profile_name);

        edit_img = findViewById(R.id.profile_pic);
        email = findViewById(R.id.profile_email);


        // Signed-in path: the drawer picture and the profile picture always use the same source,
        // either the account photo or the default image.
        if (mFirebaseUser !=null) {
            profile_username.setText(mFirebaseUser.getDisplayName());
            profileName.setText(mFirebaseUser.getDisplayName());
            email.setText(mFirebaseUser.getEmail());

            if (mFirebaseUser.getPhotoUrl() == null) {
                Picasso.get().load(R.drawable.defaultuserpic).transform(new CropCircleTransformation()).into(nav_pic);
                Picasso.get().load(R.drawable.defaultuserpic).transform(new CropCircleTransformation()).into(edit_img);
            }
            else {
                Picasso.get().load(mFirebaseUser.getPhotoUrl()).transform(new CropCircleTransformation()).into(nav_pic);
                Picasso.get().load(mFirebaseUser.getPhotoUrl()).transform(new CropCircleTransformation()).into(edit_img);
            }
            // userID and dramaListListener are only set here, so a guest leaves both null.
            userID = mFirebaseAuth.getCurrentUser().getUid();
            // Data callbacks arrive after onCreate returns. completed, inProgress and myListCount
            // are looked up later in onCreate and must be set by then. onDestroy removes it.
            dramaListListener = mDatabase.child("users").child(userID).child("DramaList").addValueEventListener(new ValueEventListener() {
                @Override
                public void onDataChange(@NonNull DataSnapshot snapshot) {
                    // All four lists are emptied first because every callback carries the full
                    // DramaList; without this, counts would grow on each update.
                    allCatList.clear();
                    myList.clear();
                    watchingList.clear();
                    watchedList.clear();

                    for (DataSnapshot ds : snapshot.getChildren()) {
                        MyListData listData = ds.getValue(MyListData.class);
                        myList.add(listData);
                        // Every row goes into myList and at most one status list. For example,
                        // statuses [Watching, Watched, To Watch, Watched] give 4 in my list, 2
                        // completed and 1 in progress; the To Watch row is counted only in myList.
                        if (listData.status.equals("Watching")){
                            watchingList.add(listData);
                        }
                        else if (listData.getStatus().equals("Watched")){
                            watchedList.add(listData);
                        }
                    }
                    completed.setText(String.valueOf(watchedList.size()));
                    inProgress.setText(String.valueOf(watchingList.size()));
                    // Writes myList.size(), so all three counters reflect the same snapshot.
                    updateCount();

                    // After the clear, indexes 0, 1 and 2 fix the display order My List,
                    // In-Progress, Completed.
                    allCatList.add(0, new AllCategory("My List", myList));
                    allCatList.add(1, new AllCategory("In-Progress", watchingList));
                    allCatList.add(2, new AllCategory("Completed", watchedList));
                    // Refreshed once the rows are back, so an empty DramaList shows them too.
                    homeMainAdapter.notifyDataSetChanged();
                }

                @Override
                public void onCancelled(@NonNull DatabaseError error) {
                    Toast.makeText(ProfilePage.this, "Error", Toast.LENGTH_SHORT).show();
                }
            });




            // Runs right after the listener is attached and before any snapshot arrives, so
            // homeMainAdapter exists when onDataChange first calls it. The list passed is the same
            // static allCatList object that the callback refills. Only signed-in users get the
            // recycler set up.
            setMainCatRecycler(allCatList);
        }
        else{
            profile_username.setText("Guest");
            tvLoginLogout.setText("Login");
            Picasso.get().load(R.drawable.defaultuserpic).transform(new CropCircleTransformation()).into(nav_pic);
        }


        // The dialog is not cancellable: Cancel finishes this page, while Login opens MainActivity
        // and leaves this page on the back stack.
        if (mFirebaseUser==null){
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("Please login to continue");
            builder.setCancelable(false);

            builder.setPositiveButton("Login", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog,int which) {
                    Toast.makeText(ProfilePage.this, "Redirecting to Login page", Toast.LENGTH_SHORT).show();
                    startActivity(new Intent(ProfilePage.this, MainActivity.class));
                }
            });

            builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog,int which) {
                    finish();
                    dialog.dismiss();
                }
            });
            builder.show();
        }

        myListCount = findViewById(R.id.myList_count);
        completed = findViewById(R.id.myList_completed);
        inProgress = findViewById(R.id.myList_watching);





        settings = findViewById(R.id.profile_settings_icon);
        // mFirebaseUser is the user captured when onCreate ran. A guest gets the LoginChecker
        // check instead of EditProfile.
        settings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mFirebaseUser==null){
                    new LoginChecker(ProfilePage.this);
                }
                else{
                    Intent edit = new Intent(ProfilePage.this, EditProfile.class);
                    startActivity(edit);
                }
            }
        });


    }


    /**
     * Wires the vertical category list to the given list. It must run before the first
     * onDataChange, since that callback calls homeMainAdapter.
     */
    private void setMainCatRecycler(List<AllCategory> allCategoryList){
        mainCatRecycler = findViewById(R.id.profile_recycler);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        mainCatRecycler.setLayoutManager(layoutManager);

        homeMainAdapter = new HomeMainAdapter(this, allCategoryList);
        mainCatRecycler.setAdapter(homeMainAdapter);
    }


    /**
     * Set only for a signed-in user in onCreate; onDestroy uses the same path and listener object
     * to detach it.
     */
    private DatabaseReference mDatabase;
    private String userID;
    private ValueEventListener dramaListListener;


    /**
     * Reads myList.size() at call time, so it must run after myList is refilled and after
     * myListCount has been looked up.
     */
    public void updateCount(){
        int count = myList.size();
        myListCount.setText(String.valueOf(count));
    }



    //Menu button(Nav bar)
    public void ClickMenu(View view){
        MainActivity.openDrawer(drawerLayout);
}

    //LOGO(Nav bar)
    public void ClickLogo(View view){
        MainActivity.closeDrawer(drawerLayout);
}

    //Home button(Nav bar)
    public void ClickHome(View view){
        MainActivity.redirectActivity(this,HomePage.class);
}

    //Profile button(Nav bar)
    public void ClickProfile(View view){
        // This page is the profile, so its own drawer entry only closes the drawer.
        MainActivity.closeDrawer(drawerLayout);
}
    //Find users button(Nav bar)
    public void ClickFindUsers(View view){
        MainActivity.redirectActivity(this,FindUsersPage.class);
}

    //My List button(Nav bar)
    public void ClickList(View view){
        MainActivity.redirectActivity(this,MyListPage.class);
}
    //Search button(Nav bar)
    public void ClickSearch(View view){
        MainActivity.redirectActivity(this,SearchPage.class);
}

    public void ClickAddDrama(View view){ MainActivity.redirectActivity(this,AddDramaPage.class); }

    //Logout button(Nav bar)
    public void ClickLogout(View view){
        // A signed-in user is logged out through MainActivity; a guest is sent to MainActivity
        // instead.
        if(mFirebaseAuth.getCurrentUser()!=null){
            MainActivity.logout(this);
}
        else{
            MainActivity.redirectActivity(this,MainActivity.class);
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
}

    @Override
    protected void onPause() {
        super.onPause();
        Log.v(TAG, "On Pause");
        // Closing the drawer on pause means it is shut when the user returns to this page.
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
        // Guarded because a guest never attached a listener and has a null userID.
        if (dramaListListener != null) {
            mDatabase.child("users").child(userID).child("DramaList").removeEventListener(dramaListListener);
        }
        // Once the listener is removed, nothing refills these instance lists.
        myList.clear();
        watchedList.clear();
        watchingList.clear();
}
}
