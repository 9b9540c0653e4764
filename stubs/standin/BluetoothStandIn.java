package standin;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothSocket;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.io.PipedOutputStream;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * STAND-IN (not the real device): the plain base of the Bluetooth reader stand-ins. A stand-in is
 * a paired device of Robolectric's Bluetooth adapter; a socket that the app's own transport opens
 * to its address (see ShadowStandInBluetoothDevice) is wired to it: what the app writes reaches
 * onReceive, and what the stand-in sends is written to the app's input stream by one long-lived
 * thread. When the app closes its output stream the connection ends.
 */
public abstract class BluetoothStandIn {

    private static final Map<String, BluetoothStandIn> DEVICES = new ConcurrentHashMap<>();

    private final String mAddress;
    private final String mName;
    private volatile Connection mConnection;
    private volatile boolean mHoldConnect;

    protected BluetoothStandIn(String address, String name) {
        mAddress = address;
        mName = name;
    }

    /**
     * Turns Bluetooth on and adds this device to the adapter's paired devices.
     */
    public void pair() {
        DEVICES.put(mAddress, this);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        ShadowBluetoothAdapter shadowAdapter = Shadow.extract(adapter);
        shadowAdapter.setEnabled(true);
        BluetoothDevice device = adapter.getRemoteDevice(mAddress);
        ShadowBluetoothDevice shadowDevice = Shadow.extract(device);
        shadowDevice.setName(mName);
        shadowDevice.setBondState(BluetoothDevice.BOND_BONDED);
        Set<BluetoothDevice> bonded = new HashSet<>(adapter.getBondedDevices());
        bonded.add(device);
        shadowAdapter.setBondedDevices(bonded);
    }

    public boolean isConnected() {
        return mConnection != null;
    }

    /**
     * Makes later connects wait, as to a device out of reach, until the app closes its socket.
     */
    public void holdConnect() {
        mHoldConnect = true;
    }

    /**
     * Ends the link from the device's side, as a reader that is switched off; the app's writes
     * then fail.
     */
    public void drop() {
        Connection connection = mConnection;
        if (connection != null) {
            connection.end(false);
        }
    }

    /**
     * The bytes the app wrote, in the order written.
     */
    protected abstract void onReceive(byte[] data, int offset, int length);

    protected void onConnected() {
    }

    /**
     * Queues bytes for the app; nothing is sent while no app is connected.
     */
    protected void send(byte[] data) {
        Connection connection = mConnection;
        if (connection != null) {
            connection.mOutgoing.add(data.clone());
        }
    }

    static BluetoothSocket open(BluetoothDevice device) throws IOException {
        BluetoothStandIn standIn = DEVICES.get(device.getAddress());
        if (standIn == null) {
            throw new IOException("No device at " + device.getAddress());
        }
        BluetoothSocket socket = ReflectionHelpers.callStaticMethod(ShadowBluetoothSocket.class, "create",
                ReflectionHelpers.ClassParameter.from(BluetoothDevice.class, device));
        ShadowBluetoothSocket shadowSocket = Shadow.extract(socket);
        if (standIn.mHoldConnect) {
            shadowSocket.blockConnect();
        }
        standIn.mConnection = standIn.new Connection(shadowSocket);
        standIn.onConnected();
        return socket;
    }

    private class Connection extends PipedOutputStream implements Runnable {
        private final BlockingQueue<byte[]> mOutgoing = new LinkedBlockingQueue<>();
        private final PipedOutputStream mFeeder;
        private volatile boolean mOpen = true;
        private volatile boolean mClose = true;

        Connection(ShadowBluetoothSocket socket) {
            mFeeder = socket.getInputStreamFeeder();
            socket.setOutputStream(this);
            Thread writer = new Thread(this, "StandIn-" + mAddress);
            writer.setDaemon(true);
            writer.start();
        }

        @Override
        public void write(int b) throws IOException {
            write(new byte[] { (byte) b }, 0, 1);
        }

        @Override
        public void write(byte[] data, int offset, int length) throws IOException {
            if (!mOpen) {
                throw new IOException("Broken pipe");
            }
            onReceive(data, offset, length);
        }

        @Override
        public void flush() {
        }

        @Override
        public void close() {
            end(true);
        }

        /**
         * Closing the feeder lets a blocked read of the app return; a device that drops only
         * stops writing, which the app sees as a broken pipe.
         */
        void end(boolean close) {
            mClose = close;
            mOpen = false;
            if (mConnection == this) {
                mConnection = null;
            }
        }

        @Override
        public void run() {
            try {
                while (mOpen) {
                    byte[] data = mOutgoing.poll(20, TimeUnit.MILLISECONDS);
                    if (data != null && mOpen) {
                        mFeeder.write(data);
                        mFeeder.flush();
                    }
                }
                if (mClose) {
                    mFeeder.close();
                }
            } catch (IOException | InterruptedException e) {
                end(true);
            }
        }
    }
}
