/*
 * Stand-in for the app's API server (the real back end cannot be had). It serves the endpoints of
 * jp.gallarex.API.Client from memory, seeded from stubs/server/seed.json. Seed strings "@N" and
 * "@N HH:mm" are N days from today at local midnight (plus the time), so the data is always current.
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.function.Predicate;

public class StubApiServer {

    private static final Gson GSON = new Gson();
    private static final ZoneId ZONE = ZoneId.systemDefault();

    private final HttpServer server;
    private final JsonObject db;
    private final Map<String, JsonObject> sessions = new HashMap<>();
    private int nextId = 1000;

    /** Thrown to answer with an HTTP error and {"message": ...}. */
    private static class Fail extends RuntimeException {
        final int code;

        Fail(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    private StubApiServer(int port) throws IOException {
        try (Reader in = new InputStreamReader(new FileInputStream("stubs/server/seed.json"), StandardCharsets.UTF_8)) {
            db = (JsonObject) dates(GSON.fromJson(in, JsonObject.class));
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Starts the server on 127.0.0.1; port 0 takes any free port. */
    public static StubApiServer start(int port) {
        try {
            return new StubApiServer(port);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) {
        StubApiServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("Stub API server: " + server.url());
    }

    // ---- HTTP ----

    private void handle(HttpExchange ex) throws IOException {
        int code = 200;
        Object out;
        try {
            JsonObject p = params(ex);
            synchronized (this) {
                out = route(ex.getRequestMethod() + " " + ex.getRequestURI().getPath(), p,
                        ex.getRequestHeaders().getFirst("userToken"));
            }
        } catch (Fail e) {
            code = e.code;
            out = obj("message", e.getMessage());
        } catch (RuntimeException e) {
            code = 400;
            out = obj("message", e.toString());
        }
        byte[] bytes;
        String type = "application/json; charset=utf-8";
        if (out instanceof String) {
            bytes = ((String) out).getBytes(StandardCharsets.UTF_8);
            type = "text/html; charset=utf-8";
        } else {
            bytes = GSON.toJson(out).getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }

    /** Query parameters and the body (JSON or form fields) in one object. */
    private static JsonObject params(HttpExchange ex) throws IOException {
        JsonObject p = new JsonObject();
        form(ex.getRequestURI().getRawQuery(), p);
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        InputStream in = ex.getRequestBody();
        byte[] chunk = new byte[8192];
        for (int n; (n = in.read(chunk)) > 0; ) buf.write(chunk, 0, n);
        String body = new String(buf.toByteArray(), StandardCharsets.UTF_8);
        String contentType = ex.getRequestHeaders().getFirst("Content-Type");
        if (contentType != null && contentType.contains("json")) {
            JsonObject json = GSON.fromJson(body, JsonObject.class);
            if (json != null) for (Map.Entry<String, JsonElement> e : json.entrySet()) p.add(e.getKey(), e.getValue());
        } else {
            form(body, p);
        }
        return p;
    }

    private static void form(String s, JsonObject p) throws IOException {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            String[] kv = pair.split("=", 2);
            p.addProperty(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
        }
    }

    private Object route(String route, JsonObject p, String token) {
        switch (route) {
            case "GET /signup":
                return page("Sign up", "Ask your school for an account, or sign in with its facility code.");
            case "GET /password/reset":
                return page("Password reset", "Ask your school to reset your password.");
            case "POST /api/login": {
                JsonObject user = find("users", "name", str(p, "name"));
                String password = str(p, "password");
                if (user == null || password == null || !password.equals(str(user, "password"))) {
                    throw new Fail(401, "The name or password is wrong.");
                }
                return session(user);
            }
            case "POST /api/login/code": {
                JsonObject user = str(p, "code") == null ? null : find("users", "code", str(p, "code"));
                if (user == null) throw new Fail(401, "Unknown facility code.");
                return session(user);
            }
            case "POST /api/login/trial":
                return session(find("users", "trial", "true"));
        }
        if (!route.contains(" /api/")) throw new Fail(404, "No such page");
        JsonObject me = sessions.get(token == null ? "" : token);
        if (me == null) throw new Fail(401, "Please sign in.");
        boolean staff = !"GUARDIAN".equals(str(me, "userType"));
        switch (route) {
            case "GET /api/me": return myInfo(me);
            case "GET /api/school/categories": {
                JsonElement list = db.getAsJsonObject("categories").get(str(p, "type"));
                return list == null ? new JsonArray() : list;
            }
            case "GET /api/notify/check": return obj("list", arr("checks"));
            case "POST /api/notify/clear":
                db.add("checks", new JsonArray());
                return ok();
            case "GET /api/notifications": return sort(rows("notifications", r -> true), "time", true);
            case "GET /api/diary": return sort(rows("diary", r -> same(r, "childId", p)), "date", true);
            case "GET /api/album":
                return sort(rows("album", r -> !r.has("childId") || same(r, "childId", p)), "date", true);
            case "GET /api/menu": return sort(rows("menu", r -> true), "date", false);
            case "POST /api/blog": return postBlog(me, p);

            case "GET /api/calendar/holidays":
                return obj("list", sort(rows("holidays", r -> num(r, "dateAt") >= num(p, "from") && num(r, "dateAt") < num(p, "to")), "dateAt", false));
            case "GET /api/calendar/v2": return calendar(me, staff, num(p, "from"), num(p, "to"));
            case "GET /api/school/rooms":
                return obj("list", same(db.getAsJsonObject("school"), "id", p, "schoolId") ? arr("rooms") : new JsonArray());
            case "POST /api/calendar/room":
            case "POST /api/calendar/school":
                if (!staff) throw new Fail(403, "Only staff can post to the school or a class.");
                return postSchedule(me, p);
            case "POST /api/calendar": return postSchedule(me, p);
            case "POST /api/calendar/edit": {
                JsonObject s = schedule(me, staff, p);
                for (String key : new String[]{"startTime", "finishTime", "title", "contents", "scheduleType",
                        "suspensionReason", "question", "questionMode", "publish"}) {
                    if (p.has(key)) s.add(key, p.get(key));
                }
                if (!p.has("remindDate")) s.remove("remindDate");
                else s.add("remindDate", p.get("remindDate"));
                if ("1".equals(str(p, "deleteQuestion"))) {
                    s.remove("question");
                    s.remove("questionMode");
                }
                s.addProperty("hasQuestion", s.has("question"));
                return obj("scheduleId", str(s, "scheduleId"));
            }
            case "POST /api/calendar/delete":
                arr("schedules").remove(schedule(me, staff, p));
                return ok();

            case "GET /api/health/sleep": return healthList("sleep", p);
            case "POST /api/health/sleep/delete": return healthDelete("sleep", p);
            case "GET /api/health/temperature": return healthList("temperature", p);
            case "POST /api/health/temperature": return healthPost("temperature", p);
            case "POST /api/health/temperature/delete": return healthDelete("temperature", p);
            case "GET /api/health/weight": return healthList("weight", p);
            case "POST /api/health/weight": return healthPost("weight", p);
            case "POST /api/health/weight/delete": return healthDelete("weight", p);
            case "GET /api/health/height": return healthList("height", p);
            case "POST /api/health/height": return healthPost("height", p);
            case "POST /api/health/height/delete": return healthDelete("height", p);
            case "GET /api/health/allergy": return obj("list", rows("allergy", r -> same(r, "childId", p)));
            case "POST /api/health/allergy": {
                String text = str(p, "allergy");
                if (text == null || text.trim().isEmpty()) throw new Fail(400, "allergy is required");
                arr("allergy").add(obj("childId", str(p, "childId"), "allergyId", newId("a"), "allergyText", text));
                return ok();
            }
            case "POST /api/health/allergy/delete":
                if (removeIf("allergy", r -> same(r, "childId", p) && same(r, "allergyId", p)) == 0) throw new Fail(404, "No such allergy");
                return ok();

            case "GET /api/attendance/children": return attendanceList(num(p, "attendanceDate"), str(p, "roomId"));
            case "POST /api/attendance": {
                String[] survey = String.valueOf(str(p, "childSurveyId")).split("-");
                JsonObject rec = attendance(survey[0], Long.parseLong(survey[1]));
                rec.add("attendanceList", p.has("list") ? p.get("list") : new JsonArray());
                return ok();
            }
            case "POST /api/attendance/absent": {
                JsonObject rec = attendance(str(p, "childId"), day(num(p, "date")));
                rec.addProperty("absent", true);
                rec.addProperty("reason", str(p, "reason"));
                rec.addProperty("suspensionReason", str(p, "suspensionReason"));
                return ok();
            }
            case "POST /api/attendance/absent/delete": {
                JsonObject rec = attendance(str(p, "childId"), day(num(p, "date")));
                rec.addProperty("absent", false);
                rec.remove("reason");
                rec.remove("suspensionReason");
                return ok();
            }
        }
        throw new Fail(404, "No such endpoint: " + route);
    }

    // ---- account ----

    private JsonObject session(JsonObject user) {
        String token = UUID.randomUUID().toString();
        sessions.put(token, user);
        return obj("token", token, "dummy", "true".equals(str(user, "trial")));
    }

    private long roomOf(JsonObject user) {
        if (user.has("childId")) return num(find("children", "childId", str(user, "childId")), "roomId");
        return num(user, "roomId");
    }

    private JsonObject myInfo(JsonObject me) {
        String room = String.valueOf(roomOf(me));
        JsonObject child = me.has("childId") ? find("children", "childId", str(me, "childId")) : find("children", "roomId", room);
        JsonObject school = db.getAsJsonObject("school");
        return obj("userType", str(me, "userType"), "schoolId", str(school, "id"), "schoolName", str(school, "name"),
                "roomId", roomOf(me), "childId", str(child, "childId"), "childName", str(child, "childName"),
                "dayCareAvailable", school.get("dayCareAvailable"));
    }

    private Object postBlog(JsonObject me, JsonObject p) {
        String type = str(p, "type");
        String contents = str(p, "contents");
        if (type == null || contents == null || contents.trim().isEmpty()) throw new Fail(400, "type and contents are required");
        long now = System.currentTimeMillis();
        JsonObject blog = obj("blogId", newId("b"), "type", type, "contents", contents, "userName", str(me, "name"), "time", now,
                "imageCount", p.has("images") ? p.getAsJsonArray("images").size() : 0, "remindDate", p.get("remindDate"));
        arr("blogs").add(blog);
        if ("NOTIFICATION".equals(type)) {
            String title = contents.trim().split("\n")[0];
            arr("notifications").add(obj("title", title.length() > 30 ? title.substring(0, 30) : title,
                    "contents", contents, "time", now));
        }
        return blog;
    }

    // ---- calendar ----

    /** The user's view: own schedules; others' when public, staff-only ones for staff, class ones for that class. */
    private boolean visible(JsonObject s, JsonObject me, boolean staff) {
        if (str(me, "name").equals(str(s, "userName"))) return true;
        if (num(s, "publish") == 0) return false;
        if ("TEACHER".equals(str(s, "mode")) || "ABSENT".equals(str(s, "scheduleType"))) return staff;
        if (s.has("roomIds") && s.getAsJsonArray("roomIds").size() > 0) {
            if (staff) return true;
            for (JsonElement id : s.getAsJsonArray("roomIds")) {
                if (id.getAsString().equals(String.valueOf(roomOf(me)))) return true;
            }
            return false;
        }
        return true;
    }

    /** One entry per day that has something: the schedules starting that day (or covering the range's start) and its day care. */
    private JsonArray calendar(JsonObject me, boolean staff, long from, long to) {
        TreeMap<Long, JsonObject> days = new TreeMap<>();
        for (JsonObject s : rows("schedules", r -> visible(r, me, staff))) {
            long start = num(s, "startTime");
            if (start >= to || (start < from && num(s, "finishTime") <= from)) continue;
            dayEntry(days, day(Math.max(start, from))).getAsJsonArray("list").add(s);
        }
        for (JsonObject care : rows("dayCare", r -> true)) {
            long start = num(care.getAsJsonArray("timeSlots").get(0).getAsJsonObject(), "start");
            if (start >= from && start < to) dayEntry(days, day(start)).add("dayCareResult", care);
        }
        JsonArray out = new JsonArray();
        for (JsonObject d : days.values()) out.add(d);
        return out;
    }

    private static JsonObject dayEntry(Map<Long, JsonObject> days, long day) {
        if (!days.containsKey(day)) days.put(day, obj("list", new JsonArray()));
        return days.get(day);
    }

    private Object postSchedule(JsonObject me, JsonObject p) {
        if (!p.has("startTime") || !p.has("finishTime")) throw new Fail(400, "startTime and finishTime are required");
        JsonObject s = obj("scheduleId", newId("s"), "userName", str(me, "name"), "userType", str(me, "userType"),
                "scheduleType", "NORMAL", "publish", 1);
        for (String key : new String[]{"startTime", "finishTime", "title", "contents", "remindDate", "scheduleType",
                "mode", "roomIds", "question", "questionMode", "suspensionReason", "pushNotify"}) {
            if (p.has(key) && !p.get(key).isJsonNull()) s.add(key, p.get(key));
        }
        if (p.has("publish")) s.addProperty("publish", p.get("publish").getAsInt());
        s.addProperty("hasQuestion", s.has("question"));
        arr("schedules").add(s);
        return obj("scheduleId", str(s, "scheduleId"));
    }

    /** The schedule named by scheduleId, if the user may change it (their own, or any for staff). */
    private JsonObject schedule(JsonObject me, boolean staff, JsonObject p) {
        JsonObject s = find("schedules", "scheduleId", str(p, "scheduleId"));
        if (s == null) throw new Fail(404, "No such schedule");
        if (!staff && !str(me, "name").equals(str(s, "userName"))) throw new Fail(403, "You cannot change this schedule.");
        return s;
    }

    // ---- health: one record per child, local day and kind ----

    private JsonObject healthList(String kind, JsonObject p) {
        long from = day(num(p, "from"));
        long to = p.has("to") ? day(num(p, "to")) : Long.MAX_VALUE;
        List<JsonObject> list = rows(kind, r -> same(r, "childId", p) && day(num(r, "date")) >= from && day(num(r, "date")) <= to);
        return obj("list", sort(list, "date", "DESC".equals(str(p, "order"))));
    }

    private Object healthPost(String kind, JsonObject p) {
        String value = str(p, kind);
        if (value == null || !value.trim().matches("\\d+(\\.\\d+)?")) throw new Fail(400, kind + " must be a number");
        long date = num(p, "date");
        removeIf(kind, r -> same(r, "childId", p) && day(num(r, "date")) == day(date));
        arr(kind).add(obj("childId", str(p, "childId"), "date", date, kind, value));
        return ok();
    }

    private Object healthDelete(String kind, JsonObject p) {
        long date = day(num(p, "date"));
        if (removeIf(kind, r -> same(r, "childId", p) && day(num(r, "date")) == date) == 0) throw new Fail(404, "No record on that day");
        return ok();
    }

    // ---- attendance: one record per child and local day ----

    private JsonObject attendance(String childId, long day) {
        if (find("children", "childId", childId) == null) throw new Fail(404, "No such child");
        for (JsonObject r : rows("attendance", a -> childId.equals(str(a, "childId")) && num(a, "date") == day)) return r;
        JsonObject r = obj("childId", childId, "date", day, "attendanceList", new JsonArray());
        arr("attendance").add(r);
        return r;
    }

    private JsonObject attendanceList(long date, String roomId) {
        long day = day(date);
        JsonArray list = new JsonArray();
        for (JsonObject child : rows("children", c -> String.valueOf(roomId).equals(str(c, "roomId")))) {
            JsonObject rec = attendance(str(child, "childId"), day);
            JsonArray times = rec.getAsJsonArray("attendanceList");
            boolean absent = "true".equals(str(rec, "absent"));
            String status = absent ? "ABSENT" : "NONE";
            for (JsonElement t : times) {
                if (absent) break;
                if (num(t.getAsJsonObject(), "finishTime") > 0) status = "LEAVE";
                else if (num(t.getAsJsonObject(), "startTime") > 0 && status.equals("NONE")) status = "ATTEND";
            }
            list.add(obj("childId", str(child, "childId"), "childName", str(child, "childName"),
                    "childSurveyId", str(child, "childId") + "-" + day, "attendanceStatus", status,
                    "attendanceList", times, "messageDetail", absent ? str(rec, "reason") : "",
                    "avatarUrlThumb", str(child, "avatarUrlThumb")));
        }
        return obj("list", list);
    }

    // ---- data helpers ----

    private JsonArray arr(String table) {
        if (!db.has(table)) db.add(table, new JsonArray());
        return db.getAsJsonArray(table);
    }

    private List<JsonObject> rows(String table, Predicate<JsonObject> keep) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : arr(table)) if (keep.test(e.getAsJsonObject())) out.add(e.getAsJsonObject());
        return out;
    }

    private JsonObject find(String table, String key, String value) {
        for (JsonObject r : rows(table, a -> value != null && value.equals(str(a, key)))) return r;
        return null;
    }

    private int removeIf(String table, Predicate<JsonObject> drop) {
        int n = 0;
        for (Iterator<JsonElement> it = arr(table).iterator(); it.hasNext(); ) {
            if (drop.test(it.next().getAsJsonObject())) {
                it.remove();
                n++;
            }
        }
        return n;
    }

    private String newId(String prefix) {
        return prefix + nextId++;
    }

    private static boolean same(JsonObject r, String key, JsonObject p) {
        return same(r, key, p, key);
    }

    private static boolean same(JsonObject r, String key, JsonObject p, String param) {
        String v = str(p, param);
        return v != null && v.equals(str(r, key));
    }

    private static String str(JsonObject o, String key) {
        return o == null || !o.has(key) || o.get(key).isJsonNull() ? null : o.get(key).getAsString();
    }

    private static long num(JsonObject o, String key) {
        String v = str(o, key);
        return v == null || v.isEmpty() ? 0 : (long) Double.parseDouble(v);
    }

    private static List<JsonObject> sort(List<JsonObject> list, String key, boolean desc) {
        list.sort(Comparator.comparingLong(r -> num(r, key)));
        if (desc) Collections.reverse(list);
        return list;
    }

    private static long day(long millis) {
        return Instant.ofEpochMilli(millis).atZone(ZONE).toLocalDate().atStartOfDay(ZONE).toInstant().toEpochMilli();
    }

    /** A JSON object from key, value pairs; null values are left out. */
    private static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            if (kv[i + 1] != null) o.add((String) kv[i], GSON.toJsonTree(kv[i + 1]));
        }
        return o;
    }

    private static JsonObject ok() {
        return obj("result", "ok");
    }

    private static String page(String title, String text) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>"
                + title + "</h1><p>" + text + "</p></body></html>";
    }

    /** Replaces the seed's "@N" / "@N HH:mm" strings with epoch millis. */
    private static JsonElement dates(JsonElement e) {
        if (e.isJsonObject()) {
            for (Map.Entry<String, JsonElement> en : e.getAsJsonObject().entrySet()) en.setValue(dates(en.getValue()));
        } else if (e.isJsonArray()) {
            JsonArray a = e.getAsJsonArray();
            for (int i = 0; i < a.size(); i++) a.set(i, dates(a.get(i)));
        } else if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString() && e.getAsString().startsWith("@")) {
            String[] parts = e.getAsString().substring(1).trim().split(" ");
            LocalDateTime t = LocalDate.now(ZONE).plusDays(Integer.parseInt(parts[0])).atStartOfDay();
            if (parts.length > 1) t = t.with(LocalTime.parse(parts[1]));
            return new JsonPrimitive(t.atZone(ZONE).toInstant().toEpochMilli());
        }
        return e;
    }
}
