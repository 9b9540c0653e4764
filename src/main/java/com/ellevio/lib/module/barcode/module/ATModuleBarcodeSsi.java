package com.ellevio.lib.module.barcode.module;

import com.ellevio.lib.protocol.Constant;
import com.ellevio.lib.protocol.IProtocol;
import com.ellevio.lib.types.ModuleBarcodeType;
import com.ellevio.lib.util.diagnotics.ATLog;
import com.ellevio.lib.util.diagnotics.Dump;

import java.nio.charset.StandardCharsets;

/**
 * Barcode module of an SSI engine.
 *
 * Barcode event ('e','C') payload: the SSI symbology code as two ASCII hex digits, then the code
 * id and the barcode data, e.g. "03" + "D" + "ABC123" for Code 128 "ABC123". The code id is three
 * characters (e.g. "]Q1") for the symbologies ATBarcodeSsi.onReadBarcode names (QR, Data Matrix,
 * MaxiCode, postal codes, ...), one character for the others, and absent for multipacket and FNC3
 * data. The symbology code is passed on as the code, and the code id with the data as the data.
 */
public class ATModuleBarcodeSsi extends ATModuleBarcode {

    private static final int CODE_LEN = 2;

    public ATModuleBarcodeSsi(final ModuleBarcodeType type, final IProtocol protocol, final IModuleBarcodeEventListener listener) {
        super(type, protocol, listener);
        TAG = ATModuleBarcodeSsi.class.getSimpleName();
    }

    @Override
    public void PumpEvent(int command, byte[] data) {

        if (command != Constant.EVENT_BARCODE_VALUE) {
            return;
        }

        if (data == null || data.length < CODE_LEN) {
            ATLog.e(TAG, "ERROR. PumpEvent(%c, [%s]) - Too short barcode event", command, Dump.dump(data));
            return;
        }

        int high = Character.digit(data[0], 16);
        int low = Character.digit(data[1], 16);
        if (high < 0 || low < 0) {
            ATLog.e(TAG, "ERROR. PumpEvent(%c, [%s]) - Invalid symbology code", command, Dump.dump(data));
            return;
        }
        int code = (high << 4) | low;

        String barcode = new String(data, CODE_LEN, data.length - CODE_LEN, StandardCharsets.UTF_8);

        if (ATLog.isLogging(INFO)) {
            ATLog.i(TAG, INFO, "INFO. PumpEvent(%c, [%s])", command, Dump.dump(data));
        }

        notifyReadBarcode(code, barcode);
    }
}
