/*
 * Runs an ATn88Reader against a paired device object over Bluetooth and checks connection state
 * events, settings, battery reports, inventory, tag memory access, and refusals while an action
 * runs. Before each test, two tags with known TID and user memory are set up and the reader is
 * connected, so each test starts Connected and idle. Commands are asynchronous: a test starts an
 * action, then waits on the recorded events or on getAction() to return to Stop before it issues
 * the next command. Settings are checked both through the reader's getter and through the raw
 * parameter text the device received.
 */
package com.ellevio.lib.atx88;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.ellevio.lib.diagnostics.ATException;
import com.ellevio.lib.module.rfid.uhf.params.FreqTableList;
import com.ellevio.lib.module.rfid.uhf.params.Lock6cParam;
import com.ellevio.lib.module.rfid.uhf.types.BankType;
import com.ellevio.lib.reader.params.NotifyMethod;
import com.ellevio.lib.reader.params.StoredDataList;
import com.ellevio.lib.reader.types.KeyState;
import com.ellevio.lib.reader.types.OperationMode;
import com.ellevio.lib.transport.ATransportBluetooth;
import com.ellevio.lib.transport.types.ConnectState;
import com.ellevio.lib.types.ActionState;
import com.ellevio.lib.types.DeviceType;
import com.ellevio.lib.types.ResultCode;

import org.junit.Before;
import org.junit.Test;

import testsupport.Wait;

public class ATn88ReaderTest extends StandInReaderTestBase {

    private static final String EPC1 = "E28011606000020A1B2C3D4E";
    private static final String EPC2 = "300833B2DDD9014000000001";
    private static final String TID1 = "E2801160200074CF";

    @Before
    public void connectWithTags() {
        // The TID bank is TID1 plus 16 zeros, 32 hex characters (16 words). The read below of 4
        // words from word 0 returns exactly TID1.
        mDevice.addTag(EPC1, TID1 + "0000000000000000", "00000000000000000000000000000000");
        // The user bank is 8 words. The write below puts CAFE0001 at word 2, replacing 33334444
        // and leaving the other words as they were.
        mDevice.addTag(EPC2, "E200341201000000", "11112222333344445555666677778888");
        mDevice.setBattery(55);
        connect();
        mReader.getRfidUhf().addListener(mEvents);
    }

    /** Waits for the reader's action without running the main looper's events. */
    private void awaitActionLeavingTheMainLooper(ActionState action) throws InterruptedException {
        // Polls for up to 1000 × 10 ms, about ten seconds, sleeping on the test thread, then
        // asserts so a timeout fails with the action that was found.
        for (int i = 0; i < 1000 && mReader.getAction() != action; i++) {
            Thread.sleep(10);
        }
        assertEquals(action, mReader.getAction());
    }

    @Test
    public void connectsWithStateEventsAndDisconnects() {
        // The order matters: Connecting must be recorded before Connected.
        assertEquals(ConnectState.Connecting, mEvents.states.get(0));
        assertEquals(ConnectState.Connected, mEvents.states.get(1));
        assertEquals(ConnectState.Connected, mReader.getState());
        assertTrue(mDevice.isConnected());

        mReader.disconnect();
        Wait.until(() -> mEvents.states.contains(ConnectState.Disconnected));
        assertEquals(ConnectState.Disconnected, mReader.getState());
        assertFalse(mDevice.isConnected());
    }

    @Test
    public void aReaderWithASessionIdTakesCommands() throws ATException {
        // States are cleared so that connect() waits for a new Connected rather than returning at
        // once on the one already recorded.
        disconnect();
        mEvents.states.clear();
        // The same connection path, but with a reader built with session id 7. The power check
        // shows it still sends commands.
        connect(new ATn88Reader(7, new ATransportBluetooth(DeviceType.AT188N, "AT188N", ADDRESS)));
        mReader.getRfidUhf().setPower(150);
        assertEquals("150", mDevice.getParam("p"));
    }

    @Test
    public void tagEventsStillQueuedAtDestroyAreDropped() throws InterruptedException {
        mReader.getRfidUhf().inventory6c();
        awaitActionLeavingTheMainLooper(ActionState.Inventory6c);
        mReader.getRfidUhf().stop();
        awaitActionLeavingTheMainLooper(ActionState.Stop);
        // The tag events are posted to the main looper, which has not run them yet
        mReader.disconnect();
        mReader.destroy();
        mReader = null;
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(mEvents.tags.isEmpty());
    }

    @Test
    public void disconnectOrANewConnectEndsAPendingListenOrConnect() throws InterruptedException {
        mReader.disconnect();
        Wait.until(() -> mEvents.states.contains(ConnectState.Disconnected));
        mReader.listen();
        Wait.until(() -> mEvents.states.contains(ConnectState.Listen));
        // Cleared so that the next wait sees a new Disconnected. The one from the first disconnect
        // is still in the list.
        mEvents.states.clear();
        mReader.disconnect();
        Wait.until(() -> mEvents.states.contains(ConnectState.Disconnected));
        ATransportBluetooth transport = new ATransportBluetooth(DeviceType.AT188N, "AT188N", ADDRESS);

        // Each pending listen or connect on a fresh transport must end when disconnect() is
        // called.
        transport.listen();
        assertDisconnects(transport);

        // The device holds the connect pending, so connect() returns true while the connection
        // stays unfinished for disconnect() to end.
        mDevice.holdConnect();
        assertTrue(transport.connect());
        assertDisconnects(transport);

        // A new connect replaces the pending one, whose end leaves the state to it
        assertTrue(transport.connect());
        Thread.sleep(200);
        assertTrue(transport.connect());
        Thread.sleep(200);
        // The second connect has replaced the first one, so the state is still Connecting after
        // both waits.
        assertEquals(ConnectState.Connecting, transport.getState());
        assertDisconnects(transport);
    }

    private static void assertDisconnects(ATransportBluetooth transport) throws InterruptedException {
        // Time for the listen or connect thread to reach its waiting call
        Thread.sleep(200);
        // disconnect() runs on its own daemon thread, joined for at most 2 s. A blocking call then
        // fails the assertion instead of hanging the run, and the daemon flag keeps a stuck thread
        // from holding the JVM open.
        Thread caller = new Thread(transport::disconnect);
        caller.setDaemon(true);
        caller.start();
        caller.join(2000);
        assertFalse("disconnect() blocks", caller.isAlive());
        assertEquals(ConnectState.Disconnected, transport.getState());
    }

    @Test
    public void failsASendOnALostLink() {
        // Once the link is dropped, a setter throws instead of returning, with SendFail as the
        // code.
        mDevice.drop();
        try {
            mReader.setOperationMode(OperationMode.Barcode);
            fail("sent on a lost link");
        } catch (ATException e) {
            assertEquals(ResultCode.SendFail, e.getCode());
        }
    }

    @Test
    public void leavesTheReaderIdleWhenAStoredDataCommandIsNotSent() {
        mReader.disconnect();
        Wait.until(() -> mEvents.states.contains(ConnectState.Disconnected));
        // The action is checked after each call, so a stored-data command that fails to send must
        // leave the reader at Stop.
        assertEquals(ResultCode.SendFail, mReader.loadStoredData());
        assertEquals(ActionState.Stop, mReader.getAction());
        assertEquals(ResultCode.SendFail, mReader.saveStoredData(new StoredDataList()));
        assertEquals(ActionState.Stop, mReader.getAction());
        assertEquals(ResultCode.SendFail, mReader.removeAllStoreadData());
        assertEquals(ActionState.Stop, mReader.getAction());
    }

    @Test
    public void readsTheFirmwareVersion() {
        assertEquals("df-7.2.5.13", mReader.getVersion());
    }

    @Test
    public void setsAndGetsTheOperationMode() throws ATException {
        mReader.setOperationMode(OperationMode.Barcode);
        // The device received the mode as the text "1" under parameter "o". The getter then reads
        // it back.
        assertEquals("1", mDevice.getParam("o"));
        assertEquals(OperationMode.Barcode, mReader.getOperationMode());
    }

    @Test
    public void setsAndGetsThePower() throws ATException {
        mReader.getRfidUhf().setPower(210);
        assertEquals("210", mDevice.getParam("p"));
        assertEquals(210, mReader.getRfidUhf().getPower());
    }

    @Test
    public void setsAndGetsTheAlertNotify() throws ATException {
        // The device starts at 5; the three flags given here are expected to give 3, both in what
        // the device received and in what it reports.
        assertEquals(5, mReader.getAlertNotify().getValue());
        mReader.setAlertNotify(new NotifyMethod(true, true, false));
        assertEquals("3", mDevice.getParam("&alertnot"));
        assertEquals(3, mReader.getAlertNotify().getValue());
    }

    @Test
    public void setsTheFrequencySlotsInUse() throws ATException {
        FreqTableList table = mReader.getRfidUhf().getFreqTable();
        // The device reports five frequency slots. Clearing slot 0 and writing the table back must
        // change the device's "F" value to "0E".
        assertEquals(5, table.getCount());
        table.setUsed(0, false);
        mReader.getRfidUhf().setFreqTable(table);
        assertEquals("0E", mDevice.getParam("F"));
        assertFalse(mReader.getRfidUhf().getFreqTable().isUsed(0));
    }

    @Test
    public void reportsTheBatteryState() throws ATException {
        // This is the battery level set in the @Before step, reported by an event and by the
        // getter.
        Wait.until(() -> mEvents.batteries.contains(55));
        assertEquals(55, mReader.getBatteryState());
    }

    @Test
    public void inventoriesEveryTagAndStops() {
        assertEquals(ResultCode.NoError, mReader.getRfidUhf().inventory6c());
        Wait.until(() -> mEvents.tags.size() == 2);
        // Each tag is reported as "3000" followed by the EPC, in the order the tags were added.
        assertEquals("3000" + EPC1, mEvents.tags.get(0));
        assertEquals("3000" + EPC2, mEvents.tags.get(1));
        assertEquals(ActionState.Inventory6c, mReader.getAction());

        assertEquals(ResultCode.NoError, mReader.getRfidUhf().stop());
        Wait.until(() -> mReader.getAction() == ActionState.Stop);
    }

    @Test
    public void inventoriesOnTheTrigger() throws ATException {
        mReader.setUseActionKey(true);
        mDevice.trigger();
        // One trigger press gives two key events (the first is KeyDown) and two action events. The
        // inventory starts and then ends without a stop() call.
        Wait.until(() -> mEvents.tags.size() == 2 && mEvents.keys.size() == 2);
        assertEquals("3000" + EPC2, mEvents.tags.get(1));
        assertEquals(KeyState.KeyDown, mEvents.keys.get(0));
        Wait.until(() -> mEvents.actions.size() == 2 && mReader.getAction() == ActionState.Stop);
        assertEquals(ActionState.Inventory6c, mEvents.actions.get(0));
    }

    @Test
    public void readsAndWritesTagMemory() {
        assertEquals(ResultCode.NoError, mReader.getRfidUhf().readMemory6c(BankType.TID, 0, 4, EPC1));
        Wait.until(() -> mEvents.results.size() == 1);
        // The result text is code, action, EPC and data, as the shared listener formats it.
        assertEquals("NoError ReadMemory6c 3000" + EPC1 + " " + TID1, mEvents.results.get(0));

        // Waiting for Stop is required, because a command sent while an action runs is refused
        // with InOperation.
        Wait.until(() -> mReader.getAction() == ActionState.Stop);
        assertEquals(ResultCode.NoError, mReader.getRfidUhf().writeMemory6c(BankType.User, 2, "CAFE0001", EPC2));
        Wait.until(() -> mEvents.results.size() == 2);
        // A write returns no data, which leaves a trailing space in the result text.
        assertEquals("NoError WriteMemory6c 3000" + EPC2 + " ", mEvents.results.get(1));
        assertEquals("11112222CAFE00015555666677778888", mDevice.getMemory(EPC2, 3));
    }

    @Test
    public void locksAndKillsTags() {
        Lock6cParam lock = new Lock6cParam();
        lock.setUser(Lock6cParam.LockState.Lock);
        assertEquals(ResultCode.NoError, mReader.getRfidUhf().lock6c(lock, EPC1));
        Wait.until(() -> mEvents.results.size() == 1 && mReader.getAction() == ActionState.Stop);
        assertTrue(mEvents.results.get(0).startsWith("NoError Lock "));

        // Writing the locked user bank must fail with MemoryLocked. The wait for Stop before each
        // access lets every command be accepted.
        mReader.getRfidUhf().writeMemory6c(BankType.User, 0, "FFFF", EPC1);
        Wait.until(() -> mEvents.results.size() == 2 && mReader.getAction() == ActionState.Stop);
        assertTrue(mEvents.results.get(1).startsWith("MemoryLocked WriteMemory6c "));

        assertEquals(ResultCode.NoError, mReader.getRfidUhf().kill6c(EPC2));
        Wait.until(() -> mEvents.results.size() == 3 && mReader.getAction() == ActionState.Stop);
        // After the kill, an inventory finds only EPC1.
        mReader.getRfidUhf().inventory6c();
        Wait.until(() -> mEvents.tags.size() == 1);
        mReader.getRfidUhf().stop();
        Wait.until(() -> mReader.getAction() == ActionState.Stop);
        assertEquals("3000" + EPC1, mEvents.tags.get(0));
    }

    @Test
    public void errorCodesOfRepliesReachTheCaller() {
        // No tag has this EPC, so the access ends with NoTagReply rather than an error code
        // returned by the call.
        mReader.getRfidUhf().readMemory6c(BankType.TID, 0, 2, "0000111122223333");
        Wait.until(() -> mEvents.results.size() == 1);
        assertTrue(mEvents.results.get(0), mEvents.results.get(0).startsWith("NoTagReply "));

        try {
            mReader.getRfidUhf().getLimitTagCount();
            fail("a setting the reader lacks");
        } catch (ATException e) {
            assertEquals(ResultCode.NotSupported, e.getCode());
        }
    }

    @Test
    public void refusesCommandsWhileAnActionRuns() throws ATException {
        mReader.getRfidUhf().inventory6c();
        Wait.until(() -> mReader.getAction() == ActionState.Inventory6c);
        // While the inventory runs, an access call returns InOperation and a setter throws it.
        // After stop(), the same kind of setter works again.
        assertEquals(ResultCode.InOperation, mReader.getRfidUhf().readMemory6c(BankType.TID, 0, 2, EPC1));
        try {
            mReader.setOperationMode(OperationMode.Barcode);
            fail("set while inventory runs");
        } catch (ATException e) {
            assertEquals(ResultCode.InOperation, e.getCode());
        }
        mReader.getRfidUhf().stop();
        Wait.until(() -> mReader.getAction() == ActionState.Stop);
        mReader.getRfidUhf().setPower(100);
        assertEquals("100", mDevice.getParam("p"));
    }
}
