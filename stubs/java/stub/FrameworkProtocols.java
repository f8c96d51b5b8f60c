// Replaces the exchange's cloud address look-ups (JSON) and its custom-market server (start-up data of the app).
package stub;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * GET /cloud/zyh and /cloud/zhyh: the two cloud look-ups, naming the custom-market server (/zyh/...) and
 * the platform server (/zhyh/...) on this stub, or the maintenance page when maintenance is on.
 * XML commodity_query_initial (the market's commodity ids, those of the sale trade server) and custom_market_query (the market record,
 * its trade modes with their trade server, the quote servers, the base URLs and the app's newest
 * version; its LOGO is a path under FILESERVER). GET /files/apk/... serves the newest version's package,
 * GET /files/logo/MARKETID.png a market's logo.
 * Also: ad_query (the splash ads of a market, images at GET /files/ad/ID.png), ad_stat (counts an ad's click),
 * hq_server_query (the quote servers) and model_photo_query (the home modules and their icons).
 */
public final class FrameworkProtocols {

    /** One market of the exchange. upTime is the version of its record (bump it on a change). */
    public static final class Market {
        public final int id;
        public String name;
        public int state = 1;
        public int sort = 1;
        public String hqMarketId;
        public boolean m6 = true;
        public long upTime = 1;

        Market(int id, String name, String hqMarketId) {
            this.id = id;
            this.name = name;
            this.hqMarketId = hqMarketId;
        }
    }

    /** A trade mode of the markets: its id (10 = sale), module id, names and trade server path. */
    public static final class TradeMode {
        public final String id;
        public final String moduleId;
        public final String name;
        public final String path;

        TradeMode(String id, String moduleId, String name, String path) {
            this.id = id;
            this.moduleId = moduleId;
            this.name = name;
            this.path = path;
        }
    }

    /** A splash advert (type 1) of a market; clicks counts the taps the app reported. */
    public static final class Ad {
        public final int id;
        public final int marketId;
        public int type = 1;
        public String url;
        /** 1: in the app, 2: in the browser */
        public String openType = "1";
        public long seconds = 3;
        public int clicks;

        public Ad(int id, int marketId, String url) {
            this.id = id;
            this.marketId = marketId;
            this.url = url;
        }
    }

    public static final class FrameState {
        /** Cloud status: on sends the app to the maintenance page. */
        public boolean maintenance;
        /** Newest version of the app (compared with the installed versionCode). */
        public int versionNo = 1;
        public String versionName = "1.0";
        public boolean forcedUpdate;
        public final Map<Integer, Market> markets = new LinkedHashMap<Integer, Market>();
        public final List<TradeMode> modes = new ArrayList<TradeMode>();
        public final List<Ad> ads = new ArrayList<Ad>();
        /** Home modules by KEY: shown or not; modulesUpTime is the table's version (bump it on a change). */
        public final Map<String, Boolean> modules = new LinkedHashMap<String, Boolean>();
        public long modulesUpTime = 1;

        public FrameState() {
            markets.put(1, new Market(1, "演示市场", "1"));
            modes.add(new TradeMode("10", "10", "挂牌交易", "/trade/mobileHttpServlet"));
            ads.add(new Ad(1, 1, "/web/home.html"));
            for (String k : "OPENACCOUNT TRADE MYFUND COMPREHENSIVERANK NEWS MALL INVEST OBSERVE NOTICE".split(" ")) {
                modules.put(k, true);
            }
        }
    }

    private FrameworkProtocols() {
    }

    public static void register(StubServer s) {
        s.registerGet("/cloud/", FrameworkProtocols::cloud);
        s.registerGet("/files/", FrameworkProtocols::files);
        s.register("commodity_query_initial", (req, rep, st) -> {
            // the market's catalogue is the sale trade server's
            for (String id : st.part(SaleProtocols.SaleState.class).commodities.keySet()) {
                rep.rec().set("COI", id);
            }
        });
        s.register("custom_market_query", FrameworkProtocols::customMarket);
        s.register("hq_server_query", (req, rep, st) -> quoteServers(rep, st));
        s.register("ad_query", FrameworkProtocols::ads);
        s.register("ad_stat", (req, rep, st) -> {
            Ad ad = ad(st.part(FrameState.class), (int) Protocol.lng(req, "ADID", -1));
            Protocol.check(ad != null, -1, "广告不存在");
            ad.clicks++;
        });
        s.register("model_photo_query", FrameworkProtocols::modelPhotos);
    }

    static void cloud(HttpExchange ex, Map<String, String> q, StubState st) throws IOException {
        FrameState fs = st.part(FrameState.class);
        String page = ex.getRequestURI().getPath().substring("/cloud/".length());
        String base = st.baseUrl();
        String status = fs.maintenance ? "1" : "0";
        String maintenanceUrl = base + "/cloud/maintenance.html";
        String json;
        if (page.equals("zyh")) {
            json = "{\"status\":\"" + status + "\",\"TYPE\":\"1\",\"customMarketURL\":\"" + base
                    + "/zyh/mobileHttpServlet\",\"customMarketURLHTTPS\":\"\",\"URL\":\"" + maintenanceUrl + "\",\"URLHTTPS\":\"\"}";
        } else if (page.equals("zhyh")) {
            json = "{\"status\":\"" + status + "\",\"TYPE\":\"1\",\"megatronURL\":\"" + base
                    + "/zhyh/mobileHttpServlet\",\"megatronURLHTTPS\":\"\",\"URL\":\"" + maintenanceUrl + "\",\"URLHTTPS\":\"\"}";
        } else if (page.equals("maintenance.html")) {
            String text = fs.maintenance ? "系统维护中，请稍后再试" : "系统运行正常";
            StubServer.send(ex, 200, "text/html; charset=UTF-8",
                    "<!DOCTYPE html><html><head><meta charset=\"UTF-8\"></head><body><h2>" + text + "</h2></body></html>");
            return;
        } else {
            StubServer.send(ex, 404, "text/plain; charset=UTF-8", "not found: " + page);
            return;
        }
        StubServer.send(ex, 200, "text/json; charset=GBK", json.getBytes("GBK"));
    }

    /** MARKETID, JYMM (= MARKETID + yyyyMMdd of today), MARKETUPDATETIME, DEVICETYPE, HTTPTYPE. */
    static void customMarket(Map<String, String> req, Reply rep, StubState st) {
        FrameState fs = st.part(FrameState.class);
        Market m = fs.markets.get((int) Protocol.lng(req, "MARKETID", -1));
        Protocol.check(m != null, -1, "市场不存在");
        String today = new SimpleDateFormat("yyyyMMdd").format(new Date());
        Protocol.check((m.id + today).equals(Protocol.str(req, "JYMM")), -2, "校验码错误");
        String base = st.baseUrl();
        rep.set("UPTIME", m.upTime).set("MARKETID", m.id).set("NAME", m.name).set("STATE", m.state)
                .set("SORT", m.sort).set("LOGO", "/logo/" + m.id + ".png").set("ISSHOW", 1)
                .set("ADDURL", base + "/web/home.html").set("HQI", m.hqMarketId).set("HQIM6", m.hqMarketId)
                .set("ISM6", m.m6 ? 1 : 0).set("FILESERVER", base + "/files").set("DETAILSERVER", base + "/files")
                .set("ISERVER", base + "/zyh/mobileHttpServlet").set("COPYRIGHT", "演示交易所").set("CUSTPHONE", "400-000-0000")
                .set("MAIL", "service@example.com").set("PUBLISHDATE", "2024-01-01").set("WEBSITE", base + "/web/home.html")
                .set("FRAMEVERSIONNO", fs.versionNo).set("FRAMEUPDATEPATH", "/apk/mebs-" + fs.versionNo + ".apk")
                .set("VERSIONNAME", fs.versionName).set("FORCEDUPDATE", fs.forcedUpdate ? 1 : 0);
        Reply.Node mList = rep.result().add("MRESULTLIST");
        Reply.Node sList = rep.result().add("SRESULTLIST");
        for (TradeMode t : fs.modes) {
            mList.add("REC").set("TRADEMODELID", t.id).set("MODULID", t.moduleId).set("NAME", t.name);
            sList.add("REC").set("TRADEMODELID", t.id).set("TRADENAME", t.name).set("TRADEURL", base + t.path).set("TRADETYPE", t.id);
        }
        quoteServers(rep, st);
    }

    /** QRESULTLIST and QRESULTLIST_M6: the stub's quote socket. */
    static void quoteServers(Reply rep, StubState st) {
        Integer quotePort = st.ports.get(QuotationServer.SERVICE);
        for (String list : new String[] {"QRESULTLIST", "QRESULTLIST_M6"}) {
            Reply.Node q = rep.result().add(list);
            if (quotePort != null) {
                q.add("REC").set("IP", st.host).set("PORT", quotePort);
            }
        }
    }

    /** MARKETID, TYPE: ADJSON, the market's ads of that type as a JSON array; images relative to DETAILSERVER. */
    static void ads(Map<String, String> req, Reply rep, StubState st) {
        List<Object> list = new ArrayList<Object>();
        for (Ad ad : st.part(FrameState.class).ads) {
            if (ad.marketId == Protocol.lng(req, "MARKETID", -1) && ad.type == Protocol.lng(req, "TYPE", -1)) {
                Map<String, Object> m = new LinkedHashMap<String, Object>();
                m.put("id", ad.id);
                m.put("imgUrl", "/ad/" + ad.id + ".png");
                m.put("url", ad.url.startsWith("/") ? st.baseUrl() + ad.url : ad.url);
                m.put("openType", ad.openType);
                m.put("time", ad.seconds);
                list.add(m);
            }
        }
        rep.set("ADJSON", QuoteJson.write(list));
    }

    static Ad ad(FrameState fs, int id) {
        for (Ad ad : fs.ads) {
            if (ad.id == id) {
                return ad;
            }
        }
        return null;
    }

    /** UPTIME the app holds: the modules (KEY, icon VALUE, STATUS) unless it holds this version already. */
    static void modelPhotos(Map<String, String> req, Reply rep, StubState st) {
        FrameState fs = st.part(FrameState.class);
        rep.set("UPTIME", fs.modulesUpTime).list();
        if (Protocol.lng(req, "UPTIME", 0) != fs.modulesUpTime) {
            for (Map.Entry<String, Boolean> e : fs.modules.entrySet()) {
                String color = String.format("%06X", e.getKey().hashCode() & 0xFFFFFF);
                rep.rec().set("KEY", e.getKey()).set("VALUE", st.baseUrl() + "/web/img.png?size=64&color=" + color)
                        .set("STATUS", e.getValue());
            }
        }
    }

    /** The newest version's package: bytes made from its version, with their length; an ad's image; a market's logo. */
    static void files(HttpExchange ex, Map<String, String> q, StubState st) throws IOException {
        FrameState fs = st.part(FrameState.class);
        String path = ex.getRequestURI().getPath().substring("/files".length());
        Ad ad = path.matches("/ad/\\d+\\.png") ? ad(fs, Integer.parseInt(path.replaceAll("\\D", ""))) : null;
        if (ad != null) {
            StubServer.send(ex, 200, "image/png", WebPages.png(48, ad.id * 0x3C6EF3 & 0xFFFFFF));
            return;
        }
        Market logo = path.matches("/logo/\\d+\\.png") ? fs.markets.get(Integer.parseInt(path.replaceAll("\\D", ""))) : null;
        if (logo != null) {
            StubServer.send(ex, 200, "image/png", WebPages.png(64, 0xD32F2F));
            return;
        }
        if (!path.equals("/apk/mebs-" + fs.versionNo + ".apk")) {
            StubServer.send(ex, 404, "text/plain; charset=UTF-8", "not found: " + path);
            return;
        }
        StringBuilder body = new StringBuilder();
        for (int i = 0; i < 1000; i++) {
            body.append("MEBS ").append(fs.versionName).append('\n');
        }
        StubServer.send(ex, 200, "application/vnd.android.package-archive", body.toString().getBytes(StandardCharsets.UTF_8));
    }
}
