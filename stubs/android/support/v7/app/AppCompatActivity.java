// Stand-in for the Android support library's AppCompatActivity (not served by any registry here):
// a framework Activity that hands out its framework action bar and fragment manager under the
// support names getSupportActionBar and getSupportFragmentManager.
package android.support.v7.app;

import android.app.Activity;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.Toolbar;

public class AppCompatActivity extends Activity {

    private FragmentManager fragmentManager;

    public ActionBar getSupportActionBar() {
        // Never null; the library returns null without an action bar.
        return new ActionBar(getActionBar());
    }

    /**
     * The toolbar becomes the action bar only when the theme gives the window none; otherwise it
     * stays an ordinary view of the layout (the framework refuses a second action bar).
     */
    public void setSupportActionBar(Toolbar toolbar) {
        if (getActionBar() == null) {
            setActionBar(toolbar);
        }
    }

    public FragmentManager getSupportFragmentManager() {
        if (fragmentManager == null) {
            fragmentManager = new FragmentManager(getFragmentManager());
        }
        return fragmentManager;
    }
}
