/*
 * Moves reader events onto the Android main thread and delivers each one to the most recently
 * added listener. Each generate method drops the event if the listener list was destroyed or is
 * empty. Otherwise it wraps the values in a private args object and posts a Message whose what is
 * the event code. The callback switches on that code, casts msg.obj back to the matching args
 * class and calls the handler. The handler looks up the last listener at delivery time and logs
 * any exception the listener throws.
 */
package com.ellevio.lib.reader.event;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.ellevio.lib.reader.ATEAReader;
import com.ellevio.lib.reader.types.KeyState;
import com.ellevio.lib.reader.types.KeyType;
import com.ellevio.lib.reader.types.OperationMode;
import com.ellevio.lib.transport.types.ConnectState;
import com.ellevio.lib.types.ActionState;
import com.ellevio.lib.types.ResultCode;
import com.ellevio.lib.util.diagnotics.ATLog;

import java.util.ArrayList;
import java.util.Locale;

public class ATEAReaderEventManager {

    //////////////////////////////////////////////////////////////////////////////////////////////////////
    //  Constants
    //////////////////////////////////////////////////////////////////////////////////////////////////////

    private final static String             TAG = ATEAReaderEventManager.class.getSimpleName();

    /**
     * Message.what codes 1000 to 1004, one per event kind. Each must match a case in
     * mEventCallback and the args class cast there.
     */
    private final static int                EVENT_STATE_CHANGED                 = 1000;
    private final static int                EVENT_ACTION_CHANGED                = EVENT_STATE_CHANGED + 1;
    private final static int                EVENT_OPERATION_MODE_CHANGED        = EVENT_STATE_CHANGED + 2;
    private final static int                EVENT_BATTERY_STATE                 = EVENT_STATE_CHANGED + 3;
    private final static int                EVENT_KEY_CHANGED                   = EVENT_STATE_CHANGED + 4;

    //////////////////////////////////////////////////////////////////////////////////////////////////////
    //  Members
    //////////////////////////////////////////////////////////////////////////////////////////////////////

    private Handler                             mHandler;
    /**
     * Order matters, because only the last element receives events. destroy clears and nulls the
     * list, and from then on every public method returns at once.
     */
    private ArrayList<IATEAReaderEventListener> mListeners;

    /**
     * Runs on the main thread. Each case casts msg.obj to the args class posted by the matching
     * generate method, so codes and args classes must stay paired.
     */
    private Handler.Callback                    mEventCallback = new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case EVENT_STATE_CHANGED: {
                    onStateChanged((StateChangedEventArgs)msg.obj);
                    return true;
                }

                case EVENT_ACTION_CHANGED: {
                    onActionChanged((ActionChangedEventArgs)msg.obj);
                    return true;
                }

                case EVENT_OPERATION_MODE_CHANGED: {
                    onOperationModeChanged((OperationModeChangedEventArgs)msg.obj);
                    return true;
                }

                case EVENT_BATTERY_STATE: {
                    onBatteryState((BatteryStateEventArgs)msg.obj);
                    return true;
                }

                case EVENT_KEY_CHANGED: {
                    onKeyChanged((KeyChangedEventArgs)msg.obj);
                    return true;
                }
            }
            // Returning false for an unknown code lets Handler fall back to its own handleMessage.
            return false;
        }
    };

    //////////////////////////////////////////////////////////////////////////////////////////////////////
    //  Publics
    //////////////////////////////////////////////////////////////////////////////////////////////////////

    /**
     * Constructor
     */
    public ATEAReaderEventManager() {
        mListeners = new ArrayList<IATEAReaderEventListener>();
        // Bound to the main Looper, so listeners are called on the main thread whichever thread
        // raised the event.
        mHandler = new Handler(Looper.getMainLooper(), mEventCallback);
    }

    /**
     * Destroys
     */
    public void destroy() {
        if (mListeners == null) return;

        if (mListeners != null) {
            mListeners.clear();
            // A null list is the destroyed marker that every other method checks.
            mListeners = null;
        }
    }

    /**
     * Adds listener
     *
     * @param listener IATEAReaderEventListener object
     */
    public void addListener(IATEAReaderEventListener listener) {
        if (mListeners == null) return;
        // There is no duplicate check, so adding the same listener twice keeps two entries, and
        // the later one counts as last.
        mListeners.add(listener);
    }

    /**
     * Removes listener
     *
     * @param listener IATEAReaderEventListener object
     */
    public void removeListener(IATEAReaderEventListener listener) {
        if (mListeners == null) return;
        // ArrayList.remove drops only the first matching entry, so a listener added twice stays
        // registered once.
        mListeners.remove(listener);
    }

    /**
     * Clears listener
     */
    public void clear() {
        if (mListeners == null) return;
        // Unlike destroy, clear leaves the manager usable, so listeners added afterwards receive
        // events again.
        mListeners.clear();
    }


    //////////////////////////////////////////////////////////////////////////////////////////////////////
    //  Events
    //////////////////////////////////////////////////////////////////////////////////////////////////////

    /**
     * Generate ReaderStateChanged event
     *
     * @param reader ATEAReader object
     * @param state ConnectState object
     * @param args Object
     */
    public void generateReaderStateChanged(ATEAReader reader,
                                           ConnectState state,
                                           Object args) {

        // Check object
        if (mListeners == null) return;

        // Check listeners
        if (mListeners.isEmpty()) return;

        // Set arguments
        StateChangedEventArgs params = new StateChangedEventArgs(reader, state, args);

        // Fire event
        mHandler.sendMessage(mHandler.obtainMessage(EVENT_STATE_CHANGED, params));
    }

    /**
     * Generate ReaderActionChanged event
     *
     * @param reader ATEAReader object
     * @param code ResultCode object
     * @param action ActionState object
     * @param args Object
     */
    public void generateReaderActionChanged(ATEAReader reader,
                                            ResultCode code,
                                            ActionState action,
                                            Object args) {

        // Check object
        if (mListeners == null) return;

        // Check listeners
        if (mListeners.isEmpty()) return;

        // Set arguments
        ActionChangedEventArgs params = new ActionChangedEventArgs(reader, code, action, args);

        // Fire event
        mHandler.sendMessage(mHandler.obtainMessage(EVENT_ACTION_CHANGED, params));
    }

    /**
     * Generate ReaderOperationModeChanged event
     *
     * @param reader ATEAReader object
     * @param mode OperationMode object
     * @param args Object
     */
    public void generateReaderOperationModeChanged(ATEAReader reader,
                                                   OperationMode mode,
                                                   Object args) {

        // Check object
        if (mListeners == null) return;

        // Check listeners
        if (mListeners.isEmpty()) return;

        // Check module object
        if (mode == OperationMode.Normal) {
            // A Normal-mode event is dropped when the reader has no UHF module, and a Barcode-mode
            // event when it has no barcode module; any other mode is always posted.
            if (reader.getRfidUhf() == null) return;
        }
        if (mode == OperationMode.Barcode) {
            if (reader.getBarcode() == null) return;
        }

        // Set arguments
        OperationModeChangedEventArgs params = new OperationModeChangedEventArgs(reader, mode, args);

        // Fire event
        mHandler.sendMessage(mHandler.obtainMessage(EVENT_OPERATION_MODE_CHANGED, params));
    }

    /**
     * Generate ReaderBatteryStateEventArgs event
     *
     * @param reader ATEAReader object
     * @param batteryState int
     * @param args Object
     */
    public void generateReaderBatteryStateEventArgs(ATEAReader reader,
                                                    int batteryState,
                                                    Object args) {
        // Check object
        if (mListeners == null) return;

        // Check listeners
        if (mListeners.isEmpty()) return;

        // Set arguments
        BatteryStateEventArgs params = new BatteryStateEventArgs(reader, batteryState, args);

        // Fire event
        mHandler.sendMessage(mHandler.obtainMessage(EVENT_BATTERY_STATE, params));
    }

    /**
     * Generate ReaderKeyChanged event
     *
     * @param reader ATEAReader object
     * @param type KeyType object
     * @param state KeyState object
     * @param args Object
     */
    public void generateReaderKeyChanged(ATEAReader reader,
                                         KeyType type,
                                         KeyState state,
                                         Object args) {
        // Check object
        if (mListeners == null) return;

        // Check listeners
        if (mListeners.isEmpty()) return;

        // Set arguments
        KeyChangedEventArgs params = new KeyChangedEventArgs(reader, type, state, args);

        // Fire event
        mHandler.sendMessage(mHandler.obtainMessage(EVENT_KEY_CHANGED, params));
    }

    //////////////////////////////////////////////////////////////////////////////////////////////////////
    //  Event handlers
    //////////////////////////////////////////////////////////////////////////////////////////////////////

    /**
     * Gets the last listener
     */
    private IATEAReaderEventListener getLastListener() {
        // Called when the message runs, not when it was posted, so listener changes made in
        // between decide who receives the event.
        if (mListeners == null) return null;

        // Example: with [A, B] the index is 1 and B is returned; with an empty list the index is
        // -1 and null is returned.
        int index = mListeners.size() - 1;
        if (index < 0) return null;

        return mListeners.get(index);
    }

    /**
     * Handles ReaderStateChanged event
     *
     * @param args StateChangedEventArgs object
     */
    private void onStateChanged(StateChangedEventArgs args) {

        // Gets last listener
        IATEAReaderEventListener listener;
        // An event posted before its listeners were removed or destroyed is dropped here.
        if ((listener = getLastListener()) == null) return;

        // Fire event
        try {
            // Exceptions from the listener are caught and logged, so they do not propagate out of
            // the main-thread Handler callback.
            listener.onReaderStateChanged(args.Reader, args.State, args.Params);
        }
        catch (Exception ex) {
            ATLog.e(TAG, ex, "ERROR. onReaderStateChange([%s])", args);
        }
    }

    /**
     * Handles ReaderActionChanged event
     *
     * @param args ActionChangedEventArgs object
     */
    private void onActionChanged(ActionChangedEventArgs args) {

        // Gets last listener
        IATEAReaderEventListener listener;
        if ((listener = getLastListener()) == null) return;

        // Fire event
        try {
            // args.Code and args.Action are the values passed to generateReaderActionChanged at
            // post time.
            listener.onReaderActionChanged(args.Reader, args.Code, args.Action, args.Params);
        }
        catch (Exception ex) {
            ATLog.e(TAG, ex, "ERROR. onReaderActionChanged([%s])", args);
        }
    }

    /**
     * Handles ReaderOperationModeChanged event
     *
     * @param args OperationModeChangedEventArgs object
     */
    private void onOperationModeChanged(OperationModeChangedEventArgs args) {

        // Gets last listener
        IATEAReaderEventListener listener;
        if ((listener = getLastListener()) == null) return;

        // Fire event
        try {
            // args.Mode has already passed the module check in generateReaderOperationModeChanged.
            listener.onReaderOperationModeChanged(args.Reader, args.Mode, args.Params);
        }
        catch (Exception ex) {
            ATLog.e(TAG, ex, "ERROR. onOperationModeChanged([%s])", args);
        }
    }

    /**
     * Handles ReaderBatteryState event
     *
     * @param args BatteryStateEventArgs object
     */
    private void onBatteryState(BatteryStateEventArgs args) {

        // Gets last listener
        IATEAReaderEventListener listener;
        if ((listener = getLastListener()) == null) return;

        // Fire event
        try {
            // The battery value arrives exactly as posted; no range or unit is applied here.
            listener.onReaderBatteryState(args.Reader, args.BatteryState, args.Params);
        }
        catch (Exception ex) {
            ATLog.e(TAG, ex, "ERROR. onBatteryState([%s])", args);
        }
    }

    /**
     * Handles ReaderKeyChanged event
     *
     * @param args KeyChangedEventArgs object
     */
    private void onKeyChanged(KeyChangedEventArgs args) {

        // Gets last listener
        IATEAReaderEventListener listener;
        if ((listener = getLastListener()) == null) return;

        // Fire event
        try {
            // Same delivery path as the other handlers: only the last listener, with its exception
            // caught and logged.
            listener.onReaderKeyChanged(args.Reader, args.Type, args.State, args.Params);
        }
        catch (Exception ex) {
            ATLog.e(TAG, ex, "ERROR. onKeyChanged([%s])", args);
        }
    }

    //////////////////////////////////////////////////////////////////////////////////////////////////
    //  Event classes
    //////////////////////////////////////////////////////////////////////////////////////////////////

    /**
     * Arguments object for ReaderStateChanged event
     */
    private class StateChangedEventArgs {

        //////////////////////////////////////////////////////////////////////////////////////////////////////
        //  Members
        //////////////////////////////////////////////////////////////////////////////////////////////////

        final private ATEAReader Reader;
        /**
         * The state and params are fixed at post time, but Reader is the live object, so reading
         * from it in a listener gives current values, not those at the time of posting.
         */
        final private ConnectState State;
        final private Object Params;

        //////////////////////////////////////////////////////////////////////////////////////////////////////
        //    Construction
        //////////////////////////////////////////////////////////////////////////////////////////////////////

        /**
         * Constructor
         *
         * @param reader ATEAReader object
         * @param state ConnectState oobject
         * @param params Object object
         */
        protected StateChangedEventArgs(ATEAReader reader,
                                        ConnectState state,
                                        Object params) {
            Reader = reader;
            State = state;
            Params = params;
        }

        /**
         * Converts to string
         */
        @Override
        public String toString() {
            // Used in error logs; the reader part comes from ATEAReader.toString, which gives the
            // device type and address.
            return String.format(Locale.US, "[%s], %s", Reader, State);
        }
    }

    /**
     * Arguments object for ReaderActionChanged event
     */
    private class ActionChangedEventArgs {

        //////////////////////////////////////////////////////////////////////////////////////////////////////
        //  Members
        //////////////////////////////////////////////////////////////////////////////////////////////////////

        final private ATEAReader Reader;
        /**
         * The result code travels with the action, so a listener sees both from the same moment.
         */
        final private ResultCode Code;
        final private ActionState Action;
        final private Object Params;

        //////////////////////////////////////////////////////////////////////////////////////////////////////
        //    Construction
        //////////////////////////////////////////////////////////////////////////////////////////////////////

        /**
         * Constructor
         *
         * @param reader ATEAReader object
         * @param code ResultCode object
         * @param action ActionState
         * @param params Object
         */
        protected ActionChangedEventArgs(ATEAReader reader,
                                         ResultCode code,
                                         ActionState action,
                                         Object params) {
            Reader = reader;
            Code = code;
            Action = action;
            Params = params;
        }

        /**
         * Converts to string
         */
        @Override
        public String toString() {
            // Params is left out of this string, so logged errors show only the reader, code and
            // action.
            return String.format(Locale.US, "[%s], %s, %s", Reader, Code, Action);
        }
    }

    /**
     * Carries a mode that passed the module check before being posted for
     * ReaderOperationModeChanged.
     */
    private class OperationModeChangedEventArgs {

        //////////////////////////////////////////////////////////////////////////////////////////////////////
        //  Members
        //////////////////////////////////////////////////////////////////////////////////////////////////////

        final private ATEAReader Reader;
        final private OperationMode Mode;
        final private Object Params;

        //////////////////////////////////////////////////////////////////////////////////////////////////////
        //    Construction
        //////////////////////////////////////////////////////////////////////////////////////////////////////

        /**
         * Constructor
         *
         * @param reader ATEAReader object
         * @param mode OperationMode object
         * @param params Object object
         */
        protected OperationModeChangedEventArgs(ATEAReader reader,
                                                OperationMode mode,
                                                Object params) {
            Reader = reader;
            Mode = mode;
            Params = params;
        }

        /**
         * Converts to string
         */
        @Override
        public String toString() {
            // A null Params prints as NULL in brackets, so the log line keeps the same shape.
            return String.format(Locale.US, "[%s], %s, [%s]", Reader, Mode, Params == null ? "NULL" : Params);
        }
    }

    /**
     * Arguments object for ReaderBatteryState event
     */
    private class BatteryStateEventArgs {

        //////////////////////////////////////////////////////////////////////////////////////////////////////
        //  Members
        //////////////////////////////////////////////////////////////////////////////////////////////////////

        final private ATEAReader Reader;
        /**
         * The raw battery value passed to generateReaderBatteryStateEventArgs; no unit or range is
         * applied.
         */
        final private int BatteryState;
        final private Object Params;

        //////////////////////////////////////////////////////////////////////////////////////////////////////
        //    Construction
        //////////////////////////////////////////////////////////////////////////////////////////////////////

        /**
         * Constructor
         *
         * @param reader ATEAReader object
         * @param batteryState int
         * @param params Object
         */
        protected BatteryStateEventArgs(ATEAReader reader,
                                        int batteryState,
                                        Object params) {
            Reader = reader;
            BatteryState = batteryState;
            Params = params;
        }

        /**
         * Converts to string
         */
        @Override
        public String toString() {
            // Like the mode args, this shows NULL in brackets when Params is null.
            return String.format(Locale.US, "[%s], %d, [%s]", Reader, BatteryState, Params == null ? "NULL" : Params);
        }
    }

    /**
     * Arguments object for ReaderKeyChanged event
     */
    private class KeyChangedEventArgs {

        //////////////////////////////////////////////////////////////////////////////////////////////////////
        //  Members
        //////////////////////////////////////////////////////////////////////////////////////////////////////

        final private ATEAReader Reader;
        final private KeyType Type;
        /**
         * Key type and key state come from the same onReaderKeyChanged call and are delivered
         * together.
         */
        final private KeyState State;
        final private Object Params;

        //////////////////////////////////////////////////////////////////////////////////////////////////////
        //    Construction
        //////////////////////////////////////////////////////////////////////////////////////////////////////

        /**
         * Constructor
         *
         * @param reader ATEAReader object
         * @param type KeyType object
         * @param state KeyState object
         * @param params Object
         */
        protected KeyChangedEventArgs(ATEAReader reader,
                                      KeyType type,
                                      KeyState state,
                                      Object params) {
            Reader = reader;
            Type = type;
            State = state;
            Params = params;
        }
    }
}
