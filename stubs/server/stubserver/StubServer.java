// Stand-in for the bookstore server that cannot be had here: API, image, admin and pay-page hosts on 127.0.0.1.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.*;
import java.util.concurrent.ConcurrentHashMap;
import nl.siegmann.epublib.domain.Author;
import nl.siegmann.epublib.domain.Resource;
import nl.siegmann.epublib.epub.EpubWriter;
import org.apache.http.Header;
import org.apache.http.HttpEntityEnclosingRequest;
import org.apache.http.HttpRequest;
import org.apache.http.config.SocketConfig;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.entity.ContentType;
import org.apache.http.impl.bootstrap.ServerBootstrap;
import org.apache.http.util.EntityUtils;

/**
 * Answers every public S_Net method from the data set in stubs/data/bookstore.txt and per-user state.
 * Start it with {@link #start()}. Billing is not reachable over HTTP: a test marks an order paid by
 * setting {@code StubServer.orders.get(id).paid = true}, or a host-package number by adding it to
 * {@link #paidNumbers}.
 */
public class StubServer {

    /** A book of the data set. */
    public static class Book {
        public String id, name, author, type, price, originalPrice, isFree, isPermanent, deadline, synopsis;
        public int isProbation, probationValue;
        public List<String> plates = new ArrayList<>();
        /** Per chapter: title, then its parts (pages of a pdf, paragraphs of an epub). */
        public List<List<String>> chapters = new ArrayList<>();
    }

    /** An order made by StatementServlet. */
    public static class Order {
        public String id, userId, money, time, vcode;
        public List<String> bookIds = new ArrayList<>();
        public volatile boolean paid, cancelled;
    }

    /** The state kept for one userId. Sets keep insertion order; lists show the newest first. */
    public static class User {
        public String id, name;
        public final Set<String> shelf = new LinkedHashSet<>(), hiddenOwned = new HashSet<>(),
                cart = new LinkedHashSet<>(), collection = new LinkedHashSet<>(), browse = new LinkedHashSet<>();
        public final Map<String, Map<String, String>> bookmarks = new HashMap<>(); // bookId -> url -> name
    }

    public static final Map<String, String[]> plates = new LinkedHashMap<>(); // id -> {id, name, parentId}
    public static final List<String[]> loops = new ArrayList<>(), ads = new ArrayList<>();
    public static final Map<String, Book> books = new LinkedHashMap<>();
    public static final Map<String, User> users = new ConcurrentHashMap<>();
    /** API orders by id; set {@code paid = true} on an entry to mark it paid (tests only). */
    public static final Map<String, Order> orders = new ConcurrentHashMap<>();
    /** Host-package numbers that cmd=1006 reports as paid (tests only). */
    public static final Set<String> paidNumbers = ConcurrentHashMap.newKeySet();
    static final Map<String, String> sessions = new ConcurrentHashMap<>(); // sessionId -> userId ("" = none yet)
    static final Map<String, byte[]> images = new ConcurrentHashMap<>();
    static int orderCount;
    static boolean started;
    static final Gson GSON = new Gson();

    static final Set<String> API = new HashSet<>(Arrays.asList("HomePageServlet", "SearchAdServlet", "SearchServlet",
            "ClassifyPageServlet", "FirstSectionServlet", "BookDetailServlet", "ShopingCartServlet", "CollectionServlet",
            "BrowseServlet", "BookShelfServlet", "BookShelfDeleteServlet", "PersonalPageServlet", "GetOrderServlet",
            "GetOwnedServlet", "GetOrderVcodeServlet", "CancelOrderServlet", "StatementServlet", "OrderStateServlet",
            "EpubReadServlet", "EpubImageReadServlet", "BookDownloadServlet", "BookCatalogServlet", "PdfReadServlet",
            "BookmarkServlet", "RecordError"));

    /** Loads the data set (system property stubserver.data, else stubs/data/bookstore.txt) and binds ports 80, 8080, 8081. */
    public static synchronized void start() {
        if (started) return;
        try {
            load(System.getProperty("stubserver.data", "stubs/data/bookstore.txt"));
            serve(8081, StubServer::apiOrImage);
            serve(8080, StubServer::image);
            serve(80, StubServer::admin);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        started = true;
    }

    /** One HTTP request and the answer a handler puts in it. */
    static class Req {
        HttpRequest http;
        String path, query, body;
        int code = 404;
        String type = "text/plain";
        byte[] out = new byte[0];
    }

    interface Handler { void handle(Req r) throws Exception; }

    /** httpcore's server with one handler for every request target; the app's "//XxxServlet" is read as "/XxxServlet". */
    static void serve(int port, Handler h) throws IOException {
        ServerBootstrap.bootstrap().setLocalAddress(InetAddress.getByName("127.0.0.1")).setListenerPort(port)
                .setSocketConfig(SocketConfig.custom().setSoReuseAddress(true).build()) // a run just ended leaves its ports in TIME_WAIT
                .registerHandler("*", (request, response, context) -> {
                    Req r = new Req();
                    r.http = request;
                    String[] target = request.getRequestLine().getUri().split("\\?", 2);
                    r.path = "/" + target[0].replaceAll("^/+", "");
                    r.query = target.length > 1 ? target[1] : null;
                    r.body = request instanceof HttpEntityEnclosingRequest
                            ? EntityUtils.toString(((HttpEntityEnclosingRequest) request).getEntity(), StandardCharsets.UTF_8) : "";
                    try {
                        h.handle(r);
                    } catch (Exception e) {
                        e.printStackTrace();
                        fail(r, 500, String.valueOf(e));
                    }
                    response.setStatusCode(r.code);
                    response.setEntity(new ByteArrayEntity(r.out, ContentType.parse(r.type)));
                }).create().start();
    }

    // ---------------------------------------------------------------- data set

    static void load(String path) throws IOException {
        for (String line : Files.readAllLines(Paths.get(path), StandardCharsets.UTF_8)) {
            if (line.trim().isEmpty() || line.startsWith("#")) continue;
            String[] f = line.split("\t", -1);
            for (int i = 0; i < f.length; i++) if (f[i].equals("-")) f[i] = "";
            switch (f[0]) {
                case "plate": plates.put(f[1], new String[]{f[1], f[2], f[3]}); break;
                case "loop": loops.add(Arrays.copyOfRange(f, 1, 7)); break;
                case "ad": ads.add(Arrays.copyOfRange(f, 1, 7)); break;
                case "book": {
                    Book b = new Book();
                    b.id = f[1]; b.name = f[2]; b.author = f[3]; b.type = f[4]; b.price = f[5]; b.originalPrice = f[6];
                    b.isFree = f[7]; b.isPermanent = f[8]; b.deadline = f[9]; b.isProbation = Integer.parseInt(f[10]);
                    b.probationValue = Integer.parseInt(f[11]); b.plates = Arrays.asList(f[12].split(",")); b.synopsis = f[13];
                    books.put(b.id, b);
                    break;
                }
                case "chapter": {
                    List<String> c = new ArrayList<>();
                    c.add(f[2]);
                    c.addAll(Arrays.asList(f[3].split(" \\| ")));
                    books.get(f[1]).chapters.add(c);
                    break;
                }
                default: throw new IOException("bad line in " + path + ": " + line);
            }
        }
    }

    static int pages(Book b) { // pdf: parts of all chapters; epub: chapters
        if (!b.type.equals("pdf")) return b.chapters.size();
        int n = 0;
        for (List<String> c : b.chapters) n += c.size() - 1;
        return n;
    }

    static List<String> pdfPages(Book b) {
        List<String> p = new ArrayList<>();
        for (List<String> c : b.chapters) p.addAll(c.subList(1, c.size()));
        return p;
    }

    static List<Book> plateBooks(String plateId) { // a plate's books, including those of its sub-plates
        List<Book> r = new ArrayList<>();
        for (Book b : books.values())
            for (String p : b.plates)
                if (p.equals(plateId) || plates.containsKey(p) && plates.get(p)[2].equals(plateId)) { r.add(b); break; }
        return r;
    }

    static List<String[]> topPlates() {
        List<String[]> r = new ArrayList<>();
        for (String[] p : plates.values()) if (p[2].isEmpty()) r.add(p);
        return r;
    }

    // ---------------------------------------------------------------- state rules

    static User user(String id, String name) {
        User u = users.computeIfAbsent(id, k -> { User n = new User(); n.id = k; return n; });
        if (name != null && !name.isEmpty()) u.name = name;
        return u;
    }

    static boolean isPaid(Order o) { return o.paid || paidNumbers.contains(o.id); }

    static Set<String> owned(User u) {
        Set<String> r = new LinkedHashSet<>();
        for (Order o : sortedOrders(u)) if (isPaid(o)) r.addAll(o.bookIds);
        return r;
    }

    static List<Order> sortedOrders(User u) { // newest first
        List<Order> r = new ArrayList<>();
        for (Order o : orders.values()) if (o.userId.equals(u.id)) r.add(o);
        r.sort((a, b) -> b.id.compareTo(a.id));
        return r;
    }

    static boolean freeNow(Book b) {
        return b.isFree.equals("1") && (b.isPermanent.equals("1") || b.deadline.isEmpty()
                || LocalDate.now().toString().compareTo(b.deadline) <= 0);
    }

    static boolean whole(User u, Book b) { return owned(u).contains(b.id) || freeNow(b); }

    static boolean part(User u, Book b, int index0) { // trial limit: parts 0..probationValue-1
        return whole(u, b) || b.isProbation == 1 && index0 < b.probationValue;
    }

    static List<String> rev(Collection<String> c) {
        List<String> r = new ArrayList<>(c);
        Collections.reverse(r);
        return r;
    }

    static List<String> idList(String v) { // ["12","34"], [12] or 12
        List<String> r = new ArrayList<>();
        for (String s : v.replaceAll("[\\[\\]\"\\s]", "").split(",")) if (!s.isEmpty()) r.add(s);
        return r;
    }

    // ---------------------------------------------------------------- JSON pieces

    static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    static Map<String, Object> item(Book b) { // one book row; carries both image keys so one reply serves every list parser
        return obj("bookId", b.id, "bookName", b.name, "bookAuthor", b.author, "originalPrice", b.originalPrice,
                "currentPrice", b.price, "bookSynopsis", b.synopsis, "bookWebImageUrl", cover(b),
                "bookMobileImageUrl", cover(b), "isFree", b.isFree, "isPermanent", b.isPermanent, "deadline", b.deadline);
    }

    static List<Object> items(Collection<String> ids) {
        List<Object> r = new ArrayList<>();
        for (String id : ids) if (books.containsKey(id)) r.add(item(books.get(id)));
        return r;
    }

    static String cover(Book b) { return "img/book" + b.id + ".png"; }

    static Map<String, Object> plate(String[] p) { return obj("plate_id", p[0], "plate_name", p[1]); }

    static Map<String, Object> ad(String[] a) {
        return obj("adId", a[0], "adName", a[1], "adType", a[2], "bookId", a[3], "plateId", a[4], "adUrl", a[5],
                "adMobileImageUrl", "img/ad" + a[0] + ".png");
    }

    static Map<String, Object> orderJson(Order o) {
        StringBuilder names = new StringBuilder();
        for (String id : o.bookIds) names.append(names.length() > 0 ? ",," : "").append(books.get(id).name);
        return obj("orderId", o.id, "generateTime", o.time, "shopName", names.toString(), "shopId",
                String.join(",", o.bookIds), "money", o.money, "statement", isPaid(o) ? 1 : o.cancelled ? 2 : 0);
    }

    static String json(Object o) { return GSON.toJson(o); }

    // ---------------------------------------------------------------- protocol

    static String negate(String s) {
        char[] c = s.toCharArray();
        for (int i = 0; i < c.length; i++) c[i] = (char) ~c[i];
        return new String(c);
    }

    static Map<String, String> form(String q) { // key=value&... decoded as UTF-8
        Map<String, String> m = new LinkedHashMap<>();
        if (q == null) return m;
        for (String p : q.split("&")) {
            int e = p.indexOf('=');
            try {
                if (e > 0) m.put(url(p.substring(0, e), "UTF-8", false),
                        url(p.substring(e + 1), "UTF-8", false));
            } catch (IllegalArgumentException bad) { // a malformed pair is skipped
            }
        }
        return m;
    }

    /** Decodes the request's info; null if it cannot be decoded. Values are URL-decoded as ISO-8859-1 unless raw. */
    static Map<String, String> info(String raw, boolean rawValues) {
        if (raw.isEmpty()) return null;
        try {
            Map<String, String> m = GSON.fromJson(new String(Base64.getMimeDecoder().decode(negate(raw)), StandardCharsets.UTF_8),
                    new TypeToken<Map<String, String>>() {}.getType());
            if (m == null || rawValues) return m;
            for (Map.Entry<String, String> e : m.entrySet())
                if (!e.getKey().equals("errorinfo")) e.setValue(url(e.getValue(), "ISO-8859-1", false));
            return m;
        } catch (IllegalArgumentException | JsonParseException e) {
            return null;
        }
    }

    static String url(String s, String charset, boolean encode) { // URL-encode or -decode (form style)
        try {
            return encode ? URLEncoder.encode(s, charset) : URLDecoder.decode(s, charset);
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    static byte[] encode(Object reply) {
        return negate(Base64.getEncoder().encodeToString(json(reply).getBytes(StandardCharsets.UTF_8)))
                .getBytes(StandardCharsets.UTF_8);
    }

    static void send(Req r, int code, String type, byte[] b) {
        r.code = code;
        r.type = type;
        r.out = b;
    }

    static void fail(Req ex, int code, String why) {
        send(ex, code, "text/plain; charset=UTF-8", why.getBytes(StandardCharsets.UTF_8));
    }

    /** The session id sent back in the Cookie if it is known and fits this user; otherwise a new one. */
    static String session(Req ex, String userId) {
        String uid = userId == null ? "" : userId;
        for (Header h : ex.http.getHeaders("Cookie"))
            for (String c : h.getValue().split(";")) {
                String[] kv = c.trim().split("=", 2);
                if (kv.length == 2 && kv[0].equals("JSESSIONID") && sessions.containsKey(kv[1])) {
                    String owner = sessions.get(kv[1]);
                    if (owner.isEmpty() || uid.isEmpty() || owner.equals(uid)) {
                        if (owner.isEmpty()) sessions.put(kv[1], uid);
                        return kv[1];
                    }
                }
            }
        String s = UUID.randomUUID().toString().replace("-", "").toUpperCase();
        sessions.put(s, uid);
        return s;
    }

    // ---------------------------------------------------------------- hosts

    static void apiOrImage(Req ex) throws Exception {
        String name = ex.path.substring(1);
        if (API.contains(name)) api(ex, name);
        else image(ex);
    }

    static void image(Req ex) throws IOException {
        send(ex, 200, "image/png", png(ex.path));
    }

    /** A plain solid 60x80 PNG whose colour comes from the key, written by hand (no AWT). */
    static byte[] png(String key) {
        return images.computeIfAbsent(key, k -> {
            try {
                int w = 60, h = 80, rgb = 0x404040 | (k.hashCode() & 0xBFBFBF);
                ByteArrayOutputStream raw = new ByteArrayOutputStream();
                try (java.util.zip.DeflaterOutputStream z = new java.util.zip.DeflaterOutputStream(raw)) {
                    for (int y = 0; y < h; y++) {
                        z.write(0); // filter: none
                        for (int x = 0; x < w; x++) { z.write(rgb >> 16); z.write(rgb >> 8); z.write(rgb); }
                    }
                }
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                java.io.DataOutputStream out = new java.io.DataOutputStream(bytes);
                out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
                chunk(out, "IHDR", java.nio.ByteBuffer.allocate(13).putInt(w).putInt(h).put(new byte[]{8, 2, 0, 0, 0}).array());
                chunk(out, "IDAT", raw.toByteArray());
                chunk(out, "IEND", new byte[0]);
                return bytes.toByteArray();
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
        });
    }

    static void chunk(java.io.DataOutputStream o, String type, byte[] data) throws IOException {
        java.util.zip.CRC32 crc = new java.util.zip.CRC32();
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        crc.update(t);
        crc.update(data);
        o.writeInt(data.length);
        o.write(t);
        o.write(data);
        o.writeInt((int) crc.getValue());
    }

    static synchronized void api(Req ex, String name) throws Exception {
        String q = ex.query, raw = null;
        Map<String, String> params = new HashMap<>(form(ex.body));
        if (q != null) for (String p : q.split("&")) if (p.startsWith("info=")) raw = p.substring(5);
        if (raw != null) {
            try { raw = url(raw, "UTF-8", false); } catch (IllegalArgumentException e) { raw = ""; }
        } else raw = params.get("info");
        Map<String, String> in;
        if (raw == null && (name.equals("HomePageServlet") || name.equals("SearchAdServlet"))) in = new HashMap<>();
        else if (raw == null || (in = info(raw, name.equals("SearchServlet") || name.equals("OrderStateServlet"))) == null) {
            fail(ex, 400, "cannot decode info");
            return;
        }
        String uid = in.get("userId");
        boolean needsUser = !Arrays.asList("HomePageServlet", "SearchAdServlet", "EpubImageReadServlet").contains(name);
        if (needsUser && (uid == null || uid.isEmpty())) { fail(ex, 400, "no userId"); return; }
        User u = uid == null ? null : user(uid, in.get("userName"));
        String sid = session(ex, uid);
        Book b = books.get(in.getOrDefault("bookId", ""));
        String op = in.getOrDefault("operating", in.getOrDefault("operate", ""));
        Object reply;
        switch (name) {
            case "HomePageServlet": {
                List<Object> cats = new ArrayList<>(), loopList = new ArrayList<>(), adList = new ArrayList<>(), sections = new ArrayList<>();
                for (String[] l : loops)
                    loopList.add(obj("loopId", l[0], "loopName", l[1], "plateId", l[4], "bookId", l[3],
                            "loopMobileImageUrl", "img/loop" + l[0] + ".png", "loopType", l[2], "loopUrl", l[5]));
                for (String[] a : ads) adList.add(ad(a));
                List<String[]> tops = topPlates();
                for (int i = 0; i < tops.size(); i++) {
                    String[] p = tops.get(i);
                    cats.add(obj("clName", p[1], "clId", p[0]));
                    List<Object> bl = new ArrayList<>();
                    for (Book x : plateBooks(p[0]))
                        if (bl.size() < 6) bl.add(obj("bookId", x.id, "bookName", x.name, "bookAuthor", x.author,
                                "bookPrice", x.price, "bookImageUrl", cover(x), "bookSynopsis", x.synopsis, "isFree", x.isFree));
                    sections.add(obj("specificClassify", obj("scAdMessage", ad(ads.get(i % ads.size())), "scBookMessages", bl)));
                }
                reply = obj("sessionId", sid, "classification", obj("cfName", "分类", "cfCatalogs", cats), "carousel", loopList,
                        "advertisement", obj("adImages", adList), "detailedInformation", obj("specificClassifys", sections));
                break;
            }
            case "SearchAdServlet": { // the books most users have opened, then data-set order
                List<Book> all = new ArrayList<>(books.values());
                Map<String, Integer> views = new HashMap<>();
                for (User x : users.values()) for (String id : x.browse) views.merge(id, 1, Integer::sum);
                all.sort((x, y) -> views.getOrDefault(y.id, 0) - views.getOrDefault(x.id, 0));
                List<Object> hot = new ArrayList<>();
                for (Book x : all.subList(0, Math.min(6, all.size()))) hot.add(obj("bookId", x.id, "bookName", x.name));
                reply = obj("hot", hot, "sessionId", sid);
                break;
            }
            case "SearchServlet": {
                String k = in.getOrDefault("search", "").trim().toLowerCase();
                List<String> ids = new ArrayList<>();
                for (Book x : books.values())
                    if (!k.isEmpty() && (x.name + "\n" + x.author + "\n" + x.synopsis).toLowerCase().contains(k)) ids.add(x.id);
                reply = obj("searchResult", items(page(ids, in.get("page"), 10)), "sessionId", sid);
                break;
            }
            case "ClassifyPageServlet": { // one reply for both parsers: classifyPage+sessionId (org.json), primaryPlate+page (Gson)
                String[] p = plates.get(in.getOrDefault("plateId", ""));
                if (p == null) { fail(ex, 404, "no such plate"); return; }
                String parent = p[2].isEmpty() ? p[0] : p[2];
                List<Object> subs = new ArrayList<>();
                for (String[] s : plates.values()) if (s[2].equals(parent)) subs.add(plate(s));
                List<String> ids = new ArrayList<>();
                for (Book x : plateBooks(p[0])) ids.add(x.id);
                reply = obj("classifyPage", items(page(ids, in.get("page"), 3)), "sessionId", sid, "primaryPlate", subs,
                        "page", Math.max(1, (ids.size() + 2) / 3));
                break;
            }
            case "FirstSectionServlet": {
                List<Object> l = new ArrayList<>();
                for (String[] p : topPlates()) l.add(plate(p));
                reply = obj("plates", l, "sessionId", sid);
                break;
            }
            case "BookDetailServlet": {
                if (b == null) { fail(ex, 404, "no such book"); return; }
                u.browse.remove(b.id);
                u.browse.add(b.id);
                List<Object> pl = new ArrayList<>(), cat = new ArrayList<>();
                for (String id : b.plates) if (plates.containsKey(id)) pl.add(plate(plates.get(id)));
                int first = 1;
                for (int i = 0; i < b.chapters.size(); i++) {
                    List<String> c = b.chapters.get(i);
                    cat.add(obj("chapter", c.get(0), "url", b.type.equals("pdf") ? String.valueOf(first) : href(i)));
                    first += c.size() - 1;
                }
                Set<String> own = owned(u);
                reply = obj("bookId", b.id, "bookName", b.name, "authorName", b.author, "bookMobileImageUrl", cover(b),
                        "bookSynopsis", b.synopsis, "currentPrice", b.price, "originalPrice", b.originalPrice,
                        "isFree", b.isFree, "isPermanent", b.isPermanent, "deadline", b.deadline, "ebookType", b.type,
                        "page", pages(b), "probationValue", b.probationValue, "isProbation", b.isProbation,
                        "isOwned", own.contains(b.id), "isCart", u.cart.contains(b.id) && !own.contains(b.id), "isCollection", u.collection.contains(b.id),
                        "isShelf", u.shelf.contains(b.id) || own.contains(b.id) && !u.hiddenOwned.contains(b.id),
                        "plates", pl, "bookCatalog", cat, "sessionId", sid);
                break;
            }
            case "ShopingCartServlet": {
                Set<String> own = owned(u);
                if (op.equals("all")) {
                    List<Object> l = new ArrayList<>();
                    for (String id : rev(u.cart)) {
                        Book x = books.get(id);
                        if (!own.contains(id)) l.add(obj("bookId", x.id, "bookMobileImageUrl", cover(x), "bookSynopsis", x.synopsis,
                                "currentPrice", x.price, "bookAuthor", x.author, "bookName", x.name, "originalPrice", x.originalPrice));
                    }
                    reply = obj("sessionId", sid, "shopingCart", l);
                } else if (op.equals("add")) { // false: unknown, free, owned or already in the cart
                    boolean ok = b != null && b.isFree.equals("0") && !own.contains(b.id) && !u.cart.contains(b.id);
                    if (ok) u.cart.add(b.id);
                    reply = obj("result", ok, "sessionId", sid);
                } else if (op.equals("delete")) {
                    boolean ok = false;
                    for (String id : idList(in.getOrDefault("bookId", ""))) ok |= u.cart.remove(id);
                    reply = obj("result", ok, "sessionId", sid);
                } else { fail(ex, 400, "bad operating"); return; }
                break;
            }
            case "CollectionServlet": {
                if (op.equals("all")) reply = obj("collections", items(rev(u.collection)), "sessionId", sid);
                else if (op.equals("add")) {
                    boolean ok = b != null && u.collection.add(b.id);
                    reply = obj("result", ok, "sessionId", sid);
                } else if (op.equals("delete")) {
                    boolean ok = false;
                    for (String id : idList(in.getOrDefault("bookId", ""))) ok |= u.collection.remove(id);
                    reply = obj("result", ok, "sessionId", sid);
                } else { fail(ex, 400, "bad operating"); return; }
                break;
            }
            case "BrowseServlet":
                reply = obj("browse", items(rev(u.browse)), "sessionId", sid);
                break;
            case "BookShelfServlet": {
                Set<String> own = owned(u);
                List<Object> ow = new ArrayList<>(), tr = new ArrayList<>();
                for (String id : own) if (!u.hiddenOwned.contains(id)) ow.add(shelfItem(books.get(id)));
                if ("true".equals(in.get("isAll")))
                    for (String id : rev(u.shelf)) if (!own.contains(id)) tr.add(shelfItem(books.get(id)));
                reply = obj("bookShelf", obj("bookOwned", ow, "bookProbation", tr), "sessionId", sid);
                break;
            }
            case "BookShelfDeleteServlet": {
                Set<String> own = owned(u);
                boolean ok;
                if (op.equals("addBookProbation"))
                    ok = b != null && !own.contains(b.id) && (b.isProbation == 1 || b.isFree.equals("1")) && u.shelf.add(b.id);
                else if (op.equals("deleteBookProbation")) ok = b != null && u.shelf.remove(b.id);
                else if (op.equals("deleteBookOwned")) {
                    ok = b != null && own.contains(b.id) && !u.hiddenOwned.contains(b.id);
                    if (ok) u.hiddenOwned.add(b.id);
                }
                else { fail(ex, 400, "bad operating"); return; }
                reply = obj("result", ok, "sessionId", sid);
                break;
            }
            case "PersonalPageServlet": {
                List<Object> ol = new ArrayList<>();
                for (Order o : sortedOrders(u)) ol.add(orderJson(o));
                reply = obj("sessionId", sid, "user", obj("userId", u.id, "userName", u.name == null ? u.id : u.name,
                        "userPhone", "", "userSignature", "", "userTag", "", "userYuetaoMoney", 0, "userBookMoney", 0),
                        "collections", items(rev(u.collection)), "browses", items(rev(u.browse)), "orders", ol);
                break;
            }
            case "GetOrderServlet": {
                List<Object> ol = new ArrayList<>();
                for (Order o : sortedOrders(u)) ol.add(orderJson(o));
                reply = obj("orders", ol, "sessionId", sid);
                break;
            }
            case "GetOwnedServlet":
                reply = obj("classifyPage", items(owned(u)), "sessionId", sid);
                break;
            case "GetOrderVcodeServlet":
            case "CancelOrderServlet":
            case "OrderStateServlet": {
                Order o = orders.get(in.getOrDefault("orderId", ""));
                if (o == null || !o.userId.equals(u.id)) { fail(ex, 404, "no such order"); return; }
                if (name.equals("OrderStateServlet")) reply = obj("sessionId", sid, "isSuccess", isPaid(o) ? "success" : "unpaid");
                else if (name.equals("GetOrderVcodeServlet")) {
                    if (isPaid(o) || o.cancelled) { fail(ex, 409, "order is not open"); return; }
                    reply = obj("vcode", o.vcode, "sessionId", sid);
                } else {
                    boolean ok = !isPaid(o) && !o.cancelled;
                    if (ok) o.cancelled = true;
                    reply = obj("result", ok, "sessionId", sid);
                }
                break;
            }
            case "StatementServlet": {
                List<String> ids = idList(in.getOrDefault("bookId", ""));
                Set<String> own = owned(u);
                boolean ok = !ids.isEmpty();
                double money = 0;
                for (String id : ids) {
                    Book x = books.get(id);
                    ok &= x != null && x.isFree.equals("0") && !own.contains(id);
                    if (x != null) money += Double.parseDouble(x.price);
                }
                if (!ok) { reply = obj("isSuccess", "no", "sessionId", sid); break; }
                Order o = new Order();
                Date now = new Date();
                o.id = new SimpleDateFormat("yyyyMMdd").format(now) + String.format("%06d", ++orderCount);
                o.userId = u.id;
                o.bookIds.addAll(new LinkedHashSet<>(ids));
                o.money = String.format(Locale.ROOT, "%.2f", money);
                o.time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(now);
                o.vcode = String.format("%06d", new Random().nextInt(1000000));
                orders.put(o.id, o);
                reply = obj("isSuccess", "yes", "sessionId", sid, "number", o.id, "vcode", o.vcode);
                break;
            }
            case "BookmarkServlet": {
                if (b == null) { fail(ex, 404, "no such book"); return; }
                Map<String, String> marks = u.bookmarks.computeIfAbsent(b.id, k -> new TreeMap<>(Comparator.comparingInt(StubServer::num)));
                String url = in.getOrDefault("bookmarkUrl", "");
                if (op.equals("all")) {
                    List<Object> l = new ArrayList<>();
                    for (Map.Entry<String, String> e : marks.entrySet()) l.add(obj("bookmarkName", e.getValue(), "bookmarkUrl", e.getKey()));
                    reply = obj("bookmarks", l, "sessionId", sid);
                } else if (op.equals("add") && num(url) >= 1 && num(url) <= pages(b)) {
                    marks.put(url, in.getOrDefault("bookmarkName", ""));
                    reply = obj("result", true, "sessionId", sid);
                } else if (op.equals("delete")) reply = obj("result", marks.remove(url) != null, "sessionId", sid);
                else { fail(ex, 400, "bad operate or bookmarkUrl"); return; }
                break;
            }
            case "RecordError":
                System.err.println("RecordError from " + uid + ": " + negate(in.getOrDefault("errorinfo", "")));
                reply = obj("result", true, "sessionId", sid);
                break;
            case "BookCatalogServlet": { // offline catalogue: chapter number and 0-based pdf page index (or epub href)
                if (b == null) { fail(ex, 404, "no such book"); return; }
                List<Object> cat = new ArrayList<>();
                int first = 0;
                for (int i = 0; i < b.chapters.size(); i++) {
                    cat.add(obj("chapter", String.valueOf(i + 1), "url", b.type.equals("pdf") ? String.valueOf(first) : href(i)));
                    first += b.chapters.get(i).size() - 1;
                }
                reply = obj("bookCatalog", cat);
                break;
            }
            case "EpubReadServlet": {
                int i = -1;
                for (int c = 0; b != null && c < b.chapters.size(); c++) if (href(c).equals(in.get("chapter"))) i = c;
                if (b == null || !b.type.equals("epub") || i < 0) { fail(ex, 404, "no such chapter"); return; }
                if (!part(u, b, i)) { fail(ex, 403, "beyond the trial"); return; }
                reply = obj("chapterContent", xhtml(b, i), "sessionId", sid);
                break;
            }
            case "EpubImageReadServlet": {
                String img = in.getOrDefault("imageUrl", "");
                if (b == null || img.isEmpty()) { fail(ex, 404, "no such image"); return; }
                send(ex, 200, "image/png", png(b.id + "/" + img.substring(img.lastIndexOf('/') + 1)));
                return;
            }
            case "BookDownloadServlet": {
                if (b == null) { fail(ex, 404, "no such book"); return; }
                if (!whole(u, b)) { fail(ex, 403, "not owned and not free"); return; }
                if (b.type.equals("pdf")) send(ex, 200, "application/pdf", pdf(b, pdfPages(b), 1));
                else send(ex, 200, "application/epub+zip", epub(b));
                return;
            }
            case "PdfReadServlet": {
                int p = num(in.getOrDefault("page", ""));
                if (b == null || !b.type.equals("pdf") || p < 1 || p > pages(b)) { fail(ex, 404, "no such page"); return; }
                if (!part(u, b, p - 1)) { fail(ex, 403, "beyond the trial"); return; }
                send(ex, 200, "application/pdf", pdf(b, pdfPages(b).subList(p - 1, p), p));
                return;
            }
            default: fail(ex, 404, "no such servlet"); return;
        }
        send(ex, 200, "text/plain; charset=UTF-8", encode(reply));
    }

    static List<String> page(List<String> ids, String page, int size) {
        int p = Math.max(1, num(page == null ? "1" : page));
        return ids.subList(Math.min(ids.size(), (p - 1) * size), Math.min(ids.size(), p * size));
    }

    static int num(String s) {
        try { return Integer.parseInt(s.trim()); } catch (NumberFormatException e) { return -1; }
    }

    static Map<String, Object> shelfItem(Book b) {
        return obj("ebookType", b.type, "bookId", b.id, "bookName", b.name, "bookAuthor", b.author, "bookImageUrl", cover(b),
                "probationValue", String.valueOf(b.probationValue), "isFree", b.isFree, "isPermanent", b.isPermanent,
                "deadline", b.deadline, "allPage", String.valueOf(pages(b)));
    }

    /** Host-package host (cmd 1002 order string, cmd 1006 payment state) and the WebView pay page host, both on port 80. */
    static void admin(Req ex) throws IOException {
        Header hostHeader = ex.http.getFirstHeader("Host");
        String host = hostHeader == null ? "" : hostHeader.getValue();
        Map<String, String> p = form(ex.query);
        p.putAll(form(ex.body));
        String number = p.getOrDefault("number", "");
        Order o = orders.get(number);
        boolean paid = paidNumbers.contains(number) || o != null && isPaid(o);
        if (host.startsWith("m.readstore")) { // pay page shown in S_PayActivity's WebView
            String state = o == null ? "没有这个订单" : !o.vcode.equals(p.get("vcode")) ? "校验码错误"
                    : paid ? "已支付" : o.cancelled ? "已取消" : "未支付，金额 " + o.money;
            String html = "<html><body><h3>订单 " + number.replaceAll("[^0-9A-Za-z]", "") + "</h3><p>" + state
                    + "</p><a href=\"/order_list.aspx\">我的订单</a> <a href=\"/index.aspx\">首页</a></body></html>";
            send(ex, 200, "text/html; charset=UTF-8", html.getBytes(StandardCharsets.UTF_8));
            return;
        }
        if (!ex.path.equalsIgnoreCase("/handle/apphandle.ashx")) { fail(ex, 404, "not found"); return; }
        Map<String, Object> r;
        if (number.isEmpty()) r = obj("resultcode", 2, "resultmsg", "no number");
        else if ("1002".equals(p.get("cmd"))) {
            String amount = o == null ? "0.01" : o.money;
            String biz = json(obj("out_trade_no", number, "total_amount", amount, "subject", "bookstore order",
                    "product_code", "QUICK_MSECURITY_PAY"));
            // The order string carries a fixed app_id and a fixed sign instead of an RSA2
            // signature made with a merchant key. The Alipay SDK checks that signature on
            // alipay.trade.app.pay, so it would refuse this string for a real payment. Only the
            // reply format matches what the app parses.
            r = obj("resultcode", 0, "resultmsg", "app_id=2016000000000000&biz_content=" + url(biz, "UTF-8", true)
                    + "&charset=utf-8&method=alipay.trade.app.pay&sign_type=RSA2&timestamp="
                    + url(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()), "UTF-8", true)
                    + "&version=1.0&sign=stand-in");
        } else if ("1006".equals(p.get("cmd"))) r = paid ? obj("resultcode", 0, "resultmsg", "paid") : obj("resultcode", 1, "resultmsg", "unpaid");
        else r = obj("resultcode", 3, "resultmsg", "unknown cmd");
        send(ex, 200, "application/json; charset=UTF-8", json(r).getBytes(StandardCharsets.UTF_8));
    }

    // ---------------------------------------------------------------- book files

    static String href(int chapter) { return "Text/chapter" + (chapter + 1) + ".xhtml"; }

    static String esc(String s) { return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;"); }

    /** One EPUB chapter as XHTML; a part "img:NAME" becomes &lt;img src="../Images/NAME.png"/&gt;. */
    static String xhtml(Book b, int i) {
        List<String> c = b.chapters.get(i);
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<html xmlns=\"http://www.w3.org/1999/xhtml\">"
                + "<head><title>" + esc(c.get(0)) + "</title></head>\n<body>\n<h2>" + esc(c.get(0)) + "</h2>\n");
        for (String part : c.subList(1, c.size()))
            sb.append(part.startsWith("img:") ? "<p><img src=\"../Images/" + part.substring(4) + ".png\" alt=\"" + esc(part.substring(4)) + "\"/></p>\n"
                    : "<p>" + esc(part) + "</p>\n");
        return sb.append("</body>\n</html>\n").toString();
    }

    /** The book as an EPUB written by epublib: one section per chapter, its pictures under Images/. */
    static byte[] epub(Book b) throws IOException {
        nl.siegmann.epublib.domain.Book e = new nl.siegmann.epublib.domain.Book();
        e.getMetadata().addTitle(b.name);
        e.getMetadata().addAuthor(new Author(b.author));
        e.getMetadata().setLanguage("zh");
        for (int i = 0; i < b.chapters.size(); i++) {
            List<String> c = b.chapters.get(i);
            e.addSection(c.get(0), new Resource(xhtml(b, i).getBytes(StandardCharsets.UTF_8), href(i)));
            for (String part : c)
                if (part.startsWith("img:")) e.addResource(new Resource(png(b.id + "/" + part.substring(4) + ".png"), "Images/" + part.substring(4) + ".png"));
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        new EpubWriter().write(e, out);
        return out.toByteArray();
    }

    /** A PDF with one page per text (Helvetica; characters outside ASCII print as '?'), numbered from firstPage. */
    static byte[] pdf(Book b, List<String> texts, int firstPage) {
        List<String> objs = new ArrayList<>();
        StringBuilder kids = new StringBuilder();
        objs.add("<< /Type /Catalog /Pages 2 0 R >>");
        objs.add(null); // pages, filled below
        objs.add("<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>");
        for (int i = 0; i < texts.size(); i++) {
            StringBuilder s = new StringBuilder("BT /F1 12 Tf 30 360 Td 16 TL (Book " + b.id + "  page " + (firstPage + i) + " / " + pages(b) + ") Tj T* T*");
            for (String line : texts.get(i).replaceAll("(.{1,36})(\\s+|$)", "$1\n").split("\n"))
                s.append(" (").append(line.replaceAll("[^\\x20-\\x7e]", "?").replaceAll("([()\\\\])", "\\\\$1")).append(") Tj T*");
            s.append(" ET");
            kids.append(objs.size() + 1).append(" 0 R ");
            objs.add("<< /Type /Page /Parent 2 0 R /MediaBox [0 0 300 400] /Resources << /Font << /F1 3 0 R >> >> /Contents "
                    + (objs.size() + 2) + " 0 R >>");
            objs.add("<< /Length " + s.length() + " >>\nstream\n" + s + "\nendstream");
        }
        objs.set(1, "<< /Type /Pages /Kids [" + kids.toString().trim() + "] /Count " + texts.size() + " >>");
        StringBuilder out = new StringBuilder("%PDF-1.4\n");
        int[] off = new int[objs.size()];
        for (int i = 0; i < objs.size(); i++) {
            off[i] = out.length();
            out.append(i + 1).append(" 0 obj\n").append(objs.get(i)).append("\nendobj\n");
        }
        int xref = out.length();
        out.append("xref\n0 ").append(objs.size() + 1).append("\n0000000000 65535 f \n");
        for (int o : off) out.append(String.format("%010d 00000 n \n", o));
        out.append("trailer\n<< /Size ").append(objs.size() + 1).append(" /Root 1 0 R >>\nstartxref\n").append(xref).append("\n%%EOF\n");
        return out.toString().getBytes(StandardCharsets.ISO_8859_1);
    }
}
