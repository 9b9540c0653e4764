/*
 * Lists result and error codes with integer codes and messages, and maps a raw code back to a
 * result. toString joins the code and message for logging. The codes sit in bands: small values,
 * 0x4xxx, 0x5xxx, 0x6xxx, 0x7xxx, and the upper range 0xF001 to 0xFFFF.
 */
package com.ellevio.lib.types;

import java.util.Locale;

public enum ResultCode implements IEnumType {
    NoError(0x0000, "No Error"),
    OtherError(0x0001, "Other Error"),
    Undefined(0x0002, "Undefined"),
    MemoryOverrun(0x0003, "Memory Overrun"),
    MemoryLocked(0x0004, "Memory Locked"),
    InsufficientPower(0x000B, "Insufficient Power"),
    NonSpecificError(0x000F, "Non-Specific Error"),

    InvalidModule(0x4000, "Invalid Module Object"),
    NotSupported(0x4001, "Not Supported"),
    InOperation(0x4002, "In Operation"),

    InvalidResponse(0x5000, "Invalid Response"),
    InvalidResponseIndex(0x5001, "Invalid Response Index"),
    InvalidParameter(0x5002, "Invalid Parameter"),
    InvalidResponseData(0x5003, "Invalid Response Data"),
    InvalidResponseExParam(0x5004, "Invalid Response Extend Parameter"),
    FailedParameter(0x5005, "Failed to process Parameter"),
    NotFoundParameter(0x5006, "Not Found Parameter"),

    SendFail(0x6000, "Send Failed"),
    ReceiveFail(0x6001, "Receive Failed"),
    SendTimeout(0x6002, "Send Timeout"),
    ReceiveTimeout(0x6003, "Receive Timeout"),
    InvalidSendPacket(0x6004, "Invalid Send Packet"),
    InvalidReceivePacket(0x6005, "Invalid Receive Packet"),
    ConnectFail(0x6006, "Connection Failed"),

    Timeout(0x7000, "Timeout"),

    UnknownError(0x7FFE, "Unknown Error"),
    SystemError(0x7FFF, "System Error"),

    /**
     * These codes use the top of the unsigned 16-bit range. They are stored as positive ints, so
     * lookup only matches them when the caller passes the unsigned value.
     */
    HandleMismatch(0xF001, "Handle mismatch"),
    CRCError(0xF002, "CRC error on tag response"),
    NoTagReply(0xF003, "No tag reply"),
    InvalidPassword(0xF004, "Invalid password"),
    ZeroKillPassword(0xF005, "Zero kill password"),
    TagLost(0xF006, "Tag lost"),
    CommandFormatError(0xF007, "Command format error"),
    ReadCountInvalid(0xF008, "Read count invalid"),
    OutOfRetries(0xF009, "Out of retries"),
    ParamError(0xFFFB, "Parameter error"),
    BusyDevice(0xFFFC, "Busy Device"),
    InvalidCommand(0xFFFD, "Invalid command"),
    LowBattery(0xFFFE, "Low battery"),
    OperationFailed(0xFFFF, "Operation failed");

    // Private Members
    private static final ResultCode[] mItems;
    private final int mCode;
    private final String mMessage;

    static {
        mItems = ResultCode.values();
    }

    ResultCode(int code, String msg) {
        this.mCode = code;
        this.mMessage = msg;
    }

    @Override
    public int getCode() {
        return this.mCode;
    }

    /**
     * Gives the bare message. toString adds the hex code in front of it.
     */
    public String getMessage() {
        return this.mMessage;
    }

    /**
     * Prints the code as four uppercase hex digits, then a colon, then the message. For example,
     * OtherError gives "0001:Other Error" and ParamError gives "FFFB:Parameter error". Locale.US
     * keeps the formatting independent of the device locale.
     */
    @Override
    public String toString() {
        return String.format(Locale.US, "%04X:%s", this.mCode, this.mMessage);
    }

    /**
     * Compares full int values, so valueOf(0xFFFF) gives OperationFailed but valueOf(-1) does not
     * match it and returns UnknownError. An unlisted code such as 0x0005 also returns
     * UnknownError, so an unknown code and a real 0x7FFE look the same.
     */
    public static ResultCode valueOf(int code) {
        for (ResultCode item : mItems) {
            if (item.getCode() == code) return item;
        }
        return UnknownError;
    }
}
