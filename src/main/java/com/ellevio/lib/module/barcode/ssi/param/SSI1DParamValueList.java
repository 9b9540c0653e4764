/*
 * Holds an ordered list of 1D barcode parameter name/value pairs and turns it into, or rebuilds it
 * from, the byte form used for SSI parameter commands. Callers fill the list through the
 * constructors or the add overloads, read entries by name or by position, then call getBytes to
 * get each name's command bytes followed by one value byte. parseParams walks a received byte
 * array the other way and returns a new list. Each name fixes the Java type of its value: an enum
 * with getCode/valueOf, an Integer for lengths and redundancy counts, or a Boolean for on/off
 * flags. The list is the only instance state, and the synchronized methods guard it with the
 * instance lock.
 */
package com.ellevio.lib.module.barcode.ssi.param;

import com.ellevio.lib.diagnostics.ATException;
import com.ellevio.lib.module.barcode.ssi.type.BooklandISBNFormat;
import com.ellevio.lib.module.barcode.ssi.type.CodabarStartStopCharactersDetection;
import com.ellevio.lib.module.barcode.ssi.type.Code11CheckDigitVerification;
import com.ellevio.lib.module.barcode.ssi.type.CouponReport;
import com.ellevio.lib.module.barcode.ssi.type.DecodeUpcEanJanSupplementals;
import com.ellevio.lib.module.barcode.ssi.type.GS1DataBarLimitedSecurityLevel;
import com.ellevio.lib.module.barcode.ssi.type.I2of5CheckDigitVerification;
import com.ellevio.lib.module.barcode.ssi.type.ISBTConcatenation;
import com.ellevio.lib.module.barcode.ssi.type.LinearSecurityLevel;
import com.ellevio.lib.module.barcode.ssi.type.MSICheckDigitAlgorithm;
import com.ellevio.lib.module.barcode.ssi.type.MSICheckDigits;
import com.ellevio.lib.module.barcode.ssi.type.Preamble;
import com.ellevio.lib.module.barcode.ssi.type.UpcEanSecurityLevel;
import com.ellevio.lib.types.ResultCode;
import com.ellevio.lib.util.diagnotics.ATLog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class SSI1DParamValueList {

	private static final String TAG = SSI1DParamValueList.class.getSimpleName ();

	/**
	 * Passed as the level argument to ATLog.d.
	 */
	private static final int DEBUG	= 2;

	/**
	 * Passed as the level argument to ATLog.i.
	 */
	private static final int INFO	= 6;

	/**
	 * Entries keep insertion order. Duplicate names are not rejected, so a name may appear more
	 * than once.
	 */
	private ArrayList<SSI1DParamValue> mList;

	public SSI1DParamValueList () {

		mList = new ArrayList<SSI1DParamValue>();

	}

	/**
	 * A null item is only logged by add, so the list starts empty in that case.
	 */
	public SSI1DParamValueList (SSI1DParamValue item) {

		mList = new ArrayList<SSI1DParamValue>();
		add (item);

	}

	/**
	 * A null array is only logged by add(SSI1DParamValue[]), leaving the list empty.
	 */
	public SSI1DParamValueList (SSI1DParamValue[] items) {

		mList = new ArrayList<SSI1DParamValue>();
		add (items);

	}

	public synchronized int getCount () {
		return mList.size();
	}

	/**
	 * Returns false for null and otherwise the result of ArrayList.add, which is true.
	 */
	public synchronized boolean add (SSI1DParamValue item) {

		if (null == item) {
			ATLog.e (TAG, "ERROR. add(item) - Invalid parameter");
			return false;
		}

		return mList.add (item);
	}

	public synchronized boolean add (SSI1DParamValue[] items) {

		// Uses the non-short-circuit & so that every element is still added after any earlier add
		// reports false.
		boolean result = true;

		if (null == items) {
			ATLog.e (TAG, "ERROR. add(item) - Invalid parameter");
			return false;
		}

		for (SSI1DParamValue item : items) {
			result = result & mList.add (item);
		}

		return result;
	}

	/**
	 * Both parts must be non-null. The value must match the type that getBytes casts to for this
	 * name, or getBytes later throws ClassCastException.
	 */
	public synchronized boolean add (SSI1DParamName name, Object value) {

		if ((null == name) || (null == value)) {
			ATLog.e (TAG, "ERROR. add(name,value) - Invalid parameter");
			return false;
		}

		return mList.add (new SSI1DParamValue(name, value));
	}

	/**
	 * Linear search that returns the first entry whose name equals the argument. With duplicates,
	 * later entries are never reached. A miss throws NotFoundParameter rather than returning null.
	 */
	public synchronized SSI1DParamValue getAt (SSI1DParamName name) throws ATException {

		if (null == name) {
			ATLog.e (TAG, "ERROR. getAt() - Invalid parameter");
			throw new ATException (ResultCode.InvalidParameter);
		}

		for (SSI1DParamValue item : mList) {

			if (item.getName().equals(name)) {
				return item;
			}

		}

		throw new ATException (ResultCode.NotFoundParameter);
	}

	/**
	 * Index must be in 0..getCount()-1. Out-of-range indexes throw InvalidParameter instead of
	 * IndexOutOfBoundsException.
	 */
	public synchronized SSI1DParamValue get (int index) throws ATException {
		
		if ((0 > index) || (index >= mList.size())) {
			ATLog.e (TAG, "ERROR. get() - out of range !!");
			throw new ATException (ResultCode.InvalidParameter);
		}

		return mList.get (index);
	}

	/**
	 * Same first-match search as getAt, but returns only the stored value object.
	 */
	public synchronized Object getValueAt (SSI1DParamName name) throws ATException {

		if (null == name) {
			ATLog.e (TAG, "ERROR. getValueAt() - Invalid parameter");
			throw new ATException (ResultCode.InvalidParameter);
		}

		for (SSI1DParamValue item : mList) {

			if (item.getName().equals(name)) {
				return item.getValue ();
			}

		}

		throw new ATException (ResultCode.NotFoundParameter);
	}

	/**
	 * Same bounds rule as get(int). The log text still says get().
	 */
	public synchronized Object getValue (int index) throws ATException {

		if ((0 > index) || (index >= mList.size())) {
			ATLog.e (TAG, "ERROR. get() - out of range !!");
			throw new ATException (ResultCode.InvalidParameter);
		}

		return mList.get(index).getValue ();
	}

	/**
	 * <p>Encodes the parameter list to byte array.</p>
	 *
	 * @return Byte array of parameter list.
	 * @throws ATException
	 */
	public byte[] getBytes (int engine) throws ATException {

		// Writes into memory, so close has no effect on the array already taken by toByteArray.
		ByteArrayOutputStream writer = new ByteArrayOutputStream ();

		// An empty list is an error here, so callers must add at least one entry before encoding.
		if (null == mList || 0 == mList.size()) {
			ATLog.e(TAG, "ERROR. Parameter is null or zero !!!");
			throw new ATException(ResultCode.InvalidParameter);
		}

		for (SSI1DParamValue node : mList) {

			SSI1DParamName name = node.getName();

			try {
				// Each entry starts with the name's command bytes. If writing them fails, the
				// entry is skipped entirely and no value byte follows.
				writer.write (name.getCommand());
			} catch (IOException e) {
				ATLog.e(TAG, "ERROR. getBytes() - Failed to write %s parameter name", name.toString());
				continue;
			}

			// Exactly one value byte follows the command for every name listed below. A name that
			// reaches default gets its command bytes written with no value byte, and only a debug
			// log notes it.
			switch (name) {

				case Bookland_ISBN_Format:
					// Enum-typed values are written as the low byte of their getCode() result.
					writer.write ((byte) ((BooklandISBNFormat)node.getValue()).getCode());
					break;
				case UPC_EAN_Security_Level:
					writer.write ((byte) ((UpcEanSecurityLevel)node.getValue()).getCode());
					break;
				case Code11_Check_Digit_Verification:
					writer.write ((byte) ((Code11CheckDigitVerification)node.getValue()).getCode());
					break;
				case Codabar_Upper_Lower_Start_Stop_Characters_Dectection:
					writer.write ((byte) ((CodabarStartStopCharactersDetection)node.getValue()).getCode());
					break;
				case Coupon_Report:
					writer.write ((byte) ((CouponReport)node.getValue()).getCode());
					break;
				case Decode_UPC_EAN_JAN_Supplementals:
					writer.write ((byte) ((DecodeUpcEanJanSupplementals)node.getValue()).getCode());
					break;
				case GS1_DataBar_Limited_Security_Level:
					writer.write ((byte) ((GS1DataBarLimitedSecurityLevel)node.getValue()).getCode());
					break;
				case I2of5_Check_Digit_Verification:
					writer.write ((byte) ((I2of5CheckDigitVerification)node.getValue()).getCode());
					break;
				case ISBT_Concatenation:
					writer.write ((byte) ((ISBTConcatenation)node.getValue()).getCode());
					break;
				case Linear_Security_Level:
					writer.write ((byte) ((LinearSecurityLevel)node.getValue()).getCode());
					break;
				case MSI_Check_Digit_Algorithm:
					writer.write ((byte) ((MSICheckDigitAlgorithm)node.getValue()).getCode());
					break;
				case MSI_Check_Digits:
					writer.write ((byte) ((MSICheckDigits)node.getValue()).getCode());
					break;
				case UPC_A_Preamble:
				case UPC_E_Preamble:
				case UPC_E1_Preamble:
					writer.write ((byte) ((Preamble)node.getValue()).getCode());
					break;
				case Set_Length_1_Code128:
				case Set_Length_2_Code128:
				case ISBT_Concatenation_Redundancy:
				case Set_Length_1_Code39:
				case Set_Length_2_Code39:
				case Set_Length_1_Code93:
				case Set_Lenght_2_Code93:
				case Set_Length_1_Code11:
				case Set_Length_2_Code11:
				case Set_Length_1_I2of5:
				case Set_Length_2_I2of5:
				case Set_Length_1_D2of5:
				case Set_Length_2_D2of5:
				case Set_Length_1_Matrix2of5:
				case Set_Length_2_Matrix2of5:
				case Set_Length_1_Codabar:
				case Set_Length_2_Codabar:
				case Decode_UPC_EAN_JAN_Supplemental_Redundancy:
				case Set_Length_1_MSI:
				case Set_Length_2_MSI:
					// Integer values keep only their low 8 bits. For example, 300 & 0xff gives 44,
					// so values above 255 wrap.
					writer.write((byte)(((Integer)node.getValue ()) & 0x000000ff));
					break;
				case Bi_Directional_Redundancy:
				case EAN_8_JAN_8_Extend:
				case Transmit_UPC_A_Check_Digit:
				case Transmit_UPC_E_Check_Digit:
				case Transmit_UPC_E1_Check_Digit:
				case Convert_UPC_E_to_UPC_A:
				case Convert_UPC_E1_to_UPC_A:
				case Convert_GS1_DataBar_to_UPC_EAN:
				case Check_ISBT_Table:
				case Convert_I2of5_to_EAN_13:
				case Matrix2of5_Check_Digit:
				case Transmit_Matrix2of5_Check_Digit:
				case Code32_Prefix:
				case Code39_Check_Digit_Verification:
				case Transmit_Code39_Check_Digit:
				case Code39_Full_Ascii_Conversion:
				case Transmit_I2of5_Check_Digit:
				case Transmit_Code_11_Check_Digits:
				case Transmit_MSI_Check_Digits:
				case CLSI_Editing:
				case NOTIS_Editing:
					// Boolean values become 1 for true and 0 for false.
					writer.write((byte)((Boolean)node.getValue() ? 1 : 0));
					break;
				default:
					ATLog.d(TAG, DEBUG, "DEBUG. getBytes() - Unknown parameter name [%s] ", name.toString ());
					break;
			}

		}

		try {
			writer.flush ();
		} catch (IOException e) {
			ATLog.e (TAG, "ERROR. getBytes() - Failed to flush parameter");
			throw new ATException (ResultCode.FailedParameter);
		}

		byte[] result = writer.toByteArray();

		try {
			writer.close();
		} catch (IOException e) {
			ATLog.e (TAG, "ERROR. getBytes() - Failed to close parameter");
			throw new ATException (ResultCode.FailedParameter);
		}

		// The engine argument is only logged and does not change the encoding.
		ATLog.i (TAG, INFO, "INFO. getBytes(%d)", engine);

		return result;
	}

	/**
	 * Reverses getBytes: it matches a command at pos, then reads one value byte and converts it to
	 * the type for that name. A null array throws InvalidParameter, and an empty array returns an
	 * empty list.
	 */
	public static SSI1DParamValueList parseParams (byte[] value, int engine) throws ATException {

		int		pos			= 0;

		SSI1DParamValueList params = new SSI1DParamValueList ();

		if (null == value) {
			ATLog.e (TAG, "ERROR. parseParams() - Invalid parameter");
			throw new ATException (ResultCode.InvalidParameter);
		}

		while (pos < value.length) {

			// valueOf(value, pos) looks up a name from the bytes starting at pos. A null result is
			// handled below by moving forward one byte.
			SSI1DParamName name = SSI1DParamName.valueOf (value, pos);

			if (null != name) {

				// Moves pos past the command bytes so that it points at the value byte.
				pos += name.getCommand().length;
				// A command at the very end of the array has no value byte, which is treated as
				// malformed response data.
				if (pos >= value.length) {
					ATLog.e (TAG, "ERROR. parseParams() - No value for [%s]", name);
					throw new ATException (ResultCode.InvalidResponseData);
				}
				switch (name) {

					case Bookland_ISBN_Format:
						params.add (name, BooklandISBNFormat.valueOf (value[pos++]));
						break;
					case UPC_EAN_Security_Level:
						params.add (name, UpcEanSecurityLevel.valueOf (value[pos++]));
						break;
					case I2of5_Check_Digit_Verification:
						params.add (name, I2of5CheckDigitVerification.valueOf (value[pos++]));
						break;
					case Code11_Check_Digit_Verification:
						params.add (name, Code11CheckDigitVerification.valueOf (value[pos++]));
						break;
					case MSI_Check_Digit_Algorithm:
						params.add (name, MSICheckDigitAlgorithm.valueOf (value[pos++]));
						break;
					case MSI_Check_Digits:
						params.add (name, MSICheckDigits.valueOf (value[pos++]));
						break;
					case EAN_8_JAN_8_Extend:
					case Transmit_UPC_A_Check_Digit:
					case Transmit_UPC_E_Check_Digit:
					case Transmit_UPC_E1_Check_Digit:
					case Convert_UPC_E_to_UPC_A:
					case Convert_UPC_E1_to_UPC_A:
					case Convert_GS1_DataBar_to_UPC_EAN:
					case Check_ISBT_Table:
					case Transmit_I2of5_Check_Digit:
					case Convert_I2of5_to_EAN_13:
					case Transmit_Code_11_Check_Digits:
					case Transmit_MSI_Check_Digits:
					case Bi_Directional_Redundancy:
						// Java bytes are signed, so only bytes 1..127 give true. For example, 0x01
						// gives true, while 0x00 and 0x80 (-128) give false.
						params.add (name, (value[pos++] > 0) ? true : false);
						break;
					case Codabar_Upper_Lower_Start_Stop_Characters_Dectection:
						params.add (name, CodabarStartStopCharactersDetection.valueOf (value[pos++]));
						break;
					case Coupon_Report:
						params.add (name, CouponReport.valueOf (value[pos++]));
						break;
					case Decode_UPC_EAN_JAN_Supplementals:
						params.add (name, DecodeUpcEanJanSupplementals.valueOf (value[pos++]));
						break;
					case Set_Length_1_Code128:
					case Set_Length_2_Code128:
					case ISBT_Concatenation_Redundancy:
					case Set_Length_1_Code39:
					case Set_Length_2_Code39:
					case Set_Length_1_Code93:
					case Set_Lenght_2_Code93:
					case Set_Length_1_Code11:
					case Set_Length_2_Code11:
					case Set_Length_1_I2of5:
					case Set_Length_2_I2of5:
					case Set_Length_1_D2of5:
					case Set_Length_2_D2of5:
					case Set_Length_1_Matrix2of5:
					case Set_Length_2_Matrix2of5:
					case Decode_UPC_EAN_JAN_Supplemental_Redundancy:
					case Set_Length_1_Codabar:
					case Set_Length_2_Codabar:
					case Set_Length_1_MSI:
					case Set_Length_2_MSI:
						// Masking turns the signed byte into 0..255. For example, byte -1 (0xFF)
						// becomes 255, stored as an Integer.
						params.add (name, value[pos++] & 0x000000ff);
						break;
					case UPC_A_Preamble:
					case UPC_E_Preamble:
					case UPC_E1_Preamble:
						params.add (name, Preamble.valueOf (value[pos++]));
						break;
					case Transmit_Code39_Check_Digit:
					case Code39_Check_Digit_Verification:
					case Code39_Full_Ascii_Conversion:
					case Code32_Prefix:
					case Matrix2of5_Check_Digit:
					case Transmit_Matrix2of5_Check_Digit:
					case NOTIS_Editing:
					case CLSI_Editing:
						// Same signed test as the flags above: bytes 1..127 give true.
						params.add (name, value[pos++] > 0);
						break;
					case ISBT_Concatenation:
						params.add (name, ISBTConcatenation.valueOf (value[pos++]));
						break;
					case GS1_DataBar_Limited_Security_Level:
						params.add (name, GS1DataBarLimitedSecurityLevel.valueOf (value[pos++]));
						break;
					case Linear_Security_Level:
						params.add (name, LinearSecurityLevel.valueOf (value[pos++]));
						break;
					// A matched name with no case here does not consume a value byte. The next
					// loop pass therefore starts matching at that byte.
					default:
						ATLog.d (TAG, DEBUG, "DEBUG. parseParams() - Unknown parameter ");
						break;
				}

			} else {

				// Bytes that match no command are skipped one at a time. Unknown data is dropped
				// rather than rejected, and the loop always moves forward.
				pos++;

			}

		}

		return params;
	}

}
