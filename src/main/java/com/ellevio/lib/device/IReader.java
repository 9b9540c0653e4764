package com.ellevio.lib.device;

import com.ellevio.lib.protocol.IProtocol;
import com.ellevio.lib.types.ActionState;
import com.ellevio.lib.types.ResultCode;

/**
 * What a module needs of the reader that carries it: its protocol, its action state and its
 * error bookkeeping.
 */
public interface IReader {
    IProtocol getProtocol();

    ActionState getAction();

    ResultCode getLastError();

    void setLastError(ResultCode error);

    void checkError();

    void resetError();
}
