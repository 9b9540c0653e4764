package standin;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * STAND-IN (not the real sled): a plain Bluetooth sled with a UHF reader and a barcode engine for
 * co.kr.fennovo.btprotocol. The host writes ASCII frames '>' text CR; the text is the device ('I'
 * reader, 'B' barcode, 'S' sled), the command type ('0' command, 'G' get and 'S' set a setting)
 * and the command with its arguments after spaces. Replies have the same framing: device, command
 * type, command letter, then the kind and its data: 'T' tag data (inventory reports come as "I0fT"
 * with PC and EPC), 'B' barcode, 'C' result code, 'V' setting value, 'E' error code, 'A' ack. It
 * holds the tags a run gives it (memory banks as hex, lock states), the barcode in front of its
 * engine and its settings. Reader commands: "3" stop, "f [mask]" inventory until a stop, "" one
 * round of all tags, "O" one tag, "r", "w", "l" and "k" read, write, lock and kill the first tag
 * whose EPC starts with the mask; settings "d" and "a" restore the run's values and save.
 */
public class FennovoReaderStandIn extends BluetoothStandIn {

    private static final String OK = "0";
    private static final String UNDEFINED = "2";
    private static final String MEMORY_OVERRUN = "3";
    private static final String MEMORY_LOCKED = "4";
    private static final String NO_TAG = "32";
    private static final int ALWAYS_NOT_ACCESSIBLE = 3;
    private static final int SECURED_ACCESSIBLE = 2;

    /** One tag: its memory banks as hex text (reserved, EPC with CRC and PC, TID, user). */
    private static class Tag {
        final String[] banks = new String[4];
        /** Lock actions of the kill password, access password, EPC, TID and user fields. */
        final int[] locks = new int[5];

        String pcEpc() {
            return banks[1].substring(4);
        }
    }

    private final ByteArrayOutputStream mReceived = new ByteArrayOutputStream();
    private final List<Tag> mTags = new ArrayList<>();
    /** Settings by device and code ("Ip" the reader's power); the defaults are those a run gave. */
    private final Map<String, String> mSettings = new HashMap<>();
    private final Map<String, String> mDefaults = new HashMap<>();
    private String mBarcode;
    private String mSelection;
    /** Counts the inventories started and stopped: an inventory runs while it is the latest. */
    private int mInventory;

    public FennovoReaderStandIn(String address, String name) {
        super(address, name);
    }

    // What a run gives the sled ###############################################################

    /** reserved: kill password then access password, 8 hex digits each. */
    public synchronized void addTag(String reserved, String epc, String tid, String user) {
        Tag tag = new Tag();
        tag.banks[0] = reserved;
        tag.banks[1] = "0000" + String.format("%04X", (epc.length() / 4) << 11) + epc;
        tag.banks[2] = tid;
        tag.banks[3] = user;
        mTags.add(tag);
    }

    public synchronized void setSetting(String key, String value) {
        mSettings.put(key, value);
        mDefaults.put(key, value);
    }

    /** The barcode in front of the engine; null for none. */
    public synchronized void showBarcode(String barcode) {
        mBarcode = barcode;
    }

    // The link ################################################################################

    @Override
    protected synchronized void onConnected() {
        mReceived.reset();
        mInventory++;
        mSelection = null;
    }

    @Override
    protected synchronized void onReceive(byte[] data, int offset, int length) {
        mReceived.write(data, offset, length);
        String text = new String(mReceived.toByteArray(), StandardCharsets.US_ASCII);
        int end;
        while ((end = text.indexOf('\r')) >= 0) {
            int start = text.indexOf('>');
            if (start >= 0 && start < end) {
                command(text.substring(start + 1, end));
            }
            text = text.substring(end + 1);
        }
        mReceived.reset();
        mReceived.write(text.getBytes(StandardCharsets.US_ASCII), 0, text.length());
    }

    private void reply(String text) {
        send(('>' + text + '\r').getBytes(StandardCharsets.US_ASCII));
    }

    private void command(String text) {
        String device = text.substring(0, 1);
        char type = text.charAt(1);
        String[] args = text.substring(2).split(" ");
        String name = args[0];
        String echo = text.substring(0, Math.min(text.length(), 3));
        if (type == 'G') {
            String value = mSettings.get(device + name);
            reply(echo + (value == null ? "E" + UNDEFINED : "V" + value));
        } else if (type == 'S') {
            if (args.length == 1 && name.equals("d")) {
                for (Map.Entry<String, String> entry : mDefaults.entrySet()) {
                    if (entry.getKey().startsWith(device)) {
                        mSettings.put(entry.getKey(), entry.getValue());
                    }
                }
                reply(echo + "C" + OK);
            } else if (args.length == 1 && name.equals("a")) {
                reply(echo + "C" + OK);
            } else if (args.length == 2 && mSettings.containsKey(device + name)) {
                mSettings.put(device + name, args[1]);
                reply(echo + "C" + OK);
            } else {
                reply(echo + "E" + UNDEFINED);
            }
        } else if (device.equals("B") && name.equals("f")) {
            if (mBarcode != null) {
                reply("B0fB" + mBarcode);
            }
        } else if (device.equals("I")) {
            reader(echo, args);
        } else {
            reply(echo + "E" + UNDEFINED);
        }
    }

    private void reader(String echo, String[] args) {
        String name = args[0];
        if (name.equals("3")) {
            mInventory++;
            reply("I03A");
        } else if (name.equals("f")) {
            mSelection = args.length > 1 ? args[1] : "";
            startInventory(++mInventory);
        } else if (name.isEmpty() || name.equals("O")) {
            for (Tag tag : mTags) {
                reply("I0fT" + tag.pcEpc());
                if (name.equals("O")) {
                    break;
                }
            }
        } else if (name.equals("r") || name.equals("w") || name.equals("l") || name.equals("k")) {
            int masked = name.equals("k") ? 2 : name.equals("l") ? 3 : 4;
            Tag tag = find(args.length > masked ? args[masked] : "");
            reply(echo + (tag == null ? "E" + NO_TAG : access(tag, args)));
        } else {
            reply(echo + "E" + UNDEFINED);
        }
    }

    /** Reports the selected tags every 50 ms, until a stop or another inventory. */
    private void startInventory(final int inventory) {
        Thread thread = new Thread(() -> {
            try {
                while (true) {
                    synchronized (this) {
                        if (mInventory != inventory || !isConnected()) {
                            return;
                        }
                        for (Tag tag : mTags) {
                            if (tag.banks[1].startsWith(mSelection, 8)) {
                                reply("I0fT" + tag.pcEpc());
                            }
                        }
                    }
                    Thread.sleep(50);
                }
            } catch (InterruptedException e) {
                // ends the inventory
            }
        }, "FennovoInventory");
        thread.setDaemon(true);
        thread.start();
    }

    private Tag find(String mask) {
        for (Tag tag : mTags) {
            if (tag.banks[1].startsWith(mask, 8)) {
                return tag;
            }
        }
        return null;
    }

    /** The reply kind and code or data of a read, write, lock or kill. */
    private String access(Tag tag, String[] args) {
        switch (args[0]) {
            case "r": {
                String memory = tag.banks[Integer.parseInt(args[1])];
                int from = Integer.parseInt(args[2]) * 4;
                int to = from + Integer.parseInt(args[3]) * 4;
                return to > memory.length() ? "E" + MEMORY_OVERRUN : "T" + memory.substring(from, to);
            }
            case "w": {
                int bank = Integer.parseInt(args[1]);
                int word = Integer.parseInt(args[2]);
                String memory = tag.banks[bank];
                int from = word * 4;
                int to = from + args[3].length();
                if (to > memory.length()) {
                    return "E" + MEMORY_OVERRUN;
                }
                int lock = tag.locks[bank == 0 ? (word < 2 ? 0 : 1) : bank + 1];
                boolean secured = tag.banks[0].substring(8).equalsIgnoreCase(mSettings.getOrDefault("Iw", "00000000"));
                if (lock == ALWAYS_NOT_ACCESSIBLE || lock == SECURED_ACCESSIBLE && !secured) {
                    return "E" + MEMORY_LOCKED;
                }
                tag.banks[bank] = memory.substring(0, from) + args[3].toUpperCase() + memory.substring(to);
                return "C" + OK;
            }
            case "l": {
                int mask = Integer.parseInt(args[1], 16);
                int action = Integer.parseInt(args[2], 16);
                for (int field = 0; field < 5; field++) {
                    int shift = 8 - field * 2;
                    int bits = mask >> shift & 3;
                    tag.locks[field] = tag.locks[field] & ~bits | action >> shift & bits;
                }
                return "C" + OK;
            }
            default: {
                String password = tag.banks[0].substring(0, 8);
                if (password.equals("00000000") || !password.equalsIgnoreCase(args[1])) {
                    return "E" + NO_TAG;
                }
                mTags.remove(tag);
                return "C" + OK;
            }
        }
    }
}
