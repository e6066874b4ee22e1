/*
 * Server stand-in (stubs/server): sign-in as a plain stand-in. Not app code, and not the real account service.
 *
 * Users, verification codes and tokens live in memory only. A verification code is "mailed" by printing
 * "code for <email>: <4 digits>" to the console. A code is checked against the last one sent to that email,
 * whatever its type. Passwords are compared in the form the clients send them (both clients AES-encrypt with the same
 * fixed key, so equal plain passwords give equal strings); the login SDK URL-encodes its login password once more,
 * which norm() undoes. Seeded users from the data file get their password encrypted here the way the clients'
 * AesHelper/AESUtils do (AES/CBC/PKCS5, key = IV = the placeholder key in the app code, override: -Dstub.aesKey).
 */
package com.dorritro.server;

import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class Accounts {

    /** Failure codes (the envelope's code). 401 makes the login SDK log out. */
    static final int BAD_REQUEST = 400, NOT_SIGNED_IN = 401, ACCOUNT_EXISTS = 4001, WRONG_CODE = 4002,
            WRONG_PASSWORD = 4003, NO_ACCOUNT = 4004, PASSWORDS_DIFFER = 4005;

    static final class User {
        int id;
        String dorritroId, email, password, userName = "", firstName = "", lastName = "", industry = "", city = "",
                address = "", postcode = "", contactNumber = "", profilePicture = "", url = "", sex = "1",
                birthday = "", openId = "";
        int countryId = -1, province = -1;
    }

    private static final class Session {
        final String email;
        final long expiresAt;

        Session(String email, long expiresAt) {
            this.email = email;
            this.expiresAt = expiresAt;
        }
    }

    private final Map<String, User> users = new ConcurrentHashMap<>();
    private final Map<String, Session> accessTokens = new ConcurrentHashMap<>();
    private final Map<String, String> refreshTokens = new ConcurrentHashMap<>();
    private final Map<String, String> codes = new ConcurrentHashMap<>();
    private final SecureRandom random = new SecureRandom();
    private int nextId = 1001;
    /** Lifetime of an access token in seconds (expires_in). Tests may shorten it. */
    volatile long tokenSeconds = 86400;

    // ---------- for tests and the console ----------

    /** The last code "mailed" to this email, or null. */
    public String lastCode(String email) {
        return codes.get(key(email));
    }

    /** Lifetime of the access tokens issued from now on, in seconds. */
    public void setTokenSeconds(long seconds) {
        tokenSeconds = seconds;
    }

    /** Drops every access token: the next signed-in call gets code 401. */
    public void revokeTokens() {
        accessTokens.clear();
    }

    public boolean exists(String email) {
        return users.containsKey(key(email));
    }

    /** Adds a user with a plain password (encrypted here as the clients do). */
    public synchronized void addUser(String email, String plainPassword, String userName) {
        User u = newUser(email, clientForm(plainPassword));
        u.userName = userName == null ? "" : userName;
    }

    // ---------- operations ----------

    User userOf(Call c) {
        String token = c.bearer();
        if (token == null) return null;
        Session s = accessTokens.get(token);
        if (s == null) return null;
        if (System.currentTimeMillis() > s.expiresAt) {
            accessTokens.remove(token);
            return null;
        }
        return users.get(key(s.email));
    }

    JsonObject sendCode(String email, String type) {
        if (!isEmail(email)) return StubServer.fail(BAD_REQUEST, "invalid email");
        boolean exists = exists(email);
        if ("1".equals(type) && exists) return StubServer.fail(ACCOUNT_EXISTS, "account already registered");
        if (!"1".equals(type) && !exists) return StubServer.fail(NO_ACCOUNT, "account not found");
        // 4 digits: the app's code fields (third-party register, change password) take exactly four characters
        String code = String.format("%04d", random.nextInt(10000));
        codes.put(key(email), code);
        System.out.println("code for " + email.trim() + ": " + code);
        return StubServer.ok(null);
    }

    synchronized JsonObject register(String email, String code, String password, String confirm) {
        if (!isEmail(email) || password.isEmpty()) return StubServer.fail(BAD_REQUEST, "email and password required");
        if (exists(email)) return StubServer.fail(ACCOUNT_EXISTS, "account already registered");
        JsonObject bad = checkCode(email, code);
        if (bad != null) return bad;
        if (!norm(password).equals(norm(confirm))) return StubServer.fail(PASSWORDS_DIFFER, "passwords differ");
        newUser(email, norm(password));
        codes.remove(key(email));
        return StubServer.ok(null);
    }

    /** Forgot password (by email and code) and reset password (signed in, by code). */
    JsonObject setPassword(String email, String code, String password, String confirm) {
        User u = users.get(key(email));
        if (u == null) return StubServer.fail(NO_ACCOUNT, "account not found");
        JsonObject bad = checkCode(email, code);
        if (bad != null) return bad;
        if (password.isEmpty() || !norm(password).equals(norm(confirm))) return StubServer.fail(PASSWORDS_DIFFER, "passwords differ");
        u.password = norm(password);
        codes.remove(key(email));
        return StubServer.ok(null);
    }

    synchronized JsonObject delete(User u, String code) {
        JsonObject bad = checkCode(u.email, code);
        if (bad != null) return bad;
        users.remove(key(u.email));
        codes.remove(key(u.email));
        dropTokens(u.email);
        return StubServer.ok(null);
    }

    /** Third-party bind-and-register: with the mailed code, binds the open id to the account, creating it when absent. */
    synchronized JsonObject bindAndRegister(String email, String code, String openId, String pwd) {
        if (!isEmail(email)) return StubServer.fail(BAD_REQUEST, "invalid email");
        JsonObject bad = checkCode(email, code);
        if (bad != null) return bad;
        User u = users.get(key(email));
        if (u == null) u = newUser(email, norm(pwd));
        u.openId = openId;
        System.out.println("bound " + openId + " to " + email.trim());
        return StubServer.ok(null);
    }

    /** OAuth-style password login, by email or bound open id; the raw body both clients read (no envelope). */
    JsonObject login(String username, String password) {
        User u = users.get(key(username));
        // a third-party account signs in with its open id (as bound by bindAndRegister)
        if (u == null) u = users.values().stream().filter(x -> !x.openId.isEmpty() && x.openId.equals(username)).findFirst().orElse(null);
        // an open id bound to no account: the app sends it to its third-party register page
        if (u == null && !isEmail(username)) return oauthFail(NO_ACCOUNT, "no account bound to this open id");
        if (u == null || password.isEmpty() || !u.password.equals(norm(password))) {
            return oauthFail(WRONG_PASSWORD, "wrong account or password");
        }
        return issue(u);
    }

    JsonObject refresh(String refreshToken) {
        String email = refreshTokens.remove(refreshToken == null ? "" : refreshToken);
        User u = email == null ? null : users.get(key(email));
        if (u == null) return oauthFail(NOT_SIGNED_IN, "invalid refresh token");
        return issue(u);
    }

    static JsonObject userInfo(User u) {
        JsonObject o = new JsonObject();
        o.addProperty("dorritroId", u.dorritroId);
        o.addProperty("email", u.email);
        o.addProperty("userName", u.userName);
        o.addProperty("url", u.url);
        o.addProperty("firstName", u.firstName);
        o.addProperty("lastName", u.lastName);
        o.addProperty("countryId", u.countryId);
        o.addProperty("province", u.province);
        o.addProperty("city", u.city);
        o.addProperty("address", u.address);
        o.addProperty("postcode", u.postcode);
        o.addProperty("contactNumber", u.contactNumber);
        o.addProperty("industry", u.industry);
        o.addProperty("profilePicture", u.profilePicture);
        o.addProperty("sex", u.sex);
        o.addProperty("birthday", u.birthday);
        return o;
    }

    /** The login SDK's updateInfo: only the parameters present are changed. */
    static void update(User u, Call c) {
        if (c.body.has("userName")) u.userName = c.str("userName");
        if (c.body.has("firstName")) u.firstName = c.str("firstName");
        if (c.body.has("lastName")) u.lastName = c.str("lastName");
        if (c.body.has("profilePicture")) u.profilePicture = c.str("profilePicture");
        if (c.body.has("industry")) u.industry = c.str("industry");
        if (c.body.has("city")) u.city = c.str("city");
        if (c.body.has("address")) u.address = c.str("address");
        if (c.body.has("postcode")) u.postcode = c.str("postcode");
        if (c.body.has("contactNumber")) u.contactNumber = c.str("contactNumber");
        if (c.body.has("country")) u.countryId = c.integer("country", u.countryId);
        if (c.body.has("province")) u.province = c.integer("province", u.province);
    }

    // ---------- helpers ----------

    private JsonObject issue(User u) {
        String access = token(), refresh = token();
        accessTokens.put(access, new Session(u.email, System.currentTimeMillis() + tokenSeconds * 1000));
        refreshTokens.put(refresh, u.email);
        JsonObject o = new JsonObject();
        o.addProperty("access_token", access);
        o.addProperty("token_type", "bearer");
        o.addProperty("refresh_token", refresh);
        o.addProperty("expires_in", tokenSeconds);
        o.addProperty("scope", "server");
        o.addProperty("license", "stand-in");
        o.addProperty("user_id", u.id);
        JsonObject info = new JsonObject();
        info.addProperty("dorritroId", u.dorritroId);
        info.addProperty("email", u.email);
        info.addProperty("userName", u.userName);
        o.add("user_info", info);
        o.addProperty("code", 0);
        o.addProperty("msg", "success");
        return o;
    }

    private static JsonObject oauthFail(int code, String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("msg", msg);
        return o;
    }

    private User newUser(String email, String password) {
        User u = new User();
        u.id = nextId++;
        u.dorritroId = "DR" + u.id;
        u.email = email.trim();
        u.password = password;
        u.userName = email.trim().split("@")[0];
        users.put(key(email), u);
        return u;
    }

    private JsonObject checkCode(String email, String code) {
        String expected = codes.get(key(email));
        if (expected == null || !expected.equals(code == null ? "" : code.trim())) {
            return StubServer.fail(WRONG_CODE, "wrong verification code");
        }
        return null;
    }

    private void dropTokens(String email) {
        for (Iterator<Session> it = accessTokens.values().iterator(); it.hasNext(); ) {
            if (it.next().email.equalsIgnoreCase(email)) it.remove();
        }
        refreshTokens.values().removeIf(e -> e.equalsIgnoreCase(email));
    }

    private String token() {
        byte[] b = new byte[16];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x));
        return sb.toString();
    }

    private static String key(String email) {
        return email == null ? "" : email.trim().toLowerCase();
    }

    private static boolean isEmail(String email) {
        return email != null && email.trim().matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");
    }

    /** Undoes the extra URL encoding of the SDK's login password (base64 itself has no '%'). */
    static String norm(String p) {
        if (p == null) return "";
        for (int i = 0; i < 2 && p.indexOf('%') >= 0; i++) p = Call.decode(p);
        return p;
    }

    /** A plain password as the clients send it. */
    static String clientForm(String plain) {
        try {
            byte[] k = System.getProperty("stub.aesKey", "YOUR_AES_KEY_16B").getBytes(StandardCharsets.UTF_8);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(k, "AES"), new IvParameterSpec(k));
            return Base64.getEncoder().encodeToString(cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException("AES", e);
        }
    }
}
