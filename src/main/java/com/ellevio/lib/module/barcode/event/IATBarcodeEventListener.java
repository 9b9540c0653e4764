package com.ellevio.lib.module.barcode.event;

import com.ellevio.lib.module.barcode.ATBarcode;
import com.ellevio.lib.module.barcode.types.BarcodeType;

/**
 * Callbacks arrive on the main thread, and only the last registered listener receives them.
 * Exceptions thrown from this method are logged and not rethrown.
 */
public interface IATBarcodeEventListener {

    /**
     * @brief Barcode Read Data Callback Method
     * @param sender Barcode instance
     * @param type The symbology of the barcode
     * @param codeId The code id the engine reported with the barcode
     * @param data The barcode data
     * @param params The parameters for application
     */
    void onBarcodeReadData(ATBarcode sender, BarcodeType type, String codeId, String data, Object params);

}
