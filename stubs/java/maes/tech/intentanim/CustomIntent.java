/*
 * Stand-in for the intent animation library, which no registry here serves: applies the
 * transition named by the type to the activity that has just started another or finished.
 */
package maes.tech.intentanim;

import android.app.Activity;
import android.content.Context;

public class CustomIntent {

    public static void customType(Context context, String animationType) {
        // Other type names do nothing here; the library animates several more.
        if ("fadein-to-fadeout".equals(animationType) && context instanceof Activity) {
            ((Activity) context).overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        }
    }
}
