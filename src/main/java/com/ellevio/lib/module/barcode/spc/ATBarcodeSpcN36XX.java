package com.ellevio.lib.module.barcode.spc;

import com.ellevio.lib.device.IReader;
import com.ellevio.lib.diagnostics.ATException;
import com.ellevio.lib.module.barcode.module.ATModuleBarcodeSpc;
import com.ellevio.lib.module.barcode.spc.param.SPCParamName;
import com.ellevio.lib.module.barcode.spc.param.SPCParamNameList;
import com.ellevio.lib.module.barcode.spc.param.SPCParamValue;
import com.ellevio.lib.module.barcode.spc.param.SPCParamValueList;
import com.ellevio.lib.types.ModuleBarcodeType;
import com.ellevio.lib.types.ResultCode;
import com.ellevio.lib.util.diagnotics.ATLog;

/**
 * N36XX 2D engine, driven with SPC menu commands.
 */
public class ATBarcodeSpcN36XX extends ATBarcodeSpc {

	public ATBarcodeSpcN36XX(IReader reader) {
		super(reader);
		TAG = ATBarcodeSpcN36XX.class.getSimpleName();

		mModule = new ATModuleBarcodeSpc(ModuleBarcodeType.AT2DN368X, reader.getProtocol(), this);
	}

	/**
	 * Reads the values of the given parameters back from the engine. Names the engine does not
	 * answer are left out of the list.
	 */
	public SPCParamValueList getParams(SPCParamName[] names) throws ATException {
		SPCParamNameList list = new SPCParamNameList(names);
		int engine = getType().getCode();

		String params;
		try {
			params = getBarcodeParamString(list.getQueryCommand(engine));
		} catch (ATException e) {
			ATLog.e(TAG, e, "ERROR. getParams() - Failed to get barcode params");
			throw e;
		}

		SPCParamValueList values = SPCParamValueList.parseParams(params, engine);

		ATLog.i(TAG, INFO, "INFO. getParams() - [%d]", values.getCount());
		return values;
	}

	public void setParams(SPCParamValueList values) throws ATException {
		if (values == null) {
			ATLog.e(TAG, "ERROR. setParams() - Invalid parameter");
			throw new ATException(ResultCode.InvalidParameter);
		}

		try {
			setBarcodeParamString(values.getCommand(getType().getCode()));
		} catch (ATException e) {
			ATLog.e(TAG, e, "ERROR. setParams() - Failed to set barcode params");
			throw e;
		}

		ATLog.i(TAG, INFO, "INFO. setParams() - [%d]", values.getCount());
	}

	/**
	 * Reads one parameter back. The value has the type its name uses in SPCParamValueList.
	 */
	public Object getParam(SPCParamName name) throws ATException {
		return getParams(new SPCParamName[] { name }).getValueAt(name);
	}

	public void setParam(SPCParamName name, Object value) throws ATException {
		setParams(new SPCParamValueList(new SPCParamValue(name, value)));
	}
}
