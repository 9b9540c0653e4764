/*
 * Turns Android Bluetooth broadcasts into Messages on a Handler. registerSledBTReceiver registers
 * one receiver for seven adapter and device actions, and onReceive maps each action to a
 * BTProtocol MSG_ code. mIsRegisterReceiver tracks registration, so register and unregister can be
 * called repeatedly. reinit unregisters and does not register again, so registerSledBTReceiver
 * must follow it.
 */
package co.kr.fennovo.btprotocol;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;

/**
 * Forwards Bluetooth broadcast events to the given handler.
 */
class BTEventReceiver {
    private static final String TAG = BTEventReceiver.class.getSimpleName();
    private static final boolean D = false;

    /**
     * True only between a successful register and the next unregister; it prevents double
     * registration and skips unregistering a receiver that was never registered.
     */
    private boolean mIsRegisterReceiver;
    private Context mContext;

    private Handler btHandler;

    public BTEventReceiver(Context ctx, Handler handler) {
        mContext = ctx;
        btHandler = handler;
        mIsRegisterReceiver = false;
    }

    /**
     * Unregistering happens before the Context is replaced, because a receiver must be
     * unregistered from the Context it was registered with; no events arrive until
     * registerSledBTReceiver runs again.
     */
    public void reinit(Context ctx, Handler handler) {
        unregisterSledBTReceiver();
        mContext = ctx;
        btHandler = handler;
    }

    protected void registerSledBTReceiver() {
        BTLogs.log(3, D, TAG, "registerReceiver");

        // Dropping any old registration first means the same receiver is never registered twice.
        if (mIsRegisterReceiver) {
            unregisterSledBTReceiver();
        }

        // Without a Context nothing is registered, and the flag stays false.
        if (mContext != null) {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(BluetoothDevice.ACTION_FOUND);
            intentFilter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
            intentFilter.addAction(BluetoothDevice.ACTION_PAIRING_REQUEST);
            intentFilter.addAction(BluetoothAdapter.ACTION_DISCOVERY_STARTED);
            intentFilter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
            intentFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
            intentFilter.addAction(BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED);


            mContext.registerReceiver(mSledEventReceiver, intentFilter);

            mIsRegisterReceiver = true;
        }
    }

    protected void unregisterSledBTReceiver() {
        BTLogs.log(3, D, TAG, "unregisterReceiver");
        if (!mIsRegisterReceiver) {
            return;
        }

        // The exception means the system no longer held this registration; the flag is still
        // cleared below, so the next register starts fresh.
        if ((mContext != null) && (mSledEventReceiver != null)) {
            try {
                mContext.unregisterReceiver(mSledEventReceiver);
            } catch (IllegalArgumentException e) {
                BTLogs.log(0, true, TAG, "Receiver is not registered");
            }
        }

        mIsRegisterReceiver = false;
    }


    /**
     * 필터 컨트롤
     * ACTION_FOUND
     * ACTION_BOND_STATE_CHANGED
     * ACTION_PAIRING_REQUEST
     * ACTION_DISCOVERY_STARTED
     * ACTION_DISCOVERY_FINISHED
     * ACTION_STATE_CHANGED
     * ACTION_CONNECTION_STATE_CHANGED
     */
    private BroadcastReceiver mSledEventReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if (BluetoothDevice.ACTION_FOUND.equals(action)) {
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);

                System.out.println("ACTION_FOUND = " + device);

                // A device is reported only if it is not bonded and its type and class match one
                // of three combinations. For headphones the device class is 0x418 (1048) and the
                // major class is 0x400 (1024), which passes the second or third test. An
                // uncategorized classic device reports 0x1F00 (7936) for both and passes the
                // first.
                if (device.getBondState() != BluetoothDevice.BOND_BONDED) {
                    BluetoothClass btclass = device.getBluetoothClass();
                    if ((device.getType() == BluetoothDevice.DEVICE_TYPE_CLASSIC && btclass.getDeviceClass() == UNCATEGORIZED && btclass.getMajorDeviceClass() == UNCATEGORIZED) // UNCATEGORIZED = 7936
                            || (device.getType() == DEVICE_TYPE_DUAL && btclass.getDeviceClass() == AUDIO_VIDEO_HEADPHONES && btclass.getMajorDeviceClass() == AUDIO_VIDEO_UNCATEGORIZED)
                            || (device.getType() == BluetoothDevice.DEVICE_TYPE_CLASSIC && btclass.getDeviceClass() == AUDIO_VIDEO_HEADPHONES && btclass.getMajorDeviceClass() == AUDIO_VIDEO_UNCATEGORIZED)) {

                        Bundle b = new Bundle();

                        b.putString(BTConsts.BT_BUNDLE_NAME_KEY, device.getName());
                        b.putString(BTConsts.BT_BUNDLE_ADDR_KEY, device.getAddress());

                        // arg1 and arg2 are 0 and unused; the name and address travel in obj under
                        // the BTConsts keys.
                        btHandler.obtainMessage(BTProtocol.MSG_SLED_BT_FOUND, 0, 0, b).sendToTarget();
                    }
                }
            } else if (BluetoothDevice.ACTION_BOND_STATE_CHANGED.equals(action)) {
                btHandler.obtainMessage(BTProtocol.MSG_BOND_STATE_CHANGED).sendToTarget();
            } else if (BluetoothDevice.ACTION_PAIRING_REQUEST.equals(action)) {
                btHandler.obtainMessage(BTProtocol.MSG_PAIRING_REQUEST).sendToTarget();
            } else if (BluetoothAdapter.ACTION_DISCOVERY_STARTED.equals(action)) {
                btHandler.obtainMessage(BTProtocol.MSG_DISCOVERY_STARTED).sendToTarget();
            } else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
                btHandler.obtainMessage(BTProtocol.MSG_DISCOVERY_FINISHED).sendToTarget();
            } else if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
                // The new adapter state goes in arg1, or BluetoothAdapter.ERROR if the extra is
                // missing; obj here is an Integer 0, not a Bundle.
                btHandler.obtainMessage(BTProtocol.MSG_STATE_CHANGED, intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR), 0, 0).sendToTarget();
            } else if (BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED.equals(action)) {
                btHandler.obtainMessage(BTProtocol.MSG_CONNECTION_STATE_CHANGED).sendToTarget();
            }
        }
    };

    /**
     * These copy Android numbers: the two device types match BluetoothDevice's values, and the
     * class values are the uncategorized major class (0x1F00), headphones (0x418) and
     * uncategorized audio-video (0x400). As compile-time constants they can be declared after the
     * receiver that reads them.
     */
    private static final int DEVICE_TYPE_DUAL = 3;
    private static final int UNCATEGORIZED = 7936;
    private static final int AUDIO_VIDEO_HEADPHONES = 1048;
    private static final int AUDIO_VIDEO_UNCATEGORIZED = 1024;
    private static final int DEVICE_TYPE_CLASSIC = 1;
}
