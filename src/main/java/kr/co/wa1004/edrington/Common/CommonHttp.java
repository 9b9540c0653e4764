/*
 * Performs plain HTTP GETs and drains input streams into byte arrays. SetHttpRequest decodes the
 * body as UTF-8, and readAll is also used by HttpUtil to collect a whole reply before decoding it.
 */
package kr.co.wa1004.edrington.Common;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class CommonHttp {

    /**
     * GETs the address and returns the reply body as UTF-8 text.
     */
    public static String SetHttpRequest(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // Connect and read share one timeout from CommonConstants, so a silent server ends in an
        // IOException instead of blocking the caller.
        connection.setConnectTimeout(CommonConstants.SOCKET_TIME_OUT);
        connection.setReadTimeout(CommonConstants.SOCKET_TIME_OUT);
        try (InputStream in = connection.getInputStream()) {
            return new String(readAll(in), StandardCharsets.UTF_8);
        } finally {
            // Runs after the stream is closed, and also when opening or reading the stream throws.
            connection.disconnect();
        }
    }

    public static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        // A blocking read returns at least one byte until end of stream, so the loop stops only at
        // -1.
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
