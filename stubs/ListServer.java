package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPOutputStream;

/**
 * Stand-in for the shop's list server (MyConfig.FENLEI, .../m/list1.php), which can't be had here.
 *
 * GET /m/list1.php?cid=&lid=&sid= pages through the items of category cid read from stubs/items.tsv
 * (category, id and title, a tab between), ten a page: an empty sid gives the first page, otherwise
 * the items after the one whose id is sid. It answers
 * {"results":[{"id":..,"title":..,"image":..}],"startid":"<id of the last item returned, null when
 * none>","num_total":<items in that category>}, gzipped when the request accepts gzip.
 * Every image URL points back at /img/ here, which serves one plain placeholder PNG.
 *
 * Standalone, from the project root: java stubs/ListServer.java PORT
 * In-process (tests and the start): ListServer.start(port), port 0 for a free one.
 */
public class ListServer {

    private static final int PAGE = 10;

    public static void main(String[] args) throws IOException {
        HttpServer server = start(Integer.parseInt(args[0]));
        System.out.println("list server on http://127.0.0.1:" + server.getAddress().getPort() + "/m/list1.php");
    }

    public static HttpServer start(int port) throws IOException {
        List<String[]> items = new ArrayList<>();
        for (String line : Files.readAllLines(Paths.get("stubs", "items.tsv"), StandardCharsets.UTF_8)) {
            if (!line.isEmpty()) {
                items.add(line.split("\t"));
            }
        }
        byte[] png = Files.readAllBytes(Paths.get("stubs", "placeholder.png"));
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/m/list1.php", exchange -> {
            Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
            String cid = query.getOrDefault("cid", "");
            String sid = query.getOrDefault("sid", "");
            List<String[]> category = new ArrayList<>();
            int from = sid.isEmpty() ? 0 : Integer.MAX_VALUE;
            for (String[] item : items) {
                if (item[0].equals(cid)) {
                    category.add(item);
                    if (item[1].equals(sid)) {
                        from = category.size();
                    }
                }
            }
            int start = Math.min(from, category.size());
            List<String[]> page = category.subList(start, Math.min(start + PAGE, category.size()));
            String imageBase = "http://127.0.0.1:" + server.getAddress().getPort() + "/img/";
            StringBuilder json = new StringBuilder("{\"results\":[");
            for (String[] item : page) {
                json.append(item == page.get(0) ? "" : ",")
                        .append("{\"id\":").append(quote(item[1]))
                        .append(",\"title\":").append(quote(item[2]))
                        .append(",\"image\":").append(quote(imageBase + item[1] + ".png")).append('}');
            }
            json.append("],\"startid\":").append(page.isEmpty() ? "null" : quote(page.get(page.size() - 1)[1]))
                    .append(",\"num_total\":").append(category.size()).append('}');
            send(exchange, "application/json; charset=utf-8", json.toString().getBytes(StandardCharsets.UTF_8));
        });
        server.createContext("/img/", exchange -> send(exchange, "image/png", png));
        server.start();
        return server;
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> query = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return query;
    }

    private static String quote(String text) {
        return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    private static void send(HttpExchange exchange, String type, byte[] body) throws IOException {
        String accept = exchange.getRequestHeaders().getFirst("Accept-Encoding");
        if (accept != null && accept.contains("gzip") && !type.startsWith("image/")) {
            ByteArrayOutputStream zipped = new ByteArrayOutputStream();
            try (GZIPOutputStream gzip = new GZIPOutputStream(zipped)) {
                gzip.write(body);
            }
            body = zipped.toByteArray();
            exchange.getResponseHeaders().set("Content-Encoding", "gzip");
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
