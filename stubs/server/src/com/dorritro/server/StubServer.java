/*
 * Server stand-in (stubs/server): the app's HTTP backend for development and tests, one small process on loopback
 * (JDK com.sun.net.httpserver + Gson). Not the product's server and not app code.
 *
 * It answers every path the app's two clients call, both built from one base URL ("http://127.0.0.1:<port>/"):
 *  - Retrofit (lib/http: UserRepository, AppRepository, BatteryRepository), envelope {code, msg, success, data},
 *    success code 2000 (sent as a number; Resp.code is a String and Gson reads it as "2000");
 *  - the login SDK (lms.sdk UrlConstant, xUtils), same envelope (code read as an int), except the OAuth token
 *    paths, which answer the raw token body (access_token ... user_id, user_info, code 0) or {code, msg}.
 * App data is served for real (see AppData); sign-in is a plain stand-in (see Accounts). All paths are in the
 * route table of routes() below. The message list and read paths were not in the app code (UserRepository now
 * calls these); the ones chosen here sit beside the user paths: MESSAGE_LIST and MESSAGE_READ.
 *
 * Request signing: both clients add appKey, timestamp, nonce and sign (MD5 of the sorted query + "&appSecret=...")
 * to the query. This server does not reject anything on the signature: it only checks it and prints the result
 * ("sign=ok|bad|none") in its console log, using the app's placeholder secret (override: -Dstub.appSecret).
 *
 * Usage: java -cp <gson>:<classes> com.dorritro.server.StubServer [port (0 = free port)] [data-file.json]
 * Tests: StubServer s = StubServer.start(0); ... s.baseUrl() ...; s.stop();
 */
package com.dorritro.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class StubServer {

    // ---------- paths, relative to the base URL ----------
    // Retrofit (UserRepository, AppRepository, BatteryRepository: absolute @Url built from SP base_host)
    static final String SEND_CODE = "api/v1/user/platUser/verificationCode";
    static final String REGISTER = "api/v1/user/platUser/register";
    static final String FORGET_PASSWORD = "api/v1/user/platUser/forgetPassword";
    static final String UPDATE_PASSWORD = "api/v1/user/platUser/updatePassword";
    static final String UPDATE_NAME = "api/v1/user/platUser/updateNew";
    static final String BIND_AND_REGISTER = "api/v1/user/platUser/bindAndRegister";
    static final String FEEDBACK = "api/v1/user/feedBack/askQuestion";
    static final String MESSAGE_LIST = "api/v1/user/message/list";   // chosen here: no path in the app code
    static final String MESSAGE_READ = "api/v1/user/message/read";   // chosen here: no path in the app code
    static final String APP_VERSION = "api/v1/app/version/latest";      // also the SDK's URL_APP_VERSION_UPDATE
    static final String STATEMENT_URL = "api/v1/app/statement/pageUrl"; // also the SDK's URL_USER_STATEMENT
    static final String SN_LIST = "api/v1/outProduce/soft/snList";
    static final String PACKAGE_INFO = "api/v1/outProduce/soft/latest";
    static final String BATTERY_DETAIL = "api/v1/baseinfo/outCar/batteryInfo";
    static final String CAR_TYPES = "api/v1/baseinfo/outCarApi/findCarType";
    static final String CAR_BRANDS = "api/v1/baseinfo/outCarApi/findCarBrand";
    static final String CAR_MODELS = "api/v1/baseinfo/outCarApi/findCarModel";
    static final String CAR_YEARS = "api/v1/baseinfo/outCarApi/findCarYeas"; // sic, as BatteryRepository spells it
    static final String CAR_LIST = "api/v1/baseinfo/outCar/carListGroupBy";
    static final String REPORT_ADD = "api/v1/outProduce/testReport/addTestReport";
    static final String REPORT_QUERY = "api/v1/outProduce/testReport/getTestReport";
    static final String REPORT_DELETE = "api/v1/outProduce/testReport/delTestReport";
    // login SDK (UrlConstant); OAUTH_TOKEN is also UserRepository.thirdLogin's "{host}/lenkor-app-auth/" + "oauth/token"
    static final String AUTH = "lenkor-app-auth/";
    static final String OAUTH_TOKEN = AUTH + "oauth/token";
    static final String OAUTH_REFRESH = AUTH + "oauth/refresh";
    static final String OAUTH_ACCOUNT_LOGIN = AUTH + "oauth/account/login";
    static final String USER = "lenkor-app-user/api/v1/user/";
    static final String USER_INFO = USER + "info"; // also Retrofit getUserInfo (createLenkorService + "api/v1/user/info")
    static final String DEVICE = "lenkor-app-user/api/v1/device/";
    static final String FILE_UPLOAD = "lenkor-app-user/api/v1/file/upload";
    static final String LOG_UPLOAD = "lenkor-app-user/api/v1/file/uploadLog";
    // pages and files this server serves itself (URLs it hands out)
    static final String STATEMENT_PAGES = "statement/";      // statement/<type>.html
    static final String FIRMWARE_FILES = "files/firmware/";  // files/firmware/<softCode>_<version>.zip
    static final String BATTERY_PICTURES = "files/battery/"; // files/battery/<bciNo>.png
    static final String GUIDE_FILES = "files/guide/";       // files/guide/<name>.pdf: a manual a QR code links to
    static final String APP_PAGE = "app/download.html";

    interface Handler {
        Object handle(Call c) throws Exception;
    }

    private static final Gson GSON = new Gson();
    private final Map<String, Handler> routes = new LinkedHashMap<>();
    private final Map<String, Handler> prefixRoutes = new LinkedHashMap<>();
    private final HttpServer http;
    private final java.net.ServerSocket guides;
    private final ExecutorService pool;
    private final String base;
    private final Accounts accounts = new Accounts();
    private final Map<String, String> signs = new java.util.concurrent.ConcurrentHashMap<>();
    private final AppData app;

    private StubServer(int port, JsonObject data) throws IOException {
        app = new AppData(data);
        if (data.has("users")) {
            for (JsonElement e : data.getAsJsonArray("users")) {
                JsonObject u = e.getAsJsonObject();
                accounts.addUser(u.get("email").getAsString(), u.get("password").getAsString(), u.get("userName").getAsString());
            }
        }
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        http.createContext("/", this::serve);
        guides = new java.net.ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        base = "http://127.0.0.1:" + http.getAddress().getPort() + "/";
        routes();
    }

    public static StubServer start(int port) throws IOException {
        return start(port, null);
    }

    /** Starts on 127.0.0.1 (port 0 = a free port) with the bundled data, or with dataFile when given. */
    public static StubServer start(int port, String dataFile) throws IOException {
        System.setProperty("java.awt.headless", "true");
        JsonObject data;
        try (Reader r = dataFile == null ? bundled() : Files.newBufferedReader(Paths.get(dataFile), StandardCharsets.UTF_8)) {
            data = new JsonParser().parse(r).getAsJsonObject();
        }
        StubServer s = new StubServer(port, data);
        s.http.start();
        Thread files = new Thread(s::serveGuides, "stub-files");
        files.setDaemon(true);
        files.start();
        return s;
    }

    private static Reader bundled() throws IOException {
        InputStream in = StubServer.class.getResourceAsStream("/server-data.json");
        if (in == null) throw new IOException("server-data.json is not on the class path");
        return new InputStreamReader(in, StandardCharsets.UTF_8);
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
        try {
            guides.close();
        } catch (IOException ignored) {
        }
    }

    /**
     * The URL of a guide PDF (files/guide/<name>.pdf, any name serves the bundled guide.pdf), as a QR code links to
     * it. The app downloads it with Aria, which reads the length from the header map under the exact name
     * "Content-Length"; com.sun.net.httpserver always writes "Content-length" (a phone's header map ignores case).
     * So guide files come from this minimal raw-socket responder on a port of its own: GET/HEAD, one request per
     * connection.
     */
    public String guideUrl(String name) {
        return "http://127.0.0.1:" + guides.getLocalPort() + "/" + GUIDE_FILES + name;
    }

    private void serveGuides() {
        while (!guides.isClosed()) {
            try (java.net.Socket s = guides.accept()) {
                java.io.BufferedReader in = new java.io.BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.ISO_8859_1));
                String[] request = String.valueOf(in.readLine()).split(" ");
                int from = -1; // "Range: bytes=<from>-" is answered with 206 from there, as a file server does
                for (String h = in.readLine(); h != null && !h.isEmpty(); h = in.readLine()) {
                    if (h.toLowerCase().matches("range: *bytes=\\d+-")) from = Integer.parseInt(h.replaceAll("\\D", ""));
                }
                String path = request.length > 1 ? request[1].replaceAll("^/|\\?.*$", "") : "";
                byte[] body = new byte[0];
                if (path.startsWith(GUIDE_FILES) && path.endsWith(".pdf")) {
                    try (InputStream pdf = StubServer.class.getResourceAsStream("/guide.pdf")) {
                        body = Call.readAll(pdf);
                    }
                }
                String range = "";
                if (body.length > 0 && from >= 0 && from < body.length) {
                    range = "Content-Range: bytes " + from + "-" + (body.length - 1) + "/" + body.length + "\r\n";
                    body = java.util.Arrays.copyOfRange(body, from, body.length);
                }
                String head = (body.length == 0 ? "HTTP/1.1 404 Not Found\r\n" : range.isEmpty() ? "HTTP/1.1 200 OK\r\n" : "HTTP/1.1 206 Partial Content\r\n")
                        + "Content-Type: application/pdf\r\n" + range + "Content-Length: " + body.length + "\r\nConnection: close\r\n\r\n";
                OutputStream out = s.getOutputStream();
                out.write(head.getBytes(StandardCharsets.ISO_8859_1));
                if (!request[0].equals("HEAD")) out.write(body);
                out.flush();
                System.out.println("[stub] " + request[0] + " /" + path + " (files port)");
            } catch (IOException e) {
                // a closed port ends the loop; a broken connection is dropped
            }
        }
    }

    /** "http://127.0.0.1:<port>/": the value for SP base_host and the login SDK's base URL. */
    public String baseUrl() {
        return base;
    }

    public Accounts accounts() {
        return accounts;
    }

    /** The feedback received (title, content, logFileId...), oldest first. */
    public java.util.List<JsonObject> feedback() {
        return app.feedback;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
        StubServer s = start(port, args.length > 1 ? args[1] : null);
        System.out.println("listening on " + s.baseUrl());
        System.out.println("guide PDFs (for a QR code) at " + s.guideUrl("manual.pdf"));
    }

    // ---------- envelopes ----------

    static JsonObject ok(Object data) {
        JsonObject o = new JsonObject();
        o.addProperty("code", 2000);
        o.addProperty("msg", "success");
        o.addProperty("success", true);
        o.add("data", data == null ? JsonNull.INSTANCE : data instanceof JsonElement ? (JsonElement) data : GSON.toJsonTree(data));
        return o;
    }

    static JsonObject fail(int code, String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("msg", msg);
        o.addProperty("success", false);
        return o;
    }

    // ---------- routes ----------

    private void routes() {
        // sign-in (plain stand-in)
        routes.put(SEND_CODE, c -> accounts.sendCode(c.str("email"), c.str("type")));
        routes.put(USER + "verificationCode", routes.get(SEND_CODE));
        routes.put(REGISTER, c -> accounts.register(c.str("email"), c.str("validateCode"), c.str("password"), c.str("confirmPassword")));
        routes.put(USER + "register", c -> accounts.register(c.body.has("account") ? c.str("account") : c.str("email"),
                c.str("validateCode"), c.str("password"), c.str("confirmPassword")));
        routes.put(FORGET_PASSWORD, c -> accounts.setPassword(c.str("email"), c.str("validateCode"), c.str("password"), c.str("confirmPassword")));
        routes.put(USER + "forgetPassword", routes.get(FORGET_PASSWORD));
        routes.put(UPDATE_PASSWORD, signedIn((c, u) -> accounts.setPassword(u.email, c.str("validateCode"), c.str("password"), c.str("confirmPassword"))));
        routes.put(USER + "resetPassword", routes.get(UPDATE_PASSWORD));
        routes.put(UPDATE_NAME, signedIn((c, u) -> {
            if (c.body.has("name")) u.userName = c.str("name");
            if (c.body.has("sex")) u.sex = c.str("sex");
            if (c.body.has("birthday")) u.birthday = c.str("birthday");
            return ok(null);
        }));
        routes.put(BIND_AND_REGISTER, c -> accounts.bindAndRegister(c.str("email"), c.str("code"), c.str("openid"), c.str("pwd")));
        routes.put(USER_INFO, signedIn((c, u) -> ok(Accounts.userInfo(u))));
        routes.put(USER + "updateInfo", signedIn((c, u) -> {
            Accounts.update(u, c);
            return ok(null);
        }));
        routes.put(USER + "delete", signedIn((c, u) -> accounts.delete(u, c.str("validateCode"))));
        routes.put(USER + "bind", signedIn((c, u) -> {
            u.openId = c.str("openId");
            return ok(null);
        }));
        routes.put(USER + "graphicalCode", signedIn((c, u) -> {
            JsonObject d = new JsonObject();
            d.addProperty("uuid", app.newId("G"));
            d.addProperty("img", "");
            return ok(d);
        }));
        routes.put(USER + "checkGraphicalCode", signedIn((c, u) -> ok(null)));
        Handler token = c -> "refresh_token".equals(c.str("grant_type")) ? accounts.refresh(c.str("refresh_token"))
                : accounts.login(c.body.has("account") ? c.str("account") : c.str("username"), c.str("password"));
        routes.put(OAUTH_TOKEN, token);
        routes.put(OAUTH_REFRESH, token);
        routes.put(OAUTH_ACCOUNT_LOGIN, token);

        // app version and statements
        routes.put(APP_VERSION, c -> ok(app.version(base)));
        routes.put(STATEMENT_URL, c -> {
            JsonObject d = new JsonObject();
            d.addProperty("pageUrl", base + STATEMENT_PAGES + c.str("type") + ".html");
            return ok(d);
        });
        prefixRoutes.put(STATEMENT_PAGES, c -> {
            String type = c.path.substring(STATEMENT_PAGES.length()).replaceAll("\\.html?$", "");
            return new Call.Raw(200, "text/html; charset=utf-8", app.statementPage(type).getBytes(StandardCharsets.UTF_8));
        });
        routes.put(APP_PAGE, c -> new Call.Raw(200, "text/html; charset=utf-8",
                ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>BT Mobile Pro</title></head><body><p>Version "
                        + AppData.escape(app.data.getAsJsonObject("app").get("versionName").getAsString())
                        + ": the stand-in server has no app package to download.</p></body></html>\n").getBytes(StandardCharsets.UTF_8)));

        // tester firmware
        routes.put(SN_LIST, c -> ok(app.snList(c.str("sn"), c.str("queryTime"))));
        routes.put(PACKAGE_INFO, c -> {
            JsonObject f = app.firmware();
            if (!app.firmwareFor(c.str("sn")) || c.integer("businessId", -1) != f.get("softId").getAsInt()) {
                return fail(4004, "no such package");
            }
            JsonObject d = new JsonObject();
            d.addProperty("url", base + FIRMWARE_FILES + app.firmwareFileName());
            d.addProperty("size", app.firmwareZip().length);
            d.addProperty("authorization", "stand-in");
            d.addProperty("expiration", System.currentTimeMillis() + 3600000L);
            return ok(d);
        });
        prefixRoutes.put(FIRMWARE_FILES, c -> c.path.equals(FIRMWARE_FILES + app.firmwareFileName())
                ? new Call.Raw(200, "application/zip", app.firmwareZip()) : null);

        // guide PDFs: served by serveGuides() on the files port (see guideUrl)

        // battery library
        routes.put(CAR_TYPES, c -> ok(app.carTypes()));
        routes.put(CAR_BRANDS, c -> ok(app.brands(c.integer("carType", -1))));
        routes.put(CAR_MODELS, c -> ok(app.models(c.integer("carType", -1), c.integer("brandId", -1))));
        routes.put(CAR_YEARS, c -> ok(app.years(c.integer("carType", -1), c.integer("brandId", -1), c.integer("modelId", -1))));
        routes.put(CAR_LIST, c -> ok(app.carList(c.integer("carCategoryDetailId", -1), c.integer("carBrandDetailId", -1),
                c.integer("carModelDetailId", -1), c.str("carYear"))));
        routes.put(BATTERY_DETAIL, c -> {
            JsonObject d = app.battery(c.str("bciNo"), base);
            return d == null ? fail(4004, "no battery data for " + c.str("bciNo")) : ok(d);
        });
        prefixRoutes.put(BATTERY_PICTURES, c -> {
            String bci = c.path.substring(BATTERY_PICTURES.length()).replaceAll("\\.png$", "");
            return app.data.getAsJsonObject("batteries").has(bci) ? new Call.Raw(200, "image/png", app.batteryPicture(bci)) : null;
        });

        // reports (per signed-in user)
        routes.put(REPORT_ADD, signedIn((c, u) -> ok(app.addReport(u.email, c.str("sn"), c.str("testInfo"), c.str("testTime")))));
        routes.put(REPORT_QUERY, signedIn((c, u) -> ok(app.queryReports(u.email, c.integer("current", 1), c.integer("size", 10),
                c.str("sn"), c.str("testReportId")))));
        routes.put(REPORT_DELETE, signedIn((c, u) -> {
            app.deleteReports(u.email, c.body.get("testReportIds"));
            return ok(null);
        }));

        // feedback, messages, uploads
        routes.put(FEEDBACK, c -> {
            Accounts.User u = accounts.userOf(c);
            JsonObject f = new JsonObject();
            f.addProperty("id", app.newId("FB"));
            f.addProperty("title", c.str("title"));
            f.addProperty("content", c.str("content"));
            f.addProperty("logFileId", c.str("logFileId"));
            f.addProperty("email", u == null ? "" : u.email);
            f.addProperty("time", AppData.now());
            app.feedback.add(f);
            System.out.println("feedback " + f.get("id").getAsString() + ": " + c.str("title"));
            return ok(f.get("id").getAsString());
        });
        routes.put(MESSAGE_LIST, c -> ok(app.messages(reader(c), c.integer("pageIndex", 1), c.integer("pageSize", 20))));
        routes.put(MESSAGE_READ, c -> c.body.has("id") && app.markRead(reader(c), c.body.get("id").getAsString()) // RequestMessageReadBody
                ? ok(null) : fail(4004, "no such message"));
        routes.put(FILE_UPLOAD, signedIn((c, u) -> ok(upload(c, u, "F"))));
        routes.put(LOG_UPLOAD, signedIn((c, u) -> ok(upload(c, u, "LOG"))));

        // the SDK's device, car and area calls (not used by the app): empty answers in the envelope
        Handler emptyPage = signedIn((c, u) -> {
            JsonObject p = new JsonObject();
            p.addProperty("current", c.integer("current", 1));
            p.addProperty("size", c.integer("size", 10));
            p.addProperty("total", 0);
            p.add("records", new JsonArray());
            return ok(p);
        });
        Handler emptyList = signedIn((c, u) -> ok(new JsonArray()));
        Handler done = signedIn((c, u) -> ok(null));
        routes.put(DEVICE + "list", emptyPage);
        routes.put(DEVICE + "waitTransferList", emptyPage);
        routes.put("lenkor-app-user/api/v1/car/list", emptyList);
        routes.put("lenkor-app-user/api/v1/area/list", emptyList);
        routes.put("lenkor-app-user/api/v1/country/list", emptyList);
        for (String p : new String[]{"transferCode", "transfer", "receiveTransfer", "rejectTransfer", "bind", "unbind"}) {
            routes.put(DEVICE + p, done);
        }
    }

    private interface UserHandler {
        Object handle(Call c, Accounts.User u) throws Exception;
    }

    /** Calls that need "Authorization: Bearer <valid token>"; others get code 401 (the SDK then logs out). */
    private Handler signedIn(UserHandler h) {
        return c -> {
            Accounts.User u = accounts.userOf(c);
            return u == null ? fail(Accounts.NOT_SIGNED_IN, "please sign in") : h.handle(c, u);
        };
    }

    private String reader(Call c) {
        Accounts.User u = accounts.userOf(c);
        return u == null ? "" : u.email;
    }

    private JsonObject upload(Call c, Accounts.User u, String prefix) {
        JsonObject d = new JsonObject();
        String id = app.newId(prefix);
        d.addProperty("id", id);
        d.addProperty("fileSecret", id + "-secret");
        JsonObject rec = d.deepCopy();
        rec.addProperty("owner", u.email);
        rec.add("params", c.body);
        int size = 0;
        for (byte[] b : c.files.values()) size += b.length;
        rec.addProperty("bytes", size);
        rec.addProperty("fileName", c.fileNames.isEmpty() ? "" : c.fileNames.values().iterator().next());
        app.uploads.put(id, rec);
        System.out.println("upload " + id + ": " + rec.get("fileName").getAsString() + " (" + size + " bytes)");
        return d;
    }

    // ---------- HTTP ----------

    private void serve(HttpExchange ex) throws IOException {
        try {
            Call c = new Call(ex);
            Handler h = routes.get(c.path);
            if (h == null) {
                for (Map.Entry<String, Handler> e : prefixRoutes.entrySet()) {
                    if (c.path.startsWith(e.getKey())) h = e.getValue();
                }
            }
            Object reply = h == null ? null : h.handle(c);
            signs.put(c.path, signState(c.query));
            System.out.println(c.method + " /" + c.path + " sign=" + signs.get(c.path)
                    + (reply instanceof JsonObject && ((JsonObject) reply).has("code") ? " code=" + ((JsonObject) reply).get("code") : ""));
            if (reply == null) {
                send(ex, 404, "application/json; charset=utf-8", fail(404, "no such path: /" + c.path).toString().getBytes(StandardCharsets.UTF_8));
            } else if (reply instanceof Call.Raw) {
                Call.Raw r = (Call.Raw) reply;
                send(ex, r.status, r.type, r.bytes);
            } else {
                send(ex, 200, "application/json; charset=utf-8", GSON.toJson(reply).getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "application/json; charset=utf-8", fail(500, String.valueOf(e)).toString().getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    /** Sends bytes; a single "Range: bytes=a-b" is honoured (downloaders), HEAD gets the headers only. */
    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        int from = 0, to = bytes.length - 1;
        String range = ex.getRequestHeaders().getFirst("Range");
        if (status == 200 && range != null && range.startsWith("bytes=") && !type.startsWith("application/json")) {
            String[] p = range.substring(6).split("-", -1);
            try {
                if (!p[0].isEmpty()) from = Integer.parseInt(p[0].trim());
                if (p.length > 1 && !p[1].trim().isEmpty()) to = Math.min(to, Integer.parseInt(p[1].trim()));
                if (from <= to) {
                    status = 206;
                    ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + bytes.length);
                } else {
                    from = 0;
                    to = bytes.length - 1;
                }
            } catch (NumberFormatException ignored) {
                from = 0;
            }
        }
        if (!type.startsWith("application/json")) ex.getResponseHeaders().set("Accept-Ranges", "bytes");
        int length = Math.max(0, to - from + 1);
        if ("HEAD".equalsIgnoreCase(ex.getRequestMethod())) {
            ex.getResponseHeaders().set("Content-Length", String.valueOf(length));
            ex.sendResponseHeaders(status, -1);
            return;
        }
        ex.sendResponseHeaders(status, length == 0 ? -1 : length);
        if (length > 0) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(bytes, from, length);
            }
        }
    }

    /** "none" without the four signing parameters, else "ok" or "bad" against the placeholder secret. */
    /** How the last request to path was signed: "ok", "bad", "none", or null when none came. */
    public String signOf(String path) {
        return signs.get(path);
    }

    static String signState(Map<String, String> query) {
        if (!query.containsKey("appKey") || !query.containsKey("timestamp") || !query.containsKey("nonce") || !query.containsKey("sign")) {
            return "none";
        }
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, String> e : query.entrySet()) { // sorted by name (TreeMap)
            if (e.getKey().equals("sign")) continue;
            if (text.length() > 0) text.append('&');
            text.append(e.getKey()).append('=').append(e.getValue());
        }
        text.append("&appSecret=").append(System.getProperty("stub.appSecret", "YOUR_APP_SECRET"));
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.toString().getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02X", b));
            }
            return hex.toString().equals(query.get("sign")) ? "ok" : "bad";
        } catch (Exception e) {
            return "bad";
        }
    }
}
