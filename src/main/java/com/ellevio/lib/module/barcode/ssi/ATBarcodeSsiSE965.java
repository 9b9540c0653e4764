package com.ellevio.lib.module.barcode.ssi;

import com.ellevio.lib.device.IReader;
import com.ellevio.lib.diagnostics.ATException;
import com.ellevio.lib.module.barcode.module.ATModuleBarcodeSsi;
import com.ellevio.lib.module.barcode.ssi.param.SSI1DParamName;
import com.ellevio.lib.module.barcode.ssi.param.SSI1DParamValue;
import com.ellevio.lib.module.barcode.ssi.param.SSI1DParamValueList;
import com.ellevio.lib.types.ModuleBarcodeType;
import com.ellevio.lib.types.ResultCode;
import com.ellevio.lib.util.diagnotics.ATLog;

import java.io.ByteArrayOutputStream;

/**
 * SE965 1D engine, driven with SSI parameters.
 */
public class ATBarcodeSsiSE965 extends ATBarcodeSsi {

	public ATBarcodeSsiSE965(IReader reader) {
		super(reader);
		TAG = ATBarcodeSsiSE965.class.getSimpleName();

		mModule = new ATModuleBarcodeSsi(ModuleBarcodeType.AT1DSE965, reader.getProtocol(), this);
	}

	/**
	 * Reads the values of the given parameters back from the engine. The query is the parameter
	 * numbers one after another; the engine answers each with its number and one value byte.
	 * Names the engine does not answer are left out of the list.
	 */
	public SSI1DParamValueList getParams(SSI1DParamName[] names) throws ATException {

		if (names == null || names.length == 0) {
			ATLog.e(TAG, "ERROR. getParams() - Invalid parameter");
			throw new ATException(ResultCode.InvalidParameter);
		}

		ByteArrayOutputStream query = new ByteArrayOutputStream();
		for (SSI1DParamName name : names) {
			if (name == null) {
				ATLog.e(TAG, "ERROR. getParams() - Invalid parameter name");
				throw new ATException(ResultCode.InvalidParameter);
			}
			byte[] command = name.getCommand();
			query.write(command, 0, command.length);
		}

		byte[] params;
		try {
			params = getBarcodeParam(query.toByteArray());
		} catch (ATException e) {
			ATLog.e(TAG, e, "ERROR. getParams() - Failed to get barcode params");
			throw e;
		}

		SSI1DParamValueList values = SSI1DParamValueList.parseParams(params, getType().getCode());

		ATLog.i(TAG, INFO, "INFO. getParams() - [%d]", values.getCount());

		return values;
	}

	public void setParams(SSI1DParamValueList values) throws ATException {

		if (values == null) {
			ATLog.e(TAG, "ERROR. setParams() - Invalid parameter");
			throw new ATException(ResultCode.InvalidParameter);
		}

		try {
			setBarcodeParam(values.getBytes(getType().getCode()));
		} catch (ATException e) {
			ATLog.e(TAG, e, "ERROR. setParams() - Failed to set barcode params");
			throw e;
		}

		ATLog.i(TAG, INFO, "INFO. setParams() - [%d]", values.getCount());
	}

	/**
	 * Reads one parameter back. The value has the type its name uses in SSI1DParamValueList.
	 */
	public Object getParam(SSI1DParamName name) throws ATException {
		return getParams(new SSI1DParamName[] { name }).getValueAt(name);
	}

	public void setParam(SSI1DParamName name, Object value) throws ATException {
		setParams(new SSI1DParamValueList(new SSI1DParamValue(name, value)));
	}
}
