/*
 * Stand-in for the app's REST backend (the /api/... service that UserService, PublicService and
 * RxUserService call): NOT the real service, which cannot be had. A small in-memory HTTP server on
 * 127.0.0.1 for runs and tests. It keeps drivers, orders (with their history), transfers, files and
 * settings in memory and answers in the envelope the clients parse,
 * {"status":"success|fail|error","code":..,"message":..,"data":..}; every answer is computed from the
 * stored state and the request. Order statuses are the lower-case enum names ("picked_up"); JSON keys
 * are snake_case ("order_number", "created_date", "histories"); dates are ISO-8601 UTC strings.
 * Uses only the JDK HttpServer and Gson, no app classes.
 */
package stubserver;

import com.google.gson.*;
import com.sun.net.httpserver.*;

import java.io.*;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.time.*;
import java.time.format.DateTimeFormatter;
import java.util.*;
import java.util.concurrent.*;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.Predicate;
import java.util.regex.*;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.stream.StreamSupport;
import java.util.zip.GZIPInputStream;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Serves an in-memory courier backend over HTTP on the loopback address: handle matches each
 * request's path against the route table, then its method, and answers 404 or 405 when neither
 * fits. Under the instance lock, a route that is not open first resolves the bearer token to a
 * driver id, giving 401 if the token is unknown, expired or its driver is gone, and then the
 * handler runs. Results are wrapped in the status/code/message/data envelope, except StoredFile
 * results, which go out as raw bytes. An ApiError keeps its own HTTP code; parse, number and state
 * errors give 400 and anything else 500. Ids the server assigns come from one counter, the first
 * being 1001.
 */
public final class StubBackend {
    private static final Gson GSON = new Gson();
    private static final Gson OUT = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();   // keeps "data": null in the envelope
    /** Statuses before the parcel is in the driver's hands: "pending" on the dashboard, next scan step picked_up. */
    private static final Set<String> BEFORE_PICKUP = new HashSet<>(Arrays.asList("unassigned", "new_order",
            "pending_assign_to_courier", "assigned_to_courier", "accepted", "on_pick_up", "ready_for_pickup", "pickup_on_hold"));

    /** One uploaded file. */
    public static final class StoredFile {
        public final long id; public final String name, contentType; public final byte[] bytes;
        StoredFile(long id, String name, String contentType, byte[] bytes) { this.id = id; this.name = name; this.contentType = contentType; this.bytes = bytes; }
    }
    private interface Handler { Object run(Req r) throws Exception; }
    private static final class Route {
        final String method; final Pattern path; final boolean open; final Handler h;
        Route(String method, String path, boolean open, Handler h) { this.method = method; this.path = Pattern.compile(path); this.open = open; this.h = h; }
    }
    private static final class ApiError extends RuntimeException {
        final int http; final String status; final JsonElement data;
        ApiError(int http, String status, String message, JsonElement data) { super(message); this.http = http; this.status = status; this.data = data; }
    }
    private static ApiError err(int http, String message) { return new ApiError(http, "error", message, null); }

    private static final class Req {
        final String method, path; final Headers headers; final byte[] body;
        final Map<String, String> query = new HashMap<>();
        Matcher m; long me;

        Req(HttpExchange ex) throws IOException {
            method = ex.getRequestMethod().toUpperCase(Locale.ROOT);
            path = ex.getRequestURI().getPath();
            headers = ex.getRequestHeaders();
            byte[] raw = ex.getRequestBody().readAllBytes();
            // The app labels every request "Content-Encoding: gzip" but sends plain bodies: only real gzip is unpacked.
            body = raw.length > 2 && (raw[0] & 0xff) == 0x1f && (raw[1] & 0xff) == 0x8b ? new GZIPInputStream(new ByteArrayInputStream(raw)).readAllBytes() : raw;
            String q = ex.getRequestURI().getRawQuery();
            if (q != null) for (String kv : q.split("&")) {
                int i = kv.indexOf('=');
                query.put(URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), "UTF-8"), i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
            }
        }
        /** A query value; empty or the text "null" (String.valueOf(null) on the client) counts as absent. */
        String q(String k) { String v = query.get(k); return v == null || v.isEmpty() || v.equals("null") ? null : v; }
        int qi(String k, int def) { String v = q(k); return v == null ? def : Integer.parseInt(v); }
        String g(int i) { return m.group(i); }
        long id(int i) { return Long.parseLong(m.group(i)); }
        JsonElement json() { String s = new String(body, StandardCharsets.UTF_8).trim(); return s.isEmpty() ? new JsonObject() : JsonParser.parseString(s); }
        JsonObject obj() { JsonElement e = json(); if (!e.isJsonObject()) throw err(400, "Expected a JSON object"); return e.getAsJsonObject(); }
    }

    private final HttpServer http;
    private final ExecutorService pool = Executors.newCachedThreadPool();
    private final List<Route> routes = new ArrayList<>();
    private final Mac mac;                                                  // signs tokens with a key made at start
    private final AtomicLong seq = new AtomicLong(1000);                    // ids of everything the server creates
    private final Map<Long, JsonObject> drivers = new LinkedHashMap<>();   // by driver_id
    private final Map<Long, String> passwords = new HashMap<>();           // by driver_id
    private final Map<String, long[]> tokens = new HashMap<>();            // token -> {driver_id, exp seconds}
    private final Map<Long, JsonObject> orders = new LinkedHashMap<>();
    private final Map<Long, JsonObject> transfers = new LinkedHashMap<>();
    private final Map<Long, StoredFile> files = new LinkedHashMap<>();
    private final Map<String, JsonElement> settings = new LinkedHashMap<>();
    private final Map<Long, String> smsCodes = new HashMap<>();
    private final List<JsonObject> callLogs = new ArrayList<>(), resetRequests = new ArrayList<>(), trackPoints = new ArrayList<>();

    private StubBackend() throws IOException {
        byte[] key = new byte[32]; new SecureRandom().nextBytes(key);
        try { mac = Mac.getInstance("HmacSHA256"); mac.init(new SecretKeySpec(key, "HmacSHA256")); } catch (GeneralSecurityException e) { throw new IOException(e); }
        setting("token_ttl_seconds", 86400);
        setting("closed_statuses", Arrays.asList("completed", "cancelled", "returned_to_origin"));   // no further status change
        setting("app_versions", new JsonArray());            // check_version: [{version_name, version_code, device_type, message}]
        setting("marketplace_settings", new JsonObject());   // GET /api/v1/driver/m_settings
        setting("map_provider", new JsonObject());           // GET .../active_map_provider
        setting("contact", new JsonObject());                // GET /api/v1/contact_us {email, phone, address}
        setting("countries", new JsonArray());               // GET /api/v1/public/supported_countries
        setting("marketplace", obj("marketplace_id", 1, "country", obj("id", 1, "name", "United Arab Emirates", "description", "AE", "phone", "971")));   // a driver's own, unless it names another
        setting("references", new JsonArray());              // GET /api/v1/references, filtered by parent codes
        setting("reason_messages", new JsonArray());         // GET /api/v1/driver/status/messages
        setting("cancellation_reasons", new JsonObject());   // {status: [reason, ...]}
        setting("supplier", obj("id", 1, "name", "Local stub courier"));   // supplier of GET /api/v1/driver/drivers
        routes();
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.createContext("/", this::handle);
        http.setExecutor(pool); http.start();
    }

    // ---- public API for runs and tests
    /** Binds 127.0.0.1 on a free port and starts serving. */
    public static StubBackend start() throws IOException { return new StubBackend(); }
    /** "http://127.0.0.1:PORT" with no trailing slash: the app appends paths that start with "/". */
    public String baseUrl() { return "http://127.0.0.1:" + http.getAddress().getPort(); }
    public void stop() { http.stop(0); pool.shutdownNow(); }
    /** Adds a driver who logs in with login (or email) and password; returns its driver_id. */
    public synchronized long addDriver(String login, String password, String firstName, String lastName, String email, String phone) {
        return storeDriver(obj("login", login, "password", password, "first_name", firstName, "last_name", lastName, "email", email, "phone", phone));
    }

    /** Adds an order from plain values (driverId null = unassigned); returns its id. */
    public synchronized long addOrder(String orderNumber, String status, Long driverId) {
        JsonObject o = obj("order_number", orderNumber, "status", status);
        if (driverId != null) o.add("driver", driverRef(requireDriver(driverId)));
        merge(o, obj("locations", places(orderNumber, "Al Quoz", "Deira"), "package", obj("name", "Small parcel", "courier_type", "SAME_DAY"),
                "amount", 25, "currency", obj("code", "AED"), "payment_type", "cash", "payer", "sender",
                "recipient_not_available", "do_not_deliver", "id_card_required", false, "customer", obj("id", 77, "name", "Sample Shop", "phone", "+971500000303"), "charge_items", toArray(Arrays.asList(charge("service", 25), charge("cod", 0), charge("total", 25)))));   // as real orders come
        return addOrder(o);
    }

    // ---- orders from the main screen (today's, new, completed, details, pick up, deliver, scan, reasons)
    /** An order as addOrder(orderNumber, status, driverId) adds it, its sender and recipient in the given neighbourhoods. */
    public synchronized long addOrder(String orderNumber, String status, Long driverId, String pickupArea, String deliveryArea) {
        long id = addOrder(orderNumber, status, driverId);
        merge(orders.get(id), obj("locations", places(orderNumber, pickupArea, deliveryArea)));
        return id;
    }

    /** Another party (a hub's scan, an operator) moves an order on: its status and a history row change as a status update changes them. */
    public synchronized void moveOrder(long id, String status) {
        JsonObject o = requireOrder(id);
        o.addProperty("status", norm(status));
        o.getAsJsonArray("histories").add(history(id, norm(status), null));
    }

    /** Makes the order one of several pieces, one barcode label on each. */
    public synchronized void pieces(long orderId, String... barcodes) {
        JsonObject o = requireOrder(orderId);
        JsonArray labels = new JsonArray();
        for (String b : barcodes) labels.add(obj("id", seq.incrementAndGet(), "barcode", b, "type", "CODE_128"));
        merge(o, obj("piece_count", barcodes.length, "barcodes", labels));
    }

    /** Keeps a file the server made (a label) like an uploaded one. */
    private StoredFile keep(String name, String contentType, String text) {
        StoredFile f = new StoredFile(seq.incrementAndGet(), name, contentType, text.getBytes(StandardCharsets.UTF_8));
        files.put(f.id, f);
        return f;
    }

    /** Sets the amount of an order's charge of the type and whether it is paid. */
    public synchronized void charge(long orderId, String chargeType, double amount, boolean paid) {
        for (JsonElement e : requireOrder(orderId).getAsJsonArray("charge_items")) {
            JsonObject c = e.getAsJsonObject();
            if (chargeType.equals(str(c, "charge_type"))) { c.addProperty("charge", amount); c.addProperty("paid", paid); return; }
        }
        throw new IllegalArgumentException("Order " + orderId + " has no " + chargeType + " charge");
    }

    /** Texts the order's recipient a new four-digit delivery code (kept for smsCode and the verification). */
    private void sendSmsCode(long orderId) { smsCodes.put(orderId, String.format("%04d", new SecureRandom().nextInt(10000))); }

    /** A charge of an order, not paid yet. */
    private JsonObject charge(String type, double amount) { return obj("id", seq.incrementAndGet(), "charge_type", type, "charge", amount, "paid", false); }

    /** The pickup (sender) and delivery (recipient) locations of a sample order. */
    private static JsonArray places(String orderNumber, String pickupArea, String deliveryArea) {
        return toArray(Arrays.asList(
                obj("pickup", true, "neighborhood", pickupArea, "address", "12 Sender Street, " + pickupArea, "contact_name", "Sender of " + orderNumber,
                        "phone", "+971500000101", "lat", 25.1385, "lon", 55.2292, "address_type", "business"),
                obj("pickup", false, "neighborhood", deliveryArea, "address", "7 Recipient Road, " + deliveryArea, "contact_name", "Recipient of " + orderNumber,
                        "phone", "+971500000202", "lat", 25.2711, "lon", 55.3075, "address_type", "residential")));
    }

    /** Adds an order given as snake_case JSON (driver {id}, locations, charge_items, job_id, rating, warehouse, ...); returns its id. */
    public synchronized long addOrder(JsonObject order) {
        JsonObject o = order.deepCopy();
        long id = o.has("id") ? o.get("id").getAsLong() : seq.incrementAndGet();
        o.addProperty("id", id);
        o.addProperty("status", norm(str(o, "status") == null ? "unassigned" : str(o, "status")));
        if (!o.has("created_date")) o.addProperty("created_date", now());
        for (String k : new String[]{"histories", "charge_items", "barcodes", "locations"}) arr(o, k);
        if (o.getAsJsonArray("histories").size() == 0) o.getAsJsonArray("histories").add(history(id, str(o, "status"), null));
        orders.put(id, o);
        return id;
    }

    /** A valid token for a driver without a login call (e.g. to put into the app's account). */
    public synchronized String issueToken(long driverId) { requireDriver(driverId); return newToken(driverId); }
    public synchronized void setting(String key, Object value) { settings.put(key, GSON.toJsonTree(value)); }
    public synchronized JsonElement setting(String key) { return settings.get(key); }
    public synchronized JsonObject driver(long driverId) { return requireDriver(driverId).deepCopy(); }
    public synchronized JsonObject order(long id) { return requireOrder(id).deepCopy(); }
    public synchronized List<JsonObject> orders() { return copies(orders.values()); }
    public synchronized JsonArray history(long orderId) { return requireOrder(orderId).getAsJsonArray("histories").deepCopy(); }
    public synchronized List<JsonObject> transfers() { return copies(transfers.values()); }
    public synchronized StoredFile file(long id) { return files.get(id); }
    public synchronized List<StoredFile> files() { return new ArrayList<>(files.values()); }
    public synchronized List<JsonObject> callLogs() { return copies(callLogs); }
    public synchronized List<JsonObject> resetRequests() { return copies(resetRequests); }
    public synchronized List<JsonObject> trackPoints() { return copies(trackPoints); }
    /** The code last made for an order (when it went out for delivery, or by resend_order_sms_verification), or null. */
    public synchronized String smsCode(long orderId) { return smsCodes.get(orderId); }

    // ---- routes
    private void on(String method, String path, Handler h) { routes.add(new Route(method, path, false, h)); }
    private void open(String method, String path, Handler h) { routes.add(new Route(method, path, true, h)); }

    private void routes() {
        // accounts
        open("POST", "/api/v1/driver/authenticate", this::authenticate);
        on("GET", "/api/v1/logout", r -> { tokens.remove(bearer(r)); return null; });
        on("GET", "/api/v1/driver/account", r -> account(drivers.get(r.me).deepCopy()));
        open("POST", "/api/v1/driver/create", r -> drivers.get(storeDriver(r.obj())).deepCopy());
        open("POST", "/api/v1/driver/register/([^/]+)", r -> idsOf(storeDriver(r.obj())));
        on("PUT", "/api/v1/driver/update", r -> { updateDriver(r.me, r.obj()); return idsOf(r.me); });
        open("GET", "/api/v1/driver/validation_email/([^/]+)", r -> { if (driverByLogin(r.g(1)) != null) throw err(400, "Email is already registered"); return r.g(1); });
        open("POST", "/api/v1/user/password/request-reset", r -> {
            JsonObject b = r.obj();
            if (driverByLogin(str(b, "email")) == null) throw err(400, "No account with this email");
            resetRequests.add(obj("email", str(b, "email"), "redirect_url", str(b, "redirect_url"), "date", now()));
            return null;
        });
        on("POST", "/api/v1/account/change_password", r -> {
            JsonObject b = r.obj();
            if (!String.valueOf(str(b, "current_password")).equals(passwords.get(r.me))) throw err(400, "Current password is wrong");
            if (str(b, "password") == null || str(b, "password").isEmpty()) throw err(400, "New password is empty");
            passwords.put(r.me, str(b, "password"));
            return null;
        });
        on("PUT", "/api/v1/driver/settings", r -> { merge(drivers.get(r.me), r.obj()); return null; });
        on("POST", "/api/v1/driver/register_device", r -> { merge(drivers.get(r.me), r.obj()); return null; });
        on("POST", "/api/v1/driver/update/duty_status/location", r -> { drivers.get(r.me).add("last_location", r.obj()); return null; });
        on("POST", "/api/v1/driver/update/duty_status/([^/]+)", r -> { drivers.get(r.me).addProperty("duty_status", r.g(1)); return r.g(1); });
        on("POST", "/api/v1/driver/location", r -> { track(r.me, r.obj()); return null; });
        on("POST", "/api/v1/driver/locations", r -> { for (JsonElement e : r.json().getAsJsonArray()) track(r.me, e.getAsJsonObject()); return null; });
        on("GET", "/api/v1/driver/drivers", this::listDrivers);
        // settings and reference data
        open("GET", "/api/v1/check_version/([^/]+)/([^/]+)", r -> filter(settings.get("app_versions").getAsJsonArray(),
                v -> !v.has("device_type") || r.g(1).equalsIgnoreCase(str(v, "device_type"))));
        on("GET", "/api/v1/driver/m_settings", r -> settings.get("marketplace_settings"));
        on("GET", "/api/v1/map_geo_provider/mobile/active_map_provider", r -> settings.get("map_provider"));
        on("GET", "/api/v1/contact_us", r -> settings.get("contact"));
        open("GET", "/api/v1/public/supported_countries", r -> settings.get("countries"));
        // open: registration picks its vehicle before any login
        open("GET", "/api/v1/references", r -> listOf(filter(settings.get("references").getAsJsonArray(),
                v -> eqOrAbsent(r.q("parent_code"), str(v, "parent_code")) && eqOrAbsent(r.q("gparent_code"), str(v, "gparent_code"))), 0, r.qi("size", 1000)));
        on("GET", "/api/v1/driver/status/messages", r -> listOf(settings.get("reason_messages").getAsJsonArray(), 0, Integer.MAX_VALUE));
        on("GET", "/api/v1/driver/cancellation_reasons/([^/]+)", r -> Objects.requireNonNullElse(settings.get("cancellation_reasons").getAsJsonObject().get(norm(r.g(1))), new JsonArray()));
        // orders
        on("GET", "/api/v2/driver/full/orders", this::listOrders);
        on("GET", "/api/v2/driver/full/orders/v2", this::sortedOrders);
        on("GET", "/api/v2/driver/order/(\\d+)", r -> mine(r, r.id(1)));
        on("GET", "/api/v1/driver/order/barcode/([^/]+)", r -> byNumberOrBarcode(r, r.g(1)));
        on("GET", "/api/v1/driver/order/has_active", r -> visible(r).stream().anyMatch(o -> statusIn(o, r.q("status"))));
        on("PUT", "/api/v2/driver/order/(\\d+)/status", r -> { updateStatus(r, mine(r, r.id(1)), r.obj()); return null; });
        on("POST", "/api/v1/driver/order/batch_update_status", this::batchUpdate);
        on("GET", "/api/v1/driver/order/detect_status", this::detectStatus);
        on("PUT", "/api/v1/driver/order/(\\d+)/barcode", r -> { mine(r, r.id(1)).getAsJsonArray("barcodes").add(obj("barcode", r.q("barcode"), "type", r.q("barcodeType"))); return null; });
        on("PUT", "/api/v1/driver/order/(\\d+)/signature", r -> { addSignature(mine(r, r.id(1)), r.obj()); return null; });
        on("PUT", "/api/v1/driver/order/(\\d+)/fetch_item", r -> { mine(r, r.id(1)).add("fetch_item", r.obj()); return null; });
        on("GET", "/api/v1/driver/order/(\\d+)/(sender|recipient)/location", r -> { arr(mine(r, r.id(1)), "location_requests").add(obj("type", r.g(2), "date", now())); return null; });
        on("POST", "/api/v1/driver/check_in/warehouse/(\\d+)", r -> {   // answers the order's "warehouse" {id, name, code}
            JsonObject o = mine(r, r.id(1));
            if (!o.has("warehouse")) throw err(400, "Order " + str(o, "order_number") + " has no warehouse");
            return merge(o, obj("warehouse_check_in_date", now())).get("warehouse");
        });
        on("PUT", "/api/v1/resend_order_sms_verification/(\\d+)", r -> { mine(r, r.id(1)); smsCodes.put(r.id(1), String.format("%04d", new SecureRandom().nextInt(10000))); return null; });
        on("POST", "/api/v1/driver/order_sms_verification/(\\d+)", r -> {
            boolean ok = smsCodes.get(r.id(1)) != null && smsCodes.get(r.id(1)).equals(r.q("verification_code"));
            return obj("verified", merge(mine(r, r.id(1)), obj("sms_verified", ok)).get("sms_verified"));
        });
        on("PUT", "/api/v2/driver/order/(\\d+)/receive_payment", r -> receivePayment(mine(r, r.id(1)), r.obj()));
        on("GET", "/api/v1/admin/orders/airwaybill-zebra/?", r -> obj("value", fileUrl(keep("airwaybill.zpl", "application/zpl", Arrays.stream(String.valueOf(r.q("ids")).split(","))   // one ZPL label per order, at the URL the app opens
                .map(id -> str(mine(r, Long.parseLong(id.trim())), "order_number")).map(n -> "^XA^FO40,40^A0N,40,40^FD" + n + "^FS^FO40,100^BCN,120,Y,N,N^FD" + n + "^FS^XZ\n").collect(Collectors.joining())))));
        on("POST|PUT", "/api/v1/order/(\\d+)/review", this::review);
        on("GET", "/api/v1/order/(\\d+)/call-logs", r -> listOf(filter(toArray(callLogs), c -> String.valueOf(r.id(1)).equals(str(c, "order_id"))), 0, Integer.MAX_VALUE));
        on("POST", "/api/v1/call-logs", this::callLog);
        // jobs
        on("GET", "/api/v1/driver/job_orders/(\\d+)", r -> listOf(toArray(job(r, r.id(1))), 0, Integer.MAX_VALUE));
        on("PUT", "/api/v1/driver/job/(\\d+)", this::updateJob);
        on("PUT", "/api/v1/driver/job_orders/receive_payment", r -> { for (JsonElement e : r.json().getAsJsonArray()) markPaid(visible(r), e.getAsJsonObject(), null); return null; });
        // transfers
        on("POST", "/api/v1/driver/warehouse", this::handOver);
        on("POST", "/api/v1/driver/order_transfer", this::createTransfer);
        on("PUT", "/api/v1/driver/order_transfer", this::changeTransfer);
        on("PUT", "/api/v1/driver/order_transfer/update_items", this::transferItems);
        on("GET", "/api/v1/driver/order_transfers", r -> {
            boolean in = "true".equals(r.q("incoming"));
            return listOf(toArray(transfers.values().stream().filter(t -> ref(t, in ? "target_driver" : "driver") == r.me
                    && (r.q("statuses") == null || Arrays.asList(r.q("statuses").split(",")).contains(str(t, "status")))).collect(Collectors.toList())), 0, Integer.MAX_VALUE);
        });
        on("GET", "/api/v1/driver/order_transfer/(\\d+)/orders", r -> listOf(toArray(StreamSupport.stream(transfer(r, r.id(1)).getAsJsonArray("order_ids").spliterator(), false)
                .map(e -> orders.get(e.getAsLong())).filter(Objects::nonNull).collect(Collectors.toList())), 0, Integer.MAX_VALUE));
        // dashboard
        on("GET", "/api/v1/dashboard/driver/report", this::report);
        on("GET", "/api/v1/dashboard/driver/over_all_report", r -> {
            List<JsonObject> mine = assigned(r.me);
            long done = mine.stream().filter(o -> is(o, "completed")).count(), failed = mine.stream().filter(StubBackend::failed).count();
            return obj("over_all_success_rate", done + failed == 0 ? 0 : (int) (done * 100 / (done + failed)), "total_shipment_delivered", done);
        });
        on("GET", "/api/v1/dashboard/driver/driver_score_solr", r -> {   // the mean "rating" (1..5) of the driver's orders, rounded
            long driverId = r.q("driverId") == null ? r.me : Long.parseLong(r.q("driverId"));
            OptionalDouble mean = assigned(driverId).stream().filter(o -> o.has("rating")).mapToDouble(o -> o.get("rating").getAsDouble()).average();
            return mean.isPresent() ? toArray(List.of(obj("score", (int) Math.round(mean.getAsDouble())))) : new JsonArray();
        });
        // files
        open("POST", "/api/v1/file/upload", r -> fileRef(storeFiles(r, "uploadFile").get(0)));   // open: registration uploads its documents before any login
        open("POST", "/api/v1/file/upload_multiple", r -> toArray(storeFiles(r, "uploadFiles").stream().map(this::fileRef).collect(Collectors.toList())));
        on("GET", "/api/v1/file/attachment-url/(\\d+)", r -> fileUrl(requireFile(r.id(1))));
        on("GET", "/api/v1/file/multiple-attachment-url", r -> toArray(Arrays.stream(String.valueOf(r.q("attachment_ids")).split(","))
                .map(id -> new JsonPrimitive(fileUrl(requireFile(Long.parseLong(id.trim()))))).collect(Collectors.toList())));
        open("GET", "/files/(\\d+)(/.*)?", r -> requireFile(r.id(1)));   // the bytes behind the URLs above
    }

    // ---- request handling
    private void handle(HttpExchange ex) throws IOException {
        try {
            Req r = new Req(ex);
            Route route = null;
            boolean pathKnown = false;
            for (Route rt : routes) {
                Matcher m = rt.path.matcher(r.path);
                if (!m.matches()) continue;
                pathKnown = true;
                if (r.method.matches(rt.method)) { route = rt; r.m = m; break; }
            }
            if (route == null) throw err(pathKnown ? 405 : 404, (pathKnown ? "Method not allowed: " : "No such path: ") + r.method + " " + r.path);
            Object data;
            synchronized (this) {
                if (!route.open) r.me = authorize(r);
                data = route.h.run(r);
            }
            if (data instanceof StoredFile) send(ex, 200, ((StoredFile) data).contentType, ((StoredFile) data).bytes);
            else send(ex, 200, envelope("success", 200, null, data));
        } catch (ApiError e) { send(ex, e.http, envelope(e.status, e.http, e.getMessage(), e.data));
        } catch (JsonParseException | IllegalStateException | NumberFormatException | ClassCastException | IndexOutOfBoundsException e) { send(ex, 400, envelope("error", 400, "Bad request: " + e, null));
        } catch (Exception e) { send(ex, 500, envelope("error", 500, String.valueOf(e), null));
        } finally { ex.close(); }
    }

    private static JsonObject envelope(String status, int code, String message, Object data) { return obj("status", status, "code", String.valueOf(code), "message", message, "data", data == null ? JsonNull.INSTANCE : data); }
    private static void send(HttpExchange ex, int code, JsonObject body) throws IOException { send(ex, code, "application/json; charset=utf-8", OUT.toJson(body).getBytes(StandardCharsets.UTF_8)); }
    private static void send(HttpExchange ex, int code, String contentType, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", contentType);
        ex.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) try (OutputStream os = ex.getResponseBody()) { os.write(bytes); }
    }

    private static String bearer(Req r) { String h = r.headers.getFirst("Authorization"); return h != null && h.startsWith("Bearer ") ? h.substring(7).trim() : null; }

    private long authorize(Req r) {
        long[] t = tokens.get(bearer(r));
        if (t == null || t[1] < System.currentTimeMillis() / 1000 || !drivers.containsKey(t[0])) throw err(401, "You need to be authorized");
        return t[0];
    }

    // ---- accounts
    private Object authenticate(Req r) {
        JsonObject b = r.obj(), d = driverByLogin(str(b, "username"));
        // A 200 "fail" with data is what getAuthToken turns into a RequestException carrying this message.
        if (d == null || !String.valueOf(str(b, "password")).equals(passwords.get(d.get("driver_id").getAsLong())))
            throw new ApiError(200, "fail", "Wrong login or password", obj("username", str(b, "username")));
        return obj("id_token", newToken(d.get("driver_id").getAsLong()));
    }

    /** A JWT (HS256, key made at start) whose claims the app reads without checking the signature. */
    private String newToken(long driverId) {
        long exp = System.currentTimeMillis() / 1000 + settings.get("token_ttl_seconds").getAsLong();
        JsonObject claims = obj("sub", str(drivers.get(driverId), "login"), "auth", "ROLE_DRIVER", "driver_id", driverId, "exp", exp);
        Base64.Encoder b64 = Base64.getUrlEncoder().withoutPadding();
        String unsigned = b64.encodeToString("{\"alg\":\"HS256\",\"typ\":\"JWT\"}".getBytes(StandardCharsets.UTF_8)) + "."
                + b64.encodeToString(claims.toString().getBytes(StandardCharsets.UTF_8));
        String token = unsigned + "." + b64.encodeToString(mac.doFinal(unsigned.getBytes(StandardCharsets.UTF_8)));
        tokens.put(token, new long[]{driverId, exp});
        return token;
    }

    /** Stores a driver from its JSON (login or email, password, names, ...); returns the new driver_id. */
    private long storeDriver(JsonObject d) {
        String password = str(d, "password"), login = str(d, "login") != null ? str(d, "login") : str(d, "email");
        if (login == null || login.isEmpty()) throw err(400, "Login is required");
        if (driverByLogin(login) != null || driverByLogin(str(d, "email")) != null) throw err(400, "Login or email already in use");
        long id = seq.incrementAndGet();
        merge(d, obj("login", login, "driver_id", id, "user_id", id));
        if (!d.has("status")) d.addProperty("status", "active");
        if (!d.has("bonus")) d.addProperty("bonus", 0);
        d.remove("password");
        drivers.put(id, d);
        passwords.put(id, password);
        return id;
    }

    private void updateDriver(long me, JsonObject body) {
        JsonObject d = drivers.get(me), other = driverByLogin(str(body, "email"));
        if (other != null && other != d) throw err(400, "Email already in use");
        if (str(body, "password") != null && !str(body, "password").isEmpty()) passwords.put(me, str(body, "password"));
        for (String k : new String[]{"password", "driver_id", "user_id", "login"}) body.remove(k);
        merge(d, body);
    }

    // ---- profile and registration
    /**
     * A driver as the account answers it: with the country of its marketplace (one of "countries" by marketplace_id,
     * else the stub's own) and is_male from the gender it registered with.
     */
    private JsonObject account(JsonObject d) {
        JsonObject own = settings.get("marketplace").getAsJsonObject();
        JsonObject m = objects(settings.get("countries").getAsJsonArray()).filter(c -> String.valueOf(str(d, "marketplace_id")).equals(str(c, "marketplace_id"))).findFirst().orElse(own);
        if (!d.has("country")) d.add("country", m.get("country").deepCopy());
        if (d.has("gender")) d.addProperty("is_male", "male".equals(str(d, "gender")));
        return d;
    }

    /** Drivers whose name contains search and whose status matches, as {id, name, phone, photo}. */
    private Object listDrivers(Req r) {
        String search = r.q("search") == null ? "" : r.q("search").toLowerCase(Locale.ROOT);
        List<JsonObject> l = drivers.values().stream().filter(d -> eqOrAbsent(r.q("status"), str(d, "status"))).map(d -> merge(driverRef(d), obj("photo", d.get("photo"))))
                .filter(d -> str(d, "name").toLowerCase(Locale.ROOT).contains(search)).collect(Collectors.toList());
        return obj("supplier", settings.get("supplier"), "drivers", listOf(toArray(l), r.qi("page", 0), r.qi("size", 20)));
    }

    // ---- orders
    /** Orders the caller may see: its own and unassigned ones. */
    private List<JsonObject> visible(Req r) { return orders.values().stream().filter(o -> !o.has("driver") || ref(o, "driver") == r.me).collect(Collectors.toList()); }
    private List<JsonObject> assigned(long driverId) { return orders.values().stream().filter(o -> ref(o, "driver") == driverId).collect(Collectors.toList()); }

    /** An order the caller may see, else 404. */
    private JsonObject mine(Req r, long id) { return Optional.ofNullable(orders.get(id)).filter(o -> !o.has("driver") || ref(o, "driver") == r.me).orElseThrow(() -> err(404, "Order " + id + " not found")); }

    private JsonObject byNumberOrBarcode(Req r, String code) {
        for (JsonObject o : visible(r)) {
            if (code.equals(str(o, "order_number"))) return o;
            for (JsonElement b : o.getAsJsonArray("barcodes")) if (code.equals(str(b.getAsJsonObject(), "barcode"))) return o;
        }
        throw err(404, "Order " + code + " not found");
    }

    /** Filters by the status list and types (an order without order_type matches any), sorts by order_by, pages. */
    private Object listOrders(Req r) {
        Set<String> types = r.q("types") == null ? null : new HashSet<>(Arrays.asList(norm(r.q("types")).split(",")));
        List<JsonObject> l = visible(r).stream().filter(o -> statusIn(o, r.q("status"))
                && (types == null || !o.has("order_type") || types.contains(norm(str(o, "order_type"))))).collect(Collectors.toList());
        String by = r.q("order_by") == null ? "created_date" : r.q("order_by"), key = by.equals("completed_date") ? "completed" : by;
        Comparator<JsonObject> c = Comparator.comparing(o -> String.valueOf(str(o, key)));
        l.sort("desc".equalsIgnoreCase(r.q("order_by_direction")) ? c.reversed() : c);
        return listOf(toArray(l), r.qi("page", 0), r.qi("size", 20));
    }

    /** Open orders, nearest first by their closest location to current_lat/current_lng; orders without locations last. */
    private Object sortedOrders(Req r) {
        double lat = Double.parseDouble(String.valueOf(r.q("current_lat"))), lng = Double.parseDouble(String.valueOf(r.q("current_lng")));
        List<JsonObject> l = visible(r).stream().filter(o -> !closed(o)).collect(Collectors.toList());
        l.sort(Comparator.comparingDouble(o -> objects(o.getAsJsonArray("locations")).filter(p -> p.has("lat") && p.has("lon"))
                .mapToDouble(p -> Math.hypot(p.get("lat").getAsDouble() - lat, (p.get("lon").getAsDouble() - lng) * Math.cos(Math.toRadians(lat)))).min().orElse(Double.MAX_VALUE)));
        return listOf(toArray(l), 0, Integer.MAX_VALUE);
    }

    /** One status change: refuses closed orders, appends history, assigns the caller on accept, releases the order on reject. */
    private void updateStatus(Req r, JsonObject o, JsonObject body) {
        String status = str(body, "status") == null ? "" : norm(str(body, "status"));
        if (status.isEmpty()) throw err(400, "Status is required");
        if (closed(o)) throw err(400, "Order " + str(o, "order_number") + " is already " + str(o, "status"));
        String date = str(body, "event_date") != null ? str(body, "event_date") : now();
        o.addProperty("status", status);
        if (status.equals("accepted")) o.add("driver", driverRef(drivers.get(r.me)));
        if (status.equals("rejected")) o.remove("driver");
        if (status.equals("completed")) o.addProperty("completed", date);
        if (status.equals("out_for_delivery")) sendSmsCode(o.get("id").getAsLong());   // the recipient's code for the delivery
        if (body.has("signature") && body.get("signature").isJsonObject()) addSignature(o, body.getAsJsonObject("signature"));
        JsonObject h = history(o.get("id").getAsLong(), status, date);
        for (String k : new String[]{"driver_cancellation_note", "cancellation_reason", "actual_delivery_option"})
            if (body.has(k)) { o.add(k, body.get(k)); h.add(k, body.get(k)); }
        o.getAsJsonArray("histories").add(h);
    }

    private Object batchUpdate(Req r) {
        JsonObject b = r.obj(), change = obj("status", str(b, "order_status"));
        if (change.get("status").isJsonNull()) throw err(400, "Status is required");
        if (b.has("order_signature") && b.get("order_signature").isJsonObject()) change.add("signature", b.get("order_signature"));
        JsonArray failed = new JsonArray();
        for (JsonElement n : arr(b, "order_numbers")) try { updateStatus(r, byNumberOrBarcode(r, n.getAsString()), change); } catch (ApiError e) { failed.add(n.getAsString()); }
        return obj("failed_order_numbers", failed);
    }

    /** The status a scanned order moves to next: picked_up before pickup, completed after; status is the batch's, which it must match. */
    private Object detectStatus(Req r) {
        JsonObject o = byNumberOrBarcode(r, String.valueOf(r.q("orderNumber")));
        String n = str(o, "order_number"), next = BEFORE_PICKUP.contains(str(o, "status")) ? "picked_up" : "completed";
        if (closed(o)) throw err(400, "Order " + n + " is already " + str(o, "status"));
        if (r.q("status") != null && !next.equals(norm(r.q("status")))) throw err(400, "Order " + n + " goes to " + next + ", not " + norm(r.q("status")));
        return next;
    }

    private void addSignature(JsonObject o, JsonObject sig) {
        JsonObject s = sig.deepCopy();
        merge(s, obj("id", seq.incrementAndGet(), "date", now()));
        arr(o, "signatures").add(s);
        if (s.has("signature_id") && str(s, "type") != null) o.add(str(s, "type") + "_id", s.get("signature_id"));   // delivery_signature_id, sender_signature_id
    }

    private Object receivePayment(JsonObject o, JsonObject body) {
        for (JsonElement e : arr(body, "charge_items")) markPaid(Collections.singletonList(o), e.getAsJsonObject(), str(body, "payment_type"));
        if (body.has("payment_type")) o.add("payment_type", body.get("payment_type"));
        return listOf(o.getAsJsonArray("charge_items"), 0, Integer.MAX_VALUE);
    }

    /** Marks the charge with the item's id paid; an item without one (or with 0, a charge id never set) names its order_id and charge_type. */
    private void markPaid(List<JsonObject> in, JsonObject item, String paymentType) {
        String id = str(item, "id") != null ? str(item, "id") : str(item, "charge_id");
        if ("0".equals(id)) id = null;
        for (JsonObject o : in) for (JsonElement c : o.getAsJsonArray("charge_items")) {
            JsonObject ch = c.getAsJsonObject();
            if (id != null ? !id.equals(str(ch, "id")) : !String.valueOf(str(item, "order_id")).equals(str(o, "id"))
                    || !String.valueOf(str(item, "charge_type")).equalsIgnoreCase(str(ch, "charge_type"))) continue;
            ch.addProperty("paid", !item.has("paid") || item.get("paid").getAsBoolean());
            if (paymentType != null) ch.addProperty("payment_type", paymentType);
            for (String k : new String[]{"receipt_id", "receipt_number", "pos_terminal_number"}) if (item.has(k)) ch.add(k, item.get(k));
            return;
        }
        throw err(400, "Charge " + (id != null ? id : str(item, "charge_type") + " of order " + str(item, "order_id")) + " not found");
    }

    private Object review(Req r) {
        JsonObject rv = r.obj().deepCopy();
        JsonArray reviews = arr(mine(r, r.id(1)), "reviews");
        if (r.method.equals("POST")) { rv.addProperty("id", seq.incrementAndGet()); reviews.add(rv); return rv; }
        for (int i = 0; i < reviews.size(); i++) if (String.valueOf(str(rv, "id")).equals(str(reviews.get(i).getAsJsonObject(), "id"))) { reviews.set(i, rv); return rv; }
        throw err(404, "Review " + str(rv, "id") + " not found");
    }

    private Object callLog(Req r) {
        JsonObject c = r.obj().deepCopy();
        if (c.has("id")) {
            for (int i = 0; i < callLogs.size(); i++) if (str(c, "id").equals(str(callLogs.get(i), "id"))) { callLogs.set(i, c); return c; }
            throw err(404, "Call log " + str(c, "id") + " not found");
        }
        c.addProperty("id", seq.incrementAndGet());
        callLogs.add(0, c);   // newest first: the client reads the first entry
        return c;
    }

    private List<JsonObject> job(Req r, long jobId) { return visible(r).stream().filter(o -> String.valueOf(jobId).equals(str(o, "job_id"))).collect(Collectors.toList()); }
    /**
     * Each job_statuses entry moves its order; with no entries the job's status moves every order of the job. The job
     * itself (an order whose id is the job id, when there is one) takes the job's status; the job's signature
     * (signature_d_t_o, the client's name for signatureDTO) goes to each order picked up.
     */
    private Object updateJob(Req r) {
        JsonObject b = r.obj(), sig = b.has("signature_d_t_o") && b.get("signature_d_t_o").isJsonObject() ? b.getAsJsonObject("signature_d_t_o") : null;
        List<JsonObject> jobOrders = job(r, r.id(1));
        if (jobOrders.isEmpty()) throw err(404, "Job " + r.id(1) + " not found");
        if (orders.containsKey(r.id(1))) updateStatus(r, mine(r, r.id(1)), obj("status", str(b, "status")));
        JsonArray entries = b.has("job_statuses") ? arr(b, "job_statuses") : arr(b, "jobStatuses");
        if (entries.size() == 0) for (JsonObject o : jobOrders) updateStatus(r, o, obj("status", str(b, "status")));
        for (JsonElement e : entries) {
            JsonObject s = e.getAsJsonObject();
            String id = str(s, "order_id") != null ? str(s, "order_id") : str(s, "orderId"), number = str(s, "order_number") != null ? str(s, "order_number") : str(s, "orderNumber");
            JsonObject o = jobOrders.stream().filter(x -> String.valueOf(str(x, "id")).equals(id) || String.valueOf(str(x, "order_number")).equals(number))
                    .findFirst().orElseThrow(() -> err(404, "Order " + (id != null ? id : number) + " is not in job " + r.id(1)));
            updateStatus(r, o, obj("status", str(s, "status") != null ? str(s, "status") : str(b, "status")));
            if (sig != null && is(o, "picked_up")) addSignature(o, sig);
        }
        return null;
    }

    /** Counts over the caller's orders created between from_date_time and to_date_time (compared to the minute). */
    private Object report(Req r) {
        String from = r.q("from_date_time") == null ? null : minute(r.q("from_date_time")), to = r.q("to_date_time") == null ? null : minute(r.q("to_date_time"));
        List<JsonObject> l = assigned(r.me).stream().filter(o -> (from == null || minute(str(o, "created_date")).compareTo(from) >= 0)
                && (to == null || minute(str(o, "created_date")).compareTo(to) <= 0)).collect(Collectors.toList());
        long all = l.size(), done = l.stream().filter(o -> is(o, "completed")).count(), fails = l.stream().filter(StubBackend::failed).count();
        long pending = l.stream().filter(o -> BEFORE_PICKUP.contains(str(o, "status"))).count();
        double cod = l.stream().flatMap(o -> objects(o.getAsJsonArray("charge_items")))   // unpaid cash-on-delivery charges
                .filter(ch -> "cod".equalsIgnoreCase(str(ch, "charge_type")) && !"true".equals(str(ch, "paid")) && ch.has("charge")).mapToDouble(ch -> ch.get("charge").getAsDouble()).sum();
        return obj("all", all, "delivered", done, "fails", fails, "pending", pending, "progress", all - done - fails - pending,
                "success_rate", all == 0 ? 0 : done * 100.0 / all, "dashboard_cod_report_dto", obj("total", (int) Math.round(cod)));
    }

    // ---- transfers
    /** POST /api/v1/driver/warehouse: hands the named orders of the caller straight to another driver. */
    private Object handOver(Req r) {
        JsonObject b = r.obj(), t = drivers.get(ref(b, "driver"));
        if (t == null) throw err(404, "Driver " + ref(b, "driver") + " not found");
        List<JsonObject> moved = new ArrayList<>();
        for (JsonElement n : arr(b, "order_numbers")) moved.add(byNumberOrBarcode(r, n.getAsString()));
        for (JsonObject o : moved) o.add("driver", driverRef(t));
        return null;
    }

    private Object createTransfer(Req r) {
        JsonObject b = r.obj();
        long target = ref(b, "target_driver");
        if (!drivers.containsKey(target) || target == r.me) throw err(400, "Unknown target driver " + target);
        JsonArray ids = new JsonArray();
        for (JsonElement e : arr(b, "order_ids")) ids.add(mine(r, e.getAsLong()).get("id"));
        if (ids.size() == 0) throw err(400, "No orders to transfer");
        JsonObject t = obj("id", seq.incrementAndGet(), "status", "pending", "created_date", now(), "driver", driverRef(drivers.get(r.me)),
                "target_driver", driverRef(drivers.get(target)), "order_ids", ids, "count", ids.size());
        transfers.put(t.get("id").getAsLong(), t);
        return t;
    }

    /** A transfer the caller sends or receives, else 404. */
    private JsonObject transfer(Req r, long id) {
        return Optional.ofNullable(transfers.get(id)).filter(t -> ref(t, "driver") == r.me || ref(t, "target_driver") == r.me).orElseThrow(() -> err(404, "Transfer " + id + " not found"));
    }

    /** accepted/rejected by the receiving driver, cancelled by the sender; accepted moves the orders. */
    private Object changeTransfer(Req r) {
        JsonObject b = r.obj(), t = transfer(r, idOf(b));
        String status = norm(String.valueOf(str(b, "status")));
        if (!is(t, "pending")) throw err(400, "Transfer is already " + str(t, "status"));
        boolean receiver = ref(t, "target_driver") == r.me;
        if (!(receiver ? status.equals("accepted") || status.equals("rejected") : status.equals("cancelled"))) throw err(400, "Cannot set transfer to " + status);
        t.addProperty("status", status);
        if (status.equals("accepted")) for (JsonElement e : t.getAsJsonArray("order_ids"))
            if (orders.containsKey(e.getAsLong())) orders.get(e.getAsLong()).add("driver", t.get("target_driver").deepCopy());
        return status;
    }

    private Object transferItems(Req r) {
        JsonObject b = r.obj(), t = transfer(r, idOf(b));
        if (!is(t, "pending") || ref(t, "driver") != r.me) throw err(400, "Only the sender can change a pending transfer");
        JsonArray ids = t.getAsJsonArray("order_ids");
        for (JsonElement e : arr(b, "add_order_ids")) if (!ids.contains(mine(r, e.getAsLong()).get("id"))) ids.add(e.getAsLong());
        for (JsonElement e : arr(b, "remove_order_ids")) ids.remove(new JsonPrimitive(e.getAsLong()));
        t.addProperty("count", ids.size());
        return t.get("id").getAsLong();
    }

    // ---- files
    /** Stores every multipart file part named field (boundary from Content-Type, else from the body's first line). */
    private List<StoredFile> storeFiles(Req r, String field) {
        String ct = String.valueOf(r.headers.getFirst("Content-Type")), s = new String(r.body, StandardCharsets.ISO_8859_1);
        int bi = ct.indexOf("boundary=");
        String boundary = bi >= 0 ? ct.substring(bi + 9).split(";")[0].replace("\"", "").trim() : s.startsWith("--") && s.indexOf("\r\n") > 2 ? s.substring(2, s.indexOf("\r\n")) : null;
        if (boundary == null) throw err(400, "Expected multipart/form-data");
        List<StoredFile> stored = new ArrayList<>();
        for (String part : s.split(Pattern.quote("--" + boundary))) {
            int sep = part.indexOf("\r\n\r\n");
            if (sep < 0) continue;
            String head = part.substring(0, sep), content = part.substring(sep + 4);
            if (content.endsWith("\r\n")) content = content.substring(0, content.length() - 2);
            Matcher name = Pattern.compile("[; ]name=\"([^\"]*)\"").matcher(head), file = Pattern.compile("filename=\"([^\"]*)\"").matcher(head);
            Matcher type = Pattern.compile("(?i)content-type:\\s*([^\\r\\n;]+)").matcher(head);
            if (!name.find() || !name.group(1).equals(field) || !file.find()) continue;
            StoredFile f = new StoredFile(seq.incrementAndGet(), file.group(1), type.find() ? type.group(1).trim() : "application/octet-stream", content.getBytes(StandardCharsets.ISO_8859_1));
            files.put(f.id, f);
            stored.add(f);
        }
        if (stored.isEmpty()) throw err(400, "No file part named " + field);
        return stored;
    }

    private StoredFile requireFile(long id) { return Optional.ofNullable(files.get(id)).orElseThrow(() -> err(404, "File " + id + " not found")); }
    private String fileUrl(StoredFile f) { return baseUrl() + "/files/" + f.id + "/" + URLEncoder.encode(f.name, StandardCharsets.UTF_8).replace("+", "%20"); }
    private JsonObject fileRef(StoredFile f) { return obj("id", f.id, "url", fileUrl(f), "name", f.name); }

    // ---- helpers
    private JsonObject requireDriver(long id) { return Objects.requireNonNull(drivers.get(id), "No driver " + id); }
    private JsonObject requireOrder(long id) { return Objects.requireNonNull(orders.get(id), "No order " + id); }

    private JsonObject driverByLogin(String login) { return drivers.values().stream().filter(d -> login != null && (login.equalsIgnoreCase(str(d, "login")) || login.equalsIgnoreCase(str(d, "email")))).findFirst().orElse(null); }

    private JsonObject idsOf(long driverId) { return obj("driver_id", driverId, "user_id", drivers.get(driverId).get("user_id").getAsLong()); }
    /** {id, name, phone}: how orders, transfers and the driver list name a driver. */
    private static JsonObject driverRef(JsonObject d) {
        String name = (Objects.toString(str(d, "first_name"), "") + " " + Objects.toString(str(d, "last_name"), "")).trim();
        return obj("id", d.get("driver_id").getAsLong(), "name", name, "phone", str(d, "phone"));
    }

    private void track(long me, JsonObject p) { JsonObject t = p.deepCopy(); merge(t, obj("driver_id", me, "date", now())); trackPoints.add(t); }
    private JsonObject history(long orderId, String status, String date) { return obj("id", seq.incrementAndGet(), "order_id", orderId, "date", date != null ? date : now(), "status", status); }
    private static long idOf(JsonObject b) { if (str(b, "id") == null) throw err(400, "id is required"); return b.get("id").getAsLong(); }
    private boolean closed(JsonObject o) { return settings.get("closed_statuses").getAsJsonArray().contains(new JsonPrimitive(String.valueOf(str(o, "status")))); }
    private static boolean failed(JsonObject o) { String s = String.valueOf(str(o, "status")); return s.contains("fail") || s.contains("rejected"); }
    private static boolean is(JsonObject o, String status) { return status.equals(str(o, "status")); }
    private static boolean statusIn(JsonObject o, String csv) { return csv == null || Arrays.asList(norm(csv).split(",")).contains(str(o, "status")); }
    private static boolean eqOrAbsent(String want, String have) { return want == null || want.equals(have); }
    private static String norm(String s) { return s.trim().toLowerCase(Locale.ROOT); }
    private static String minute(String date) { String s = String.valueOf(date).replace('T', ' '); return s.substring(0, Math.min(16, s.length())); }
    /** The "id" of the object under key (e.g. an order's "driver"), or -1. */
    private static long ref(JsonObject o, String key) { JsonObject e = o.get(key) != null && o.get(key).isJsonObject() ? o.getAsJsonObject(key) : null; return e != null && e.has("id") ? e.get("id").getAsLong() : -1; }
    private static String str(JsonObject o, String key) { JsonElement e = o == null ? null : o.get(key); return e == null || e.isJsonNull() ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString(); }
    /** The array under key, created empty when absent. */
    private static JsonArray arr(JsonObject o, String key) { if (!o.has(key) || !o.get(key).isJsonArray()) o.add(key, new JsonArray()); return o.getAsJsonArray(key); }
    /** A JSON object from key, value pairs; null values are left out. */
    private static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) if (kv[i + 1] != null) o.add((String) kv[i], kv[i + 1] instanceof JsonElement ? (JsonElement) kv[i + 1] : GSON.toJsonTree(kv[i + 1]));
        return o;
    }

    private static JsonObject merge(JsonObject into, JsonObject from) { for (String k : from.keySet()) into.add(k, from.get(k).deepCopy()); return into; }
    private static JsonArray toArray(List<? extends JsonElement> l) { JsonArray a = new JsonArray(); l.forEach(a::add); return a; }
    private static List<JsonObject> copies(Collection<JsonObject> c) { return c.stream().map(JsonObject::deepCopy).collect(Collectors.toList()); }
    private static Stream<JsonObject> objects(JsonArray a) { return StreamSupport.stream(a.spliterator(), false).filter(JsonElement::isJsonObject).map(JsonElement::getAsJsonObject); }
    private static JsonArray filter(JsonArray a, Predicate<JsonObject> p) { return toArray(objects(a).filter(p).collect(Collectors.toList())); }
    /** {"list": one page of the items, "total": all items}: the ListWrapper shape. */
    private static JsonObject listOf(JsonArray all, int page, int size) {
        int n = Math.max(size, 0);
        return obj("list", toArray(StreamSupport.stream(all.spliterator(), false).skip((long) Math.max(page, 0) * n).limit(n).collect(Collectors.toList())), "total", all.size());
    }

    private static String now() { return DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").withZone(ZoneOffset.UTC).format(Instant.now()); }
}
