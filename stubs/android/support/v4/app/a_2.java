// Stand-in for the Android support library's ActivityCompat under its short name
// android.support.v4.app.a_2 (not served by any registry here): a(activity, permissions, code) is
// requestPermissions, handed to the framework Activity.
package android.support.v4.app;

import android.app.Activity;

public class a_2 {

    public static void a(Activity activity, String[] permissions, int requestCode) {
        activity.requestPermissions(permissions, requestCode);
    }
}
