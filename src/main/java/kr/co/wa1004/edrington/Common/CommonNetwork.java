/*
 * Reports whether the device has a connected active network, asking the connectivity service
 * through the application context of the current activity.
 */
package kr.co.wa1004.edrington.Common;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class CommonNetwork {

    public static boolean IsNetworkConnected() {
        ConnectivityManager manager = (ConnectivityManager) CommonData.GetActivityCurrent().getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // With no active network the manager returns null, which counts as offline.
        return info != null && info.isConnected();
    }
}
