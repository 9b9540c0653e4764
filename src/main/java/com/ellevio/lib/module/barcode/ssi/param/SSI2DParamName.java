/*
 * Lists the parameters of the 2D engine as constants, each pairing its command bytes with a
 * display name. Commands here are one, two or three bytes long; valueOf(byte[], int) passes the
 * cached constant array and a lambda reading each private command to SSIParamCommand.find, which
 * returns the longest command matching at the given position, or null. getCommand hands out copies
 * so the shared arrays stay fixed, and toString gives the display name while name() stays the Java
 * identifier. The constants from UPC_A_Preamble to GS1_DataBar_Limited_Security_Level repeat the
 * 1D enum's names and commands.
 */
package com.ellevio.lib.module.barcode.ssi.param;

/**
 * Parameter names of the SSI 2D engine. The command is the SSI parameter number: one byte below
 * 0xF0, or an extended number of two bytes (0xF0, 0xF1 or 0xF2 and the low byte) or three bytes
 * (0xF8 and a 16-bit number). On the wire each command is followed by one value byte.
 */
public enum SSI2DParamName {

	/**
	 * If two constants shared a command, find would return the one declared first, because it only
	 * replaces a match with a strictly longer one.
	 */
	UPC_A_Preamble(new byte[] { 0x22 }, "UPC-A Preamble"),
	UPC_E_Preamble(new byte[] { 0x23 }, "UPC-E Preamble"),
	UPC_E1_Preamble(new byte[] { 0x24 }, "UPC-E1 Preamble"),
	Convert_UPC_E_to_UPC_A(new byte[] { 0x25 }, "Convert UPC-E to UPC-A"),
	Convert_UPC_E1_to_UPC_A(new byte[] { 0x26 }, "Convert UPC-E1 to UPC-A"),
	EAN_8_JAN_8_Extend(new byte[] { 0x27 }, "EAN-8/JAN-8 Extend"),
	Transmit_UPC_A_Check_Digit(new byte[] { 0x28 }, "Transmit UPC-A Check Digit"),
	Transmit_UPC_E_Check_Digit(new byte[] { 0x29 }, "Transmit UPC-E Check Digit"),
	Transmit_UPC_E1_Check_Digit(new byte[] { 0x2A }, "Transmit UPC-E1 Check Digit"),
	Decode_UPC_EAN_JAN_Supplementals(new byte[] { 0x10 }, "Decode UPC/EAN/JAN Supplementals"),
	Decode_UPC_EAN_JAN_Supplemental_Redundancy(new byte[] { 0x50 }, "Decode UPC/EAN/JAN Supplemental Redundancy"),
	/**
	 * The (byte) casts are needed for 0x80 and above because Java bytes are signed, so 0xF1 is
	 * stored as -15.
	 */
	Bookland_ISBN_Format(new byte[] { (byte) 0xF1, 0x40 }, "Bookland ISBN Format"),
	Coupon_Report(new byte[] { (byte) 0xF1, (byte) 0xDA }, "Coupon Report"),
	Set_Length_1_Code128(new byte[] { (byte) 0xD1 }, "Set Length 1 for Code 128"),
	Set_Length_2_Code128(new byte[] { (byte) 0xD2 }, "Set Length 2 for Code 128"),
	ISBT_Concatenation(new byte[] { (byte) 0xF1, 0x41 }, "ISBT Concatenation"),
	Check_ISBT_Table(new byte[] { (byte) 0xF1, 0x42 }, "Check ISBT Table"),
	ISBT_Concatenation_Redundancy(new byte[] { (byte) 0xDF }, "ISBT Concatenation Redundancy"),
	Code32_Prefix(new byte[] { (byte) 0xE7 }, "Code 32 Prefix"),
	Set_Length_1_Code39(new byte[] { 0x12 }, "Set Length 1 for Code 39"),
	Set_Length_2_Code39(new byte[] { 0x13 }, "Set Length 2 for Code 39"),
	Code39_Check_Digit_Verification(new byte[] { 0x30 }, "Code 39 Check Digit Verification"),
	Transmit_Code39_Check_Digit(new byte[] { 0x2B }, "Transmit Code 39 Check Digit"),
	Code39_Full_Ascii_Conversion(new byte[] { 0x11 }, "Code 39 Full ASCII Conversion"),
	Set_Length_1_Code93(new byte[] { 0x1A }, "Set Length 1 for Code 93"),
	Set_Lenght_2_Code93(new byte[] { 0x1B }, "Set Length 2 for Code 93"),
	Set_Length_1_Code11(new byte[] { 0x1C }, "Set Length 1 for Code 11"),
	Set_Length_2_Code11(new byte[] { 0x1D }, "Set Length 2 for Code 11"),
	Code11_Check_Digit_Verification(new byte[] { 0x34 }, "Code 11 Check Digit Verification"),
	Transmit_Code_11_Check_Digits(new byte[] { 0x2F }, "Transmit Code 11 Check Digits"),
	Set_Length_1_I2of5(new byte[] { 0x16 }, "Set Length 1 for I 2 of 5"),
	Set_Length_2_I2of5(new byte[] { 0x17 }, "Set Length 2 for I 2 of 5"),
	I2of5_Check_Digit_Verification(new byte[] { 0x31 }, "I 2 of 5 Check Digit Verification"),
	Transmit_I2of5_Check_Digit(new byte[] { 0x2C }, "Transmit I 2 of 5 Check Digit"),
	Convert_I2of5_to_EAN_13(new byte[] { 0x52 }, "Convert I 2 of 5 to EAN-13"),
	Set_Length_1_D2of5(new byte[] { 0x14 }, "Set Length 1 for D 2 of 5"),
	Set_Length_2_D2of5(new byte[] { 0x15 }, "Set Length 2 for D 2 of 5"),
	Set_Length_1_Codabar(new byte[] { 0x18 }, "Set Length 1 for Codabar"),
	Set_Length_2_Codabar(new byte[] { 0x19 }, "Set Length 2 for Codabar"),
	CLSI_Editing(new byte[] { 0x36 }, "CLSI Editing"),
	NOTIS_Editing(new byte[] { 0x37 }, "NOTIS Editing"),
	Codabar_Upper_Lower_Start_Stop_Characters_Dectection(new byte[] { (byte) 0xF2, 0x57 }, "Codabar Upper or Lower Case Start/Stop Characters Detection"),
	Set_Length_1_MSI(new byte[] { 0x1E }, "Set Length 1 for MSI"),
	Set_Length_2_MSI(new byte[] { 0x1F }, "Set Length 2 for MSI"),
	MSI_Check_Digits(new byte[] { 0x32 }, "MSI Check Digits"),
	Transmit_MSI_Check_Digits(new byte[] { 0x2E }, "Transmit MSI Check Digit(s)"),
	MSI_Check_Digit_Algorithm(new byte[] { 0x33 }, "MSI Check Digit Algorithm"),
	Set_Length_1_Matrix2of5(new byte[] { (byte) 0xF1, 0x6B }, "Set Length 1 for Matrix 2 of 5"),
	Set_Length_2_Matrix2of5(new byte[] { (byte) 0xF1, 0x6C }, "Set Length 2 for Matrix 2 of 5"),
	Matrix2of5_Check_Digit(new byte[] { (byte) 0xF1, 0x6E }, "Matrix 2 of 5 Check Digit"),
	Transmit_Matrix2of5_Check_Digit(new byte[] { (byte) 0xF1, 0x6F }, "Transmit Matrix 2 of 5 Check Digit"),
	Convert_GS1_DataBar_to_UPC_EAN(new byte[] { (byte) 0xF0, (byte) 0x8D }, "Convert GS1 DataBar to UPC/EAN"),
	GS1_DataBar_Limited_Security_Level(new byte[] { (byte) 0xF1, (byte) 0xD8 }, "GS1 DataBar Limited Security Level"),
	Decode_UPC_EAN_JAN_Supplemental_AIM_ID(new byte[] { (byte) 0xF1, (byte) 0xA0 }, "UPC/EAN/JAN Supplemental AIM ID Format"),
	/**
	 * Three-byte extended command: find needs all three bytes inside data, so with pos 1 in a
	 * 3-byte array it is skipped, as 1 + 3 > 3.
	 */
	UPC_Reduced_Quiet_Zone(new byte[] { (byte) 0xF8, 0x05, 0x09 }, "UPC Reduced Quiet Zone"),
	/**
	 * F0 extended numbers such as 58, 8E and AB take the same two-byte form as the F1 ones.
	 */
	UPC_Composite_Mode(new byte[] { (byte) 0xF0, 0x58 }, "UPC Composite Mode"),
	Composite_Beep_Mode(new byte[] { (byte) 0xF0, (byte) 0x8E }, "Composite Beep Mode"),
	GS1_128_Emulation_Mode_for_UCC_EAN_Composite_Codes(new byte[] { (byte) 0xF0, (byte) 0xAB }, "GS1-128 Emulation Mode for UCC/EAN Composite Codes"),
	Code128_Emulation(new byte[] { 0x7B }, "Code 128 Emulation"),
	/**
	 * Code128_Reduced_Quiet_Zone, Ignore_Code128_FNC4, Code39_Reduced_Quiet_Zone,
	 * I2of5_Reduced_Quiet_Zone and HanXin_Inverse share the prefix F8 04 and differ only in the
	 * third byte, so F8 04 B9 at pos matches only Code39_Reduced_Quiet_Zone.
	 */
	Code128_Reduced_Quiet_Zone(new byte[] { (byte) 0xF8, 0x04, (byte) 0xB8 }, "Code 128 Reduced Quiet Zone"),
	Ignore_Code128_FNC4(new byte[] { (byte) 0xF8, 0x04, (byte) 0xE6 }, "Ignore Code 128 <FNC4>"),
	Code39_Reduced_Quiet_Zone(new byte[] { (byte) 0xF8, 0x04, (byte) 0xB9 }, "Code 39 Reduced Quiet Zone"),
	Code39_Buffering_Scan_Store(new byte[] { 0x71 }, "Code 39 Buffering (Scan & Store)"),
	I2of5_Reduced_Quiet_Zone(new byte[] { (byte) 0xF8, 0x04, (byte) 0xBA }, "I 2 of 5 Reduced Quiet Zone"),
	Transmit_US_Postal_Check_Digit(new byte[] { 0x5F }, "Transmit US Postal Check Digit"),
	Transmit_UK_Postal_Check_Digit(new byte[] { 0x60 }, "Transmit UK Postal Check Digit"),
	Australia_Post_Format(new byte[] { (byte) 0xF1, (byte) 0xCE }, "Australia Post Format"),
	Data_Matrix_Inverse(new byte[] { (byte) 0xF1, 0x4C }, "Data Matrix Inverse"),
	Decode_Mirror_Images(new byte[] { (byte) 0xF1, 0x19 }, "Decode Mirror Images (Data Matrix Only)"),
	QR_Inverse(new byte[] { (byte) 0xF1, 0x4B }, "QR Inverse"),
	Aztec_Inverse(new byte[] { (byte) 0xF1, 0x4D }, "Aztec Inverse"),
	HanXin_Inverse(new byte[] { (byte) 0xF8, 0x04, (byte) 0x90 }, "Han Xin Inverse"),
	/**
	 * 0x4E and 0x4D carry the same numbers as the 1D enum's Linear_Security_Level and
	 * UPC_EAN_Security_Level under other names; each valueOf searches only its own constants, so
	 * the two never collide.
	 */
	Redundancy_Level(new byte[] { 0x4E }, "Redundancy Level"),
	Security_Level(new byte[] { 0x4D }, "Security Level"),
	Intercharacter_Gap_Size(new byte[] { (byte) 0xF0, 0x7D }, "Intercharacter Gap Size"),
	/**
	 * Differs from UPC_Reduced_Quiet_Zone only in its last byte, 08 against 09.
	 */
	Quiet_Zone_Level_1D(new byte[] { (byte) 0xF8, 0x05, 0x08 }, "1D Quiet Zone Level"),
	Inverse_1D(new byte[] { (byte) 0xF1, 0x4A }, "Inverse 1D");

	/**
	 * Cached because values() returns a new copy on each call; find only reads it.
	 */
	private static final SSI2DParamName[] mItems = SSI2DParamName.values();

	private final byte[] mCommand;
	private final String mName;

	/**
	 * Each inline array is kept without copying, so the constant is its only holder.
	 */
	private SSI2DParamName(byte[] command, String name) {
		mCommand = command;
		mName = name;
	}

	/**
	 * Returns a copy, so callers cannot change the command of the constant.
	 */
	public byte[] getCommand() {
		return mCommand.clone();
	}

	@Override
	public String toString() {
		return mName;
	}

	/**
	 * Returns the name whose command bytes start at pos (the longest such), or null when none does.
	 */
	public static SSI2DParamName valueOf(byte[] data, int pos) {
		// Reading mCommand in the lambda avoids a copy per constant; null data or a pos below 0
		// returns null, and a command running past the end of data is skipped.
		return SSIParamCommand.find(mItems, item -> item.mCommand, data, pos);
	}
}
