package com.ellevio.lib.reader.device;

import com.ellevio.lib.protocol.IProtocol;
import com.ellevio.lib.reader.protocol.ATProtocol;
import com.ellevio.lib.transport.ATransport;

/**
 * A reader device on a transport. The subclass chooses the protocol; starting and stopping the
 * device starts and stops it.
 */
public abstract class ATDevice {

    protected String TAG = ATDevice.class.getSimpleName();

    protected ATProtocol mProtocol;

    /**
     * The subclass builds its protocol on the transport.
     */
    public ATDevice(ATransport transport) {
    }

    public IProtocol getProtocol() {
        return mProtocol;
    }

    public boolean start() {
        return mProtocol.start();
    }

    public void stop() {
        mProtocol.stop();
    }

    public abstract String getVersion();
}
