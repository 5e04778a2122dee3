/*
 * Stand-in for the app's JSON backend (the <base>/json/<name>.php endpoints and the image root the app
 * loads pictures from), which can't be had here. A small working replacement on the JDK's
 * com.sun.net.httpserver: state in memory, loaded at start from data.json beside this class; every
 * answer is computed by Api from that state and the request.
 */
package com.ixvorio.backend;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The backend replacement.
 * <ul>
 * <li>{@code POST|GET /json/<name>.php}: the app's endpoints. Parameters come from the query string and
 * from the body: application/x-www-form-urlencoded, or multipart/form-data (text parts are parameters,
 * file parts are uploads, kept in order whatever their names). The reply is always
 * {"result":"1"|"0","msg":...,"d":...} with every scalar a string, and Cache-Control: no-store.</li>
 * <li>{@code GET /<path>}: images (uploads kept in memory, or pictures drawn for the paths named in
 * the data), so the app's image root is the base URL without "json".</li>
 * </ul>
 * In-process use: {@code System.setProperty("zsz.url", Backend.start(0))} before the app's Constant
 * class loads; {@link #stop()} at the end. From a shell: {@code Backend <port>}.
 */
public class Backend {

    private static HttpServer server;

    private static Api api;

    /**
     * Starts the backend on port (0 = any free port) with a fresh state from data.json, and returns
     * the app's base URL for it, "http://127.0.0.1:PORT/json" (the value for the zsz.url property).
     */
    public static synchronized String start(int port) throws IOException {
        stop();
        InputStream data = Backend.class.getResourceAsStream("data.json");
        if (data == null) {
            throw new IOException("data.json is not on the class path beside " + Backend.class.getName());
        }
        api = new Api(data);
        data.close();
        server = HttpServer.create(new InetSocketAddress(port), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                try {
                    serve(exchange);
                } catch (RuntimeException e) {
                    e.printStackTrace();
                    send(exchange, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
                } finally {
                    exchange.close();
                }
            }
        });
        server.start();
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/json";
        System.out.println("[backend] listening at " + url);
        return url;
    }

    /** Stops the backend if it runs; its state is dropped. */
    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
            api = null;
        }
    }

    /** Runs the backend from a shell: {@code Backend [port]} (default 8080); it stops with the process. */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        String url = start(port);
        System.out.println("[backend] start the app with -Dzsz.url=" + url
                + " (or the host's address in place of 127.0.0.1 for a device)");
    }

    private static void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if (path.startsWith("/json/") && path.endsWith(".php")) {
            String name = path.substring("/json/".length(), path.length() - ".php".length());
            Map<String, String> params = new LinkedHashMap<String, String>();
            List<Api.Upload> files = new ArrayList<Api.Upload>();
            parseForm(exchange.getRequestURI().getRawQuery(), params);
            byte[] body = readAll(exchange.getRequestBody());
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.toLowerCase().startsWith("multipart/form-data")) {
                parseMultipart(body, boundary(type), params, files);
            } else if (body.length > 0) {
                parseForm(new String(body, StandardCharsets.UTF_8), params);
            }
            Api current = api;
            JsonObject reply;
            if (current == null) {
                reply = Api.fail("服务未启动");
            } else {
                synchronized (current) {
                    reply = current.call(name, params, files);
                }
            }
            Map<String, String> shown = new LinkedHashMap<String, String>(params);
            for (Map.Entry<String, String> e : shown.entrySet()) {
                if (e.getKey().contains("pass") || e.getKey().contains("paypwd")) {
                    e.setValue("***");
                }
            }
            System.out.println("[backend] " + exchange.getRequestMethod() + " " + name + " " + shown
                    + (files.isEmpty() ? "" : " +" + files.size() + " file(s)") + " -> "
                    + reply.get("result").getAsString() + " " + reply.get("msg").getAsString());
            int status = reply.has("unknown") ? 404 : 200;
            reply.remove("unknown");
            send(exchange, status, "application/json; charset=utf-8", new GsonBuilder().disableHtmlEscaping().create().toJson(reply).getBytes(StandardCharsets.UTF_8));
        } else {
            Api current = api;
            byte[] image = null;
            if (current != null) {
                synchronized (current) {
                    image = current.image(path.substring(1));
                }
            }
            if (image == null) {
                send(exchange, 404, "text/plain; charset=utf-8", ("no image at " + path).getBytes(StandardCharsets.UTF_8));
            } else {
                send(exchange, 200, Api.imageType(image), image);
            }
        }
    }

    private static void send(HttpExchange exchange, int status, String contentType, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.getResponseHeaders().set("Cache-Control", "no-store");
        exchange.sendResponseHeaders(status, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    /** "a=1&b=2" (either order of encoding; empty pairs like "?&a=1" are skipped) into params. */
    private static void parseForm(String form, Map<String, String> params) throws UnsupportedEncodingException {
        if (form == null) {
            return;
        }
        for (String pair : form.split("&")) {
            if (pair.length() == 0) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(decode(key), decode(value));
        }
    }

    private static String decode(String s) throws UnsupportedEncodingException {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (IllegalArgumentException e) {
            // a raw value appended without encoding (e.g. a lone "%"): keep it as sent
            return s;
        }
    }

    private static String boundary(String contentType) {
        for (String part : contentType.split(";")) {
            part = part.trim();
            if (part.toLowerCase().startsWith("boundary=")) {
                String b = part.substring("boundary=".length());
                if (b.startsWith("\"") && b.endsWith("\"") && b.length() > 1) {
                    b = b.substring(1, b.length() - 1);
                }
                return b;
            }
        }
        return "";
    }

    /**
     * multipart/form-data: a part with a filename in its Content-Disposition, or with a Content-Type other
     * than text/*, is an upload (kept in the order sent, whatever its name); any other part is a text
     * parameter. The app's net.MultiPartRequest names its file parts by the field it is given ("img" for
     * the avatar) or, given "", img0, img1, ... in order; the edit form's removed photos go as the text
     * part old_img, their paths comma-joined.
     */
    private static void parseMultipart(byte[] body, String boundary, Map<String, String> params, List<Api.Upload> files) {
        if (boundary.length() == 0) {
            return;
        }
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delimiter, 0);
        while (pos >= 0) {
            int start = pos + delimiter.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                break; // closing delimiter
            }
            start = skipLineEnd(body, start);
            int next = indexOf(body, delimiter, start);
            if (next < 0) {
                break;
            }
            int end = next;
            if (end >= 2 && body[end - 2] == '\r' && body[end - 1] == '\n') {
                end -= 2;
            } else if (end >= 1 && body[end - 1] == '\n') {
                end -= 1;
            }
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            int dataStart = headerEnd + 4;
            if (headerEnd < 0 || headerEnd > end) {
                headerEnd = indexOf(body, "\n\n".getBytes(StandardCharsets.ISO_8859_1), start);
                dataStart = headerEnd + 2;
            }
            if (headerEnd >= 0 && headerEnd <= end) {
                String headers = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
                String name = null;
                String filename = null;
                String type = "";
                for (String line : headers.split("\r?\n")) {
                    String lower = line.toLowerCase();
                    if (lower.startsWith("content-disposition:")) {
                        name = attribute(line, "name");
                        filename = attribute(line, "filename");
                    } else if (lower.startsWith("content-type:")) {
                        type = line.substring("content-type:".length()).trim();
                    }
                }
                byte[] data = new byte[Math.max(0, end - dataStart)];
                System.arraycopy(body, dataStart, data, 0, data.length);
                if (filename != null || (type.length() > 0 && !type.toLowerCase().startsWith("text/"))) {
                    files.add(new Api.Upload(name == null ? "" : name, filename, type, data));
                } else if (name != null) {
                    params.put(name, new String(data, StandardCharsets.UTF_8));
                }
            }
            pos = next;
        }
    }

    private static String attribute(String header, String attr) {
        for (String piece : header.split(";")) {
            piece = piece.trim();
            if (piece.startsWith(attr + "=")) {
                String v = piece.substring(attr.length() + 1);
                if (v.startsWith("\"") && v.endsWith("\"") && v.length() > 1) {
                    v = v.substring(1, v.length() - 1);
                }
                return v;
            }
        }
        return null;
    }

    private static int skipLineEnd(byte[] b, int i) {
        if (i < b.length && b[i] == '\r') {
            i++;
        }
        if (i < b.length && b[i] == '\n') {
            i++;
        }
        return i;
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(0, from); i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) {
                if (hay[i + j] != needle[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
