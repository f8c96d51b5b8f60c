// Replaces the exchange's funds front end (bank interface): banks, bank cards and signing, fund pools,
// deposits, withdrawals, transfers between pools, flows, fund password, user info, and the bank's
// confirmation page (GET /bank/confirm).
package stub;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.Charset;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import javax.crypto.Cipher;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.SecretKeyFactory;

/**
 * Funds of each trader kept in memory: a fund password and profile, one account per bank (state IR
 * "1" signed, "-1" never, "-2" cancelled, "0" waiting for the bank page), pools with balance and
 * frozen money, and the flows. Passwords, card numbers, ID numbers and phones travel DES/CBC
 * (key = IV = "changeme", GBK text, Base64), as the app encodes them. Every flag "0" means yes.
 */
public final class BankProtocols {

    static final long REFUSED = -301200000001L;
    static final String ZHESHANG = "13600";
    static final Charset GBK = Charset.forName("GBK");

    /** One bank of the catalogue: flags in BanksInfo tag order, "0" = allowed / asked. */
    static final class Bank {
        final String id, name, bpn, stt, ett;
        final boolean webConfirm;
        final Map<String, String> flags = new LinkedHashMap<String, String>();

        Bank(String id, String name, String flagString, String bpn, String stt, String ett, boolean webConfirm) {
            this.id = id;
            this.name = name;
            this.bpn = bpn;
            this.stt = stt;
            this.ett = ett;
            this.webConfirm = webConfirm;
            String[] tags = {"IMR", "RIFP", "RIBP", "IMD", "DIFP", "DIBP", "IMI", "IIFP", "IIBP", "IMO", "OIFP", "OIBP",
                    "IQB", "QBIFP", "QBIBP", "ISB"};
            for (int i = 0; i < tags.length; i++) {
                flags.put(tags[i], String.valueOf(flagString.charAt(i)));
            }
        }

        boolean yes(String flag) {
            return "0".equals(flags.get(flag));
        }
    }

    static final class Account {
        String ir = "-1", card = "", tel = "", mobile = "", mail = "", branchId = "", branchNm = "", bankPwd = "123456";
        boolean main;
        BigDecimal money = new BigDecimal("50000.00");
    }

    static final class Pool {
        final String id, name;
        BigDecimal balance, frozen;

        Pool(String id, String name, String balance, String frozen) {
            this.id = id;
            this.name = name;
            this.balance = new BigDecimal(balance);
            this.frozen = new BigDecimal(frozen);
        }

        BigDecimal usable() {
            return balance.subtract(frozen);
        }
    }

    /** One trader's funds. */
    static final class User {
        String fundPwd = "123456", ut = "2", ct = "1", idc = "110101199001011234", cn;
        boolean everSigned;
        final Map<String, Account> accounts = new LinkedHashMap<String, Account>();
        final Map<String, Pool> pools = new LinkedHashMap<String, Pool>();
        final List<Map<String, String>> inout = new ArrayList<Map<String, String>>();
        final List<Map<String, String>> transfers = new ArrayList<Map<String, String>>();
        final Map<String, List<Map<String, String>>> ledger = new HashMap<String, List<Map<String, String>>>();
        final List<Map<String, String>> signs = new ArrayList<Map<String, String>>();
    }

    /** The part's state: catalogue, traders' funds, counters, issued codes, operations waiting for the bank page. */
    public static final class BankState {
        final Map<String, Bank> banks = new LinkedHashMap<String, Bank>();
        final Map<String, User> users = new HashMap<String, User>();
        /** verify code id → code (the stub's "SMS", also printed). */
        public final Map<String, String> codes = new HashMap<String, String>();
        final Map<String, Runnable> pending = new HashMap<String, Runnable>();
        final Random random = new Random();
        long iid = 1000, ion = 5000, fid = 90000, code = 700;

        public BankState() {
            add(new Bank("01000", "工商银行", "0010010010010101", "", "", "", false));
            add(new Bank("03000", "建设银行", "0010010000010010", "", "09:00", "16:00", false));
            add(new Bank("05000", "农业银行", "0000010010010101", "银行卡密码", "", "", true));
            add(new Bank(ZHESHANG, "浙商银行", "0010010010011110", "", "", "", false));
        }

        private void add(Bank b) {
            banks.put(b.id, b);
        }

        /** The trader's funds, made on first use: three pools, the first bank signed (t002 has signed none). */
        User user(StubState.Trader t) {
            User u = users.get(t.userId);
            if (u == null) {
                u = new User();
                u.cn = t.name;
                for (Pool p : new Pool[]{new Pool("10", "挂牌交易", "10000.00", "1000.00"),
                        new Pool("99", "发售交易", "5000.00", "0.00"), new Pool("12", "竞价交易", "0.00", "0.00")}) {
                    u.pools.put(p.id, p);
                    u.ledger.put(p.id, new ArrayList<Map<String, String>>());
                }
                for (Bank b : banks.values()) {
                    u.accounts.put(b.id, new Account());
                }
                if (!"t002".equals(t.userId)) {
                    Account a = u.accounts.get("01000");
                    a.ir = "1";
                    a.main = true;
                    a.card = "6222020000001234";
                    a.mobile = t.phone;
                    u.everSigned = true;
                }
                users.put(t.userId, u);
            }
            return u;
        }
    }

    private BankProtocols() {
    }

    public static void register(StubServer s) {
        s.register("banks_info_query", (req, rep, st) -> {
            User u = user(req, st);
            for (Bank b : bs(st).banks.values()) {
                Reply.Node n = rep.rec().set("BKID", b.id).set("BKN", b.name);
                for (Map.Entry<String, String> f : b.flags.entrySet()) {
                    n.set(f.getKey(), f.getValue());
                }
                n.set("STT", b.stt).set("ETT", b.ett).set("IR", u.accounts.get(b.id).ir).set("BPN", b.bpn);
            }
        });
        s.register("fundspool_info_query", (req, rep, st) -> {
            for (Pool p : user(req, st).pools.values()) {
                rep.rec().set("FPID", p.id).set("FPN", p.name);
            }
        });
        s.register("card_type_query", (req, rep, st) -> {
            user(req, st);
            String[][] types = {{"1", "身份证", "2"}, {"2", "护照", "2"}, {"8", "组织机构代码", "1"}, {"9", "营业执照", "1"},
                    {"AQ", "统一社会信用代码", "1"}};
            for (String[] t : types) {
                rep.rec().set("CTI", t[0]).set("CTN", t[1]).set("UT", t[2]);
            }
        });
        s.register("regest_info_query", (req, rep, st) -> {
            User u = user(req, st);
            rep.list().set("UT", u.ut).set("CT", u.ct).set("IDC", enc(u.idc)).set("CN", u.cn).set("IR", u.everSigned ? "0" : "1");
            for (Map.Entry<String, Account> e : u.accounts.entrySet()) {
                Account a = e.getValue();
                if (!"-1".equals(a.ir)) {
                    rep.rec().set("BI", e.getKey()).set("BN", enc(a.card)).set("P", enc(a.tel)).set("CP", enc(a.mobile))
                            .set("MB", a.mail).set("SBI", a.branchId).set("SBN", a.branchNm).set("PB", a.main ? "Y" : "N");
                }
            }
        });
        s.register("account_info_query", (req, rep, st) -> {
            User u = user(req, st);
            rep.set("UT", u.ut).set("CT", u.ct).set("IDC", enc(u.idc)).set("CN", u.cn);
        });
        s.register("belonger_query", (req, rep, st) -> user(req, st));
        s.register("get_signverifycode", BankProtocols::verifyCode);
        s.register("get_verifycode", BankProtocols::verifyCode);
        s.register("fee_query", (req, rep, st) -> {
            user(req, st);
            rep.set("FEE", fee(amount(req, "OIM")).toPlainString());
        });
        s.register("regest_bank", BankProtocols::regest);
        s.register("delete_regest_bank", BankProtocols::cancelRegest);
        s.register("set_primary_bankid", (req, rep, st) -> {
            User u = user(req, st);
            Account a = u.accounts.get(Protocol.str(req, "BI"));
            Protocol.check(a != null && "1".equals(a.ir), REFUSED, "该银行未签约");
            for (Account x : u.accounts.values()) {
                x.main = x == a;
            }
            rep.message("设置主银行成功");
        });
        s.register("balance_query", (req, rep, st) -> {
            User u = user(req, st);
            Bank b = bank(st, req);
            Account a = signed(u, b, "IQB");
            checkPwds(req, u, a, b.yes("QBIFP"), b.yes("QBIBP"));
            rep.set("BKB", a.money.toPlainString());
        });
        s.register("in_funds", (req, rep, st) -> inOut(req, rep, st, true));
        s.register("out_funds", (req, rep, st) -> inOut(req, rep, st, false));
        s.register("fundspool_fundinfo_query", (req, rep, st) -> {
            Pool p = pool(user(req, st), Protocol.str(req, "FPID"));
            rep.rec().set("FPID", p.id).set("OF", p.usable().toPlainString()).set("TF", p.usable().toPlainString());
        });
        s.register("funds_transfer", BankProtocols::transfer);
        s.register("totalfunds_query", (req, rep, st) -> {
            for (Pool p : user(req, st).pools.values()) {
                rep.rec().set("FPID", p.id).set("FPN", p.name).set("UF", p.usable().toPlainString())
                        .set("FF", p.frozen.toPlainString()).set("BAL", p.balance.toPlainString());
            }
        });
        s.register("m_inout_fundsflow_query", (req, rep, st) -> {
            User u = user(req, st);
            String type = Protocol.str(req, "IOTY");
            String bankId = Protocol.str(req, "TBI");
            String state = Protocol.str(req, "ST");
            List<Map<String, String>> hits = new ArrayList<Map<String, String>>();
            BigDecimal total = BigDecimal.ZERO, fees = BigDecimal.ZERO;
            for (Map<String, String> r : u.inout) {
                if (inRange(req, r.get("IOT")) && (type.isEmpty() || "-1".equals(type) || type.equals(r.get("IOTY")))
                        && (bankId.isEmpty() || "ALL".equals(bankId) || bankId.equals(r.get("TBI")))
                        && (state.isEmpty() || "-100".equals(state) || state.equals(r.get("ST")))) {
                    hits.add(r);
                    total = total.add(new BigDecimal(r.get("IOM")));
                    fees = fees.add(new BigDecimal(r.get("FEE")));
                }
            }
            page(rep, hits, "IID", Protocol.lng(req, "IID", 0), Protocol.lng(req, "RC", 20));
            rep.set("TIOM", total.toPlainString()).set("TFEE", fees.toPlainString());
        });
        s.register("m_transfer_fundsflow_query", (req, rep, st) -> {
            User u = user(req, st);
            List<Map<String, String>> hits = new ArrayList<Map<String, String>>();
            BigDecimal total = BigDecimal.ZERO;
            for (Map<String, String> r : u.transfers) {
                if (inRange(req, r.get("TT"))) {
                    hits.add(r);
                    total = total.add(new BigDecimal(r.get("TM")));
                }
            }
            page(rep, hits, "ION", Protocol.lng(req, "ION", 0), Protocol.lng(req, "RC", 20));
            rep.set("TTM", total.toPlainString());
        });
        s.register("m_fundsflow_query", (req, rep, st) -> {
            Pool p = pool(user(req, st), Protocol.str(req, "FPI"));
            page(rep, user(req, st).ledger.get(p.id), "FID", Protocol.lng(req, "FID", 0), Protocol.lng(req, "RC", 20));
        });
        s.register("deleteregest_bankflow_query", (req, rep, st) -> {
            rep.list();
            for (Map<String, String> r : user(req, st).signs) {
                if (inRange(req, r.get("CT"))) {
                    Reply.Node n = rep.rec();
                    for (Map.Entry<String, String> e : r.entrySet()) {
                        n.set(e.getKey(), e.getValue());
                    }
                }
            }
        });
        s.register("change_funds_password", (req, rep, st) -> {
            User u = user(req, st);
            Protocol.check(u.fundPwd.equals(dec(Protocol.str(req, "OP"))), REFUSED, "原资金密码错误");
            String np = dec(Protocol.str(req, "NP"));
            Protocol.check(!np.isEmpty(), REFUSED, "新资金密码不能为空");
            u.fundPwd = np;
            rep.message("修改资金密码成功");
        });
        s.register("change_userinfo", (req, rep, st) -> {
            User u = user(req, st);
            Protocol.check(!u.everSigned, REFUSED, "您已进行过签约，不能修改用户信息");
            String idc = dec(Protocol.str(req, "IDC"));
            Protocol.check(!idc.isEmpty() && !Protocol.str(req, "CN").isEmpty(), REFUSED, "证件号码和账户名不能为空");
            u.ut = Protocol.str(req, "UT");
            u.ct = Protocol.str(req, "CT");
            u.idc = idc;
            u.cn = Protocol.str(req, "CN");
            rep.message("修改用户信息成功");
        });
        // The bank's confirmation page: opening it with the ID of a waiting operation completes it.
        s.registerGet("/bank/confirm", (ex, query, st) -> {
            Runnable op = bs(st).pending.remove(query.get("ID"));
            if (op != null) {
                op.run();
            }
            StubServer.send(ex, op != null ? 200 : 404, "text/html; charset=UTF-8", "<html><body><h3>"
                    + (op != null ? "银行已确认" : "没有待确认的业务") + "</h3></body></html>");
        });
    }

    static BankState bs(StubState st) {
        return st.part(BankState.class);
    }

    static User user(Map<String, String> req, StubState st) {
        return bs(st).user(st.requireSession(req));
    }

    static Bank bank(StubState st, Map<String, String> req) {
        Bank b = bs(st).banks.get(Protocol.str(req, "BI"));
        Protocol.check(b != null, REFUSED, "银行不存在");
        return b;
    }

    /** The account of a signed bank that allows the operation flag. */
    static Account signed(User u, Bank b, String flag) {
        Account a = u.accounts.get(b.id);
        Protocol.check("1".equals(a.ir), REFUSED, "该银行未签约");
        Protocol.check(b.yes(flag), REFUSED, b.name + "不支持此业务");
        return a;
    }

    static Pool pool(User u, String id) {
        Pool p = u.pools.get(id);
        Protocol.check(p != null, REFUSED, "资金池不存在");
        return p;
    }

    static void checkPwds(Map<String, String> req, User u, Account a, boolean fund, boolean bank) {
        Protocol.check(!fund || u.fundPwd.equals(dec(Protocol.str(req, "FP"))), REFUSED, "资金密码错误");
        Protocol.check(!bank || a.bankPwd.equals(dec(Protocol.str(req, "BP"))), REFUSED, "银行密码错误");
    }

    static void checkCode(StubState st, Map<String, String> req) {
        String id = Protocol.str(req, "VCID");
        Protocol.check(Protocol.str(req, "VC").equals(bs(st).codes.get(id)), REFUSED, "验证码错误");
        bs(st).codes.remove(id);
    }

    static void verifyCode(Map<String, String> req, Reply rep, StubState st) {
        user(req, st);
        bank(st, req);
        BankState b = bs(st);
        String id = String.valueOf(++b.code);
        String code = String.format("%06d", b.random.nextInt(1000000));
        b.codes.put(id, code);
        System.out.println("stub bank: verify code " + id + " = " + code);
        rep.set("VERIFYCODEID", id).message("验证码已发送");
    }

    static BigDecimal amount(Map<String, String> req, String tag) {
        try {
            BigDecimal m = new BigDecimal(Protocol.str(req, tag));
            Protocol.check(m.signum() > 0 && m.scale() <= 2, REFUSED, "金额不正确");
            return m.setScale(2);
        } catch (NumberFormatException e) {
            throw new ProtocolException(REFUSED, "金额不正确");
        }
    }

    /** Fee: 0.1% of the amount, at least 2.00. */
    static BigDecimal fee(BigDecimal amount) {
        return amount.multiply(new BigDecimal("0.001")).setScale(2, RoundingMode.HALF_UP).max(new BigDecimal("2.00"));
    }

    static void inOut(Map<String, String> req, Reply rep, StubState st, boolean in) {
        StubState.Trader t = st.requireSession(req);
        User u = bs(st).user(t);
        Bank b = bank(st, req);
        Account a = signed(u, b, in ? "IMI" : "IMO");
        Pool p = pool(u, Protocol.str(req, "FPI"));
        checkPwds(req, u, a, b.yes(in ? "IIFP" : "OIFP"), b.yes(in ? "IIBP" : "OIBP"));
        if (in && ZHESHANG.equals(b.id)) {
            checkCode(st, req);
        }
        BigDecimal m = amount(req, in ? "IM" : "OM");
        BigDecimal fee = fee(m);
        if (in) {
            Protocol.check(fee.compareTo(m) < 0, REFUSED, "入金金额必须大于手续费");
            Protocol.check(a.money.compareTo(m) >= 0, REFUSED, "银行卡余额不足");
        } else {
            Protocol.check(p.usable().compareTo(m.add(fee)) >= 0, REFUSED, "出金金额与手续费之和超过可出金额");
        }
        Map<String, String> r = new LinkedHashMap<String, String>();
        r.put("IID", String.valueOf(++bs(st).iid));
        r.put("AID", "A" + r.get("IID"));
        r.put("TBI", b.id);
        r.put("IOTY", in ? "0" : "1");
        r.put("IOM", m.toPlainString());
        r.put("FEE", fee.toPlainString());
        r.put("FPID", p.id);
        r.put("FB", a.card);
        r.put("TR", t.userId);
        r.put("FBT", Reply.time(new Date()));
        r.put("OP", t.userId);
        r.put("OT", "3");
        r.put("IOT", r.get("FBT"));
        r.put("NOTE", "");
        Runnable book = () -> {
            if (in) {
                a.money = a.money.subtract(m);
                p.balance = p.balance.add(m.subtract(fee));
                ledger(bs(st), u, p, "11001", "入金", m.subtract(fee));
            } else if (p.usable().compareTo(m.add(fee)) < 0) {
                r.put("ST", "-1");
                return;
            } else {
                p.balance = p.balance.subtract(m.add(fee));
                a.money = a.money.add(m);
                ledger(bs(st), u, p, "11002", "出金", m.add(fee).negate());
            }
            r.put("ST", "1");
        };
        u.inout.add(r);
        if (b.webConfirm) {
            r.put("ST", "2");
            confirmPage(st, rep, book, (in ? "入金" : "出金") + "已提交，请在银行页面确认");
        } else {
            book.run();
            rep.message((in ? "入金" : "出金") + "成功，金额" + m.toPlainString() + "元，手续费" + fee.toPlainString() + "元");
            TransactionProtocols.post(st, t.userId, "出入金", (in ? "入金" : "出金") + m.toPlainString() + "元成功");
        }
    }

    /** The operation waits until the bank's page is opened; the reply carries its address and parameters. */
    static void confirmPage(StubState st, Reply rep, Runnable op, String message) {
        String id = String.valueOf(++bs(st).code);
        bs(st).pending.put(id, op);
        rep.message(message).set("BANKURL", st.baseUrl() + "/bank/confirm");
        rep.result().add("INFOLIST").add("INFO").set("K", "ID").set("V", id);
    }

    static void ledger(BankState b, User u, Pool p, String sn, String sna, BigDecimal amount) {
        Map<String, String> r = new LinkedHashMap<String, String>();
        r.put("FID", String.valueOf(++b.fid));
        r.put("SN", sn);
        r.put("SNA", sna);
        r.put("AM", amount.toPlainString());
        r.put("BAL", p.balance.toPlainString());
        r.put("AAM", "0");
        r.put("CT", Reply.time(new Date()));
        u.ledger.get(p.id).add(r);
    }

    static void regest(Map<String, String> req, Reply rep, StubState st) {
        StubState.Trader t = st.requireSession(req);
        User u = bs(st).user(t);
        Bank b = bank(st, req);
        Account a = u.accounts.get(b.id);
        Protocol.check(b.yes("IMR"), REFUSED, b.name + "不支持签约");
        Protocol.check("-1".equals(a.ir) || "-2".equals(a.ir), REFUSED, "该银行已签约或正在签约");
        Protocol.check(!b.yes("RIFP") || u.fundPwd.equals(dec(Protocol.str(req, "FP"))), REFUSED, "资金密码错误");
        String card = dec(Protocol.str(req, "BN"));
        Protocol.check(!card.isEmpty(), REFUSED, "银行卡号不能为空");
        if (ZHESHANG.equals(b.id)) {
            checkCode(st, req);
        }
        String bankPwd = dec(Protocol.str(req, "BP"));
        a.card = card;
        a.tel = dec(Protocol.str(req, "P"));
        a.mobile = dec(Protocol.str(req, "CP"));
        a.mail = Protocol.str(req, "MB");
        a.branchId = Protocol.str(req, "SBI");
        // the app sends the branch it was given as SBI only
        a.branchNm = Protocol.str(req, "SBN").isEmpty() ? a.branchId : Protocol.str(req, "SBN");
        if (!bankPwd.isEmpty()) {
            a.bankPwd = bankPwd;
        }
        Runnable sign = () -> {
            boolean first = true;
            for (Account x : u.accounts.values()) {
                first &= !x.main || !"1".equals(x.ir);
            }
            a.ir = "1";
            a.main = first;
            u.everSigned = true;
            signRecord(u, b, a, "0");
        };
        if (b.webConfirm) {
            a.ir = "0";
            confirmPage(st, rep, sign, "签约已提交，请在银行页面确认");
        } else {
            sign.run();
            rep.message("签约成功");
        }
    }

    static void cancelRegest(Map<String, String> req, Reply rep, StubState st) {
        User u = user(req, st);
        Bank b = bank(st, req);
        Account a = signed(u, b, "IMD");
        checkPwds(req, u, a, b.yes("DIFP"), b.yes("DIBP"));
        Runnable cancel = () -> {
            a.ir = "-2";
            if (a.main) {
                a.main = false;
                for (Account x : u.accounts.values()) {
                    if ("1".equals(x.ir)) {
                        x.main = true;
                        break;
                    }
                }
            }
            signRecord(u, b, a, "2");
        };
        if (b.webConfirm) {
            confirmPage(st, rep, cancel, "解约已提交，请在银行页面确认");
        } else {
            cancel.run();
            rep.message("解约成功");
        }
    }

    static void signRecord(User u, Bank b, Account a, String oty) {
        Map<String, String> r = new LinkedHashMap<String, String>();
        r.put("BI", b.id);
        r.put("BN", enc(a.card));
        r.put("OTY", oty);
        r.put("CT", Reply.time(new Date()));
        r.put("SBN", a.branchNm);
        r.put("SBI", a.branchId);
        r.put("P", enc(a.tel));
        r.put("CP", enc(a.mobile));
        u.signs.add(r);
    }

    static void transfer(Map<String, String> req, Reply rep, StubState st) {
        StubState.Trader t = st.requireSession(req);
        User u = bs(st).user(t);
        Protocol.check(u.fundPwd.equals(dec(Protocol.str(req, "FP"))), REFUSED, "资金密码错误");
        Pool from = pool(u, Protocol.str(req, "FFI"));
        Pool to = pool(u, Protocol.str(req, "TFI"));
        Protocol.check(from != to, REFUSED, "划出和划入系统不能相同");
        BigDecimal m = amount(req, "TM");
        Protocol.check(from.usable().compareTo(m) >= 0, REFUSED, "划转金额大于可划转金额");
        from.balance = from.balance.subtract(m);
        to.balance = to.balance.add(m);
        ledger(bs(st), u, from, "12002", "转出", m.negate());
        ledger(bs(st), u, to, "12001", "转入", m);
        Map<String, String> r = new LinkedHashMap<String, String>();
        r.put("ION", String.valueOf(++bs(st).ion));
        r.put("ST", "1");
        r.put("FFI", from.id);
        r.put("OB", t.userId);
        r.put("TFI", to.id);
        r.put("IB", t.userId);
        r.put("TM", m.toPlainString());
        r.put("TT", Reply.time(new Date()));
        r.put("OT", "3");
        r.put("OP", t.userId);
        u.transfers.add(r);
        rep.message("划转成功");
    }

    /** Newest first; after cursor (id below it) when cursor > 0; at most size rows; total = all matching. */
    static void page(Reply rep, List<Map<String, String>> rows, String idTag, long cursor, long size) {
        rep.list().total(rows.size());
        int n = 0;
        for (int i = rows.size() - 1; i >= 0 && n < size; i--) {
            Map<String, String> r = rows.get(i);
            if (cursor > 0 && Long.parseLong(r.get(idTag)) >= cursor) {
                continue;
            }
            Reply.Node node = rep.rec();
            for (Map.Entry<String, String> e : r.entrySet()) {
                node.set(e.getKey(), e.getValue());
            }
            n++;
        }
    }

    /** Whether the time stamp's day lies within SD..ED (yyyy-M-d; a missing bound is open). */
    static boolean inRange(Map<String, String> req, String time) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-M-d");
        try {
            Date day = f.parse(time.substring(0, 10));
            String sd = Protocol.str(req, "SD"), ed = Protocol.str(req, "ED");
            return (sd.isEmpty() || !day.before(f.parse(sd))) && (ed.isEmpty() || !day.after(f.parse(ed)));
        } catch (ParseException e) {
            throw new ProtocolException(REFUSED, "日期格式不正确");
        }
    }

    static Cipher cipher(int mode) throws Exception {
        byte[] key = "changeme".getBytes(GBK);
        Cipher c = Cipher.getInstance("DES/CBC/PKCS5Padding");
        c.init(mode, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(key)), new IvParameterSpec(key));
        return c;
    }

    /** The app's field encoding (empty stays empty). */
    static String enc(String plain) {
        if (plain == null || plain.isEmpty()) {
            return "";
        }
        try {
            return Base64.getEncoder().encodeToString(cipher(Cipher.ENCRYPT_MODE).doFinal(plain.getBytes(GBK)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Decodes a field the app encoded; empty stays empty, anything undecodable is refused. */
    static String dec(String text) {
        if (text.isEmpty()) {
            return "";
        }
        try {
            return new String(cipher(Cipher.DECRYPT_MODE).doFinal(Base64.getMimeDecoder().decode(text)), GBK);
        } catch (Exception e) {
            throw new ProtocolException(REFUSED, "加密字段无法解密");
        }
    }
}
