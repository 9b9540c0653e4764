/*
 * Base for background jobs that report back to a UI Handler. A subclass builds a second ThreadBase
 * that wraps a RunnableBase and starts it. The runnable does the work and posts a result code,
 * with an optional payload, through the outer object's SendMessage. Destroy sets the exit flag and
 * waits for that worker to finish. A helper reads JSON string fields and falls back to an empty
 * string.
 */
package kr.co.wa1004.edrington.Thread;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import kr.co.wa1004.edrington.Common.CommonLog;

import org.json.JSONObject;

public class ThreadBase extends Thread {

	/**
	 * The worker thread that subclasses create and start; it is null on the worker itself.
	 */
	protected ThreadBase mThreadBase;
	protected Handler mHandlerParent;
	protected RunnableBase mRunnableBase;
	protected Boolean mIsExit; 

	protected String mStrResponseReturnMessage;
	protected int mResponseReturnCode;

	public void SetResponseReturnCode(int nResultCode) {mResponseReturnCode = nResultCode;};
	public void SetResponseReturnMessage(String strResultData){mStrResponseReturnMessage = strResultData;};

	public int GetResponseReturnCode() {return mResponseReturnCode;};
	public String GetStrResponseReturnMessage(){return mStrResponseReturnMessage;};
	
	public ThreadBase(Handler handler)
	{
		mHandlerParent = handler;
		mThreadBase = null;
		mRunnableBase = null;
		mIsExit = new Boolean(false);

	}

	/**
	 * Used only to build the worker thread. Its handler and exit flag are left unset, so its
	 * SendMessage calls post nothing.
	 */
	public ThreadBase(Runnable run)
	{
		super(run);
	}

	/**
	 * Blocks the caller until the worker's run() returns, so calling this from the worker itself
	 * would wait forever.
	 */
	public void Destroy()
	{
		SetExit(true);
		
		if(mThreadBase != null)
		{
			try
			{
				mThreadBase.join();
			}catch(Exception e){}

            mRunnableBase = null;
            mThreadBase = null;
		}		
	}

	public void SetExit(boolean bExit)
	{
		synchronized (mIsExit) {
			this.mIsExit = bExit;
		}
	}


	public boolean GetExit()
	{
		synchronized (mIsExit) {
			return this.mIsExit;		
		}
	}

	/**
	 * Each overload silently drops the message when no handler was given or the send throws.
	 */
	public void SendMessage(int nIndex)
    {
    	Message msg = Message.obtain();
    	msg.what = nIndex;
    	if(mHandlerParent != null)
    	{
    		try
    		{
    			mHandlerParent.sendMessage(msg);
    		}catch(Exception e){}
    	}
    }
    
    public void SendMessage(int nIndex, String strObject)
    {
    	Message msg = Message.obtain();
    	msg.what = nIndex;
    	msg.obj = strObject;
    	if(mHandlerParent != null)
    	{
    		try
    		{
    			mHandlerParent.sendMessage(msg);
    		}catch(Exception e){}
    	}
    }
    
    public void SendMessage(int nIndex, Bundle bundle)
    {
    	Message msg = Message.obtain();
    	msg.what = nIndex;
    	msg.obj = bundle;
    	if(mHandlerParent != null)
    	{
    		try
    		{
    			mHandlerParent.sendMessage(msg);
    		}catch(Exception e){}
    	}
    }
    
    public void SendMessage(int nIndex, Object obj)
    {
    	Message msg = Message.obtain();
    	msg.what = nIndex;
    	msg.obj = obj;
    	if(mHandlerParent != null)
    	{
    		try
    		{
    			mHandlerParent.sendMessage(msg);
    		}catch(Exception e){}
    	}
    }

    /**
     * Returns "" for a null object, a null or empty key, or a missing key; a thrown JSONException
     * is logged rather than passed on.
     */
    protected String GetStrJsonValue(JSONObject jsonObj, String strKey)
    {
        String strValue = "";
        try
        {
            if(jsonObj != null
                    && strKey != null
                    && strKey.length() > 0)
            {
                strValue = jsonObj.getString(strKey);
            }
        }
        catch(Exception e)
        {
        	CommonLog.SetFileLog("ThreadBase GetStrJsonValue", e);
        }
        return strValue;
    }
    
}
