/*
 * Checks MenuActivity's bottom navigation: Home first with 20 films, then 12 genre tiles, then an
 * empty favourites list. count reads the size of whichever list the current fragment shows under
 * R.id.recycler_view. It returns -1 until that list exists and has an adapter, so waits can poll
 * it across fragment swaps.
 */
package popcorn.movie.popcorn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.design.widget.BottomNavigationView;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

import popcorn.movie.popcorn.Fragments.FavouriteFragment;

public class MenuActivityTest extends AppTest {

    @Test
    public void opensOnHomeAndSwitchesToCategoriesAndFavourites() throws Exception {
        MenuActivity activity = Robolectric.setupActivity(MenuActivity.class);
        waitFor(() -> count(activity) == 20);

        BottomNavigationView navigation = activity.findViewById(R.id.navigation);
        navigation.setSelectedItemId(R.id.navigation_categories);
        waitFor(() -> count(activity) == 12);
        RecyclerView tiles = activity.findViewById(R.id.recycler_view);
        assertEquals("Action", ((TextView) tiles.getChildAt(0).findViewById(R.id.title)).getText().toString());

        navigation.setSelectedItemId(R.id.navigation_favourites);
        // No favourites are saved at this point, so the list is present but empty.
        waitFor(() -> count(activity) == 0);
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.container) instanceof FavouriteFragment);
    }

    static int count(MenuActivity activity) {
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        return list == null || list.getAdapter() == null ? -1 : list.getAdapter().getItemCount();
    }
}
