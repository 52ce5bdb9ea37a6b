// Stand-in for the Android support library's ContextCompat (not served by any registry here):
// getDrawable(context, id) is handed to the framework Context.
package android.support.v4.content;

import android.content.Context;
import android.graphics.drawable.Drawable;

public class ContextCompat {

    public static Drawable getDrawable(Context context, int id) {
        // Needs API 21 here; ContextCompat also serves older versions.
        return context.getDrawable(id);
    }
}
