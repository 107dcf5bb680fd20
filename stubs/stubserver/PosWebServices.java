/*
 * Stand-in for the POS back office of the terminal SDK (galnevex.net.spectratechlib_api): NOT the
 * real services, which cannot be had. One HTTP server on 127.0.0.1 that serves both hosts the SDK
 * names, pointed at it through the SDK's "galnevex_service_hosts" setting:
 *  - the ASMX web services (form posts under /WebService1.asmx/): merchant login
 *    (MOBILEAPP_LOGIN_SUB answers the merchant's profile, or Success false with errorCode 0 for a
 *    wrong login, 1 for an inactive merchant, 2 for an APK version it does not take) and the
 *    uploads (card transaction, raw buffer, reconciliation, database upload status), which it keeps
 *    and answers {"GEIDEAMPOS":"OK"};
 *  - the payment portal (JSON under /portal/api/v1/): card payments and end-of-day operations, kept
 *    with their tid/mid/sign headers; a second payment with the same transaction number is refused
 *    with code TX_ALREADY_EXISTS.
 * Uses only the JDK HttpServer and Gson, no app classes.
 */
package stubserver;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class PosWebServices {
    /** One request kept: the service name (last path segment), its form fields or JSON body, and the portal headers. */
    public static final class Post {
        public final String service; public final Map<String, String> form; public final JsonObject json; public final Map<String, String> headers;
        Post(String service, Map<String, String> form, JsonObject json, Map<String, String> headers) {
            this.service = service; this.form = form; this.json = json; this.headers = headers;
        }
    }

    private final HttpServer http;
    private final Map<String, JsonObject> merchants = new LinkedHashMap<>();   // by USERID
    private final Map<String, String> passwords = new LinkedHashMap<>();
    private final Set<String> apkVersions = new HashSet<>();                   // empty: any version
    private final Set<String> paymentNumbers = new HashSet<>();
    private final List<Post> posts = Collections.synchronizedList(new ArrayList<>());

    private PosWebServices() throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    /** Binds 127.0.0.1 on a free port and starts serving. */
    public static PosWebServices start() throws IOException { return new PosWebServices(); }
    /** "http://127.0.0.1:PORT", the value of the SDK's host setting. */
    public String baseUrl() { return "http://127.0.0.1:" + http.getAddress().getPort(); }
    public void stop() { http.stop(0); }

    /**
     * Adds a merchant who logs in with userId and password; profile holds the login answer's
     * fields (name, terminalId, Terminal16, Retailer, isGDSK, SecretKey, ...), the others default.
     */
    public synchronized void addMerchant(String userId, String password, JsonObject profile) {
        JsonObject m = new JsonObject();
        for (String key : new String[]{"name", "address", "phoneNumber", "terminalId", "userPhone", "userEmail", "govTax",
                "serviceCharge", "merchantName", "tmsVersion", "ftpDownloadDateTime", "Terminal16", "Retailer", "SecretKey"}) {
            m.addProperty(key, "");
        }
        m.addProperty("userStatus", "1");
        m.addProperty("autoReconciliationTime", "0");
        m.addProperty("isForceTMSDownloadRequired", "false");
        m.addProperty("PerTrxLimit", "0");
        m.addProperty("PerdayTrxLimit", "0");
        m.addProperty("isUploadDB", "0");
        m.addProperty("isGDSK", "0");
        for (Map.Entry<String, com.google.gson.JsonElement> e : profile.entrySet()) m.add(e.getKey(), e.getValue());
        merchants.put(userId, m);
        passwords.put(userId, password);
    }

    /** The APK versions the login takes; none set means any. */
    public synchronized void acceptApkVersions(String... versions) { Collections.addAll(apkVersions, versions); }

    /** What was sent to service (e.g. "mPos_Trx_JSON_TEST1", "create-and-submit"), in order. */
    public List<Post> posts(String service) {
        List<Post> out = new ArrayList<>();
        synchronized (posts) { for (Post p : posts) if (p.service.equals(service)) out.add(p); }
        return out;
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String service = path.substring(path.lastIndexOf('/') + 1);
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        int code = 200;
        JsonObject answer = new JsonObject();
        synchronized (this) {
            if (path.startsWith("/WebService1.asmx/")) {
                Map<String, String> form = new LinkedHashMap<>();
                for (String kv : body.split("&")) {
                    int i = kv.indexOf('=');
                    if (i > 0) form.put(URLDecoder.decode(kv.substring(0, i), "UTF-8"), URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
                }
                posts.add(new Post(service, form, null, Collections.emptyMap()));
                if (service.equals("MOBILEAPP_LOGIN_SUB")) answer = login(form);
                else answer.addProperty("GEIDEAMPOS", "OK");
            } else if (path.startsWith("/portal/api/v1/")) {
                JsonObject json = JsonParser.parseString(body).getAsJsonObject();
                Map<String, String> headers = new LinkedHashMap<>();
                for (String h : new String[]{"tid", "mid", "algorithm", "sign"}) headers.put(h, ex.getRequestHeaders().getFirst(h));
                posts.add(new Post(service, Collections.emptyMap(), json, headers));
                String number = json.has("creationData") ? json.getAsJsonObject("creationData").get("transactionNumber").getAsString() : null;
                if (number != null && !paymentNumbers.add(number)) {
                    code = 400;
                    answer.addProperty("status", "fail");
                    answer.addProperty("code", "TX_ALREADY_EXISTS");
                    answer.addProperty("message", "Transaction " + number + " already exists");
                } else {
                    answer.addProperty("status", "OK");
                }
            } else {
                code = 404;
                answer.addProperty("message", "No service " + path);
            }
        }
        byte[] out = answer.toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(code, out.length);
        try (OutputStream os = ex.getResponseBody()) { os.write(out); }
    }

    private JsonObject login(Map<String, String> form) {
        String userId = form.get("USERID");
        JsonObject merchant = merchants.get(userId);
        JsonObject answer = new JsonObject();
        String error = null;
        if (merchant == null || !passwords.get(userId).equals(form.get("PASSWORD"))) error = "0";
        else if (!"1".equals(merchant.get("userStatus").getAsString())) error = "1";
        else if (!apkVersions.isEmpty() && !apkVersions.contains(form.get("APKVERSION"))) error = "2";
        if (error != null) {
            answer.addProperty("Success", false);
            answer.addProperty("errorCode", error);
            return answer;
        }
        answer.addProperty("Success", true);
        for (Map.Entry<String, com.google.gson.JsonElement> e : merchant.entrySet()) answer.add(e.getKey(), e.getValue());
        return answer;
    }
}
