// Stand-in for the promoted-app list server (an ad service, not rebuilt): a small HTTP server on
// this machine that answers the app's POST with the JSON array in its data file and serves the
// images that the entries' image_path name from the images folder beside that file.
// Run: java stubs/listserver/listserver/ListServer.java [port] [data file]
package listserver;

import com.sun.net.httpserver.HttpServer;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;

public class ListServer {

    public static HttpServer start(int port, final File data) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            File file = path.startsWith("/images/")
                    ? new File(new File(data.getParentFile(), "images"), new File(path).getName())
                    : data;
            byte[] body = file.isFile() ? Files.readAllBytes(file.toPath()) : new byte[0];
            exchange.getResponseHeaders().set("Content-Type",
                    file == data ? "application/json; charset=utf-8" : "image/png");
            exchange.sendResponseHeaders(file.isFile() ? 200 : 404, body.length == 0 ? -1 : body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        File data = new File(args.length > 1 ? args[1] : "stubs/listserver/apps.json");
        start(port, data);
        System.out.println("Serving " + data + " on http://127.0.0.1:" + port + "/");
    }
}
