/*
 * Tests that drive Home's film cards and the DetailActivity they open, using the films TmdbStandIn
 * serves; the first card is film 1001, Iron Harbor. Each test opens MenuActivity, waits for Home's
 * list to fill, then clicks views. It then checks the dialogs, snackbars, toasts, started intents
 * and favourite records that follow. Started activities are only recorded, so tapFirstCard builds
 * DetailActivity itself from the recorded intent.
 */
package popcorn.movie.popcorn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.provider.MediaStore;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.github.ivbaranov.mfb.MaterialFavoriteButton;

import java.lang.reflect.Field;
import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import popcorn.movie.popcorn.data.DatabaseHelper;

/** The film cards' actions and the detail screen's. */
public class DetailActivityTest extends AppTest {

    /**
     * Set by openHome and read by tapFirstCard, so openHome must run before tapFirstCard.
     */
    MenuActivity menu;
    RecyclerView list;

    void openHome() throws Exception {
        menu = Robolectric.setupActivity(MenuActivity.class);
        list = menu.findViewById(R.id.recycler_view);
        // Home's list fills only after the network answer reaches the main looper, so this wait
        // must finish before any card is clicked.
        waitFor(() -> list.getChildCount() > 0);
    }

    DetailActivity openFirstFilm() throws Exception {
        openHome();
        return tapFirstCard();
    }

    /** Taps the first film's card on Home, as a user would, and opens the detail screen it asks for. */
    DetailActivity tapFirstCard() {
        list.getChildAt(0).performClick();
        // getNextStartedActivity also removes the intent from the record, so later checks see only
        // activities started after this tap.
        Intent intent = shadowOf(menu).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(DetailActivity.class, intent).setup().get();
    }

    static View root(Dialog dialog) {
        // Gives the root view to pass to text() for views inside a dialog.
        return dialog.getWindow().getDecorView();
    }

    @Test
    public void cardOpensDetailWithItsInfoDialogTrailerHomeAndBack() throws Exception {
        DetailActivity detail = openFirstFilm();
        View screen = detail.getWindow().getDecorView();
        assertEquals("Iron Harbor", text(screen, R.id.txt_bioo));
        RecyclerView popular = detail.findViewById(R.id.recycler_view2);
        // The detail screen fills a second list with 20 films. Waiting for it lets its answer
        // arrive before the dialog checks.
        waitFor(() -> popular.getAdapter() != null && popular.getAdapter().getItemCount() == 20);

        detail.findViewById(R.id.getinfo).performClick();
        View info = root(ShadowDialog.getLatestDialog());
        assertEquals("Iron Harbor", text(info, R.id.filmtitle));
        assertEquals("Iron Harbor: a stand-in film of the local data set.", text(info, R.id.filmdesciption));
        assertEquals("2011-02-02", text(info, R.id.filmdate));
        assertEquals("8.7", text(info, R.id.filmvote));
        assertEquals("107", text(info, R.id.filmlikes));
        // A second tap on getinfo opens no new dialog, so the latest dialog is still the first
        // one.
        Dialog shown = ShadowDialog.getLatestDialog();
        detail.findViewById(R.id.getinfo).performClick();
        assertSame("every second tap asks for an ad instead", shown, ShadowDialog.getLatestDialog());

        detail.findViewById(R.id.gettrailler).performClick();
        // The trailer intent carries the film's id and title as idfilm and name, the extras
        // ShowTraillerActivity reads.
        Intent trailer = shadowOf(detail).getNextStartedActivity();
        assertEquals(ShowTraillerActivity.class.getName(), trailer.getComponent().getClassName());
        assertEquals(1001, trailer.getIntExtra("idfilm", 0));
        assertEquals("Iron Harbor", trailer.getStringExtra("name"));

        // The home and back buttons are found by their label text rather than by id.
        button(detail, R.string.home).performClick();
        assertEquals(MenuActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
        button(detail, R.string.back).performClick();
        // Back both finishes the detail screen and starts MenuActivity.
        assertTrue(detail.isFinishing());
        assertEquals(MenuActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
    }

    static View button(Activity activity, int text) {
        // Returns the first view in the activity whose text matches the string resource. An
        // IndexOutOfBoundsException means no such label is on screen.
        ArrayList<View> found = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(found, activity.getString(text), View.FIND_VIEWS_WITH_TEXT);
        return found.get(0);
    }

    @Test
    public void heartAddsTheFavouriteOnTheCardAndRemovesItOnDetail() throws Exception {
        openHome();
        MaterialFavoriteButton heart = list.getChildAt(0).findViewById(R.id.favorite_button);
        heart.performClick();
        // A DatabaseHelper opened on the activity's context reads the favourite records that the
        // card's heart wrote.
        DatabaseHelper db = new DatabaseHelper(menu);
        assertTrue(heart.isFavorite());
        // The favourite record is found by its image name, poster1001.png for film 1001.
        assertTrue(db.isImageExists("poster1001.png"));
        // The snackbar is looked up by the design library's id; the wait covers it appearing after
        // the click.
        waitFor(() -> menu.findViewById(android.support.design.R.id.snackbar_text) != null);
        assertEquals("Iron Harbor Add to Favorite", text(menu.getWindow().getDecorView(), android.support.design.R.id.snackbar_text));

        DetailActivity detail = tapFirstCard();
        MaterialFavoriteButton detailHeart = detail.findViewById(R.id.favorite_button);
        // The detail screen for the same film shows the heart already set, and clicking it removes
        // the record.
        assertTrue(detailHeart.isFavorite());
        detailHeart.performClick();
        assertFalse(detailHeart.isFavorite());
        assertFalse(db.isImageExists("poster1001.png"));
        waitFor(() -> detail.findViewById(android.support.design.R.id.snackbar_text) != null);
        assertEquals("Iron Harbor Removed from Favorite", text(detail.getWindow().getDecorView(), android.support.design.R.id.snackbar_text));
    }

    @Test
    public void favouritesListSavedFilmsAndRefreshShowsOnesSavedMeanwhile() throws Exception {
        openHome();
        DatabaseHelper db = new DatabaseHelper(menu);
        // Saved directly rather than through a heart, so the favourites tab has to show what the
        // database holds when it opens.
        db.addData(107, "Iron Harbor", "poster1001.png", 8.7);
        ((BottomNavigationView) menu.findViewById(R.id.navigation)).setSelectedItemId(R.id.navigation_favourites);
        // MenuActivityTest.count gives the size of the container's list, or -1 while no list or
        // adapter is set.
        waitFor(() -> MenuActivityTest.count(menu) == 1);

        db.addData(207, "The Paper Moon Club", "poster1002.png", 7.4);
        SwipeRefreshLayout swipe = menu.findViewById(R.id.swipe);
        // The refresh listener is read from SwipeRefreshLayout's private field mListener and
        // called directly, in place of a pull gesture.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        waitFor(() -> MenuActivityTest.count(menu) == 2);
        RecyclerView favourites = menu.findViewById(R.id.recycler_view);
        // The adapter count and the laid-out children are awaited separately, because rows are
        // laid out after the adapter changes.
        waitFor(() -> favourites.getChildCount() == 2);
        // The film saved later comes second in the list.
        assertEquals("The Paper Moon Club", text(favourites.getChildAt(1), R.id.text_view_creator));
    }

    @Test
    public void shareOnCardAndDetailSendsThePosterWithSubjectAndText() throws Exception {
        openHome();
        list.getChildAt(0).findViewById(R.id.image_action_share).performClick();
        assertShared(menu);

        DetailActivity detail = tapFirstCard();
        // Drops anything the detail screen started while being set up, so assertShared takes the
        // share chooser.
        shadowOf(detail).clearNextStartedActivities();
        detail.findViewById(R.id.sharimage).performClick();
        assertShared(detail);
    }

    @Test
    public void shareThatTheMediaStoreRefusesSaysSoOnCardAndDetail() throws Exception {
        openHome();
        // Removing the provider under the media store authority makes the share fail, so it ends
        // in a toast and starts no activity.
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, null);
        list.getChildAt(0).findViewById(R.id.image_action_share).performClick();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Sharing failed", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(menu).getNextStartedActivity());

        DetailActivity detail = tapFirstCard();
        // Clears the card's toast so the wait below sees only the detail screen's toast.
        ShadowToast.reset();
        shadowOf(detail).clearNextStartedActivities();
        detail.findViewById(R.id.sharimage).performClick();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Sharing failed", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(detail).getNextStartedActivity());
    }

    static void assertShared(Activity activity) throws Exception {
        // peek leaves the intent in place, and the following get takes it.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/*", send.getType());
        assertEquals(activity.getString(R.string.subject), send.getStringExtra(Intent.EXTRA_SUBJECT));
        // The text is the sharebody string followed by " Movie title " and the film's title.
        assertEquals(activity.getString(R.string.sharebody) + " Movie title Iron Harbor", send.getStringExtra(Intent.EXTRA_TEXT));
        assertNotNull(send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void withoutNetworkInfoShareAndTrailerShowTheNoInternetDialog() throws Exception {
        DetailActivity detail = openFirstFilm();
        // Leaves no active network info, so a connectivity check finds no network.
        shadowOf(detail.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        shadowOf(detail).clearNextStartedActivities();
        for (int id : new int[]{R.id.getinfo, R.id.sharimage, R.id.gettrailler}) {
            // Each tap must open a new dialog rather than leave the earlier one as the latest.
            Dialog before = ShadowDialog.getLatestDialog();
            detail.findViewById(id).performClick();
            assertNotSame(before, ShadowDialog.getLatestDialog());
            assertEquals(detail.getString(R.string.no_internet), text(root(ShadowDialog.getLatestDialog()), R.id.txterror));
        }
        // None of the three taps started an activity.
        assertNull(shadowOf(detail).getNextStartedActivity());
    }
}
