// Replaces the exchange's subscription server for the Sale module: issue plans and subscriptions, ratio and specified placements, trust plans, applications and offerings.
package stub;

import static stub.SaleProtocols.fee;
import static stub.SaleProtocols.round;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import stub.SaleProtocols.Account;
import stub.SaleProtocols.Lot;
import stub.SaleProtocols.SaleState;

/**
 * Runs on the funds and lots of {@link SaleProtocols}. A subscription (issue apply or trust purchase
 * order) freezes price × qty plus the fee; a withdrawal releases it. Once a plan's end day has passed it
 * is allotted (in full, or pro rata in whole steps when oversubscribed): the filled part is debited and
 * becomes a lot and a trade, the rest is released. Placements and trust applications are kept here.
 */
public final class SaleIssueProtocols {

    /** An issue plan (IPI) or the offering of a trust plan (TPI). */
    static final class Plan {
        final long id;
        final String coi;
        final double price;
        long qty;
        final long minQ, maxQ, step;
        final String sd, ed;
        boolean settled;
        /** trust offerings: the trader whose goods are sold */
        String seller;

        Plan(long id, String coi, double price, long qty, long minQ, long maxQ, long step, String sd, String ed) {
            this.id = id;
            this.coi = coi;
            this.price = price;
            this.qty = qty;
            this.minQ = minQ;
            this.maxQ = maxQ;
            this.step = step;
            this.sd = sd;
            this.ed = ed;
        }

        boolean open() {
            return sd.compareTo(today()) <= 0 && ed.compareTo(today()) >= 0;
        }
    }

    /** A subscription or purchase order; status as PURCHASE_STATUS: 1 applied, 3 traded, 4 withdrawn (or allotted nothing). */
    static final class Apply {
        long id;
        String trader, time, withdrawn = "";
        Plan plan;
        long qty;
        int status = 1;
        double pay, fee;
    }

    static final class Trade {
        long no;
        Apply apply;
        long qty;
        double pay, fee;
        String time;
    }

    /** A ratio pre-allocation (AI) of a placement plan; sure 1 once confirmed (its payment frozen), tradeNo once the plan is over. */
    static final class Ratio {
        long id, preQty, qty, tradeNo;
        String trader, created, tradeTime = "";
        Plan plan;
        int sure;
    }

    /** A specified placement (LID): the buyer confirms; status 1 open, 2 failed, 3 done. */
    static final class Spec {
        long lid, ai, tradeNo;
        String buyer, seller, created, note = "", tradeTime = "", label = "";
        Plan plan;
        long qty;
        int status = 1;
    }

    static final class TrustPlan {
        long id;
        double feeRatio, forPurchase;
        Plan offer;
    }

    static final class Bill {
        long id, qty, pledgedBy;
        String trader, coi, whi, created;
    }

    /** Status as TRUST_APPLY_STATUS: 0 pending, 1 approved, 2 rejected, 3 revoked; the listing fee paid, the sales paid back. */
    static final class TrustApply {
        long id, qty;
        double feePaid, returned;
        String trader, whi, created, audit = "";
        TrustPlan plan;
        int status;
        final List<Bill> bills = new ArrayList<Bill>();
    }

    /** This part's state (st.part(Data.class)); seeded on first use against the sale funds and lots. */
    public static final class Data {
        final Map<Long, Plan> plans = new LinkedHashMap<Long, Plan>();
        final List<Apply> applies = new ArrayList<Apply>();
        final List<Trade> trades = new ArrayList<Trade>();
        final List<Ratio> ratios = new ArrayList<Ratio>();
        final List<Spec> specs = new ArrayList<Spec>();
        final Map<Long, TrustPlan> trustPlans = new LinkedHashMap<Long, TrustPlan>();
        final List<Bill> bills = new ArrayList<Bill>();
        final List<TrustApply> trustApplies = new ArrayList<TrustApply>();
        final Map<String, String> codes = new LinkedHashMap<String, String>();
        long nextApply = 10001, nextTrade = 20001, nextBill = 8001, nextTrustApply = 9001;
        boolean seeded;
    }

    private SaleIssueProtocols() {
    }

    static String today() {
        return day(0);
    }

    static String day(int offset) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, offset);
        return Reply.day(c.getTime());
    }

    static String now() {
        return Reply.time(new Date());
    }

    static String name(StubState st, String coi) {
        SaleProtocols.Commodity c = SaleProtocols.state(st).commodities.get(coi);
        return c == null ? coi : c.name;
    }

    /** The data, seeded once and allotted up to today. */
    static Data data(StubState st) {
        Data d = st.part(Data.class);
        if (!d.seeded) {
            d.seeded = true;
            seed(d, st);
        }
        for (Plan p : d.plans.values()) {
            if (!p.settled && p.ed.compareTo(today()) < 0) {
                settle(d, st, p);
            }
        }
        return d;
    }

    static void seed(Data d, StubState st) {
        Plan open = plan(d, new Plan(3001, "A002", 95, 5000, 10, 1000, 10, day(-3), day(7)));
        Plan closed = plan(d, new Plan(3000, "A001", 9, 1000, 100, 800, 100, day(-10), day(-1)));
        apply(d, st, closed, "t001", 300);
        apply(d, st, closed, "t002", 800);
        apply(d, st, closed, "testuser", 300);
        // ratio placements of A001: 3004 at 8.50 (a fifth of the holding, confirmed whole, ended yesterday), 3002 at 8.00 (half)
        Plan past = plan(d, new Plan(3004, "A001", 8.5, 0, 1, 0, 1, day(-10), day(-1)));
        Plan ratio = plan(d, new Plan(3002, "A001", 8, 0, 1, 0, 1, day(-1), day(5)));
        long ai = 7098;
        for (Plan p : new Plan[] {past, ratio}) {
            for (String t : new String[] {"t001", "t002", "testuser"}) {
                Ratio r = new Ratio();
                r.id = ai++;
                r.trader = t;
                r.plan = p;
                r.preQty = SaleProtocols.freeQty(SaleProtocols.state(st), t, "A001") / (p == past ? 5 : 2);
                r.created = now();
                d.ratios.add(r);
                if (p == past) {
                    confirm(st, r, r.preQty);
                }
            }
        }
        Plan spec = plan(d, new Plan(3003, "A002", 92, 0, 1, 0, 1, day(-1), day(5)));
        spec(d, st, spec, 6001, 7001, "t001", "t002", 50);
        spec(d, st, spec, 6002, 7002, "testuser", "t001", 20);
        spec(d, st, spec, 6003, 7003, "testuser", "t002", 30);
        trustPlan(d, 5001, "A001", 10, 0.02, 0.3, day(-5), day(10));
        trustPlan(d, 5002, "A002", 100, 0.01, 0.5, day(-5), day(10));
        TrustPlan ended = trustPlan(d, 5000, "A002", 100, 0.01, 0.5, day(-20), day(-1));
        for (String t : new String[] {"t001", "testuser"}) {
            bill(d, t, "A001", "W01", 50);
            bill(d, t, "A001", "W01", 30);
            bill(d, t, "A001", "W02", 20);
            bill(d, t, "A002", "W01", 100);
        }
        bill(d, "t002", "A001", "W01", 1000);
        bill(d, "t002", "A002", "W01", 100);
        // t002's approved applications put goods on sale; t001 bought from the one now over
        approve(st, trustApply(d, d.trustPlans.get(5001L), "t002", "W01", bills(d, "t002", "A001", "W01")));
        approve(st, trustApply(d, ended, "t002", "W01", bills(d, "t002", "A002", "W01")));
        apply(d, st, ended.offer, "t001", 40);
    }

    static Plan plan(Data d, Plan p) {
        d.plans.put(p.id, p);
        return p;
    }

    static TrustPlan trustPlan(Data d, long id, String coi, double price, double fee, double forPurchase, String sd, String ed) {
        TrustPlan t = new TrustPlan();
        t.id = id;
        t.feeRatio = fee;
        t.forPurchase = forPurchase;
        t.offer = plan(d, new Plan(id, coi, price, 0, 10, 500, 10, sd, ed));
        d.trustPlans.put(id, t);
        return t;
    }

    static void bill(Data d, String trader, String coi, String whi, long qty) {
        Bill b = new Bill();
        b.id = d.nextBill++;
        b.trader = trader;
        b.coi = coi;
        b.whi = whi;
        b.qty = qty;
        b.created = now();
        d.bills.add(b);
    }

    static List<Bill> bills(Data d, String trader, String coi, String whi) {
        List<Bill> list = new ArrayList<Bill>();
        for (Bill b : d.bills) {
            if (b.trader.equals(trader) && b.coi.equals(coi) && b.whi.equals(whi) && b.pledgedBy == 0) {
                list.add(b);
            }
        }
        return list;
    }

    static void spec(Data d, StubState st, Plan p, long lid, long ai, String buyer, String seller, long qty) {
        Spec s = new Spec();
        s.lid = lid;
        s.ai = ai;
        s.plan = p;
        s.buyer = buyer;
        s.seller = seller;
        s.qty = qty;
        s.created = now();
        d.specs.add(s);
        SaleProtocols.state(st).account(buyer).frozen += specPay(s) + specFee(s);
    }

    static double specPay(Spec s) {
        return round(s.plan.price * s.qty);
    }

    static double specFee(Spec s) {
        return fee(specPay(s));
    }

    // ---- subscriptions (issue applies and trust purchase orders) ----

    static long active(Data d, Plan p, String trader) {
        long q = 0;
        for (Apply a : d.applies) {
            if (a.plan == p && a.status == 1 && (trader == null || a.trader.equals(trader))) {
                q += a.qty;
            }
        }
        return q;
    }

    /** min(plan max − own, plan qty − all, what the usable funds buy), in whole steps, ≥ 0. */
    static long maxQty(Data d, StubState st, Plan p, String trader) {
        long q = Math.min(Math.min(p.maxQ - active(d, p, trader), p.qty - active(d, p, null)), byFunds(st, trader, p.price));
        return Math.max(0, q / p.step * p.step);
    }

    static Apply apply(Data d, StubState st, Plan p, String trader, long qty) {
        Apply a = new Apply();
        a.id = d.nextApply++;
        a.trader = trader;
        a.plan = p;
        a.qty = qty;
        a.pay = round(p.price * qty);
        a.fee = fee(a.pay);
        a.time = now();
        d.applies.add(a);
        SaleProtocols.state(st).account(trader).frozen += a.pay + a.fee;
        return a;
    }

    /** Checks a typed quantity against the plan and the trader's maximum, then freezes it. */
    static Apply subscribe(Data d, StubState st, Plan p, String trader, String text) {
        Protocol.check(p != null, -1, "计划不存在");
        Protocol.check(p.open(), -1, "不在认购期内");
        long qty;
        try {
            qty = Long.parseLong(text);
        } catch (NumberFormatException e) {
            throw new ProtocolException(-1, "数量不正确");
        }
        Protocol.check(qty > 0, -1, "数量必须大于0");
        Protocol.check(qty >= p.minQ, -1, "数量小于最小认购数量" + p.minQ);
        Protocol.check(qty % p.step == 0, -1, "数量须为" + p.step + "的整数倍");
        long max = maxQty(d, st, p, trader);
        Protocol.check(qty <= max, -1, "超过最大可认购数量" + max);
        return apply(d, st, p, trader, qty);
    }

    static void withdraw(Data d, StubState st, String trader, long id, boolean issue) {
        Apply found = null;
        for (Apply a : d.applies) {
            if (a.id == id && a.trader.equals(trader) && d.trustPlans.containsKey(a.plan.id) != issue) {
                found = a;
            }
        }
        Protocol.check(found != null, -1, "记录不存在");
        Protocol.check(found.status == 1, -1, "该记录不能撤销");
        Protocol.check(found.plan.open(), -1, "不在认购期内，不能撤销");
        found.status = 4;
        found.withdrawn = now();
        SaleProtocols.state(st).account(trader).frozen -= found.pay + found.fee;
    }

    /** Allots a closed plan: in full, or pro rata in whole steps; fills become trades and lots, the rest is released. */
    static void settle(Data d, StubState st, Plan p) {
        p.settled = true;
        long total = active(d, p, null);
        SaleState s = SaleProtocols.state(st);
        s.bump();
        for (Apply a : d.applies) {
            if (a.plan != p || a.status != 1) {
                continue;
            }
            long fill = total <= p.qty ? a.qty : a.qty * p.qty / total / p.step * p.step;
            Account acc = s.account(a.trader);
            acc.frozen -= a.pay + a.fee;
            a.status = fill > 0 ? 3 : 4;
            if (fill == 0) {
                a.withdrawn = now();
                continue;
            }
            Trade t = new Trade();
            t.no = d.nextTrade++;
            t.apply = a;
            t.qty = fill;
            t.pay = round(p.price * fill);
            t.fee = fee(t.pay);
            t.time = now();
            d.trades.add(t);
            acc.balance -= t.pay + t.fee;
            s.lot(a.trader, p.coi, p.price, fill, t.time);
            if (p.seller != null) {
                s.account(p.seller).balance += t.pay - t.fee;
                for (TrustApply x : d.trustApplies) {
                    if (x.plan.offer == p && x.trader.equals(p.seller) && x.status == 1) {
                        x.returned += t.pay - t.fee;
                        break;
                    }
                }
            }
        }
        for (Ratio r : d.ratios) {
            if (r.plan == p && r.sure == 1) {
                double pay = round(p.price * r.qty);
                s.account(r.trader).frozen -= pay + fee(pay);
                s.account(r.trader).balance -= pay + fee(pay);
                r.tradeNo = d.nextTrade++;
                r.tradeTime = now();
                s.lot(r.trader, p.coi, p.price, r.qty, r.tradeTime);
            }
        }
    }

    // ---- trust applications ----

    static TrustApply trustApply(Data d, TrustPlan plan, String trader, String whi, List<Bill> bills) {
        TrustApply a = new TrustApply();
        a.id = d.nextTrustApply++;
        a.trader = trader;
        a.plan = plan;
        a.whi = whi;
        a.created = now();
        for (Bill b : bills) {
            b.pledgedBy = a.id;
            a.qty += b.qty;
            a.bills.add(b);
        }
        d.trustApplies.add(a);
        return a;
    }

    /** The exchange's audit: the listing fee is charged and the share for purchase goes on sale in the plan's offering. */
    static void approve(StubState st, TrustApply a) {
        a.status = 1;
        a.audit = today();
        a.feePaid = round(a.qty * a.plan.offer.price * a.plan.feeRatio);
        SaleProtocols.state(st).account(a.trader).balance -= a.feePaid;
        a.plan.offer.qty += publish(a);
        a.plan.offer.seller = a.trader;
    }

    static long publish(TrustApply a) {
        return (long) Math.floor(a.qty * a.plan.forPurchase);
    }

    static String warehouse(StubState st, String whi) {
        SaleDeliveryProtocols.Warehouse w = st.part(SaleDeliveryProtocols.Data.class).warehouses.get(whi);
        return w == null ? null : w.name;
    }

    public static void register(StubServer s) {
        s.register("issue_commodity_query", (req, rep, st) -> {
            st.requireSession(req);
            rep.list();
            for (Plan p : data(st).plans.values()) {
                if (p.open() && p.qty > 0 && !data(st).trustPlans.containsKey(p.id)) {
                    rep.rec().set("IPI", p.id).set("COI", p.coi).set("CN", name(st, p.coi)).set("IP", p.price).set("IQ", p.qty)
                            .set("MINQ", p.minQ).set("MAXQ", p.maxQ).set("MCQ", p.step).set("SD", p.sd).set("ED", p.ed);
                }
            }
        });
        s.register("issue_purchase_maxqty_query", (req, rep, st) -> maxQuery(req, rep, st, "IPI"));
        s.register("trust_purchase_maxqty_query", (req, rep, st) -> maxQuery(req, rep, st, "TPI"));
        s.register("issue_apply", (req, rep, st) -> {
            StubState.Trader t = st.requireSession(req);
            Data d = data(st);
            Plan p = d.plans.get(Protocol.lng(req, "IPI", -1));
            Apply a = subscribe(d, st, d.trustPlans.containsKey(p == null ? -1 : p.id) ? null : p, t.userId, Protocol.str(req, "AQ"));
            rep.message("申购成功，申购编号" + a.id);
        });
        s.register("trust_purchase", (req, rep, st) -> {
            StubState.Trader t = st.requireSession(req);
            Data d = data(st);
            TrustPlan tp = d.trustPlans.get(Protocol.lng(req, "TPI", -1));
            Plan p = tp == null || !tp.offer.coi.equals(Protocol.str(req, "COI")) ? null : tp.offer;
            Apply a = subscribe(d, st, p, t.userId, Protocol.str(req, "IQ"));
            rep.message("申报成功，委托编号" + a.id);
        });
        s.register("issue_apply_query", (req, rep, st) -> {
            StubState.Trader t = st.requireSession(req);
            rep.list();
            for (Apply a : mine(data(st), t, true)) {
                Plan p = a.plan;
                rep.rec().set("AI", a.id).set("CN", name(st, p.coi)).set("IPI", p.id).set("COI", p.coi).set("SD", p.sd).set("ED", p.ed)
                        .set("STA", a.status).set("AP", p.price).set("AQ", a.qty).set("AT", a.time).set("FPM", a.status == 1 ? a.pay : 0)
                        .set("FF", a.status == 1 ? a.fee : 0).set("WT", a.withdrawn);
            }
        });
        s.register("trust_purchaseorder_query", (req, rep, st) -> {
            StubState.Trader t = st.requireSession(req);
            rep.list();
            for (Apply a : mine(data(st), t, false)) {
                Plan p = a.plan;
                rep.rec().set("PI", a.id).set("COI", p.coi).set("CN", name(st, p.coi)).set("STA", a.status).set("OP", p.price)
                        .set("OQ", a.qty).set("FPM", a.status == 1 ? a.pay : 0).set("FF", a.status == 1 ? a.fee : 0).set("OT", a.time)
                        .set("SD", p.sd).set("ED", p.ed);
            }
        });
        s.register("issue_deletepurchase", (req, rep, st) -> {
            StubState.Trader t = st.requireSession(req);
            withdraw(data(st), st, t.userId, Protocol.lng(req, "PI", -1), true);
            rep.message("撤销成功");
        });
        s.register("trust_deletepurchase", (req, rep, st) -> {
            StubState.Trader t = st.requireSession(req);
            withdraw(data(st), st, t.userId, Protocol.lng(req, "PI", -1), false);
            rep.message("撤销成功");
        });
        s.register("issue_trade_query", (req, rep, st) -> {
            StubState.Trader t = st.requireSession(req);
            rep.list();
            for (Trade x : trades(data(st), t, true)) {
                Plan p = x.apply.plan;
                rep.rec().set("TN", x.no).set("AI", x.apply.id).set("IPI", p.id).set("COI", p.coi).set("CN", name(st, p.coi))
                        .set("TP", p.price).set("TQ", x.qty).set("THK", x.pay).set("TF", x.fee).set("TT", x.time).set("SD", p.sd).set("ED", p.ed);
            }
        });
        s.register("trusttrade_query", (req, rep, st) -> {
            StubState.Trader t = st.requireSession(req);
            rep.list();
            for (Trade x : trades(data(st), t, false)) {
                Plan p = x.apply.plan;
                rep.rec().set("TN", x.no).set("PI", x.apply.id).set("COI", p.coi).set("CN", name(st, p.coi)).set("SD", p.sd)
                        .set("ED", p.ed).set("TP", p.price).set("TQ", x.qty).set("TT", x.time).set("THK", x.pay).set("TF", x.fee);
            }
        });
        s.register("issue_ratioassign_query", SaleIssueProtocols::ratioQuery);
        s.register("issue_ratioassign_maxqty_query", (req, rep, st) -> {
            StubState.Trader t = st.requireSession(req);
            rep.set("MAQ", ratioMax(st, ratio(data(st), t, Protocol.lng(req, "AI", -1))));
        });
        s.register("issue_ratioassign_sure", SaleIssueProtocols::ratioSure);
        s.register("issue_radiotrade_query", (req, rep, st) -> {
            StubState.Trader t = st.requireSession(req);
            rep.list();
            for (Ratio r : data(st).ratios) {
                if (r.trader.equals(t.userId) && r.tradeNo > 0) {
                    Plan p = r.plan;
                    double pay = round(p.price * r.qty);
                    rep.rec().set("TN", r.tradeNo).set("AI", r.id).set("RAI", p.id).set("COI", p.coi).set("CON", name(st, p.coi))
                            .set("TP", p.price).set("TQ", r.qty).set("TPM", pay).set("TF", fee(pay))
                            .set("TT", r.tradeTime).set("TD", r.tradeTime.substring(0, 10)).set("RD", p.sd).set("SD", p.sd).set("ED", p.ed);
                }
            }
        });
        s.register("issue_specassign_order_query", SaleIssueProtocols::specQuery);
        s.register("issue_specassign_sure", SaleIssueProtocols::specSure);
        s.register("issue_specassign_trade_query", (req, rep, st) -> {
            StubState.Trader t = st.requireSession(req);
            rep.list();
            for (Spec x : data(st).specs) {
                boolean buyer = x.buyer.equals(t.userId);
                if (x.status == 3 && (buyer || x.seller.equals(t.userId))) {
                    Plan p = x.plan;
                    rep.rec().set("TN", x.tradeNo).set("AI", x.ai).set("SAI", p.id).set("COI", p.coi).set("CON", name(st, p.coi))
                            .set("TP", p.price).set("TQ", x.qty).set("TPM", specPay(x)).set("TF", specFee(x)).set("SD", p.sd).set("ED", p.ed)
                            .set("TT", x.tradeTime).set("BS", buyer ? "B" : "S").set("TRI", buyer ? x.seller : x.buyer).set("CL", x.label);
                }
            }
        });
        s.register("issue_trustplan_query", (req, rep, st) -> {
            st.requireSession(req);
            rep.list();
            for (TrustPlan tp : data(st).trustPlans.values()) {
                Plan p = tp.offer;
                if (p.open()) {
                    rep.rec().set("TPI", tp.id).set("COI", p.coi).set("CN", name(st, p.coi)).set("TP", p.price).set("FR", tp.feeRatio)
                            .set("FPR", tp.forPurchase).set("SD", p.sd).set("ED", p.ed);
                }
            }
        });
        s.register("issue_trust_bill_query", (req, rep, st) -> {
            StubState.Trader t = st.requireSession(req);
            rep.list();
            for (Bill b : bills(data(st), t.userId, Protocol.str(req, "COI"), Protocol.str(req, "WI"))) {
                rep.rec().set("BI", b.id).set("CQ", b.qty).set("U", "吨").set("CT", b.created);
            }
        });
        s.register("issue_trust_apply", SaleIssueProtocols::trustApplyRequest);
        s.register("issue_trustapply_query", (req, rep, st) -> {
            StubState.Trader t = st.requireSession(req);
            rep.list();
            for (TrustApply a : data(st).trustApplies) {
                if (a.trader.equals(t.userId)) {
                    Plan p = a.plan.offer;
                    boolean ok = a.status == 1;
                    rep.rec().set("AI", a.id).set("COI", p.coi).set("CN", name(st, p.coi)).set("AQ", a.qty).set("TSD", ok ? p.sd : "")
                            .set("TED", ok ? p.ed : "").set("LF", round(a.qty * p.price * a.plan.feeRatio)).set("STA", a.status)
                            .set("WHN", warehouse(st, a.whi)).set("TP", p.price).set("PQ", publish(a))
                            .set("RPS", !ok ? "" : a.returned > 0 ? "已回款" : "未回款")
                            .set("LFPD", a.feePaid > 0 ? a.audit : "").set("LFPS", a.feePaid > 0 ? "已缴" : "未缴").set("CT", a.created).set("AD", a.audit);
                }
            }
        });
        s.register("issue_trustapply_revoke", (req, rep, st) -> {
            StubState.Trader t = st.requireSession(req);
            TrustApply found = null;
            for (TrustApply a : data(st).trustApplies) {
                if (a.id == Protocol.lng(req, "AI", -1) && a.trader.equals(t.userId)) {
                    found = a;
                }
            }
            Protocol.check(found != null, -1, "申请不存在");
            Protocol.check(found.status == 0, -1, "只能撤销待审核的申请");
            found.status = 3;
            for (Bill b : found.bills) {
                b.pledgedBy = 0;
            }
            rep.message("撤销成功");
        });
        s.register("trust_commodity_query", (req, rep, st) -> {
            st.requireSession(req);
            rep.list();
            Data d = data(st);
            for (TrustPlan tp : d.trustPlans.values()) {
                Plan p = tp.offer;
                if (p.open() && p.qty > 0) {
                    rep.rec().set("TPI", p.id).set("COI", p.coi).set("CN", name(st, p.coi)).set("IP", p.price)
                            .set("IQ", p.qty - active(d, p, null)).set("MAXQ", p.maxQ).set("MINQ", p.minQ).set("MCQ", p.step)
                            .set("SD", p.sd).set("ED", p.ed);
                }
            }
        });
        s.register("issue_verifycode_apply", (req, rep, st) -> {
            StubState.Trader t = st.requireSession(req);
            Protocol.check(SaleProtocols.state(st).commodities.containsKey(Protocol.str(req, "COI")), -1, "商品不存在");
            Protocol.check(warehouse(st, Protocol.str(req, "WI")) != null, -1, "仓库不存在");
            data(st).codes.put(t.userId, String.format("%06d", new Random().nextInt(1000000)));
            String phone = t.phone == null || t.phone.length() < 11 ? "" : t.phone.substring(0, 3) + "****" + t.phone.substring(7);
            rep.message("验证码已发送至" + phone);
        });
    }

    static List<Apply> mine(Data d, StubState.Trader t, boolean issue) {
        List<Apply> list = new ArrayList<Apply>();
        for (Apply a : d.applies) {
            if (a.trader.equals(t.userId) && d.trustPlans.containsKey(a.plan.id) != issue) {
                list.add(a);
            }
        }
        return list;
    }

    static List<Trade> trades(Data d, StubState.Trader t, boolean issue) {
        List<Trade> list = new ArrayList<Trade>();
        for (Trade x : d.trades) {
            if (x.apply.trader.equals(t.userId) && d.trustPlans.containsKey(x.apply.plan.id) != issue) {
                list.add(x);
            }
        }
        return list;
    }

    static void maxQuery(Map<String, String> req, Reply rep, StubState st, String tag) {
        StubState.Trader t = st.requireSession(req);
        Data d = data(st);
        Plan p = d.plans.get(Protocol.lng(req, tag, -1));
        Protocol.check(p != null && d.trustPlans.containsKey(p.id) == tag.equals("TPI"), -1, "计划不存在");
        rep.set("MQ", p.open() ? maxQty(d, st, p, t.userId) : 0);
    }

    static Ratio ratio(Data d, StubState.Trader t, long ai) {
        for (Ratio r : d.ratios) {
            if (r.id == ai && r.trader.equals(t.userId)) {
                return r;
            }
        }
        throw new ProtocolException(-1, "配售记录不存在");
    }

    /** min(pre-allocated qty, what the usable funds buy). */
    static long ratioMax(StubState st, Ratio r) {
        return Math.max(0, Math.min(r.preQty, byFunds(st, r.trader, r.plan.price)));
    }

    /** Whole quantity the trader's usable funds buy at price, the fee included. */
    static long byFunds(StubState st, String trader, double price) {
        double usable = SaleProtocols.state(st).account(trader).usable();
        return (long) Math.floor(usable / (price * (1 + SaleProtocols.FEE_RATE)));
    }

    static void ratioQuery(Map<String, String> req, Reply rep, StubState st) {
        StubState.Trader t = st.requireSession(req);
        rep.list();
        for (Ratio r : data(st).ratios) {
            if (r.trader.equals(t.userId)) {
                Plan p = r.plan;
                double prePay = round(p.price * r.preQty), pay = round(p.price * r.qty), frozen = r.sure == 1 && r.tradeNo == 0 ? pay : 0;
                rep.rec().set("AI", r.id).set("RAI", p.id).set("COI", p.coi).set("CON", name(st, p.coi)).set("RD", p.sd).set("SD", p.sd)
                        .set("ED", p.ed).set("RP", p.price).set("PAQ", r.preQty).set("AQ", r.qty).set("PAP", prePay).set("AP", pay)
                        .set("FAP", frozen).set("PAF", fee(prePay)).set("FAF", fee(frozen))
                        .set("AF", fee(pay)).set("T", 1).set("IS", r.sure).set("CT", r.created);
            }
        }
    }

    /** Confirms AQ (0 < AQ ≤ max) once: freezes price × AQ and the fee until the plan is over (settle). */
    static void ratioSure(Map<String, String> req, Reply rep, StubState st) {
        StubState.Trader t = st.requireSession(req);
        Data d = data(st);
        Ratio r = ratio(d, t, Protocol.lng(req, "AI", -1));
        long qty = Protocol.lng(req, "AQ", 0);
        Protocol.check(r.sure == 0, -1, "已确认配售");
        Protocol.check(r.plan.open(), -1, "不在配售期内");
        Protocol.check(qty > 0, -1, "配售数量必须大于0");
        Protocol.check(qty <= ratioMax(st, r), -1, "超过最大可配售数量" + ratioMax(st, r));
        confirm(st, r, qty);
        rep.message("配售确认成功");
    }

    /** The trader confirms qty of the pre-allocation: its payment and fee stay frozen until the plan is allotted. */
    static void confirm(StubState st, Ratio r, long qty) {
        double pay = round(r.plan.price * qty);
        SaleProtocols.state(st).account(r.trader).frozen += pay + fee(pay);
        r.sure = 1;
        r.qty = qty;
    }

    static void specQuery(Map<String, String> req, Reply rep, StubState st) {
        StubState.Trader t = st.requireSession(req);
        rep.list();
        for (Spec x : data(st).specs) {
            boolean buyer = x.buyer.equals(t.userId);
            if (buyer || x.seller.equals(t.userId)) {
                Plan p = x.plan;
                String other = buyer ? x.seller : x.buyer;
                StubState.Trader o = st.findTrader(other);
                boolean frozen = buyer && x.status == 1;
                rep.rec().set("LID", x.lid).set("AI", x.ai).set("SAI", p.id).set("COI", p.coi).set("CON", name(st, p.coi))
                        .set("P", p.price).set("AQ", x.qty).set("FAP", frozen ? specPay(x) : 0).set("FAF", frozen ? specFee(x) : 0)
                        .set("SD", p.sd).set("ED", p.ed).set("CT", x.created).set("BS", buyer ? "B" : "S").set("TRI", other)
                        .set("TRN", o == null ? "" : o.name).set("ISF", specFee(x)).set("STA", x.status).set("NOTES", x.note);
            }
        }
    }

    /** The buyer confirms an open placement: the seller's free goods move to the buyer against the frozen payment. */
    static void specSure(Map<String, String> req, Reply rep, StubState st) {
        StubState.Trader t = st.requireSession(req);
        Data d = data(st);
        Spec x = null;
        for (Spec y : d.specs) {
            if (y.lid == Protocol.lng(req, "LID", -1) && y.buyer.equals(t.userId)) {
                x = y;
            }
        }
        Protocol.check(x != null, -1, "配货记录不存在");
        Protocol.check(x.status == 1, -1, "该记录已处理");
        SaleState s = SaleProtocols.state(st);
        double pay = specPay(x), fee = specFee(x);
        Account buyer = s.account(x.buyer);
        if (SaleProtocols.freeQty(s, x.seller, x.plan.coi) < x.qty) {
            x.status = 2;
            x.note = "卖方可用数量不足";
            buyer.frozen -= pay + fee;
            throw new ProtocolException(-1, "配货失败：" + x.note);
        }
        s.bump();
        long need = x.qty;
        StringBuilder label = new StringBuilder();
        for (Lot l : s.lotsOf(x.seller, x.plan.coi)) {
            long take = Math.min(need, l.free());
            if (take > 0) {
                l.qty -= take;
                l.ut = s.stamp;
                need -= take;
                label.append(label.length() == 0 ? "" : ",").append(l.no);
            }
        }
        buyer.frozen -= pay + fee;
        buyer.balance -= pay + fee;
        s.account(x.seller).balance += pay - fee;
        x.status = 3;
        x.tradeNo = d.nextTrade++;
        x.tradeTime = now();
        x.label = label.toString();
        s.lot(x.buyer, x.plan.coi, x.plan.price, x.qty, x.tradeTime);
        rep.message("配货成功");
    }

    /** BI = "bill:qty;...": the trader's free bills of the plan's commodity in WI, each whole, adding up to AQ. */
    static void trustApplyRequest(Map<String, String> req, Reply rep, StubState st) {
        StubState.Trader t = st.requireSession(req);
        Data d = data(st);
        TrustPlan tp = d.trustPlans.get(Protocol.lng(req, "TPI", -1));
        Protocol.check(tp != null && tp.offer.open(), -1, "信托方案不存在或不在有效期内");
        String whi = Protocol.str(req, "WI");
        List<Bill> chosen = new ArrayList<Bill>();
        long sum = 0;
        for (String part : Protocol.str(req, "BI").split(";")) {
            if (part.trim().isEmpty()) {
                continue;
            }
            String[] kv = part.split(":");
            Bill found = null;
            for (Bill b : bills(d, t.userId, tp.offer.coi, whi)) {
                if (String.valueOf(b.id).equals(kv[0].trim()) && !chosen.contains(b)) {
                    found = b;
                }
            }
            Protocol.check(found != null, -1, "仓单" + kv[0] + "不可用");
            Protocol.check(kv.length == 2 && String.valueOf(found.qty).equals(kv[1].trim()), -1, "仓单" + kv[0] + "数量不符");
            chosen.add(found);
            sum += found.qty;
        }
        Protocol.check(!chosen.isEmpty() && sum == Protocol.lng(req, "AQ", -1), -1, "申请数量与仓单数量不符");
        TrustApply a = trustApply(d, tp, t.userId, whi, chosen);
        rep.message("申请成功，申请编号" + a.id);
    }
}
