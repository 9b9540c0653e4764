/*
 * Holds one QR-tracked item, keyed by its serial, and fills in its tag ID, business name and date
 * from a lookup run through ThreadBaseTrackingQR. The constructor and Reloading each build a
 * Handler and a ThreadBaseTrackingQR that is given that Handler and this object. The Handler
 * copies fields from GetRoutes() when the returned SER_NO matches, then destroys the thread and
 * refreshes the static FrameFragmentQRTracking list. A non-null mThreadTracking means a lookup is
 * pending, which IsLoading reports and Reloading checks first.
 */
package kr.co.wa1004.edrington.Common;

import android.os.Handler;
import android.os.Message;

import kr.co.wa1004.edrington.Thread.ThreadBaseTrackingQR;
import kr.co.wa1004.edrington.fragment.FrameFragmentQRTracking;

public class InfoTrackingQR
{
	public Handler mHandlerTracking;
	/**
	 * Non-null only while a lookup is pending; the handler and Release set it back to null.
	 */
	public ThreadBaseTrackingQR mThreadTracking;
	public String mStrNo;
	public String mStrTagID;
	public String mStrSerial;
	public String mStrDate;
	public String mStrBizName;

	/**
	 * Result fields start as empty strings; only the number and serial come from the arguments,
	 * and the serial is what replies are matched against.
	 */
	public InfoTrackingQR( final String strNo, final String strSerial )
	{
		this.mStrNo = "";
		this.mStrTagID = "";
		this.mStrSerial = "";
		this.mStrDate = "";
		this.mStrBizName = "";

		this.mStrNo = strNo;
		this.mStrSerial = strSerial;

		// A no-argument Handler binds to the calling thread's Looper, so this must run on a thread
		// that has one, such as the main thread.
		this.mHandlerTracking = new Handler( )
		{
			public void handleMessage( Message msg )
			{
				try
				{
					// A what of 10000 returns before the thread is destroyed, so mThreadTracking
					// stays set and IsLoading keeps returning true.
					if( msg.what == 10000 )
						return;

					// Fields are copied only for what 200 and only when SER_NO equals mStrSerial
					// ignoring case; a null SER_NO makes equalsIgnoreCase false, leaving the
					// fields as they were.
					if( msg.what == 200 )
					{
						final String strSerial = InfoTrackingQR.this.mThreadTracking.GetRoutes( ).get( "SER_NO" );
						if( InfoTrackingQR.this.mStrSerial.equalsIgnoreCase( strSerial ) )
						{
							InfoTrackingQR.this.mStrTagID = InfoTrackingQR.this.mThreadTracking.GetRoutes( ).get( "TAG_NO" );
							InfoTrackingQR.this.mStrBizName = InfoTrackingQR.this.mThreadTracking.GetRoutes( ).get( "WHSA_NM" );
							InfoTrackingQR.this.mStrDate = InfoTrackingQR.this.mThreadTracking.GetRoutes( ).get( "STKO_DATE" );
						}
					}

					// Any other code, matched or not, ends the lookup here; an exception thrown
					// earlier in the block is swallowed and skips this, leaving mThreadTracking
					// set.
					InfoTrackingQR.this.mThreadTracking.Destroy( );
					InfoTrackingQR.this.mThreadTracking = null;

					FrameFragmentQRTracking.mFrameFragmentQRTracking.RefreshList( );
				}
				catch( Exception e )
				{
				}
			}
		};
		this.mThreadTracking = new ThreadBaseTrackingQR( this.mHandlerTracking, this );
	}

	/**
	 * Starts a fresh lookup only when none is pending, clearing the three result fields but
	 * keeping the number and serial; returns false and changes nothing while one is in progress.
	 */
	public boolean Reloading( )
	{
		if( IsLoading( ) == false )
		{
			this.mStrTagID = "";
			this.mStrBizName = "";
			this.mStrDate = "";

			this.mHandlerTracking = new Handler( )
			{
				public void handleMessage( Message msg )
				{
					try
					{
						if( msg.what == 10000 )
							return;

						if( msg.what == 200 )
						{
							final String strSerial = InfoTrackingQR.this.mThreadTracking.GetRoutes( ).get( "SER_NO" );
							if( InfoTrackingQR.this.mStrSerial.equalsIgnoreCase( strSerial ) )
							{
								InfoTrackingQR.this.mStrTagID = InfoTrackingQR.this.mThreadTracking.GetRoutes( ).get( "TAG_NO" );
								InfoTrackingQR.this.mStrBizName = InfoTrackingQR.this.mThreadTracking.GetRoutes( ).get( "WHSA_NM" );
								InfoTrackingQR.this.mStrDate = InfoTrackingQR.this.mThreadTracking.GetRoutes( ).get( "STKO_DATE" );
							}
						}

						InfoTrackingQR.this.mThreadTracking.Destroy( );
						InfoTrackingQR.this.mThreadTracking = null;

						FrameFragmentQRTracking.mFrameFragmentQRTracking.RefreshList( );
					}
					catch( Exception e )
					{
					}
				}
			};
			this.mThreadTracking = new ThreadBaseTrackingQR( this.mHandlerTracking, this );

			return true;
		}

		return false;
	}

	public boolean IsLoading( )
	{
		return this.mThreadTracking != null ? true : false;
	}

	/**
	 * Ends a pending lookup without refreshing the list; a second call does nothing because of the
	 * null check.
	 */
	public void Release( )
	{
		if( this.mThreadTracking != null )
		{
			this.mThreadTracking.Destroy( );
			this.mThreadTracking = null;
		}
	}

	public String GetStrNo( )
	{
		return this.mStrNo;
	}

	public String GetStrTagID( )
	{
		return this.mStrTagID;
	}

	public String GetStrSerial( )
	{
		return this.mStrSerial;
	}

	public String GetStrDate( )
	{
		return this.mStrDate;
	}

	public String GetStrBizName( )
	{
		return this.mStrBizName;
	}

	/**
	 * Setters only assign; changing the serial while a lookup is pending changes what its reply is
	 * matched against, since the handler reads mStrSerial when the reply arrives.
	 */
	public void SetStrNo( final String strNo )
	{
		this.mStrNo = strNo;
	}

	public void SetStrTagID( final String strTagID )
	{
		this.mStrTagID = strTagID;
	}

	public void SetStrSerial( final String strSerial )
	{
		this.mStrSerial = strSerial;
	}

	public void SetStrDate( final String strDate )
	{
		this.mStrDate = strDate;
	}

	public void SetStrBizName( final String strBizName )
	{
		this.mStrBizName = strBizName;
	}
}
