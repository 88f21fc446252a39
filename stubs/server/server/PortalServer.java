// Stand-in for the school portal's backend, and for the Google and Nominatim geocoders, that the
// app calls: HTTPS on 127.0.0.1:443 with target/stub.p12, its state in memory, loaded from
// stubs/server/data.json. stubs/hosts points the app's host names here.
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class PortalServer {
    public static final String HOST = "https://portal.example";
    private static final SecureRandom random = new SecureRandom();
    private static HttpsServer server;

    public static JSONObject data;
    /** Session id to username, in the order the sessions began. */
    public static final Map<String, String> sessions = new LinkedHashMap<>();
    /** Username to the last OTP made for it. */
    public static final Map<String, String> otps = new HashMap<>();
    /** Token of a login past the device limit to its username. */
    public static final Map<String, String> pendingLogins = new HashMap<>();
    /** Username to its push tokens by machine. */
    public static final Map<String, Map<String, String>> pushTokens = new HashMap<>();
    public static int geocodeQuota;
    public static int geocodeUsed;

    public static synchronized void start() throws Exception {
        if (server != null) {
            return;
        }
        data = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/server/data.json")), StandardCharsets.UTF_8));
        geocodeQuota = data.getInt("geocode_quota");
        char[] password = "changeit".toCharArray();
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream("target/stub.p12")) {
            keys.load(in, password);
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keys, password);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(keyManagers.getKeyManagers(), null, null);
        try {
            server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        } catch (BindException e) {
            // another class loader's copy of this class serves already
            return;
        }
        server.setHttpsConfigurator(new HttpsConfigurator(tls));
        server.createContext("/", PortalServer::handle);
        server.start();
    }

    private static synchronized void handle(HttpExchange exchange) throws IOException {
        try {
            route(exchange, exchange.getRequestURI().getPath(), params(exchange), cookies(exchange));
        } catch (JSONException e) {
            send(exchange, 500, "text/html", page("<h1>Server Error (500)</h1><p>" + e.getMessage() + "</p>"));
        }
    }

    private static void route(HttpExchange exchange, String path, Map<String, String> params,
                              Map<String, String> cookies) throws IOException, JSONException {
        if (exchange.getRequestMethod().equals("POST") && (params.get("csrfmiddlewaretoken") == null
                || !params.get("csrfmiddlewaretoken").equals(cookies.get("csrftoken")))) {
            send(exchange, 403, "text/html", page("<h1>Forbidden (403)</h1><p>CSRF verification failed. Request aborted.</p>"));
            return;
        }
        String user = sessions.get(cookies.get("sessionid"));
        Matcher m;
        if (path.equals("/json/login/")) {
            if (exchange.getRequestMethod().equals("GET")) {
                if (cookies.get("csrftoken") == null) {
                    setCookie(exchange, "csrftoken", token(), false);
                }
                json(exchange, user == null ? new JSONObject().put("login", "UNAUTH")
                        : new JSONObject().put("login", "SUCCESS").put("type", account(user).getInt("type")));
                return;
            }
            JSONObject account = account(params.get("username"));
            if (account == null || !account.getString("password").equals(params.get("password"))) {
                json(exchange, new JSONObject().put("login", "UNAUTH"));
                return;
            }
            json(exchange, logIn(exchange, params.get("username")));
        } else if ((m = match("/json/otp/generate/([12])/([^/]+)/", path)) != null) {
            if (account(m.group(2)) == null) {
                json(exchange, new JSONObject().put("error", true).put("error_msg", "No user with that username"));
                return;
            }
            String otp = String.format("%06d", random.nextInt(1000000));
            otps.put(m.group(2), otp);
            System.out.println("OTP for " + m.group(2) + ": " + otp);
            json(exchange, new JSONObject().put("error", false));
        } else if ((m = match("/json/otp/perform/([12])/", path)) != null) {
            String username = params.get("username");
            String otp = otps.get(username);
            if (otp == null || !otp.equals(params.get("otp"))) {
                json(exchange, new JSONObject().put("error", true).put("login", "UNAUTH").put("error_msg", "Invalid OTP"));
            } else if (m.group(1).equals("1")) {
                otps.remove(username);
                json(exchange, logIn(exchange, username));
            } else if (params.get("password1") == null || params.get("password1").isEmpty()
                    || !params.get("password1").equals(params.get("password2"))) {
                json(exchange, new JSONObject().put("error", true).put("error_msg", "The two password fields didn't match."));
            } else {
                otps.remove(username);
                account(username).put("password", params.get("password1"));
                json(exchange, new JSONObject().put("error", false));
            }
        } else if (path.equals("/json/logout/")) {
            sessions.remove(cookies.get("sessionid"));
            exchange.getResponseHeaders().add("Set-Cookie", "sessionid=; Max-Age=0; Path=/");
            json(exchange, new JSONObject().put("result", "SUCCESS"));
        } else if ((m = match("/json/fcm/(insert|delete)/", path)) != null) {
            if (user == null) {
                json(exchange, new JSONObject().put("error", true).put("error_msg", "AUTH"));
                return;
            }
            Map<String, String> tokens = pushTokens.computeIfAbsent(user, k -> new HashMap<>());
            if (m.group(1).equals("insert")) {
                tokens.put(params.get("machine"), params.get("token"));
            } else {
                tokens.remove(params.get("machine"));
            }
            json(exchange, new JSONObject().put("error", false).put("result", "SUCCESS"));
        } else if ((m = match("/json/(student|transport)/(\\d+)/", path)) != null) {
            JSONObject student = data.getJSONObject("students").optJSONObject(m.group(2));
            if (student == null) {
                send(exchange, 404, "text/html", page("<h1>Not Found</h1><p>No such student</p>"));
                return;
            }
            if (user == null || !has(account(user).getJSONArray("students"), student.getInt("id"))) {
                json(exchange, new JSONObject().put("error", true).put("error_msg", "AUTH"));
                return;
            }
            JSONObject route = new JSONObject(routeOf(student.getInt("route")).toString());
            if (m.group(1).equals("student")) {
                json(exchange, new JSONObject().put("error", false)
                        .put("student", new JSONObject(student.toString()).put("route", route)));
            } else {
                json(exchange, new JSONObject().put("error", false)
                        .put("data", new JSONObject().put("route", route.put("student", student.getString("name")))));
            }
        } else if ((m = match("/json/route/(\\d+)/?", path)) != null) {
            JSONObject route = data.getJSONObject("routes").optJSONObject(m.group(1));
            if (user == null) {
                json(exchange, new JSONObject().put("error", true).put("error_msg", "AUTH"));
            } else if (route == null) {
                json(exchange, new JSONObject().put("error", true).put("error_msg", "No such route"));
            } else {
                json(exchange, new JSONObject().put("error", false).put("data", route));
            }
        } else if (path.equals("/places/insert/")) {
            data.getJSONArray("places").put(new JSONObject().put("lat", Double.parseDouble(params.get("lat")))
                    .put("lng", Double.parseDouble(params.get("lng"))).put("address", params.get("address"))
                    .put("types", new JSONArray().put("street_address")));
            json(exchange, new JSONObject().put("error", false));
        } else if (path.equals("/maps/api/geocode/json")) {
            // A fixed quota from data.json decides OVER_QUERY_LIMIT, and no API key is checked,
            // unlike Google's Geocoding API, which refuses requests without a valid key.
            if (geocodeUsed >= geocodeQuota) {
                json(exchange, new JSONObject().put("results", new JSONArray()).put("status", "OVER_QUERY_LIMIT"));
                return;
            }
            geocodeUsed++;
            String[] latLng = params.get("latlng").split(",");
            JSONArray results = new JSONArray();
            for (JSONObject place : nearby(Double.parseDouble(latLng[0]), Double.parseDouble(latLng[1]))) {
                JSONArray components = new JSONArray();
                for (String part : place.getString("address").split(", ")) {
                    components.put(new JSONObject().put("long_name", part));
                }
                // Each result carries only types, formatted_address and long_name parts, unlike
                // Google's Geocoding API, whose results also give geometry, place_id, and each
                // part's short_name and types.
                results.put(new JSONObject().put("types", place.getJSONArray("types"))
                        .put("formatted_address", place.getString("address")).put("address_components", components));
            }
            json(exchange, new JSONObject().put("results", results).put("status", results.length() > 0 ? "OK" : "ZERO_RESULTS"));
        } else if (path.equals("/reverse.php")) {
            // Only display_name is given, unlike Nominatim, whose reverse reply also carries
            // place_id, lat and lon.
            List<JSONObject> places = nearby(Double.parseDouble(params.get("lat")), Double.parseDouble(params.get("lon")));
            json(exchange, places.isEmpty() ? new JSONObject().put("error", "Unable to geocode")
                    : new JSONObject().put("display_name", places.get(0).getString("address")));
        } else if (path.equals("/")) {
            if (user == null) {
                exchange.getResponseHeaders().add("Location", HOST + "/login/");
                send(exchange, 302, "text/html", "");
                return;
            }
            StringBuilder html = new StringBuilder("<h1>Dashboard</h1><p>" + account(user).getString("name") + "</p><ul>");
            JSONArray students = account(user).getJSONArray("students");
            for (int i = 0; i < students.length(); i++) {
                html.append("<li><button onclick=\"Android.saveSelectedStudentId(").append(students.getInt(i)).append(")\">")
                        .append(data.getJSONObject("students").getJSONObject(students.getString(i)).getString("name"))
                        .append("</button></li>");
            }
            html.append("</ul><p><a href=\"https://app.example/parent/track/bus/\">Track bus</a></p>")
                    .append("<button onclick=\"Android.logout()\">Logout</button>");
            send(exchange, 200, "text/html", page(html.toString()));
        } else if (path.equals("/login/")) {
            send(exchange, 200, "text/html", page("<h1>Login</h1><p>Log in from the app.</p>"));
        } else if ((m = match("/list-device-delete-login/([^/]+)/android/", path)) != null) {
            deviceList(exchange, m.group(1), params.get("end"));
        } else {
            send(exchange, 404, "text/html", page("<h1>Not Found</h1><p>" + path + "</p>"));
        }
    }

    /** Starts a session for the user, unless its sessions have reached the device limit. */
    private static JSONObject logIn(HttpExchange exchange, String username) throws JSONException {
        JSONObject account = account(username);
        int excess = count(username) - account.getInt("device_limit") + 1;
        if (excess > 0) {
            String token = token();
            pendingLogins.put(token, username);
            return new JSONObject().put("error", true).put("login", "SLIMIT")
                    .put("error_msg", "Device limit reached. Log out of " + excess + " device(s) to continue.")
                    .put("data", new JSONObject().put("token", token).put("excess", excess));
        }
        String session = token();
        sessions.put(session, username);
        setCookie(exchange, "sessionid", session, true);
        return new JSONObject().put("error", false).put("login", "SUCCESS").put("type", account.getInt("type"));
    }

    /** The page that lists a user's sessions to end, for a login past the device limit. */
    private static void deviceList(HttpExchange exchange, String token, String end) throws IOException, JSONException {
        String username = pendingLogins.get(token);
        if (username == null) {
            send(exchange, 404, "text/html", page("<h1>Not Found</h1><p>This link has expired.</p>"));
            return;
        }
        List<String> own = new ArrayList<>();
        for (Map.Entry<String, String> session : sessions.entrySet()) {
            if (session.getValue().equals(username)) {
                own.add(session.getKey());
            }
        }
        if (end != null && end.matches("\\d+") && Integer.parseInt(end) < own.size()) {
            sessions.remove(own.remove(Integer.parseInt(end)));
        }
        StringBuilder html = new StringBuilder("<h1>Devices</h1>");
        if (own.size() < account(username).getInt("device_limit")) {
            pendingLogins.remove(token);
            String session = token();
            sessions.put(session, username);
            setCookie(exchange, "sessionid", session, true);
            html.append("<p>This device is logged in.</p><button onclick=\"Android.goToStart('')\">Continue</button>");
        } else {
            html.append("<p>Log out of a device to continue.</p><ul>");
            for (int i = 0; i < own.size(); i++) {
                html.append("<li>Device ").append(i + 1).append(" <a href=\"?end=").append(i).append("\">Log out</a></li>");
            }
            html.append("</ul>");
        }
        html.append("<button onclick=\"Android.goToLogin('')\">Back to login</button>");
        send(exchange, 200, "text/html", page(html.toString()));
    }

    private static List<JSONObject> nearby(double lat, double lng) throws JSONException {
        List<JSONObject> near = new ArrayList<>();
        JSONArray places = data.getJSONArray("places");
        for (int i = 0; i < places.length(); i++) {
            // Only stored places closer than 0.01 degrees, measured as the hypotenuse of the
            // latitude and longitude differences, are returned, nearest first, whereas both real
            // geocoders search their own map data.
            if (distance(places.getJSONObject(i), lat, lng) < 0.01) {
                near.add(places.getJSONObject(i));
            }
        }
        near.sort((a, b) -> Double.compare(distance(a, lat, lng), distance(b, lat, lng)));
        return near;
    }

    private static double distance(JSONObject place, double lat, double lng) {
        return Math.hypot(place.optDouble("lat") - lat, place.optDouble("lng") - lng);
    }

    private static int count(String username) {
        int count = 0;
        for (String owner : sessions.values()) {
            if (owner.equals(username)) {
                count++;
            }
        }
        return count;
    }

    private static boolean has(JSONArray ids, int id) throws JSONException {
        for (int i = 0; i < ids.length(); i++) {
            if (ids.getInt(i) == id) {
                return true;
            }
        }
        return false;
    }

    private static JSONObject account(String username) {
        return username == null ? null : data.optJSONObject("users").optJSONObject(username);
    }

    private static JSONObject routeOf(int id) throws JSONException {
        return data.getJSONObject("routes").getJSONObject(String.valueOf(id));
    }

    private static Matcher match(String regex, String path) {
        Matcher m = Pattern.compile(regex).matcher(path);
        return m.matches() ? m : null;
    }

    private static String token() {
        return String.format("%032x", new java.math.BigInteger(128, random));
    }

    private static void setCookie(HttpExchange exchange, String name, String value, boolean httpOnly) {
        exchange.getResponseHeaders().add("Set-Cookie", name + "=" + value + "; Path=/" + (httpOnly ? "; HttpOnly" : ""));
    }

    private static Map<String, String> cookies(HttpExchange exchange) {
        Map<String, String> cookies = new HashMap<>();
        for (String header : exchange.getRequestHeaders().getOrDefault("Cookie", new ArrayList<>())) {
            for (String cookie : header.split(";")) {
                String[] pair = cookie.trim().split("=", 2);
                if (pair.length == 2) {
                    cookies.put(pair[0], pair[1].replace("\"", ""));
                }
            }
        }
        return cookies;
    }

    /** The query's parameters, and a POST's form fields. */
    private static Map<String, String> params(HttpExchange exchange) throws IOException {
        Map<String, String> params = new HashMap<>();
        String query = exchange.getRequestURI().getRawQuery();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pairs : new String[] {query == null ? "" : query, body}) {
            for (String pair : pairs.split("&")) {
                String[] kv = pair.split("=", 2);
                if (kv.length == 2) {
                    params.put(URLDecoder.decode(kv[0], "UTF-8"), URLDecoder.decode(kv[1], "UTF-8"));
                }
            }
        }
        return params;
    }

    private static String page(String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>Portal</title></head><body>" + body + "</body></html>";
    }

    private static void json(HttpExchange exchange, JSONObject reply) throws IOException {
        send(exchange, 200, "application/json", reply.toString());
    }

    private static void send(HttpExchange exchange, int status, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
