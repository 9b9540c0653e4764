package kr.co.wa1004.edrington.Common;

public class smartrgUtil {

    /**
     * The digits of a phone number: "010-1234-5678" gives "01012345678".
     */
    public static String getOnlyNumber(String number) {
        return number == null ? "" : number.replaceAll("[^0-9]", "");
    }
}
