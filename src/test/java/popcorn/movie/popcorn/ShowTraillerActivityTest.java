/*
 * Tests ShowTraillerActivity opened directly with idfilm and name extras. Film 1001 yields two
 * trailer cards, and id 999 ends in the no-internet dialog.
 */
package popcorn.movie.popcorn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

public class ShowTraillerActivityTest extends AppTest {

    static ActivityController<ShowTraillerActivity> open(int idfilm) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShowTraillerActivity.class)
                .putExtra("idfilm", idfilm).putExtra("name", "Iron Harbor");
        // setup runs the activity through to resumed. The controller is returned so a test can
        // pause and resume it later.
        return Robolectric.buildActivity(ShowTraillerActivity.class, intent).setup();
    }

    @Test
    public void listsTheFilmsTrailersAsYouTubeEmbeds() throws Exception {
        ActivityController<ShowTraillerActivity> screen = open(1001);
        ShowTraillerActivity activity = screen.get();
        assertEquals("Iron Harbor", text(activity.getWindow().getDecorView(), R.id.title));
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        // Waits for both cards to be laid out, which happens only after the videos answer arrives.
        waitFor(() -> list.getChildCount() == 2);
        String[][] expected = {{"Iron Harbor - Official Trailer", "ironHarbor01"}, {"Iron Harbor - Teaser", "ironHarbor02"}};
        for (int i = 0; i < 2; i++) {
            View card = list.getChildAt(i);
            assertEquals(expected[i][0], text(card, R.id.title));
            WebView webview = card.findViewById(R.id.webview);
            // Each card's WebView loads the YouTube embed URL built from that trailer's key.
            assertEquals("https://www.youtube.com/embed/" + expected[i][1], shadowOf(webview).getLastLoadedUrl());
        }
        // Pausing and resuming the activity must reach every card's WebView through the adapter.
        screen.pause().resume();
        for (int i = 0; i < 2; i++) {
            WebView webview = list.getChildAt(i).findViewById(R.id.webview);
            assertTrue("each trailer stops with the screen and plays on when it is back", shadowOf(webview).wasOnPauseCalled() && shadowOf(webview).wasOnResumeCalled());
        }
    }

    @Test
    public void unknownFilmShowsTheNoInternetDialog() throws Exception {
        // For id 999 the request ends in the error listener, which shows the no-internet dialog.
        ShowTraillerActivity activity = open(999).get();
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        assertEquals(activity.getString(R.string.no_internet), text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.txterror));
    }
}
