/*
 * Static helpers that persist app settings and login data in the private SharedPreferences file
 * named by MYPREF, plus reads of package and phone data. Each setter opens the file, puts one or
 * more keys and commits, and each getter returns a fixed default when its key is absent: false for
 * flags, 0 for SYNC, an empty string for most strings. Several methods share keys, so the login
 * overload of setLogin, setLoginPassword, setNicname and getLogin read and write the same entries.
 * setSparkNicname writes the default preferences file instead, and getPhoneNumber may replace the
 * stored number with a live one.
 */
package kr.co.wa1004.edrington.Common;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;
import android.support.v4.app.ActivityCompat;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class SettingInfo
{

	private static final String TAG = "SettingInfo";
	/**
	 * File name used by every method here except setSparkNicname.
	 */
	private static final String MYPREF = "SettingInfo";


	/**
	 * Prefixes the installed version name, so a versionName of 1.4 yields "Ver 1.4"; returns null
	 * when the package lookup throws NameNotFoundException.
	 */
	public static String getVersionName( Context context )
	{
		try
		{
			PackageInfo packageInfo = context.getPackageManager( ).getPackageInfo( context.getPackageName( ), 0 );
			return "Ver " + packageInfo.versionName;
		}
		catch( PackageManager.NameNotFoundException e )
		{
			return null;
		}
	}

	/**
	 * commit writes to disk on the calling thread and its boolean result is ignored; every setter
	 * below follows the same pattern.
	 */
	public static void setTermsAgreement( Context context, boolean show )
	{
		SharedPreferences settings = context.getSharedPreferences( MYPREF, Context.MODE_PRIVATE );
		SharedPreferences.Editor editor = settings.edit( );
		editor.putBoolean( "TERM_AGREEMENT", show );
		editor.commit( );
	}

	/**
	 * Defaults to false, so an install that never stored the flag reads as not agreed.
	 */
	public static boolean getTermsAgreement( Context context )
	{
		boolean retValue = false;
		SharedPreferences settings = context.getSharedPreferences( MYPREF, Context.MODE_PRIVATE );
		retValue = settings.getBoolean( "TERM_AGREEMENT", retValue );
		return retValue;
	}

	public static void setIntroChrageMessgeShow( Context context, boolean show )
	{
		SharedPreferences settings = context.getSharedPreferences( MYPREF, Context.MODE_PRIVATE );
		SharedPreferences.Editor editor = settings.edit( );
		editor.putBoolean( "INTRO_CHRAGE_SHOW", show );
		editor.commit( );
	}

	public static boolean getIntroChrageMessgeShow( Context context )
	{
		boolean retValue = false;
		SharedPreferences settings = context.getSharedPreferences( MYPREF, Context.MODE_PRIVATE );
		retValue = settings.getBoolean( "INTRO_CHRAGE_SHOW", retValue );
		return retValue;
	}

	public static void setKeywordMessgeShow( Context context, boolean show )
	{
		SharedPreferences settings = context.getSharedPreferences( MYPREF, Context.MODE_PRIVATE );
		SharedPreferences.Editor editor = settings.edit( );
		editor.putBoolean( "KEYWORD_SHOW", show );
		editor.commit( );
	}

	public static boolean getKeywordMessgeShow( Context context )
	{
		boolean retValue = false;
		SharedPreferences settings = context.getSharedPreferences( MYPREF, Context.MODE_PRIVATE );
		retValue = settings.getBoolean( "KEYWORD_SHOW", retValue );
		return retValue;
	}

	/**
	 * Writes only the LOGIN flag; the stored ID, password and name are left as they are.
	 */
	public static void setLogin( Context context, boolean login )
	{
		SharedPreferences settings = context.getSharedPreferences( MYPREF, Context.MODE_PRIVATE );
		SharedPreferences.Editor editor = settings.edit( );


		editor.putBoolean( "LOGIN", login );
		editor.commit( );
	}


	public static boolean getLogin( Context context )
	{
		boolean retValue = false;
		SharedPreferences settings = context.getSharedPreferences( MYPREF, Context.MODE_PRIVATE );
		retValue = settings.getBoolean( "LOGIN", retValue );
		return retValue;
	}

	public static void setNewUser( Context context, boolean newuser )
	{
		SharedPreferences settings = context.getSharedPreferences( MYPREF, Context.MODE_PRIVATE );
		SharedPreferences.Editor editor = settings.edit( );

		editor.putBoolean( "NewUser", newuser );
		editor.commit( );
	}

	/**
	 * Reads the mixed-case NewUser key written by setNewUser; false when it was never set.
	 */
	public static boolean getNewUser( Context context )
	{
		boolean retValue = false;
		SharedPreferences settings = context.getSharedPreferences( MYPREF, Context.MODE_PRIVATE );
		retValue = settings.getBoolean( "NewUser", retValue );
		return retValue;
	}


	public static void setAutoLogin( Context context, boolean autologin )
	{
		SharedPreferences settings = context.getSharedPreferences( MYPREF, Context.MODE_PRIVATE );
		SharedPreferences.Editor editor = settings.edit( );
		editor.putBoolean( "AUTOLOGIN", autologin );
		editor.commit( );
	}

	public static boolean getAutoLogin( Context context )
	{
		boolean retValue = false;
		SharedPreferences settings = context.getSharedPreferences( MYPREF, Context.MODE_PRIVATE );
		retValue = settings.getBoolean( "AUTOLOGIN", retValue );
		return retValue;
	}

	/**
	 * Read back by getServerID, which returns an empty string when this was never called.
	 */
	public static void setServerID( Context context, String serverid )
	{
		SharedPreferences settings = context.getSharedPreferences( MYPREF, Context.MODE_PRIVATE );
		SharedPreferences.Editor editor = settings.edit( );
		editor.putString( "SERVERID", serverid );
		editor.commit( );
	}

	/**
	 * Saves the whole login in one commit and also sets LOGIN to true, so getLogin returns true
	 * afterwards; it overwrites the same PASSWORD and NICNAME keys that setLoginPassword and
	 * setNicname write.
	 */
	public static void setLogin( Context context, String LoginID, String password, String name , String  jid )
	{
		SharedPreferences settings = context.getSharedPreferences( MYPREF, Context.MODE_PRIVATE );
		SharedPreferences.Editor editor = settings.edit( );
		editor.putString( "LOGINID", LoginID );
		editor.putString( "PASSWORD", password );
		editor.putString( "NICNAME", name  );
		editor.putString( "JJID", jid  );

		editor.putBoolean( "LOGIN", true );

		editor.commit( );
	}

	public static void setNicname( Context context, String nicname )
	{
		SharedPreferences settings = context.getSharedPreferences( MYPREF, Context.MODE_PRIVATE );
		SharedPreferences.Editor editor = settings.edit( );
		editor.putString( "NICNAME", nicname );
		editor.commit( );
	}

	/**
	 * Stores the value as given; getUserImg returns it or an empty string.
	 */
	public static void setUserImg( Context context, String userImg )
	{
		SharedPreferences settings = context.getSharedPreferences( MYPREF, Context.MODE_PRIVATE );
		SharedPreferences.Editor editor = settings.edit( );
		editor.putString( "USERIMAGE", userImg );
		editor.commit( );
	}

	/**
	 * Writes the default preferences file under userName rather than MYPREF, so getNicname never
	 * sees this value.
	 */
	public static void setSparkNicname( Context context, String nicname )
	{
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences( context );
		SharedPreferences.Editor editor = settings.edit( );
		editor.putString( "userName", nicname );
		editor.commit( );
	}

	public static String getServerID( Context context )
	{
		String retStirng = "";
		SharedPreferences settings = context.getSharedPreferences( MYPREF, Context.MODE_PRIVATE );
		retStirng = settings.getString( "SERVERID", "" );
		return retStirng;
	}

	public static String getLoginID( Context context )
	{
		String retStirng = "";
		SharedPreferences settings = context.getSharedPreferences( MYPREF, Context.MODE_PRIVATE );
		retStirng = settings.getString( "LOGINID", "" );
		return retStirng;
	}

	/**
	 * Reads the JJID key written only by the login overload of setLogin.
	 */
	public static String getLoginJID( Context context )
	{
		String retStirng = "";
		SharedPreferences settings = context.getSharedPreferences( MYPREF, Context.MODE_PRIVATE );
		retStirng = settings.getString( "JJID", "" );
		return retStirng;
	}






	public static void setLoginPassword( Context context, String pwd )
	{
		SharedPreferences settings = context.getSharedPreferences( MYPREF, Context.MODE_PRIVATE );
		SharedPreferences.Editor editor = settings.edit( );
		editor.putString( "PASSWORD", pwd );
		editor.commit( );
	}

	public static String getLoginPassword( Context context )
	{
		String retStirng = "";
		SharedPreferences settings = context.getSharedPreferences( MYPREF, Context.MODE_PRIVATE );
		retStirng = settings.getString( "PASSWORD", "" );
		return retStirng;
	}

	public static String getUserImg( Context context )
	{
		String retStirng = "";
		SharedPreferences settings = context.getSharedPreferences( MYPREF, Context.MODE_PRIVATE );
		retStirng = settings.getString( "USERIMAGE", "" );
		return retStirng;
	}

	public static String getNicname( Context context )
	{
		String retStirng = "";
		SharedPreferences settings = context.getSharedPreferences( MYPREF, Context.MODE_PRIVATE );
		retStirng = settings.getString( "NICNAME", "" );
		return retStirng;
	}

	/**
	 * Fed by InitProcess.saveDeviceId; getDeviceId returns an empty string before that runs.
	 */
	public static void setDeviceId( Context context, String deviceId )
	{
		SharedPreferences settings = context.getSharedPreferences( MYPREF, Context.MODE_PRIVATE );
		SharedPreferences.Editor editor = settings.edit( );
		editor.putString( "DeviceId", deviceId );
		editor.commit( );
	}

	public static String getDeviceId( Context context )
	{
		String retStirng = "";
		SharedPreferences settings = context.getSharedPreferences( MYPREF, Context.MODE_PRIVATE );
		retStirng = settings.getString( "DeviceId", "" );
		return retStirng;
	}

	/**
	 * Flag under DEVICE-CHANGE, false when never set.
	 */
	public static void setDeviceChanged( Context context, boolean deviceChanged )
	{
		SharedPreferences settings = context.getSharedPreferences( MYPREF, Context.MODE_PRIVATE );
		SharedPreferences.Editor editor = settings.edit( );
		editor.putBoolean( "DEVICE-CHANGE", deviceChanged );
		editor.commit( );
	}

	public static boolean getDeviceChanged( Context context )
	{
		boolean retValue = false;
		SharedPreferences settings = context.getSharedPreferences( MYPREF, Context.MODE_PRIVATE );
		retValue = settings.getBoolean( "DEVICE-CHANGE", retValue );
		return retValue;
	}

	public static void setPhoneNumber( Context context, String number )
	{
		SharedPreferences settings = context.getSharedPreferences( MYPREF, Context.MODE_PRIVATE );
		SharedPreferences.Editor editor = settings.edit( );
		editor.putString( "PHONE", number );
		editor.commit( );
	}

	/**
	 * Starts from the stored PHONE value, or the literal text "empty" when none was saved.
	 */
	public static String getPhoneNumber( Context context )
	{
		String number = context.getSharedPreferences( MYPREF, Context.MODE_PRIVATE ).getString( "PHONE", "empty" );

		// Emulator line number is replaced by a dummy local number
		if( number.equals( "15555215554" ) )
		{
			number = "01012345678";
		}

		// When CommonInfo.server_url lacks the compared prefix, the stored value is replaced by
		// the live line number, but only if READ_SMS or READ_PHONE_STATE is granted; the service
		// comes from the current activity while the permission check uses context.
		if( CommonInfo.server_url.indexOf( "http://server.example" ) < 0 )
		{
			TelephonyManager telMgr = (TelephonyManager) CommonData.GetActivityCurrent( ).getSystemService( Context.TELEPHONY_SERVICE );

			if( ActivityCompat.checkSelfPermission( context, Manifest.permission.READ_SMS ) == PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission( context, Manifest.permission.READ_PHONE_STATE ) == PackageManager.PERMISSION_GRANTED )
			{
				number = telMgr.getLine1Number( );
			}
		}

		// Every path, stored or live, goes through smartrgUtil.getOnlyNumber before the prefix
		// checks.
		number = smartrgUtil.getOnlyNumber( number );

		// Convert the Korean country code prefix to a leading zero
		if( number.startsWith( "82" ) )
			number = "0" + number.substring( 2, number.length( ) );

		// This check runs second, so it only sees strings that did not start with 82; in the first
		// branch 821012345678 becomes "0" plus 1012345678, giving 01012345678.
		if( number.startsWith( "+82" ) )
			number = "0" + number.substring( 3, number.length( ) );

		Log.d( "number", number );

		return number;
	}

	/**
	 * Asks the current activity for READ_PHONE_STATE with request code 1000; the outcome is
	 * delivered to that activity's onRequestPermissionsResult, not returned here.
	 */
	private static void DoRequestPermission( )
	{
		final String[] arStrPermissions = new String[] { Manifest.permission.READ_PHONE_STATE };
		List<String> listRequest = new ArrayList<>( );
		for( String stStrPermission : arStrPermissions )
		{
			ActivityCompat.requestPermissions( CommonData.GetActivityCurrent( ), arStrPermissions, 1000 );
		}
	}

	public static void setAlramUri( Context context, String alramUri )
	{
		SharedPreferences settings = context.getSharedPreferences( MYPREF, Context.MODE_PRIVATE );
		SharedPreferences.Editor editor = settings.edit( );
		editor.putString( "ALRAM_URI", alramUri );
		editor.commit( );
	}

	/**
	 * Returns the text "null", not a null reference, when no URI was saved, so a caller has to
	 * compare against that text.
	 */
	public static String getAlramUri( Context context )
	{
		String returnAlramUri = context.getSharedPreferences( MYPREF, Context.MODE_PRIVATE ).getString( "ALRAM_URI", null );
		if( returnAlramUri == null )
		{
			returnAlramUri = "null";
		}
		return returnAlramUri;
	}

	public static void setVibration( Context context, boolean Vibration )
	{
		SharedPreferences settings = context.getSharedPreferences( MYPREF, Context.MODE_PRIVATE );
		SharedPreferences.Editor editor = settings.edit( );
		editor.putBoolean( "VIBRATION", Vibration );
		editor.commit( );
	}

	/**
	 * Defaults to false when vibration was never stored.
	 */
	public static boolean getVibration( Context context )
	{
		boolean returnVibration = false;
		returnVibration = context.getSharedPreferences( MYPREF, Context.MODE_PRIVATE ).getBoolean( "VIBRATION", returnVibration );
		return returnVibration;
	}

	/**
	 * Stored as an int under SYNC; getSync reads 0 when it was never set.
	 */
	public static void setSync( Context context, int sync )
	{
		SharedPreferences settings = context.getSharedPreferences( MYPREF, Context.MODE_PRIVATE );
		SharedPreferences.Editor editor = settings.edit( );
		editor.putInt( "SYNC", sync );
		editor.commit( );

	}


	public static int getSync( Context context )
	{
		int returnSync = 0;
		returnSync = context.getSharedPreferences( MYPREF, Context.MODE_PRIVATE ).getInt( "SYNC", returnSync );
		return returnSync;
	}

}
