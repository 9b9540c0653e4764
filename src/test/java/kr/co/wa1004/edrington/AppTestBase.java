/*
 * Holds the setup every app test shares and the helpers that walk the app from launch to the main
 * screen. Before each test a BusinessServer starts on the port of CommonInfo.server_url, the phone
 * gets a number, and mDevice is paired. After each test the server stops, and every reader left in
 * GlobalData.ReaderManager is disconnected and removed. The helpers chain: launchToLogin starts
 * the intro and then the login it opens, and loginToReaderChoice types the known user and starts
 * the reader choice. chooseReader then picks the first row and starts the main screen; each step
 * takes the started intent with nextStarted.
 */
package kr.co.wa1004.edrington;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.widget.EditText;
import android.widget.ListView;

import com.ellevio.app.atx.activity.DeviceManageActivity;
import com.ellevio.app.atx.data.GlobalData;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.net.BindException;
import java.net.URL;

import kr.co.wa1004.edrington.Common.CommonInfo;
import server.BusinessServer;
import standin.ATx88ReaderStandIn;
import standin.ShadowStandInBluetoothDevice;
import testsupport.Wait;

/**
 * The app as a person runs it: launched from its launcher on a phone whose permissions are
 * granted, against the business server replacement, with an ATx88 reader stand-in paired.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowStandInBluetoothDevice.class)
public abstract class AppTestBase {

    /**
     * The account that typeLogin uses for every successful login in these tests.
     */
    protected static final String USER_ID = "user01", PASSWORD = "pass1234";
    protected static BusinessServer sServer;

    protected final ATx88ReaderStandIn mDevice = new ATx88ReaderStandIn("00:11:22:AA:BB:CC", "AT188N-0001");

    /** Each test starts from the data file; waits while another run here holds the port. */
    @Before
    public void startServer() throws Exception {
        // tries counts failed binds: at the 601st BindException, after 600 one-second sleeps
        // (about ten minutes), the exception is thrown and the test fails.
        for (int tries = 0; sServer == null; tries++) {
            try {
                sServer = BusinessServer.start(new URL(CommonInfo.server_url).getPort());
            } catch (BindException e) {
                if (tries == 600) {
                    throw e;
                }
                Thread.sleep(1000);
            }
        }
    }

    @After
    public void stopServer() {
        sServer.stop();
        sServer = null;
    }

    @Before
    public void preparePhone() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.BLUETOOTH_ADMIN, Manifest.permission.BLUETOOTH,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_SMS, Manifest.permission.CAMERA);
        // Every test starts with a line number set; aPhoneWithoutASimOrItsPermissionStillLogsIn
        // clears it.
        shadowOf(app.getSystemService(TelephonyManager.class)).setLine1Number("01012345678");
        mDevice.pair();
    }

    @After
    public void closeReaders() {
        // Walking down from the last index means removing entry i never shifts an entry not yet
        // visited; each reader is disconnected before it leaves the static list.
        for (int i = GlobalData.ReaderManager.size() - 1; i >= 0; i--) {
            GlobalData.ReaderManager.get(i).disconnect();
            GlobalData.ReaderManager.remove(i);
        }
    }

    protected static <T extends Activity> T start(Class<T> activity, Intent intent) {
        // setup() takes the activity through create, start, resume and on to visible before it is
        // returned.
        return Robolectric.buildActivity(activity, intent).setup().get();
    }

    /** The next activity the one given starts (for a result or not), once it is started. */
    protected static Intent nextStarted(Activity from, Class<? extends Activity> expected) {
        // Waits until an intent is queued, then takes it off the queue, so a later call sees only
        // activities started after this one; the class name check fails the test when a different
        // screen was started.
        Wait.until(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    protected static ActivityLogin launchToLogin() {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        ActivityIntro intro = start(ActivityIntro.class, launcher);
        return start(ActivityLogin.class, nextStarted(intro, ActivityLogin.class));
    }

    protected static void typeLogin(ActivityLogin login, String id, String password) {
        ((EditText) login.findViewById(R.id.login_et_id)).setText(id);
        ((EditText) login.findViewById(R.id.login_et_pw)).setText(password);
        // Nothing waits after the click; callers wait for the outcome themselves, as nextStarted
        // does.
        login.findViewById(R.id.login_btn_login).performClick();
    }

    protected static DeviceManageActivity loginToReaderChoice() {
        ActivityLogin login = launchToLogin();
        typeLogin(login, USER_ID, PASSWORD);
        return start(DeviceManageActivity.class, nextStarted(login, DeviceManageActivity.class));
    }

    /** Chooses the first paired reader and opens the main screen with it, once connected. */
    protected ActivityMain chooseReader(DeviceManageActivity devices) {
        // Row 0 is the first paired reader in the list.
        shadowOf((ListView) devices.findViewById(R.id.device_lv_list)).performItemClick(0);
        return start(ActivityMain.class, nextStarted(devices, ActivityMain.class));
    }

    protected ActivityMain openMain() {
        return chooseReader(loginToReaderChoice());
    }
}
