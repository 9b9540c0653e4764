/*
 * Sends one tracking request for a tag on a background daemon thread and reports the outcome to
 * the caller's handler. The constructor starts the thread at once. Its runnable builds the request
 * address from the phone number and the tag ID, posts it through HttpUtil and parses the reply
 * into the shared MapEr014Data. The caller reads that data through the getter once the success
 * message has arrived.
 */
package kr.co.wa1004.edrington.Thread;

import android.os.Handler;
import android.util.Log;

import kr.co.wa1004.edrington.ActivityMain;
import kr.co.wa1004.edrington.Common.CommonInfo;
import kr.co.wa1004.edrington.Common.CommonNetwork;
import kr.co.wa1004.edrington.Common.InfoTrackingRfid;
import kr.co.wa1004.edrington.Common.SettingInfo;
import kr.co.wa1004.edrington.Data.MapEr014Data;
import kr.co.wa1004.edrington.Util.HttpUtil;

/**
 * Requests the route of a tag in the background and posts 200 or 999999 to the handler.
 */
public class ThreadBaseTrackingRfid extends ThreadBase
{
	private InfoTrackingRfid mInfoTracking;
	/**
	 * Written by the worker thread and read by the caller after the message; created up front, so
	 * the getter never returns null.
	 */
	private MapEr014Data mMapEr014Data = new MapEr014Data();

	public ThreadBaseTrackingRfid(Handler handler, InfoTrackingRfid infoTracking)
	{
		super(handler);
		mInfoTracking 	= infoTracking;
		mRunnableBase 	= new RunnableBaseTracking(this);
		mThreadBase 	= new ThreadBase(mRunnableBase);
		// Low priority and daemon, so the request yields to the UI thread and does not keep the
		// process alive.
		mThreadBase.setPriority(MIN_PRIORITY);
		mThreadBase.setDaemon(true);
		mThreadBase.start();
	}

	/**
	 * Holds the route once message 200 has come.
	 */
	public MapEr014Data GetMapEr014Data() {
		return mMapEr014Data;
	}

	class RunnableBaseTracking extends RunnableBase
	{
		public RunnableBaseTracking(ThreadBase threadBase) {
			super(threadBase);
		}

		@Override
		public void run(){
			if(SetProcessTracking()) {
				mThreadBase.SendMessage(200);
			}
			else {
				mThreadBase.SendMessage(999999);
			}
		}

		private boolean SetProcessTracking() {
			// When offline, no request is made and the result is reported as a failure.
			if(!CommonNetwork.IsNetworkConnected()){
				return false;
			}
			try {
				String mbl_no = SettingInfo.getPhoneNumber(ActivityMain.mMainActivity);
				String tag_no = mInfoTracking.GetStrTagID();
				// Each value is prefixed by its length in three digits; for example, an 11-digit
				// number becomes 011 followed by the digits.
				mbl_no = String.format("%03d", mbl_no.length()) + mbl_no;
				tag_no = String.format("%03d", tag_no.length()) + tag_no;
				String reqBody = "reqBody=TAG_NO" + tag_no;
				String reqBodyLen = String.format("%d", reqBody.length() + 2);
				String strReqBodyLen = String.format("%03d", reqBodyLen.length());
				String urlPath = CommonInfo.urlPath_IF_GB_014;
				urlPath += "?";
				urlPath += "reqComm=" + "MBL_NO" + mbl_no;
				urlPath += ("ML" + strReqBodyLen + reqBodyLen);
				// reqBody has to stay the last parameter, because HttpUtil takes everything after
				// reqBody= as that parameter's value.
				urlPath += "&reqSecu=PK000";
				urlPath += "&" + reqBody;
				String data = new HttpUtil(urlPath).executePost();
				mMapEr014Data.parseBodyData(data);
				Log.d("TIPS", "response=" + data);
			} catch (Exception e) {
				Log.d("Thread Task", e.toString());
				return false;
			}
			return true;
		}
	}
}
