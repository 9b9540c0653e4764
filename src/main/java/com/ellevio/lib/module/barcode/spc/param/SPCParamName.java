/*
 * Lists every SPC engine parameter as an enum constant holding its menu command and a display
 * name. Queries are built from getCommand, and reply items are parsed through valueOf(String,
 * int), which cuts an item down to its first six characters and finds the constant whose command
 * is equal. toString returns the display name, so logging or formatting a constant shows text such
 * as "Code 39 Minimum Message Length" rather than the identifier. The constants are grouped by
 * symbology in comments, but their order has no effect on lookup because no two commands are the
 * same.
 */
package com.ellevio.lib.module.barcode.spc.param;

import com.ellevio.lib.diagnostics.ATException;
import com.ellevio.lib.types.ResultCode;
import com.ellevio.lib.util.diagnotics.ATLog;

/**
 * Parameter names of the SPC engine. Each name carries its menu command, always 6 characters
 * long, which is followed on the wire by the value ("C39MIN4") or by "?" in a query ("C39MIN?").
 */
public enum SPCParamName {

    // Codabar
    CodabarStartStopCharacters("CBRSSX", "Codabar Start/Stop Characters"),
    CodabarCheckCharacter("CBRCK2", "Codabar Check Character"),
    CodabarConcatenation("CBRCCT", "Codabar Concatenation"),
    CodabarMessageLengthMin("CBRMIN", "Codabar Minimum Message Length"),
    CodabarMessageLengthMax("CBRMAX", "Codabar Maximum Message Length"),

    // Code 39
    Code39StartStopCharacters("C39SSX", "Code 39 Start/Stop Characters"),
    Code39CheckCharacter("C39CK2", "Code 39 Check Character"),
    Code39MessageLengthMin("C39MIN", "Code 39 Minimum Message Length"),
    Code39MessageLengthMax("C39MAX", "Code 39 Maximum Message Length"),
    Code39Append("C39APP", "Code 39 Append"),
    Code39FullASCII("C39ASC", "Code 39 Full ASCII"),
    Code39CodePage("C39DCP", "Code 39 Code Page"),

    // Interleaved 2 of 5
    I2of5CheckDigit("I25CK2", "Interleaved 2 of 5 Check Digit"),
    I2of5MessageLengthMin("I25MIN", "Interleaved 2 of 5 Minimum Message Length"),
    I2of5MessageLengthMax("I25MAX", "Interleaved 2 of 5 Maximum Message Length"),

    // NEC 2 of 5
    NEC2of5CheckDigit("N25CK2", "NEC 2 of 5 Check Digit"),
    NEC2of5MessageLengthMin("N25MIN", "NEC 2 of 5 Minimum Message Length"),
    NEC2of5MessageLengthMax("N25MAX", "NEC 2 of 5 Maximum Message Length"),

    // Code 93
    Code93MessageLengthMin("C93MIN", "Code 93 Minimum Message Length"),
    Code93MessageLengthMax("C93MAX", "Code 93 Maximum Message Length"),
    Code93Append("C93APP", "Code 93 Append"),
    Code93CodePage("C93DCP", "Code 93 Code Page"),

    // Straight 2 of 5 Industrial
    Straight2of5IndustrialMessageLengthMin("R25MIN", "Straight 2 of 5 Industrial Minimum Message Length"),
    Straight2of5IndustrialMessageLengthMax("R25MAX", "Straight 2 of 5 Industrial Maximum Message Length"),

    // Straight 2 of 5 IATA
    Straight2of5IATAMessageLengthMin("A25MIN", "Straight 2 of 5 IATA Minimum Message Length"),
    Straight2of5IATAMessageLengthMax("A25MAX", "Straight 2 of 5 IATA Maximum Message Length"),

    // Matrix 2 of 5
    Matrix2of5MessageLengthMin("X25MIN", "Matrix 2 of 5 Minimum Message Length"),
    Matrix2of5MessageLengthMax("X25MAX", "Matrix 2 of 5 Maximum Message Length"),

    // Code 11
    Code11CheckDigitsRequired("C11CK2", "Code 11 Check Digits Required"),
    Code11MessageLengthMin("C11MIN", "Code 11 Minimum Message Length"),
    Code11MessageLengthMax("C11MAX", "Code 11 Maximum Message Length"),

    // Code 128
    ISBT128Concatenation("ISBENA", "ISBT 128 Concatenation"),
    /**
     * Commands may start with digits, as here; valueOf compares them as plain text, so an item
     * such as "128MIN0" is matched like any other.
     */
    Code128MessageLengthMin("128MIN", "Code 128 Minimum Message Length"),
    Code128MessageLengthMax("128MAX", "Code 128 Maximum Message Length"),
    Code128Append("128APP", "Code 128 Append"),
    Code128CodePage("128DCP", "Code 128 Code Page"),

    // GS1-128
    GS1128MessageLengthMin("GS1MIN", "GS1-128 Minimum Message Length"),
    GS1128MessageLengthMax("GS1MAX", "GS1-128 Maximum Message Length"),

    // UPC-A
    UPCACheckDigit("UPACKX", "UPC-A Check Digit"),
    UPCANumberSystem("UPANSX", "UPC-A Number System"),
    UPCAAddenda2Digit("UPAAD2", "UPC-A 2 Digit Addenda"),
    UPCAAddenda5Digit("UPAAD5", "UPC-A 5 Digit Addenda"),
    UPCAAddendaRequired("UPAARQ", "UPC-A Addenda Required"),
    UPCAAddendaSeparator("UPAADS", "UPC-A Addenda Separator"),

    // UPC-A/EAN-13 with Extended Coupon Code
    UPCAEAN13ExtendedCouponCode("CPNENA", "UPC-A/EAN-13 with Extended Coupon Code"),
    CouponGS1DataBarOutput("CPNGS1", "Coupon GS1 DataBar Output"),

    // UPC-E0
    UPCE0Expand("UPEEXP", "UPC-E0 Expand"),
    UPCE0AddendaRequired("UPEARQ", "UPC-E0 Addenda Required"),
    UPCE0AddendaSeparator("UPEADS", "UPC-E0 Addenda Separator"),
    UPCE0CheckDigit("UPECKX", "UPC-E0 Check Digit"),
    UPCE0LeadingZero("UPENSX", "UPC-E0 Leading Zero"),
    UPCE0Addenda2Digit("UPEAD2", "UPC-E0 2 Digit Addenda"),
    UPCE0Addenda5Digit("UPEAD5", "UPC-E0 5 Digit Addenda"),

    // EAN/JAN-13
    ConvertUPCAtoEAN13("UPAENG", "Convert UPC-A to EAN-13"),
    EANJAN13CheckDigit("E13CKX", "EAN/JAN-13 Check Digit"),
    EANJAN13Addenda2Digit("E13AD2", "EAN/JAN-13 2 Digit Addenda"),
    EANJAN13Addenda5Digit("E13AD5", "EAN/JAN-13 5 Digit Addenda"),
    EANJAN13AddendaRequired("E13ARQ", "EAN/JAN-13 Addenda Required"),
    EANJAN13AddendaSeparator("E13ADS", "EAN/JAN-13 Addenda Separator"),
    ISBNTranslate("E13ISB", "ISBN Translate"),

    // EAN/JAN-8
    EANJAN8CheckDigit("EA8CKX", "EAN/JAN-8 Check Digit"),
    EANJAN8Addenda2Digit("EA8AD2", "EAN/JAN-8 2 Digit Addenda"),
    EANJAN8Addenda5Digit("EA8AD5", "EAN/JAN-8 5 Digit Addenda"),
    EANJAN8AddendaRequired("EA8ARQ", "EAN/JAN-8 Addenda Required"),
    EANJAN8AddendaSeparator("EA8ADS", "EAN/JAN-8 Addenda Separator"),

    // MSI
    MSICheckCharacter("MSICHK", "MSI Check Character"),
    MSIMessageLengthMin("MSIMIN", "MSI Minimum Message Length"),
    MSIMessageLengthMax("MSIMAX", "MSI Maximum Message Length"),

    // GS1 DataBar Expanded
    GS1DataBarExpandedMessageLengthMin("RSEMIN", "GS1 DataBar Expanded Minimum Message Length"),
    GS1DataBarExpandedMessageLengthMax("RSEMAX", "GS1 DataBar Expanded Maximum Message Length"),

    // GS1 Emulation
    GS1Emulation("EANEMU", "GS1 Emulation"),

    // Codablock A
    CodablockAMessageLengthMin("CBAMIN", "Codablock A Minimum Message Length"),
    CodablockAMessageLengthMax("CBAMAX", "Codablock A Maximum Message Length"),

    // Codablock F
    CodablockFMessageLengthMin("CBFMIN", "Codablock F Minimum Message Length"),
    CodablockFMessageLengthMax("CBFMAX", "Codablock F Maximum Message Length"),

    // PDF417
    PDF417MessageLengthMin("PDFMIN", "PDF417 Minimum Message Length"),
    PDF417MessageLengthMax("PDFMAX", "PDF417 Maximum Message Length"),

    // MicroPDF417
    MicroPDF417MessageLengthMin("MPDMIN", "MicroPDF417 Minimum Message Length"),
    MicroPDF417MessageLengthMax("MPDMAX", "MicroPDF417 Maximum Message Length"),

    // GS1 Composite Codes
    GS1CompositeCodes("COMENA", "GS1 Composite Codes"),
    UPCEANVersion("COMUPC", "UPC/EAN Version"),
    GS1CompositeCodeMessageLengthMin("COMMIN", "GS1 Composite Code Minimum Message Length"),
    GS1CompositeCodeMessageLengthMax("COMMAX", "GS1 Composite Code Maximum Message Length"),

    // QR Code
    QRCodeMessageLengthMin("QRCMIN", "QR Code Minimum Message Length"),
    QRCodeMessageLengthMax("QRCMAX", "QR Code Maximum Message Length"),
    QRCodeAppend("QRCAPP", "QR Code Append"),
    QRCodePage("QRCDCP", "QR Code Page"),

    // Data Matrix
    DataMatrixMessageLengthMin("IDMMIN", "Data Matrix Minimum Message Length"),
    DataMatrixMessageLengthMax("IDMMAX", "Data Matrix Maximum Message Length"),
    DataMatrixCodePage("IDMDCP", "Data Matrix Code Page"),

    // MaxiCode
    MaxiCodeMessageLengthMin("MAXMIN", "MaxiCode Minimum Message Length"),
    MaxiCodeMessageLengthMax("MAXMAX", "MaxiCode Maximum Message Length"),

    // Aztec Code
    AztecCodeMessageLengthMin("AZTMIN", "Aztec Code Minimum Message Length"),
    AztecCodeMessageLengthMax("AZTMAX", "Aztec Code Maximum Message Length"),
    AztecAppend("AZTAPP", "Aztec Append"),
    AztecCodePage("AZTDCP", "Aztec Code Page"),

    // Han Xin
    HanXinCodeMessageLengthMin("HX_MIN", "Han Xin Code Minimum Message Length"),
    HanXinCodeMessageLengthMax("HX_MAX", "Han Xin Code Maximum Message Length"),

    // Postal Codes
    PostalCodes2D("POSTAL", "2D Postal Codes"),
    PlanetCodeCheckDigit("PLNCKX", "Planet Code Check Digit"),
    PostnetCheckDigit("NETCKX", "Postnet Check Digit"),
    AustralianPostInterpretation("AUSINT", "Australian Post Interpretation"),

    // China Post (Hong Kong 2 of 5)
    ChinaPostMessageLengthMin("CPCMIN", "China Post Minimum Message Length"),
    ChinaPostMessageLengthMax("CPCMAX", "China Post Maximum Message Length"),

    // Korea Post
    KoreaPostMessageLengthMin("KPCMIN", "Korea Post Minimum Message Length"),
    KoreaPostMessageLengthMax("KPCMAX", "Korea Post Maximum Message Length"),
    KoreaPostCheckDigit("KPCCHK", "Korea Post Check Digit"),

    // Imaging
    VideoReverse("VIDREV", "Video Reverse");

    /**
     * Tag for the debug line written when a reply item matches no command.
     */
    private static final String TAG = SPCParamName.class.getSimpleName();

    /**
     * Length of every command and of the prefix valueOf cuts from a reply item; any other value
     * here would make every lookup fail, because no cut prefix would equal a six-character
     * command.
     */
    private static final int COMMAND_LEN = 6;

    /**
     * Cached once because values() returns a new copy of the array on each call, while valueOf
     * walks this array for every reply item.
     */
    private static final SPCParamName[] mItems = SPCParamName.values();

    /**
     * Menu command sent on the wire, returned by getCommand.
     */
    private final String mCommand;
    /**
     * Display name returned by toString; the enum's own name() still gives the constant
     * identifier.
     */
    private final String mName;

    private SPCParamName(String command, String name) {
        mCommand = command;
        mName = name;
    }

    /**
     * SPCParamNameList builds its query by appending "?" to this.
     */
    public String getCommand() {
        return mCommand;
    }

    /**
     * Overriding toString changes what String.format and the logs print, but not name() or the
     * compiler's one-argument valueOf(String), which still works on the constant identifier, not
     * the command.
     */
    @Override
    public String toString() {
        return mName;
    }

    /**
     * Finds the name whose command starts the item, for example "C39MIN4" + ACK gives
     * Code39MessageLengthMin. Every command has the same length, so at most one name matches. An
     * item that no command starts throws NotFoundParameter. The engine code only shows in the log.
     */
    public static SPCParamName valueOf(String item, int engine) throws ATException {
        // Null and items shorter than six characters fail here with NotFoundParameter, before
        // substring could throw StringIndexOutOfBoundsException; for example "HX" is rejected at
        // once.
        if (item == null || item.length() < COMMAND_LEN) {
            throw new ATException(ResultCode.NotFoundParameter);
        }

        // Only the first six characters are compared, so the value digits and the trailing
        // response character are ignored: "QRCDCP10" followed by ACK is cut to "QRCDCP" and gives
        // QRCodePage.
        String command = item.substring(0, COMMAND_LEN);
        // Linear search over all constants; the first match returns, and since the commands are
        // distinct the result is the same whatever the declaration order.
        for (SPCParamName name : mItems) {
            // equals is case-sensitive, so an item such as "c39min4" matches nothing and ends in
            // NotFoundParameter.
            if (name.mCommand.equals(command)) {
                return name;
            }
        }

        // Reached only when the prefix matched no command, for example "ABCDEF1"; the item and
        // engine code are logged at debug level, then the same exception as the length check is
        // thrown.
        ATLog.d(TAG, 2, "DEBUG. valueOf([%s], %d) - Unknown parameter command", item, engine);
        throw new ATException(ResultCode.NotFoundParameter);
    }
}
