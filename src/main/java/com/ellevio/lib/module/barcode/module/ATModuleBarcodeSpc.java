package com.ellevio.lib.module.barcode.module;

import com.ellevio.lib.protocol.Constant;
import com.ellevio.lib.protocol.IProtocol;
import com.ellevio.lib.types.ModuleBarcodeType;
import com.ellevio.lib.util.diagnotics.ATLog;
import com.ellevio.lib.util.diagnotics.Dump;

import java.nio.charset.StandardCharsets;

/**
 * Barcode module of an SPC engine.
 *
 * Barcode event ('e','C') payload: the engine's code id character followed by the barcode data,
 * e.g. "jABC123" for Code 128 "ABC123". The code id is passed on as the code and the rest as the
 * data.
 */
public class ATModuleBarcodeSpc extends ATModuleBarcode {

    public ATModuleBarcodeSpc(final ModuleBarcodeType type, final IProtocol protocol, final IModuleBarcodeEventListener listener) {
        super(type, protocol, listener);
        TAG = ATModuleBarcodeSpc.class.getSimpleName();
    }

    @Override
    public void PumpEvent(int command, byte[] data) {

        if (command != Constant.EVENT_BARCODE_VALUE) {
            return;
        }

        if (data == null || data.length < 1) {
            ATLog.e(TAG, "ERROR. PumpEvent(%c) - Empty barcode event", command);
            return;
        }

        int code = data[0] & 0xFF;
        String barcode = new String(data, 1, data.length - 1, StandardCharsets.UTF_8);

        if (ATLog.isLogging(INFO)) {
            ATLog.i(TAG, INFO, "INFO. PumpEvent(%c, [%s])", command, Dump.dump(data));
        }

        notifyReadBarcode(code, barcode);
    }
}
