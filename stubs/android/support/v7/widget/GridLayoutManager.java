// Stand-in for the Android support library's GridLayoutManager (not served by any registry here):
// tells the stand-in RecyclerView to lay its items out in rows of spanCount columns.
package android.support.v7.widget;

import android.content.Context;

public class GridLayoutManager extends LinearLayoutManager {

    private final int spanCount;

    public GridLayoutManager(Context context, int spanCount) {
        super(context);
        // Unlike the library, a spanCount below 1 is not rejected.
        this.spanCount = spanCount;
    }

    public int getSpanCount() {
        return spanCount;
    }
}
