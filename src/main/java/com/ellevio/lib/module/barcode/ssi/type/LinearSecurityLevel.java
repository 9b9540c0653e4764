/*
 * Lists linear security levels 1 to 4, each with a matching code and label, plus a lookup by code.
 */
package com.ellevio.lib.module.barcode.ssi.type;

import com.ellevio.lib.types.IEnumType;

public enum LinearSecurityLevel implements IEnumType {

	Level1(1, "Level 1"),
	Level2(2, "Level 2"),
	Level3(3, "Level 3"),
	Level4(4, "Level 4");
	
	private final int mCode;
	private final String mName;
	
	private LinearSecurityLevel(int code, String name) {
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
	 * Codes start at 1, so 0 has no constant and, like any unmatched code, resolves to Level1.
	 */
	public static LinearSecurityLevel valueOf(int type) {
		for(LinearSecurityLevel item : LinearSecurityLevel.values()) {
			if(item.getCode() == type) {
				return item;
			}
		}
		return Level1;
	}
	
}
