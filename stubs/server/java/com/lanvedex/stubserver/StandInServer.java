/*
 * Stands in for the app's remote audiobook API (the host behind the API base URL setting), for tests and the start
 * command. Plain Java on com.sun.net.httpserver, loopback only. Serves every endpoint of APIRequests and the Retrofit
 * services in the envelope APIRequest parses, from made-up data (stubs/server/data/store.json), keeping state for
 * the run; also serves generated cover PNGs and short WAV files.
 *
 * Run alone (from the project root; prints the base URL; -Dstubserver.port=N for a fixed port):
 *   mvn -q -B test-compile exec:java -Dexec.mainClass=com.lanvedex.stubserver.StandInServer -Dexec.classpathScope=test
 * or without Maven:
 *   G=$(find ~/.m2/repository/com/google/code/gson -name 'gson-2.1*.jar' | sort | tail -1)
 *   javac -cp $G -d /tmp/stubserver stubs/server/java/com/lanvedex/stubserver/*.java
 *   java -cp /tmp/stubserver:$G com.lanvedex.stubserver.StandInServer [port]
 */
package com.lanvedex.stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class StandInServer {

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private final HttpServer http;
    private final Api api;
    private final Map<String, byte[]> media = new ConcurrentHashMap<>();
    private final ExecutorService pool = Executors.newFixedThreadPool(4, r -> { Thread t = new Thread(r, "stand-in-api"); t.setDaemon(true); return t; });

    private StandInServer(HttpServer http, File data) throws IOException {
        this.http = http;
        this.api = new Api(JsonParser.parseString(Files.readString(data.toPath())).getAsJsonObject(), this::baseUrl);
    }

    /** Starts on 127.0.0.1; port 0 picks a free one. */
    public static StandInServer start(int port) {
        try {
            HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
            StandInServer s = new StandInServer(http, dataFile());
            http.createContext("/", s::handle);
            http.setExecutor(s.pool);
            http.start();
            return s;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public int port() { return http.getAddress().getPort(); }

    public String baseUrl() { return "http://127.0.0.1:" + port() + "/"; }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : Integer.getInteger("stubserver.port", 0);
        StandInServer s = start(port);
        System.out.println("Stand-in API server at " + s.baseUrl() + " (Ctrl-C stops it)");
    }

    /** -Dstubserver.data=FILE, else stubs/server/data/store.json found from the working directory upwards. */
    private static File dataFile() {
        String p = System.getProperty("stubserver.data");
        if (p != null) return new File(p);
        for (File d = new File("").getAbsoluteFile(); d != null; d = d.getParentFile()) {
            File f = new File(d, "stubs/server/data/store.json");
            if (f.isFile()) return f;
        }
        throw new IllegalStateException("stubs/server/data/store.json not found; set -Dstubserver.data");
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().replaceAll("/+", "/").replaceAll("^/|/$", "");
            Map<String, List<String>> params = new LinkedHashMap<>();
            parseForm(ex.getRequestURI().getRawQuery(), params);
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            if (type.contains("json") && body.trim().startsWith("{")) {
                for (Map.Entry<String, JsonElement> e : JsonParser.parseString(body).getAsJsonObject().entrySet())
                    params.computeIfAbsent(e.getKey(), k -> new ArrayList<>()).add(e.getValue().isJsonPrimitive() ? e.getValue().getAsString() : e.getValue().toString());
            } else {
                parseForm(body, params);
            }
            Api.Req r = new Api.Req(path, params, token(ex, params));
            if (path.startsWith("covers/") || path.startsWith("images/")) {
                send(ex, 200, "image/png", image(path));
            } else if (path.startsWith("audio/")) {
                int status = api.audioAllowed(r);
                if (status == 200) send(ex, 200, "audio/wav", wav(path));
                else send(ex, status, "application/json; charset=utf-8", json(Api.failure(status == 404 ? "Book not found." : "Token missing or not valid for this book: please log in.")));
            } else {
                JsonObject out = api.call(r);
                if (r.setToken != null) ex.getResponseHeaders().add("Set-Cookie", "token=" + r.setToken + "; Path=/");
                send(ex, out == null ? 404 : 200, "application/json; charset=utf-8",
                        json(out == null ? Api.failure("Unknown endpoint: " + path) : out));
            }
        } catch (RuntimeException e) {
            send(ex, 500, "application/json; charset=utf-8", json(Api.failure("Server error: " + e)));
        }
    }

    private static byte[] json(JsonObject o) { return GSON.toJson(o).getBytes(StandardCharsets.UTF_8); }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        ex.getResponseBody().write(body);
        ex.close();
    }

    private static void parseForm(String s, Map<String, List<String>> into) {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int i = pair.indexOf('=');
            String k = URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), StandardCharsets.UTF_8);
            String v = i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8);
            into.computeIfAbsent(k, x -> new ArrayList<>()).add(v);
        }
    }

    /** The login token: "Authorization: Bearer T", header X-Auth-Token, parameter token, or cookie token. */
    private static String token(HttpExchange ex, Map<String, List<String>> params) {
        String a = ex.getRequestHeaders().getFirst("Authorization");
        if (a != null && a.startsWith("Bearer ")) return a.substring(7).trim();
        a = ex.getRequestHeaders().getFirst("X-Auth-Token");
        if (a != null) return a.trim();
        if (params.containsKey("token")) return params.get("token").get(0);
        String c = ex.getRequestHeaders().getFirst("Cookie");
        if (c != null) for (String part : c.split(";")) if (part.trim().startsWith("token=")) return part.trim().substring(6);
        return null;
    }

    /** A solid PNG: covers/<bookId>.png (300 px) or _thumb.png (100 px) in the book's colour; any other image grey-blue. */
    private byte[] image(String path) {
        return media.computeIfAbsent(path, p -> {
            String name = p.substring(p.indexOf('/') + 1).replaceAll("\\..*$", "");
            boolean thumb = name.endsWith("_thumb");
            String colour = p.startsWith("covers/") ? api.coverColour(name.replace("_thumb", "")) : "#5B7083";
            int size = thumb ? 100 : 300;
            BufferedImage img = new BufferedImage(size, size, BufferedImage.TYPE_INT_RGB);
            java.awt.Graphics2D g = img.createGraphics();
            g.setColor(Color.decode(colour));
            g.fillRect(0, 0, size, size);
            g.dispose();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try {
                ImageIO.write(img, "png", out);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            return out.toByteArray();
        });
    }

    /** A 16-bit mono 8 kHz PCM WAV tone: audio/<bookId>_sample.wav lasts 2 s, audio/<bookId>.wav 5 s. */
    private byte[] wav(String path) {
        return media.computeIfAbsent(path, p -> {
            int rate = 8000, n = rate * (p.contains("_sample") ? 2 : 5);
            double hz = 220 + 10 * (Math.abs(p.hashCode()) % 40);
            ByteBuffer b = ByteBuffer.allocate(44 + 2 * n).order(ByteOrder.LITTLE_ENDIAN);
            b.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + 2 * n).put("WAVEfmt ".getBytes(StandardCharsets.US_ASCII))
                    .putInt(16).putShort((short) 1).putShort((short) 1).putInt(rate).putInt(rate * 2).putShort((short) 2).putShort((short) 16)
                    .put("data".getBytes(StandardCharsets.US_ASCII)).putInt(2 * n);
            for (int i = 0; i < n; i++) b.putShort((short) (6000 * Math.sin(2 * Math.PI * hz * i / rate)));
            return b.array();
        });
    }
}
