/*
 * Implements the ATx88 reader's settings and commands over ATProtocolATx88, which it creates on
 * the transport with itself as the event listener. Blocking calls go through request, which sends
 * with a 3000 ms timeout and turns any result other than NoError into an ATException. get, set and
 * their integer, text and extended variants all sit on top of request. Fire-and-forget calls use
 * post and return its ResultCode. Incoming frames arrive in onEvent, which decodes them for the
 * IDeviceEventListener or hands them on raw. getModuleInfo reads 0 for every slot until
 * initModuleInfo has run.
 */
package com.ellevio.lib.atx88.device;

import com.ellevio.lib.atx88.protocol.ATProtocolATx88;
import com.ellevio.lib.atx88.types.DeviceOptionType;
import com.ellevio.lib.diagnostics.ATException;
import com.ellevio.lib.protocol.Constant;
import com.ellevio.lib.protocol.IProtocolEventListener;
import com.ellevio.lib.protocol.Response;
import com.ellevio.lib.reader.device.ATDevice;
import com.ellevio.lib.reader.params.StoredDataList;
import com.ellevio.lib.reader.types.KeyState;
import com.ellevio.lib.reader.types.KeyType;
import com.ellevio.lib.reader.types.OperationMode;
import com.ellevio.lib.transport.ATransport;
import com.ellevio.lib.types.ActionType;
import com.ellevio.lib.types.ResultCode;
import com.ellevio.lib.util.converts.BitConvert;
import com.ellevio.lib.util.diagnotics.ATLog;
import com.ellevio.lib.util.diagnotics.Dump;

/**
 * The device of the ATx88 readers. Every call becomes one frame of ATProtocolATx88: settings are
 * read and written with 'r' and 'w' and wait for their reply, actions and the battery request are
 * only posted, since their answers come back as events. Values travel as ASCII decimal text;
 * the extended parameters as "name" and "name=value".
 */
public class ATDeviceATx88 extends ATDevice implements IProtocolEventListener {

    /**
     * Reply timeout in milliseconds for every blocking request.
     */
    private static final int DEFAULT_TIMEOUT = 3000;
    /**
     * Number of leading ack bytes that hold the result code; the battery level follows them.
     */
    private static final int RES_CODE_LENGTH = 4;

    /**
     * The events of the reader, as ATx88Reader takes them.
     */
    public interface IDeviceEventListener {
        void onActionChanged(ResultCode code, ActionType action, Object param);

        void onOperationModeChanged(OperationMode mode, Object param);

        void onBatteryState(int status, Object param);

        void onKeyEvent(KeyType type, KeyState state, Object param);

        /**
         * Receives any CMD_EVENT sub code that onEvent does not decode, with its data as received.
         */
        void onEvent(int sub, byte[] data);
    }

    /**
     * Receives every decoded event; set once in the constructor.
     */
    private IDeviceEventListener mListener;
    /**
     * One entry per DeviceOptionType, indexed by its code and filled by initModuleInfo.
     */
    private int[] mModuleInfo;

    public ATDeviceATx88(ATransport transport, IDeviceEventListener listener) {
        super(transport);
        // TAG is the inherited log tag; setting it here makes the logs name this class.
        TAG = ATDeviceATx88.class.getSimpleName();
        // The protocol gets this object as its listener, so the replies and events it parses
        // arrive in onEvent.
        mProtocol = new ATProtocolATx88(transport, this);
        mListener = listener;
        mModuleInfo = new int[DeviceOptionType.values().length];
    }

    // Device ####################################################################################

    /**
     * An empty text when the reader does not answer.
     */
    @Override
    public String getVersion() {
        String version = "";
        try {
            // Any ATException, such as an error result code, is logged, and the empty text is
            // returned instead.
            version = BitConvert.toString(get(Constant.PARAM_FIRMWARE_VERSION));
        } catch (ATException e) {
            ATLog.e(TAG, e, "ERROR. getVersion() - Failed to get firmware version");
        }
        ATLog.i(TAG, 7, "INFO. getVersion() - [%s]", version);
        return version;
    }

    /**
     * Asks the reader for its modules: the reply holds two hex digits a module slot, in the
     * order of DeviceOptionType.
     */
    public void initModuleInfo() throws ATException {
        // A result other than NoError throws from request before the data is looked at.
        Response response = request(Constant.CMD_DEBUG, Constant.DEBUG_CONFIG, null);
        byte[] data = response.getData();
        DeviceOptionType[] types = DeviceOptionType.values();
        // Each slot takes two characters, so four types need at least 8 bytes; a missing or
        // shorter reply throws before any slot changes.
        if (data == null || data.length < types.length * 2) {
            throw new ATException(ResultCode.InvalidResponseData);
        }
        for (DeviceOptionType type : types) {
            // Reads two characters at offset code*2 as base 16. Example: a reply starting
            // "01000A00" gives RFID_UHF 1, RFID_HF 0, Barcode2D 10 and Barcode1D 0.
            mModuleInfo[type.getCode()] = BitConvert.toInteger(data, type.getCode() * 2, 2, 16);
        }
        ATLog.i(TAG, 7, "INFO. initModuleInfo() - [%s]", Dump.dump(data));
    }

    public int getModuleInfo(DeviceOptionType type) throws ATException {
        // Returns 0 for every type until initModuleInfo has filled the slots.
        return mModuleInfo[type.getCode()];
    }

    /**
     * Only sends the request; the level comes back as the battery event.
     */
    public boolean getBatteryRemains() throws ATException {
        // True when post returns NoError; the level itself arrives later through onBatteryState.
        return mProtocol.post(Constant.CMD_GET_PARAM, Constant.PARAM_BATTERY_REMAINS, null) == ResultCode.NoError;
    }

    // Actions ###################################################################################

    public ResultCode reset() {
        // Posted without waiting; the outcome comes back as a CMD_ACTION_ACK event whose sub code
        // names the action.
        return mProtocol.post(Constant.CMD_ACTION, Constant.ACT_SOFT_RESET, null);
    }

    public ResultCode resetParams() {
        return mProtocol.post(Constant.CMD_ACTION, Constant.ACT_DEFAULT_PARAMETER, null);
    }

    public ResultCode loadStoredTag() {
        return mProtocol.post(Constant.CMD_ACTION, Constant.ACT_LOAD_STORED_TAG, null);
    }

    /**
     * The entries go in one frame, separated by commas.
     */
    public ResultCode saveStoredTag(StoredDataList list) {
        // A null list sends the action with no parameter; otherwise the entries "A" and "B" go as
        // "A,B".
        return mProtocol.post(Constant.CMD_ACTION, Constant.ACT_SAVE_STORED_TAG,
                list == null ? null : BitConvert.toBytes(String.join(",", list)));
    }

    public ResultCode removeAllStoredTag() {
        return mProtocol.post(Constant.CMD_ACTION, Constant.ACT_REMOVE_ALL_STORED_TAG, null);
    }

    // Parameters ################################################################################

    public int getBuzzer() throws ATException {
        // Each integer parameter is read and written through getInt and setInt as decimal text,
        // and failures throw ATException.
        return getInt(Constant.PARAM_BUZZER);
    }

    public void setBuzzer(int value) throws ATException {
        setInt(Constant.PARAM_BUZZER, value);
    }

    public int getKeyAction() throws ATException {
        return getInt(Constant.PARAM_KEY_ACTION);
    }

    public void setKeyAction(int value) throws ATException {
        setInt(Constant.PARAM_KEY_ACTION, value);
    }

    public int getDisplayOffTime() throws ATException {
        return getInt(Constant.PARAM_DISPLAY_OFF_TIME);
    }

    public void setDisplayOffTime(int value) throws ATException {
        setInt(Constant.PARAM_DISPLAY_OFF_TIME, value);
    }

    public int getAutoOffTime() throws ATException {
        return getInt(Constant.PARAM_AUTO_OFF_TIME);
    }

    public void setAutoOffTime(int value) throws ATException {
        setInt(Constant.PARAM_AUTO_OFF_TIME, value);
    }

    public int getOperationMode() throws ATException {
        return getInt(Constant.PARAM_OPERATION_MODE);
    }

    public void setOperationMode(int value) throws ATException {
        setInt(Constant.PARAM_OPERATION_MODE, value);
    }

    public int getAutoSaveMode() throws ATException {
        return getInt(Constant.PARAM_AUTO_SAVE_MODE);
    }

    public void setAutoSaveMode(int value) throws ATException {
        setInt(Constant.PARAM_AUTO_SAVE_MODE, value);
    }

    public int getStoredMode() throws ATException {
        return getInt(Constant.PARAM_STORED_MODE);
    }

    public void setStoredMode(int value) throws ATException {
        setInt(Constant.PARAM_STORED_MODE, value);
    }

    public int getStoredDataCount() throws ATException {
        return getInt(Constant.PARAM_STORED_TAG_COUNT);
    }

    public String getTime() throws ATException {
        // Time and serial number pass as plain text both ways, with no format check here.
        return BitConvert.toString(get(Constant.PARAM_TIME));
    }

    public void setTime(String value) throws ATException {
        set(Constant.PARAM_TIME, BitConvert.toBytes(value));
    }

    public String getSerialNo() throws ATException {
        return BitConvert.toString(get(Constant.PARAM_SERIAL_NUMBER));
    }

    public void setSerialNo(String value) throws ATException {
        set(Constant.PARAM_SERIAL_NUMBER, BitConvert.toBytes(value));
    }

    public int getNotifyTerm() throws ATException {
        // Extended parameters go through PARAM_EXTEND by name; see getExtend and setExtend.
        return getExtend(Constant.EXPARAM_NOTIFY_TERM);
    }

    public void setNotifyTerm(int value) throws ATException {
        setExtend(Constant.EXPARAM_NOTIFY_TERM, value);
    }

    public int getButtonNotify() throws ATException {
        return getExtend(Constant.EXPARAM_BUTTON_NOTIFY);
    }

    public void setButtonNotify(int value) throws ATException {
        setExtend(Constant.EXPARAM_BUTTON_NOTIFY, value);
    }

    public int getAlertNotify() throws ATException {
        return getExtend(Constant.EXPARAM_ALERT_NOTIFY);
    }

    public void setAlertNotify(int value) throws ATException {
        setExtend(Constant.EXPARAM_ALERT_NOTIFY, value);
    }

    // Events ####################################################################################

    @Override
    public void onEvent(int cmd, int sub, byte[] data) {
        ATLog.i(TAG, 7, "EVENT. onEvent([%c], [%c], [%s])", cmd, sub, Dump.dump(data));
        // Commands other than the three cases below are dropped.
        switch (cmd) {
            case Constant.CMD_ACTION_ACK:
                // The result code is read from the ack data; a malformed code becomes
                // InvalidResponseData instead of throwing out of onEvent.
                mListener.onActionChanged(resultCode(data), ActionType.valueOf(sub), null);
                break;
            case Constant.CMD_GET_PARAM_ACK:
                // Only battery replies are handled, and they must carry data after the 4-byte
                // result code. Example: a 6-byte reply gives the level from bytes 4 and 5.
                if (sub == Constant.PARAM_BATTERY_REMAINS && data.length > RES_CODE_LENGTH) {
                    mListener.onBatteryState(BitConvert.toInteger(data, RES_CODE_LENGTH, data.length - RES_CODE_LENGTH), null);
                }
                break;
            case Constant.CMD_EVENT:
                switch (sub) {
                    case Constant.EVENT_OPERATON_MODE_CHANGED:
                        // The whole data is the mode number.
                        mListener.onOperationModeChanged(OperationMode.valueOf(BitConvert.toInteger(data)), null);
                        break;
                    case Constant.EVENT_REMOTE_KEY:
                        // Two digits of key type, two of key state
                        mListener.onKeyEvent(KeyType.valueOf(BitConvert.toInteger(data, 0, 2)),
                                KeyState.valueOf(BitConvert.toInteger(data, 2, 2)), null);
                        break;
                    default:
                        // Sub codes not decoded above reach the listener raw.
                        mListener.onEvent(sub, data);
                        break;
                }
                break;
        }
    }

    // Private Methods ###########################################################################

    private ResultCode resultCode(byte[] data) {
        try {
            // Any exception that Response.getResultCode throws maps to InvalidResponseData.
            return Response.getResultCode(data);
        } catch (Exception e) {
            return ResultCode.InvalidResponseData;
        }
    }

    private Response request(byte cmd, byte sub, byte[] param) throws ATException {
        // Blocks until a reply arrives or DEFAULT_TIMEOUT passes.
        Response response = mProtocol.send(cmd, sub, param, DEFAULT_TIMEOUT);
        if (response.getCode() != ResultCode.NoError) {
            ATLog.e(TAG, "ERROR. request([%c], [%c], [%s]) - [%s]", cmd, sub, Dump.dump(param), response.getCode());
            throw new ATException(response.getCode());
        }
        return response;
    }

    private byte[] get(byte param) throws ATException {
        // The returned data may be null; getInt rejects that case as InvalidResponseData.
        return request(Constant.CMD_GET_PARAM, param, null).getData();
    }

    private void set(byte param, byte[] value) throws ATException {
        // The reply data of a write is not used; only its result code matters, through request.
        request(Constant.CMD_SET_PARAM, param, value);
    }

    private int getInt(byte param) throws ATException {
        byte[] data = get(param);
        if (data == null) {
            throw new ATException(ResultCode.InvalidResponseData);
        }
        // Example: the reply bytes "120" give 120.
        return BitConvert.toInteger(data);
    }

    private void setInt(byte param, int value) throws ATException {
        set(param, BitConvert.toBytes(value));
    }

    /**
     * The reply repeats the name: "name=value".
     */
    private int getExtend(String name) throws ATException {
        // The name goes as the request parameter; asking for "name" should get back "name=5".
        String reply = BitConvert.toString(request(Constant.CMD_GET_PARAM, Constant.PARAM_EXTEND,
                BitConvert.toBytes(name)).getData());
        // A reply for another name, or one without '=', is rejected as InvalidResponseExParam.
        if (!reply.startsWith(name + "=")) {
            throw new ATException(ResultCode.InvalidResponseExParam);
        }
        try {
            // Parses what follows '='; for "name=15", the substring from name.length()+1 is "15",
            // and non-numeric text becomes InvalidResponseData.
            return Integer.parseInt(reply.substring(name.length() + 1));
        } catch (NumberFormatException e) {
            throw new ATException(ResultCode.InvalidResponseData);
        }
    }

    /**
     * Writes "name=value", so value 3 goes as "name=3"; the reply is checked only for its result
     * code.
     */
    private void setExtend(String name, int value) throws ATException {
        set(Constant.PARAM_EXTEND, BitConvert.toBytes(name + "=" + value));
    }
}
