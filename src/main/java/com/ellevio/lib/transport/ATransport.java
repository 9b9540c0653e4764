/*
 * Abstract base for a device connection. It holds the device's identity (type, name, MAC address,
 * address), a volatile connection state, a byte queue and two optional listeners. Subclasses
 * implement connect, disconnect, listen, available and the offset-based read and write, and the
 * shorter read and write overloads pass into the three-argument forms. Subclasses report state
 * changes through setState, which calls the state listener on a new thread. They also pass sizes
 * to checkBufferSize, which compares each one with the bounds set through
 * setBufferControlListener.
 */
package com.ellevio.lib.transport;

import com.ellevio.lib.transport.types.ConnectState;
import com.ellevio.lib.transport.types.ConnectType;
import com.ellevio.lib.types.DeviceType;
import com.ellevio.lib.util.collections.ByteQueue;

import java.util.Locale;

public abstract class ATransport {

    public interface IConnectStateEventListener {
        void onStateChanged(ConnectState state, Object params);
    }

    public interface IBufferControlEventListener {
        void onUnderflow();
        void onOverflow();
    }

    protected static final int INFO         = 7;
    protected static final int IO           = 8;
    protected static final int DUMP         = 9;

    protected String TAG                    = ATransport.class.getSimpleName();

    private IConnectStateEventListener mStateListener           = null;
    private IBufferControlEventListener mBufferListener         = null;

    /**
     * Volatile, so a state written on one thread is seen by getState on any other.
     */
    protected volatile ConnectState mState                      = ConnectState.Disconnected;

    /**
     * No setter here, so it stays Unknown unless a subclass assigns it.
     */
    protected ConnectType mConnType                             = ConnectType.Unknown;

    protected DeviceType mDevType;
    protected String mDevName;
    protected String mMacAddress;
    protected String mAddress;

    /**
     * Every constructor creates the queue, so it is non-null before setBufferControlListener(int,
     * listener) reads its size.
     */
    protected ByteQueue mQueue;

    /**
     * Both bounds stay 0 until a buffer listener is set, and checkBufferSize returns early while
     * no listener is set.
     */
    private int mBufMin;
    private int mBufMax;

    public abstract boolean connect();

    public abstract void disconnect();

    public ATransport() {
        mDevType = DeviceType.Unknown;
        mDevName = "";
        mMacAddress = "";
        mAddress = "";
        mBufMin = 0;
        mBufMax = 0;
        mQueue = new ByteQueue();
    }

    /**
     * Leaves the MAC address empty; the four-argument constructor sets it.
     */
    public ATransport(DeviceType type, String name, String address) {
        mDevType = type;
        mDevName = name;
        mMacAddress = "";
        mAddress = address;
        mBufMin = 0;
        mBufMax = 0;
        mQueue = new ByteQueue();
    }

    public ATransport(DeviceType type, String name, String macAddress, String address) {
        mDevType = type;
        mDevName = name;
        mMacAddress = macAddress;
        mAddress = address;
        mBufMin = 0;
        mBufMax = 0;
        mQueue = new ByteQueue();
    }

    public int write(byte[] buf) {
        // Sends the whole array from offset 0, so buf must not be null.
        return write(buf, 0, buf.length);
    }

    public int write(byte[] buf, int size) {
        return write(buf, 0, size);
    }

    public abstract int write(byte[] buf, int offset, int size, int timeoutMs);

    public abstract int write(byte[] buf, int offset, int size);

    public int read(byte[] buf) {
        return read(buf, 0, buf.length);
    }

    public int read(byte[] buf, int size) {
        return read(buf, 0, size);
    }

    public abstract int read(byte[] buf, int offset, int size, int timeoutMs);

    public abstract int read(byte[] buf, int offset, int size);

    public abstract int available();

    public abstract void listen();

    public void setStateListener(IConnectStateEventListener listener) {
        mStateListener = listener;
    }

    /**
     * The upper bound is read once from the queue's current size and kept; later changes to the
     * queue do not update it.
     */
    public void setBufferControlListener(int min, IBufferControlEventListener listener) {
        mBufMin = min;
        mBufMax = mQueue.getQueueSize();
        mBufferListener = listener;
    }

    /**
     * Sizes strictly below min count as underflow and sizes strictly above max as overflow.
     */
    public void setBufferControlListener(int min, int max, IBufferControlEventListener listener) {
        mBufMin = min;
        mBufMax = max;
        mBufferListener = listener;
    }

    public ConnectType getConnectType() {
        return mConnType;
    }

    public DeviceType getDeviceType() {
        return mDevType;
    }

    public void setDeviceType(DeviceType type) {
        mDevType = type;
    }

    public String getDeviceName() {
        return mDevName;
    }

    public void setDeviceName(String name) {
        mDevName = name;
    }

    public String getMacAddress() {
        return mMacAddress;
    }

    public void setMacAddress(String macAddress) {
        mMacAddress = macAddress;
    }

    public String getAddress() {
        return mAddress;
    }

    public void setAddress(String address) {
        mAddress = address;
    }

    public ConnectState getState() {
        return mState;
    }

    /**
     * Setting the state it already has does nothing, so the listener hears only real transitions.
     * The field is updated even when no listener is set.
     */
    protected void setState(final ConnectState state, final Object params) {
        if (mState == state) return;
        mState = state;
        if (mStateListener == null) return;
        // Each change starts its own thread, so notifications can arrive in any order; each one
        // carries the state set here.
        new Thread(new Runnable() {
            @Override
            public void run() {
                mStateListener.onStateChanged(state, params);
            }
        }).start();
    }

    /**
     * With min 10 and max 100, size 5 calls onUnderflow and 150 calls onOverflow, while 10 or 100
     * calls neither. The else-if means at most one callback per call.
     */
    protected void checkBufferSize(int size) {
        if (mBufferListener == null) return;
        if (size < mBufMin) {
            mBufferListener.onUnderflow();
        }
        else if (size > mBufMax) {
            mBufferListener.onOverflow();
        }
    }

    @Override
    public String toString() {
        // Wraps the name and the two addresses in brackets and prints the type, connect type and
        // state by their toString, for example "[name], [mac], [addr], type, conn, state".
        return String.format(Locale.US, "[%s], [%s], [%s], %s, %s, %s",
                // Device Name
                mDevName,
                // Mac Address
                mMacAddress,
                // Address
                mAddress,
                // Device Type
                mDevType,
                // Connect Type
                mConnType,
                // Connect State
                mState
        );
    }

}
