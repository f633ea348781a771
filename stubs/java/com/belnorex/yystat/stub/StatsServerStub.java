/*
 * Runs a loopback HTTP server that splits each multipart POST body at its boundary and keeps every
 * part with a filename in one shared concurrent map, where a later part of the same name replaces
 * the earlier one. It answers with JSON giving the map's total size across all requests and the
 * local time. It answers 400 when the request isn't POST, has no boundary, or parse reports the
 * body malformed. getFiles returns that live map.
 */
package com.belnorex.yystat.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stands in for the stats upload server (POST /nirvana/uploadFile.go, reached through a JVM http
 * proxy setting). Parses the multipart body, keeps each file part by its file name, and answers
 * 200 with its own time as "serverTime" (the JDK server adds the Date header).
 */
public class StatsServerStub {
    private static final Pattern BOUNDARY = Pattern.compile("boundary=\"?([^\";]+)\"?");
    private static final Pattern FILENAME = Pattern.compile("(?i)\\bfilename=\"([^\"]*)\"");

    private final Map<String, byte[]> files = new ConcurrentHashMap<>();
    private HttpServer server;

    /** Binds 127.0.0.1 on the given port (0 = ephemeral) and returns the bound port. */
    public int start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/nirvana/uploadFile.go", this::handle);
        server.start();
        return server.getAddress().getPort();
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
        }
    }

    /** File parts received so far, by file name. */
    public Map<String, byte[]> getFiles() {
        return files;
    }

    private void handle(HttpExchange exchange) throws IOException {
        try (InputStream in = exchange.getRequestBody()) {
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            Matcher m = BOUNDARY.matcher(type == null ? "" : type);
            if (!"POST".equals(exchange.getRequestMethod()) || !m.find()) {
                reply(exchange, 400, "{\"error\":\"multipart POST expected\"}");
                return;
            }
            try {
                parse(in.readAllBytes(), ("--" + m.group(1)).getBytes(StandardCharsets.ISO_8859_1));
            } catch (IOException e) {
                reply(exchange, 400, "{\"error\":\"" + e.getMessage() + "\"}");
                return;
            }
        }
        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.getDefault()).format(new Date());
        reply(exchange, 200, "{\"files\":" + files.size() + ",\"serverTime\":\"" + now + "\"}");
    }

    private void parse(byte[] body, byte[] delimiter) throws IOException {
        int pos = indexOf(body, delimiter, 0);
        while (pos >= 0) {
            int start = pos + delimiter.length;
            if (start + 1 >= body.length || (body[start] == '-' && body[start + 1] == '-')) {
                return;
            }
            start += 2;
            int next = indexOf(body, delimiter, start);
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (next < 0 || headerEnd < 0 || headerEnd > next) {
                throw new IOException("malformed multipart body");
            }
            String headers = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
            byte[] content = Arrays.copyOfRange(body, headerEnd + 4, next - 2);
            Matcher fileName = FILENAME.matcher(headers);
            if (fileName.find()) {
                files.put(fileName.group(1), content);
            }
            pos = next;
        }
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private static void reply(HttpExchange exchange, int status, String json) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
