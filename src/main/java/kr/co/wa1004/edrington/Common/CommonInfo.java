/*
 * Holds the business server's base address and the full address of each app operation, all
 * computed once when the class is initialized.
 */
package kr.co.wa1004.edrington.Common;

/**
 * Where the business server is. Every address below is this one setting plus the operation's path.
 */
public class CommonInfo {

    /**
     * Static and not final, so it can be reassigned at run time, but that does not affect the
     * addresses below.
     */
    public static String server_url = "http://127.0.0.1:18080";

    /**
     * Each address is concatenated during class initialization, so a later change to server_url
     * leaves every one of these pointing at the base address that was in force then.
     */
    public static String urlPath_login = server_url + "/app/login";
    public static String urlPath_IF_GB_003 = server_url + "/app/IF_GB_003";
    public static String urlPath_IF_GB_004 = server_url + "/app/IF_GB_004";
    public static String urlPath_IF_GB_005 = server_url + "/app/IF_GB_005";
    public static String urlPath_IF_GB_006 = server_url + "/app/IF_GB_006";
    public static String urlPath_IF_GB_007 = server_url + "/app/IF_GB_007";
    public static String urlPath_IF_GB_008 = server_url + "/app/IF_GB_008";
    public static String urlPath_IF_GB_009 = server_url + "/app/IF_GB_009";
    public static String urlPath_IF_GB_010 = server_url + "/app/IF_GB_010";
    public static String urlPath_IF_GB_011 = server_url + "/app/IF_GB_011";
    public static String urlPath_IF_GB_012 = server_url + "/app/IF_GB_012";
    public static String urlPath_IF_GB_013 = server_url + "/app/IF_GB_013";
    public static String urlPath_IF_GB_014 = server_url + "/app/IF_GB_014";
    public static String urlPath_IF_GB_015 = server_url + "/app/IF_GB_015";
    public static String urlPath_IF_GB_016 = server_url + "/app/IF_GB_016";
}
