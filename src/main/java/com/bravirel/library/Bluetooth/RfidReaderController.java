/*
 * Turns the reader's raw Bluetooth byte stream into complete packets and pulls values out of them.
 * receiveBuffer joins each new chunk to the bytes kept from the previous call and collects every
 * complete length-prefixed packet that starts with a known ID. A trailing partial packet stays in
 * the receiveBuffer field, so chunks must reach one instance in arrival order. parsingEpcCode
 * extracts tag IDs, getBatt gives a battery percentage, and the static helpers map power bytes to
 * levels and levels to indices.
 */
package com.bravirel.library.Bluetooth;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class RfidReaderController {

    private static final String TAG = "RfidReaderController";


    /**
     * Bytes of an unfinished packet left over from the last receiveBuffer call.
     */
    private List<Byte> receiveBuffer = new ArrayList<Byte>();

    private static final boolean D = true;

    public RfidReaderController() {
    }

    /**
     * Subtracts 0x60, writes the byte result in octal, reads those digits back as decimal and
     * scales by 100/26. E.g. batt 0x6A gives value 10, then "12", then 12, so 12/26*100 ≈ 46.2. If
     * the byte difference is negative, its octal text is too long for parseInt, which throws
     * NumberFormatException.
     */
    public float getBatt(byte batt){
        byte value = (byte) (batt - 0x60);
        Log.i("TAG","value : "+value);
        String temp = Integer.toOctalString(value);
        Log.i("TAG","temp : "+temp);
        int p_batt = Integer.parseInt(temp);
        return (float)p_batt / 26*100;
    }

    public void systemdelay(int ms){
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
        }
    }

    /**
     * Returns the bytes of all complete packets joined in order, with no separators. Each packet
     * starts with a listed ID, and its second byte is the full packet length. E.g. with nothing
     * carried over, the data 44 06 a b c d 67 05 x sends the six 'D' bytes to the result and keeps
     * 67 05 x, which is short of its 5 bytes, for the next call.
     */
    public List<Byte> receiveBuffer(byte[] receive, int length) {
        StringBuilder sb = new StringBuilder();
        for (Byte recvByte : receiveBuffer)
            sb.append(Util.getHexString(recvByte));

        Log.d("TAG", "barcode test 1---- receiveBuffer.size(): " + receiveBuffer.size() + ", [" + sb + "]");

        sb = new StringBuilder();
        for(int i=0 ; i<length ; i++)
            sb.append(Util.getHexString(receive[i]));

        Log.d(TAG, "1---- recive.length: " + receive.length + ", length: " + length +", receive:[" + sb.toString().toUpperCase() + "]");

        // Bytes left over from the previous call are prepended to the new data
        List<Byte> receiveList = receiveBuffer;
        receiveBuffer = new ArrayList<Byte>();

        for (int j = 0; j < length; j++) {
            receiveList.add(receive[j]);
        }

        List<Byte> result = new ArrayList<Byte>();

        for (int i = 0; i < receiveList.size(); i++) {
            switch (receiveList.get(i)) {
                case BluetoothPacket.ID.IN_BARCODE_ON:
                case BluetoothPacket.ID.IN_BARCODE_OFF:
                case BluetoothPacket.ID.IN_RFID_ON:
                case BluetoothPacket.ID.IN_RFID_OFF:
                case BluetoothPacket.ID.IN_MODE:
                case BluetoothPacket.ID.IN_BATT_INFO:
                case 104:
                case 106:
                case BluetoothPacket.ID.IN_READ_FROM_TAG:
                case BluetoothPacket.ID.IN_SELECT_TAG:
                case BluetoothPacket.ID.IN_TAG_ACCESS:
                case BluetoothPacket.ID.IN_RESPONSE:
                case BluetoothPacket.ID.IN_INVENTORY_RSSI:
                case BluetoothPacket.ID.IN_READ_BARCODE:
                case BluetoothPacket.ID.IN_WRITE_TO_TAG:
                case BluetoothPacket.ID.IN_POWER_TX:
                case BluetoothPacket.ID.IN_POWER_OFF:
                case BluetoothPacket.ID.IN_RESERVED_TAG_READ_SUCCESS:
                case BluetoothPacket.ID.IN_SETTING_POWER_RX:
                case BluetoothPacket.ID.IN_SESSION_Q:
                case BluetoothPacket.ID.IN_COUNTRY_FREQUENCY_CHECK:
                    if (i + 1 < receiveList.size()) {
                        int packetLength = receiveList.get(i + 1);
                        // The length byte is signed, so values from 0x80 up are negative. A length
                        // of 0 or below is skipped one byte at a time, since the jump below would
                        // otherwise leave i unchanged or move it back.
                        if (packetLength <= 1) {
                        } else if (packetLength + i <= receiveList.size()) {
                            for (int j = i; j < i + packetLength; j++) {
                                result.add(receiveList.get(j));
                            }
                            // Minus one because the loop's own increment then moves i to the byte
                            // after the packet.
                            i += packetLength - 1;
                            Log.i("TAG","in data result : "+result);
                        } else {
                            // Incomplete packet: keep the rest for the next call
                            for (; i < receiveList.size(); i++) {
                                receiveBuffer.add(receiveList.get(i));
                            }
                        }
                    } else {
                        // An ID in the last position has no length byte yet, so it alone is
                        // carried over.
                        receiveBuffer.add(receiveList.get(i));
                    }
                    break;

                // Bytes outside a packet that match no ID are only logged and dropped.
                default:
                    Log.e(TAG, "---- receiveList.get(i): " + receiveList.get(i));
                    break;
            }
        }

        StringBuilder sb1 = new StringBuilder();
        for (Byte recvByte : receiveBuffer)
            sb1.append(Util.getHexString(recvByte));

        Log.d(TAG, "2---- receiveBuffer.size(): " + receiveBuffer.size() + ", [" + sb1 + "]");

        sb1 = new StringBuilder();
        for (Byte recvByte : result)
            sb1.append(Util.getHexString(recvByte));

        Log.d(TAG, "2---- result.size(): " + result.size() + ", [" + sb1 + "]");

        return result;
    }

    /**
     * Checks every position for 'D' followed by 0x17 or 0x1B. Each hit yields a 16-byte array of
     * the bytes from offset 10 on, zero-filled if data ends first. Positions inside a matched
     * packet are still checked, so a matching pair inside tag data also counts as a hit.
     */
    public List<byte[]> parsingEpcCode(byte[] data){

        List<byte[]> taginfo= new ArrayList<byte[]>();
        String temp = "";

        for(int t=0;t<data.length;t++){
            byte[] epccode = new byte[16];

            if(t + 1 < data.length && data[t]==BluetoothPacket.ID.IN_INVENTORY_RSSI && data[t+1]==(byte)0x17 ){
                temp ="";
                for(int j=0; j<18 && j<epccode.length && t+10+j<data.length;j++)
                {
                    epccode[j] = data[t+10+j];
                    temp = temp + Util.getHexString(epccode[j]);
                }
                taginfo.add(epccode);
            }
            else if(t + 1 < data.length && data[t]==BluetoothPacket.ID.IN_INVENTORY_RSSI && data[t+1]==(byte)0x1B)
            {
                for(int j=0; j<16 && j<epccode.length && t+10+j<data.length;j++)
                {
                    epccode[j] = data[t+10+j];
                    temp = temp + Util.getHexString(epccode[j]);
                }
                taginfo.add(epccode);
            }

            Log.e(TAG, "---- ACMETAG  TAG INFO : " + temp + "  COUNT ==== [" + Integer.toString(receiveBuffer.size()) +"]");
        }
        return taginfo;
    }

    /**
     * Maps seven power bytes to levels 1 to 7, from -60 (1) to -90 (7); any other byte gives 0.
     */
    public static int getResponseLevel(byte power) {
        switch (power) {
            case -90:
                return 7;
            case -78:
                return 5;
            case -77:
                return 4;
            case -71:
                return 3;
            case -65:
                return 2;
            case -60:
                return 1;
            case -84:
                return 6;
        }
        return 0;
    }

    /**
     * Level 0 gives 54, and levels 1 to 7 give 60, 71, 74, 77, 80, 84 and 90. E.g. power -78 gives
     * level 5 and then 80. Levels outside 0 to 7 give 0.
     */
    public static int getResponseIndex(int responseLevel) {

        switch (responseLevel) {
            case 0:
                return 54;
            case 7:
                return 90;
            case 5:
                return 80;
            case 4:
                return 77;
            case 3:
                return 74;
            case 2:
                return 71;
            case 1:
                return 60;
            case 6:
                return 84;
        }
        return 0;
    }

}
