// Stand-in for the Android support library's ActionBar (not served by any registry here): wraps the
// window's framework android.app.ActionBar, and does nothing when the window has none.
package android.support.v7.app;

public class ActionBar {

    private final android.app.ActionBar bar;

    ActionBar(android.app.ActionBar bar) {
        this.bar = bar;
    }

    public void setDisplayHomeAsUpEnabled(boolean showHomeAsUp) {
        if (bar != null) {
            bar.setDisplayHomeAsUpEnabled(showHomeAsUp);
        }
    }

    public void setTitle(int resId) {
        if (bar != null) {
            bar.setTitle(resId);
        }
    }

    public void setTitle(CharSequence title) {
        if (bar != null) {
            bar.setTitle(title);
        }
    }

    public void hide() {
        if (bar != null) {
            bar.hide();
        }
    }
}
