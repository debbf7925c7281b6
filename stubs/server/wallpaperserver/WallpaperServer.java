/*
 * Stand-in for the wallpaper feed and image server that the app's fixed host names point to, which
 * can't be had here. JDK only. It answers .../api.php on any host and folder from the data folder's
 * wallpapers.tsv, categories.tsv and colors.tsv, and serves the image files under upload/. The app
 * reaches it through the JVM's proxy settings (http.proxyHost, http.proxyPort) pointed at it.
 *
 * Run on its own: java stubs/server/wallpaperserver/WallpaperServer.java <port> [data folder]
 */
package wallpaperserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import java.util.stream.Collectors;

public class WallpaperServer {
    public static final int PAGE_SIZE = 10;

    private final Path data;
    private final HttpServer server;
    private final List<Map<String, String>> wallpapers;
    private final Map<String, String> categoryNames = new LinkedHashMap<>();

    public WallpaperServer(int port, Path data) throws IOException {
        this.data = data;
        wallpapers = read("wallpapers.tsv");
        for (Map<String, String> category : read("categories.tsv")) {
            categoryNames.put(category.get("id"), category.get("name"));
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
    }

    public int start() {
        server.start();
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** The rows of a tab-separated file whose first line names the columns. */
    private List<Map<String, String>> read(String file) throws IOException {
        List<String> lines = Files.readAllLines(data.resolve(file), StandardCharsets.UTF_8);
        String[] columns = lines.get(0).split("\t");
        List<Map<String, String>> rows = new ArrayList<>();
        for (String line : lines.subList(1, lines.size())) {
            String[] values = line.split("\t");
            Map<String, String> row = new LinkedHashMap<>();
            for (int i = 0; i < columns.length; i++) {
                row.put(columns[i], values[i]);
            }
            rows.add(row);
        }
        return rows;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = URLDecoder.decode(exchange.getRequestURI().getRawPath(), StandardCharsets.UTF_8);
        String query = exchange.getRequestURI().getRawQuery();
        try {
            if (path.endsWith("/api.php")) {
                send(exchange, 200, "application/json", api(query == null ? "" : query).getBytes(StandardCharsets.UTF_8));
            } else if (path.contains("/upload/")) {
                // Thumbnails (upload/custom/) are the wallpaper files themselves here.
                String name = path.substring(path.indexOf("/upload/") + 1).replaceFirst("^upload/custom/", "upload/");
                Path file = data.resolve(name).normalize();
                if (file.startsWith(data) && Files.isRegularFile(file)) {
                    send(exchange, 200, Files.probeContentType(file), Files.readAllBytes(file));
                } else {
                    send(exchange, 404, "text/plain", new byte[0]);
                }
            } else {
                send(exchange, 404, "text/plain", new byte[0]);
            }
        } catch (RuntimeException e) {
            send(exchange, 400, "text/plain", String.valueOf(e.getMessage()).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type == null ? "application/octet-stream" : type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** The JSON answer to a query such as "latest&page=2" or "cat_id=3&page=1". */
    String api(String query) throws IOException {
        Map<String, String> params = new LinkedHashMap<>();
        for (String part : query.split("&")) {
            int equals = part.indexOf('=');
            params.put(equals < 0 ? part : part.substring(0, equals), equals < 0 ? "" : URLDecoder.decode(part.substring(equals + 1), StandardCharsets.UTF_8));
        }
        if (params.containsKey("cat_list")) {
            return groups(read("categories.tsv"));
        }
        if (params.containsKey("color_list")) {
            return groups(read("colors.tsv"));
        }
        Predicate<Map<String, String>> filter;
        Comparator<Map<String, String>> order = Comparator.comparing(row -> -Integer.parseInt(row.get("id")));
        String listedUnder = null;
        if (params.containsKey("latest")) {
            filter = row -> true;
        } else if (params.containsKey("popular")) {
            filter = row -> true;
            order = Comparator.comparing(row -> -Integer.parseInt(row.get("popularity")));
        } else if (params.containsKey("featured")) {
            filter = row -> row.get("featured").equals("1");
        } else if (params.containsKey("cat_id")) {
            listedUnder = params.get("cat_id");
            filter = row -> row.get("category").equals(params.get("cat_id"));
        } else if (params.containsKey("color_id")) {
            listedUnder = params.get("color_id");
            filter = row -> row.get("color").equals(params.get("color_id"));
        } else {
            throw new IllegalArgumentException("unknown query: " + query);
        }
        int page = Integer.parseInt(params.getOrDefault("page", "1"));
        List<Map<String, String>> rows = wallpapers.stream().filter(filter).sorted(order)
                .skip((long) (page - 1) * PAGE_SIZE).limit(PAGE_SIZE).collect(Collectors.toList());
        List<String> items = new ArrayList<>();
        for (Map<String, String> row : rows) {
            String category = categoryNames.get(row.get("category"));
            // cid: the category or colour that the row is listed under.
            items.add(object("id", row.get("id"), "cid", listedUnder != null ? listedUnder : row.get("category"),
                    "category_name", category, "cat_name", category, "image", row.get("image"), "images", row.get("image"),
                    "is_premium", row.get("premium")));
        }
        return "{\"MaterialWallpaper\":[" + String.join(",", items) + "]}";
    }

    private static String groups(List<Map<String, String>> rows) {
        return "{\"MaterialWallpaper\":[" + rows.stream()
                .map(row -> object("cid", row.get("id"), "category_name", row.get("name"), "category_image", row.get("image")))
                .collect(Collectors.joining(",")) + "]}";
    }

    private static String object(String... keysAndValues) {
        StringBuilder json = new StringBuilder("{");
        for (int i = 0; i < keysAndValues.length; i += 2) {
            json.append(i == 0 ? "" : ",").append('"').append(keysAndValues[i]).append("\":\"")
                    .append(keysAndValues[i + 1].replace("\\", "\\\\").replace("\"", "\\\"")).append('"');
        }
        return json.append('}').toString();
    }

    public static void main(String[] args) throws IOException {
        Path data = Paths.get(args.length > 1 ? args[1] : "stubs/server/data").toAbsolutePath().normalize();
        int port = new WallpaperServer(Integer.parseInt(args[0]), data).start();
        System.out.println("Wallpaper server on 127.0.0.1:" + port + ", data " + data);
    }
}
