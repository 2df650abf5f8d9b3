package sg.edu.np.Dramallama;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.FirebaseDatabase;
import com.squareup.picasso.PicassoProvider;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import sg.edu.np.Dramallama.Data.MyListData;
import sg.edu.np.Dramallama.Pages.CreateAccount;
import sg.edu.np.Dramallama.Pages.HomePage;
import tmdb.TmdbServer;

/**
 * The host's part of running the app in Robolectric as Android would: Picasso's provider, the TMDB
 * stand-in behind tmdb.url, the main looper and the activities the app starts.
 */
public final class Host {
    private static TmdbServer tmdb;
    private static int accounts;

    private Host() {
    }

    /** Call first in each test: the app starts with nobody signed in. */
    public static void start() throws Exception {
        Robolectric.setupContentProvider(PicassoProvider.class, "sg.edu.np.Dramallama.com.squareup.picasso");
        FirebaseAuth.getInstance().signOut();
        if (tmdb == null) {
            tmdb = new TmdbServer(0);
            System.setProperty("tmdb.url", tmdb.url());
            // A first HomePage loads the TMDB rows, which later ones reuse, as in one process of
            // the app: no answer then arrives after its test has ended.
            RecyclerView rows = launch(HomePage.class, null).findViewById(R.id.home_recycler);
            waitFor(() -> rows.getAdapter().getItemCount() == 5);
        }
    }

    /** Makes a new account on the CreateAccount page, as a user would, and leaves it signed in; returns its email. */
    public static String signUp(String name) {
        String email = name.toLowerCase() + (++accounts) + "@example.com";
        CreateAccount page = launch(CreateAccount.class, null);
        ((EditText) page.findViewById(R.id.create_username)).setText(name);
        ((EditText) page.findViewById(R.id.create_email)).setText(email);
        ((EditText) page.findViewById(R.id.create_password)).setText("secret1");
        page.findViewById(R.id.create_button).performClick();
        idle();
        // The HomePage it opened and its toast are not the test's.
        shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ShadowToast.reset();
        return email;
    }

    /** Puts an entry in the signed-in user's list, as the details page would. */
    public static void addToList(String title, String status, String type) {
        FirebaseDatabase.getInstance("https://project-id-default-rtdb.firebasedatabase.example/").getReference().child("users")
                .child(FirebaseAuth.getInstance().getCurrentUser().getUid()).child("DramaList").child(title)
                .setValue(new MyListData(title, "https://image.tmdb.org/t/p/w400/x.jpg", status, type));
    }

    /** Runs the main looper, letting 1 ms pass: the database's answers come that much later. */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
    }

    /** Runs the main looper until the condition holds: Volley answers come from its own threads. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
            idle();
            Thread.sleep(10);
        }
        assertTrue("waited 4 s in vain", condition.getAsBoolean());
        idle();
    }

    /** Opens the page the app started last, as Android would, and returns it. */
    public static <T extends Activity> T open(Class<T> page) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(page.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(page, intent).setup().visible().get();
        idle();
        return activity;
    }

    /** Opens a page as the first one, with an intent built by the caller. */
    public static <T extends Activity> T launch(Class<T> page, Intent intent) {
        T activity = Robolectric.buildActivity(page, intent).setup().visible().get();
        idle();
        return activity;
    }
}
