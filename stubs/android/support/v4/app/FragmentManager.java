// Stand-in for the Android support library's FragmentManager (not served by any registry here):
// holds the activity's framework android.app.FragmentManager, which the stand-in
// FragmentPagerAdapter uses.
package android.support.v4.app;

public class FragmentManager {

    final android.app.FragmentManager fragmentManager;

    public FragmentManager(android.app.FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }
}
