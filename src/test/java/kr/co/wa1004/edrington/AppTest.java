/*
 * Runs the app end to end through AppTestBase: launched from its launcher intent, logged in
 * against the business server started for each test, and connected to the paired reader object
 * mDevice. Tests move between screens by clicking views and confirming dialogs. Each next activity
 * is started by the test itself, from the intent the previous one started, taken with nextStarted.
 * The result a screen finishes with is fed back by hand through receiveResult. That is how the
 * reader choice screen learns whether the main screen ended with EXIT or with some other result.
 * Expected texts are the app's own Korean messages and titles.
 */
package kr.co.wa1004.edrington;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ellevio.app.atx.activity.DeviceManageActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTelephonyManager;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import kr.co.wa1004.edrington.Util.Shared;
import testsupport.Wait;

public class AppTest extends AppTestBase {

    @Test
    public void aNewerServerVersionOffersTheUpdate() {
        // The server reports version 2, above the version 1 the other tests run with, so the intro
        // shows the update prompt as a dialog, which is awaited below.
        sServer.setVersion(2);
        try {
            Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
            start(ActivityIntro.class, launcher);
            Wait.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals("새로운 버전이 있습니다. 업데이트 하시겠습니까?", shadowOf(dialog).getMessage().toString());
        } finally {
            sServer.setVersion(1);
        }
    }

    @Test
    public void theSameVersionGoesOnToLogin() {
        // With the server at version 1, the intro goes on to the login screen, and launchToLogin
        // checks its class name.
        ActivityLogin login = launchToLogin();
        assertNotNull(login.findViewById(R.id.login_btn_login));
    }

    @Test
    public void aRightLoginGoesOnToTheReaderChoiceAndKeepsTheEmployee() {
        DeviceManageActivity devices = loginToReaderChoice();
        // Beyond the success toast, the employee's number and name must be kept in Shared under
        // empno and empnm.
        assertEquals("등록된 회원입니다.", ShadowToast.getTextOfLatestToast());
        assertEquals("E0001", new Shared(devices).getString("empno", ""));
        assertEquals("홍길동", new Shared(devices).getString("empnm", ""));
    }

    @Test
    public void aWrongLoginIsRefused() {
        ActivityLogin login = launchToLogin();
        typeLogin(login, USER_ID, "wrong");
        Wait.until(() -> "등록된 회원이 아닙니다.".equals(ShadowToast.getTextOfLatestToast()));
        // A null peekNextStartedActivity means the refused login started no next screen.
        assertEquals(null, shadowOf(login).peekNextStartedActivity());
    }

    @Test
    public void anEmptyIdOrPasswordIsAlerted() {
        ActivityLogin login = launchToLogin();
        // The alert is checked right after the click, with no wait, so it has to be shown on the
        // click itself; the id is checked first, then the password.
        typeLogin(login, "", PASSWORD);
        assertEquals("아이디를 입력해주세요.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        typeLogin(login, USER_ID, "");
        assertEquals("비밀번호를 입력해주세요.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void aSavedLoginSignsInOnTheNextStart() {
        ActivityLogin login = launchToLogin();
        ((android.widget.CheckBox) login.findViewById(R.id.ck_autologin)).setChecked(true);
        typeLogin(login, USER_ID, PASSWORD);
        // With autologin checked, the first login still needs the typed id and password.
        nextStarted(login, DeviceManageActivity.class);

        // A second launch reaches the login screen again, which this time starts the reader choice
        // on its own from the saved login, with nothing typed.
        ActivityLogin next = launchToLogin();
        nextStarted(next, DeviceManageActivity.class);
    }

    @Test
    public void aPhoneWithoutASimOrItsPermissionStillLogsIn() {
        Application app = RuntimeEnvironment.getApplication();
        ShadowTelephonyManager phone = shadowOf(app.getSystemService(TelephonyManager.class));
        // A null line number, as on a phone without a SIM, must not stop the login.
        phone.setLine1Number(null);
        loginToReaderChoice();

        // Both the app's grants and the telephony shadow's own permission flag are withdrawn, and
        // the login must still reach the reader choice.
        shadowOf(app).denyPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_SMS);
        phone.setReadPhoneStatePermission(false);
        loginToReaderChoice();
    }

    @Test
    public void theChosenReaderConnectsAndItsIconsShowIt() {
        DeviceManageActivity devices = loginToReaderChoice();
        ListView list = (ListView) devices.findViewById(R.id.device_lv_list);
        // Only one reader is paired, so the list shows one row.
        assertEquals(1, list.getCount());
        ActivityMain main = chooseReader(devices);
        assertTrue(mDevice.isConnected());
        assertEquals(View.VISIBLE, main.findViewById(R.id.main_iv_battery).getVisibility());
        // Connecting also sets the reader's parameter k to "1".
        assertEquals("1", mDevice.getParam("k"));

        // Tapping the Bluetooth icon finishes the main screen with a result for the reader choice.
        main.findViewById(R.id.main_iv_bluetooth).performClick();
        assertTrue(main.isFinishing());
        // main was started for a result, so its result intent is handed back to devices as the
        // answer to that start; unlike the EXIT result in the exit test, this one leaves the
        // reader choice open, asking for a reader, and the reader ends up disconnected.
        shadowOf(devices).receiveResult(shadowOf(devices).getNextStartedActivityForResult().intent,
                Activity.RESULT_OK, shadowOf(main).getResultIntent());
        assertFalse(devices.isFinishing());
        assertEquals("리더기를 선택하세요.", ((TextView) devices.findViewById(R.id.device_tv_state)).getText().toString());
        Wait.until(() -> !mDevice.isConnected());
    }

    @Test
    public void eachMenuButtonShowsItsScreenAndTitle() {
        ActivityMain main = openMain();
        int[] buttons = { R.id.btn_filter, R.id.btn_filter_qr, R.id.btn_filter_qr_tracking, R.id.btn_filter2,
                R.id.btn_filter3, R.id.btn_filter4, R.id.btn_filter5, R.id.btn_filter6 };
        String[] titles = { "RFID 판매등록", "QR 판매등록", "QR 추적", "판매조회", "마감조회", "태그추적", "기초자료", "환경설정" };
        // Buttons and titles pair up by index.
        for (int i = 0; i < buttons.length; i++) {
            main.findViewById(buttons[i]).performClick();
            Wait.until(() -> true);
            assertEquals(titles[i], ((TextView) main.findViewById(R.id.txt_title)).getText().toString());
            int visible = 0;
            for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
                visible += fragment.isVisible() ? 1 : 0;
            }
            // The title doubles as the assertion message, so a failure names the screen that left
            // more or fewer than one fragment visible.
            assertEquals(titles[i], 1, visible);
        }
    }

    @Test
    public void logoutGoesBackToLoginWithTheSavedLoginCleared() {
        ActivityLogin login = launchToLogin();
        ((android.widget.CheckBox) login.findViewById(R.id.ck_autologin)).setChecked(true);
        typeLogin(login, USER_ID, PASSWORD);
        // The screens are chained in one call: the reader choice is started from the intent the
        // login started, and then its first reader is chosen.
        ActivityMain main = chooseReader(start(DeviceManageActivity.class, nextStarted(login, DeviceManageActivity.class)));

        main.findViewById(R.id.btn_logout).performClick();
        // The logout has to be confirmed in a dialog before the login screen is started.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_btn_ok).performClick();
        nextStarted(main, ActivityLogin.class);
        assertTrue(main.isFinishing());
        // The defaults passed are the opposite of the expected values, so logout must write false
        // and an empty password; leaving the keys unset would fail.
        assertFalse(new Shared(main).getBoolean("autologin", true));
        assertEquals("", new Shared(main).getString("userpwd", "x"));
    }

    @Test
    public void exitEndsTheMainScreenAndTheReaderChoice() {
        DeviceManageActivity devices = loginToReaderChoice();
        shadowOf((ListView) devices.findViewById(R.id.device_lv_list)).performItemClick(0);
        // The controller is kept so main can be taken through pause, stop and destroy at the end.
        ActivityController<ActivityMain> controller = Robolectric.buildActivity(ActivityMain.class,
                nextStarted(devices, ActivityMain.class)).setup();
        ActivityMain main = controller.get();

        main.findViewById(R.id.btn_end).performClick();
        // The exit prompt is an AlertDialog, confirmed with its positive button.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Wait.until(main::isFinishing);
        // The main screen finishes with RESULT set to EXIT, and once that reaches the reader
        // choice, the reader choice finishes too.
        assertEquals("EXIT", shadowOf(main).getResultIntent().getStringExtra("RESULT"));
        shadowOf(devices).receiveResult(shadowOf(devices).getNextStartedActivityForResult().intent,
                Activity.RESULT_OK, shadowOf(main).getResultIntent());
        assertTrue(devices.isFinishing());

        controller.pause().stop().destroy();
        // After main is destroyed, five seconds of looper time pass and no task may remain;
        // Duration.ZERO is what the paused looper reports when nothing is scheduled.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals("no battery tick left queued", Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
    }
}
