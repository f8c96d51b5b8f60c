// Replaces the exchange's web host for the app's home and auction tabs (pages whose scripts call the JS bridge).
package stub;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Map;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

/**
 * GET /web/home.html, /web/vendue.html (query userId, sessionId, moduleId), /web/second.html (the newTab
 * target), the plain pages /web/forgot.html, /web/promote.html (the QR code's target, naming the promoter of
 * query userId) and /web/auth.html, and /web/img.png?size=&amp;color=RRGGBB (a solid PNG drawn here, for
 * saveImage). The pages greet the
 * trader whose session the query names and count their own visits; their buttons call the bridge in the
 * app's format: prompt('{"action":..,"sid":..,"params":"&lt;JSON text&gt;"}').
 */
public final class WebPages {

    /** Visits per page, kept in memory. */
    public static final class Visits {
        public final Map<String, Integer> count = new java.util.HashMap<String, Integer>();
    }

    private WebPages() {
    }

    public static void register(StubServer s) {
        s.registerGet("/web/", WebPages::handle);
    }

    static void handle(HttpExchange ex, Map<String, String> q, StubState st) throws IOException {
        String page = ex.getRequestURI().getPath().substring("/web/".length());
        if (page.equals("img.png")) {
            int size = Math.max(1, Math.min(1024, parseInt(q.get("size"), 64)));
            int rgb = (int) Long.parseLong(q.containsKey("color") ? q.get("color") : "D32F2F", 16);
            StubServer.send(ex, 200, "image/png", png(size, rgb));
            return;
        }
        String title = page.equals("home.html") ? "首页" : page.equals("vendue.html") ? "竞拍"
                : page.equals("second.html") ? "新页面" : page.equals("forgot.html") ? "找回密码"
                : page.equals("promote.html") ? "推广" : page.equals("auth.html") ? "实名认证" : null;
        if (title == null) {
            StubServer.send(ex, 404, "text/plain; charset=UTF-8", "not found: " + page);
            return;
        }
        Visits v = st.part(Visits.class);
        Integer n = v.count.get(page);
        v.count.put(page, n = n == null ? 1 : n + 1);
        String who = "未登录";
        try {
            Map<String, String> req = new java.util.HashMap<String, String>();
            req.put("U", q.get("userId"));
            req.put("SI", q.get("sessionId"));
            StubState.Trader t = st.requireSession(req);
            who = "交易员 " + esc(t.name) + "（" + esc(t.userId) + "）模块 " + esc(q.get("moduleId"));
        } catch (ProtocolException e) {
            // no live session: the page is shown logged out
        }
        StringBuilder b = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"UTF-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width\"><title>").append(title)
                .append("</title><script>").append(SHIM).append("</script></head><body><h3>").append(title)
                .append("</h3><p id=\"who\">").append(who).append("</p><p>第 ").append(n).append(" 次访问</p>");
        StubState.Trader promoter = page.equals("promote.html") ? st.findTrader(String.valueOf(q.get("userId"))) : null;
        if (promoter != null) {
            b.append("<p id=\"promoter\">推荐人 ").append(esc(promoter.name)).append("（").append(esc(promoter.userId)).append("）</p>");
        }
        if (page.equals("home.html") || page.equals("vendue.html")) {
            button(b, "提示", "call('toast',{message:'你好',gravity:'top'})");
            button(b, "对话框", "call('alert',{message:'确定吗？',negativeText:'取消',neutralText:'稍后'})");
            button(b, "存储", "call('storage',{type:'set',key:'k',value:document.getElementById('who').innerText});"
                    + "call('storage',{type:'get',key:'k'})");
            button(b, "状态栏", "call('statusBar',{color:'#D32F2F',isDarkText:false})");
            button(b, "新页面", "call('newTab',{url:location.origin+'/web/second.html',title:'新页面'})");
            button(b, "保存图片", "call('saveImage',{imgUrl:location.origin+'/web/img.png?size=96'})");
            button(b, "通知", "call('notification',{message:'来自" + title + "的通知',params:'" + page + "'})");
            for (SaleProtocols.Commodity c : SaleProtocols.state(st).commodities.values()) {
                if (c.status == 0) {
                    button(b, "去交易 " + esc(c.name), "call('jump',{page:'trade',commodityId:'" + esc(c.id) + "'})");
                }
            }
            button(b, "商品", "call('jump',{page:'commodity'})");
            button(b, page.equals("home.html") ? "竞拍" : "刷新竞拍", "call('jump',{page:'vendue'})");
            b.append("<p><input type=\"file\" accept=\"image/*\"> <a href=\"tel:4000000000\">客服电话</a></p>");
        }
        b.append("<pre id=\"log\"></pre></body></html>");
        StubServer.send(ex, 200, "text/html; charset=UTF-8", b.toString());
    }

    /** Page side of the bridge: sync replies come back from prompt, async ones through JSBridge.response. */
    static final String SHIM = "window.JSBridge=(function(){var seq=0,cbs={};"
            + "function log(r){document.getElementById('log').textContent+=JSON.stringify(r)+'\\n';}"
            + "function call(a,p,cb){var sid='cb'+(++seq);cbs[sid]=cb||log;"
            + "var ret=window.prompt(JSON.stringify({action:a,sid:sid,params:JSON.stringify(p||{})}));"
            + "if(ret){delete cbs[sid];(cb||log)(JSON.parse(ret));}}"
            + "function response(sid,t){var cb=cbs[sid];delete cbs[sid];if(cb)cb(JSON.parse(t));}"
            + "function onNotificationClick(p){log({notificationClick:p});}"
            + "return {call:call,response:response,onNotificationClick:onNotificationClick};})();"
            + "function call(a,p,cb){JSBridge.call(a,p,cb);}";

    private static void button(StringBuilder b, String label, String js) {
        b.append("<button onclick=\"").append(js.replace("\"", "&quot;")).append("\">").append(label).append("</button> ");
    }

    private static int parseInt(String s, int dflt) {
        try {
            return Integer.parseInt(s);
        } catch (RuntimeException e) {
            return dflt;
        }
    }

    private static String esc(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                .replace("'", "&#39;").replace("\"", "&quot;");
    }

    /** A size x size PNG of one colour (8-bit RGB). */
    static byte[] png(int size, int rgb) throws IOException {
        byte[] raw = new byte[size * (1 + 3 * size)];
        for (int y = 0, i = 0; y < size; y++) {
            raw[i++] = 0;
            for (int x = 0; x < size; x++) {
                raw[i++] = (byte) (rgb >> 16);
                raw[i++] = (byte) (rgb >> 8);
                raw[i++] = (byte) rgb;
            }
        }
        Deflater d = new Deflater();
        d.setInput(raw);
        d.finish();
        ByteArrayOutputStream z = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        while (!d.finished()) {
            z.write(buf, 0, d.deflate(buf));
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        DataOutputStream o = new DataOutputStream(out);
        o.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        ByteArrayOutputStream hdr = new ByteArrayOutputStream();
        DataOutputStream h = new DataOutputStream(hdr);
        h.writeInt(size);
        h.writeInt(size);
        h.write(new byte[]{8, 2, 0, 0, 0});
        chunk(o, "IHDR", hdr.toByteArray());
        chunk(o, "IDAT", z.toByteArray());
        chunk(o, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(DataOutputStream o, String type, byte[] data) throws IOException {
        CRC32 crc = new CRC32();
        crc.update(type.getBytes("US-ASCII"));
        crc.update(data);
        o.writeInt(data.length);
        o.writeBytes(type);
        o.write(data);
        o.writeInt((int) crc.getValue());
    }
}
