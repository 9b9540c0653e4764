/*
 * Lists four security levels with codes 0 to 3 and display labels, and converts a stored code back
 * to its constant.
 */
package com.ellevio.lib.module.barcode.ssi.type;

import com.ellevio.lib.types.IEnumType;

public enum I2of5SecurityLevel implements IEnumType {
	
	Level0(0, "Level 0"),
	Level1(1, "Level 1"),
	Level2(2, "Level 2"),
	Level3(3, "Level 3");
	
	private final int mCode;
	private final String mName;
	
	private I2of5SecurityLevel(int code, String name) {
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
	 * An unknown code yields Level1, not Level0, so valueOf(7) returns the code-1 constant.
	 */
	public static I2of5SecurityLevel valueOf(int type) {
		for(I2of5SecurityLevel item : I2of5SecurityLevel.values()) {
			if(item.getCode() == type) {
				return item;
			}
		}
		return Level1;
	}
	
}
