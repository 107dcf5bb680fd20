/*
 * Stand-in for the directions service the app's route code asks (utility/route/AbstractRouting: a
 * Directions-style GET .../directions/json): NOT the real service, which cannot be had here. A small
 * HTTP server on 127.0.0.1 that joins the points it is given, in order (origin, each "via:" waypoint,
 * destination), into one route, answered as {"status": "OK", "routes": [{"overview_polyline":
 * {"points": encoded}}]} in the encoded-polyline format (zig-zag varints of 1e-5 degree deltas).
 * A request without a key is denied. Runs and tests point the app at it with
 * AbstractRouting.setDirectionsUrl(service.directionsUrl()). Uses only the JDK HttpServer and Gson.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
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
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class RouteService {
    private final HttpServer http;
    private final List<Map<String, String>> requests = Collections.synchronizedList(new ArrayList<>());

    private RouteService() throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.createContext("/maps/api/directions/json", this::directions);
        http.start();
    }

    /** Binds 127.0.0.1 on a free port and starts serving. */
    public static RouteService start() throws IOException { return new RouteService(); }
    public String directionsUrl() { return "http://127.0.0.1:" + http.getAddress().getPort() + "/maps/api/directions/json"; }
    public void stop() { http.stop(0); }
    /** The query of each request, in arrival order. */
    public List<Map<String, String>> requests() { synchronized (requests) { return new ArrayList<>(requests); } }

    private void directions(HttpExchange ex) throws IOException {
        Map<String, String> q = new HashMap<>();
        String raw = ex.getRequestURI().getRawQuery();
        if (raw != null) for (String kv : raw.split("&")) {
            int i = kv.indexOf('=');
            q.put(URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), "UTF-8"), i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
        }
        requests.add(q);
        JsonObject answer = new JsonObject();
        JsonArray routes = new JsonArray();
        if (q.get("key") == null || q.get("key").isEmpty()) {
            answer.addProperty("status", "REQUEST_DENIED");
        } else if (q.get("origin") == null || q.get("destination") == null) {
            answer.addProperty("status", "INVALID_REQUEST");
        } else {
            List<double[]> points = new ArrayList<>();
            points.add(point(q.get("origin")));
            if (q.get("waypoints") != null) for (String w : q.get("waypoints").split("\\|")) points.add(point(w.replaceFirst("^via:", "")));
            points.add(point(q.get("destination")));
            JsonObject polyline = new JsonObject();
            polyline.addProperty("points", encode(points));
            JsonObject route = new JsonObject();
            route.add("overview_polyline", polyline);
            routes.add(route);
            answer.addProperty("status", "OK");
        }
        answer.add("routes", routes);
        byte[] body = answer.toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(200, body.length);
        try (OutputStream os = ex.getResponseBody()) { os.write(body); }
    }

    private static double[] point(String latLng) {
        String[] p = latLng.split(",");
        return new double[]{Double.parseDouble(p[0].trim()), Double.parseDouble(p[1].trim())};
    }

    private static String encode(List<double[]> points) {
        StringBuilder out = new StringBuilder();
        long lastLat = 0, lastLng = 0;
        for (double[] p : points) {
            long lat = Math.round(p[0] * 1e5), lng = Math.round(p[1] * 1e5);
            value(out, lat - lastLat);
            value(out, lng - lastLng);
            lastLat = lat;
            lastLng = lng;
        }
        return out.toString();
    }

    private static void value(StringBuilder out, long delta) {
        long v = delta < 0 ? ~(delta << 1) : delta << 1;
        while (v >= 0x20) {
            out.append((char) ((0x20 | (v & 0x1f)) + 63));
            v >>= 5;
        }
        out.append((char) (v + 63));
    }
}
