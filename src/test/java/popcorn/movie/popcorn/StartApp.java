/*
 * Sets up MenuActivity in Robolectric, waits until MenuActivityTest.count of it is above zero,
 * then prints the window's texts by walking its view tree depth first, each parent before its
 * children.
 */
package popcorn.movie.popcorn;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * The app's start under its host, Robolectric (README: mvn -q test -Dtest=StartApp): with the API
 * stand-in running, it launches MenuActivity as the launcher would and prints the texts that the
 * Home screen shows once the popular films have arrived.
 */
public class StartApp extends AppTest {

    @Test
    public void start() throws Exception {
        MenuActivity activity = Robolectric.setupActivity(MenuActivity.class);
        waitFor(() -> MenuActivityTest.count(activity) > 0);
        print(activity.getWindow().getDecorView());
    }

    static void print(View view) {
        // isShown also needs every ancestor to be visible, so texts inside a hidden container are
        // skipped, as are empty ones.
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
