/*
 * Looks up tracking routes for a scanned code on a low-priority daemon thread started from the
 * constructor. It builds a length-prefixed request from the device's phone number and the code's
 * serial, posts it and parses the reply into a route map. GetRoutes exposes that map. It then
 * posts 200 to the caller's handler, or 999999 when there is no network or the request or parsing
 * throws.
 */
package kr.co.wa1004.edrington.Thread;

import android.os.Handler;
import android.util.Log;

import java.util.HashMap;

import kr.co.wa1004.edrington.ActivityMain;
import kr.co.wa1004.edrington.Common.CommonInfo;
import kr.co.wa1004.edrington.Common.CommonNetwork;
import kr.co.wa1004.edrington.Common.InfoTrackingQR;
import kr.co.wa1004.edrington.Common.SettingInfo;
import kr.co.wa1004.edrington.Data.MapEr015Data;
import kr.co.wa1004.edrington.Util.HttpUtil;

public class ThreadBaseTrackingQR extends ThreadBase
{
	private InfoTrackingQR	mInfoTracking;

	private HashMap<String,String> mRoutes = null;
	public ThreadBaseTrackingQR(Handler handler, InfoTrackingQR infoTracking)
	{
		super(handler);

		mInfoTracking 	= infoTracking;
		mRunnableBase 	= new RunnableBaseTracking(this);
		mThreadBase 	= new ThreadBase(mRunnableBase);
		mThreadBase.setPriority(MIN_PRIORITY);
		mThreadBase.setDaemon(true);
		mThreadBase.start();
	}
	/**
	 * Null until the worker has parsed a response; read it only after the 200 message arrives.
	 */
	public HashMap<String,String> GetRoutes() {
		return mRoutes;
	}
	public void Destroy()
	{
		super.Destroy();
	}

	class RunnableBaseTracking extends RunnableBase
	{
		public RunnableBaseTracking(ThreadBase threadBase) {
			super(threadBase);
		}
		@Override
		public void run(){
			if(SetProcessTracking()) {
				// mThreadBase here is the RunnableBase field, which holds the outer
				// ThreadBaseTrackingQR that has the handler, not the worker thread.
				mThreadBase.SendMessage(200);
			}
			else {
				mThreadBase.SendMessage(999999);
			}
		}

		private boolean SetProcessTracking() {
			if(!CommonNetwork.IsNetworkConnected()){
				return false;
			}
			try {
				String mbl_no = SettingInfo.getPhoneNumber(ActivityMain.mMainActivity);//폰번호 가져오기
				String ser_no = mInfoTracking.GetStrSerial();
				ActivityMain.mMainActivity.mShered.getString("auth_typ_cd", "");

				// each value is prefixed with its length as three digits
				mbl_no =  String.format("%03d",mbl_no.length()) + mbl_no;
				ser_no = String.format("%03d", ser_no.length()) + ser_no;

				String reqBody = "reqBody=SER_NO"+ser_no;

				// The body length plus 2 is written in decimal, and its digit count is padded to
				// three. Example: serial "ABC12" becomes "005ABC12", giving a 22-character
				// reqBody. The length becomes "24" and its digit count becomes "002", so the URL
				// carries "ML00224".
				String reqBodyLen = String.format("%d", reqBody.length()+2);
				String strReqBodyLen = String.format("%03d", reqBodyLen.length());

				String urlPath = CommonInfo.urlPath_IF_GB_015;

				urlPath += "?";
				urlPath += "reqComm=" + "MBL_NO"+mbl_no;
				urlPath += ("ML"+ strReqBodyLen + reqBodyLen);
				urlPath += "&reqSecu=PK000";
				urlPath += "&"+reqBody;

				HttpUtil hu = new HttpUtil(urlPath);
				String data = hu.executePost();

				MapEr015Data mapEr015Data = new MapEr015Data();
				// mRoutes is replaced only when parsing returns; if it throws, the previous value
				// stays and the method reports failure.
				mRoutes = mapEr015Data.parseBodyData(data);

				Log.d("TIPS", "response="+data);
			} catch (Exception e) {
				Log.d("Thread Task", e.toString());
				return false;
			}
			return true;
		}
	}
}
