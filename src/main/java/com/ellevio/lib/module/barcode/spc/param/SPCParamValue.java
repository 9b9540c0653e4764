package com.ellevio.lib.module.barcode.spc.param;

import com.ellevio.lib.module.barcode.spc.type.ResponseType;

import java.util.Locale;

/**
 * One parameter name with its value. The value's type depends on the name (see
 * SPCParamValueList.getCommand). The response is the engine's answer to the item when the value
 * was read back, and ACK for a value built to be sent.
 */
public class SPCParamValue {

    private final SPCParamName mName;
    private final Object mValue;
    private final ResponseType mResponse;

    public SPCParamValue(SPCParamName name, Object value) {
        this(name, value, ResponseType.ACK);
    }

    public SPCParamValue(SPCParamName name, Object value, ResponseType response) {
        mName = name;
        mValue = value;
        mResponse = response;
    }

    public SPCParamName getName() {
        return mName;
    }

    public Object getValue() {
        return mValue;
    }

    public ResponseType getResponse() {
        return mResponse;
    }

    @Override
    public String toString() {
        return String.format(Locale.US, "[%s], [%s], %s", mName, mValue, mResponse);
    }
}
