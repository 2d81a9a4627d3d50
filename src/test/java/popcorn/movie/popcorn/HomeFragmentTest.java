/*
 * Tests of Home's film list as MenuActivity shows it: the first page, and the next page appended
 * on scroll. They also cover a page whose JSON lacks a field and a request that fails. The last
 * two tests stop TmdbStandIn for their duration and restart it in finally, so later tests find it
 * running.
 */
package popcorn.movie.popcorn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import popcorn.movie.popcorn.Fragments.HomeFragment;

import tmdb.TmdbStandIn;

public class HomeFragmentTest extends AppTest {

    @Test
    public void firstPageShowsTwentyFilmsAndScrollingToTheEndAppendsPageTwo() throws Exception {
        MenuActivity activity = Robolectric.setupActivity(MenuActivity.class);
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        // Waits for the first page's 20 rows to be counted and laid out before reading the first
        // card.
        waitFor(() -> MenuActivityTest.count(activity) == 20 && list.getChildCount() > 0);
        View first = list.getChildAt(0);
        assertEquals("Iron Harbor", text(first, R.id.text_view_creator));
        assertEquals("8.7", text(first, R.id.txtvote));
        assertEquals("107", text(first, R.id.txtlike));

        ArrayList<String> inserted = new ArrayList<>();
        // The observer records each insert as start+count, so the check below can tell that page
        // two was appended rather than the list being reset.
        list.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                inserted.add(positionStart + "+" + itemCount);
            }
        });
        // Scrolling to the last row of page one brings it within the scroll listener's threshold,
        // which asks for page two. Here page two has 4 films.
        list.scrollToPosition(19);
        waitFor(() -> MenuActivityTest.count(activity) == 24);
        list.scrollToPosition(23);
        waitFor(() -> list.findViewHolderForAdapterPosition(23) != null);
        assertEquals("Rapid Fire", text(list.findViewHolderForAdapterPosition(23).itemView, R.id.text_view_creator));
        // The sleep and idle give any further request time to arrive and be added before the count
        // is checked.
        Thread.sleep(300);
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals("each page is asked for once", 24, MenuActivityTest.count(activity));
        assertEquals("page two's rows are reported as inserted", "20+4", inserted.get(0));

        ((HomeFragment) activity.getSupportFragmentManager().findFragmentById(R.id.container)).onItemClick(23);
        assertEquals("Rapid Fire", shadowOf(activity).getNextStartedActivity().getStringExtra(HomeFragment.EXTRA_NAME));
    }

    @Test
    public void filmWithoutAReleaseDateDropsThePageAndClosesTheLoadingDialog() throws Exception {
        TmdbStandIn.stop();
        // Serves every /3/ path on loopback port 80 with one film that has no release_date.
        HttpServer api = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 80), 0);
        api.createContext("/3/", exchange -> {
            byte[] body = ("{\"total_results\": 1, \"results\": [{\"id\": 1, \"title\": \"Untitled\", \"poster_path\": null,"
                    + " \"overview\": \"\", \"vote_count\": 0, \"vote_average\": 0}]}").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        api.start();
        try {
            Robolectric.setupActivity(MenuActivity.class);
            waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
            // The page is dropped, and the JSONException message is shown in a toast.
            assertEquals("JSONException : No value for release_date", ShadowToast.getTextOfLatestToast());
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
        } finally {
            api.stop(0);
            TmdbStandIn.start();
        }
    }

    @Test
    public void failedRequestShowsTheNoInternetDialog() throws Exception {
        TmdbStandIn.stop();
        try {
            Robolectric.setupActivity(MenuActivity.class);
            // Waits for a dialog that has a txterror view. The loading dialog, which may be the
            // latest at first, has none.
            waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.txterror) != null);
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertEquals(dialog.getContext().getString(R.string.no_internet), text(dialog.getWindow().getDecorView(), R.id.txterror));
        } finally {
            TmdbStandIn.start();
        }
    }
}
