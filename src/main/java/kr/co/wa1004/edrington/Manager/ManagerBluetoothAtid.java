/*
 * Connects the main screen to a handheld reader chosen by index from GlobalData.ReaderManager. The
 * constructor registers this object as the reader's, RFID's and barcode's event listener and
 * starts in barcode mode. Barcode data and RFID tags are forwarded to ActivityMain, and the
 * connection state drives the Bluetooth icon. A main-thread Handler polls the battery level every
 * 5 seconds. Reader settings such as mode, RFID power and beep/vibrate alerts are changed through
 * getReader(), and onDestroy must be called to stop the polling and free the icon bitmaps.
 */
package kr.co.wa1004.edrington.Manager;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.bravirel.library.Service.ServiceBluetooth;
import com.ellevio.app.atx.activity.view.BaseView;
import com.ellevio.app.atx.activity.view.ViewInventory;
import com.ellevio.app.atx.data.GlobalData;
import com.ellevio.lib.module.barcode.ATBarcode;
import com.ellevio.lib.module.barcode.event.IATBarcodeEventListener;
import com.ellevio.lib.module.barcode.types.BarcodeType;
import com.ellevio.lib.module.rfid.uhf.ATRfidUhf;
import com.ellevio.lib.module.rfid.uhf.event.IATRfidUhfEventListener;
import com.ellevio.lib.reader.ATEAReader;
import com.ellevio.lib.reader.event.IATEAReaderEventListener;
import com.ellevio.lib.reader.params.NotifyMethod;
import com.ellevio.lib.reader.types.KeyState;
import com.ellevio.lib.reader.types.KeyType;
import com.ellevio.lib.reader.types.OperationMode;
import com.ellevio.lib.transport.types.ConnectState;
import com.ellevio.lib.types.ActionState;
import com.ellevio.lib.types.ResultCode;

import kr.co.wa1004.edrington.ActivityMain;
import kr.co.wa1004.edrington.Common.CommonData;
import kr.co.wa1004.edrington.R;

public class ManagerBluetoothAtid implements BaseView.IATEAReader, IATEAReaderEventListener, ViewInventory.ISetWriteMemoryListener,IATRfidUhfEventListener, IATBarcodeEventListener
{
	protected ServiceBluetooth mServiceBluetooth;
	protected IntentFilter mIntentFilterBluetooth;
	protected boolean mIsSelectDevice = false;
	private NotifyMethod mNotifyMethod;
	private boolean mIsModeBarcode = true;

	/**
	 * False when no alert settings have been cached yet, for example when no reader was selected.
	 */
	public boolean IsSound() {
		if (mNotifyMethod != null) {
			return mNotifyMethod.getMethod(NotifyMethod.BEEP);
		}
		else
			return false;
	}

	public boolean IsVibration() {
		if (mNotifyMethod != null) {
			return mNotifyMethod.getMethod(NotifyMethod.VIBRATE);
		}
		else
			return false;
	}
	
	/**
	 * Nothing in this class assigns this field, so it returns whatever a subclass or other code
	 * stored.
	 */
	public ServiceBluetooth GetServiceBluetooth()
	{
		return mServiceBluetooth;
	}
	
	public void onResume()
	{}
	
	public void onPause()
	{	}
	
	/**
	 * Stops the battery polling loop before recycling the Bluetooth bitmaps, so a pending tick
	 * cannot run against a destroyed screen. The battery bitmaps are not recycled here.
	 */
	public void onDestroy()
    {
        mHandlerTimer.removeMessages(0);
        if( mBitmapBluetoothBlack != null ) {
        	mBitmapBluetoothBlack.recycle();
        	mBitmapBluetoothBlack = null;
        }
        if( mBitmapBluetoothRed != null ) {
        	mBitmapBluetoothRed.recycle();
        	mBitmapBluetoothRed = null;
        }
        if( mBitmapBluetoothGreen != null ) {
        	mBitmapBluetoothGreen.recycle();
        	mBitmapBluetoothGreen = null;
        }
        if( mBitmapBluetoothBlue != null ) {
        	mBitmapBluetoothBlue.recycle();
        	mBitmapBluetoothBlue = null;
        }
    }

	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
	}

	/**
	 * Static handle to the most recently constructed instance; each new instance overwrites it.
	 */
	public static ManagerBluetoothAtid mManagerBluetooth;
	protected ActivityMain mActivityParent;
	protected Bitmap mBitmapBluetoothBlack;
	protected Bitmap mBitmapBluetoothRed;
	protected Bitmap mBitmapBluetoothGreen;
	protected Bitmap mBitmapBluetoothBlue;
	protected Bitmap mBitmapBatteryMin;
	protected Bitmap mBitmapBatteryMid;
	protected Bitmap mBitmapBatteryMax;
	protected ImageView mIvBluetooth;
	protected ImageView mIvBattery;

	/**
	 * The views main_iv_bluetooth and main_iv_battery must already exist in the activity's layout,
	 * because they are looked up here and used right away.
	 */
	public ManagerBluetoothAtid(ActivityMain activity, Intent data)
	{

		mActivityParent = activity;
		mManagerBluetooth = this;

		mBitmapBluetoothBlack = BitmapFactory.decodeResource(CommonData.
				GetActivityCurrent().getResources(), R.drawable.icon_bluetooth_gray);
		mBitmapBluetoothRed = BitmapFactory.decodeResource(CommonData.
				GetActivityCurrent().getResources(), R.drawable.icon_bluetooth_red);
		mBitmapBluetoothGreen = BitmapFactory.decodeResource(CommonData.
				GetActivityCurrent().getResources(), R.drawable.icon_bluetooth_connecting);
		mBitmapBluetoothBlue = BitmapFactory.decodeResource(CommonData.
				GetActivityCurrent().getResources(), R.drawable.icon_bluetooth_blue);
		mBitmapBatteryMin = BitmapFactory.decodeResource(CommonData.
				GetActivityCurrent().getResources(), R.drawable.icon_battery_min);
		mBitmapBatteryMid = BitmapFactory.decodeResource(CommonData.
				GetActivityCurrent().getResources(), R.drawable.icon_battery_mid);
		mBitmapBatteryMax = BitmapFactory.decodeResource(CommonData.
				GetActivityCurrent().getResources(), R.drawable.icon_battery_max);
		mIvBluetooth = (ImageView) mActivityParent.findViewById(R.id.main_iv_bluetooth);
		
		// Tapping the Bluetooth icon ends the main activity with RESULT_OK and a "RESULT" extra of
		// "MAIN", which returns control to the caller.
		mIvBluetooth.setOnClickListener(new View.OnClickListener() 
		{
			
			public void onClick(View v)
			{
				Log.d("블루투스버튼", "눌림");
		        Intent intentResult = new Intent(); 
		        intentResult.putExtra("RESULT", "MAIN");
        		mActivityParent.setResult(Activity.RESULT_OK,intentResult);  
        		mActivityParent.finish();  
				
			}
		});

		mIvBattery =(ImageView) mActivityParent.findViewById(R.id.main_iv_battery);

		// Must follow the lookup of mIvBattery, because status 0 hides that view.
		SetBluetoothStatus(0); 
		if( data != null ) {
			// Without the "selected reader" extra, or with a negative index, mReader stays null
			// and the reader-dependent methods fall back to their failure results.
			int nPosition = data.getIntExtra("selected reader", -1);
			if ( nPosition >= 0 ) {
				mReader = GlobalData.ReaderManager.get(nPosition);
				// Any failure in this setup is swallowed, so the reader may be only partly
				// registered, for example listening for events but not switched to barcode mode.
				try {
					SetBluetoothStatus(3);
					mReader.addListener(this);
					mReader.getRfidUhf().addListener(this);
					mReader.getBarcode().addListener(this);
					mReader.setOperationMode(OperationMode.Barcode);
					getReader().setUseActionKey(true);
				} catch (Exception e) {}
			}
		}
		// mHandlerTimer can be used here because field initializers run before the constructor
		// body. Removing pending messages first keeps a single polling loop.
		mHandlerTimer.removeMessages(0);
		mHandlerTimer.sendEmptyMessageDelayed(0, 5000);
		// Reads and caches the alert settings once, and only when a reader exists and is idle;
		// otherwise the cache stays null until SetSoundVibrator or a later call fills it.
		mNotifyMethod = GetSoundVibrator();

	}

	// Refreshes the battery icon every 5 seconds while the reader is idle
	Handler mHandlerTimer = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			// Battery thresholds: up to 40 shows min, 41 to 80 shows mid, above 80 shows max. A
			// failed query only skips the update. The next tick is scheduled either way, so the
			// loop keeps running until onDestroy removes it.
			try {
				if (getReader().getAction() == ActionState.Stop)
				{
					int nBattery = getReader().getBatteryState();
					if (nBattery<=40) {
						mIvBattery.setImageBitmap(mBitmapBatteryMin);
					} else if (nBattery <= 80) {
						mIvBattery.setImageBitmap(mBitmapBatteryMid);
					} else {
						mIvBattery.setImageBitmap(mBitmapBatteryMax);
					}
				}

			} catch (Exception e) {}
			mHandlerTimer.sendEmptyMessageDelayed(0, 5000);
		}
	};
	/**
	 * Status codes: 0 shows the gray icon and hides the battery; 1 and 2 show the red icon and
	 * hide the battery; 3 shows red and reveals the battery; 4 shows red and leaves battery
	 * visibility unchanged. Any other value changes nothing.
	 */
	protected void SetBluetoothStatus(int nStatus)
	{
		switch (nStatus) {
		
		case 0:
			mIvBattery.setVisibility(View.GONE);
			mIvBluetooth.setImageBitmap(mBitmapBluetoothBlack);
			break;
			
		case 1:
			mIvBattery.setVisibility(View.GONE);
			mIvBluetooth.setImageBitmap(mBitmapBluetoothRed);
			break;

		case 2:
			mIvBattery.setVisibility(View.GONE);
			mIvBluetooth.setImageBitmap(mBitmapBluetoothRed); 
			break;

		case 3:
			mIvBattery.setVisibility(View.VISIBLE);
			mIvBluetooth.setImageBitmap(mBitmapBluetoothRed);
			break;
			
		case 4:
			mIvBluetooth.setImageBitmap(mBitmapBluetoothRed);
			break;
		}
	}


	/**
	 * Re-sends the barcode mode request every 100 ms until the reader reports it back. An
	 * exception, including one caused by a missing reader, leaves the loop, and the flag is set
	 * either way.
	 */
	public void SetModeBarcode() {
		try {
			while (true) {
				if (getReader().getOperationMode() == OperationMode.Barcode)
					break;

				getReader().setOperationMode(OperationMode.Barcode);
				Thread.sleep(100);
			}
		} catch (Exception e) { }
		mIsModeBarcode = true;
	}


	public void SetModeRfid() {
		try {
			getReader().setOperationMode(OperationMode.Normal);
		} catch (Exception e) { }
		mIsModeBarcode = false;

	}

	/**
	 * Returns -1 when the reader or its RFID module is missing or the query throws.
	 */
	public int GetPowerRfid() {

		try {
			return getReader().getRfidUhf().getPower();
		} catch (Exception e) {
			return -1;
		}
	}

	/**
	 * The 100 ms pause after the write gives the reader time before the next command is sent.
	 */
	public void SetPowerRfid(int nPower) {
		try {
			getReader().getRfidUhf().setPower(nPower);
			Thread.sleep(100);
		} catch (Exception e) { }
	}

	/**
	 * Returns the cached value once one exists, so later changes on the device are seen only after
	 * SetSoundVibrator clears the cache.
	 */
	public NotifyMethod GetSoundVibrator() {
		if (mNotifyMethod != null) {
			return mNotifyMethod;
		}


		if (getReader() == null || getReader().getAction() != ActionState.Stop)
			return null;

		try {
			mNotifyMethod = getReader().getAlertNotify();
			Thread.sleep(100);
			return mNotifyMethod;
		} catch (Exception e) {
			return null;
		}


	}


	/**
	 * Returns null without writing unless a reader exists and is idle. The light is always switched
	 * on.
	 */
	public NotifyMethod SetSoundVibrator(boolean bSound, boolean bVibrator) {
		if (getReader() == null || getReader().getAction() != ActionState.Stop) {
			return null;
		}

		try {
			NotifyMethod notifyMethod = new NotifyMethod();
			notifyMethod.setMethods(NotifyMethod.BEEP, bSound);
			notifyMethod.setMethods(NotifyMethod.VIBRATE, bVibrator);
			notifyMethod.setMethods(NotifyMethod.LIGHT, true);
			getReader().setAlertNotify(notifyMethod);
			Thread.sleep(100);
			// Clearing the cache first forces GetSoundVibrator to read the settings back from the
			// reader instead of returning the old copy.
			mNotifyMethod = null;
			mNotifyMethod = GetSoundVibrator();
			return notifyMethod;
		} catch (Exception e) {
			return null;
		}

	}



	private ATEAReader mReader;
	
	@Override
	public ATEAReader getReader() {

		return mReader;
	}

	@Override
	public void onSetWriteMemory(String data) {


	}


	@Override
	public void onBarcodeReadData(ATBarcode atBarcode, BarcodeType barcodeType, String codeId, String data, Object params) {
		// Passes the barcode data to the activity, not its code id.
		mActivityParent.ReceiveAtidBarcode(data);
	}



	@Override
	public void onRfidUhfReadTag(ATRfidUhf atRfidUhf, String tag, Object params) {
		// Only 28-character tags are forwarded; for those, the first four characters are dropped,
		// so the activity receives 24 characters. Tags of any other length are ignored.
		if (tag != null && tag.length()==28)
		{
			String strEPC = tag.substring(4, tag.length());
			mActivityParent.ReceiveAtidRfid(strEPC);
		}


	}


	@Override

	public void onRfidUhfAccessResult(ATRfidUhf atRfidUhf, ResultCode resultCode, ActionState actionState, String epc, String data, Object params) {



	}

	@Override
	public void onRfidUhfPowerGainChanged(ATRfidUhf atRfidUhf, int power, Object params) {


	}


   	@Override
	public void onReaderStateChanged(ATEAReader atEAReader, ConnectState connectState, Object params) {
   		// Disconnected shows gray and hides the battery, Connected shows red and keeps the
   		// battery's visibility, and Connecting shows red and hides the battery.
   		if (connectState == ConnectState.Disconnected) {
			SetBluetoothStatus(0);
   		}
		else if (connectState == ConnectState.Connected)
			SetBluetoothStatus(4);
		else if (connectState == ConnectState.Connecting)
			SetBluetoothStatus(1);

	}


	@Override
	public void onReaderActionChanged(ATEAReader atEAReader, ResultCode resultCode, ActionState actionState, Object params) {

	}

	@Override
	public void onReaderOperationModeChanged(ATEAReader atEAReader, OperationMode operationMode, Object params) {



	}

	@Override
	public void onReaderBatteryState(ATEAReader atEAReader, int batteryState, Object params) {



	}

	@Override
	public void onReaderKeyChanged(ATEAReader atEAReader, KeyType keyType, KeyState keyState, Object params) {


	}



}
