/*
 * Maps the regular, inverse and autodetect choices for 1D reading to codes 0 to 2 with display
 * labels.
 */
package com.ellevio.lib.module.barcode.ssi.type;

import com.ellevio.lib.types.IEnumType;

public enum Inverse1D implements IEnumType {
	
	Regular(0, "Regular Only"),
	Inverse(1, "Inverse Only"),
	InverseAutodetect(2, "Inverse Autodetect");
	
	private final int mCode;
	private final String mName;
	
	private Inverse1D(int code, String name) {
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
	 * Linear search over values(); codes with no match, such as 3, return Regular.
	 */
	public static Inverse1D valueOf(int type) {
		for(Inverse1D item : Inverse1D.values()) {
			if(item.getCode() == type) {
				return item;
			}
		}
		return Regular;
	}
	
}
