/*
 * Stand-in for the club's servers: one small HTTP server on loopback that answers the club API
 * (/club/v2/...), the MiMundo calls (/mimundo/rest/v1/...), the OAuth2 token endpoint
 * (/oauth2/token) and the images (/img/...) from the data file, keeping what earlier calls
 * changed. Its log stands in for the SMS gateway: every PIN sent is written there.
 */
package stubs.server;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.node.ObjectNode;

public final class ClubServer {

    private static final ObjectMapper MAPPER = new ObjectMapper();
    private static ClubServer running;
    /** The port of the first start; a server started again after stop() answers there, where the app points. */
    private static int port;

    private final HttpServer http;
    private final String url;
    private final List<String> log = new ArrayList<>();
    private final byte[] placeholder;
    private Catalog catalog;
    private Accounts accounts;
    /** A test's switch: calls whose path and query match this pattern answer the envelope codigo failingCodigo (0: nothing). */
    private String failing;
    private int failingCodigo;

    private ClubServer(int port) throws IOException {
        try (InputStream in = ClubServer.class.getResourceAsStream("/stubs/server/placeholder.png")) {
            if (in == null) {
                throw new IOException("stubs/server/placeholder.png is not on the class path");
            }
            placeholder = in.readAllBytes();
        }
        reset();
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        http.start();
        url = "http://127.0.0.1:" + http.getAddress().getPort();
    }

    /** Starts the server on a free loopback port (the same one again after stop()), or returns the one running. */
    public static synchronized ClubServer start() {
        if (running == null) {
            try {
                running = new ClubServer(port);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            port = running.http.getAddress().getPort();
            System.setProperty("club.server", running.url);
        }
        return running;
    }

    /** Runs the server alone: java stubs.server.ClubServer [port] (default 8080). */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        ClubServer server = new ClubServer(port);
        System.out.println("Club server stand-in at " + server.url());
    }

    public String url() {
        return url;
    }

    public void stop() {
        http.stop(0);
        synchronized (ClubServer.class) {
            if (running == this) {
                running = null;
            }
        }
    }

    /** Every line written to the log so far, the SMS lines included. */
    public synchronized List<String> log() {
        return new ArrayList<>(log);
    }

    /** Reloads the data file and forgets tokens, PINs, canjes and log lines. */
    public synchronized void reset() {
        log.clear();
        failing = null;
        try {
            ClubData data = new ClubData();
            catalog = new Catalog(data);
            accounts = new Accounts(data, this::log);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /**
     * From now on, calls whose path and query match the regex answer the envelope codigo (e.g. 404: fallido), or
     * with codigo 0 get no answer at all, as from a server that is down; a null regex stops it.
     */
    public synchronized void fail(String uriPattern, int codigo) {
        failing = uriPattern;
        failingCodigo = codigo;
    }

    synchronized void log(String line) {
        log.add(line);
        System.out.println(line);
    }

    // ---- HTTP ----

    private void handle(HttpExchange exchange) throws IOException {
        Reply reply;
        try {
            Call call = new Call(exchange);
            synchronized (this) {
                reply = route(call);
                log(call.method + " " + exchange.getRequestURI() + " -> " + (reply == null ? "no answer" : reply.status
                        + (reply.codigo != null ? " codigo " + reply.codigo : "")));
            }
        } catch (RuntimeException e) {
            log("Error: " + e);
            reply = Reply.json(500, Reply.mensaje(500, "Error interno: " + e.getMessage()));
        }
        if (reply == null) {
            exchange.close();
            return;
        }
        reply.send(exchange);
    }

    private Reply route(Call call) {
        String path = call.path;
        if (failing != null && call.uri.matches(failing)) {
            return failingCodigo == 0 ? null : Reply.fail(failingCodigo, "No se pudo atender el pedido.");
        }
        if (path.startsWith("/img/") && call.method.equals("GET")) {
            return new Reply(200, "image/png", placeholder);
        }
        if (path.equals("/oauth2/token")) {
            return accounts.token(call);
        }
        if (path.startsWith("/mimundo/rest/v1/")) {
            return accounts.miMundo(call, call.segments("/mimundo/rest/v1/"));
        }
        if (path.startsWith("/club/v2/")) {
            List<String> seg = call.segments("/club/v2/");
            if (!seg.isEmpty() && seg.get(0).equals("usuarios")) {
                return accounts.clubUser(call, seg);
            }
            if (!seg.isEmpty() && seg.get(0).equals("usuario")) {
                return accounts.usuario(call, seg);
            }
            if (call.method.equals("GET")) {
                return catalog.get(call, seg);
            }
        }
        return Reply.json(404, Reply.mensaje(404, "No existe el recurso " + path));
    }

    /** One request: method, decoded path, query parameters, headers and body. */
    static final class Call {
        final String method;
        final String path;
        final String host;
        final String uri;
        final byte[] body;
        private final Map<String, String> query;
        private final HttpExchange exchange;

        Call(HttpExchange exchange) throws IOException {
            this.exchange = exchange;
            method = exchange.getRequestMethod().toUpperCase();
            path = exchange.getRequestURI().getPath();
            uri = exchange.getRequestURI().toString();
            query = decodeForm(exchange.getRequestURI().getRawQuery());
            String hostHeader = exchange.getRequestHeaders().getFirst("Host");
            host = hostHeader != null ? hostHeader : "127.0.0.1:" + exchange.getLocalAddress().getPort();
            body = exchange.getRequestBody().readAllBytes();
        }

        /** The path after a prefix, split on "/", without empty parts (trailing slashes). */
        List<String> segments(String prefix) {
            List<String> seg = new ArrayList<>(Arrays.asList(path.substring(prefix.length()).split("/")));
            seg.removeIf(String::isEmpty);
            return seg;
        }

        /** A query parameter; absent, empty and the word "null" all read as null. */
        String param(String name) {
            String value = query.get(name);
            return value == null || value.isEmpty() || value.equals("null") ? null : value;
        }

        int intParam(String name, int otherwise) {
            try {
                return param(name) == null ? otherwise : Integer.parseInt(param(name).trim());
            } catch (NumberFormatException e) {
                return otherwise;
            }
        }

        boolean boolParam(String name) {
            return "true".equalsIgnoreCase(param(name));
        }

        /** The sent latitud/longitud, or null when absent or 0,0. */
        ClubData.Pos pos() {
            if (param("latitud") == null || param("longitud") == null) {
                return null;
            }
            try {
                double lat = Double.parseDouble(param("latitud"));
                double lon = Double.parseDouble(param("longitud"));
                return lat == 0 && lon == 0 ? null : new ClubData.Pos(lat, lon);
            } catch (NumberFormatException e) {
                return null;
            }
        }

        String header(String name) {
            return exchange.getRequestHeaders().getFirst(name);
        }

        /** The JSON body, or an empty object when there is none or it does not parse. */
        JsonNode json() {
            try {
                JsonNode node = body.length == 0 ? null : MAPPER.readTree(new String(body, StandardCharsets.UTF_8));
                return node != null && node.isObject() ? node : ClubData.obj();
            } catch (IOException e) {
                return ClubData.obj();
            }
        }

        Map<String, String> form() {
            return decodeForm(new String(body, StandardCharsets.UTF_8));
        }

        private static Map<String, String> decodeForm(String raw) {
            Map<String, String> map = new LinkedHashMap<>();
            if (raw == null || raw.isEmpty()) {
                return map;
            }
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                String name = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                map.put(decode(name), decode(value));
            }
            return map;
        }

        private static String decode(String text) {
            try {
                return URLDecoder.decode(text, StandardCharsets.UTF_8);
            } catch (IllegalArgumentException e) {
                return text;
            }
        }
    }

    /** One response: status, content type, body, extra headers, and the envelope codigo if any. */
    static final class Reply {
        final int status;
        final String contentType;
        final byte[] body;
        final Map<String, String> headers = new LinkedHashMap<>();
        Integer codigo;

        Reply(int status, String contentType, byte[] body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }

        static Reply json(int status, JsonNode node) {
            try {
                Reply reply = new Reply(status, "application/json; charset=UTF-8", MAPPER.writeValueAsBytes(node));
                if (node.has("codigo")) {
                    reply.codigo = node.path("codigo").asInt();
                }
                return reply;
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }

        /** The club envelope {codigo, mensaje, entidad}, always sent as HTTP 200. */
        static Reply envelope(int codigo, String mensaje, JsonNode entidad) {
            ObjectNode node = mensaje(codigo, mensaje);
            node.put("entidad", entidad);
            return json(200, node);
        }

        static Reply ok(JsonNode entidad) {
            return envelope(200, "OK", entidad);
        }

        static Reply fail(int codigo, String mensaje) {
            return envelope(codigo, mensaje, null);
        }

        static Reply notFound() {
            return fail(404, "No se encontró el recurso.");
        }

        static ObjectNode mensaje(int codigo, String mensaje) {
            return ClubData.obj("codigo", codigo, "mensaje", mensaje);
        }

        void send(HttpExchange exchange) throws IOException {
            for (Map.Entry<String, String> header : headers.entrySet()) {
                exchange.getResponseHeaders().set(header.getKey(), header.getValue());
            }
            if (contentType != null) {
                exchange.getResponseHeaders().set("Content-Type", contentType);
            }
            exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
    }
}
