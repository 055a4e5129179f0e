// Stand-in for the Baidu geocoder web service: answers GET /geocoder?address=... with a city's
// location from cities.txt, or an empty result for names it doesn't know.
package geocoder;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;

public class GeocoderServer {
    private static HttpServer server;

    /** Starts the server on port 80 once per JVM (later calls do nothing), reading the cities from
     *  stubs/geocoder/cities.txt under the working directory, or the file named by -Dgeocoder.cities. */
    public static synchronized void start() {
        if (server == null) {
            try {
                server = start(80);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
    }

    static HttpServer start(int port) throws IOException {
        Map<String, String> cities = load(System.getProperty("geocoder.cities", "stubs/geocoder/cities.txt"));
        HttpServer s = HttpServer.create(new InetSocketAddress(port), 0);
        s.createContext("/geocoder", exchange -> answer(exchange, cities));
        s.setExecutor(Executors.newFixedThreadPool(2, r -> daemon(r)));
        // The server's dispatcher thread inherits daemon status from the thread that starts it,
        // so start it from a daemon thread: then it never keeps a JVM (e.g. the tests') alive.
        Thread starter = daemon(s::start);
        starter.start();
        try {
            starter.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        return s;
    }

    private static Thread daemon(Runnable r) {
        Thread t = new Thread(r, "geocoder");
        t.setDaemon(true);
        return t;
    }

    /** Reads "name lat lng" lines (blank lines and # comments skipped) into name -> location JSON. */
    private static Map<String, String> load(String path) throws IOException {
        Map<String, String> cities = new HashMap<>();
        for (String line : Files.readAllLines(Paths.get(path), StandardCharsets.UTF_8)) {
            String[] f = line.trim().split("\\s+");
            if (f.length == 3 && !f[0].startsWith("#")) {
                cities.put(f[0], "{\"lng\":" + f[2] + ",\"lat\":" + f[1] + "}");
            }
        }
        return cities;
    }

    private static void answer(HttpExchange exchange, Map<String, String> cities) throws IOException {
        String name = param(exchange.getRequestURI().getRawQuery(), "address").trim();
        String location = cities.get(name);
        if (location == null && name.endsWith("市")) { location = cities.get(name.substring(0, name.length() - 1)); }
        String body = location == null
                ? "{\"status\":\"OK\",\"result\":[]}"
                : "{\"status\":\"OK\",\"result\":{\"location\":" + location + ",\"precise\":1,\"level\":\"城市\"}}";
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) { out.write(bytes); }
    }

    /** The UTF-8 decoded value of a query parameter, or "" when absent or malformed. */
    private static String param(String query, String key) {
        for (String pair : query == null ? new String[0] : query.split("&")) {
            if (pair.startsWith(key + "=")) {
                try {
                    return URLDecoder.decode(pair.substring(key.length() + 1), "UTF-8");
                } catch (IOException | IllegalArgumentException e) {
                    return "";
                }
            }
        }
        return "";
    }

    /** Starts the server by hand: java -cp target/classes geocoder.GeocoderServer [port]. */
    public static void main(String[] args) throws IOException, InterruptedException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 80;
        start(port);
        System.out.println("geocoder listening on port " + port);
        Thread.currentThread().join();
    }
}
