/*
 * Keeps at most one background connection to a Bluetooth device and tracks it as NONE, CONNECTING
 * or CONNECTED. connect starts a Link thread. That thread opens the socket, reports success
 * through established, and then splits the byte stream into frames for the protocol. reset, or a
 * failure inside the thread, ends the link; a failure goes through ended. Every state change
 * happens under the BTInterface lock, and each callback from a thread first checks that its Link
 * is still the current one, so a thread replaced by connect or ended by reset reports nothing.
 */
package co.kr.fennovo.btprotocol;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;

/**
 * The Bluetooth link of BTProtocol: one thread opens the SPP RFCOMM socket to the sled and reads
 * it. The link state, the connected device and the end of the link go to BTProtocol's handler as
 * the BTConstants messages; each received frame, '>' text CR, goes without its delimiters to
 * BTProtocol.analyze.
 */
class BTInterface {
    /**
     * Debug switch passed to BTLogs; while it is false, the DEBUG messages of this class are
     * dropped, while the error messages, which pass true, are still written.
     */
    private static final boolean D = false;
    private static final String TAG = BTInterface.class.getSimpleName();

    private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

    private final BTProtocol mProtocol;
    private final Handler mHandler;

    private Link mLink;
    /**
     * Holds one of the BTConstants.BTConnectState values and is changed only through setState, so
     * every change is also posted to the handler.
     */
    private int mState;

    BTInterface(BTProtocol protocol, Handler handler) {
        mProtocol = protocol;
        mHandler = handler;
        mState = BTConstants.BTConnectState.NONE;
    }

    /**
     * Ends the link, or the attempt to open it; a link that was not idle is reported disconnected.
     */
    synchronized void reset() {
        BTLogs.log(Log.DEBUG, D, TAG, "reset");
        if (mLink != null) {
            mLink.cancel();
            mLink = null;
        }
        // Only a change away from NONE is reported, so calling reset twice posts
        // MESSAGE_DISCONNECTED once.
        if (mState != BTConstants.BTConnectState.NONE) {
            setState(BTConstants.BTConnectState.NONE);
            mHandler.obtainMessage(BTConstants.MESSAGE_DISCONNECTED).sendToTarget();
        }
    }

    synchronized void connect(BluetoothDevice device, boolean secure) {
        BTLogs.log(Log.DEBUG, D, TAG, "connect " + device.getAddress());
        // Closes the previous thread's socket; since mLink is replaced next, that thread's later
        // established or ended calls find it no longer current and stay silent.
        if (mLink != null) {
            mLink.cancel();
        }
        mLink = new Link(device, secure);
        // The state becomes CONNECTING before the thread starts, so getState never shows NONE
        // while an attempt is under way.
        setState(BTConstants.BTConnectState.CONNECTING);
        mLink.start();
    }

    synchronized int getState() {
        return mState;
    }

    /**
     * Nothing is written while no link is up.
     */
    void write(byte[] out) {
        Link link;
        // The link is taken under the lock but written to outside it, so a slow write does not
        // hold up reset, connect or the link thread's callbacks.
        synchronized (this) {
            if (mState != BTConstants.BTConnectState.CONNECTED) {
                BTLogs.log(0, true, TAG, "write: not connected");
                return;
            }
            link = mLink;
        }
        link.write(out);
    }

    /**
     * Every caller holds the lock; the message carries the new state as arg1 and -1 as arg2.
     */
    private void setState(int state) {
        BTLogs.log(Log.DEBUG, D, TAG, "setState " + mState + " -> " + state);
        mState = state;
        mHandler.obtainMessage(BTConstants.MESSAGE_STATE_CHANGE, state, -1).sendToTarget();
    }

    /**
     * Returns false when the link was ended meanwhile.
     */
    private synchronized boolean established(Link link, BluetoothDevice device) {
        // A thread that connect superseded or reset ended sees another Link or null here and must
        // close its own socket.
        if (mLink != link) {
            return false;
        }
        // The device name and address are posted before the CONNECTED state change, so the handler
        // knows the device before it sees the new state.
        Message msg = mHandler.obtainMessage(BTConstants.MESSAGE_CONNECTION_ESTABLISHED);
        Bundle bundle = new Bundle();
        bundle.putString(BTConstants.DEVICE_NAME, device.getName());
        bundle.putString(BTConstants.DEVICE_ADDR, device.getAddress());
        msg.setData(bundle);
        mHandler.sendMessage(msg);
        setState(BTConstants.BTConnectState.CONNECTED);
        return true;
    }

    /**
     * A link that failed or was lost; nothing is reported for one that reset() ended.
     */
    private synchronized void ended(Link link, int what) {
        if (mLink != link) {
            return;
        }
        // Clearing mLink means a later reset finds state NONE and posts no second disconnect.
        mLink = null;
        setState(BTConstants.BTConnectState.NONE);
        mHandler.obtainMessage(what).sendToTarget();
    }

    /**
     * One connection attempt and its read loop; the streams are volatile because cancel and write
     * run on threads other than the one in run.
     */
    private class Link extends Thread {
        private final BluetoothDevice mDevice;
        private final boolean mSecure;
        private volatile BluetoothSocket mSocket;
        private volatile InputStream mInStream;
        private volatile OutputStream mOutStream;

        Link(BluetoothDevice device, boolean secure) {
            super(TAG);
            mDevice = device;
            mSecure = secure;
        }

        @Override
        public void run() {
            try {
                // secure selects an authenticated RFCOMM socket; the insecure variant connects
                // without authentication.
                mSocket = mSecure ? mDevice.createRfcommSocketToServiceRecord(SPP_UUID)
                        : mDevice.createInsecureRfcommSocketToServiceRecord(SPP_UUID);
                mSocket.connect();
                mInStream = mSocket.getInputStream();
                mOutStream = mSocket.getOutputStream();
            } catch (IOException e) {
                BTLogs.log(0, true, TAG, "connect failed: " + e.getMessage());
                // Closing first releases any socket created before the failure; ended then reports
                // MESSAGE_CONNECTION_FAILED only if this Link is still current.
                cancel();
                ended(this, BTConstants.MESSAGE_CONNECTION_FAILED);
                return;
            }
            // When reset or connect replaced this Link meanwhile, the open socket is closed
            // without any report.
            if (!established(this, mDevice)) {
                cancel();
                return;
            }

            // frame is null while waiting for '>', so bytes before it are dropped, and a '>'
            // inside a frame is kept as data. Example: the bytes x > A B CR deliver {A, B} to
            // analyze. A frame split over two reads continues because frame outlives one read.
            byte[] buffer = new byte[1024];
            ByteArrayOutputStream frame = null;
            try {
                while (true) {
                    int count = mInStream.read(buffer);
                    // read returns -1 at end of stream; throwing sends that case down the same
                    // exit as a read error.
                    if (count < 0) {
                        throw new IOException("end of stream");
                    }
                    for (int i = 0; i < count; i++) {
                        if (frame == null) {
                            if (buffer[i] == 0x3E) {
                                frame = new ByteArrayOutputStream();
                            }
                        } else if (buffer[i] == 0x0D) {
                            mProtocol.analyze(frame.toByteArray());
                            frame = null;
                        } else {
                            frame.write(buffer[i]);
                        }
                    }
                }
            } catch (IOException e) {
                BTLogs.log(Log.DEBUG, D, TAG, "link ended: " + e.getMessage());
            }
            // Reached after any read failure, including the one caused by reset closing the
            // socket; in that case ended finds another Link and posts nothing.
            cancel();
            ended(this, BTConstants.MESSAGE_LOST_CONNECTION);
        }

        void write(byte[] out) {
            try {
                // Runs on the caller's thread; a failed write is only logged, and the link state
                // is left unchanged.
                mOutStream.write(out);
            } catch (IOException e) {
                BTLogs.log(0, true, TAG, "write failed: " + e.getMessage());
            }
        }

        /**
         * Closing the output stream ends the link at the sled, which then ends the input stream.
         */
        void cancel() {
            // Closes the output stream, then the input stream, then the socket; each close is
            // tried even when an earlier one throws, and streams not yet opened are null and
            // skipped.
            for (Closeable closeable : new Closeable[] { mOutStream, mInStream, mSocket }) {
                try {
                    if (closeable != null) {
                        closeable.close();
                    }
                } catch (IOException e) {
                    BTLogs.log(0, true, TAG, "close failed: " + e.getMessage());
                }
            }
        }
    }
}
