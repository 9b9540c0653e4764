/*
 * Checks the exact bytes of the outgoing command frames built by BluetoothPacket's static
 * builders, with each expected array written out in full. The checks cover fixed commands,
 * commands chosen by an enum, power settings chosen by an index, and frames that copy an EPC whose
 * length depends on a frame-length byte. In every case the second byte of the expected frame
 * equals the array's length, for example 4, 9, 6 and 16.
 */
package com.bravirel.library.Bluetooth;

import static org.junit.Assert.assertArrayEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BluetoothPacketTest {

    @Test
    public void buildsTheReaderCommandFrames() {
        assertArrayEquals(new byte[] {0x43, 4, 1, 0}, BluetoothPacket.getOutInventoryRssi());
        assertArrayEquals(new byte[] {0x65, 4, 0, 0}, BluetoothPacket.getOutBatteryInfo());
        assertArrayEquals(new byte[] {0x29, 4, 1, 0}, BluetoothPacket.getOutBarcodeScanOn());
        assertArrayEquals(new byte[] {0x28, 4, 1, 0}, BluetoothPacket.getOutBarcodeScanOff());
        // The same builder gives a different last byte for WRITE and READ, so the mode only
        // changes that final byte.
        assertArrayEquals(new byte[] {0x59, 4, 1, (byte) 0xC4},
                BluetoothPacket.getOutPowerSet(BluetoothPacket.PowerMode.WRITE));
        assertArrayEquals(new byte[] {0x59, 4, 1, (byte) 0x88},
                BluetoothPacket.getOutPowerSet(BluetoothPacket.PowerMode.READ));
        // The TID and user-memory forms differ only in the third and fourth bytes; the last five
        // bytes stay zero in both.
        assertArrayEquals(new byte[] {0x37, 9, 2, 0, 0, 0, 0, 0, 0},
                BluetoothPacket.getOutAccessMemory(BluetoothPacket.OutAccessMemoryType.TID));
        assertArrayEquals(new byte[] {0x37, 9, 3, 29, 0, 0, 0, 0, 0},
                BluetoothPacket.getOutAccessMemory(BluetoothPacket.OutAccessMemoryType.USER_READ_FROM_TAG));
    }

    @Test
    public void powerIndexesMapToTheirWireValues() {
        // Only two points of each mapping are pinned here. Indexes 12 apart (-7 and 5) give wire
        // values 6 apart (7 and 13), and the other bytes of the transmit frame do not change.
        assertArrayEquals(new byte[] {26, 6, 21, 7, 63, 72}, BluetoothPacket.getOutTxPowerSetting(-7));
        assertArrayEquals(new byte[] {26, 6, 21, 13, 63, 72}, BluetoothPacket.getOutTxPowerSetting(5));
        assertArrayEquals(new byte[] {0x59, 4, 1, 101}, BluetoothPacket.getOutRxPowerSetting(-62));
        // Java bytes are signed, so -84 here is the unsigned value 172 (0xAC) on the wire.
        assertArrayEquals(new byte[] {0x59, 4, 1, -84}, BluetoothPacket.getOutRxPowerSetting(-1));
    }

    @Test
    public void selectAndWriteTagCopyTheEpcOfTheFrameLength() {
        // The 16-byte EPC holds 1 to 16, so each copied position can be checked by its value.
        byte[] epc = new byte[16];
        for (int i = 0; i < epc.length; i++) {
            epc[i] = (byte) (i + 1);
        }
        // With 0x17 as the length argument, only the first 12 EPC bytes (96 bits) are copied,
        // after the three-byte header, and the frame ends in a 0.
        byte[] select96 = BluetoothPacket.getOutSelectTag(epc, (byte) 0x17);
        assertArrayEquals(new byte[] {51, 16, 12, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 0}, select96);
        // With 0x1B, the 16-byte frame has room for 13 EPC bytes after its three-byte header, so
        // bytes 1 to 13 are copied and 14 to 16 are cut off.
        byte[] write128 = BluetoothPacket.getOutWriteTag(epc, (byte) 0x1B);
        assertArrayEquals(new byte[] {53, 16, 1, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13}, write128);
        // A length the builder does not handle copies nothing from the EPC; the test expects 0x99
        // filler bytes and a final 0x41.
        byte[] writeShort = BluetoothPacket.getOutWriteTag(epc, (byte) 11);
        assertArrayEquals(new byte[] {53, 16, 1, (byte) 0x99, (byte) 0x99, (byte) 0x99, (byte) 0x99, (byte) 0x99,
                (byte) 0x99, (byte) 0x99, (byte) 0x99, (byte) 0x99, (byte) 0x99, (byte) 0x99, (byte) 0x99, 0x41}, writeShort);
    }
}
