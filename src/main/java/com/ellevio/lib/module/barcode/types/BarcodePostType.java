/*
 * Maps postal barcode settings to integer codes and display labels: off, single postal
 * symbologies, and combinations of two, three or four of them. The constants are grouped by how
 * many symbologies they combine, not sorted by code, and each code from 0 to 30 appears exactly
 * once. A static array holds the constants, so lookups by code do not rebuild the list on each
 * call.
 */
package com.ellevio.lib.module.barcode.types;

import com.ellevio.lib.types.IEnumType;

public enum BarcodePostType implements IEnumType {

	Off(0, "Post All Off"),
	AustraliaPost(1, "Australian Post"),
	BritishPost(7, "British Post"),
	CanadianPost(30, "Canadian Post"),
	InteliMail(10, "Intelligent Mail Bar Code"),
	JapanPostal(3, "Japanese Post"),
	KixPost(4, "KIX Post"),
	Planet(5, "Planet Code"),
	Postal4i(9, "Postal-4i"),
	Postnet(6, "Postnet"),
	PostnetB(11, "Postnet with B"),
	
	InfoMail(2, "InfoMail"),
	InfoMail_BritishPost(8, "InfoMail/British Post"),
	
	InteliMail_PostnetB(20, "Intelligent Mail Bar Code/Postnet with B"),
	Postnet_Postal4i(14, "Postnet/Postal-4i"),
	Postnet_InteliMail(16, "Postnet/Intelligent Mail Bar Code"),
	Postal4i_InteliMail(17, "Postal-4i/Intelligent Mail Bar Code"),
	Postal4i_PostnetB(19, "Postal-4i/Postnet with B"),

	Planet_Postnet(12, "Planet/Postnet"),
	Planet_PostnetB(18, "Planet/Postnet with B"),
	Planet_Postal4i(13, "Planet/Postal-4i"),
	Planet_InteliMail(15, "Planet/Intelligent Mail Bar Code"),
	
	Planet_Postnet_Postal4i(21, "Planet/Postnet/Postal-4i"),
	Planet_Postnet_InteliMail(22, "Planet/Postnet/Intelligent Mail Bar Code"),
	Planet_Postal4i_InteliMail(23, "Planet/Postal-4i/Intelligent Mail Bar Code"),
	Postnet_Postal4i_InteliMail(24, "Postnet/Postal-4i/Intelligent Mail Bar Code"),
	Planet_Postal4i_PostnetB(25, "Planet/Postal-4i/Postnet with B"),
	Planet_InteliMail_PostnetB(26, "Planet/Intelligent Mail Bar Code/Postnet with B"),
	Postal4i_InteliMail_PostnetB(27, "Postal-4i/Intelligent Mail Bar Code/Postnet with B"),
	
	Planet_Postal4i_InteliMail_Postnet(28, "Planet/Postal-4i/Intelligent Mail Bar Code/Postnet"),
	Planet_Postal4i_InteliMail_PostnetB(29, "Planet/Postal-4i/Intelligent Mail Bar Code/Postnet with B");

	/**
	 * Filled once during class initialisation, after all constants exist; values() would return a
	 * fresh copy on every call.
	 */
	private static final BarcodePostType[] mItems = BarcodePostType.values();
	
	private final int mCode;
	private final String mName;
	
	private BarcodePostType(int code, String name) {
		mCode = code;
		mName = name;
	}
	
	@Override
	public int getCode() {
		return mCode;
	}
	
	/**
	 * Returns the label, while name() still gives the constant identifier that Enum's
	 * valueOf(String) matches.
	 */
	@Override
	public String toString() {
		return mName;
	}
	
	/**
	 * Linear scan in declaration order; valueOf(18) returns Planet_PostnetB, and any code outside
	 * 0 to 30 returns Off.
	 */
	public static BarcodePostType valueOf(int code) {
		for(BarcodePostType item : mItems) {
			if(item.getCode() == code) {
				return item;
			}
		}
		return Off;
	}
	
	
}
