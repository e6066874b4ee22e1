/*
 * Server stand-in (stubs/server): one parsed HTTP request and the reply helpers. Not app code.
 *
 * Parameters are merged from the query string and the body, which may be JSON (Retrofit, and the login SDK's xUtils
 * with setAsJsonContent), form-encoded, or multipart/form-data (the SDK's file and log uploads; text parts become
 * parameters, file parts go to files).
 */
package com.dorritro.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * Does all parsing in the constructor: the path is normalised and URL-decoded, the raw query
 * string fills query, and a non-empty body fills body from form fields, the members of a JSON
 * object, or multipart text parts, with multipart file parts going to files and fileNames under
 * their part name. A body that is JSON but not an object, or not JSON at all, leaves body empty,
 * and str then falls back to the query.
 */
final class Call {
    final String method;
    /** Path without leading "/" and with repeated "/" collapsed ("a//b" from "{host}/" + "/lenkor-app-auth/"). */
    final String path;
    /** Query parameters, decoded once (the values SignTool and ParamsUtil signed). */
    final Map<String, String> query = new TreeMap<>();
    final JsonObject body = new JsonObject();
    final Map<String, byte[]> files = new LinkedHashMap<>();
    final Map<String, String> fileNames = new LinkedHashMap<>();
    final HttpExchange exchange;

    Call(HttpExchange ex) throws IOException {
        exchange = ex;
        method = ex.getRequestMethod().toUpperCase();
        java.net.URI uri = ex.getRequestURI();
        String p = uri.getRawPath() == null ? "" : uri.getRawPath();
        // A request line "//a/b" (a base URL joined with "/a/") parses as authority "a", path "/b".
        if (uri.getScheme() == null && uri.getRawAuthority() != null) p = "/" + uri.getRawAuthority() + p;
        p = p.replaceAll("/{2,}", "/");
        while (p.startsWith("/")) p = p.substring(1);
        path = decode(p);
        String rawQuery = ex.getRequestURI().getRawQuery();
        if (rawQuery != null) parseForm(rawQuery, query);
        byte[] bytes = readAll(ex.getRequestBody());
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        type = type == null ? "" : type.toLowerCase();
        if (bytes.length == 0) return;
        if (type.startsWith("multipart/")) {
            parseMultipart(bytes, ex.getRequestHeaders().getFirst("Content-Type"));
        } else if (type.contains("x-www-form-urlencoded")) {
            Map<String, String> form = new TreeMap<>();
            parseForm(new String(bytes, StandardCharsets.UTF_8), form);
            for (Map.Entry<String, String> e : form.entrySet()) body.addProperty(e.getKey(), e.getValue());
        } else {
            try {
                JsonElement json = new JsonParser().parse(new String(bytes, StandardCharsets.UTF_8));
                if (json.isJsonObject()) {
                    for (Map.Entry<String, JsonElement> e : json.getAsJsonObject().entrySet()) body.add(e.getKey(), e.getValue());
                }
            } catch (RuntimeException notJson) {
                // left empty: the handlers answer for missing parameters
            }
        }
    }

    /** A parameter as text: body first, then query; "" when absent. */
    String str(String name) {
        JsonElement e = body.get(name);
        if (e != null && !e.isJsonNull()) return e.isJsonPrimitive() ? e.getAsString() : e.toString();
        String q = query.get(name);
        return q == null ? "" : q;
    }

    int integer(String name, int def) {
        try {
            return Integer.parseInt(str(name).trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    /** The token of "Authorization: Bearer <token>", or null. */
    String bearer() {
        String a = exchange.getRequestHeaders().getFirst("Authorization");
        if (a == null || !a.regionMatches(true, 0, "Bearer ", 0, 7)) return null;
        return a.substring(7).trim();
    }

    String header(String name) {
        return exchange.getRequestHeaders().getFirst(name);
    }

    // ---------- parsing ----------

    static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return s;
        }
    }

    private static void parseForm(String raw, Map<String, String> into) {
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(decode(k), decode(v));
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private void parseMultipart(byte[] data, String contentType) {
        int b = contentType.toLowerCase().indexOf("boundary=");
        if (b < 0) return;
        String boundary = contentType.substring(b + 9).split(";")[0].trim().replace("\"", "");
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(data, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < data.length && data[start] == '-' && data[start + 1] == '-') break; // closing delimiter
            start += 2; // CRLF after the delimiter
            int next = indexOf(data, delim, start);
            if (next < 0) break;
            int headerEnd = indexOf(data, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (headerEnd < 0 || headerEnd > next) break;
            String headers = new String(data, start, headerEnd - start, StandardCharsets.UTF_8);
            int contentStart = headerEnd + 4;
            int contentEnd = Math.max(contentStart, next - 2); // CRLF before the next delimiter
            String name = attr(headers, "name");
            String fileName = attr(headers, "filename");
            byte[] content = new byte[contentEnd - contentStart];
            System.arraycopy(data, contentStart, content, 0, content.length);
            if (name != null) {
                if (fileName != null) {
                    files.put(name, content);
                    fileNames.put(name, fileName);
                } else {
                    body.addProperty(name, new String(content, StandardCharsets.UTF_8));
                }
            }
            pos = next;
        }
    }

    private static String attr(String headers, String key) {
        for (String line : headers.split("\r\n")) {
            if (!line.toLowerCase().startsWith("content-disposition")) continue;
            for (String part : line.split(";")) {
                String t = part.trim();
                if (t.toLowerCase().startsWith(key + "=")) return t.substring(key.length() + 1).replace("\"", "");
            }
        }
        return null;
    }

    private static int indexOf(byte[] data, byte[] pat, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pat.length; i++) {
            for (int j = 0; j < pat.length; j++) if (data[i + j] != pat[j]) continue outer;
            return i;
        }
        return -1;
    }

    // ---------- replies ----------

    /** A non-JSON reply (HTML page, zip, image). */
    static final class Raw {
        final int status;
        final String type;
        final byte[] bytes;

        Raw(int status, String type, byte[] bytes) {
            this.status = status;
            this.type = type;
            this.bytes = bytes;
        }
    }
}
