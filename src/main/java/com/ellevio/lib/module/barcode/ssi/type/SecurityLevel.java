/*
 * Lists security levels 0 to 3, with codes equal to the level and display labels, plus a lookup
 * from code.
 */
package com.ellevio.lib.module.barcode.ssi.type;

import com.ellevio.lib.types.IEnumType;

public enum SecurityLevel implements IEnumType {

	Level0(0, "Level 0"),
	Level1(1, "Level 1"),
	Level2(2, "Level 2"),
	Level3(3, "Level 3");
	
	private final int mCode;
	private final String mName;
	
	private SecurityLevel(int code, String name) {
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
	 * Unmatched codes, for example 4, resolve to Level1, not to the code-0 constant.
	 */
	public static SecurityLevel valueOf(int type) {
		for(SecurityLevel item : SecurityLevel.values()) {
			if(item.getCode() == type) {
				return item;
			}
		}
		return Level1;
	}
	
}
