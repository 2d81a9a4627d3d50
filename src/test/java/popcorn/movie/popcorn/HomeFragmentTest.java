package popcorn.movie.popcorn;

import static org.junit.Assert.assertEquals;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import tmdb.TmdbStandIn;

public class HomeFragmentTest extends AppTest {

    @Test
    public void firstPageShowsTwentyFilmsAndScrollingToTheEndAppendsPageTwo() throws Exception {
        MenuActivity activity = Robolectric.setupActivity(MenuActivity.class);
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        waitFor(() -> MenuActivityTest.count(activity) == 20 && list.getChildCount() > 0);
        View first = list.getChildAt(0);
        assertEquals("Iron Harbor", text(first, R.id.text_view_creator));
        assertEquals("8.7", text(first, R.id.txtvote));
        assertEquals("107", text(first, R.id.txtlike));

        list.scrollToPosition(19);
        waitFor(() -> MenuActivityTest.count(activity) == 24);
        list.scrollToPosition(23);
        waitFor(() -> list.findViewHolderForAdapterPosition(23) != null);
        assertEquals("Rapid Fire", text(list.findViewHolderForAdapterPosition(23).itemView, R.id.text_view_creator));
        Thread.sleep(300);
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals("each page is asked for once", 24, MenuActivityTest.count(activity));
    }

    @Test
    public void failedRequestShowsTheNoInternetDialog() throws Exception {
        TmdbStandIn.stop();
        try {
            Robolectric.setupActivity(MenuActivity.class);
            waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.txterror) != null);
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertEquals(dialog.getContext().getString(R.string.no_internet), text(dialog.getWindow().getDecorView(), R.id.txterror));
        } finally {
            TmdbStandIn.start();
        }
    }
}
