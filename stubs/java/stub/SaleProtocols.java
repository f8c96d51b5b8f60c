// Replaces the exchange's sale (pending-order) trade server for the Sale module: commodities, funds, orders, trades, holdings.
package stub;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The sale trading model: commodities with status, price limits and quantity steps; each trader's funds;
 * orders that match against resting orders of the other side (or a named listing, PN) into trades; holdings
 * kept as lots; a change stamp (UT) bumped on every change for the incremental queries. Other sale parts
 * (delivery, transfer, trust) reach the same data through {@link #state(StubState)}.
 */
public final class SaleProtocols {

    /** Fee rate on the trade amount, paid by both sides. */
    public static final double FEE_RATE = 0.001;

    public static final class Commodity {
        public final String id;
        public final String name;
        /** 0 listed, 1 delisted, 2 about to delist. */
        public int status;
        public double prevClear;
        public double tradeUnit = 1;
        public double tick = 0.01;
        public long qtyStep = 1;
        /** below 0: no limit */
        public long maxQty = 1000;
        public String isOpen = "否";
        public int conversion = 1;
        public String lastTradeTime;
        public double last;
        public double high;
        public double low;
        public long volume;
        /** label list "name-qty;..." and spec list "spec-size;..." for delivery. */
        public String labels = "";
        public String specs = "";
        /** counter value of the last listing change (sell_commodity_query). */
        long listingCounter;

        Commodity(String id, String name, int status, double prevClear, double tick, long qtyStep, long maxQty) {
            this.id = id;
            this.name = name;
            this.status = status;
            this.prevClear = prevClear;
            this.tick = tick;
            this.qtyStep = qtyStep;
            this.maxQty = maxQty;
            this.last = prevClear;
            this.high = prevClear;
            this.low = prevClear;
        }

        public double up() {
            return round(prevClear * 1.1);
        }

        public double down() {
            return round(prevClear * 0.9);
        }
    }

    public static final class Account {
        /**
         * Every trader gets a fresh account with a balance of 1,000,000 the first time it is
         * looked up in this stub, whereas the exchange's server holds each trader's actual funds
         * rather than creating them on demand.
         */
        public double balance = 1000000;
        public double frozen;

        public double usable() {
            return balance - frozen;
        }
    }

    /** A holding lot (HN): bought qty at a price; frozen = in open sell orders, delivery = held for delivery/transfer. */
    public static final class Lot {
        public final String no;
        public final String trader;
        public final String commodityId;
        public final double price;
        public final long openQty;
        public long qty;
        public long frozen;
        public long delivery;
        public final String time;
        public String label = "";
        public long ut;

        Lot(String no, String trader, String commodityId, double price, long qty, String time) {
            this.no = no;
            this.trader = trader;
            this.commodityId = commodityId;
            this.price = price;
            this.openQty = qty;
            this.qty = qty;
            this.time = time;
        }

        public long free() {
            return qty - frozen - delivery;
        }
    }

    public static final class Order {
        final String no;
        final String trader;
        final String commodityId;
        /** 1 buy, 2 sell */
        final int bs;
        final double price;
        final long qty;
        long traded;
        /** 1 open, 2 partly filled, 3 filled, 4 withdrawn */
        int status = 1;
        final String time;
        long ut;
        /** sell orders: lot no → qty frozen in that lot */
        final Map<String, Long> lotFrozen = new LinkedHashMap<String, Long>();

        Order(String no, String trader, String commodityId, int bs, double price, long qty, String time) {
            this.no = no;
            this.trader = trader;
            this.commodityId = commodityId;
            this.bs = bs;
            this.price = price;
            this.qty = qty;
            this.time = time;
        }

        long rest() {
            return qty - traded;
        }

        boolean open() {
            return status == 1 || status == 2;
        }
    }

    static final class Trade {
        final long no;
        final String orderNo;
        final String trader;
        final String commodityId;
        final int bs;
        final double price;
        final long qty;
        final double fee;
        final String time;
        final String lotNo;

        Trade(long no, Order o, double price, long qty, double fee, String time, String lotNo) {
            this.no = no;
            this.orderNo = o.no;
            this.trader = o.trader;
            this.commodityId = o.commodityId;
            this.bs = o.bs;
            this.price = price;
            this.qty = qty;
            this.fee = fee;
            this.time = time;
            this.lotNo = lotNo;
        }
    }

    /** All sale data; one instance per server. */
    public static final class SaleState {
        public final Map<String, Commodity> commodities = new LinkedHashMap<String, Commodity>();
        public final Map<String, Account> accounts = new LinkedHashMap<String, Account>();
        public final List<Lot> lots = new ArrayList<Lot>();
        final Map<String, Order> orders = new LinkedHashMap<String, Order>();
        final List<Trade> trades = new ArrayList<Trade>();
        /** change stamp (UT) */
        public long stamp = 1;
        /**
         * The exchange's sale style (pendingstyle_query): buy orders (SB), quotation (HQ), the other style (NF: the
         * app shows only the listings to pick from), batch picking (BP), and the store pick-up and bill pages ("" = none).
         */
        public boolean supportBuy = true, quotation = true, nanFang, batchPicking;
        public String storePage = "/web/sale_store.html", billPage = "/web/sale_delivery.html";
        long listingCounter = 1;
        long nextOrder = 1000;
        long nextTrade = 5000;
        long nextLot = 100;

        public SaleState() {
            add(new Commodity("A001", "大米", 0, 10, 0.01, 1, 1000));
            Commodity tea = add(new Commodity("A002", "茶叶", 0, 100, 0.1, 10, -1));
            tea.isOpen = "是";
            tea.conversion = 10;
            tea.specs = "小箱-10;大箱-20";
            add(new Commodity("A003", "白糖", 2, 50, 0.01, 1, 1000));
            add(new Commodity("A004", "棉花", 1, 20, 0.01, 1, 1000));
            String day = Reply.time(new Date());
            for (String t : new String[] {"t001", "testuser"}) {
                lot(t, "A001", 9.5, 100, day);
                Lot labelled = lot(t, "A002", 98, 200, day);
                labelled.label = "CY" + labelled.no;
            }
            // a market maker resting on both sides
            lot("t002", "A001", 9.0, 1000, day);
            lot("t002", "A002", 90, 1000, day);
            rest("t002", "A001", 2, 10.5, 500);
            rest("t002", "A001", 1, 9.8, 500);
            rest("t002", "A002", 2, 101, 500);
            rest("t002", "A002", 1, 99, 500);
        }

        private Commodity add(Commodity c) {
            commodities.put(c.id, c);
            c.listingCounter = listingCounter;
            return c;
        }

        public Account account(String trader) {
            Account a = accounts.get(trader);
            if (a == null) {
                a = new Account();
                accounts.put(trader, a);
            }
            return a;
        }

        public Lot lot(String trader, String commodityId, double price, long qty, String time) {
            Lot l = new Lot(String.valueOf(nextLot++), trader, commodityId, price, qty, time);
            l.ut = stamp;
            lots.add(l);
            return l;
        }

        public List<Lot> lotsOf(String trader, String commodityId) {
            List<Lot> list = new ArrayList<Lot>();
            for (Lot l : lots) {
                if (l.trader.equals(trader) && (commodityId == null || commodityId.isEmpty() || l.commodityId.equals(commodityId))) {
                    list.add(l);
                }
            }
            return list;
        }

        /** Starts a new change: everything touched gets this stamp. */
        public long bump() {
            return ++stamp;
        }

        private void rest(String trader, String commodityId, int bs, double price, long qty) {
            Order o = new Order(String.valueOf(nextOrder++), trader, commodityId, bs, price, qty, Reply.time(new Date()));
            o.ut = stamp;
            freeze(o);
            orders.put(o.no, o);
            commodities.get(commodityId).listingCounter = ++listingCounter;
        }

        /** Freezes the funds of a buy, or the lots of a sell (oldest first). */
        void freeze(Order o) {
            Commodity c = commodities.get(o.commodityId);
            if (o.bs == 1) {
                account(o.trader).frozen += amount(c, o.price, o.qty) * (1 + FEE_RATE);
                return;
            }
            long need = o.qty;
            for (Lot l : lotsOf(o.trader, o.commodityId)) {
                long take = Math.min(need, l.free());
                if (take > 0) {
                    l.frozen += take;
                    l.ut = stamp;
                    o.lotFrozen.put(l.no, take);
                    need -= take;
                }
            }
        }
    }

    private SaleProtocols() {
    }

    public static SaleState state(StubState st) {
        return st.part(SaleState.class);
    }

    static double round(double v) {
        return Math.round(v * 100) / 100.0;
    }

    /** The trade fee on an amount of money. */
    static double fee(double money) {
        return round(money * FEE_RATE);
    }

    static double amount(Commodity c, double price, long qty) {
        return round(price * qty * c.tradeUnit);
    }

    static String today() {
        return new SimpleDateFormat("yyyyMMdd").format(new Date());
    }

    static long freeQty(SaleState s, String trader, String commodityId) {
        long free = 0;
        for (Lot l : s.lotsOf(trader, commodityId)) {
            free += l.free();
        }
        return free;
    }

    public static void register(StubServer s) {
        s.register("pendingstyle_query", (req, rep, st) -> {
            SaleState sale = state(st);
            rep.set("SB", sale.supportBuy ? "1" : "0").set("HQ", sale.quotation ? "1" : "0").set("NF", sale.nanFang ? "1" : "0")
                    .set("BP", sale.batchPicking ? "1" : "0").set("SURL", sale.storePage.isEmpty() ? "" : st.baseUrl() + sale.storePage)
                    .set("DURL", sale.billPage.isEmpty() ? "" : st.baseUrl() + sale.billPage);
        });
        s.register("systime_query", (req, rep, st) -> {
            st.requireSession(req);
            rep.set("TD", today()).set("CT", Reply.time(new Date())).set("UT", state(st).stamp);
        });
        s.register("sysstatus_query", (req, rep, st) -> {
            st.requireSession(req);
            // This stub always reports status 1 and today's date, whatever the market is doing,
            // while the exchange's server reports its actual trading status.
            rep.set("STA", 1).set("TD", today());
        });
        s.register("commodity_query", SaleProtocols::commodityQuery);
        s.register("commodity_data_query", SaleProtocols::commodityData);
        s.register("commodity_hisprice_query", SaleProtocols::historyPrice);
        s.register("hold_query", SaleProtocols::holdQuery);
        s.register("holddetail_query", SaleProtocols::holdDetailQuery);
        s.register("order", SaleProtocols::order);
        s.register("order_wd", SaleProtocols::withdraw);
        s.register("my_order_query", SaleProtocols::orderQuery);
        s.register("trade_query", SaleProtocols::tradeQuery);
        s.register("trade_sum_query", SaleProtocols::tradeSum);
        s.register("firm_info", SaleProtocols::firmInfo);
        s.register("firm_sum_info", SaleProtocols::firmSumInfo);
        s.register("sell_commodity_query", SaleProtocols::sellCommodityQuery);
        s.register("my_pending_order_query", SaleProtocols::pendingOrderQuery);
        s.register("query_buyorsell_quantity", SaleProtocols::maxQuantity);
        s.register("order_list_query", SaleProtocols::orderList);
    }

    /** COI "" = all; UT ignored (the catalogue is small). */
    static void commodityQuery(Map<String, String> req, Reply rep, StubState st) {
        rep.names("MESSAGE", "TC");
        st.requireSession(req);
        String id = Protocol.str(req, "COI");
        for (Commodity c : state(st).commodities.values()) {
            if (id.isEmpty() || id.equals(c.id)) {
                rep.rec().set("COI", c.id).set("CON", c.name).set("STA", c.status).set("PCL", c.prevClear).set("TU", c.tradeUnit)
                        .set("MPC", c.tick).set("MQC", c.qtyStep).set("MOQ", c.maxQty).set("ISO", c.isOpen).set("CONV", c.conversion)
                        .set("SU", c.up()).set("SD", c.down()).set("LTT", c.lastTradeTime);
            }
        }
    }

    static Commodity commodity(SaleState s, String id) {
        Commodity c = s.commodities.get(id);
        Protocol.check(c != null, -1, "商品不存在");
        return c;
    }

    static void commodityData(Map<String, String> req, Reply rep, StubState st) {
        st.requireSession(req);
        SaleState s = state(st);
        Commodity c = commodity(s, Protocol.str(req, "COI"));
        double bid = 0;
        double ask = 0;
        for (Order o : s.orders.values()) {
            if (o.open() && o.commodityId.equals(c.id)) {
                if (o.bs == 1 && o.price > bid) {
                    bid = o.price;
                } else if (o.bs == 2 && (ask == 0 || o.price < ask)) {
                    ask = o.price;
                }
            }
        }
        rep.set("COI", c.id).set("PCL", c.prevClear).set("NP", c.last).set("HP", c.high).set("LP", c.low)
                .set("BP", bid).set("SP", ask).set("TQ", c.volume);
    }

    /** CNT closing prices from SD (yyyyMMdd) going back (BF&lt;0) or forward; today's is the last price. */
    static void historyPrice(Map<String, String> req, Reply rep, StubState st) {
        Commodity c = commodity(state(st), Protocol.str(req, "COI"));
        Calendar cal = Calendar.getInstance();
        try {
            cal.setTime(new SimpleDateFormat("yyyyMMdd").parse(Protocol.str(req, "SD")));
        } catch (Exception e) {
            // from today
        }
        int step = Protocol.lng(req, "BF", -1) < 0 ? -1 : 1;
        long count = Math.min(Protocol.lng(req, "CNT", 5), 100);
        rep.list();
        String today = today();
        for (int i = 0; i < count; i++) {
            String day = new SimpleDateFormat("yyyyMMdd").format(cal.getTime());
            if (day.compareTo(today) > 0) {
                break;
            }
            // Past closing prices are invented here from the previous clearing price and the day
            // of the year, swinging at most 2% either way, instead of being read from recorded
            // history as the exchange's server would.
            double price = day.equals(today) ? c.last : round(c.prevClear * (1 + 0.02 * Math.sin(cal.get(Calendar.DAY_OF_YEAR))));
            rep.rec().set("D", Reply.day(cal.getTime())).set("P", price);
            cal.add(Calendar.DAY_OF_MONTH, step);
        }
    }

    static long since(Map<String, String> req) {
        return Protocol.lng(req, "UT", 0);
    }

    /** One row per commodity held, for commodities whose lots changed after UT. */
    static void holdQuery(Map<String, String> req, Reply rep, StubState st) {
        rep.names("MESSAGE", "TC");
        StubState.Trader t = st.requireSession(req);
        SaleState s = state(st);
        long ut = since(req);
        rep.list().set("UT", s.stamp);
        Map<String, List<Lot>> byCommodity = new LinkedHashMap<String, List<Lot>>();
        for (Lot l : s.lotsOf(t.userId, Protocol.str(req, "COI"))) {
            List<Lot> list = byCommodity.get(l.commodityId);
            if (list == null) {
                list = new ArrayList<Lot>();
                byCommodity.put(l.commodityId, list);
            }
            list.add(l);
        }
        for (Map.Entry<String, List<Lot>> e : byCommodity.entrySet()) {
            long changed = 0;
            long qty = 0;
            long frozen = 0;
            long delivery = 0;
            double cost = 0;
            for (Lot l : e.getValue()) {
                changed = Math.max(changed, l.ut);
                qty += l.qty;
                frozen += l.frozen;
                delivery += l.delivery;
                cost += l.price * l.qty;
            }
            if (changed <= ut) {
                continue;
            }
            Commodity c = s.commodities.get(e.getKey());
            double mv = amount(c, c.last, qty);
            double hf = round(cost * c.tradeUnit);
            rep.rec().set("COI", c.id).set("HQ", qty).set("OFQ", frozen).set("LFQ", delivery)
                    .set("HAP", qty == 0 ? 0 : round(cost / qty)).set("MV", mv).set("HF", hf).set("DQ", delivery)
                    .set("PL", round(mv - hf));
        }
    }

    static void holdDetailQuery(Map<String, String> req, Reply rep, StubState st) {
        rep.names("MESSAGE", "TC");
        StubState.Trader t = st.requireSession(req);
        SaleState s = state(st);
        long ut = since(req);
        rep.list().set("UT", s.stamp);
        for (Lot l : s.lotsOf(t.userId, Protocol.str(req, "COI"))) {
            if (l.ut > ut) {
                rep.rec().set("HN", l.no).set("COI", l.commodityId).set("P", l.price).set("OQ", l.openQty).set("HQ", l.qty)
                        .set("DQ", l.delivery).set("HF", amount(s.commodities.get(l.commodityId), l.price, l.qty))
                        .set("HT", l.time).set("LID", l.label).set("FQTY", l.frozen);
            }
        }
    }

    /**
     * BS 1 buy / 2 sell, COI, OP, OQ; PN takes that listing; CLOSEMODE 4 + HNO sells from that lot. Checks
     * status, limits, tick, step, max qty, funds (buy) or free holding (sell); then matches and rests the rest.
     */
    static void order(Map<String, String> req, Reply rep, StubState st) {
        StubState.Trader t = st.requireSession(req);
        SaleState s = state(st);
        Commodity c = commodity(s, Protocol.str(req, "COI"));
        int bs = (int) Protocol.lng(req, "BS", 0);
        double price = Protocol.dbl(req, "OP", -1);
        long qty = Protocol.lng(req, "OQ", 0);
        Protocol.check(bs == 1 || bs == 2, -1, "买卖方向错误");
        Protocol.check(c.status == 0, -1, "商品" + c.id + "当前不可交易");
        Protocol.check(price >= c.down() - 1e-9 && price <= c.up() + 1e-9, -1,
                "委托价格超出涨跌停范围" + c.down() + "-" + c.up());
        Protocol.check(Math.abs(price / c.tick - Math.round(price / c.tick)) < 1e-6, -1, "委托价格须为最小变动价位" + c.tick + "的整数倍");
        Protocol.check(qty > 0 && qty % c.qtyStep == 0, -1, "委托数量须为最小变动量" + c.qtyStep + "的正整数倍");
        Protocol.check(c.maxQty < 0 || qty <= c.maxQty, -1, "委托数量超过最大委托量" + c.maxQty);
        Account a = s.account(t.userId);
        Order pending = null;
        String pn = Protocol.str(req, "PN");
        if (!pn.isEmpty()) {
            pending = s.orders.get(pn);
            Protocol.check(pending != null && pending.open() && pending.commodityId.equals(c.id) && pending.bs != bs, -1, "挂单不存在或已成交");
            Protocol.check(qty <= pending.rest(), -1, "摘牌数量超过挂单剩余数量" + pending.rest());
            Protocol.check(!pending.trader.equals(t.userId), -1, "不能摘自己的挂单");
            price = pending.price;
        }
        if (bs == 1) {
            Protocol.check(amount(c, price, qty) * (1 + FEE_RATE) <= a.usable() + 1e-6, -1, "可用资金不足");
        } else {
            String hno = Protocol.str(req, "HNO");
            if ("4".equals(Protocol.str(req, "CLOSEMODE")) && !hno.isEmpty()) {
                Lot lot = null;
                for (Lot l : s.lotsOf(t.userId, c.id)) {
                    if (l.no.equals(hno)) {
                        lot = l;
                    }
                }
                Protocol.check(lot != null, -1, "持仓" + hno + "不存在");
                Protocol.check(qty <= lot.free(), -1, "可卖数量不足，可卖" + lot.free());
            } else {
                Protocol.check(qty <= freeQty(s, t.userId, c.id), -1, "可卖数量不足，可卖" + freeQty(s, t.userId, c.id));
            }
        }
        s.bump();
        Order o = new Order(String.valueOf(s.nextOrder++), t.userId, c.id, bs, price, qty, Reply.time(new Date()));
        o.ut = s.stamp;
        if (bs == 2 && "4".equals(Protocol.str(req, "CLOSEMODE")) && !Protocol.str(req, "HNO").isEmpty()) {
            for (Lot l : s.lotsOf(t.userId, c.id)) {
                if (l.no.equals(Protocol.str(req, "HNO"))) {
                    l.frozen += qty;
                    l.ut = s.stamp;
                    o.lotFrozen.put(l.no, qty);
                }
            }
        } else {
            s.freeze(o);
        }
        s.orders.put(o.no, o);
        if (pending != null) {
            trade(st, s, c, o, pending, qty);
        } else {
            for (Order other : new ArrayList<Order>(s.orders.values())) {
                if (o.rest() == 0) {
                    break;
                }
                if (other.open() && other != o && other.commodityId.equals(c.id) && other.bs != bs && !other.trader.equals(t.userId)
                        && (bs == 1 ? other.price <= o.price : other.price >= o.price)) {
                    trade(st, s, c, o, other, Math.min(o.rest(), other.rest()));
                }
            }
        }
        c.listingCounter = ++s.listingCounter;
        rep.set("ON", o.no).message("委托成功");
    }

    /** Trades qty between the incoming order and a resting one at the resting order's price; tells both traders. */
    static void trade(StubState st, SaleState s, Commodity c, Order incoming, Order resting, long qty) {
        Order buy = incoming.bs == 1 ? incoming : resting;
        Order sell = incoming.bs == 2 ? incoming : resting;
        double price = resting.price;
        double money = amount(c, price, qty);
        double fee = fee(money);
        String time = Reply.time(new Date());
        Account buyer = s.account(buy.trader);
        buyer.frozen = Math.max(0, buyer.frozen - amount(c, buy.price, qty) * (1 + FEE_RATE));
        buyer.balance -= money + fee;
        Account seller = s.account(sell.trader);
        seller.balance += money - fee;
        long need = qty;
        String soldLot = null;
        for (Map.Entry<String, Long> e : sell.lotFrozen.entrySet()) {
            long take = Math.min(need, e.getValue());
            if (take <= 0) {
                continue;
            }
            for (Lot l : s.lots) {
                if (l.no.equals(e.getKey())) {
                    l.qty -= take;
                    l.frozen -= take;
                    l.ut = s.stamp;
                    soldLot = l.no;
                }
            }
            e.setValue(e.getValue() - take);
            need -= take;
        }
        Lot bought = s.lot(buy.trader, c.id, price, qty, time);
        for (Order o : new Order[] {buy, sell}) {
            o.traded += qty;
            o.status = o.rest() == 0 ? 3 : 2;
            o.ut = s.stamp;
            TransactionProtocols.post(st, o.trader, "成交提醒", "委托单" + o.no + "成交" + qty + "，商品" + c.id + " " + c.name);
        }
        s.trades.add(new Trade(s.nextTrade++, buy, price, qty, fee, time, bought.no));
        s.trades.add(new Trade(s.nextTrade++, sell, price, qty, fee, time, soldLot));
        c.last = price;
        c.high = Math.max(c.high, price);
        c.low = Math.min(c.low, price);
        c.volume += qty;
        c.lastTradeTime = time;
    }

    /** ON: cancels the unfilled rest and releases its freeze. */
    static void withdraw(Map<String, String> req, Reply rep, StubState st) {
        StubState.Trader t = st.requireSession(req);
        SaleState s = state(st);
        Order o = s.orders.get(Protocol.str(req, "ON"));
        Protocol.check(o != null && o.trader.equals(t.userId), -1, "委托不存在");
        Protocol.check(o.open(), -1, "委托" + o.no + "已成交或已撤销，不能撤单");
        s.bump();
        Commodity c = s.commodities.get(o.commodityId);
        if (o.bs == 1) {
            Account a = s.account(o.trader);
            a.frozen = Math.max(0, a.frozen - amount(c, o.price, o.rest()) * (1 + FEE_RATE));
        } else {
            for (Map.Entry<String, Long> e : o.lotFrozen.entrySet()) {
                for (Lot l : s.lots) {
                    if (l.no.equals(e.getKey())) {
                        l.frozen -= e.getValue();
                        l.ut = s.stamp;
                    }
                }
                e.setValue(0L);
            }
            c.listingCounter = ++s.listingCounter;
        }
        o.status = 4;
        o.ut = s.stamp;
        TransactionProtocols.post(st, o.trader, "撤单提醒", "委托单" + o.no + "撤单成功");
        rep.message("撤单成功");
    }

    static void orderQuery(Map<String, String> req, Reply rep, StubState st) {
        rep.names("MESSAGE", "TC");
        StubState.Trader t = st.requireSession(req);
        SaleState s = state(st);
        long ut = since(req);
        rep.list().set("UT", s.stamp);
        for (Order o : s.orders.values()) {
            if (o.trader.equals(t.userId) && o.ut > ut) {
                rep.rec().set("ON", o.no).set("COI", o.commodityId).set("BS", o.bs).set("OP", o.price).set("OQ", o.qty)
                        .set("TQ", o.traded).set("STA", o.status).set("OT", o.time);
            }
        }
    }

    /** Trades after LTI, oldest first, at most RECCNT. */
    static void tradeQuery(Map<String, String> req, Reply rep, StubState st) {
        rep.names("MESSAGE", "TC");
        StubState.Trader t = st.requireSession(req);
        long last = Protocol.lng(req, "LTI", 0);
        long max = Protocol.lng(req, "RECCNT", 100);
        rep.list();
        int n = 0;
        for (Trade tr : state(st).trades) {
            if (tr.trader.equals(t.userId) && tr.no > last && n < max) {
                n++;
                rep.rec().set("TI", tr.no).set("ON", tr.orderNo).set("COI", tr.commodityId).set("BS", tr.bs).set("TP", tr.price)
                        .set("TQ", tr.qty).set("FEE", tr.fee).set("TT", tr.time).set("HNO", tr.lotNo);
            }
        }
    }

    static void tradeSum(Map<String, String> req, Reply rep, StubState st) {
        StubState.Trader t = st.requireSession(req);
        Map<String, double[]> sums = new LinkedHashMap<String, double[]>();
        for (Trade tr : state(st).trades) {
            if (tr.trader.equals(t.userId)) {
                String key = tr.commodityId + "," + tr.bs;
                double[] sum = sums.get(key);
                if (sum == null) {
                    sum = new double[3];
                    sums.put(key, sum);
                }
                sum[0] += tr.qty;
                sum[1] += amount(state(st).commodities.get(tr.commodityId), tr.price, tr.qty);
                sum[2] += tr.fee;
            }
        }
        rep.list();
        for (Map.Entry<String, double[]> e : sums.entrySet()) {
            String[] key = e.getKey().split(",");
            rep.rec().set("COI", key[0]).set("BS", key[1]).set("TQ", (long) e.getValue()[0]).set("TM", round(e.getValue()[1]))
                    .set("FEE", round(e.getValue()[2]));
        }
    }

    static void firmInfo(Map<String, String> req, Reply rep, StubState st) {
        StubState.Trader t = st.requireSession(req);
        Account a = state(st).account(t.userId);
        rep.set("FI", t.firmId).set("FN", st.firms.get(t.firmId)).set("BAL", round(a.balance)).set("UF", round(a.usable())).set("FF", round(a.frozen));
    }

    static void firmSumInfo(Map<String, String> req, Reply rep, StubState st) {
        StubState.Trader t = st.requireSession(req);
        SaleState s = state(st);
        int orders = 0;
        for (Order o : s.orders.values()) {
            orders += o.trader.equals(t.userId) ? 1 : 0;
        }
        int trades = 0;
        double money = 0;
        double fee = 0;
        for (Trade tr : s.trades) {
            if (tr.trader.equals(t.userId)) {
                trades++;
                money += amount(s.commodities.get(tr.commodityId), tr.price, tr.qty);
                fee += tr.fee;
            }
        }
        double mv = 0;
        double cost = 0;
        for (Lot l : s.lotsOf(t.userId, null)) {
            Commodity c = s.commodities.get(l.commodityId);
            mv += amount(c, c.last, l.qty);
            cost += amount(c, l.price, l.qty);
        }
        rep.set("OC", orders).set("TCN", trades).set("TM", round(money)).set("FEE", round(fee)).set("MV", round(mv))
                .set("PL", round(mv - cost));
    }

    /** Per listed commodity changed after counter C: best (lowest) sell price and the listed qty; plus the new counter. */
    static void sellCommodityQuery(Map<String, String> req, Reply rep, StubState st) {
        SaleState s = state(st);
        long since = Protocol.lng(req, "C", 0);
        rep.list().set("C", s.listingCounter);
        for (Commodity c : s.commodities.values()) {
            if (c.listingCounter <= since || c.status == 1) {
                continue;
            }
            double best = 0;
            long qty = 0;
            for (Order o : s.orders.values()) {
                if (o.open() && o.bs == 2 && o.commodityId.equals(c.id)) {
                    best = best == 0 ? o.price : Math.min(best, o.price);
                    qty += o.rest();
                }
            }
            rep.rec().set("COI", c.id).set("CON", c.name).set("P", best).set("Q", qty);
        }
    }

    /** Open orders of side BS for COI (sells cheapest first, buys dearest first), rows SN..EN. */
    static void pendingOrderQuery(Map<String, String> req, Reply rep, StubState st) {
        rep.names("MESSAGE", "TC");
        SaleState s = state(st);
        final int bs = (int) Protocol.lng(req, "BS", 2);
        String id = Protocol.str(req, "COI");
        List<Order> list = new ArrayList<Order>();
        for (Order o : s.orders.values()) {
            if (o.open() && o.bs == bs && o.commodityId.equals(id)) {
                list.add(o);
            }
        }
        list.sort((x, y) -> bs == 2 ? Double.compare(x.price, y.price) : Double.compare(y.price, x.price));
        long from = Math.max(1, Protocol.lng(req, "SN", 1));
        long to = Protocol.lng(req, "EN", list.size());
        rep.list().total(list.size()).set("ST", Reply.time(new Date()));
        for (int i = (int) from - 1; i < list.size() && i < to; i++) {
            Order o = list.get(i);
            rep.rec().set("PN", o.no).set("COI", o.commodityId).set("BS", o.bs).set("P", o.price).set("Q", o.rest());
        }
    }

    /** Max qty: usable funds ÷ (price × unit × (1 + fee)) for a buy, in steps and under the max; free holding for a sell. */
    static void maxQuantity(Map<String, String> req, Reply rep, StubState st) {
        StubState.Trader t = st.requireSession(req);
        SaleState s = state(st);
        Commodity c = commodity(s, Protocol.str(req, "COI"));
        long max;
        if (Protocol.lng(req, "BS", 1) == 2) {
            max = freeQty(s, t.userId, c.id);
        } else {
            double price = Protocol.dbl(req, "P", 0);
            Protocol.check(price > 0, -1, "价格错误");
            max = (long) (s.account(t.userId).usable() / (price * c.tradeUnit * (1 + FEE_RATE)));
            max = max / c.qtyStep * c.qtyStep;
            if (c.maxQty >= 0) {
                max = Math.min(max, c.maxQty);
            }
        }
        rep.set("MQ", max);
    }

    /** Open orders of side BS for CI at price P. */
    static void orderList(Map<String, String> req, Reply rep, StubState st) {
        st.requireSession(req);
        SaleState s = state(st);
        String id = Protocol.str(req, "CI");
        double price = Protocol.dbl(req, "P", -1);
        int bs = (int) Protocol.lng(req, "BS", 0);
        rep.list();
        for (Order o : s.orders.values()) {
            if (o.open() && o.bs == bs && o.commodityId.equals(id) && Math.abs(o.price - price) < 1e-9) {
                rep.rec().set("CI", o.commodityId).set("P", o.price).set("C", o.rest()).set("BS", o.bs);
            }
        }
    }
}
