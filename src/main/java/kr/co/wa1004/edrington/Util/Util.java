package kr.co.wa1004.edrington.Util;

/**
 * The app's byte helpers are those of the bravirel library.
 */
public class Util extends com.bravirel.library.Bluetooth.Util {
}
