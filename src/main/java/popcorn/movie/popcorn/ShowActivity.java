/*
 * Puts a HomeFragment straight into the activity's content view and hands it this activity's
 * intent extras as its arguments.
 */
package popcorn.movie.popcorn;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import popcorn.movie.popcorn.Fragments.HomeFragment;

/**
 * Shows the films of one genre, the extra "categorie", in Home's grid: HomeFragment loads that
 * genre when it is handed the extras.
 */
public class ShowActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs only on first creation. After a restore the fragment manager re-adds the fragment
        // with its saved arguments, and adding another would stack a second one.
        if (savedInstanceState == null) {
            HomeFragment fragment = new HomeFragment();
            fragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
        }
    }
}
