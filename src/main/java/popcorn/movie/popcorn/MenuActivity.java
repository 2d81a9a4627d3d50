/*
 * Hosts the main screen: a single fragment container under a bottom navigation bar, where each tap
 * replaces the container's fragment with a new one for that tab. Home is put in on first creation
 * only; after a restore, the fragment manager brings back whatever fragment was showing.
 */
package popcorn.movie.popcorn;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

import popcorn.movie.popcorn.Fragments.CategoriesFragment;
import popcorn.movie.popcorn.Fragments.FavouriteFragment;
import popcorn.movie.popcorn.Fragments.HomeFragment;

/**
 * The launcher: shows Home first, and the bottom navigation switches between Home, Categories
 * and Favourites.
 */
public class MenuActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu);

        BottomNavigationView navigation = findViewById(R.id.navigation);
        // Any item other than Categories and Favourites, Home included, falls to the default
        // branch. Returning true marks the tapped item as selected.
        navigation.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.navigation_categories:
                        show(new CategoriesFragment());
                        break;
                    case R.id.navigation_favourites:
                        show(new FavouriteFragment());
                        break;
                    default:
                        show(new HomeFragment());
                }
                return true;
            }
        });
        // Skipped on a restore, so the restored fragment is not replaced by a fresh Home.
        if (savedInstanceState == null)
            show(new HomeFragment());
    }

    private void show(Fragment fragment) {
        // replace drops whatever fragment is in the container and adds no back stack entry, so
        // Back does not step through earlier tabs.
        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
    }
}
