// Stand-in for the media back end (see README: Stand-ins).
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

/**
 * STAND-IN for the media back end that the app's API (com.midelor.iisdk.control.API) talks to,
 * which can't be had here. A small HTTP server on this machine's loopback address that serves the
 * data folder it is given:
 * - GET /interactive-images/ID/state: the media record data/records/ID.json, where ${BASE} stands
 *   for this server's own address;
 * - GET /files/PATH: the file data/files/PATH (images and videos the records name);
 * - anything else, or a missing record or file: 404, as the real server answers.
 *
 * Run: java stubs/backend/BackendServer.java PORT DATA_FOLDER
 */
public class BackendServer {

    public static void main(String[] args) throws IOException {
        int port = Integer.parseInt(args[0]);
        Path data = Path.of(args[1]).toAbsolutePath().normalize();
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", exchange -> {
            try (exchange) {
                handle(exchange, data, "http://127.0.0.1:" + port + "/");
            }
        });
        server.start();
        System.out.println("Back-end stand-in serving " + data + " on http://127.0.0.1:" + port + "/");
    }

    private static void handle(HttpExchange exchange, Path data, String base) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String[] parts = path.split("/");
        Path file = null;
        boolean record = false;
        if (parts.length == 4 && parts[1].equals("interactive-images") && parts[3].equals("state")) {
            file = data.resolve("records").resolve(parts[2] + ".json").normalize();
            record = true;
        } else if (path.startsWith("/files/")) {
            file = data.resolve("files").resolve(path.substring("/files/".length())).normalize();
        }
        if (!"GET".equals(exchange.getRequestMethod()) || file == null || !file.startsWith(data) || !Files.isRegularFile(file)) {
            send(exchange, 404, "application/json", "{\"error\":\"not found\"}".getBytes(StandardCharsets.UTF_8));
            return;
        }
        byte[] body = Files.readAllBytes(file);
        if (record) {
            body = new String(body, StandardCharsets.UTF_8).replace("${BASE}", base).getBytes(StandardCharsets.UTF_8);
        }
        send(exchange, 200, record ? "application/json" : contentType(file), body);
    }

    private static String contentType(Path file) {
        String name = file.getFileName().toString();
        if (name.endsWith(".png")) return "image/png";
        if (name.endsWith(".mp4")) return "video/mp4";
        return "application/octet-stream";
    }

    private static void send(HttpExchange exchange, int status, String contentType, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
