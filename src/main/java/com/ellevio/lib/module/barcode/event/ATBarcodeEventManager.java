package com.ellevio.lib.module.barcode.event;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.ellevio.lib.module.barcode.ATBarcode;
import com.ellevio.lib.module.barcode.types.BarcodeType;
import com.ellevio.lib.util.diagnotics.ATLog;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Posts barcode events onto the main looper. Each event goes to a single listener: the last one in
 * the list when the message is handled.
 */
public class ATBarcodeEventManager {

    private static final String TAG = ATBarcodeEventManager.class.getSimpleName();

    private static final int EVENT_READ_DATA = 5000;

    private Handler.Callback mEventCallback = new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch ( msg.what ) {
                case EVENT_READ_DATA:
                    onReadData((ReadDataEventArgs) msg.obj);
                    return true;
            }

            return false;
        }
    };

    private ArrayList<IATBarcodeEventListener> mListeners = new ArrayList<IATBarcodeEventListener>();

    private Handler mHandler = new Handler(Looper.getMainLooper(), mEventCallback);

    /**
     * @brief Constructor
     */
    public ATBarcodeEventManager() {
    }

    /**
     * @brief Destroy the instance
     */
    public synchronized void destroy() {
        if ( mListeners == null ) {
            return;
        }

        mListeners.clear();
        mListeners = null;
    }

    /**
     * @brief Add an event listener instance
     * @param listener The listener instance for an event listener
     */
    public synchronized void addListener(IATBarcodeEventListener listener) {
        if ( mListeners == null ) {
            ATLog.e(TAG, "ERROR. addListener() - Already destroyed");
            return;
        }

        mListeners.add(listener);
    }

    /**
     * @brief Remove an event listener instance
     * @param listener The listener instance for an event listener
     */
    public synchronized void removeListener(IATBarcodeEventListener listener) {
        if ( mListeners == null ) {
            return;
        }

        mListeners.remove(listener);
    }

    /**
     * @brief Clear all an event listener instances
     */
    public synchronized void clear() {
        if ( mListeners == null ) {
            return;
        }

        mListeners.clear();
    }

//------------------------------------------------------------------------------------------------------------
//
//      Event Listener Methods
//
//------------------------------------------------------------------------------------------------------------

    /**
     * @brief Barcode Read Data Callback Method
     * @param barcode Barcode instance
     * @param type The symbology of the barcode
     * @param codeId The code id the engine reported with the barcode
     * @param data The barcode data
     * @param params The parameters for application
     */
    public synchronized void generateBarcodeReadData(ATBarcode barcode, BarcodeType type, String codeId, String data, Object params) {
        // With no listeners the event is dropped, not held for a listener added later.
        if (mListeners == null || mListeners.isEmpty()) {
            return;
        }

        ReadDataEventArgs args = new ReadDataEventArgs(barcode, type, codeId, data, params);
        mHandler.sendMessage(mHandler.obtainMessage(EVENT_READ_DATA, args));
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
    private synchronized IATBarcodeEventListener getLastListener() {
        if (mListeners == null) {
            return null;
        }

        int index = mListeners.size() - 1;
        if (index < 0) {
            return null;
        }

        return mListeners.get(index);
    }

    /**
     * @brief Barcode Read Data Callback Method
     * @param args The arguments for callback
     */
    private void onReadData(ReadDataEventArgs args) {
        IATBarcodeEventListener listener = null;
        if (( listener = getLastListener()) == null ) {
            return;
        }

        // A failing listener is logged and its exception swallowed, so the handler keeps
        // delivering later events.
        try {
            listener.onBarcodeReadData(args.Barcode, args.Type, args.CodeId, args.Data, args.Params);
        }
        catch (Exception e) {
            ATLog.e(TAG, e, "ERROR. onReadData([%s])", args);
        }
    }

//------------------------------------------------------------------------------------------------------------
//
//      Inner Event Argument Classes
//
//------------------------------------------------------------------------------------------------------------

    /**
     * @class ReadDataEventArgs
     * @brief Barcode Read Data Event args
     */
    private class ReadDataEventArgs {

        private final ATBarcode Barcode;

        private final BarcodeType Type;

        private final String CodeId;

        private final String Data;

        private final Object Params;

        protected ReadDataEventArgs(ATBarcode barcode, BarcodeType type, String codeId, String data, Object params) {
            Barcode = barcode;
            Type = type;
            CodeId = codeId;
            Data = data;
            Params = params;
        }

        @Override
        public String toString() {
            return String.format(
                    Locale.US,
                    "[%s], %s, [%s], [%s], [%s]",
                    Barcode,
                    Type,
                    CodeId,
                    Data,
                    Params == null ? "NULL" : Params
            );
        }

    }

}
