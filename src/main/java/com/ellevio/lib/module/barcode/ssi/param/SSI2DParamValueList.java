/*
 * Holds an ordered list of barcode-engine parameter name/value pairs and converts it to and from a
 * byte stream. getBytes writes each entry as its name's command bytes, then one value byte: a
 * Boolean becomes 1 or 0, a length or redundancy count becomes its low byte, and other values
 * become the byte of their getCode(). parseParams reverses this. It matches a command with
 * SSI2DParamName.valueOf at each position, reads one value byte, and rebuilds the value through
 * the matching type's valueOf. The add, get and count methods are synchronized on the instance;
 * getBytes and the static parseParams are not.
 */
package com.ellevio.lib.module.barcode.ssi.param;

import com.ellevio.lib.diagnostics.ATException;
import com.ellevio.lib.module.barcode.ssi.type.AustraliaPostFormat;
import com.ellevio.lib.module.barcode.ssi.type.AztecInverse;
import com.ellevio.lib.module.barcode.ssi.type.BooklandISBNFormat;
import com.ellevio.lib.module.barcode.ssi.type.CodabarStartStopCharactersDetection;
import com.ellevio.lib.module.barcode.ssi.type.Code11CheckDigitVerification;
import com.ellevio.lib.module.barcode.ssi.type.CompositeBeepMode;
import com.ellevio.lib.module.barcode.ssi.type.CouponReport;
import com.ellevio.lib.module.barcode.ssi.type.DataMatrixInverse;
import com.ellevio.lib.module.barcode.ssi.type.DecodeMirrorImages;
import com.ellevio.lib.module.barcode.ssi.type.DecodeUpcEanJanSupplementals;
import com.ellevio.lib.module.barcode.ssi.type.GS1DataBarLimitedSecurityLevel;
import com.ellevio.lib.module.barcode.ssi.type.HanXinInverse;
import com.ellevio.lib.module.barcode.ssi.type.I2of5CheckDigitVerification;
import com.ellevio.lib.module.barcode.ssi.type.ISBTConcatenation;
import com.ellevio.lib.module.barcode.ssi.type.IntercharacterGapSize;
import com.ellevio.lib.module.barcode.ssi.type.Inverse1D;
import com.ellevio.lib.module.barcode.ssi.type.MSICheckDigitAlgorithm;
import com.ellevio.lib.module.barcode.ssi.type.MSICheckDigits;
import com.ellevio.lib.module.barcode.ssi.type.Preamble;
import com.ellevio.lib.module.barcode.ssi.type.QRInverse;
import com.ellevio.lib.module.barcode.ssi.type.QuietZoneLevel1D;
import com.ellevio.lib.module.barcode.ssi.type.RedundancyLevel;
import com.ellevio.lib.module.barcode.ssi.type.SecurityLevel;
import com.ellevio.lib.module.barcode.ssi.type.UpcCompositeMode;
import com.ellevio.lib.module.barcode.ssi.type.UpcEanJanSupplementalAIMIDFormat;
import com.ellevio.lib.types.ResultCode;
import com.ellevio.lib.util.diagnotics.ATLog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Entries keep insertion order and duplicates are allowed; lookups by name return the first entry
 * whose name matches.
 */
public class SSI2DParamValueList {
	
	private static final String TAG 						= SSI2DParamValueList.class.getSimpleName();
	
	/**
	 * Passed as the level argument to ATLog.d in the unknown-name branches of getBytes and
	 * parseParams.
	 */
	private static final int DEBUG							= 2;
	/**
	 * Passed as the level argument to ATLog.i when getBytes finishes.
	 */
	private static final int INFO							= 6;	
	
	/**
	 * The order of this list is the order in which getBytes writes the entries.
	 */
	private ArrayList<SSI2DParamValue> mList 		= new ArrayList<SSI2DParamValue>();
	
	public SSI2DParamValueList() {
	}
	
	/**
	 * A null item is logged by add(item) and leaves the list empty rather than failing
	 * construction.
	 */
	public SSI2DParamValueList( SSI2DParamValue item ){
		this.add(item);
	}
	
	/**
	 * A null array is logged and leaves the list empty; the elements themselves are added without
	 * the null check that add(item) applies.
	 */
	public SSI2DParamValueList( SSI2DParamValue[] items ){
		this.add(items);
	}	
	
	public synchronized int getCount() { return mList.size(); }
	
	/**
	 * Returns the ArrayList result, which is true once the item is stored; a null item returns
	 * false and nothing is added.
	 */
	public synchronized boolean add( SSI2DParamValue item ) {
		if( item != null ) return mList.add(item) ;
		ATLog.e(TAG, "ERROR. add(item) - Invalid parameter");
		return false;
	}
	
	/**
	 * ArrayList.add always returns true, so the AND-ed result is true for any non-null array,
	 * including an empty one that adds nothing.
	 */
	public synchronized boolean add( SSI2DParamValue[] items ) {

		if( items != null ) {
			boolean result = true;
			for( SSI2DParamValue item : items ) {
				result &= mList.add(item) ;
			}
			return result;
		}
		
		ATLog.e(TAG, "ERROR. add(item) - Invalid parameter");
		return false;
	}	
	
	/**
	 * Both parts must be non-null, but the value's type is not checked here. getBytes casts it
	 * according to the name, so a mismatched type only fails there as a ClassCastException.
	 */
	public synchronized boolean add( SSI2DParamName name, Object value ) {
		if( name != null && value != null  ) 
			return mList.add(new SSI2DParamValue(name,value));
		ATLog.e(TAG, "ERROR. add(name,value) - Invalid parameter");
		return false;
	}
	
	/**
	 * Linear search that returns the first match, so an earlier duplicate hides later ones. A null
	 * name throws InvalidParameter, and no match throws NotFoundParameter instead of returning
	 * null.
	 */
	public synchronized SSI2DParamValue getAt( SSI2DParamName  name) throws ATException {
		
		if( name == null ) {
			ATLog.e(TAG, "ERROR. getAt() - Invalid parameter");
			throw new ATException(ResultCode.InvalidParameter);
		}
		
		for( SSI2DParamValue item : mList ){
			if( item.getName().equals(name) )
				return item;
		} 
		throw new ATException(ResultCode.NotFoundParameter);
	}
	
	/**
	 * The index must lie in 0..size-1. With three entries, index 3 or -1 throws InvalidParameter,
	 * so callers never see IndexOutOfBoundsException.
	 */
	public synchronized SSI2DParamValue get( int index ) throws ATException {
		if( (index < 0) || (index >= mList.size()) ) {
			ATLog.e(TAG, "ERROR. get() - out of range !!");
			throw new ATException(ResultCode.InvalidParameter);
		} 
		return mList.get(index);
	}
	
	/**
	 * Same search and exceptions as getAt, but it returns only the stored value object.
	 */
	public synchronized Object getValueAt( SSI2DParamName  name) throws ATException {
		
		if( name == null ) {
			ATLog.e(TAG, "ERROR. getValueAt() - Invalid parameter");
			throw new ATException(ResultCode.InvalidParameter);
		}
		
		for( SSI2DParamValue item : mList ){
			if( item.getName().equals(name) )
				return item.getValue();
		} 
		throw new ATException(ResultCode.NotFoundParameter);
	}
	
	/**
	 * Same range rule as get(index), returning the value instead of the pair.
	 */
	public synchronized Object getValue( int index ) throws ATException {
		if( (index < 0) || (index >= mList.size()) ) {
			ATLog.e(TAG, "ERROR. get() - out of range !!");
			throw new ATException(ResultCode.InvalidParameter);
		} 
		return mList.get(index).getValue();
	}

	/**
	 * Serializes every entry in list order, taking no lock even though the other accessors
	 * synchronize.
	 */
	public byte[] getBytes(int engine) throws ATException {
		
		ByteArrayOutputStream writer = new ByteArrayOutputStream();
		
		// An empty list throws InvalidParameter before anything is written, whereas parseParams
		// can return an empty list.
		if( mList == null || mList.size() == 0 ) {
			ATLog.e(TAG,"ERROR. Parameter is null or zero !!!");
			throw new ATException(ResultCode.InvalidParameter);
		}
		
		for( SSI2DParamValue value : mList ) {
			
			byte data;
			SSI2DParamName name = value.getName();
			
			// The array overload of write declares IOException. If it is thrown, the entry is
			// skipped entirely, including its value byte.
			try {
				writer.write(name.getCommand());
			}
			catch( IOException e) {
				ATLog.e(TAG,"ERROR. getBytes() - Failed to write %s parameter name",name.toString());
				continue;
			}
			
			// Each handled case writes exactly one value byte after the command, keeping command
			// and value adjacent for parseParams.
			switch( name ) {
			case CLSI_Editing:
			case Check_ISBT_Table:
			case Code128_Emulation:
			case Code128_Reduced_Quiet_Zone:
			case Code32_Prefix:
			case Code39_Buffering_Scan_Store:
			case Code39_Check_Digit_Verification:
			case Code39_Full_Ascii_Conversion:
			case Code39_Reduced_Quiet_Zone:
			case EAN_8_JAN_8_Extend:
			case GS1_128_Emulation_Mode_for_UCC_EAN_Composite_Codes:
			case I2of5_Reduced_Quiet_Zone:
			case Ignore_Code128_FNC4:
			case Matrix2of5_Check_Digit:
			case NOTIS_Editing:
			case Transmit_MSI_Check_Digits:
			case Transmit_Matrix2of5_Check_Digit:
			case UPC_Reduced_Quiet_Zone:
			case Transmit_UK_Postal_Check_Digit:
			case Convert_GS1_DataBar_to_UPC_EAN:
			case Convert_UPC_E1_to_UPC_A:
			case Convert_UPC_E_to_UPC_A:
			case Transmit_Code_11_Check_Digits:
			case Transmit_I2of5_Check_Digit:				
				// The value must be a Boolean; true is sent as 1 and false as 0.
				writer.write(((Boolean)value.getValue()) ? 1 : 0);
				break;
			case Convert_I2of5_to_EAN_13:
			case Transmit_US_Postal_Check_Digit:
			case Transmit_UPC_A_Check_Digit:
			case Transmit_UPC_E_Check_Digit:
			case Transmit_UPC_E1_Check_Digit:
			case Transmit_Code39_Check_Digit:
				writer.write(((Boolean)value.getValue()) ? 1 : 0);
				break;				
			case Set_Length_1_I2of5:
			case Set_Length_2_I2of5:
			case Set_Length_1_Matrix2of5:
			case Set_Length_2_Matrix2of5:
			case Set_Length_1_Code93:
			case Set_Lenght_2_Code93:
			case Set_Length_1_MSI:
			case Set_Length_2_MSI:
			case Set_Length_1_D2of5:
			case Set_Length_2_D2of5:
			case Set_Length_1_Codabar:
			case Set_Length_2_Codabar:
				// The value must be an Integer. Only its low 8 bits are sent, so 300 is sent as
				// 0x2C (300 − 256 = 44), and parseParams would read it back as 44.
				data = (byte) (((int)value.getValue()) & 0xff);
				writer.write(data);
				break;
			case Set_Length_1_Code128:
			case Set_Length_2_Code128:					
			case Set_Length_1_Code39:
			case Set_Length_2_Code39:				
			case Set_Length_1_Code11:
			case Set_Length_2_Code11:
				data = (byte) (((int)value.getValue()) & 0xff);
				writer.write(data);
				break;
			case ISBT_Concatenation_Redundancy:
				data = (byte) (((int)value.getValue()) & 0xff);
				writer.write(data);
				break;					
			case Decode_UPC_EAN_JAN_Supplemental_Redundancy:
				data = (byte) (((int)value.getValue()) & 0xFF);
				writer.write(data);
				break;				
			case Decode_UPC_EAN_JAN_Supplemental_AIM_ID:
				// Coded types send getCode() narrowed to a byte; parseParams rebuilds them with
				// the same type's valueOf(byte).
				data = (byte) ((UpcEanJanSupplementalAIMIDFormat)value.getValue()).getCode();
				writer.write(data);
				break;
			case Decode_UPC_EAN_JAN_Supplementals:
				data = (byte) ((DecodeUpcEanJanSupplementals)value.getValue()).getCode();
				writer.write(data);
				break;
			case Bookland_ISBN_Format:
				data = (byte) ((BooklandISBNFormat)value.getValue()).getCode();
				writer.write(data);
				break;
			case UPC_A_Preamble:
			case UPC_E_Preamble:
			case UPC_E1_Preamble:
				// The three preamble names share one value type, so all three are encoded
				// identically.
				data = (byte) ((Preamble)value.getValue()).getCode();
				writer.write(data);
				break;
			case Coupon_Report:
				data = (byte) ((CouponReport)value.getValue()).getCode();
				writer.write(data);
				break;
			case ISBT_Concatenation:
				data = (byte)((ISBTConcatenation)value.getValue()).getCode();
				writer.write(data);
				break;
			case Code11_Check_Digit_Verification:
				data = (byte)((Code11CheckDigitVerification)value.getValue()).getCode();
				writer.write(data);
				break;
			case I2of5_Check_Digit_Verification:
				data = (byte)((I2of5CheckDigitVerification)value.getValue()).getCode();
				writer.write(data);
				break;
			case Codabar_Upper_Lower_Start_Stop_Characters_Dectection:
				data = (byte)((CodabarStartStopCharactersDetection)value.getValue()).getCode();
				writer.write(data);
				break;
			case MSI_Check_Digits:
				data = (byte)((MSICheckDigits)value.getValue()).getCode();
				writer.write(data);
				break;				
			case MSI_Check_Digit_Algorithm:
				data = (byte)((MSICheckDigitAlgorithm)value.getValue()).getCode();
				writer.write(data);
				break;
			case Inverse_1D:
				data = (byte)((Inverse1D)value.getValue()).getCode();
				writer.write(data);
				break;
			case Australia_Post_Format:
				data = (byte)((AustraliaPostFormat)value.getValue()).getCode();
				writer.write(data);
				break;
			case GS1_DataBar_Limited_Security_Level:
				data = (byte)((GS1DataBarLimitedSecurityLevel)value.getValue()).getCode();
				writer.write(data);
				break;
			case UPC_Composite_Mode:
				data = (byte)((UpcCompositeMode)value.getValue()).getCode();
				writer.write(data);
				break;
			case Composite_Beep_Mode:
				data = (byte)((CompositeBeepMode)value.getValue()).getCode();
				writer.write(data);
				break;
			case Data_Matrix_Inverse:
				data = (byte)((DataMatrixInverse)value.getValue()).getCode();
				writer.write(data);
				break;
			case Decode_Mirror_Images:
				data = (byte)((DecodeMirrorImages)value.getValue()).getCode();
				writer.write(data);
				break;
			case QR_Inverse:
				data = (byte)((QRInverse)value.getValue()).getCode();
				writer.write(data);
				break;
			case Aztec_Inverse:
				data = (byte)((AztecInverse)value.getValue()).getCode();
				writer.write(data);
				break;
			case HanXin_Inverse:
				data = (byte)((HanXinInverse)value.getValue()).getCode();
				writer.write(data);
				break;
			case Redundancy_Level:
				data = (byte)((RedundancyLevel)value.getValue()).getCode();
				writer.write(data);
				break;				
			case Security_Level:
				data = (byte)((SecurityLevel)value.getValue()).getCode();
				writer.write(data);
				break;									
			case Quiet_Zone_Level_1D:
				data = (byte)((QuietZoneLevel1D)value.getValue()).getCode();
				writer.write(data);
				break;
			case Intercharacter_Gap_Size:
				data = (byte)((IntercharacterGapSize)value.getValue()).getCode();
				writer.write(data);
				break;										
			// The command bytes for this name have already been written above, so the output holds
			// the command with no value byte after it.
			default:
				ATLog.d(TAG, DEBUG, "DEBUG. getBytes() - Unknown parameter name [%s] ",name.toString());
				break;
			}
		}
		
		// flush and close on a ByteArrayOutputStream do nothing, but their declared IOException is
		// mapped to FailedParameter.
		try {
			writer.flush();
		}
		catch(IOException e) {
			ATLog.e(TAG,"ERROR. getBytes() - Failed to flush parameter");
			throw new ATException(ResultCode.FailedParameter);
		}
		
		// The bytes are copied out before close; toByteArray returns a new array that the caller
		// owns.
		byte[] data = writer.toByteArray();
		
		try {
			writer.close();
		}
		catch(IOException e) {
			ATLog.e(TAG,"ERROR. getBytes() - Failed to close parameter");
			throw new ATException(ResultCode.FailedParameter);
		}
		
		ATLog.i(TAG, INFO, "INFO. getBytes(%d)", engine);
		return data;
	}	
	
	/**
	 * Walks the buffer from position 0, skipping bytes that start no known command. Each
	 * recognized command must be followed by at least one value byte. The engine argument is not
	 * used while parsing.
	 */
	public static SSI2DParamValueList parseParams(byte[] data, int engine) throws ATException {
		
		SSI2DParamValueList list = new SSI2DParamValueList();
		int pos = 0;
		
		// A null buffer throws InvalidParameter; an empty array skips the loop and returns an
		// empty list.
		if( data == null ) {
			ATLog.e(TAG, "ERROR. parseParams() - Invalid parameter");
			throw new ATException(ResultCode.InvalidParameter);
		}
		
		while( pos < data.length ) {
			
			// Returns null when the bytes at pos do not begin a known command; the else branch
			// then advances one byte and tries again.
			SSI2DParamName name = SSI2DParamName.valueOf(data, pos);
			if( name != null ) {
			
				// Moves past the command bytes. Example: a 3-byte buffer with a 2-byte command at
				// pos 1 gives pos 3, which equals the length, so InvalidResponseData is thrown
				// because the value byte is missing.
				pos += name.getCommand().length;
				if( pos >= data.length ) {
					ATLog.e(TAG, "ERROR. parseParams() - No value for [%s]", name);
					throw new ATException(ResultCode.InvalidResponseData);
				}
				
				switch( name ) {
				case CLSI_Editing:		
				case Check_ISBT_Table:
				case Code128_Emulation:
				case Code128_Reduced_Quiet_Zone:
				case Code32_Prefix:
				case Code39_Buffering_Scan_Store:
				case Code39_Check_Digit_Verification:
				case Code39_Full_Ascii_Conversion:
				case Code39_Reduced_Quiet_Zone:
				case EAN_8_JAN_8_Extend:
				case GS1_128_Emulation_Mode_for_UCC_EAN_Composite_Codes:
				case I2of5_Reduced_Quiet_Zone:
				case Ignore_Code128_FNC4:
				case Matrix2of5_Check_Digit:
				case NOTIS_Editing:
				case Transmit_MSI_Check_Digits:
				case Transmit_Matrix2of5_Check_Digit:
				case UPC_Reduced_Quiet_Zone:
				case Transmit_UK_Postal_Check_Digit:
				case Convert_GS1_DataBar_to_UPC_EAN:
				case Convert_UPC_E1_to_UPC_A:
				case Convert_UPC_E_to_UPC_A:	
				case Transmit_I2of5_Check_Digit:		
				case Transmit_UPC_E1_Check_Digit:
				case Transmit_UPC_E_Check_Digit:
				case Transmit_UPC_A_Check_Digit:
				case Transmit_Code_11_Check_Digits:
					// Java bytes are signed, so only 0x01..0x7F give true. Both 0x00 and
					// 0x80..0xFF (for example 0xFF, which is -1) give false.
					list.add(name,data[pos++] > 0);
					break;
				case Transmit_Code39_Check_Digit:
				case Transmit_US_Postal_Check_Digit:
				case Convert_I2of5_to_EAN_13:
					list.add(name,data[pos++] > 0);
					break;				
				case Set_Length_1_I2of5:
				case Set_Length_2_I2of5:
				case Set_Length_1_Matrix2of5:
				case Set_Length_2_Matrix2of5:
				case Set_Length_1_Code93:
				case Set_Lenght_2_Code93:
				case Set_Length_1_MSI:
				case Set_Length_2_MSI:
				case Set_Length_1_D2of5:
				case Set_Length_2_D2of5:
				case Set_Length_1_Codabar:
				case Set_Length_2_Codabar:
				case Set_Length_1_Code128:
				case Set_Length_2_Code128:					
				case Set_Length_1_Code39:
				case Set_Length_2_Code39:				
				case Set_Length_1_Code11:
				case Set_Length_2_Code11:
				case ISBT_Concatenation_Redundancy:
				case Decode_UPC_EAN_JAN_Supplemental_Redundancy:
					// Masking turns the signed byte into 0..255, so 0xC8 is stored as the Integer
					// 200 rather than -56, matching the int cast in getBytes.
					list.add(name,data[pos++] & 0xff);
					break;			
				case Decode_UPC_EAN_JAN_Supplemental_AIM_ID:
					// If valueOf returns null for a code it does not map, add(name,value) logs and
					// drops the entry, but pos has already moved past that byte.
					list.add(name,UpcEanJanSupplementalAIMIDFormat.valueOf(data[pos++]));
					break;
				case Decode_UPC_EAN_JAN_Supplementals:
					list.add(name,DecodeUpcEanJanSupplementals.valueOf(data[pos++]));
					break;
				case Bookland_ISBN_Format:
					list.add(name,BooklandISBNFormat.valueOf(data[pos++]));
					break;
				case UPC_A_Preamble:
				case UPC_E_Preamble:
				case UPC_E1_Preamble:
					// The three preamble names decode through the same Preamble type, mirroring
					// getBytes.
					list.add(name,Preamble.valueOf(data[pos++]));
					break;
				case Coupon_Report:
					list.add(name,CouponReport.valueOf(data[pos++]));
					break;
				case ISBT_Concatenation:
					list.add(name,ISBTConcatenation.valueOf(data[pos++]));
					break;
				case Code11_Check_Digit_Verification:
					list.add(name,Code11CheckDigitVerification.valueOf(data[pos++]));
					break;
				case I2of5_Check_Digit_Verification:
					list.add(name,I2of5CheckDigitVerification.valueOf(data[pos++]));
					break;
				case Codabar_Upper_Lower_Start_Stop_Characters_Dectection:
					list.add(name,CodabarStartStopCharactersDetection.valueOf(data[pos++]));
					break;
				case MSI_Check_Digits:
					list.add(name,MSICheckDigits.valueOf(data[pos++]));
					break;				
				case MSI_Check_Digit_Algorithm:
					list.add(name,MSICheckDigitAlgorithm.valueOf(data[pos++]));
					break;
				case Inverse_1D:
					list.add(name,Inverse1D.valueOf(data[pos++]));
					break;
				case Australia_Post_Format:
					list.add(name,AustraliaPostFormat.valueOf(data[pos++]));
					break;
				case GS1_DataBar_Limited_Security_Level:
					list.add(name,GS1DataBarLimitedSecurityLevel.valueOf(data[pos++]));
					break;
				case UPC_Composite_Mode:
					list.add(name,UpcCompositeMode.valueOf(data[pos++]));
					break;
				case Composite_Beep_Mode:
					list.add(name,CompositeBeepMode.valueOf(data[pos++]));
					break;
				case Data_Matrix_Inverse:
					list.add(name,DataMatrixInverse.valueOf(data[pos++]));
					break;
				case Decode_Mirror_Images:
					list.add(name,DecodeMirrorImages.valueOf(data[pos++]));
					break;
				case QR_Inverse:
					list.add(name,QRInverse.valueOf(data[pos++]));
					break;
				case Aztec_Inverse:
					list.add(name,AztecInverse.valueOf(data[pos++]));
					break;
				case HanXin_Inverse:
					list.add(name,HanXinInverse.valueOf(data[pos++]));
					break;
				case Redundancy_Level:
					list.add(name,RedundancyLevel.valueOf(data[pos++]));
					break;
				case Security_Level:
					list.add(name,SecurityLevel.valueOf(data[pos++]));
					break;									
				case Quiet_Zone_Level_1D:
					list.add(name,QuietZoneLevel1D.valueOf(data[pos++]));
					break;
				case Intercharacter_Gap_Size:
					list.add(name,IntercharacterGapSize.valueOf(data[pos++]));
					break;										
				// No value byte is consumed for a name without a case, so the next byte is
				// examined as the possible start of another command.
				default:
					ATLog.d(TAG, DEBUG, "DEBUG. parseParams() - Unknown parameter ");
					break;
				}
			}
			// Skip bytes that do not start a known parameter command
			else pos++;
		}
		
		// Entries appear in the order their commands occurred in the buffer, and repeated commands
		// produce duplicate entries.
		return list;		
	}
	
}
