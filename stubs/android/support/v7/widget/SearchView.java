// Stand-in for the Android support library's SearchView (not served by any registry here): the
// framework android.widget.SearchView, whose query listener SearchView.OnQueryTextListener
// (onQueryTextSubmit, onQueryTextChange) it shares.
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;

public class SearchView extends android.widget.SearchView {

    public SearchView(Context context) {
        super(context);
    }

    public SearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
