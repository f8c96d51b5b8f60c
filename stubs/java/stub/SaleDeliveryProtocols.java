// Replaces the exchange's delivery, transfer, number-choosing and address services for the sale module, and its bill / store pick-up pages.
package stub;

import static stub.SaleProtocols.round;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Deliveries and transfers run against the holdings (lots) and funds of {@link SaleProtocols}: an
 * application holds lot quantity and freezes its fees, a revoke releases them, a confirm settles them.
 * Fees are worked out from the commodity's price and the quantity with the rates below. Warehouses, label
 * numbers and addresses are kept here.
 */
public final class SaleDeliveryProtocols {

    /** Fee rates (of the goods value = quantity × price, or per unit of quantity / per piece). */
    public static final double DELIVERY_RATE = 0.01, INSURANCE_RATE = 0.001, TRADE_RATE = 0.002,
            TRANSFER_RATE = 0.005, STORAGE_PER_QTY = 0.05, LOGISTICS_BASE = 10, LOGISTICS_PER_UNIT = 2;
    /** Label numbers each warehouse hands out: 1..NUMBER_POOL. */
    public static final long NUMBER_POOL = 100000;

    public static final class Warehouse {
        public final String id, name;
        /** Commodity id → stock quantity. */
        public final Map<String, Long> stock = new LinkedHashMap<String, Long>();

        Warehouse(String id, String name) {
            this.id = id;
            this.name = name;
        }
    }

    public static final class Delivery {
        public long id;
        public String trader, coi, whi, date, label = "", specs = "", in = "1", selectNo = "";
        public long units, qty;
        /** 0 applied, 1 delivered, 2 revoked. */
        public int status;
        /** Frozen fees: payment, insurance, storage, trade, logistics. */
        public double[] fees;
        /** Fees charged on confirm (same order). */
        public double[] charged = new double[5];
        public String created, updated;
        /** Lot no → quantity this application holds in that lot. */
        public Map<String, Long> lots;
        /** Number ranges {start, end} reserved for this delivery. */
        public final List<long[]> numbers = new ArrayList<long[]>();
    }

    public static final class Transfer {
        public long id;
        public String trader, abi, coi;
        public long units, qty;
        /** 0 awaiting confirmation, 1 confirmed, 2 revoked. */
        public int status;
        public double[] fees;
        public String created, updated;
        public Map<String, Long> lots;
    }

    public static final class Address {
        public long id;
        public String name, idCard, phone, address, postcode;
        public boolean isDefault;
    }

    /** This part's state, reached with st.part(Data.class). */
    public static final class Data {
        public final Map<String, Warehouse> warehouses = new LinkedHashMap<String, Warehouse>();
        public final Map<Long, Delivery> deliveries = new LinkedHashMap<Long, Delivery>();
        public final Map<Long, Transfer> transfers = new LinkedHashMap<Long, Transfer>();
        public final Map<String, List<Address>> addresses = new LinkedHashMap<String, List<Address>>();
        public long nextDelivery = 1001, nextTransfer = 2001, nextAddress = 1;

        public Data() {
            warehouses.put("W01", new Warehouse("W01", "一号仓库"));
            warehouses.put("W02", new Warehouse("W02", "二号仓库"));
        }

        /** The warehouse's stock of coi; a commodity first asked for gets a first stock by warehouse. */
        long stock(Warehouse w, String coi) {
            Long q = w.stock.get(coi);
            if (q == null) {
                q = w.id.equals("W01") ? 100000L : 50000L;
                w.stock.put(coi, q);
            }
            return q;
        }

        /** Stock of coi in w not yet taken by open deliveries. */
        long freeStock(Warehouse w, String coi) {
            long q = stock(w, coi);
            for (Delivery d : deliveries.values()) {
                if (d.status == 0 && d.whi.equals(w.id) && d.coi.equals(coi)) {
                    q -= d.qty;
                }
            }
            return q;
        }
    }

    private SaleDeliveryProtocols() {
    }

    public static void register(StubServer s) {
        s.register("issue_enable_delivery_query", SaleDeliveryProtocols::enableDelivery);
        s.register("issue_warehouse_query", SaleDeliveryProtocols::commodityWarehouses);
        s.register("warehouse_query", SaleDeliveryProtocols::warehouses);
        s.register("simple_delivery_fund_query", (req, rep, st) -> deliveryFees(req, rep, st, true));
        s.register("issue_delivery_fund_apply", (req, rep, st) -> deliveryFees(req, rep, st, false));
        s.register("simple_delivery", (req, rep, st) -> deliveryApply(req, rep, st, true));
        s.register("issue_delivery_apply", (req, rep, st) -> deliveryApply(req, rep, st, false));
        s.register("issue_delivery_query", SaleDeliveryProtocols::deliveryQuery);
        s.register("issue_delivery_sure", (req, rep, st) -> deliveryClose(req, rep, st, true));
        s.register("issue_delivery_revoke", (req, rep, st) -> deliveryClose(req, rep, st, false));
        s.register("issueget_selectnum", SaleDeliveryProtocols::selectNum);
        s.register("issueget_interval_num", SaleDeliveryProtocols::intervalNum);
        s.register("issueget_labelled", SaleDeliveryProtocols::labelled);
        s.register("submit_num", SaleDeliveryProtocols::submitNum);
        s.register("issue_enable_transfer_query", SaleDeliveryProtocols::enableTransfer);
        s.register("issue_transfer_fund_apply", SaleDeliveryProtocols::transferFees);
        s.register("issue_transfer_apply", SaleDeliveryProtocols::transferApply);
        s.register("issue_transfer_query", SaleDeliveryProtocols::transferQuery);
        s.register("issue_transfer_sure", (req, rep, st) -> transferClose(req, rep, st, true));
        s.register("issue_transfer_revoke", (req, rep, st) -> transferClose(req, rep, st, false));
        s.register("delivery_address_query", SaleDeliveryProtocols::addressQuery);
        s.register("delivery_address_def", SaleDeliveryProtocols::addressDeleteOrDefault);
        s.register("delivery_address_update", SaleDeliveryProtocols::addressUpdate);
        // the pages pendingstyle_query names (SaleProtocols); longer than WebPages' "/web/", so routed here
        s.registerGet("/web/sale_", SaleDeliveryProtocols::page);
    }

    // ---- fees ----

    /** Payment, insurance, storage, trade fee and (logistics only) delivery fee for qty (= units × conversion) of coi. */
    public static double[] deliveryFees(StubState st, String coi, long units, long qty, boolean logistics) {
        double value = qty * Goods.price(st, coi);
        return new double[] {round(value * DELIVERY_RATE), round(value * INSURANCE_RATE), round(qty * STORAGE_PER_QTY),
                round(value * TRADE_RATE), logistics ? round(LOGISTICS_BASE + units * LOGISTICS_PER_UNIT) : 0};
    }

    /** Transfer, insurance, storage and trade fee for qty of coi. */
    public static double[] transferFees(StubState st, String coi, long qty) {
        double value = qty * Goods.price(st, coi);
        return new double[] {round(value * TRANSFER_RATE), round(value * INSURANCE_RATE), round(qty * STORAGE_PER_QTY),
                round(value * TRADE_RATE)};
    }

    static double sum(double[] fees) {
        double s = 0;
        for (double f : fees) {
            s += f;
        }
        return round(s);
    }

    // ---- delivery ----

    static void enableDelivery(Map<String, String> req, Reply rep, StubState st) {
        rep.names("MESSAGE", "TC").list();
        StubState.Trader t = st.requireSession(req);
        for (String coi : Goods.heldCommodities(st, t)) {
            long free = Goods.freeHolding(st, t, coi);
            if (free > 0) {
                rep.rec().set("COI", coi).set("DQ", free).set("LIDS", Goods.labels(st, t, coi)).set("SPE", Goods.specs(st, coi));
            }
        }
    }

    static void commodityWarehouses(Map<String, String> req, Reply rep, StubState st) {
        rep.names("MESSAGE", "TC").list();
        st.requireSession(req);
        String coi = Protocol.str(req, "COI");
        Protocol.check(Goods.exists(st, coi), -1, "商品不存在");
        Data d = st.part(Data.class);
        for (Warehouse w : d.warehouses.values()) {
            long free = d.freeStock(w, coi);
            if (free > 0) {
                rep.rec().set("WHI", w.id).set("WHN", w.name).set("EQ", free);
            }
        }
    }

    /** The warehouses where the trader holds free warehouse bills (SaleIssueProtocols) of COI. */
    static void warehouses(Map<String, String> req, Reply rep, StubState st) {
        rep.names("MESSAGE", "TC").list();
        StubState.Trader t = st.requireSession(req);
        for (Warehouse w : st.part(Data.class).warehouses.values()) {
            if (!SaleIssueProtocols.bills(SaleIssueProtocols.data(st), t.userId, Protocol.str(req, "COI"), w.id).isEmpty()) {
                rep.rec().set("WHI", w.id).set("WHN", w.name);
            }
        }
    }

    /** The checked delivery of a fee query or an application, with units, qty, label and fees filled in. */
    static Delivery checkDelivery(Map<String, String> req, StubState st, StubState.Trader t, boolean simple) {
        Data data = st.part(Data.class);
        Delivery d = new Delivery();
        d.trader = t.userId;
        d.coi = Protocol.str(req, "COI");
        d.whi = Protocol.str(req, "WI");
        d.date = Protocol.str(req, "DD");
        Protocol.check(Goods.exists(st, d.coi), -1, "商品不存在");
        Warehouse w = data.warehouses.get(d.whi);
        Protocol.check(w != null, -1, "仓库不存在");
        d.units = Protocol.lng(req, "DQ", 0);
        Protocol.check(d.units > 0, -1, "交收件数必须大于0");
        d.qty = d.units * Goods.conversion(st, d.coi);
        long limit = Math.min(Goods.freeHolding(st, t, d.coi), data.freeStock(w, d.coi));
        // LID, when sent, must be a label of the trader's lots of this commodity
        d.label = Protocol.str(req, "LID");
        if (!d.label.isEmpty()) {
            Long labelQty = Goods.labelQty(st, t, d.coi, d.label);
            Protocol.check(labelQty != null, -1, "标签不存在：" + d.label);
            limit = Math.min(limit, labelQty);
        }
        Protocol.check(d.qty <= limit, -1, "交收数量超过可交收数量");
        Protocol.check(d.date.compareTo(Reply.day(new Date())) >= 0, -1, "交收日期不能早于今天");
        d.fees = deliveryFees(st, d.coi, d.units, d.qty, simple && "1".equals(Protocol.str(req, "OAT")));
        return d;
    }

    static void deliveryFees(Map<String, String> req, Reply rep, StubState st, boolean simple) {
        Delivery d = checkDelivery(req, st, st.requireSession(req), simple);
        rep.set("FDF", d.fees[0]).set("FIF", d.fees[1]).set("FSF", d.fees[2]).set("FTF", d.fees[3]);
        if (simple) {
            rep.set("DVF", d.fees[4]);
        }
    }

    static void deliveryApply(Map<String, String> req, Reply rep, StubState st, boolean simple) {
        StubState.Trader t = st.requireSession(req);
        Delivery d = checkDelivery(req, st, t, simple);
        if (simple) {
            Protocol.check(!Protocol.str(req, "DP").isEmpty() && !Protocol.str(req, "IN").isEmpty(), -1, "提货人信息不完整");
            Protocol.check(!"1".equals(Protocol.str(req, "OAT")) || !(Protocol.str(req, "DA").isEmpty()
                    || Protocol.str(req, "PC").isEmpty() || Protocol.str(req, "TEL").isEmpty()), -1, "收货地址信息不完整");
            d.specs = Protocol.str(req, "SPE");
        }
        Goods.freezeFunds(st, t, sum(d.fees));
        d.lots = Goods.freezeLots(st, t, d.coi, d.label.isEmpty() ? null : d.label, d.qty);
        Data data = st.part(Data.class);
        d.id = data.nextDelivery++;
        d.created = d.updated = Reply.time(new Date());
        data.deliveries.put(d.id, d);
        rep.message("交收申请成功，申请编号" + d.id);
    }

    static void deliveryQuery(Map<String, String> req, Reply rep, StubState st) {
        rep.names("MESSAGE", "TC").list();
        StubState.Trader t = st.requireSession(req);
        Data data = st.part(Data.class);
        for (Delivery d : data.deliveries.values()) {
            if (d.trader.equals(t.userId)) {
                rep.rec().set("DAI", d.id).set("COI", d.coi).set("CON", Goods.name(st, d.coi)).set("WHI", d.whi)
                        .set("WHN", data.warehouses.get(d.whi).name).set("DQ", d.qty).set("AQ", d.units)
                        .set("DD", d.date).set("DS", d.status).set("IN", d.in)
                        .set("FDF", d.fees[0]).set("FIF", d.fees[1]).set("FSF", d.fees[2]).set("FTF", d.fees[3])
                        .set("DF", d.charged[0]).set("IF", d.charged[1]).set("SF", d.charged[2]).set("TF", d.charged[3])
                        .set("NOTES", d.specs).set("CT", d.created).set("UT", d.updated).set("LID", d.label);
            }
        }
    }

    static Delivery ownDelivery(Map<String, String> req, StubState st, StubState.Trader t) {
        Delivery d = st.part(Data.class).deliveries.get(Protocol.lng(req, "DAI", -1));
        Protocol.check(d != null && d.trader.equals(t.userId), -1, "交收申请不存在");
        return d;
    }

    /** Sure settles an open delivery (holding and warehouse stock go down, fees are charged); revoke releases it. */
    static void deliveryClose(Map<String, String> req, Reply rep, StubState st, boolean sure) {
        StubState.Trader t = st.requireSession(req);
        Delivery d = ownDelivery(req, st, t);
        Protocol.check(d.status == 0, -1, "该申请已处理");
        Protocol.check(!sure || !"是".equals(Goods.commodity(st, d.coi).isOpen) || "0".equals(d.in), -1, "请先选号");
        Goods.releaseLots(st, d.lots, sure ? null : "");
        Goods.freezeFunds(st, t, -sum(d.fees));
        if (sure) {
            Goods.charge(st, t, sum(d.fees));
            Warehouse w = st.part(Data.class).warehouses.get(d.whi);
            w.stock.put(d.coi, w.stock.get(d.coi) - d.qty);
            d.charged = d.fees.clone();
        } else {
            d.numbers.clear();
        }
        d.status = sure ? 1 : 2;
        d.updated = Reply.time(new Date());
        rep.message(sure ? "交收成功" : "撤销成功");
    }

    // ---- label numbers ----

    static void selectNum(Map<String, String> req, Reply rep, StubState st) {
        Delivery d = ownDelivery(req, st, st.requireSession(req));
        Protocol.check("0".equals(d.in), -1, "尚未选号");
        rep.set("SNO", d.selectNo);
    }

    /** Free number ranges of the delivery's warehouse: all but those other open or settled deliveries hold. */
    static List<long[]> freeRanges(Data data, Delivery own) {
        List<long[]> taken = new ArrayList<long[]>();
        for (Delivery d : data.deliveries.values()) {
            if (d != own && d.status != 2 && d.whi.equals(own.whi)) {
                taken.addAll(d.numbers);
            }
        }
        taken.sort((a, b) -> Long.compare(a[0], b[0]));
        List<long[]> free = new ArrayList<long[]>();
        long next = 1;
        for (long[] r : taken) {
            if (r[0] > next) {
                free.add(new long[] {next, r[0] - 1});
            }
            next = Math.max(next, r[1] + 1);
        }
        if (next <= NUMBER_POOL) {
            free.add(new long[] {next, NUMBER_POOL});
        }
        return free;
    }

    static Delivery openForNumbers(Map<String, String> req, StubState st) {
        Delivery d = ownDelivery(req, st, st.requireSession(req));
        Protocol.check(d.status == 0 && !"0".equals(d.in), -1, "该申请不能选号");
        return d;
    }

    static void intervalNum(Map<String, String> req, Reply rep, StubState st) {
        rep.names("MESSAGE", "TC").list();
        Delivery d = openForNumbers(req, st);
        for (long[] r : freeRanges(st.part(Data.class), d)) {
            rep.rec().set("SN", r[0]).set("EN", r[1]);
        }
    }

    /** Reserves SN..EN of the warehouse for the delivery (its own earlier reservations may be picked again). */
    static void labelled(Map<String, String> req, Reply rep, StubState st) {
        Delivery d = openForNumbers(req, st);
        Protocol.check(d.whi.equals(Protocol.str(req, "WI")), -1, "仓库不符");
        long sn = Protocol.lng(req, "SN", 0), en = Protocol.lng(req, "EN", -1);
        boolean inFree = false;
        for (long[] r : freeRanges(st.part(Data.class), d)) {
            inFree |= sn >= r[0] && en <= r[1] && sn <= en;
        }
        Protocol.check(inFree, -1, "号码区间不可用");
        d.numbers.removeIf(r -> r[1] >= sn && r[0] <= en);
        d.numbers.add(new long[] {sn, en});
        rep.message("标记成功");
    }

    static long num(String text) {
        try {
            return Long.parseLong(text.trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    static long count(List<long[]> ranges) {
        long n = 0;
        for (long[] r : ranges) {
            n += r[1] - r[0] + 1;
        }
        return n;
    }

    /** N lists the chosen ranges "s-e;s-e"; they must be reserved for this delivery and number its quantity. */
    static void submitNum(Map<String, String> req, Reply rep, StubState st) {
        Delivery d = openForNumbers(req, st);
        List<long[]> chosen = new ArrayList<long[]>();
        for (String part : Protocol.str(req, "N").split(";")) {
            String[] se = part.split("-");
            long[] r = {se.length == 2 ? num(se[0]) : -1, se.length == 2 ? num(se[1]) : -2};
            boolean reserved = false;
            for (long[] x : d.numbers) {
                reserved |= r[0] >= x[0] && r[1] <= x[1] && r[0] <= r[1];
            }
            Protocol.check(reserved, -1, "号码未标记：" + part);
            chosen.add(r);
        }
        Protocol.check(count(chosen) == d.qty, -1, "号码数量须等于交收数量");
        d.numbers.clear();
        d.numbers.addAll(chosen);
        d.in = "0";
        d.selectNo = Protocol.str(req, "N");
        d.updated = Reply.time(new Date());
        rep.message("选号成功");
    }

    // ---- transfer ----

    static void enableTransfer(Map<String, String> req, Reply rep, StubState st) {
        rep.names("MESSAGE", "TC").list();
        StubState.Trader t = st.requireSession(req);
        for (String coi : Goods.heldCommodities(st, t)) {
            long free = Goods.freeHolding(st, t, coi);
            if (free > 0) {
                rep.rec().set("COI", coi).set("TQ", free);
            }
        }
    }

    /** TQ is in units (pieces), from both screens; the fees are worked out on units × conversion. */
    static void transferFees(Map<String, String> req, Reply rep, StubState st) {
        st.requireSession(req);
        String coi = Protocol.str(req, "COI");
        Protocol.check(Goods.exists(st, coi), -1, "商品不存在");
        long units = Protocol.lng(req, "TQ", 0);
        Protocol.check(units > 0, -1, "转让件数必须大于0");
        double[] f = transferFees(st, coi, units * Goods.conversion(st, coi));
        rep.set("TRF", f[0]).set("IF", f[1]).set("SF", f[2]).set("TF", f[3]);
    }

    static void transferApply(Map<String, String> req, Reply rep, StubState st) {
        StubState.Trader t = st.requireSession(req);
        Transfer x = new Transfer();
        x.trader = t.userId;
        x.coi = Protocol.str(req, "COI");
        Protocol.check(Goods.exists(st, x.coi), -1, "商品不存在");
        StubState.Trader to = st.findTrader(Protocol.str(req, "ABI"));
        Protocol.check(to != null, -1, "受让方不存在");
        Protocol.check(to != t, -1, "不能转让给自己");
        x.abi = to.userId;
        x.units = Protocol.lng(req, "TQ", 0);
        Protocol.check(x.units > 0, -1, "转让件数必须大于0");
        x.qty = x.units * Goods.conversion(st, x.coi);
        Protocol.check(x.qty <= Goods.freeHolding(st, t, x.coi), -1, "转让件数超过可转让件数");
        x.fees = transferFees(st, x.coi, x.qty);
        Goods.freezeFunds(st, t, sum(x.fees));
        x.lots = Goods.freezeLots(st, t, x.coi, null, x.qty);
        Data data = st.part(Data.class);
        x.id = data.nextTransfer++;
        x.created = x.updated = Reply.time(new Date());
        data.transfers.put(x.id, x);
        rep.message("转让申请成功，申请编号" + x.id);
    }

    static void transferQuery(Map<String, String> req, Reply rep, StubState st) {
        rep.names("MESSAGE", "TC").list();
        StubState.Trader t = st.requireSession(req);
        for (Transfer x : st.part(Data.class).transfers.values()) {
            if (x.trader.equals(t.userId) || x.abi.equals(t.userId)) {
                rep.rec().set("TAI", x.id).set("COI", x.coi).set("CON", Goods.name(st, x.coi)).set("STA", x.status)
                        .set("AQ", x.units).set("TQ", x.qty).set("TRF", x.fees[0]).set("IF", x.fees[1])
                        .set("SF", x.fees[2]).set("TF", x.fees[3]).set("CT", x.created).set("UT", x.updated)
                        .set("ABI", x.trader.equals(t.userId) ? x.abi : x.trader);
            }
        }
    }

    /** Either party may settle or revoke an open transfer; the fees are the sender's. */
    static void transferClose(Map<String, String> req, Reply rep, StubState st, boolean sure) {
        StubState.Trader t = st.requireSession(req);
        Transfer x = st.part(Data.class).transfers.get(Protocol.lng(req, "TAI", -1));
        Protocol.check(x != null && (x.trader.equals(t.userId) || x.abi.equals(t.userId)), -1, "转让申请不存在");
        Protocol.check(x.status == 0, -1, "该申请已处理");
        StubState.Trader from = st.findTrader(x.trader);
        Goods.releaseLots(st, x.lots, sure ? x.abi : "");
        Goods.freezeFunds(st, from, -sum(x.fees));
        if (sure) {
            Goods.charge(st, from, sum(x.fees));
        }
        x.status = sure ? 1 : 2;
        x.updated = Reply.time(new Date());
        rep.message(sure ? "转让成功" : "撤销成功");
    }

    // ---- addresses (bill URL; RID / RVP are stored as sent: encoded by the app) ----

    static List<Address> addresses(StubState st, StubState.Trader t) {
        Map<String, List<Address>> all = st.part(Data.class).addresses;
        List<Address> list = all.get(t.userId);
        if (list == null) {
            all.put(t.userId, list = new ArrayList<Address>());
        }
        return list;
    }

    static void addressQuery(Map<String, String> req, Reply rep, StubState st) {
        rep.names("MESSAGE", "TC").list();
        StubState.Trader t = st.requireSession(req);
        boolean defaultOnly = "1".equals(Protocol.str(req, "QF"));
        for (Address a : addresses(st, t)) {
            if (!defaultOnly || a.isDefault) {
                rep.rec().set("ADI", a.id).set("RVN", a.name).set("RID", a.idCard).set("RVP", a.phone)
                        .set("RVAD", a.address).set("RVPC", a.postcode).set("IDAD", a.isDefault ? "1" : "0");
            }
        }
    }

    static Address ownAddress(Map<String, String> req, List<Address> list) {
        long id = Protocol.lng(req, "ADI", -1);
        for (Address a : list) {
            if (a.id == id) {
                return a;
            }
        }
        throw new ProtocolException(-1, "地址不存在");
    }

    /** OPR 1 deletes (the first remaining address becomes default if the default went), 2 makes it the only default. */
    static void addressDeleteOrDefault(Map<String, String> req, Reply rep, StubState st) {
        List<Address> list = addresses(st, st.requireSession(req));
        Address a = ownAddress(req, list);
        String opr = Protocol.str(req, "OPR");
        Protocol.check("1".equals(opr) || "2".equals(opr), -1, "操作类型错误");
        if ("1".equals(opr)) {
            list.remove(a);
            if (a.isDefault && !list.isEmpty()) {
                list.get(0).isDefault = true;
            }
        } else {
            for (Address x : list) {
                x.isDefault = x == a;
            }
        }
        rep.message("操作成功");
    }

    /** OPR 2 updates ADI, otherwise adds (the first address becomes default). Every field is required. */
    static void addressUpdate(Map<String, String> req, Reply rep, StubState st) {
        List<Address> list = addresses(st, st.requireSession(req));
        for (String tag : new String[] {"RVN", "RID", "RVP", "RVAD", "RVPC"}) {
            Protocol.check(!Protocol.str(req, tag).isEmpty(), -1, "地址信息不完整");
        }
        Address a;
        if ("2".equals(Protocol.str(req, "OPR"))) {
            a = ownAddress(req, list);
        } else {
            a = new Address();
            a.id = st.part(Data.class).nextAddress++;
            a.isDefault = list.isEmpty();
            list.add(a);
        }
        a.name = Protocol.str(req, "RVN");
        a.idCard = Protocol.str(req, "RID");
        a.phone = Protocol.str(req, "RVP");
        a.address = Protocol.str(req, "RVAD");
        a.postcode = Protocol.str(req, "RVPC");
        rep.message("保存成功");
    }

    // ---- bill / store pick-up pages ----

    /** GET /web/sale_delivery.html (the bills: deliveries by status) and /web/sale_store.html (stock open for pick-up). */
    static void page(HttpExchange ex, Map<String, String> q, StubState st) throws IOException {
        String page = ex.getRequestURI().getPath().substring("/web/sale_".length());
        Data data = st.part(Data.class);
        StringBuilder b = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"UTF-8\"><title>");
        if (page.equals("delivery.html")) {
            String[] status = {"申请中", "已交收", "已撤销"};
            b.append("提单管理</title></head><body><h3>提单管理</h3><table><tr><th>申请编号</th><th>交易商</th><th>商品</th><th>仓库</th><th>数量</th><th>状态</th></tr>");
            for (Delivery d : data.deliveries.values()) {
                b.append("<tr><td>").append(d.id).append("</td><td>").append(d.trader).append("</td><td>").append(d.coi)
                        .append("</td><td>").append(d.whi).append("</td><td>").append(d.qty).append("</td><td>")
                        .append(status[d.status]).append("</td></tr>");
            }
        } else if (page.equals("store.html")) {
            b.append("门店提货</title></head><body><h3>门店提货</h3><table><tr><th>仓库</th><th>商品</th><th>可提数量</th></tr>");
            for (Warehouse w : data.warehouses.values()) {
                for (String coi : SaleProtocols.state(st).commodities.keySet()) {
                    b.append("<tr><td>").append(w.name).append("</td><td>").append(coi).append("</td><td>")
                            .append(data.freeStock(w, coi)).append("</td></tr>");
                }
            }
        } else {
            StubServer.send(ex, 404, "text/plain; charset=UTF-8", "not found: " + page);
            return;
        }
        b.append("</table><p>").append(Reply.time(new Date())).append("</p></body></html>");
        StubServer.send(ex, 200, "text/html; charset=UTF-8", b.toString());
    }

    /** The commodities, holdings (lots) and funds of the sale module's state (SaleProtocols). */
    static final class Goods {

        static SaleProtocols.Commodity commodity(StubState st, String coi) {
            return SaleProtocols.state(st).commodities.get(coi);
        }

        static boolean exists(StubState st, String coi) {
            return commodity(st, coi) != null;
        }

        static String name(StubState st, String coi) {
            return commodity(st, coi).name;
        }

        static int conversion(StubState st, String coi) {
            return Math.max(1, commodity(st, coi).conversion);
        }

        /** Value of one unit of quantity: last price (the previous clearing price before any trade) × trade unit. */
        static double price(StubState st, String coi) {
            SaleProtocols.Commodity c = commodity(st, coi);
            return (c.last > 0 ? c.last : c.prevClear) * c.tradeUnit;
        }

        static List<String> heldCommodities(StubState st, StubState.Trader t) {
            List<String> ids = new ArrayList<String>();
            for (SaleProtocols.Lot l : SaleProtocols.state(st).lotsOf(t.userId, null)) {
                if (!ids.contains(l.commodityId)) {
                    ids.add(l.commodityId);
                }
            }
            return ids;
        }

        static long freeHolding(StubState st, StubState.Trader t, String coi) {
            return SaleProtocols.freeQty(SaleProtocols.state(st), t.userId, coi);
        }

        /** Free quantity per lot label, "A-100;B-200" ("" when no lot carries a label). */
        static String labels(StubState st, StubState.Trader t, String coi) {
            Map<String, Long> byLabel = new LinkedHashMap<String, Long>();
            for (SaleProtocols.Lot l : SaleProtocols.state(st).lotsOf(t.userId, coi)) {
                if (!l.label.isEmpty()) {
                    Long q = byLabel.get(l.label);
                    byLabel.put(l.label, (q == null ? 0 : q) + l.free());
                }
            }
            StringBuilder b = new StringBuilder();
            for (Map.Entry<String, Long> e : byLabel.entrySet()) {
                b.append(b.length() == 0 ? "" : ";").append(e.getKey()).append('-').append(e.getValue());
            }
            return b.toString();
        }

        /** Free quantity of the lots labelled label, or null when none carries it. */
        static Long labelQty(StubState st, StubState.Trader t, String coi, String label) {
            Long q = null;
            for (SaleProtocols.Lot l : SaleProtocols.state(st).lotsOf(t.userId, coi)) {
                if (!label.isEmpty() && label.equals(l.label)) {
                    q = (q == null ? 0 : q) + l.free();
                }
            }
            return q;
        }

        static String specs(StubState st, String coi) {
            return commodity(st, coi).specs;
        }

        /** Holds qty of the trader's lots (only those labelled label, if given) for an application. */
        static Map<String, Long> freezeLots(StubState st, StubState.Trader t, String coi, String label, long qty) {
            SaleProtocols.SaleState s = SaleProtocols.state(st);
            long stamp = s.bump();
            Map<String, Long> taken = new LinkedHashMap<String, Long>();
            for (SaleProtocols.Lot l : s.lotsOf(t.userId, coi)) {
                long take = Math.min(qty, l.free());
                if (take > 0 && (label == null || label.equals(l.label))) {
                    l.delivery += take;
                    l.ut = stamp;
                    taken.put(l.no, take);
                    qty -= take;
                }
            }
            return taken;
        }

        /**
         * Releases what an application holds: to "" gives it back; null takes it out of the holding
         * (delivered); a trader id moves it into that trader's holding at the lot's price (transferred).
         */
        static void releaseLots(StubState st, Map<String, Long> taken, String to) {
            SaleProtocols.SaleState s = SaleProtocols.state(st);
            long stamp = s.bump();
            for (SaleProtocols.Lot l : new ArrayList<SaleProtocols.Lot>(s.lots)) {
                Long q = taken.get(l.no);
                if (q != null) {
                    l.delivery -= q;
                    l.ut = stamp;
                    if (to == null || !to.isEmpty()) {
                        l.qty -= q;
                    }
                    if (to != null && !to.isEmpty()) {
                        s.lot(to, l.commodityId, l.price, q, Reply.time(new Date())).label = l.label;
                    }
                }
            }
        }

        /** Freezes (amount > 0) or releases (amount < 0) funds. */
        static void freezeFunds(StubState st, StubState.Trader t, double amount) {
            SaleProtocols.Account a = SaleProtocols.state(st).account(t.userId);
            Protocol.check(amount <= 0 || a.usable() >= amount, -1, "可用资金不足");
            a.frozen = round(a.frozen + amount);
        }

        static void charge(StubState st, StubState.Trader t, double amount) {
            SaleProtocols.Account a = SaleProtocols.state(st).account(t.userId);
            a.balance = round(a.balance - amount);
        }
    }
}
