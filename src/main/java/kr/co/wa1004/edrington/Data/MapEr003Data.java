/*
 * Parses a body of header fields followed by repeated rows, using the same layout of name,
 * three-digit byte length and value over the body's EUC-KR bytes. Header fields follow COMMS
 * order. Once DATA_CNT is read, its value gives how many rows follow directly, each holding the
 * three TAGS fields, stored under the name plus the row index. Any failure adds "TC" and "TM" and
 * returns with whatever was parsed so far.
 */
package kr.co.wa1004.edrington.Data;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;

public class MapEr003Data {
    private static final boolean D = false;
    private static final String TAG = "TAG";

    private final String charsetName = "EUC-KR";

    private final String[] COMMS = {"MBL_NO", "RSL_CD", "RSL_MSG", "ML", "DATA_CNT"};

    private int index = 0;

    /**
     * Fields of each row after DATA_CNT, in body order; row t stores them as COMPANY_CODE t,
     * PRODUCT_CODE t and PRODUCT_NAME t, e.g. PRODUCT_NAME1 for the second row.
     */
    private final String[] TAGS = {"COMPANY_CODE", "PRODUCT_CODE", "PRODUCT_NAME"};

    public HashMap<String, String> parseBodyData(String body) {
        int curBody = 0;

        // Created fresh for each call, so results from an earlier body never appear in this one.
        HashMap<String, String> returnMap = new HashMap<String, String>();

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

        int keyLen;
        int valueLen;
        // c advances only after a field, and any rows behind DATA_CNT, is fully consumed; since
        // DATA_CNT is the last COMMS name, any bytes left after its rows end the parse with TC
        // 006.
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
                System.arraycopy(bTemp1, curBody, bTemp2, 0, 3);

                valueLen = parseLength(bTemp2);

                curBody += 3;

                bTemp2 = new byte[valueLen];
                System.arraycopy(bTemp1, curBody, bTemp2, 0, valueLen);

                vValue = new String(bTemp2, charsetName);
                returnMap.put(vTag, vValue);

                curBody += valueLen;

                if (vTag.equals("DATA_CNT")) {
                    // The count must be plain digits: an empty DATA_CNT value or text such as "a"
                    // throws NumberFormatException and yields TC 003, while "0" reads no rows.
                    int iLoop = Integer.parseInt(vValue);
                    for (int t = 0; t < iLoop; t++) {
                        for (int y = 0; y < TAGS.length; y++) {
                            vTag = TAGS[y];
                            keyLen = vTag.length();
                            // Rows are read without checking the remaining length, so a count
                            // larger than the rows present makes arraycopy throw. The parse then
                            // returns TC 004 with the rows already stored.
                            curBody += keyLen;

                            bTemp2 = new byte[3];
                            System.arraycopy(bTemp1, curBody, bTemp2, 0, 3);

                            valueLen = parseLength(bTemp2);

                            curBody += 3;

                            bTemp2 = new byte[valueLen];
                            System.arraycopy(bTemp1, curBody, bTemp2, 0, valueLen);

                            vValue = new String(bTemp2, charsetName);

                            returnMap.put(vTag + t, vValue);

                            curBody += valueLen;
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
     * Throws for a negative three-digit length such as "-01", so the caller reports TC 003 just as
     * it does for non-digit text.
     */
    private static int parseLength(byte[] bLen) {
        int len = Integer.parseInt(new String(bLen));
        if (len < 0) {
            throw new NumberFormatException("Invalid length: " + len);
        }
        return len;
    }
}
