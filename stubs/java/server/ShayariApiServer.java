package server;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the app's web API, which can't be had here. It listens on 127.0.0.1 at the given
 * port (0 for a free one) and serves the categories, items and comments of a JSON data file
 * (stubs/data.json, or another in its form). One POST endpoint takes what the app's queries send:
 * a JSON body of lists of strings (action, key, start, limit, category_id, name, message), and
 * answers application/json {"data": [...]}. An unknown action gets status 400.
 */
public class ShayariApiServer {
    private static final ObjectMapper JSON = new ObjectMapper();
    private final HttpServer http;
    private final List<Map<String, Object>> categories;
    private final List<Map<String, Object>> items;
    private final Map<String, List<Map<String, Object>>> comments = new HashMap<>();

    public ShayariApiServer(int port, File dataFile) throws IOException {
        Map<String, Object> data = JSON.readValue(dataFile, new TypeReference<Map<String, Object>>() {
        });
        categories = listOf(data.get("categories"));
        items = listOf(data.get("shayaris"));
        Map<?, ?> given = (Map<?, ?>) data.getOrDefault("comments", new HashMap<>());
        for (Map.Entry<?, ?> entry : given.entrySet()) {
            comments.put((String) entry.getKey(), listOf(entry.getValue()));
        }
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> listOf(Object value) {
        return value == null ? new ArrayList<>() : new ArrayList<>((List<Map<String, Object>>) value);
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        Map<String, Object> reply = new LinkedHashMap<>();
        int status = 200;
        try {
            if (!"POST".equals(exchange.getRequestMethod())) {
                throw new IllegalArgumentException("only POST is served");
            }
            Map<String, List<String>> form = JSON.readValue(exchange.getRequestBody(),
                    new TypeReference<Map<String, List<String>>>() {
                    });
            String action = field(form, "action");
            switch (action) {
                case "get_shayaris":
                    reply.put("data", page(sorted(form, "published_date"), form));
                    break;
                case "get_popular":
                    reply.put("data", page(sorted(form, "views_count"), form));
                    break;
                case "get_shayari_categories":
                    reply.put("data", page(categories, form));
                    break;
                case "post_view":
                    count(item(form), "views_count");
                    break;
                case "get_comments":
                    reply.put("data", page(comments.getOrDefault(field(form, "key"), new ArrayList<>()), form));
                    break;
                case "post_comment":
                    Map<String, Object> item = item(form);
                    Map<String, Object> comment = new LinkedHashMap<>();
                    comment.put("name", field(form, "name"));
                    comment.put("message", field(form, "message"));
                    comment.put("created", System.currentTimeMillis() / 1000);
                    comments.computeIfAbsent(field(form, "key"), k -> new ArrayList<>()).add(0, comment);
                    count(item, "comments_count");
                    break;
                default:
                    throw new IllegalArgumentException("unknown action: " + action);
            }
        } catch (RuntimeException | IOException e) {
            status = 400;
            reply.put("error", e.getMessage());
        }
        byte[] body = JSON.writeValueAsBytes(reply);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /**
     * The first value sent under name, or "" when there is none.
     */
    private static String field(Map<String, List<String>> form, String name) {
        List<String> values = form.get(name);
        return values == null || values.isEmpty() || values.get(0) == null ? "" : values.get(0);
    }

    /**
     * The items of category_id (all when it is empty), highest first by the given field: dates
     * compare as text, counts as numbers.
     */
    private List<Map<String, Object>> sorted(Map<String, List<String>> form, String by) {
        String category = field(form, "category_id");
        List<Map<String, Object>> found = new ArrayList<>();
        for (Map<String, Object> item : items) {
            if (category.isEmpty() || category.equals(item.get("category_id"))) {
                found.add(item);
            }
        }
        Comparator<Map<String, Object>> order = by.equals("views_count")
                ? Comparator.comparingLong(item -> Long.parseLong((String) item.get(by)))
                : Comparator.comparing(item -> (String) item.get(by));
        found.sort(order.reversed());
        return found;
    }

    /**
     * From start, at most limit of them; all from start when limit is empty.
     */
    private static List<Map<String, Object>> page(List<Map<String, Object>> all, Map<String, List<String>> form) {
        String start = field(form, "start");
        String limit = field(form, "limit");
        int from = Math.min(start.isEmpty() ? 0 : Integer.parseInt(start), all.size());
        int to = limit.isEmpty() ? all.size() : Math.min(from + Integer.parseInt(limit), all.size());
        return new ArrayList<>(all.subList(from, to));
    }

    /**
     * The item that a key "<package>-Shayari-<id>" names.
     */
    private Map<String, Object> item(Map<String, List<String>> form) {
        String key = field(form, "key");
        String id = key.substring(key.lastIndexOf("-Shayari-") + "-Shayari-".length());
        for (Map<String, Object> item : items) {
            if (id.equals(item.get("id"))) {
                return item;
            }
        }
        throw new IllegalArgumentException("no item for key " + key);
    }

    private static void count(Map<String, Object> item, String field) {
        item.put(field, String.valueOf(Long.parseLong((String) item.get(field)) + 1));
    }
}
