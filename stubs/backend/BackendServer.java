/*
 * Stand-in for the app's server, which can't be had: a small HTTP server (JDK com.sun.net.httpserver)
 * on 127.0.0.1 that answers the endpoints the app calls, in the app's envelope
 * {"httpCode":1,"msg":"...","data":...}, with data kept in memory and seeded from stubs/backend/data.json.
 * The SMS gateway is outside: SMS codes are printed to stdout instead of being sent.
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BackendServer {
    /** Paths that never read the token (the app omits it there). */
    static final Set<String> NO_TOKEN = new HashSet<>(Arrays.asList(
            "/app/user/login", "/app/user/loginByCode", "/app/user/loginByTwoFactor", "/app/user/getAccountMobile",
            "/app/user/captchaImage", "/app/user/sendCodeV2", "/app/user/sendCode", "/app/user/register"));
    /** Paths that answer without a logged-in user (start-up, home and product library reads). */
    static final Set<String> PUBLIC = new HashSet<>(Arrays.asList(
            "/api/dic/read/all", "/app/module/queryByModuleCode", "/app/content/slient", "/app/module/initHomePage",
            "/api/module/getModules", "/app/mechanIndex/msg/list", "/app/product/queryNewProduct", "/app/product/getThemeFirst",
            "/app/product/hotProduct", "/app/content/hasServerQuestion", "/app/productBase/getThemeTree",
            "/app/productBase/getAreas", "/app/productBase/getSupplies", "/app/productBase/getCompanies",
            "/app/productBase/getProductTags", "/app/productBase/queryGiftPage", "/app/productBase/read/list",
            "/app/productBase/detail"));
    private static final long SMS_VALID_MILLIS = 5 * 60 * 1000L;

    final Gson gson = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    final SecureRandom random = new SecureRandom();
    private final Map<String, Route> routes = new HashMap<>();
    final Map<String, String> tokens = new HashMap<>();      // token -> userId
    final Map<String, String> captchas = new HashMap<>();    // client key or uuid -> answer
    final Map<String, String[]> smsCodes = new HashMap<>();  // mobile -> {code, captcha answer, expiry millis}
    private final Set<String> urged = new HashSet<>();               // userId + "/" + productCode
    private final Map<String, JsonObject> noticeConfigs = new HashMap<>();
    /** The permission codes reported to /app/health-test, in order. */
    private final List<String> audits = new ArrayList<>();
    /** Uploaded files, served back at /uploads/<name>. */
    private final Map<String, byte[]> uploads = new java.util.concurrent.ConcurrentHashMap<>();
    private volatile String lastCaptchaAnswer;
    private HttpServer http;
    private ExecutorService pool;
    String base;
    JsonObject db;

    interface Route {
        Object handle(Req r);
    }

    /** A business error: answered as HTTP 200 with httpCode != 1 and the message. */
    static final class Fail extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int code;

        Fail(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    /** A reply whose whole body is given (for the app's DataResponse/ProductData shapes with top-level extras). */
    static final class Whole {
        final JsonObject body;

        Whole(JsonObject body) {
            this.body = body;
        }
    }

    /** One request: path, headers, parameters merged from the query string, JSON, form or multipart body. */
    final class Req {
        final String path;
        final HttpExchange ex;
        final JsonObject p = new JsonObject();
        /** Multipart file parts: field name -> {file name, bytes}. */
        final Map<String, Object[]> files = new java.util.LinkedHashMap<>();
        JsonObject user;
        String token;

        Req(HttpExchange ex) throws IOException {
            this.ex = ex;
            // Trailing slashes are dropped, so /app/user/login/ finds the same route. Query
            // parameters go in first, and a JSON, form or multipart body then overwrites any of
            // the same name.
            path = ex.getRequestURI().getPath().replaceAll("/+$", "");
            form(ex.getRequestURI().getRawQuery());
            byte[] raw = readAll(ex.getRequestBody());
            String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type")).toLowerCase();
            String text = new String(raw, StandardCharsets.UTF_8).trim();
            if (type.startsWith("multipart/")) multipart(raw, type);
            else if (text.startsWith("{")) {
                for (Map.Entry<String, JsonElement> e : JsonParser.parseString(text).getAsJsonObject().entrySet()) p.add(e.getKey(), e.getValue());
            } else if (!text.isEmpty()) form(text);
        }

        private void form(String q) {
            if (q == null || q.isEmpty()) return;
            for (String pair : q.split("&")) {
                int eq = pair.indexOf('=');
                String k = decode(eq < 0 ? pair : pair.substring(0, eq));
                if (!k.isEmpty()) p.addProperty(k, eq < 0 ? "" : decode(pair.substring(eq + 1)));
            }
        }

        private void multipart(byte[] raw, String type) {
            Matcher m = Pattern.compile("boundary=\"?([^\";]+)").matcher(ex.getRequestHeaders().getFirst("Content-Type"));
            if (!m.find()) return;
            // The body is read as ISO-8859-1 so that each byte maps to one char and file parts get
            // their bytes back unchanged. Text parts are then re-read as UTF-8.
            String body = new String(raw, StandardCharsets.ISO_8859_1);
            for (String part : body.split(Pattern.quote("--" + m.group(1)))) {
                int split = part.indexOf("\r\n\r\n");
                Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(split < 0 ? "" : part.substring(0, split));
                if (!name.find()) continue;
                String value = part.substring(split + 4).replaceAll("\r\n$", "");
                if (part.substring(0, split).contains("filename=")) {
                    p.addProperty(name.group(1), "(file " + value.length() + " bytes)");
                    Matcher file = Pattern.compile("filename=\"([^\"]*)\"").matcher(part.substring(0, split));
                    files.put(name.group(1), new Object[]{file.find() ? file.group(1) : name.group(1), value.getBytes(StandardCharsets.ISO_8859_1)});
                }
                else p.addProperty(name.group(1), new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        }

        String header(String name) {
            return ex.getRequestHeaders().getFirst(name);
        }

        /**
         * Returns the first of the keys with a non-empty value, so an empty string counts as
         * absent: s("account", "username") with account="" and username="a1" gives a1.
         */
        String s(String... keys) {
            for (String k : keys) {
                JsonElement e = p.get(k);
                if (e == null || e.isJsonNull()) continue;
                String v = e.isJsonPrimitive() ? e.getAsString() : e.toString();
                if (!v.isEmpty()) return v;
            }
            return null;
        }

        int i(int def, String... keys) {
            String v = s(keys);
            try {
                // Numbers are read as doubles and truncated, so "2.9" gives 2. Text that is not a
                // number gives the default.
                return v == null ? def : (int) Double.parseDouble(v);
            } catch (NumberFormatException e) {
                return def;
            }
        }

        /** A list parameter: a JSON array, a JSON array in text, or (if split) comma-separated text. */
        List<String> list(String key, boolean split) {
            List<String> out = new ArrayList<>();
            JsonElement e = p.get(key);
            if (e != null && e.isJsonPrimitive() && e.getAsString().trim().startsWith("[")) e = JsonParser.parseString(e.getAsString());
            if (e != null && e.isJsonArray()) {
                for (JsonElement x : e.getAsJsonArray()) if (!x.isJsonNull()) out.add(x.isJsonPrimitive() ? x.getAsString() : x.toString());
            } else if (e != null && e.isJsonPrimitive()) {
                for (String x : split ? e.getAsString().split(",") : new String[]{e.getAsString()}) out.add(x.trim());
            }
            out.removeIf(String::isEmpty);
            return out;
        }

        JsonObject me() {
            if (user == null) throw new Fail(403, "请先登录");
            return user;
        }

        String uid() {
            return str(me().getAsJsonObject("profile"), "userId");
        }
    }

    // ------------------------------------------------------------------ start / stop / test API

    public static BackendServer start(int port) throws IOException {
        BackendServer s = new BackendServer();
        s.http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        // base is set before loadSeed because the seed text has {base} replaced by it.
        s.base = "http://127.0.0.1:" + s.http.getAddress().getPort();
        try {
            s.db = s.loadSeed();
        } catch (IOException | RuntimeException e) {
            s.http.stop(0);
            throw e;
        }
        s.routes();
        s.http.createContext("/", s::serve);
        s.pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend-stand-in");
            t.setDaemon(true);
            return t;
        });
        s.http.setExecutor(s.pool);
        s.http.start();
        return s;
    }

    public static void main(String[] args) throws IOException {
        BackendServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8765);
        System.out.println("Backend stand-in listening on " + s.baseUrl());
    }

    public String baseUrl() {
        return base;
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    /** The answer of the captcha issued last. */
    public String lastCaptchaAnswer() {
        return lastCaptchaAnswer;
    }

    /** The SMS code last sent to a mobile number (null if none is pending). */
    public synchronized String smsCode(String mobile) {
        String[] c = smsCodes.get(mobile);
        return c == null ? null : c[0];
    }

    /** The permission codes the app reported to the permission audit, in order. */
    public synchronized List<String> audits() {
        return new ArrayList<>(audits);
    }

    public synchronized boolean isTokenValid(String token) {
        return token != null && tokens.containsKey(token);
    }

    /** Makes a token unknown, as when it expires on the server. */
    public synchronized void expireToken(String token) {
        tokens.remove(token);
    }

    /** Publishes a new app version, forced or optional; a broken one's package is missing from the server. */
    public synchronized void publishVersion(String version, boolean force, boolean broken) {
        AccountsApi.publish(this, version, force, broken);
    }

    /** A new session of a stored account, as its login hands it out: the User2 JSON with the token. */
    public synchronized String signIn(String account) {
        return gson.toJson(session(findUser(account)));
    }

    /** A copy of a stored account (by username or mobile): {password, profile{...}, ...}. */
    public synchronized JsonObject user(String account) {
        JsonObject u = findUser(account);
        return u == null ? null : u.deepCopy();
    }

    // ------------------------------------------------------------------ plumbing

    /** data.json, then each area's seed file beside it (its top-level keys added). */
    private JsonObject loadSeed() throws IOException {
        String file = System.getProperty("backend.data", "stubs/backend/data.json");
        JsonObject seed = loadSeed(file, "data.json");
        for (String area : AREAS) {
            // Each area file sits beside data.json. A key it shares with data.json or with an
            // earlier area file stops start-up.
            for (Map.Entry<String, JsonElement> e : loadSeed(Paths.get(file).resolveSibling(area + ".json").toString(), area + ".json").entrySet()) {
                if (seed.has(e.getKey())) throw new IllegalStateException(area + ".json repeats the key " + e.getKey());
                seed.add(e.getKey(), e.getValue());
            }
        }
        return seed;
    }

    private JsonObject loadSeed(String file, String resource) throws IOException {
        String text;
        if (Files.exists(Paths.get(file))) text = new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8);
        else try (InputStream in = BackendServer.class.getResourceAsStream(resource)) {
            if (in == null) throw new IOException("seed data not found: " + Paths.get(file).toAbsolutePath() + " (set -Dbackend.data=<path>)");
            text = new String(readAll(in), StandardCharsets.UTF_8);
        }
        // {today} becomes today's date as yyyy-MM-dd and {today-2} the date two days earlier, so
        // seeded dates stay relative to the day the server starts.
        Matcher m = Pattern.compile("\\{today([+-]\\d+)?\\}").matcher(text.replace("{base}", base));
        StringBuffer sb = new StringBuffer();
        while (m.find()) {
            Calendar c = Calendar.getInstance();
            c.add(Calendar.DATE, m.group(1) == null ? 0 : Integer.parseInt(m.group(1)));
            m.appendReplacement(sb, new SimpleDateFormat("yyyy-MM-dd").format(c.getTime()));
        }
        m.appendTail(sb);
        return JsonParser.parseString(sb.toString()).getAsJsonObject();
    }

    private void serve(HttpExchange ex) throws IOException {
        byte[] out;
        String type = "application/json;charset=UTF-8";
        int status = 200;
        try {
            String path = ex.getRequestURI().getPath();
            // Checks run in this order: a non-null WebApi.file result, then uploads, then
            // generated images sized by w and h (720 by 1280 by default), then the JSON endpoints.
            Object[] file = WebApi.file(this, path);
            if (file != null) {
                type = (String) file[0];
                out = (byte[]) file[1];
            } else if (path.startsWith("/uploads/")) {
                out = uploads.getOrDefault(path.substring(9), new byte[0]);
                type = "application/octet-stream";
                status = uploads.containsKey(path.substring(9)) ? 200 : 404;
            } else if (path.startsWith("/static/")) {
                Map<String, String> q = new HashMap<>();
                String raw = ex.getRequestURI().getRawQuery();
                for (String pair : raw == null ? new String[0] : raw.split("&")) q.put(pair.replaceAll("=.*", ""), pair.replaceAll("^[^=]*=?", ""));
                out = Images.solid(path, parse(q.get("w"), 720), parse(q.get("h"), 1280));
                type = "image/png";
            } else {
                JsonObject body;
                try {
                    Req r = new Req(ex);
                    // Handlers run one at a time under the server's lock, the same lock the public
                    // test methods take, so neither sees state changed halfway.
                    synchronized (this) {
                        body = reply(r);
                    }
                } catch (Fail f) {
                    body = envelope(f.code, f.getMessage(), JsonNull.INSTANCE);
                }
                out = gson.toJson(body).getBytes(StandardCharsets.UTF_8);
            }
        } catch (RuntimeException | IOException e) {
            e.printStackTrace();
            out = gson.toJson(envelope(500, "服务器错误: " + e, JsonNull.INSTANCE)).getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private JsonObject reply(Req r) {
        Route route = routes.get(r.path);
        if (route == null) throw new Fail(404, "接口不存在: " + r.path);
        String token = r.header("token");
        // An unknown token fails with 40400 even on PUBLIC paths. On NO_TOKEN paths the header is
        // ignored, so r.user stays null there.
        if (token != null && !token.isEmpty() && !NO_TOKEN.contains(r.path)) {
            String uid = tokens.get(token);
            if (uid == null) throw new Fail(40400, "登录已过期，请重新登录");
            r.user = findUser(uid);
            r.token = token;
        }
        if (r.user == null && !NO_TOKEN.contains(r.path) && !PUBLIC.contains(r.path)) throw new Fail(403, "请先登录");
        Object data = route.handle(r);
        if (data instanceof Whole) return ((Whole) data).body;
        return envelope(1, "成功", data instanceof JsonElement ? (JsonElement) data : gson.toJsonTree(data));
    }

    static JsonObject envelope(int code, String msg, JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("httpCode", code);
        o.addProperty("msg", msg);
        o.add("data", data);
        return o;
    }

    /** {"data": x}: the app's DataWrapper / page-wrapper entities read data.data. */
    static JsonObject wrap(JsonElement x) {
        JsonObject o = new JsonObject();
        o.add("data", x);
        return o;
    }

    Whole pageReply(JsonArray page, int total) {
        JsonObject o = envelope(1, "成功", page);
        o.addProperty("total", total);
        return new Whole(o);
    }

    static JsonArray page(Req r, List<JsonObject> all) {
        int size = Math.max(1, r.i(20, "pageSize", "size", "limit"));
        // Pages count from 1 and sizes are at least 1: pageNo 3 with pageSize 20 gives items 40 to
        // 59, and a page past the end is empty.
        int from = (Math.max(1, r.i(1, "pageNo", "page", "pageNum", "current")) - 1) * size;
        JsonArray out = new JsonArray();
        for (int k = from; k < Math.min(all.size(), from + size); k++) out.add(all.get(k));
        return out;
    }

    static List<JsonObject> objects(JsonElement array) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : array.getAsJsonArray()) out.add(e.getAsJsonObject());
        return out;
    }

    List<JsonObject> all(String key) {
        return objects(db.get(key));
    }

    static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static double num(JsonObject o, String key) {
        try {
            return Double.parseDouble(str(o, key));
        } catch (RuntimeException e) {
            return 0;
        }
    }

    static int parse(String v, int def) {
        try {
            return Integer.parseInt(v);
        } catch (RuntimeException e) {
            return def;
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    JsonObject findUser(String key) {
        if (key == null) return null;
        for (JsonObject u : all("users")) {
            JsonObject pr = u.getAsJsonObject("profile");
            if (key.equals(str(pr, "userId")) || key.equals(str(pr, "username")) || key.equals(str(pr, "mobile"))) return u;
        }
        return null;
    }

    /** Hands out a new token and returns the User2 JSON the app stores. */
    JsonObject session(JsonObject user) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, str(user.getAsJsonObject("profile"), "userId"));
        return user2(user, token);
    }

    static JsonObject user2(JsonObject user, String token) {
        JsonObject o = user.getAsJsonObject("profile").deepCopy();
        o.addProperty("token", token);
        return o;
    }

    static void require(String value, String msg) {
        if (value == null || value.trim().isEmpty()) throw new Fail(500, msg);
    }

    String clientKey(Req r) {
        String device = r.header("deviceNo");
        return device == null || device.isEmpty() ? "anonymous" : device;
    }

    /** Checks (and uses up) the captcha of this client; a uuid parameter names a captcha directly. */
    void checkCaptcha(Req r, String answer) {
        require(answer, "请输入图形验证码");
        String key = r.s("uuid") != null ? r.s("uuid") : clientKey(r);
        // The captcha is removed before it is compared, so a wrong answer also uses it up and a
        // new one must be fetched.
        String expected = captchas.remove(key);
        if (expected == null) throw new Fail(500, "验证码已失效，请刷新");
        if (!expected.equals(answer.trim())) throw new Fail(500, "验证码错误");
    }

    void sendSms(String mobile, String captcha) {
        require(mobile, "请输入手机号");
        if (!mobile.matches("1\\d{10}")) throw new Fail(500, "手机号格式不正确");
        // Codes are six digits with leading zeros and stay valid five minutes. A new send to the
        // same mobile replaces the pending code.
        String code = String.format("%06d", random.nextInt(1000000));
        smsCodes.put(mobile, new String[]{code, captcha, String.valueOf(System.currentTimeMillis() + SMS_VALID_MILLIS)});
        System.out.println("SMS code for " + mobile + ": " + code);
    }

    /** Keeps an uploaded file and returns the URL it is served at. */
    String upload(String name, byte[] bytes) {
        String key = UUID.randomUUID().toString().replace("-", "").substring(0, 12) + "_" + name.replaceAll("[^A-Za-z0-9._-]", "");
        uploads.put(key, bytes);
        return base + "/uploads/" + key;
    }

    // ------------------------------------------------------------------ endpoints

    void on(String path, Route route) {
        routes.put(path, route);
    }

    /** The areas whose endpoints and seed data stand in their own files: XxxApi.java and xxx.json. */
    static final String[] AREAS = {"accounts", "home", "messages", "orders", "settlement", "staff", "fans", "website", "marketing", "web"};

    private void routes() {
        AccountsApi.routes(this);
        HomeApi.routes(this);
        MessagesApi.routes(this);
        OrdersApi.routes(this);
        SettlementApi.routes(this);
        StaffApi.routes(this);
        FansApi.routes(this);
        WebsiteApi.routes(this);
        MarketingApi.routes(this);
        // ---- session, login, account
        on("/app/user/captchaImage", r -> {
            String[] q = Images.question(random);
            String uuid = UUID.randomUUID().toString().replace("-", "");
            // The answer is stored under both the client key and the new uuid, so checkCaptcha
            // finds it either way. A later captcha for the same device replaces the earlier one.
            captchas.put(clientKey(r), q[1]);
            captchas.put(uuid, q[1]);
            lastCaptchaAnswer = q[1];
            System.out.println("Captcha for " + clientKey(r) + ": " + q[0] + " (answer " + q[1] + ")");
            JsonObject o = new JsonObject();
            o.addProperty("img", "data:image/png;base64," + Base64.getEncoder().encodeToString(Images.captcha(q[0], random)));
            o.addProperty("uuid", uuid);
            o.addProperty("captchaType", r.s("captchaType") == null ? "math" : r.s("captchaType"));
            return o;
        });
        on("/app/user/login", r -> {
            String account = r.s("account", "username"), password = r.s("password");
            require(account, "请输入账号/手机号");
            require(password, "请输入密码");
            checkCaptcha(r, r.s("verifyCode", "code"));
            JsonObject u = findUser(account);
            if (u == null || !password.equals(str(u, "password"))) throw new Fail(500, "账号或密码错误");
            if ("0".equals(str(u, "useStatus"))) throw new Fail(500, "账号已被禁用");
            return session(u);
        });
        on("/app/user/sendCodeV2", r -> {
            String mobile = r.s("mobile"), captcha = r.s("verifyCode");
            checkCaptcha(r, captcha);
            require(mobile, "请输入手机号");
            if (findUser(mobile) == null) throw new Fail(500, "该手机号未注册");
            sendSms(mobile, captcha.trim());
            return "发送成功";
        });
        on("/app/user/sendCode", r -> {
            sendSms(r.s("mobile"), null);
            return "发送成功";
        });
        on("/app/user/loginByCode", r -> {
            String mobile = r.s("username", "mobile"), code = r.s("code"), captcha = r.s("verifyCode");
            require(mobile, "请输入手机号");
            require(code, "请输入验证码");
            String[] sent = smsCodes.get(mobile);
            if (sent == null || System.currentTimeMillis() > Long.parseLong(sent[2])) throw new Fail(500, "验证码已失效，请重新获取");
            if (!sent[0].equals(code.trim())) throw new Fail(500, "短信验证码错误");
            // The captcha given with sendCodeV2 is compared only when both it and this request's
            // verifyCode are present.
            if (sent[1] != null && captcha != null && !sent[1].equals(captcha.trim())) throw new Fail(500, "图形验证码错误");
            JsonObject u = findUser(mobile);
            if (u == null) throw new Fail(500, "该手机号未注册");
            if ("0".equals(str(u, "useStatus"))) throw new Fail(500, "账号已被禁用");
            smsCodes.remove(mobile);
            return session(u);
        });
        on("/app/user/refreshToken", r -> {
            tokens.remove(r.token);
            return session(r.me()).get("token");
        });
        on("/app/user/logout", r -> {
            r.me();
            tokens.remove(r.token);
            return "退出成功";
        });
        on("/app/userBase/modifyPassword", r -> {
            JsonObject u = r.me();
            String old = r.s("oldPassword");
            String pw = old == null ? r.s("password") : r.s("newPassword");
            require(pw, "请输入新密码");
            if (old != null && !old.equals(str(u, "password"))) throw new Fail(500, "原密码错误");
            if (old != null && !pw.equals(r.s("rePassword"))) throw new Fail(500, "两次输入的密码不一致");
            if (pw.length() < 6) throw new Fail(500, "密码格式不正确，请按要求设置");
            u.addProperty("password", pw);
            u.getAsJsonObject("profile").addProperty("firstLogin", "0");
            return "修改成功";
        });

        // ---- uploads (avatars, QR codes, receipts, banners, chat pictures): kept and served at /uploads/<name>
        on("/resmgr/upload", r -> {
            if (r.files.isEmpty()) throw new Fail(500, "请选择文件");
            JsonArray out = new JsonArray();
            for (Object[] f : r.files.values()) {
                JsonObject o = new JsonObject();
                o.addProperty("wwwurl", upload((String) f[0], (byte[]) f[1]));
                o.addProperty("name", (String) f[0]);
                out.add(o);
            }
            return out;
        });
        on("/api/common/upload", r -> {
            Object[] f = r.files.get("file");
            if (f == null) throw new Fail(500, "请选择文件");
            return upload((String) f[0], (byte[]) f[1]);
        });

        // ---- start-up, configuration
        on("/api/dic/read/all", r -> db.get("dictionaries"));
        on("/app/module/queryByModuleCode", r -> {
            String code = r.s("moduleCode"), size = r.s("size"), now = now();
            JsonArray list = new JsonArray();
            JsonElement mods = code == null ? null : db.getAsJsonObject("modules").get(code);
            for (JsonObject ad : mods == null ? new ArrayList<JsonObject>() : objects(mods)) {
                // Times compare as text, so startTime and endTime must use now's yyyy-MM-dd
                // HH:mm:ss form. An ad outside its window is left out.
                if (now.compareTo(str(ad, "startTime")) < 0 || now.compareTo(str(ad, "endTime")) > 0) continue;
                JsonObject o = ad.deepCopy();
                Matcher m = Pattern.compile("(\\d+)x(\\d+)").matcher(size == null ? "" : size);
                if (m.find() && !str(o, "img").contains("?")) o.addProperty("img", str(o, "img") + "?w=" + m.group(1) + "&h=" + m.group(2));
                list.add(o);
            }
            return wrap(list);
        });
        on("/app/content/slient", r -> {
            JsonObject o = db.getAsJsonObject("upgrade").deepCopy();
            o.addProperty("updateStrategy", AccountsApi.updateStrategy(o, r.header("versionCode")));
            o.addProperty("domain", base);
            o.add("user", r.user == null ? JsonNull.INSTANCE : user2(r.user, r.token));
            return o;
        });
        // The permission audit: the code the app names in its apiPermissionCode header is recorded (and printed).
        on("/app/health-test", r -> {
            audits.add(r.header("apiPermissionCode"));
            System.out.println("Permission audit: " + r.header("apiPermissionCode"));
            return new JsonObject();
        });

        // ---- home
        on("/app/module/initHomePage", r -> {
            JsonObject d = new JsonObject();
            d.add("banner", db.get("banners"));
            return wrap(d);
        });
        on("/api/module/getModules", r -> {
            JsonArray out = new JsonArray();
            for (String code : r.list("codes", true)) {
                JsonElement m = db.getAsJsonObject("toolbars").get(code);
                if (m != null) out.addAll(m.getAsJsonArray());
            }
            return out;
        });
        on("/app/mechanIndex/msg/list", r -> page(r, all("notices")));
        on("/app/exhibition/popUp", r -> {
            JsonArray out = new JsonArray();
            all("popUps").forEach(out::add);
            return out;
        });
        on("/app/product/queryNewProduct", r -> {
            JsonArray out = new JsonArray();
            for (JsonObject p : all("products")) {
                if (!p.get("isNew").getAsBoolean()) continue;
                JsonObject o = productOut(p);
                o.addProperty("isUrge", r.user != null && urged.contains(r.uid() + "/" + str(p, "productCode")));
                out.add(o);
            }
            return out;
        });
        on("/app/product/presellProductUrge", r -> {
            String id = r.s("id", "productId");
            if (all("products").stream().noneMatch(p -> str(p, "productCode").equals(id))) throw new Fail(500, "产品不存在");
            urged.add(r.uid() + "/" + id);
            return true;
        });
        on("/app/product/getThemeFirst", r -> {
            JsonArray out = new JsonArray();
            for (JsonObject t : all("themeTree")) {
                if ("01".equals(str(t, "code"))) continue;
                JsonObject o = new JsonObject();
                o.add("id", t.get("id"));
                o.add("name", t.get("name"));
                out.add(o);
            }
            return out;
        });
        on("/app/product/hotProduct", r -> {
            JsonArray out = new JsonArray();
            String tag = r.s("firstTag");
            for (JsonObject p : all("products"))
                if (p.get("isHot").getAsBoolean() && (tag == null || tag.equals(str(p, "firstTag")))) out.add(productOut(p));
            return out;
        });
        on("/app/newMsg/queryUnRead", r -> all("messages").stream()
                .filter(m -> r.uid().equals(str(m, "userId")) && !m.get("read").getAsBoolean()).count());
        on("/app/content/hasServerQuestion", r -> String.valueOf(db.get("serverQuestion").getAsBoolean()));
        on("/app/calendarRecord/latestRecord", r -> {
            String now = now();
            return all("calendar").stream()
                    .filter(c -> r.uid().equals(str(c, "userId")) && str(c, "endTime").compareTo(now) >= 0)
                    .min(Comparator.comparing(c -> str(c, "beginTime")))
                    .map(c -> {
                        JsonObject o = c.deepCopy();
                        o.addProperty("content", str(c, "content"));
                        return (Object) o;
                    }).orElseThrow(() -> new Fail(500, "当前暂无日程~"));
        });

        // ---- "me"
        on("/app/userBase/getUserInfo", r -> {
            JsonObject o = r.me().getAsJsonObject("profile").deepCopy();
            o.add("rankName", r.me().get("rankName"));
            return o;
        });
        on("/app/content/policyer/todoayNew", r -> {
            String today = now().substring(0, 10);
            Set<String> holders = new LinkedHashSet<>();
            for (JsonObject o : myOrders(r)) if (str(o, "createTime").startsWith(today)) holders.add(str(o, "holderName"));
            JsonObject o = new JsonObject();
            o.addProperty("policyerCount", holders.size());
            o.add("visitorCount", r.me().get("visitorCount"));
            o.add("customerListUrl", r.me().get("customerListUrl"));
            o.add("visitorListUrl", r.me().get("visitorListUrl"));
            return o;
        });
        on("/app/settleCommission/settle/profile", r -> r.me().get("wallet"));
        on("/app/mechanIndex/achievement", r -> {
            JsonObject d = new JsonObject();
            d.add("data", statistics(myOrders(r)));
            d.addProperty("count", myOrders(r).size());
            d.addProperty("token", r.token);
            return d;
        });
        on("/api/userBase/groupStatistics", r -> {
            String org = str(r.me().getAsJsonObject("profile"), "orgId");
            List<JsonObject> team = new ArrayList<>();
            for (JsonObject o : all("orders")) {
                JsonObject u = findUser(str(o, "userId"));
                if (u != null && org != null && org.equals(str(u.getAsJsonObject("profile"), "orgId"))) team.add(o);
            }
            return statistics(team);
        });

        // ---- settings
        on("/app/mechan/msgNoticeConfig", r -> {
            JsonObject c = noticeConfigs.computeIfAbsent(r.uid(), uid -> {
                JsonObject n = new JsonObject();
                n.addProperty("id", "nc" + uid);
                n.addProperty("mechanUserId", uid);
                for (String k : new String[]{"closeOrderNotice", "closeActivityNotice", "closeGoodsNotice", "closeSystemNotice",
                        "closeWorkOrderNotice", "closePublicNotice", "closeSubscribeNotice"}) n.addProperty(k, 0);
                return n;
            });
            // Only close* keys sent in the request change: a value of 1 stores 1, and any other
            // value stores 0.
            for (String k : new ArrayList<>(c.keySet())) if (k.startsWith("close") && r.s(k) != null) c.addProperty(k, r.i(0, k) == 1 ? 1 : 0);
            return wrap(c);
        });
        on("/app/content/queryAllFeedbackType", r -> wrap(db.get("feedbackTypes")));
        on("/app/content/saveFeedback", r -> {
            require(r.s("content"), "请输入内容");
            JsonObject f = new JsonObject();
            f.addProperty("userId", r.uid());
            f.addProperty("content", r.s("content"));
            f.addProperty("type", r.s("type") == null ? "0" : r.s("type"));
            f.addProperty("createTime", now());
            db.getAsJsonArray("feedbacks").add(f);
            return new JsonObject();
        });

        // ---- product library
        on("/app/productBase/getThemeTree", r -> db.get("themeTree"));
        on("/app/productBase/getAreas", r -> db.get("areas"));
        on("/app/productBase/getSupplies", r -> db.get("supplies"));
        on("/app/productBase/getCompanies", r -> db.get("companies"));
        on("/app/productBase/getProductTags", r -> db.get("productTags"));
        on("/app/productBase/queryGiftPage", r -> {
            String tag = r.s("firstTag");
            List<JsonObject> gifts = new ArrayList<>();
            for (JsonObject g : all("gifts")) if (tag == null || tag.equals(str(g, "firstTag"))) gifts.add(g);
            return pageReply(page(r, gifts), gifts.size());
        });
        on("/app/productBase/read/list", r -> {
            List<JsonObject> found = findProducts(r);
            JsonArray out = new JsonArray();
            for (JsonElement p : page(r, found)) out.add(productOut(p.getAsJsonObject()));
            return pageReply(out, found.size());
        });
        on("/app/productBase/detail", r -> {
            String code = r.s("productCode");
            JsonObject p = all("products").stream().filter(x -> str(x, "productCode").equals(code)).findFirst()
                    .orElseThrow(() -> new Fail(500, "产品不存在"));
            JsonObject o = productOut(p);
            o.add("insureUrl", p.get("url"));
            return o;
        });

        // ---- orders
        on("/app/order/queryMyOrders", r -> page(r, findOrders(r)));
        on("/app/order/statistics", r -> {
            List<JsonObject> found = findOrders(r);
            JsonObject s = statistics(found);
            JsonObject o = new JsonObject();
            o.addProperty("ordersNum", found.size());
            o.add("totalFee", s.get("totalFee"));
            o.add("incomes", s.get("sumIncomes"));
            return o;
        });
    }

    // ------------------------------------------------------------------ queries

    /** The product record as the app's list entities read it (ProductListBean, HomeListInfo, NewProductBean). */
    static JsonObject productOut(JsonObject p) {
        JsonObject o = p.deepCopy();
        o.add("id", p.get("productCode"));
        o.add("productId", p.get("productCode"));
        o.add("price", p.get("insureCost"));
        o.add("minVal", p.get("min"));
        o.add("maxVal", p.get("max"));
        o.add("productLabel", p.get("titleLabel"));
        o.add("shortMobileImg", p.get("imageUrl"));
        o.add("mobileCover", p.get("imageUrl"));
        o.add("img", p.get("imageUrl"));
        return o;
    }

    List<JsonObject> findProducts(Req r) {
        String name = r.s("productName", "keyword", "keywords", "name");
        String firstTag = r.s("firstTag"), secondTag = r.s("secondTag"), sellType = r.s("sellType"), status = r.s("salesStatus");
        // sellType 1 and 3 are mapped to the product sellType names 网销 and 经代. Any other value is
        // compared as given.
        String sellName = "1".equals(sellType) ? "网销" : "3".equals(sellType) ? "经代" : sellType;
        List<String> suppliers = r.list("supplierIds", true), companies = r.list("companyCodes", true),
                areas = r.list("insureAreaCodes", true), tagGroups = r.list("tagIds", false);
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject p : all("products")) {
            if (name != null && !str(p, "productName").contains(name) && !str(p, "companyName").contains(name)) continue;
            if (firstTag != null && !firstTag.equals(str(p, "firstTag"))) continue;
            if (secondTag != null && !secondTag.equals(str(p, "secondTag"))) continue;
            if (sellName != null && !sellName.equals(str(p, "sellType"))) continue;
            if (status != null && !status.equals(str(p, "salesStatus"))) continue;
            if (!suppliers.isEmpty() && !suppliers.contains(str(p, "supplierId"))) continue;
            if (!companies.isEmpty() && !companies.contains(str(p, "companyCode"))) continue;
            List<String> productAreas = strings(p.getAsJsonArray("areaCodes")), tags = strings(p.getAsJsonArray("tagIds"));
            // A product with no area codes passes any area filter. Each tagIds entry is a
            // comma-separated group, and the product must hold at least one id of every group:
            // ["1,2","5"] keeps a product tagged 2 and 5 but not one tagged 1 and 3.
            if (!areas.isEmpty() && !productAreas.isEmpty() && productAreas.stream().noneMatch(areas::contains)) continue;
            if (tagGroups.stream().anyMatch(g -> Arrays.stream(g.split(",")).map(String::trim).noneMatch(tags::contains))) continue;
            out.add(p);
        }
        // sortType 2 orders by price ascending, 3 by sales descending and 4 by onlineTime newest
        // first. Other values keep seed order.
        switch (r.i(0, "sortType")) {
            case 2: out.sort(Comparator.comparingDouble(p -> num(p, "insureCost"))); break;
            case 3: out.sort(Comparator.comparingDouble(p -> -num(p, "sales"))); break;
            case 4: out.sort(Comparator.comparing((JsonObject p) -> str(p, "onlineTime")).reversed()); break;
            default: break;
        }
        return out;
    }

    static List<String> strings(JsonArray a) {
        List<String> out = new ArrayList<>();
        for (JsonElement e : a) out.add(e.getAsString());
        return out;
    }

    List<JsonObject> myOrders(Req r) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : all("orders")) if (r.uid().equals(str(o, "userId"))) out.add(o);
        return out;
    }

    List<JsonObject> findOrders(Req r) {
        String keywords = r.s("keywords", "keyword"), start = r.s("startTime"), end = r.s("endTime");
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : myOrders(r)) {
            boolean ok = true;
            for (String k : new String[]{"status", "secondTab", "refundType"}) if (r.s(k) != null && !r.s(k).equals(str(o, k))) ok = false;
            String day = str(o, "createTime").substring(0, 10);
            // Only the date part of createTime is compared, so an endTime of a given day includes
            // all of that day's orders.
            if (start != null && day.compareTo(start) < 0 || end != null && day.compareTo(end) > 0) ok = false;
            if (keywords != null && Arrays.asList("orderNo", "policyNo", "holderName", "insuranceName", "productName").stream()
                    .noneMatch(k -> String.valueOf(str(o, k)).contains(keywords))) ok = false;
            if (ok) out.add(o);
        }
        out.sort(Comparator.comparing((JsonObject o) -> str(o, "createTime")).reversed());
        return out;
    }

    /** HomeDataStatistics.DataBean over the paid orders given. */
    JsonObject statistics(List<JsonObject> orders) {
        double fee = 0, incomes = 0;
        int policies = 0;
        Set<String> holders = new HashSet<>(), users = new HashSet<>();
        for (JsonObject o : orders) {
            // Only orders with orderStatus 2 count toward fees, incomes, policies, holders and
            // users. Amounts are formatted with two decimals.
            if (num(o, "orderStatus") != 2) continue;
            policies++;
            fee += num(o, "fee");
            incomes += num(o, "totalIncomes");
            holders.add(str(o, "holderName"));
            users.add(str(o, "userId"));
        }
        JsonObject d = new JsonObject();
        d.addProperty("totalFyb", String.format("%.2f", fee));
        d.addProperty("totalFee", String.format("%.2f", fee));
        d.addProperty("sumFee", String.format("%.2f", fee));
        d.addProperty("sumIncomes", String.format("%.2f", incomes));
        d.addProperty("policyNum", policies);
        d.addProperty("userNums", users.size());
        d.addProperty("policyerNum", holders.size());
        d.addProperty("url", base + "/apps/my/performance");
        return d;
    }
}
