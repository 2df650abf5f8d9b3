package sg.edu.np.Dramallama;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.PicassoProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import sg.edu.np.Dramallama.Pages.StartUp;
import tmdb.TmdbServer;

/**
 * The app's start (README): opens the launcher activity as Android would, waits out the splash,
 * and prints the page then on screen with what it shows. Run with mvn -q test -Dtest=Start.
 */
// A tall screen, so that every row of the page is on it.
@Config(qualifiers = "w411dp-h1600dp")
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        Robolectric.setupContentProvider(PicassoProvider.class, "sg.edu.np.Dramallama.com.squareup.picasso");
        System.setProperty("tmdb.url", new TmdbServer(0).url());
        Host.launch(StartUp.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(
                Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().visible();
        Activity page = controller.get();
        // Give the TMDB rows a few seconds to arrive, then show them.
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
        }
        // HomePage refreshes its rows on resume, as when the user comes back to it.
        controller.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        StringBuilder out = new StringBuilder("On screen: " + page.getClass().getSimpleName() + "\n");
        describe(page.getWindow().getDecorView(), "  ", out);
        if (ShadowToast.getTextOfLatestToast() != null) {
            out.append("Toast: ").append(ShadowToast.getTextOfLatestToast()).append('\n');
        }
        System.out.print(out);
    }

    private static void describe(View view, String indent, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(indent).append(((TextView) view).getText()).append('\n');
        } else if (view instanceof RecyclerView && view.getId() != View.NO_ID && ((RecyclerView) view).getAdapter() != null) {
            int count = ((RecyclerView) view).getAdapter().getItemCount();
            if (view.getId() == R.id.item_recycler) {
                out.append(indent).append(count).append(" cards\n");
                return;
            }
            out.append(indent).append(view.getResources().getResourceEntryName(view.getId())).append(": ").append(count).append(" rows\n");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                describe(((ViewGroup) view).getChildAt(i), indent + (view instanceof RecyclerView ? "  " : ""), out);
            }
        }
    }
}
