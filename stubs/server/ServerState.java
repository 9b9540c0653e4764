package server;

import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * REPLACEMENT (not the real business server): the data set of the business server replacement,
 * loaded from its data file (see business-data.txt for the format), and every operation
 * answered from it. Registrations, deletions and memos that the app sends are stored here for as
 * long as the server runs.
 *
 * Quantities: a bottle tag (TAG_GBN 1) counts as one bottle, a box tag (TAG_GBN 2) as one box;
 * the day and closing totals count tags of each kind. Registration status 110 is registered,
 * 120 deleted; 900 marks a row that was refused.
 */
public class ServerState {

    static final String REGISTERED = "110";
    static final String DELETED = "120";
    static final String REFUSED = "900";
    static final String NO_PRODUCTION_INFO = "해당태그의 생산정보가 없습니다.";

    /** Bits of the company prefix for each SGTIN-96 partition; the item reference has 44 less. */
    private static final int[] COMPANY_BITS = { 40, 37, 34, 30, 27, 24, 20 };

    static final class User {
        String loginId, password, empNo, empNm, brNm, pstNm, authTypCd, authTypNm;
    }

    static final class Product {
        String companyCode, code, name, vol, purpose;
    }

    static final class Whsa {
        String no, nm, telNo, bizerNo;
    }

    static final class Biz {
        String no, nm, bizerNo, rpserNm, telNo, addr, empNo;
        final List<String> whsaNos = new ArrayList<>();
    }

    static final class KeyMan {
        String id, bizNo, nm, rcpent;
    }

    static final class Tag {
        String tagNo, productCode, gbn, whsaNo, stkoDate, serNo = "";
        int bonQty;
    }

    static final class Reg {
        String id, tagNo, bizNo, empNo, date, channel, status;
    }

    private int version;
    private String apkPath = "";
    private final List<User> users = new ArrayList<>();
    private final Map<String, Product> products = new LinkedHashMap<>();
    private final Map<String, Whsa> whsas = new LinkedHashMap<>();
    private final Map<String, Biz> bizes = new LinkedHashMap<>();
    private final List<KeyMan> keyMen = new ArrayList<>();
    /** By upper-case TAG_NO. */
    private final Map<String, Tag> tags = new LinkedHashMap<>();
    /** By upper-case SER_NO. */
    private final Map<String, Tag> serials = new HashMap<>();
    private final List<Reg> regs = new ArrayList<>();
    /** By BIZ_NO + "/" + MEM_YYYYMM. */
    private final Map<String, String> memos = new HashMap<>();
    private int nextRegId = 1;

    public static ServerState load(Path file) throws IOException {
        ServerState s = new ServerState();
        for (String line : Files.readAllLines(file, StandardCharsets.UTF_8)) {
            if (line.isBlank() || line.startsWith("#")) {
                continue;
            }
            String[] f = line.split("\\|", -1);
            switch (f[0]) {
                case "VERSION":
                    s.version = Integer.parseInt(f[1]);
                    s.apkPath = f[2];
                    break;
                case "USER": {
                    User u = new User();
                    u.loginId = f[1];
                    u.password = f[2];
                    u.empNo = f[3];
                    u.empNm = f[4];
                    u.brNm = f[5];
                    u.pstNm = f[6];
                    u.authTypCd = f[7];
                    u.authTypNm = f[8];
                    s.users.add(u);
                    break;
                }
                case "PRODUCT": {
                    Product p = new Product();
                    p.companyCode = f[1];
                    p.code = f[2];
                    p.name = f[3];
                    p.vol = f[4];
                    p.purpose = f[5];
                    s.products.put(p.code, p);
                    break;
                }
                case "WHSA": {
                    Whsa w = new Whsa();
                    w.no = f[1];
                    w.nm = f[2];
                    w.telNo = f[3];
                    w.bizerNo = f[4];
                    s.whsas.put(w.no, w);
                    break;
                }
                case "BIZ": {
                    Biz b = new Biz();
                    b.no = f[1];
                    b.nm = f[2];
                    b.bizerNo = f[3];
                    b.rpserNm = f[4];
                    b.telNo = f[5];
                    b.addr = f[6];
                    b.empNo = f[7];
                    for (String w : f[8].split(",")) {
                        if (!w.isEmpty()) {
                            b.whsaNos.add(w);
                        }
                    }
                    s.bizes.put(b.no, b);
                    break;
                }
                case "KEYMAN": {
                    KeyMan k = new KeyMan();
                    k.id = f[1];
                    k.bizNo = f[2];
                    k.nm = f[3];
                    k.rcpent = f[4];
                    s.keyMen.add(k);
                    break;
                }
                case "TAG": {
                    Tag t = new Tag();
                    t.tagNo = f[1].toUpperCase();
                    t.productCode = f[2];
                    t.bonQty = Integer.parseInt(f[3]);
                    t.whsaNo = f[4];
                    t.stkoDate = f[5];
                    t.gbn = s.checkTag(t);
                    s.tags.put(t.tagNo, t);
                    break;
                }
                case "SERIAL": {
                    Tag t = s.tags.get(f[2].toUpperCase());
                    if (t == null) {
                        throw new IllegalArgumentException("serial " + f[1] + ": no tag " + f[2]);
                    }
                    t.serNo = f[1];
                    s.serials.put(f[1].toUpperCase(), t);
                    break;
                }
                case "REG": {
                    Reg r = new Reg();
                    r.id = f[1];
                    r.tagNo = f[2].toUpperCase();
                    r.bizNo = f[3];
                    r.empNo = f[4];
                    r.date = f[5];
                    r.channel = f[6];
                    r.status = f[7];
                    if (!s.tags.containsKey(r.tagNo) || !s.bizes.containsKey(r.bizNo)) {
                        throw new IllegalArgumentException("registration " + r.id + ": unknown tag or business");
                    }
                    s.regs.add(r);
                    s.nextRegId = Math.max(s.nextRegId, Integer.parseInt(r.id.substring(1)) + 1);
                    break;
                }
                case "MEMO":
                    s.memos.put(f[1] + "/" + f[2], f[3]);
                    break;
                default:
                    throw new IllegalArgumentException("unknown record: " + line);
            }
        }
        return s;
    }

    /**
     * Decodes the tag's EPC as SGTIN-96 and checks it against its product: the company prefix
     * must be the product's COMPANY_CODE and the item reference its PRODUCT_CODE. Returns TAG_GBN
     * from the filter (1 bottle, 2 box).
     */
    private String checkTag(Tag t) {
        Product p = products.get(t.productCode);
        if (p == null || !t.tagNo.matches("[0-9A-F]{24}")) {
            throw new IllegalArgumentException("tag " + t.tagNo + ": no product or not 24 hex digits");
        }
        BigInteger epc = new BigInteger(t.tagNo, 16);
        int header = epc.shiftRight(88).intValue() & 0xFF;
        int filter = epc.shiftRight(85).intValue() & 7;
        int partition = epc.shiftRight(82).intValue() & 7;
        if (header != 0x30 || (filter != 1 && filter != 2) || partition > 6) {
            throw new IllegalArgumentException("tag " + t.tagNo + ": not an SGTIN-96 bottle or box");
        }
        int itemBits = 44 - COMPANY_BITS[partition];
        long item = epc.shiftRight(38).longValue() & ((1L << itemBits) - 1);
        long company = epc.shiftRight(38 + itemBits).longValue() & ((1L << COMPANY_BITS[partition]) - 1);
        if (!Long.toString(item).equals(p.code) || !Long.toString(company).equals(p.companyCode)) {
            throw new IllegalArgumentException("tag " + t.tagNo + ": decodes to " + company + "/" + item
                    + ", not " + p.companyCode + "/" + p.code);
        }
        return Integer.toString(filter);
    }

    public synchronized void setVersion(int version) {
        this.version = version;
    }

    /** The version check: {"VER":"n","PATH":"apk address"}. */
    public synchronized String versionJson() {
        return "{\"VER\":\"" + version + "\",\"PATH\":\"" + apkPath.replace("\\", "\\\\").replace("\"", "\\\"") + "\"}";
    }

    /** Login (MapEr002Data): EMP_NO is the login id, PASSWD the password. */
    public synchronized String login(Wire.Request req) {
        for (User u : users) {
            if (u.loginId.equals(req.get("EMP_NO")) && u.password.equals(req.get("PASSWD"))) {
                return new Wire.Reply(req.mblNo)
                        .field("EMP_NO", u.empNo)
                        .field("EMP_NM", u.empNm)
                        .field("BR_NM", u.brNm)
                        .field("PST_NM", u.pstNm)
                        .field("AUTH_TYP_CD", u.authTypCd)
                        .field("AUTH_TYP_NM", u.authTypNm)
                        .field("DEAL_ENTPR_CNT", bizesOf(u.empNo).size())
                        .text("000", "success");
            }
        }
        return new Wire.Reply(req.mblNo).text("A01", "아이디 또는 비밀번호가 올바르지 않습니다.");
    }

    /** IF_GB_003 (MapEr003Data): every product. */
    public synchronized String products(Wire.Request req) {
        Wire.Reply reply = new Wire.Reply(req.mblNo).field("DATA_CNT", products.size());
        for (Product p : products.values()) {
            reply.field("COMPANY_CODE", p.companyCode).field("PRODUCT_CODE", p.code).field("PRODUCT_NAME", p.name);
        }
        return reply.text("000", "success");
    }

    /** IF_GB_004 (MapEr004Data): the employee's businesses, their wholesalers and key men. */
    public synchronized String businesses(Wire.Request req) {
        List<Biz> mine = bizesOf(req.get("EMP_NO"));
        Wire.Reply reply = new Wire.Reply(req.mblNo).field("DATA_CNT", mine.size());
        int whsaCount = 0;
        Wire.Reply whsaRows = new Wire.Reply(null);
        Wire.Reply keyManRows = new Wire.Reply(null);
        int keyManCount = 0;
        for (Biz b : mine) {
            reply.field("BIZ_NO", b.no).field("BIZ_NM", b.nm).field("BIZ_BIZER_NO", b.bizerNo)
                    .field("RPSER_NM", b.rpserNm).field("TEL_NO", b.telNo).field("BIZ_ADDR", b.addr)
                    .field("EMP_NO", b.empNo);
            for (String no : b.whsaNos) {
                Whsa w = whsas.get(no);
                whsaRows.field("WHSA_NM", w.nm).field("BIZ_NOB", b.no).field("WHSA_NO", w.no)
                        .field("WHSA_TEL_NO", w.telNo).field("WHSA_BIZER_NO", w.bizerNo);
                whsaCount++;
            }
            for (KeyMan k : keyMen) {
                if (k.bizNo.equals(b.no)) {
                    keyManRows.field("BIZ_KEY_MAN_ID", k.id).field("BIZ_NOA", b.no).field("BIZ_NMA", b.nm)
                            .field("KEY_MAN_NM", k.nm).field("RCPENT", k.rcpent);
                    keyManCount++;
                }
            }
        }
        return reply.field("WHSA_DATA_CNT", whsaCount).append(whsaRows)
                .field("KEY_MAN_DATA_CNT", keyManCount).append(keyManRows)
                .text("000", "success");
    }

    /**
     * IF_GB_005 (tags, by TAG_NO) and IF_GB_009 (QR serials, by SER_NO), both MapEr005Data:
     * registers each known tag that has no active registration to BIZ_NO on MBL_DATE (OK), and
     * refuses the others, unknown or registered already (NO, with the reason).
     */
    public synchronized String register(Wire.Request req, boolean qr) {
        Biz biz = bizes.get(req.get("BIZ_NO"));
        String date = req.get("MBL_DATE");
        List<String> sent = req.all(qr ? "SER_NO" : "TAG_NO");
        if (biz == null || sent.isEmpty()) {
            Wire.Reply reply = new Wire.Reply(req.mblNo).field("DATA_CNT", 0);
            summary(reply, "SUM_RFID_QTY", 0, 0).field("SL_INST_SUM_QTY", 0);
            return reply.text("A02", biz == null ? "거래처 정보가 없습니다." : qr ? "전송된 시리얼이 없습니다." : "전송된 태그가 없습니다.");
        }
        Wire.Reply rows = new Wire.Reply(null);
        int ok = 0;
        for (String item : sent) {
            Tag tag = (qr ? serials : tags).get(item.toUpperCase());
            if (tag == null) {
                row005(rows, qr, null, item, biz, date, REFUSED, "등록불가", biz, date, NO_PRODUCTION_INFO, "NO");
                continue;
            }
            Reg active = activeReg(tag.tagNo);
            if (active != null) {
                Biz at = bizes.get(active.bizNo);
                row005(rows, qr, tag, item, biz, date, REFUSED, "등록불가", at, active.date,
                        "이미 등록된 " + (qr ? "시리얼" : "태그") + "입니다.<enterkey>거래처: " + at.nm
                        + "<enterkey>등록일자: " + active.date, "NO");
                continue;
            }
            Reg r = new Reg();
            r.id = String.format("S%06d", nextRegId++);
            r.tagNo = tag.tagNo;
            r.bizNo = biz.no;
            r.empNo = req.get("EMP_NO");
            r.date = date;
            r.channel = qr ? "QR" : "RFID";
            r.status = REGISTERED;
            regs.add(r);
            row005(rows, qr, tag, item, biz, date, REGISTERED, "등록", biz, date, "정상 등록되었습니다.", "OK");
            ok++;
        }
        Wire.Reply reply = new Wire.Reply(req.mblNo).field("DATA_CNT", sent.size()).append(rows);
        summary(reply, "SUM_RFID_QTY", sent.size(), ok).field("SL_INST_SUM_QTY", ok);
        return reply.text("000", "success");
    }

    private void row005(Wire.Reply rows, boolean qr, Tag tag, String sent, Biz biz, String date, String sts, String stsNm,
            Biz rlBiz, String rlDate, String result, String yn) {
        Product p = tag == null ? null : products.get(tag.productCode);
        rows.field("PRODUCT_CODE", p == null ? "" : p.code)
                .field("PRODUCT_NAME", p == null ? "" : p.name)
                .field("TAG_GBN", tag != null ? tag.gbn : qr ? "" : gbnOfText(sent))
                .field("BON_QTY", tag == null ? 0 : tag.bonQty)
                .field("BOX_QTY", 1)
                .field("PURPOS_TYP_NM", p == null ? "" : p.purpose)
                .field("VOL", p == null ? "" : p.vol)
                .field("BIZ_NO", biz.no)
                .field("BIZ_NM", biz.nm)
                .field("STS_TYP_CD", sts)
                .field("STS_TYP_CD_NM", stsNm)
                .field("TAG_NO", tag == null ? sent : tag.tagNo)
                .field("RL_SL_BIZ_NO", rlBiz.no)
                .field("RL_SL_BIZ_NM", rlBiz.nm)
                .field("RL_INST_DATE", rlDate)
                .field("SL_INQ_RSL", result)
                .field("WHSA_NO", tag == null ? "" : tag.whsaNo)
                .field("WHSA_NM", tag == null ? "" : whsaNm(tag.whsaNo))
                .field("INST_DATE", date)
                .field("SL_INQ_RSL_YN", yn)
                .field("STKO_DATE", tag == null ? "" : tag.stkoDate);
    }

    /** TAG_GBN of an unknown tag by the app's own rule: "30", then 0-3 a bottle, else a box. */
    private static String gbnOfText(String text) {
        if (text.length() < 3 || !text.startsWith("30") || Character.digit(text.charAt(2), 16) < 0) {
            return "0";
        }
        return Character.digit(text.charAt(2), 16) <= 3 ? "1" : "2";
    }

    /**
     * IF_GB_006 (MapEr006Data): deletes each tag's active registration for BIZ_NO on MBL_DATE;
     * none when a DATA_CNT sent is not the number of tags.
     */
    public synchronized String deleteTags(Wire.Request req) {
        String bizNo = req.get("BIZ_NO");
        String date = req.get("MBL_DATE");
        List<String> sent = req.all("TAG_NO");
        boolean counted = req.get("DATA_CNT").isEmpty() || req.get("DATA_CNT").equals(Integer.toString(sent.size()));
        Wire.Reply reply = new Wire.Reply(req.mblNo).field("DATA_CNT", sent.size());
        int deleted = 0;
        for (String tagNo : sent) {
            Reg r = activeReg(tagNo);
            if (counted && r != null && r.bizNo.equals(bizNo) && r.date.equals(date)) {
                r.status = DELETED;
                reply.field("TAG_NO", tagNo).field("STS_TYP_CD", DELETED).field("STS_TYP_CD_NM", "삭제완료");
                deleted++;
            } else {
                reply.field("TAG_NO", tagNo).field("STS_TYP_CD", REFUSED).field("STS_TYP_CD_NM", counted ? "등록내역없음" : "건수불일치");
            }
        }
        if (sent.isEmpty()) {
            return reply.text("A02", "삭제할 태그가 없습니다.");
        }
        return deleted > 0 ? reply.text("000", "success") : reply.text("A03", "삭제할 등록내역이 없습니다.");
    }

    /**
     * IF_GB_007 (MapEr007Data): the business's registrations from BGN_DATE to END_DATE that are
     * not deleted, grouped by date in ascending order. The first DATA_CNT block is empty
     * and the second carries the groups, since the parser's second block replaces the first.
     */
    public synchronized String salesInquiry(Wire.Request req) {
        Biz biz = bizes.get(req.get("BIZ_NO"));
        TreeMap<String, List<Reg>> byDate = new TreeMap<>();
        int active = 0;
        if (biz != null) {
            for (Reg r : regsBetween(req.get("BGN_DATE"), req.get("END_DATE"))) {
                if (r.bizNo.equals(biz.no) && r.status.equals(REGISTERED)) {
                    byDate.computeIfAbsent(r.date, d -> new ArrayList<>()).add(r);
                    active++;
                }
            }
        }
        Wire.Reply reply = new Wire.Reply(req.mblNo).field("DATA_CNT", 0);
        summary(reply, "SUM_RFID_QTY", active, active).field("SL_INST_SUM_QTY", active);
        reply.field("DATA_CNT", byDate.size());
        for (Map.Entry<String, List<Reg>> day : byDate.entrySet()) {
            reply.field("INST_DATE", day.getKey()).field("DATA_LIST_CNT", day.getValue().size());
            for (Reg r : day.getValue()) {
                Tag t = tags.get(r.tagNo);
                Product p = products.get(t.productCode);
                reply.field("PRODUCT_CODE", p.code)
                        .field("PRODUCT_NAME", p.name)
                        .field("TAG_GBN", t.gbn)
                        .field("BIZ_NO", biz.no)
                        .field("BIZ_NM", biz.nm)
                        .field("RL_SL_WHSA_NO", t.whsaNo)
                        .field("RL_SL_WHSA_NM", whsaNm(t.whsaNo))
                        .field("RL_INST_DATE", r.date)
                        .field("BON_QTY", t.bonQty)
                        .field("BOX_QTY", 1)
                        .field("VOL", p.vol)
                        .field("PURPOS_TYP_NM", p.purpose)
                        .field("STS_TYP_CD", r.status)
                        .field("STS_TYP_CD_NM", "등록")
                        .field("SL_INQ_RSL", "정상")
                        .field("TAG_NO", r.tagNo)
                        .field("SL_INST_ID", r.id)
                        .field("SL_INQ_RSL_YN", "OK");
            }
        }
        return biz == null ? reply.text("A02", "거래처 정보가 없습니다.") : reply.text("000", "success");
    }

    /**
     * IF_GB_008 (MapEr008Data): deletes the registrations named by the (TAG_NO, INS_ID) pairs, all
     * or none: each must be an active registration of that tag at BIZ_NO.
     */
    public synchronized String deleteRegistrations(Wire.Request req) {
        String bizNo = req.get("BIZ_NO");
        List<Reg> found = new ArrayList<>();
        String tagNo = null;
        boolean allFound = true;
        for (String[] f : req.fields) {
            if (f[0].equals("TAG_NO")) {
                tagNo = f[1];
            } else if (f[0].equals("INS_ID") && tagNo != null) {
                Reg r = regById(f[1]);
                if (r != null && r.tagNo.equalsIgnoreCase(tagNo) && r.bizNo.equals(bizNo) && r.status.equals(REGISTERED)) {
                    found.add(r);
                } else {
                    allFound = false;
                }
                tagNo = null;
            }
        }
        String code;
        String msg;
        if (found.isEmpty() && allFound) {
            code = "A02";
            msg = "삭제할 등록내역이 없습니다.";
        } else if (!allFound) {
            code = "A03";
            msg = "등록내역을 찾을 수 없어 삭제하지 않았습니다.";
        } else {
            for (Reg r : found) {
                r.status = DELETED;
            }
            code = "000";
            msg = "삭제되었습니다.";
        }
        return new Wire.Reply(req.mblNo).field("RSL_CD", code).field("RSL_MSG", msg)
                .text(code, code.equals("000") ? "success" : msg);
    }

    /**
     * IF_GB_010 (MapEr010Data): per business of EMP_NO with active registrations from BGN_DATE to
     * END_DATE, bottles and boxes by RFID and by the other channel (QR), and their sums; at the
     * top the totals of the sums (SUM_BON_QTY, SUM_BOX_QTY), the QR totals and the number of businesses.
     */
    public synchronized String closing(Wire.Request req) {
        List<Reg> period = activeOnly(regsBetween(req.get("BGN_DATE"), req.get("END_DATE")));
        Wire.Reply rows = new Wire.Reply(null);
        int seq = 0;
        int[] rfidTotal = new int[2];
        int[] otherTotal = new int[2];
        for (Biz b : bizesOf(req.get("EMP_NO"))) {
            int[] rfid = count(period, b.no, "RFID");
            int[] other = count(period, b.no, "QR");
            if (rfid[0] + rfid[1] + other[0] + other[1] == 0) {
                continue;
            }
            seq++;
            rows.field("SEQ", seq).field("BIZ_NO", b.no).field("BIZ_NM", b.nm)
                    .field("RFID_BON_QTY", rfid[0]).field("RFID_BOX_QTY", rfid[1])
                    .field("ANTHER_BON_QTY", other[0]).field("ANTHER_BOX_QTY", other[1])
                    .field("SUM_BON_QTY", rfid[0] + other[0]).field("SUM_BOX_QTY", rfid[1] + other[1]);
            for (int i = 0; i < 2; i++) {
                rfidTotal[i] += rfid[i];
                otherTotal[i] += other[i];
            }
        }
        return new Wire.Reply(req.mblNo)
                .field("SUM_BON_QTY", rfidTotal[0] + otherTotal[0]).field("SUM_BOX_QTY", rfidTotal[1] + otherTotal[1])
                .field("SUM_ANTHER_BON_QTY", otherTotal[0]).field("SUM_ANTHER_BOX_QTY", otherTotal[1])
                .field("SUM_DDL_ENTER_CNT", seq)
                .field("DATA_CNT", seq).append(rows)
                .text("000", "success");
    }

    /**
     * IF_GB_011 (MapEr011Data): the business's registrations from BGN_DATE to END_DATE (read,
     * still registered, their difference and rate) and the memo of BGN_DATE's month.
     */
    public synchronized String businessDay(Wire.Request req) {
        Biz biz = bizes.get(req.get("BIZ_NO"));
        String bgn = req.get("BGN_DATE");
        int all = 0;
        int active = 0;
        for (Reg r : regsBetween(bgn, req.get("END_DATE"))) {
            if (biz != null && r.bizNo.equals(biz.no)) {
                all++;
                if (r.status.equals(REGISTERED)) {
                    active++;
                }
            }
        }
        String memo = biz == null ? "" : memos.getOrDefault(biz.no + "/" + (bgn.length() >= 6 ? bgn.substring(0, 6) : bgn), "");
        Wire.Reply reply = new Wire.Reply(req.mblNo);
        summary(reply, "SUM_RFID_QTY", all, active).field("MEMO_NOTE", memo);
        return biz == null ? reply.text("A02", "거래처 정보가 없습니다.") : reply.text("000", "success");
    }

    /** IF_GB_012 (MapEr012Data): saves the memo of BIZ_NO for MEM_YYYYMM. */
    public synchronized String saveMemo(Wire.Request req) {
        Biz biz = bizes.get(req.get("BIZ_NO"));
        String note = req.get("MEMO_NOTE");
        if (biz == null) {
            return new Wire.Reply(req.mblNo).text("A02", "거래처 정보가 없습니다.");
        }
        if (Wire.eucKrLength(note) > 999) {
            return new Wire.Reply(req.mblNo).text("A04", "메모가 너무 깁니다.");
        }
        memos.put(biz.no + "/" + req.get("MEM_YYYYMM"), note);
        return new Wire.Reply(req.mblNo).text("000", "success");
    }

    /** IF_GB_013 (MapErMainData): per business of EMP_NO, the bottles and boxes registered on BGN_DATE. */
    public synchronized String dayTotals(Wire.Request req) {
        String date = req.get("BGN_DATE");
        List<Reg> day = activeOnly(regsBetween(date, date));
        Wire.Reply rows = new Wire.Reply(null);
        int n = 0;
        for (Biz b : bizesOf(req.get("EMP_NO"))) {
            int[] rfid = count(day, b.no, "RFID");
            int[] other = count(day, b.no, "QR");
            int bon = rfid[0] + other[0];
            int box = rfid[1] + other[1];
            if (bon + box > 0) {
                rows.field("BIZ_NO", b.no).field("BIZ_NM", b.nm).field("BON_QTY", bon).field("BOX_QTY", box);
                n++;
            }
        }
        return new Wire.Reply(req.mblNo).field("DATA_CNT", n).append(rows).text("000", "success");
    }

    /** IF_GB_014 (MapEr014Data): a tag's serial, wholesaler and shipping date. */
    public synchronized String trackTag(Wire.Request req) {
        String tagNo = req.get("TAG_NO");
        Tag t = tags.get(tagNo.toUpperCase());
        Wire.Reply reply = new Wire.Reply(req.mblNo)
                .field("SER_NO", t == null ? "" : t.serNo)
                .field("TAG_NO", tagNo)
                .field("WHSA_NM", t == null ? "" : whsaNm(t.whsaNo))
                .field("STKO_DATE", t == null ? "" : t.stkoDate);
        return t == null ? reply.text("A02", "조회된 정보가 없습니다.") : reply.text("000", "success");
    }

    /** IF_GB_015 (MapEr015Data): a QR serial's tag, wholesaler and shipping date. */
    public synchronized String trackSerial(Wire.Request req) {
        String serNo = req.get("SER_NO");
        Tag t = serials.get(serNo.toUpperCase());
        Wire.Reply reply = new Wire.Reply(req.mblNo)
                .field("SER_NO", serNo)
                .field("TAG_NO", t == null ? "" : t.tagNo)
                .field("WHSA_NM", t == null ? "" : whsaNm(t.whsaNo))
                .field("STKO_DATE", t == null ? "" : t.stkoDate);
        return t == null ? reply.text("A02", "조회된 정보가 없습니다.") : reply.text("000", "success");
    }

    /** IF_GB_016 (MapEr016Data): the products of the known tags sent, each once. */
    public synchronized String productsOfTags(Wire.Request req) {
        Map<String, Product> found = new LinkedHashMap<>();
        for (String tagNo : req.all("TAG_NO")) {
            Tag t = tags.get(tagNo.toUpperCase());
            if (t != null) {
                found.put(t.productCode, products.get(t.productCode));
            }
        }
        Wire.Reply reply = new Wire.Reply(req.mblNo).field("DATA_CNT", found.size());
        for (Product p : found.values()) {
            reply.field("PRODUCT_CODE", p.code).field("PRODUCT_NAME", p.name).field("VOL", p.vol);
        }
        return reply.text("000", "success");
    }

    /** The four summary fields: rows read, still registered, their difference and the rate in percent. */
    private static Wire.Reply summary(Wire.Reply reply, String firstName, int all, int active) {
        return reply.field(firstName, all)
                .field("SUM_AC_QTY", active)
                .field("SUM_QTY_DIFF", all - active)
                .field("SUM_ACHV_RT", all == 0 ? 0 : active * 100 / all);
    }

    private List<Biz> bizesOf(String empNo) {
        List<Biz> mine = new ArrayList<>();
        for (Biz b : bizes.values()) {
            if (b.empNo.equals(empNo)) {
                mine.add(b);
            }
        }
        return mine;
    }

    private Reg activeReg(String tagNo) {
        for (Reg r : regs) {
            if (r.tagNo.equalsIgnoreCase(tagNo) && r.status.equals(REGISTERED)) {
                return r;
            }
        }
        return null;
    }

    private Reg regById(String id) {
        for (Reg r : regs) {
            if (r.id.equals(id)) {
                return r;
            }
        }
        return null;
    }

    private List<Reg> regsBetween(String bgn, String end) {
        List<Reg> found = new ArrayList<>();
        for (Reg r : regs) {
            if (r.date.compareTo(bgn) >= 0 && r.date.compareTo(end) <= 0) {
                found.add(r);
            }
        }
        return found;
    }

    private static List<Reg> activeOnly(List<Reg> list) {
        List<Reg> found = new ArrayList<>();
        for (Reg r : list) {
            if (r.status.equals(REGISTERED)) {
                found.add(r);
            }
        }
        return found;
    }

    /** Bottle tags and box tags among the registrations of a business by a channel. */
    private int[] count(List<Reg> list, String bizNo, String channel) {
        int[] n = new int[2];
        for (Reg r : list) {
            if (r.bizNo.equals(bizNo) && r.channel.equals(channel)) {
                n[tags.get(r.tagNo).gbn.equals("1") ? 0 : 1]++;
            }
        }
        return n;
    }

    private String whsaNm(String no) {
        Whsa w = whsas.get(no);
        return w == null ? "" : w.nm;
    }
}
