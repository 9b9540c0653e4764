package standin;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * STAND-IN (not the real reader): a plain ATx88 reader (AT188N family) with a UHF module and a
 * barcode module, answering the SDK's frames 0x7E cmd sub param CR LF. It keeps the settings it is
 * sent, reports its battery, holds the tags a run gives it (EPC and memory banks) and sends them
 * as tag events on an inventory, started by the SDK or by its trigger. Request fields are split at
 * ','; a field whose first byte has the high bit set is EA bytes (0x80 | length, then the bytes).
 * The barcode parameters ('H') are raw: SPC text commands ("CMDVAL;CMD?.", an item too short for
 * a command refused) or SSI parameter numbers, each followed by a value byte when written; values
 * never sent read as 0.
 */
public class ATx88ReaderStandIn extends BluetoothStandIn {

    private static final String OK = "0000";
    private static final String NOT_SUPPORTED = "4001";
    private static final String MEMORY_LOCKED = "0004";
    private static final String NO_TAG_REPLY = "F003";
    private static final String INDEXED = "ETABOM";
    private static final int SPC = 0x0C;
    private static final char ACK = 0x06;

    /** One tag: its memory banks as hex text (reserved, EPC with CRC and PC, TID, user). */
    private static class Tag {
        final String[] banks = new String[4];
        final boolean[] locked = new boolean[4];

        String pcEpc() {
            return banks[1].substring(4);
        }

        String epc() {
            return banks[1].substring(8);
        }
    }

    private final ByteArrayOutputStream mReceived = new ByteArrayOutputStream();
    private final Map<String, String> mParams = new HashMap<>();
    private final List<Tag> mTags = new ArrayList<>();
    private final Map<String, String> mBarcodeParams = new HashMap<>();
    private int mBarcodeModule = SPC;
    private String mBarcode;
    private String mModules = "02000C00";
    private int mBattery = 80;

    public ATx88ReaderStandIn(String address, String name) {
        super(address, name);
        mParams.put("v", "df-7.2.5.13");
        mParams.put("k", "0");
        mParams.put("o", "0");
        mParams.put("p", "300");
        mParams.put("a", "0,300");
        // Frequency slots 0 to 4 ('9', the mask), 0 to 3 in use ('F', the table)
        mParams.put("F", "F");
        mParams.put("9", "1F");
        mParams.put("W", "ATR500S 1.0.3");
        mParams.put("K", "N3680 1.0");
        mParams.put("&alertnot", "5");
        mParams.put("&buttonnot", "1");
        mParams.put("&notmode", "0");
    }

    // What a run gives the reader ##############################################################

    public synchronized void addTag(String epc, String tid, String user) {
        Tag tag = new Tag();
        tag.banks[0] = "0000000000000000";
        tag.banks[1] = "0000" + String.format("%04X", (epc.length() / 4) << 11) + epc;
        tag.banks[2] = tid;
        tag.banks[3] = user;
        mTags.add(tag);
    }

    public synchronized void setBattery(int level) {
        mBattery = level;
    }

    public synchronized String getParam(String name) {
        return mParams.get(name);
    }

    /**
     * The barcode engine reported in the module info: 0x0B SE4710, 0x0C N36XX (SPC), 0x0D or 0x0E
     * SE965 (a 1D engine).
     */
    public synchronized void setBarcodeModule(int code) {
        mBarcodeModule = code;
        mModules = code == 0x0D || code == 0x0E ? String.format("020000%02X", code) : String.format("0200%02X00", code);
    }

    /**
     * The barcode in front of the scanner, as its event payload: SPC the code id and the data,
     * SSI the symbology as two hex digits, the code id and the data.
     */
    public synchronized void setBarcode(String payload) {
        mBarcode = payload;
    }

    /** A barcode parameter as kept: SPC by command, SSI by parameter number in hex. */
    public synchronized String getBarcodeParam(String name) {
        return mBarcodeParams.get(name);
    }

    public synchronized String getMemory(String epc, int bank) {
        Tag tag = find(epc);
        return tag == null ? null : tag.banks[bank];
    }

    /**
     * A pull of the trigger while the key action is on: in normal mode an inventory of every tag,
     * in barcode mode a decode of the barcode given, each ended on release.
     */
    public synchronized void trigger() {
        if (!"1".equals(mParams.get("k"))) {
            return;
        }
        reply('e', 'B', "0001");
        if ("0".equals(mParams.get("o"))) {
            reply('A', 'f', OK);
            sendTags();
            reply('A', 's', OK);
        } else if ("1".equals(mParams.get("o")) && mBarcode != null) {
            reply('A', 'd', OK);
            reply('e', 'C', mBarcode);
            reply('A', 's', OK);
        }
        reply('e', 'B', "0000");
    }

    // Frames ####################################################################################

    @Override
    protected synchronized void onConnected() {
        mReceived.reset();
    }

    @Override
    protected synchronized void onReceive(byte[] data, int offset, int length) {
        mReceived.write(data, offset, length);
        byte[] buf = mReceived.toByteArray();
        int start = 0;
        while (true) {
            while (start < buf.length && buf[start] != 0x7E) {
                start++;
            }
            int end = frameEnd(buf, start);
            if (end < 0) {
                break;
            }
            if (buf[start + 2] == 'H') {
                barcodeParams((char) buf[start + 1], Arrays.copyOfRange(buf, start + 3, end));
            } else {
                handle((char) buf[start + 1], (char) buf[start + 2], fields(buf, start + 3, end));
            }
            start = end + 2;
        }
        mReceived.reset();
        mReceived.write(buf, start, buf.length - start);
    }

    /** The position of the CR LF that ends the frame at start, or -1 while it is incomplete. */
    private static int frameEnd(byte[] buf, int start) {
        if (start + 3 > buf.length) {
            return -1;
        }
        boolean raw = buf[start + 2] == 'H';
        boolean fieldStart = true;
        for (int i = start + 3; i < buf.length; ) {
            if (!raw && fieldStart && (buf[i] & 0x80) != 0) {
                i += 1 + (buf[i] & 0x7F);
                fieldStart = false;
                continue;
            }
            if (buf[i] == 0x0D && i + 1 < buf.length && buf[i + 1] == 0x0A) {
                return i;
            }
            fieldStart = buf[i] == ',';
            i++;
        }
        return -1;
    }

    /** The fields of a parameter, EA bytes turned into hex text. */
    private static List<String> fields(byte[] buf, int from, int to) {
        List<String> fields = new ArrayList<>();
        if (from == to) {
            return fields;
        }
        StringBuilder field = new StringBuilder();
        for (int i = from; i <= to; i++) {
            if (i == to || buf[i] == ',') {
                fields.add(field.toString());
                field.setLength(0);
            } else if (field.length() == 0 && (buf[i] & 0x80) != 0) {
                int size = buf[i] & 0x7F;
                for (int j = 1; j <= size; j++) {
                    field.append(String.format("%02X", buf[i + j] & 0xFF));
                }
                i += size;
            } else {
                field.append((char) (buf[i] & 0xFF));
            }
        }
        return fields;
    }

    private void handle(char cmd, char sub, List<String> fields) {
        switch (cmd) {
            case 'r':
                get(sub, fields);
                break;
            case 'w':
                set(sub, fields);
                break;
            case 'd':
                reply('D', sub, sub == '1' ? OK + mModules : NOT_SUPPORTED);
                break;
            case 'a':
                action(sub, fields);
                break;
        }
    }

    private void get(char sub, List<String> fields) {
        if (sub == 'e') {
            reply('R', sub, OK + mBattery);
            return;
        }
        String key = sub == '&' ? "&" + fields.get(0) : INDEXED.indexOf(sub) >= 0 && !fields.isEmpty()
                ? sub + fields.get(0) : String.valueOf(sub);
        String value = mParams.get(key);
        if (value == null) {
            reply('R', sub, NOT_SUPPORTED);
        } else {
            reply('R', sub, OK + (sub == '&' ? fields.get(0) + "=" : "") + value);
        }
    }

    private void set(char sub, List<String> fields) {
        String value = String.join(",", fields);
        if (sub == '&') {
            String[] pair = value.split("=", 2);
            mParams.put("&" + pair[0], pair[1]);
        } else if (INDEXED.indexOf(sub) >= 0 && fields.size() > 1) {
            mParams.put(sub + fields.get(0), String.join(",", fields.subList(1, fields.size())));
        } else {
            mParams.put(String.valueOf(sub), value);
        }
        reply('W', sub, OK);
    }

    private void barcodeParams(char cmd, byte[] param) {
        ByteArrayOutputStream reply = new ByteArrayOutputStream();
        if (mBarcodeModule == SPC) {
            String text = new String(param, StandardCharsets.US_ASCII);
            if (text.endsWith(".")) {
                text = text.substring(0, text.length() - 1);
            }
            String[] items = text.isEmpty() ? new String[0] : text.split(";", -1);
            for (String item : items) {
                if (item.length() < 6) {
                    reply(Character.toUpperCase(cmd), 'H', NOT_SUPPORTED);
                    return;
                }
            }
            for (String item : items) {
                String name = item.substring(0, 6);
                if (cmd == 'w') {
                    mBarcodeParams.put(name, item.substring(6));
                } else {
                    String value = mBarcodeParams.getOrDefault(name, "0");
                    reply.writeBytes(((reply.size() > 0 ? ";" : "") + name + value + ACK).getBytes(StandardCharsets.US_ASCII));
                }
            }
            reply.writeBytes(".".getBytes(StandardCharsets.US_ASCII));
        } else {
            // SSI numbers: one byte, two after 0xF0 to 0xF2, three after 0xF8
            for (int i = 0; i < param.length; ) {
                int b = param[i] & 0xFF;
                int size = b == 0xF8 ? 3 : b >= 0xF0 && b <= 0xF2 ? 2 : 1;
                byte[] number = Arrays.copyOfRange(param, i, Math.min(param.length, i + size));
                StringBuilder name = new StringBuilder();
                for (byte n : number) {
                    name.append(String.format("%02X", n & 0xFF));
                }
                i += size;
                if (cmd == 'w') {
                    mBarcodeParams.put(name.toString(), String.format("%02X", i < param.length ? param[i++] & 0xFF : 0));
                } else {
                    reply.writeBytes(number);
                    reply.write(Integer.parseInt(mBarcodeParams.getOrDefault(name.toString(), "00"), 16));
                }
            }
        }
        if (cmd == 'w') {
            reply('W', 'H', OK);
        } else {
            byte[] data = reply.toByteArray();
            ByteArrayOutputStream payload = new ByteArrayOutputStream();
            payload.writeBytes(OK.getBytes(StandardCharsets.US_ASCII));
            payload.write(data.length);
            payload.writeBytes(data);
            reply('R', 'H', payload.toByteArray());
        }
    }

    /** Tag actions: the tag protocol, then the action's fields, the tag last. */
    private void action(char act, List<String> fields) {
        switch (act) {
            case 'f':
                reply('A', act, OK);
                sendTags();
                return;
            case 's':
                reply('A', act, OK);
                return;
            case 'r':
            case 'w':
            case 'l':
            case 'p':
            case 'k':
                reply('A', act, OK);
                access(act, fields);
                reply('A', 's', OK);
                return;
            default:
                reply('A', act, OK);
        }
    }

    private void access(char act, List<String> fields) {
        Tag tag = find(fields.get(fields.size() - 1));
        if (tag == null) {
            reply('e', 'A', NO_TAG_REPLY + act + ",");
            return;
        }
        String code = OK;
        String data = "";
        if (act == 'r') {
            int bank = Integer.parseInt(fields.get(1));
            int from = Integer.parseInt(fields.get(2)) * 4;
            int to = Math.min(tag.banks[bank].length(), from + Integer.parseInt(fields.get(3)) * 4);
            data = tag.banks[bank].substring(Math.min(from, to), to);
        } else if (act == 'w') {
            int bank = Integer.parseInt(fields.get(1));
            int from = Integer.parseInt(fields.get(2)) * 4;
            String value = fields.get(3);
            if (tag.locked[bank]) {
                code = MEMORY_LOCKED;
            } else {
                String memory = tag.banks[bank];
                while (memory.length() < from + value.length()) {
                    memory += "0";
                }
                tag.banks[bank] = memory.substring(0, from) + value + memory.substring(from + value.length());
            }
        } else if (act == 'l' || act == 'p') {
            // Two bits a part: kill password, access password, EPC, TID, user
            int mask = Integer.parseInt(fields.get(1));
            int action = Integer.parseInt(fields.get(2));
            int[] banks = { 0, 0, 1, 2, 3 };
            for (int part = 0; part < banks.length; part++) {
                int shift = (banks.length - 1 - part) * 2;
                if (((mask >> shift) & 1) != 0) {
                    tag.locked[banks[part]] = ((action >> shift) & 1) != 0;
                }
            }
        } else if (act == 'k') {
            mTags.remove(tag);
        }
        reply('e', 'A', code + act + tag.pcEpc() + "," + data);
    }

    private Tag find(String epc) {
        for (Tag tag : mTags) {
            if (epc.isEmpty() || tag.epc().equalsIgnoreCase(epc) || tag.pcEpc().equalsIgnoreCase(epc)) {
                return tag;
            }
        }
        return null;
    }

    private void sendTags() {
        for (Tag tag : mTags) {
            reply('e', 'T', tag.pcEpc());
        }
    }

    private void reply(char cmd, char sub, String payload) {
        reply(cmd, sub, payload.getBytes(StandardCharsets.US_ASCII));
    }

    private void reply(char cmd, char sub, byte[] payload) {
        byte[] frame = new byte[payload.length + 5];
        frame[0] = 0x7E;
        frame[1] = (byte) cmd;
        frame[2] = (byte) sub;
        System.arraycopy(payload, 0, frame, 3, payload.length);
        frame[frame.length - 2] = 0x0D;
        frame[frame.length - 1] = 0x0A;
        send(frame);
    }
}
