// Replaces the exchange's servers (trade, funds, report and message front ends, web and quote hosts) on loopback.
package stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.helpers.DefaultHandler;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

/**
 * One HTTP server on 127.0.0.1. POSTs to any path ending in {@code mobileHttpServlet} carry
 * {@code <GNNT><REQ name="...">fields</REQ></GNNT>} and are dispatched by name to a {@link Protocol};
 * other paths go to the {@link Route} with the longest matching prefix; {@link Service}s (e.g. the quote
 * socket) start and stop with it. Handlers run one at a time, holding the {@link StubState} lock.
 */
public class StubServer {

    public static final String SERVLET = "mobileHttpServlet";

    private final StubState state = new StubState();
    private final Map<String, Protocol> protocols = new ConcurrentHashMap<String, Protocol>();
    private final Map<String, Route> routes = new ConcurrentHashMap<String, Route>();
    private final Map<String, Service> services = new LinkedHashMap<String, Service>();
    private HttpServer http;
    private ExecutorService executor;

    public StubServer() {
        CoreProtocols.register(this);
        // ---- Parts register here, ONE line each: <Part>Protocols.register(this); ----
        // (framework, transaction, sale A, sale B, bank, quotation, web pages; add yours when your file exists)
        WebPages.register(this);
        BankProtocols.register(this);
        QuotationServer.register(this);
        TransactionProtocols.register(this);
        SaleProtocols.register(this);
        SaleDeliveryProtocols.register(this);
        SaleIssueProtocols.register(this);
        FrameworkProtocols.register(this);
        // ---- end of parts ----
    }

    /** Adds an XML protocol, answered at every .../mobileHttpServlet path. */
    public StubServer register(String protocolName, Protocol p) {
        protocols.put(protocolName, p);
        return this;
    }

    /** Adds a plain route (GET, or any method) for paths starting with pathPrefix, e.g. "/web/". */
    public StubServer registerGet(String pathPrefix, Route r) {
        routes.put(pathPrefix, r);
        return this;
    }

    /** Adds a socket server started by {@link #start}; its port lands in {@code state().ports.get(name)}. */
    public synchronized StubServer addService(String name, Service s) {
        services.put(name, s);
        return this;
    }

    public StubState state() {
        return state;
    }

    /** Starts on 127.0.0.1:port (0 = a free port) and returns the port actually bound. */
    public synchronized int start(int port) throws IOException {
        InetAddress host = InetAddress.getByName("127.0.0.1");
        http = HttpServer.create(new InetSocketAddress(host, port), 50);
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-http");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(executor);
        http.createContext("/", this::handle);
        http.start();
        state.host = host.getHostAddress();
        state.httpPort = http.getAddress().getPort();
        for (Map.Entry<String, Service> e : services.entrySet()) {
            state.ports.put(e.getKey(), e.getValue().start(host, state));
        }
        return state.httpPort;
    }

    public synchronized void stop() {
        for (Service s : services.values()) {
            s.stop();
        }
        if (http != null) {
            http.stop(0);
            executor.shutdownNow();
            http = null;
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.endsWith(SERVLET)) {
                servlet(ex, path);
                return;
            }
            String best = null;
            for (String prefix : routes.keySet()) {
                if (path.startsWith(prefix) && (best == null || prefix.length() > best.length())) {
                    best = prefix;
                }
            }
            if (best == null) {
                send(ex, 404, "text/plain; charset=UTF-8", "not found: " + path);
                return;
            }
            Map<String, String> query = query(ex.getRequestURI().getRawQuery());
            synchronized (state) {
                routes.get(best).handle(ex, query, state);
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain; charset=UTF-8", "stub error: " + e);
        } finally {
            ex.close();
        }
    }

    private void servlet(HttpExchange ex, String path) throws IOException {
        if (!"POST".equals(ex.getRequestMethod())) {
            send(ex, 405, "text/plain; charset=UTF-8", "POST only");
            return;
        }
        Map<String, String> req = new HashMap<String, String>();
        String name;
        try {
            name = parse(body(ex), req);
        } catch (Exception e) {
            Reply bad = new Reply("");
            bad.fail(-1, "bad request: " + e.getMessage());
            send(ex, 400, "text/xml; charset=UTF-8", bad.toXml());
            return;
        }
        req.put("@path", path);
        Reply rep = new Reply(name);
        Protocol p = protocols.get(name);
        if (p == null) {
            rep.fail(-1, "unknown protocol: " + name);
        } else {
            try {
                synchronized (state) {
                    p.handle(req, rep, state);
                }
            } catch (ProtocolException e) {
                rep.fail(e.code, e.getMessage());
            } catch (RuntimeException e) {
                e.printStackTrace();
                rep.fail(-1, "server error: " + e);
            }
        }
        if (Boolean.getBoolean("stub.verbose")) {
            System.err.println("stub " + path + " " + name + " -> " + rep.retcode());
        }
        send(ex, 200, "text/xml; charset=UTF-8", rep.toXml());
    }

    /** Fills req with the REQ element's children (tag → text) and returns its name attribute. */
    static String parse(byte[] xml, Map<String, String> req) throws Exception {
        DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
        f.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        DocumentBuilder b = f.newDocumentBuilder();
        b.setErrorHandler(new DefaultHandler()); // errors become exceptions, nothing printed
        Document doc = b.parse(new ByteArrayInputStream(xml));
        Element reqEl = (Element) doc.getElementsByTagName("REQ").item(0);
        if (reqEl == null) {
            throw new IllegalArgumentException("no REQ element");
        }
        for (Node n = reqEl.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n.getNodeType() == Node.ELEMENT_NODE) {
                req.put(n.getNodeName(), n.getTextContent().trim());
            }
        }
        return reqEl.getAttribute("name");
    }

    // ---- small helpers for Route handlers ----

    public static void send(HttpExchange ex, int status, String contentType, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", contentType);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        OutputStream out = ex.getResponseBody();
        out.write(body);
        out.close();
    }

    public static void send(HttpExchange ex, int status, String contentType, String body) throws IOException {
        send(ex, status, contentType, body.getBytes(StandardCharsets.UTF_8));
    }

    public static byte[] body(HttpExchange ex) throws IOException {
        InputStream in = ex.getRequestBody();
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] b = new byte[8192];
        for (int n; (n = in.read(b)) > 0; ) {
            buf.write(b, 0, n);
        }
        return buf.toByteArray();
    }

    /** Decodes a raw query string (UTF-8) into a map; null gives an empty map. */
    public static Map<String, String> query(String raw) throws IOException {
        Map<String, String> m = new LinkedHashMap<String, String>();
        if (raw == null) {
            return m;
        }
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            m.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
        }
        return m;
    }

    /** java stub.StubServer [port]; the port also comes from -Dstub.port, default 18080. */
    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : Integer.getInteger("stub.port", 18080);
        final StubServer server = new StubServer();
        int bound = server.start(port);
        Runtime.getRuntime().addShutdownHook(new Thread(server::stop));
        System.out.println("stub server on " + server.state().baseUrl() + " (port " + bound + ")");
        new CountDownLatch(1).await();
    }
}
