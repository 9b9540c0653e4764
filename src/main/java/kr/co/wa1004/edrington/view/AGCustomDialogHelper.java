/*
 * Builds a dialog without a title from one layout and reuses it for every alert. Each call sets
 * the message and the button listeners anew, shows or hides Cancel, then shows the dialog.
 */
package kr.co.wa1004.edrington.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import kr.co.wa1004.edrington.R;

/**
 * A message dialog with OK, or OK and Cancel. Each alert shows it at once; the listeners given
 * dismiss it themselves.
 */
public class AGCustomDialogHelper {

    private final Dialog mDialog;

    /**
     * Private; instances come only from newInstance, each with its own dialog.
     */
    private AGCustomDialogHelper(Context context) {
        mDialog = new Dialog(context);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(R.layout.dialog_custom);
    }

    public static AGCustomDialogHelper newInstance(Context context) {
        return new AGCustomDialogHelper(context);
    }

    /**
     * The message with an OK that closes it.
     */
    public void alert(String msg) {
        alert(msg, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only this overload closes the dialog by itself; the buttons have no closing
                // behaviour of their own.
                dismiss();
            }
        }, null);
    }

    public void alert(String msg, View.OnClickListener ok) {
        alert(msg, ok, null);
    }

    public void alert(String msg, View.OnClickListener ok, View.OnClickListener cancel) {
        ((TextView) mDialog.findViewById(R.id.dialog_tv_message)).setText(msg);
        // A null listener leaves OK without an action, so the dialog stays open until dismiss is
        // called.
        mDialog.findViewById(R.id.dialog_btn_ok).setOnClickListener(ok);
        Button btnCancel = (Button) mDialog.findViewById(R.id.dialog_btn_cancel);
        btnCancel.setOnClickListener(cancel);
        // Cancel is shown only when a cancel listener is given; GONE takes it out of the layout
        // entirely.
        btnCancel.setVisibility(cancel == null ? View.GONE : View.VISIBLE);
        // Calling alert again while the dialog is showing changes its message and buttons in
        // place.
        mDialog.show();
    }

    public void dismiss() {
        mDialog.dismiss();
    }
}
