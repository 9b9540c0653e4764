/*
 * Base class that connects an ATn88Reader to the paired device object mDevice and records every
 * reader, UHF and barcode event in one Events object. connect() pairs the device, registers the
 * listener and blocks until Connected is recorded. The @After method disconnects, waits for
 * Disconnected and destroys the reader, unless a test has set mReader to null. Subclasses add
 * their own module listeners and read the recorded lists to decide when an asynchronous step has
 * finished.
 */
package com.ellevio.lib.atx88;

import static org.junit.Assert.assertTrue;

import com.ellevio.lib.module.barcode.ATBarcode;
import com.ellevio.lib.module.barcode.event.IATBarcodeEventListener;
import com.ellevio.lib.module.barcode.types.BarcodeType;
import com.ellevio.lib.module.rfid.uhf.ATRfidUhf;
import com.ellevio.lib.module.rfid.uhf.event.IATRfidUhfEventListener;
import com.ellevio.lib.reader.ATEAReader;
import com.ellevio.lib.reader.event.IATEAReaderEventListener;
import com.ellevio.lib.reader.types.KeyState;
import com.ellevio.lib.reader.types.KeyType;
import com.ellevio.lib.reader.types.OperationMode;
import com.ellevio.lib.transport.ATransportBluetooth;
import com.ellevio.lib.transport.types.ConnectState;
import com.ellevio.lib.types.ActionState;
import com.ellevio.lib.types.DeviceType;
import com.ellevio.lib.types.ResultCode;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.ATx88ReaderStandIn;
import standin.ShadowStandInBluetoothDevice;
import testsupport.Wait;

/**
 * An ATn88Reader over ATransportBluetooth to a paired reader stand-in, its events recorded as
 * ManagerBluetoothAtid takes them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowStandInBluetoothDevice.class)
public abstract class StandInReaderTestBase {

    /**
     * The same address is given to the device and to every transport, so the transport connects to
     * this device.
     */
    protected static final String ADDRESS = "00:11:22:AA:BB:CC";

    /**
     * A new Events object and a new device are built for each test, since JUnit creates a new
     * instance per test method.
     */
    protected final Events mEvents = new Events();
    protected final ATx88ReaderStandIn mDevice = new ATx88ReaderStandIn(ADDRESS, "AT188N");
    protected ATn88Reader mReader;

    /** What the reader and its UHF module report, as ManagerBluetoothAtid takes it. */
    protected static class Events implements IATEAReaderEventListener, IATRfidUhfEventListener, IATBarcodeEventListener {
        /**
         * CopyOnWriteArrayList lets callbacks append while the test thread iterates the lists in
         * its waits, without a ConcurrentModificationException.
         */
        final List<ConnectState> states = new CopyOnWriteArrayList<>();
        final List<ActionState> actions = new CopyOnWriteArrayList<>();
        final List<Integer> batteries = new CopyOnWriteArrayList<>();
        final List<String> tags = new CopyOnWriteArrayList<>();
        final List<String> results = new CopyOnWriteArrayList<>();
        final List<KeyState> keys = new CopyOnWriteArrayList<>();
        final List<String> barcodes = new CopyOnWriteArrayList<>();

        @Override
        public void onReaderStateChanged(ATEAReader reader, ConnectState state, Object params) {
            states.add(state);
        }

        @Override
        public void onReaderActionChanged(ATEAReader reader, ResultCode code, ActionState action, Object params) {
            actions.add(action);
        }

        /**
         * Mode changes and power gain changes are not recorded; no test waits on them.
         */
        @Override
        public void onReaderOperationModeChanged(ATEAReader reader, OperationMode mode, Object params) {
        }

        @Override
        public void onReaderBatteryState(ATEAReader reader, int batteryState, Object args) {
            batteries.add(batteryState);
        }

        @Override
        public void onReaderKeyChanged(ATEAReader reader, KeyType type, KeyState state, Object args) {
            keys.add(state);
        }

        @Override
        public void onRfidUhfReadTag(ATRfidUhf sender, String tag, Object params) {
            tags.add(tag);
        }

        @Override
        public void onRfidUhfAccessResult(ATRfidUhf sender, ResultCode code, ActionState action, String epc, String data, Object params) {
            // Space-separated text, so tests can match a prefix with startsWith. An empty data
            // string leaves a trailing space.
            results.add(code.name() + " " + action.name() + " " + epc + " " + data);
        }

        @Override
        public void onRfidUhfPowerGainChanged(ATRfidUhf sender, int power, Object params) {
        }

        @Override
        public void onBarcodeReadData(ATBarcode sender, BarcodeType type, String codeId, String data, Object params) {
            // Formatted as symbology, code id and data, separated by spaces.
            barcodes.add(type.name() + " " + codeId + " " + data);
        }
    }


    protected void connect() {
        // Builds a reader without a session id over a new transport to ADDRESS.
        connect(new ATn88Reader(new ATransportBluetooth(DeviceType.AT188N, "AT188N", ADDRESS)));
    }

    protected void connect(ATn88Reader reader) {
        // The device is paired before connect(), so the connect call can reach it.
        mDevice.pair();
        mReader = reader;
        mReader.setCheckInterval(0);
        // The listener is registered before connect(), so the Connecting event is also recorded.
        mReader.addListener(mEvents);
        // connect() returning true only starts the connection. The wait below blocks until
        // Connected has been recorded.
        assertTrue(mReader.connect());
        Wait.until(() -> mEvents.states.contains(ConnectState.Connected));
    }

    @After
    public void disconnect() {
        // A test that has already destroyed its reader sets mReader to null, so it is not
        // disconnected or destroyed twice.
        if (mReader != null) {
            mReader.disconnect();
            // contains() also matches a Disconnected recorded earlier in the test, so the wait can
            // return at once if the reader was disconnected before.
            Wait.until(() -> mEvents.states.contains(ConnectState.Disconnected));
            mReader.destroy();
        }
    }
}
