/*
 * Maps the three Han Xin inverse-reading choices to integer codes 0 to 2 and display labels, and
 * turns a code back into a constant.
 */
package com.ellevio.lib.module.barcode.ssi.type;

import com.ellevio.lib.types.IEnumType;

public enum HanXinInverse implements IEnumType {
	
	Regular(0, "Regular Only"),
	Inverse(1, "Inverse Only"),
	InverseAutodetect(2, "Inverse Autodetect");
	
	private final int mCode;
	private final String mName;
	
	private HanXinInverse(int code, String name) {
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
	 * Unmatched codes, such as 5 or -1, fall back to Regular.
	 */
	public static HanXinInverse valueOf(int type) {
		for(HanXinInverse item : HanXinInverse.values()) {
			if(item.getCode() == type) {
				return item;
			}
		}
		return Regular;
	}
	
}
