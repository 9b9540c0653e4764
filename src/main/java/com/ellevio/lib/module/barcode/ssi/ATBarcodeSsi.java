/*
 * Gives the ATBarcode reader its SSI behaviour by translating between BarcodeType values and the
 * byte codes the module exchanges. The getBytes overloads encode a range of types into one array,
 * optionally with an enabled-flag byte after each type, and getSymbolState decodes that same
 * type-then-flag layout back into a SymbolStateList through getBarcodeType(InputStream). Scan
 * events come in through onReadBarcode, which maps the one-byte code ID through a second, separate
 * table, splits the text and passes it to mListeners. getVersion holds a lock on mModule and keeps
 * the reader's error state in step, and symbol post-state selection is reported as not supported.
 */
package com.ellevio.lib.module.barcode.ssi;

import com.ellevio.lib.device.IReader;
import com.ellevio.lib.diagnostics.ATException;
import com.ellevio.lib.module.barcode.ATBarcode;
import com.ellevio.lib.module.barcode.module.ATModuleBarcode;
import com.ellevio.lib.module.barcode.params.SymbolStateList;
import com.ellevio.lib.module.barcode.types.BarcodePostType;
import com.ellevio.lib.module.barcode.types.BarcodeType;
import com.ellevio.lib.types.ResultCode;
import com.ellevio.lib.util.diagnotics.ATLog;
import com.ellevio.lib.util.diagnotics.Dump;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 기본 SSI 바코드 제어 클래스
 *
 */
public abstract class ATBarcodeSsi extends ATBarcode implements
		ATModuleBarcode.IModuleBarcodeEventListener {

	/**
	 * 리더모듈 클래스를 참조하기위한 생성자
	 *
	 * @param reader 제어 클래스
	 */
	public ATBarcodeSsi(IReader reader) {
		// The parent constructor must run first because TAG, which is assigned next, belongs to
		// the parent class.
		super(reader);

		// Replaces the parent's tag, so log lines written from this class and its subclasses carry
		// this class's name.
		TAG = ATBarcodeSsi.class.getSimpleName();
	}
	
	/**
	 * 바코드 리더 초기화 함수
	 *
	 */
	@Override
	public boolean initMoudle() {

		// The module call can throw, and this method reports that as false instead of rethrowing
		// it.
		try {

			// Sends an empty parameter array to the module, and the call's success decides the
			// result.
			mModule.setBarcodeParam(new byte[] {});

		} catch (ATException e) {
			ATLog.e(TAG,
					e,
					"ERROR. initReader() - Failed to set barcode param init SSI code");
			// Callers see only false here, because the exception is logged and not rethrown.
			return false;
		}

		return true;
	}

	/**
	 * Fails through assertAction before touching the module, and on a module error records the
	 * exception, logs the reader's last error and rethrows it.
	 */
	@Override
	public String getVersion() throws ATException {

		assertAction();

		String version;

		// Locking on mModule keeps this request from interleaving with other code that locks the
		// same module, and covers both the read and the error reset.
		synchronized (mModule) {

			try {

				version = mModule.getVersion();

			} catch (ATException e) {

				// The exception is stored with setException before it is rethrown, so it stays
				// available after the throw.
				setException(e);

				ATLog.e(TAG, e, "ERROR. getVersion() - Failed to get barcode version [%s]", mReader.getLastError());

				throw e;
			}

			// Runs only after a successful read, clearing any error left over from an earlier call
			// while the lock is still held.
			mReader.resetError();
		}

		ATLog.i(TAG, INFO, "INFO. getVersion() - [%s]", version);

		return version;
	}

	/**
	 * Returns false, matching the two post-state methods below, which always throw NotSupported.
	 */
	@Override
	public boolean isSuportSelPost() {
		return false;
	}

	@Override
	public BarcodePostType getSymbolPostState() throws ATException {

		ATLog.e(TAG, "ERROR. getSymbolPostState() - Failed to not supported method");

		throw new ATException(ResultCode.NotSupported);
	}

	@Override
	public void setSymbolPostState(BarcodePostType post) throws ATException {

		ATLog.e(TAG, "ERROR. setSymbolPostState(%s) - Failed to not supported method", post);

		throw new ATException(ResultCode.NotSupported);
	}

	/**
	 * 심볼타입을 바이트 배열로 변환하는 함수
	 *
	 * @param type	심볼타입
	 * @param writer	변환된 바이트 배열저장을 위한 스트림
	 *
	 * @return	변환여부, true이면 심볼 값으로 변환
	 */
	protected boolean getBytes(BarcodeType type, OutputStream writer) {

		// Appends the parameter code for one type to writer, using one byte, a lead byte 0xF0 or
		// 0xF1 plus a second byte, or three bytes for HanXin. The result is false only when the
		// writer throws IOException, while a type with no case writes nothing and still returns
		// true.
		try {

			// This table must stay in step with getBarcodeType(InputStream), which turns the same
			// byte sequences back into types, for example Code128 becomes 0x08 and QRCode becomes
			// 0xF0 0x25.
			switch (type) {
			case AztecCode:
				writer.write(new byte[] { (byte) 0xF1, 0x3E });
				break;

			case Bookland:
				writer.write(new byte[] { 0x53 });
				break;

			case ChinaPost:
				writer.write(new byte[] { (byte) 0xF0, (byte) 0x98 });
				break;

			case Codabar:
				writer.write(new byte[] { 0x07 });
				break;

			case Code11:
				writer.write(new byte[] { 0x0A });
				break;

			case Code128:
				writer.write(new byte[] { 0x08 });
				break;

			case Code32:
				writer.write(new byte[] { 0x56 });
				break;

			case Code39:
				writer.write(new byte[] { 0x00 });
				break;

			case Code93:
				writer.write(new byte[] { 0x09 });
				break;

			case CouponCode:
				writer.write(new byte[] { 0x55 });
				break;

			case DataMatrix:
				writer.write(new byte[] { (byte) 0xF0, 0x24 });
				break;

			case D2of5:
				writer.write(new byte[] { 0x05 });
				break;

			case EAN13:
				writer.write(new byte[] { 0x03 });
				break;

			case EAN8:
				writer.write(new byte[] { 0x04 });
				break;

			case GS1_Expanded:
				writer.write(new byte[] { (byte) 0xF0, 0x54 });
				break;

			case GS1_Limited:
				writer.write(new byte[] { (byte) 0xF0, 0x53 });
				break;

			case GS1_14:
				writer.write(new byte[] { (byte) 0xF0, 0x52 });
				break;

			case GS1_128:
				writer.write(new byte[] { 0x0E });
				break;

			case HanXin:
				// This is the only three-byte code, and the decoder checks both trailing bytes
				// before it accepts HanXin.
				writer.write(new byte[] { (byte) 0xF8, 0x04, (byte) 0x8F });
				break;

			case I2of5:
				writer.write(new byte[] { 0x06 });
				break;

			case ISBT_128:
				writer.write(new byte[] { 0x54 });
				break;

			case ISSN:
				writer.write(new byte[] { (byte) 0xF1, 0x69 });
				break;

			case KixPost:
				writer.write(new byte[] { (byte) 0xF0, 0x46 });
				break;

			case KoreaPost:
				writer.write(new byte[] { (byte) 0xF1, 0x45 });
				break;

			case M2of5:
				writer.write(new byte[] { (byte) 0xF1, 0x6A });
				break;

			case Maxicode:
				writer.write(new byte[] { (byte) 0xF0, 0x26 });
				break;

			case MicroPDF:
				writer.write(new byte[] { (byte) 0xE3 });
				break;

			case MicroQRCode:
				writer.write(new byte[] { (byte) 0xF1, 0x3D });
				break;

			case MSI:
				writer.write(new byte[] { 0x0B });
				break;

			case PDF417:
				writer.write(new byte[] { 0x0F });
				break;

			case Planet_US:
				writer.write(new byte[] { 0x5A });
				break;

			case Postal_Australia:
				writer.write(new byte[] { (byte) 0xF0, 0x23 });
				break;

			case Postal_Japan:
				writer.write(new byte[] { (byte) 0xF0, 0x22 });
				break;

			case Postal_UK:
				writer.write(new byte[] { 0x5B });
				break;

			case Postnet_US:
				writer.write(new byte[] { 0x59 });
				break;

			case QRCode:
				writer.write(new byte[] { (byte) 0xF0, 0x25 });
				break;

			case TLC39:
				writer.write(new byte[] { (byte) 0xF0, 0x73 });
				break;

			case Trioptic:
				writer.write(new byte[] { 0x0D });
				break;

			case UPCA:
				writer.write(new byte[] { 0x01 });
				break;

			case UPCE:
				writer.write(new byte[] { 0x02 });
				break;

			case UPCE1:
				writer.write(new byte[] { 0x0C });
				break;

			case Composite_CCAB:
				writer.write(new byte[] { (byte) 0xF0, 0x56 });
				break;

			case Composite_CCC:
				writer.write(new byte[] { (byte) 0xF0, 0x55 });
				break;

			case USPS_One_IntelMail:
				writer.write(new byte[] { (byte) 0xF1, 0x50 });
				break;

			case UPUFICSPostal:
				writer.write(new byte[] { (byte) 0xF1, 0x63 });
				break;

			// Types that are not listed, including Unknown, leave the stream unchanged.
			default:
				break;

			}

		} catch (IOException e) {

			ATLog.e(TAG, e, "ERROR. getBytes([%s]) - Failed to convert barcode type to byte array", type);

			return false;
		}

		ATLog.i(TAG, INFO, "INFO. getBytes([%s])", type);

		return true;
	}

	/**
	 * 바이트 배열을 심볼타입으로 변환하는 함수
	 *
	 * @param reader	바이트 배열이 있는 스트림
	 *
	 * @return 심볼타입
	 */
	protected BarcodeType getBarcodeType(InputStream reader) {

		// Unknown stays the result for any byte that is not in the table, including the -1 that
		// read returns at end of stream.
		BarcodeType type = BarcodeType.Unknown;

		try {

			// Consumes exactly one type code, which is one, two or three bytes depending on the
			// lead byte, so the caller's stream is left at the byte after the code.
			int value = reader.read();

			switch (value) {
			case 0x00:
				type = BarcodeType.Code39;
				break;

			case 0x01:
				type = BarcodeType.UPCA;
				break;

			case 0x02:
				type = BarcodeType.UPCE;
				break;

			case 0x03:
				type = BarcodeType.EAN13;
				break;

			case 0x04:
				type = BarcodeType.EAN8;
				break;

			case 0x05:
				type = BarcodeType.D2of5;
				break;

			case 0x06:
				type = BarcodeType.I2of5;
				break;

			case 0x07:
				type = BarcodeType.Codabar;
				break;

			case 0x08:
				type = BarcodeType.Code128;
				break;

			case 0x09:
				type = BarcodeType.Code93;
				break;

			case 0x0A:
				type = BarcodeType.Code11;
				break;

			case 0x0B:
				type = BarcodeType.MSI;
				break;

			case 0x0C:
				type = BarcodeType.UPCE1;
				break;

			case 0x0D:
				type = BarcodeType.Trioptic;
				break;

			case 0x0E:
				type = BarcodeType.GS1_128;
				break;

			case 0x0F:
				type = BarcodeType.PDF417;
				break;

			case 0x53:
				type = BarcodeType.Bookland;
				break;

			case 0x54:
				type = BarcodeType.ISBT_128;
				break;

			case 0x55:
				type = BarcodeType.CouponCode;
				break;

			case 0x56:
				type = BarcodeType.Code32;
				break;

			case 0x59:
				type = BarcodeType.Postnet_US;
				break;

			case 0x5A:
				type = BarcodeType.Planet_US;
				break;

			case 0x5B:
				type = BarcodeType.Postal_UK;
				break;

			case 0xE3:
				type = BarcodeType.MicroPDF;
				break;

			// Because && short-circuits, a first trailing byte other than 0x04 stops the read
			// there and returns Unknown without consuming a third byte.
			case 0xF8:
				// Three byte parameter: 0xF8 0x04 0x8F
				if (reader.read() == 0x04 && reader.read() == 0x8F) {
					type = BarcodeType.HanXin;
				}
				break;

			// The second byte picks the type, for example 0xF0 0x24 gives DataMatrix, and any
			// other second byte gives Unknown.
			case 0xF0:
				value = reader.read();

				switch (value) {
				case 0x22:
					type = BarcodeType.Postal_Japan;
					break;

				case 0x23:
					type = BarcodeType.Postal_Australia;
					break;

				case 0x24:
					type = BarcodeType.DataMatrix;
					break;

				case 0x25:
					type = BarcodeType.QRCode;
					break;

				case 0x26:
					type = BarcodeType.Maxicode;
					break;

				case 0x46:
					type = BarcodeType.KixPost;
					break;

				case 0x52:
					type = BarcodeType.GS1_14;
					break;

				case 0x53:
					type = BarcodeType.GS1_Limited;
					break;

				case 0x54:
					type = BarcodeType.GS1_Expanded;
					break;

				case 0x55:
					type = BarcodeType.Composite_CCC;
					break;

				case 0x56:
					type = BarcodeType.Composite_CCAB;
					break;

				case 0x73:
					type = BarcodeType.TLC39;
					break;

				case 0x98:
					type = BarcodeType.ChinaPost;
					break;

				default:
					break;
				}

				break;
				
			// Works the same way as the 0xF0 group, for example 0xF1 0x3E gives AztecCode.
			case 0xF1:
				value = reader.read();

				switch (value) {
				case 0x3D:
					type = BarcodeType.MicroQRCode;
					break;

				case 0x3E:
					type = BarcodeType.AztecCode;
					break;

				case 0x45:
					type = BarcodeType.KoreaPost;
					break;
	
				case 0x50:
					type = BarcodeType.USPS_One_IntelMail;
					break;

				case 0x63:
					type = BarcodeType.UPUFICSPostal;
					break;
				
				case 0x69:
					type = BarcodeType.ISSN;
					break;

				case 0x6A:
					type = BarcodeType.M2of5;
					break;
			
				default:
					break;
				}

				break;

			default:
				break;
			}

		} catch (IOException e) {

			ATLog.e(TAG, e, "ERROR. getBarcodeType() - Failed to convert byte array to barcode type");

			return BarcodeType.Unknown;
		}

		ATLog.i(TAG, INFO, "INFO. getBarcodeType() - [%s]", type.toString());

		return type;
	}

	/**
	 * SSI 코드 ID를 심볼타입으로 변환하는 함수
	 */
	protected BarcodeType getBarcodeType(byte value) {

		// Decodes the code ID reported with a scan, which uses numbers separate from the parameter
		// codes above, for example 0x03 here is Code128 while 0x03 in the parameter table is
		// EAN13.
		switch (value) {
		case 0x01:
			return BarcodeType.Code39;

		case 0x02:
			return BarcodeType.Codabar;

		case 0x03:
			return BarcodeType.Code128;

		case 0x04:
			return BarcodeType.D2of5;

		case 0x05:
			return BarcodeType.IATA;

		case 0x06:
			return BarcodeType.ITF;

		case 0x07:
			return BarcodeType.Code93;

		case 0x08:
			return BarcodeType.UPCA;

		case 0x09:
			return BarcodeType.UPCE;

		case 0x0A:
			return BarcodeType.EAN8;

		case 0x0B:
			return BarcodeType.EAN13;

		case 0x0C:
			return BarcodeType.Code11;

		case 0x0D:
			return BarcodeType.Code49;

		case 0x0E:
			return BarcodeType.MSI;

		case 0x0F:
			return BarcodeType.GS1_128;

		case 0x10:
			return BarcodeType.UPCE1;

		case 0x11:
			return BarcodeType.PDF417;

		case 0x12:
			return BarcodeType.Code16K;

		case 0x13:
			return BarcodeType.Code39FullASCII;

		case 0x15:
			return BarcodeType.Trioptic;

		case 0x16:
			return BarcodeType.Bookland;

		case 0x17:
			return BarcodeType.CouponCode;

		case 0x18:
			return BarcodeType.NW7;

		case 0x19:
			return BarcodeType.ISBT_128;

		case 0x1A:
			return BarcodeType.MicroPDF;

		case 0x1B:
			return BarcodeType.DataMatrix;

		case 0x1C:
			return BarcodeType.QRCode;

		case 0x1D:
			return BarcodeType.MicroPDF_CCA;

		case 0x1E:
			return BarcodeType.Postnet_US;

		case 0x1F:
			return BarcodeType.Planet_US;

		case 0x20:
			return BarcodeType.Code32;

		case 0x21:
			return BarcodeType.ISBT_128Concat;

		case 0x22:
			return BarcodeType.Postal_Japan;

		case 0x23:
			return BarcodeType.Postal_Australia;

		case 0x24:
			return BarcodeType.Postal_Dutch;

		case 0x25:
			return BarcodeType.Maxicode;

		case 0x26:
			return BarcodeType.Postbar_CA;

		case 0x27:
			return BarcodeType.Postal_UK;

		case 0x28:
			return BarcodeType.MacroPDF417;

		case 0x29:
			return BarcodeType.MacroQRCode;

		case 0x2C:
			return BarcodeType.MicroQRCode;

		case 0x2D:
			return BarcodeType.AztecCode;

		case 0x2E:
			return BarcodeType.AztecRuneCode;

		case 0x2F:
			return BarcodeType.FrenchLottery;

		case 0x30:
			return BarcodeType.GS1_14;

		case 0x31:
			return BarcodeType.GS1_Limited;

		case 0x32:
			return BarcodeType.GS1_Expanded;

		case 0x33:
			return BarcodeType.FNC3;

		case 0x34:
			return BarcodeType.StateUS;

		case 0x35:
			return BarcodeType.StateUS4;

		case 0x36:
			return BarcodeType.ISSN;

		case 0x37:
			return BarcodeType.ScanletWebcode;

		case 0x38:
			return BarcodeType.CueCATCode;

		case 0x39:
			return BarcodeType.M2of5;

		case 0x48:
			return BarcodeType.UPCA_2;

		case 0x49:
			return BarcodeType.UPCE_2;

		case 0x4A:
			return BarcodeType.EAN8_2;

		case 0x4B:
			return BarcodeType.EAN13_2;

		case 0x50:
			return BarcodeType.UPCE1_2;

		case 0x51:
			return BarcodeType.Composite_CCA_GS1128;

		case 0x52:
			return BarcodeType.Composite_CCA_EAN13;

		case 0x53:
			return BarcodeType.Composite_CCA_EAN8;

		case 0x54:
			return BarcodeType.Composite_CCA_GS1Expanded;

		case 0x55:
			return BarcodeType.Composite_CCA_GS1Limited;

		case 0x56:
			return BarcodeType.Composite_CCA_GS1;

		case 0x57:
			return BarcodeType.Composite_CCA_UPCA;

		case 0x58:
			return BarcodeType.Composite_CCA_UPCE;

		case 0x59:
			return BarcodeType.Composite_CCC_GS1128;

		case 0x5A:
			return BarcodeType.TLC39;

		case 0x61:
			return BarcodeType.Composite_CCB_GS1128;

		case 0x62:
			return BarcodeType.Composite_CCB_EAN13;

		case 0x63:
			return BarcodeType.Composite_CCB_EAN8;

		case 0x64:
			return BarcodeType.Composite_CCB_GS1Expanded;

		case 0x65:
			return BarcodeType.Composite_CCB_GS1Limited;

		case 0x66:
			return BarcodeType.Composite_CCB_GS1;

		case 0x67:
			return BarcodeType.Composite_CCB_UPCA;

		case 0x68:
			return BarcodeType.Composite_CCB_UPCE;

		case 0x69:
			return BarcodeType.Signature;

		case 0x72:
			return BarcodeType.ChinaPost;

		case 0x73:
			return BarcodeType.KoreaPost;

		// The casts let values of 0x80 and above match the signed byte argument.
		case (byte) 0x88:
			return BarcodeType.UPCA_5;

		case (byte) 0x89:
			return BarcodeType.UPCE_5;

		case (byte) 0x8A:
			return BarcodeType.EAN8_5;

		case (byte) 0x8B:
			return BarcodeType.EAN13_5;

		case (byte) 0x90:
			return BarcodeType.UPCE1_5;

		case (byte) 0x99:
			return BarcodeType.MultipacketFormat;

		case (byte) 0x9A:
			return BarcodeType.MacroMicroPDF;

		case (byte) 0xA0:
			return BarcodeType.OCRB;

		case (byte) 0xB4:
			return BarcodeType.RSS_ExpandedCoupon;

		case (byte) 0xB7:
			return BarcodeType.HanXin;

		case (byte) 0xC1:
			return BarcodeType.GS1_Datamatrix;

		case (byte) 0xC2:
			return BarcodeType.GS1_QR;

		case (byte) 0xE0:
			return BarcodeType.RFIDRaw;

		case (byte) 0xE1:
			return BarcodeType.RFIDURI;

		// Returns NoRead, not Unknown, for an ID that is not listed.
		default:
			return BarcodeType.NoRead;
		}
	}

	/**
	 * Encodes types[start] up to but not including types[end] as back-to-back parameter codes, and
	 * returns null if any single conversion fails.
	 */
	@Override
	protected byte[] getBytes(BarcodeType[] types, int start, int end) {

		ByteArrayOutputStream writer = new ByteArrayOutputStream();

		for (int i = start; i < end; i++) {

			if (getBytes(types[i], writer) == false) {

				ATLog.e(TAG, "ERROR. getBytes(%d, %d, %d) - Failed to convert barcode type [%s, %d]", types.length,
						start, end, types[i], i);

				// Stops at the first failure and discards the partial output.
				return null;
			}
		}

		try {

			writer.flush();

		} catch (IOException e) {

			ATLog.e(TAG, e, "ERROR. getBytes(%d, %d, %d) - Failed to flush barcode type", types.length, start, end);

			return null;
		}

		try {

			writer.close();

		} catch (IOException e) {

			ATLog.e(TAG, e, "ERROR. getBytes(%d, %d, %d) - Failed to close barcode type", types.length, start, end);

			return null;
		}

		// Example: types {Code128, QRCode} with start 0 and end 2 produce 08 F0 25.
		byte[] result = writer.toByteArray();

		if (ATLog.isLogging(INFO)) {

			ATLog.i(TAG, INFO, "INFO. getBytes(%d, %d, %d) - [%s]", types.length, start, end,
					Dump.dump(result));
		}
		return result;
	}

	/**
	 * Writes each type's code followed by one flag byte, so {Code128, QRCode} with used {true,
	 * false} produce 08 01 F0 25 00, which is the layout getSymbolState parses.
	 */
	@Override
	protected byte[] getBytes(BarcodeType[] types, boolean[] used, int start, int end) {

		ByteArrayOutputStream writer = new ByteArrayOutputStream();

		for (int i = start; i < end; i++) {

			if (getBytes(types[i], writer) == false) {

				ATLog.e(TAG, "ERROR. getBytes(%d, %d, %d) - Failed to convert barcode type [%s, %d]", types.length,
						start, end, types[i], i);

				return null;
			}

			// ByteArrayOutputStream.write(int) declares no IOException, so this flag write needs
			// no try block.
			writer.write(used[i] == true ? 1 : 0);
		}

		try {

			writer.flush();

		} catch (IOException e) {

			ATLog.e(TAG, e, "ERROR. getBytes(%d, %d, %d) - Failed to flush barcode type", types.length, start, end);

			return null;
		}

		try {

			writer.close();

		} catch (IOException e) {

			ATLog.e(TAG, e, "ERROR. getBytes(%d, %d, %d) - Failed to close barcode type", types.length, start, end);

			return null;
		}

		byte[] result = writer.toByteArray();

		if (ATLog.isLogging(INFO)) {

			ATLog.i(TAG, INFO, "INFO. getBytes(%d, %d, %d) - [%s]", types.length, start, end,
					Dump.dump(result));
		}
		return result;
	}

	/**
	 * Works like the array-flag version, but every type in the range gets the same flag byte.
	 */
	@Override
	protected byte[] getBytes(BarcodeType[] types, boolean used, int start, int end) {

		ByteArrayOutputStream writer = new ByteArrayOutputStream();

		for (int i = start; i < end; i++) {

			if (getBytes(types[i], writer) == false) {

				ATLog.e(TAG, "ERROR. getBytes(%d, %d, %d) - Failed to convert barcode type [%s, %d]", types.length,
						start, end, types[i], i);

				return null;
			}

			writer.write(used == true ? 1 : 0);
		}

		try {

			writer.flush();

		} catch (IOException e) {

			ATLog.e(TAG, e, "ERROR. getBytes(%d, %d, %d) - Failed to flush barcode type", types.length, start, end);

			return null;
		}

		try {

			writer.close();

		} catch (IOException e) {

			ATLog.e(TAG, e, "ERROR. getBytes(%d, %d, %d) - Failed to close barcode type", types.length, start, end);

			return null;
		}

		byte[] result = writer.toByteArray();

		if (ATLog.isLogging(INFO)) {

			ATLog.i(TAG, INFO, "INFO. getBytes(%d, %d, %d) - [%s]", types.length, start, end,
					Dump.dump(result));
		}
		return result;
	}

	/**
	 * Reads the type and flag for each index in the range from the list and writes them in the
	 * type-then-flag layout that getSymbolState reads back.
	 */
	@Override
	protected byte[] getBytes(SymbolStateList types, int start, int end) {

		ByteArrayOutputStream writer = new ByteArrayOutputStream();

		for (int i = start; i < end; i++) {

			if (getBytes(types.getType(i), writer) == false) {

				ATLog.e(TAG, "ERROR. getBytes(%d, %d, %d) - Failed to convert symbol state list [%s, %d]",
						types.getCount(), start, end, types.getType(i), i);

				return null;
			}

			writer.write(types.getUsed(i) == true ? 1 : 0);
		}

		try {

			writer.flush();

		} catch (IOException e) {

			ATLog.e(TAG, e, "ERROR. getBytes(%d, %d, %d) - Failed to flush symbol state list", types.getCount(), start,
					end);

			return null;
		}

		try {

			writer.close();

		} catch (IOException e) {

			ATLog.e(TAG, e, "ERROR. getBytes(%d, %d, %d) - Failed to close symbol state list", types.getCount(), start,
					end);

			return null;
		}

		byte[] result = writer.toByteArray();

		if (ATLog.isLogging(INFO)) {

			ATLog.i(TAG, INFO, "INFO. getBytes(%d, %d, %d) - [%s]", types.getCount(), start, end,
					Dump.dump(result));
		}
		return result;
	}

	/**
	 * Parses the type-then-flag pairs made by the getBytes overloads. For example, 08 01 F0 25 00
	 * gives Code128 enabled and QRCode disabled.
	 */
	@Override
	protected SymbolStateList getSymbolState(byte[] types) {

		SymbolStateList result = new SymbolStateList();

		ByteArrayInputStream reader = new ByteArrayInputStream(types);

		// The loop ends once getBarcodeType and the flag read have consumed every byte.
		while (reader.available() > 0) {

			BarcodeType type = getBarcodeType(reader);

			// An unrecognised code adds no entry, and only the bytes getBarcodeType consumed are
			// skipped before the next pass.
			if (type == BarcodeType.Unknown || type == BarcodeType.NoRead) {
				continue;
			}

			// At end of input read returns -1, so a type that has no flag byte after it is
			// recorded as disabled.
			int value = reader.read();

			result.add(type, value > 0 ? true : false);
		}

		try {

			reader.close();

		} catch (IOException e) {

			ATLog.e(TAG, e, "ERROR. getSymbolState([%s]) - Failed to close symbol state list", Dump.dump(types));

			// The list built so far is still returned if closing the stream fails.
			return result;
		}

		if (ATLog.isLogging(INFO)) {

			ATLog.i(TAG, INFO, "INFO. getSymbolState([%s]) - [%d]", Dump.dump(types), result.getCount());
		}

		return result;
	}

	/**
	 * Called by the module for each scan. The code is cast to a byte and decoded with
	 * getBarcodeType(byte), and the text is split into a prefix (name) and payload (data) before
	 * it is sent to mListeners.
	 */
	@Override
	public void onReadBarcode(int code, String id, Object reserved) {

		BarcodeType type = getBarcodeType((byte) code);

		String name, data;

		switch (type) {
		case DataMatrix:
		case MicroQRCode:
		case QRCode:
		case Maxicode:
		case Postnet_US:
		case Planet_US:
		case Postal_UK:
		case Postal_Japan:
		case Postal_Australia:
		case Postal_Dutch:
		case Postbar_CA:
		case HanXin:
		case StateUS:
		case StateUS4:
		case GS1_Datamatrix:
		case GS1_QR:
		case Signature:
			// For these types the first three characters become the name, for example id "abcDATA"
			// with QRCode gives name "abc" and data "DATA", and an id shorter than three
			// characters makes substring throw.
			name = id.substring(0, 3);
			data = id.substring(3);
			break;

		case MultipacketFormat:
		case FNC3:
			// These types carry no prefix, so the whole id is the data and the name is empty.
			name = "";
			data = id;
			break;

		default:
			// All other types, including NoRead, take a one-character prefix, for example "xDATA"
			// gives name "x" and data "DATA".
			name = id.substring(0, 1);
			data = id.substring(1);
			break;
		}
		
		// The last argument is always null here.
		mListeners.generateBarcodeReadData(this, type, name, data, null);

		// The check avoids formatting the log message when INFO logging is off.
		if (ATLog.isLogging(INFO)) {

			ATLog.i(TAG, INFO, "INFO. onReadBarcode(%02X, [%s])", code, id);
		}
	}
}
