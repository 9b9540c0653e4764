/*
 * Gives the app's version name, read through SettingInfo from the given context.
 */
package kr.co.wa1004.edrington.Common;

import android.content.Context;

public class CommonDefine {

    public static String GetStrVersionName(Context context) {
        return SettingInfo.getVersionName(context);
    }
}
