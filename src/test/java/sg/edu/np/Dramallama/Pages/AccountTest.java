/*
 * Robolectric tests of the account pages, driven by taps and typed text as a user would. Each test
 * begins with Host.start, so nobody is signed in. Host.signUp makes accounts through the
 * CreateAccount page. Host.open checks which page the app started last and then opens it. Toasts
 * and dialogs are read through Robolectric shadows, and Host.idle lets the database's delayed
 * answers arrive.
 */
package sg.edu.np.Dramallama.Pages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;

import sg.edu.np.Dramallama.Data.UserData;
import sg.edu.np.Dramallama.Host;
import sg.edu.np.Dramallama.R;

/** Start, log in, create an account, reset a password and log out. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    @Before
    public void setUp() throws Exception {
        // Must run before anything else: it signs out and sets up Picasso, the TMDB server and the
        // shared home rows before any page is built.
        Host.start();
    }

    @Test
    public void startShowsTheSplashThenHomePage() {
        // StartUp is given ACTION_MAIN, the same action a launcher uses.
        Host.launch(StartUp.class, new Intent(Intent.ACTION_MAIN));
        // Nothing is started at once, because the splash waits before it opens HomePage.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
        // After 1500 ms of main-looper time, the splash's delay has passed and HomePage has been
        // started.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        TextView name = Host.open(HomePage.class).findViewById(R.id.ProfileUsername);
        // With nobody signed in, NavMenuFirebase sets the drawer name to "Guest".
        assertEquals("Guest", name.getText().toString());
    }

    @Test
    public void startGreetsASignedInUser() {
        // signUp leaves Mina signed in, so the splash goes on to greet her by name.
        Host.signUp("Mina");
        Host.launch(StartUp.class, new Intent(Intent.ACTION_MAIN));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        Host.open(HomePage.class);
        assertEquals("Logged in as Mina", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Goes through the login checks in order: blank fields, a malformed email, a wrong password,
     * then the right one.
     */
    @Test
    public void logInChecksFieldsThenPassword() {
        String email = Host.signUp("Jun");
        FirebaseAuth.getInstance().signOut();
        MainActivity login = Host.launch(MainActivity.class, null);
        EditText emailField = login.findViewById(R.id.enter_Email);
        EditText password = login.findViewById(R.id.enter_password);

        // Both fields are empty, so the blank check answers first, before any format check.
        login.findViewById(R.id.LoginButton).performClick();
        assertEquals("Please enter Email and Password", ShadowToast.getTextOfLatestToast());

        // A malformed address with a valid-looking password marks the email field with err_email
        // and shows the general toast.
        emailField.setText("jun-at-example");
        password.setText("secret1");
        login.findViewById(R.id.LoginButton).performClick();
        assertEquals("Highlighted fields are invalid", ShadowToast.getTextOfLatestToast());
        assertEquals(login.getString(R.string.err_email), emailField.getError().toString());

        emailField.setText(email);
        password.setText("wrong1");
        login.findViewById(R.id.LoginButton).performClick();
        // The sign-in answer comes through the main looper, so the toast appears only after
        // idling.
        Host.idle();
        assertEquals("Wrong Password", ShadowToast.getTextOfLatestToast());
        // A wrong password leaves nobody signed in.
        assertNull(FirebaseAuth.getInstance().getCurrentUser());

        password.setText("secret1");
        login.findViewById(R.id.LoginButton).performClick();
        Host.idle();
        Host.open(HomePage.class);
        assertEquals("Logged in as Jun", ShadowToast.getTextOfLatestToast());
        // A successful login finishes the login page, so Back does not return to it.
        assertTrue(login.isFinishing());
    }

    /** A tap: the finger goes down, then up. */
    private static void tap(View view) {
        // Sends a down event and then an up event at (0, 0) with time 0 through
        // dispatchTouchEvent, so the view handles them as it would handle a finger.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
    }

    @Test
    public void createAccountSignsInAndAddsTheUser() {
        MainActivity login = Host.launch(MainActivity.class, null);
        tap(login.findViewById(R.id.CreateText));
        CreateAccount page = Host.open(CreateAccount.class);
        // One tap opens one page.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        // With empty fields, only the toast appears and Firebase Auth is not called.
        page.findViewById(R.id.create_button).performClick();
        assertEquals("Please fill in all fields", ShadowToast.getTextOfLatestToast());

        ((EditText) page.findViewById(R.id.create_username)).setText("Hana");
        ((EditText) page.findViewById(R.id.create_email)).setText("hana@example.com");
        ((EditText) page.findViewById(R.id.create_password)).setText("secret1");
        page.findViewById(R.id.create_button).performClick();
        // Sign-up, the profile update and the database write each finish on the looper before
        // HomePage has been started.
        Host.idle();
        Host.open(HomePage.class);
        assertEquals("Logged in as Hana", ShadowToast.getTextOfLatestToast());

        String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
        UserData[] saved = new UserData[1];
        // The node is read back through a listener because the database answers asynchronously;
        // saved is an array so that the anonymous class can set it.
        FirebaseDatabase.getInstance("https://project-id-default-rtdb.firebasedatabase.example/").getReference()
                .child("users").child(uid).addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                saved[0] = snapshot.getValue(UserData.class);
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
        Host.idle();
        assertEquals("Hana", saved[0].getUsername());
        // No picture was given, so the node holds the text "null".
        assertEquals("null", saved[0].getImageURL());
        assertEquals(uid, saved[0].getUserID());

        // The same email can't be used twice: the failure's message is shown.
        FirebaseAuth.getInstance().signOut();
        // A new CreateAccount page, with nobody signed in, reuses the address that is already
        // taken.
        CreateAccount again = Host.launch(CreateAccount.class, null);
        ((EditText) again.findViewById(R.id.create_username)).setText("Hana2");
        ((EditText) again.findViewById(R.id.create_email)).setText("hana@example.com");
        ((EditText) again.findViewById(R.id.create_password)).setText("secret2");
        again.findViewById(R.id.create_button).performClick();
        Host.idle();
        assertTrue(ShadowToast.getTextOfLatestToast().contains("already in use"));
        // The failed attempt signs nobody in.
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
    }

    @Test
    public void forgotPasswordSendsTheResetEmail() {
        String email = Host.signUp("Seo");
        FirebaseAuth.getInstance().signOut();
        MainActivity login = Host.launch(MainActivity.class, null);
        tap(login.findViewById(R.id.ForgotPW));
        ForgotPasswordPage page = Host.open(ForgotPasswordPage.class);
        EditText field = page.findViewById(R.id.forgot_email);

        page.findViewById(R.id.reset_button).performClick();
        assertEquals("Please enter your Email", ShadowToast.getTextOfLatestToast());

        // An address with no account gives some error toast and keeps the page open; only a
        // success closes it.
        field.setText("nobody@example.com");
        page.findViewById(R.id.reset_button).performClick();
        Host.idle();
        assertNotNull(ShadowToast.getTextOfLatestToast());
        assertTrue(!page.isFinishing());

        field.setText(email);
        page.findViewById(R.id.reset_button).performClick();
        Host.idle();
        assertEquals("Reset email sent", ShadowToast.getTextOfLatestToast());
        // The right address succeeds, so the page finishes.
        assertTrue(page.isFinishing());
    }

    /**
     * Walks the drawer header's direct children and clicks each TextView whose text is a known
     * label. It checks which page each label starts. The final count proves that all six labels
     * were found; for a guest, "Login" leads to MainActivity.
     */
    @Test
    public void drawerLeadsToEachPage() {
        HomePage home = Host.launch(HomePage.class, null);
        ViewGroup drawer = (ViewGroup) home.findViewById(R.id.ProfileUsername).getParent();
        String[] rows = {"Profile", "Find Users", "My List", "Search", "Add Drama", "Login"};
        Class<?>[] pages = {ProfilePage.class, FindUsersPage.class, MyListPage.class, SearchPage.class, AddDramaPage.class, MainActivity.class};
        int clicked = 0;
        for (int i = 0; i < drawer.getChildCount(); i++) {
            View row = drawer.getChildAt(i);
            // A child that is not a TextView, or whose text is not listed, gets -1 and is skipped.
            int page = row instanceof TextView ? Arrays.asList(rows).indexOf(((TextView) row).getText().toString()) : -1;
            if (page >= 0) {
                row.performClick();
                clicked++;
                assertEquals(pages[page].getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
            }
        }
        assertEquals(rows.length, clicked);
    }

    @Test
    public void drawerLogoutAsksThenSignsOut() {
        Host.signUp("Tae");
        HomePage home = Host.launch(HomePage.class, null);
        TextView logout = home.findViewById(R.id.tvLoginLogout);
        assertEquals("Logout", logout.getText().toString());
        logout.performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();

        // The negative button cancels, so the user stays signed in.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertNotNull(FirebaseAuth.getInstance().getCurrentUser());

        logout.performClick();
        // The dialog from the second tap; this time the positive button confirms the logout.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.idle();
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        assertEquals("Logged out!", ShadowToast.getTextOfLatestToast());
        // The HomePage started by the logout shows the guest header again.
        assertEquals("Guest", ((TextView) Host.open(HomePage.class).findViewById(R.id.ProfileUsername)).getText().toString());
    }
}
