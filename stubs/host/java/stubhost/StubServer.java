/*
 * Stand-in for the servers the app calls (its backend mirrors, the IP lookup, the house-ad host
 * and the check URL): a small working HTTP server on the JDK's com.sun.net.httpserver, bound to an
 * ephemeral loopback port, for the tests and the launcher only. It answers from the data files in
 * stubs/host/data. HostRouting sends the app's hosts here; the first path segment of a routed
 * request names the host the app asked for.
 */
package stubhost;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

public final class StubServer {
    private final Path data;
    private final HttpServer http;
    private final List<String> requests = new CopyOnWriteArrayList<>();
    private final Set<String> failed = new HashSet<>();
    private final Set<String> failingHosts = new HashSet<>();
    private final Set<String> silentHosts = new HashSet<>();
    private final List<HttpExchange> held = new ArrayList<>();
    private JsonObject settings;
    private JsonObject servers;
    private JsonObject ipTable;
    private String callersFrom;
    private final Map<String, JsonElement> houseAdChanges = new HashMap<>();

    private StubServer(Path data) throws IOException {
        this.data = data;
        reset();
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    public static StubServer start(Path data) throws IOException {
        return new StubServer(data);
    }

    /** host:port the server listens on. */
    public String address() {
        InetSocketAddress a = http.getAddress();
        return a.getAddress().getHostAddress() + ":" + a.getPort();
    }

    /** The hosts this server stands in for (data file hosts.txt). */
    public List<String> hosts() throws IOException {
        List<String> hosts = new ArrayList<>();
        for (String line : Files.readAllLines(data.resolve("hosts.txt"))) {
            if (!line.isBlank()) hosts.add(line.trim());
        }
        return hosts;
    }

    // ---- Test-only controls: only a test's own call (and AppRun's reset) uses these. ----

    /** Reloads the data files and forgets failed servers, failing and silent hosts, overrides and requests. */
    public synchronized void reset() throws IOException {
        settings = read("settings.json").getAsJsonObject();
        servers = read("servers.json").getAsJsonObject();
        ipTable = read("ip-table.json").getAsJsonObject();
        failed.clear();
        failingHosts.clear();
        silentHosts.clear();
        held.forEach(HttpExchange::close);
        held.clear();
        requests.clear();
        callersFrom = null;
        houseAdChanges.clear();
    }

    /** While failing, every request to the host is answered 503. */
    public synchronized void failHost(String host, boolean fail) {
        if (fail) failingHosts.add(host); else failingHosts.remove(host);
    }

    /** While silent, requests to the host get no answer; ending the silence drops their connections. */
    public synchronized void silenceHost(String host, boolean silent) {
        if (silent) {
            silentHosts.add(host);
            return;
        }
        silentHosts.remove(host);
        held.forEach(HttpExchange::close);
        held.clear();
    }

    /** Takes a server or ad server out of the answers, as a failure report would. */
    public synchronized void markDown(String id) {
        failed.add(id);
    }

    /** Changes an app setting as served. */
    public synchronized void setting(String key, Object value) {
        settings.add(key, new Gson().toJsonTree(value));
    }

    /** Changes a field of the house ad as served; null leaves the field out. */
    public synchronized void houseAd(String key, Object value) {
        houseAdChanges.put(key, new Gson().toJsonTree(value));
    }

    /** Makes the IP lookup answer every caller with the table's row of that country code. */
    public synchronized void callersFrom(String countryCode) {
        callersFrom = countryCode;
    }

    /** Every request seen, as "host METHOD path[ body]". */
    public List<String> requests() {
        return requests;
    }

    // ---- Routes ----

    private synchronized void handle(HttpExchange ex) throws IOException {
        String[] parts = ex.getRequestURI().getRawPath().split("/", 3);
        String host = parts.length > 1 ? parts[1] : "";
        String path = "/" + (parts.length > 2 ? parts[2] : "");
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        requests.add(host + " " + ex.getRequestMethod() + " " + path + (body.isEmpty() ? "" : " " + body));
        try {
            if (silentHosts.contains(host)) {
                held.add(ex);
            } else if (failingHosts.contains(host)) {
                send(ex, 503, error("host " + host + " is down"));
            } else if (path.equals("/json/")) {
                send(ex, 200, lookup(ex.getRemoteAddress().getAddress().getHostAddress()));
            } else if (path.startsWith("/api/getgeneralapp/")) {
                generalApp(ex, path.split("/"));
            } else if (path.equals("/api/FailedServer")) {
                System.out.println("[stub server] fail log from " + host + ": " + body);
                failedServer(ex, JsonParser.parseString(body).getAsJsonObject());
            } else if (path.equals("/api/SuccessServerLog")) {
                System.out.println("[stub server] success log from " + host + ": " + body);
                JsonParser.parseString(body).getAsJsonObject();
                send(ex, 200, "{\"status\":\"ok\"}");
            } else if (isCheckUrl(host, path)) {
                send(ex, 200, "ok");
            } else if (!path.substring(1).contains("/") && Files.isRegularFile(data.resolve("house-ad" + path))) {
                sendFile(ex, data.resolve("house-ad" + path));
            } else {
                send(ex, 404, error("no route " + path));
            }
        } catch (RuntimeException e) {
            send(ex, 400, error(String.valueOf(e.getMessage())));
        }
    }

    private String lookup(String caller) {
        for (Map.Entry<String, JsonElement> row : ipTable.entrySet()) {
            if (callersFrom != null
                    ? callersFrom.equals(row.getValue().getAsJsonObject().get("countryCode").getAsString())
                    : row.getKey().equals(caller)) {
                JsonObject answer = row.getValue().getAsJsonObject().deepCopy();
                answer.addProperty("status", "success");
                answer.addProperty("query", row.getKey());
                return answer.toString();
            }
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("status", "fail");
        answer.addProperty("message", "reserved range");
        answer.addProperty("query", caller);
        return answer.toString();
    }

    /** /api/getgeneralapp/{gama|app}/{isp}/{operator} */
    private void generalApp(HttpExchange ex, String[] p) throws IOException {
        if (p.length < 5 || !(p[3].equals("gama") || p[3].equals("app"))) {
            send(ex, 404, error("unknown api route"));
            return;
        }
        JsonObject server = firstWorking("servers");
        JsonObject adServer = firstWorking("adServers");
        if (server == null || adServer == null) {
            send(ex, 404, error("no working server"));
            return;
        }
        send(ex, 200, details(server, adServer));
    }

    /** Marks the posted ServerId failed; answers the next working server of its list. */
    private void failedServer(HttpExchange ex, JsonObject log) throws IOException {
        String id = log.get("ServerId").getAsString();
        String list = find("servers", id) != null ? "servers" : find("adServers", id) != null ? "adServers" : null;
        if (list == null) {
            send(ex, 404, error("unknown server " + id));
            return;
        }
        failed.add(id);
        JsonObject server = firstWorking("servers");
        JsonObject adServer = firstWorking("adServers");
        if ((list.equals("servers") ? server : adServer) == null) {
            send(ex, 404, error("no working server left"));
            return;
        }
        send(ex, 200, details(server, adServer));
    }

    private String details(JsonObject server, JsonObject adServer) {
        JsonObject d = new JsonObject();
        d.add("serverDTO", dto(server));
        d.add("appSettingDTO", settings.deepCopy());
        d.add("serverAdDTO", adServer == null ? null : dto(adServer));
        JsonObject answer = new JsonObject();
        answer.add("data", d);
        return answer.toString();
    }

    /** The app takes a server's proxy config as a JSON string. */
    private static JsonObject dto(JsonObject server) {
        JsonObject dto = new JsonObject();
        dto.addProperty("id", server.get("id").getAsString());
        dto.addProperty("location", server.get("location").getAsString());
        dto.addProperty("config", server.get("config").toString());
        return dto;
    }

    private JsonObject firstWorking(String list) {
        for (JsonElement s : servers.getAsJsonArray(list)) {
            if (!failed.contains(s.getAsJsonObject().get("id").getAsString())) return s.getAsJsonObject();
        }
        return null;
    }

    private JsonObject find(String list, String id) {
        for (JsonElement s : servers.getAsJsonArray(list)) {
            if (s.getAsJsonObject().get("id").getAsString().equals(id)) return s.getAsJsonObject();
        }
        return null;
    }

    private boolean isCheckUrl(String host, String path) {
        URI check = URI.create(settings.get("url").getAsString());
        return host.equals(check.getHost()) && path.equals(check.getRawPath());
    }

    private JsonElement read(String name) throws IOException {
        return JsonParser.parseString(Files.readString(data.resolve(name)));
    }

    private static String error(String message) {
        JsonObject e = new JsonObject();
        e.addProperty("error", message);
        return e.toString();
    }

    private static void send(HttpExchange ex, int code, String body) throws IOException {
        ex.getResponseHeaders().set("Content-Type",
                body.startsWith("{") ? "application/json; charset=utf-8" : "text/plain; charset=utf-8");
        reply(ex, code, body.getBytes(StandardCharsets.UTF_8));
    }

    private void sendFile(HttpExchange ex, Path file) throws IOException {
        if (file.toString().endsWith(".png")) {
            ex.getResponseHeaders().set("Content-Type", "image/png");
            reply(ex, 200, Files.readAllBytes(file));
            return;
        }
        JsonObject ad = JsonParser.parseString(Files.readString(file)).getAsJsonObject();
        houseAdChanges.forEach((key, value) -> {
            if (value.isJsonNull()) ad.remove(key); else ad.add(key, value);
        });
        send(ex, 200, ad.toString());
    }

    private static void reply(HttpExchange ex, int code, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Cache-Control", "no-store");
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
