// Replacement for the app's backend, which is not to be had here: serves restaurant details computed
// from stubs/data/restaurants.json, the menu files of stubs/data/menus and the images of stubs/data/images.
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalTime;
import java.util.HashMap;
import java.util.Map;

public class ReplacementServer {
    private final HttpServer server;
    private final Path dataDir;

    private ReplacementServer(HttpServer server, Path dataDir) {
        this.server = server;
        this.dataDir = dataDir;
    }

    public static ReplacementServer start(int port, Path dataDir) {
        HttpServer http;
        try {
            http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        ReplacementServer replacement = new ReplacementServer(http, dataDir);
        http.createContext("/", replacement::handle);
        http.start();
        return replacement;
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String[] path = exchange.getRequestURI().getPath().split("/");
        String base = "http://" + exchange.getRequestHeaders().getFirst("Host");
        if (path.length == 3 && path[1].equals("restaurants")) {
            JsonObject restaurant = restaurant(path[2], query(exchange.getRequestURI().getRawQuery()), base);
            if (restaurant != null) {
                send(exchange, 200, "application/json", restaurant.toString().getBytes(StandardCharsets.UTF_8));
                return;
            }
        } else if (path.length == 3 && path[1].equals("menus") && Files.exists(menuFile(path[2]))) {
            JsonElement menu = JsonParser.parseString(Files.readString(menuFile(path[2])));
            absoluteImageUrls(menu, base);
            send(exchange, 200, "application/json", menu.toString().getBytes(StandardCharsets.UTF_8));
            return;
        } else if (path.length == 3 && path[1].equals("images") && Files.exists(dataDir.resolve("images").resolve(path[2]))) {
            send(exchange, 200, "image/png", Files.readAllBytes(dataDir.resolve("images").resolve(path[2])));
            return;
        }
        send(exchange, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
    }

    private Path menuFile(String id) {
        return dataDir.resolve("menus").resolve(id + ".json");
    }

    /** The restaurant's detail for this request, or null for an unknown id. */
    private JsonObject restaurant(String id, Map<String, String> query, String base) throws IOException {
        JsonArray all = JsonParser.parseString(Files.readString(dataDir.resolve("restaurants.json"))).getAsJsonArray();
        for (JsonElement element : all) {
            JsonObject r = element.getAsJsonObject();
            if (!r.get("id").getAsString().equals(id)) continue;
            String menuId = r.get("menuId").getAsString();
            double km = distanceKm(parse(query.get("lat")), parse(query.get("lng")),
                r.get("lat").getAsDouble(), r.get("lng").getAsDouble());
            JsonObject out = new JsonObject();
            out.addProperty("name", r.get("name").getAsString());
            out.addProperty("isOpen", isOpen(r.getAsJsonArray("openingHours")));
            out.addProperty("isDelivery", "true".equals(query.get("delivery")) && r.get("delivers").getAsBoolean());
            out.addProperty("isUserOutsideDeliveryZone", km > r.get("radiusKm").getAsDouble());
            for (String key : new String[]{"minOrder", "isoCurrency", "hasConcessionStore", "physicalRestaurantId",
                "virtualRestaurantId", "menuId", "preorder"}) {
                out.add(key, r.get(key));
            }
            out.addProperty("versionGuid", JsonParser.parseString(Files.readString(menuFile(menuId)))
                .getAsJsonObject().get("versionGuid").getAsString());
            out.addProperty("menuUrl", base + "/menus/" + menuId);
            return out;
        }
        return null;
    }

    /** Open when now falls in one of the "HH:mm" from/to ranges ("24:00" is the end of the day). */
    private static boolean isOpen(JsonArray openingHours) {
        int now = LocalTime.now().toSecondOfDay() / 60;
        for (JsonElement range : openingHours) {
            JsonObject r = range.getAsJsonObject();
            if (now >= minutes(r.get("from").getAsString()) && now < minutes(r.get("to").getAsString())) return true;
        }
        return false;
    }

    private static int minutes(String time) {
        String[] parts = time.split(":");
        return Integer.parseInt(parts[0]) * 60 + Integer.parseInt(parts[1]);
    }

    /** Haversine distance. */
    private static double distanceKm(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.pow(Math.sin(dLat / 2), 2)
            + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    private static double parse(String value) {
        return value == null ? 0 : Double.parseDouble(value);
    }

    /** Every "imageUrl" starting with "/" gets the server's base in front. */
    private static void absoluteImageUrls(JsonElement element, String base) {
        if (element.isJsonArray()) {
            for (JsonElement child : element.getAsJsonArray()) absoluteImageUrls(child, base);
        } else if (element.isJsonObject()) {
            JsonObject object = element.getAsJsonObject();
            JsonElement url = object.get("imageUrl");
            if (url != null && url.isJsonPrimitive() && url.getAsString().startsWith("/")) {
                object.addProperty("imageUrl", base + url.getAsString());
            }
            for (Map.Entry<String, JsonElement> entry : object.entrySet()) absoluteImageUrls(entry.getValue(), base);
        }
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> map = new HashMap<>();
        if (raw == null) return map;
        for (String pair : raw.split("&")) {
            String[] kv = pair.split("=", 2);
            map.put(kv[0], kv.length > 1 ? kv[1] : "");
        }
        return map;
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
