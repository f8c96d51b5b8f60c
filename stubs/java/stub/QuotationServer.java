// Replaces the exchange's quotation server: the TCP socket of the quote module (gnnt.MEBS.QuotationF).
// Framing: 4-byte big-endian length, then a UTF-8 JSON object whose "p" is the protocol number.
package stub;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * The quote server. Markets (made on first mention) hold the trading stub's commodities (SaleProtocols); prices
 * move by a random walk every stub.quoteTickMs (default 1000) and by the trades the trading stub matches. Every quote, minute bar, K-line and
 * ranking is computed from the tick log. Protocols: 1 markets, 3 properties, 4 quote, 6 minute bars, 7 ticks,
 * 8 sessions, 9 clock, 11 K-line, 19 quote rows, 20 ranking, 22 server name; 14 is pushed at a new day.
 */
public class QuotationServer implements Service {
    public static final String SERVICE = "quote";

    public static void register(StubServer s) {
        s.addService(SERVICE, new QuotationServer());
    }

    private final List<Client> clients = new CopyOnWriteArrayList<Client>();
    private ServerSocket serverSocket;
    private Thread acceptThread;
    private ScheduledExecutorService timer;
    private StubState st;
    private int port;

    /** Binds (again on the same port after a stop) and starts moving prices. */
    @Override
    public synchronized int start(InetAddress host, StubState st) throws IOException {
        this.st = st;
        synchronized (st) {
            QuoteState quotes = st.part(QuoteState.class);
            quotes.sale = st.part(SaleProtocols.SaleState.class);
            quotes.market("1");
        }
        serverSocket = new ServerSocket();
        serverSocket.setReuseAddress(true);
        serverSocket.bind(new InetSocketAddress(host, port));
        port = serverSocket.getLocalPort();
        final ServerSocket ss = serverSocket;
        Thread accept = acceptThread = new Thread(() -> {
            while (!ss.isClosed()) {
                try {
                    Client c = new Client(ss.accept());
                    clients.add(c);
                    new Thread(c, "stub-quote-client").start();
                } catch (IOException e) {
                    return;
                }
            }
        }, "stub-quote-accept");
        accept.setDaemon(true);
        accept.start();
        timer = Executors.newSingleThreadScheduledExecutor(r -> {
            Thread t = new Thread(r, "stub-quote-timer");
            t.setDaemon(true);
            return t;
        });
        long ms = Long.getLong("stub.quoteTickMs", 1000L);
        timer.scheduleAtFixedRate(this::move, ms, ms, TimeUnit.MILLISECONDS);
        return port;
    }

    @Override
    public synchronized void stop() {
        try {
            if (serverSocket != null) serverSocket.close();
            // the port is free only once the accepting thread has left accept()
            if (acceptThread != null) acceptThread.join(2000);
        } catch (IOException | InterruptedException ignored) {
        }
        if (timer != null) timer.shutdownNow();
        for (Client c : clients) c.close();
        clients.clear();
    }

    private void move() {
        List<String> clears;
        synchronized (st) {
            clears = st.part(QuoteState.class).tick();
        }
        for (String marketId : clears) {
            Map<String, Object> m = new LinkedHashMap<String, Object>();
            m.put("p", 14);
            m.put("marketID", marketId);
            for (Client c : clients) c.send(QuoteJson.write(m));
        }
    }

    private final class Client implements Runnable {
        final Socket socket;
        DataOutputStream out;

        Client(Socket socket) throws IOException {
            this.socket = socket;
            out = new DataOutputStream(socket.getOutputStream());
        }

        @Override
        public void run() {
            try (DataInputStream in = new DataInputStream(socket.getInputStream())) {
                while (true) {
                    byte[] body = new byte[in.readInt()];
                    in.readFully(body);
                    List<Map<String, Object>> replies;
                    try {
                        @SuppressWarnings("unchecked")
                        Map<String, Object> req = (Map<String, Object>) QuoteJson.parse(new String(body, StandardCharsets.UTF_8));
                        synchronized (st) {
                            replies = st.part(QuoteState.class).answer(req, name());
                        }
                    } catch (RuntimeException e) {
                        if (Boolean.getBoolean("stub.verbose")) System.err.println("stub quote: bad request " + e);
                        continue;
                    }
                    for (Map<String, Object> r : replies) send(QuoteJson.write(r));
                }
            } catch (IOException e) {
                close();
            }
        }

        String name() {
            return "模拟行情服务器 " + socket.getLocalAddress().getHostAddress() + ":" + socket.getLocalPort();
        }

        synchronized void send(String json) {
            try {
                byte[] b = json.getBytes(StandardCharsets.UTF_8);
                out.writeInt(b.length);
                out.write(b);
                out.flush();
            } catch (IOException e) {
                close();
            }
        }

        void close() {
            clients.remove(this);
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }
    }

    /** One trade (tick) of a commodity, numbered from 1 each day. */
    static final class Tick {
        int num, date, time;
        float price, balance;
        long total, reserve;
        double money;
    }

    static final class Commodity {
        String marketId, id, name;
        float yester, step;
        long reserve;
        long changedAt = System.currentTimeMillis();
        final List<Tick> ticks = new ArrayList<Tick>();
        /** earlier days: date, open, high, low, close, volume */
        final List<double[]> history = new ArrayList<double[]>();
        final float[] bid = new float[5], ask = new float[5];
        final long[] bidVol = new long[5], askVol = new long[5];

        float cur() {
            return ticks.isEmpty() ? 0 : ticks.get(ticks.size() - 1).price;
        }

        Tick last() {
            return ticks.isEmpty() ? new Tick() : ticks.get(ticks.size() - 1);
        }
    }

    static final class Market {
        String id, name;
        int type = 3, tradeDate;
        /** secNo, begin HHmm, end HHmm */
        final int[][] sections = {{1, 0, 1200}, {2, 1200, 2359}};
        final Map<String, Commodity> commodities = new LinkedHashMap<String, Commodity>();
    }

    /** The quote server's data: markets (made on first mention), commodities and their ticks. */
    public static class QuoteState {
        final Map<String, Market> markets = new LinkedHashMap<String, Market>();
        final Random random = new Random();
        /** The trading stub's commodities: the same catalogue, and its matched trades become ticks. */
        SaleProtocols.SaleState sale;
        private final Map<String, Long> saleVolumes = new LinkedHashMap<String, Long>();

        Market market(String id) {
            Market m = markets.get(id);
            if (m == null) {
                m = new Market();
                m.id = id;
                m.name = "行情市场" + id;
                m.tradeDate = date(Calendar.getInstance());
                markets.put(id, m);
                for (SaleProtocols.Commodity c : sale.commodities.values()) commodity(m, c.id, c.name, (float) c.prevClear);
            }
            return m;
        }

        Commodity commodity(String marketId, String id) {
            Market m = market(marketId);
            Commodity c = m.commodities.get(id);
            return c != null ? c : commodity(m, id, id, 10 + Math.abs(id.hashCode() % 90));
        }

        /** A new commodity: 60 earlier days walked back from price, then today's ticks from the open until now. */
        private Commodity commodity(Market m, String id, String name, float price) {
            Commodity c = new Commodity();
            c.marketId = m.id;
            c.id = id;
            c.name = name;
            c.yester = price;
            c.step = Math.max(0.01f, Math.round(price * 0.001f * 100) / 100f);
            c.reserve = 1000 + random.nextInt(5000);
            Calendar day = Calendar.getInstance();
            float close = price;
            for (int k = 0; k < 60; k++) {
                day.add(Calendar.DAY_OF_MONTH, -1);
                float open = round(close * (1 + (random.nextFloat() - 0.5f) * 0.04f));
                float high = Math.max(open, close) * (1 + random.nextFloat() * 0.01f), low = Math.min(open, close) * (1 - random.nextFloat() * 0.01f);
                c.history.add(0, new double[]{date(day), open, round(high), round(low), close, 500 + random.nextInt(2000)});
                close = open;
            }
            m.commodities.put(id, c);
            Calendar now = Calendar.getInstance();
            int nowMin = now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE);
            float p = price;
            for (int min = m.sections[0][1] / 100 * 60 + m.sections[0][1] % 100; min < nowMin; min += 1 + random.nextInt(4)) {
                p = walk(c, p);
                addTick(m, c, p, 1 + random.nextInt(30), min / 60 * 10000 + min % 60 * 100 + random.nextInt(60));
            }
            return c;
        }

        private float walk(Commodity c, float p) {
            return Math.max(c.step, round(p + c.step * (random.nextInt(5) - 2)));
        }

        private static float round(float p) {
            return Math.round(p * 100) / 100f;
        }

        private void addTick(Market m, Commodity c, float price, long qty, int time) {
            Tick last = c.last(), t = new Tick();
            t.num = c.ticks.size() + 1;
            t.date = m.tradeDate;
            t.time = time;
            t.price = price;
            t.total = last.total + qty;
            t.money = last.money + (double) price * qty;
            t.balance = round((float) (t.money / t.total));
            c.reserve = Math.max(0, c.reserve + random.nextInt(2 * (int) qty + 1) - qty);
            t.reserve = c.reserve;
            c.ticks.add(t);
            c.changedAt = System.currentTimeMillis();
            for (int k = 0; k < 5; k++) {
                c.bid[k] = Math.max(c.step, round(price - (k + 1) * c.step));
                c.ask[k] = round(price + (k + 1) * c.step);
                c.bidVol[k] = 1 + random.nextInt(100);
                c.askVol[k] = 1 + random.nextInt(100);
            }
        }

        /** A trade matched by the trading stub becomes a tick of every market listing the commodity. */
        void trade(String commodityId, double price, long qty) {
            Calendar now = Calendar.getInstance();
            for (Market m : markets.values()) {
                Commodity c = m.commodities.get(commodityId);
                if (c != null) addTick(m, c, round((float) price), qty, time(now));
            }
        }

        /** The timer's step: a new trade day clears the markets (returned for the push of 14), then prices move. */
        List<String> tick() {
            for (SaleProtocols.Commodity c : sale.commodities.values()) {
                Long seen = saleVolumes.put(c.id, c.volume);
                if (seen != null && c.volume > seen) trade(c.id, c.last, c.volume - seen);
            }
            List<String> cleared = new ArrayList<String>();
            Calendar now = Calendar.getInstance();
            int today = date(now), time = time(now);
            for (Market m : markets.values()) {
                if (m.tradeDate != today) {
                    for (Commodity c : m.commodities.values()) {
                        if (!c.ticks.isEmpty()) {
                            double[] bar = dayBar(c);
                            bar[0] = m.tradeDate;
                            c.history.add(bar);
                            c.yester = c.last().balance; // 结算价 = 当日均价
                            c.ticks.clear();
                        }
                    }
                    m.tradeDate = today;
                    cleared.add(m.id);
                }
                if (!inSession(m, time / 100)) continue;
                for (Commodity c : m.commodities.values()) {
                    if (random.nextBoolean()) addTick(m, c, walk(c, c.ticks.isEmpty() ? c.yester : c.cur()), 1 + random.nextInt(20), time);
                }
            }
            return cleared;
        }

        private static boolean inSession(Market m, int hhmm) {
            for (int[] s : m.sections) {
                if (hhmm >= s[1] && hhmm < s[2] || hhmm == s[2] && s[2] == 2359) return true;
            }
            return false;
        }

        static int date(Calendar c) {
            return c.get(Calendar.YEAR) * 10000 + (c.get(Calendar.MONTH) + 1) * 100 + c.get(Calendar.DAY_OF_MONTH);
        }

        static int time(Calendar c) {
            return c.get(Calendar.HOUR_OF_DAY) * 10000 + c.get(Calendar.MINUTE) * 100 + c.get(Calendar.SECOND);
        }

        /** End of the tick's minute, HHmmss (09:02:15 → 090300), as the client folds ticks. */
        static int minuteEnd(int time) {
            int t = time / 100 * 100 + 100;
            return (t / 100) % 100 == 60 ? (t / 10000 + 1) * 10000 : t;
        }

        /** Today's bar: date, open, high, low, close, volume (zeros without ticks). */
        private static double[] dayBar(Commodity c) {
            double[] bar = new double[6];
            for (Tick t : c.ticks) {
                if (bar[1] == 0) bar[1] = bar[3] = t.price;
                bar[2] = Math.max(bar[2], t.price);
                bar[3] = Math.min(bar[3], t.price);
                bar[4] = t.price;
            }
            bar[5] = c.last().total;
            return bar;
        }

        List<Map<String, Object>> answer(Map<String, Object> req, String serverName) {
            int p = num(req, "p");
            List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
            Map<String, Object> r = new LinkedHashMap<String, Object>();
            r.put("p", p);
            Map<String, Object> info = obj(req, "commodityInfo");
            switch (p) {
            case 1: {
                List<Object> list = new ArrayList<Object>();
                for (Market m : markets.values()) {
                    Map<String, Object> x = new LinkedHashMap<String, Object>();
                    x.put("marketID", m.id);
                    x.put("name", m.name);
                    x.put("marketType", m.type);
                    list.add(x);
                }
                r.put("marketList", list);
                break;
            }
            case 3: {
                String cid = str(req, "commodityID");
                List<Object> list = new ArrayList<Object>();
                Market m = market(str(req, "marketID"));
                for (Commodity c : cid.isEmpty() ? new ArrayList<Commodity>(m.commodities.values())
                        : Collections.singletonList(commodity(m.id, cid))) {
                    Map<String, Object> x = new LinkedHashMap<String, Object>();
                    x.put("marketID", c.marketId);
                    x.put("commodityID", c.id);
                    x.put("name", c.name);
                    x.put("tradeSecNoList", new int[]{1, 2});
                    x.put("decimals", 2);
                    list.add(x);
                }
                r.put("commodityPropertyList", list);
                break;
            }
            case 4: {
                Commodity c = commodity(str(info, "marketID"), str(info, "commodityID"));
                r.put("quote", changedSince(c, str(req, "time")) ? quote(c) : null);
                break;
            }
            case 6: {
                List<?> infos = req.get("commodityInfoList") instanceof List ? (List<?>) req.get("commodityInfoList") : new ArrayList<Object>();
                for (Object o : infos) {
                    @SuppressWarnings("unchecked")
                    Map<String, Object> ci = (Map<String, Object>) o;
                    Commodity c = commodity(str(ci, "marketID"), str(ci, "commodityID"));
                    Map<String, Object> x = new LinkedHashMap<String, Object>();
                    x.put("p", 6);
                    x.put("marketID", c.marketId);
                    x.put("commodityID", c.id);
                    x.put("minDataList", minBars(c, num(req, "date"), num(req, "time")));
                    out.add(x);
                }
                return out;
            }
            case 7: {
                Commodity c = commodity(str(info, "marketID"), str(info, "commodityID"));
                int start = num(req, "startNum"), end = num(req, "endNum");
                List<Object> list = new ArrayList<Object>();
                int from = start < 0 ? Math.max(0, c.ticks.size() - Math.max(end, 0)) : Math.max(0, start - 1);
                int to = start < 0 || end < 0 ? c.ticks.size() : Math.min(c.ticks.size(), end);
                for (int k = from; k < to; k++) {
                    Tick t = c.ticks.get(k);
                    Map<String, Object> x = new LinkedHashMap<String, Object>();
                    x.put("num", t.num);
                    x.put("tradeDate", t.date);
                    x.put("tradeTime", t.time);
                    x.put("curPrice", t.price);
                    x.put("totalAmount", t.total);
                    x.put("reserveCount", t.reserve);
                    x.put("balancePrice", t.balance);
                    list.add(x);
                }
                r.put("marketID", c.marketId);
                r.put("commodityID", c.id);
                r.put("isJoinCalculate", Boolean.TRUE.equals(req.get("isJoinCalculate")));
                r.put("billDataList", list);
                break;
            }
            case 8: {
                Market m = market(str(req, "marketID"));
                List<Object> list = new ArrayList<Object>();
                for (int[] s : m.sections) {
                    Map<String, Object> x = new LinkedHashMap<String, Object>();
                    x.put("tradeDate", m.tradeDate);
                    x.put("secNo", s[0]);
                    x.put("beginDate", m.tradeDate);
                    x.put("beginTime", s[1]);
                    x.put("endDate", m.tradeDate);
                    x.put("endTime", s[2]);
                    list.add(x);
                }
                r.put("marketID", m.id);
                r.put("tradeSetionList", list);
                break;
            }
            case 9: {
                Calendar now = Calendar.getInstance();
                r.put("marketID", market(str(req, "marketID")).id);
                r.put("date", date(now));
                r.put("time", time(now));
                break;
            }
            case 11: {
                Commodity c = commodity(str(info, "marketID"), str(info, "commodityID"));
                List<Object> list = num(req, "kLineType") == 0 ? dayBars(c) : fiveMinuteBars(c);
                int count = num(req, "count");
                r.put("marketID", c.marketId);
                r.put("commodityID", c.id);
                r.put("kLineType", num(req, "kLineType"));
                r.put("kLineList", count > 0 && list.size() > count ? list.subList(list.size() - count, list.size()) : list);
                break;
            }
            case 19: {
                List<Object> rows = new ArrayList<Object>();
                Object asked = req.get("myCommodityList");
                for (Object o : asked instanceof List ? (List<?>) asked : new ArrayList<Object>()) {
                    @SuppressWarnings("unchecked")
                    Map<String, Object> ci = (Map<String, Object>) o;
                    rows.add(row(commodity(str(ci, "marketID"), str(ci, "commodityID"))));
                }
                r.put("myCommodityList", rows);
                break;
            }
            case 20: {
                Market m = market(str(req, "marketID"));
                List<Commodity> list = new ArrayList<Commodity>(m.commodities.values());
                final boolean descend = !Boolean.FALSE.equals(req.get("isDescend"));
                Collections.sort(list, new Comparator<Commodity>() {
                    @Override
                    public int compare(Commodity a, Commodity b) {
                        int byRate = Float.compare(rate(a), rate(b));
                        return descend ? -byRate : byRate;
                    }
                });
                int count = num(req, "count");
                List<Object> rows = new ArrayList<Object>();
                for (Commodity c : count > 0 && list.size() > count ? list.subList(0, count) : list) rows.add(row(c));
                r.put("marketID", m.id);
                r.put("myCommodityList", rows);
                break;
            }
            case 22:
                r.put("servicerName", serverName);
                break;
            default:
                throw new IllegalArgumentException("unknown protocol " + p);
            }
            out.add(r);
            return out;
        }

        private static float rate(Commodity c) {
            return c.ticks.isEmpty() || c.yester <= 0 ? 0 : (c.cur() - c.yester) / c.yester;
        }

        /** The quote changed after the asked time (yyyyMMddHHmmss; "0", empty or unreadable = always). */
        private static boolean changedSince(Commodity c, String time) {
            if (time.isEmpty() || "0".equals(time)) return true;
            try {
                return c.changedAt / 1000 > new SimpleDateFormat("yyyyMMddHHmmss").parse(time).getTime() / 1000;
            } catch (ParseException e) {
                return true;
            }
        }

        private Map<String, Object> quote(Commodity c) {
            double[] bar = dayBar(c);
            Map<String, Object> q = new LinkedHashMap<String, Object>();
            q.put("marketID", c.marketId);
            q.put("commodityID", c.id);
            q.put("time", c.changedAt);
            q.put("curPrice", c.cur());
            q.put("yesterBalancePrice", c.yester);
            q.put("openPrice", (float) bar[1]);
            q.put("highPrice", (float) bar[2]);
            q.put("lowPrice", (float) bar[3]);
            q.put("reserveCount", c.reserve);
            q.put("totalAmount", c.last().total);
            q.put("totalMoney", c.last().money);
            List<Object> bs = new ArrayList<Object>();
            for (int k = 0; k < 5 && !c.ticks.isEmpty(); k++) {
                Map<String, Object> x = new LinkedHashMap<String, Object>();
                x.put("buyPrice", c.bid[k]);
                x.put("buyAmount", c.bidVol[k]);
                x.put("sellPrice", c.ask[k]);
                x.put("sellAmount", c.askVol[k]);
                bs.add(x);
            }
            q.put("bsList", bs);
            return q;
        }

        private Map<String, Object> row(Commodity c) {
            Map<String, Object> q = quote(c);
            q.remove("bsList");
            q.remove("time");
            Market m = markets.get(c.marketId);
            q.put("marketName", m.name);
            q.put("isMarketLine", false);
            q.put("buyPrice", c.ticks.isEmpty() ? 0 : c.bid[0]);
            q.put("sellPrice", c.ticks.isEmpty() ? 0 : c.ask[0]);
            long bids = 0, asks = 0;
            for (int k = 0; k < 5; k++) {
                bids += c.bidVol[k];
                asks += c.askVol[k];
            }
            q.put("consignRate", bids + asks == 0 ? 0f : (float) (bids - asks) * 100 / (bids + asks));
            // 量比：今天每分钟成交量 / 以往每天每分钟的平均成交量
            Calendar now = Calendar.getInstance();
            int minutes = now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE) - m.sections[0][1] / 100 * 60 + 1;
            double pastAverage = 0;
            for (double[] h : c.history) pastAverage += h[5] / c.history.size();
            int sessionMinutes = 23 * 60 + 59 - m.sections[0][1] / 100 * 60;
            q.put("amountRate", pastAverage <= 0 ? 0f : (float) ((double) c.last().total / minutes / (pastAverage / sessionMinutes)));
            return q;
        }

        /** Minute bars from the ticks, at or after (date, time); (0, 0) = the whole day. */
        private static List<Object> minBars(Commodity c, int date, int time) {
            Map<Integer, Map<String, Object>> bars = new LinkedHashMap<Integer, Map<String, Object>>();
            for (Tick t : c.ticks) {
                int stamp = minuteEnd(t.time);
                Map<String, Object> bar = bars.get(stamp);
                if (bar == null) bars.put(stamp, bar = new LinkedHashMap<String, Object>());
                bar.put("tradeDate", t.date);
                bar.put("tradeTime", stamp);
                bar.put("curPrice", t.price);
                bar.put("averPrice", t.balance);
                bar.put("totalAmount", t.total);
                bar.put("reserveCount", t.reserve);
            }
            List<Object> list = new ArrayList<Object>();
            for (Map<String, Object> bar : bars.values()) {
                long at = (long) (date == 0 ? 0 : (Integer) bar.get("tradeDate")) * 1000000 + (Integer) bar.get("tradeTime");
                if (date == 0 && time == 0 || at >= (long) date * 1000000 + time) list.add(bar);
            }
            return list;
        }

        private static List<Object> dayBars(Commodity c) {
            List<double[]> days = new ArrayList<double[]>(c.history);
            if (!c.ticks.isEmpty()) {
                double[] today = dayBar(c);
                today[0] = c.last().date;
                days.add(today);
            }
            List<Object> list = new ArrayList<Object>();
            for (double[] d : days) list.add(kBar((int) d[0], 0, (float) d[1], (float) d[2], (float) d[3], (float) d[4], (long) d[5]));
            return list;
        }

        private static List<Object> fiveMinuteBars(Commodity c) {
            List<Object> list = new ArrayList<Object>();
            Map<String, Object> bar = null;
            long barStart = 0, lastTotal = 0;
            for (Tick t : c.ticks) {
                int end = minuteEnd(t.time) / 100, minutes = (end / 100 * 60 + end % 100 + 4) / 5 * 5;
                int hhmm = minutes / 60 * 100 + minutes % 60;
                if (bar == null || (Integer) bar.get("time") != hhmm) {
                    barStart = lastTotal;
                    bar = kBar(t.date, hhmm, t.price, t.price, t.price, t.price, 0);
                    list.add(bar);
                }
                bar.put("highPrice", Math.max((Float) bar.get("highPrice"), t.price));
                bar.put("lowPrice", Math.min((Float) bar.get("lowPrice"), t.price));
                bar.put("closePrice", t.price);
                bar.put("totalAmount", t.total - barStart);
                lastTotal = t.total;
            }
            return list;
        }

        private static Map<String, Object> kBar(int date, int time, float open, float high, float low, float close, long amount) {
            Map<String, Object> x = new LinkedHashMap<String, Object>();
            x.put("date", date);
            x.put("time", time);
            x.put("openPrice", open);
            x.put("highPrice", high);
            x.put("lowPrice", low);
            x.put("closePrice", close);
            x.put("totalAmount", amount);
            return x;
        }

        @SuppressWarnings("unchecked")
        private static Map<String, Object> obj(Map<String, Object> m, String key) {
            return m.get(key) instanceof Map ? (Map<String, Object>) m.get(key) : new LinkedHashMap<String, Object>();
        }

        private static String str(Map<String, Object> m, String key) {
            Object v = m.get(key);
            return v == null ? "" : v instanceof Double ? String.valueOf(((Double) v).longValue()) : v.toString();
        }

        private static int num(Map<String, Object> m, String key) {
            Object v = m.get(key);
            return v instanceof Number ? ((Number) v).intValue() : v == null || v.toString().isEmpty() ? 0 : Integer.parseInt(v.toString());
        }
    }
}
