/*
 * Shows a titled message box whose single confirm button only closes it, because no click listener
 * is attached to it.
 */
package kr.co.wa1004.edrington.Common;

import android.app.AlertDialog;
import android.content.Context;

public class CommonDialog {

    public static void DialogAlert(Context context, String title, String message) {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton("확인", null)
                .show();
    }
}
