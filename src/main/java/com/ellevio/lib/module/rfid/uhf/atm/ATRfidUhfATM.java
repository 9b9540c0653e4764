/*
 * Implements the UHF RFID reader for the ATM modules on top of ATRfidUhf, building every request
 * as comma-joined fields and turning replies into typed values. Tag operations go through
 * action(), which posts a CMD_ACTION and returns only the post result; their outcome arrives later
 * as module events, which ATModuleRfidUhfATM decodes and hands to this object as its listener, and
 * which are forwarded to mListeners. Settings go through request(), which sends and waits with the
 * module timeout; set() discards the reply, while getText(), getInt(), getBits() and getValues()
 * parse it. Both paths refuse to run unless the reader's action state is Stop, and both record the
 * outcome on mReader with setLastError or resetError.
 */
package com.ellevio.lib.module.rfid.uhf.atm;

import com.ellevio.lib.device.IReader;
import com.ellevio.lib.diagnostics.ATException;
import com.ellevio.lib.module.rfid.uhf.ATRfidUhf;
import com.ellevio.lib.module.rfid.uhf.module.ATModuleRfidUhf;
import com.ellevio.lib.module.rfid.uhf.params.EpcMaskParam;
import com.ellevio.lib.module.rfid.uhf.params.FreqTableList;
import com.ellevio.lib.module.rfid.uhf.params.Lock6bParam;
import com.ellevio.lib.module.rfid.uhf.params.Lock6cParam;
import com.ellevio.lib.module.rfid.uhf.params.Mask6cPattern;
import com.ellevio.lib.module.rfid.uhf.params.PermaLock6cParam;
import com.ellevio.lib.module.rfid.uhf.params.PowerRange;
import com.ellevio.lib.module.rfid.uhf.params.SelectMask6cParam;
import com.ellevio.lib.module.rfid.uhf.types.AlgorithmType;
import com.ellevio.lib.module.rfid.uhf.types.BankType;
import com.ellevio.lib.module.rfid.uhf.types.GlobalBandType;
import com.ellevio.lib.module.rfid.uhf.types.Mask6cAction;
import com.ellevio.lib.module.rfid.uhf.types.Mask6cTarget;
import com.ellevio.lib.module.rfid.uhf.types.SelectFlag;
import com.ellevio.lib.module.rfid.uhf.types.SessionFlag;
import com.ellevio.lib.module.rfid.uhf.types.SessionTarget;
import com.ellevio.lib.protocol.Constant;
import com.ellevio.lib.protocol.Response;
import com.ellevio.lib.types.ActionState;
import com.ellevio.lib.types.ActionType;
import com.ellevio.lib.types.ModuleRfidUhfType;
import com.ellevio.lib.types.ResultCode;
import com.ellevio.lib.util.ActionUtil;
import com.ellevio.lib.util.converts.BitConvert;
import com.ellevio.lib.util.diagnotics.ATLog;
import com.ellevio.lib.util.diagnotics.Dump;

import java.io.ByteArrayOutputStream;

/**
 * UHF RFID of the ATM modules. Actions are posted ('a') and answer through action and access
 * result events; settings are read ('r') and written ('w') and wait for their reply.
 *
 * Request fields are joined by ',' (see fields()): numbers as ASCII decimal, hex data (tags, memory,
 * passwords, patterns) as BitConvert's EA bytes. Tag actions start with the tag protocol, 0 for
 * ISO18000-6C and 1 for 6B. Replies are ASCII, several values joined by ','.
 */
public class ATRfidUhfATM extends ATRfidUhf implements ATModuleRfidUhf.IModuleRfidUhfEventListener {

    /**
     * Passed as the first field through fields(), so they go out as the ASCII digits '0' and '1',
     * not as raw byte values.
     */
    private static final int TAG_6C = 0, TAG_6B = 1;

    public ATRfidUhfATM(ModuleRfidUhfType type, IReader reader) {
        super(reader);
        TAG = ATRfidUhfATM.class.getSimpleName();
        // Registers this object as the module's event listener, so the onReadTag, onAccessResult
        // and onPowerGainChanged methods below are what ATModuleRfidUhfATM calls when it decodes
        // an event.
        mModule = new ATModuleRfidUhfATM(type, reader.getProtocol(), this);
    }

    /**
     * The module is ready once it reports its power range.
     */
    @Override
    public boolean initMoudle() {
        // getPowerRange() is a full request, so this returns false when the reader is not in the
        // Stop state, when the request fails, or when the reply has fewer than two comma-separated
        // numbers.
        try {
            ATLog.i(TAG, INFO, "INFO. initMoudle() - power range [%s]", getPowerRange());
        } catch (ATException e) {
            ATLog.e(TAG, e, "ERROR. initMoudle() - Failed to get power range");
            return false;
        }
        return true;
    }

    // Module Events #############################################################################

    @Override
    public void onReadTag(String tag, Object param) {
        // Passes the tag text and the extra param unchanged; as ATModuleRfidUhfATM sends it, param
        // is a TagExtParam built from rssi and phase, or null when the event carried only the tag.
        mListeners.generateRfidUhfReadTag(this, tag, param);
    }

    /**
     * The module's ActionType is converted through ActionUtil.getAction before listeners see it;
     * data is the hex text after the comma, or an empty string when the event had none.
     */
    @Override
    public void onAccessResult(ResultCode resultCode, ActionType action, String tag, String data, Object param) {
        mListeners.generateRfidUhfAccessResult(this, resultCode, ActionUtil.getAction(action), tag, data, param);
    }

    @Override
    public void onPowerGainChanged(int power, Object param) {
        // power is the value BitConvert.toInteger decoded from the event payload.
        mListeners.generateRfidUhfPowerGainChangedEventArgs(this, power, param);
    }

    // Actions ###################################################################################

    @Override
    public ResultCode inventory6b() {
        // Both inventories send the same action code and differ only in the protocol field: the
        // parameter is the single byte '1' here and '0' for 6C.
        return action(Constant.ACT_INVENTORY, fields(TAG_6B));
    }

    @Override
    public ResultCode inventory6c() {
        return action(Constant.ACT_INVENTORY, fields(TAG_6C));
    }

    @Override
    public ResultCode readMemory6b(int address, int length, String tag) {
        // The request is '1,address,length,' followed by the tag's EA bytes; for example, address
        // 0 and length 8 give the ASCII prefix 1,0,8, before the tag.
        return action(Constant.ACT_READ_MEMORY, fields(TAG_6B, address, length, tag));
    }

    @Override
    public ResultCode writememory6b(int address, String data, String tag) {
        // Data and tag are both strings, so both are EA-encoded, with data written first.
        return action(Constant.ACT_WRITE_MEMORY, fields(TAG_6B, address, data, tag));
    }

    @Override
    public ResultCode lock6b(Lock6bParam lock, String tag) {
        // Only the lock address from Lock6bParam is sent, followed by the tag as EA bytes.
        return action(Constant.ACT_LOCK, fields(TAG_6B, lock.getAddress(), tag));
    }

    @Override
    public ResultCode readMemory6c(BankType bank, int address, int length, String epc) {
        // The 6C reads add the bank code after the protocol field: a bank code of 3, address 2 and
        // length 6 give '0,3,2,6,' and then the EPC's EA bytes.
        return action(Constant.ACT_READ_MEMORY, fields(TAG_6C, bank.getCode(), address, length, epc));
    }

    @Override
    public ResultCode writeMemory6c(BankType bank, int address, String data, String epc) {
        return action(Constant.ACT_WRITE_MEMORY, fields(TAG_6C, bank.getCode(), address, data, epc));
    }

    @Override
    public ResultCode kill6c(String epc) {
        // The request holds only the protocol field and the EPC.
        return action(Constant.ACT_KILL, fields(TAG_6C, epc));
    }

    @Override
    public ResultCode lock6c(Lock6cParam lock, String epc) {
        // Mask and action are encoded by their runtime type in fields(): numbers as decimal text,
        // strings as EA bytes.
        return action(Constant.ACT_LOCK, fields(TAG_6C, lock.getMask(), lock.getAction(), epc));
    }

    @Override
    public ResultCode permaLock6c(PermaLock6cParam lock, String epc) {
        // Same field layout as lock6c, sent with the perma-lock action code.
        return action(Constant.ACT_PERMA_LOCK, fields(TAG_6C, lock.getMask(), lock.getAction(), epc));
    }

    /**
     * Sent whatever runs: it is what ends a running action.
     */
    @Override
    public ResultCode stop() {
        // It posts directly instead of going through action(), so it skips the Stop-state check
        // and leaves the reader's last error untouched.
        ResultCode code = mModule.getProtocol().post(Constant.CMD_ACTION, Constant.ACT_STOP_OPERATION, null);
        ATLog.i(TAG, INFO, "INFO. stop() - [%s]", code);
        return code;
    }

    // Settings ##################################################################################

    @Override
    public GlobalBandType getGlobalBand() throws ATException {
        // Reads the region as one decimal number and maps it through GlobalBandType.valueOf.
        return GlobalBandType.valueOf(getInt(Constant.PARAM_REGION));
    }

    /**
     * The band code goes out as decimal text, the same form getGlobalBand parses back.
     */
    @Override
    public void setGlobalBand(GlobalBandType band) throws ATException {
        set(Constant.PARAM_REGION, fields(band.getCode()));
    }

    /**
     * The table and the mask of the frequency slots, each a hex bit field.
     */
    @Override
    public FreqTableList getFreqTable() throws ATException {
        // Two separate requests, the table and then the mask; a failure or a non-hex reply in
        // either throws, and nothing is returned.
        return new FreqTableList(getBits(Constant.PARAM_LBT_FREQUENCY), getBits(Constant.PARAM_LBT_MASK));
    }

    /**
     * Only the table is written here, never the mask; Long.toHexString gives lower-case digits
     * without leading zeros.
     */
    @Override
    public void setFreqTable(FreqTableList table) throws ATException {
        // EA bytes take whole bytes, so an odd digit count gets a leading 0 (0xE is sent as 0E)
        String bits = Long.toHexString(table.getTable());
        set(Constant.PARAM_LBT_FREQUENCY, fields(bits.length() % 2 == 0 ? bits : "0" + bits));
    }

    @Override
    public int getPower() throws ATException {
        return getInt(Constant.PARAM_POWER_GAIN);
    }

    /**
     * The power is sent as decimal text and read back by getPower as one decimal number.
     */
    @Override
    public void setPower(int power) throws ATException {
        set(Constant.PARAM_POWER_GAIN, fields(power));
    }

    @Override
    public PowerRange getPowerRange() throws ATException {
        // The reply must hold at least two comma-separated values: '0,300' gives PowerRange(0,
        // 300), and a bare '300' throws InvalidResponseData.
        String[] values = getValues(Constant.PARAM_POWER_GAIN_RANGE, 2, null);
        return new PowerRange(number(values[0]), number(values[1]));
    }

    @Override
    public boolean getContinuousMode() throws ATException {
        // Any value above 0 reads as true; 0 and negative values read as false.
        return getInt(Constant.PARAM_CONTINUOUS_MODE) > 0;
    }

    /**
     * Booleans are encoded by BitConvert.toBytes(boolean), not by fields(), unlike the numeric
     * setters.
     */
    @Override
    public void setContinuousMode(boolean mode) throws ATException {
        set(Constant.PARAM_CONTINUOUS_MODE, BitConvert.toBytes(mode));
    }

    @Override
    public boolean getReportMode() throws ATException {
        return getInt(Constant.PARAM_REPORT_MODE) > 0;
    }

    @Override
    public void setReportMode(boolean mode) throws ATException {
        set(Constant.PARAM_REPORT_MODE, BitConvert.toBytes(mode));
    }

    @Override
    public boolean getReportRssi() throws ATException {
        return getInt(Constant.PARAM_REPORT_RSSI) > 0;
    }

    @Override
    public void setReportRssi(boolean rssi) throws ATException {
        set(Constant.PARAM_REPORT_RSSI, BitConvert.toBytes(rssi));
    }

    @Override
    public int getCurrentLinkProfile() throws ATException {
        return getInt(Constant.PARAM_CURRENT_LINK_PROFILE);
    }

    @Override
    public void setCurrentLinkProfile(int profile) throws ATException {
        set(Constant.PARAM_CURRENT_LINK_PROFILE, fields(profile));
    }

    @Override
    public int getDefaultLinkProfile() throws ATException {
        return getInt(Constant.PARAM_DEFAULT_LINK_PROFILE);
    }

    @Override
    public void setDefaultLinkProfile(int profile) throws ATException {
        set(Constant.PARAM_DEFAULT_LINK_PROFILE, fields(profile));
    }

    /**
     * Times and counts are plain decimal numbers in both directions; no unit conversion is done
     * here.
     */
    @Override
    public int getInventoryTime() throws ATException {
        return getInt(Constant.PARAM_INVENTORY_TIME);
    }

    @Override
    public void setInventoryTime(int time) throws ATException {
        set(Constant.PARAM_INVENTORY_TIME, fields(time));
    }

    @Override
    public int getIdleTime() throws ATException {
        return getInt(Constant.PARAM_IDLE_TIME);
    }

    @Override
    public void setIdleTime(int time) throws ATException {
        set(Constant.PARAM_IDLE_TIME, fields(time));
    }

    @Override
    public int getSameTagReportTime() throws ATException {
        return getInt(Constant.PARAM_SAME_TAG_REPORT_TIME);
    }

    @Override
    public void setSameTagReportTime(int time) throws ATException {
        set(Constant.PARAM_SAME_TAG_REPORT_TIME, fields(time));
    }

    @Override
    public int getOperationTime() throws ATException {
        return getInt(Constant.PARAM_OPERATION_TIME);
    }

    @Override
    public void setOperationTime(int time) throws ATException {
        set(Constant.PARAM_OPERATION_TIME, fields(time));
    }

    @Override
    public int getLimitTagCount() throws ATException {
        return getInt(Constant.PARAM_LIMIT_TAG_COUNT);
    }

    @Override
    public void setLimitTagCount(int count) throws ATException {
        set(Constant.PARAM_LIMIT_TAG_COUNT, fields(count));
    }

    @Override
    public SessionTarget getSessionTarget() throws ATException {
        // The session code is read as a decimal number and mapped by SessionTarget.valueOf.
        return SessionTarget.valueOf(getInt(Constant.PARAM_INVENTORY_SESSION));
    }

    @Override
    public void setSessionTarget(SessionTarget target) throws ATException {
        set(Constant.PARAM_INVENTORY_SESSION, fields(target.getCode()));
    }

    @Override
    public SessionFlag getSessionFlag() throws ATException {
        return SessionFlag.valueOf(getInt(Constant.PARAM_SESSION_FLAG));
    }

    @Override
    public void setSessionFlag(SessionFlag flag) throws ATException {
        set(Constant.PARAM_SESSION_FLAG, fields(flag.getCode()));
    }

    @Override
    public SelectFlag getSelectFlag() throws ATException {
        return SelectFlag.valueOf(getInt(Constant.PARAM_SELECTION_FLAG));
    }

    @Override
    public void setSelectFlag(SelectFlag flag) throws ATException {
        set(Constant.PARAM_SELECTION_FLAG, fields(flag.getCode()));
    }

    @Override
    public boolean getEpcMaskMatchMode() throws ATException {
        return getInt(Constant.PARAM_EPC_MASK_MODE) > 0;
    }

    @Override
    public void setEpcMaskMatchMode(boolean mode) throws ATException {
        set(Constant.PARAM_EPC_MASK_MODE, BitConvert.toBytes(mode));
    }

    @Override
    public int getEpcMaskCount() throws ATException {
        // The mask count and clearEpcMask share PARAM_EPC_MASK, while the masks themselves are
        // read and added through PARAM_EPC_MASK_DATA.
        return getInt(Constant.PARAM_EPC_MASK);
    }

    /**
     * Adds one mask: the pattern as EA bytes, then its length in decimal; no mask index is part of
     * the request.
     */
    @Override
    public void addEpcMask(EpcMaskParam mask) throws ATException {
        set(Constant.PARAM_EPC_MASK_DATA, fields(mask.getPattern(), mask.getLength()));
    }

    @Override
    public EpcMaskParam getEpcMask(int index) throws ATException {
        // The index goes in the request value, and the reply must hold the pattern and its length,
        // as in 'pattern,16'; a length that fails to parse throws InvalidResponseData.
        String[] values = getValues(Constant.PARAM_EPC_MASK_DATA, 2, fields(index));
        return new EpcMaskParam(values[0], number(values[1]));
    }

    /**
     * An empty mask list is a count of 0.
     */
    @Override
    public void clearEpcMask() throws ATException {
        set(Constant.PARAM_EPC_MASK, fields(0));
    }

    @Override
    public String getAccessPassword() throws ATException {
        // Returned as the raw reply text, without trimming or splitting.
        return getText(Constant.PARAM_ACCESS_PASSWORD);
    }

    @Override
    public void setAccessPassword(String password) throws ATException {
        set(Constant.PARAM_ACCESS_PASSWORD, fields(password));
    }

    @Override
    public int getReadTidLength() throws ATException {
        return getInt(Constant.PARAM_ACT_READ_LEN);
    }

    @Override
    public void setReadTidLength(int length) throws ATException {
        set(Constant.PARAM_ACT_READ_LEN, fields(length));
    }

    @Override
    public AlgorithmType getAlgorithmType() throws ATException {
        return AlgorithmType.valueOf(getInt(Constant.PARAM_ALGORITHM));
    }

    @Override
    public void setAlgorithmType(AlgorithmType type) throws ATException {
        set(Constant.PARAM_ALGORITHM, fields(type.getCode()));
    }

    @Override
    public int getStartQ() throws ATException {
        return getInt(Constant.PARAM_START_Q);
    }

    @Override
    public void setStartQ(int q) throws ATException {
        set(Constant.PARAM_START_Q, fields(q));
    }

    @Override
    public int getMinQ() throws ATException {
        return getInt(Constant.PARAM_MIN_Q);
    }

    /**
     * The Q accessors are interleaved, but each uses its own parameter: setMaxQ writes PARAM_MAX_Q
     * and setMinQ writes PARAM_MIN_Q.
     */
    @Override
    public void setMaxQ(int q) throws ATException {
        set(Constant.PARAM_MAX_Q, fields(q));
    }

    @Override
    public int getMaxQ() throws ATException {
        return getInt(Constant.PARAM_MAX_Q);
    }

    @Override
    public void setMinQ(int q) throws ATException {
        set(Constant.PARAM_MIN_Q, fields(q));
    }

    // Select Masks: each request starts with the mask index ######################################

    @Override
    public SelectMask6cParam getSelectMask6c(int index) throws ATException {
        // Six requests in turn, pattern first; the first failure throws ATException, and no
        // partial mask is returned.
        Mask6cPattern pattern = getSelectMask6cPattern(index);
        return new SelectMask6cParam(getSelectMask6cEnabled(index), getSelectMask6cTarget(index),
                getSelectMask6cAction(index), getSelectMask6cBank(index), getSelectMask6cOffset(index),
                pattern.getPattern(), pattern.getLength());
    }

    @Override
    public boolean getSelectMask6cEnabled(int index) throws ATException {
        // The index is sent as the request value of the read, so each per-index getter reads one
        // slot; replies above 0 mean enabled.
        return getInt(Constant.PARAM_MASK_USERD, index) > 0;
    }

    /**
     * Writes the index, then 1 or 0, so enabling index 2 sends '2,1'.
     */
    @Override
    public void setSelectMask6cEnabled(int index, boolean enabled) throws ATException {
        set(Constant.PARAM_MASK_USERD, fields(index, enabled ? 1 : 0));
    }

    @Override
    public Mask6cTarget getSelectMask6cTarget(int index) throws ATException {
        return Mask6cTarget.valueOf(getInt(Constant.PARAM_MASK_TARGET, index));
    }

    @Override
    public void setSelectMask6cTarget(int index, Mask6cTarget target) throws ATException {
        set(Constant.PARAM_MASK_TARGET, fields(index, target.getCode()));
    }

    @Override
    public Mask6cAction getSelectMask6cAction(int index) throws ATException {
        return Mask6cAction.valueOf(getInt(Constant.PARAM_MASK_ACTION, index));
    }

    @Override
    public void setSelectMask6cAction(int index, Mask6cAction action) throws ATException {
        set(Constant.PARAM_MASK_ACTION, fields(index, action.getCode()));
    }

    @Override
    public BankType getSelectMask6cBank(int index) throws ATException {
        return BankType.valueOf(getInt(Constant.PARAM_MASK_BANK, index));
    }

    @Override
    public void setSelectMask6cBank(int index, BankType bank) throws ATException {
        set(Constant.PARAM_MASK_BANK, fields(index, bank.getCode()));
    }

    @Override
    public int getSelectMask6cOffset(int index) throws ATException {
        return getInt(Constant.PARAM_MASK_OFFSET, index);
    }

    @Override
    public void setSelectMask6cOffset(int index, int offset) throws ATException {
        set(Constant.PARAM_MASK_OFFSET, fields(index, offset));
    }

    @Override
    public Mask6cPattern getSelectMask6cPattern(int index) throws ATException {
        // The pattern is kept as reply text, and the second value must parse as a decimal length.
        String[] values = getValues(Constant.PARAM_MASK, 2, fields(index));
        return new Mask6cPattern(values[0], number(values[1]));
    }

    /**
     * Writes the index, the pattern as EA bytes, then the length.
     */
    @Override
    public void setSelectMask6cPattern(int index, Mask6cPattern pattern) throws ATException {
        set(Constant.PARAM_MASK, fields(index, pattern.getPattern(), pattern.getLength()));
    }

    @Override
    public void setSelectMask6c(int index, SelectMask6cParam mask) throws ATException {
        // Six writes in this order; if one throws, the earlier ones stay applied on the module and
        // the later ones are not sent.
        setSelectMask6cEnabled(index, mask.isUsed());
        setSelectMask6cTarget(index, mask.getTarget());
        setSelectMask6cAction(index, mask.getAction());
        setSelectMask6cBank(index, mask.getBank());
        setSelectMask6cOffset(index, mask.getOffset());
        setSelectMask6cPattern(index, new Mask6cPattern(mask.getPattern(), mask.getLength()));
    }

    @Override
    public String getVersion() throws ATException {
        // The version text is returned as sent, not split on commas.
        return getText(Constant.PARAM_RFID_VERSION);
    }

    // Private Methods ###########################################################################

    /**
     * The request encoding: Integer and Long values as decimal text, String values (hex data) as
     * EA bytes, an empty or null one as the bare length byte 0x80; fields joined by ','.
     */
    private static byte[] fields(Object... values) {
        // Works for any count: fields() yields an empty array, and fields(2, 5) yields the three
        // bytes '2', ',' and '5'.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int i = 0; i < values.length; i++) {
            if (i > 0) {
                out.write(',');
            }
            byte[] field;
            // null is grouped with strings, so a null tag or password becomes an EA field rather
            // than the text 'null' that String.valueOf would give.
            if (values[i] == null || values[i] instanceof String) {
                field = BitConvert.toEABytes((String) values[i]);
                if (field == null) {
                    field = new byte[] { (byte) 0x80 };
                }
            } else {
                // Any other object goes through String.valueOf, so -5 becomes the ASCII text -5.
                field = BitConvert.toBytes(String.valueOf(values[i]));
            }
            out.write(field, 0, field.length);
        }
        return out.toByteArray();
    }

    private ResultCode action(byte act, byte[] param) {
        // An action is refused while another is running: nothing is sent, the caller gets
        // InOperation, and the same code is stored as the last error.
        if (mReader.getAction() != ActionState.Stop) {
            mReader.setLastError(ResultCode.InOperation);
            ATLog.e(TAG, "ERROR. action([%c]) - Failed to in operation [%s]", act, mReader.getAction());
            return ResultCode.InOperation;
        }
        // Only the post result is checked here; a failing code is stored and mReader.checkError()
        // runs, while success clears the last error.
        ResultCode code = mModule.getProtocol().post(Constant.CMD_ACTION, act, param);
        if (code != ResultCode.NoError) {
            mReader.setLastError(code);
            mReader.checkError();
        } else {
            mReader.resetError();
        }
        ATLog.i(TAG, INFO, "INFO. action([%c], [%s]) - [%s]", act, Dump.dump(param), code);
        return code;
    }

    private byte[] request(byte cmd, byte param, byte[] value) throws ATException {
        ResultCode code;
        // Settings are refused during an action too, but here the refusal is thrown as
        // ATException(InOperation) without checkError being called.
        if (mReader.getAction() != ActionState.Stop) {
            code = ResultCode.InOperation;
        } else {
            // send waits with the module's timeout and returns a Response whose code decides the
            // path.
            Response response = mModule.getProtocol().send(cmd, param, value, mModule.getTimeout());
            code = response.getCode();
            if (code == ResultCode.NoError) {
                mReader.resetError();
                return response.getData();
            }
            // On a failed reply, checkError runs before setLastError below stores the code; both
            // failure paths then log and throw, so this method never returns on error.
            mReader.checkError();
        }
        mReader.setLastError(code);
        ATLog.e(TAG, "ERROR. request([%c], [%c], [%s]) - [%s]", cmd, param, Dump.dump(value), code);
        throw new ATException(code);
    }

    private void set(byte param, byte[] value) throws ATException {
        // The reply data is discarded; only a thrown ATException reports failure.
        request(Constant.CMD_SET_PARAM, param, value);
    }

    private String getText(byte param) throws ATException {
        return BitConvert.toString(request(Constant.CMD_GET_PARAM, param, null));
    }

    private int getInt(byte param) throws ATException {
        // Only the first value is used, so a reply of '5,7' reads as 5.
        return number(getValues(param, 1, null)[0]);
    }

    private int getInt(byte param, int index) throws ATException {
        // The index travels as the request value; index 3 sends the byte '3'.
        return number(getValues(param, 1, fields(index))[0]);
    }

    private long getBits(byte param) throws ATException {
        try {
            // Parsed as base 16 after trimming, so ' 3ff' gives 1023; an empty or non-hex reply
            // becomes InvalidResponseData.
            return Long.parseLong(getText(param).trim(), 16);
        } catch (NumberFormatException e) {
            throw new ATException(ResultCode.InvalidResponseData);
        }
    }

    private static int number(String value) throws ATException {
        try {
            // Decimal only: ' 12' gives 12, while '0x0C' or an empty string throws
            // InvalidResponseData.
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            throw new ATException(ResultCode.InvalidResponseData);
        }
    }

    private String[] getValues(byte param, int count, byte[] value) throws ATException {
        // String.split drops trailing empty fields, so '10,' counts as one value and fails a count
        // of 2; an empty reply splits to one empty value, which passes a count of 1 and then fails
        // in number().
        String[] values = BitConvert.toString(request(Constant.CMD_GET_PARAM, param, value)).split(",");
        if (values.length < count) {
            throw new ATException(ResultCode.InvalidResponseData);
        }
        return values;
    }
}
