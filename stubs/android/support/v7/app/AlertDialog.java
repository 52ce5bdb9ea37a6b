// Stand-in for the Android support library's AlertDialog and AlertDialog.Builder (not served by any
// registry here): the builder is the framework android.app.AlertDialog.Builder, and the dialog it
// creates is the framework one, wrapped. Short names: a(boolean) setCancelable, a(CharSequence) and
// a(int) setTitle, b(CharSequence) setMessage, a(CharSequence, listener) setPositiveButton,
// b() create.
package android.support.v7.app;

import android.content.Context;
import android.content.DialogInterface;

public class AlertDialog {

    private final android.app.AlertDialog dialog;

    AlertDialog(android.app.AlertDialog dialog) {
        this.dialog = dialog;
    }

    public void show() {
        dialog.show();
    }

    public static class Builder extends android.app.AlertDialog.Builder {

        public Builder(Context context) {
            super(context);
        }

        public Builder(Context context, int themeResId) {
            super(context, themeResId);
        }

        public Builder a(boolean cancelable) {
            setCancelable(cancelable);
            return this;
        }

        public Builder a(CharSequence title) {
            setTitle(title);
            return this;
        }

        public Builder a(int titleId) {
            setTitle(titleId);
            return this;
        }

        public Builder b(CharSequence message) {
            setMessage(message);
            return this;
        }

        public Builder a(CharSequence text, DialogInterface.OnClickListener listener) {
            setPositiveButton(text, listener);
            return this;
        }

        public AlertDialog b() {
            return new AlertDialog(create());
        }
    }
}
