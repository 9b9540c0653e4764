/*
 * Lists UPC/EAN security levels 0 to 3, with codes equal to the level and display labels, plus a
 * lookup by code.
 */
package com.ellevio.lib.module.barcode.ssi.type;

import com.ellevio.lib.types.IEnumType;

public enum UpcEanSecurityLevel implements IEnumType {

	Level0(0, "Level 0"),
	Level1(1, "Level 1"),
	Level2(2, "Level 2"),
	Level3(3, "Level 3");
	
	private final int mCode;
	private final String mName;
	
	private UpcEanSecurityLevel(int code, String name) {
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
	 * An unmatched code, such as 8, resolves to Level1 rather than Level0.
	 */
	public static UpcEanSecurityLevel valueOf(int type) {
		for(UpcEanSecurityLevel item : UpcEanSecurityLevel.values()) {
			if(item.getCode() == type) {
				return item;
			}
		}
		return Level1;
	}
	
}
