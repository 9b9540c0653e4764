/*
 * Maps the QR regular, inverse and autodetect reading choices to codes 0 to 2 and display labels.
 */
package com.ellevio.lib.module.barcode.ssi.type;

import com.ellevio.lib.types.IEnumType;

public enum QRInverse implements IEnumType {
	
	Regular(0, "Regular Only"),
	Inverse(1, "Inverse Only"),
	InverseAutodetect(2, "Inverse Autodetect");
	
	private final int mCode;
	private final String mName;
	
	private QRInverse(int code, String name) {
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
	 * Any code other than 0, 1 or 2 falls back to Regular.
	 */
	public static QRInverse valueOf(int type) {
		for(QRInverse item : QRInverse.values()) {
			if(item.getCode() == type) {
				return item;
			}
		}
		return Regular;
	}
	
}
