/*
 * Feeds raw received bytes to RfidReaderController and checks how it splits them into whole
 * frames. The controller keeps a partial frame between receiveBuffer calls and drops leading bytes
 * it does not recognise. The tests then pull EPCs out of frames with parsingEpcCode and check the
 * hex and escape conversions in Util. Each frame states its own length in its second byte, which
 * is what lets the controller find frame boundaries.
 */
package com.bravirel.library.Bluetooth;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RfidReaderControllerTest {

    /**
     * Two 12-byte (96-bit) EPCs with different first bytes, so the two frames can be told apart.
     */
    private static final byte[] EPC1 = {0x30, 0x00, 0x11, 0x22, 0x33, 0x44, 0x55, 0x66, 0x77, (byte) 0x88, (byte) 0x99, 0x01};
    private static final byte[] EPC2 = {(byte) 0xE2, 0x00, 0x12, 0x34, 0x56, 0x78, (byte) 0x9A, (byte) 0xBC, (byte) 0xDE, (byte) 0xF0, 0x12, 0x02};

    /** A 96-bit tag frame: ID 0x44, length 0x17, eight bytes, the EPC, one byte. */
    private static byte[] tagFrame(byte[] epc) {
        byte[] frame = new byte[0x17];
        frame[0] = 0x44;
        frame[1] = 0x17;
        // The EPC starts at offset 10, after the ID, the length byte and eight other bytes. 10 +
        // 12 ends at 22, the last index of a 0x17 (23) byte frame.
        System.arraycopy(epc, 0, frame, 10, epc.length);
        frame[22] = (byte) 0xC5;
        return frame;
    }

    /**
     * Unboxes the controller's List<Byte> so it can be compared with assertArrayEquals.
     */
    private static byte[] toArray(List<Byte> list) {
        byte[] array = new byte[list.size()];
        for (int i = 0; i < array.length; i++) {
            array[i] = list.get(i);
        }
        return array;
    }

    @Test
    public void readsTheEpcsOfAStreamCutAcrossTwoReceives() {
        byte[] stream = new byte[0x17 * 2];
        System.arraycopy(tagFrame(EPC1), 0, stream, 0, 0x17);
        System.arraycopy(tagFrame(EPC2), 0, stream, 0x17, 0x17);
        RfidReaderController controller = new RfidReaderController();

        // The first receive holds 30 bytes: the 23-byte first frame plus 7 bytes of the second.
        // Only the complete frame comes back, and the 7 bytes must be kept inside the controller.
        List<Byte> first = controller.receiveBuffer(Arrays.copyOfRange(stream, 0, 30), 30);
        // The remaining 16 bytes join the 7 kept ones to make 23, so the second frame is returned
        // whole. Without that carried state this call would return nothing.
        List<Byte> second = controller.receiveBuffer(Arrays.copyOfRange(stream, 30, stream.length), stream.length - 30);
        assertArrayEquals(tagFrame(EPC1), toArray(first));
        assertArrayEquals(tagFrame(EPC2), toArray(second));

        byte[] frames = new byte[stream.length];
        System.arraycopy(toArray(first), 0, frames, 0, 0x17);
        System.arraycopy(toArray(second), 0, frames, 0x17, 0x17);
        List<byte[]> epcs = controller.parsingEpcCode(frames);
        assertEquals(2, epcs.size());
        // Only the first 12 bytes of each returned EPC are compared, so the returned arrays may be
        // longer than the EPC.
        assertArrayEquals(EPC1, Arrays.copyOf(epcs.get(0), 12));
        assertArrayEquals(EPC2, Arrays.copyOf(epcs.get(1), 12));
        assertEquals("e200123456789abcdef01202", Util.getEpc(second));
        assertEquals("1e41\\ud55c4243", Util.getUtfToUnicode("1e41ed959c4243"));
        assertEquals("\\ud55c4e", Util.getUtfToUnicode("ed959c4e"));
        // The two-byte sequence c3 a9 is expected to pass through unchanged.
        assertEquals("6ec3a94142", Util.getUtfToUnicode("6ec3a94142"));
    }

    @Test
    public void skipsUnknownBytesAndKeepsOnlyCompleteFrames() {
        RfidReaderController controller = new RfidReaderController();
        byte[] battery = {0x67, 5, 0, 0x74, 0};
        // Two unknown leading bytes, then a 5-byte frame whose length byte is 5, then a tag header
        // that declares 0x17 bytes but supplies only one more byte.
        byte[] input = {0x00, 0x7F, battery[0], battery[1], battery[2], battery[3], battery[4], 0x44, 0x17, 0x01};

        // Only the battery frame comes back. The unknown bytes are skipped, and the incomplete tag
        // frame is held back rather than returned.
        assertArrayEquals(battery, toArray(controller.receiveBuffer(input, input.length)));
        assertTrue(controller.receiveBuffer(new byte[0], 0).isEmpty());
    }

    @Test
    public void readFailFrameAndLongFrameYieldNoWrongTag() {
        RfidReaderController controller = new RfidReaderController();
        // A read-fail reply holds no tag, so no EPC is taken from it.
        assertTrue(controller.parsingEpcCode(BluetoothPacket.getInReadFail()).isEmpty());

        // A 0x1B (27) byte frame carries a 16-byte (128-bit) EPC at offsets 10 to 25. All 16 bytes
        // are expected back, not a 12-byte prefix.
        byte[] frame128 = new byte[0x1B];
        frame128[0] = 0x44;
        frame128[1] = 0x1B;
        for (int i = 0; i < 16; i++) {
            frame128[10 + i] = (byte) (0xA0 + i);
        }
        List<byte[]> epcs = controller.parsingEpcCode(frame128);
        assertEquals(1, epcs.size());
        assertArrayEquals(Arrays.copyOfRange(frame128, 10, 26), epcs.get(0));
    }
}
