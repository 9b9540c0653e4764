/*
 * Shows the logged-in employee's name and number, the device phone number, and the app version,
 * labelled (TEST) when the server URL lacks the production address. It also offers logout. After
 * confirmation, logout clears the stored user id, password and autologin flag, opens the login
 * screen with CLEAR_TOP, and finishes the hosting activity.
 */
package kr.co.wa1004.edrington.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import kr.co.wa1004.edrington.ActivityLogin;
import kr.co.wa1004.edrington.Common.CommonDefine;
import kr.co.wa1004.edrington.Common.CommonInfo;
import kr.co.wa1004.edrington.Common.SettingInfo;
import kr.co.wa1004.edrington.R;
import kr.co.wa1004.edrington.Util.Shared;
import kr.co.wa1004.edrington.view.AGCustomDialogHelper;

public class FrameFragment6 extends NotiInfFragment implements View.OnClickListener {

    public static final String TAG = FrameFragment6.class.getSimpleName();

    private Shared mShered;

    private TextView txt_name;
    private TextView txt_tel;

    private TextView txt_enum;
    private TextView txt_ver;


    public FrameFragment6() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        SetFragmentKind(6);
        View v = inflater.inflate(R.layout.fragment_frame6, container, false);
        mShered = new Shared(getContext());

        txt_name = (TextView) v.findViewById(R.id.txt_name);
        txt_tel = (TextView) v.findViewById(R.id.txt_tel);
        txt_enum = v.findViewById(R.id.txt_enum);
        txt_ver = v.findViewById(R.id.txt_ver);

        // Name and number come from preferences and fall back to empty text when absent.
        txt_name.setText(mShered.getString("empnm", ""));
        txt_tel.setText(SettingInfo.getPhoneNumber(getContext()));
        txt_enum.setText(mShered.getString("empno", ""));

        v.findViewById(R.id.btn_logout).setOnClickListener(this);

        String strServerType = "";
        // indexOf returns -1 when the substring is absent, so every server URL other than the
        // production one gets the TEST label.
        if(CommonInfo.server_url.indexOf("http://prod-server.example") < 0){
            strServerType = "(TEST)";
        }

        txt_ver.setText("버전" + strServerType + " : " + CommonDefine.GetStrVersionName(getContext()) );

        v.findViewById(R.id.btn_logout).setOnClickListener(this);

        return v;
    }

    @Override
    public void onFragmentChanged(String data) {

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        // Logout is the only button this listener handles.
        if (id == R.id.btn_logout) {
            fnLogout();
        }
    }

    private void fnLogout() {
        final AGCustomDialogHelper dialog = AGCustomDialogHelper.newInstance(getContext());

        dialog.alert("로그아웃 하시겠습니까?", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Cleared before goLoginActivity, so the stored credentials are already gone when
                // the login screen starts.
                mShered.setString("userid", "");
                mShered.setString("userpwd", "");
                mShered.setBoolean("autologin", false);
                goLoginActivity();
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }


    public void goLoginActivity() {
        Intent intent = new Intent(getActivity(), ActivityLogin.class);
        // CLEAR_TOP removes activities above an existing login activity in the task, and finish()
        // closes this one, so Back does not return here.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        startActivity(intent);

        getActivity().finish();
    }
}
