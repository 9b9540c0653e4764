/*
 * Checks the exact bytes of the reader command frames built by BluetoothPacket's static builders.
 * The power, select, write and user-write commands are 64-byte frames with fixed leading bytes and
 * the tag EPC copied at set offsets. The inventory, access-memory and transmit-power commands are
 * short arrays compared whole.
 */
package kr.co.wa1004.edrington.Data;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BluetoothPacketTest {

    @Test
    public void buildsThe64ByteFramesOfItsGeneration() {
        byte[] power = BluetoothPacket.getOutPowerSet(BluetoothPacket.PowerMode.READ);
        assertEquals(64, power.length);
        assertArrayEquals(new byte[] {0x59, 0x40}, Arrays.copyOf(power, 2));
        // Bytes 12 and 13 of the power-read frame are fixed, apart from the two leading bytes.
        assertArrayEquals(new byte[] {0x01, (byte) 0x88}, Arrays.copyOfRange(power, 12, 14));
        // Only byte 13 follows the receive-power level: level 3 gives 0xB3 and level 9 gives 0xC4.
        assertEquals((byte) 0xB3, BluetoothPacket.getOutRxPowerSetting(3)[13]);
        assertEquals((byte) 0xC4, BluetoothPacket.getOutRxPowerSetting(9)[13]);

        byte[] epc = {1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12};
        byte[] select = BluetoothPacket.getOutSelectTag(epc, (byte) 0x17);
        assertEquals(64, select.length);
        // The select frame stores the EPC length (0x0C for this 12-byte EPC) at index 2, and the
        // EPC itself at indexes 3 to 14.
        assertArrayEquals(new byte[] {0x33, 0x40, 0x0C}, Arrays.copyOf(select, 3));
        assertArrayEquals(epc, Arrays.copyOfRange(select, 3, 15));
        byte[] write = BluetoothPacket.getOutWriteTag(epc, (byte) 0x17);
        // In the write frame, the EPC starts at index 9, after nine fixed header bytes.
        assertArrayEquals(new byte[] {0x35, 0x40, 0x01, 0x02, 0, 0, 0, 0, 0x06}, Arrays.copyOf(write, 9));
        assertArrayEquals(epc, Arrays.copyOfRange(write, 9, 21));

        // These builders return frames of their own length, with no padding to 64 bytes.
        assertArrayEquals(new byte[] {0x43, 4, 1, 0}, BluetoothPacket.getOutInventoryRssi());
        assertArrayEquals(new byte[] {0x37, 9, 3, 0, 0, 0, 0, 0, 0},
                BluetoothPacket.getOutAccessMemory(BluetoothPacket.OutAccessMemoryType.USER));
        assertArrayEquals(new byte[] {0x1A, 6, 0x15, 9, 0x3F, 0x48}, BluetoothPacket.getOutTxPowerSetting((byte) 9));
    }

    @Test
    public void writeUserPutsTheBlockOffsetAndSixteenBytes() {
        byte[] data = new byte[16];
        Arrays.fill(data, (byte) 0xAB);
        byte[] frame = BluetoothPacket.getOutWriteUser(data, 2);
        assertEquals(64, frame.length);
        // Block 2 puts 0x10 at index 3, and the sixteen data bytes sit at indexes 9 to 24; block 7
        // leaves index 3 at zero.
        assertEquals(0x10, frame[3]);
        assertArrayEquals(data, Arrays.copyOfRange(frame, 9, 25));
        assertEquals(0, BluetoothPacket.getOutWriteUser(data, 7)[3]);
    }
}
