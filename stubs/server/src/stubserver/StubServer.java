// Stand-in written for this project: a small working replacement of the school's SOAP services,
// for running and testing the app without the school's servers (see stubs/server/README.md).
// Not the school's code. Plain JDK 17, no libraries.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * SOAP 1.1 server on 127.0.0.1 with three services, matching the app's three endpoints:
 * <ul>
 * <li>{@link #MAIN} at {@code /} (APPLICATION_HOST_URL; also answers any path the other two don't),</li>
 * <li>{@link #CHAT} at {@code /chatservice/Service.asmx} (CHAT_HOST_URL),</li>
 * <li>{@link #ADMISSION} at {@code /stannesadmission/Service1.asmx} (APPLICATION_ADMISSION_HOST_URL).</li>
 * </ul>
 * The operation is the local name of the SOAP Body's first element (trimmed), or else the last
 * path segment of the SOAPAction header (trimmed). Replies
 * {@code <OpResponse xmlns="http://tempuri.org/"><OpResult>TEXT</OpResult></OpResponse>};
 * an unknown operation gets a SOAP Fault with HTTP 500.
 *
 * <p>In-process use (tests): {@code StubServer s = StubServer.start(0, seedPath); ... s.url("/") ...
 * s.stop();}. Command line: {@code java -cp DIR stubserver.StubServer [port] [seedfile]}.
 */
public final class StubServer {
    public static final String MAIN = "main";
    public static final String CHAT = "chat";
    public static final String ADMISSION = "admission";

    public static final String MAIN_PATH = "/";
    public static final String CHAT_PATH = "/chatservice/Service.asmx";
    public static final String ADMISSION_PATH = "/stannesadmission/Service1.asmx";

    public static final String NS = "http://tempuri.org/";
    public static final int DEFAULT_PORT = 8080;
    public static final String DEFAULT_SEED = "stubs/server/seed.txt";

    private final Db db;
    private final Map<String, Handler> handlers = new ConcurrentHashMap<>();
    private HttpServer http;
    private ExecutorService pool;

    private StubServer(Db db) {
        this.db = db;
        registerAreas();
    }

    /**
     * THE place where area files are registered. A new area file {@code Foo.java} declares
     * {@code static void register(StubServer s)} calling {@link #op} for each operation; add
     * {@code Foo.register(this);} below.
     */
    private void registerAreas() {
        Accounts.register(this);   // api.md §2 registration/login, §3 profile/password
        Notifications.register(this);   // api.md §4 notifications, §5 principal desk
        Admission.register(this);  // api.md §14 admission
        Chat.register(this);       // api.md §11 inter-communication and chat, §12 help desk
        Diary.register(this);      // api.md §6 assignments, §7 class and staff lookups, §8 digital diary
        Navigation.register(this); // the drawer's unread badges (GetAllTabUnreadCount)
        Attend.register(this);     // api.md §9 attendance, §10 calendar
        // Add further areas here, one line each, e.g. Messages.register(this);
    }

    // ------------------------------------------------------------------ public API

    /** Starts a server on 127.0.0.1:{@code port} (0 = ephemeral) with a Db seeded from {@code seed}. */
    public static StubServer start(int port, Path seed) throws IOException {
        return start(port, Db.load(seed));
    }

    /** Starts a server on 127.0.0.1:{@code port} (0 = ephemeral) over the given Db. */
    public static StubServer start(int port, Db db) throws IOException {
        StubServer s = new StubServer(db);
        s.listen(port);
        return s;
    }

    /** Registers (or replaces) the handler of {@code operation} on {@code service} (MAIN, CHAT or ADMISSION). */
    public void op(String service, String operation, Handler handler) {
        if (!service.equals(MAIN) && !service.equals(CHAT) && !service.equals(ADMISSION))
            throw new IllegalArgumentException("unknown service " + service);
        handlers.put(key(service, operation.trim()), handler);
    }

    /** Serves a PNG on GET {@code path} (e.g. an image that a message links to). */
    public void file(String path, byte[] png) {
        Map<String, String> f = new java.util.LinkedHashMap<>();
        f.put("Path", path);
        f.put("ContentType", "image/png");
        f.put("Data", java.util.Base64.getEncoder().encodeToString(png));
        db.insert("Files", "FileID", f);
    }

    /** The operations registered on a service, sorted. */
    public List<String> operations(String service) {
        List<String> out = new ArrayList<>();
        String prefix = service + " ";
        for (String k : new TreeMap<>(handlers).keySet()) if (k.startsWith(prefix)) out.add(k.substring(prefix.length()));
        return out;
    }

    /** The data store (shared with the handlers; e.g. {@code db().rows("Otp")}). */
    public Db db() {
        return db;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** {@code http://127.0.0.1:PORT} + path (a leading "/" is added if missing). */
    public String url(String path) {
        if (path == null || path.isEmpty()) path = "/";
        if (!path.startsWith("/")) path = "/" + path;
        return "http://127.0.0.1:" + port() + path;
    }

    /** URL for APPLICATION_HOST_URL. */
    public String mainUrl() {
        return url(MAIN_PATH);
    }

    /** URL for CHAT_HOST_URL. */
    public String chatUrl() {
        return url(CHAT_PATH);
    }

    /** URL for APPLICATION_ADMISSION_HOST_URL. */
    public String admissionUrl() {
        return url(ADMISSION_PATH);
    }

    public void stop() {
        if (http != null) http.stop(0);
        if (pool != null) pool.shutdownNow();
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        Path seed = Paths.get(args.length > 1 ? args[1] : DEFAULT_SEED);
        StubServer s = start(port, seed);
        log("listening on " + s.url("/") + " (chat " + CHAT_PATH + ", admission " + ADMISSION_PATH
                + "), seed " + seed.toAbsolutePath() + ", tables " + s.db.tables());
        CountDownLatch done = new CountDownLatch(1);
        Runtime.getRuntime().addShutdownHook(new Thread(() -> {
            s.stop();
            done.countDown();
        }));
        done.await();
    }

    // ------------------------------------------------------------------ HTTP

    private void listen(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stubserver-http");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        http.createContext(MAIN_PATH, ex -> serve(ex, MAIN));
        http.createContext(CHAT_PATH, ex -> serve(ex, CHAT));
        http.createContext(ADMISSION_PATH, ex -> serve(ex, ADMISSION));
        http.start();
    }

    private void serve(HttpExchange ex, String service) throws IOException {
        try {
            if ("GET".equalsIgnoreCase(ex.getRequestMethod())) {
                Map<String, String> file;
                synchronized (db) {
                    file = db.find("Files", "Path", ex.getRequestURI().getPath());
                }
                if (file != null) {
                    send(ex, 200, file.get("ContentType"), java.util.Base64.getDecoder().decode(file.get("Data")));
                    return;
                }
                StringBuilder sb = new StringBuilder("Stand-in SOAP service '" + service + "'. Operations:\n");
                for (String o : operations(service)) sb.append("  ").append(o).append('\n');
                send(ex, 200, "text/plain; charset=utf-8", sb.toString());
                return;
            }
            if (!"POST".equalsIgnoreCase(ex.getRequestMethod())) {
                send(ex, 405, "text/plain; charset=utf-8", "POST a SOAP 1.1 envelope\n");
                return;
            }
            byte[] body;
            try (InputStream in = ex.getRequestBody()) {
                body = in.readAllBytes();
            }
            String action = soapActionOp(ex.getRequestHeaders().getFirst("SOAPAction"));
            Element opEl;
            try {
                opEl = operationElement(body);
            } catch (Exception e) {
                log(service + " <unparsable request> " + e);
                send(ex, 500, "text/xml; charset=utf-8", fault("soap:Client", "Bad SOAP request: " + e.getMessage()));
                return;
            }
            String op = opEl != null ? opEl.getLocalName().trim() : action;
            Map<String, String> params = opEl != null ? params(opEl) : new LinkedHashMap<>();
            Handler h = op == null ? null : handlers.get(key(service, op));
            if (h == null && action != null && !action.equals(op)) {
                Handler h2 = handlers.get(key(service, action));
                if (h2 != null) {
                    h = h2;
                    op = action;
                }
            }
            if (h == null) {
                log(service + " " + op + " " + show(params) + " -> FAULT unknown operation");
                send(ex, 500, "text/xml; charset=utf-8",
                        fault("soap:Client", "Unknown operation '" + op + "' on service '" + service + "'"));
                return;
            }
            String result;
            try {
                synchronized (db) {
                    result = h.handle(params);
                }
            } catch (Exception e) {
                log(service + " " + op + " " + show(params) + " -> FAULT " + e);
                e.printStackTrace();
                send(ex, 500, "text/xml; charset=utf-8", fault("soap:Server", String.valueOf(e)));
                return;
            }
            if (result == null) result = "";
            log(service + " " + op + " " + show(params) + " -> " + abbreviate(result, 160));
            send(ex, 200, "text/xml; charset=utf-8", envelope(op, result));
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain; charset=utf-8", "internal error: " + e + "\n");
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int code, String type, String text) throws IOException {
        send(ex, code, type, text.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] b) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, b.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(b);
        }
    }

    // ------------------------------------------------------------------ SOAP

    /** The operation named by a SOAPAction header ("http://tempuri.org/Op" -> "Op"), trimmed; null if none. */
    static String soapActionOp(String header) {
        if (header == null) return null;
        String a = header.trim();
        if (a.startsWith("\"") && a.endsWith("\"") && a.length() >= 2) a = a.substring(1, a.length() - 1);
        int slash = a.lastIndexOf('/');
        if (slash >= 0) a = a.substring(slash + 1);
        a = a.trim();
        return a.isEmpty() ? null : a;
    }

    /** The first element child of the envelope's Body, or null if the Body is empty. */
    static Element operationElement(byte[] body) throws Exception {
        DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
        f.setNamespaceAware(true);
        f.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        f.setFeature(XMLConstants.FEATURE_SECURE_PROCESSING, true);
        f.setXIncludeAware(false);
        f.setExpandEntityReferences(false);
        DocumentBuilder b = f.newDocumentBuilder();
        b.setErrorHandler(new org.xml.sax.helpers.DefaultHandler() {
            @Override
            public void fatalError(org.xml.sax.SAXParseException e) throws org.xml.sax.SAXException {
                throw e;
            }
        });
        Document doc = b.parse(new java.io.ByteArrayInputStream(body));
        Element env = doc.getDocumentElement();
        if (env == null || !"Envelope".equals(env.getLocalName())) throw new IllegalArgumentException("no soap Envelope");
        Element bodyEl = null;
        for (Node n = env.getFirstChild(); n != null; n = n.getNextSibling())
            if (n instanceof Element && "Body".equals(n.getLocalName())) bodyEl = (Element) n;
        if (bodyEl == null) throw new IllegalArgumentException("no soap Body");
        for (Node n = bodyEl.getFirstChild(); n != null; n = n.getNextSibling())
            if (n instanceof Element) return (Element) n;
        return null;
    }

    /** Child local name -> text; nil elements (i:null / xsi:nil = "true" or "1") -> null. Later duplicates win. */
    static Map<String, String> params(Element op) {
        Map<String, String> p = new LinkedHashMap<>();
        for (Node n = op.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (!(n instanceof Element)) continue;
            Element e = (Element) n;
            p.put(e.getLocalName().trim(), isNil(e) ? null : e.getTextContent());
        }
        return p;
    }

    private static boolean isNil(Element e) {
        NamedNodeMap attrs = e.getAttributes();
        for (int i = 0; i < attrs.getLength(); i++) {
            Node a = attrs.item(i);
            String name = a.getLocalName() != null ? a.getLocalName() : a.getNodeName();
            String val = a.getNodeValue().trim();
            if ((name.equals("nil") || name.equals("null")) && (val.equalsIgnoreCase("true") || val.equals("1"))) return true;
        }
        return false;
    }

    static String envelope(String op, String result) {
        String o = op.trim();
        String res = result.isEmpty() ? "<" + o + "Result />" : "<" + o + "Result>" + xml(result) + "</" + o + "Result>";
        return "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
                + "<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\""
                + " xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\""
                + " xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\">"
                + "<soap:Body><" + o + "Response xmlns=\"" + NS + "\">" + res + "</" + o + "Response>"
                + "</soap:Body></soap:Envelope>";
    }

    static String fault(String code, String message) {
        return "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
                + "<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">"
                + "<soap:Body><soap:Fault><faultcode>" + code + "</faultcode><faultstring>" + xml(message)
                + "</faultstring><detail /></soap:Fault></soap:Body></soap:Envelope>";
    }

    /** XML element-text escaping (&amp; &lt; &gt;); drops characters XML 1.0 cannot carry, keeps \r as a character reference. */
    static String xml(String s) {
        StringBuilder sb = new StringBuilder(s.length() + 16);
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '&': sb.append("&amp;"); break;
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '\r': sb.append("&#13;"); break;
                default:
                    if (c >= 0x20 || c == '\n' || c == '\t') {
                        if (c == '\uFFFE' || c == '\uFFFF') break;
                        sb.append(c);
                    }
            }
        }
        return sb.toString();
    }

    // ------------------------------------------------------------------ misc

    private static String key(String service, String op) {
        return service + " " + op;
    }

    /** Params for the log: long values shortened, password values masked. */
    private static String show(Map<String, String> p) {
        StringBuilder sb = new StringBuilder("{");
        boolean first = true;
        for (Map.Entry<String, String> e : p.entrySet()) {
            if (!first) sb.append(", ");
            first = false;
            sb.append(e.getKey()).append('=');
            String v = e.getValue();
            if (v == null) sb.append("nil");
            else if (e.getKey().toLowerCase().contains("password") && !v.isEmpty()) sb.append("***");
            else sb.append('"').append(abbreviate(v, 60)).append('"');
        }
        return sb.append('}').toString();
    }

    private static String abbreviate(String s, int max) {
        String one = s.replace("\r", "\\r").replace("\n", "\\n");
        return one.length() <= max ? one : one.substring(0, max) + "...(" + one.length() + " chars)";
    }

    /** Now as {@code MM/dd/yyyy hh:mm:ss AM}: parsable by the app's MM/dd/yyyy patterns and by new Date(String). */
    public static String now() {
        return new java.text.SimpleDateFormat("MM/dd/yyyy hh:mm:ss a", java.util.Locale.US).format(new java.util.Date());
    }

    /** One line to stderr, prefixed "[stub]". */
    public static void log(String line) {
        System.err.println("[stub] " + line);
    }
}
