/*
 * Parses a response body into a map by walking a fixed sequence of fields. Each field is laid out
 * as the field name, then three ASCII digits giving the value's byte length, then that many value
 * bytes. Names are taken in COMMS order and are not read from the body, and offsets count bytes of
 * the body's EUC-KR encoding. The map is created once in the constructor and each parseBodyData
 * call writes into it, so one instance keeps entries from earlier calls. Rejected input adds "TC"
 * and "TM" entries and returns early.
 */
package kr.co.wa1004.edrington.Data;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;

public class MapEr002Data {

    private static final boolean D = false;
    private static final String TAG = "TAG";

    /**
     * Used both to turn the body into bytes and to decode each value, so a length of "006" covers
     * three Hangul characters of two bytes each.
     */
    private final String charesetName = "EUC-KR";

    /**
     * Expected field names in body order; only their lengths are used, to skip the name text, and
     * they become the map keys.
     */
    private final String[] COMMS = {"MBL_NO", "RSL_CD", "RSL_MSG", "ML", "EMP_NO", "EMP_NM", "BR_NM", "PST_NM", "AUTH_TYP_CD", "AUTH_TYP_NM", "DEAL_ENTPR_CNT"};

    private int index = 0;

    private HashMap<String, String> returnMap;

    public MapEr002Data() {
        returnMap = new HashMap<String, String>();
    }

    public HashMap<String, String> parseBodyData(String body) {
        int curBody = 0;

        byte[] bBody = null;
        try {
            bBody = body.getBytes(charesetName);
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
        // Reads one field per pass, with c indexing COMMS; e.g. "MBL_NO" + "011" + 11 value bytes
        // moves curBody by 6 + 3 + 11 = 20. Only an exact end of data breaks out; 1 to 4 leftover
        // bytes, or a field beyond the last COMMS name, gives TC 006.
        for (int c = 0; ; ) {

            if (0 == lenBody - curBody) {
                break;
            }

            if (lenBody - curBody < 5) {
                returnMap.put("TC", "006");
                returnMap.put("TM", "에러처리");
                return returnMap;
            }

            bTemp1 = bBody;

            if (c >= COMMS.length) {
                returnMap.put("TC", "006");
                returnMap.put("TM", "에러처리");
                return returnMap;
            }

            vTag = COMMS[c];
            keyLen = vTag.length();
            curBody += keyLen;

            try {
                bTemp2 = new byte[3];
                // If the three digits or the value would run past bBody, arraycopy throws, and the
                // catch below reports TC 004.
                System.arraycopy(bTemp1, curBody, bTemp2, 0, 3);

                valueLen = parseLength(bTemp2);

                curBody += 3;

                bTemp21 = new byte[valueLen];
                System.arraycopy(bTemp1, curBody, bTemp21, 0, valueLen);

                vValue = new String(bTemp21, charesetName);

                returnMap.put(vTag, vValue);

                curBody += valueLen;

                c++;

            } catch (NumberFormatException ne) {
                returnMap.put("TM", ne.getMessage());
                returnMap.put("TC", "003");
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
        }

        return returnMap;

    }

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
            valueLen = parseLength(bTemp2);

            curBody += 3;

            bTemp2 = new byte[valueLen];
            System.arraycopy(bTemp1, curBody, bTemp2, 0, valueLen);

            vValue = new String(bTemp2, charesetName);

            returnMap.put(vTag + t, vValue);

            curBody += valueLen;

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return curBody;
    }

    /**
     * Reads the three digits in the platform default charset; "+05" is accepted as 5, spaces or
     * letters throw, and a minus sign such as "-12" is rejected here.
     */
    private static int parseLength(byte[] bLen) {
        int len = Integer.parseInt(new String(bLen));
        if (len < 0) {
            throw new NumberFormatException("Invalid length: " + len);
        }
        return len;
    }
}
