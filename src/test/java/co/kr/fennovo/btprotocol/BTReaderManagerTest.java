/*
 * Robolectric tests that drive BTReaderManager against a device object paired under a fixed name
 * and check the messages the manager posts to a main-looper handler. Each message is flattened to
 * a string of what, arg1, arg2 and obj. A test can therefore compare whole message sequences or
 * wait for one message by equality. Setup loads two tags and a setting into the device, pairs it
 * and opens the manager. Most tests connect first, which clears the connect messages, then issue a
 * command and await its reply; teardown closes the manager and drains the looper.
 */
package co.kr.fennovo.btprotocol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothDevice;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.FennovoReaderStandIn;
import standin.ShadowStandInBluetoothDevice;
import testsupport.Wait;

/**
 * Runs on Robolectric's Android runtime with the listed shadow class installed for Bluetooth
 * devices.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowStandInBluetoothDevice.class)
public class BTReaderManagerTest {

    private static final String ADDRESS = "00:11:22:33:44:66";
    private static final String NAME = "Sled";
    private static final String EPC1 = "E28011606000020A1B2C3D4E";
    private static final String EPC2 = "300833B2DDD9014000000001";
    private static final String TID = "E2801160200074CF";
    private static final String TAG1 = "5 5 0 3000" + EPC1;
    private static final String TAG2 = "5 5 0 3000" + EPC2;
    /** The reply to a stop, which carries no data. */
    private static final String STOPPED = "5 0 0";

    private final FennovoReaderStandIn mDevice = new FennovoReaderStandIn(ADDRESS, NAME);
    /** Messages as "what arg1 arg2 obj". */
    private final List<String> mMessages = new CopyOnWriteArrayList<>();
    /**
     * The handler appends on the main looper while Wait polls the list from the test thread, so a
     * copy-on-write list keeps these reads consistent.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // A null obj adds nothing, so a reply without data has three fields, as in STOPPED.
            mMessages.add(msg.what + " " + msg.arg1 + " " + msg.arg2 + (msg.obj == null ? "" : " " + msg.obj));
        }
    };
    private BTReaderManager mReader;

    /**
     * Runs pending main-looper work, sleeps so background threads can post more, then runs that
     * work too; idle(0) only drains what is already queued.
     */
    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idle();
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Matches by whole-string equality, so a message with extra fields does not satisfy the wait.
     */
    private void awaitMessage(String message) {
        Wait.until(() -> mMessages.contains(message));
    }

    /**
     * Counts exact repeats, which lets a continuous inventory, reporting a tag again and again, be
     * told apart from a single one.
     */
    private int count(String message) {
        return Collections.frequency(mMessages, message);
    }

    @Before
    public void open() {
        mDevice.addTag("1234567800000000", EPC1, TID, "00000000000000000000000000000000");
        mDevice.addTag("0000000000000000", EPC2, "E200341201000000", "11112222333344445555666677778888");
        // The value 300 is what GetPower reports in reportsALostLink, where no SetPower comes
        // first.
        mDevice.setSetting("Ip", "300");
        mDevice.pair();
        mReader = BTReaderManager.getReader(RuntimeEnvironment.getApplication(), mHandler);
        // Opening has to succeed even for tests that never connect.
        assertTrue(mReader.BT_Open());
    }

    private void connect() {
        // 0 only means the request was accepted; the connection's progress arrives later as
        // messages.
        assertEquals(0, mReader.BT_Connect(ADDRESS));
        awaitMessage("1 16 2");
        // Clears the connect messages, so each test's assertions see only what its own commands
        // produce.
        mMessages.clear();
    }

    @After
    public void close() {
        mReader.BT_Close();
        // Runs whatever closing posted to the main looper before the test ends.
        idle(0);
    }

    @Test
    public void opensWithBluetoothOnAndNoLink() {
        assertTrue(mReader.BT_IsEnabled());
        assertEquals(0, mReader.BT_GetConnectState());
    }

    @Test
    public void listsThePairedDevices() {
        Set<BluetoothDevice> devices = mReader.BT_GetPairedDevices();
        assertEquals(1, devices.size());
        assertEquals(NAME, devices.iterator().next().getName());
    }

    @Test
    public void connectsAndDisconnects() {
        assertEquals(0, mReader.BT_Connect(ADDRESS));
        awaitMessage("1 16 2");
        // Compares the exact sequence, so an extra or reordered connect message fails the test.
        assertEquals(Arrays.asList("1 13 1", "1 16 2"), mMessages);
        assertEquals(NAME, mReader.BT_GetConnectedDeviceName());
        assertEquals(ADDRESS, mReader.BT_GetConnectedDeviceAddr());
        assertTrue(mDevice.isConnected());

        assertEquals(0, mReader.BT_Disconnect());
        // Waits for the message and for the device's own link state together, because either may
        // change first.
        Wait.until(() -> mMessages.contains("1 17 0") && !mDevice.isConnected());
        assertEquals(0, mReader.BT_GetConnectState());
    }

    @Test
    public void inventoriesTagsUntilStopped() {
        connect();
        assertEquals(0, mReader.BT_Reader_InventoryMultiple());
        // Seeing each tag at least twice shows the inventory keeps running until it is stopped.
        Wait.until(() -> count(TAG1) >= 2 && count(TAG2) >= 2);

        assertEquals(0, mReader.BT_Reader_StopOperation());
        awaitMessage(STOPPED);
        // After the stop reply, waits 200 ms and checks that no tag report arrived after it.
        idle(200);
        assertEquals(STOPPED, mMessages.get(mMessages.size() - 1));
    }

    @Test
    public void inventoriesOnceAndBySelection() {
        connect();
        assertEquals(0, mReader.BT_Reader_InventorySingle());
        Wait.until(() -> mMessages.contains(TAG2));
        idle(100);
        // A single inventory reports each tag exactly once, in the order the tags were added in
        // setup.
        assertEquals(Arrays.asList(TAG1, TAG2), mMessages);

        mMessages.clear();
        // Selects by the first eight characters of EPC2, so only the second tag answers and TAG1
        // never appears.
        assertEquals(0, mReader.BT_Reader_InventorySelection(EPC2.substring(0, 8)));
        Wait.until(() -> count(TAG2) >= 2);
        assertEquals(0, mReader.BT_Reader_StopOperation());
        awaitMessage(STOPPED);
        assertFalse(mMessages.contains(TAG1));
    }

    @Test
    public void readsAndWritesTagMemory() {
        connect();
        // Reading four words from bank 2 at word 0 returns the whole TID loaded for the first tag.
        assertEquals(0, mReader.BT_Reader_ReadMemory(2, 0, 4));
        awaitMessage("5 6 0 " + TID);
        // Writes two words at word 2 of bank 3; the read that follows shows two zero words, then
        // the new data.
        assertEquals(0, mReader.BT_Reader_WriteMemory(3, 2, "CAFEBABE"));
        awaitMessage("5 7 0 0");
        assertEquals(0, mReader.BT_Reader_ReadMemory(3, 0, 4));
        awaitMessage("5 6 0 00000000CAFEBABE");
    }

    @Test
    public void locksAndKillsATag() {
        connect();
        // The user bank of the first tag never writable again, the other fields unchanged
        assertEquals(0, mReader.BT_Reader_LockMemory(4, 4, 4, 4, BTConsts.LockActionType.ALWAYS_NOT_ACCESSIBLE));
        // After the lock, the same write is refused, with -1 in arg1 and 4 as its data.
        awaitMessage("5 8 0 0");
        assertEquals(0, mReader.BT_Reader_WriteMemory(3, 0, "1111"));
        awaitMessage("5 7 -1 4");

        // The argument is the first eight characters of the first value given for the first tag in
        // setup; afterwards only TAG2 answers an inventory.
        assertEquals(0, mReader.BT_Reader_KillMemory("12345678"));
        awaitMessage("5 9 0 0");
        mMessages.clear();
        assertEquals(0, mReader.BT_Reader_InventorySingle());
        awaitMessage(TAG2);
        assertEquals(Arrays.asList(TAG2), mMessages);
    }

    @Test
    public void decodesABarcode() {
        // The barcode is loaded into the device before connecting; decoding then reports it as
        // obj.
        mDevice.showBarcode("8801234567893");
        connect();
        assertEquals(0, mReader.BT_Barcode_StartDecode());
        awaitMessage("6 4 0 8801234567893");
    }

    @Test
    public void setsAndReadsBackAReaderSetting() {
        connect();
        // 250 is accepted here, while 301 is refused in refusesABadArgument.
        assertEquals(0, mReader.BT_Reader_SetPower(250));
        awaitMessage("5 10 0 0");
        assertEquals(0, mReader.BT_Reader_GetPower());
        // GetPower answers with a setting text, GpV followed by the value just set.
        awaitMessage("5 10 0 GpV250");
    }

    @Test
    public void refusesCommandsWhileNotConnected() {
        // Without a link each command returns its own code at once: -5, -1 and -7 for these three.
        assertEquals(-5, mReader.BT_Reader_ReadMemory(2, 0, 4));
        assertEquals(-1, mReader.BT_Reader_StopOperation());
        assertEquals(-7, mReader.BT_Disconnect());
    }

    @Test
    public void refusesABadArgument() {
        connect();
        // Bad arguments are refused synchronously with -3, and the empty message list after a
        // pause shows nothing was sent.
        assertEquals(-3, mReader.BT_Reader_ReadMemory(4, 0, 4));
        assertEquals(-3, mReader.BT_Reader_SetPower(301));
        idle(100);
        assertTrue(mMessages.isEmpty());
    }

    @Test
    public void reportsTheReadersErrorReply() {
        connect();
        // The TID holds four words: reading four from the third runs past its end
        assertEquals(0, mReader.BT_Reader_ReadMemory(2, 2, 4));
        // The call itself returned 0; the reader's error arrives later, with -1 in arg1 and the
        // result code as obj.
        awaitMessage("5 6 -1 " + BTConsts.ReaderResult.MEMORY_OVERRUN);
    }

    @Test
    public void reportsALostLink() {
        connect();
        assertEquals(0, mReader.BT_Reader_GetPower());
        // A reply here proves the link works before it is cut.
        awaitMessage("5 10 0 GpV300");
        // The link is cut from the device side, with no BT_Disconnect call, yet it produces its
        // own message and resets the state to 0.
        mDevice.drop();
        awaitMessage("1 19 0");
        assertEquals(0, mReader.BT_GetConnectState());
    }
}
