/*
 * Robolectric tests that drive the home page, the search page and the details page through Host
 * and check what TMDB data puts on screen: row titles and card counts, search results and their
 * toasts, and the title and overview text on a details page. Each test launches an activity with
 * Host.launch, then polls with Host.waitFor until an adapter count or a text it expects appears,
 * because the results are not there yet when the activity opens.
 */
package sg.edu.np.Dramallama.Pages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import sg.edu.np.Dramallama.Host;
import sg.edu.np.Dramallama.R;

/** Home rows, search and details, through the TMDB stand-in. */
@RunWith(RobolectricTestRunner.class)
public class TmdbTest {

    @Before
    public void setUp() throws Exception {
        // Runs before every test, ahead of any Host.launch.
        Host.start();
    }

    /**
     * The tall screen lets all five rows be laid out, since the loop below reads only attached
     * children; on a shorter screen getChildCount could fall under five and the sorted list would
     * not match.
     */
    @Test
    @Config(qualifiers = "h1600dp")
    public void guestHomeShowsTheFiveTmdbRows() throws Exception {
        RecyclerView rows = Host.launch(HomePage.class, null).findViewById(R.id.home_recycler);
        // Reading the children before the adapter reports five rows would check a partly filled
        // list.
        Host.waitFor(() -> rows.getAdapter().getItemCount() == 5);

        List<String> shown = new ArrayList<>();
        for (int i = 0; i < rows.getChildCount(); i++) {
            shown.add(((TextView) rows.getChildAt(i).findViewById(R.id.cat_title)).getText().toString());
            int cards = ((RecyclerView) rows.getChildAt(i).findViewById(R.id.item_recycler)).getAdapter().getItemCount();
            // Trending Now must hold 8 cards and every other row 4, so "Popular Shows" expects 4.
            assertEquals(shown.get(i).equals("Trending Now") ? 8 : 4, cards);
        }
        // Natural-order sorting makes the check independent of the order the rows arrive in.
        shown.sort(null);
        assertEquals(List.of("Popular Movies", "Popular Shows", "Top Rated Movies", "Top Rated Shows", "Trending Now"), shown);
    }

    @Test
    public void searchShowsResultsAndLeavesOutTitlesWithoutPoster() throws Exception {
        SearchPage page = Host.launch(SearchPage.class, null);
        RecyclerView grid = page.findViewById(R.id.search_recyclerview);
        EditText field = page.findViewById(R.id.Search);
        // Before any search the grid shows the 8 trending titles.
        Host.waitFor(() -> grid.getAdapter().getItemCount() == 8);

        // An empty field sends nothing.
        page.findViewById(R.id.button).performClick();
        // waitFor cannot prove that nothing happened, so a fixed pause plus idling gives a stray
        // request time to land before checking that the count and the missing toast are unchanged.
        Thread.sleep(300);
        Host.idle();
        assertEquals(8, grid.getAdapter().getItemCount());
        assertEquals(null, ShadowToast.getTextOfLatestToast());

        field.setText("harbour");
        page.findViewById(R.id.button).performClick();
        // Both the 3 results and the toast must arrive before asserting, as either may come first.
        Host.waitFor(() -> grid.getAdapter().getItemCount() == 3 && ShadowToast.getTextOfLatestToast() != null);
        // Only the prefix is checked, not the count that follows it.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Results found: "));

        // The one title that holds "paper" has no poster.
        field.setText("paper");
        page.findViewById(R.id.button).performClick();
        // The exact toast "No results found for paper" and the empty grid show that a match with
        // no poster is dropped rather than shown.
        Host.waitFor(() -> "No results found for paper".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, grid.getAdapter().getItemCount());

        field.setText("zzz");
        page.findViewById(R.id.button).performClick();
        Host.waitFor(() -> "No results found for zzz".equals(ShadowToast.getTextOfLatestToast()));

        // Clearing the field brings trending back.
        field.setText("");
        // No button press here: clearing the text alone restores the 8 trending titles.
        Host.waitFor(() -> grid.getAdapter().getItemCount() == 8);
    }

    @Test
    public void tappingATvResultShowsItsDetails() throws Exception {
        SearchPage page = Host.launch(SearchPage.class, null);
        RecyclerView grid = page.findViewById(R.id.search_recyclerview);
        Host.waitFor(() -> grid.getAdapter().getItemCount() == 8);
        ((EditText) page.findViewById(R.id.Search)).setText("moonlit");
        page.findViewById(R.id.button).performClick();
        // "moonlit" matches a single TV title, so child 0 is that result.
        Host.waitFor(() -> grid.getAdapter().getItemCount() == 1);
        grid.getChildAt(0).performClick();

        // Host.open picks up the details activity that the tap started.
        DramaDetailsPage details = Host.open(DramaDetailsPage.class);
        TextView titles = details.findViewById(R.id.titles);
        Host.waitFor(() -> titles.getText().length() > 0);
        // The titles view holds two lines joined by a newline.
        assertEquals("Moonlit Harbour\nDalbit Hangu", titles.getText().toString());
        assertTrue(((TextView) details.findViewById(R.id.details)).getText().toString().startsWith("A night-shift ferry captain"));
    }

    @Test
    public void movieDetailsAndNoResult() throws Exception {
        // The details page is opened straight from extras "title" and "type"; passing "Majimak
        // Baedu" as a Movie yields the title "The Last Harbour Ferry" on the first line.
        DramaDetailsPage movie = Host.launch(DramaDetailsPage.class,
                new Intent().putExtra("title", "Majimak Baedu").putExtra("type", "Movie"));
        TextView titles = movie.findViewById(R.id.titles);
        Host.waitFor(() -> titles.getText().length() > 0);
        assertEquals("The Last Harbour Ferry\nMajimak Baedu", titles.getText().toString());
        assertTrue(((TextView) movie.findViewById(R.id.details)).getText().toString().startsWith("The final crossing"));

        DramaDetailsPage none = Host.launch(DramaDetailsPage.class,
                new Intent().putExtra("title", "Nothing Like It").putExtra("type", "TV"));
        Host.waitFor(() -> "No results found".equals(ShadowToast.getTextOfLatestToast()));
        // For an unknown title the page shows a "No results found" toast and does not put the
        // passed title on screen.
        assertNotEquals("Nothing Like It", ((TextView) none.findViewById(R.id.titles)).getText().toString());
    }
}
