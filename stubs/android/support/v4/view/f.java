// Stand-in for the Android support library's MenuItemCompat under its short name
// android.support.v4.view.f (not served by any registry here): the framework MenuItem's own calls.
// a(item) getActionView, a(item, listener) setOnActionExpandListener; f.d is the expand listener
// (a = onMenuItemActionExpand, b = onMenuItemActionCollapse).
package android.support.v4.view;

import android.view.MenuItem;
import android.view.View;

public class f {

    public interface d {
        boolean a(MenuItem item);

        boolean b(MenuItem item);
    }

    public static View a(MenuItem item) {
        return item.getActionView();
    }

    public static MenuItem a(MenuItem item, final d listener) {
        return item.setOnActionExpandListener(new MenuItem.OnActionExpandListener() {
            @Override
            public boolean onMenuItemActionExpand(MenuItem menuItem) {
                return listener.a(menuItem);
            }

            @Override
            public boolean onMenuItemActionCollapse(MenuItem menuItem) {
                return listener.b(menuItem);
            }
        });
    }
}
