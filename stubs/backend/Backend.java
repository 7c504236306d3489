// Stand-in for the app's backend (a server that can't be had here): see the class comment.
package backend;

import com.google.firebase.database.FirebaseDatabase;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;

import static java.nio.charset.StandardCharsets.UTF_8;

/**
 * Stand-in for the app's backend (a server that can't be had here): the REST services of
 * rest/service on 127.0.0.1. Users, auth tokens, likes, blocks, message times and reports are
 * kept in memory and every answer is made from them. stubs/backend/data.json seeds the feedback
 * user and holds the recordings lists; GET /files/<name> serves stubs/backend/files/ (paths are
 * relative to the working directory, the project folder). All answers but /login and /files are
 * wrapped as ResponseObj {body, statusCode, message}.
 */
public class Backend {

    private static final File DIR = new File("stubs/backend");

    private final Gson gson = new Gson();
    private final HttpServer server;
    /** Users as the JSON they were sent, by backend id (kept in id order). */
    private final Map<Integer, JsonObject> users = new TreeMap<>();
    private final Map<String, Integer> tokens = new HashMap<>();
    /** Liker id to the ids it likes; blocker id to the ids it blocks. */
    private final Map<Integer, Set<Integer>> likes = new HashMap<>();
    private final Map<Integer, Set<Integer>> blocks = new HashMap<>();
    /** "senderId>receiverId" to the time of the sender's last message. */
    private final Map<String, Long> messageTimes = new HashMap<>();
    private final List<JsonObject> reports = new ArrayList<>();
    private final JsonObject recordings;
    private int nextId = 1;

    /** Answers an error status with its reason. */
    private static class Failure extends RuntimeException {
        final int status;

        Failure(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    private Backend(int port) throws IOException {
        JsonObject data = gson.fromJson(new String(Files.readAllBytes(new File(DIR, "data.json").toPath()), UTF_8),
                JsonObject.class);
        for (JsonElement user : data.getAsJsonArray("users")) {
            users.put(user.getAsJsonObject().get("id").getAsInt(), user.getAsJsonObject());
        }
        recordings = data.getAsJsonObject("recordings");
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Starts the server on the given port of 127.0.0.1 (0: any free port). */
    public static Backend start(int port) {
        try {
            return new Backend(port);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) {
        Backend backend = start(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
        System.out.println("Backend stand-in listening on http://127.0.0.1:" + backend.port() + "/");
    }

    private void handle(HttpExchange ex) throws IOException {
        String method = ex.getRequestMethod();
        String path = ex.getRequestURI().getPath();
        if (method.equals("GET") && path.startsWith("/files/")) {
            File file = new File(new File(DIR, "files"), new File(path).getName());
            if (file.isFile()) {
                send(ex, 200, path.endsWith(".png") ? "image/png" : "audio/wav", Files.readAllBytes(file.toPath()));
            } else {
                send(ex, 404, "application/json", gson.toJson(wrap(null, 404, "No file " + path)).getBytes(UTF_8));
            }
            return;
        }
        JsonElement answer;
        int status = 200;
        try {
            synchronized (this) {
                answer = route(ex, method, path);
            }
            if (!path.equals("/login")) {
                answer = wrap(answer, 200, "OK");
            }
        } catch (Failure f) {
            status = f.status;
            answer = wrap(null, status, f.getMessage());
        } catch (JsonParseException | IllegalStateException | UnsupportedOperationException | NumberFormatException e) {
            status = 400;
            answer = wrap(null, status, "Bad request: " + e.getMessage());
        }
        send(ex, status, "application/json", gson.toJson(answer).getBytes(UTF_8));
    }

    private JsonElement route(HttpExchange ex, String method, String path) throws IOException {
        if (method.equals("POST") && path.equals("/user/register")) {
            JsonObject user = body(ex);
            String uid = uid(user);
            Integer id = idOfUid(uid);
            if (id == null) {
                while (users.containsKey(nextId)) {
                    nextId++;
                }
                id = nextId++;
                user.remove("token");
                user.remove("password");
                user.addProperty("id", id);
                user.addProperty("userId", uid);
                users.put(id, user);
            }
            return newAuthToken(id);
        }
        if (method.equals("POST") && path.equals("/login")) {
            String uid = uid(body(ex));
            Integer id = idOfUid(uid);
            if (id == null) {
                throw new Failure(404, "No user with uid " + uid);
            }
            return newAuthToken(id);
        }
        Integer me = tokens.get(ex.getRequestHeaders().getFirst("Authorization"));
        if (me == null) {
            throw new Failure(401, "Missing or unknown auth token");
        }
        JsonObject user = users.get(me);
        switch (method + " " + path) {
            case "GET /user":
                return user;
            case "POST /user":
                copy(body(ex), user, "gender", "name", "dateOfBirth");
                return liked(false);
            case "POST /user/photo":
                copy(body(ex), user, "photoUrl");
                return liked(false);
            case "POST /user/sound": {
                JsonObject body = body(ex);
                copy(body, user, "soundUrl");
                if (body.has("duration")) {
                    user.add("soundDuration", body.get("duration"));
                }
                return liked(false);
            }
            case "POST /user/location": {
                JsonObject body = body(ex);
                if (body.has("locationName")) {
                    user.add("location", body.get("locationName"));
                }
                copy(body, user, "positionLat", "positionLng");
                return liked(false);
            }
            case "POST /user/interested":
                copy(body(ex), user, "interestedIn");
                return liked(false);
            case "POST /user/filters":
                copy(body(ex), user, "filterMinYears", "filterMaxYears", "filterDistance");
                return liked(false);
            case "GET /feed":
                return feed(me, query(ex));
            case "GET /favorites":
                return favorites(me);
            case "GET /chats":
                return chats(me);
            case "POST /report": {
                JsonObject report = body(ex);
                known(required(report, "reportedUserId").getAsInt());
                report.addProperty("reporterId", me);
                reports.add(report);
                return liked(false);
            }
            default:
                break;
        }
        String[] p = path.split("/");
        if (method.equals("GET") && p.length == 3 && p[1].equals("user")) {
            return known(Integer.parseInt(p[2]));
        }
        if (method.equals("GET") && p.length == 3 && p[1].equals("recordings")) {
            return recordings(p[2]);
        }
        if (method.equals("PUT") && p.length == 4 && p[1].equals("favorites") && p[3].equals("like")) {
            int other = known(Integer.parseInt(p[2])).get("id").getAsInt();
            Set<Integer> mine = likes.computeIfAbsent(me, k -> new HashSet<>());
            boolean liked = !mine.remove(other);
            if (liked) {
                mine.add(other);
            }
            return liked(liked);
        }
        if (method.equals("PUT") && p.length == 4 && p[1].equals("user") && p[2].equals("block")) {
            Integer other = idOfUid(p[3]);
            if (other == null) {
                throw new Failure(404, "No user with uid " + p[3]);
            }
            blocks.computeIfAbsent(me, k -> new HashSet<>()).add(other);
            return liked(false);
        }
        if (method.equals("PUT") && p.length == 4 && p[1].equals("chats") && p[3].equals("newmessage")) {
            int other = known(Integer.parseInt(p[2])).get("id").getAsInt();
            messageTimes.put(me + ">" + other, System.currentTimeMillis());
            return liked(false);
        }
        throw new Failure(404, "No endpoint " + method + " " + path);
    }

    /** Users of the asked gender the caller may see, in id order, one page of offset and limit. */
    private JsonObject feed(int me, Map<String, String> query) {
        int offset = Integer.parseInt(query.getOrDefault("offset", "0"));
        int limit = Integer.parseInt(query.getOrDefault("limit", "15"));
        JsonArray results = new JsonArray();
        int skipped = 0;
        for (JsonObject user : users.values()) {
            int id = user.get("id").getAsInt();
            // The stored gender compared as JSON text with the query's ("1" and 1).
            if (id == me || !visible(me, id) || !String.valueOf(user.get("gender")).equals(query.get("gender"))) {
                continue;
            }
            if (skipped++ < offset) {
                continue;
            }
            if (results.size() == limit) {
                break;
            }
            results.add(user);
        }
        JsonObject feed = new JsonObject();
        feed.add("results", results);
        return feed;
    }

    private JsonObject favorites(int me) {
        JsonArray both = new JsonArray();
        JsonArray byMe = new JsonArray();
        JsonArray byOthers = new JsonArray();
        for (JsonObject user : users.values()) {
            int id = user.get("id").getAsInt();
            if (id == me || !visible(me, id)) {
                continue;
            }
            boolean mine = has(likes, me, id);
            boolean theirs = has(likes, id, me);
            if (mine && theirs) {
                both.add(user);
            } else if (mine) {
                byMe.add(user);
            } else if (theirs) {
                byOthers.add(user);
            }
        }
        JsonObject favorites = new JsonObject();
        favorites.add("both", both);
        favorites.add("byMe", byMe);
        favorites.add("byOthers", byOthers);
        return favorites;
    }

    /** Mutual likes, each with the chat id the app stored in the Firebase database (or none yet). */
    private JsonObject chats(int me) {
        String myUid = users.get(me).get("userId").getAsString();
        JsonArray results = new JsonArray();
        for (JsonObject user : users.values()) {
            int id = user.get("id").getAsInt();
            if (id == me || !visible(me, id) || !has(likes, me, id) || !has(likes, id, me)) {
                continue;
            }
            Object chatId = FirebaseDatabase.readValue("users/" + myUid + "/chats/" + user.get("userId").getAsString());
            JsonObject row = user.deepCopy();
            row.addProperty("chatId", chatId == null ? null : chatId.toString());
            results.add(row);
        }
        JsonObject chats = new JsonObject();
        chats.add("results", results);
        return chats;
    }

    /** The list's recordings, their file names made URLs of this server's /files. */
    private JsonObject recordings(String listId) {
        if (!recordings.has(listId)) {
            throw new Failure(404, "No recordings list " + listId);
        }
        String files = "http://127.0.0.1:" + port() + "/files/";
        JsonArray results = new JsonArray();
        for (JsonElement stored : recordings.getAsJsonArray(listId)) {
            JsonObject recording = stored.getAsJsonObject().deepCopy();
            recording.addProperty("coverUrl", files + recording.get("coverUrl").getAsString());
            recording.addProperty("url", files + recording.get("url").getAsString());
            results.add(recording);
        }
        JsonObject list = new JsonObject();
        list.add("results", results);
        return list;
    }

    private JsonObject newAuthToken(int id) {
        String token = UUID.randomUUID().toString();
        tokens.put(token, id);
        JsonObject answer = new JsonObject();
        answer.addProperty("authToken", token);
        return answer;
    }

    /** The uid in a body's Firebase ID token "idtoken-<uid>". */
    private static String uid(JsonObject body) {
        // The uid is read straight from the text after "idtoken-", with no signature check. Real
        // Firebase ID tokens are signed JWTs, and a server learns the uid only by verifying one.
        String token = required(body, "token").getAsString();
        if (!token.startsWith("idtoken-") || token.length() == "idtoken-".length()) {
            throw new Failure(400, "token is not a Firebase ID token idtoken-<uid>");
        }
        return token.substring("idtoken-".length());
    }

    private Integer idOfUid(String uid) {
        for (JsonObject user : users.values()) {
            if (user.has("userId") && uid.equals(user.get("userId").getAsString())) {
                return user.get("id").getAsInt();
            }
        }
        return null;
    }

    private JsonObject known(int id) {
        JsonObject user = users.get(id);
        if (user == null) {
            throw new Failure(404, "No user with id " + id);
        }
        return user;
    }

    private boolean visible(int me, int other) {
        return !has(blocks, me, other) && !has(blocks, other, me);
    }

    private static boolean has(Map<Integer, Set<Integer>> relation, int from, int to) {
        return relation.getOrDefault(from, Collections.<Integer>emptySet()).contains(to);
    }

    private static void copy(JsonObject from, JsonObject to, String... names) {
        for (String name : names) {
            if (from.has(name)) {
                to.add(name, from.get(name));
            }
        }
    }

    private static JsonElement required(JsonObject body, String name) {
        if (!body.has(name) || body.get(name).isJsonNull()) {
            throw new Failure(400, "Missing " + name);
        }
        return body.get(name);
    }

    private JsonObject body(HttpExchange ex) throws IOException {
        JsonElement body = gson.fromJson(new String(ex.getRequestBody().readAllBytes(), UTF_8), JsonElement.class);
        if (body == null || !body.isJsonObject()) {
            throw new Failure(400, "The body is not a JSON object");
        }
        return body.getAsJsonObject();
    }

    private static Map<String, String> query(HttpExchange ex) {
        Map<String, String> query = new HashMap<>();
        String raw = ex.getRequestURI().getRawQuery();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                String[] kv = pair.split("=", 2);
                query.put(URLDecoder.decode(kv[0], UTF_8), kv.length > 1 ? URLDecoder.decode(kv[1], UTF_8) : "");
            }
        }
        return query;
    }

    private static JsonObject liked(boolean liked) {
        JsonObject answer = new JsonObject();
        answer.addProperty("isLiked", liked);
        return answer;
    }

    private static JsonObject wrap(JsonElement body, int status, String message) {
        JsonObject answer = new JsonObject();
        answer.add("body", body);
        answer.addProperty("statusCode", status);
        answer.addProperty("message", message);
        return answer;
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        ex.getResponseBody().write(bytes);
        ex.close();
    }
}
