package server;

import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * REPLACEMENT (not the real business server): the record format of the business server's
 * requests and replies. A request carries reqComm, reqSecu and reqBody, each a run of NAME, a
 * 3-digit length and the value; the length counts chars, except MEMO_NOTE, which is always last
 * and is taken as the rest of the body. A reply is NAME, a 3-digit length and the value, where
 * the length counts EUC-KR bytes, with the header MBL_NO, RSL_CD, RSL_MSG, ML first and no
 * trailing newline.
 */
public final class Wire {

    public static final Charset EUC_KR = Charset.forName("EUC-KR");

    private Wire() {
    }

    /** The three parameters of one call, with reqBody's fields in the order they were sent. */
    public static final class Request {
        public final String mblNo;
        public final List<String[]> fields;

        Request(String mblNo, List<String[]> fields) {
            this.mblNo = mblNo;
            this.fields = fields;
        }

        /** The first value sent under this name, or "" when there is none. */
        public String get(String name) {
            for (String[] f : fields) {
                if (f[0].equals(name)) {
                    return f[1];
                }
            }
            return "";
        }

        /** Every value sent under this name, in order (the repeated TAG_NO, SER_NO, ...). */
        public List<String> all(String name) {
            List<String> values = new ArrayList<>();
            for (String[] f : fields) {
                if (f[0].equals(name)) {
                    values.add(f[1]);
                }
            }
            return values;
        }
    }

    /**
     * Reads the parameters from a query string or a form body. reqBody is taken as everything
     * after "reqBody=", since it is always the last parameter. Each value is URL-decoded as UTF-8;
     * a value that is not valid URL encoding is taken as it is.
     */
    public static Request parseRequest(String params) {
        String comm = decode(param(params, "reqComm=", false));
        String body = decode(param(params, "reqBody=", true));
        return new Request(mblNo(comm), parseFields(body));
    }

    private static String param(String params, String key, boolean toEnd) {
        int start;
        if (params.startsWith(key)) {
            start = key.length();
        } else {
            int at = params.indexOf("&" + key);
            if (at < 0) {
                return "";
            }
            start = at + 1 + key.length();
        }
        if (toEnd) {
            return params.substring(start);
        }
        int end = params.indexOf('&', start);
        return end < 0 ? params.substring(start) : params.substring(start, end);
    }

    private static String decode(String value) {
        try {
            return URLDecoder.decode(value, StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return value;
        }
    }

    /**
     * MBL_NO is the text between "MBL_NO" and its 3-digit length, and the last "ML".
     */
    static String mblNo(String comm) {
        if (!comm.startsWith("MBL_NO") || comm.length() < 9) {
            return "";
        }
        int ml = comm.lastIndexOf("ML");
        return ml >= 9 ? comm.substring(9, ml) : comm.substring(9);
    }

    /** NAME (capitals and underscores), 3 digits, then that many chars; MEMO_NOTE takes the rest. */
    static List<String[]> parseFields(String body) {
        List<String[]> fields = new ArrayList<>();
        int p = 0;
        while (p < body.length()) {
            int nameEnd = p;
            while (nameEnd < body.length() && (Character.isUpperCase(body.charAt(nameEnd)) || body.charAt(nameEnd) == '_')) {
                nameEnd++;
            }
            if (nameEnd == p || nameEnd + 3 > body.length()) {
                break;
            }
            String name = body.substring(p, nameEnd);
            int length;
            try {
                length = Integer.parseInt(body.substring(nameEnd, nameEnd + 3));
            } catch (NumberFormatException e) {
                break;
            }
            int start = nameEnd + 3;
            int end = name.equals("MEMO_NOTE") ? body.length() : Math.min(body.length(), start + length);
            fields.add(new String[] { name, body.substring(start, end) });
            p = end;
        }
        return fields;
    }

    /** The EUC-KR byte count of a value, the unit of every length in a reply. */
    public static int eucKrLength(String value) {
        return value.getBytes(EUC_KR).length;
    }

    /** A reply: the payload fields in the parser's order, then the header put in front. */
    public static final class Reply {
        private final String mblNo;
        private final StringBuilder payload = new StringBuilder();

        public Reply(String mblNo) {
            this.mblNo = mblNo;
        }

        public Reply field(String name, Object value) {
            append(payload, name, value == null ? "" : value.toString());
            return this;
        }

        /** Adds the fields of another reply's payload (rows gathered before their count was known). */
        public Reply append(Reply rows) {
            payload.append(rows.payload);
            return this;
        }

        /** The whole reply; ML is the EUC-KR byte length of the payload. */
        public String text(String rslCd, String rslMsg) {
            StringBuilder sb = new StringBuilder();
            append(sb, "MBL_NO", mblNo);
            append(sb, "RSL_CD", rslCd);
            append(sb, "RSL_MSG", rslMsg);
            append(sb, "ML", Integer.toString(eucKrLength(payload.toString())));
            return sb.append(payload).toString();
        }

        private static void append(StringBuilder sb, String name, String value) {
            sb.append(name).append(String.format("%03d", eucKrLength(value))).append(value);
        }
    }
}
