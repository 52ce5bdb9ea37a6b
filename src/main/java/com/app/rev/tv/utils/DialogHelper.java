package com.app.rev.tv.utils;

import android.app.AlertDialog;
import android.content.Context;

/**
 * Shows a message dialog with a title and an OK button that closes it.
 */
public class DialogHelper {

    public void showMessage(Context context, String title, String message) {
        // A null listener still lets the OK button dismiss the dialog.
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }
}
