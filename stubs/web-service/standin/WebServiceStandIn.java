/*
 * Stand-in for KeepSake's remote web service, the server behind ClsCommon.CallWebservice, which
 * cannot be had. Here it is an in-memory HTTP server for local runs and tests: the app posts
 * "POST {base}{method}" with a form-encoded UTF-8 body of name/value pairs, and the reply is
 * HTTP 200, text/plain, with the service's reply text as the body. Members, friendships, groups,
 * group memberships and reminders are kept in memory only; every reply is computed from them.
 * An unknown method, or a failure inside one, answers the service's own marker [{'Error':'Error'}].
 *
 * Start it alone (org.json comes from Android's android-all jar):
 *   javac -d /tmp/ws -cp android-all.jar stubs/web-service/standin/WebServiceStandIn.java
 *   java -cp /tmp/ws:android-all.jar standin.WebServiceStandIn [port]   (default 8080)
 * It prints its base URL and runs until killed. There is no mail server, so the verification
 * code that funSignUp would mail is printed to the console instead.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.ResolverStyle;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TreeSet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import static java.nio.charset.StandardCharsets.UTF_8;

public final class WebServiceStandIn {

    private static final String ERROR = "[{'Error':'Error'}]";
    private static final String DATA_NOT_FOUND = "[{\"Message\":\"Data Not Found\"}]";
    private static final String MEMBERS_NOT_FOUND = "[{\"Message\":\"Members Are Not Found\"}]";
    private static final String ERROR_OCCURED = "{\"Message\":\"Error Occured\"}";

    private static final DateTimeFormatter IN =
            DateTimeFormatter.ofPattern("uuuu-MM-dd HH:mm", Locale.ENGLISH).withResolverStyle(ResolverStyle.STRICT);
    private static final DateTimeFormatter OUT = DateTimeFormatter.ofPattern("yyyy/MM/dd HH:mm:ss", Locale.ENGLISH);
    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("dd-MMM-yyyy", Locale.ENGLISH);
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("HH:mm", Locale.ENGLISH);

    private static final class Member {
        int id;
        String name, email, mobile, notify, deviceType, deviceId = "", code;
        boolean verified;
        final Set<Integer> friends = new TreeSet<>();
    }

    private static final class Group {
        int id, admin;
        String name;
        final Map<Integer, LocalDate> members = new LinkedHashMap<>(); // member id -> day joined
    }

    /** One reminder as created; each recipient has its own Row (own ReminderID and IsRead). */
    private static final class Reminder {
        int creator, group;
        String createdBy, groupName, name, description;
        LocalDateTime when;
        final List<Row> rows = new ArrayList<>();
    }

    private static final class Row {
        int id, to;
        Reminder reminder;
        boolean read;
    }

    private final Map<Integer, Member> members = new LinkedHashMap<>();
    private final Map<Integer, Group> groups = new LinkedHashMap<>();
    private final List<Reminder> reminders = new ArrayList<>(); // in creation order
    private final Map<Integer, Row> rows = new LinkedHashMap<>();
    private final List<Map<String, String>> feedback = new ArrayList<>();
    private final Random random = new Random();
    private int nextMember = 1, nextGroup = 1, nextRow = 1;
    private final HttpServer server;

    private WebServiceStandIn(HttpServer server) {
        this.server = server;
    }

    /** Starts a server on 127.0.0.1; port 0 picks a free port. */
    public static WebServiceStandIn start(int port) {
        try {
            HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
            WebServiceStandIn standIn = new WebServiceStandIn(http);
            http.createContext("/", standIn::handle);
            http.start();
            return standIn;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** The base URL, ending in "/"; the method name is appended to it. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    /** The verification code last made for that email, or null if none. */
    public synchronized String verificationCode(String email) {
        Member m = byEmail(email);
        return m == null ? null : m.code;
    }

    public static void main(String[] args) throws InterruptedException {
        WebServiceStandIn standIn = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("KeepSake web service stand-in listening at " + standIn.url());
        Thread.currentThread().join();
    }

    // ---- HTTP ----

    private void handle(HttpExchange ex) throws IOException {
        String reply;
        try {
            String path = ex.getRequestURI().getPath();
            Map<String, String> p = form(ex.getRequestURI().getRawQuery());
            p.putAll(form(new String(ex.getRequestBody().readAllBytes(), UTF_8)));
            reply = call(path.substring(path.lastIndexOf('/') + 1), p);
        } catch (Exception e) {
            System.err.println("stand-in: " + ex.getRequestURI() + ": " + e);
            reply = ERROR;
        }
        // Android's org.json writes "/" as "\/"; undo that so dates read yyyy/MM/dd on the wire.
        byte[] body = reply.replace("\\/", "/").getBytes(UTF_8);
        ex.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
        ex.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private static Map<String, String> form(String text) {
        Map<String, String> p = new HashMap<>();
        if (text == null || text.isEmpty()) return p;
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            p.put(URLDecoder.decode(key, UTF_8), URLDecoder.decode(value, UTF_8));
        }
        return p;
    }

    private synchronized String call(String method, Map<String, String> p) throws Exception {
        return switch (method) {
            case "funSignUp" -> signUp(p);
            case "funVerifyMember" -> verifyMember(p);
            case "funUpdateDeviceID" -> updateDeviceId(p);
            case "fungetMemberByContact" -> syncContacts(p);
            case "funGetMemberList" -> memberList(p);
            case "funDeleteAccount" -> deleteAccount(p);
            case "funSendFeedback" -> sendFeedback(p);
            case "funInsertReminder" -> insertReminder(p);
            case "funGetLastReminderByMember" -> lastReminder(p);
            case "funGetMyReminder" -> myReminders(p);
            case "funGetSentReminder" -> sentReminders(p);
            case "funGetReminderByMember" -> remindersByMember(p);
            case "funsetReadReminder" -> setRead(p);
            case "funGetReminderByID" -> reminderById(p);
            case "getReminderListByDateTime" -> reminderListByDateTime(p);
            case "funInsertGroup" -> insertGroup(p);
            case "getFunGroupMember" -> groupMembers(p);
            case "funGetMemberNotInGroup" -> membersNotInGroup(p);
            case "funInsertGroupMembers" -> insertGroupMembers(p);
            case "funUpdateGroup" -> updateGroup(p);
            case "funDeleteGroupMember" -> deleteGroupMember(p);
            default -> ERROR;
        };
    }

    // ---- Members ----

    private String signUp(Map<String, String> p) {
        String name = arg(p, "FullName").trim(), email = arg(p, "EmailID").trim(), mobile = arg(p, "Mobile").trim();
        Member m = byEmail(email);
        // A new email+mobile pair makes a member; the same pair signs up again (new code); an
        // email or mobile that belongs to another member is refused.
        if (name.isEmpty() || email.isEmpty() || digits(mobile).isEmpty() || m != byMobile(mobile)) {
            return "Invalid Combination Of Mobile/Email";
        }
        if (m == null) {
            m = new Member();
            m.id = nextMember++;
            m.email = email;
            m.mobile = mobile;
            members.put(m.id, m);
        }
        m.name = name;
        String notify = arg(p, "IsAllowNotification").trim(); // the app sends "1", stores "True"/"False"
        m.notify = notify.equals("1") || notify.equalsIgnoreCase("true") ? "True" : "False";
        m.deviceType = arg(p, "DeviceType");
        m.code = String.valueOf(1000 + random.nextInt(9000));
        System.out.println("Verification code for " + email + ": " + m.code);
        return "check your mail for account varification";
    }

    private String verifyMember(Map<String, String> p) throws JSONException {
        Member m = byEmail(arg(p, "EmailID"));
        if (m == null || m != byMobile(arg(p, "Mobile"))) return "[{\"Message\":\"Invalid Email Or Mobile\"}]";
        if (m.code == null || !m.code.equals(arg(p, "VerificationCode").trim())) {
            return "[{\"Message\":\"Wrong Verification Code\"}]";
        }
        m.verified = true;
        JSONObject detail = obj("MemberID", str(m.id), "FullName", m.name, "EmailID", m.email,
                "ContactNumber", m.mobile, "IsAllowNotification", m.notify);
        return new JSONArray().put(obj("Message", "Login Successfully", "MemberID", str(m.id),
                "MemberDetail", detail)).toString();
    }

    private String updateDeviceId(Map<String, String> p) {
        need(member(arg(p, "MemberID"))).deviceId = arg(p, "DeviceID");
        return "Device ID Updated";
    }

    /** Every other verified member whose number is in StrJson becomes a friend, both ways. */
    private String syncContacts(Map<String, String> p) {
        String id = arg(p, "MemberiD").isEmpty() ? arg(p, "MemberID") : arg(p, "MemberiD");
        Member me = need(member(id));
        Set<String> numbers = new LinkedHashSet<>();
        for (String n : arg(p, "StrJson").split(",")) {
            if (!digits(n).isEmpty()) numbers.add(digits(n));
        }
        int found = 0;
        for (Member other : members.values()) {
            if (other != me && other.verified && numbers.contains(digits(other.mobile))) {
                me.friends.add(other.id);
                other.friends.add(me.id);
                found++;
            }
        }
        return found > 0 ? "Your contacts has been synchronized" : "Data Not Found";
    }

    private String memberList(Map<String, String> p) throws JSONException {
        Member me = member(arg(p, "MemberID"));
        JSONArray all = new JSONArray();
        if (me != null) for (Member f : friendsByName(me)) all.put(contact(f));
        List<Group> mine = new ArrayList<>();
        for (Group g : groups.values()) if (me != null && g.members.containsKey(me.id)) mine.add(g);
        mine.sort(Comparator.comparing((Group g) -> g.name).thenComparingInt(g -> g.id));
        JSONArray groupList = new JSONArray();
        for (Group g : mine) groupList.put(groupData(g, me.id));
        return obj("All", listPart(all, "AllList"), "Group", listPart(groupList, "GroupList"),
                "Block", obj("Message", "Data Not Found")).toString();
    }

    private static JSONObject listPart(JSONArray list, String key) throws JSONException {
        return list.length() == 0 ? obj("Message", "Data Not Found") : obj("Message", "Data Found", key, list);
    }

    /** Removes the member, its friendships, its memberships (and groups it runs) and rows to it. */
    private String deleteAccount(Map<String, String> p) {
        Member m = need(member(arg(p, "MemberID")));
        members.remove(m.id);
        for (Member other : members.values()) other.friends.remove(m.id);
        groups.values().removeIf(g -> g.admin == m.id);
        for (Group g : groups.values()) g.members.remove(m.id);
        rows.values().removeIf(w -> w.to == m.id);
        for (Reminder r : reminders) r.rows.removeIf(w -> w.to == m.id);
        reminders.removeIf(r -> r.rows.isEmpty());
        return "Account Deleted";
    }

    private String sendFeedback(Map<String, String> p) {
        Map<String, String> entry = new LinkedHashMap<>();
        for (String key : List.of("Name", "MobileNo", "EmailID", "Message", "AppName")) entry.put(key, arg(p, key));
        feedback.add(entry);
        return "Feedback Sent successfully";
    }

    // ---- Reminders ----

    /** GroupID -> a row per group member; FriendsMemberID list -> a row each; both "0" -> one for self. */
    private String insertReminder(Map<String, String> p) {
        Member me = member(arg(p, "MemberID"));
        LocalDateTime when;
        try {
            when = LocalDateTime.parse(arg(p, "ReminderDateTime").trim(), IN);
        } catch (RuntimeException e) {
            return ERROR_OCCURED;
        }
        String groupId = arg(p, "GroupID").trim(), friendIds = arg(p, "FriendsMemberID").trim();
        if (me == null || arg(p, "ReminderName").trim().isEmpty()) return ERROR_OCCURED;
        Set<Integer> to = new LinkedHashSet<>();
        Group g = null;
        if (!groupId.isEmpty() && !groupId.equals("0")) {
            g = groups.get(num(groupId, -1));
            if (g == null || !g.members.containsKey(me.id)) return ERROR_OCCURED;
            to.addAll(g.members.keySet());
        } else if (friendIds.isEmpty() || friendIds.equals("0")) {
            to.add(me.id);
        } else {
            for (String s : friendIds.split(",")) {
                if (s.isBlank()) continue;
                int id = num(s, -1);
                if (!members.containsKey(id)) return ERROR_OCCURED;
                to.add(id);
            }
        }
        if (to.isEmpty()) return ERROR_OCCURED;
        Reminder r = new Reminder();
        r.creator = me.id;
        r.createdBy = me.name;
        r.group = g == null ? 0 : g.id;
        r.groupName = g == null ? "" : g.name;
        r.name = arg(p, "ReminderName");
        r.description = arg(p, "Description");
        r.when = when;
        for (int id : to) {
            Row w = new Row();
            w.id = nextRow++;
            w.to = id;
            w.reminder = r;
            r.rows.add(w);
            rows.put(w.id, w);
        }
        reminders.add(r);
        return "{\"Message\":\"Alarm Created Successfully\"}";
    }

    /** The caller's own row of the reminder it created last. */
    private String lastReminder(Map<String, String> p) throws JSONException {
        int me = num(arg(p, "MemberID"), -1);
        for (int i = reminders.size() - 1; i >= 0; i--) {
            Reminder r = reminders.get(i);
            if (r.creator != me) continue;
            for (Row w : r.rows) if (w.to == me) return new JSONArray().put(row(w)).toString();
            break;
        }
        return DATA_NOT_FOUND;
    }

    private String myReminders(Map<String, String> p) throws JSONException {
        return envelope(render(due(p)), p);
    }

    /** Reminders sent to others, newest first; a group reminder is one row with GroupDetail. */
    private String sentReminders(Map<String, String> p) throws JSONException {
        int me = num(arg(p, "MemberID"), -1);
        List<JSONObject> out = new ArrayList<>();
        for (int i = reminders.size() - 1; i >= 0; i--) {
            Reminder r = reminders.get(i);
            if (r.creator != me || r.rows.stream().allMatch(w -> w.to == me)) continue;
            if (r.group == 0) {
                for (Row w : r.rows) out.add(row(w));
                continue;
            }
            Row own = r.rows.stream().filter(w -> w.to == me).findFirst().orElse(r.rows.get(0));
            JSONArray detail = new JSONArray();
            for (Row w : r.rows) {
                detail.put(obj("FriendMemberID", str(w.to), "FriendMemberName", nameOf(w.to), "IsRead", tf(w.read)));
            }
            out.add(row(own).put("FriendMemberName", groupName(r)).put("GroupDetail", detail));
        }
        return envelope(out, p);
    }

    /** Rows of reminders this member created, due from fromDate through the whole toDate day. */
    private String remindersByMember(Map<String, String> p) throws JSONException {
        int me = num(arg(p, "MemberID"), -1);
        LocalDateTime from = time(arg(p, "fromDate"), LocalDateTime.MIN);
        LocalDateTime to = time(arg(p, "toDate"), LocalDateTime.MAX);
        LocalDateTime until = to.equals(LocalDateTime.MAX) ? to : to.toLocalDate().plusDays(1).atStartOfDay();
        List<Row> found = new ArrayList<>();
        for (Row w : rows.values()) {
            LocalDateTime when = w.reminder.when;
            if (w.reminder.creator == me && !when.isBefore(from) && when.isBefore(until)) found.add(w);
        }
        found.sort(BY_DATE);
        return envelope(render(found), p);
    }

    private String setRead(Map<String, String> p) {
        for (String s : arg(p, "ReminderID").split(",")) {
            Row w = rows.get(num(s, -1));
            if (w != null) w.read = true;
        }
        return "Read Reminder Set Successfully";
    }

    private String reminderById(Map<String, String> p) throws JSONException {
        Row w = rows.get(num(arg(p, "ReminderID"), -1));
        return w == null ? DATA_NOT_FOUND : new JSONArray().put(row(w)).toString();
    }

    private String reminderListByDateTime(Map<String, String> p) throws JSONException {
        List<JSONObject> list = page(render(due(p)), p);
        return list.isEmpty() ? DATA_NOT_FOUND : obj("List", new JSONArray(list)).toString();
    }

    private static final Comparator<Row> BY_DATE =
            Comparator.comparing((Row w) -> w.reminder.when).thenComparingInt(w -> w.id);

    /** Rows addressed to MemberID that are due at or after ReminderDateTime, by date. */
    private List<Row> due(Map<String, String> p) {
        int me = num(arg(p, "MemberID"), -1);
        LocalDateTime from = time(arg(p, "ReminderDateTime"), LocalDateTime.MIN);
        List<Row> found = new ArrayList<>();
        for (Row w : rows.values()) if (w.to == me && !w.reminder.when.isBefore(from)) found.add(w);
        found.sort(BY_DATE);
        return found;
    }

    private List<JSONObject> render(List<Row> list) throws JSONException {
        List<JSONObject> out = new ArrayList<>();
        for (Row w : list) out.add(row(w));
        return out;
    }

    private JSONObject row(Row w) throws JSONException {
        Reminder r = w.reminder;
        Member creator = members.get(r.creator);
        return obj("ReminderID", str(w.id), "ReminderName", r.name, "Description", r.description,
                "ReminderDateTime", r.when.format(OUT), "ReminderDate", r.when.format(DAY),
                "ReminderTime", r.when.format(TIME), "CreatedBy", creator == null ? r.createdBy : creator.name,
                "GroupID", str(r.group), "GroupName", groupName(r), "FriendMemberName", nameOf(w.to),
                "IsRead", tf(w.read));
    }

    /** The paged list envelope; PageSize 0 (or none) means all rows. */
    private static String envelope(List<JSONObject> all, Map<String, String> p) throws JSONException {
        if (all.isEmpty()) return obj("Message", "Data Not Found").toString();
        return obj("Message", "Data Found", "List", new JSONArray(page(all, p)),
                "Pager", obj("Total", str(all.size()))).toString();
    }

    private static <T> List<T> page(List<T> all, Map<String, String> p) {
        int size = num(arg(p, "PageSize"), 0), index = Math.max(1, num(arg(p, "PageIndex"), 1));
        if (size <= 0) return all;
        int from = (int) Math.min(all.size(), (long) (index - 1) * size);
        return all.subList(from, Math.min(all.size(), from + size));
    }

    // ---- Groups ----

    private String insertGroup(Map<String, String> p) throws JSONException {
        Member me = member(arg(p, "MemberID"));
        String name = arg(p, "GroupName").trim();
        if (me == null || name.isEmpty()) return ERROR_OCCURED;
        Group g = new Group();
        g.id = nextGroup++;
        g.name = name;
        g.admin = me.id;
        g.members.put(me.id, LocalDate.now());
        groups.put(g.id, g);
        return obj("Message", "Group Created", "Data", groupData(g, me.id)).toString();
    }

    private String groupMembers(Map<String, String> p) throws JSONException {
        Group g = groups.get(num(arg(p, "GroupID"), -1));
        JSONArray out = new JSONArray();
        if (g != null) {
            for (Map.Entry<Integer, LocalDate> e : g.members.entrySet()) {
                out.put(obj("MemberID", str(e.getKey()), "FullName", nameOf(e.getKey()), "LastName", "",
                        "IsAdmin", tf(e.getKey() == g.admin), "CreatedDate", e.getValue().format(DAY),
                        "GroupID", str(g.id)));
            }
        }
        return out.toString();
    }

    private String membersNotInGroup(Map<String, String> p) throws JSONException {
        Group g = groups.get(num(arg(p, "GroupID"), -1));
        Member me = member(arg(p, "MemberID"));
        JSONArray out = new JSONArray();
        if (me != null) {
            for (Member f : friendsByName(me)) if (g == null || !g.members.containsKey(f.id)) out.put(contact(f));
        }
        return out.length() == 0 ? MEMBERS_NOT_FOUND : out.toString();
    }

    private String insertGroupMembers(Map<String, String> p) throws JSONException {
        Group g = groups.get(num(arg(p, "GroupID"), -1));
        if (g == null) return obj("Message", "Group not found.").toString();
        int added = 0;
        for (String s : arg(p, "MemberList").split(",")) {
            int id = num(s, -1);
            if (members.containsKey(id) && !g.members.containsKey(id)) {
                g.members.put(id, LocalDate.now());
                added++;
            }
        }
        return obj("Message", added > 0 ? "Members added successfully." : "No new members were added.").toString();
    }

    private String updateGroup(Map<String, String> p) throws JSONException {
        Group g = groups.get(num(arg(p, "GroupID"), -1));
        String name = arg(p, "GroupName").trim();
        if (g == null || name.isEmpty()) return ERROR_OCCURED;
        g.name = name;
        return obj("Message", "GroupName Updated", "Data", groupData(g, g.admin)).toString();
    }

    /**
     * Removes GroupMemberID from the group on MemberID's request (the admin, or the member itself).
     * Removing the admin deletes the whole group.
     */
    private String deleteGroupMember(Map<String, String> p) {
        Group g = groups.get(num(arg(p, "GroupID"), -1));
        int removed = num(arg(p, "GroupMemberID"), -1), asker = num(arg(p, "MemberID"), -1);
        if (g == null || !g.members.containsKey(removed)) throw new IllegalArgumentException("no such group member");
        if (asker != removed && asker != g.admin) throw new IllegalArgumentException("only the admin removes others");
        if (removed == g.admin || asker == g.admin && "True".equalsIgnoreCase(arg(p, "IsAdmin").trim())) {
            groups.remove(g.id);
            return "Your Group Deleted";
        }
        g.members.remove(removed);
        return "You Are Exit From This Group";
    }

    private static JSONObject groupData(Group g, int viewer) throws JSONException {
        return obj("GroupID", str(g.id), "GroupName", g.name, "Admin", tf(g.admin == viewer));
    }

    // ---- helpers ----

    private static String arg(Map<String, String> p, String key) {
        return p.getOrDefault(key, "");
    }

    private static JSONObject obj(Object... pairs) throws JSONException {
        JSONObject o = new JSONObject();
        for (int i = 0; i < pairs.length; i += 2) o.put((String) pairs[i], pairs[i + 1]);
        return o;
    }

    private static int num(String s, int fallback) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    /** Parses "yyyy-MM-dd HH:mm"; blank gives the fallback, anything else that fails throws. */
    private static LocalDateTime time(String s, LocalDateTime fallback) {
        return s.isBlank() ? fallback : LocalDateTime.parse(s.trim(), IN);
    }

    private static String str(int n) {
        return String.valueOf(n);
    }

    private static String tf(boolean b) {
        return b ? "True" : "False";
    }

    private static String digits(String s) {
        return s == null ? "" : s.replaceAll("\\D", "");
    }

    private Member member(String id) {
        return members.get(num(id, -1));
    }

    private static Member need(Member m) {
        if (m == null) throw new IllegalArgumentException("unknown member");
        return m;
    }

    private Member byEmail(String email) {
        for (Member m : members.values()) if (email != null && m.email.equalsIgnoreCase(email.trim())) return m;
        return null;
    }

    private Member byMobile(String mobile) {
        String d = digits(mobile);
        for (Member m : members.values()) if (!d.isEmpty() && digits(m.mobile).equals(d)) return m;
        return null;
    }

    private String nameOf(int id) {
        Member m = members.get(id);
        return m == null ? "" : m.name;
    }

    private String groupName(Reminder r) {
        Group g = groups.get(r.group);
        return r.group == 0 ? "" : g != null ? g.name : r.groupName;
    }

    private List<Member> friendsByName(Member me) {
        List<Member> list = new ArrayList<>();
        for (int id : me.friends) if (members.containsKey(id)) list.add(members.get(id));
        list.sort(Comparator.comparing((Member m) -> m.name).thenComparingInt(m -> m.id));
        return list;
    }

    private static JSONObject contact(Member m) throws JSONException {
        return obj("MemberID", str(m.id), "FullName", m.name, "IsBlocked", "False");
    }
}
