/*
 * Wraps one ProgressDialog that back and outside taps cannot cancel; startSpinner shows it and
 * stopSpinner dismisses it, so each start needs a matching stop.
 */
package com.dorvivik.Utils;

import android.app.ProgressDialog;
import android.content.Context;

/*
*
* Modal progress dialog shown while a WebAPI call runs
*
* */

public class LoadingSpinner {
    ProgressDialog progressDialog;

    public LoadingSpinner(Context context, String message) {
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage(message);
        progressDialog.setCancelable(false);
    }

    public void startSpinner() {
        progressDialog.show();
    }

    public void stopSpinner() {
        progressDialog.dismiss();
    }
}
