// Stand-in for the game's server that the app calls (ApiProvider.baseUrl points at it): not the real
// server, a plain replacement to run and test the app here. JDK only; state in memory, starting from
// stubs/server-data.properties. Tests start it in-process on a free port.

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.FileReader;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.time.LocalDate;
import java.util.*;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import static java.nio.charset.StandardCharsets.UTF_8;

public final class StubServer {
    public final Properties state = new Properties(); // games, support phone, unread count, winnings
    public final Map<String, String> users = new ConcurrentHashMap<>(); // name by mobile
    // bids as date, game, open-close panna, points; messages as mobile, text
    public final List<String[]> bids = new CopyOnWriteArrayList<>(), messages = new CopyOnWriteArrayList<>();
    public final Map<String, Integer> requests = new ConcurrentHashMap<>(); // count by path
    private final HttpServer server;

    public StubServer(int port) throws IOException {
        state.load(new FileReader("stubs/server-data.properties", UTF_8));
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::answer);
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    private void answer(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(1);
        requests.merge(path, 1, Integer::sum);
        Map<String, String> form = new HashMap<>();
        for (String field : new String(exchange.getRequestBody().readAllBytes(), UTF_8).split("&")) {
            String[] pair = field.split("=", 2);
            if (pair.length == 2) form.put(pair[0], URLDecoder.decode(pair[1], UTF_8));
        }
        byte[] body = reply(path, form).getBytes(UTF_8);
        exchange.sendResponseHeaders(body.length == 0 ? 404 : 200, body.length == 0 ? -1 : body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }

    private String reply(String path, Map<String, String> form) {
        String mobile = form.get("mobile"), name = form.get("name"), game = form.get("game");
        List<String> rows = new ArrayList<>();
        switch (path) {
            case "games":
                String games = state.getProperty("games." + form.get("market_type"));
                if (games == null) return "{\"success\":false,\"data\":null}";
                for (String[] g : records(games)) rows.add(object("name", g[0], "open_time", g[1], "close_time", g[2]));
                return "{\"success\":true,\"data\":{\"games\":" + rows + "}}";
            case "contact":
                String phone = state.getProperty("support.phone");
                return "{\"success\":true,\"contact\":" + (phone == null ? "null" : object("phone", phone)) + "}";
            case "notifications":
                return object("success", "true", "count", state.getProperty("notifications.unread", "0"));
            case "otp":
                return users.containsKey(mobile) ? done(true, "OTP sent to " + mobile) : done(false, "This mobile is not registered");
            case "signup":
                if (users.putIfAbsent(mobile, name) != null) return done(false, "This mobile is already registered");
                return done(true, "Welcome, " + name);
            case "message":
                if (!users.containsKey(mobile)) return done(false, "Sign up before you write to us");
                messages.add(new String[] {mobile, form.get("text")});
                return done(true, "Sent");
            case "bid":
                String bid = form.get("open_panna") + "-" + form.get("close_panna"), points = form.get("points");
                bids.add(new String[] {LocalDate.now().toString(), game, bid, points});
                return done(true, "Bid placed: " + game + " " + bid + " for " + points + " points");
            case "transactions":
                for (String[] b : bids) if (b[0].equals(form.get("date"))) rows.add(object("game", b[1], "bid", b[2], "points", b[3]));
                return "{\"success\":true,\"data\":" + rows + "}";
            case "winnings":
                for (String[] w : records(state.getProperty("winnings." + form.get("date"), ""))) rows.add(object("game", w[0], "amount", w[1]));
                return "{\"success\":true,\"data\":" + rows + "}";
            default:
                return "";
        }
    }

    /** The records of a data file value: ';' between records, ',' between fields. */
    private static List<String[]> records(String value) {
        List<String[]> records = new ArrayList<>();
        for (String record : value.split(";")) if (!record.isBlank()) records.add(record.split(","));
        return records;
    }

    private static String done(boolean success, String message) {
        return object("success", "" + success, "message", message);
    }

    /** A JSON object of the given names and string values. */
    private static String object(String... namesAndValues) {
        StringJoiner json = new StringJoiner(",", "{", "}");
        for (int i = 0; i < namesAndValues.length; i += 2) {
            String value = namesAndValues[i + 1].replace("\\", "\\\\").replace("\"", "\\\"").replace("\n", "\\n");
            json.add("\"" + namesAndValues[i] + "\":\"" + value + "\"");
        }
        return json.toString();
    }
}
