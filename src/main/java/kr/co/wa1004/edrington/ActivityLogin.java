/*
 * Login screen that builds a request URL from the entered id, the entered password and the value
 * from SettingInfo.getPhoneNumber, sends it with an AsyncTask, and on success opens
 * DeviceManageActivity. onInit wires the views and, when the stored autologin flag is set, refills
 * the fields from mShered and logs in at once. LoginTask does the POST and the parsing in the
 * background, saves fields of the parsed response and the auto-login choice to mShered, and
 * reports only "Y" or something else to onPostExecute, which shows a toast and navigates on
 * success.
 */
package kr.co.wa1004.edrington;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ellevio.app.atx.activity.DeviceManageActivity;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.HashMap;

import kr.co.wa1004.edrington.Common.CommonData;
import kr.co.wa1004.edrington.Common.CommonDefine;
import kr.co.wa1004.edrington.Common.CommonDialog;
import kr.co.wa1004.edrington.Common.CommonInfo;
import kr.co.wa1004.edrington.Common.SettingInfo;
import kr.co.wa1004.edrington.Data.MapEr002Data;
import kr.co.wa1004.edrington.Thread.ThreadBaseIntro;
import kr.co.wa1004.edrington.Util.HttpUtil;
import kr.co.wa1004.edrington.Util.Shared;

public class ActivityLogin extends ActivityBase implements View.OnClickListener  {
    /// Button
    private Button mBtnLogin;
    private LinearLayout mBtnAutoLogin;
    /// Edittext

    private EditText mEditID;
    private EditText mEditPW;
    // TextView
    private TextView mTvVersion;


    // 자동로그인
    private CheckBox ck_autologin;


    private final static int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;
    private String mRegId;

    /// Thread
    ThreadBaseIntro mThreadBaseIntro;

    private Shared mShered;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        // mShered is the store that LoginTask writes and onInit reads back on the next launch,
        // keyed by names such as autologin, userid and userpwd.
        mShered = new Shared(this);
        SettingInfo.getPhoneNumber(this);

        onInit();
    }

    private void onInit(){

        CommonData.Init();


        // Edittext
        mEditID = (EditText)findViewById(R.id.login_et_id);
        mEditPW = (EditText)findViewById(R.id.login_et_pw);
        // TextView
        mTvVersion = (TextView)findViewById(R.id.tv_version);
        // 자동로그인
        ck_autologin = (CheckBox)findViewById(R.id.ck_autologin);

        String strServerType = "";
        // When CommonInfo.server_url does not contain the prefix checked here, the version label
        // is marked (TEST).
        if(CommonInfo.server_url.indexOf("http://203.0.113.10") < 0  ) {
            Log.d("ddddddddddd", "" + CommonInfo.server_url.indexOf("http://203.0.113.20:8080"));
            strServerType = "(TEST)";
        }
        mTvVersion.setText("버전" + strServerType +" : " + CommonDefine.GetStrVersionName(this));
        mEditID.setText("");

        // Button
        mBtnLogin = (Button)findViewById(R.id.login_btn_login);
        mBtnLogin.setOnClickListener(this);
        mBtnAutoLogin = (LinearLayout)findViewById(R.id.btn_autologin);
        mBtnAutoLogin.setOnClickListener(this);

        ck_autologin.setChecked(mShered.getBoolean("autologin", false));
        // Auto-login calls goLogin directly, so StartLogin's empty-field checks are skipped and
        // saved empty values would still be sent.
        if(mShered.getBoolean("autologin", false)){
            mEditID.setText(mShered.getString("userid", ""));
            mEditPW.setText(mShered.getString("userpwd", ""));
            goLogin();
        }
    }

    @Override
    public void onClick(View v) {
        if(v == mBtnLogin)
            StartLogin();
        // 자동로그인
        if ( v == mBtnAutoLogin)
        {
            // Tapping the whole auto-login row toggles the checkbox; the choice is only saved
            // after a successful login in LoginTask.
            ck_autologin.setChecked(!ck_autologin.isChecked());
        }

    }

    private void StartLogin(){
        String userID = mEditID.getText().toString();
        String userPW = mEditPW.getText().toString();
        SettingInfo.getPhoneNumber(this);
        SettingInfo.getDeviceId(this);
        // check
        if(userID.length() == 0){
            CommonDialog.DialogAlert(this, "오류", "아이디를 입력해주세요.");
        }
        else if(userPW.length() == 0){
            CommonDialog.DialogAlert(this, "오류", "비밀번호를 입력해주세요.");
        }
        else {
            goLogin();
        }
    }
    // 로그인 작업
    private void goLogin(){
        String userId =  mEditID.getText().toString();
        String userPw =  mEditPW.getText().toString();
        String idLen = "0000" + userId.length();
        idLen.substring(idLen.length()-3);
        String pwdLen = "0000" + userPw.length();
        pwdLen.substring(pwdLen.length()-3);
        // 현재 시간
        DateFormat dateFormat = new SimpleDateFormat("yyyyMM");

        dateFormat.format(System.currentTimeMillis());
        LoginTask loginTask = new LoginTask();
        // Length-prefixed (3 digits) id and password
        String uid  = String.format("%03d", userId.length()) + userId;
        String upw = String.format("%03d", userPw.length()) + userPw;
        Log.d("uid", uid.toString());

        String tel = SettingInfo.getPhoneNumber(this);
        String url = CommonInfo.urlPath_login + "?";
        // With an 11-digit tel the segment reads MBL_NO011, then the number, then the fixed
        // suffix.
        url += "reqComm=MBL_NO"+String.format("%03d", tel.length())+tel + "ML00261";
        url += "&reqSecu=" + "PK000";
        // reqBody carries the length-prefixed id after EMP_NO and the length-prefixed password
        // after PASSWD.
        url += "&reqBody=" + "EMP_NO" + uid + "PASSWD" + upw;
        // The task runs asynchronously, and its result arrives in LoginTask.onPostExecute on the
        // UI thread.
        loginTask.execute(url);

    }






    private class LoginTask extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... url) {
            // data ends as "" if the request throws, as "N" once a response is parsed, and as "Y"
            // only when RSL_CD is "000". If RSL_CD is missing, get returns null, equals throws,
            // the catch logs it and "N" is returned.
            String data = "";
            try {
                HttpUtil hu = new HttpUtil(url[0]);
                data = hu.executePost();
                MapEr002Data gb = new MapEr002Data();
                HashMap<String, String> routes = gb.parseBodyData(data);
                data = "N";
                if(routes.get("RSL_CD").equals("000")){
                    data = "Y";
                    mShered.setString("auth_typ_cd", routes.get("AUTH_TYP_CD"));
                    mShered.setString("empnm", routes.get("EMP_NM"));

                    // Saving the entered values together with autologin true is what lets onInit
                    // log in automatically next time; unchecking the box clears them.
                    if(ck_autologin.isChecked()){
                        String userId = mEditID.getText().toString();
                        String userPw = mEditPW.getText().toString();
                            mShered.setString("userid",userId);
                            mShered.setString("userpwd",userPw);

                    }else{
                        mShered.setString("userid","");
                        mShered.setString("userpwd","");

                    }
                    mShered.setBoolean("autologin",ck_autologin.isChecked());

                    mShered.setString("empno", routes.get("EMP_NO"));

                }
            } catch (Exception e) {
                Log.d("Background Task", e.toString());
            }
            return data;
        }

        @SuppressLint({"ShowToast", "WrongConstant"})
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            // Both "" and "N" lead to the failure toast; only success navigates away.
            if(result.equals("Y")) {
                Toast.makeText(getBaseContext(), "등록된 회원입니다." , 1000).show();
                Log.d("result",result);
                goDeviceManageActivity();
            }else {
                Toast.makeText(getBaseContext(), "등록된 회원이 아닙니다." , 1000).show();
                Log.d("result",result);

            }
        }
    }


    public void goMainActivity() {
        Intent intent = new Intent(this, ActivityMain.class);
        // FLAG_ACTIVITY_CLEAR_TOP removes activities above an existing ActivityMain in the task,
        // and finish() drops this login screen from the back stack.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }


    public void goDeviceManageActivity() {
        // Same navigation pattern for DeviceManageActivity, which is where a successful login
        // lands.
        Intent intent = new Intent(this, DeviceManageActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    void HideKeyboard() {
        //키보드 감추기
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // Each field's window token is passed separately because either field may hold the focus
        // and the keyboard.
        imm.hideSoftInputFromWindow(mEditID.getWindowToken(), 0);
        imm.hideSoftInputFromWindow(mEditPW.getWindowToken(), 0);

        mEditID.clearFocus();
        mEditPW.clearFocus();    // 키보드 내린 후 포커스 삭제
    }
}
