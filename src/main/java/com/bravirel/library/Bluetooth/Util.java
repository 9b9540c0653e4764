/*
 * Text helpers for the packet code: two-digit hex formatting of bytes, boxing byte arrays into
 * lists, and reading a packet's tag ID as hex text or bytes from offset 10 up to its length byte.
 * getUtfToUnicode scans hex text and hands each six-digit sequence to changeToUni, which regroups
 * its payload bits into four hex digits.
 */
package com.bravirel.library.Bluetooth;

import android.text.Html;
import android.text.Spanned;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class Util {

    /**
     * Integer.toHexString sign-extends a negative byte to eight digits, so -100 gives "ffffff9c",
     * which is cut to "9c". A single digit such as 5 is padded to "05". Output is lowercase.
     */
    public static String getHexString	(byte bValue) {
        String result = Integer.toHexString(bValue);
        if(result.length() == 1)
            result = "0"+result;
        if(result.length() > 2)	{
            result = result.substring(6, 8);
        }
        return result;
    }

    public static List<Byte> toList(byte[] array) {
        List<Byte> result = new ArrayList<Byte>();
        for(byte b :	array) {
            result.add(b);
        }
        return result;
    }

    /**
     * Input is hex text. An 'e' that begins a byte, followed by a to d, starts a 6-digit, three-byte
     * UTF-8 sequence. It is replaced by a backslash, a 'u' and four hex digits, e.g. "eab080" becomes
     * backslash, u, "ac00". Such an 'e' needs 5 characters after it; an 'e' with fewer is kept as it is.
     */
    public static String getUtfToUnicode(String Utf) {
        char[] charUtf = Utf.toCharArray();

        String result = "";

        for(int i = 0; i<Utf.length(); i++) {
            if(charUtf[i]=='e') {
                if(i % 2 == 0 && i+5 < charUtf.length && (charUtf[i+1]=='a'|| charUtf[i+1]=='b'|| charUtf[i+1]=='c'|| charUtf[i+1]=='d')) {

                    String toUni = "";
                    for(int j=i; j<i+6; j++) {
                        toUni += charUtf[j];
                    }
                    result += changeToUni(toUni);


                    // Together with the loop's increment, this skips all six characters just
                    // converted.
                    i += 5;
                } else {
                    result += charUtf[i];
                }
            } else {
                result += charUtf[i];
            }
        }

        return result;
    }

    private static String changeToUni(String toUni) {

        int deci = Integer.parseInt(toUni, 16);
        String bi = Integer.toBinaryString(deci);

        // A leading 'e' makes the binary string exactly 24 digits, laid out as 1110xxxx 10xxxxxx
        // 10xxxxxx, with the payload at bits 4-7, 10-15 and 18-23. For "eab080" the four pieces
        // are 1010, 1100, 00+00 and 0000, each one hex digit: a, c, 0, 0.
        String Uni1 = bi.substring(4, 8);
        String Uni2 = bi.substring(10, 14);
        String Uni3 = bi.substring(14, 16);
        Uni3 += bi.substring(18, 20);
        String Uni4 = bi.substring(20, 24);

        Uni1 = Integer.toHexString(Integer.parseInt(Uni1, 2));
        Uni2 = Integer.toHexString(Integer.parseInt(Uni2, 2));
        Uni3 = Integer.toHexString(Integer.parseInt(Uni3, 2));
        Uni4 = Integer.toHexString(Integer.parseInt(Uni4, 2));
        String result = "\\u"+Uni1 + Uni2 + Uni3 + Uni4;

        return result;
    }

    private static String changeToDec(String Uni) {
        int UniNumber = Integer.parseInt(Uni,16);

        String UniNum = "&$" + Integer.toString(UniNumber);
        Log.w("SINGLE", "changeToDec result - " + UniNum);


        Spanned spanned = Html.fromHtml(UniNum);
        String changedString = spanned.toString();

        Log.w("SINGLE", "changedString - " + changedString);

        return changedString;
    }

    /**
     * Hex text of bytes from index 10 up to, but excluding, packet[1] - 1, capped at the list
     * size. E.g. length byte 23 gives bytes 10 to 21, which is 24 characters. The list needs at
     * least two elements.
     */
    public static String getEpc(List<Byte> packet) {
        StringBuilder sb = new StringBuilder();
        int end = Math.min(packet.get(1) - 1, packet.size());
        for(int i=10 ; i < end ; i++) {
            sb.append(Util.getHexString(packet.get(i)));
        }
        return sb.toString();
    }

    public static byte[] getByteEpc(List<Byte> packet) {
        // Covers the same range as getEpc: length byte minus 11, e.g. 23 gives 12 bytes. A short
        // list or a small or negative length yields an empty array.
        int length = Math.min(packet.get(1).byteValue() - 10 - 1, packet.size() - 10);
        byte[] result = new byte[Math.max(0, length)];
        for (int i = 0; i < result.length; i++)
            result[i] = packet.get(i + 10).byteValue();
        return result;
    }

}
