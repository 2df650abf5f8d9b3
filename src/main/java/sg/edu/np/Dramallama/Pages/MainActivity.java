/*
 * Runs the login screen and also provides navigation helpers shared with other pages. onCreate
 * sets an email-format rule and touch links to account creation and password reset. The login
 * button checks for empty fields, then the email rule, then signs in with Firebase Authentication,
 * opening HomePage and finishing on success. The static openDrawer, closeDrawer, redirectActivity
 * and logout take the drawer or activity from the caller, so pages such as HomePage reuse them for
 * their own drawers.
 */
package sg.edu.np.Dramallama.Pages;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.util.Patterns;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.basgeekball.awesomevalidation.AwesomeValidation;
import com.basgeekball.awesomevalidation.ValidationStyle;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import sg.edu.np.Dramallama.R;

/**
 * The application's main activity.
 */
public class MainActivity extends AppCompatActivity {
    private Button LoginBtn;
    private EditText mEtEmail, mEtPassword;
    private TextView newAccount;
    private TextView forgotPW;
    private String TAG = "Dramallama";
    private String FILENAME = "MainActivity.java";
    private DatabaseReference reference;
    DrawerLayout drawerLayout;

    private FirebaseAuth mFirebaseAuth;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        //check for validation of e-mail
        AwesomeValidation mAwesomeValidation = new AwesomeValidation(ValidationStyle.UNDERLABEL);
        mAwesomeValidation.setContext(this);
        mAwesomeValidation.setUnderlabelColorByResource(android.R.color.holo_red_dark);
        // Binds the enter_Email field to Android's email pattern. validate() checks it later and
        // shows the err_email text under the field in red.
        mAwesomeValidation.addValidation(this, R.id.enter_Email, Patterns.EMAIL_ADDRESS, R.string.err_email);

        // A static call, so it changes the library's behaviour globally rather than for this
        // instance alone. It keeps focus from jumping to the first failing field.
        AwesomeValidation.disableAutoFocusOnFirstFailure();

        // Use this class to read and write to the database. (REALTIME DATABASE)
        reference = FirebaseDatabase.getInstance("https://project-id-default-rtdb.firebasedatabase.example/").getReference().child("My List");

        mFirebaseAuth = FirebaseAuth.getInstance();
        drawerLayout = findViewById(R.id.drawer_layout);

        // Direct to the Create Account Page
        newAccount = findViewById(R.id.CreateText);

        // onTouch runs for each motion event of a tap, so the page starts on the lift (ACTION_UP)
        // alone. Returning false leaves the event to the view's normal handling.
        newAccount.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() != MotionEvent.ACTION_UP) {
                    return false;
                }
                Intent newAccountIntent = new Intent(MainActivity.this, CreateAccount.class);
                // SINGLE_TOP reuses CreateAccount if it is already on top instead of stacking a
                // second copy.
                newAccountIntent.setFlags( Intent.FLAG_ACTIVITY_SINGLE_TOP );
                MainActivity.this.startActivity(newAccountIntent);
                return false;
            }
        });

        // Log in user
        LoginBtn = findViewById(R.id.LoginButton);
        mEtEmail = findViewById(R.id.enter_Email);
        mEtPassword = findViewById(R.id.enter_password);


        // Direct user to forgot pw page
        forgotPW = findViewById(R.id.ForgotPW);

        forgotPW.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Follows the same lift-only rule as the create-account link.
                if (motionEvent.getAction() != MotionEvent.ACTION_UP) {
                    return false;
                }
                Intent forgotPWIntent = new Intent(MainActivity.this, ForgotPasswordPage.class);
                // SINGLE_TOP here also avoids stacking a second reset page.
                forgotPWIntent.setFlags( Intent.FLAG_ACTIVITY_SINGLE_TOP );
                MainActivity.this.startActivity(forgotPWIntent);
                return false;
            }
        });

        // Hide keyboard when out of focus
        mEtPassword.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                // The keyboard is hidden only when the password field loses focus, not when it
                // gains it.
                if(!hasFocus){
                    hideKeyboard(view);
                }
            }
        });

        // Verify user's credentials
        LoginBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Close the keyboard
                mEtPassword.onEditorAction(EditorInfo.IME_ACTION_DONE);



                String email = mEtEmail.getText().toString();
                String password = mEtPassword.getText().toString();

                // Empty fields are rejected before the pattern check. For example, email "abc"
                // with password "x" passes this test but fails validate() on the missing @, so the
                // "Highlighted fields are invalid" toast appears.
                if (!email.isEmpty() && !password.isEmpty()){
                    if(mAwesomeValidation.validate()) {
                        // Validate User
                        mFirebaseAuth.signInWithEmailAndPassword(email, password).addOnCompleteListener(new OnCompleteListener <AuthResult>() {
                            @Override
                            public void onComplete(@NonNull Task <AuthResult> task) {
                                // Every unsuccessful sign-in shows the same message whatever its
                                // cause; the failure listener below also logs the cause.
                                if (task.isSuccessful()) {
                                    // HomePage is started and then finish() is called, so the
                                    // login screen leaves the back stack and Back does not return
                                    // to it.
                                    startActivity(new Intent(MainActivity.this, HomePage.class));
                                    Toast.makeText(MainActivity.this, "Logged in as " +
                                            mFirebaseAuth.getCurrentUser().getDisplayName(), Toast.LENGTH_SHORT).show();
                                    finish();
                                } else {
                                    Toast.makeText(MainActivity.this, "Wrong Password", Toast.LENGTH_SHORT).show();
                                }
                            }
                        }).addOnFailureListener(new OnFailureListener() {
                            @Override
                            public void onFailure(@NonNull Exception e) {
                                Log.v(TAG, e.getLocalizedMessage());
                            }
                        });
                    } else {
                        Toast.makeText(MainActivity.this, "Highlighted fields are invalid", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(MainActivity.this, "Please enter Email and Password", Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

    // FUNCTION to hide keyboard
    public void hideKeyboard(View view) {
        // Hides the soft keyboard attached to the window that holds the given view.
        InputMethodManager imm =  (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }


    public void ClickMenu(View view){
        openDrawer(drawerLayout);
    }

    /**
     * Takes the drawer as a parameter, so any page can open its own drawer from the start edge.
     */
    public static void openDrawer(DrawerLayout drawerLayout){
        drawerLayout.openDrawer(GravityCompat.START);
    }

    public void ClickLogo(View view){
        closeDrawer(drawerLayout);
    }

    /**
     * Closes the drawer only if it is open, so calling it on a shut drawer does nothing.
     */
    public static void closeDrawer(DrawerLayout drawerLayout){
        if(drawerLayout.isDrawerOpen(GravityCompat.START))
            drawerLayout.closeDrawer(GravityCompat.START);
    }

    public void ClickHome(View view){
        redirectActivity(this, HomePage.class);
    }

    public void ClickProfile(View view){
        redirectActivity(this, ProfilePage.class);
    }

    public void ClickFindUsers(View view){
        redirectActivity(this, FindUsersPage.class);
    }

    public void ClickList(View view){
        redirectActivity(this, MyListPage.class);
    };

    public void ClickSearch(View view){
        redirectActivity(this, SearchPage.class);
    };

    public void ClickAddDrama(View view) { redirectActivity(this, AddDramaPage.class); }

    public void ClickLogout(View view){
        // A signed-in user gets the confirmation dialog; a guest reopens this login screen.
        if (mFirebaseAuth.getCurrentUser() != null) {
            logout(this);
        } else {
            redirectActivity(this, MainActivity.class);
        }
    }

    /**
     * Asks for confirmation before signing out, and NO only dismisses the dialog. YES starts
     * HomePage, signs out and ends the calling activity and those below it in its task. The new
     * page's onCreate runs after this click handler returns, so it already sees no user and shows
     * the guest layout.
     */
    public static void logout(Activity activity){
        FirebaseAuth mFirebaseAuth = FirebaseAuth.getInstance();
        AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.AppCompatAlertDialogStyle);
        builder.setTitle("Logout");
        builder.setMessage("Are you sure you want to logout? ");

        builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                redirectActivity(activity, HomePage.class);
                mFirebaseAuth.signOut();
                Toast.makeText(activity, "Logged out!", Toast.LENGTH_SHORT).show();
                activity.finishAffinity();
            }
        });
        builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });

        builder.show();
    }

    /**
     * Starts the target with FLAG_ACTIVITY_NEW_TASK and leaves the caller running; the caller does
     * not finish here.
     */
    public static void redirectActivity(Activity activity, Class secondActivity){
        Intent intent = new Intent(activity, secondActivity);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }
}
