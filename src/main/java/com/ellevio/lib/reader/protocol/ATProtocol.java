/*
 * Base for protocol implementations that run over an ATransport. It keeps the transport it is
 * given and starts the last error at NoError. Subclasses supply start and stop and may change the
 * protected fields.
 */
package com.ellevio.lib.reader.protocol;

import com.ellevio.lib.protocol.IProtocol;
import com.ellevio.lib.transport.ATransport;
import com.ellevio.lib.types.ResultCode;

public abstract class ATProtocol implements IProtocol {

    protected static final int DEBUG            = 2;
    protected static final int DETAIL           = 9;
    protected static final int INFO             = 7;
    protected static final int IO               = 8;

    protected String TAG                        = ATProtocol.class.getSimpleName();

    protected ATransport mTransport;

    protected ResultCode mLastError;

    public ATProtocol(final ATransport transport) {
        mTransport = transport;
        mLastError = ResultCode.NoError;
    }

    public ATransport getTransport() {
        return mTransport;
    }

    public abstract boolean start();

    public abstract void stop();

}
