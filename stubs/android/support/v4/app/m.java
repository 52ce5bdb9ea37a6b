// Stand-in for the Android support library's FragmentManager under its short name
// android.support.v4.app.m (not served by any registry here): holds the activity's framework
// android.app.FragmentManager, which the stand-in pager adapter p uses.
package android.support.v4.app;

import android.app.FragmentManager;

public class m {

    final FragmentManager fragmentManager;

    public m(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }
}
