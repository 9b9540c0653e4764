/*
 * Turns hex text into bytes through StringUtil.toBytes.
 */
package kr.co.wa1004.edrington.Common;

import com.ellevio.lib.util.StringUtil;

public class CommonConvert {

    public static byte[] GetArrayHexStringToByteArray(String hex) {
        return StringUtil.toBytes(hex);
    }
}
