package kr.co.wa1004.edrington.Util;

import com.ellevio.lib.util.StringUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class CommonUtil {

    public static String nullString(String value) {
        return StringUtil.getNull(value);
    }

    /**
     * True for a text of decimal digits only.
     */
    public static boolean NumberChk(String value) {
        return value != null && value.matches("[0-9]+");
    }

    /**
     * A phone number with dashes: "0212345678" gives "02-1234-5678", "01012345678" gives
     * "010-1234-5678". Other texts come back as they are, null as "".
     */
    public static String telNumberFormat(String number) {
        String digits = nullString(number);
        if (!NumberChk(digits)) {
            return digits;
        }
        return digits.replaceFirst("^(02|0[0-9]{2})([0-9]{3,4})([0-9]{4})$", "$1-$2-$3");
    }

    /**
     * A date text in another pattern: "20240105", "yyyyMMdd", "yyyy.MM.dd" gives "2024.01.05".
     */
    public static String format(String value, String fromPattern, String toPattern) throws ParseException {
        return new SimpleDateFormat(toPattern, Locale.KOREA).format(new SimpleDateFormat(fromPattern, Locale.KOREA).parse(value));
    }
}
