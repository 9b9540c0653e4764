/*
 * Checks the app version on a low-priority daemon thread started from the constructor. After a
 * 2-second wait, it requests "/app/ver" from the configured server and stores the VER and PATH
 * fields in public strings. It then posts 200 to the caller's handler. It posts 999999 when there
 * is no network, the response is empty or an error occurs. An exception during the wait or the
 * send is only logged, and no message is posted.
 */
package kr.co.wa1004.edrington.Thread;

import android.os.Handler;

import kr.co.wa1004.edrington.Common.CommonHttp;
import kr.co.wa1004.edrington.Common.CommonInfo;
import kr.co.wa1004.edrington.Common.CommonLog;
import kr.co.wa1004.edrington.Common.CommonNetwork;

import org.json.JSONObject;

public class ThreadBaseIntro extends ThreadBase {
	public String mStrVersion;
	public String mStrPath;
	public ThreadBaseIntro(Handler handler)
	{
		super(handler);
		mRunnableBase = new RunnableBaseIntro(this);
		mThreadBase = new ThreadBase(mRunnableBase);
		mThreadBase.setPriority(MIN_PRIORITY);
		mThreadBase.setDaemon(true);
		mThreadBase.start();
	}	
	class RunnableBaseIntro extends RunnableBase
	{
		
		public RunnableBaseIntro(ThreadBase threadbase)
		{
			super(threadbase);
		}
		
		public void run()
		{
			try
			{
				Thread.sleep(2000);
				// SendMessage here resolves to the outer ThreadBaseIntro, whose handler is set, so
				// mStrVersion and mStrPath are assigned before 200 is posted.
				if(SetProcessVersionChecking())
				{
					SendMessage(200);
				}
				else
				{
					SendMessage(999999);
				}				
			}
			catch(Exception e)
			{
				CommonLog.SetFileLog("RunnableBaseIntro ", e);	
			}	
		}
		
		protected boolean SetProcessVersionChecking()
	    {
	    	if(!CommonNetwork.IsNetworkConnected()){
				return false;
	    	}
			try
	    	{
				String strUrl = CommonInfo.server_url + "/app/ver";
				String strResponse = CommonHttp.SetHttpRequest(strUrl);				
				if(strResponse != null && strResponse.length() > 0)
	    		{
					JSONObject jsonObject = new JSONObject(strResponse);
					mStrVersion = GetStrJsonValue(jsonObject, "VER");
					mStrPath = GetStrJsonValue(jsonObject, "PATH");
					return true;	
	    		}							
	    	}
	    	catch(Exception e)
	    	{
	    		CommonLog.SetFileLog("SetProcessVersionChecking", e);
	    		
	    	}
	    	return false;
	    }
	}

}
