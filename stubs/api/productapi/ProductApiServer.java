// Stand-in for the retired public product-search API, which can no longer be reached: a small
// working replacement on 127.0.0.1 that searches stubs/api/products.json and serves one
// placeholder image for every image URL its answers name.
package productapi;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class ProductApiServer {
    private final HttpServer server;
    private final JsonArray products;
    private final byte[] placeholder;
    private final String base;

    private ProductApiServer() throws IOException {
        try (Reader reader = Files.newBufferedReader(Paths.get("stubs/api/products.json"), StandardCharsets.UTF_8)) {
            products = new Gson().fromJson(reader, JsonArray.class);
        }
        placeholder = Files.readAllBytes(Paths.get("stubs/api/placeholder.png"));
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        server.createContext("/v1/search", this::search);
        server.createContext("/v1/items/", this::item);
        server.createContext("/images/", this::image);
        server.start();
    }

    /** Starts the stand-in on a free loopback port. */
    public static ProductApiServer start() throws IOException {
        return new ProductApiServer();
    }

    /** The base URL that the app's "api.url" setting takes. */
    public String apiUrl() {
        return base + "v1/";
    }

    public void stop() {
        server.stop(0);
    }

    /** Answers the items whose names hold every word of the query, case ignored. */
    private void search(HttpExchange exchange) throws IOException {
        // Unlike the public search API, every match comes back in one answer with start 1, and the
        // format and apiKey parameters are ignored, while the public API pages its answers and
        // requires a key.
        String query = parameters(exchange).get("query");
        if (query == null || query.trim().isEmpty()) {
            error(exchange, "Query param is missing");
            return;
        }
        String[] words = query.toLowerCase(Locale.ROOT).trim().split("\\s+");
        JsonArray items = new JsonArray();
        for (JsonElement product : products) {
            String name = product.getAsJsonObject().get("name").getAsString().toLowerCase(Locale.ROOT);
            boolean holdsAll = true;
            for (String word : words) {
                holdsAll &= name.contains(word);
            }
            if (holdsAll) {
                items.add(withImageUrls(product.getAsJsonObject()));
            }
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("query", query);
        answer.addProperty("totalResults", items.size());
        answer.addProperty("start", 1);
        answer.addProperty("numItems", items.size());
        answer.add("items", items);
        send(exchange, 200, answer);
    }

    private void item(HttpExchange exchange) throws IOException {
        String id = exchange.getRequestURI().getPath().substring("/v1/items/".length());
        for (JsonElement product : products) {
            if (product.getAsJsonObject().get("itemId").getAsString().equals(id)) {
                send(exchange, 200, withImageUrls(product.getAsJsonObject()));
                return;
            }
        }
        error(exchange, "Invalid itemId");
    }

    private void image(HttpExchange exchange) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", "image/png");
        exchange.sendResponseHeaders(200, placeholder.length);
        try (OutputStream body = exchange.getResponseBody()) {
            body.write(placeholder);
        }
    }

    /** A copy of the product whose non-empty image paths are URLs on this server. */
    private JsonObject withImageUrls(JsonObject product) {
        JsonObject copy = product.deepCopy();
        for (String field : new String[]{"mediumImage", "largeImage", "customerRatingImage"}) {
            String path = copy.get(field).getAsString();
            copy.addProperty(field, path.isEmpty() ? "" : base + path);
        }
        return copy;
    }

    private static Map<String, String> parameters(HttpExchange exchange) throws IOException {
        Map<String, String> parameters = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int equals = pair.indexOf('=');
                if (equals > 0) {
                    parameters.put(pair.substring(0, equals), URLDecoder.decode(pair.substring(equals + 1), "UTF-8"));
                }
            }
        }
        return parameters;
    }

    private static void error(HttpExchange exchange, String message) throws IOException {
        JsonObject error = new JsonObject();
        error.addProperty("code", 4000);
        error.addProperty("message", message);
        JsonArray errors = new JsonArray();
        errors.add(error);
        JsonObject answer = new JsonObject();
        answer.add("errors", errors);
        send(exchange, 400, answer);
    }

    private static void send(HttpExchange exchange, int status, JsonObject answer) throws IOException {
        byte[] body = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
