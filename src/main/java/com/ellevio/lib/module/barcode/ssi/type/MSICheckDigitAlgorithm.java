/*
 * Two choices for the MSI check digit algorithm, coded 0 for MOD 10/MOD 11 and 1 for MOD 10/MOD
 * 10.
 */
package com.ellevio.lib.module.barcode.ssi.type;

import com.ellevio.lib.types.IEnumType;

public enum MSICheckDigitAlgorithm implements IEnumType {

	Mod10Mod11(0, "MOD 10/MOD 11"),
	Mod10Mod10(1, "MOD 10/MOD 10");
	
	private final int mCode;
	private final String mName;
	
	private MSICheckDigitAlgorithm(int code, String name) {
		mCode = code;
		mName = name;
	}
	
	@Override
	public int getCode() {
		return mCode;
	}
	
	@Override
	public String toString() {
		return mName;
	}
	
	/**
	 * Unmatched codes decode to Mod10Mod10.
	 */
	public static MSICheckDigitAlgorithm valueOf(int type) {
		for(MSICheckDigitAlgorithm item : MSICheckDigitAlgorithm.values()) {
			if(item.getCode() == type) {
				return item;
			}
		}
		// The fallback is the code-1 constant, the second declared, so valueOf(4) returns
		// Mod10Mod10.
		return Mod10Mod10;
	}
	
}
