package com.ellevio.lib.module.barcode.spc;

import com.ellevio.lib.device.IReader;
import com.ellevio.lib.diagnostics.ATException;
import com.ellevio.lib.module.barcode.ATBarcode;
import com.ellevio.lib.module.barcode.module.ATModuleBarcode;
import com.ellevio.lib.module.barcode.params.SymbolStateList;
import com.ellevio.lib.module.barcode.spc.param.SPCParamName;
import com.ellevio.lib.module.barcode.spc.param.SPCParamNameList;
import com.ellevio.lib.module.barcode.spc.param.SPCParamValue;
import com.ellevio.lib.module.barcode.spc.param.SPCParamValueList;
import com.ellevio.lib.module.barcode.types.BarcodePostType;
import com.ellevio.lib.module.barcode.types.BarcodeType;
import com.ellevio.lib.util.converts.BitConvert;
import com.ellevio.lib.util.diagnotics.ATLog;
import com.ellevio.lib.util.diagnotics.Dump;

import java.util.Locale;

public abstract class ATBarcodeSpc extends ATBarcode implements ATModuleBarcode.IModuleBarcodeEventListener {

    private static final String RESULT_ACK = "\u0006";

    private static final int COMMAND_LEN = 6;

	public ATBarcodeSpc(IReader reader) {
		super(reader);
		TAG = ATBarcodeSpc.class.getSimpleName();
	}

	@Override
	public boolean initMoudle() {
        String code = "DFMCA3;" +
                "PREBK2995C80;" +
                "SUFBK2990D0A;" +
                "SHWNRD1";
		try {
			mModule.setBarcodeParam(BitConvert.toBytes(code));
		} catch (ATException e) {
			ATLog.e(TAG, e, "ERROR. initReader() - Failed to set barcode param init SPC code");
			return false;
		}
		return true;
	}

	@Override
	public String getVersion() throws ATException {
		assertAction();

		String result;
		synchronized (mModule) {
			try {
				result = mModule.getVersion();
			} catch (ATException e) {
				setException(e);
				ATLog.e(TAG, e, "ERROR. getVersion() - Failed to get barcode version [%s]", mReader.getLastError());
				throw e;
			}
			mReader.resetError();
		}

		if (ATLog.isLogging(INFO)) {
			ATLog.i(TAG, INFO, "INFO. getVersion() - [%s]", result);
		}

		return result;
	}

	@Override
	public boolean isSuportSelPost() {
		return true;
	}

	@Override
	public BarcodePostType getSymbolPostState() throws ATException {
        BarcodePostType result;
        SPCParamNameList names = new SPCParamNameList(new SPCParamName[] { SPCParamName.PostalCodes2D });
        String params;

        try {
            params = getBarcodeParamString(names.getQueryCommand(getType().getCode()));
        } catch (ATException e) {
            ATLog.e(TAG, e, "ERROR. getSymbolPostState() - Failed to send Barcode Postal data");
            throw e;
        }

        SPCParamValueList values;
        try {
            values = SPCParamValueList.parseParams(params, getType().getCode());
        } catch (ATException e) {
            ATLog.e(TAG, e, "ERROR. getSymbolPostState() - Failed to parse Barcode Postal data");
            throw e;
        }

        result = (BarcodePostType)values.getValueAt(SPCParamName.PostalCodes2D);

		ATLog.i(TAG, INFO, "INFO. getSymbolPostState() - [%d , %s]",
                result.getCode(), result.toString());
        return result;
	}

	@Override
	public void setSymbolPostState(BarcodePostType state) throws ATException {
        SPCParamValue params[] = new SPCParamValue[] {
                new SPCParamValue(SPCParamName.PostalCodes2D, state),
        };
        SPCParamValueList values = new SPCParamValueList(params);

        try {
            setBarcodeParamString(values.getCommand(getType().getCode()));
        } catch (ATException e) {
            ATLog.e(TAG, e, "ERROR. setSymbolPostState() - Failed to send Barcode Postal data");
            throw e;
        }
	}

	protected String getBytes(BarcodeType type) {
		String code = "";

        switch (type) {

            case Bookland:
                code = "E13ISB";
                break;
            case Code128:
                code = "128ENA";
                break;
            case Code39:
                code = "C39ENA";
                break;
            case Code11:
                code = "C11ENA";
                break;
            case Code93:
                code = "C93ENA";
                break;
            case EAN8:
                code = "EA8ENA";
                break;
            case EAN13:
                code = "E13ENA";
                break;
            case UPCA:
                code = "UPBENA";
                break;
            case UPCE:
                code = "UPEEN0";
                break;
            case UPCE1:
                code = "UPEEN1";
                break;
            case I2of5:
                code = "I25ENA";
                break;
            case M2of5:
                code = "X25ENA";
                break;
            case N2of5:
                code = "N25ENA";
                break;
            case R2of5:
                code = "R25ENA";
                break;

            case IATA:
                code = "A25ENA";
                break;

            case Codabar:
                code = "CBRENA";
                break;
            case CodablockA:
                code = "CBAENA";
                break;
            case CodablockF:
                code = "CBFENA";
                break;
            case Code32:
                code = "C39B32";
                break;
            case GS1_14:
                code = "RSSENA";
                break;
            case GS1_Limited:
                code = "RSLENA";
                break;
            case GS1_Expanded:
                code = "RSEENA";
                break;
            case Trioptic:
                code = "TRIENA";
                break;
            case MSI:
                code = "MSIENA";
                break;
            case Maxicode:
                code = "MAXENA";
                break;
            case AztecCode:
                code = "AZTENA";
                break;
            case QRCode:
                code = "QRCENA";
                break;
            case DataMatrix:
                code = "IDMENA";
                break;
            case PDF417:
                code = "PDFENA";
                break;
            case MicroPDF:
                code = "PDFMAC";
                break;
            case TLC39:
                code = "T39ENA";
                break;

            case GS1_Composite:
                code = "MPDENA";
                break;
            case GS1_128:
                code = "GS1ENA";
                break;
            case ISBT_128:
                code = "ISBENA";
                break;

            case HanXin:
                code = "HX_ENA";
                break;

            case ChinaPost:
                code = "CPCENA";
                break;
            case KoreaPost:
                code = "KPCENA";
                break;

            case PostalSel:
                code = "POSTAL";
                break;

            default:
                break;
        }

        if (ATLog.isLogging(INFO)) {
            ATLog.i(TAG, INFO, "INFO. getBytes([%s])", type);
        }

        return code;
	}

	protected BarcodeType getBarcodeType(String value) {
		BarcodeType type = BarcodeType.Unknown;

		if (value.startsWith("CBRENA")) {
			type = BarcodeType.Codabar;
		} else if (value.startsWith("C39ENA")) {
			type = BarcodeType.Code39;
		} else if (value.startsWith("C39B32")) {
			type = BarcodeType.Code32;
		} else if (value.startsWith("I25ENA")) {
			type = BarcodeType.I2of5;
		} else if (value.startsWith("N25ENA")) {
			type = BarcodeType.N2of5;
		} else if (value.startsWith("C93ENA")) {
			type = BarcodeType.Code93;
		} else if (value.startsWith("R25ENA")) {
			type = BarcodeType.R2of5;
		} else if (value.startsWith("A25ENA")) {
			type = BarcodeType.IATA;
		} else if (value.startsWith("X25ENA")) {
			type = BarcodeType.M2of5;
		} else if (value.startsWith("C11ENA")) {
			type = BarcodeType.Code11;
		} else if (value.startsWith("128ENA")) {
			type = BarcodeType.Code128;
		} else if (value.startsWith("ISBENA")) {
			type = BarcodeType.ISBT_128;
		} else if (value.startsWith("GS1ENA")) {
			type = BarcodeType.GS1_128;
		} else if (value.startsWith("UPBENA")) {
			type = BarcodeType.UPCA;
		} else if (value.startsWith("UPEEN0")) {
			type = BarcodeType.UPCE;
		} else if (value.startsWith("UPEEN1")) {
			type = BarcodeType.UPCE1;
		} else if (value.startsWith("E13ENA")) {
			type = BarcodeType.EAN13;
		} else if (value.startsWith("EA8ENA")) {
			type = BarcodeType.EAN8;
		} else if (value.startsWith("E13ISB")) {
			type = BarcodeType.Bookland;
		} else if (value.startsWith("MSIENA")) {
			type = BarcodeType.MSI;
		} else if (value.startsWith("RSSENA")) {
			type = BarcodeType.GS1_14;
		} else if (value.startsWith("RSLENA")) {
			type = BarcodeType.GS1_Limited;
		} else if (value.startsWith("RSEENA")) {
			type = BarcodeType.GS1_Expanded;
		} else if (value.startsWith("TRIENA")) {
			type = BarcodeType.Trioptic;
		} else if (value.startsWith("CBAENA")) {
			type = BarcodeType.CodablockA;
		} else if (value.startsWith("CBFENA")) {
			type = BarcodeType.CodablockF;
		} else if (value.startsWith("PDFENA")) {
			type = BarcodeType.PDF417;
		} else if (value.startsWith("PDFMAC")) {
			type = BarcodeType.MicroPDF;
		} else if (value.startsWith("MPDENA")) {
			type = BarcodeType.GS1_Composite;
		} else if (value.startsWith("T39ENA")) {
			type = BarcodeType.TLC39;
		} else if (value.startsWith("QRCENA")) {
			type = BarcodeType.QRCode;
		} else if (value.startsWith("IDMENA")) {
			type = BarcodeType.DataMatrix;
		} else if (value.startsWith("MAXENA")) {
			type = BarcodeType.Maxicode;
		} else if (value.startsWith("AZTENA")) {
			type = BarcodeType.AztecCode;
		} else if (value.startsWith("HX_ENA")) {
			type = BarcodeType.HanXin;
		} else if (value.startsWith("CPCENA")) {
			type = BarcodeType.ChinaPost;
		} else if (value.startsWith("KPCENA")) {
			type = BarcodeType.KoreaPost;
		} else if (value.startsWith("POSTAL")) {
			type = BarcodeType.PostalSel;
		} else {
			type = BarcodeType.Unknown;
		}

		if (ATLog.isLogging(INFO)) {
			ATLog.i(TAG, INFO, "INFO. getBarcodeType(%s) - [%s]", value, type.toString());
		}

		return type;
	}

    // Maps the code id character reported by the scanner to a barcode type.
    protected BarcodeType getBarcodeType(byte code) {
		BarcodeType type;

		switch (code) {
		case (byte) 0x41:		// 'A'
			type = BarcodeType.Postal_Australia;
			break;
		case (byte) 0x42:		// 'B'
			type = BarcodeType.Postal_UK;
			break;
		case (byte) 0x43:		// 'C'
			type = BarcodeType.Postal_Canadian;
			break;
		case (byte) 0x44:		// 'D'
			type = BarcodeType.EAN8;
			break;
		case (byte) 0x45:		// 'E'
			type = BarcodeType.UPCE;
			break;
		case (byte) 0x48:		// 'H'
			type = BarcodeType.HanXin;
			break;
		case (byte) 0x49:		// 'I'
			type = BarcodeType.GS1_128;
			break;
		case (byte) 0x4A:		// 'J'
			type = BarcodeType.Postal_Japan;
			break;
		case (byte) 0x4B:		// 'K'
			type = BarcodeType.KixPost;
			break;
		case (byte) 0x4C:		// 'L'
			type = BarcodeType.Planet_US;
			break;
		case (byte) 0x4D:		// 'M'
			type = BarcodeType.IntelMail;
			break;
		case (byte) 0x4E:		// 'N'
			type = BarcodeType.Postal4i;
			break;
		case (byte) 0x50:		// 'P'
			type = BarcodeType.Postnet_US;
			break;
		case (byte) 0x51:		// 'Q'
			type = BarcodeType.ChinaPost;
			break;
		case (byte) 0x52:		// 'R'
			type = BarcodeType.MicroPDF;
			break;
		case (byte) 0x61:		// 'a'
			type = BarcodeType.Codabar;
			break;
		case (byte) 0x62:		// 'b'
			type = BarcodeType.Code39;
			break;
		case (byte) 0x63:		// 'c'
			type = BarcodeType.UPCA;
			break;
		case (byte) 0x64:		// 'd'
			type = BarcodeType.EAN13;
			break;
		case (byte) 0x65:		// 'e'
			type = BarcodeType.I2of5;
			break;
		case (byte) 0x66:		// 'f'
			type = BarcodeType.R2of5;
			break;
		case (byte) 0x67:		// 'g'
			type = BarcodeType.MSI;
			break;
		case (byte) 0x68:		// 'h'
			type = BarcodeType.Code11;
			break;
		case (byte) 0x69:		// 'i'
			type = BarcodeType.Code93;
			break;
		case (byte) 0x6A:		// 'j'
			type = BarcodeType.Code128;
			break;
		case (byte) 0x6C:		// 'l'
			type = BarcodeType.Code49;
			break;
		case (byte) 0x6D:		// 'm'
			type = BarcodeType.M2of5;
			break;
		case (byte) 0x71:		// 'q'
			type = BarcodeType.CodablockF;
			break;
		case (byte) 0x72:		// 'r'
			type = BarcodeType.PDF417;
			break;
		case (byte) 0x73:		// 's'
			type = BarcodeType.QRCode;
			break;
		case (byte) 0x74:		// 't'
			type = BarcodeType.Telepen;
			break;
		case (byte) 0x77:		// 'w'
			type = BarcodeType.DataMatrix;
			break;
		case (byte) 0x78:		// 'x'
			type = BarcodeType.Maxicode;
			break;
		case (byte) 0x79:		// 'y'
			type = BarcodeType.GS1_14;
			break;
		case (byte) 0x7A:		// 'z'
			type = BarcodeType.AztecCode;
			break;
		case (byte) 0x7B:		// '{'
			type = BarcodeType.GS1_Limited;
			break;
		case (byte) 0x2C:		// ','
			type = BarcodeType.InfoMail;
			break;
		case (byte) 0x3C:		// '<'
			type = BarcodeType.Code32;
			break;
		case (byte) 0x3F:		// '?'
			type = BarcodeType.KoreaPost;
			break;
		case (byte) 0x54:		// 'T'
			type = BarcodeType.TLC39;
			break;
		case (byte) 0x56:		// 'V'
			type = BarcodeType.CodablockA;
			break;
		case (byte) 0x59:		// 'Y'
			type = BarcodeType.N2of5;
			break;
		case (byte) 0x7D:		// '}'
			type = BarcodeType.GS1_Expanded;
			break;
		default:
			type = BarcodeType.NoRead;
			break;
		}
        return type;
    }

	@Override
	protected byte[] getBytes(BarcodeType[] types, int offset, int end) {
		StringBuilder cmd = new StringBuilder();

		for (int i = offset; i < end; i++) {
			String code = getBytes(types[i]);
			if (!code.equals("")) {
				if (cmd.length() > 0) {
					cmd.append(";");
				}
				cmd.append(code);
				cmd.append("?");
			}
		}

		if (cmd.length() > 0) {
			cmd.append(".");
		}

		byte[] result = cmd.toString().getBytes();

		if (ATLog.isLogging(INFO)) {
			ATLog.i(TAG, INFO, "INFO. getBytes(%d, %d, %d) - [%s]",
					types.length, offset, end, Dump.dump(result));
		}

		return result;
	}

	@Override
	protected byte[] getBytes(BarcodeType[] types, boolean[] enabled, int offset, int end) {
		StringBuilder cmd = new StringBuilder();

		for (int i = offset; i < end; i++) {
			String code = getBytes(types[i]);
			if (!code.equals("")) {
				if (cmd.length() > 0) {
					cmd.append(";");
				}
				cmd.append(code);
				cmd.append(enabled[i] ? "1" : "0");
			}
		}

		if (cmd.length() > 0) {
			cmd.append(".");
		}

		byte[] result = cmd.toString().getBytes();

		if (ATLog.isLogging(INFO)) {
			ATLog.i(TAG, INFO, "INFO. getBytes(%d, %d, %d) - [%s]",
					types.length, offset, end, Dump.dump(result));
		}

		return result;
	}

	@Override
	protected byte[] getBytes(BarcodeType type[], boolean enabled, int offset, int end) {
		StringBuilder cmd = new StringBuilder();

		for (int i = offset; i < end; i++) {
			String code = getBytes(type[i]);
			if (!code.equals("")) {
				if (cmd.length() > 0) {
					cmd.append(";");
				}
				cmd.append(code);
				cmd.append(enabled ? "1" : "0");
			}
		}

		if (cmd.length() > 0) {
			cmd.append(".");
		}

		byte[] result = cmd.toString().getBytes();

		if (ATLog.isLogging(INFO)) {
			ATLog.i(TAG, INFO, "INFO. getBytes(%d, %d, %d) - [%s]",
					type.length, offset, end, Dump.dump(result));
		}

		return result;
	}

	@Override
	protected byte[] getBytes(SymbolStateList symbols, int offset, int end) {
		StringBuilder cmd = new StringBuilder();

		for (int i = offset; i < end; i++) {
			String code = getBytes(symbols.getType(i));
			if (!code.equals("")) {
				if (cmd.length() > 0) {
					cmd.append(";");
				}
				cmd.append(code);
				cmd.append(symbols.getUsed(i) ? "1" : "0");
			}
		}

		if (cmd.length() > 0) {
			cmd.append(".");
		}

		byte[] result = cmd.toString().getBytes();

		if (ATLog.isLogging(INFO)) {
			ATLog.i(TAG, INFO, "INFO. getBytes(%d, %d, %d) - [%s]",
					symbols.getCount(), offset, end, Dump.dump(result));
		}

		return result;
	}

	@Override
	protected SymbolStateList getSymbolState(byte[] data) {
		SymbolStateList states = new SymbolStateList();

		String value = new String(data);
		if (value.endsWith(".")) {
			value = value.substring(0, value.length() - 1);
		}

		String items[] = value.split(";");
		for (String item : items) {
            if (!item.endsWith(RESULT_ACK)) {
                continue;
            }

			BarcodeType type = getBarcodeType(item);
			if (type != BarcodeType.Unknown && type != BarcodeType.NoRead) {
                int val = 0;
                try {
                    val = Integer.parseInt(item.substring(COMMAND_LEN, COMMAND_LEN+1));
                } catch (Exception e) {}
				states.add(type, (val > 0));
			}
		}

		if (ATLog.isLogging(INFO)) {
			ATLog.i(TAG, INFO, "INFO. getSymbolState([%s]) - [%d]",
					Dump.dump(data), states.getCount());
		}

		return states;
	}

	@Override
	public void onReadBarcode(int code, String data, Object reserved) {
		String codeId = String.format(Locale.US, "%c", code);

		BarcodeType type = getBarcodeType((byte)code);

		mListeners.generateBarcodeReadData(this, type, codeId, data, null);

		if (ATLog.isLogging(INFO)) {
			ATLog.i(TAG, INFO, "INFO. onReadBarcode(%02X, [%s])",
					code, data);
		}
	}
}
