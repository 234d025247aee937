// Stand-in for the app's ESN server, which cannot be had: a small in-memory HTTP
// server speaking the protocol the app is written to. Plain JDK + Gson only.
package esn.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The stand-in ESN server. Routes are exact paths mapped to {@link Handler}s
 * (see {@link #routes()}); a handler returns the model to send as JSON (a Gson
 * JsonElement, a String, Boolean, ...) or a {@link Raw} for bytes, and throws
 * {@link ApiError} for MError answers. Any "{base}" in a JSON answer becomes the
 * base URL the request came to.
 */
public class EsnServer {

    /** A route: gets the request, returns the model to send. */
    public interface Handler {
        Object handle(Req r) throws Exception;
    }

    /** An MError answer: HTTP status + errorCode + errorMessage. */
    public static class ApiError extends RuntimeException {
        private static final long serialVersionUID = 1L;
        public final int status, code;

        public ApiError(int status, int code, String message) {
            super(message);
            this.status = status;
            this.code = code;
        }
    }

    public static final int WRONG_LOGIN = 1001, MISSING_PARAM = 1002, BAD_TOKEN = 1003,
            NOT_FOUND = 1004, SERVER_ERROR = 3000;

    /** Raw bytes to send instead of JSON. */
    public static final class Raw {
        final String contentType;
        final byte[] bytes;

        public Raw(String contentType, byte[] bytes) {
            this.contentType = contentType;
            this.bytes = bytes;
        }
    }

    /** One part of a multipart/form-data body. */
    public static final class Part {
        public final String name, fileName, contentType;
        public final byte[] bytes;

        Part(String name, String fileName, String contentType, byte[] bytes) {
            this.name = name;
            this.fileName = fileName;
            this.contentType = contentType;
            this.bytes = bytes;
        }
    }

    /** ApplyElement fields; the seed may leave any out, they are sent as "". */
    private static final String[] APPLY_ELEMENT_FIELDS = {"applyElementID", "ico", "title", "sub_title",
            "applyElementTheme", "applyElementHtml", "applayClassName", "companyMenuID", "topicPresetID",
            "menuType", "uniqueCode", "right_send", "right_recive", "picURL", "picID", "href", "isBlank"};

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final Map<String, Handler> routes = new LinkedHashMap<>();
    private final int requestedPort;
    private final Store store;
    private HttpServer server;
    private ExecutorService pool;

    public EsnServer(int port, String seedPath) throws IOException {
        this.requestedPort = port;
        this.store = new Store(seedPath);
        routes();
    }

    // ---- routes: one line each -------------------------------------------------

    private void routes() {
        route("/synch/basic", this::basic);
        route("/oauth/token", this::token);
        route("/oauth/refresh", this::refresh);
        route("/oauth/open", this::openToken);
        route("/app/version", r -> store.object("version"));
        route("/portal/home/template", this::homeTemplate);
        route("/portal/home/resource", this::homeResource);
        route("/attach/upload", r -> upload(r, false));
        route("/attach/avatar", r -> upload(r, true));
        route("/attach/log", this::uploadLog);
        route("/attach/file", this::file);
        route("/push/create", this::pushCreate);
        route("/push/destroy", this::pushDestroy);
        MainRoutes.register(this);
        ContactRoutes.register(this);
        FeedRoutes.register(this);
        WebRoutes.register(this);
        BaseRoutes.register(this);
    }

    /** Adds (or replaces) the handler of an exact path. */
    public void route(String path, Handler handler) {
        routes.put(path, handler);
    }

    private Object basic(Req r) {
        JsonObject o = new JsonObject();
        o.addProperty("authHost", r.base);
        o.addProperty("webHost", r.base + "/web");
        return o;
    }

    private Object token(Req r) {
        String user = r.required("username"), password = r.required("password");
        JsonObject p = store.find("persons", "loginName", user);
        if (p == null || !password.equals(str(p, "password"))) {
            throw new ApiError(400, WRONG_LOGIN, "wrong user name or password");
        }
        return accessToken(store.newSession(str(p, "personID")));
    }

    private Object refresh(Req r) {
        Store.Session s = store.refresh(r.required("refresh_token"));
        if (s == null) throw new ApiError(401, BAD_TOKEN, "refresh token invalid");
        return accessToken(s);
    }

    private JsonObject accessToken(Store.Session s) {
        JsonObject p = store.find("persons", "personID", s.personID);
        JsonObject o = new JsonObject();
        o.addProperty("accessToken", s.accessToken);
        o.addProperty("refreshToken", s.refreshToken);
        o.addProperty("expiresIn", Store.TOKEN_SECONDS);
        o.addProperty("personID", s.personID);
        o.addProperty("personName", str(p, "personName"));
        o.addProperty("communityID", str(p, "communityID"));
        return o;
    }

    private Object openToken(Req r) {
        r.person();
        r.required("personID");
        r.required("clientID");
        JsonObject o = new JsonObject();
        o.addProperty("openToken", store.newOpenToken());
        o.addProperty("expiresIn", Store.TOKEN_SECONDS);
        return o;
    }

    private Object homeTemplate(Req r) {
        String cid = community(r);
        int version = store.object("home").get("version").getAsInt();
        JsonObject o = new JsonObject();
        o.addProperty("cID", cid);
        o.addProperty("refreshType", r.intParam("homeVersion", Integer.MIN_VALUE) == version ? 0 : 1);
        o.addProperty("version", version);
        o.addProperty("refreshURL", r.base + "/portal/home/resource");
        return o;
    }

    private Object homeResource(Req r) {
        community(r);
        JsonObject home = store.object("home").deepCopy();
        for (JsonElement row : home.getAsJsonArray("portalRowList")) {
            for (JsonElement e : row.getAsJsonObject().getAsJsonArray("applyElementList")) {
                for (String f : APPLY_ELEMENT_FIELDS) {
                    if (!e.getAsJsonObject().has(f)) e.getAsJsonObject().addProperty(f, "");
                }
            }
        }
        return home;
    }

    /** Checks the token; the communityID param (default: the person's) must exist. */
    private String community(Req r) {
        JsonObject p = r.person();
        String cid = r.param("communityID");
        if (cid == null) cid = str(p, "communityID");
        if (store.find("communities", "communityID", cid) == null) {
            throw new ApiError(400, NOT_FOUND, "no community " + cid);
        }
        return cid;
    }

    private Object upload(Req r, boolean avatar) {
        JsonObject p = r.person();
        Part f = r.file("file");
        String id = store.putFile(f.fileName, f.contentType, f.bytes);
        if (avatar) store.setAvatar(str(p, "personID"), id);
        return id;
    }

    private Object uploadLog(Req r) {
        r.person();
        Part f = r.file("file");
        store.addLog(f.fileName, f.contentType, f.bytes);
        return true;
    }

    private Object file(Req r) {
        Store.StoredFile f = store.file(r.required("fileID"));
        if (f == null) throw new ApiError(400, NOT_FOUND, "no file " + r.param("fileID"));
        return new Raw(f.contentType != null ? f.contentType : "application/octet-stream", f.bytes);
    }

    private Object pushCreate(Req r) {
        JsonObject p = r.person();
        store.addDevice(str(p, "personID"), r.required("deviceToken"), r.param("deviceType"), r.param("appType"));
        return true;
    }

    private Object pushDestroy(Req r) {
        store.removeDevice(r.required("deviceToken"), r.param("appType"));
        return true;
    }

    // ---- lifecycle ---------------------------------------------------------------

    /** Starts listening on 127.0.0.1; returns the bound port. */
    public int start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), requestedPort), 0);
        pool = Executors.newFixedThreadPool(4, job -> {
            Thread t = new Thread(job, "esn-server");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(pool);
        server.createContext("/", this::serve);
        server.start();
        return port();
    }

    public void stop() {
        if (server != null) server.stop(0);
        if (pool != null) pool.shutdownNow();
        server = null;
        pool = null;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** "http://localhost:PORT" */
    public String baseUrl() {
        return "http://localhost:" + port();
    }

    /** Makes every issued access token invalid (stands for token expiry); refresh tokens still work. */
    public void expireTokens() {
        store.expireTokens();
    }

    /** The live state, for tests and the other route classes. */
    public Store store() {
        return store;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8088;
        String seed = args.length > 1 ? args[1] : "stubs/seed.json";
        EsnServer s = new EsnServer(port, seed);
        s.start();
        System.out.println("ESN stand-in server listening on " + s.baseUrl());
    }

    // ---- HTTP plumbing ----------------------------------------------------------------

    private void serve(HttpExchange ex) throws IOException {
        int status = 200;
        String contentType = "application/json; charset=utf-8";
        byte[] out;
        try {
            Req r = new Req(ex);
            String path = ex.getRequestURI().getPath();
            if (path.length() > 1 && path.endsWith("/")) path = path.substring(0, path.length() - 1);
            Handler h = routes.get(path);
            if (h == null) throw new ApiError(400, NOT_FOUND, "no route " + path);
            Object result = h.handle(r);
            if (result instanceof Raw) {
                contentType = ((Raw) result).contentType;
                out = ((Raw) result).bytes;
            } else {
                out = json(result, r.base);
            }
        } catch (ApiError e) {
            status = e.status;
            out = error(e.code, e.getMessage());
        } catch (Exception e) {
            e.printStackTrace();
            status = 400;
            out = error(SERVER_ERROR, String.valueOf(e));
        }
        ex.getResponseHeaders().set("Content-Type", contentType);
        ex.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
        ex.close();
    }

    private byte[] json(Object model, String base) {
        return gson.toJson(model).replace("{base}", base).getBytes(StandardCharsets.UTF_8);
    }

    private byte[] error(int code, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("errorCode", code);
        o.addProperty("errorMessage", message);
        return gson.toJson(o).getBytes(StandardCharsets.UTF_8);
    }

    private static String str(JsonObject o, String field) {
        return o == null || !o.has(field) || o.get(field).isJsonNull() ? null : o.get(field).getAsString();
    }

    /** One request: params from query string and form / multipart body, plus the base URL. */
    public final class Req {
        public final HttpExchange exchange;
        public final String base;
        private final Map<String, String> params = new HashMap<>();
        private final Map<String, Part> parts = new HashMap<>();

        Req(HttpExchange ex) throws IOException {
            this.exchange = ex;
            String host = ex.getRequestHeaders().getFirst("Host");
            this.base = "http://" + (host != null && !host.isEmpty() ? host : "localhost:" + port());
            parseForm(ex.getRequestURI().getRawQuery());
            byte[] body = readAll(ex.getRequestBody());
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.toLowerCase().startsWith("multipart/form-data")) {
                parseMultipart(body, type);
            } else if (body.length > 0) {
                parseForm(new String(body, StandardCharsets.UTF_8));
            }
        }

        /** The parameter, or null if absent or empty. */
        public String param(String name) {
            String v = params.get(name);
            return v == null || v.isEmpty() ? null : v;
        }

        /** The parameter; ApiError 1002 if absent or empty. */
        public String required(String name) {
            String v = param(name);
            if (v == null) throw new ApiError(400, MISSING_PARAM, "missing parameter " + name);
            return v;
        }

        /** The int parameter, or def if absent or not a number. */
        public int intParam(String name, int def) {
            try {
                String v = param(name);
                return v == null ? def : Integer.parseInt(v.trim());
            } catch (NumberFormatException e) {
                return def;
            }
        }

        /** The person of the valid access token (param access_token or "Authorization: Bearer"); else ApiError 1003. */
        public JsonObject person() {
            String token = param("access_token");
            String auth = exchange.getRequestHeaders().getFirst("Authorization");
            if (token == null && auth != null && auth.startsWith("Bearer ")) token = auth.substring(7).trim();
            JsonObject p = store.find("persons", "personID", store.personIdForToken(token));
            if (p == null) throw new ApiError(401, BAD_TOKEN, "access token invalid or expired");
            return p;
        }

        /** The multipart part of that name; ApiError 1002 if absent. */
        public Part file(String name) {
            Part p = parts.get(name);
            if (p == null) throw new ApiError(400, MISSING_PARAM, "missing file part " + name);
            return p;
        }

        private void parseForm(String s) {
            if (s == null || s.isEmpty()) return;
            for (String pair : s.split("&")) {
                if (pair.isEmpty()) continue;
                int eq = pair.indexOf('=');
                String k = eq < 0 ? pair : pair.substring(0, eq), v = eq < 0 ? "" : pair.substring(eq + 1);
                params.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
            }
        }

        /** Parts with a file name go to parts; plain fields go to params (and parts). */
        private void parseMultipart(byte[] body, String type) {
            int b = type.indexOf("boundary=");
            if (b < 0) throw new ApiError(400, MISSING_PARAM, "multipart without boundary");
            String boundary = type.substring(b + 9).split(";")[0].trim().replace("\"", "");
            byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
            byte[] crlf2 = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
            int pos = indexOf(body, delim, 0);
            while (pos >= 0) {
                int start = pos + delim.length;
                if (start + 1 >= body.length || (body[start] == '-' && body[start + 1] == '-')) break;
                start += 2; // CRLF after the delimiter
                int next = indexOf(body, delim, start);
                int headerEnd = indexOf(body, crlf2, start);
                if (next < 0 || headerEnd < 0 || headerEnd > next) break;
                int end = next >= 2 && body[next - 2] == '\r' ? next - 2 : next;
                String name = null, fileName = null, partType = null;
                for (String line : new String(body, start, headerEnd - start, StandardCharsets.UTF_8).split("\r\n")) {
                    String lower = line.toLowerCase();
                    if (lower.startsWith("content-disposition:")) {
                        name = attribute(line, "name");
                        fileName = attribute(line, "filename");
                    } else if (lower.startsWith("content-type:")) {
                        partType = line.substring(13).trim();
                    }
                }
                byte[] content = Arrays.copyOfRange(body, headerEnd + 4, Math.max(end, headerEnd + 4));
                if (name != null) {
                    parts.put(name, new Part(name, fileName, partType, content));
                    if (fileName == null) params.put(name, new String(content, StandardCharsets.UTF_8));
                }
                pos = next;
            }
        }
    }

    /** Value of ` key="value"` in a header line (quotes optional), or null. */
    private static String attribute(String line, String key) {
        for (String piece : line.split(";")) {
            String p = piece.trim();
            if (p.toLowerCase().startsWith(key + "=")) {
                String v = p.substring(key.length() + 1).trim();
                return v.startsWith("\"") && v.endsWith("\"") && v.length() >= 2 ? v.substring(1, v.length() - 1) : v;
            }
        }
        return null;
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) {
                if (hay[i + j] != needle[j]) continue outer;
            }
            return i;
        }
        return -1;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }
}
