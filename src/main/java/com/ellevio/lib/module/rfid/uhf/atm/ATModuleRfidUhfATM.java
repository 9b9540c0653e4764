package com.ellevio.lib.module.rfid.uhf.atm;

import com.ellevio.lib.module.rfid.uhf.module.ATModuleRfidUhf;
import com.ellevio.lib.module.rfid.uhf.params.TagExtParam;
import com.ellevio.lib.protocol.Constant;
import com.ellevio.lib.protocol.IProtocol;
import com.ellevio.lib.protocol.Response;
import com.ellevio.lib.types.ActionType;
import com.ellevio.lib.types.ModuleRfidUhfType;
import com.ellevio.lib.types.ResultCode;
import com.ellevio.lib.util.converts.BitConvert;
import com.ellevio.lib.util.diagnotics.ATLog;
import com.ellevio.lib.util.diagnotics.Dump;

/**
 * Decodes the UHF events of the ATM modules. Their payloads are ASCII:
 * 'T' and 'F' a tag (PC and EPC as hex), with ",rssi,phase" where the reader reports them;
 * 'A' a result code (4 hex digits), the action byte, the tag, a comma and the data read (hex);
 * 'p' the new power.
 */
public class ATModuleRfidUhfATM extends ATModuleRfidUhf {

    private static final int RES_CODE_LENGTH = 4;

    public ATModuleRfidUhfATM(ModuleRfidUhfType type, IProtocol protocol, IModuleRfidUhfEventListener listener) {
        super(type, protocol, listener);
        TAG = ATModuleRfidUhfATM.class.getSimpleName();
    }

    @Override
    public void PumpEvent(int command, byte[] data) {
        ATLog.i(TAG, INFO, "EVENT. PumpEvent([%c], [%s])", command, Dump.dump(data));
        String text = BitConvert.toString(data);
        switch (command) {
            case Constant.EVENT_TAG_VALUE:
            case Constant.EVENT_STORED_TAG_VALUE: {
                String[] fields = text.split(",");
                TagExtParam param = null;
                if (fields.length == 3) {
                    param = new TagExtParam(Integer.parseInt(fields[1]), Integer.parseInt(fields[2]));
                }
                mListener.onReadTag(fields[0], param);
            }
            break;
            case Constant.EVENT_ACCESS_RESULT: {
                if (text.length() <= RES_CODE_LENGTH) {
                    ATLog.e(TAG, "ERROR. PumpEvent() - Failed to invalid access result [%s]", text);
                    return;
                }
                ResultCode code;
                try {
                    code = Response.getResultCode(data);
                } catch (Exception e) {
                    code = ResultCode.InvalidResponseData;
                }
                ActionType action = ActionType.valueOf(text.charAt(RES_CODE_LENGTH));
                String[] fields = text.substring(RES_CODE_LENGTH + 1).split(",", -1);
                mListener.onAccessResult(code, action, fields[0], fields.length > 1 ? fields[1] : "", null);
            }
            break;
            case Constant.EVENT_POWER_GAIN_CHANGED:
                mListener.onPowerGainChanged(BitConvert.toInteger(data), null);
                break;
        }
    }
}
