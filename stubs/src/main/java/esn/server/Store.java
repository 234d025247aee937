// Stand-in for the app's ESN server, which cannot be had: the in-memory state
// (seed data, sessions/tokens, uploaded files, push devices). Not product code.
package esn.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * All server state. Seed collections are the top-level arrays of seed.json
 * ("persons", "communities", "groups", "feeds" ...; a collection needs no code
 * here: {@link #list(String)} returns / creates any collection by name).
 * Top-level objects ("version", "home") are read with {@link #object(String)}.
 * Every method is synchronized: handlers run on a small thread pool and tests
 * may call in from their own thread.
 */
public class Store {
    public static final int TOKEN_SECONDS = 7200;

    /** One login: an access token (may be dropped) plus its refresh token. */
    public static final class Session {
        public final String personID;
        public final String accessToken;
        public final String refreshToken;
        public final long expiresAtMillis;

        Session(String personID, String accessToken, String refreshToken, long expiresAtMillis) {
            this.personID = personID;
            this.accessToken = accessToken;
            this.refreshToken = refreshToken;
            this.expiresAtMillis = expiresAtMillis;
        }
    }

    /** An uploaded file kept in memory. */
    public static final class StoredFile {
        public final String id, name, contentType;
        public final byte[] bytes;

        StoredFile(String id, String name, String contentType, byte[] bytes) {
            this.id = id;
            this.name = name;
            this.contentType = contentType;
            this.bytes = bytes;
        }
    }

    private final JsonObject data;
    private final SecureRandom random = new SecureRandom();
    private final Map<String, Session> byAccess = new HashMap<>();
    private final Map<String, Session> byRefresh = new HashMap<>();
    private final Map<String, Long> openTokens = new HashMap<>();
    private final Map<String, StoredFile> files = new HashMap<>();
    private final Map<String, String> avatars = new HashMap<>();      // personID -> fileID
    private final Map<String, JsonObject> devices = new HashMap<>();  // appType + "|" + deviceToken -> record
    private final List<StoredFile> logs = new ArrayList<>();
    private final Map<String, Integer> counters = new HashMap<>();

    public Store(String seedPath) throws IOException {
        try (Reader r = Files.newBufferedReader(Paths.get(seedPath), StandardCharsets.UTF_8)) {
            data = JsonParser.parseReader(r).getAsJsonObject();
        }
    }

    // ---- seed collections -------------------------------------------------

    /** The named collection (created empty if the seed has none). Live: edits stick. */
    public synchronized JsonArray list(String name) {
        JsonElement e = data.get(name);
        if (e == null || !e.isJsonArray()) {
            e = new JsonArray();
            data.add(name, e);
        }
        return e.getAsJsonArray();
    }

    /** The named top-level object of the seed, or null. Live: edits stick. */
    public synchronized JsonObject object(String name) {
        JsonElement e = data.get(name);
        return e != null && e.isJsonObject() ? e.getAsJsonObject() : null;
    }

    /** First element of a collection whose field equals value, or null. */
    public synchronized JsonObject find(String collection, String field, String value) {
        if (value == null) return null;
        for (JsonElement e : list(collection)) {
            JsonObject o = e.getAsJsonObject();
            if (o.has(field) && !o.get(field).isJsonNull() && value.equals(o.get(field).getAsString())) return o;
        }
        return null;
    }

    /** Next id with a prefix: nextId("f") gives "f1", "f2", ... */
    public synchronized String nextId(String prefix) {
        int n = counters.merge(prefix, 1, Integer::sum);
        return prefix + n;
    }

    // ---- tokens -------------------------------------------------------------

    /** New session for the person; returns it. */
    public synchronized Session newSession(String personID) {
        Session s = new Session(personID, randomToken(), randomToken(),
                System.currentTimeMillis() + TOKEN_SECONDS * 1000L);
        byAccess.put(s.accessToken, s);
        byRefresh.put(s.refreshToken, s);
        return s;
    }

    /** Trades a refresh token for a new session (old access and refresh tokens dropped); null if unknown. */
    public synchronized Session refresh(String refreshToken) {
        Session old = refreshToken == null ? null : byRefresh.remove(refreshToken);
        if (old == null) return null;
        byAccess.remove(old.accessToken);
        return newSession(old.personID);
    }

    /** personID for a valid, unexpired access token, else null. */
    public synchronized String personIdForToken(String accessToken) {
        Session s = accessToken == null ? null : byAccess.get(accessToken);
        if (s == null) return null;
        if (System.currentTimeMillis() > s.expiresAtMillis) {
            byAccess.remove(accessToken);
            return null;
        }
        return s.personID;
    }

    /** Makes every issued access token invalid (token expiry). Refresh tokens stay usable. */
    public synchronized void expireTokens() {
        byAccess.clear();
    }

    public synchronized String newOpenToken() {
        String t = randomToken();
        openTokens.put(t, System.currentTimeMillis() + TOKEN_SECONDS * 1000L);
        return t;
    }

    private String randomToken() {
        byte[] b = new byte[18];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x));
        return sb.toString();
    }

    // ---- files, avatars, logs, devices -------------------------------------------

    public synchronized String putFile(String name, String contentType, byte[] bytes) {
        String id = nextId("f");
        files.put(id, new StoredFile(id, name, contentType, bytes));
        return id;
    }

    public synchronized StoredFile file(String id) {
        return id == null ? null : files.get(id);
    }

    public synchronized void setAvatar(String personID, String fileID) {
        avatars.put(personID, fileID);
    }

    /** fileID of the person's avatar, or null. */
    public synchronized String avatarOf(String personID) {
        return avatars.get(personID);
    }

    public synchronized void addLog(String name, String contentType, byte[] bytes) {
        logs.add(new StoredFile("log" + (logs.size() + 1), name, contentType, bytes));
    }

    public synchronized List<StoredFile> logs() {
        return new ArrayList<>(logs);
    }

    public synchronized void addDevice(String personID, String deviceToken, String deviceType, String appType) {
        JsonObject d = new JsonObject();
        d.addProperty("personID", personID);
        d.addProperty("deviceToken", deviceToken);
        d.addProperty("deviceType", deviceType);
        d.addProperty("appType", appType);
        devices.put(appType + "|" + deviceToken, d);
    }

    /** Removes the device (for every appType if appType is null); true if one was registered. */
    public synchronized boolean removeDevice(String deviceToken, String appType) {
        if (appType != null) return devices.remove(appType + "|" + deviceToken) != null;
        return devices.values().removeIf(d -> deviceToken.equals(d.get("deviceToken").getAsString()));
    }

    /** Registered devices (personID, deviceToken, deviceType, appType). */
    public synchronized List<JsonObject> devices() {
        return new ArrayList<>(devices.values());
    }
}
