/*
 * Reads phone-line and device identifiers from TelephonyManager and stores them through
 * SettingInfo; the two static methods work on their own, while an instance only keeps a Context
 * and a Handler given by setData.
 */
package kr.co.wa1004.edrington.Common;

import android.content.Context;
import android.os.Handler;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import kr.co.wa1004.edrington.Util.CommonUtil;

public class InitProcess
{
	private final static String TAG = "InitProcess";
	public Handler mHandler;

	Context context;

	public InitProcess( Context _context )
	{
		context = _context;
	}

	public void setData( Handler _mHandler )
	{
		mHandler = _mHandler;
	}

	/**
	 * Stores whatever getLine1Number returns, which can be null or empty when no number is known;
	 * SettingInfo.getPhoneNumber normalizes it later.
	 */
	public static void savePhoneNumber( Context context )
	{
		TelephonyManager telephoneManager = ( TelephonyManager ) context.getSystemService( Context.TELEPHONY_SERVICE );
		final String phoneNumber = telephoneManager.getLine1Number( );

		SettingInfo.setPhoneNumber( context, phoneNumber );
	}

	/**
	 * Both TelephonyManager calls need the phone-state permission; getDeviceId throws
	 * SecurityException when it is missing.
	 */
	public static void saveDeviceId( Context context )
	{
		TelephonyManager telephoneManager = ( TelephonyManager ) context.getSystemService( Context.TELEPHONY_SERVICE );
		String strDeviceID = telephoneManager.getDeviceId( );

		// Fall back to ANDROID_ID when the telephony device id is unavailable
		if( CommonUtil.nullString( strDeviceID ).equals( "" ) )
		{
			strDeviceID = Settings.Secure.getString( context.getContentResolver( ), Settings.Secure.ANDROID_ID );
		}

		SettingInfo.setDeviceId( context, strDeviceID );
	}
}
