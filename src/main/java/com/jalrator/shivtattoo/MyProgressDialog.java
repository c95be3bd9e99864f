/*
 * Keeps one shared ProgressDialog. show dismisses any earlier dialog before building a new one
 * that cannot be cancelled, and dismiss closes and clears it only while it is showing.
 */
package com.jalrator.shivtattoo;

import android.app.ProgressDialog;
import android.content.Context;

public class MyProgressDialog {

    private static ProgressDialog progressDialog;

    public static void show(Context context, String message,String title) {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        progressDialog = new ProgressDialog(context);
        progressDialog.setTitle(title);
        progressDialog.setMessage(message);
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    public static void dismiss() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

}
