package kr.co.wa1004.edrington.Util;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import kr.co.wa1004.edrington.Common.CommonConstants;
import kr.co.wa1004.edrington.Common.CommonHttp;

/**
 * Posts a request to the business server. The address carries the parameters as its query; they
 * are sent as a form, each value URL-encoded (reqBody, the last one, runs to the end of the
 * query). The reply is EUC-KR text, whose field lengths count EUC-KR bytes.
 */
public class HttpUtil {

    private static final String LAST_PARAM = "reqBody=";

    private final String mUrl;

    public HttpUtil(String url) {
        mUrl = url;
    }

    public String executePost() throws IOException {
        int query = mUrl.indexOf('?');
        String address = query < 0 ? mUrl : mUrl.substring(0, query);
        byte[] form = (query < 0 ? "" : encode(mUrl.substring(query + 1))).getBytes(StandardCharsets.US_ASCII);

        HttpURLConnection connection = (HttpURLConnection) new URL(address).openConnection();
        connection.setConnectTimeout(CommonConstants.SOCKET_TIME_OUT);
        connection.setReadTimeout(CommonConstants.SOCKET_TIME_OUT);
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try {
            try (OutputStream out = connection.getOutputStream()) {
                out.write(form);
            }
            try (InputStream in = connection.getInputStream()) {
                return new String(CommonHttp.readAll(in), "EUC-KR");
            }
        } finally {
            connection.disconnect();
        }
    }

    private static String encode(String query) {
        StringBuilder form = new StringBuilder();
        int last = query.indexOf(LAST_PARAM);
        String head = last < 0 ? query : query.substring(0, last);
        for (String pair : head.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.append(pair, 0, eq + 1).append(URLEncoder.encode(pair.substring(eq + 1), StandardCharsets.UTF_8)).append('&');
            }
        }
        if (last >= 0) {
            form.append(LAST_PARAM).append(URLEncoder.encode(query.substring(last + LAST_PARAM.length()), StandardCharsets.UTF_8));
        }
        return form.toString();
    }
}
