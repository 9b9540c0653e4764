/*
 * Parses a body of header fields and three repeated groups, using the layout of name, three-digit
 * byte length and value over the body's EUC-KR bytes. parseBodyData walks COMMS in order with
 * curBodyTemp as the byte cursor. After each of DATA_CNT, WHSA_DATA_CNT and KEY_MAN_DATA_CNT it
 * hands the following rows to parseSubData, which reads one field, stores it under the name plus
 * row index and returns the advanced cursor. The map is created once per instance, so repeated
 * calls add to the same entries; errors add "TC" and "TM" and return early.
 */
package kr.co.wa1004.edrington.Data;

import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;

public class MapEr004Data {
    /**
     * Turns on the Log.i traces and the stack trace printed in parseSubData; the length trace in
     * parseSubData is logged regardless.
     */
    private static final boolean D = true;
    private static final String TAG = "TAG";

    private final String charsetName = "EUC-KR";

    private final String[] COMMS = {"MBL_NO", "RSL_CD", "RSL_MSG", "ML", "DATA_CNT", "WHSA_DATA_CNT", "KEY_MAN_DATA_CNT"};
    /**
     * Row fields read after DATA_CNT, in body order; with a count of 2 the map gets BIZ_NO0
     * through EMP_NO0, then BIZ_NO1 through EMP_NO1, 14 entries in all.
     */
    private final String[] BIZS = {"BIZ_NO", "BIZ_NM", "BIZ_BIZER_NO", "RPSER_NM", "TEL_NO", "BIZ_ADDR", "EMP_NO"};
    /**
     * Row fields read after WHSA_DATA_CNT, stored with the row index appended the same way.
     */
    private final String[] WHSAS = {"WHSA_NM", "BIZ_NOB", "WHSA_NO", "WHSA_TEL_NO", "WHSA_BIZER_NO"};
    /**
     * Row fields read after KEY_MAN_DATA_CNT, also suffixed by row index.
     */
    private final String[] KEYMANS = {"BIZ_KEY_MAN_ID", "BIZ_NOA", "BIZ_NMA", "KEY_MAN_NM", "RCPENT"};

    private int index = 0;

    private HashMap<String, String> returnMap;

    public MapEr004Data() {
        returnMap = new HashMap<String, String>();
    }

    public HashMap<String, String> parseBodyData(String body) {
        int curBody = 0;

        byte[] bBody = null;
        try {
            bBody = body.getBytes(charsetName);
        } catch (UnsupportedEncodingException e) {

            returnMap.put("TC", "001");
            returnMap.put("TM", e.getMessage());
            e.printStackTrace();
        }

        int lenBody = bBody.length;

        //최소한의 체크 (데이터 길이가 0 일 경우)
        if (0 == lenBody - curBody) {
            returnMap.put("TC", "001");
            returnMap.put("TM", "데이터가 없습니다.");
            return returnMap;
        }

        //최소한의 체크 (적어도 길이값 변수(3자리)+ 문자열 1개 필드의 문자열길이값의 길이 총합인 5자리 출력)
        if (lenBody - curBody < 5) {
            returnMap.put("TC", "002");
            returnMap.put("TM", "길이가 작습니다");
            return returnMap;
        }

        String vTag;
        String vValue;

        byte[] bTemp1;
        byte[] bTemp2;
        byte[] bTemp21;

        int keyLen;
        int valueLen;
        // curBodyTemp is the real read position; curBody only mirrors each value that parseSubData
        // returns.
        int curBodyTemp = curBody;
        for (int c = 0; ; ) {
            vTag = "";
            vValue = "";

            // 남은 길이 (태그 키 길이를 더하기 전 값)
            int checkLen = lenBody - curBodyTemp;
            if (D) {
                Log.i(TAG, "---------HashMapData Log1 vTag = " + vTag + " vValue = " + vValue + "checkLen" + checkLen);
            }

            // Only an exact end of data finishes the loop; after KEY_MAN_DATA_CNT and its rows, c
            // equals COMMS.length, so any leftover bytes give TC 006.
            if (0 == checkLen) {
                break;
            }

            if (checkLen < 5) {
                returnMap.put("TC", "006");
                returnMap.put("TM", "에러처리");
                return returnMap;
            }

            bTemp1 = bBody;
            if (D) {
                Log.i(TAG, "---------HashMapData Log2 vTag = " + vTag + " vValue = " + vValue + "checkLen" + checkLen);
            }

            if (c >= COMMS.length) {
                returnMap.put("TC", "006");
                returnMap.put("TM", "에러처리");
                return returnMap;
            }

            vTag = COMMS[c];
            keyLen = vTag.length();
            curBodyTemp += keyLen;
            if (D) {
                Log.i(TAG, "---------HashMapData Log3 vTag = " + vTag + " vValue = " + vValue + "checkLen" + checkLen);
            }
            try {
                bTemp2 = new byte[3];
                System.arraycopy(bTemp1, curBodyTemp, bTemp2, 0, 3);

                valueLen = parseLength(bTemp2);

                curBodyTemp += 3;

                bTemp21 = new byte[valueLen];
                System.arraycopy(bTemp1, curBodyTemp, bTemp21, 0, valueLen);

                vValue = new String(bTemp21, charsetName);
                if (D) {
                    Log.i(TAG, "---------SAMPLE vTag = " + vTag + " vValue = " + vValue);
                }
                returnMap.put(vTag, vValue);
                curBodyTemp += valueLen;
                // The valueLen > 0 test skips rows when a count field is empty ("000"); a
                // non-empty value that is not digits throws NumberFormatException and gives TC
                // 003. Each group's rows must directly follow its count, before the next COMMS
                // field.
                if (vTag.equals("DATA_CNT") && valueLen > 0) {
                    int iLoop = Integer.parseInt(vValue);
                    for (int t = 0; t < iLoop; t++) {
                        for (int y = 0; y < BIZS.length; y++) {
                            vTag = BIZS[y];
                            // Each call consumes one field. Its NumberFormatException or
                            // IndexOutOfBoundsException reaches the catches below, so a count
                            // larger than the rows present returns TC 004 and keeps the rows read
                            // before it.
                            curBody = parseSubData(bTemp1, vTag, curBodyTemp, t);
                            curBodyTemp = curBody;
                        }
                    }
                } else if (vTag.equals("WHSA_DATA_CNT") && valueLen > 0) {
                    int iLoop = Integer.parseInt(vValue);
                    for (int t = 0; t < iLoop; t++) {
                        for (int y = 0; y < WHSAS.length; y++) {
                            vTag = WHSAS[y];
                            curBody = parseSubData(bTemp1, vTag, curBodyTemp, t);
                            curBodyTemp = curBody;
                        }
                    }
                } else if (vTag.equals("KEY_MAN_DATA_CNT") && valueLen > 0) {
                    int iLoop = Integer.parseInt(vValue);
                    for (int t = 0; t < iLoop; t++) {
                        for (int y = 0; y < KEYMANS.length; y++) {
                            vTag = KEYMANS[y];
                            curBody = parseSubData(bTemp1, vTag, curBodyTemp, t);
                            curBodyTemp = curBody;
                        }
                    }
                }
            } catch (NumberFormatException ne) {
                returnMap.put("TC", "003");
                returnMap.put("TM", ne.getMessage());
                return returnMap;
            } catch (IndexOutOfBoundsException se) {
                returnMap.put("TC", "004");
                returnMap.put("TM", se.getMessage());
                return returnMap;
            } catch (UnsupportedEncodingException uee) {
                returnMap.put("TC", "005");
                returnMap.put("TM", uee.getMessage());
                return returnMap;
            }

            c++;
        }

        return returnMap;

    }

    /**
     * Reads one field starting at curBody: it skips vTag's length, parses the three-digit length,
     * decodes that many bytes and stores them under vTag + t. E.g. at offset 100 with "BIZ_NM" and
     * "004", it returns 100 + 6 + 3 + 4 = 113.
     */
    private int parseSubData(byte[] bTemp1, String vTag
            , int curBody, int t) {

        int keyLen;
        int valueLen;
        String vValue;
        byte[] bTemp2;
        try {
            keyLen = vTag.length();
            curBody += keyLen;

            bTemp2 = new byte[3];
            System.arraycopy(bTemp1, curBody, bTemp2, 0, 3);
            Log.i(TAG, "---------parseSubData vTag = " + vTag + " vValue = " + new String(bTemp2));
            valueLen = parseLength(bTemp2);

            curBody += 3;

            bTemp2 = new byte[valueLen];
            System.arraycopy(bTemp1, curBody, bTemp2, 0, valueLen);

            vValue = new String(bTemp2, "EUC-KR");
            returnMap.put(vTag + t, vValue);

            curBody += valueLen;

        } catch (UnsupportedEncodingException e) {
            if (D) {
                e.printStackTrace();
            }
        }

        return curBody;
    }

    /**
     * Parses three digits with Integer.parseInt: a leading '+' is accepted, a minus sign is
     * rejected here, and any other non-digit throws; each failure ends as TC 003 in the caller.
     */
    private static int parseLength(byte[] bLen) {
        int len = Integer.parseInt(new String(bLen));
        if (len < 0) {
            throw new NumberFormatException("Invalid length: " + len);
        }
        return len;
    }
}
