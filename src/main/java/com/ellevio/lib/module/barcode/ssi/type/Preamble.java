/*
 * Maps three preamble options to codes 0 to 2 and display labels, with a reverse lookup by code.
 */
package com.ellevio.lib.module.barcode.ssi.type;

import com.ellevio.lib.types.IEnumType;

public enum Preamble implements IEnumType {

	NoPreamble(0, "No Preamble"),
	SystemCharacter(1, "System Character"),
	SystemCharacterCoutryCode(2, "System Character & Country Code");
	
	private final int mCode;
	private final String mName;
	
	private Preamble(int code, String name) {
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
	 * Unmatched codes return SystemCharacter (code 1), not NoPreamble, so valueOf(9) yields the
	 * code-1 constant.
	 */
	public static Preamble valueOf(int type) {
		for(Preamble item : Preamble.values()) {
			if(item.getCode() == type) {
				return item;
			}
		}
		return SystemCharacter;
	}
	
}
