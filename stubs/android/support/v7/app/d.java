// Stand-in for the Android support library's AlertDialog under its short name
// android.support.v7.app.d, with its Builder as d.a_2 (not served by any registry here): the same
// classes as AlertDialog and AlertDialog.Builder.
package android.support.v7.app;

import android.content.Context;

public class d extends AlertDialog {

    d(android.app.AlertDialog dialog) {
        super(dialog);
    }

    public static class a_2 extends AlertDialog.Builder {

        public a_2(Context context) {
            super(context);
        }
    }
}
