package com.ellevio.lib.module.barcode;

import com.ellevio.lib.device.IReader;
import com.ellevio.lib.diagnostics.ATException;
import com.ellevio.lib.module.barcode.event.ATBarcodeEventManager;
import com.ellevio.lib.module.barcode.event.IATBarcodeEventListener;
import com.ellevio.lib.module.barcode.module.ATModuleBarcode;
import com.ellevio.lib.module.barcode.params.SymbolStateList;
import com.ellevio.lib.module.barcode.types.BarcodePostType;
import com.ellevio.lib.module.barcode.types.BarcodeType;
import com.ellevio.lib.types.ActionState;
import com.ellevio.lib.types.ModuleBarcodeType;
import com.ellevio.lib.types.ResultCode;
import com.ellevio.lib.util.diagnotics.ATLog;
import com.ellevio.lib.util.diagnotics.Dump;

import java.nio.charset.StandardCharsets;

/**
 * Abstract barcode front end. It owns a listener manager from construction and forwards raw reader
 * events to mModule, which a concrete subclass creates. Engine specific subclasses turn symbologies
 * and parameters into the engine's bytes through the protected getBytes and getSymbolState.
 */
public abstract class ATBarcode {

    protected String TAG = ATBarcode.class.getSimpleName();

    protected static final int INFO = 6;

    /**
     * A parameter reply carries its length in one byte, so symbology states are read and written
     * in groups small enough for any reply to stay below 255 bytes.
     */
    protected static final int MAX_SYMBOL_COUNT = 20;

    /**
     * Ends a text (SPC) parameter command, and is removed from the end of a text reply.
     */
    private static final String PARAM_TERMINATOR = ".";

    protected IReader mReader;

    protected ATBarcodeEventManager mListeners;

    protected ATModuleBarcode mModule = null;

    /**
     * @brief Constructor
     * @param reader reader instance
     */
    public ATBarcode(IReader reader) {
        mReader = reader;
        mListeners = new ATBarcodeEventManager();
    }

    /**
     * @brief Destroy the instance
     */
    public void destroy() {
        mListeners.destroy();
    }

    /**
     * @brief Get barcode module type
     * @return The type of barcode module, None when no module is set
     */
    public ModuleBarcodeType getType() {
        return mModule == null ? ModuleBarcodeType.None : mModule.getType();
    }

    /**
     * @brief Add an event listener instance. Only the most recently added listener receives events.
     * @param listener The listener instance for an event listener
     */
    public void addListener(IATBarcodeEventListener listener) {
        mListeners.addListener(listener);
    }

    /**
     * @brief Remove an event listener instance
     * @param listener The listener instance for an event listener
     */
    public void removeListener(IATBarcodeEventListener listener) {
        mListeners.removeListener(listener);
    }

    /**
     * @brief Clear all an event listener instance
     */
    public void clearListener() {
        mListeners.clear();
    }

    /**
     * @brief Initialize barcode module instance by using reader model information
     * @return true : Initialization success, false : Initialization failed
     */
    public abstract boolean initMoudle();

    /**
     * @brief Process raw data from Reader implementation
     * @param event Event code
     * @param data Event data
     */
    public void PumpEvent(int event, byte[] data) {
        if ( mModule == null ) {
            return;
        }

        mModule.PumpEvent(event, data);
    }

    // =============================================================================
    // Actions
    // =============================================================================

    /**
     * @brief Start decoding. The reader reports the decode state as an action event, and the
     *        barcode through onBarcodeReadData.
     * @return Result Code
     */
    public ResultCode startDecode() {
        try {
            assertAction();
        } catch (ATException e) {
            ATLog.e(TAG, e, "ERROR. startDecode() - Failed to assert action");
            return e.getCode();
        }

        synchronized (mModule) {
            ResultCode code = mModule.startDecode();
            if (code != ResultCode.NoError) {
                setException(new ATException(code));
                ATLog.e(TAG, "ERROR. startDecode() - Failed to start decode [%s]", code);
                return code;
            }
            mReader.resetError();
        }

        ATLog.i(TAG, INFO, "INFO. startDecode()");
        return ResultCode.NoError;
    }

    /**
     * @brief Stop requests from processing. It is accepted while an action runs.
     * @return Result Code
     */
    public ResultCode stop() {
        if (mModule == null) {
            mReader.setLastError(ResultCode.InvalidModule);
            ATLog.e(TAG, "ERROR. stop() - Failed to invalid module object");
            return ResultCode.InvalidModule;
        }

        ResultCode code = mModule.stop();
        if (code != ResultCode.NoError) {
            setException(new ATException(code));
            ATLog.e(TAG, "ERROR. stop() - Failed to stop [%s]", code);
            return code;
        }
        mReader.resetError();

        ATLog.i(TAG, INFO, "INFO. stop()");
        return ResultCode.NoError;
    }

    // =============================================================================
    // Module Information
    // =============================================================================

    /**
     * @brief Get the version of the barcode module
     * @return Version
     */
    public abstract String getVersion() throws ATException;

    // =============================================================================
    // Symbology States
    // =============================================================================

    /**
     * @brief Read whether each symbology is enabled. Symbologies the engine has no command for,
     *        or does not answer, are left out of the result.
     * @param types Symbologies to read
     * @return The reported symbologies with their states
     */
    public SymbolStateList getSymbolState(BarcodeType[] types) throws ATException {
        if (types == null || types.length == 0) {
            ATLog.e(TAG, "ERROR. getSymbolState() - Invalid parameter");
            throw new ATException(ResultCode.InvalidParameter);
        }

        assertAction();

        SymbolStateList result = new SymbolStateList();

        synchronized (mModule) {
            for (int start = 0; start < types.length; start += MAX_SYMBOL_COUNT) {
                // getBytes takes an end index, not a count.
                int end = Math.min(start + MAX_SYMBOL_COUNT, types.length);

                byte[] query = getBytes(types, start, end);
                if (query == null) {
                    ATLog.e(TAG, "ERROR. getSymbolState() - Failed to convert barcode types [%d, %d]", start, end);
                    throw new ATException(ResultCode.InvalidParameter);
                }
                if (query.length == 0) {
                    continue;
                }

                byte[] reply;
                try {
                    reply = mModule.getBarcodeParam(query);
                } catch (ATException e) {
                    setException(e);
                    ATLog.e(TAG, e, "ERROR. getSymbolState() - Failed to get symbol state [%s]", mReader.getLastError());
                    throw e;
                }

                SymbolStateList states = getSymbolState(reply);
                for (int i = 0; i < states.getCount(); i++) {
                    result.add(states.getType(i), states.getUsed(i));
                }
            }
            mReader.resetError();
        }

        ATLog.i(TAG, INFO, "INFO. getSymbolState(%d) - [%s]", types.length, result);
        return result;
    }

    /**
     * @brief Enable or disable each symbology
     * @param types Symbologies to set
     * @param used The state of each symbology, at the same index
     */
    public void setSymbolState(BarcodeType[] types, boolean[] used) throws ATException {
        if (types == null || used == null || types.length == 0 || types.length != used.length) {
            ATLog.e(TAG, "ERROR. setSymbolState() - Invalid parameter");
            throw new ATException(ResultCode.InvalidParameter);
        }

        assertAction();

        synchronized (mModule) {
            for (int start = 0; start < types.length; start += MAX_SYMBOL_COUNT) {
                int end = Math.min(start + MAX_SYMBOL_COUNT, types.length);
                writeSymbolState(getBytes(types, used, start, end));
            }
            mReader.resetError();
        }

        ATLog.i(TAG, INFO, "INFO. setSymbolState(%d)", types.length);
    }

    /**
     * @brief Enable or disable all the given symbologies
     * @param types Symbologies to set
     * @param used The state for all of them
     */
    public void setSymbolState(BarcodeType[] types, boolean used) throws ATException {
        if (types == null || types.length == 0) {
            ATLog.e(TAG, "ERROR. setSymbolState() - Invalid parameter");
            throw new ATException(ResultCode.InvalidParameter);
        }

        assertAction();

        synchronized (mModule) {
            for (int start = 0; start < types.length; start += MAX_SYMBOL_COUNT) {
                int end = Math.min(start + MAX_SYMBOL_COUNT, types.length);
                writeSymbolState(getBytes(types, used, start, end));
            }
            mReader.resetError();
        }

        ATLog.i(TAG, INFO, "INFO. setSymbolState(%d, %s)", types.length, used);
    }

    /**
     * @brief Enable or disable each symbology of the list
     * @param states Symbologies with their states
     */
    public void setSymbolState(SymbolStateList states) throws ATException {
        if (states == null || states.getCount() == 0) {
            ATLog.e(TAG, "ERROR. setSymbolState() - Invalid parameter");
            throw new ATException(ResultCode.InvalidParameter);
        }

        assertAction();

        synchronized (mModule) {
            for (int start = 0; start < states.getCount(); start += MAX_SYMBOL_COUNT) {
                int end = Math.min(start + MAX_SYMBOL_COUNT, states.getCount());
                writeSymbolState(getBytes(states, start, end));
            }
            mReader.resetError();
        }

        ATLog.i(TAG, INFO, "INFO. setSymbolState([%s])", states);
    }

    // =============================================================================
    // Postal Codes
    // =============================================================================

    /**
     * @brief Whether the engine takes a postal code selection
     * @return true when getSymbolPostState and setSymbolPostState are supported
     */
    public abstract boolean isSuportSelPost();

    /**
     * @brief Get the enabled postal codes. Throws NotSupported where isSuportSelPost is false.
     * @return Postal code selection
     */
    public abstract BarcodePostType getSymbolPostState() throws ATException;

    /**
     * @brief Set the enabled postal codes. Throws NotSupported where isSuportSelPost is false.
     * @param state Postal code selection
     */
    public abstract void setSymbolPostState(BarcodePostType state) throws ATException;

    // =============================================================================
    // Engine Conversions
    // =============================================================================

    /**
     * Builds the query of the symbologies from start up to (not including) end.
     */
    protected abstract byte[] getBytes(BarcodeType[] types, int start, int end);

    /**
     * Builds the command that sets the symbologies from start up to (not including) end, each to
     * the state at its own index.
     */
    protected abstract byte[] getBytes(BarcodeType[] types, boolean[] used, int start, int end);

    /**
     * Builds the command that sets the symbologies from start up to (not including) end, all to
     * the same state.
     */
    protected abstract byte[] getBytes(BarcodeType[] types, boolean used, int start, int end);

    /**
     * Builds the command that sets the list items from start up to (not including) end.
     */
    protected abstract byte[] getBytes(SymbolStateList states, int start, int end);

    /**
     * Reads the reply to a getBytes(BarcodeType[], int, int) query.
     */
    protected abstract SymbolStateList getSymbolState(byte[] data);

    // =============================================================================
    // Protected Methods
    // =============================================================================

    /**
     * Throws when no module is set, or when the reader runs an action (InOperation). The code is
     * kept as the reader's last error.
     */
    protected void assertAction() throws ATException {
        if (mModule == null) {
            mReader.setLastError(ResultCode.InvalidModule);
            ATLog.e(TAG, "ERROR. assertAction() - Failed to invalid module object");
            throw new ATException(ResultCode.InvalidModule);
        }

        if (mReader.getAction() != ActionState.Stop) {
            mReader.setLastError(ResultCode.InOperation);
            ATLog.e(TAG, "ERROR. assertAction() - Failed to in operation");
            throw new ATException(ResultCode.InOperation);
        }
    }

    /**
     * Records a failed module request on the reader, which counts it towards a disconnect.
     */
    protected void setException(ATException e) {
        mReader.setLastError(e.getCode());
        mReader.checkError();
    }

    /**
     * Sends engine parameters as they are.
     */
    protected void setBarcodeParam(byte[] param) throws ATException {
        assertAction();

        synchronized (mModule) {
            try {
                mModule.setBarcodeParam(param);
            } catch (ATException e) {
                setException(e);
                ATLog.e(TAG, e, "ERROR. setBarcodeParam([%s]) - Failed to set barcode param [%s]",
                        Dump.dump(param), mReader.getLastError());
                throw e;
            }
            mReader.resetError();
        }
    }

    /**
     * Sends an engine parameter query and returns the reply without its length byte.
     */
    protected byte[] getBarcodeParam(byte[] query) throws ATException {
        assertAction();

        byte[] result;
        synchronized (mModule) {
            try {
                result = mModule.getBarcodeParam(query);
            } catch (ATException e) {
                setException(e);
                ATLog.e(TAG, e, "ERROR. getBarcodeParam([%s]) - Failed to get barcode param [%s]",
                        Dump.dump(query), mReader.getLastError());
                throw e;
            }
            mReader.resetError();
        }

        return result;
    }

    /**
     * Sends a text parameter command, ending it with "." when it does not end so already.
     */
    protected void setBarcodeParamString(String param) throws ATException {
        if (param == null || param.isEmpty()) {
            ATLog.e(TAG, "ERROR. setBarcodeParamString() - Invalid parameter");
            throw new ATException(ResultCode.InvalidParameter);
        }

        String command = param.endsWith(PARAM_TERMINATOR) ? param : param + PARAM_TERMINATOR;
        setBarcodeParam(command.getBytes(StandardCharsets.US_ASCII));

        ATLog.i(TAG, INFO, "INFO. setBarcodeParamString([%s])", command);
    }

    /**
     * Sends a text parameter query (ended with "." like setBarcodeParamString) and returns the
     * reply text with its final "." removed, e.g. "POSTAL?" gives "POSTAL5" + ACK.
     */
    protected String getBarcodeParamString(String query) throws ATException {
        if (query == null || query.isEmpty()) {
            ATLog.e(TAG, "ERROR. getBarcodeParamString() - Invalid parameter");
            throw new ATException(ResultCode.InvalidParameter);
        }

        String command = query.endsWith(PARAM_TERMINATOR) ? query : query + PARAM_TERMINATOR;
        byte[] reply = getBarcodeParam(command.getBytes(StandardCharsets.US_ASCII));

        String result = new String(reply, StandardCharsets.US_ASCII);
        if (result.endsWith(PARAM_TERMINATOR)) {
            result = result.substring(0, result.length() - PARAM_TERMINATOR.length());
        }

        ATLog.i(TAG, INFO, "INFO. getBarcodeParamString([%s]) - [%s]", command, result);
        return result;
    }

    // =============================================================================
    // Private Methods
    // =============================================================================

    /**
     * Sends one group of symbology states. The caller holds the module lock.
     */
    private void writeSymbolState(byte[] param) throws ATException {
        if (param == null) {
            ATLog.e(TAG, "ERROR. setSymbolState() - Failed to convert barcode types");
            throw new ATException(ResultCode.InvalidParameter);
        }
        if (param.length == 0) {
            return;
        }

        try {
            mModule.setBarcodeParam(param);
        } catch (ATException e) {
            setException(e);
            ATLog.e(TAG, e, "ERROR. setSymbolState() - Failed to set symbol state [%s]", mReader.getLastError());
            throw e;
        }
    }
}
