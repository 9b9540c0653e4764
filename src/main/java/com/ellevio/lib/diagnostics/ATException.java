package com.ellevio.lib.diagnostics;

import com.ellevio.lib.types.ResultCode;

/**
 * A failed reader call, with the result code that tells why.
 */
public class ATException extends Exception {

    private final ResultCode mCode;

    public ATException(ResultCode code) {
        super(String.valueOf(code));
        mCode = code;
    }

    public ResultCode getCode() {
        return mCode;
    }
}
