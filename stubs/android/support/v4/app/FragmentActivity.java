// Stand-in for the Android support library's FragmentActivity (not served by any registry here):
// exists only because Glide 3.7.0 names this class (its with() overloads and an instanceof check).
// No activity extends it, so Glide takes its framework-fragment path.
package android.support.v4.app;

import android.app.Activity;

public class FragmentActivity extends Activity {
}
