/*
 * Choices for Data Matrix inverse decoding, coded 0 to 2 as in AztecInverse, each with a display
 * name from toString.
 */
package com.ellevio.lib.module.barcode.ssi.type;

import com.ellevio.lib.types.IEnumType;

public enum DataMatrixInverse implements IEnumType {

	Regular(0, "Regular Only"),
	Inverse(1, "Inverse Only"),
	InverseAutodetect(2, "Inverse Autodetect");
	
	private final int mCode;
	private final String mName;
	
	private DataMatrixInverse(int code, String name) {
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
	 * Codes other than 0, 1 or 2 decode to Regular.
	 */
	public static DataMatrixInverse valueOf(int type) {
		// Linear search by code over values(), which builds a fresh array on each call; valueOf(2)
		// returns InverseAutodetect.
		for(DataMatrixInverse item : DataMatrixInverse.values()) {
			if(item.getCode() == type) {
				return item;
			}
		}
		return Regular;
	}
	
}
