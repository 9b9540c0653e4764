/*
 * Abstract base for a reader device that talks through an ATransport and reports events to
 * listeners. The constructors register the reader as the transport's state listener, so transport
 * changes arrive in the subclass's onStateChanged, which passes them on through the onReader*
 * helpers; these record local state and hand the event to ATEAReaderEventManager for main-thread
 * delivery. connect, listen and disconnect each require a subclass to have assigned mDevice first,
 * and they share the mIsDisconnecting guard. wakeUp and sleep keep a reference count that cannot
 * go below zero and can register or drop a listener. Device settings are left abstract for each
 * concrete reader.
 */
package com.ellevio.lib.reader;

import com.ellevio.lib.device.IReader;
import com.ellevio.lib.diagnostics.ATException;
import com.ellevio.lib.module.barcode.ATBarcode;
import com.ellevio.lib.module.rfid.hf.ATRfidHf;
import com.ellevio.lib.module.rfid.uhf.ATRfidUhf;
import com.ellevio.lib.protocol.IProtocol;
import com.ellevio.lib.reader.device.ATDevice;
import com.ellevio.lib.reader.event.ATEAReaderEventManager;
import com.ellevio.lib.reader.event.IATEAReaderEventListener;
import com.ellevio.lib.reader.params.NotifyMethod;
import com.ellevio.lib.reader.params.StoredDataList;
import com.ellevio.lib.reader.types.BuzzerState;
import com.ellevio.lib.reader.types.KeyState;
import com.ellevio.lib.reader.types.KeyType;
import com.ellevio.lib.reader.types.NotifyTimeType;
import com.ellevio.lib.reader.types.OperationMode;
import com.ellevio.lib.transport.ATransport;
import com.ellevio.lib.transport.types.ConnectState;
import com.ellevio.lib.transport.types.ConnectType;
import com.ellevio.lib.types.ActionState;
import com.ellevio.lib.types.DeviceType;
import com.ellevio.lib.types.ResultCode;
import com.ellevio.lib.util.diagnotics.ATLog;

import java.util.Date;
import java.util.Locale;

/**
 * Implements the transport state callback only as the abstract onStateChanged, so each subclass
 * decides how transport events are translated into reader events.
 */
public abstract class ATEAReader implements IReader, ATransport.IConnectStateEventListener {

    //////////////////////////////////////////////////////////////////////////////////////////////////////
    //    Protected Constants
    //////////////////////////////////////////////////////////////////////////////////////////////////////

    protected static final int                  RETRY_COUNT = 3;
    /**
     * Passed as the second argument to every ATLog.i call of the readers.
     */
    protected static final int                  INFO = 6;
    /**
     * Initial value of mCheckInterval in both constructors; setCheckInterval can replace it later.
     */
    protected static final int                  DEFALT_BATTERY_CHECK_INTERVAL = 3000;

    //////////////////////////////////////////////////////////////////////////////////////////////////////
    //    Protected Members
    //////////////////////////////////////////////////////////////////////////////////////////////////////

    protected String                            TAG = ATEAReader.class.getSimpleName();
    /**
     * Both constructors leave this null, so a subclass must assign it before connect, listen or
     * disconnect do anything beyond recording InvalidModule, and before getProtocol is called.
     */
    protected ATDevice mDevice;
    /**
     * Sub-modules stay null unless a subclass creates them; destroy skips null ones, and the event
     * manager drops Normal and Barcode mode events when the matching module is missing.
     */
    protected ATRfidUhf mRfidUhf;
    protected ATRfidHf mRfidHf;
    protected ATBarcode mBarcode;

    protected ATransport mTransport;
    /**
     * Volatile so that a value written by setAction or onReaderActionChanged on one thread is seen
     * by getAction on another.
     */
    protected volatile ActionState              mAction;

    protected String                            mVersion;
    /**
     * Records InvalidModule or ConnectFail from connect, listen and disconnect, or whatever is
     * passed to setLastError; a later successful connect leaves the previous value in place.
     */
    protected ResultCode mLastError;

    protected int mCheckInterval;
    /**
     * Consecutive failures counted by checkError and set back to 0 by resetError.
     */
    protected int mFailCount;
    /**
     * Wall-clock milliseconds of the latest checkError or resetError call; 0 until either one
     * runs.
     */
    protected long mLastTime;
    /**
     * Stops disconnect from calling the transport a second time; it is set after
     * mTransport.disconnect() and cleared only by a successful connect or by listen.
     */
    protected boolean mIsDisconnecting;

    //////////////////////////////////////////////////////////////////////////////////////////////////////
    //    Private Members
    //////////////////////////////////////////////////////////////////////////////////////////////////////

    private int mSessionId;
    /**
     * Raised by wakeUp and lowered by sleep; it is held at zero or above.
     */
    private int mRefCount;
    /**
     * Last state passed to onReaderStateChanged; getState reads the transport instead, so the two
     * can differ until a subclass forwards a change.
     */
    private ConnectState mState;
    /**
     * Snapshot of mState taken on each sleep call and exposed to subclasses through
     * getBackupState.
     */
    private ConnectState mBackupState;
    /**
     * After destroy this manager ignores listener changes and drops every further event.
     */
    private ATEAReaderEventManager              mListeners;

    //////////////////////////////////////////////////////////////////////////////////////////////////////
    //    Properties
    //////////////////////////////////////////////////////////////////////////////////////////////////////

    protected ConnectState getBackupState() {
        return mBackupState;
    }

    /**
     * Gets the session id
     */
    public int getSessionId() {
        return this.mSessionId;
    }

    /**
     * Gets the reader transport
     */
    public ATransport getTransport() {
        return mTransport;
    }

    /**
     * Gets the device type
     */
    public DeviceType getDeviceType() {
        // The transport getters delegate directly; the transport cannot be null here because both
        // constructors call setStateListener on it.
        return mTransport.getDeviceType();
    }

    /**
     * Gets the device name
     */
    public String getDeviceName() {
        return mTransport.getDeviceName();
    }

    /**
     * Gets the address
     */
    public String getAddress() {
        return mTransport.getAddress();
    }

    /**
     * Gets the connected type
     */
    public ConnectType getConnectType() {
        return mTransport.getConnectType();
    }

    /**
     * Gets the connect state
     */
    public ConnectState getState() {
        // Returns the transport's live state, not the mState value recorded by
        // onReaderStateChanged.
        return mTransport.getState();
    }

    /**
     * Gets the version info
     */
    public String getVersion() {
        return mVersion;
    }

    /**
     * Gets the action state
     */
    public ActionState getAction() {
        return mAction;
    }

    /**
     * Sets the action state
     */
    public void setAction(ActionState action) {
        this.mAction = action;
    }

    /**
     * Gets/Sets the battery check interval
     */
    public int getCheckInterval() {
        return this.mCheckInterval;
    }

    public void setCheckInterval(int interval) {
        // Stored as given, with no range check.
        this.mCheckInterval = interval;
    }

    /**
     * Counts an error and disconnects after too many failures
     */
    public void checkError() {
        // With RETRY_COUNT at 3, the first three calls after a resetError only count; the fourth
        // makes mFailCount 4 > 3 and disconnects. Later calls keep calling disconnect, which
        // returns early while its guard is set.
        mFailCount ++;
        mLastTime = System.currentTimeMillis();

        // Disconnect when the retry count is exceeded
        if (mFailCount > RETRY_COUNT) {
            disconnect();
        }
    }

    /**
     * Reset error
     */
    public void resetError() {
        mFailCount = 0;
        // Also stamps mLastTime, so a success is timed the same way as a failure.
        mLastTime = System.currentTimeMillis();
    }

    /**
     * Gets/Sets the last error
     */
    public ResultCode getLastError() {
        return mLastError;
    }

    public void setLastError(ResultCode error) {
        mLastError = error;
    }

    /**
     * Gets the protocol object
     *
     * @return IProtocol object
     */
    public IProtocol getProtocol() {
        // Dereferences mDevice directly, so calling this before a subclass has assigned it throws
        // NullPointerException.
        return this.mDevice.getProtocol();
    }

    /**
     * Gets the RFID UHF sub-module
     *
     * @return ATRfidUhf object
     */
    public ATRfidUhf getRfidUhf() {
        return this.mRfidUhf;
    }

    /**
     * Gets the RFID HF sub-module
     *
     * @return ATRfidHf object
     */
    public ATRfidHf getRfidHf() {
        return this.mRfidHf;
    }

    /**
     * Gets the barcode
     *
     * @return ATBarcode oobject
     */
    public ATBarcode getBarcode() {
        return this.mBarcode;
    }

    //////////////////////////////////////////////////////////////////////////////////////////////////////
    //    Publics
    //////////////////////////////////////////////////////////////////////////////////////////////////////

    /**
     * Constructor
     *
     * @param sessionId
     * @param transport
     */
    public ATEAReader(int sessionId, ATransport transport) {
        // Gives the same initial state as the transport-only constructor, but keeps the caller's
        // session id instead of 0; the sub-module fields keep Java's default null.
        this.mSessionId = sessionId;
        this.mRefCount = 0;
        this.mListeners = new ATEAReaderEventManager();

        this.mTransport = transport;
        this.mDevice = null;

        this.mState = ConnectState.Disconnected;
        // mBackupState starts equal to mState, so getBackupState returns Disconnected before any
        // sleep.
        this.mBackupState = this.mState;
        this.mAction = ActionState.Stop;

        this.mVersion = "";
        this.mLastError = ResultCode.NoError;

        this.mCheckInterval = DEFALT_BATTERY_CHECK_INTERVAL;
        this.mFailCount = 0;
        this.mLastTime = 0;

        this.mIsDisconnecting = false;

        // Connect to state listener
        transport.setStateListener(this);
    }

    /**
     * Constructor
     *
     * @param transport
     */
    public ATEAReader(ATransport transport) {
        this.mSessionId = 0;
        this.mRefCount = 0;
        this.mListeners = new ATEAReaderEventManager();

        this.mTransport = transport;
        this.mDevice = null;
        this.mRfidUhf = null;
        this.mRfidHf = null;
        this.mBarcode = null;

        this.mState = ConnectState.Disconnected;
        this.mBackupState = this.mState;
        this.mAction = ActionState.Stop;

        this.mVersion = "";
        this.mLastError = ResultCode.NoError;

        this.mCheckInterval = DEFALT_BATTERY_CHECK_INTERVAL;
        this.mFailCount = 0;
        this.mLastTime = 0;

        this.mIsDisconnecting = false;

        // Connect to state listener
        transport.setStateListener(this);
    }

    /**
     * Destroy
     */
    public void destroy() {

        // Clear sub-module
        if (this.mRfidUhf != null) {
            // Only sub-modules a subclass created are destroyed. The listener manager goes last,
            // and once it is destroyed, listener calls and events on this reader are silently
            // ignored. The transport is not disconnected here.
            this.mRfidUhf.destroy();
        }

        // Clear sub-module
        if (this.mRfidHf != null) {
            this.mRfidHf.destroy();
        }

        // Clear sub-module
        if (this.mBarcode != null) {
            this.mBarcode.destroy();
        }

        // Clear listener
        mListeners.destroy();
    }

    /**
     * Function for Reference Control
     */
    public void wakeUp() {
        // Adds one user of this reader; isEmptyRef stays false until every wakeUp has a matching
        // sleep.
        mRefCount ++;
    }

    /**
     * The listener is added before counting. Because the event manager delivers only to the last
     * listener added, this listener receives every event until it is removed or another is added.
     */
    public void wakeUp(IATEAReaderEventListener listener) {
        mListeners.addListener(listener);
        wakeUp();
    }

    public void sleep() {
        // Example: after two wakeUp calls, three sleep calls leave the count at 0 rather than -1.
        mRefCount --;
        if (mRefCount < 0) {
            mRefCount = 0;
        }

        // The connect state is saved on every sleep, even when other references remain.
        mBackupState = mState;
    }

    /**
     * The listener is removed first, so events go back to the listener added before it, if one is
     * still registered.
     */
    public void sleep(IATEAReaderEventListener listener) {
        mListeners.removeListener(listener);
        sleep();
    }

    protected boolean isEmptyRef() {
        // True when no wakeUp has happened or every wakeUp has been matched by a sleep.
        return (mRefCount == 0);
    }

    /**
     * Function for Listener Control
     */
    public void addListener(IATEAReaderEventListener listener) {
        mListeners.addListener(listener);
    }

    public void removeListener(IATEAReaderEventListener listener) {
        mListeners.removeListener(listener);
    }

    public void clearListener() {
        mListeners.clear();
    }

    /**
     * Converts to description string
     */
    public String toString() {
        // Produces the device type followed by the address in angle brackets; Locale.US keeps the
        // formatting independent of the device locale.
        return String.format(Locale.US, "%s<%s>", mTransport.getDeviceType(), mTransport.getAddress());
    }

    /**
     * Connects to device
     */
    public synchronized boolean connect() {

        // Check object
        if (mDevice == null) {
            // mDevice is checked before the transport is touched, so a reader without a device
            // never opens a connection.
            mLastError = ResultCode.InvalidModule;
            ATLog.e(TAG, "ERROR. connect() - Failed to invalid module object");
            return false;
        }

        // Connect to reader device
        if (!mTransport.connect()) {
            // On failure the disconnect guard keeps its old value, so a reader that was
            // disconnected still ignores disconnect() until a connect succeeds.
            mLastError = ResultCode.ConnectFail;
            ATLog.e(TAG, "ERROR. connect() - Failed to connect device");
            return false;
        }

        // Reset flag
        this.mIsDisconnecting = false;

        // Logging
        ATLog.i(TAG, INFO, "INFO. connect()");
        // The result reflects only mTransport.connect(); the resulting state changes reach
        // listeners separately through onStateChanged.
        return true;
    }

    /**
     * Like connect(), this needs mDevice to be set. The transport's listen result is not reported;
     * the disconnect guard is cleared, so the next disconnect() closes the listen.
     */
    public synchronized void listen() {

        // Check object
        if (mDevice == null) {
            // This is the same device check as in connect; since this method returns nothing, the
            // failure shows only in mLastError and the log.
            mLastError = ResultCode.InvalidModule;
            ATLog.e(TAG, "ERROR. listen() - Failed to invalid module object");
            return;
        }

        // Connect to reader device
        mTransport.listen();

        // Reset flag
        this.mIsDisconnecting = false;

        // Logging
        ATLog.i(TAG, INFO, "INFO. listen()");
    }

    /**
     * Disconnects to device
     */
    public synchronized void disconnect() {

        // Check object
        if (mDevice == null) {
            // Without a device the disconnect is refused and the guard is left as it was.
            mLastError = ResultCode.InvalidModule;
            ATLog.e(TAG, "ERROR. disconnect() - Failed to invalid module object");
            return;
        }

        // Check flag
        if (this.mIsDisconnecting) {
            // The guard is only cleared by connect() and listen(). The transport state changing to
            // Disconnected does not clear it.
            ATLog.i(TAG, INFO, "INFO. disconnect() - Already disconnect!!!");
            return;
        }

        if (mTransport != null) {
            // Disconnect
            mTransport.disconnect();
            // The guard is set only after the transport call, so a repeated call, such as the one
            // from each further checkError, returns early without calling the transport again.
            this.mIsDisconnecting = true;
        }

        // Logging
        ATLog.i(TAG, INFO, "INFO. disconnect()");
    }

    /**
     * Implementation for ATransport.IConnectStateEventListener
     */
     public abstract void onStateChanged(ConnectState state, Object args);

     /**
      * mState is recorded before posting, so a sleep that runs before listeners see the event
      * already snapshots the new value; listeners receive it later on the main thread.
      */
     protected void onReaderStateChanged(ConnectState state, Object args) {
         mState = state;
         mListeners.generateReaderStateChanged(this, state, args);
     }

    protected void onReaderActionChanged(ResultCode code, ActionState action, Object args) {
         // mAction is updated on the calling thread before the event is queued, so getAction
         // already reflects it when the listener runs.
         mAction = action;
         mListeners.generateReaderActionChanged(this, code, action, args);
     }

    /**
     * Nothing is recorded locally, and the manager may drop the event when the mode's module is
     * missing.
     */
    protected void onReaderOperationModeChanged(OperationMode mode, Object args) {
         mListeners.generateReaderOperationModeChanged(this, mode, args);
     }

    protected void onReaderBatteryState(int batteryState, Object args) {
        // The battery value is forwarded unchanged; the reader keeps no copy of it.
        mListeners.generateReaderBatteryStateEventArgs(this, batteryState, args);
    }

    protected void onReaderKeyChanged(KeyType keyType, KeyState keyState, Object args) {
        // Key events are forwarded unchanged, and no key state is kept on the reader.
        mListeners.generateReaderKeyChanged(this, keyType, keyState, args);
    }

    //////////////////////////////////////////////////////////////////////////////////////////////////////
    //    Abstracts
    //////////////////////////////////////////////////////////////////////////////////////////////////////

    /**
     * Initializes reader module
     *
     * @return TRUE if successful; otherwise, FALSE.
     */
    public abstract boolean initReader();

    /**
     * Resets the reader
     *
     * @return ResultCode object
     */
    public abstract ResultCode reset();

    /**
     * Loads the stored data
     *
     * @return ResultCode object
     */
    public abstract ResultCode loadStoredData();

    /**
     * Saves the stored data
     *
     * @param entries stored data list to save
     *
     * @return ResultCode object
     */
    public abstract ResultCode saveStoredData(StoredDataList entries);

    /**
     * Removes all stored data
     *
     * @return ResultCode object
     */
    public abstract ResultCode removeAllStoreadData();

    //////////////////////////////////////////////////////////////////////////////////////////////////////
    //    Reader Settings
    //////////////////////////////////////////////////////////////////////////////////////////////////////

    public abstract boolean getStoredMode() throws ATException;

    /**
     * The settings getters and setters report device failures by throwing ATException, while the
     * lifecycle methods above and defaultParameter return a ResultCode instead.
     */
    public abstract void setStoredMode(boolean enabled) throws ATException;

    public abstract OperationMode getOperationMode() throws ATException;

    public abstract void setOperationMode(OperationMode operationMode) throws ATException;

    public abstract boolean getUseActionKey() throws ATException;

    public abstract void setUseActionKey(boolean enabled) throws ATException;

    public abstract NotifyTimeType getButtonNotifyTime() throws ATException;

    public abstract void setButtonNotifyTime(NotifyTimeType type) throws ATException;

    public abstract NotifyMethod getAlertNotify() throws ATException;

    public abstract void setAlertNotify(NotifyMethod type) throws ATException;

    public abstract NotifyMethod getButtonNotify() throws ATException;

    public abstract void setButtonNotify(NotifyMethod type) throws ATException;

    public abstract int getAutoOffTime() throws ATException;

    public abstract void setAutoOffTime(int timeoutInSeconds) throws ATException;

    public abstract BuzzerState getBuzzer() throws ATException;

    public abstract void setBuzzer(BuzzerState buzzer) throws ATException;

    public abstract int getBatteryState() throws ATException;

    public abstract int getStoredTagCount() throws ATException;

    public abstract Date getTime() throws ATException;

    public abstract void setTime(Date time) throws ATException;

    public abstract String getSerialNo() throws ATException;

    public abstract void setSerialNo(String value) throws ATException;

    public abstract ResultCode defaultParameter();
}
