/*
 * Wraps a device reply as a ResultCode plus optional payload. The byte constructor reads the code
 * from the first four bytes through getResultCode and keeps any remaining bytes as data; the other
 * two constructors carry a code alone with null data.
 */
package com.ellevio.lib.protocol;

import com.ellevio.lib.types.ResultCode;
import com.ellevio.lib.util.converts.BitConvert;
import com.ellevio.lib.util.diagnotics.ATLog;
import com.ellevio.lib.util.diagnotics.Dump;

import java.util.Locale;

public class Response {

    // Fields #####################################################################################

    private static final String TAG = Response.class.getSimpleName();
    private static final int INFO = 8;

    private ResultCode mCode;
    private byte[] mData;

    /**
     * Width of the result code prefix; bytes past it are payload.
     */
    private static final byte RES_CODE_LENGTH = 4;

    // Constructor ################################################################################

    public Response(ResultCode code) {
        mCode = code;
        mData = null;
    }

    public Response(int code) {
        mCode = ResultCode.valueOf(code);
        mData = null;
    }

    /**
     * A 6-byte reply gives a code from bytes 0 to 3 and 2 data bytes; exactly 4 bytes gives null
     * data; null or shorter input throws in getResultCode before any copy.
     */
    public Response(byte[] data) throws Exception {
        mCode = getResultCode(data);
        if (data.length > RES_CODE_LENGTH) {
            mData = new byte[data.length - RES_CODE_LENGTH];
            System.arraycopy(data,
                    RES_CODE_LENGTH,
                    mData,
                    0,
                    data.length - RES_CODE_LENGTH);
        }
        else {
            mData = null;
        }
    }

    // Properties #################################################################################

    public ResultCode getCode() {
        return mCode;
    }

    public byte[] getData() {
        return mData;
    }

    // Methods ####################################################################################

    public String toString() {
        return String.format(Locale.US, "%04X, [%s]", mCode.getCode(), Dump.dump(mData));
    }

    /**
     * Rejects null or input under four bytes, converts bytes 0 to 3 with BitConvert, maps the
     * integer through ResultCode.valueOf and logs the whole buffer.
     */
    public static ResultCode getResultCode(byte[] data) throws Exception {
        if (data == null || data.length < RES_CODE_LENGTH) {
            throw new Exception("Invalid response data");
        }

        int code = BitConvert.toInteger(data, 0, RES_CODE_LENGTH, 16);
        ResultCode res = ResultCode.valueOf(code);
        ATLog.i(TAG, INFO,"INFO. getResultCode([%s]) - [%s]", Dump.dump(data), res);
        return res;
    }
}
