/*
 * Base for the screens ManagerFragment switches between, with defaults for subclasses: a numeric
 * kind, no-op InitEnter hooks, input handlers that return true, and a view id of -1.
 */
package kr.co.wa1004.edrington.fragment;

import android.content.Intent;
import android.support.v4.app.Fragment;

public abstract class NotiInfFragment extends Fragment {
    public abstract void onFragmentChanged(String data);

    /**
     * Stays 0 unless SetFragmentKind runs. updateContentQR acts on a visible fragment only for
     * kinds 1, 2, 7 and 9.
     */
    protected int mFragmentKind = 0;

    public int GetFragmentKind() {
        return mFragmentKind;
    }

    public void SetFragmentKind(int nKind) {
        mFragmentKind = nKind;
    }

    public void InitEnter() {

    }

    public void InitEnter(Intent data) {
    	
    }
    
    public boolean ReceiveBarcode(String barcode) {
    	return true;
    }
    
    public boolean ReceiveRfid(String rfid) {
    	return true;
    }

    public int GetViewID() 
    { 
    	return -1; 
    }
}
