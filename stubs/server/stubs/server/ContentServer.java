/* Stand-in for the app's content server, which cannot be had: a JDK HttpServer on loopback that answers
 * the app's SOAP (ASMX) calls from the data set in stubs/server/data and its own state (users, collections,
 * crash reports), and serves attachments (GET/HEAD /attach/<path>) and pages (*.html, *.aspx).
 * The data ids each job uses are listed in stubs/server/data/README.md. */
package stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.helpers.DefaultHandler;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Runs a JDK HttpServer on a free loopback port with daemon threads. It loads JSON data files from
 * a directory named by a system property or found by walking up from the working directory and the
 * class location. In those files {base} becomes the server's URL and missing fields get empty,
 * zero or false defaults. POSTs to *.asmx paths are parsed as SOAP envelopes and dispatched by the
 * body element's name to call(), which reads and updates users, collections, crash reports and
 * call counts under the object's lock. GET and HEAD requests serve attachment files, including
 * byte ranges, and page files.
 */
public class ContentServer {
    private static final String SOAP_NS = "http://schemas.xmlsoap.org/soap/envelope/";

    private final File data = dataDir();
    private final HttpServer http;
    private final String url;
    private final JSONArray albums, chants, books, bookLists, files, banners;
    private final JSONObject version;
    private final Map<String, JSONObject> users = new LinkedHashMap<>();
    private final List<int[]> collections = new ArrayList<>(); // {id, userId, fileType, fileId}
    private final List<String> crashReports = new ArrayList<>();
    private final Map<String, Integer> calls = new HashMap<>();
    private int nextUserId = 1001, nextCollectionId = 1;

    public static ContentServer start() {
        try {
            return new ContentServer();
        } catch (IOException | JSONException e) {
            throw new IllegalStateException("content server did not start", e);
        }
    }

    private ContentServer() throws IOException, JSONException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        url = "http://127.0.0.1:" + http.getAddress().getPort();
        chants = load("chants.json", "chantName,chantDesTitle,chantFile,testFile,publishTime",
                "fileType,fileSize,chantAllTime,cycle,time,specialId,specialId2,createTime,updateTime,sortNo", "isDeleted,isDownCompeleted", "chantFile");
        albums = load("albums.json", "specialName,specialImg,specialAuthor,publishTime,copyright,speicalShortDes,specialDes",
                "parentId,specialType,createTime,updateTime,collectionState,collectionId,fileCount,sortNo", "isOpen", null);
        books = load("books.json", "name,bookDes,bookFile,pic,author", "point,fileSize,updateTime", "isDownCompeleted", "bookFile");
        bookLists = load("booklists.json", "listName,bookFile", "bookId,fileSize", "isDownCompeleted", "bookFile");
        JSONObject rec = new JSONObject(read("recommend.json"));
        files = norm(rec.getJSONArray("files"), "typeName,name,pic,des,testFile",
                "moduleType,albumId,typeId,fileCount,fileType,publishTime,updateTime,sortNo", "");
        banners = norm(rec.getJSONArray("banners"), "openUrl,remark,pic", "modelType,ownerId,openType,openId,sortNo", "");
        version = new JSONObject(read("version.json"));
        for (int i = 0; i < albums.length(); i++) { // an album's file count is its chants unless the data says
            JSONObject a = albums.getJSONObject(i);
            if (a.optInt("fileCount") == 0) a.put("fileCount", select(chants, "specialId2", a.getInt("id")).length());
        }
        ExecutorService pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "content-server");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        http.createContext("/", this::handle);
        http.start();
    }

    public String url() { return url; }

    public synchronized List<String> crashReports() { return new ArrayList<>(crashReports); }

    public synchronized int calls(String method) { return calls.getOrDefault(method, 0); }

    /** Sets the newest version GetNewVersion answers (the data file has 2, not enforced). */
    public synchronized void setVersion(int versionCode, boolean isEnforce) {
        try {
            version.put("versionCode", versionCode).put("isEnforce", isEnforce);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    public synchronized int collectionCount(int userId) {
        int n = 0;
        for (int[] c : collections) if (c[1] == userId) n++;
        return n;
    }

    // ---------------- data ----------------

    private static File dataDir() {
        String p = System.getProperty("stubs.server.data");
        if (p != null) return new File(p);
        List<File> starts = new ArrayList<>();
        starts.add(new File(System.getProperty("user.dir")).getAbsoluteFile());
        try {
            starts.add(new File(ContentServer.class.getProtectionDomain().getCodeSource().getLocation().toURI()));
        } catch (Exception ignored) { // no code source under some class loaders
        }
        for (File d : starts)
            for (; d != null; d = d.getParentFile())
                if (new File(d, "stubs/server/data/chants.json").isFile()) return new File(d, "stubs/server/data");
        throw new IllegalStateException("stubs/server/data not found from " + starts);
    }

    /** A data file's text with {base} replaced by this server's address. */
    private String read(String name) throws IOException {
        return new String(Files.readAllBytes(new File(data, name).toPath()), StandardCharsets.UTF_8).replace("{base}", url);
    }

    private JSONArray load(String name, String strs, String nums, String bools, String sizeOf) throws IOException, JSONException {
        JSONArray a = new JSONArray(read(name));
        for (int i = 0; sizeOf != null && i < a.length(); i++) { // fileSize = the attachment's true size
            JSONObject o = a.getJSONObject(i);
            if (!o.has("fileSize")) o.put("fileSize", attachFile(o.optString(sizeOf)).length());
        }
        return norm(a, strs, nums, bools);
    }

    /** Puts every entity property the data leaves out, with its default. */
    private static JSONArray norm(JSONArray a, String strs, String nums, String bools) throws JSONException {
        for (int i = 0; i < a.length(); i++) {
            JSONObject o = a.getJSONObject(i);
            for (String k : strs.split(",")) if (!k.isEmpty() && !o.has(k)) o.put(k, "");
            for (String k : nums.split(",")) if (!k.isEmpty() && !o.has(k)) o.put(k, 0);
            for (String k : bools.split(",")) if (!k.isEmpty() && !o.has(k)) o.put(k, false);
        }
        return a;
    }

    /** The file behind an attachment path, relative ("img/a.png") or a full URL on this server. */
    private File attachFile(String p) {
        if (p.startsWith(url + "/attach/")) p = p.substring(url.length() + 8);
        return p.isEmpty() || p.startsWith("http") ? new File(data, "attach/.none") : new File(data, "attach/" + p);
    }

    private static JSONArray select(JSONArray a, String key, int value) throws JSONException {
        List<JSONObject> l = new ArrayList<>();
        for (int i = 0; i < a.length(); i++) if (a.getJSONObject(i).optInt(key) == value) l.add(a.getJSONObject(i));
        Collections.sort(l, (x, y) -> Integer.compare(x.optInt("sortNo"), y.optInt("sortNo")));
        return new JSONArray(l);
    }

    private static Object one(JSONArray a, String key, int value) throws JSONException {
        JSONArray l = select(a, key, value);
        return l.length() > 0 ? l.get(0) : JSONObject.NULL;
    }

    // ---------------- SOAP methods ----------------

    private static class BadParam extends RuntimeException {
        BadParam(String name) { super(name); }
    }

    private static long num(Map<String, String> p, String k) {
        try {
            return Long.parseLong(p.get(k).trim());
        } catch (RuntimeException e) {
            throw new BadParam(k);
        }
    }

    private static int i(Map<String, String> p, String k) {
        long v = num(p, k);
        if (v != (int) v) throw new BadParam(k);
        return (int) v;
    }

    private static String s(Map<String, String> p, String k) {
        return p.containsKey(k) ? p.get(k) : "";
    }

    private static String ok(Object data) throws JSONException {
        return new JSONObject().put("code", 1).put("msg", "").put("data", data).toString();
    }

    /** The result text of a method, or null when there is no such method. */
    private synchronized String call(String method, Map<String, String> p) throws JSONException {
        calls.merge(method, 1, Integer::sum);
        try {
            switch (method) {
                case "InsertException":
                    crashReports.add(s(p, "logDes"));
                    return "OK";
                case "GetAlbumList":
                    return ok(select(albums, "specialType", i(p, "albumType")));
                case "GetRecommendFileList": {
                    int m = i(p, "moduleType");
                    return ok(new JSONObject().put("files", select(files, "moduleType", m)).put("banners", select(banners, "modelType", m)));
                }
                case "GetChantList":
                    return ok(select(chants, "specialId2", i(p, "albumId")));
                case "GetChantOne":
                    return ok(one(chants, "id", i(p, "id")));
                case "GetPrajnaBookOne":
                    return ok(one(books, "id", i(p, "bookId")));
                case "GetPrajnaBookByAlbum":
                    return ok(one(books, "point", i(p, "albumId")));
                case "GetPrajnaBookListOne":
                    return ok(one(bookLists, "id", i(p, "id")));
                case "Login": {
                    String platform = s(p, "platform"), openId = s(p, "openId");
                    if (platform.isEmpty()) throw new BadParam("platform");
                    if (openId.isEmpty()) throw new BadParam("openId");
                    JSONObject u = users.get(platform + "\n" + openId);
                    if (u == null) {
                        u = new JSONObject().put("ID", nextUserId++).put("platform", platform).put("openId", openId);
                        users.put(platform + "\n" + openId, u.put("nickName", s(p, "nickName")));
                    } else if (!s(p, "nickName").isEmpty()) {
                        u.put("nickName", s(p, "nickName"));
                    }
                    return ok(u);
                }
                case "QueryCollection":
                case "AddCollection": {
                    int user = i(p, "userId"), type = i(p, "fileType"), file = i(p, "fileId");
                    for (int[] c : collections) if (c[1] == user && c[2] == type && c[3] == file) return ok(c[0]);
                    if (method.equals("QueryCollection")) return ok(0);
                    collections.add(new int[]{nextCollectionId, user, type, file});
                    return ok(nextCollectionId++);
                }
                case "DeleteCollection": {
                    int user = i(p, "userId"), id = i(p, "collectionId");
                    for (Iterator<int[]> it = collections.iterator(); it.hasNext(); ) {
                        int[] c = it.next();
                        if (c[0] == id && c[1] == user) {
                            it.remove();
                            return ok(1);
                        }
                    }
                    return ok(0);
                }
                case "CancelAllCollection": { // 1 once a known user's collections are gone (also none), 0 for an unknown id
                    int user = i(p, "userId");
                    for (JSONObject u : users.values())
                        if (u.getInt("ID") == user) {
                            collections.removeIf(c -> c[1] == user);
                            return ok(1);
                        }
                    return ok(0);
                }
                case "SendLog":
                    i(p, "userId");
                    i(p, "logType");
                    i(p, "fileId");
                    num(p, "progress");
                    return ok(1);
                case "GetNewVersion":
                    i(p, "versionCode");
                    return ok(version);
                default:
                    return null;
            }
        } catch (BadParam e) {
            return new JSONObject().put("code", 0).put("msg", "参数错误: " + e.getMessage()).toString();
        }
    }

    // ---------------- HTTP ----------------

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath(), m = ex.getRequestMethod();
            boolean get = m.equals("GET") || m.equals("HEAD");
            if (m.equals("POST") && path.endsWith(".asmx")) {
                soap(ex);
            } else if (get && path.startsWith("/attach/")) {
                File root = new File(data, "attach").getCanonicalFile(), f = new File(root, path.substring(8)).getCanonicalFile();
                file(ex, f.getPath().startsWith(root.getPath() + File.separator) ? f : root, type(f.getName()));
            } else if (get && (path.endsWith(".html") || path.endsWith(".aspx"))) {
                file(ex, new File(data, "pages/" + path.substring(path.lastIndexOf('/') + 1)), "text/html; charset=utf-8");
            } else {
                send(ex, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
            }
        } finally {
            ex.close();
        }
    }

    private static String type(String name) {
        String n = name.toLowerCase();
        if (n.endsWith(".png")) return "image/png";
        if (n.endsWith(".wav")) return "audio/wav";
        if (n.endsWith(".txt")) return "text/plain; charset=utf-8";
        if (n.endsWith(".apk")) return "application/vnd.android.package-archive";
        return "application/octet-stream";
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    /** A file with its true length; "Range: bytes=a-", "a-b" or "-n" gets 206 and that part. */
    private static void file(HttpExchange ex, File f, String type) throws IOException {
        if (!f.isFile()) {
            send(ex, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        long len = f.length(), from = 0, to = len - 1;
        int code = 200;
        String range = ex.getRequestHeaders().getFirst("Range");
        if (range != null && range.startsWith("bytes=") && range.indexOf(',') < 0) {
            String[] r = range.substring(6).trim().split("-", -1);
            try {
                if (r[0].isEmpty()) from = Math.max(0, len - Long.parseLong(r[1]));
                else from = Long.parseLong(r[0]);
                if (!r[0].isEmpty() && !r[1].isEmpty()) to = Math.min(to, Long.parseLong(r[1]));
            } catch (RuntimeException e) {
                from = len;
            }
            if (from >= len || from > to) {
                ex.getResponseHeaders().set("Content-Range", "bytes */" + len);
                send(ex, 416, "text/plain", new byte[0]);
                return;
            }
            code = 206;
            ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + len);
        }
        long n = to - from + 1;
        ex.getResponseHeaders().set("Content-Type", type);
        ex.getResponseHeaders().set("Accept-Ranges", "bytes");
        if (ex.getRequestMethod().equals("HEAD")) {
            ex.getResponseHeaders().set("Content-Length", Long.toString(n));
            ex.sendResponseHeaders(code, -1);
            return;
        }
        ex.sendResponseHeaders(code, n);
        try (RandomAccessFile in = new RandomAccessFile(f, "r"); OutputStream out = ex.getResponseBody()) {
            in.seek(from);
            byte[] buf = new byte[8192];
            for (int k; n > 0 && (k = in.read(buf, 0, (int) Math.min(buf.length, n))) > 0; n -= k) out.write(buf, 0, k);
        }
    }

    private void soap(HttpExchange ex) throws IOException {
        String method = null, result = null, fault;
        try {
            DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
            f.setNamespaceAware(true);
            DocumentBuilder b = f.newDocumentBuilder();
            b.setErrorHandler(new DefaultHandler()); // throws on fatal errors without printing
            Element body = (Element) b.parse(ex.getRequestBody()).getElementsByTagNameNS(SOAP_NS, "Body").item(0);
            Element call = body == null ? null : firstElement(body.getFirstChild());
            if (call == null) throw new IllegalArgumentException("no method in the SOAP body");
            method = call.getLocalName();
            String action = ex.getRequestHeaders().getFirst("SOAPAction");
            action = action == null ? "" : action.replace("\"", "").trim();
            if (!action.isEmpty() && !action.equals(method) && !action.endsWith("/" + method))
                throw new IllegalArgumentException("SOAPAction " + action + " does not match " + method);
            Map<String, String> params = new HashMap<>();
            for (Element e = firstElement(call.getFirstChild()); e != null; e = firstElement(e.getNextSibling()))
                params.put(e.getLocalName(), e.getTextContent());
            result = call(method, params);
            fault = result == null ? "Unknown method: " + method : null;
        } catch (Exception e) {
            fault = "Bad request: " + e.getMessage();
        }
        String xml = "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"" + SOAP_NS + "\"><soap:Body>"
                + (fault != null ? "<soap:Fault><faultcode>soap:Client</faultcode><faultstring>" + esc(fault) + "</faultstring></soap:Fault>"
                : "<" + method + "Response xmlns=\"http://tempuri.org/\"><" + method + "Result>" + esc(result) + "</" + method + "Result></"
                + method + "Response>") + "</soap:Body></soap:Envelope>";
        send(ex, fault != null ? 500 : 200, "text/xml; charset=utf-8", xml.getBytes(StandardCharsets.UTF_8));
    }

    private static Element firstElement(Node n) {
        while (n != null && n.getNodeType() != Node.ELEMENT_NODE) n = n.getNextSibling();
        return (Element) n;
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
