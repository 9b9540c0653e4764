/*
 * Wi-Fi transport that implements the base contract with no behavior: connect returns false,
 * listen and disconnect do nothing, and every read, write and available call returns 0 without
 * moving data.
 */
package com.ellevio.lib.transport;

import com.ellevio.lib.transport.types.ConnectType;
import com.ellevio.lib.types.DeviceType;

//-----------------------------------------------------------------------------
// class : ATransportNetwork
//-----------------------------------------------------------------------------
public class ATransportNetwork extends ATransport {

    //-----------------------------------------------------------------------------//
    // Constructor
    //-----------------------------------------------------------------------------//

    public ATransportNetwork() {
        // The no-argument constructor sets only the log tag.
        TAG = ATransportNetwork.class.getSimpleName();
    }

    public ATransportNetwork(DeviceType devType, String connPath, String ssid, String devAddr) {
        // mConnType is assigned only by this four-argument constructor, after the base class takes
        // the device type, path, network name and address.
        super(devType, connPath, ssid, devAddr);
        TAG = ATransportNetwork.class.getSimpleName();
        mConnType = ConnectType.Wifi;
    }

    @Override
    public boolean connect() {
        return false;
    }

    @Override
    public void listen() {

    }

    @Override
    public void disconnect() {

    }

    @Override
    public int write(byte[] data, int offset, int length) {
        return 0;
    }

    @Override
    public int write(byte[] data, int offset, int length, int timeout) {
        return 0;
    }

    @Override
    public int available() {
        return 0;
    }

    @Override
    public int read(byte[] buffer, int offset, int size) {
        return 0;
    }

    @Override
    public int read(byte[] buffer, int offset, int size, int timeout) {
        return 0;
    }
}
// end class : ATransportNetwork
