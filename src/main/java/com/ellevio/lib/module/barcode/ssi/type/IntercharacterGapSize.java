/*
 * Two choices for the intercharacter gap size, each with an integer code and a display name from
 * toString.
 */
package com.ellevio.lib.module.barcode.ssi.type;

import com.ellevio.lib.types.IEnumType;

public enum IntercharacterGapSize implements IEnumType {

	Normal(6, "Normal Intercharacter Gaps"),
	Large(10, "Large Intercharacter Gaps");
	
	private final int mCode;
	private final String mName;
	
	private IntercharacterGapSize(int code, String name) {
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
	 * The codes are the gap sizes 6 and 10, not 0 and 1; unmatched codes decode to Normal.
	 */
	public static IntercharacterGapSize valueOf(int type) {
		// valueOf(10) returns Large, while 0 or 1 fall back to Normal, so an index-style value
		// never selects Large.
		for(IntercharacterGapSize item : IntercharacterGapSize.values()) {
			if(item.getCode() == type) {
				return item;
			}
		}
		return Normal;
	}
	
}
