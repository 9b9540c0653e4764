/*
 * Holds one RFID-tracked item, keyed by its tag ID, and fills in its serial, business name and
 * date from a lookup run through ThreadBaseTrackingRfid. The constructor and Reloading each build
 * a Handler and a ThreadBaseTrackingRfid given that Handler and this object. The Handler reads
 * GetMapEr014Data(); when the returned TAG_NO matches it copies the fields, then destroys the
 * thread and refreshes the static FrameFragment4 list. A non-null mThreadTracking marks a pending
 * lookup, which IsLoading reports and Reloading checks first.
 */
package kr.co.wa1004.edrington.Common;

import android.os.Handler;
import android.os.Message;

import kr.co.wa1004.edrington.Thread.ThreadBaseTrackingRfid;
import kr.co.wa1004.edrington.fragment.FrameFragment4;

public class InfoTrackingRfid
{
	public Handler mHandlerTracking;
	/**
	 * Non-null only while a lookup is pending; the handler and Release reset it to null.
	 */
	public ThreadBaseTrackingRfid mThreadTracking;
	public String mStrNo;
	public String mStrTagID;
	public String mStrSerial;
	public String mStrDate;
	public String mStrBizName;

	/**
	 * Only the number and tag ID come from the arguments; the tag ID is what replies are compared
	 * with, and the rest start empty.
	 */
	public InfoTrackingRfid( final String strNo, final String strTagID )
	{
		this.mStrNo = "";
		this.mStrTagID = "";
		this.mStrSerial = "";
		this.mStrDate = "";
		this.mStrBizName = "";

		this.mStrNo = strNo;
		this.mStrTagID = strTagID;

		// The no-argument Handler binds to the calling thread's Looper, so construction needs a
		// thread that has one.
		this.mHandlerTracking = new Handler( )
		{
			public void handleMessage( Message msg )
			{
				try
				{
					// A what of 10000 returns without destroying the thread, so IsLoading keeps
					// returning true.
					if( msg.what == 10000 )
						return;

					if( msg.what == 200 )
					{
						final String strTagID = InfoTrackingRfid.this.mThreadTracking.GetMapEr014Data( ).GetStrValue( "TAG_NO" );
						// The null check guards compareToIgnoreCase; on a mismatch or missing
						// TAG_NO in this first lookup the fields simply stay empty.
						if( strTagID != null && strTagID.compareToIgnoreCase( InfoTrackingRfid.this.mStrTagID ) == 0 )
						{
							InfoTrackingRfid.this.mStrSerial = InfoTrackingRfid.this.mThreadTracking.GetMapEr014Data( ).GetStrValue( "SER_NO" );
							InfoTrackingRfid.this.mStrBizName = InfoTrackingRfid.this.mThreadTracking.GetMapEr014Data( ).GetStrValue( "WHSA_NM" );
							InfoTrackingRfid.this.mStrDate = InfoTrackingRfid.this.mThreadTracking.GetMapEr014Data( ).GetStrValue( "STKO_DATE" );
						}
					}

					// Reached for every code except 10000; an exception thrown earlier is
					// swallowed and skips this, so mThreadTracking stays set.
					InfoTrackingRfid.this.mThreadTracking.Destroy( );
					InfoTrackingRfid.this.mThreadTracking = null;

					FrameFragment4.mFrameFragment4.RefreshList( );
				}
				catch( Exception e )
				{
				}
			}
		};
		this.mThreadTracking = new ThreadBaseTrackingRfid( this.mHandlerTracking, this );
	}

	/**
	 * Starts a new lookup only when none is pending, clearing serial, business name and date;
	 * returns false with no change while one is running.
	 */
	public boolean Reloading( )
	{
		if( IsLoading( ) == false )
		{
			this.mStrSerial = "";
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
							// Unlike the constructor's handler, a mismatched or missing TAG_NO
							// here also clears mStrTagID, so a reload can leave the item with no
							// tag ID.
							final String strTagID = InfoTrackingRfid.this.mThreadTracking.GetMapEr014Data( ).GetStrValue( "TAG_NO" );
							if( strTagID != null && strTagID.compareToIgnoreCase( InfoTrackingRfid.this.mStrTagID ) == 0 )
							{
								InfoTrackingRfid.this.mStrSerial = InfoTrackingRfid.this.mThreadTracking.GetMapEr014Data( ).GetStrValue( "SER_NO" );
								InfoTrackingRfid.this.mStrBizName = InfoTrackingRfid.this.mThreadTracking.GetMapEr014Data( ).GetStrValue( "WHSA_NM" );
								InfoTrackingRfid.this.mStrDate = InfoTrackingRfid.this.mThreadTracking.GetMapEr014Data( ).GetStrValue( "STKO_DATE" );
							}
							else
								InfoTrackingRfid.this.mStrTagID = "";
						}

						InfoTrackingRfid.this.mThreadTracking.Destroy( );
						InfoTrackingRfid.this.mThreadTracking = null;

						FrameFragment4.mFrameFragment4.RefreshList( );
					}
					catch( Exception e )
					{
					}
				}
			};
			this.mThreadTracking = new ThreadBaseTrackingRfid( this.mHandlerTracking, this );

			return true;
		}

		return false;
	}

	public boolean IsLoading( )
	{
		return this.mThreadTracking != null ? true : false;
	}

	/**
	 * Ends a pending lookup without refreshing FrameFragment4; repeat calls do nothing.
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

	public void SetStrNo( final String strNo )
	{
		this.mStrNo = strNo;
	}

	/**
	 * Changing the tag ID while a lookup is pending changes what its reply is compared with.
	 */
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
