package kr.co.wa1004.edrington.Common;

import android.app.Activity;
import android.content.pm.PackageManager;

import kr.co.wa1004.edrington.vo.BizInfoVo;

/**
 * State shared by the screens: the activity in front, the business chosen, and the app's version.
 */
public class CommonData {

    private static Activity mActivityCurrent;
    private static BizInfoVo mBizInfoVo = new BizInfoVo();

    public static void SetActivityCurrent(Activity activity) {
        mActivityCurrent = activity;
    }

    public static Activity GetActivityCurrent() {
        return mActivityCurrent;
    }

    /**
     * Forgets the business of an earlier login.
     */
    public static void Init() {
        mBizInfoVo = new BizInfoVo();
    }

    public static BizInfoVo GetBizInfoVo() {
        return mBizInfoVo;
    }

    public static void SetBizInfoVo(BizInfoVo bizInfoVo) {
        mBizInfoVo = bizInfoVo;
    }

    /**
     * The version code of the app, 0 when it cannot be read.
     */
    public static int GetVersion() {
        try {
            return mActivityCurrent.getPackageManager().getPackageInfo(mActivityCurrent.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            CommonLog.SetFileLog("GetVersion", e);
            return 0;
        }
    }

    public static String GetStrVersion() {
        return SettingInfo.getVersionName(mActivityCurrent);
    }

    public static String GetStrRes(int resId) {
        return mActivityCurrent.getApplicationContext().getString(resId);
    }
}
