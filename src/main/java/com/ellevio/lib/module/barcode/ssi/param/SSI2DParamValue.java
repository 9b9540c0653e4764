package com.ellevio.lib.module.barcode.ssi.param;

import java.util.Locale;

/**
 * One SSI 2D parameter name with its value. The value's type depends on the name (see
 * SSI2DParamValueList.getBytes).
 */
public class SSI2DParamValue {

	private final SSI2DParamName mName;
	private final Object mValue;

	public SSI2DParamValue(SSI2DParamName name, Object value) {
		mName = name;
		mValue = value;
	}

	public SSI2DParamName getName() {
		return mName;
	}

	public Object getValue() {
		return mValue;
	}

	@Override
	public String toString() {
		return String.format(Locale.US, "[%s], [%s]", mName, mValue);
	}
}
