package com.ellevio.lib.module.rfid.uhf.event;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.ellevio.lib.module.rfid.uhf.ATRfidUhf;
import com.ellevio.lib.types.ActionState;
import com.ellevio.lib.types.ResultCode;
import com.ellevio.lib.util.diagnotics.ATLog;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Posts reader events onto the main looper. Each event goes to a single listener: the last one in
 * the list when the message is handled.
 */
public class ATRfidUhfEventManager {

    private static final String TAG = ATRfidUhfEventManager.class.getSimpleName();

    /**
     * These codes are private to this manager's handler, so they only need to differ from each
     * other.
     */
    private static final int EVENT_READ_TAG = 4000;
    private static final int EVENT_ACCESS_RESULT = 4001;
    private static final int EVENT_POWER_GAIN_CHANGED = 4002;


    /**
     * Runs on the main thread. Unknown codes return false, which lets the Handler's own
     * handleMessage process the message.
     */
    private Handler.Callback mEventCallback = new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch ( msg.what ) {
                case EVENT_READ_TAG:
                    onReadTag((ReadTagEventArgs) msg.obj);
                    return true;
                case EVENT_ACCESS_RESULT:
                    onAccessResult((AccessResultEventArgs)msg.obj);
                    return true;
                case EVENT_POWER_GAIN_CHANGED:
                    onPowerGainChanged((PowerGainChangedEventArgs)msg.obj);
                    return true;
            }

            return false;
        }
    };

    private ArrayList<IATRfidUhfEventListener> mListeners = new ArrayList<IATRfidUhfEventListener>();
    /**
     * Bound to the main looper, so listener callbacks always run on the UI thread, whichever
     * thread raised the event.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper(), mEventCallback);

    /**
     * @brief Constructor
     */
    public ATRfidUhfEventManager() {
    }

    /**
     * @brief Destroy the instance
     */
    public void destroy() {
        // A repeated destroy returns here. The list is nulled so listeners are no longer
        // referenced.
        if ( mListeners == null ) {
            return;
        }

        if ( mListeners != null ) {
            mListeners.clear();
            mListeners = null;
        }

    }

    /**
     * @brief Add an event listener instance
     * @param listener The listener instance for an event listener
     */
    public void addListener(IATRfidUhfEventListener listener) {
        mListeners.add(listener);
    }

    /**
     * @brief Remove an event listener instance
     * @param listener The listener instance for an event listener
     */
    public void removeListener(IATRfidUhfEventListener listener) {
        mListeners.remove(listener);
    }

    /**
     * @brief Clear all an event listener instances
     */
    public void clear() {
        mListeners.clear();
    }

//------------------------------------------------------------------------------------------------------------
//
//      Event Listener Methods
//
//------------------------------------------------------------------------------------------------------------

    /**
     * @brief ReadTag Callback Method
     * @param uhf UHF RFID instance,
     * @param tag The tag data has read
     * @param params The parameters for application
     */
    public void generateRfidUhfReadTag(ATRfidUhf uhf, String tag, Object params) {
        // Checked at posting time. With no listeners the event is dropped, not held for a listener
        // added later.
        if (mListeners.isEmpty()) {
            return;
        }

        // The receiving listener is chosen when the message is handled, not here. Adding or
        // removing listeners before delivery therefore changes who gets this event.
        ReadTagEventArgs args = new ReadTagEventArgs(uhf, tag, params);
        mHandler.sendMessage(mHandler.obtainMessage(EVENT_READ_TAG, args));
    }

    /**
     * @brief Access Result Callback Method
     * @param uhf UHF RFID instance
     * @param code Result Code
     * @param action Action State
     * @param epc The tag data to read, write, kill, lock;
     * @param data The data to read, write;
     * @param params The parameters for application
     */
    public void generateRfidUhfAccessResult(ATRfidUhf uhf, ResultCode code, ActionState action, String epc, String data, Object params) {
        // Checked at posting time. With no listeners the access result is dropped.
        if (mListeners.isEmpty()) {
            return;
        }

        AccessResultEventArgs args = new AccessResultEventArgs(uhf, code, action, epc, data, params);
        mHandler.sendMessage(mHandler.obtainMessage(EVENT_ACCESS_RESULT, args));
    }

    /**
     * @brief Power Gain Changed Callback Method
     * @param uhf UHF RFID instance
     * @param power The power gain
     * @param params The parameters for application
     */
    public void generateRfidUhfPowerGainChangedEventArgs(ATRfidUhf uhf, int power, Object params) {
        // Checked at posting time. With no listeners the power change is dropped.
        if (mListeners.isEmpty()) {
            return;
        }

        PowerGainChangedEventArgs args = new PowerGainChangedEventArgs(uhf, power, params);
        mHandler.sendMessage(mHandler.obtainMessage(EVENT_POWER_GAIN_CHANGED, args));
    }

//------------------------------------------------------------------------------------------------------------
//
//      Event Handler Methods
//
//------------------------------------------------------------------------------------------------------------


    /**
     * @brief Get last listener instance
     * @return listener instance
     */
    private IATRfidUhfEventListener getLastListener() {
        // After destroy() the list is null; an event still queued then is dropped.
        if (mListeners == null) {
            return null;
        }

        // An empty list gives index -1, so the method returns null and the handler drops the
        // event.
        int index = mListeners.size() - 1;
        if (index < 0) {
            return null;
        }

        return mListeners.get(index);
    }

    /**
     * @brief ReadTag Callback Method
     * @param args The arguments for callback
     */
    private void onReadTag(ReadTagEventArgs args) {
        IATRfidUhfEventListener listener = null;
        if (( listener = getLastListener()) == null ) {
            return;
        }

        // A failing listener is logged and its exception swallowed, so the handler keeps
        // delivering later events.
        try {
            listener.onRfidUhfReadTag(args.Uhf, args.Tag, args.Params);
        }
        catch (Exception e) {
            ATLog.e(TAG, e, "ERROR. onReaderReadTag([%s])", args);
        }
    }

    /**
     * @brief Access Result Callback Method
     * @param args The arguments for callback
     */
    private void onAccessResult(AccessResultEventArgs args) {
        IATRfidUhfEventListener listener = null;
        if (( listener = getLastListener()) == null ) {
            return;
        }

        // A failing listener is logged and its exception swallowed, so the handler keeps
        // delivering later events.
        try {
            listener.onRfidUhfAccessResult(args.Uhf, args.Code, args.Action, args.Epc, args.Data, args.Params);
        }
        catch (Exception e) {
            ATLog.e(TAG, e, "ERROR. onReaderStateChange([%s])", args);
        }
    }

    /**
     * @brief Power Gain Changed Callback Method
     * @param args The arguments for callback
     */
    private void onPowerGainChanged(PowerGainChangedEventArgs args) {
        IATRfidUhfEventListener listener = null;
        if (( listener = getLastListener()) == null ) {
            return;
        }

        // A failing listener is logged and its exception swallowed, so the handler keeps
        // delivering later events.
        try {
            listener.onRfidUhfPowerGainChanged(args.Uhf, args.Power, args.Params);
        }
        catch (Exception e) {
            ATLog.e(TAG, e, "ERROR. onPowerGainChanged([%s])", args);
        }
    }

//------------------------------------------------------------------------------------------------------------
//
//      Inner Event Argument Classes
//
//------------------------------------------------------------------------------------------------------------

    /**
     * @class ReadTagEventArgs
     * @brief ReadTag Event args
     */
    private class ReadTagEventArgs {

        /**
         * The fields are final, so the arguments cannot change between posting and delivery.
         */
        private final ATRfidUhf Uhf;

        private final String Tag;

        private final Object Params;

        /**
         * @brief Constructor
         * @param uhf UHF RFID instance
         * @param tag The tag data has read
         * @param params The parameters for application
         */
        protected ReadTagEventArgs(ATRfidUhf uhf, String tag, Object params) {
            Uhf = uhf;
            Tag = tag;
            Params = params;
        }

        @Override
        public String toString() {
            // Null params print as NULL. Locale.US keeps the text independent of the device
            // locale.
            return String.format(
                    Locale.US,
                    "[%s], [%s], [%s]",
                    Uhf,
                    Tag,
                    Params == null ? "NULL" : Params
            );
        }

    }

    /**
     * @class AccessResultEventArgs
     * @brief Access Result Event args
     */
    private class AccessResultEventArgs {

        private final ATRfidUhf Uhf;

        private final ResultCode Code;

        private final ActionState Action;

        private final String Epc;

        private final String Data;

        private final Object Params;

        /**
         * @brief Constructor
         * @param uhf UHF RFID instance
         * @param code Result Code
         * @param action Action State
         * @param epc The tag data to read, write, kill, lock;
         * @param data The data to read, write;
         * @param params The parameters for application
         */
        protected AccessResultEventArgs(ATRfidUhf uhf, ResultCode code, ActionState action, String epc, String data, Object params) {
            Uhf = uhf;
            Code = code;
            Action = action;
            Epc = epc;
            Data = data;
            Params = params;
        }

        @Override
        public String toString() {
            // Code and Action are printed without brackets, unlike the string and object fields.
            return String.format(
                    Locale.US,
                    "[%s], %s, %s, [%s], [%s], [%s]",
                    Uhf,
                    Code,
                    Action,
                    Epc,
                    Data,
                    Params == null ? "NULL" : Params
            );
        }
    }

    /**
     * @class PowerGainChangedEventArgs
     * @brief Power Gain Changed Event args
     */
    private class PowerGainChangedEventArgs {

        private final ATRfidUhf Uhf;

        private final int Power;

        private final Object Params;

        /**
         * @brief Constructor
         * @param uhf UHF RFID instance
         * @param power The power gain
         * @param params The parameters for application
         */
        protected PowerGainChangedEventArgs(ATRfidUhf uhf, int power, Object params) {
            Uhf = uhf;
            Power = power;
            Params = params;
        }

        @Override
        public String toString() {
            // Power is formatted as a decimal integer; null params print as NULL.
            return String.format(
                    Locale.US,
                    "[%s], %d, [%s]",
                    Uhf,
                    Power,
                    Params == null ? "NULL" : Params
            );
        }
    }

}
