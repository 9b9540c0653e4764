/*
 * Adapts one reader device, reached through a transport, to the generic reader base class. Each
 * command method calls assertAction, sends one command while holding the device object's monitor,
 * records a failure in mLastError with checkError, clears it with resetError, and logs the result.
 * The device reports back through the listener methods here. On Connected, onStateChanged starts
 * the device, runs initReader to find out which RFID and barcode modules are fitted, and may start
 * a background thread that asks for the battery level once the link has been quiet for
 * mCheckInterval. Every callback forwards to the base class onReader* hooks, and most of them
 * restamp mLastTime.
 */
package com.ellevio.lib.atx88;

import android.annotation.SuppressLint;

import com.ellevio.lib.atx88.device.ATDeviceATx88;
import com.ellevio.lib.atx88.types.DeviceOptionType;
import com.ellevio.lib.diagnostics.ATException;
import com.ellevio.lib.module.barcode.spc.ATBarcodeSpcN36XX;
import com.ellevio.lib.module.barcode.ssi.ATBarcodeSsiSE4710;
import com.ellevio.lib.module.barcode.ssi.ATBarcodeSsiSE965;
import com.ellevio.lib.module.rfid.uhf.atm.ATRfidUhfATM;
import com.ellevio.lib.reader.ATEAReader;
import com.ellevio.lib.reader.event.IATEAReaderEventListener;
import com.ellevio.lib.reader.params.StoredDataList;
import com.ellevio.lib.reader.types.BuzzerState;
import com.ellevio.lib.reader.types.KeyState;
import com.ellevio.lib.reader.types.KeyType;
import com.ellevio.lib.reader.types.OperationMode;
import com.ellevio.lib.transport.ATransport;
import com.ellevio.lib.transport.types.ConnectState;
import com.ellevio.lib.types.ActionState;
import com.ellevio.lib.types.ActionType;
import com.ellevio.lib.types.ModuleRfidUhfType;
import com.ellevio.lib.types.ResultCode;
import com.ellevio.lib.util.ActionUtil;
import com.ellevio.lib.util.StringUtil;
import com.ellevio.lib.util.SysUtil;
import com.ellevio.lib.util.Version;
import com.ellevio.lib.util.diagnotics.ATLog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Lint warnings are suppressed for the SimpleDateFormat built without a locale in getTime and
 * setTime, and for newer-API calls.
 */
@SuppressLint({"SimpleDateFormat", "NewApi"})
public abstract class ATx88Reader extends ATEAReader implements ATDeviceATx88.IDeviceEventListener {

    // Pause passed to SysUtil.sleep on each pass of the keep-alive loop that does no work, so the
    // loop checks the elapsed time at this step instead of spinning.
    private static final int CHECK_INTERVAL = 200;

    // Keep-alive loop: polls the battery state while idle
    private Runnable mBackground = new Runnable() {

        @Override
        public void run() {

            // The Connected branch of onStateChanged raises the flag before starting the thread.
            // The Disconnected branch clears it, and the loop ends within one CHECK_INTERVAL sleep
            // or after a pending battery command.
            ATLog.i(TAG, INFO, "+++ INFO. mBackground.run()");

            // The cast holds because both constructors assign an ATDeviceATx88 to mDevice.
            ATDeviceATx88 module = (ATDeviceATx88) mDevice;

            // The flag is volatile, so each pass sees the value written by onStateChanged on
            // another thread.
            while (mIsThreadAlive) {

                // Battery polls are sent only when no action is running; during a load, save or
                // remove the loop only sleeps, so no poll is interleaved with that action's
                // traffic.
                if (mAction == ActionState.Stop) {
                    // Idle time is measured from mLastTime, which the event callbacks restamp. For
                    // example, if the last event was stamped 3000 ms ago and mCheckInterval is
                    // 2000, dwTime is 3000 and a battery command is sent. The int cast keeps the
                    // difference exact for gaps under about 24 days.
                    int dwTime = (int) (System.currentTimeMillis() - mLastTime);
                    if (dwTime > mCheckInterval) {
                        try {
                            // Only the send is checked here. The level arrives later through
                            // onBatteryState, and the timestamp that callback sets pushes the next
                            // poll out by another full interval.
                            if (!module.getBatteryRemains()) {
                                ATLog.e(TAG, "ERROR. mBackground.run() - Failed to send battery state command");
                            }
                        } catch (ATException e) {
                            // A throw from the device is recorded and passed to checkError before
                            // it is logged; the loop then keeps running.
                            mLastError = e.getCode();
                            checkError();
                            ATLog.e(TAG, e, "ERROR. mBackground.run() - Failed to get battery state [%s]", mLastError);
                        }

                        resetError();

                    } else {
                        // The interval is not yet due, so the loop waits one step before it
                        // measures again.
                        SysUtil.sleep(CHECK_INTERVAL);
                    }
                } else {
                    // An action is running, so the loop only waits. Polling resumes once
                    // onActionChanged or a disconnect puts mAction back to Stop.
                    SysUtil.sleep(CHECK_INTERVAL);
                }
            }
            ATLog.i(TAG, INFO, "--- INFO. mBackground.run()");
        }
    };

    // Monitor that guards mBatteryState. The device callback thread writes the field and callers
    // of getBatteryState read it.
    private final Object mLockBattery;

    // Run flag for the keep-alive loop. The Disconnected branch of onStateChanged writes it
    // without taking a lock, so volatile is what makes the change visible to the loop.
    private volatile boolean mIsThreadAlive;

    // Holds the current keep-alive thread. It stays null when mCheckInterval is not positive, and
    // it is reset to null after the thread has been joined on disconnect.
    private Thread mKeepAliveThread;

    // Last battery level reported by the device. It reads 0 until the first onBatteryState arrives
    // after construction.
    private int mBatteryState;

    /**
     * Constructor
     *
     * @param transport
     */
    public ATx88Reader(ATransport transport) {
        super(transport);

        // TAG is overwritten so that log lines from this class carry its own name rather than the
        // base class name.
        TAG = ATx88Reader.class.getSimpleName();

        // The device gets this reader as its event listener, so its state, action, battery, key
        // and module events come back into the callbacks below. Every later cast of mDevice
        // depends on this assignment.
        mDevice = new ATDeviceATx88(transport, this);

        mLockBattery = new Object();

        mIsThreadAlive = false;
        mKeepAliveThread = null;

        mBatteryState = 0;
    }

    // Same setup as the constructor above, but the device id is passed to the base class. The
    // field setup is written out in both constructors, so a change to one must be copied to the
    // other.
    public ATx88Reader(int deviceId, ATransport transport) {
        super(deviceId, transport);

        TAG = ATx88Reader.class.getSimpleName();

        mDevice = new ATDeviceATx88(transport, this);

        mLockBattery = new Object();

        mIsThreadAlive = false;
        mKeepAliveThread = null;

        mBatteryState = 0;
    }

    /*
     * (non-Javadoc)
     *
     * @see com.ellevio.lib.reader.ATEAReader#destroy()
     */
    @Override
    public void destroy() {

        if (mDevice == null) {
            mLastError = ResultCode.InvalidModule;
            ATLog.e(TAG, "ERROR. destroy() - Failed to invalid module object");
            return;
        }

        // The link is dropped first, while this class's device object is still in place; the base
        // destroy runs last.
        disconnect();

        ATLog.i(TAG, INFO, "INFO. destroy()");

        super.destroy();
    }

    /*
     * (non-Javadoc)
     *
     * @see com.ellevio.lib.reader.ATEAReader#wakeUp()
     */
    @Override
    public void wakeUp() {
        // The base class wakes first, and then OnWakeUp restores the link that was saved before
        // sleep.
        super.wakeUp();
        OnWakeUp();

        ATLog.i(TAG, INFO, "INFO. wakeUp()");
    }

    /*
     * (non-Javadoc)
     *
     * @see com.ellevio.lib.reader.ATEAReader#wakeUp(com.ellevio.lib.reader.event.
     * IATEAReaderEventListener)
     */
    @Override
    public void wakeUp(IATEAReaderEventListener listener) {
        super.wakeUp(listener);
        OnWakeUp();

        ATLog.i(TAG, INFO, "INFO. wakeUp()");
    }

    /*
     * (non-Javadoc)
     *
     * @see com.ellevio.lib.reader.ATEAReader#sleep()
     */
    @Override
    public void sleep() {
        // The base class sleep runs first, and then OnSleep drops the link.
        super.sleep();
        OnSleep();

        ATLog.i(TAG, INFO, "INFO. sleep()");
    }

    /*
     * (non-Javadoc)
     *
     * @see com.ellevio.lib.reader.ATEAReader#sleep(com.ellevio.lib.reader.event.
     * IATEAReaderEventListener)
     */
    @Override
    public void sleep(IATEAReaderEventListener listener) {
        super.sleep(listener);
        OnSleep();

        ATLog.i(TAG, INFO, "INFO. sleep()");
    }

    // Restores the connection state saved before sleep
    private void OnWakeUp() {

        if (mDevice == null) {
            mLastError = ResultCode.InvalidModule;
            ATLog.e(TAG, "ERROR. OnWakeUp() - Failed to invalid module object");
            return;
        }

        // getBackupState gives the state saved before sleep. Listen re-enters listening, while
        // Connected and Connecting both reconnect. Any other saved state leaves the link
        // untouched.
        switch (getBackupState()) {
            case Listen:
                listen();
                break;
            case Connected:
            case Connecting:
                // A failed reconnect sets ConnectFail and returns before the info log, so only the
                // error line is written.
                if (!connect()) {
                    mLastError = ResultCode.ConnectFail;
                    ATLog.e(TAG, "ERROR. OnWakeUp() - Failed to reconnect");
                    return;
                }
                break;
        }

        ATLog.i(TAG, INFO, "INFO. OnWakeUp()");
    }

    private void OnSleep() {

        if (mDevice == null) {
            mLastError = ResultCode.InvalidModule;
            ATLog.e(TAG, "ERROR. OnSleep() - Failed to invalid module object");
            return;
        }

        // The link is dropped whatever its state; OnWakeUp relies on the saved state to bring it
        // back.
        disconnect();

        ATLog.i(TAG, INFO, "INFO. OnSleep()");
    }

    /*
     * (non-Javadoc)
     *
     * @see com.ellevio.lib.reader.ATEAReader#reset()
     */
    @Override
    public ResultCode reset() {
        try {
            // assertAction throws when there is no device or an action is running; it has already
            // set mLastError by then.
            assertAction();
        } catch (ATException e) {
            mLastError = e.getCode();
            checkError();
            ATLog.e(TAG, "ERROR. reset() - Failed to assert action");
            return mLastError;
        }

        // Every device command in this class locks the device object, so commands from different
        // threads never overlap on the link.
        synchronized (mDevice) {
            // This device call returns a ResultCode instead of throwing, so failure is tested by
            // comparing with NoError. mAction is not changed, so other commands stay allowed
            // straight away.
            mLastError = ((ATDeviceATx88) mDevice).reset();
            if (mLastError != ResultCode.NoError) {
                checkError();
                ATLog.e(TAG, "ERROR. reset() - Failed to start reset");
                return mLastError;
            }
            resetError();
        }

        ATLog.i(TAG, INFO, "INFO. reset()");
        return ResultCode.NoError;
    }

    /*
     * (non-Javadoc)
     *
     * @see com.ellevio.lib.reader.ATEAReader#defaultParameter()
     */
    @Override
    public ResultCode defaultParameter() {
        try {
            assertAction();
        } catch (ATException e) {
            mLastError = e.getCode();
            checkError();
            ATLog.e(TAG, "ERROR. defaultParameter() - Failed to assert action");
            return mLastError;
        }

        synchronized (mDevice) {
            // Like reset, this leaves mAction at Stop.
            mLastError = ((ATDeviceATx88) mDevice).resetParams();
            if (mLastError != ResultCode.NoError) {
                checkError();
                ATLog.e(TAG, "ERROR. defaultParameter() - Failed to start default parameters");
                return mLastError;
            }
            resetError();
        }

        ATLog.i(TAG, INFO, "INFO. defaultParameter()");
        return ResultCode.NoError;
    }

    /*
     * (non-Javadoc)
     *
     * @see com.ellevio.lib.reader.ATEAReader#loadStoredData()
     */
    @Override
    public ResultCode loadStoredData() {
        try {
            assertAction();
        } catch (ATException e) {
            mLastError = e.getCode();
            checkError();
            ATLog.e(TAG, "ERROR. loadStoredTags() - Failed to assert action");
            return mLastError;
        }

        synchronized (mDevice) {
            // mAction leaves Stop before the command is sent. From then on assertAction rejects
            // every other command until onActionChanged reports the new state; a command that
            // fails to send puts it back to Stop.
            mAction = ActionState.LoadStoredData;
            mLastError = ((ATDeviceATx88) mDevice).loadStoredTag();
            if (mLastError != ResultCode.NoError) {
                mAction = ActionState.Stop;
                checkError();
                ATLog.e(TAG, "ERROR. loadStoredTags() - Failed to start load stored data");
                return mLastError;
            }
            resetError();
        }

        ATLog.i(TAG, INFO, "INFO. loadStoredData()");
        return ResultCode.NoError;
    }

    /*
     * (non-Javadoc)
     *
     * @see com.ellevio.lib.reader.ATEAReader#saveStoredData()
     */
    @Override
    public ResultCode saveStoredData(StoredDataList dataList) {
        try {
            assertAction();
        } catch (ATException e) {
            mLastError = e.getCode();
            checkError();
            ATLog.e(TAG, "ERROR. saveStoredData(%d) - Failed to assert action",
                    (dataList == null ? 0 : dataList.size()));
            return mLastError;
        }

        synchronized (mDevice) {
            mAction = ActionState.SaveStoredData;
            // The list is passed to the device as given. The log lines report a null list as size
            // 0.
            mLastError = ((ATDeviceATx88) mDevice).saveStoredTag(dataList);
            if (mLastError != ResultCode.NoError) {
                mAction = ActionState.Stop;
                checkError();
                ATLog.e(TAG, "ERROR. saveStoredData(%d) - Failed to start save stored data",
                        (dataList == null ? 0 : dataList.size()));
                return mLastError;
            }

            resetError();
        }
        ATLog.i(TAG, INFO, "INFO. saveStoredData(%d)",
                (dataList == null ? 0 : dataList.size()));
        return ResultCode.NoError;
    }

    @Override
    public ResultCode removeAllStoreadData() {
        try {
            assertAction();
        } catch (ATException e) {
            mLastError = e.getCode();
            checkError();
            ATLog.e(TAG, "ERROR. removeAllStoreadData() - Failed to assert action");
            return mLastError;
        }

        synchronized (mDevice) {
            mAction = ActionState.RemoveAllStoredData;
            mLastError = ((ATDeviceATx88) mDevice).removeAllStoredTag();
            if (mLastError != ResultCode.NoError) {
                mAction = ActionState.Stop;
                checkError();
                ATLog.e(TAG, "ERROR. removeAllStoreadData() - Failed to start remove all stored data");
                return mLastError;
            }
            resetError();
        }
        ATLog.i(TAG, INFO, "INFO. removeAllStoreadData()");
        return ResultCode.NoError;
    }

    /*
     * (non-Javadoc)
     *
     * @see com.ellevio.lib.reader.ATEAReader#getBuzzer()
     */
    @Override
    public BuzzerState getBuzzer() throws ATException {

        int nBuzzer = 0;

        BuzzerState state = BuzzerState.Off;

        // assertAction sits outside the try, so its exception reaches the caller without passing
        // through this method's checkError call.
        assertAction();

        synchronized (mDevice) {
            try {
                nBuzzer = ((ATDeviceATx88) mDevice).getBuzzer();
                // Off only seeds the local variable. Every path either assigns the value converted
                // from the device's integer code or throws.
                state = BuzzerState.valueOf(nBuzzer);
            } catch (ATException e) {
                mLastError = e.getCode();
                checkError();
                ATLog.e(TAG, e, "ERROR. getBuzzer() - Failed to get buzzer [%s]", mLastError);
                throw e;
            }
            resetError();
        }

        ATLog.i(TAG, INFO, "INFO. getBuzzer() - [%s]", state);

        return state;
    }

    /*
     * (non-Javadoc)
     *
     * @see com.ellevio.lib.reader.ATEAReader#setBuzzer(com.ellevio.lib.reader.types.
     * BuzzerState)
     */
    @Override
    public void setBuzzer(BuzzerState state) throws ATException {
        assertAction();

        synchronized (mDevice) {
            // A null state fails with NullPointerException on getCode; that is not an ATException,
            // so it escapes the catch and no command is sent.
            try {
                ((ATDeviceATx88) mDevice).setBuzzer(state.getCode());
            } catch (ATException e) {
                mLastError = e.getCode();
                checkError();
                ATLog.e(TAG, e, "ERROR. setBuzzer(%s) - Failed to set buzzer [%s]", state, mLastError);
                throw e;
            }
            resetError();
        }

        ATLog.i(TAG, INFO, "INFO. setBuzzer(%s)", state);
    }

    /*
     * (non-Javadoc)
     *
     * @see com.ellevio.lib.reader.ATEAReader#getUseActionKey()
     */
    @Override
    public boolean getUseActionKey() throws ATException {
        boolean enabled = false;

        assertAction();

        synchronized (mDevice) {
            try {
                // Any positive device value counts as enabled; 1 gives true, while 0 or a negative
                // value gives false.
                enabled = ((ATDeviceATx88) mDevice).getKeyAction() > 0;
            } catch (ATException e) {
                mLastError = e.getCode();
                checkError();
                ATLog.e(TAG, e, "ERROR. getUseActionKey() - Failed to get use action key [%s]", mLastError);
                throw e;
            }
            resetError();
        }

        ATLog.i(TAG, INFO, "INFO. getUseActionKey() - [%s]", enabled);

        return enabled;
    }

    /*
     * (non-Javadoc)
     *
     * @see com.ellevio.lib.reader.ATEAReader#setUseActionKey(boolean)
     */
    @Override
    public void setUseActionKey(boolean enabled) throws ATException {
        assertAction();

        synchronized (mDevice) {
            // true is sent as 1 and false as 0. initReader also sends 0 on every connect, so key
            // action starts disabled until this is called.
            try {
                ((ATDeviceATx88) mDevice).setKeyAction(enabled ? 1 : 0);
            } catch (ATException e) {
                mLastError = e.getCode();
                checkError();
                ATLog.e(TAG, e, "ERROR. setUseActionKey(%s) - Failed to set use action key [%s]", enabled,
                        mLastError);
                throw e;
            }
            resetError();
        }

        ATLog.i(TAG, INFO, "INFO. setUseActionKey(%s)", enabled);
    }

    /*
     * (non-Javadoc)
     *
     * @see com.ellevio.lib.reader.ATEAReader#getBatteryState()
     */
    @Override
    public int getBatteryState() throws ATException {
        // No assertAction and no device command: this returns the cached level, so it also answers
        // while an action is running. It declares ATException but never throws it.
        int state = 0;

        synchronized (mLockBattery) {
            state = mBatteryState;
        }

        ATLog.i(TAG, INFO, "INFO. getBatteryState() - [%d]", state);

        return state;
    }

    // Reader-specific command with no base class counterpart. The value is passed through from the
    // device as is.
    public int getDisplayOffTime() throws ATException {

        int time = 0;

        assertAction();

        synchronized (mDevice) {
            try {
                time = ((ATDeviceATx88) mDevice).getDisplayOffTime();
            } catch (ATException e) {
                mLastError = e.getCode();
                checkError();
                ATLog.e(TAG, e, "ERROR. getDisplayOffTime() - Failed to get display off time [%s]",
                        mLastError);
                throw e;
            }
            resetError();
        }

        ATLog.i(TAG, INFO, "INFO. getDisplayOffTime() - [%d]", time);

        return time;
    }

    // The time value goes to the device unchecked; any range rule is enforced by the device.
    public void setDisplayOffTime(int time) throws ATException {
        assertAction();

        synchronized (mDevice) {
            try {
                ((ATDeviceATx88) mDevice).setDisplayOffTime(time);
            } catch (ATException e) {
                mLastError = e.getCode();
                checkError();
                ATLog.e(TAG, e, "ERROR. setDisplayOffTime(%d) - Failed to set display off time [%s]", time,
                        mLastError);
                throw e;
            }
            resetError();
        }

        ATLog.i(TAG, INFO, "INFO. setDisplayOffTime(%d)", time);
    }

    /*
     * (non-Javadoc)
     *
     * @see com.ellevio.lib.reader.ATEAReader#getAutoOffTime()
     */
    @Override
    public int getAutoOffTime() throws ATException {

        int time = 0;

        assertAction();

        synchronized (mDevice) {
            try {
                time = ((ATDeviceATx88) mDevice).getAutoOffTime();
            } catch (ATException e) {
                mLastError = e.getCode();
                checkError();
                ATLog.e(TAG, e, "ERROR. getAutoOffTime() - Failed to get auto off time [%s]", mLastError);
                throw e;
            }
            resetError();
        }

        ATLog.i(TAG, INFO, "INFO. getAutoOffTime() - [%d]", time);

        return time;
    }

    /*
     * (non-Javadoc)
     *
     * @see com.ellevio.lib.reader.ATEAReader#setAutoOffTime(int)
     */
    @Override
    public void setAutoOffTime(int time) throws ATException {
        assertAction();

        synchronized (mDevice) {
            try {
                ((ATDeviceATx88) mDevice).setAutoOffTime(time);
            } catch (ATException e) {
                mLastError = e.getCode();
                checkError();
                ATLog.e(TAG, e, "ERROR. setAutoOffTime(%d) - Failed to set auto off time [%s]", time,
                        mLastError);
                throw e;
            }
            resetError();
        }

        ATLog.i(TAG, INFO, "INFO. setAutoOffTime(%d)", time);
    }

    /*
     * (non-Javadoc)
     *
     * @see com.ellevio.lib.reader.ATEAReader#getOperationMode()
     */
    @Override
    public OperationMode getOperationMode() throws ATException {

        int nMode = 0;
        OperationMode mode = OperationMode.Normal;

        assertAction();

        synchronized (mDevice) {
            try {
                nMode = ((ATDeviceATx88) mDevice).getOperationMode();
                // The device's integer code is mapped to an enum value by OperationMode.valueOf.
                mode = OperationMode.valueOf(nMode);
            } catch (ATException e) {
                mLastError = e.getCode();
                checkError();
                ATLog.e(TAG, e, "ERROR. getOperationMode() - Failed to get operation mode [%s]",
                        mLastError);
                throw e;
            }
            resetError();
        }

        ATLog.i(TAG, INFO, "INFO. getOperationMode() - [%s]", mode);

        return mode;
    }

    /*
     * (non-Javadoc)
     *
     * @see
     * com.ellevio.lib.reader.ATEAReader#setOperationMode(com.ellevio.lib.reader.types
     * .OperationMode)
     */
    @Override
    public void setOperationMode(OperationMode mode) throws ATException {
        assertAction();

        synchronized (mDevice) {
            try {
                ((ATDeviceATx88) mDevice).setOperationMode(mode.getCode());
            } catch (ATException e) {
                mLastError = e.getCode();
                checkError();
                ATLog.e(TAG, e, "ERROR. setOperationMode(%s) - Failed to set operation mode [%s]", mode,
                        mLastError);
                throw e;
            }
            resetError();
        }

        ATLog.i(TAG, INFO, "INFO. setOperationMode(%s)", mode);
    }

    /*
     * (non-Javadoc)
     *
     * @see com.ellevio.lib.reader.ATEAReader#getTime()
     */
    @Override
    public Date getTime() throws ATException {

        Date date = null;

        // A fresh formatter is built on each call, so no SimpleDateFormat instance is shared
        // between threads. The pattern expects 14 digits: a four-digit year, then two digits each
        // for month, day, hour, minute and second. Parsing uses the default time zone and, by
        // default, lenient rules, so out-of-range fields roll over instead of failing.
        SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmmss");

        assertAction();

        synchronized (mDevice) {

            String timeText = null;

            try {
                timeText = ((ATDeviceATx88) mDevice).getTime();
            } catch (ATException e) {
                mLastError = e.getCode();
                checkError();
                ATLog.e(TAG, e, "ERROR. getTime() - Failed to get time [%s]", mLastError);
                throw e;
            }

            // A reply that cannot be parsed becomes InvalidResponseData. Unlike a failed command,
            // this path does not call checkError.
            try {
                date = df.parse(timeText);
            } catch (ParseException e) {
                mLastError = ResultCode.InvalidResponseData;
                ATLog.e(TAG, e, "ERROR. getTime() - Failed to invalid response date [%s]", timeText);
                throw new ATException(mLastError);
            }

            resetError();
        }

        // date cannot be null here, because parse either returns a Date or throws.
        ATLog.i(TAG, INFO, "INFO. getTime() - [%s]", date.toString());

        return date;
    }

    /*
     * (non-Javadoc)
     *
     * @see com.ellevio.lib.reader.ATEAReader#setTime(java.util.Date)
     */
    @Override
    public void setTime(Date date) throws ATException {

        // setTime writes the same 14-digit layout that getTime reads, in the default time zone. A
        // null date fails with NullPointerException inside format.
        SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmmss");

        assertAction();

        synchronized (mDevice) {
            try {
                ((ATDeviceATx88) mDevice).setTime(df.format(date));
            } catch (ATException e) {
                mLastError = e.getCode();
                checkError();
                ATLog.e(TAG, e, "ERROR. setTime(%s) - Failed to set time [%s]", date.toString(), mLastError);
                throw e;
            }
            resetError();
        }

        ATLog.i(TAG, INFO, "INFO. setTime(%s)", date.toString());
    }

    /*
     * (non-Javadoc)
     *
     * @see com.ellevio.lib.reader.ATEAReader#getSerialNo()
     */
    @Override
    public String getSerialNo() throws ATException {

        String serialNo = null;

        assertAction();

        synchronized (mDevice) {
            try {
                serialNo = ((ATDeviceATx88) mDevice).getSerialNo();
            } catch (ATException e) {
                mLastError = e.getCode();
                checkError();
                ATLog.e(TAG, e, "ERROR. getSerialNo() - Failed to get serial no [%s]", mLastError);
                throw e;
            }
            resetError();
        }

        ATLog.i(TAG, INFO, "INFO. getSerialNo() - [%s]", serialNo);

        return serialNo;
    }

    /*
     * (non-Javadoc)
     *
     * @see
     * com.ellevio.lib.reader.ATEAReader#setSerialNo(java.lang.String)
     */
    @Override
    public void setSerialNo(String serialNo) throws ATException {
        assertAction();

        synchronized (mDevice) {
            try {
                ((ATDeviceATx88) mDevice).setSerialNo(serialNo);
            } catch (ATException e) {
                mLastError = e.getCode();
                checkError();
                ATLog.e(TAG, e, "ERROR. setSerialNo([%s]) - Failed to set serial no [%s]", serialNo, mLastError);
                throw e;
            }
            resetError();
        }

        ATLog.i(TAG, INFO, "INFO. setSerialNo([%s])", serialNo);
    }

    /*
     * (non-Javadoc)
     *
     * @see com.ellevio.lib.reader.ATEAReader#getStoredTagCount()
     */
    @Override
    public int getStoredTagCount() throws ATException {

        int count = 0;

        assertAction();

        synchronized (mDevice) {
            try {
                // The count is queried on the device rather than kept locally.
                count = ((ATDeviceATx88) mDevice).getStoredDataCount();
            } catch (ATException e) {
                mLastError = e.getCode();
                checkError();
                ATLog.e(TAG, e, "ERROR. getStoreadTagCount() - Failed to get stored tag count [%s]",
                        mLastError);
                throw e;
            }
            resetError();

            ATLog.i(TAG, INFO, "INFO. getStoreadTagCount() - [%d]", count);
        }

        return count;
    }

    public boolean getAutoSaveMode() throws ATException {
        boolean enabled = false;

        assertAction();

        synchronized (mDevice) {
            try {
                // Any positive device value counts as enabled, the same rule as getUseActionKey.
                enabled = ((ATDeviceATx88) mDevice).getAutoSaveMode() > 0;
            } catch (ATException e) {
                mLastError = e.getCode();
                checkError();
                ATLog.e(TAG, e, "ERROR. getAutoSaveMode() - Failed to get auto save mode [%s]", mLastError);
                throw e;
            }
            resetError();
            ATLog.i(TAG, INFO, "INFO. getAutoSaveMode() - [%s]", enabled);
        }

        return enabled;
    }

    public void setAutoSaveMode(boolean enabled) throws ATException {

        assertAction();

        synchronized (mDevice) {
            try {
                ((ATDeviceATx88) mDevice).setAutoSaveMode(enabled ? 1 : 0);
            } catch (ATException e) {
                mLastError = e.getCode();
                checkError();
                ATLog.e(TAG, e, "ERROR. setAutoSaveMode(%s) - Failed to set auto svae mode [%s]", enabled,
                        mLastError);
                throw e;
            }
            resetError();

            ATLog.i(TAG, INFO, "INFO. setAutoSaveMode(%s)", enabled);
        }
    }

    /*
     * (non-Javadoc)
     *
     * @see com.ellevio.lib.reader.ATEAReader#getStoredMode()
     */
    @Override
    public boolean getStoredMode() throws ATException {
        boolean enabled = false;

        assertAction();

        synchronized (mDevice) {
            try {
                // Any positive device value counts as enabled.
                enabled = ((ATDeviceATx88) mDevice).getStoredMode() > 0;
            } catch (ATException e) {
                mLastError = e.getCode();
                checkError();
                ATLog.e(TAG, e, "ERROR. getStoredMode() - Failed to get stored mdoe [%s]", mLastError);
                throw e;
            }
            resetError();
            ATLog.i(TAG, INFO, "INFO. getStoredMode() - [%s]", enabled);
        }

        return enabled;
    }

    /*
     * (non-Javadoc)
     *
     * @see com.ellevio.lib.reader.ATEAReader#setStoredMode(boolean)
     */
    @Override
    public void setStoredMode(boolean enabled) throws ATException {
        assertAction();

        synchronized (mDevice) {
            try {
                ((ATDeviceATx88) mDevice).setStoredMode(enabled ? 1 : 0);
            } catch (ATException e) {
                mLastError = e.getCode();
                checkError();
                ATLog.e(TAG, e, "ERROR. setStoredMode(%s) - Failed to set stored mode [%s]", enabled,
                        mLastError);
                throw e;
            }
            resetError();

            ATLog.i(TAG, INFO, "INFO. setStoredMode(%s)", enabled);
        }
    }

    /*
     * (non-Javadoc)
     *
     * @see com.ellevio.lib.atx88.device.ATDeviceATx88.IDeviceEventListener#onStateChanged(com.
     * ellevio.lib.transport.types.ConnectState, java.lang.Object)
     */
    @Override
    public void onStateChanged(ConnectState state, Object param) {

        switch (state) {
            case Connected: {
                // If start fails, the link is dropped and the method returns, so
                // onReaderStateChanged is not called for this Connected event.
                if (!mDevice.start()) {
                    ATLog.e(TAG, "ERROR. onStateChnaged(%s) - Failed to start module", state);
                    disconnect();
                    return;
                }

                // initReader probes and creates the sub-modules. Any failure there also drops the
                // link before listeners hear of the connection.
                if (!initReader()) {
                    ATLog.e(TAG, "ERROR. onStateChnaged(%s) - Failed to initialize reader", state);
                    disconnect();
                    return;
                }

                // The fail count and timestamp are reset here, so the first battery poll waits one
                // full interval after the connect.
                mFailCount = 0;
                mLastTime = System.currentTimeMillis();

                // A non-positive mCheckInterval turns polling off entirely; no thread is created.
                if (mCheckInterval > 0) {
                    mIsThreadAlive = true;
                    // A new thread is created on each connect, because a Java Thread cannot be
                    // started twice.
                    mKeepAliveThread = new Thread(mBackground);
                    mKeepAliveThread.start();
                } else {
                    mKeepAliveThread = null;
                }

            }
            break;
            case Disconnected: {

                // Clearing the flag first is what lets the join below finish once the loop sees
                // it.
                mIsThreadAlive = false;

                // join blocks this callback until the loop has left its last sleep or battery
                // command.
                if (mKeepAliveThread != null && mKeepAliveThread.isAlive()) {
                    try {
                        mKeepAliveThread.join();
                    } catch (InterruptedException e) {
                    }
                }

                mKeepAliveThread = null;

                // The device is stopped only after the loop has ended, so no poll is sent to a
                // stopped device.
                mDevice.stop();
                // mAction returns to Stop so that assertAction accepts commands after the next
                // connect, even if an action was cut off.
                mAction = ActionState.Stop;
            }
            break;
        }

        // Listeners hear every state, including states that have no branch in the switch above.
        onReaderStateChanged(state, param);
        ATLog.i(TAG, INFO, "EVENT. onStateChanged(%s)", state);
    }

    /*
     * (non-Javadoc)
     *
     * @see com.ellevio.lib.atx88.device.ATDeviceATx88.IDeviceEventListener#onActionChanged(com.
     * ellevio.lib.types.ResultCode,
     * com.ellevio.lib.types.ActionType, java.lang.Object)
     */
    @Override
    public void onActionChanged(ResultCode code, ActionType action, Object param) {
        // Each device event counts as proof that the link is alive. Restamping mLastTime here is
        // what keeps the keep-alive loop from polling during active traffic.
        mFailCount = 0;
        mLastTime = System.currentTimeMillis();

        // This is the only place in this class where a load, save or remove action leaves its
        // running state. The new state comes from mapping the reported ActionType.
        mAction = ActionUtil.getAction(action);

        // Listeners are told of the new state before the module stop below runs.
        onReaderActionChanged(code, mAction, param);

        // After a successful DefaultParameter action, the RFID UHF module is stopped if one
        // exists; otherwise the barcode module is stopped. At most one of the two is stopped.
        if (code == ResultCode.NoError && action == ActionType.DefaultParameter) {
            if (mRfidUhf != null) {
                mRfidUhf.stop();
            } else if (mBarcode != null) {
                mBarcode.stop();
            }
        }

        ATLog.i(TAG, INFO, "EVENT. onActionChanged([%s], %s)", code, action);
    }

    /*
     * (non-Javadoc)
     *
     * @see
     * com.ellevio.lib.atx88.device.ATDeviceATx88.IDeviceEventListener#onOperationModeChanged
     * (com.ellevio.lib.reader.types.OperationMode,
     * java.lang.Object)
     */
    @Override
    public void onOperationModeChanged(OperationMode mode, Object param) {
        mFailCount = 0;
        mLastTime = System.currentTimeMillis();

        onReaderOperationModeChanged(mode, param);

        ATLog.i(TAG, INFO, "EVENT. onOperationModeChanged(%s)", mode);
    }

    /*
     * (non-Javadoc)
     *
     * @see com.ellevio.lib.atx88.device.ATDeviceATx88.IDeviceEventListener#onBatteryState
     * (int, java.lang.Object)
     */
    @Override
    public void onBatteryState(int status, Object param) {
        mFailCount = 0;
        mLastTime = System.currentTimeMillis();

        // The write happens under the same lock that getBatteryState reads under.
        synchronized (mLockBattery) {
            mBatteryState = status;
        }

        // The cached value is updated before listeners are notified, so a listener that calls
        // getBatteryState sees the new level.
        onReaderBatteryState(status, param);

        ATLog.i(TAG, INFO, "EVENT. onBatteryState(%d)", status);
    }

    /*
     * (non-Javadoc)
     *
     * @see com.ellevio.lib.atx88.device.ATDeviceATx88.IDeviceEventListener#onKeyEvent(com.
     * ellevio.lib.reader.types.KeyType,
     * com.ellevio.lib.reader.types.KeyState, java.lang.Object)
     */
    @Override
    public void onKeyEvent(KeyType type, KeyState state, Object param) {
        mFailCount = 0;
        mLastTime = System.currentTimeMillis();

        onReaderKeyChanged(type, state, param);

        ATLog.i(TAG, INFO, "EVENT. onKeyEvent(%s, %s)", type, state);
    }

    // Dispatches module events: 'C' to the barcode module, the others to the RFID UHF module
    @Override
    public void onEvent(int nSub, byte[] response) {

        // Event codes other than the five listed are dropped, and so is an event whose target
        // module was not allocated. Unlike the other callbacks, this one does not touch mLastTime
        // or mFailCount.
        switch (nSub) {
            case 'C': {

                if (mBarcode != null) {
                    mBarcode.PumpEvent(nSub, response);
                }

            }
            break;
            // These four codes all go to the RFID UHF module.
            case 'A':
            case 'F':
            case 'T':
            case 'p': {

                if (mRfidUhf != null) {
                    mRfidUhf.PumpEvent(nSub, response);
                }

            }
            break;
        }
    }

    /*
     * (non-Javadoc)
     *
     * @see com.ellevio.lib.reader.ATEAReader#initReader()
     */
    @Override
    public synchronized boolean initReader() {
        // The steps run in a fixed order: read the version, disable key action, load module info,
        // probe RFID, probe barcode, initialize the modules, then request the battery level. Any
        // failure returns false, which makes onStateChanged drop the link.
        ATDeviceATx88 module = (ATDeviceATx88) mDevice;

        // An empty or missing version is treated as no usable reply from the device.
        mVersion = mDevice.getVersion();

        if (StringUtil.isNullOrEmpty(mVersion)) {
            ATLog.e(TAG, "ERROR. initReader() - Failed to unknown firmware version");
            return false;
        }

        ATLog.i(TAG, INFO, "INFO. Version : [%s]", mVersion);

        Version.setVersion(mVersion);

        try {
            // 0 disables key action, matching setUseActionKey(false), so each connect starts in
            // that state.
            module.setKeyAction(0);
        } catch (ATException e) {
            ATLog.e(TAG, e, "ERROR. initReader() - Failed to disable key action");
            return false;
        }

        try {
            // Module info must be loaded before any getModuleInfo query below.
            module.initModuleInfo();
        } catch (ATException e) {
            ATLog.e(TAG, e, "ERROR. initReader() - Failed to initialize device option");
            return false;
        }

        int nDeviceType = 0;

        try {
            nDeviceType = module.getModuleInfo(DeviceOptionType.RFID_UHF);
        } catch (ATException e) {
            ATLog.e(TAG, e, "ERROR. initReader() - Failed to get RFID UHF module");
            return false;
        }

        // A UHF answer of 0 falls back to the HF code, which goes through the same allocateRfid
        // switch.
        if (nDeviceType == 0) {
            try {
                nDeviceType = module.getModuleInfo(DeviceOptionType.RFID_HF);
            } catch (ATException e) {
                ATLog.e(TAG, e, "ERROR. initReader() - Failed to get RFID HF module");
                return false;
            }
        }

        // Each connect replaces the RFID module chosen by the previous connect.
        allocateRfid(nDeviceType);

        try {
            nDeviceType = module.getModuleInfo(DeviceOptionType.Barcode2D);
        } catch (ATException e) {
            ATLog.e(TAG, e, "ERROR. initReader() - Failed to get 2D barcode");
            return false;
        }

        // The 2D answer is preferred; 0 falls back to the 1D code. If both are 0, allocateBarcode
        // leaves no barcode module.
        if (nDeviceType == 0) {
            try {
                nDeviceType = module.getModuleInfo(DeviceOptionType.Barcode1D);
            } catch (ATException e) {
                ATLog.e(TAG, e, "ERROR. initReader() - Failed to get 1D barcode");
                return false;
            }
        }

        allocateBarcode(nDeviceType);

        // Modules are initialized in this order: barcode, then RFID HF, then RFID UHF. Modules
        // that were not allocated are skipped.
        if (mBarcode != null) {
            if (!mBarcode.initMoudle()) {
                ATLog.e(TAG, "ERROR. initReader() - Failed to initialize barcode module");
                return false;
            }
        }

        if (mRfidHf != null) {
            if (!mRfidHf.initMoudle()) {
                ATLog.e(TAG, "ERROR. initReader() - Failed to initialize rfid hf module");
                return false;
            }
        }

        if (mRfidUhf != null) {
            if (!mRfidUhf.initMoudle()) {
                ATLog.e(TAG, "ERROR. initReader() - Failed to initialize rfid uhf module");
                return false;
            }
        }

        try {
            // The first battery request is sent here, so the cached level fills in soon after the
            // connect, once onBatteryState arrives.
            if (!module.getBatteryRemains()) {
                ATLog.e(TAG, "ERROR. initReader() - Failed to send battery state command");
                return false;
            }
        } catch (ATException e) {
            ATLog.e(TAG, e, "ERROR. initReader() - Failed to get battery state");
            return false;
        }

        return true;
    }

    // Creates the RFID module matching the reported module type
    private void allocateRfid(int nDeviceType) {

        // Device Type 설정
        switch (nDeviceType) {
            case 0: // RFID 모듈 미설치
            {
                mRfidUhf = null;
            }
            break;

            // Codes 1 to 3 all create the same UHF class and differ only in the module type passed
            // to it.
            case 1: // I2000MI
            {
                mRfidUhf = new ATRfidUhfATM(ModuleRfidUhfType.I2000MI, this);
            }
            break;

            case 2: // ATR500S
            {
                mRfidUhf = new ATRfidUhfATM(ModuleRfidUhfType.ATR500S, this);
            }
            break;

            case 3: // ATR2000S
            {
                mRfidUhf = new ATRfidUhfATM(ModuleRfidUhfType.ATR2000S, this);
            }
            break;

            // Code 4 clears mRfidHf and leaves mRfidUhf as it was.
            case 4:
            {
                mRfidHf = null;
            }
            break;

            // Code 5 and any unlisted code leave no UHF module, the same as 0.
            case 5:
            {
                mRfidUhf = null;
            }
            break;
            default: {
                mRfidUhf = null;
            }
        }

        ATLog.i(TAG, INFO, "INFO. allocateRfidUhf(%d)", nDeviceType);
    }

    // Creates the barcode module matching the reported module type
    private void allocateBarcode(int nDeviceType) {

        switch (nDeviceType) {
            // Each known code creates one barcode class, with this reader as its owner.
            case 0x0B: // SSI_SE4710
                mBarcode = new ATBarcodeSsiSE4710(this);
                break;
            case 0x0C: // SPC_N36XX
                mBarcode = new ATBarcodeSpcN36XX(this);
                break;
            // Codes 0x0D and 0x0E create the same barcode class.
            case 0x0D:
                mBarcode = new ATBarcodeSsiSE965(this);
                break;
            case 0x0E: // SSI_SE965
                mBarcode = new ATBarcodeSsiSE965(this);
                break;
            // Any other code, including 0 from both probes, leaves no barcode module.
            default: // None
                mBarcode = null;
                break;
        }

        ATLog.i(TAG, INFO, "INFO. allocateBarcode(%d)", nDeviceType);
    }

    // Throws if there is no device or an action is still running
    protected void assertAction() throws ATException {

        // A missing device is checked first, so InvalidModule takes priority over InOperation.
        if (mDevice == null) {
            mLastError = ResultCode.InvalidModule;
            ATLog.e(TAG, "ERROR. assertAction() - Failed to invalid module object");
            throw new ATException(ResultCode.InvalidModule);
        }

        // Any state other than Stop blocks the command. That covers the stored-data actions from
        // the moment they are sent until onActionChanged or a disconnect moves mAction on.
        if (mAction != ActionState.Stop) {
            mLastError = ResultCode.InOperation;
            ATLog.e(TAG, "ERROR. assertAction() - Failed to in operation");
            throw new ATException(mLastError);
        }
    }
}
