/*
 * Runs a Bluetooth RFCOMM serial link on the Serial Port Profile service UUID through three worker
 * threads. One thread accepts incoming links on a server socket, one dials the remote address, and
 * one owns the connected socket. The accept and dial paths both pass their socket to
 * startReceiveThread, which proceeds only in Listen or Connecting state, stops every other worker
 * and starts the receiver; the receiver sets Connected when it starts. The receiver copies
 * incoming bytes into the shared mQueue, so read and available only drain that queue, while write
 * goes straight to the receiver's output stream. After construction, the worker fields change only
 * under this instance's lock, and adapter calls lock mAdapter.
 */
package com.ellevio.lib.transport;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothServerSocket;
import android.bluetooth.BluetoothSocket;

import com.ellevio.lib.transport.types.ConnectState;
import com.ellevio.lib.transport.types.ConnectType;
import com.ellevio.lib.types.DeviceType;
import com.ellevio.lib.util.SysUtil;
import com.ellevio.lib.util.diagnotics.ATLog;
import com.ellevio.lib.util.diagnotics.Dump;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;

//-----------------------------------------------------------------------------
// class : ATransportBluetooth
//-----------------------------------------------------------------------------
public class ATransportBluetooth extends ATransport {

    //-----------------------------------------------------------------//
    // Private Members
    //-----------------------------------------------------------------//

    private static final UUID VCP_UUID    = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
    /**
     * Service name registered together with VCP_UUID when ListenThread opens its server socket.
     */
    private static final String NAME      = "ATBluetoothDevice";
    /**
     * Size of the single buffer each blocking socket read fills, so one read queues at most this
     * many bytes.
     */
    private static final int MAX_BUF_SIZE = 4096;

    /**
     * Default adapter, fetched once per instance and also used as the lock around adapter calls
     * from the worker threads.
     */
    private BluetoothAdapter			mAdapter;
    /**
     * Each worker field holds at most one thread and is null when none runs; the matching stop
     * method cancels the thread and clears the field.
     */
    private ListenThread                mListen;
    private	ConnectThread               mConnect;
    private ReceiveThread               mReceive;


    //-----------------------------------------------------------------//
    // Constructor
    //-----------------------------------------------------------------//

    public ATransportBluetooth() {

        // TAG and mConnType are base-class fields; setting them here makes logs and callers see
        // this transport as Bluetooth.
        TAG = ATransportBluetooth.class.getSimpleName();
        mConnType = ConnectType.Bluetooth;

        mAdapter = BluetoothAdapter.getDefaultAdapter();

        mListen = null;
        mConnect = null;
        mReceive = null;
    }

    /**
     * Same setup as the no-argument constructor, after the device type, path and address are
     * handed to the base class.
     */
    public ATransportBluetooth(DeviceType devType, String connPath, String deviceAddress) {
        super(devType, connPath, deviceAddress);

        TAG = ATransportBluetooth.class.getSimpleName();
        mConnType = ConnectType.Bluetooth;

        mAdapter = BluetoothAdapter.getDefaultAdapter();

        mListen = null;
        mConnect = null;
        mReceive = null;
    }


    //-----------------------------------------------------------------//
    // Override Methods
    //-----------------------------------------------------------------//

    @Override
    public synchronized boolean connect() {

        // A dial still pending is cancelled, which closes its socket, so only one ConnectThread is
        // ever held in mConnect.
        if (mState == ConnectState.Connecting) {
            stopConnectThread();
        }

        // Stopping the receiver closes any live link and joins its thread, so its Disconnected
        // update lands before the Connecting set below.
        stopReceiveThread();

        // The ConnectThread constructor resolves mAddress and creates the socket; if either
        // throws, false is returned and the state is left unchanged.
        try {
            mConnect = new ConnectThread();
            mConnect.start();
        } catch (Exception e) {
            ATLog.e(TAG, e, "ERROR. connect() - Failed to create connect thread");
            mConnect = null;
            return false;
        }

        ATLog.i(TAG, INFO, "INFO. connect()");

        // The thread is already running, but its handoff to startReceiveThread and its failure
        // path both need this lock, so they only see state after this Connecting is set.
        setState(ConnectState.Connecting, null);

        return true;
    }

    @Override
    public synchronized void listen() {

        // Listening and dialling exclude each other: any pending dial and any live link are closed
        // first.
        stopConnectThread();
        stopReceiveThread();

        // A listen already in progress is reused, not restarted; one whose accept failed is
        // replaced.
        if (mListen == null || !mListen.isAlive()) {
            mListen = new ListenThread();
            mListen.start();
        }

        ATLog.i(TAG, INFO, "INFO. listen()");

        setState(ConnectState.Listen, null);
    }

    @Override
    public synchronized void disconnect() {

        // The receiver is stopped by closing its socket and joining; the listen stop closes the
        // server socket, which makes a blocked accept throw and ends its loop.
        stopReceiveThread();
        stopConnectThread();
        stopListenThread();

        ATLog.i(TAG, INFO, "INFO. disconnect()");

        setState(ConnectState.Disconnected, null);
    }

    @Override
    public synchronized int write(byte[] data, int offset, int length) {

        // With no receiver there is no connected socket, so nothing is sent and 0 is returned.
        if (mReceive == null) {
            ATLog.e(TAG, "ERROR. write(%d) - Failed to invalid receive thread");
            return 0;
        }

        // Holding this lock keeps stopReceiveThread from closing the socket in the middle of a
        // write and serialises concurrent writers.
        return mReceive.write(data, offset, length);
    }

    @Override
    public synchronized int write(byte[] data, int offset, int length, int timeout) {

        if (mReceive == null) {
            ATLog.e(TAG, "ERROR. write(%d) - Failed to invalid receive thread");
            return 0;
        }

        return mReceive.write(data, offset, length, timeout);
    }

    @Override
    public int available() {
        // Counts only bytes the receiver has already moved into the queue, not bytes still waiting
        // in the socket.
        return mQueue.getSize();
    }

    @Override
    public int read(byte[] buffer, int offset, int size) {

        int result = 0;

        // Does not block: it copies at most size bytes that are already queued, returns 0 when the
        // queue is empty and -1 if dequeue throws; result is still 0 here, so the copy starts at
        // offset.
        try {
            if (mQueue.getSize() > 0){
                result = mQueue.dequeue(buffer, offset + result, size - result);
            }
        } catch (Exception e) {
            ATLog.e(TAG, e, "ERROR. read(%d) - Failed to read data", size);
            return -1;
        }


        return result;
    }

    @Override
    public int read(byte[] buffer, int offset, int size, int timeout) {

        int result = 0;
        int lastPos = 0;

        // Polls the queue in 10 ms steps, and the timeout is checked only while the queue is
        // empty. Example: size 100 with 60 bytes queued and 40 more arriving takes two dequeues
        // and returns 100. If the 40 never come, -1 is returned after the timeout, although the 60
        // bytes were already copied into buffer and removed from the queue.
        long tick = System.currentTimeMillis();

        // Read until the requested size is filled or the timeout expires
        for (; result < size; result += lastPos) {

            try {
                if (mQueue.getSize() > 0) {
                    // lastPos is the count copied in this pass, and the loop step adds it to
                    // result.
                    lastPos = mQueue.dequeue(buffer, offset + result, size - result);
                } else {
                    lastPos = 0;

                    if (System.currentTimeMillis() - tick > timeout) {
                        ATLog.e(TAG, "ERROR. read(%d) - Faield to timeout", size);
                        return -1;
                    }

                    SysUtil.sleep(10);
                }
            } catch (Exception e) {
                ATLog.e(TAG, e, "ERROR. read(%d) - Failed to read data", size);
                // An exception from dequeue returns 0, unlike the -1 returned for a timeout.
                return 0;
            }

        }

        return result;
    }


    //-----------------------------------------------------------------//
    // Class : ListenThread
    //-----------------------------------------------------------------//

    private class ListenThread extends Thread {

        //---------------------------------------------------//
        // Private Members
        //---------------------------------------------------//

        private final BluetoothServerSocket mListen;


        //---------------------------------------------------//
        // Constructor
        //---------------------------------------------------//

        public ListenThread() {
            // Inside this class mListen is the server socket, shadowing the outer thread field. If
            // opening it fails, it stays null, so the accept in run throws at once and the thread
            // ends, leaving state as Listen.
            BluetoothServerSocket result = null;

            try {
                synchronized (mAdapter) {
                    result = mAdapter.listenUsingRfcommWithServiceRecord(NAME, VCP_UUID);
                }
            } catch (Exception e) {
                ATLog.e(TAG, "ERROR. $ListenThread.Constructor() - Failed to get listen bluetooth server socket");
            }

            mListen = result;
        }


        //---------------------------------------------------//
        // Override Methods
        //---------------------------------------------------//

        @Override
        public void run() {
            ATLog.i(TAG, INFO, "+++ INFO. $ListenThread.run()");

            // Each accepted socket goes to startReceiveThread, which stops this thread by closing
            // the server socket, so the next accept throws and the loop breaks even before the
            // receiver sets Connected.
            while (mState != ConnectState.Connected) {
                BluetoothSocket sock = null;

                try {
                    // Not under the transport lock, so disconnect() can close the server socket
                    // while accept blocks.
                    sock = mListen.accept();
                } catch (Exception e) {
                    ATLog.e(TAG, e, "ERROR. $ListenThread.run() - Failed to accept client socket");
                    break;
                }

                startReceiveThread(sock);
            }

            ATLog.i(TAG, INFO, "--- INFO. $ListenThread.run()");
        }

        public void cancel() {
            try {
                synchronized (ATransportBluetooth.this) {
                    // Closing the server socket makes a blocked accept in run throw.
                    mListen.close();
                }
            } catch (Exception e) {
                ATLog.e(TAG, e, "ERROR. $ListenThread.cancel() - Failed to close listen bluetooth server socket");
                return;
            }

            ATLog.i(TAG, INFO, "INFO. $ListenThread.cancel()");
        }
    }

    private synchronized void stopListenThread() {
        // Does not join, so the listen thread may still be finishing its loop after this returns.
        if (mListen == null)
            return;

        mListen.cancel();
        mListen = null;

        ATLog.i(TAG, INFO, "INFO. stopListenThread()");
    }


    //-----------------------------------------------------------------//
    // Class : ConnectThread
    //-----------------------------------------------------------------//

    private class ConnectThread extends Thread {

        //---------------------------------------------------//
        // Private Members
        //---------------------------------------------------//

        private final BluetoothSocket mSock;


        //---------------------------------------------------//
        // Constructor
        //---------------------------------------------------//

        public ConnectThread()  throws Exception {

            BluetoothDevice device;

            // These steps run on the caller's thread inside connect(), and they rethrow so that
            // connect() can report false.
            try {
                synchronized (mAdapter) {
                    device = mAdapter.getRemoteDevice(mAddress);
                }
            } catch (Exception e) {
                ATLog.e(TAG, e, "ERROR. $ConnectThread.Constructor() - Failed to get remote bluetooth device [%s]", mAddress);
                throw e;
            }

            BluetoothSocket result;

            try {
                // The insecure variant creates an RFCOMM socket that does not require an
                // authenticated link key.
                result = device.createInsecureRfcommSocketToServiceRecord(VCP_UUID);
            } catch (Exception e) {
                ATLog.e(TAG, e, "ERROR. $ConnectThread.Constructor() - Failed to create bluetooth socket [%s]", mAddress);
                throw e;
            }

            mSock = result;
        }


        //---------------------------------------------------//
        // Override Methods
        //---------------------------------------------------//

        @Override
        public void run() {
            ATLog.i(TAG, INFO, "+++ INFO. $ConnectThread.run()");

            // An ongoing device discovery slows down connection attempts, so it is cancelled
            // before dialling.
            try {
                synchronized (mAdapter) {
                    if (mAdapter.isDiscovering())
                        mAdapter.cancelDiscovery();
                }
            } catch (Exception e) {
                ATLog.e(TAG, e, "--- ERROR. $ConnectThread.run() - Failed to process bluetooth adaptor");
            }

            try {
                if (mSock != null) {
                    // Blocks until the link is up or the attempt fails. Not under the socket lock,
                    // so cancel() can close the socket to end it.
                    mSock.connect();
                }
            } catch (Exception e) {
                // On failure the socket is closed, but mConnect keeps this thread until the next
                // stopConnectThread. An attempt cancelled by stopConnectThread leaves the state to
                // its caller, which may already have started a new connect.
                synchronized (ATransportBluetooth.this) {
                    if (mConnect == this) {
                        setState(ConnectState.Disconnected, null);
                    }
                }

                try {
                    if (mSock != null) {
                        // The socket is closed under its own lock, the same lock cancel uses, so
                        // the two closes do not overlap.
                        synchronized (mSock) {
                            mSock.close();
                        }
                    }
                } catch (Exception e2) {
                    ATLog.e(TAG, e2, "--- ERROR. $ConnectThread.run() - Failed to cloase bluetooth socket [%s]", mAddress);
                    return;
                }

                ATLog.e(TAG, e, "--- ERROR. $ConnectThread.run() - Failed to connect bluetooth socket [%s]", mAddress);

                return;
            }

            // mConnect is cleared before the handoff because startReceiveThread calls
            // stopConnectThread, whose cancel would otherwise close the socket that just
            // connected.
            synchronized (ATransportBluetooth.this) {
                mConnect = null;
            }

            // If a disconnect or listen ran meanwhile, the state is no longer Connecting and
            // startReceiveThread closes this socket instead.
            startReceiveThread(mSock);
            ATLog.i(TAG, INFO, "--- INFO. $ConnectThread.run()");

        }

        public void cancel() {

            // Closing the socket makes a blocked connect in run throw, and that failure path then
            // leaves state alone because mConnect no longer points to this thread.
            try {
                if (mSock != null) {
                    synchronized (mSock) {
                        mSock.close();
                    }
                }
            } catch (Exception e) {
                ATLog.e(TAG, e, "ERROR. $ConnectThread.cancel() - Failed to cloase bluetooth socket");
                return;
            }

            ATLog.i(TAG, INFO, "INFO. $ConnectThread.cancel()");
        }
    }

    private synchronized void stopConnectThread() {
        if (mConnect == null)
            return;

        // No join here, so the dial thread may still be unwinding after mConnect is cleared.
        mConnect.cancel();
        mConnect = null;

        ATLog.i(TAG, INFO, "INFO. stopConnectThread()");
    }


    //-----------------------------------------------------------------//
    // Class : ReceiveThread
    //-----------------------------------------------------------------//

    private class ReceiveThread extends Thread {

        //---------------------------------------------------//
        // Private Members
        //---------------------------------------------------//

        private final BluetoothSocket mSock;

        /**
         * Both streams are fetched once in the constructor and reused by run, by both write
         * methods and by cancel.
         */
        private final InputStream mInput;
        private final OutputStream mOutput;


        //---------------------------------------------------//
        // Constructor
        //---------------------------------------------------//

        public ReceiveThread(BluetoothSocket sock) throws Exception {
            InputStream input;
            OutputStream output;

            // If getting a stream fails, the socket is closed and the exception rethrown, so
            // startReceiveThread sets Disconnected; if the close also throws, that exception is
            // thrown instead.
            try {
                input = sock.getInputStream();
                output = sock.getOutputStream();
            } catch (Exception e) {

                try {
                    sock.close();
                } catch (Exception e2) {
                    ATLog.e(TAG, e2, "ERROR $ReceiveThread.Constructor() - Failed to close bluetooth socket");
                    throw e2;
                }

                ATLog.e(TAG, e, "ERROR $ReceiveThread.Constructor() - Failed to get input/output stream");
                throw e;
            }

            mSock = sock;
            mInput = input;
            mOutput = output;
        }


        //---------------------------------------------------//
        // Override Methods
        //---------------------------------------------------//

        @Override
        public void run() {

            // One buffer is reused for every read, and each chunk is handed to enqueue before the
            // next read overwrites it.
            byte[] buffer = new byte[MAX_BUF_SIZE];

            int size = 0;

            ATLog.i(TAG, INFO, "+++ INFO. $ReceiveThread.run()");

            // The receiver sets Connected itself, only after the socket's streams exist.
            setState(ConnectState.Connected, null);

            do {
                try {
                    // Blocks until up to 4096 bytes arrive. A closed or broken socket makes it
                    // throw, which is the only exit from this loop and sets Disconnected.
                    size = mInput.read(buffer);

                    if (ATLog.isLogging(DUMP)) {
                        ATLog.i(TAG, DUMP, "RECV. [%4d] [%s]", size, Dump.dump(buffer, size));
                    }
                } catch (Exception e) {
                    setState(ConnectState.Disconnected, null);
                    ATLog.i(TAG, INFO, "--- INFO. $ReceiveThread.run()");

                    return;
                }

                try {
                    // The count returned by enqueue goes to the base class's checkBufferSize. If
                    // enqueue throws, this chunk is logged and dropped and reading continues.
                    int cnt = mQueue.enqueue(buffer, 0, size);
                    checkBufferSize(cnt);
                } catch (Exception e) {
                    ATLog.e(TAG, e, "ERROR. $ReceiveThread.run() - Failed to enqueue");
                }
            } while (true);
        }

        /**
         * The socket is closed first so that a read blocked in run throws. The join then waits for
         * run to set Disconnected and return, so that update cannot land after a state set by the
         * caller.
         */
        public void cancel() {

            try {
                if (mSock != null) {
                    mSock.close();
                }
            } catch (Exception e) {
                ATLog.e(TAG, e, "ERROR. cancel() - Failed to close bluetooth socket");
            }

            try {
                if (mInput != null) {
                    mInput.close();
                }
            } catch (Exception e) {
                ATLog.e(TAG, e, "ERROR. cancel() - Failed to close input stream");
            }

            try {
                if (mOutput != null) {
                    mOutput.close();
                }
            } catch (Exception e) {
                ATLog.e(TAG, e, "ERROR. cancel() - Failed to close output stream");
            }

            if (isAlive()) {
                try {
                    join();
                } catch (InterruptedException e) {
                    ATLog.e(TAG, e, "ERROR. cancel() - Failed to wait terminate receive thread");
                }
            }

            ATLog.i(TAG, INFO, "INFO. $ReceiveThread.cancel()");
        }

        /**
         * Returns length, or 0 when the stream throws and the bytes were not sent.
         */
        public int write(byte[] data, int offset, int length) {

            try {
                mOutput.write(data, offset, length);
            } catch (IOException e) {
                ATLog.e(TAG, e, "ERROR. write(%d) - Failed to write data", length);
                return 0;
            }

			// Sent bytes are dumped only when DUMP logging is on, and only after the write
			// succeeded.
			if (ATLog.isLogging(DUMP)) {
				ATLog.i(TAG, DUMP, "SEND.[%s<%s>] [%4d] [%s]", getDeviceType(), getAddress(), length, Dump.dump(data, offset, length));
			}

            return length;
        }

        /**
         * Same result rule as the three-argument write: 0 when the write throws.
         */
        public int write(byte[] data, int offset, int length, int timeout) {

            try {
                mOutput.write(data, offset, length);
            } catch (IOException e) {
                ATLog.e(TAG, e, "ERROR. write(%d) - Failed to write data", length);
                return 0;
            }

            if (ATLog.isLogging(DUMP)) {
                ATLog.i(TAG, DUMP, "SEND.[%s<%s>] [%4d] [%s]", getDeviceType(), getAddress(), length, Dump.dump(data, offset, length));
            }

            return length;
        }

    }

    private synchronized void startReceiveThread(BluetoothSocket sock) {

        // Only a pending listen or dial may hand over a socket; any other state means a disconnect
        // or a newer call came first, so the socket is closed and dropped.
        if (mState != ConnectState.Listen && mState != ConnectState.Connecting) {

            try {
                sock.close();
            } catch (Exception e) {
                ATLog.e(TAG, e, "ERROR. startReceiveThread() - Failed to close bluetooth socket");
                return;
            }

            ATLog.e(TAG, "ERROR. startReceiveThread() - Failed to invalid connect state [%s]", mState);
            return;
        }

        // Stopping the listen thread closes the server socket so no second link is accepted, and
        // stopping the old receiver closes any earlier link so only one socket is live.
        stopListenThread();
        stopConnectThread();
        stopReceiveThread();

        try {
            // A constructor failure leaves mReceive null, so write returns 0 until a later link
            // succeeds.
            mReceive = new ReceiveThread(sock);
        } catch (Exception e) {
            ATLog.e(TAG, e,"ERROR. startReceiveThread() - Failed to start recieve thread");
            setState(ConnectState.Disconnected, null);
            return;
        }

        // Started only after mReceive is set, so writes already find the receiver while it sets
        // Connected.
        mReceive.start();

        ATLog.i(TAG, INFO, "INFO. startReceiveThread()");
    }

    private synchronized void stopReceiveThread() {
        if (mReceive == null)
            return;

        // Blocks until the receive thread has exited, while still holding this lock.
        mReceive.cancel();
        mReceive = null;

        ATLog.i(TAG, INFO, "INFO. stopReceiveThread()");
    }

}
// end class : ATransportBluetooth
