/*
 * Stand-in for the coal trading platform's backend server, which can't be had here: it is not the platform's
 * server. It listens on 127.0.0.1 and takes the app's requests through the HTTP proxy setting (http.proxyHost /
 * http.proxyPort), so whatever host a URL names (http://203.0.113.10/api/..., http://203.0.113.1/api/...), the
 * request arrives here and is routed by its path. Its state lives in memory; the catalogue that the platform's staff
 * would enter is read from catalogue.json beside this file.
 *
 * Run on its own:  java backend.PlatformServer [port]   (or -Dbackend.port=...)
 * In-process (tests, the start): PlatformServer.startForApp() starts it on a free port and sets the proxy properties.
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

public class PlatformServer {

    /** One endpoint: answers a JSON object, or raw bytes (a served file). */
    public interface Route {
        Object handle(Call call) throws Exception;
    }

    /** A request refused with a code and a message. */
    public static class Refused extends RuntimeException {
        final String code;

        public Refused(String code, String message) {
            super(message);
            this.code = code;
        }
    }

    /** An uploaded file of a multipart request. */
    public static class Upload {
        public final String fileName;
        public final byte[] bytes;

        Upload(String fileName, byte[] bytes) {
            this.fileName = fileName;
            this.bytes = bytes;
        }
    }

    /** One request as the routes see it. */
    public class Call {
        public final String path;
        public final Map<String, String> params = new LinkedHashMap<>();
        public final Map<String, Upload> files = new LinkedHashMap<>();
        final String token;

        Call(String path, String token) {
            this.path = path;
            this.token = token;
        }

        public String param(String name) {
            String v = params.get(name);
            return v == null ? "" : v;
        }

        public String param(String name, String otherwise) {
            String v = params.get(name);
            return v == null || v.isEmpty() ? otherwise : v;
        }

        public int intParam(String name, int otherwise) {
            try {
                return Integer.parseInt(param(name).trim());
            } catch (NumberFormatException e) {
                return otherwise;
            }
        }

        public double doubleParam(String name, double otherwise) {
            try {
                return Double.parseDouble(param(name).trim());
            } catch (NumberFormatException e) {
                return otherwise;
            }
        }

        /** The logged-in account, or null. */
        public Accounts.Account user() {
            return accounts.byToken(token);
        }

        /** The logged-in account; a call without a valid token is answered with code "-1". */
        public Accounts.Account requireUser() {
            Accounts.Account a = user();
            if (a == null) {
                throw new Refused("-1", "登录失效或未登录，请先登录！");
            }
            return a;
        }

        /** Refuses the call with a message when a required parameter is empty. */
        public String required(String name, String message) {
            String v = param(name).trim();
            if (v.isEmpty()) {
                throw new Refused("400", message);
            }
            return v;
        }
    }

    public final Gson gson = new Gson();
    public final JsonObject catalogue;
    public final Accounts accounts;
    private final Map<String, Route> routes = new LinkedHashMap<>();
    private final Map<Class<?>, Object> modules = new LinkedHashMap<>();
    /** Files it serves under /upload/: the uploaded ones, then the catalogue's images in files/ beside it. */
    public final Map<String, byte[]> uploads = new java.util.concurrent.ConcurrentHashMap<>();
    private HttpServer server;

    public PlatformServer() {
        try (InputStream in = PlatformServer.class.getResourceAsStream("catalogue.json")) {
            catalogue = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        accounts = new Accounts(this);
        module(accounts);
        module(new Purchases(this));
        module(new Content(this));
        module(new Prices(this));
        module(new SupplyDemand(this));
        module(new Orders(this));
        module(new Finance(this));
        module(new Sales(this));
        module(new Logistics(this));
        module(new Company(this));
    }

    void module(Object module) {
        modules.put(module.getClass(), module);
    }

    @SuppressWarnings("unchecked")
    public <T> T get(Class<T> type) {
        return (T) modules.get(type);
    }

    public void route(String path, Route route) {
        routes.put(path, route);
    }

    public int start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::serve);
        server.setExecutor(Executors.newFixedThreadPool(4));
        server.start();
        return server.getAddress().getPort();
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
        }
    }

    /** Starts a new stand-in on a free port and points the app's proxy setting at it. */
    public static PlatformServer startForApp() throws IOException {
        PlatformServer s = new PlatformServer();
        int port = s.start(0);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port));
        return s;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : Integer.getInteger("backend.port", 8089);
        int bound = new PlatformServer().start(port);
        System.out.println("platform stand-in on 127.0.0.1:" + bound + " (use it as the HTTP proxy)");
    }

    // ---------------------------------------------------------------- answers

    public static JsonObject ok() {
        JsonObject o = new JsonObject();
        o.addProperty("code", "200");
        o.addProperty("message", "成功");
        o.addProperty("msg", "成功");
        return o;
    }

    public static JsonObject answer(String code, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("message", message);
        o.addProperty("msg", message);
        return o;
    }

    public JsonElement json(Object bean) {
        return gson.toJsonTree(bean);
    }

    /** The page of a list that the request asks for (1-based page number, page size). */
    public static <T> List<T> page(List<T> all, int page, int size) {
        if (page < 1) {
            page = 1;
        }
        if (size < 1) {
            size = 10;
        }
        int from = Math.min((page - 1) * size, all.size());
        return new ArrayList<>(all.subList(from, Math.min(from + size, all.size())));
    }

    public static JsonArray array(JsonObject catalogue, String name) {
        return catalogue.getAsJsonArray(name);
    }

    // ---------------------------------------------------------------- HTTP

    private void serve(HttpExchange ex) throws IOException {
        byte[] body;
        String type = "application/json;charset=utf-8";
        try {
            URI uri = ex.getRequestURI();
            Call call = new Call(uri.getPath(), ex.getRequestHeaders().getFirst("token"));
            readParams(call, uri.getRawQuery());
            byte[] in = readAll(ex.getRequestBody());
            String contentType = ex.getRequestHeaders().getFirst("Content-Type");
            if (contentType != null && contentType.startsWith("multipart/form-data")) {
                readMultipart(call, in, contentType.substring(contentType.indexOf("boundary=") + 9));
            } else if (in.length > 0) {
                readParams(call, new String(in, StandardCharsets.UTF_8));
            }
            Route route = routes.get(call.path);
            Object result;
            if (route == null && call.path.startsWith("/upload/")) {
                route = c -> file(c.path.substring("/upload/".length()));
            }
            if (route == null) {
                ex.sendResponseHeaders(404, -1);
                ex.close();
                return;
            }
            try {
                result = route.handle(call);
            } catch (Refused r) {
                result = answer(r.code, r.getMessage());
            }
            if (result instanceof byte[]) {
                body = (byte[]) result;
                type = call.path.endsWith(".pdf") ? "application/pdf" : "application/octet-stream";
            } else {
                body = result.toString().getBytes(StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            e.printStackTrace();
            body = answer("999", "服务器错误").toString().getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(200, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private Object file(String name) throws IOException {
        byte[] bytes = uploads.get(name);
        if (bytes == null) {
            try (InputStream in = PlatformServer.class.getResourceAsStream("files/" + name)) {
                if (in == null) {
                    throw new Refused("404", "文件不存在");
                }
                bytes = readAll(in);
            }
        }
        return bytes;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static void readParams(Call call, String query) throws IOException {
        if (query == null || query.isEmpty()) {
            return;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            String v = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            call.params.put(k, v);
        }
    }

    private static void readMultipart(Call call, byte[] body, String boundary) {
        if (boundary.startsWith("\"")) {
            boundary = boundary.substring(1, boundary.length() - 1);
        }
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delimiter, 0);
        while (pos >= 0) {
            int start = pos + delimiter.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                break;
            }
            start += 2; // CRLF
            int next = indexOf(body, delimiter, start);
            if (next < 0) {
                break;
            }
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            String headers = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
            int dataStart = headerEnd + 4;
            int dataEnd = next - 2; // CRLF before the delimiter
            byte[] data = new byte[Math.max(0, dataEnd - dataStart)];
            System.arraycopy(body, dataStart, data, 0, data.length);
            String name = headerValue(headers, "name");
            String fileName = headerValue(headers, "filename");
            if (fileName != null) {
                call.files.put(name, new Upload(fileName, data));
            } else if (name != null) {
                call.params.put(name, new String(data, StandardCharsets.UTF_8));
            }
            pos = next;
        }
    }

    private static String headerValue(String headers, String key) {
        String marker = " " + key + "=\"";
        int i = headers.indexOf(marker);
        if (i < 0) {
            marker = ";" + key + "=\"";
            i = headers.indexOf(marker);
        }
        if (i < 0) {
            return null;
        }
        int from = i + marker.length();
        return headers.substring(from, headers.indexOf('"', from));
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
}
