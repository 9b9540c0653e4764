package com.ellevio.lib.module.barcode.ssi.param;

import java.util.Locale;

/**
 * One SSI 1D parameter name with its value. The value's type depends on the name (see
 * SSI1DParamValueList.getBytes).
 */
public class SSI1DParamValue {

	private final SSI1DParamName mName;
	private final Object mValue;

	public SSI1DParamValue(SSI1DParamName name, Object value) {
		mName = name;
		mValue = value;
	}

	public SSI1DParamName getName() {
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
