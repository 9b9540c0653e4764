/*
 * Controls a Bluetooth device through short text commands and turns its replies into messages for
 * a client Handler. Each command method first checks that openSled has been called, then records
 * the pending operation as a bit in a shared state mask. It then builds a payload from a device
 * letter ('I' for reader_ methods, 'B' for barcode_, 'S' for shark_), a command-type character and
 * arguments, and frames and writes it through BTInterface. Replies are passed to analyze, which
 * reads the state mask to choose the code reported with the data. Adapter and bonding events
 * arrive on two internal Handlers and are passed on under MSG_PKT_ANALYZE; closeSled stops
 * delivery until reInit supplies a new handler.
 */
package co.kr.fennovo.btprotocol;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Set;

/**
 * Both internal Handlers use the no-argument Handler constructor, so an instance must be created
 * on a thread that has a Looper, and their callbacks run on that thread.
 */
class BTProtocol  {
    private static final boolean D = false;
    private static final String TAG = BTProtocol.class.getSimpleName();

    private BluetoothAdapter mBluetoothAdapter;
    private BTEventReceiver mBTEventReceiver;
    private BTInterface mBluetoothInterface;

    /**
     * Filled from the MESSAGE_CONNECTION_ESTABLISHED bundle and reset to null on lost connection
     * or disconnect, so null means no link has been reported.
     */
    String mConnectedDeviceName;
    String mConnectedDeviceAddr;

	/**
	 * The MSG_ values are the what codes handled by mBTHandler. MSG_PKT_ANALYZE is also the what
	 * code of every connection event that either internal Handler passes on to the client.
	 */
	protected static final int MSG_PKT_ANALYZE						= 1;
	protected static final int MSG_INV_STOP							= 2;
	protected static final int MSG_UPDATE_RF_FW						= 3;
	protected static final int MSG_UPDATE_SD_FW						= 4;
	protected static final int MSG_INVENTORY_IDLE_TIME				= 5;
	protected static final int MSG_READ_IDLE_TIME					= 6;
	protected static final int MSG_STOP_INVENTORY					= 7;
	protected static final int MSG_BATTERY_UPDATE_TIMEOUT			= 8;
	protected static final int MSG_SLED_DETACHED					= 9;
	protected static final int MSG_SLED_BT_FOUND					= 10;
    protected static final int MSG_BOND_STATE_CHANGED               = 11;
    protected static final int MSG_PAIRING_REQUEST                  = 12;
    protected static final int MSG_DISCOVERY_STARTED                = 13;
    protected static final int MSG_DISCOVERY_FINISHED               = 14;
    protected static final int MSG_STATE_CHANGED                    = 15;
    protected static final int MSG_CONNECTION_STATE_CHANGED         = 16;
	protected static final int MSG_SLED_BT_PAIRED_DEVICE			= 17;
    protected static final int MSG_SLED_PRESSED                     = 20;
    protected static final int MSG_SLED_RELEASED                    = 21;

    private Context mContext;

    /**
     * Guards mState for SetState and GetState, because commands, reply parsing and handler
     * callbacks can touch the mask from different threads.
     */
    private Object LOCK_STATE;
    /**
     * Bit mask of BTConstants.RS_ flags naming the operation whose reply is expected; zero means
     * none.
     */
    private int mState = 0;
    private boolean mSerialBlock;
	/**
	 * Stays false from construction until openSled, so every command method returns -1 until then.
	 */
	private boolean misSharkAvailable;

    /**
     * Written only through setResultString, which ignores writes while mState is zero.
     */
    private String mResultString;

    /**
     * The two Handler fields are field initializers, so they already exist when this body passes
     * them to BTInterface and BTEventReceiver. The receiver is registered here, so adapter events
     * flow before openSled, while commands stay blocked until openSled.
     */
    protected BTProtocol(Context ctx, Handler handler){
        BTLogs.log(Log.DEBUG, D, TAG,"SerProtocol");
        LOCK_STATE = new Object();

        mContext = ctx;

        mHandler = handler;

        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        mBluetoothInterface = new BTInterface(this, mBTInterfaceHandler);
        mBluetoothInterface.reset();

        mBTEventReceiver = new BTEventReceiver(mContext, mBTHandler);
        mBTEventReceiver.registerSledBTReceiver();

        mConnectedDeviceName = null;
        mConnectedDeviceAddr = null;
    }

    protected boolean isBTEnabled() {
        BTLogs.log(Log.DEBUG, D, TAG,"isBTEnabled");
        return mBluetoothAdapter.isEnabled();
    }

    protected boolean enableBT() {
        BTLogs.log(Log.DEBUG, D, TAG,"enableBT");
        return mBluetoothAdapter.enable();
    }

    protected boolean disableBT() {
        BTLogs.log(Log.DEBUG, D, TAG,"disableBT");
        return mBluetoothAdapter.disable();
    }
    
    protected Set<BluetoothDevice> getPairedDevices() {
        BTLogs.log(Log.DEBUG, D, TAG,"getPairedDevices");
        return mBluetoothAdapter.getBondedDevices();
    }

    protected void startScan() {
        BTLogs.log(Log.DEBUG, D, TAG,"startScan");
        // A discovery already in progress is cancelled first, so the call always starts a fresh
        // discovery.
        if (mBluetoothAdapter.isDiscovering())
            mBluetoothAdapter.cancelDiscovery();
        mBluetoothAdapter.startDiscovery();
    }

    protected void stopScan() {
        BTLogs.log(Log.DEBUG, D, TAG,"stopScan");
        if (mBluetoothAdapter.isDiscovering())
            mBluetoothAdapter.cancelDiscovery();
    }

    protected void connectBT(String addr) {
        BTLogs.log(Log.DEBUG, D, TAG,"connectBT");
        // Discovery is stopped so it is not running while the link is set up.
        stopScan();

        // getRemoteDevice throws IllegalArgumentException for a malformed address.
        BluetoothDevice device = mBluetoothAdapter.getRemoteDevice(addr);
        mBluetoothInterface.connect(device, false);
    }

    protected void disconnectBT() {
        BTLogs.log(Log.DEBUG, D, TAG,"disconnectBT");
        stopScan();
        // Ending the link goes through BTInterface.reset; its disconnect report comes back through
        // mBTInterfaceHandler.
        mBluetoothInterface.reset();
    }

    protected int getConnectState() {
        BTLogs.log(Log.DEBUG, D, TAG,"getConnectState");
        return mBluetoothInterface.getState();
    }

    protected String getConnectedDeviceName() {
        BTLogs.log(Log.DEBUG, D, TAG,"getConnectedDeviceName");
        return mConnectedDeviceName;
    }

    protected String getConnectedDeviceAddr() {
        BTLogs.log(Log.DEBUG, D, TAG,"getConnectedDeviceAddr");
        return mConnectedDeviceAddr;
    }

    protected void unpairAllDevices() {
        // Each unpair result is ignored, so a failure on one device does not stop the rest.
        Set<BluetoothDevice> devices = getPairedDevices();

        if (devices.size() > 0) {
            for (BluetoothDevice d : devices)
            {
                unpairDevice(d.getAddress());
            }
        }
    }

    /**
     * Returns true only when the hidden BluetoothDevice methods, reached by reflection, report
     * success. A device in BOND_NONE returns false, and any reflection failure also yields false.
     */
    protected boolean unpairDevice(String addr) {
        BTLogs.log(Log.DEBUG, D, TAG,"unpairDevice");
        stopScan();
        
        BluetoothDevice device = mBluetoothAdapter.getRemoteDevice(addr);

        int state = device.getBondState();

        // A bond still being formed must be cancelled first; if the cancel fails, the method
        // returns false without trying removeBond.
        if (state == BluetoothDevice.BOND_BONDING) {
            // Bonding...try to cancel bonding
            Method m;
            boolean result = false;

            try {
                m = device.getClass().getMethod("cancelBondProcess");
            } catch (NoSuchMethodException nsme) {
                nsme.printStackTrace();
                return false;
            }

            if (m == null) {
                return false;
            }

            try {
                // The hidden methods return boolean, which reflection boxes as Boolean for this
                // cast. An exception from invoke leaves result false.
                result = (Boolean) m.invoke(device);
            } catch (IllegalAccessException iae) {
                iae.printStackTrace();
            } catch (IllegalArgumentException iae) {
                iae.printStackTrace();
            } catch (InvocationTargetException ite) {
                ite.printStackTrace();
            }

            if (!result) {
                return false;
            }
        }

        boolean result = false;

        // state is the value read before any cancel, so after a successful cancel removeBond still
        // runs. For example, BOND_BONDING leads to cancelBondProcess and then removeBond.
        if (state != BluetoothDevice.BOND_NONE) {
            if (device != null) {
                Method m2 = null;

                try {
                    m2 = device.getClass().getMethod("removeBond");
                } catch (NoSuchMethodException nsme) {
                    nsme.printStackTrace();
                    return false;
                }

                try {
                    result = (Boolean) m2.invoke(device);
                } catch (IllegalAccessException iae) {
                    iae.printStackTrace();
                } catch (IllegalArgumentException iae) {
                    iae.printStackTrace();
                } catch (InvocationTargetException ite) {
                    ite.printStackTrace();
                }
            }
        }

        return result;
        
    }

    private void loadSettings() {

    }

 /**
  * Rebinds to a new context and client handler after closeSled, reusing the BTInterface and the
  * event receiver when they exist. It does not set the availability flag, so openSled must be
  * called again before commands work.
  */
 protected boolean reInit(Context ctx, Handler handler) {
    BTLogs.log(Log.DEBUG, D, TAG,"reInit");
    // With a null argument the object is marked unavailable and nothing else is changed.
    if(ctx==null || handler==null){
		BTLogs.log(0,	true, TAG, "SLED Open Error");
		misSharkAvailable=false;
		return false;
	}
	 // This runs before mState is zeroed, and setResultString skips writes while the state is
	 // zero, so "-1" is stored only if an operation was pending.
	 setResultString("-1");
	 mState = 0;
	 setSerialBlockState(false);

     if (LOCK_STATE == null) {
         LOCK_STATE = new Object();
     }

     mContext = ctx;

     mHandler = handler;
	 mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

     if (mBluetoothInterface == null) {
		 mBluetoothInterface = new BTInterface(this, mBTInterfaceHandler);
	 }

     if (mBTEventReceiver == null) {
         mBTEventReceiver = new BTEventReceiver(mContext, mBTHandler);
     }
     else {
         // An existing receiver is pointed at the new context and handler instead of being
         // replaced, then registered again below.
         mBTEventReceiver.reinit(mContext, mBTHandler);
     }

     mBTEventReceiver.registerSledBTReceiver();

	 return true;
 }

    protected Context getContext() {
        return mContext;
    }

    /**
     * Only sets the flag that every command method checks; no message is sent to the device.
     */
    protected boolean openSled() {
		misSharkAvailable = true;
        return true;
    }

/**
 * Clearing mHandler makes sendMessage and sendBundleMessage drop all later messages until reInit
 * sets a new handler.
 */
protected boolean closeSled() {
    BTLogs.log(Log.DEBUG, D, TAG,"closeSled");
    if (mBTEventReceiver != null) {
        mBTEventReceiver.unregisterSledBTReceiver();
    }
	misSharkAvailable = false;
	mHandler = null;
	return true;
}

protected boolean isSharkAvailable() {
    if (misSharkAvailable == false) {
        BTLogs.log(Log.DEBUG, D, TAG,"Shark is not available");
    }
	return misSharkAvailable;
}

    private boolean isConnected(byte[] b) {
        BTLogs.log(Log.DEBUG, D, TAG,"isConnected");
        if (		b[0] != 0x53
                ||  b[1] != 0x50
                ||  b[2] != 0x04
                ||  b[6] != 0x05
                ) {
            return true;
        }
        return false;
    }

    /**
     * Skipped while no operation bit is set, so the "-1" written by analyze is kept only during a
     * pending operation.
     */
    protected void setResultString(String ret) {
        if (GetState() != 0) {
            mResultString = ret;
        }
    }

    protected String getResultString() {
        return mResultString;
    }

    private String getResult(byte[] b) {
        BTLogs.log(Log.DEBUG, D, TAG,"getPayload");
        long v;

        if (b == null || b.length == 0) {
            return null;
        }

        int len = (b[4] & 0xff) + (b[3] & 0xff)*256;

        if (len != b.length) {
            return null;
        }

        v = Long.parseLong(String.format("%02X", b[6]),16);

        return Long.toString(v);
    }

    /**
     * If the state is exactly RS_INVENTORY it is left alone, so a reply that follows the stop is
     * still reported with the inventory code. Any other state is cleared first.
     */
    protected int reader_StopOperation() {
        BTLogs.log(Log.DEBUG, D, TAG,"reader_StopOperation");
		if(!isSharkAvailable()){
			return -1;
		}
        if (GetState() != BTConstants.RS_INVENTORY) {
            SetState(0, BTConstants.RS_ALL);
        }

        String szDTType = "I";
        String szCmdtype = "0";
        String szMainCmd = "3";

        // Gives the payload "I03", which goes out as a 5-byte frame.
        String szData = szDTType+szCmdtype+szMainCmd;

        makeWritePacket(szData);
        BTUtils.delay(300);
        return 0;
    }

    protected int reader_Inventory(int inventoryType, String szMask1, String szAction, String szMask2) {
        BTLogs.log(Log.DEBUG, D, TAG,"reader_Inventory");
		if(!isSharkAvailable()){
			return -1;
		}
        // Every command clears the RS_ALL bits and then sets its own bit, so ConvertStateToInt
        // sees a single flag when the reply arrives.
        SetState(0, BTConstants.RS_ALL);
        SetState(BTConstants.RS_INVENTORY, 0);

        String szDTType = "I";
        String szCmdtype = "0";

        String szMainCmd = "";
        String szPayload;

        // The state is already set to RS_INVENTORY when this path returns -1 without writing.
        if (inventoryType == BTConstants.Reader_InventoryType.None ) {
            return -1;
        }
        else if (inventoryType == BTConstants.Reader_InventoryType.MULTIPLE) {
            szMainCmd = "f";
        }
        else if (inventoryType == BTConstants.Reader_InventoryType.SELECTION) {
            // The mask follows after one space. For example, mask "1 32 ABCD" gives the payload
            // "I0f 1 32 ABCD". An unmatched type leaves the main command empty, so only "I0" is
            // sent.
            szMainCmd = "f "+szMask1;
        }
        else if (inventoryType == BTConstants.Reader_InventoryType.ONETAG) {
            szMainCmd = "O";
        }

        szPayload = szDTType+szCmdtype+szMainCmd;

        makeWritePacket(szPayload);
        BTUtils.delay(300);

        return 0;
    }

	protected int reader_Inventory(int inventoryType, int bank, int location, int length, String szMask) {
        BTLogs.log(Log.DEBUG, D, TAG,"reader_Inventory");
		if(!isSharkAvailable()){
			return -1;
		}
        SetState(0, BTConstants.RS_ALL);
        SetState(BTConstants.RS_INVENTORY, 0);

        String szDTType = "I";
        String szCmdtype = "0";
        String szMainCmd = "";
        String szPayload = "";

        if (inventoryType == BTConstants.Reader_InventoryType.None) {
            return -1;
        }

        // For bank 1, location 2, length 6 and no mask, the payload is "I0i 1 2 6"; a mask is
        // appended after one more space.
        szMainCmd = String.format("%s %d %d %d", "i", bank, location, length);
        if (szMask != null) {
            szMainCmd = String.format("%s %s", szMainCmd, szMask);
        }

        szPayload = szDTType+szCmdtype+szMainCmd;

        makeWritePacket(szPayload);
        BTUtils.delay(300);

        return 0;
    }

    protected int reader_ReadMemory(int bank, int location, int length, String szMask) {
        BTLogs.log(Log.DEBUG, D, TAG,"reader_ReadMemory");
		if(!isSharkAvailable()){
			return -1;
		}
        SetState(0, BTConstants.RS_ALL);
        SetState(BTConstants.RS_READ, 0);
        String szDTType = "I";
        String szCmdtype = "0";
        String szMainCmd = "";
        String szPayload;

        // For example, bank 3, location 0, length 4 gives "I0r 3 0 4".
        szMainCmd = String.format("%s %d %d %d", "r", bank, location, length);

        if (szMask != null) {
            szMainCmd = String.format("%s %s", szMainCmd, szMask);
        }

        szPayload = szDTType+szCmdtype+szMainCmd;

        makeWritePacket(szPayload);
        BTUtils.delay(300);

        return 0;
    }

    protected int reader_WriteMemory(int bank, int location, String szData, String szMask) {
        BTLogs.log(Log.DEBUG, D, TAG,"reader_ReadMemory");
		if(!isSharkAvailable()){
			return -1;
		}
        SetState(0, BTConstants.RS_ALL);
        SetState(BTConstants.RS_WRITE, 0);

        String szDTType = "I";
        String szCmdtype = "0";
        String szMainCmd = "";
        String szPayload;

        // szData is inserted as given, so it must already be in the form the device expects. Bank
        // 1, location 2, data "1234" gives "I0w 1 2 1234".
        szMainCmd = String.format("%s %d %d %s", "w", bank, location, szData);

        if (szMask != null) {
            szMainCmd = String.format("%s %s", szMainCmd, szMask);
        }

        szPayload = szDTType+szCmdtype+szMainCmd;

        makeWritePacket(szPayload);
        BTUtils.delay(300);

        return 0;
    }

    protected int reader_LockMemory(String szBitMask, String szAction, String szMask) {
        BTLogs.log(Log.DEBUG, D, TAG,"reader_LockMemory");
		if(!isSharkAvailable()){
			return -1;
		}
        SetState(0, BTConstants.RS_ALL);
        SetState(BTConstants.RS_LOCK, 0);

        String szDTType = "I";
        String szCmdtype = "0";
        String szMainCmd = "";
        String szPayload;

        // Bit mask and action are passed through unchanged after the letter l, separated by single
        // spaces.
        szMainCmd = String.format("%s %s %s", "l", szBitMask, szAction);

        if (szMask != null) {
            szMainCmd = String.format("%s %s", szMainCmd, szMask);
        }

        szPayload = szDTType+szCmdtype+szMainCmd;

        makeWritePacket(szPayload);
        BTUtils.delay(300);

        return 0;
    }

    protected int reader_KillMemory(String szKillPwd, String szMask) {
        BTLogs.log(Log.DEBUG, D, TAG,"reader_KillMemory");
		if(!isSharkAvailable()){
			return -1;
		}
        SetState(0, BTConstants.RS_ALL);
        SetState(BTConstants.RS_KILL, 0);

        String szDTType = "I";
        String szCmdtype = "0";
        String szMainCmd = "";
        String szPayload;

        // The kill password follows "k " unchanged, and the mask follows after another space.
        szMainCmd = String.format("%s %s", "k", szKillPwd);

        if (szMask != null) {
            szMainCmd = String.format("%s %s", szMainCmd, szMask);
        }

        szPayload = szDTType+szCmdtype+szMainCmd;

        makeWritePacket(szPayload);
        BTUtils.delay(300);

        return 0;
    }

    protected int barcode_StartDecode() {
        BTLogs.log(Log.DEBUG, D, TAG,"barcode_StartDecode");
		if(!isSharkAvailable()){
			return -1;
		}
        SetState(0, BTConstants.RS_ALL);
        SetState(BTConstants.RS_BARCODEDECODE, 0);

        String szDTType = "B";
        String szCmdtype = "0";
        String szMainCmd = "f";
        String szPayload;

        // The payload is always "B0f".
        szPayload = szDTType+szCmdtype+szMainCmd;

        makeWritePacket(szPayload);
        BTUtils.delay(300);

        return 0;
    }

    protected int reader_GetSetting(String szConfigCode) {
        BTLogs.log(Log.DEBUG, D, TAG,"reader_GetSetting");
		if(!isSharkAvailable()){
			return -1;
		}
        SetState(0, BTConstants.RS_ALL);
        SetState(BTConstants.RS_READER_COMMAND, 0);

        String szDTType = "I";
        String szCmdtype = "G";
        String szPayload;

        // The config code follows the type letters with no separator. For example, code "X" gives
        // "IGX".
        szPayload = szDTType+szCmdtype+szConfigCode;

        makeWritePacket(szPayload);
        BTUtils.delay(300);

        return 0;
    }
    
    protected int reader_SetSetting(String szConfigCode, String szConfigData) {
        BTLogs.log(Log.DEBUG, D, TAG,"reader_SetSetting");
		if(!isSharkAvailable()){
			return -1;
		}
        SetState(0, BTConstants.RS_ALL);
        SetState(BTConstants.RS_READER_COMMAND, 0);

        String szDTType = "I";
        String szCmdtype = "S";
        String szCmd;
        String szPayload;

        // Code and data are separated by one space. For example, "X" and "1" give the payload "ISX
        // 1".
        szCmd = String.format("%s %s", szConfigCode, szConfigData);

        szPayload = szDTType+szCmdtype+szCmd;

        makeWritePacket(szPayload);
        BTUtils.delay(300);

        return 0;
    }

    protected int reader_SetSetting(String szConfigCode) {
        BTLogs.log(Log.DEBUG, D, TAG,"reader_SetSetting");
		if(!isSharkAvailable()){
			return -1;
		}
        SetState(0, BTConstants.RS_ALL);
        SetState(BTConstants.RS_READER_COMMAND, 0);

        String szDTType = "I";
        String szCmdtype = "S";
        String szPayload;

        // This one-argument form sends the code with no data part, as "IS" followed by the code.
        szPayload = szDTType+szCmdtype+szConfigCode;

        makeWritePacket(szPayload);
        BTUtils.delay(300);

        return 0;
    }

    protected int barcode_GetSetting(String szConfigCode) {
        BTLogs.log(Log.DEBUG, D, TAG,"barcode_GetSetting");
		if(!isSharkAvailable()){
			return -1;
		}
        SetState(0, BTConstants.RS_ALL);
        SetState(BTConstants.RS_BARCODE_COMMAND, 0);

        String szDTType = "B";
        String szCmdtype = "G";
        String szPayload;

        // Built the same way as reader_GetSetting but with the 'B' prefix, giving "BG" followed by
        // the code.
        szPayload = szDTType+szCmdtype+szConfigCode;

        makeWritePacket(szPayload);
        BTUtils.delay(300);

        return 0;
    }

    protected int barcode_SetSetting(String szConfigCode, String szConfigData) {
        BTLogs.log(Log.DEBUG, D, TAG,"barcode_SetSetting");
		if(!isSharkAvailable()){
			return -1;
		}
        SetState(0, BTConstants.RS_ALL);
        SetState(BTConstants.RS_BARCODE_COMMAND, 0);

        String szDTType = "B";
        String szCmdtype = "S";
        String szCmd;
        String szPayload;

        // Gives "BS", then the code, a space and the data.
        szCmd = String.format("%s %s", szConfigCode, szConfigData);

        szPayload = szDTType+szCmdtype+szCmd;

        makeWritePacket(szPayload);
        BTUtils.delay(300);

        return 0;
    }

    protected int shark_GetSetting(String szConfigCode) {
        BTLogs.log(Log.DEBUG, D, TAG,"shark_GetSetting");
		if(!isSharkAvailable()){
			return -1;
		}
        SetState(0, BTConstants.RS_ALL);
        SetState(BTConstants.RS_SHARK_COMMAND, 0);

        String szDTType = "S";
        String szCmdtype = "G";
        String szPayload;

        // Gives "SG" followed by the code.
        szPayload = szDTType+szCmdtype+szConfigCode;

        makeWritePacket(szPayload);
        BTUtils.delay(300);

        return 0;
    }

    protected int shark_SetSetting(String szConfigCode, String szConfigData) {
        BTLogs.log(Log.DEBUG, D, TAG,"shark_SetSetting");
		if(!isSharkAvailable()){
			return -1;
		}
        SetState(0, BTConstants.RS_ALL);
        SetState(BTConstants.RS_SHARK_COMMAND, 0);

        String szDTType = "S";
        String szCmdtype = "S";
        String szCmd;
        String szPayload;

        // Gives "SS", then the code, a space and the data.
        szCmd = String.format("%s %s", szConfigCode, szConfigData);

        szPayload = szDTType+szCmdtype+szCmd;

        makeWritePacket(szPayload);
        BTUtils.delay(300);

        return 0;
    }

    protected int shark_ClearData(String szConfigCode) {
        BTLogs.log(Log.DEBUG, D, TAG,"shark_ClearData");
		if(!isSharkAvailable()){
			return -1;
		}
        SetState(0, BTConstants.RS_ALL);
        SetState(BTConstants.RS_SHARK_COMMAND, 0);

        String szDTType = "S";
        String szCmdtype = "0";
        String szCmd;
        String szPayload;

        // Command type '0' with the code appended, giving "S0" followed by the code. Its 4-byte
        // reply is handled by the 'c' branch of analyze.
        szCmd = String.format("%s", szConfigCode);

        szPayload = szDTType+szCmdtype+szCmd;

        makeWritePacket(szPayload);
        BTUtils.delay(300);

        return 0;
    }

	protected int shark_ProtVersion(String szConfigCode) {

        BTLogs.log(Log.DEBUG, D, TAG,"shark_ProtVersion");
		if(!isSharkAvailable()){
			return -1;
		}
        SetState(0, BTConstants.RS_ALL);
        SetState(BTConstants.RS_READER_COMMAND, 0);

		// The protocol version is answered locally without querying the device
		int state = GetState();

		// Reports as if a reply had arrived. With only RS_READER_COMMAND set, arg1 is the
		// READER_COMMAND code, and the version goes out as the object.
		sendMessage(BTConsts.Msg.MESSAGE_RFID, ConvertStateToInt(state),0,BTConstants.PROTOCOL_VERSION);

        BTUtils.delay(300);

        return 0;

	}

    /**
     * Returns the number of bytes handed to BTInterface, or 0 for a null or empty packet.
     */
    private int write(byte[] bPacket) {

        if (bPacket != null && bPacket.length > 0) {
            synchronized (bPacket) {
                mBluetoothInterface.write(bPacket);
            }
        }
        else {
            return 0;
        }
        return bPacket.length;
    }

    protected int makeWritePacket(String szCmd) {
        // Packet frame: '>' + command + CR
        byte[] payload = szCmd.getBytes();
        int plength = payload.length;
        // Two extra bytes hold the frame start and end. For example, the 3-byte command "I03"
        // becomes a 5-byte packet with the command at indexes 1 to 3.
        byte[] packet = new byte[plength+2];

        packet[0] = 0x3E;
        packet[plength+1] = 0x0D;

        System.arraycopy(payload, 0, packet, 1, plength);

        return write(packet);

    }

    /**
     * Bits in nSet are ORed in first and bits in nClear are then removed, so a bit in both ends up
     * cleared. Values of zero or less are ignored. For example, with mState 0b0110,
     * SetState(0b0001, 0b0100) gives 0b0011. SetState(0, GetState()) clears every bit.
     */
    protected void SetState(int nSet, int nClear) {
        BTLogs.log(Log.DEBUG, D, TAG,"getPayload");

        synchronized (LOCK_STATE) {
            if ( nSet > 0)
                mState |= nSet;
            if ( nClear > 0)
                mState &=  ~nClear;
        }
    }

    protected int GetState() {
        synchronized (LOCK_STATE) {
            return mState;
        }
    }

    protected boolean getSerialBlockState() {
        return mSerialBlock;
    }

    private void setSerialBlockState(boolean b) {
        mSerialBlock = b;
    }

	/**
	 * Expects a reply of at least 4 bytes: byte 0 is the device letter, byte 2 the command letter
	 * and byte 3 the reply type. A 4-byte reply is treated as an acknowledgement, and a longer one
	 * carries data from index 4 on. The return value is always 0.
	 */
	protected int analyze(byte [] buffer){
        BTLogs.log(Log.DEBUG, D, TAG,"analyzeData");
        // An empty string marks a byte that matched no case, so the checks below fail for unknown
        // letters.
        String szDeviceType="",szAckCmdType="",szAckType="";
		int nDeviceType;
		int nAckCmdType;
		int nAckType;
        int state;
        int nPacketType=0;

        state = GetState();

        // The state is read before this, so setting the result string does not change which code
        // is reported.
        setResultString("-1");

		int packetlength=buffer.length;


		// Bytes are widened to int and compared with char literals, so only ASCII letters match.
		if(buffer.length>3){
			 nDeviceType = buffer[0];
			 nAckCmdType = buffer[2];
			 nAckType = buffer[3];

            switch(nDeviceType){
                case 'B':{
                    szDeviceType="B";
                }break;
                case 'I':{
                    szDeviceType="I";
                }break;
                case 'S':{
                    szDeviceType="S";
                }break;
                default:{

                }break;
            }


            switch(nAckCmdType){
                case 'e':{
                    szAckCmdType="e";
                }break;
                case 'f':{
                    szAckCmdType="f";
                }break;
                case '3':{
                    szAckCmdType="3";
                }break;
                case 'c':{
                    szAckCmdType="c";
                }break;
                case 's':{
                    szAckCmdType="s";
                }break;
                case 'w':{
                    szAckCmdType="w";
                }break;
                default:{

                }break;
            }

            switch(nAckType){
                case 'A':{
                    szAckType="A";
                }break;
                case 't':{
                    szAckType="t";
                }break;
                default:{

                }break;
            }

        }

		// data gets everything after the 4 header bytes, and szConfigData everything after the
		// device letter. For a 10-byte reply that is 6 and 9 bytes.
		int datalength=packetlength-4;
		int configdatalength=packetlength-1;
		byte[] data=new byte[datalength];
        byte[] szConfigData=new byte[configdatalength];

        if(packetlength==4){
			// These == tests compare object identity. They hold only because both sides are the
			// same interned string literals, so any new value assigned above must also be a
			// literal.
			if(	szAckCmdType == "3"		){
				if(		szDeviceType=="B"	){
                    SetState(0, BTConstants.RS_ALL);
                    // data is empty for a 4-byte reply, so sendMessage turns the empty string into
                    // a null object.
                    sendMessage(BTConsts.Msg.MESSAGE_BARCODE,BTConsts.BarcodeCmdMsg.NONE,0,new String(data));

                }else if(	szDeviceType=="I"	){
                    SetState(0, BTConstants.RS_ALL);
                    sendMessage(BTConsts.Msg.MESSAGE_RFID,BTConsts.RFIDCmdMsg.NONE,0,new String(data));
                }
				else{
                    SetState(0, BTConstants.RS_ALL);
                    sendMessage(BTConsts.Msg.MESSAGE_SHARK,BTConsts.SharkCmdMsg.NONE,0,new String(data));

                }
			}
			else if(	szAckCmdType=="f"	){
				// A 4-byte reply carries no data, so data is empty here. The TRIGGER_PRESSED
				// argument matches the code that ConvertStateToInt gives for the RS_TRIGGER_PRESSED
				// bit set just above.
				if(		szDeviceType=="B"	&& szAckType=="t"	){
                    SetState(0, BTConstants.RS_ALL);
                    SetState(BTConstants.RS_TRIGGER_PRESSED, 0);
                    sendMessage(BTConsts.Msg.MESSAGE_BARCODE,BTConsts.BarcodeCmdMsg.TRIGGER_PRESSED,0,new String(data));
                }
				else if(	szDeviceType=="I"	&& szAckType=="t"	){
                    SetState(0, BTConstants.RS_ALL);
                    SetState(BTConstants.RS_TRIGGER_PRESSED, 0);
                    sendMessage(BTConsts.Msg.MESSAGE_RFID,BTConsts.RFIDCmdMsg.TRIGGER_PRESSED,0,new String(data));
                }
			}
			else if(	szAckCmdType=="e"	){
				if(		szDeviceType=="B"	&& szAckType=="t"	){
                    SetState(0, BTConstants.RS_ALL);
                    SetState(BTConstants.RS_TRIGGER_PRESSED, 0);
                    sendMessage(BTConsts.Msg.MESSAGE_BARCODE,BTConsts.BarcodeCmdMsg.TRIGGER_PRESSED,0,new String(data));
                }
			}
			else if(	szAckCmdType=="c"	&& 	szDeviceType=="S"	&& 	szAckType=="A"	&&	buffer[1]=='0'	){
                    SetState(0, BTConstants.RS_ALL);
                    sendMessage(BTConsts.Msg.MESSAGE_SHARK,BTConsts.SharkCmdMsg.CLEAR,0,new String(data));
            }

        }else {
			state = GetState();
			// The 4 header bytes are dropped. For example, reply "I0wC1234" gives the data "1234".
			System.arraycopy(buffer , 4, data,0, datalength);

			// new String(buffer) decodes with the default charset, so for ASCII replies charAt(3)
			// equals buffer[3].
			switch(new String(buffer).charAt(3)){
				case 'C':{
					BTLogs.log(Log.DEBUG, D, TAG,"Result code");
                    if (		szDeviceType == "I"
                            &&	szAckCmdType == "w"
                            ) {
                        // state was captured before these calls, so arg1 reports the operation
                        // pending when the reply arrived, while RS_WRITE stays set for the next
                        // reply.
                        SetState(0, BTConstants.RS_ALL);
                        SetState(BTConstants.RS_WRITE, 0);
                        sendMessage(BTConsts.Msg.MESSAGE_RFID, ConvertStateToInt(state), 0, new String(data));
                    }
					else {
                        sendMessage(BTConsts.Msg.MESSAGE_RFID, ConvertStateToInt(state),0,new String(data));
                    }
                }break;
				case 'B':{
					BTLogs.log(Log.DEBUG, D, TAG,"Barcode");
                    sendMessage(BTConsts.Msg.MESSAGE_BARCODE, ConvertStateToInt(state),0,new String(data));
                }break;
				case 'T':{
					BTLogs.log(Log.DEBUG, D, TAG,"Tag Data");
                    sendMessage(BTConsts.Msg.MESSAGE_RFID, ConvertStateToInt(state),0,new String(data));
                }break;
				case 'V':{
					// Configuration replies keep every byte after the device letter, including the
					// command and reply-type bytes. For example, "BGxV12" is sent as "GxV12".
					System.arraycopy(buffer ,1, szConfigData,0, configdatalength);
                    if(		szDeviceType == "B"					){
					BTLogs.log(Log.DEBUG, D, TAG,"Barcode Configuration Value");
                    sendMessage(BTConsts.Msg.MESSAGE_BARCODE, ConvertStateToInt(state),0,new String(szConfigData));
                    }
                    else if(	szDeviceType == "I"					){
					BTLogs.log(Log.DEBUG, D, TAG,"Reader Configuration Value");
                    sendMessage(BTConsts.Msg.MESSAGE_RFID, ConvertStateToInt(state),0,new String(szConfigData));
                    }
                    else if(	szDeviceType == "S"					){
					BTLogs.log(Log.DEBUG, D, TAG,"Shark Configuration Value");
                    sendMessage(BTConsts.Msg.MESSAGE_SHARK, ConvertStateToInt(state),0,new String(szConfigData));
                    }
                    // The state is cleared only after the value has been sent, so the message
                    // still carries the code of the pending command.
                    SetState(0, BTConstants.RS_ALL);
                }break;
				case 'E':{
					BTLogs.log(0, D, TAG,"Shark Configuration Value");
                    // arg2 is -1 to mark an error reply, in contrast to 0 on every other data
                    // message; the data goes out on MESSAGE_RFID whatever the device letter.
                    sendMessage(BTConsts.Msg.MESSAGE_RFID, ConvertStateToInt(state),-1,new String(data));
                }break;
				default:{
					BTLogs.log(0, D, TAG,"other error packet");
                }break;
			}
		}

        return nPacketType;
	};

    /**
     * Matches the whole mask against single RS_ values, so a mask with more than one bit set, or
     * an unlisted value, maps to 0. RS_STOP is reported with the same code as RS_NONE.
     */
    private int ConvertStateToInt(int state) {
        int stateInt = 0;
        switch (state) {
            case BTConstants.RS_NONE: {
                stateInt = BTConsts.RFIDCmdMsg.NONE;
            }break;
            case BTConstants.RS_INVENTORY: {
                stateInt = BTConsts.RFIDCmdMsg.INVENTORY;
            }break;
            case BTConstants.RS_READ: {
                stateInt = BTConsts.RFIDCmdMsg.READ;
            }break;
            case BTConstants.RS_WRITE: {
                stateInt = BTConsts.RFIDCmdMsg.WRITE;
            }break;
            case BTConstants.RS_LOCK: {
                stateInt = BTConsts.RFIDCmdMsg.LOCK;
            }break;
            case BTConstants.RS_KILL: {
                stateInt = BTConsts.RFIDCmdMsg.KILL;
            }break;
            case BTConstants.RS_BARCODEDECODE: {
                stateInt = BTConsts.BarcodeCmdMsg.STARTDECODE;
            }break;
            case BTConstants.RS_READER_COMMAND: {
                stateInt = BTConsts.RFIDCmdMsg.READER_COMMAND;
            }break;
            case BTConstants.RS_BARCODE_COMMAND: {
                stateInt = BTConsts.BarcodeCmdMsg.BARCODE_COMMAND;
            }break;
            case BTConstants.RS_SHARK_COMMAND: {
                stateInt = BTConsts.SharkCmdMsg.SHARK_COMMAND;
            }break;
            case BTConstants.RS_CONNECT: {
                stateInt = BTConsts.ConnectionState.STATE_CONNECTED;
            }break;
            case BTConstants.RS_DISCONNECT: {
                stateInt = BTConsts.ConnectionState.STATE_DISCONNECT;
            }break;
            case BTConstants.RS_CONNECT_STATE: {
                stateInt = BTConsts.ConnectionState.STATE;
            }break;
            case BTConstants.RS_NOT_CONNECTED: {
                stateInt = BTConsts.ConnectionState.STATE_NOT_CONNECTED;
            }break;
            case BTConstants.RS_TRIGGER_PRESSED: {
                stateInt = BTConsts.RFIDCmdMsg.TRIGGER_PRESSED;
            }break;
            case BTConstants.RS_STOP: {
                stateInt = BTConsts.RFIDCmdMsg.NONE;
            }break;
        }
        return stateInt;
	}

    /**
     * Unlike sendMessage, this drops a null object instead of sending it, and it accepts any
     * object type.
     */
    protected void sendBundleMessage(int what, int arg1, int arg2, Object obj){
		try{
			if (mHandler == null) {
				return ;
            }
            if ( obj == null){
                return;
            }
			mHandler.obtainMessage(what,arg1,arg2,obj)
					.sendToTarget();

		}catch(NullPointerException e){
            BTLogs.log(0,	true, TAG, "mHandler is null");
		}
	}

    /**
     * Messages are dropped silently while mHandler is null, as after closeSled.
     */
    protected void sendMessage(int what, int arg1, int arg2, Object obj){
		try{
            if ( obj != null){
                // Empty data is sent as no object. The cast means obj must be a String or null; any
                // other type throws ClassCastException, which is not caught here.
                if (((String) obj).isEmpty())
                    obj = null;
            }

			if (mHandler != null) {
                mHandler.obtainMessage(what, arg1, arg2, obj)
                        .sendToTarget();
            }
		}catch(NullPointerException e){
            BTLogs.log(0,	true, TAG, "mHandler is null");
		}
    }

    /**
     * Client Handler that receives every reply and event; null between closeSled and reInit.
     */
    private Handler mHandler;

    /**
     * Receives the MSG_ codes posted by BTEventReceiver and passes adapter events to the client
     * under MSG_PKT_ANALYZE, with a ConnectionState code in arg1.
     */
    protected Handler mBTHandler = new Handler() {
        @Override
        public void handleMessage(Message m) {

            switch (m.what) {
                // Both codes are accepted and deliberately ignored.
                case MSG_PKT_ANALYZE:
                case MSG_SLED_PRESSED:
                    break;
                case MSG_INV_STOP: {
                    // Sends the stop command from this Handler's thread; that thread waits in
                    // BTUtils.delay before handling the next message.
                    reader_StopOperation();
                }
                break;
                case MSG_SLED_DETACHED: {
                    // Clears every state bit, so a reply still pending when the device is detached
                    // maps to code 0.
                    SetState(0, GetState());
                    setSerialBlockState(false);
                }
                break;
                case MSG_SLED_BT_FOUND: {
                    // The found device object is passed on unchanged in obj; if it is null,
                    // sendBundleMessage sends nothing.
                    sendBundleMessage(MSG_PKT_ANALYZE, BTConsts.ConnectionState.STATE_BT_DEVICE_FOUND, 0, m.obj);
                }
                break;
                case MSG_PAIRING_REQUEST: {
                    BTLogs.log(Log.VERBOSE, true, TAG, "PAIRING_REQUEST");
                }
                break;
                case MSG_BOND_STATE_CHANGED: {
                    BTLogs.log(Log.VERBOSE, true, TAG, "BOND_STATE_CHANGED");
                    BTProtocol.this.sendMessage(MSG_PKT_ANALYZE, BTConsts.ConnectionState.STATE_BT_BOND_STATE_CHAGNED,0,null);
                }
                break;
                case MSG_DISCOVERY_STARTED: {
                    BTLogs.log(Log.VERBOSE, true, TAG, "DISCOVERY_STARTED");
                }
                break;
                case MSG_DISCOVERY_FINISHED: {
                    BTLogs.log(Log.VERBOSE, true, TAG, "DISCOVERY_FINISHED");
                    BTProtocol.this.sendMessage(MSG_PKT_ANALYZE, BTConsts.ConnectionState.STATE_BT_DISCOVERY_FINISHED,0,null);
                }
                break;
                case MSG_STATE_CHANGED: {
                    BTLogs.log(Log.VERBOSE, true, TAG, "STATE_CHANGED");

                    // The adapter state from the receiver is passed through in arg2.
                    BTProtocol.this.sendMessage(MSG_PKT_ANALYZE, BTConsts.ConnectionState.STATE_BT_STATE_CHANGED, m.arg1,null);

                }
                break;
                case MSG_CONNECTION_STATE_CHANGED: {
                    BTLogs.log(Log.VERBOSE, true, TAG, "CONNECTION_STATE_CHANGED");

                }
                break;
                case MSG_SLED_BT_PAIRED_DEVICE: {
                    BTProtocol.this.sendMessage(MSG_PKT_ANALYZE, BTConsts.ConnectionState.STATE_BT_PAIRED_DEVICE, 0, null);
                }
                break;
                default:
                    break;
            }
        }
    };

    /**
     * Receives link events from BTInterface. It passes on state changes, records the connected
     * device's name and address, and clears state and device details when the link ends.
     */
    private final Handler mBTInterfaceHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case BTConstants.MESSAGE_STATE_CHANGE: {
                    BTLogs.log(Log.DEBUG, D, TAG, "MESSAGE_STATE_CHANGE");
                    // Any arg1 other than the three listed states is ignored.
                    switch (msg.arg1) {
                        case BTConsts.BTConnectState.NONE:
                            BTProtocol.this.sendMessage(MSG_PKT_ANALYZE, BTConsts.ConnectionState.STATE_NONE,msg.arg1,null);
                            break;
                        case BTConsts.BTConnectState.CONNECTING:
                            BTProtocol.this.sendMessage(MSG_PKT_ANALYZE, BTConsts.ConnectionState.STATE_CONNECTING,msg.arg1,null);
                            break;
                        case BTConsts.BTConnectState.CONNECTED:
                            BTProtocol.this.sendMessage(MSG_PKT_ANALYZE, BTConsts.ConnectionState.STATE_CONNECTED,msg.arg1,null);
                            break;
                    }
                } break;
                case BTConstants.MESSAGE_CONNECTION_ESTABLISHED: {
                    BTLogs.log(Log.VERBOSE, true, TAG, "CONNECTION_ESTABLISHED");

                    // The name and address come from the message bundle under the DEVICE_NAME and
                    // DEVICE_ADDR keys; a missing key gives null.
                    mConnectedDeviceName = msg.getData().getString(BTConstants.DEVICE_NAME);
                    mConnectedDeviceAddr = msg.getData().getString(BTConstants.DEVICE_ADDR);
                    BTLogs.log(Log.DEBUG, false, TAG, "Name = " + mConnectedDeviceName + " Addr = " + mConnectedDeviceAddr);
                }
                    break;
                case BTConstants.MESSAGE_LOST_CONNECTION: {
                    // Clears every pending bit, so a reply that was expected before the loss is
                    // not reported with its operation's code.
                    SetState(0, GetState());
                    BTLogs.log(Log.VERBOSE, true, TAG, "LOST_CONNECTION");

                    BTProtocol.this.sendMessage(MSG_PKT_ANALYZE, BTConsts.ConnectionState.STATE_BT_CONNECTION_LOST, msg.arg1, null);

                    mConnectedDeviceName = null;
                    mConnectedDeviceAddr = null;
                }
                    break;
                case BTConstants.MESSAGE_DISCONNECTED: {
                    SetState(0, GetState());
                    BTLogs.log(Log.VERBOSE, true, TAG, "MESSAGE_DISCONNECTED");

                    BTProtocol.this.sendMessage(MSG_PKT_ANALYZE, BTConsts.ConnectionState.STATE_DISCONNECT, msg.arg1, null);

                    // Cleared after the client is notified, so the client can still read the old
                    // address while it handles the disconnect message.
                    mConnectedDeviceName = null;
                    mConnectedDeviceAddr = null;
                }
                    break;
            }
        }
    };

}
