// Stand-in for the app's own PHP backend (the `server` string) and for the OpenWeatherMap API,
// which can't be had here: a small HTTP server on 127.0.0.1:8484 (the port the `server` string
// names). It reads its data from stubs/data (on the test class path as stubdata/) and computes
// each answer from the request and that data; accounts are kept in memory.
package stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * There is one instance per process, and its data files are read once; up() and down() only start
 * and stop the listener, so accounts and recorded requests outlive a restart. Each request is
 * first logged, then delayed by its held value. A path in failing gets an empty 500. Otherwise the
 * answer goes by path: pictures as raw bytes, and the rest as JSON built by answer under the
 * instance lock. Unknown paths get 404, and a JSON error gets 500.
 */
public class BackendServer {

    public static final int PORT = 8484;
    private static BackendServer instance;

    // {"in": {airport: [flight, ...]}, "out": {...}}; each flight has time, airline, flynumber,
    // city, status, aircraft, counter
    public final JSONObject flights;
    private final JSONObject weather, pictures, cost;
    private final Map<String, Account> accounts = new HashMap<>();
    // the paths asked for, in order
    public final List<String> requests = new ArrayList<>();
    // as a test sets them: paths answered with a server error, and paths whose answer is held
    // back for some milliseconds
    public final Set<String> failing = ConcurrentHashMap.newKeySet();
    public final Map<String, Integer> held = new ConcurrentHashMap<>();
    private HttpServer http;

    private static class Account {
        String phone, token;
        LocalDate expiry;
    }

    private BackendServer() throws IOException, JSONException {
        flights = new JSONObject(text("flights.json"));
        weather = new JSONObject(text("weather.json"));
        pictures = new JSONObject(text("pictures.json"));
        cost = new JSONObject(text("cost.json"));
    }

    // The one server of this process, started if it is down.
    public static synchronized BackendServer start() throws IOException, JSONException {
        if (instance == null)
            instance = new BackendServer();
        instance.up();
        return instance;
    }

    public synchronized void up() throws IOException {
        if (http != null)
            return;
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    public synchronized void down() {
        if (http != null)
            http.stop(0);
        http = null;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> args = query(exchange.getRequestURI().getRawQuery());
        synchronized (this) {
            requests.add(path);
        }
        try {
            Thread.sleep(held.getOrDefault(path, 0));
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        if (failing.contains(path)) {
            send(exchange, 500, "text/plain", new byte[0]);
            return;
        }
        try {
            if (path.startsWith("/parvazyarpic/")) {
                byte[] picture = bytes("pictures/" + path.substring("/parvazyarpic/".length()));
                send(exchange, picture == null ? 404 : 200, "image/jpeg", picture == null ? new byte[0] : picture);
                return;
            }
            Object answer = answer(path, args);
            if (answer == null) {
                // For an unknown city id the real OpenWeatherMap API answers 404 with the message
                // "city not found", not this shared "not found" body.
                send(exchange, 404, "application/json", "{\"cod\":\"404\",\"message\":\"not found\"}".getBytes(StandardCharsets.UTF_8));
            } else {
                send(exchange, 200, "application/json; charset=utf-8", answer.toString().getBytes(StandardCharsets.UTF_8));
            }
        } catch (JSONException e) {
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private synchronized Object answer(String path, Map<String, String> args) throws JSONException {
        switch (path) {
            case "/api/input_flight.php":
                return keyed(list("in", args.get("arg1")));
            case "/api/output_flight.php":
                return keyed(list("out", args.get("arg1")));
            case "/api/input_kish.php":
                return array(list("in", "کیش"), "time", "airline", "flynumber", "city", "status", "aircraft");
            case "/api/output_kish.php":
                return array(list("out", "کیش"), "time", "airline", "flynumber", "city", "status", "aircraft");
            case "/api/input_emam.php":
                return array(list("in", "امام خمینی"), "time", "flynumber", "city", "status", "counter");
            case "/api/output_emam.php":
                return array(list("out", "امام خمینی"), "time", "flynumber", "city", "status", "counter");
            case "/data/2.5/weather":
                // Ignores appid, units and lang and returns the stored object for the id
                // unchanged, whereas the real API rejects a bad key with 401 and converts
                // temperatures according to units.
                return weather.optJSONObject(String.valueOf(args.get("id")));
            case "/picselector.php":
                return msg(pictures.optString(String.valueOf(args.get("arg1")), ""));
            case "/cost.php":
                return new JSONArray().put(cost);
            case "/register.php":
                return register(args.get("arg1"), args.get("arg2"));
            case "/login.php":
                return login(args.get("arg1"), args.get("arg2"));
            case "/logout.php": {
                Account account = byToken(args.get("arg1"));
                if (account == null)
                    return msg("unknown token");
                account.token = null;
                return msg("");
            }
            case "/checkexpire.php":
                // "" while no plan runs, as the client reads it
                return msg(running(byToken(args.get("arg1"))) ? "plan running" : "");
            case "/showextime.php": {
                Account account = byToken(args.get("arg1"));
                // the one key the client can read: 0 without a plan, else the expiry's month
                return new JSONArray().put(new JSONObject().put("", running(account) ? account.expiry.getMonthValue() : 0));
            }
            case "/buy.php": {
                Account account = byToken(args.get("arg1"));
                if (account == null)
                    return msg("unknown token");
                LocalDate from = running(account) ? account.expiry : LocalDate.now();
                account.expiry = from.plusMonths(months(args.get("arg2")));
                return msg("");
            }
            default:
                return null;
        }
    }

    private JSONArray list(String direction, String airport) throws JSONException {
        return flights.getJSONObject(direction).optJSONArray(String.valueOf(airport));
    }

    // {"1": flight, ..., "n": flight, "count": n}, or {"msg": ...} with no flights
    private static JSONObject keyed(JSONArray list) throws JSONException {
        if (list == null || list.length() == 0)
            return new JSONObject().put("msg", "no flights");
        JSONObject result = new JSONObject();
        for (int i = 0; i < list.length(); i++)
            result.put(String.valueOf(i + 1), list.getJSONObject(i));
        return result.put("count", list.length());
    }

    private static JSONArray array(JSONArray list, String... fields) throws JSONException {
        if (list == null || list.length() == 0)
            return msg("no flights");
        JSONArray result = new JSONArray();
        for (int i = 0; i < list.length(); i++) {
            JSONObject flight = new JSONObject();
            for (String field : fields)
                flight.put(field, list.getJSONObject(i).getString(field));
            result.put(flight);
        }
        return result;
    }

    private static JSONArray msg(String msg) throws JSONException {
        return new JSONArray().put(new JSONObject().put("msg", msg));
    }

    private JSONArray register(String email, String phone) throws JSONException {
        if (email == null || accounts.containsKey(email))
            return msg("already registered");
        Account account = new Account();
        account.phone = phone;
        account.token = UUID.randomUUID().toString();
        accounts.put(email, account);
        return new JSONArray().put(new JSONObject().put("msg", "").put("token", account.token));
    }

    private JSONArray login(String email, String phone) throws JSONException {
        Account account = email == null ? null : accounts.get(email);
        if (account == null || !account.phone.equals(phone))
            return msg("wrong email or phone");
        if (account.token != null)
            return msg("logined");
        account.token = UUID.randomUUID().toString();
        return new JSONArray().put(new JSONObject().put("msg", "").put("token", account.token));
    }

    private Account byToken(String token) {
        for (Account account : accounts.values())
            if (account.token != null && account.token.equals(token))
                return account;
        return null;
    }

    private static boolean running(Account account) {
        return account != null && account.expiry != null && account.expiry.isAfter(LocalDate.now());
    }

    private static int months(String selector) {
        try {
            return Math.max(1, Integer.parseInt(selector));
        } catch (NumberFormatException e) {
            return 1;
        }
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> args = new HashMap<>();
        if (raw == null)
            return args;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            args.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return args;
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        // no kept-alive connections, which would go stale when a test takes the server down
        exchange.getResponseHeaders().set("Connection", "close");
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static String text(String name) throws IOException {
        return new String(bytes(name), StandardCharsets.UTF_8);
    }

    private static byte[] bytes(String name) throws IOException {
        if (name.contains(".."))
            return null;
        try (InputStream in = BackendServer.class.getResourceAsStream("/stubdata/" + name)) {
            if (in == null)
                return null;
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            in.transferTo(out);
            return out.toByteArray();
        }
    }
}
