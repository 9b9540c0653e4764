/*
 * Choices for Aztec inverse decoding, each with an integer code for IEnumType and a display name
 * from toString.
 */
package com.ellevio.lib.module.barcode.ssi.type;

import com.ellevio.lib.types.IEnumType;

public enum AztecInverse implements IEnumType {

	Regular(0, "Regular Only"),
	Inverse(1, "Inverse Only"),
	InverseAutodetect(2, "Inverse Autodetect");
	
	private final int mCode;
	private final String mName;
	
	private AztecInverse(int code, String name) {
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
	public static AztecInverse valueOf(int type) {
		// This int overload sits beside the enum's built-in valueOf(String), which matches the
		// Java identifier, not the display name.
		for(AztecInverse item : AztecInverse.values()) {
			if(item.getCode() == type) {
				return item;
			}
		}
		return Regular;
	}
	
}
