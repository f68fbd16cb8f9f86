/*
 * Stand-in for the DAOServices SOAP server of this project, which is not available. It answers
 * every operation of shared/soap-contract.md from its own in-memory state: it starts from the seed
 * data in stubs/seed/seed.txt (placeholder PNGs next to it) and changes as the app calls it. JDK only.
 *
 *   Service:  POST http://127.0.0.1:8080/axis/services/DAOServices?asmx (SOAP 1.1); a GET on the same
 *             path answers a plain-text marker that startOnce() uses to recognise a running stand-in.
 *   Update:   GET /apps/baina.apk on port 8080 and, when it can be bound, on port 80 too (the app
 *             downloads http://downloads.example/apps/baina.apk); the file is stubs/seed/baina.apk.
 *   SMS:      getAuthCode "sends" its code by printing it and appending "<phone> <code>" to the SMS
 *             outbox file: system property stub.outbox, default target/sms-outbox.txt (relative to
 *             the working directory).
 *   Seed:     system property stub.seed, default stubs/seed (directory of seed.txt, PNGs, baina.apk).
 *   Start:    alone, from the repository root: java stubs/server/stubs/DaoServicesStub.java
 *             from tests: stubs.DaoServicesStub.startOnce() (once per JVM, daemon threads).
 *   Host names reach it through stubs/hosts, passed as -Djdk.net.hosts.file=stubs/hosts.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URI;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.security.SecureRandom;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.Executors;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilderFactory;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import static java.nio.charset.StandardCharsets.UTF_8;

public final class DaoServicesStub {
    public static final String NS = "http://www.service.example:8080/axis/services/DAOServices";
    public static final String PATH = "/axis/services/DAOServices";
    public static final String APK_PATH = "/apps/baina.apk";
    public static final int PORT = 8080, APK_PORT = 80;
    private static final String MARKER = "DAOServices stand-in";
    private static final DateTimeFormatter FMT = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final int PAGE = 10;
    private static DaoServicesStub running;

    // ------------------------------------------------------------------ state (guarded by this)
    static final class Act {
        final int id; final String city, category, name, intro, pic, poster, ver; int stock;
        Act(String[] f, String pic, String poster) {
            id = Integer.parseInt(f[0]); city = f[1]; category = f[2]; name = f[3]; intro = f[4];
            this.pic = pic; this.poster = poster; stock = Integer.parseInt(f[7]); ver = f[8];
        }
    }
    record Sess(int id, int act, String name, String start, String end, String ver, String code, List<String> spots) {}
    /** One user's relation to one activity: status 1 faved, 2 ordered, 3 collected; the booked session. */
    static final class Mine { int status, session; }
    static final class User {
        final String phone; String pwd, nick, email; boolean male;
        final Map<Integer, Mine> mine = new TreeMap<>();   // activity id -> relation
        User(String phone, String pwd, boolean male, String nick, String email) {
            this.phone = phone; this.pwd = pwd; this.male = male; this.nick = nick; this.email = email;
        }
    }
    record Cmt(int id, int act, String qname, String opinion, String time) {}

    private final Path outbox;
    private final byte[] apk;
    private final SecureRandom random = new SecureRandom();
    private final Map<String, String> pngs = new HashMap<>();          // file name -> base64
    private final Map<Integer, Act> acts = new TreeMap<>();
    private final Map<Integer, Sess> sessions = new TreeMap<>();
    private final Map<String, User> users = new LinkedHashMap<>();
    private final Map<String, String> smsCodes = new HashMap<>();       // phone -> last code sent
    private final List<Cmt> comments = new ArrayList<>();
    private final List<String> suggestions = new ArrayList<>();
    private final List<String> cities = new ArrayList<>(), categories = new ArrayList<>(), debutPics = new ArrayList<>();
    private String version = "", hotline = "", protocol = "", noticeMsg = "", noticeTime, debutVer, cityVer, categoryVer;
    private volatile boolean verbose;

    DaoServicesStub(Path seedDir, Path outbox) throws IOException {
        this.outbox = outbox;
        for (String line : Files.readAllLines(seedDir.resolve("seed.txt"), UTF_8)) {
            line = line.strip();
            if (line.isEmpty() || line.startsWith("#")) continue;
            int sp = line.indexOf(' ');
            String kind = sp < 0 ? line : line.substring(0, sp);
            String rest = sp < 0 ? "" : line.substring(sp + 1).strip().replace("\\n", "\n");
            String[] f = rest.split("\\|", -1);
            switch (kind) {
                case "version" -> version = rest;
                case "hotline" -> hotline = rest;
                case "protocol" -> protocol = rest;
                case "notice" -> { noticeTime = f[0]; noticeMsg = f[1]; }
                case "debut" -> { debutVer = f[0]; for (int i = 1; i < f.length; i++) debutPics.add(png(seedDir, f[i])); }
                case "cities" -> { cityVer = f[0]; cities.addAll(List.of(f).subList(1, f.length)); }
                case "categories" -> { categoryVer = f[0]; categories.addAll(List.of(f).subList(1, f.length)); }
                case "activity" -> { Act a = new Act(f, png(seedDir, f[5]), png(seedDir, f[6])); acts.put(a.id, a); }
                case "session" -> sessions.put(Integer.parseInt(f[0]), new Sess(Integer.parseInt(f[0]),
                        Integer.parseInt(f[1]), f[2], f[3], f[4], f[5], f[6], List.of(f[7].split(";"))));
                case "user" -> users.put(f[0], new User(f[0], f[1], Boolean.parseBoolean(f[2]), f[3], f[4]));
                case "mine" -> {
                    Mine m = users.get(f[0]).mine.computeIfAbsent(Integer.parseInt(f[1]), k -> new Mine());
                    m.status = Integer.parseInt(f[2]); m.session = Integer.parseInt(f[3]);
                }
                case "comment" -> comments.add(new Cmt(comments.size() + 1, Integer.parseInt(f[0]), f[1], f[2], f[3]));
                default -> throw new IOException("seed.txt: unknown record kind '" + kind + "'");
            }
        }
        apk = Files.readAllBytes(seedDir.resolve("baina.apk"));
    }

    private String png(Path dir, String file) throws IOException {
        String b64 = pngs.get(file);
        if (b64 == null) pngs.put(file, b64 = Base64.getEncoder().encodeToString(Files.readAllBytes(dir.resolve(file))));
        return b64;
    }

    // ------------------------------------------------------------------ entry points
    public static Path seedDir() { return Paths.get(System.getProperty("stub.seed", "stubs/seed")).toAbsolutePath(); }

    public static Path outboxPath() { return Paths.get(System.getProperty("stub.outbox", "target/sms-outbox.txt")).toAbsolutePath(); }

    /**
     * Starts the stand-in on 127.0.0.1:8080 (and :80 when possible) with daemon threads, once per JVM.
     * Returns at once if a stand-in already answers on port 8080 (started here, by another class
     * loader, or by another process).
     */
    public static synchronized void startOnce() {
        if (running != null || isServed()) return;
        try {
            DaoServicesStub stub = new DaoServicesStub(seedDir(), outboxPath());
            stub.start(true);
            running = stub;
            System.out.println("[" + MARKER + "] started for tests on 127.0.0.1:" + PORT + ", SMS outbox " + stub.outbox);
        } catch (IOException e) {
            throw new IllegalStateException("cannot start the DAOServices stand-in on port " + PORT, e);
        }
    }

    public static void main(String[] args) throws IOException {
        DaoServicesStub stub = new DaoServicesStub(seedDir(), outboxPath());
        stub.verbose = true;
        stub.start(false);
        System.out.println("[" + MARKER + "] listening on http://127.0.0.1:" + PORT + PATH + " (seed " + seedDir() + ")");
        System.out.println("[" + MARKER + "] SMS codes go to stdout and to " + stub.outbox);
    }

    private static boolean isServed() {
        try {
            HttpURLConnection c = (HttpURLConnection) URI.create("http://127.0.0.1:" + PORT + PATH).toURL().openConnection(Proxy.NO_PROXY);
            c.setConnectTimeout(1000);
            c.setReadTimeout(3000);
            return c.getResponseCode() == 200 && new String(c.getInputStream().readAllBytes(), UTF_8).startsWith(MARKER);
        } catch (IOException e) {
            return false;
        }
    }

    private void start(boolean daemon) throws IOException {
        List<HttpServer> servers = new ArrayList<>();
        servers.add(bind(PORT, daemon));
        try {
            servers.add(bind(APK_PORT, daemon));
        } catch (IOException e) {
            System.out.println("[" + MARKER + "] port " + APK_PORT + " not available (" + e + "); " + APK_PATH + " only on port " + PORT);
        }
        // The dispatcher thread takes its daemon flag from the thread that calls start().
        Thread t = new Thread(() -> servers.forEach(HttpServer::start), "dao-stub-start");
        t.setDaemon(daemon);
        t.start();
        try { t.join(); } catch (InterruptedException e) { Thread.currentThread().interrupt(); }
    }

    private HttpServer bind(int port, boolean daemon) throws IOException {
        HttpServer s = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 50);
        s.createContext("/", this::handle);
        s.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "dao-stub-" + port);
            t.setDaemon(daemon);
            return t;
        }));
        return s;
    }

    // ------------------------------------------------------------------ HTTP and SOAP
    static final class Fault extends RuntimeException {
        final String code;
        Fault(String code, String msg) { super(msg); this.code = code; }
    }

    record Req(String op, Map<String, String> props) {}

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath(), method = ex.getRequestMethod();
            if (path.equals(APK_PATH) && method.equals("GET")) {
                send(ex, 200, "application/vnd.android.package-archive", apk);
            } else if (!path.equals(PATH)) {
                send(ex, 404, "text/plain; charset=utf-8", ("no such path: " + path).getBytes(UTF_8));
            } else if (method.equals("GET")) {
                send(ex, 200, "text/plain; charset=utf-8", (MARKER + ": POST SOAP 1.1 requests here").getBytes(UTF_8));
            } else {
                byte[] body = ex.getRequestBody().readAllBytes();
                String xml;
                try {
                    Req req = parse(body);
                    if (verbose) System.out.println("[" + MARKER + "] " + req.op() + " " + req.props());
                    xml = envelope("<ns:" + req.op() + "Response xmlns:ns=\"" + NS + "\">" + call(req.op(), req.props())
                            + "</ns:" + req.op() + "Response>");
                } catch (Fault f) {
                    if (verbose) System.out.println("[" + MARKER + "] fault " + f.code + ": " + f.getMessage());
                    send(ex, 500, "text/xml; charset=utf-8", fault(f.code, f.getMessage()));
                    return;
                } catch (RuntimeException e) {
                    send(ex, 500, "text/xml; charset=utf-8", fault("soap:Server", e.toString()));
                    return;
                }
                send(ex, 200, "text/xml; charset=utf-8", xml.getBytes(UTF_8));
            }
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        ex.getResponseBody().write(body);
    }

    /** The operation is the first element of soap:Body; its child elements are the properties (local names). */
    static Req parse(byte[] body) {
        try {
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            dbf.setNamespaceAware(true);
            dbf.setFeature(XMLConstants.FEATURE_SECURE_PROCESSING, true);
            dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            Element env = dbf.newDocumentBuilder().parse(new ByteArrayInputStream(body)).getDocumentElement();
            if (!"Envelope".equals(env.getLocalName())) throw new Fault("soap:Client", "not a SOAP envelope");
            Element soapBody = children(env).stream().filter(e -> "Body".equals(e.getLocalName())).findFirst()
                    .orElseThrow(() -> new Fault("soap:Client", "no soap:Body"));
            Element op = children(soapBody).stream().findFirst().orElseThrow(() -> new Fault("soap:Client", "empty soap:Body"));
            Map<String, String> props = new LinkedHashMap<>();
            for (Element p : children(op)) props.put(p.getLocalName(), p.getTextContent());
            return new Req(op.getLocalName(), props);
        } catch (Fault f) {
            throw f;
        } catch (Exception e) {
            throw new Fault("soap:Client", "unparseable request: " + e.getMessage());
        }
    }

    private static List<Element> children(Element e) {
        List<Element> out = new ArrayList<>();
        for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling()) if (n instanceof Element el) out.add(el);
        return out;
    }

    private static String envelope(String inner) {
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\""
                + " xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:soapenc=\"http://schemas.xmlsoap.org/soap/encoding/\">"
                + "<soap:Body>" + inner + "</soap:Body></soap:Envelope>";
    }

    private static byte[] fault(String code, String msg) {
        return envelope("<soap:Fault><faultcode>" + code + "</faultcode><faultstring>" + esc(msg)
                + "</faultstring></soap:Fault>").getBytes(UTF_8);
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    /** [B] a single value as R's only child; null gives an empty R. */
    private static String val(String r, Object v) { return v == null ? "" : "<" + r + ">" + esc(v.toString()) + "</" + r + ">"; }

    /** A struct element named r with fields given as name, value, name, value... */
    private static String struct(String r, Object... kv) {
        StringBuilder b = new StringBuilder("<" + r + ">");
        for (int i = 0; i < kv.length; i += 2) b.append(val((String) kv[i], kv[i + 1]));
        return b.append("</").append(r).append(">").toString();
    }

    /** [G] R's only child W holds the items (marked as an array so an empty W is not read as text). */
    private static String list(String r, Stream<String> items) {
        return "<" + r + " xsi:type=\"soapenc:Array\">" + items.collect(Collectors.joining()) + "</" + r + ">";
    }

    private static Stream<String> leaves(Stream<?> values) { return values.map(v -> val("item", v)); }

    private static String str(Map<String, String> p, String k) {
        String v = p.get(k);
        if (v == null) throw new Fault("soap:Client", "missing property " + k);
        return v.strip();
    }

    private static int num(Map<String, String> p, String k) {
        try { return Integer.parseInt(str(p, k)); }
        catch (NumberFormatException e) { throw new Fault("soap:Client", k + " is not an int: " + p.get(k)); }
    }

    private static boolean bool(Map<String, String> p, String k) { return "true".equals(str(p, k)); }

    private static String now() { return LocalDateTime.now().format(FMT); }

    // ------------------------------------------------------------------ operations
    synchronized String call(String op, Map<String, String> p) {
        String r = op + "Return";
        switch (op) {
            // users
            case "getAuthCode": {
                String phone = str(p, "aPhone"), code = String.format("%06d", random.nextInt(1_000_000));
                smsCodes.put(phone, code);
                return val(r, sms(phone, code) ? 0 : -3);
            }
            case "compareCode":
                return val(r, str(p, "aCode").equals(smsCodes.get(str(p, "aTel"))) ? 0 : -4);
            case "register": {
                String phone = str(p, "aPhone");
                if (users.containsKey(phone)) return val(r, -7);
                users.put(phone, new User(phone, str(p, "aPwd"), bool(p, "aIsMale"), str(p, "aNickName"), str(p, "aEMail")));
                return val(r, 0);
            }
            case "resetPwd": {
                User u = users.get(str(p, "aPhone"));
                if (u == null) return val(r, -9);
                u.pwd = str(p, "aPwdString");
                return val(r, 0);
            }
            case "login": {
                User u = users.get(str(p, "aPhone"));
                if (u == null || !u.pwd.equals(str(p, "aPwd"))) return struct(r, "errCode", -6, "male", false, "nickName", "", "eMail", "");
                return struct(r, "errCode", 0, "male", u.male, "nickName", u.nick, "eMail", u.email);
            }
            case "modifyMyInfo": {
                User u = users.get(str(p, "aTel"));
                String email = str(p, "aEMaile");
                if (u == null) return val(r, -9);
                if (!email.isEmpty() && users.values().stream().anyMatch(o -> o != u && o.email.equalsIgnoreCase(email))) return val(r, -8);
                u.male = bool(p, "aIsMale"); u.nick = str(p, "aNickName"); u.email = email;
                return val(r, 0);
            }
            case "getMyActivity": {
                User u = users.get(str(p, "aPhone"));
                Stream<Map.Entry<Integer, Mine>> mine = u == null ? Stream.empty() : u.mine.entrySet().stream();
                return list(r, mine.filter(e -> e.getValue().status > 0 && acts.containsKey(e.getKey()))
                        .map(e -> struct("item", "id", e.getKey(), "activityName", acts.get(e.getKey()).name, "status", e.getValue().status)));
            }
            case "getAppointmentId": {
                Mine m = mine(str(p, "aPhone"), num(p, "aActivityId"));
                return val(r, m == null ? 0 : m.session);
            }
            // reference data
            case "getCityVer": return val(r, cityVer);
            case "getCategoryVer": return val(r, categoryVer);
            case "getAllCitys": return list(r, leaves(cities.stream()));
            case "getAllCategorys": return list(r, leaves(categories.stream()));
            case "getActivityIds":
                return list(r, leaves(acts.values().stream().filter(in(str(p, "cityName"), str(p, "categoryName"))).map(a -> a.id)));
            case "getActivitys": {
                // aIsLater: the page after aActivityId (ids above it, ascending), the only way the app
                // asks (YEController.getAllActivitys reaches the server only when aIsLater is true);
                // otherwise the page before it (ids below it, or the newest with 0), newest first.
                int bound = num(p, "aActivityId");
                Stream<Act> s = acts.values().stream().filter(in(str(p, "aCity"), str(p, "aCategory")));
                s = bool(p, "aIsLater") ? s.filter(a -> a.id > bound)
                        : s.filter(a -> bound == 0 || a.id < bound).sorted(Comparator.comparingInt((Act a) -> a.id).reversed());
                return list(r, s.limit(PAGE).map(a -> act("item", a)));
            }
            case "getActivityInfo": {
                Act a = acts.get(num(p, "aActivityId"));
                return a == null ? "" : act(r, a);
            }
            case "getActivityCollageVer": {
                Act a = acts.get(num(p, "aActivityId"));
                return val(r, a == null ? null : a.ver);
            }
            case "getStock": {
                Act a = acts.get(num(p, "aActivityId"));
                return val(r, a == null ? null : a.stock);
            }
            case "getCollages": {
                int id = num(p, "aActivityId");
                return list(r, sessions.values().stream().filter(s -> s.act() == id).map(s -> struct("item", "id", s.id(),
                        "collegeName", s.name(), "startTime", s.start(), "endTime", s.end(), "syncTime", s.ver())));
            }
            case "getCollageLocationVer": {
                Sess s = sessions.get(num(p, "aCollageId"));
                return val(r, s == null ? null : s.ver());
            }
            case "getLocations": {
                Sess s = sessions.get(num(p, "collegeId"));
                return list(r, leaves(s == null ? Stream.empty() : s.spots().stream()));
            }
            // per user
            case "favActivity": {
                User u = users.get(str(p, "aPhone"));
                int id = num(p, "aAcitivityId");
                if (u == null) return val(r, -9);
                if (!acts.containsKey(id)) return val(r, -2);
                Mine m = u.mine.computeIfAbsent(id, k -> new Mine());
                if (m.status > 0) return val(r, 1);
                m.status = 1;
                return val(r, 0);
            }
            case "cancelFav": {
                User u = users.get(str(p, "aPhone"));
                int id = num(p, "aActivityId");
                if (u == null) return val(r, -9);
                Mine m = u.mine.get(id);
                if (m == null || m.status == 0) return val(r, 1);
                if (m.status != 1) return val(r, -1);        // booked or collected: cancel the booking instead
                u.mine.remove(id);
                return val(r, 0);
            }
            case "orderCollage": {
                User u = users.get(str(p, "aPhone"));
                Sess s = sessions.get(num(p, "aCollageId"));
                if (u == null || s == null) return val(r, -9);
                Act a = acts.get(s.act());
                if (a == null) return val(r, -2);
                Mine m = u.mine.computeIfAbsent(a.id, k -> new Mine());
                if (m.status >= 2) return val(r, 1);            // this activity is already booked
                if (a.stock <= 0 || LocalDateTime.parse(s.end(), FMT).isBefore(LocalDateTime.now())) return val(r, -2);
                a.stock--;
                m.status = 2; m.session = s.id();
                return val(r, 0);
            }
            case "cancelOrder": {
                Sess s = sessions.get(num(p, "aCollageId"));
                Mine m = s == null ? null : mine(str(p, "aPhone"), s.act());
                if (m == null || m.status != 2 || m.session != s.id()) return val(r, -9);
                Act a = acts.get(s.act());
                if (a != null) a.stock++;
                m.status = 1; m.session = 0;                   // back to saved, as the app records it
                return val(r, 0);
            }
            case "iGetItHere": {
                Sess s = sessions.get(num(p, "aDetailId"));
                Mine m = s == null ? null : mine(str(p, "aTel"), s.act());
                if (m == null || m.session != s.id()) return val(r, -9);
                if (!s.code().equals(str(p, "aAuthCode"))) return val(r, -5);
                if (m.status == 3) return val(r, 1);
                m.status = 3;
                return val(r, 0);
            }
            // comments
            case "commentOnActivity": {
                int id = num(p, "aActivityId");
                if (!acts.containsKey(id)) return val(r, -2);
                comments.add(new Cmt(comments.size() + 1, id, str(p, "aQName"), str(p, "aComment"), now()));
                return val(r, 0);
            }
            case "getComments": {
                // isLater (RefreshCommentTask always sends true): ids above commentId, ascending;
                // otherwise ids below it (all with 0), newest first. 10 a page.
                int bound = num(p, "commentId"), id = num(p, "activityId");
                Stream<Cmt> s = comments.stream().filter(c -> c.act() == id);
                s = bool(p, "isLater") ? s.filter(c -> c.id() > bound)
                        : s.filter(c -> bound == 0 || c.id() < bound).sorted(Comparator.comparingInt(Cmt::id).reversed());
                return list(r, s.limit(PAGE).map(c -> struct("item", "id", c.id(), "qname", c.qname(), "opinion", c.opinion(), "time", c.time())));
            }
            // the rest
            case "suggestion": {
                String line = now() + " " + str(p, "aPhone") + " (" + str(p, "aContact") + "): " + str(p, "aSuggest");
                suggestions.add(line);
                System.out.println("[" + MARKER + "] suggestion " + line);
                return val(r, 0);
            }
            case "getNotify": return struct(r, "notifyMsg", noticeMsg, "time", noticeTime);
            case "getDebutVer": return val(r, debutVer);
            case "getDebutPic": return list(r, leaves(debutPics.stream()));
            case "setDebutVer": return val(r, 0);
            case "getAppVersion": return val(r, version);
            case "getProtocol": return val(r, protocol);
            case "getHotLine": return val(r, hotline);
            default: throw new Fault("soap:Client", "unknown operation " + op);
        }
    }

    private static Predicate<Act> in(String city, String category) {
        return a -> a.city.equals(city) && a.category.equals(category);
    }

    private String act(String r, Act a) {
        return struct(r, "id", a.id, "activityName", a.name, "introduction", a.intro, "city", a.city, "type", a.category,
                "picContent", a.pic, "posterContent", a.poster, "stock", a.stock, "synctime", a.ver);
    }

    private Mine mine(String phone, int activityId) {
        User u = users.get(phone);
        return u == null ? null : u.mine.get(activityId);
    }

    private boolean sms(String phone, String code) {
        System.out.println("[" + MARKER + "] SMS to " + phone + ": 您的验证码是 " + code);
        try {
            Files.createDirectories(outbox.getParent());
            Files.writeString(outbox, phone + " " + code + "\n", UTF_8, StandardOpenOption.CREATE, StandardOpenOption.APPEND);
            return true;
        } catch (IOException e) {
            System.out.println("[" + MARKER + "] cannot write the SMS outbox " + outbox + ": " + e);
            return false;
        }
    }
}
