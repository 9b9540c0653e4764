/*
 * Tests Reader, driven through its lifecycle calls and a Handler, against the reader object
 * mDevice, which is paired with two tags before each test. Every message the Reader sends is
 * recorded in mMessages as text, so tests wait for or count exact strings. In them, what 1 carries
 * a connection state in arg1, and what 2 carries tag results with their payload in hex. Most tests
 * begin with connectMostRecent, which saves the reader's address and connects; OnDestroy runs
 * after each test. The last two tests call BluetoothProtocol.analyze directly with a header and a
 * stream that yields at most three bytes per read.
 */
package dordavo.r2k.blue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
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

import java.io.ByteArrayInputStream;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import dordavo.r2k.blue.protocol.BluetoothProtocol;
import standin.R2kReaderStandIn;
import standin.ShadowStandInBluetoothDevice;
import testsupport.Wait;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowStandInBluetoothDevice.class)
public class ReaderTest {

    private static final String ADDRESS = "00:11:22:33:44:55";
    private static final String EPC1 = "E28011606000020A1B2C3D4E";
    private static final String EPC2 = "300833B2DDD9014000000001";
    private static final String TID = "E2801160200074CF";

    private final Context mContext = RuntimeEnvironment.getApplication();
    private final R2kReaderStandIn mDevice = new R2kReaderStandIn(ADDRESS, "R2K");
    /** Messages as "what arg1 arg2 obj", obj in hex. */
    private final List<String> mMessages = new CopyOnWriteArrayList<>();
    /**
     * Messages are handled on the main looper, so they reach mMessages only when that looper runs,
     * which the explicit idle() calls below make it do.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Only a byte[] obj is added, in hex; any other obj is left out, so "1 3 -1" is a
            // complete state message.
            mMessages.add(msg.what + " " + msg.arg1 + " " + msg.arg2 + (msg.obj instanceof byte[] ? " " + hex((byte[]) msg.obj) : ""));
        }
    };
    private Reader mReader;

    private static String hex(byte[] data) {
        StringBuilder builder = new StringBuilder();
        for (byte b : data) {
            // Masking with 0xFF gives 0 to 255, so a negative byte such as 0xC2 prints as C2 and
            // not as a sign-extended value.
            builder.append(String.format("%02X", b & 0xFF));
        }
        return builder.toString();
    }


    private int count(String message) {
        // Only exact matches count, so a tag message must match its whole payload to be counted.
        return Collections.frequency(mMessages, message);
    }

    @Before
    public void pairDevice() {
        // Each tag gets an EPC and two further memory strings; the first tag's second string
        // starts with TID, which readsTagMemory reads back.
        mDevice.addTag(EPC1, TID + "0000000000000000", "00000000000000000000000000000000");
        mDevice.addTag(EPC2, "E200341201000000", "11112222333344445555666677778888");
        mDevice.pair();
        mReader = new Reader(mContext, mHandler);
        // OnCreate, OnStart and OnResume are called in that order before any test uses the Reader.
        mReader.OnCreate();
        mReader.OnStart();
        mReader.OnResume();
    }

    /** Connects as after an earlier connection to the stand-in, and waits for the handshake. */
    private void connectMostRecent() {
        // commit writes synchronously, so the address is stored under "address" before
        // ConnectMostRecentDevice runs.
        mContext.getSharedPreferences("dordavo.r2k.blue.Reader", Context.MODE_PRIVATE).edit().putString("address", ADDRESS).commit();
        mReader.ConnectMostRecentDevice();
        // State 3 alone is not enough: register 0x0705 must also read 400, so no test starts while
        // the handshake is still setting the reader up.
        Wait.until(() -> mMessages.contains("1 3 -1") && Integer.valueOf(400).equals(mDevice.getRegister(0x0705)));
    }

    @After
    public void destroy() {
        mReader.OnDestroy();
    }

    @Test
    public void connectsTheMostRecentReader() {
        connectMostRecent();
        // Exactly these two messages open the record, state 2 first and then state 3.
        assertEquals("1 2 -1", mMessages.get(0));
        assertEquals("1 3 -1", mMessages.get(1));
        assertTrue(mDevice.isConnected());
    }

    @Test
    public void withNoReaderKeptReportsNotConnected() {
        mReader.ConnectMostRecentDevice();
        // With no saved address the Reader reports state 0 and, as the size check shows, nothing
        // else, and it never connects.
        Wait.until(() -> mMessages.contains("1 0 -1"));
        assertEquals(1, mMessages.size());
        assertFalse(mDevice.isConnected());
    }

    @Test
    public void inventoriesOnTheTriggerUntilStopped() throws InterruptedException {
        connectMostRecent();
        mDevice.trigger();
        // Each inventory payload is a 3000 prefix followed by the EPC in hex; each tag must be
        // reported at least twice, so the trigger keeps the inventory running past a single pass.
        Wait.until(() -> count("2 5 -1 3000" + EPC1) >= 2 && count("2 5 -1 3000" + EPC2) >= 2);

        mReader.StopOperation();
        mDevice.release();
        // The first sleep and idle deliver messages sent before the stop; the count taken then
        // must not grow across the second sleep and idle, so no tag reports follow StopOperation.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        int tags = mMessages.size();
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(tags, mMessages.size());
    }

    @Test
    public void readsTagMemory() {
        connectMostRecent();
        // indy_read returns 0 at once, and its data arrives later as a message with what 2 and
        // arg1 6.
        assertEquals(0, mReader.indy_read(2, 0, 4, null));
        // A count of 4 yields 16 hex digits, or 8 bytes, matching TID at the start of the first
        // tag's second memory string.
        Wait.until(() -> mMessages.contains("2 6 -1 " + TID));
    }

    @Test
    public void setsAndReadsSettings() {
        connectMostRecent();
        // Setting p to 300 must reach register 0x0706 on the reader, and reading it back returns
        // the setting's name followed by its value.
        assertEquals(0, mReader.indy_set_setting("p", "300"));
        assertEquals(Integer.valueOf(300), mDevice.getRegister(0x0706));
        assertEquals("p300", mReader.indy_get_setting("p"));
        assertEquals(0, mReader.indy_set_setting("u", "7"));
        assertEquals("u7", mReader.indy_get_setting("u"));
        // The int is concatenated in decimal, so the expected text is "?" followed by that
        // constant's decimal form.
        assertEquals("?" + 0x4944524F, mReader.indy_get_setting("?"));
    }

    @Test
    public void onDestroyEndsTheConnection() {
        connectMostRecent();
        // OnDestroy is called here and again by destroy() after the test, so the second call runs
        // on a connection that has already ended.
        mReader.OnDestroy();
        Wait.until(() -> mMessages.contains("1 0 -1") && !mDevice.isConnected());
    }

    /** A stream that hands out at most three bytes a read. */
    private static BluetoothProtocol protocolReading(byte[] body, List<Message> sink) {
        // mmInStream and mHandler are set directly, with no connect, so analyze reads its body
        // from the array stream and posts to the recording handler.
        BluetoothProtocol protocol = new BluetoothProtocol();
        protocol.mmInStream = new ByteArrayInputStream(body) {
            @Override
            public synchronized int read(byte[] b, int off, int len) {
                // Capping len at 3 splits a 28-byte body over ten reads, nine of 3 bytes and one
                // of 1, so analyze must keep reading until it has the whole body.
                return super.read(b, off, Math.min(len, 3));
            }
        };
        protocol.mHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Message.obtain(msg) copies the message because the Looper recycles the original
                // once handleMessage returns, which would clear arg1, arg2 and obj.
                sink.add(Message.obtain(msg));
            }
        };
        return protocol;
    }

    @Test
    public void joinsAnInventoryPacketSplitAcrossReads() {
        List<Message> sink = new CopyOnWriteArrayList<>();
        byte[] body = new byte[28];
        for (int i = 0; i < 14; i++) {
            // Bytes 12 to 25 hold 0x30 to 0x3D; the rest of the body stays zero.
            body[12 + i] = (byte) (0x30 + i);
        }
        BluetoothProtocol protocol = protocolReading(body, sink);

        // analyze takes the 8-byte header and returns 5, the same value it reports in arg1.
        assertEquals(5, protocol.analyze(new byte[] { 1, 0, 5, 0, 7, 0, 0, 0 }));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, sink.size());
        assertEquals(5, sink.get(0).arg1);
        // Only body bytes 12 to 25, 14 bytes in all, become the payload; the 12 leading and 2
        // trailing zero bytes are dropped.
        assertEquals("303132333435363738393A3B3C3D", hex((byte[]) sink.get(0).obj));
    }

    @Test
    public void reportsAnAccessErrorWithItsTagErrorCode() {
        List<Message> sink = new CopyOnWriteArrayList<>();
        byte[] body = new byte[12];
        // The body's only nonzero bytes are 0xC2 at index 4 and 4 at index 5; they must come out
        // as arg1 20 and arg2 RFID_RESULT_MEMORY_LOCKED.
        body[4] = (byte) 0xC2;
        body[5] = 4;
        BluetoothProtocol protocol = protocolReading(body, sink);

        assertEquals(6, protocol.analyze(new byte[] { 1, 0x02, 6, 0, 3, 0, 0, 0 }));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(20, sink.get(0).arg1);
        assertEquals(BluetoothProtocol.RFID_RESULT_MEMORY_LOCKED, sink.get(0).arg2);
        // An error report carries no payload object.
        assertNull(sink.get(0).obj);
    }
}
