/*
 * Shared constants: a socket timeout and the XML element names for a list and its entries.
 */
package kr.co.wa1004.edrington.Common;

public class CommonConstants {

    public static final int SOCKET_TIME_OUT = 10000;
    public static final String XML_LIST_ELEMENT_KEY_NAME = "entries";
    public static final String XML_LIST_ELEMENT_KEY_MAP_NAME = "entry";
}
