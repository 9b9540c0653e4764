/*
 * Choices for the GS1 DataBar Limited security level, coded 1 to 4 to match the level number, with
 * display names.
 */
package com.ellevio.lib.module.barcode.ssi.type;

import com.ellevio.lib.types.IEnumType;

public enum GS1DataBarLimitedSecurityLevel implements IEnumType {

	Level1(1, "Level 1"),
	Level2(2, "Level 2"),
	Level3(3, "Level 3"),
	Level4(4, "Level 4");
	
	private final int mCode;
	private final String mName;
	
	private GS1DataBarLimitedSecurityLevel(int code, String name) {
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
	 * Codes start at 1; code 0 and any other unmatched code decode to Level3.
	 */
	public static GS1DataBarLimitedSecurityLevel valueOf(int type) {
		for(GS1DataBarLimitedSecurityLevel item : GS1DataBarLimitedSecurityLevel.values()) {
			if(item.getCode() == type) {
				return item;
			}
		}
		// The fallback is Level3, the third constant, so valueOf(5) returns Level3 rather than
		// Level1.
		return Level3;
	}
	
}
