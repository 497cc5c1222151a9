// Stand-in for the app's servers (device-config download, stats, cloud configs, macro upload, weapon
// resources): a small HTTP server (the JDK's com.sun.net.httpserver) on 127.0.0.1 that serves the files
// of a folder (GET /path -> folder/path, 404 when missing), answers every POST with {"code":0} and
// keeps what was posted; it also lists every request it got ("GET /path?query").
package com.ixvivel.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class FileServer {
    public final File folder;
    public final List<String> requests = Collections.synchronizedList(new ArrayList<>());
    /** Posted bodies by path. */
    public final Map<String, List<String>> posted = Collections.synchronizedMap(new LinkedHashMap<>());
    private final HttpServer server;

    /** Starts serving folder on 127.0.0.1 at port (0 = a free one). */
    public FileServer(File folder, int port) throws IOException {
        this.folder = folder;
        this.server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        this.server.createContext("/", this::handle);
        this.server.start();
    }

    public String getBaseUrl() {
        return "http://127.0.0.1:" + this.server.getAddress().getPort();
    }

    public void stop() {
        this.server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String query = exchange.getRequestURI().getRawQuery();
        this.requests.add(exchange.getRequestMethod() + " " + path + (query != null ? "?" + query : ""));
        byte[] reply;
        int code = 200;
        if ("POST".equals(exchange.getRequestMethod())) {
            this.posted.computeIfAbsent(path, p -> Collections.synchronizedList(new ArrayList<>())).add(readAll(exchange.getRequestBody()));
            reply = "{\"code\":0}".getBytes(StandardCharsets.UTF_8);
        } else {
            File file = new File(this.folder, path);
            if (file.isFile() && file.getCanonicalPath().startsWith(this.folder.getCanonicalPath())) {
                reply = Files.readAllBytes(file.toPath());
            } else {
                code = 404;
                reply = new byte[0];
            }
        }
        exchange.sendResponseHeaders(code, reply.length == 0 ? -1 : reply.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(reply);
        }
    }

    private static String readAll(InputStream is) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = is.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toString("UTF-8");
    }

    /** Runs the server on its own: java com.ixvivel.server.FileServer <folder> [port]. */
    public static void main(String[] args) throws IOException {
        FileServer server = new FileServer(new File(args.length > 0 ? args[0] : "."), args.length > 1 ? Integer.parseInt(args[1]) : 8080);
        System.out.println("Serving " + server.folder + " at " + server.getBaseUrl());
    }
}
