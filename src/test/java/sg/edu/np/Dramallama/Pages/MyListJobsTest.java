/*
 * Robolectric tests of the signed-in user's list across several pages. Each test signs up a fresh
 * user through Host and puts entries in the database, either with Host.addToList or with the app's
 * own buttons. It then checks the cards that each page shows. The home, profile and user pages
 * show titled rows, and each row holds a nested RecyclerView of cards; row, cardsOf and cards find
 * a row by its title and count its cards. Several tests destroy a page and then change the list,
 * to check that a closed page has stopped listening.
 */
package sg.edu.np.Dramallama.Pages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.getbase.floatingactionbutton.FloatingActionButton;
import com.google.firebase.auth.FirebaseAuth;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import sg.edu.np.Dramallama.Host;
import sg.edu.np.Dramallama.R;

/** The signed-in user's list: details menu, My List, Profile, Edit Profile, Find Users, Add Drama. */
// Tall enough for all seven home rows, in whatever order TMDB answered.
@Config(qualifiers = "h2200dp")
@RunWith(RobolectricTestRunner.class)
public class MyListJobsTest {

    @Before
    public void setUp() throws Exception {
        // Signs everyone out and makes sure the shared TMDB rows are loaded before each test.
        Host.start();
    }

    /** The row with this title on a page of rows. */
    private static View row(RecyclerView rows, String title) {
        // Only rows that have been laid out as children are searched, which is why the class asks
        // for a screen tall enough for every row.
        for (int i = 0; i < rows.getChildCount(); i++) {
            View row = rows.getChildAt(i);
            if (((TextView) row.findViewById(R.id.cat_title)).getText().toString().equals(title)) {
                return row;
            }
        }
        // A missing row fails the test with its title.
        throw new AssertionError("no row " + title);
    }

    private static int cards(RecyclerView rows, String title) {
        // Counts the nested adapter's items rather than its laid-out children, so cards that are
        // off screen still count.
        return cardsOf(rows, title).getAdapter().getItemCount();
    }

    private static RecyclerView cardsOf(RecyclerView rows, String title) {
        return row(rows, title).findViewById(R.id.item_recycler);
    }

    /**
     * One entry for each status, so every filter and counter has exactly one match: To Watch for a
     * TV show, Watching and Watched for movies.
     */
    private static void signUpWithOneOfEachStatus(String name) {
        Host.signUp(name);
        Host.addToList("Dalbit Hangu", "To Watch", "TV");
        Host.addToList("Majimak Baedu", "Watching", "Movie");
        Host.addToList("Paper Cranes", "Watched", "Movie");
    }

    @Test
    public void detailsMenuAddsEditsAndRemoves() throws Exception {
        Host.signUp("Ara");
        // Built through a controller rather than Host.launch, so the test can destroy the page at
        // the end.
        ActivityController<HomePage> controller = Robolectric.buildActivity(HomePage.class).setup().visible();
        Host.idle();
        HomePage home = controller.get();
        RecyclerView rows = home.findViewById(R.id.home_recycler);
        // A signed-in user's home page has seven rows, two more than the five that Host.start
        // waits for with nobody signed in.
        Host.waitFor(() -> rows.getAdapter().getItemCount() == 7);
        assertEquals(0, cards(rows, "My List"));
        // The first trending card is the TV show "Moonlit Harbour" (original name "Dalbit Hangu").
        cardsOf(rows, "Trending Now").getChildAt(0).performClick();
        DramaDetailsPage details = Host.open(DramaDetailsPage.class);
        // The details come from TMDB on Volley's threads, so the test waits until the original
        // title has been filled in.
        Host.waitFor(() -> details.orgTitle.equals("Dalbit Hangu"));

        // The floating menu is expanded first, so that its buttons can be tapped.
        details.findViewById(R.id.fab_expand_menu_button).performClick();
        details.findViewById(R.id.floating_toWatch).performClick();
        Host.idle();
        assertEquals("Added to list!", ShadowToast.getTextOfLatestToast());
        FloatingActionButton second = details.findViewById(R.id.floating_watching);
        FloatingActionButton third = details.findViewById(R.id.floating_watched);
        // Once the entry is in the list, the second and third buttons change role to removing it
        // and editing its status.
        assertEquals("Remove from List", second.getTitle());
        assertEquals("Edit Status", third.getTitle());
        // The home page is still open and follows the list: My List has the new card, while
        // In-Progress has none because the status is To Watch.
        assertEquals(1, cards(rows, "My List"));
        assertEquals(0, cards(rows, "In-Progress"));

        third.performClick();
        // Item 1 of the status choices gives Watching, which moves the entry into In-Progress.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Host.idle();
        assertEquals("Status updated!", ShadowToast.getTextOfLatestToast());
        assertEquals(1, cards(rows, "In-Progress"));
        // HomePage.myList is static, so the test reads the home page's copy of the list directly.
        assertEquals("Watching", HomePage.myList.get(0).status);

        second.performClick();
        Host.idle();
        assertEquals("Removed from list", ShadowToast.getTextOfLatestToast());
        // After the removal, the second button goes back to its adding role, titled Watching.
        assertEquals("Watching", second.getTitle());
        assertTrue(HomePage.myList.isEmpty());
        // An empty My List row shows the add hint in place of cards.
        assertEquals(View.VISIBLE, row(rows, "My List").findViewById(R.id.addlisttext).getVisibility());

        // Without a TMDB answer there is no key to save under, so the menu stays hidden.
        DramaDetailsPage none = Host.launch(DramaDetailsPage.class,
                new Intent().putExtra("title", "Nothing Like It").putExtra("type", "TV"));
        // The TMDB search for an unknown title fails, and the page reports it with this toast.
        Host.waitFor(() -> "No results found".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.INVISIBLE, none.findViewById(R.id.floatingButton).getVisibility());

        // A closed home page no longer follows the list.
        controller.pause().stop().destroy();
        // This write comes after the destroy; myList stays empty, which shows that the destroyed
        // page's listener is gone.
        Host.addToList("Dalbit Hangu", "Watching", "TV");
        Host.idle();
        assertTrue(HomePage.myList.isEmpty());
    }

    @Test
    public void myListShowsEntriesFilteredByChips() throws Exception {
        signUpWithOneOfEachStatus("Bora");
        HomePage home = Host.launch(HomePage.class, null);
        // ClickList is called directly, with null in place of the clicked view.
        home.ClickList(null);
        MyListPage page = Host.open(MyListPage.class);
        RecyclerView grid = page.findViewById(R.id.list_recycle);
        // All three entries are shown and the empty-list text is hidden.
        assertEquals(3, grid.getAdapter().getItemCount());
        assertEquals(View.INVISIBLE, page.findViewById(R.id.emptymylistTV).getVisibility());

        // Chips 2, 3 and 1 each leave one entry, since each status has one. Tapping chip 1 a
        // second time clears the filter, and all three come back.
        page.findViewById(R.id.filter_chip2).performClick();
        assertEquals(1, grid.getAdapter().getItemCount());
        page.findViewById(R.id.filter_chip3).performClick();
        assertEquals(1, grid.getAdapter().getItemCount());
        page.findViewById(R.id.filter_chip1).performClick();
        assertEquals(1, grid.getAdapter().getItemCount());
        page.findViewById(R.id.filter_chip1).performClick();
        assertEquals(3, grid.getAdapter().getItemCount());

        // A tap on a cover opens its details.
        Host.idle();
        grid.getChildAt(0).performClick();
        // The grid's first child is Dalbit Hangu, the first of the three keys.
        assertEquals("Dalbit Hangu", Host.open(DramaDetailsPage.class).title);

        // signUp leaves Chan signed in with an empty list, in place of Bora.
        Host.signUp("Chan");
        Host.launch(HomePage.class, null).ClickList(null);
        // Built through a controller from the started intent, so the page can be destroyed later.
        ActivityController<MyListPage> emptyPage = Robolectric.buildActivity(MyListPage.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().visible();
        Host.idle();
        MyListPage empty = emptyPage.get();
        assertEquals(View.VISIBLE, empty.findViewById(R.id.emptymylistTV).getVisibility());
        assertEquals(0, ((RecyclerView) empty.findViewById(R.id.list_recycle)).getAdapter().getItemCount());
        // Once closed, the page no longer follows the list.
        emptyPage.pause().stop().destroy();
        // The write comes after the destroy, so the empty-list text stays visible: the page no
        // longer listens.
        Host.addToList("Paper Cranes", "Watched", "Movie");
        Host.idle();
        assertEquals(View.VISIBLE, empty.findViewById(R.id.emptymylistTV).getVisibility());
    }

    @Test
    public void profileShowsCountsRowsAndEditsTheProfile() throws Exception {
        // A new user, whose list is empty, sees the three rows, each with the "Add To List now!" hint.
        Host.signUp("Cho");
        // A fresh user with an empty list: each row should show the add hint.
        RecyclerView empty = Host.launch(ProfilePage.class, null).findViewById(R.id.profile_recycler);
        for (String title : new String[] {"My List", "In-Progress", "Completed"}) {
            assertEquals(View.VISIBLE, row(empty, title).findViewById(R.id.addlisttext).getVisibility());
        }

        signUpWithOneOfEachStatus("Dae");
        // Built through a controller so the test can pause, resume and destroy it.
        ActivityController<ProfilePage> controller = Robolectric.buildActivity(ProfilePage.class).setup().visible();
        Host.idle();
        ProfilePage profile = controller.get();
        assertEquals("Dae", ((TextView) profile.findViewById(R.id.profile_name)).getText().toString());
        assertEquals(FirebaseAuth.getInstance().getCurrentUser().getEmail(),
                ((TextView) profile.findViewById(R.id.profile_email)).getText().toString());
        // The total counts all three entries; the completed and watching counters each match the
        // one Watched entry and the one Watching entry.
        assertEquals("3", ((TextView) profile.findViewById(R.id.myList_count)).getText().toString());
        assertEquals("1", ((TextView) profile.findViewById(R.id.myList_completed)).getText().toString());
        assertEquals("1", ((TextView) profile.findViewById(R.id.myList_watching)).getText().toString());
        RecyclerView rows = profile.findViewById(R.id.profile_recycler);
        // Coming back to the page (paused, then resumed) keeps the total and each row's cards.
        for (int visit = 0; visit < 2; visit++) {
            assertEquals("3", ((TextView) profile.findViewById(R.id.myList_count)).getText().toString());
            assertEquals(3, cards(rows, "My List"));
            assertEquals(1, cards(rows, "In-Progress"));
            assertEquals(1, cards(rows, "Completed"));
            // Two passes: the checks run once before and once after a pause and resume, which
            // re-runs the page's resume step.
            controller.pause().resume();
            Host.idle();
        }

        // The settings icon opens EditProfile.
        profile.findViewById(R.id.profile_settings_icon).performClick();
        EditProfile edit = Host.open(EditProfile.class);
        ((EditText) edit.findViewById(R.id.edit_username)).setText("Daeho");
        ((EditText) edit.findViewById(R.id.edit_image_url)).setText("https://example.com/daeho.png");
        edit.findViewById(R.id.save_button).performClick();
        // Saving finishes the page at once, without waiting for either write.
        assertTrue(edit.isFinishing());
        // The ProfilePage started by EditProfile shows the new name from the Auth profile.
        assertEquals("Daeho", ((TextView) Host.open(ProfilePage.class).findViewById(R.id.profile_name)).getText().toString());
        assertEquals("https://example.com/daeho.png", FirebaseAuth.getInstance().getCurrentUser().getPhotoUrl().toString());

        // The database has the new name too: Find Users lists it.
        FindUsersPage users = Host.launch(FindUsersPage.class, null);
        assertTrue(names(users).contains("Daeho"));
        // The old name is gone, because the same node was updated rather than a second one added.
        assertTrue(!names(users).contains("Dae"));

        // Once closed, the first profile page no longer follows the list.
        controller.pause().stop().destroy();
        // This entry is written after the destroy, so the destroyed page's count stays at 3.
        Host.addToList("Extra", "Watching", "TV");
        Host.idle();
        assertEquals("3", ((TextView) profile.findViewById(R.id.myList_count)).getText().toString());
    }

    /**
     * Reads the name from each laid-out user row in screen order, so a name's index is also its
     * row's child position.
     */
    private static List<String> names(FindUsersPage page) {
        RecyclerView list = page.findViewById(R.id.users_recycler);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.nameTv)).getText().toString());
        }
        return names;
    }

    @Test
    public void findUsersOpensAUsersList() throws Exception {
        Host.signUp("Eun");
        // Eun has two entries, one Watching and one Watched.
        Host.addToList("Dalbit Hangu", "Watching", "TV");
        Host.addToList("Paper Cranes", "Watched", "Movie");
        // Gyu is signed in afterwards, so Eun's page is viewed as another user's page.
        Host.signUp("Gyu");
        HomePage home = Host.launch(HomePage.class, null);
        home.ClickFindUsers(null);
        FindUsersPage users = Host.open(FindUsersPage.class);
        assertTrue(names(users).contains("Gyu"));
        RecyclerView list = users.findViewById(R.id.users_recycler);
        // The row's position equals the name's index in names, so this taps Eun's row.
        list.getChildAt(names(users).indexOf("Eun")).performClick();

        ActivityController<UserDetailsPage> eun = Robolectric.buildActivity(UserDetailsPage.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().visible();
        Host.idle();
        UserDetailsPage details = eun.get();
        assertEquals("Eun", ((TextView) details.findViewById(R.id.user_profilename)).getText().toString());
        // Two entries in total, one in progress and one completed.
        assertEquals("2", ((TextView) details.findViewById(R.id.userList_Tcount)).getText().toString());
        assertEquals("1", ((TextView) details.findViewById(R.id.userList_Wcount)).getText().toString());
        assertEquals("1", ((TextView) details.findViewById(R.id.userList_completed)).getText().toString());
        RecyclerView rows = details.findViewById(R.id.user_recycler);
        // The first row is titled with the user's name.
        assertEquals(2, cards(rows, "Eun's List"));
        assertEquals(1, cards(rows, "In-Progress"));
        assertEquals(1, cards(rows, "Completed"));

        // Another user's page, then Back: this page still shows Eun's rows.
        list.getChildAt(names(users).indexOf("Gyu")).performClick();
        Host.open(UserDetailsPage.class);
        // Resuming after another user's page and Back must still show Eun's data, not Gyu's.
        eun.pause().resume();
        Host.idle();
        assertEquals(2, cards(rows, "Eun's List"));
    }

    @Test
    public void addDramaAddsASelfAddedEntry() throws Exception {
        Host.signUp("Hyo");
        HomePage home = Host.launch(HomePage.class, null);
        home.ClickAddDrama(null);
        AddDramaPage add = Host.open(AddDramaPage.class);
        // An empty title gives only a toast; nothing is written and the page stays open.
        add.findViewById(R.id.add_button).performClick();
        assertEquals("Please enter a title", ShadowToast.getTextOfLatestToast());
        ((EditText) add.findViewById(R.id.add_title)).setText("Grandma's Garden Diary");
        ((EditText) add.findViewById(R.id.add_image_url)).setText("https://img.test/garden.png");
        add.findViewById(R.id.add_button).performClick();
        assertEquals("Added to list!", ShadowToast.getTextOfLatestToast());
        // The page finishes right after starting the write; the idle that follows delivers the
        // entry to the home page.
        assertTrue(add.isFinishing());
        Host.idle();

        RecyclerView rows = home.findViewById(R.id.home_recycler);
        // The home page is still open and already shows the new entry.
        assertEquals(1, cards(rows, "My List"));
        // From the My List grid, the details page gets the entry's cover URL too.
        home.ClickList(null);
        ((RecyclerView) Host.open(MyListPage.class).findViewById(R.id.list_recycle)).getChildAt(0).performClick();
        DramaDetailsPage details = Host.open(DramaDetailsPage.class);
        assertEquals("https://img.test/garden.png", details.getIntent().getStringExtra("url"));
        // The type "Added" makes the details page add a note that the entry is self-added.
        assertTrue(((TextView) details.findViewById(R.id.details)).getText().toString()
                .contains("Note: This is a self-added Show/Movie"));
        FloatingActionButton remove = details.findViewById(R.id.floating_watching);
        assertEquals("Remove from List", remove.getTitle());
        remove.performClick();
        Host.idle();
        assertEquals("Removed from list", ShadowToast.getTextOfLatestToast());
        // Removing the entry empties the shared list.
        assertTrue(HomePage.myList.isEmpty());

        // Added back from its details page, it is saved under its own title.
        details.findViewById(R.id.floating_watched).performClick();
        // The entry is added back from the same details page, with the type this page's intent
        // gave it.
        Host.idle();
        assertEquals(1, HomePage.myList.size());
        // The saved entry keeps the typed title and cover URL.
        assertEquals("Grandma's Garden Diary", HomePage.myList.get(0).getTitle());
        assertEquals("https://img.test/garden.png", HomePage.myList.get(0).getImageUrl());
    }

    @Test
    public void guestsAreAskedToLogIn() {
        // A guest opening My List gets both the login toast and a dialog with the same text.
        MyListPage list = Host.launch(MyListPage.class, null);
        assertEquals("Please login to continue", ShadowToast.getTextOfLatestToast());
        assertEquals("Please login to continue", message(ShadowDialog.getLatestDialog()));
        ShadowToast.reset();

        Host.launch(ProfilePage.class, null);
        assertEquals("Please login to continue", message(ShadowDialog.getLatestDialog()));
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_POSITIVE).performClick();
        Host.idle();
        Host.open(MainActivity.class);
        // The guest's My List page was not finished by any of this.
        assertTrue(!list.isFinishing());
    }

    /**
     * Reads a dialog's text from the standard android.R.id.message view.
     */
    private static String message(Dialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }
}
