package com.ellevio.lib.module.barcode.module;

import com.ellevio.lib.diagnostics.ATException;
import com.ellevio.lib.protocol.Constant;
import com.ellevio.lib.protocol.IProtocol;
import com.ellevio.lib.protocol.Response;
import com.ellevio.lib.types.ModuleBarcodeType;
import com.ellevio.lib.types.ResultCode;
import com.ellevio.lib.util.converts.BitConvert;
import com.ellevio.lib.util.diagnotics.ATLog;
import com.ellevio.lib.util.diagnotics.Dump;

import java.util.Arrays;

/**
 * Base for a barcode module. It carries the engine's parameters, version and decode actions over
 * the reader protocol; subclasses decode the raw barcode event passed to PumpEvent and report it
 * through the listener given at construction.
 *
 * A parameter read ('r','H') is answered with one length byte followed by that many bytes, so the
 * reply may hold any byte, CR LF included.
 */
public abstract class ATModuleBarcode {

    // =============================================================================
    // Constructor & Destructor
    // =============================================================================

    public ATModuleBarcode(final ModuleBarcodeType type, final IProtocol protocol, final IModuleBarcodeEventListener listener) {

        this.mType = type;
        this.mTimeout = DEFAULT_TIMEOUT;
        this.mProtocol = protocol;
        this.mListener = listener;

    }

    // =============================================================================
    // Private / Protected Member Variables
    // =============================================================================

    protected String TAG = ATModuleBarcode.class.getSimpleName();

    protected static final int INFO = 6, DEFAULT_TIMEOUT = 3000;

    private ModuleBarcodeType mType;
    private IProtocol mProtocol;
    protected IModuleBarcodeEventListener mListener;
    protected int mTimeout;

    // =============================================================================
    // Properties
    // =============================================================================

    public ModuleBarcodeType getType() { return mType; }

    public IProtocol getProtocol() { return mProtocol; }

    public int getTimeout() { return mTimeout; }

    public void setTimeout(int timeout) { mTimeout = timeout; }

    // =============================================================================
    // Event Interface Definition
    // =============================================================================

    public interface IModuleBarcodeEventListener {

        /**
         * @param code The symbology code the engine reported (SPC: the code id character, SSI: the
         *             symbology number)
         * @param data The barcode text, for SSI still led by its code id
         * @param reserved Passed through opaquely to the listener
         */
        void onReadBarcode(int code, String data, Object reserved);

    }

    // =============================================================================
    // Public Methods
    // =============================================================================

    /**
     * Writes engine parameters as they are. The reply carries only a result code.
     */
    public void setBarcodeParam(byte[] param) throws ATException {

        Response response = mProtocol.send(Constant.CMD_SET_PARAM, Constant.PARAM_BARCODE_PARAM, param, mTimeout);
        assertResponse(response, "setBarcodeParam");

        if (ATLog.isLogging(INFO)) {
            ATLog.i(TAG, INFO, "INFO. setBarcodeParam([%s])", Dump.dump(param));
        }
    }

    /**
     * Sends a parameter query and returns the bytes of the reply, without its length byte. A
     * reply with no data gives an empty array.
     */
    public byte[] getBarcodeParam(byte[] query) throws ATException {

        Response response = mProtocol.send(Constant.CMD_GET_PARAM, Constant.PARAM_BARCODE_PARAM, query, mTimeout);
        assertResponse(response, "getBarcodeParam");

        byte[] data = response.getData();
        byte[] result;

        if (data == null || data.length == 0) {
            result = new byte[0];
        } else {
            int length = data[0] & 0xFF;
            if (data.length - 1 < length) {
                ATLog.e(TAG, "ERROR. getBarcodeParam([%s]) - Short reply [%s]", Dump.dump(query), Dump.dump(data));
                throw new ATException(ResultCode.InvalidResponseData);
            }
            result = Arrays.copyOfRange(data, 1, 1 + length);
        }

        if (ATLog.isLogging(INFO)) {
            ATLog.i(TAG, INFO, "INFO. getBarcodeParam([%s]) - [%s]", Dump.dump(query), Dump.dump(result));
        }

        return result;
    }

    public String getVersion() throws ATException {

        Response response = mProtocol.send(Constant.CMD_GET_PARAM, Constant.PARAM_BARCODE_REVISION, null, mTimeout);
        assertResponse(response, "getVersion");

        String version = BitConvert.toString(response.getData());

        ATLog.i(TAG, INFO, "INFO. getVersion() - [%s]", version);

        return version;
    }

    /**
     * The decode result comes later as an action event, handled by the reader.
     */
    public ResultCode startDecode() {
        return mProtocol.post(Constant.CMD_ACTION, Constant.ACT_START_DECODE, null);
    }

    public ResultCode stop() {
        return mProtocol.post(Constant.CMD_ACTION, Constant.ACT_STOP_OPERATION, null);
    }

    public abstract void PumpEvent(int command, byte[] data);

    // =============================================================================
    // Protected Methods
    // =============================================================================

    /**
     * Hands a decoded barcode to the listener.
     */
    protected void notifyReadBarcode(int code, String data) {

        if (mListener == null) {
            return;
        }

        mListener.onReadBarcode(code, data, null);
    }

    // =============================================================================
    // Private Methods
    // =============================================================================

    private void assertResponse(Response response, String caller) throws ATException {

        ResultCode code = response == null ? ResultCode.InvalidResponse : response.getCode();

        if (code != ResultCode.NoError) {
            ATLog.e(TAG, "ERROR. %s() - Failed to get response [%s]", caller, code);
            throw new ATException(code);
        }
    }
}
