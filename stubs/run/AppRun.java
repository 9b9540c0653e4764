package run;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ellevio.app.atx.activity.DeviceManageActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import kr.co.wa1004.edrington.ActivityIntro;
import kr.co.wa1004.edrington.ActivityLogin;
import kr.co.wa1004.edrington.ActivityMain;
import kr.co.wa1004.edrington.AppTestBase;
import kr.co.wa1004.edrington.R;
import testsupport.Wait;

/**
 * THE START (not a test): runs the app under Robolectric against the business server replacement
 * and a paired reader stand-in, from the launcher through login, the reader choice and every menu
 * of the main screen to the exit, printing what each screen shows. Run it with the README's start
 * command.
 */
public class AppRun extends AppTestBase {

    private static void print(String screen, Activity activity) {
        StringBuilder text = new StringBuilder();
        collect(activity.getWindow().getDecorView(), text);
        System.out.println("== " + screen + ": " + text);
    }

    private static void collect(View view, StringBuilder text) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            text.append(text.length() > 0 ? " | " : "").append(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), text);
            }
        }
    }

    @Test
    public void run() {
        ActivityIntro intro = start(ActivityIntro.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
        print("intro", intro);
        ActivityLogin login = start(ActivityLogin.class, nextStarted(intro, ActivityLogin.class));
        print("login", login);
        typeLogin(login, USER_ID, PASSWORD);
        DeviceManageActivity devices = start(DeviceManageActivity.class, nextStarted(login, DeviceManageActivity.class));
        print("reader choice", devices);
        ActivityMain main = chooseReader(devices);
        print("main", main);
        int[] menus = { R.id.btn_filter, R.id.btn_filter_qr, R.id.btn_filter_qr_tracking, R.id.btn_filter2,
                R.id.btn_filter3, R.id.btn_filter4, R.id.btn_filter5, R.id.btn_filter6 };
        for (int menu : menus) {
            main.findViewById(menu).performClick();
            shadowOf(android.os.Looper.getMainLooper()).idle();
            print(((TextView) main.findViewById(R.id.txt_title)).getText().toString(), main);
        }
        main.findViewById(R.id.btn_end).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Wait.until(main::isFinishing);
        System.out.println("== exit: " + shadowOf(main).getResultIntent().getStringExtra("RESULT"));
    }
}
