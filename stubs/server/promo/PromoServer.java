// Stand-in for the app maker's promo server, which is not rebuilt: on this machine's loopback it
// answers the POST at the string baseUrl with the JSON list in a data file, and serves the
// pictures that sit beside that file. Start: java stubs/server/promo/PromoServer.java [list.json]
package promo;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

public class PromoServer {

    public static final int PORT = 8099;

    public static HttpServer start(Path list) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), PORT), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            Path file = path.equals("/ads") ? list : list.resolveSibling(Paths.get(path).getFileName().toString());
            byte[] body = Files.isRegularFile(file) ? Files.readAllBytes(file) : null;
            exchange.getResponseHeaders().set("Content-Type", path.endsWith(".png") ? "image/png" : "application/json");
            exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                if (body != null) {
                    out.write(body);
                }
            }
        });
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        Path list = Paths.get(args.length > 0 ? args[0] : "stubs/server/promo.json");
        start(list);
        System.out.println("Promo stand-in on http://127.0.0.1:" + PORT + "/ads serving " + list);
    }
}
