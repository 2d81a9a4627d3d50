/*
 * Base class for the Robolectric tests. Before each test it starts TmdbStandIn and registers
 * Picasso's provider, plus MediaStoreStandIn under the media store authority. It also gives
 * subclasses a polling wait and a lookup of a TextView's text.
 */
package popcorn.movie.popcorn;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import com.squareup.picasso.PicassoProvider;

import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import device.MediaStoreStandIn;
import tmdb.TmdbStandIn;

/**
 * The host's part for every test: the API stand-in runs, and Picasso's provider and a media store
 * are created as the device would create them.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    @Before
    public void startHost() throws Exception {
        TmdbStandIn.start();
        Robolectric.setupContentProvider(PicassoProvider.class, "popcorn.movie.popcorn.com.squareup.picasso");
        Robolectric.setupContentProvider(MediaStoreStandIn.class, MediaStore.AUTHORITY);
    }

    /** Runs the main looper until the condition holds, as network answers arrive on other threads. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Allows ten seconds of wall-clock time. Each round advances the main looper 50 ms so
        // posted callbacks run, then sleeps 20 ms so background threads get time.
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
    }

    static String text(View root, int id) {
        // Throws ClassCastException if the view with that id is not a TextView.
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
