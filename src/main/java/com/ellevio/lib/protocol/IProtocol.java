/*
 * Issues commands: send takes a timeout and returns a Response; post returns only a ResultCode.
 */
package com.ellevio.lib.protocol;

import com.ellevio.lib.types.ResultCode;

public interface IProtocol {

    Response send(byte cmd, byte act, byte[] params, int timeout);
    ResultCode post(byte cmd, byte act, byte[] params);

}
