// Stand-in for the Android support library's ContextCompat under its short name
// android.support.v4.a.a_2 (not served by any registry here): a(context, id) is getDrawable, handed
// to the framework Context.
package android.support.v4.a;

import android.content.Context;
import android.graphics.drawable.Drawable;

public class a_2 {

    public static Drawable a(Context context, int id) {
        return context.getDrawable(id);
    }
}
