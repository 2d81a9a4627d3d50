/*
 * Follows a tap on the first Categories tile into ShowActivity and checks which films it lists,
 * and in what order.
 */
package popcorn.movie.popcorn;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.design.widget.BottomNavigationView;
import android.support.v7.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;

import popcorn.movie.popcorn.Adapter.FilmAdapter;
import popcorn.movie.popcorn.Modele.Films;

public class ShowActivityTest extends AppTest {

    @Test
    public void actionTileListsOnlyThatGenresFilms() throws Exception {
        MenuActivity menu = Robolectric.setupActivity(MenuActivity.class);
        ((BottomNavigationView) menu.findViewById(R.id.navigation)).setSelectedItemId(R.id.navigation_categories);
        waitFor(() -> MenuActivityTest.count(menu) == 12);
        ((RecyclerView) menu.findViewById(R.id.recycler_view)).getChildAt(0).findViewById(R.id.relativ).performClick();

        Intent intent = shadowOf(menu).getNextStartedActivity();
        assertEquals(ShowActivity.class.getName(), intent.getComponent().getClassName());
        // The tile's relativ view takes the click, and the intent it starts carries the genre id
        // "28" as a string under categorie.
        assertEquals("28", intent.getStringExtra("categorie"));
        // ShowActivity is built from the recorded intent, since Robolectric only records started
        // activities.
        ShowActivity show = Robolectric.buildActivity(ShowActivity.class, intent).setup().get();
        RecyclerView list = show.findViewById(R.id.recycler_view);
        waitFor(() -> list.getAdapter() != null);
        ArrayList<String> titles = new ArrayList<>();
        // Titles come from FilmAdapter's own list, not from the laid-out rows, so films off screen
        // count too.
        for (Films films : ((FilmAdapter) list.getAdapter()).getmFilms()) {
            titles.add(films.getName());
        }
        assertEquals(Arrays.asList("Iron Harbor", "Red Canyon Run", "Orbit Seven", "Thunder Ridge", "Double Cross", "Rapid Fire"), titles);
    }
}
