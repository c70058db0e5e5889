/*
 * Stand-in for the app's API server, which can't be had here: an in-memory HTTP server on the JDK's
 * HttpServer, seeded from stubs/data/data.json, that serves under /api/ the endpoints the app calls
 * and works out every answer from its data and the request. The tests and the start command start
 * it on the port of the app's api_url string.
 */
package apiserver;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StubServer {
    static final int PAGE_SIZE = 10;

    static class User {
        String id, name, avatar;
        boolean online;
        List<String> friends;
    }

    static class Emoticon {
        String code, image;
    }

    static class Seed {
        String from, to, text;
        long ago;
    }

    static class Data {
        List<User> users;
        List<Emoticon> emoticons, stickers;
        List<Seed> messages;
    }

    /** A message held by the server; media names a stored file, or is empty. */
    public static class Message {
        public final String cid, from, text, media;
        final long sent;

        Message(String cid, String from, String text, String media, long sent) {
            this.cid = cid;
            this.from = from;
            this.text = text;
            this.media = media;
            this.sent = sent;
        }
    }

    final Gson gson = new Gson();
    final Data data;
    final HttpServer http;
    public final List<Message> messages = new CopyOnWriteArrayList<>();
    /** Stored attachments by name. */
    public final Map<String, byte[]> files = new ConcurrentHashMap<>();
    /** Pending calls by connection id: caller, callee, call type. */
    public final Map<String, List<String>> calls = new ConcurrentHashMap<>();

    public StubServer(int port) throws IOException {
        data = gson.fromJson(new String(Files.readAllBytes(Paths.get("stubs/data/data.json")), StandardCharsets.UTF_8), Data.class);
        for (Seed seed : data.messages) {
            messages.add(new Message(cid(seed.from, seed.to), seed.from, seed.text, "", System.currentTimeMillis() - seed.ago * 1000));
        }
        http = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        http.createContext("/api/", exchange -> {
            try {
                handle(exchange);
            } catch (RuntimeException e) {
                e.printStackTrace();
                send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
            }
        });
        http.start();
    }

    public void stop() {
        http.stop(0);
    }

    void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring("/api/".length());
        Map<String, String> q = query(exchange.getRequestURI().getRawQuery());
        String base = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/api/";
        if (path.startsWith("images/") || path.startsWith("files/")) {
            String name = new File(path).getName();
            byte[] bytes = path.startsWith("files/") ? files.get(name)
                    : Files.exists(Paths.get("stubs/data/images", name)) ? Files.readAllBytes(Paths.get("stubs/data/images", name)) : null;
            send(exchange, bytes == null ? 404 : 200, "image/png", bytes == null ? new byte[0] : bytes);
            return;
        }
        Object answer = null;
        switch (path) {
            case "profile/details":
                answer = user(q.get("the_userid")) == null ? null : json(user(q.get("the_userid")), q.get("userid"), base);
                break;
            case "call/get/identity": {
                User user = user(q.get("theuserid"));
                answer = user == null ? status(0) : status(1, user.id, user.name, base + "images/" + user.avatar);
                break;
            }
            case "relationship/online": {
                if (user(q.get("userid")) == null) {
                    break;
                }
                List<User> online = new ArrayList<>();
                for (User user : named(friends(q.get("userid")), q.get("term"))) {
                    if (user.online) {
                        online.add(user);
                    }
                }
                answer = page(online, q.get("page"), q.get("userid"), base);
                break;
            }
            case "profile/friends": {
                if (user(q.get("the_userid")) == null) {
                    break;
                }
                answer = page(named(friends(q.get("the_userid")), q.get("term")), q.get("page"), q.get("userid"), base);
                break;
            }
            case "emoticons": {
                Map<String, Object> lists = new LinkedHashMap<>();
                lists.put("emoticons", emoticons(data.emoticons, base));
                lists.put("stickers", emoticons(data.stickers, base));
                answer = lists;
                break;
            }
            case "chat/get/messages": {
                String cid = q.getOrDefault("cid", "").isEmpty() ? cid(q.get("userid"), q.get("theuserid")) : q.get("cid");
                List<Object> list = new ArrayList<>();
                for (Message message : messages) {
                    if (message.cid.equals(cid)) {
                        list.add(json(message, base));
                    }
                }
                answer = list;
                break;
            }
            case "chat/send/message": {
                if (user(q.get("theuserid")) == null) {
                    break;
                }
                String cid = q.getOrDefault("cid", "").isEmpty() ? cid(q.get("userid"), q.get("theuserid")) : q.get("cid");
                String media = "";
                String type = exchange.getRequestHeaders().getFirst("Content-Type");
                if (type != null && type.startsWith("multipart/")) {
                    media = store(type, readAll(exchange));
                }
                Message message = new Message(cid, q.get("userid"), q.getOrDefault("text", ""), media, System.currentTimeMillis());
                messages.add(message);
                answer = json(message, base);
                break;
            }
            case "call/init": {
                if (user(q.get("identity")) == null) {
                    answer = status(0);
                    break;
                }
                String id = "con" + System.nanoTime();
                calls.put(id, Arrays.asList(q.get("userid"), q.get("identity"), q.get("call_type")));
                answer = status(1, id);
                break;
            }
            case "mediachat/disconnect":
                answer = status(calls.remove(q.getOrDefault("conid", "")) == null ? 0 : 1);
                break;
        }
        byte[] body = (answer == null ? "{}" : gson.toJson(answer)).getBytes(StandardCharsets.UTF_8);
        send(exchange, answer == null ? 404 : 200, "application/json", body);
    }

    User user(String id) {
        for (User user : data.users) {
            if (user.id.equals(id)) {
                return user;
            }
        }
        return null;
    }

    /** Friendship holds both ways, whichever of the two lists the other. */
    List<User> friends(String id) {
        User of = user(id);
        List<User> friends = new ArrayList<>();
        for (User user : data.users) {
            if (of != null && user != of && (of.friends.contains(user.id) || user.friends.contains(of.id))) {
                friends.add(user);
            }
        }
        return friends;
    }

    /** The users whose names hold term, whatever its case; an empty or missing term keeps all. */
    static List<User> named(List<User> users, String term) {
        List<User> named = new ArrayList<>();
        for (User user : users) {
            if (term == null || user.name.toLowerCase().contains(term.toLowerCase())) {
                named.add(user);
            }
        }
        return named;
    }

    /** A conversation's id is made of its two members' ids, the smaller first. */
    static String cid(String a, String b) {
        return a.compareTo(b) < 0 ? a + "-" + b : b + "-" + a;
    }

    List<Object> page(List<User> users, String page, String viewer, String base) {
        int from = (Integer.parseInt(page) - 1) * PAGE_SIZE;
        List<Object> list = new ArrayList<>();
        for (int i = Math.max(from, 0); i < Math.min(from + PAGE_SIZE, users.size()); i++) {
            list.add(json(users.get(i), viewer, base));
        }
        return list;
    }

    Map<String, Object> json(User user, String viewer, String base) {
        String cid = "";
        for (Message message : messages) {
            if (message.cid.equals(cid(user.id, viewer))) {
                cid = message.cid;
            }
        }
        Map<String, Object> json = new LinkedHashMap<>();
        json.put("id", user.id);
        json.put("name", user.name);
        json.put("avatar", base + "images/" + user.avatar);
        json.put("cid", cid);
        return json;
    }

    Map<String, Object> json(Message message, String base) {
        Map<String, Object> json = new LinkedHashMap<>();
        json.put("text", message.text);
        json.put("time", ago(message.sent));
        json.put("media", message.media.isEmpty() ? "" : base + "files/" + message.media);
        return json;
    }

    static List<Object> emoticons(List<Emoticon> emoticons, String base) {
        List<Object> list = new ArrayList<>();
        for (Emoticon emoticon : emoticons) {
            Map<String, Object> json = new LinkedHashMap<>();
            json.put("code", emoticon.code);
            json.put("image", base + "images/" + emoticon.image);
            list.add(json);
        }
        return list;
    }

    static Map<String, Object> status(int status, String... values) {
        Map<String, Object> json = new LinkedHashMap<>();
        json.put("status", status);
        String[] names = {"data_one", "data_two", "data_three"};
        for (int i = 0; i < values.length; i++) {
            json.put(names[i], values[i]);
        }
        return json;
    }

    /** How long ago, as the app's TimeAgo reads it: "5:minutes-ago". */
    static String ago(long sent) {
        long seconds = Math.max(0, (System.currentTimeMillis() - sent) / 1000);
        long minutes = seconds / 60, hours = minutes / 60, days = hours / 24;
        if (seconds < 60) return seconds + ":seconds-ago";
        if (minutes < 60) return minutes + ":minutes-ago";
        if (hours < 24) return hours + ":hours-ago";
        if (days < 7) return days + ":days-ago";
        if (days < 30) return days / 7 + ":weeks-ago";
        if (days < 365) return days / 30 + ":months-ago";
        return days / 365 + ":years-ago";
    }

    /** Keeps the first part of a multipart body under a new name and returns that name. */
    String store(String contentType, byte[] body) {
        String boundary = "--" + contentType.substring(contentType.indexOf("boundary=") + "boundary=".length());
        String text = new String(body, StandardCharsets.ISO_8859_1);
        int head = text.indexOf("\r\n\r\n") + 4;
        Matcher filename = Pattern.compile("filename=\"([^\"]*)\"").matcher(text.substring(0, head));
        String name = (files.size() + 1) + "-" + (filename.find() ? filename.group(1) : "file");
        files.put(name, Arrays.copyOfRange(body, head, text.indexOf("\r\n" + boundary, head)));
        return name;
    }

    static Map<String, String> query(String raw) throws IOException {
        Map<String, String> q = new HashMap<>();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            String[] kv = pair.split("=", 2);
            q.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
        }
        return q;
    }

    static byte[] readAll(HttpExchange exchange) throws IOException {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = exchange.getRequestBody().read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
