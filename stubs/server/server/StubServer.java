package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.TreeSet;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

/**
 * Stand-in for the app's own REST server (retrofit/ApiInterface, paths api/v1/...) and for the cricket-data API
 * (crickapi/URLInterface: /api/matches/, /api/fantasySquad/, /api/playerStats/, /api/fantasySummary), both on one
 * JDK HTTP server on 127.0.0.1. The store is loaded into memory from the class-path resource /server/data.json;
 * every answer is computed from the store and the request, and writes change what later reads return.
 * <ul>
 * <li>Times in the data file are minutes (campaigns: days) relative to the moment the store is loaded, so an
 * upcoming match stays upcoming whenever it runs. Match status: upcoming (3) before its start, live (1) until
 * start + duration, completed (2) after.</li>
 * <li>Sign-in ({@code POST api/v1/login/firebase}) takes the Firebase Auth stand-in's ID token "email:&lt;address&gt;",
 * finds or creates that user and returns a token; other REST calls must send it as header X-AUTH-TOKEN (else 401).</li>
 * <li>Errors answer a non-2xx status with {"success":false,"error":{"error":"&lt;message&gt;"}}.</li>
 * <li>There is no SMS gateway: an OTP is printed to stdout and kept for tests ({@link #lastOtp}). There is no
 * payment gateway either: a top-up is recorded as a PENDING order and credits nothing.</li>
 * <li>Player points come from each player's scorecard in the store (see {@link #points}); a team's score is the
 * sum with captain x2 and vice-captain x1.5; ranks and prizes follow from the scores.</li>
 * </ul>
 * Start: {@code java -cp <classes>:<dir holding server/data.json>:gson-2.8.5.jar server.StubServer [port]}; tests:
 * {@link #start(int)}, {@link #reset()}, {@link #stop()}, {@link #table(String)}.
 */
public final class StubServer {

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final Map<String, String> LAST_OTP = new ConcurrentHashMap<>();
    private static final double CREDIT_LIMIT = 100, TEAMS_PER_MATCH = 6, PER_SIDE = 7;
    private static final int[][] WHEEL = {{10, 40}, {20, 25}, {30, 15}, {50, 12}, {100, 6}, {500, 2}};

    private final HttpServer http;
    private final SecureRandom random = new SecureRandom();
    private final Map<String, Integer> tokens = new HashMap<>();
    private final Map<String, byte[]> images = new HashMap<>();
    private JsonObject db;
    private long t0;

    private StubServer(int port) throws IOException {
        reset();
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    // ---------------------------------------------------------------- API for the command line and tests

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        StubServer s = start(port);
        System.out.println("[stub-server] REST api/v1/* and cricket-data /api/* on http://127.0.0.1:" + port + "/ ; "
                + s.db.getAsJsonArray("users").size() + " users, " + s.db.getAsJsonArray("matches").size()
                + " matches from /server/data.json. Ctrl-C stops it.");
    }

    /** Starts a server on 127.0.0.1:port with a freshly loaded store. */
    public static StubServer start(int port) throws IOException {
        return new StubServer(port);
    }

    public void stop() {
        http.stop(0);
    }

    /** Reloads the store from /server/data.json, moves "now" to this moment and forgets tokens and OTPs. */
    public synchronized void reset() {
        InputStream in = StubServer.class.getResourceAsStream("/server/data.json");
        if (in == null) {
            throw new IllegalStateException("/server/data.json is not on the class path");
        }
        try (Reader r = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            db = new JsonParser().parse(r).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        t0 = System.currentTimeMillis();
        tokens.clear();
        LAST_OTP.clear();
    }

    /** The last OTP generated for a 10-digit phone number, or null. */
    public static String lastOtp(String phone) {
        return LAST_OTP.get(phone);
    }

    /** Signs the user in as login/firebase does (creating the account if new) and returns the auth token. */
    public synchronized String signIn(String email) {
        return newToken(userByEmail(email, true));
    }

    /** A copy of the stored user record (balances, verification codes, spin_count...), or null. */
    public synchronized JsonObject user(String email) {
        JsonObject u = userByEmail(email, false);
        return u == null ? null : u.deepCopy();
    }

    /** Copies of the user's teams: {id, login_id, match_id, name, players:[{id, role}]}. */
    public synchronized List<JsonObject> teams(String email) {
        List<JsonObject> out = new ArrayList<>();
        JsonObject u = userByEmail(email, false);
        for (JsonObject t : rows("teams")) {
            if (u != null && i(t, "login_id") == i(u, "id")) {
                out.add(t.deepCopy());
            }
        }
        return out;
    }

    /** A table of the store itself, for a test to add a row as the server's own admin would, or to end a match. */
    public synchronized JsonArray table(String name) {
        return tableArray(name);
    }

    // ---------------------------------------------------------------- HTTP

    private static final class Fail extends RuntimeException {
        final int status;

        Fail(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        String verb = ex.getRequestMethod();
        String path = ex.getRequestURI().getPath().replaceAll("^/+|/+$", "");
        int status = 200;
        byte[] out;
        String type = "application/json; charset=utf-8";
        try {
            if (verb.equals("GET") && path.matches("img/[A-Za-z0-9_-]+\\.png")) {
                out = image(path.substring(4, path.length() - 4));
                type = "image/png";
            } else {
                Map<String, String> q = query(ex.getRequestURI().getRawQuery());
                String raw = read(ex.getRequestBody()).trim();
                JsonObject body = raw.startsWith("{") ? new JsonParser().parse(raw).getAsJsonObject() : new JsonObject();
                String host = ex.getRequestHeaders().getFirst("Host");
                String base = "http://" + (host != null ? host : "127.0.0.1:" + http.getAddress().getPort()) + "/";
                JsonElement answer;
                synchronized (this) {
                    answer = route(verb, path, q, body, ex.getRequestHeaders().getFirst("X-AUTH-TOKEN"), base);
                }
                out = GSON.toJson(answer).getBytes(StandardCharsets.UTF_8);
            }
        } catch (Fail f) {
            status = f.status;
            out = GSON.toJson(error(f.getMessage())).getBytes(StandardCharsets.UTF_8);
        } catch (RuntimeException e) {
            e.printStackTrace();
            status = 500;
            out = GSON.toJson(error(String.valueOf(e))).getBytes(StandardCharsets.UTF_8);
        }
        System.out.println("[stub-server] " + verb + " /" + path + (ex.getRequestURI().getRawQuery() == null ? "" : "?"
                + ex.getRequestURI().getRawQuery()) + " -> " + status + (status >= 400 ? " " + new String(out, StandardCharsets.UTF_8) : ""));
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private static JsonObject error(String message) {
        JsonObject e = new JsonObject();
        e.addProperty("error", message);
        JsonObject o = new JsonObject();
        o.addProperty("success", false);
        o.add("error", e);
        return o;
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            b.write(buf, 0, n);
        }
        return new String(b.toByteArray(), StandardCharsets.UTF_8);
    }

    private static Map<String, String> query(String raw) throws IOException {
        Map<String, String> q = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (!pair.isEmpty()) {
                    q.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
                            eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        }
        return q;
    }

    private JsonElement route(String verb, String path, Map<String, String> q, JsonObject b, String token, String base) {
        if (path.startsWith("api/v1/")) {
            String ep = verb + " " + path.substring(7);
            if (ep.equals("POST login/firebase")) {
                return login(b, base);
            }
            JsonObject u = caller(token);
            switch (ep) {
                case "GET doesreferralexist": return referrerExists(u, q);
                case "GET otp/generate": return otpGenerate(u, q);
                case "GET otp/verify": return otpVerify(u, q);
                case "POST login/verifypan": return verifyPan(u, b);
                case "POST login/verifybank": return verifyBank(u, b);
                case "POST profile": return updateProfile(u, b);
                case "GET get/user/login/profile": return ok("user", profileUser(u));
                case "PATCH switchteam": return switchTeam(u, b);
                case "POST team": return setTeamName(u, b);
                case "POST team/players": return saveTeam(u, b, false);
                case "PUT update/team/players": return saveTeam(u, b, true);
                case "GET teams": return teamsOf(u);
                case "GET team/players": return teamPlayers(u, q, base);
                case "GET team/players/new": return teamPlayersNew(u, q, base);
                case "GET matches": return matches(q, base);
                case "GET match/players": return matchPlayers(q, base);
                case "GET leagues/trending": return trending(u, base);
                case "GET leaguesByType": return leagues(u, q, q.get("type"));
                case "GET allleagues": return leagues(u, q, null);
                case "POST join/league": return joinLeague(u, b);
                case "GET joined/leagues": return joinedLeagues(u, q);
                case "GET transactions": return transactions(u, q);
                case "POST paytm/generateChecksum": return checksum(u, b);
                case "GET getAllRewards": return rewards(u);
                case "POST rewardreferrer": return rewardReferrer(u, b);
                case "GET userElegibleCampaigns": return campaigns(u);
                case "GET usersteams/players": return playerPoints(u, q, base);
                case "GET winningbreakdown": return breakdown(q);
                case "GET playerhistory": return playerHistory(q);
                case "GET leaderboards/leagues": return leaderboard(u, q);
                case "GET membersofaleague": return leaderboard(u, q);
                case "POST SpinningWheelReward": return spin(u);
                default: throw new Fail(404, "No such endpoint: " + ep);
            }
        }
        if (path.startsWith("api/") && verb.equals("POST")) {
            if (str(q.get("apikey")).isEmpty()) {
                throw new Fail(401, "apikey missing");
            }
            switch (path) {
                case "api/matches": return cricMatches();
                case "api/fantasySquad": return cricSquad(q.get("unique_id"));
                case "api/playerStats": return cricPlayerStats(q.get("pid"), base);
                case "api/fantasySummary": return cricSummary(q.get("unique_id"));
                default: break;
            }
        }
        throw new Fail(404, "No such endpoint: " + verb + " /" + path);
    }

    // ---------------------------------------------------------------- sign-in, profile, KYC, OTP, referral

    private JsonObject login(JsonObject b, String base) {
        String idToken = null;
        for (Map.Entry<String, JsonElement> e : b.entrySet()) {
            // Whichever string field of the body starts with "email:" is taken as the ID token,
            // and the address after that prefix is used as it stands; a real Firebase ID token is
            // a signed JWT that the server has to verify, and no signature or expiry is checked
            // here.
            if (e.getValue().isJsonPrimitive() && e.getValue().getAsString().startsWith("email:")) {
                idToken = e.getValue().getAsString();
            }
        }
        String email = idToken == null ? "" : idToken.substring(6).trim();
        if (!email.matches("[^@\\s]+@[^@\\s]+")) {
            throw new Fail(401, "Invalid Firebase ID token");
        }
        JsonObject u = userByEmail(email, true);
        JsonObject o = ok("token", newToken(u));
        o.add("user", profileUser(u));
        return o;
    }

    private String newToken(JsonObject u) {
        String t = UUID.randomUUID().toString().replace("-", "");
        tokens.put(t, i(u, "id"));
        return t;
    }

    private JsonObject caller(String token) {
        Integer id = token == null ? null : tokens.get(token);
        if (id == null) {
            throw new Fail(401, "Unauthorized");
        }
        return byId("users", id);
    }

    private JsonObject userByEmail(String email, boolean create) {
        for (JsonObject u : rows("users")) {
            if (s(u, "email").equalsIgnoreCase(email)) {
                return u;
            }
        }
        if (!create) {
            return null;
        }
        JsonObject u = new JsonObject();
        u.addProperty("id", nextId("users"));
        StringBuilder uid = new StringBuilder();
        for (int k = 0; k < 20; k++) {
            uid.append("ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789".charAt(random.nextInt(62)));
        }
        u.addProperty("uid", uid.toString());
        u.addProperty("email", email.toLowerCase(Locale.US));
        u.addProperty("phone_verified", "false");
        u.addProperty("spin_count", 0);
        u.addProperty("pan_verified", "0");
        u.addProperty("bank_verified", "0");
        u.addProperty("referral_rewarded", false);
        u.addProperty("withdrawable_wallet_balance", "0.00");
        u.addProperty("un_withdrawable_wallet_balance", "0.00");
        u.addProperty("bonus_money", "0.00");
        tableArray("users").add(u);
        System.out.println("[stub-server] new user " + email + " (id " + i(u, "id") + ")");
        return u;
    }

    private JsonObject profileUser(JsonObject u) {
        JsonObject o = new JsonObject();
        for (String k : new String[]{"full_name", "phone", "phone_verified", "team_name", "dob", "pincode", "state"}) {
            o.add(k, u.get(k));
        }
        JsonObject l = new JsonObject();
        l.addProperty("id", String.valueOf(i(u, "id")));
        for (String k : new String[]{"uid", "email", "pan_verified", "bank_verified", "bank_rejection_reason",
                "withdrawable_wallet_balance", "un_withdrawable_wallet_balance", "bonus_money"}) {
            l.add(k, u.get(k));
        }
        l.addProperty("spin_count", String.valueOf(i(u, "spin_count")));
        o.add("login", l);
        return o;
    }

    private JsonObject updateProfile(JsonObject u, JsonObject b) {
        String pincode = s(b, "pincode"), phone = s(b, "phone"), dob = s(b, "dob");
        if (!pincode.isEmpty() && !pincode.matches("\\d{6}")) {
            throw new Fail(400, "Pincode must have 6 digits");
        }
        if (!phone.isEmpty() && !phone.matches("\\d{10}")) {
            throw new Fail(400, "Phone number is invalid");
        }
        if (!dob.isEmpty() && !dob.matches("\\d{1,2}-\\d{1,2}-\\d{4}")) {
            throw new Fail(400, "Date of birth must be d-M-yyyy");
        }
        for (String k : new String[]{"full_name", "dob", "state", "pincode"}) {
            if (!s(b, k).isEmpty()) {
                u.addProperty(k, s(b, k).trim());
            }
        }
        if (!phone.isEmpty() && !phone.equals(s(u, "phone"))) {
            u.addProperty("phone", phone);
            u.addProperty("phone_verified", "false");
        }
        return ok("message", "Profile updated");
    }

    private JsonObject verifyBank(JsonObject u, JsonObject b) {
        JsonObject bank = new JsonObject();
        for (String k : new String[]{"account", "ifsc", "bank_name", "bank_branch"}) {
            if (s(b, k).trim().isEmpty()) {
                throw new Fail(400, k + " is required");
            }
            bank.addProperty(k, s(b, k).trim());
        }
        if (s(u, "bank_verified").equals("2")) {
            throw new Fail(400, "Bank account already verified");
        }
        u.add("bank", bank);
        u.addProperty("bank_verified", "1");
        u.add("bank_rejection_reason", JsonNull.INSTANCE);
        return ok("message", "Bank details submitted for verification");
    }

    private JsonObject verifyPan(JsonObject u, JsonObject b) {
        if (b.size() == 0) {
            throw new Fail(400, "PAN details are required");
        }
        if (s(u, "pan_verified").equals("2")) {
            throw new Fail(400, "PAN already verified");
        }
        u.add("pan", b);
        u.addProperty("pan_verified", "1");
        return ok("message", "PAN details submitted for verification");
    }

    private JsonObject otpGenerate(JsonObject u, Map<String, String> q) {
        String phone = str(q.get("phoneNumber")).trim();
        JsonObject o = new JsonObject();
        if (!phone.matches("\\d{10}")) {
            o.addProperty("status", false);
            return o;
        }
        for (JsonObject other : rows("users")) {
            if (other != u && phone.equals(s(other, "phone")) && s(other, "phone_verified").equals("true")) {
                o.addProperty("error", "Mobile number already exists");
                return o;
            }
        }
        String code = String.format(Locale.US, "%06d", random.nextInt(1000000));
        u.addProperty("pending_phone", phone);
        u.addProperty("pending_otp", code);
        LAST_OTP.put(phone, code);
        System.out.println("[stub-server] SMS to " + phone + ": " + code + " is your verification code");
        o.addProperty("status", true);
        return o;
    }

    private JsonObject otpVerify(JsonObject u, Map<String, String> q) {
        JsonObject o = new JsonObject();
        boolean match = !s(u, "pending_otp").isEmpty() && s(u, "pending_otp").equals(str(q.get("otp")).trim());
        if (match) {
            u.addProperty("phone", s(u, "pending_phone"));
            u.addProperty("phone_verified", "true");
            u.remove("pending_otp");
            u.remove("pending_phone");
        }
        o.addProperty("status", match);
        return o;
    }

    private JsonObject referrerExists(JsonObject u, Map<String, String> q) {
        JsonObject r = userByUid(q.get("uid"));
        JsonObject o = new JsonObject();
        o.addProperty("referrerExists", r != null && r != u);
        return o;
    }

    private JsonObject rewardReferrer(JsonObject u, JsonObject b) {
        JsonObject r = userByUid(s(b, "uid"));
        if (r == null || r == u) {
            throw new Fail(404, "Referral code is not valid");
        }
        if (!s(u, "phone_verified").equals("true")) {
            throw new Fail(400, "Verify your phone number first");
        }
        if (bool(u, "referral_rewarded")) {
            throw new Fail(400, "Referral reward already given");
        }
        u.addProperty("referred_by", i(r, "id"));
        u.addProperty("referral_rewarded", true);
        r.addProperty("spin_count", i(r, "spin_count") + 1);
        return ok("message", "Referrer " + s(r, "email") + " got a free spin");
    }

    private JsonObject userByUid(String uid) {
        for (JsonObject u : rows("users")) {
            if (s(u, "uid").equals(uid)) {
                return u;
            }
        }
        return null;
    }

    // ---------------------------------------------------------------- teams

    private JsonObject setTeamName(JsonObject u, JsonObject b) {
        String name = s(b, "name").trim();
        if (name.isEmpty()) {
            throw new Fail(400, "Team name is required");
        }
        for (JsonObject other : rows("users")) {
            if (other != u && name.equalsIgnoreCase(s(other, "team_name"))) {
                throw new Fail(409, "Team name already exists");
            }
        }
        u.addProperty("team_name", name);
        return ok("message", "Team name saved");
    }

    /** POST team/players (a new team) and PUT update/team/players (edit): the checks the app makes, then store. */
    private JsonObject saveTeam(JsonObject u, JsonObject b, boolean edit) {
        JsonObject team = null;
        if (edit) {
            team = byId("teams", (int) num(s(b, "team_id")));
            if (team == null || i(team, "login_id") != i(u, "id")) {
                throw new Fail(404, "Team not found");
            }
        }
        JsonObject match = byId("matches", (int) num(edit && s(b, "match_id").isEmpty() ? s(team, "match_id") : s(b, "match_id")));
        if (match == null || (team != null && i(team, "match_id") != i(match, "id"))) {
            throw new Fail(400, "Unknown match");
        }
        if (status(match) != 3) {
            throw new Fail(400, "Match has already started");
        }
        JsonArray ids = b.has("player_ids") && b.get("player_ids").isJsonArray() ? b.getAsJsonArray("player_ids") : new JsonArray();
        JsonArray picked = new JsonArray();
        Set<Integer> seen = new HashSet<>();
        Map<String, Integer> roles = new HashMap<>(), sides = new HashMap<>(), teamRoles = new HashMap<>();
        double credits = 0;
        for (JsonElement e : ids) {
            JsonObject p = e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
            JsonObject mp = byId("players", (int) num(s(p, "id")));
            if (mp == null || i(mp, "match_id") != i(match, "id") || !seen.add(i(mp, "id"))) {
                throw new Fail(400, "Player " + s(p, "id") + " is not in this match or is picked twice");
            }
            String role = s(p, "role").isEmpty() ? "0" : s(p, "role");
            if (!role.matches("[012]")) {
                throw new Fail(400, "Role must be 0, 1 or 2");
            }
            count(roles, s(mp, "role"));
            count(sides, side(mp));
            count(teamRoles, role);
            credits += num(s(mp, "credits"));
            JsonObject tp = new JsonObject();
            tp.addProperty("id", i(mp, "id"));
            tp.addProperty("role", role);
            picked.add(tp);
        }
        if (picked.size() != 11) {
            throw new Fail(400, "A team has 11 players");
        }
        if (get(teamRoles, "2") != 1 || get(teamRoles, "1") != 1) {
            throw new Fail(400, "Pick one captain and one vice-captain");
        }
        if (credits > CREDIT_LIMIT) {
            throw new Fail(400, "Credits exceed " + (int) CREDIT_LIMIT);
        }
        for (int n : sides.values()) {
            if (n > PER_SIDE) {
                throw new Fail(400, "Maximum 7 players can be selected from a single team");
            }
        }
        if (get(roles, "WK") != 1 || get(roles, "BAT") < 3 || get(roles, "BAT") > 5 || get(roles, "BOW") < 3
                || get(roles, "BOW") > 5 || get(roles, "AR") < 1 || get(roles, "AR") > 3) {
            throw new Fail(400, "A team needs 1 wicket-keeper, 3-5 batsmen, 3-5 bowlers and 1-3 all-rounders");
        }
        List<JsonObject> mine = new ArrayList<>();
        for (JsonObject t : rows("teams")) {
            if (i(t, "login_id") == i(u, "id") && i(t, "match_id") == i(match, "id")) {
                mine.add(t);
                if (t != team && lineup(t.getAsJsonArray("players")).equals(lineup(picked))) {
                    throw new Fail(409, "Team with same players and roles already exists");
                }
            }
        }
        if (!edit) {
            if (mine.size() >= TEAMS_PER_MATCH) {
                throw new Fail(400, "You can create at most 6 teams for a match");
            }
            String base = s(u, "team_name").isEmpty() ? s(u, "email").replaceAll("@.*", "") : s(u, "team_name");
            Set<String> names = new HashSet<>();
            for (JsonObject t : mine) {
                names.add(s(t, "name"));
            }
            int n = 1;
            while (names.contains(base + " T" + n)) {
                n++;
            }
            team = new JsonObject();
            team.addProperty("id", nextId("teams"));
            team.addProperty("login_id", i(u, "id"));
            team.addProperty("match_id", i(match, "id"));
            team.addProperty("name", base + " T" + n);
            team.addProperty("created_offset_minutes", nowOffset());
            tableArray("teams").add(team);
        }
        team.add("players", picked);
        JsonObject o = ok("message", edit ? "Team updated" : "Team created");
        o.addProperty("team_id", s(team, "id"));
        o.addProperty("name", s(team, "name"));
        return o;
    }

    private static Set<String> lineup(JsonArray players) {
        Set<String> s = new TreeSet<>();
        for (JsonElement e : players) {
            s.add(s(e.getAsJsonObject(), "id") + ":" + s(e.getAsJsonObject(), "role"));
        }
        return s;
    }

    private JsonObject teamsOf(JsonObject u) {
        JsonArray a = new JsonArray();
        for (JsonObject t : rows("teams")) {
            if (i(t, "login_id") == i(u, "id")) {
                JsonObject o = new JsonObject();
                o.addProperty("id", s(t, "id"));
                o.addProperty("name", s(t, "name"));
                o.addProperty("match_id", s(t, "match_id"));
                a.add(o);
            }
        }
        return ok("teams", a);
    }

    /** A team the caller may look at: their own, or one joined to a league once its match has started. */
    private JsonObject visibleTeam(JsonObject u, String teamId, boolean ownOnly) {
        JsonObject t = byId("teams", (int) num(teamId));
        if (t == null) {
            throw new Fail(404, "Team not found");
        }
        if (i(t, "login_id") != i(u, "id")) {
            boolean joined = false;
            for (JsonObject j : rows("joins")) {
                joined |= i(j, "team_id") == i(t, "id");
            }
            if (ownOnly || !joined || status(byId("matches", i(t, "match_id"))) == 3) {
                throw new Fail(403, "You cannot view the other players.");
            }
        }
        return t;
    }

    private JsonObject teamPlayers(JsonObject u, Map<String, String> q, String base) {
        JsonArray a = new JsonArray();
        for (JsonElement e : visibleTeam(u, q.get("team_id"), false).getAsJsonArray("players")) {
            JsonObject mp = byId("players", i(e.getAsJsonObject(), "id"));
            JsonObject p = new JsonObject();
            p.addProperty("id", s(mp, "id"));
            p.addProperty("pid", s(mp, "pid"));
            p.addProperty("name", s(person(mp), "name"));
            p.addProperty("credits", s(mp, "credits"));
            p.addProperty("role", s(mp, "role"));
            p.addProperty("country", side(mp));
            p.addProperty("team", side(mp));
            p.addProperty("profile_pic", base + "img/p" + s(mp, "pid") + ".png");
            JsonObject row = new JsonObject();
            row.addProperty("role", s(e.getAsJsonObject(), "role"));
            row.add("player", p);
            a.add(row);
        }
        return ok("players", a);
    }

    private JsonObject teamPlayersNew(JsonObject u, Map<String, String> q, String base) {
        JsonArray a = new JsonArray();
        for (JsonElement e : visibleTeam(u, q.get("team_id"), true).getAsJsonArray("players")) {
            JsonObject mp = byId("players", i(e.getAsJsonObject(), "id"));
            JsonObject p = new JsonObject();
            p.addProperty("id", s(mp, "id"));
            p.addProperty("name", s(person(mp), "name"));
            p.addProperty("credits", s(mp, "credits"));
            p.addProperty("role", s(mp, "role"));
            p.addProperty("profile_pic", base + "img/p" + s(mp, "pid") + ".png");
            p.addProperty("player_team_name", side(mp));
            p.addProperty("team_player_role", s(e.getAsJsonObject(), "role"));
            a.add(p);
        }
        return ok("results", a);
    }

    // ---------------------------------------------------------------- matches and players

    private JsonObject matches(Map<String, String> q, String base) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject m : rows("matches")) {
            if (q.get("status") == null || status(m) == (int) num(q.get("status"))) {
                list.add(m);
            }
        }
        final int dir = "DESC".equalsIgnoreCase(q.get("sortOrder")) ? -1 : 1;
        Collections.sort(list, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                return dir * Double.compare(num(s(a, "start_offset_minutes")), num(s(b, "start_offset_minutes")));
            }
        });
        JsonArray a = new JsonArray();
        for (JsonObject m : page(list, q)) {
            a.add(matchJson(m, base));
        }
        JsonObject o = ok("matches", a);
        o.addProperty("total_count", list.size());
        o.addProperty("per_page", perPage(q));
        o.addProperty("page", (int) num(q.get("page")));
        return o;
    }

    private JsonObject matchJson(JsonObject m, String base) {
        JsonObject o = new JsonObject();
        o.addProperty("id", s(m, "id"));
        o.addProperty("cricapi_id", s(m, "cricapi_id"));
        o.addProperty("match_date", iso(start(m)));
        o.addProperty("team_one_name", s(m, "team_one"));
        o.addProperty("team_two_name", s(m, "team_two"));
        o.addProperty("team_one_logo", base + "img/" + s(m, "team_one") + ".png");
        o.addProperty("team_two_logo", base + "img/" + s(m, "team_two") + ".png");
        o.addProperty("series_name", s(m, "series_name"));
        o.addProperty("match_type", s(m, "type"));
        o.addProperty("status", status(m));
        o.addProperty("results_verified", bool(m, "results_verified"));
        return o;
    }

    private JsonObject matchPlayers(Map<String, String> q, String base) {
        JsonObject m = match(q.get("match_id"));
        List<JsonObject> list = playersOf(m);
        JsonArray a = new JsonArray();
        for (JsonObject mp : page(list, q)) {
            JsonObject p = new JsonObject();
            p.addProperty("id", s(mp, "id"));
            p.addProperty("player_pid", s(mp, "pid"));
            p.addProperty("player_name", s(person(mp), "name"));
            p.addProperty("player_credits", s(mp, "credits"));
            p.addProperty("player_role", s(mp, "role"));
            p.addProperty("player_team_name", side(mp));
            p.addProperty("player_team", sideName(side(mp)));
            p.addProperty("player_country", sideName(side(mp)));
            p.addProperty("player_profile_pic", base + "img/p" + s(mp, "pid") + ".png");
            p.addProperty("match_name", s(m, "team_one") + " vs " + s(m, "team_two"));
            p.addProperty("match_series_name", s(m, "series_name"));
            p.addProperty("match_date", iso(start(m)));
            a.add(p);
        }
        JsonObject o = ok("players", a);
        o.addProperty("total_count", list.size());
        return o;
    }

    private JsonObject playerHistory(Map<String, String> q) {
        JsonObject mp = byId("players", (int) num(q.get("player_id")));
        if (mp == null) {
            throw new Fail(404, "Player not found");
        }
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject other : rows("players")) {
            JsonObject m = byId("matches", i(other, "match_id"));
            if (s(other, "pid").equals(s(mp, "pid")) && status(m) == 2) {
                list.add(other);
            }
        }
        Collections.sort(list, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                return Long.compare(start(byId("matches", i(b, "match_id"))), start(byId("matches", i(a, "match_id"))));
            }
        });
        JsonArray a = new JsonArray();
        for (JsonObject other : page(list, q)) {
            JsonObject m = byId("matches", i(other, "match_id"));
            Double pts = points(other, m);
            JsonObject o = new JsonObject();
            o.addProperty("player_score_in_match", pts == null ? null : String.valueOf(Math.round(pts)));
            o.addProperty("series_name", s(m, "series_name"));
            o.addProperty("match_date", iso(start(m)));
            o.addProperty("team_one_name", s(m, "team_one"));
            o.addProperty("team_two_name", s(m, "team_two"));
            a.add(o);
        }
        return ok("results", a);
    }

    // ---------------------------------------------------------------- leagues

    private JsonObject leagueJson(JsonObject u, JsonObject l) {
        JsonObject o = new JsonObject();
        int joined = joinsOf(l).size();
        o.addProperty("id", s(l, "id"));
        o.addProperty("match_id", s(l, "match_id"));
        o.addProperty("name", s(l, "name"));
        o.addProperty("type", s(l, "type"));
        o.addProperty("participants", s(l, "participants"));
        o.addProperty("spots", String.valueOf(i(l, "participants") - joined));
        o.addProperty("members_joined", String.valueOf(joined));
        o.addProperty("amount_to_join", s(l, "amount_to_join"));
        o.addProperty("ff_margin", s(l, "ff_margin"));
        o.addProperty("winning_price", s(l, "winning_price"));
        o.addProperty("winners", s(l, "winners"));
        o.addProperty("already_joined", joinedBy(l, u));
        return o;
    }

    private JsonObject leagues(JsonObject u, Map<String, String> q, String type) {
        JsonObject m = match(q.get("match_id"));
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject l : rows("leagues")) {
            if (i(l, "match_id") == i(m, "id") && (type == null || s(l, "type").equalsIgnoreCase(type))) {
                list.add(l);
            }
        }
        JsonArray a = new JsonArray();
        for (JsonObject l : page(list, q)) {
            a.add(leagueJson(u, l));
        }
        JsonObject o = ok("leagues", a);
        o.addProperty("total_count", list.size());
        o.addProperty("league_count", a.size());
        return o;
    }

    private JsonObject trending(JsonObject u, String base) {
        JsonArray a = new JsonArray();
        for (JsonObject l : rows("leagues")) {
            JsonObject m = byId("matches", i(l, "match_id"));
            if (!s(l, "type").equals("premier") || status(m) != 3) {
                continue;
            }
            int taken = joinsOf(l).size();
            JsonObject o = new JsonObject();
            o.addProperty("league_id", s(l, "id"));
            o.addProperty("match_id", s(m, "id"));
            o.addProperty("league_amount_to_join", s(l, "amount_to_join"));
            o.addProperty("league_winning_price", s(l, "winning_price"));
            o.addProperty("league_winners", s(l, "winners"));
            o.addProperty("total_spots", s(l, "participants"));
            o.addProperty("spots_taken", String.valueOf(taken));
            o.addProperty("league_status", taken < i(l, "participants"));
            o.addProperty("already_joined", joinedBy(l, u));
            o.addProperty("team_one_name", s(m, "team_one"));
            o.addProperty("team_two_name", s(m, "team_two"));
            o.addProperty("team_one_logo", base + "img/" + s(m, "team_one") + ".png");
            o.addProperty("team_two_logo", base + "img/" + s(m, "team_two") + ".png");
            o.addProperty("match_date", iso(start(m)));
            o.addProperty("matches_series_name", s(m, "series_name"));
            a.add(o);
        }
        return ok("results", a);
    }

    private JsonObject breakdown(Map<String, String> q) {
        JsonObject l = league(q.get("league_id"));
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : l.getAsJsonArray("breakdown")) {
            list.add(e.getAsJsonObject());
        }
        JsonArray a = new JsonArray();
        for (JsonObject band : page(list, q)) {
            a.add(band.deepCopy());
        }
        return ok("winningbreakdowns", a);
    }

    private JsonObject joinLeague(JsonObject u, JsonObject b) {
        JsonObject l = league(s(b, "league_id"));
        JsonObject t = byId("teams", (int) num(s(b, "team_id")));
        if (t == null || i(t, "login_id") != i(u, "id")) {
            throw new Fail(404, "Team not found");
        }
        if (i(t, "match_id") != i(l, "match_id")) {
            throw new Fail(400, "The team is not for this league's match");
        }
        if (status(byId("matches", i(l, "match_id"))) != 3) {
            throw new Fail(400, "Match has already started");
        }
        List<JsonObject> joins = joinsOf(l);
        int mine = 0;
        for (JsonObject j : joins) {
            if (i(j, "team_id") == i(t, "id")) {
                throw new Fail(400, "Validation error");
            }
            mine += i(j, "login_id") == i(u, "id") ? 1 : 0;
        }
        if (mine >= (s(l, "type").equals("normal") ? 1 : TEAMS_PER_MATCH)) {
            throw new Fail(400, "Validation error");
        }
        if (joins.size() >= i(l, "participants")) {
            throw new Fail(400, "League is full");
        }
        double fee = num(s(l, "amount_to_join"));
        if (total(u) < fee) {
            throw new Fail(400, "insufficient balance in the user's wallets");
        }
        double left = fee;
        for (String k : new String[]{"un_withdrawable_wallet_balance", "withdrawable_wallet_balance", "bonus_money"}) {
            double take = Math.min(left, num(s(u, k)));
            u.addProperty(k, money(num(s(u, k)) - take));
            left -= take;
        }
        JsonObject j = new JsonObject();
        j.addProperty("id", nextId("joins"));
        j.addProperty("league_id", i(l, "id"));
        j.addProperty("team_id", i(t, "id"));
        j.addProperty("login_id", i(u, "id"));
        j.addProperty("joined_offset_minutes", nowOffset());
        j.addProperty("money_distributed", false);
        tableArray("joins").add(j);
        JsonObject tx = transaction(u, "joining_league", fee, "PAID", "wallet");
        tx.addProperty("league_id", i(l, "id"));
        return ok("message", "Joined league");
    }

    private JsonObject switchTeam(JsonObject u, JsonObject b) {
        JsonObject l = league(s(b, "leagueId"));
        if (status(byId("matches", i(l, "match_id"))) != 3) {
            throw new Fail(400, "Match has already started");
        }
        JsonArray olds = b.has("oldTeams") ? b.getAsJsonArray("oldTeams") : new JsonArray();
        JsonArray news = b.has("newTeams") ? b.getAsJsonArray("newTeams") : new JsonArray();
        if (olds.size() != news.size() || olds.size() == 0) {
            throw new Fail(400, "oldTeams and newTeams must pair up");
        }
        List<JsonObject> joins = joinsOf(l);
        Set<Integer> leaving = new HashSet<>(), arriving = new HashSet<>();
        List<JsonObject> rowsToChange = new ArrayList<>();
        for (int k = 0; k < olds.size(); k++) {
            JsonObject row = null;
            for (JsonObject j : joins) {
                if (i(j, "team_id") == (int) num(olds.get(k).getAsString()) && i(j, "login_id") == i(u, "id")) {
                    row = j;
                }
            }
            JsonObject t = byId("teams", (int) num(news.get(k).getAsString()));
            if (row == null || t == null || i(t, "login_id") != i(u, "id") || i(t, "match_id") != i(l, "match_id")
                    || !arriving.add(i(t, "id"))) {
                throw new Fail(400, "Teams to switch must be your teams of this match");
            }
            leaving.add(i(row, "team_id"));
            rowsToChange.add(row);
        }
        for (JsonObject j : joins) {
            if (arriving.contains(i(j, "team_id")) && !leaving.contains(i(j, "team_id"))) {
                throw new Fail(400, "Validation error");
            }
        }
        for (int k = 0; k < rowsToChange.size(); k++) {
            rowsToChange.get(k).addProperty("team_id", (int) num(news.get(k).getAsString()));
        }
        return ok("message", "Teams switched");
    }

    private JsonObject joinedLeagues(JsonObject u, Map<String, String> q) {
        JsonObject m = match(q.get("match_id"));
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject j : rows("joins")) {
            if (i(j, "login_id") == i(u, "id") && i(byId("leagues", i(j, "league_id")), "match_id") == i(m, "id")) {
                list.add(j);
            }
        }
        JsonArray a = new JsonArray();
        for (JsonObject j : page(list, q)) {
            JsonObject l = byId("leagues", i(j, "league_id"));
            JsonObject o = new JsonObject();
            o.addProperty("id", s(j, "id"));
            o.addProperty("league_id", s(l, "id"));
            o.addProperty("team_id", s(j, "team_id"));
            o.addProperty("match_id", s(l, "match_id"));
            o.addProperty("name", s(l, "name"));
            o.addProperty("amount", s(l, "amount_to_join"));
            o.addProperty("amount_to_join", s(l, "amount_to_join"));
            o.addProperty("winners", s(l, "winners"));
            o.addProperty("winning_price", s(l, "winning_price"));
            o.addProperty("participants", s(l, "participants"));
            o.addProperty("spots", String.valueOf(i(l, "participants") - joinsOf(l).size()));
            o.addProperty("type", s(l, "type"));
            o.addProperty("rank", String.valueOf(ranks(l).get(i(j, "id"))));
            o.addProperty("score", num(teamScore(byId("teams", i(j, "team_id")))));
            o.addProperty("money_distributed", bool(j, "money_distributed"));
            a.add(o);
        }
        JsonObject o = ok("leagues", a);
        o.addProperty("total_count", String.valueOf(list.size()));
        return o;
    }

    /** GET leaderboards/leagues (final) and membersofaleague (entrants): one row per joined team with rank and score. */
    private JsonObject leaderboard(JsonObject u, Map<String, String> q) {
        JsonObject l = league(q.get("league_id"));
        JsonObject m = byId("matches", i(l, "match_id"));
        Map<Integer, Integer> ranks = ranks(l);
        List<JsonObject> list = joinsOf(l);
        JsonArray a = new JsonArray();
        for (JsonObject j : page(list, q)) {
            JsonObject t = byId("teams", i(j, "team_id"));
            boolean own = i(j, "login_id") == i(u, "id");
            JsonObject o = new JsonObject();
            o.addProperty("users_leagues_id", s(j, "id"));
            o.addProperty("match_id", s(m, "id"));
            o.addProperty("match_series_name", s(m, "series_name"));
            o.addProperty("player_team_id", s(t, "id"));
            o.addProperty("player_team_name", s(t, "name"));
            o.addProperty("profile_team_name", s(byId("users", i(j, "login_id")), "team_name"));
            o.addProperty("users_leagues_rank", String.valueOf(ranks.get(i(j, "id"))));
            o.addProperty("users_leagues_score", num(teamScore(t)));
            o.addProperty("price_won", (int) prizeWon(l, ranks.get(i(j, "id"))));
            o.addProperty("is_player_team", own);
            o.addProperty("is_users_team", own);
            o.addProperty("match_over", status(m) == 2);
            a.add(o);
        }
        return ok("results", a);
    }

    private JsonObject playerPoints(JsonObject u, Map<String, String> q, String base) {
        JsonObject l = league(q.get("league_id"));
        JsonObject t = visibleTeam(u, q.get("team_id"), false);
        boolean inLeague = false;
        for (JsonObject j : joinsOf(l)) {
            inLeague |= i(j, "team_id") == i(t, "id");
        }
        if (!inLeague) {
            throw new Fail(404, "The team is not in this league");
        }
        JsonObject m = byId("matches", i(t, "match_id"));
        JsonArray a = new JsonArray();
        for (JsonElement e : t.getAsJsonArray("players")) {
            JsonObject mp = byId("players", i(e.getAsJsonObject(), "id"));
            Double pts = points(mp, m);
            JsonObject o = new JsonObject();
            o.addProperty("league_id", s(l, "id"));
            o.addProperty("player_id", s(mp, "id"));
            o.addProperty("player_pid", s(mp, "pid"));
            o.addProperty("player_name", s(person(mp), "name"));
            o.addProperty("player_role", s(mp, "role"));
            o.addProperty("player_country", side(mp));
            o.addProperty("player_credits", s(mp, "credits"));
            o.addProperty("player_score_in_match", num(pts == null ? 0 : pts));
            o.addProperty("player_profile_pic", base + "img/p" + s(mp, "pid") + ".png");
            o.addProperty("team_name", side(mp));
            o.addProperty("team_player_role", s(e.getAsJsonObject(), "role"));
            a.add(o);
        }
        return ok("results", a);
    }

    private List<JsonObject> joinsOf(JsonObject l) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject j : rows("joins")) {
            if (i(j, "league_id") == i(l, "id")) {
                out.add(j);
            }
        }
        return out;
    }

    private boolean joinedBy(JsonObject l, JsonObject u) {
        for (JsonObject j : joinsOf(l)) {
            if (i(j, "login_id") == i(u, "id")) {
                return true;
            }
        }
        return false;
    }

    /** Rank of each join of a league by team score (equal scores share a rank; before the match all are 1). */
    private Map<Integer, Integer> ranks(JsonObject l) {
        Map<Integer, Double> scores = new HashMap<>();
        for (JsonObject j : joinsOf(l)) {
            scores.put(i(j, "id"), teamScore(byId("teams", i(j, "team_id"))));
        }
        Map<Integer, Integer> ranks = new HashMap<>();
        for (Map.Entry<Integer, Double> e : scores.entrySet()) {
            int rank = 1;
            for (double other : scores.values()) {
                rank += other > e.getValue() ? 1 : 0;
            }
            ranks.put(e.getKey(), rank);
        }
        return ranks;
    }

    /** Prize for a rank once the match's results are verified; an unfilled normal league pays nothing (refunded). */
    private double prizeWon(JsonObject l, int rank) {
        JsonObject m = byId("matches", i(l, "match_id"));
        if (status(m) != 2 || !bool(m, "results_verified")
                || (s(l, "type").equals("normal") && joinsOf(l).size() < i(l, "participants"))) {
            return 0;
        }
        for (JsonElement e : l.getAsJsonArray("breakdown")) {
            JsonObject band = e.getAsJsonObject();
            if (num(s(band, "start_rank")) <= rank && rank <= num(s(band, "end_rank"))) {
                return num(s(band, "winning_price"));
            }
        }
        return 0;
    }

    private double teamScore(JsonObject t) {
        JsonObject m = byId("matches", i(t, "match_id"));
        double sum = 0;
        for (JsonElement e : t.getAsJsonArray("players")) {
            Double p = points(byId("players", i(e.getAsJsonObject(), "id")), m);
            String role = s(e.getAsJsonObject(), "role");
            sum += (p == null ? 0 : p) * (role.equals("2") ? 2 : role.equals("1") ? 1.5 : 1);
        }
        return sum;
    }

    /**
     * Fantasy points of a match player from the scorecard ({@code stats}: present only for the playing eleven):
     * 2 for playing; 0.5 a run, 0.5 a four, 1 a six, 50/100 bonus (T20 4/12, ODI 2/6), -2 for a duck; 10 a
     * wicket, 4/5-wicket bonus (T20 4/8, ODI 2/4), a maiden T20 4 / ODI 2; 4 a catch, 6 a stumping. Null if not
     * in the eleven.
     */
    private static Double points(JsonObject mp, JsonObject m) {
        if (mp == null || !mp.has("stats") || !mp.get("stats").isJsonObject()) {
            return null;
        }
        JsonObject st = mp.getAsJsonObject("stats");
        boolean odi = s(m, "type").equals("ODI");
        double p = 2;
        if (st.has("runs")) {
            int r = i(st, "runs");
            p += r * 0.5 + i(st, "fours") * 0.5 + i(st, "sixes");
            p += r >= 100 ? (odi ? 6 : 12) : r >= 50 ? (odi ? 2 : 4) : 0;
            p -= r == 0 && !s(st, "dismissal").equals("not out") ? 2 : 0;
        }
        if (st.has("wickets")) {
            int w = i(st, "wickets");
            p += w * 10 + (w >= 5 ? (odi ? 4 : 8) : w == 4 ? (odi ? 2 : 4) : 0) + i(st, "maidens") * (odi ? 2 : 4);
        }
        return p + i(st, "catches") * 4 + i(st, "stumped") * 6;
    }

    // ---------------------------------------------------------------- wallet, transactions, rewards, campaigns

    private double total(JsonObject u) {
        return num(s(u, "withdrawable_wallet_balance")) + num(s(u, "un_withdrawable_wallet_balance")) + num(s(u, "bonus_money"));
    }

    private JsonObject transaction(JsonObject u, String type, double amount, String status, String method) {
        JsonObject tx = new JsonObject();
        tx.addProperty("id", nextId("transactions"));
        tx.addProperty("login_id", i(u, "id"));
        tx.addProperty("type", type);
        tx.addProperty("amount", money(amount));
        tx.addProperty("status", status);
        tx.addProperty("transaction_method", method);
        tx.addProperty("created_offset_minutes", nowOffset());
        tx.addProperty("amount_at_transaction_time", money(total(u)));
        tableArray("transactions").add(tx);
        return tx;
    }

    private JsonObject transactionJson(JsonObject tx) {
        JsonObject o = new JsonObject();
        for (String k : new String[]{"id", "login_id", "league_id", "campaign_id", "amount", "bonus", "type", "status",
                "transaction_method", "amount_at_transaction_time"}) {
            o.addProperty(k, tx.has(k) && !tx.get(k).isJsonNull() ? s(tx, k) : null);
        }
        String at = iso(at(tx, "created_offset_minutes"));
        o.addProperty("transaction_time", at);
        o.addProperty("created_at", at);
        o.addProperty("updated_at", at);
        return o;
    }

    private JsonObject transactions(JsonObject u, Map<String, String> q) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject tx : rows("transactions")) {
            if (i(tx, "login_id") == i(u, "id")) {
                list.add(0, tx);
            }
        }
        JsonArray a = new JsonArray();
        for (JsonObject tx : page(list, q)) {
            a.add(transactionJson(tx));
        }
        JsonObject o = ok("transactions", a);
        o.addProperty("total_count", list.size());
        return o;
    }

    /**
     * POST paytm/generateChecksum: {amount} a top-up, {amount, campaign_id} a campaign top-up, {amount,
     * type:"withdrawal_to_bank"} a withdrawal. Top-ups become PENDING orders (nothing is credited: no gateway
     * confirms a payment here); a withdrawal is checked, debited from the winnings and queued as PENDING.
     */
    private JsonObject checksum(JsonObject u, JsonObject b) {
        double amount = num(s(b, "amount"));
        JsonObject tx;
        if (s(b, "type").equals("withdrawal_to_bank")) {
            if (amount <= 200 || amount > num(s(u, "withdrawable_wallet_balance"))) {
                throw new Fail(400, "You can withdraw more than 200 and at most your winnings");
            }
            if (!s(u, "pan_verified").equals("2") || !s(u, "bank_verified").equals("2")) {
                throw new Fail(400, "Verify your PAN and bank account first");
            }
            u.addProperty("withdrawable_wallet_balance", money(num(s(u, "withdrawable_wallet_balance")) - amount));
            tx = transaction(u, "withdrawal_to_bank", amount, "PENDING", "bank");
        } else if (!s(b, "campaign_id").isEmpty()) {
            JsonObject c = byId("campaigns", (int) num(s(b, "campaign_id")));
            if (c == null || !campaignOpen(u, c) || amount != num(s(c, "deposit"))) {
                throw new Fail(400, "Campaign not available");
            }
            tx = transaction(u, "credit_to_wallet", amount, "PENDING", "razorpay");
            tx.addProperty("campaign_id", i(c, "id"));
            tx.addProperty("bonus", money(num(s(c, "get_bonus"))));
        } else {
            if (amount < 20 || amount > 25000) {
                throw new Fail(400, "A top-up is between 20 and 25000");
            }
            tx = transaction(u, "credit_to_wallet", amount, "PENDING", "razorpay");
        }
        JsonObject o = ok("transaction", transactionJson(tx));
        // The hash is a plain SHA-256 of the transaction id, amount and user uid, built with no
        // merchant key, unlike a Paytm checksum, which Paytm's checksum library derives with the
        // merchant's key.
        o.addProperty("hash", sha256(s(tx, "id") + "|" + s(tx, "amount") + "|" + s(u, "uid")));
        return o;
    }

    /** Valid now and not yet used by the user (no PAID top-up with it). */
    private boolean campaignOpen(JsonObject u, JsonObject c) {
        if (t0 + (long) (num(s(c, "validity_offset_days")) * 86400000L) <= System.currentTimeMillis()) {
            return false;
        }
        for (JsonObject tx : rows("transactions")) {
            if (i(tx, "login_id") == i(u, "id") && s(tx, "campaign_id").equals(s(c, "id")) && s(tx, "status").equals("PAID")) {
                return false;
            }
        }
        return true;
    }

    private JsonObject campaigns(JsonObject u) {
        JsonArray a = new JsonArray();
        for (JsonObject c : rows("campaigns")) {
            if (campaignOpen(u, c)) {
                JsonObject o = new JsonObject();
                o.addProperty("id", s(c, "id"));
                o.addProperty("deposit", s(c, "deposit"));
                o.addProperty("get_bonus", s(c, "get_bonus"));
                o.addProperty("validity", iso(t0 + (long) (num(s(c, "validity_offset_days")) * 86400000L)));
                a.add(o);
            }
        }
        return ok("results", a);
    }

    private JsonObject rewards(JsonObject u) {
        JsonArray a = new JsonArray();
        for (JsonObject r : rows("rewards")) {
            if (i(r, "login_id") == i(u, "id")) {
                JsonObject o = new JsonObject();
                o.addProperty("id", s(r, "id"));
                o.addProperty("amount", s(r, "amount"));
                o.addProperty("created_at", iso(at(r, "created_offset_minutes")));
                a.add(o);
            }
        }
        return ok("rewards", a);
    }

    /** Uses one spin, draws an amount (10..500, small ones likelier), credits it as bonus money. */
    private JsonObject spin(JsonObject u) {
        if (i(u, "spin_count") <= 0) {
            throw new Fail(400, "No spins left");
        }
        int draw = random.nextInt(100), amount = WHEEL[0][0];
        for (int[] slot : WHEEL) {
            if ((draw -= slot[1]) < 0) {
                amount = slot[0];
                break;
            }
        }
        u.addProperty("spin_count", i(u, "spin_count") - 1);
        u.addProperty("bonus_money", money(num(s(u, "bonus_money")) + amount));
        JsonObject r = new JsonObject();
        r.addProperty("id", nextId("rewards"));
        r.addProperty("login_id", i(u, "id"));
        r.addProperty("amount", String.valueOf(amount));
        r.addProperty("created_offset_minutes", nowOffset());
        tableArray("rewards").add(r);
        transaction(u, "reward_to_wallet", amount, "PAID", "spinning_wheel");
        JsonObject o = ok("message", "You won " + amount);
        o.addProperty("reward", amount);
        return o;
    }

    // ---------------------------------------------------------------- cricket-data API

    private JsonObject cricMatch(String uniqueId) {
        for (JsonObject m : rows("matches")) {
            if (s(m, "cricapi_id").equals(uniqueId)) {
                return m;
            }
        }
        throw new Fail(404, "No match with unique_id " + uniqueId);
    }

    private JsonObject cricMatches() {
        JsonArray a = new JsonArray();
        for (JsonObject m : rows("matches")) {
            JsonObject o = new JsonObject();
            o.addProperty("unique_id", s(m, "cricapi_id"));
            o.addProperty("date", iso(start(m)).substring(0, 10) + "T00:00:00.000Z");
            o.addProperty("dateTimeGMT", iso(start(m)));
            o.addProperty("team1", sideName(s(m, "team_one")));
            o.addProperty("team2", sideName(s(m, "team_two")));
            o.addProperty("type", s(m, "type"));
            o.addProperty("squad", true);
            o.addProperty("matchStarted", status(m) != 3);
            if (status(m) != 3 && m.has("toss_winner")) {
                o.addProperty("toss_winner_team", sideName(s(m, "toss_winner")));
            }
            if (status(m) == 2) {
                o.addProperty("winnerTeam", sideName(winner(m)));
            }
            a.add(o);
        }
        JsonObject o = new JsonObject();
        o.add("matches", a);
        return o;
    }

    /** The side with more runs in the scorecard. */
    private String winner(JsonObject m) {
        Map<String, Integer> runs = new HashMap<>();
        for (JsonObject mp : playersOf(m)) {
            runs.put(side(mp), get(runs, side(mp)) + (mp.has("stats") ? i(mp.getAsJsonObject("stats"), "runs") : 0));
        }
        return get(runs, s(m, "team_one")) >= get(runs, s(m, "team_two")) ? s(m, "team_one") : s(m, "team_two");
    }

    private JsonObject cricSquad(String uniqueId) {
        JsonObject m = cricMatch(uniqueId);
        JsonArray squads = new JsonArray();
        for (String side : new String[]{s(m, "team_one"), s(m, "team_two")}) {
            JsonArray ps = new JsonArray();
            for (JsonObject mp : playersOf(m)) {
                if (side(mp).equals(side)) {
                    JsonObject p = new JsonObject();
                    p.addProperty("pid", s(mp, "pid"));
                    p.addProperty("name", s(person(mp), "name"));
                    ps.add(p);
                }
            }
            JsonObject sq = new JsonObject();
            sq.addProperty("name", sideName(side));
            sq.add("players", ps);
            squads.add(sq);
        }
        JsonObject o = new JsonObject();
        o.add("squads", squads);
        return o;
    }

    private JsonObject cricPlayerStats(String pid, String base) {
        for (JsonObject p : rows("people")) {
            if (s(p, "pid").equals(pid)) {
                JsonObject o = new JsonObject();
                o.addProperty("pid", s(p, "pid"));
                o.addProperty("name", s(p, "name"));
                o.addProperty("country", sideName(s(p, "side")));
                o.addProperty("playingRole", s(p, "playing_role"));
                o.addProperty("battingStyle", s(p, "batting_style"));
                o.add("bowlingStyle", p.get("bowling_style"));
                o.addProperty("imageURL", base + "img/p" + pid + ".png");
                return o;
            }
        }
        throw new Fail(404, "No player with pid " + pid);
    }

    /** Scorecard of a started match: the two elevens, batting, bowling and fielding per innings. */
    private JsonObject cricSummary(String uniqueId) {
        JsonObject m = cricMatch(uniqueId);
        if (status(m) == 3) {
            throw new Fail(400, "Match has not started");
        }
        String first = s(m, "batting_first");
        String second = first.equals(s(m, "team_one")) ? s(m, "team_two") : s(m, "team_one");
        JsonArray team = new JsonArray(), batting = new JsonArray(), bowling = new JsonArray(), fielding = new JsonArray();
        for (String bat : new String[]{first, second}) {
            String title = sideName(bat) + " Innings";
            List<JsonObject> batters = new ArrayList<>();
            JsonArray eleven = new JsonArray(), bowl = new JsonArray(), field = new JsonArray();
            for (JsonObject mp : playersOf(m)) {
                JsonObject st = mp.has("stats") ? mp.getAsJsonObject("stats") : null;
                if (st == null) {
                    continue;
                }
                String name = s(person(mp), "name");
                if (side(mp).equals(bat)) {
                    JsonObject p = new JsonObject();
                    p.addProperty("pid", s(mp, "pid"));
                    p.addProperty("name", name);
                    eleven.add(p);
                    if (st.has("runs")) {
                        batters.add(mp);
                    }
                } else {
                    if (st.has("wickets")) {
                        String[] ov = s(st, "overs").split("\\.");
                        double balls = num(ov[0]) * 6 + (ov.length > 1 ? num(ov[1]) : 0);
                        JsonObject o = new JsonObject();
                        o.addProperty("pid", s(mp, "pid"));
                        o.addProperty("bowler", name);
                        o.addProperty("overs", s(st, "overs"));
                        o.addProperty("maidens", s(st, "maidens"));
                        o.addProperty("runs", s(st, "runs_conceded"));
                        o.addProperty("wickets", s(st, "wickets"));
                        o.addProperty("economy", String.format(Locale.US, "%.2f", balls == 0 ? 0 : i(st, "runs_conceded") * 6 / balls));
                        bowl.add(o);
                    }
                    if (i(st, "catches") + i(st, "stumped") > 0) {
                        JsonObject o = new JsonObject();
                        o.addProperty("pid", s(mp, "pid"));
                        o.addProperty("name", name);
                        o.addProperty("catches", String.valueOf(i(st, "catches")));
                        o.addProperty("stumped", String.valueOf(i(st, "stumped")));
                        field.add(o);
                    }
                }
            }
            JsonObject t = new JsonObject();
            t.addProperty("name", sideName(bat));
            t.add("players", eleven);
            team.add(t);
            if (batters.isEmpty()) {
                continue;
            }
            Collections.sort(batters, new Comparator<JsonObject>() {
                @Override
                public int compare(JsonObject a, JsonObject b) {
                    return Integer.compare(i(a.getAsJsonObject("stats"), "bat_pos"), i(b.getAsJsonObject("stats"), "bat_pos"));
                }
            });
            JsonArray bats = new JsonArray();
            for (JsonObject mp : batters) {
                JsonObject st = mp.getAsJsonObject("stats");
                JsonObject o = new JsonObject();
                o.addProperty("pid", s(mp, "pid"));
                o.addProperty("batsman", s(person(mp), "name"));
                o.addProperty("R", s(st, "runs"));
                o.addProperty("B", s(st, "balls"));
                o.addProperty("4s", s(st, "fours"));
                o.addProperty("6s", s(st, "sixes"));
                o.addProperty("SR", String.format(Locale.US, "%.2f", i(st, "balls") == 0 ? 0 : 100.0 * i(st, "runs") / i(st, "balls")));
                o.addProperty("dismissal-info", s(st, "dismissal"));
                bats.add(o);
            }
            batting.add(innings(title, bats));
            bowling.add(innings(title, bowl));
            fielding.add(innings(title, field));
        }
        JsonObject data = new JsonObject();
        data.add("team", team);
        data.add("batting", batting);
        data.add("bowling", bowling);
        data.add("fielding", fielding);
        data.addProperty("winner_team", status(m) == 2 ? sideName(winner(m)) : null);
        JsonObject o = new JsonObject();
        o.add("data", data);
        return o;
    }

    private static JsonObject innings(String title, JsonArray scores) {
        JsonObject o = new JsonObject();
        o.addProperty("title", title);
        o.add("scores", scores);
        return o;
    }

    // ---------------------------------------------------------------- images (team logos, player pictures)

    /** A small PNG: a disc in a colour taken from the name (team code, or "p" + pid for a player). */
    private byte[] image(String name) throws IOException {
        byte[] png = images.get(name);
        if (png == null) {
            if (System.getProperty("java.awt.headless") == null) {
                System.setProperty("java.awt.headless", "true");
            }
            BufferedImage img = new BufferedImage(96, 96, BufferedImage.TYPE_INT_ARGB);
            Graphics2D g = img.createGraphics();
            Color c = Color.getHSBColor((name.hashCode() & 0xffff) / 65536f, 0.6f, 0.85f);
            g.setColor(c);
            g.fillOval(4, 4, 88, 88);
            g.setColor(c.darker());
            g.fillOval(28, 20, 40, 40);
            g.dispose();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, "png", out);
            png = out.toByteArray();
            images.put(name, png);
        }
        return png;
    }

    // ---------------------------------------------------------------- store helpers

    private List<JsonObject> rows(String table) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : tableArray(table)) {
            out.add(e.getAsJsonObject());
        }
        return out;
    }

    private JsonArray tableArray(String table) {
        if (!db.has(table)) {
            db.add(table, new JsonArray());
        }
        return db.getAsJsonArray(table);
    }

    private JsonObject byId(String table, int id) {
        for (JsonObject o : rows(table)) {
            if (i(o, "id") == id) {
                return o;
            }
        }
        return null;
    }

    private int nextId(String table) {
        int max = 0;
        for (JsonObject o : rows(table)) {
            max = Math.max(max, i(o, "id"));
        }
        return max + 1;
    }

    private JsonObject match(String id) {
        JsonObject m = byId("matches", (int) num(id));
        if (m == null) {
            throw new Fail(404, "Match not found");
        }
        return m;
    }

    private JsonObject league(String id) {
        JsonObject l = byId("leagues", (int) num(id));
        if (l == null) {
            throw new Fail(404, "League not found");
        }
        return l;
    }

    private List<JsonObject> playersOf(JsonObject m) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject mp : rows("players")) {
            if (i(mp, "match_id") == i(m, "id")) {
                out.add(mp);
            }
        }
        return out;
    }

    private JsonObject person(JsonObject mp) {
        for (JsonObject p : rows("people")) {
            if (s(p, "pid").equals(s(mp, "pid"))) {
                return p;
            }
        }
        return new JsonObject();
    }

    private String side(JsonObject mp) {
        return s(person(mp), "side");
    }

    private String sideName(String code) {
        JsonObject sides = db.getAsJsonObject("sides");
        return sides.has(code) ? s(sides.getAsJsonObject(code), "name") : code;
    }

    /** Start time, on a quarter hour. */
    private long start(JsonObject m) {
        return at(m, "start_offset_minutes") / 900000 * 900000;
    }

    /** 3 upcoming, 1 live, 2 completed, from the match's start and duration against the clock. */
    private int status(JsonObject m) {
        long now = System.currentTimeMillis();
        return now < start(m) ? 3 : now < start(m) + (long) (num(s(m, "duration_minutes")) * 60000) ? 1 : 2;
    }

    private long at(JsonObject o, String offsetMinutes) {
        return t0 + (long) (num(s(o, offsetMinutes)) * 60000);
    }

    private double nowOffset() {
        return (System.currentTimeMillis() - t0) / 60000.0;
    }

    private static <T> List<T> page(List<T> list, Map<String, String> q) {
        int per = perPage(q), from = (int) Math.min(list.size(), (long) num(q.get("page")) * per);
        return list.subList(from, Math.min(list.size(), from + per));
    }

    private static int perPage(Map<String, String> q) {
        int per = (int) num(q.get("per_page"));
        return per > 0 ? per : 100;
    }

    private static JsonObject ok(String key, Object value) {
        JsonObject o = new JsonObject();
        o.addProperty("success", true);
        if (value instanceof JsonElement) {
            o.add(key, (JsonElement) value);
        } else {
            o.addProperty(key, String.valueOf(value));
        }
        return o;
    }

    private static String s(JsonObject o, String k) {
        return o == null || !o.has(k) || o.get(k).isJsonNull() ? "" : o.get(k).getAsString();
    }

    private static int i(JsonObject o, String k) {
        return (int) num(s(o, k));
    }

    private static boolean bool(JsonObject o, String k) {
        return s(o, k).equals("true");
    }

    private static String str(String v) {
        return v == null ? "" : v;
    }

    private static double num(String v) {
        try {
            return v == null || v.trim().isEmpty() ? 0 : Double.parseDouble(v.trim());
        } catch (NumberFormatException e) {
            throw new Fail(400, "Not a number: " + v);
        }
    }

    /** A number as the app parses it: "42" when whole, else "42.5". */
    private static String num(double v) {
        return v == Math.rint(v) ? String.valueOf((long) v) : String.valueOf(v);
    }

    private static String money(double v) {
        return String.format(Locale.US, "%.2f", v);
    }

    private static void count(Map<String, Integer> m, String k) {
        m.put(k, get(m, k) + 1);
    }

    private static int get(Map<String, Integer> m, String k) {
        Integer v = m.get(k);
        return v == null ? 0 : v;
    }

    private static String iso(long millis) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f.format(new Date(millis));
    }

    private static String sha256(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte x : MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", x));
            }
            return hex.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
