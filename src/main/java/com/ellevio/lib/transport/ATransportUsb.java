/*
 * Transport with the same methods as the other transports but no input or output: connect returns
 * false, listen and disconnect do nothing, and available, read and write return 0 without moving
 * data.
 */
package com.ellevio.lib.transport;

//-----------------------------------------------------------------------------
// class : ATransportUsb
//-----------------------------------------------------------------------------
public class ATransportUsb extends ATransport {

    //-----------------------------------------------------------------------------//
    // Constructor
    //-----------------------------------------------------------------------------//

    public ATransportUsb() {
        // Only the log tag is set here; the connection type is left as the base class initialises
        // it.
        TAG = ATransportUsb.class.getSimpleName();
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
// end class : ATransportUsb
