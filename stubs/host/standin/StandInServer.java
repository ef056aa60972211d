// Stand-in for the weather service, the video service (Youku open API v2) and the OSS bucket "xiaonengban".
// It answers from the data files in stubs/data (weather/, youku/, oss/xiaonengban/) on 127.0.0.1.
// For the app's tests and its start only: the real servers cannot be reached from this machine.
package standin;

import com.google.gson.*;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.concurrent.*;
import java.util.concurrent.atomic.AtomicLong;
import java.util.stream.Stream;

import static java.nio.charset.StandardCharsets.UTF_8;

public final class StandInServer {
    private static final String BUCKET = "xiaonengban";
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private final HttpServer http;
    private final ExecutorService pool;
    private final Path data;
    private final AtomicLong requests = new AtomicLong();

    private StandInServer(HttpServer http, ExecutorService pool, Path data) {
        this.http = http;
        this.pool = pool;
        this.data = data;
    }

    /** Binds 127.0.0.1 on a free port; data folder = system property "stubs.data" (default "stubs/data"). */
    public static StandInServer start() throws IOException {
        return start(0);
    }

    /** Binds 127.0.0.1 on the given port, or on a free one for 0. */
    public static StandInServer start(int port) throws IOException {
        Path data = Paths.get(System.getProperty("stubs.data", "stubs/data"));
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        ExecutorService pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stand-in-server");
            t.setDaemon(true);
            return t;
        });
        StandInServer server = new StandInServer(http, pool, data);
        http.createContext("/", server::handle);
        http.setExecutor(pool);
        http.start();
        return server;
    }

    /** "http://127.0.0.1:<port>" + path */
    public String url(String path) {
        return "http://127.0.0.1:" + http.getAddress().getPort() + path;
    }

    /** Points the app's settings (system properties) at this server. */
    public void pointSettingsHere() {
        System.setProperty("WEATHER_API", url("/telematics/v3/weather"));
        System.setProperty("YOUKU_SHOWS_VIDEOLIST", url("/v2/shows/videos.json"));
        System.setProperty("YOUKU_SHOWS_BATCH_BY_ID", url("/v2/shows/show_batch.json"));
        System.setProperty("YOUKU_VIDEOS_BATCH_BY_ID", url("/v2/videos/show_basic_batch.json"));
        System.setProperty("OSS_ENDPOINT", url(""));
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            Map<String, String> q = query(ex.getRequestURI().getRawQuery());
            // Requests are routed by path alone and the HTTP method is never checked. An upload or
            // delete to the bucket is therefore answered like a GET for that key and stores or
            // removes nothing, unlike OSS.
            switch (path) {
                case "/telematics/v3/weather" -> weather(ex, q);
                case "/v2/shows/show_batch.json" -> batch(ex, "youku/shows.json", q.get("show_ids"), "shows");
                case "/v2/videos/show_basic_batch.json" -> batch(ex, "youku/videos.json", q.get("video_ids"), "videos");
                case "/v2/shows/videos.json" -> showVideos(ex, q);
                default -> oss(ex, path, q);
            }
        } catch (Exception e) {
            System.err.println("stand-in server: " + ex.getRequestURI() + ": " + e);
            send(ex, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(UTF_8));
        } finally {
            ex.close();
        }
    }

    // ---- weather: {"error":0,"status":"success","date":..,"results":[city]} or error -3 ----
    private void weather(HttpExchange ex, Map<String, String> q) throws IOException {
        JsonObject forecast = read("weather/forecast.json").getAsJsonObject();
        JsonElement city = forecast.getAsJsonObject("cities").get(q.getOrDefault("location", "").trim());
        JsonObject out = new JsonObject();
        out.addProperty("error", city != null ? 0 : -3);
        out.addProperty("status", city != null ? "success" : "No result available");
        out.add("date", forecast.get("date"));
        if (city != null) {
            JsonArray results = new JsonArray();
            results.add(city);
            out.add("results", results);
        }
        json(ex, out);
    }

    // ---- youku: shows / videos by id, in the requested order ----
    private void batch(HttpExchange ex, String file, String ids, String listName) throws IOException {
        Map<String, JsonElement> byId = new HashMap<>();
        for (JsonElement e : read(file).getAsJsonArray()) byId.put(e.getAsJsonObject().get("id").getAsString(), e);
        JsonArray hits = new JsonArray();
        for (String id : (ids == null ? "" : ids).split(",")) {
            JsonElement e = byId.get(id.trim());
            if (e != null) hits.add(e);
        }
        JsonObject out = new JsonObject();
        out.addProperty("total", hits.size());
        out.add(listName, hits);
        json(ex, out);
    }

    // ---- youku: one page of a show's videos (page from 1, 20 a page unless count is given) ----
    private void showVideos(HttpExchange ex, Map<String, String> q) throws IOException {
        String showId = q.getOrDefault("show_id", "");
        int page = Math.max(1, number(q.get("page"), 1));
        int count = Math.max(1, number(q.get("count"), 20));
        List<JsonElement> all = new ArrayList<>();
        for (JsonElement e : read("youku/videos.json").getAsJsonArray()) {
            JsonElement sid = e.getAsJsonObject().get("show_id");
            if (sid != null && sid.getAsString().equals(showId)) all.add(e);
        }
        JsonArray videos = new JsonArray();
        for (int i = (page - 1) * count; i < Math.min(all.size(), page * count); i++) videos.add(all.get(i));
        JsonObject out = new JsonObject();
        out.addProperty("total", all.size());
        out.addProperty("page", page);
        out.addProperty("count", count);
        out.add("videos", videos);
        json(ex, out);
    }

    // ---- OSS bucket: path style /xiaonengban/<key> (the SDK's form for an IP endpoint), or /<key>.
    // No x-oss-hash-crc64ecma header: the SDK checks CRC64 only when the client turns the check on.
    private void oss(HttpExchange ex, String path, Map<String, String> q) throws Exception {
        String key = path.startsWith("/") ? path.substring(1) : path;
        if (key.equals(BUCKET) || key.startsWith(BUCKET + "/")) key = key.substring(Math.min(key.length(), BUCKET.length() + 1));
        Path root = data.resolve("oss").resolve(BUCKET).toAbsolutePath().normalize();
        String requestId = String.format("5F0000000000%012X", requests.incrementAndGet());
        ex.getResponseHeaders().set("x-oss-request-id", requestId);
        if (key.isEmpty()) {
            listObjects(ex, root, q);
            return;
        }
        Path file = root.resolve(key).normalize();
        if (!Files.isRegularFile(file)) {
            String body = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<Error>\n  <Code>NoSuchKey</Code>\n"
                    + "  <Message>The specified key does not exist.</Message>\n  <RequestId>" + requestId
                    + "</RequestId>\n  <HostId>127.0.0.1</HostId>\n  <Key>" + xml(key) + "</Key>\n</Error>\n";
            send(ex, 404, "application/xml", body.getBytes(UTF_8));
            return;
        }
        byte[] bytes = Files.readAllBytes(file);
        String name = file.getFileName().toString().toLowerCase(Locale.ROOT);
        var h = ex.getResponseHeaders();
        h.set("ETag", etag(bytes));
        h.set("Last-Modified", format("EEE, dd MMM yyyy HH:mm:ss 'GMT'", file));
        h.set("x-oss-object-type", "Normal");
        h.set("x-oss-storage-class", "Standard");
        send(ex, 200, name.endsWith(".jpg") || name.endsWith(".jpeg") ? "image/jpeg" : "application/octet-stream", bytes);
    }

    /**
     * The marker and delimiter query parameters are ignored: Marker and Delimiter come back empty
     * and no CommonPrefixes are listed, unlike OSS. A follow-up request after IsTruncated is true
     * gets the same first page again.
     */
    private void listObjects(HttpExchange ex, Path root, Map<String, String> q) throws Exception {
        String prefix = q.getOrDefault("prefix", "");
        int maxKeys = Math.min(1000, Math.max(1, number(q.get("max-keys"), 100)));
        List<String> keys = new ArrayList<>();
        if (Files.isDirectory(root)) {
            try (Stream<Path> walk = Files.walk(root)) {
                walk.filter(Files::isRegularFile).forEach(p -> keys.add(root.relativize(p).toString().replace(p.getFileSystem().getSeparator(), "/")));
            }
        }
        keys.sort(null);
        StringBuilder contents = new StringBuilder();
        int n = 0;
        boolean truncated = false;
        for (String key : keys) {
            if (!key.startsWith(prefix)) continue;
            if (n == maxKeys) { truncated = true; break; }
            n++;
            Path file = root.resolve(key);
            contents.append("  <Contents>\n    <Key>").append(xml(key)).append("</Key>\n    <LastModified>")
                    .append(format("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", file)).append("</LastModified>\n    <ETag>")
                    .append(xml(etag(Files.readAllBytes(file)))).append("</ETag>\n    <Type>Normal</Type>\n    <Size>")
                    .append(Files.size(file)).append("</Size>\n    <StorageClass>Standard</StorageClass>\n")
                    .append("    <Owner>\n      <ID>1000000000000000</ID>\n      <DisplayName>1000000000000000</DisplayName>\n")
                    .append("    </Owner>\n  </Contents>\n");
        }
        String body = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<ListBucketResult>\n  <Name>" + BUCKET + "</Name>\n"
                + "  <Prefix>" + xml(prefix) + "</Prefix>\n  <Marker></Marker>\n"
                + "  <MaxKeys>" + maxKeys + "</MaxKeys>\n  <Delimiter></Delimiter>\n"
                + "  <IsTruncated>" + truncated + "</IsTruncated>\n"
                + contents + "</ListBucketResult>\n";
        send(ex, 200, "application/xml", body.getBytes(UTF_8));
    }

    // ---- helpers ----
    private JsonElement read(String file) throws IOException {
        return JsonParser.parseString(Files.readString(data.resolve(file), UTF_8));
    }

    private void json(HttpExchange ex, JsonElement body) throws IOException {
        send(ex, 200, "application/json; charset=utf-8", GSON.toJson(body).getBytes(UTF_8));
    }

    private void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        try (OutputStream out = ex.getResponseBody()) { out.write(body); }
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw == null) return q;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            q.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), UTF_8),
                    eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), UTF_8));
        }
        return q;
    }

    private static int number(String s, int fallback) {
        try { return s == null ? fallback : Integer.parseInt(s.trim()); } catch (NumberFormatException e) { return fallback; }
    }

    private static String format(String pattern, Path file) throws IOException {
        SimpleDateFormat f = new SimpleDateFormat(pattern, Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("GMT"));
        return f.format(new Date(Files.getLastModifiedTime(file).toMillis()));
    }

    private static String etag(byte[] bytes) throws Exception {
        return "\"" + HexFormat.of().withUpperCase().formatHex(MessageDigest.getInstance("MD5").digest(bytes)) + "\"";
    }

    private static String xml(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
