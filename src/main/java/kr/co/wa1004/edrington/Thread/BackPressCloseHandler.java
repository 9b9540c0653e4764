/*
 * Makes the back key close the activity only when it is pressed twice within 2000 ms. The first
 * press shows a toast, for example at t=10000, and a second press at t=11500 calls finish()
 * because 11500 ≤ 12000.
 */
package kr.co.wa1004.edrington.Thread;

import android.app.Activity;
import android.widget.Toast;

public class BackPressCloseHandler {

    private long backKeyPressedTime = 0;

    private Toast toast;
 
    private Activity activity;

    public BackPressCloseHandler(Activity context) {
        this.activity = context;
    }
 
    public void onBackPressed(Activity act) {
        if (System.currentTimeMillis() > backKeyPressedTime + 2000) {
            backKeyPressedTime = System.currentTimeMillis();
            showGuide();
            return;
        }

        if (System.currentTimeMillis() <= backKeyPressedTime + 2000) {
            act.finish();
            toast.cancel();
        }

    }
 
    public void showGuide() {
        toast = Toast.makeText(activity,
                "\'뒤로\'버튼을 한번 더 누르시면 종료됩니다.", Toast.LENGTH_SHORT);
        toast.show();
    }

}
