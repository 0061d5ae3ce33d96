/*
 * Stand-in for the app's own web service, which can't be had: a small HTTP server on this machine
 * (see the class comment for what it serves).
 */
package server;

import app.text.CipherUtils;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A stand-in for the app's own web service, which can't be had. It listens on 127.0.0.1 (by
 * default on the port of ServerUrls.DEFAULT_SERVER) and serves the endpoints the app calls under
 * any path prefix, by their last path segment, keeping everything in memory:
 * - relays save* (saveEmail, saveBark, saveFcm, saveWx, saveWebhook, saveTelebot, saveWeb),
 *   uploadImage, feedback, saveBackup and verifyEmailTarget store the JSON they get and answer
 *   "ok"; saveEmail answers "failed: quota exceeded" once the device used its monthly quota;
 * - fetchFcm?deviceId= delivers (and drops) the net-push messages stored for that target;
 *   stored?kind=&deviceId= lists what a relay stored; loadBackup?deviceId= gives the backup back;
 * - versionEn answers the published version (system properties wozhuan3.latestVersion and
 *   wozhuan3.latestDesc, default 1.0, the app's version);
 * - queryEmailInfo answers the device's mail quota and use this month (quota: wozhuan3.emailQuota);
 * - verifyEmail issues a code for an address (printed, as this server sends no mail), regall
 *   registers an account (checking that code), login checks a user name (or phone number) and
 *   password against those accounts, lostFound looks the accounts of an address up;
 * - price, order and payment endpoints answer unpaid; every licence endpoint (lcInfo, regVip*,
 *   unregVip*) refuses.
 * Run: mvn -q compile exec:java -Dexec.mainClass=server.StubServer [-Dexec.args=PORT]
 * (the port defaults to the one in -Dwozhuan3.server, else 8765).
 */
public class StubServer {
    public static final int DEFAULT_PORT = 8765;
    /** The key the app masks the mail quota exchange with (EditEmailQuotaActivity). */
    private static final String QUOTA_KEY = "EMAIL_QUOTA_KEY_PLACEHOLDER";
    private static final String REFUSED = "failed: licence refused";

    private final Gson gson = new Gson();
    private final SecureRandom random = new SecureRandom();
    /** Relay name -> stored request bodies. */
    private final Map<String, List<JsonObject>> stored = new ConcurrentHashMap<>();
    /** Net-push target -> messages not yet fetched. */
    private final Map<String, List<JsonObject>> netInbox = new ConcurrentHashMap<>();
    private final Map<String, String> backups = new ConcurrentHashMap<>();
    private final Map<String, String> emailCodes = new ConcurrentHashMap<>();
    /** User name -> registered account. */
    private final Map<String, JsonObject> accounts = new ConcurrentHashMap<>();
    private HttpServer server;

    public static void main(String[] args) throws IOException {
        // The port of the app's server setting (ServerUrls: system property wozhuan3.server).
        String setting = System.getProperty("wozhuan3.server");
        int port = setting == null ? -1 : java.net.URI.create(setting.trim()).getPort();
        if (port < 0) {
            port = DEFAULT_PORT;
        }
        if (args.length > 0) {
            port = Integer.parseInt(args[0]);
        }
        new StubServer().start(port);
        System.out.println("stub server listening on http://127.0.0.1:" + port);
    }

    public synchronized void start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    /** The bound port, useful after start(0). */
    public int getPort() {
        return server.getAddress().getPort();
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String name = path.substring(path.lastIndexOf('/') + 1);
            Map<String, String> query = parseQuery(ex.getRequestURI().getRawQuery());
            String body = read(ex.getRequestBody());
            if (name.equals("lcInfo") || name.startsWith("regVip") || name.startsWith("unregVip")) {
                send(ex, 403, REFUSED);
            } else if (name.startsWith("save") || name.equals("uploadImage") || name.equals("feedback")
                    || name.equals("verifyEmailTarget")) {
                send(ex, 200, relay(name, body));
            } else if (name.equals("fetchFcm")) {
                List<JsonObject> messages = netInbox.remove(String.valueOf(query.get("deviceId")));
                send(ex, 200, gson.toJson(messages == null ? new ArrayList<JsonObject>() : messages));
            } else if (name.equals("stored")) {
                send(ex, 200, gson.toJson(list(query.get("kind"), query.get("deviceId"))));
            } else if (name.equals("loadBackup")) {
                String backup = backups.get(String.valueOf(query.get("deviceId")));
                send(ex, 200, backup == null ? "" : backup);
            } else if (name.equals("versionEn")) {
                JsonObject version = new JsonObject();
                version.addProperty("version", System.getProperty("wozhuan3.latestVersion", "1.0"));
                version.addProperty("desc", System.getProperty("wozhuan3.latestDesc", ""));
                version.addProperty("releaseDate", System.currentTimeMillis());
                send(ex, 200, version.toString());
            } else if (name.equals("queryEmailInfo")) {
                send(ex, 200, emailQuota(body));
            } else if (name.equals("verifyEmail")) {
                send(ex, 200, verifyEmail(parse(body)));
            } else if (name.equals("regall")) {
                send(ex, 200, register(parse(body)));
            } else if (name.equals("login")) {
                send(ex, 200, login(parse(body)));
            } else if (name.equals("lostFound")) {
                send(ex, 200, lostFound(parse(body)));
            } else if (name.equals("queryPrice")) {
                // Nothing is for sale here, so the app shows that no price could be had.
                send(ex, 200, "{\"priceMap\":{}}");
            } else if (name.equals("alipayOrder") || name.equals("wechatOrder")) {
                send(ex, 200, "failed: payment is not available");
            } else if (name.equals("queryOrder")) {
                JsonObject order = parse(body);
                order.addProperty("ipnResult", 0);
                send(ex, 200, order.toString());
            } else {
                send(ex, 404, "failed: unknown endpoint " + path);
            }
        } catch (Exception e) {
            send(ex, 400, "failed: " + e.getMessage());
        }
    }

    private String relay(String name, String body) {
        JsonObject request = parse(body);
        String deviceId = str(request, "deviceId");
        if (name.equals("saveEmail") && countThisMonth("saveEmail", deviceId) >= emailQuota()) {
            return "failed: quota exceeded";
        }
        request.addProperty("receivedAt", System.currentTimeMillis());
        stored.computeIfAbsent(name, k -> Collections.synchronizedList(new ArrayList<JsonObject>())).add(request);
        if (name.equals("saveFcm")) {
            netInbox.computeIfAbsent(String.valueOf(str(request, "targetNumber")),
                    k -> Collections.synchronizedList(new ArrayList<JsonObject>())).add(request);
        } else if (name.equals("saveBackup")) {
            backups.put(deviceId, str(request, "backup"));
        } else if (name.equals("verifyEmailTarget")) {
            System.out.println("verification mail for " + str(request, "to") + " of device " + deviceId);
        }
        return "ok";
    }

    private List<JsonObject> list(String kind, String deviceId) {
        List<JsonObject> out = new ArrayList<>();
        List<JsonObject> all = stored.get(String.valueOf(kind));
        if (all != null) {
            synchronized (all) {
                for (JsonObject o : all) {
                    if (deviceId == null || deviceId.equals(str(o, "deviceId"))) {
                        out.add(o);
                    }
                }
            }
        }
        return out;
    }

    private int countThisMonth(String kind, String deviceId) {
        String month = new SimpleDateFormat("yyyyMM").format(new Date());
        int count = 0;
        for (JsonObject o : list(kind, deviceId)) {
            if (new SimpleDateFormat("yyyyMM").format(new Date(o.get("receivedAt").getAsLong())).equals(month)) {
                count++;
            }
        }
        return count;
    }

    private int emailQuota() {
        return Integer.parseInt(System.getProperty("wozhuan3.emailQuota", "300"));
    }

    /**
     * The request and the answer are masked with QUOTA_KEY and Base64 encoded, as the app does.
     */
    private String emailQuota(String body) {
        String plain = CipherUtils.crypt(new String(Base64.getDecoder().decode(body.trim()), StandardCharsets.UTF_8), QUOTA_KEY);
        String deviceId = plain.split("@@@")[0];
        Calendar end = Calendar.getInstance();
        end.set(Calendar.DAY_OF_MONTH, end.getActualMaximum(Calendar.DAY_OF_MONTH));
        JsonObject quota = new JsonObject();
        quota.addProperty("quota", emailQuota());
        quota.addProperty("used", countThisMonth("saveEmail", deviceId));
        quota.addProperty("validUntilDate", new SimpleDateFormat("yyyy-MM-dd").format(end.getTime()));
        return Base64.getEncoder().encodeToString(CipherUtils.crypt(quota.toString(), QUOTA_KEY).getBytes(StandardCharsets.UTF_8));
    }

    /** Codes as the app reads them: 1 bad address. */
    private String verifyEmail(JsonObject request) {
        String email = str(request, "theEmailAddress");
        if (email == null || !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            return answer(false, 1);
        }
        String code = String.valueOf(100000 + random.nextInt(900000));
        emailCodes.put(email.toLowerCase(), code);
        System.out.println("verification code for " + email + ": " + code);
        return answer(true, 0);
    }

    /**
     * Codes as the app reads them: 4 the user name belongs to another device, 5 a wrong e-mail
     * code. The account gets no paid status.
     */
    private String register(JsonObject request) {
        String userName = str(request, "userName");
        String deviceId = str(request, "deviceId");
        if (userName == null || userName.trim().isEmpty() || deviceId == null) {
            return answer(false, 5);
        }
        JsonObject props = request.has("otherProps") && request.get("otherProps").isJsonObject()
                ? request.getAsJsonObject("otherProps") : new JsonObject();
        String email = str(props, "email");
        if (email != null && !email.isEmpty()) {
            String code = emailCodes.get(email.toLowerCase());
            if (code == null || !code.equals(str(props, "emailCode"))) {
                return answer(false, 5);
            }
        }
        JsonObject existing = accounts.get(userName);
        if (existing != null && !deviceId.equals(str(existing, "deviceId"))) {
            return answer(false, 4);
        }
        request.addProperty("paid", false);
        accounts.put(userName, request);
        return answer(true, 0);
    }

    /** A registered account, by its user name or phone number, with its password; else code 5. */
    private String login(JsonObject request) {
        String userName = String.valueOf(str(request, "userName"));
        for (JsonObject account : accounts.values()) {
            if ((userName.equals(str(account, "userName")) || userName.equals(str(account, "phoneNumber")))
                    && String.valueOf(str(request, "userPasswd")).equals(str(account, "userPasswd"))) {
                return answer(true, 0);
            }
        }
        return answer(false, 5);
    }

    private String lostFound(JsonObject request) {
        String email = String.valueOf(str(request, "email")).toLowerCase();
        List<String> found = new ArrayList<>();
        for (JsonObject account : accounts.values()) {
            JsonElement props = account.get("otherProps");
            String accountEmail = props != null && props.isJsonObject() ? str(props.getAsJsonObject(), "email") : null;
            if (email.equals(String.valueOf(str(account, "userName")).toLowerCase())
                    || email.equals(String.valueOf(accountEmail).toLowerCase())) {
                found.add(str(account, "userName"));
            }
        }
        JsonObject response = new JsonObject();
        response.addProperty("successful", !found.isEmpty());
        String message = found.isEmpty() ? "no account is registered with " + email
                : "accounts of " + email + ": " + String.join(", ", found);
        if (!found.isEmpty()) {
            System.out.println("lost and found mail to " + email + ": " + found);
        }
        response.addProperty("message", Base64.getEncoder().encodeToString(message.getBytes(StandardCharsets.UTF_8)));
        return response.toString();
    }

    private static String answer(boolean successful, int code) {
        JsonObject response = new JsonObject();
        response.addProperty("successful", successful);
        response.addProperty("code", code);
        return response.toString();
    }

    private static JsonObject parse(String body) {
        JsonElement element = JsonParser.parseString(body.isEmpty() ? "{}" : body);
        return element.isJsonObject() ? element.getAsJsonObject() : new JsonObject();
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static Map<String, String> parseQuery(String raw) throws IOException {
        Map<String, String> query = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    query.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
                            URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        }
        return query;
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    private static void send(HttpExchange ex, int status, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }
}
