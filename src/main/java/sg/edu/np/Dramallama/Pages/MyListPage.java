/*
 * Shows the signed-in user's drama list as a three-column grid with status filter chips, inside a
 * navigation drawer. onCreate fills the drawer header from the FirebaseAuth user. It attaches a
 * realtime listener on users/<uid>/DramaList that reloads BaseList and shows or hides the
 * empty-list text. It also copies HomePage.myList into MyList, the list the adapter displays. Each
 * chip change rebuilds MyList from HomePage.myList by status. A guest gets no listener and a modal
 * login prompt instead. The Click handlers route drawer items through MainActivity's static
 * helpers, and onDestroy detaches the listener.
 */
package sg.edu.np.Dramallama.Pages;

import static android.content.ContentValues.TAG;

import android.app.AlertDialog;
import android.content.DialogInterface;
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
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.chip.ChipGroup;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import jp.wasabeef.picasso.transformations.CropCircleTransformation;

import sg.edu.np.Dramallama.Data.MyListData;
import sg.edu.np.Dramallama.Llamanimation;
import sg.edu.np.Dramallama.LoginChecker;
import sg.edu.np.Dramallama.R;
import sg.edu.np.Dramallama.RecyclerViews.MyListAdapter;

public class MyListPage extends AppCompatActivity {

    DrawerLayout drawerLayout;
    /**
     * Rows read from the latest DramaList snapshot; its size alone decides whether emptyTV is
     * shown.
     */
    ArrayList<MyListData> BaseList = new ArrayList<>();

    /**
     * The rows handed to mAdapter at construction, so the chip listener clears and refills this
     * same object in place rather than assigning a new list.
     */
    ArrayList<MyListData> MyList = new ArrayList<>();
    MyListAdapter mAdapter;
    RecyclerView recyclerView;


    private FirebaseAuth mFirebaseAuth;
    private DatabaseReference mDatabase;
    private String userID;
    /**
     * Kept so onDestroy can detach the exact listener it added; it stays null for a guest, which
     * is how onDestroy knows there is nothing to remove.
     */
    private ValueEventListener dramaListListener;

    /**
     * Static, so it always refers to the chip group of the most recently created MyListPage.
     */
    public static ChipGroup chipGroup;

    TextView emptyTV;

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mylist_page);

        new Llamanimation(this);
        new LoginChecker(this);

        mFirebaseAuth = FirebaseAuth.getInstance();

        drawerLayout = findViewById(R.id.drawer_layout);

        FirebaseUser mFirebaseUser = mFirebaseAuth.getCurrentUser();
        TextView tvLoginLogout = findViewById(R.id.tvLoginLogout);
        TextView profile_username = findViewById(R.id.ProfileUsername);

        ImageView nav_pic = findViewById(R.id.nav_pic);

        // The header shows the account name and photo, falling back to the bundled default picture
        // when the account has no photo URL; both cases are cropped to a circle.
        if (mFirebaseUser !=null){
            profile_username.setText(mFirebaseUser.getDisplayName());

            if (mFirebaseUser.getPhotoUrl() == null){
                Picasso.get().load(R.drawable.defaultuserpic).transform(new CropCircleTransformation()).into(nav_pic);
}
            else{
                Picasso.get().load(mFirebaseUser.getPhotoUrl()).transform(new CropCircleTransformation()).into(nav_pic);
}
        }else{
            // Guest case: the drawer's logout entry is relabelled Login and the same default
            // picture is used.
            profile_username.setText("Guest");
            tvLoginLogout.setText("Login");
            Picasso.get().load(R.drawable.defaultuserpic).transform(new CropCircleTransformation()).into(nav_pic);
}

        mDatabase = FirebaseDatabase.
                getInstance("https://project-id-default-rtdb.firebasedatabase.example/").
                getReference();

        // userID is only set in this branch, so for a guest it stays null and no listener is
        // added.
        if(mFirebaseUser!=null) {
            userID = mFirebaseAuth.getCurrentUser().getUid();
            // The listener stays attached, so every change under DramaList runs onDataChange
            // again, until onDestroy removes it. mAdapter is assigned later in onCreate, so this
            // relies on the callback arriving after onCreate returns.
            dramaListListener = mDatabase.child("users").child(userID).child("DramaList").addValueEventListener(new ValueEventListener() {
                @Override
                public void onDataChange(@NonNull DataSnapshot snapshot) {
                    // Cleared first because each callback delivers the whole DramaList, not a
                    // change set; without it every update would append the same rows again.
                    BaseList.clear();
                    for (DataSnapshot ds : snapshot.getChildren()) {
                        // Each child node is mapped onto a MyListData by Firebase's field mapping.
                        MyListData listData = ds.getValue(MyListData.class);
                        BaseList.add(listData);
                    }
                    // Notify Adapter
                    mAdapter.notifyDataSetChanged();

                    // Show the empty text only when the list is empty
                    emptyTV = findViewById(R.id.emptymylistTV);
                    if (BaseList.isEmpty()) {
                        emptyTV.setVisibility(View.VISIBLE);
        }   else emptyTV.setVisibility(View.INVISIBLE);

    }

                @Override
                public void onCancelled(@NonNull DatabaseError error) {
                    // Only a generic toast is shown; BaseList keeps whatever the last successful
                    // snapshot put there.
                    Toast.makeText(MyListPage.this, "Error", Toast.LENGTH_SHORT).show();
                }
            });
}

        // Until a chip is checked, the grid starts with the whole of HomePage.myList.
        MyList.addAll(HomePage.myList);

        chipGroup = findViewById(R.id.chip_group);
        chipGroup.setOnCheckedChangeListener(new ChipGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(ChipGroup group, int checkedId) {
                // Every change starts from an empty MyList and rebuilds it from HomePage.myList,
                // so filters never stack. For example, statuses [To Watch, Watched, To Watch] with
                // filter_chip1 checked give two rows.
                MyList.clear();

                Log.i(TAG, "ID: "+ group.getCheckedChipId());
                // getCheckedChipId returns View.NO_ID when no chip is checked, which falls to
                // default and restores the full list.
                switch (group.getCheckedChipId()){
                    case R.id.filter_chip1:
                        for (MyListData i : HomePage.myList) {
                            // Matching is exact and case-sensitive, so a row whose status is any
                            // other text appears only under default.
                            if (i.status.equals("To Watch")) {
                                MyList.add(i);
                                }
                            }
                        mAdapter.notifyDataSetChanged();
                        break;

                    case R.id.filter_chip2:
                        for (MyListData i : HomePage.myList) {
                            if (i.status.equals("Watching")) {
                                MyList.add(i);
                                }
                            }
                        mAdapter.notifyDataSetChanged();
                        break;

                    case R.id.filter_chip3:
                        for (MyListData i : HomePage.myList) {
                            if (i.status.equals("Watched")) {
                                MyList.add(i);
                                }
                            }
                        mAdapter.notifyDataSetChanged();
                        break;

                    default:
                        MyList.addAll(HomePage.myList);
                        mAdapter.notifyDataSetChanged();
                        break;
                }
            }
        });

        // The dialog is not cancellable, so a guest must pick a button. Cancel finishes this page,
        // while Login opens MainActivity and leaves this page on the back stack.
        if (mFirebaseUser==null){
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("Please login to continue");
            builder.setCancelable(false);

            builder.setPositiveButton("Login", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog,int which) {
                    Toast.makeText(MyListPage.this, "Redirecting to Login page", Toast.LENGTH_SHORT).show();
                    startActivity(new Intent(MyListPage.this, MainActivity.class));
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

        // Three columns filled row by row: seven rows of data lay out as rows of 3, 3 and 1.
        recyclerView = findViewById(R.id.list_recycle);
        // The chip listener above calls mAdapter, so it relies on no chip change happening before
        // this assignment.
        mAdapter = new MyListAdapter(this,MyList);
        GridLayoutManager grid = new GridLayoutManager(this, 3, RecyclerView.VERTICAL,false);
        recyclerView.setLayoutManager(grid);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(mAdapter);
        // Tells RecyclerView that changes to the adapter's contents do not change the size of the
        // view itself.
        recyclerView.setHasFixedSize(true);


}

    /**
     * Each drawer handler takes a View, the signature a layout onClick handler needs. Items for
     * pages elsewhere go through MainActivity.redirectActivity.
     */
    public void ClickMenu(View view){
        MainActivity.openDrawer(drawerLayout);
}

    public void ClickLogo(View view){
        MainActivity.closeDrawer(drawerLayout);
}

    public void ClickHome(View view){MainActivity.redirectActivity(this,HomePage.class);}

    public void ClickProfile(View view){
        MainActivity.redirectActivity(this,ProfilePage.class);
}
    public void ClickFindUsers(View view){
        MainActivity.redirectActivity(this,FindUsersPage.class);
}

    /**
     * This page is the list, so its own drawer entry only closes the drawer.
     */
    public void ClickList(View view){
        MainActivity.closeDrawer(drawerLayout);
}

    public void ClickSearch(View view){
        MainActivity.redirectActivity(this,SearchPage.class);
}

    public void ClickAddDrama(View view){ MainActivity.redirectActivity(this,AddDramaPage.class); }

    /**
     * A signed-in user is logged out through MainActivity; a guest is sent to MainActivity
     * instead.
     */
    public void ClickLogout(View view){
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
        // Uses the same path as onCreate. The guard matters because a guest never attached a
        // listener and has a null userID.
        if (dramaListListener != null) {
            mDatabase.child("users").child(userID).child("DramaList").removeEventListener(dramaListListener);
        }
}
}
