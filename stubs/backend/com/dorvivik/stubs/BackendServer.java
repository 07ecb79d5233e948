/*
 * Stand-in for the app's backend (the WebAPI under .../InNews/management/), which can't be had
 * here: a small HTTP server on the JDK alone. Tests and the start run it on 127.0.0.1 and point
 * RestClient.BASE_URL at baseUrl(). News, categories and videos come from stubs/backend/data.tsv;
 * registrations, push ids and feedback are kept in memory.
 */
package com.dorvivik.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.stream.Collectors;

public class BackendServer {
    public static final String PATH = "/InNews/management/";
    private static final int PAGE_SIZE = 10;

    private final HttpServer server;
    private final Map<String, List<Map<String, String>>> tables = new HashMap<>();
    /** MOBILE_NO to {AppUserId, OTP} */
    private final Map<String, String[]> users = new HashMap<>();
    private final Map<String, String> gcmIds = new HashMap<>();
    private final List<Map<String, String>> feedback = new ArrayList<>();
    private final Random random = new Random();

    /**
     * Reads the data file: a line "#table<TAB>column..." names the columns of that table, and
     * each line "table<TAB>value..." is a row of it.
     */
    public BackendServer(Path dataFile) throws IOException {
        Map<String, String[]> columns = new HashMap<>();
        for (String line : Files.readAllLines(dataFile, StandardCharsets.UTF_8)) {
            String[] cells = line.split("\t");
            if (line.trim().isEmpty()) {
                continue;
            } else if (line.startsWith("#")) {
                columns.put(cells[0].substring(1), Arrays.copyOfRange(cells, 1, cells.length));
            } else {
                Map<String, String> row = new LinkedHashMap<>();
                String[] names = columns.get(cells[0]);
                for (int i = 0; i < names.length; i++) {
                    row.put(names[i], i + 1 < cells.length ? cells[i + 1] : "");
                }
                tables.computeIfAbsent(cells[0], t -> new ArrayList<>()).add(row);
            }
        }
        Map<String, String> categoryNames = new HashMap<>();
        for (Map<String, String> category : table("category")) {
            categoryNames.put(category.get("CategoryId"), category.get("CategoryName"));
        }
        for (Map<String, String> news : table("news")) {
            news.put("CategoryName", categoryNames.get(news.get("CategoryId")));
        }
        // newest first
        table("news").sort((a, b) -> b.get("DateTimeUploaded").compareTo(a.get("DateTimeUploaded")));
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext(PATH, this::handle);
        server.start();
    }

    /** The server on the data file beside this class in the project */
    public static BackendServer start() throws IOException {
        return new BackendServer(Paths.get("stubs/backend/data.tsv"));
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + PATH;
    }

    public synchronized String otpOf(String mobileNo) {
        return users.get(mobileNo)[1];
    }

    public synchronized String appUserIdOf(String mobileNo) {
        return users.get(mobileNo)[0];
    }

    public synchronized String gcmIdOf(String mobileNo) {
        return gcmIds.get(mobileNo);
    }

    /** Each one as AppUserId, Subject, Feedback */
    public synchronized List<Map<String, String>> feedback() {
        return new ArrayList<>(feedback);
    }

    private List<Map<String, String>> table(String name) {
        return tables.getOrDefault(name, Collections.emptyList());
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        try {
            String endpoint = exchange.getRequestURI().getPath().substring(PATH.length());
            String query = String.valueOf(exchange.getRequestURI().getQuery());
            Map<String, String> form = parseForm(exchange.getRequestBody());
            if (endpoint.startsWith("uploads/")) {
                send(exchange, 200, "image/png", placeholderImage(endpoint));
            } else if (endpoint.equals("insertGCM_ID.php") && query.equals("FLAG=Verify")) {
                sendJson(exchange, Collections.singletonList(verify(form.get("MOBILE_NO"))));
            } else if (endpoint.equals("insertGCM_ID.php") && query.equals("FLAG=GCM")) {
                gcmIds.put(form.get("MOBILE_NO"), form.get("GCM_ID"));
                sendJson(exchange, Collections.singletonList(Collections.singletonMap("Status", "Success")));
            } else if (endpoint.equals("NewsOperations.php") && query.equals("Flag=ShowRecords")) {
                List<Map<String, String>> news = table("news");
                int from = Math.min(Integer.parseInt(form.get("fromPosition")), news.size());
                sendJson(exchange, news.subList(from, Math.min(from + PAGE_SIZE, news.size())));
            } else if (endpoint.equals("NewsOperations.php") && query.equals("Flag=ShowSingleNews")) {
                sendJson(exchange, table("news").stream()
                        .filter(n -> n.get("NewsId").equals(form.get("NewsId"))).collect(Collectors.toList()));
            } else if (endpoint.equals("getVideos.php")) {
                sendJson(exchange, table("news").stream()
                        .filter(n -> n.get("Type").equals("Video")).collect(Collectors.toList()));
            } else if (endpoint.equals("getCategories.php")) {
                sendJson(exchange, table("category"));
            } else if (endpoint.equals("FeedbackApp.php") && query.equals("Flag=Save")) {
                feedback.add(form);
                send(exchange, 200, "text/plain", "Thank you, your feedback is saved".getBytes(StandardCharsets.UTF_8));
            } else {
                send(exchange, 404, "text/plain", "no such endpoint".getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            send(exchange, 400, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    // An AppUserId and an OTP made on a number's first call, and answered again on each later call (the resend)
    private Map<String, String> verify(String mobileNo) {
        String[] user = users.computeIfAbsent(mobileNo,
                m -> new String[]{String.valueOf(users.size() + 1), String.format("%04d", random.nextInt(10000))});
        Map<String, String> answer = new LinkedHashMap<>();
        answer.put("AppUserId", user[0]);
        answer.put("OTP", user[1]);
        answer.put("MOBILE_NO", mobileNo);
        answer.put("Status", "Success");
        return answer;
    }

    private static Map<String, String> parseForm(InputStream body) throws IOException {
        Map<String, String> form = new LinkedHashMap<>();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = body.read(buffer)) > 0; ) {
            bytes.write(buffer, 0, n);
        }
        for (String pair : bytes.toString("UTF-8").split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return form;
    }

    // One solid colour a file name
    private static byte[] placeholderImage(String name) throws IOException {
        BufferedImage image = new BufferedImage(160, 90, BufferedImage.TYPE_INT_RGB);
        Graphics graphics = image.getGraphics();
        graphics.setColor(Color.getHSBColor((name.hashCode() & 0xff) / 255f, 0.5f, 0.8f));
        graphics.fillRect(0, 0, 160, 90);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        return png.toByteArray();
    }

    private static void sendJson(HttpExchange exchange, List<Map<String, String>> rows) throws IOException {
        StringBuilder json = new StringBuilder("[");
        for (Map<String, String> row : rows) {
            json.append(json.length() > 1 ? ",{" : "{");
            String separator = "";
            for (Map.Entry<String, String> field : row.entrySet()) {
                json.append(separator).append(quote(field.getKey())).append(':').append(quote(field.getValue()));
                separator = ",";
            }
            json.append('}');
        }
        send(exchange, 200, "application/json", json.append(']').toString().getBytes(StandardCharsets.UTF_8));
    }

    private static String quote(String value) {
        if (value == null) {
            return "null";
        }
        StringBuilder quoted = new StringBuilder("\"");
        for (char c : value.toCharArray()) {
            if (c == '"' || c == '\\') {
                quoted.append('\\').append(c);
            } else if (c < 0x20) {
                quoted.append(String.format("\\u%04x", (int) c));
            } else {
                quoted.append(c);
            }
        }
        return quoted.append('"').toString();
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
