/*
 * Splash screen that checks runtime permissions, then uses a ThreadBaseIntro to get the server's
 * version and download path, and routes the user either to a download prompt or to ActivityLogin.
 * onResume or the permission callback creates the thread with mHandlerIntro. The handler reads the
 * thread's mStrVersion and mStrPath fields, stops the loading overlay, destroys the thread and
 * decides where to go. SetPermission, DoRequestPermission and onRequestPermissionsResult share
 * request code 1000, and SetDialogDownload relies on the handler having set mStrPathDownload
 * first.
 */
package kr.co.wa1004.edrington;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.PermissionChecker;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import kr.co.wa1004.edrington.Common.CommonData;
import kr.co.wa1004.edrington.Common.CommonLog;
import kr.co.wa1004.edrington.Thread.ThreadBaseIntro;

public class ActivityIntro extends ActivityBase {

    TextView mTvVersion;

    ///////////////////////////////////////////////////////////////////////////////////////////////
    // Data
    String mStrPathDownload;

    // Thread
    ThreadBaseIntro mThreadBaseIntro;

    // Handler
    Handler mHandlerIntro = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The Handler is built with no looper argument, so it runs on the thread that created
            // the activity and can touch views and start activities directly.
            try {
                // A what of 200 takes the version-check path; any other value skips the check and
                // goes straight to login, so a failed lookup never blocks the user.
                if (msg.what == 200) {
                    // Download 경로 설정
                    mStrPathDownload = mThreadBaseIntro.mStrPath;
                    // Version 설정
                    int nVersionServer = Integer.parseInt(mThreadBaseIntro.mStrVersion);
                    // Both versions are compared as plain integers: a server value of "12" against
                    // a local 11 opens the download dialog, while 11 against 11 goes to login. A
                    // non-numeric mStrVersion makes parseInt throw before the overlay is stopped,
                    // and the catch below only logs it.
                    int nVersion = CommonData.GetVersion();
                    // 프로그레스바 Stop
                    StopLoading();
                    // 쓰레드 스탑
                    mThreadBaseIntro.Destroy();
                    // Clearing the field lets onDestroy, which runs after finish(), skip a second
                    // Destroy call.
                    mThreadBaseIntro = null;
                    // Version 체크
                    if (nVersionServer > nVersion) {
                        SetDialogDownload();
                    }
                    else {
                        // Login Activity 시작
                        Intent intentMain = new Intent(ActivityIntro.this, ActivityLogin.class);
                        startActivity(intentMain);

                        finish();
                    }
                } else {
                    StopLoading();
                    // 쓰레드 스탑
                    mThreadBaseIntro.Destroy();
                    mThreadBaseIntro = null;
                    // Login Activity 시작
                    Intent intentMain = new Intent(ActivityIntro.this, ActivityLogin.class);
                    startActivity(intentMain);

                    finish();
                }
            }
            catch (Exception e) {
                // Any exception, including one from a null mThreadBaseIntro, is only written to
                // the file log, and no navigation happens then.
                CommonLog.SetFileLog("HandlerIntro", e);
            }
        }
    };

    ///////////////////////////////////////////////////////////////////////////////////////////////
    // Base Method
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_intro);

        mTvVersion = (TextView)findViewById(R.id.intro_tv_version);
        mTvVersion.setText(CommonData.GetStrVersion());

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Permission 체크, Thread Base Intro 생성
        if (SetPermission()) {
            // Runs on every resume, after ActivityBase.onResume has looked up the loading views.
            // When SetPermission returns false, the thread is instead created in
            // onRequestPermissionsResult after the user answers the system dialog.
            mThreadBaseIntro = new ThreadBaseIntro(mHandlerIntro);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 쓰레드 스탑
        if (mThreadBaseIntro != null) {
            mThreadBaseIntro.Destroy();
            mThreadBaseIntro = null;
        }
    }

    ///////////////////////////////////////////////////////////////////////////////////////////////
    // 접근권한 설정
    protected boolean SetPermission() {
        try {
            String[] arStrPermissions = {
                    android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    android.Manifest.permission.ACCESS_COARSE_LOCATION,
                    android.Manifest.permission.ACCESS_FINE_LOCATION,
                    android.Manifest.permission.BLUETOOTH_ADMIN,
                    android.Manifest.permission.BLUETOOTH,
                    android.Manifest.permission.READ_PHONE_STATE,
                    android.Manifest.permission.READ_SMS
            };

            // Below Android 6.0 permissions are granted at install, so the method falls through to
            // return true.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (arStrPermissions.length > 0)
                {
                    // Only WRITE_EXTERNAL_STORAGE, the first entry, is checked; its result alone
                    // decides the return value.
                    String strPermission = arStrPermissions[0];
                    int nResult = PermissionChecker.checkSelfPermission(CommonData.GetActivityCurrent(), strPermission);
                    if (nResult == PackageManager.PERMISSION_GRANTED) {
                        return true;
                    } else {
                        // Returning false makes onResume skip thread creation while the permission
                        // dialog is up.
                        DoRequestPermission();
                        return false;
                    }
                }
            }
        }
        catch (Exception e) {
            CommonLog.SetFileLog("SetPermission", e);
            // 다음으로 진행하기 위해서 즉 어플을 사용할 수 있도록 하기 위해서 true 리턴
            return true;
        }

        return true;
    }

    /**
     * Asks for the whole permission list with request code 1000, the code
     * onRequestPermissionsResult filters on. Because the method is static, it reaches the activity
     * through CommonData rather than this.
     */
    private static void DoRequestPermission() {
        String[] arStrPermissions = {
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                android.Manifest.permission.ACCESS_COARSE_LOCATION,
                android.Manifest.permission.ACCESS_FINE_LOCATION,
                android.Manifest.permission.BLUETOOTH_ADMIN,
                android.Manifest.permission.BLUETOOTH,
                android.Manifest.permission.READ_PHONE_STATE,
                android.Manifest.permission.READ_SMS
        };

        List<String> listRequestPermission = new ArrayList<String>();
        for(String strPermission : arStrPermissions) {
            ActivityCompat.requestPermissions(CommonData.GetActivityCurrent(), arStrPermissions, 1000);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 1000) {
            if (permissions != null && permissions.length > 0) {
                int nCountTotal = permissions.length;
                int nCountOk = 0;
                for(int i = 0 ; i < permissions.length ; i++) {
                    // grantResults is indexed in step with permissions; with 7 requested and 5
                    // granted, nCountOk is 5 and the toast is shown.
                    if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                        nCountOk++;
                    }
                }

                if (nCountOk != nCountTotal) {
                    Toast.makeText(this, CommonData.GetStrRes(R.string.msg_05), Toast.LENGTH_LONG).show();
                }

                // Thread Base Intro 생성
                if (mThreadBaseIntro == null) {
                    mThreadBaseIntro = new ThreadBaseIntro(mHandlerIntro);
                }
            }
        }
    }

    ///////////////////////////////////////////////////////////////////////////////////////////////
    // Dialog

    public void SetDialogDownload() {
        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which){
                    case DialogInterface.BUTTON_POSITIVE:
                        // Opens the download path taken from the thread's mStrPath with an
                        // ACTION_VIEW intent, then closes the splash screen.
                        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(mStrPathDownload));
                        startActivity(browserIntent);

                        finish();
                        break;

                    case DialogInterface.BUTTON_NEGATIVE:
                        //No button clicked
                        // Login Activity 시작
                        Intent intentMain = new Intent(ActivityIntro.this, ActivityLogin.class);
                        startActivity(intentMain);

                        finish();
                        break;
                }
            }
        };

        // The dialog is cancelable by default, so dismissing it with back runs neither branch and
        // the splash screen stays open without navigating.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(CommonData.GetStrRes(R.string.msg_00))
                .setPositiveButton(CommonData.GetStrRes(R.string.str_yes), dialogClickListener)
                .setNegativeButton(CommonData.GetStrRes(R.string.str_no), dialogClickListener).show();
    }
}
