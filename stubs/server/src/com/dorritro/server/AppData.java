/*
 * Server stand-in (stubs/server): the app data it serves for real. Not app code.
 *
 * Read from server-data.json (stubs/server/data): app version, statement pages, tester firmware, seeded messages and
 * users, seeded reports (oldest first), and the battery library (car type > brand > model > year > engine
 * variants, and the batteries by BCI number). Reports, feedback, uploaded files and message read states are kept in
 * memory. The firmware zip (one .bin with the 45-byte header BluetoothUpgradeViewModel checks) and the battery
 * pictures are built here as bytes.
 */
package com.dorritro.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;
import javax.imageio.ImageIO;

/**
 * Answers the server's data queries from the parsed JSON plus in-memory state. Battery-library
 * calls walk car type, brand and model with child(), where a missing level yields null and the
 * caller returns an empty array. The constructor replays the seeded reports through addReport,
 * which inserts each at index 0, so per-owner lists run newest first and take ids from the one
 * synchronized counter behind newId (TR1, TR2, ...). The firmware zip is built on the first
 * firmwareZip() call and cached under the object's lock, and message read states are kept per
 * reader in concurrent sets.
 */
final class AppData {
    final JsonObject data;
    private final Map<String, List<JsonObject>> reports = new ConcurrentHashMap<>();
    private final Map<String, Set<String>> readMessages = new ConcurrentHashMap<>();
    final List<JsonObject> feedback = Collections.synchronizedList(new ArrayList<JsonObject>());
    final Map<String, JsonObject> uploads = new ConcurrentHashMap<>();
    private int nextId = 1;
    private byte[] firmwareZip;

    AppData(JsonObject data) {
        this.data = data;
        if (data.has("reports")) {
            for (JsonElement e : data.getAsJsonArray("reports")) {
                JsonObject r = e.getAsJsonObject();
                addReport(r.get("owner").getAsString(), r.get("sn").getAsString(), r.get("testInfo").toString(),
                        r.get("testTime").getAsString());
            }
        }
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    synchronized String newId(String prefix) {
        return prefix + (nextId++);
    }

    // ---------- app version and statements ----------

    /** One answer for both readers: ResponseLastVersion (Retrofit) and AppInfoBean (login SDK). */
    JsonObject version(String base) {
        JsonObject v = data.getAsJsonObject("app").deepCopy();
        v.addProperty("fileUrl", base + "app/download.html");
        v.addProperty("appVersionWebUrl", base + "app/download.html");
        return v;
    }

    String statementPage(String type) {
        JsonObject st = data.getAsJsonObject("statements");
        JsonObject page = st.has(type) ? st.getAsJsonObject(type) : null;
        String title = page == null ? "Statement " + escape(type) : escape(page.get("title").getAsString());
        String text = page == null ? "No text is kept for this statement type." : escape(page.get("text").getAsString());
        return "<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head>\n"
                + "<body><h1>" + title + "</h1>\n<p>" + text + "</p>\n"
                + "<p><small>Served by the development server stand-in.</small></p></body></html>\n";
    }

    static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    // ---------- battery library ----------

    JsonArray carTypes() {
        JsonArray out = new JsonArray();
        for (JsonElement t : data.getAsJsonArray("carTypes")) {
            JsonObject o = new JsonObject();
            o.addProperty("carCategoryDetailId", t.getAsJsonObject().get("id").getAsInt());
            o.addProperty("carCategoryName", t.getAsJsonObject().get("name").getAsString());
            out.add(o);
        }
        return out;
    }

    private JsonObject child(JsonObject parent, String listName, int id) {
        if (parent == null || !parent.has(listName)) return null;
        for (JsonElement e : parent.getAsJsonArray(listName)) {
            if (e.getAsJsonObject().get("id").getAsInt() == id) return e.getAsJsonObject();
        }
        return null;
    }

    private JsonObject type(int id) {
        JsonObject root = new JsonObject();
        root.add("carTypes", data.getAsJsonArray("carTypes"));
        return child(root, "carTypes", id);
    }

    JsonArray brands(int carType) {
        JsonArray out = new JsonArray();
        JsonObject t = type(carType);
        if (t == null) return out;
        for (JsonElement e : t.getAsJsonArray("brands")) {
            JsonObject o = new JsonObject();
            o.addProperty("carBrandDetailId", e.getAsJsonObject().get("id").getAsInt());
            o.addProperty("carBrandName", e.getAsJsonObject().get("name").getAsString());
            out.add(o);
        }
        return out;
    }

    JsonArray models(int carType, int brandId) {
        JsonArray out = new JsonArray();
        JsonObject b = child(type(carType), "brands", brandId);
        if (b == null) return out;
        for (JsonElement e : b.getAsJsonArray("models")) {
            JsonObject o = new JsonObject();
            o.addProperty("carModelDetailId", e.getAsJsonObject().get("id").getAsInt());
            o.addProperty("carModelName", e.getAsJsonObject().get("name").getAsString());
            out.add(o);
        }
        return out;
    }

    private JsonObject model(int carType, int brandId, int modelId) {
        return child(child(type(carType), "brands", brandId), "models", modelId);
    }

    JsonArray years(int carType, int brandId, int modelId) {
        JsonArray out = new JsonArray();
        JsonObject m = model(carType, brandId, modelId);
        if (m == null) return out;
        for (JsonElement e : m.getAsJsonArray("years")) {
            JsonObject o = new JsonObject();
            o.addProperty("carModelDetailId", modelId);
            o.addProperty("carYear", e.getAsJsonObject().get("year").getAsString());
            out.add(o);
        }
        return out;
    }

    /** ResponseBatteryCarList items: one per engine variant of the chosen year. */
    JsonArray carList(int carType, int brandId, int modelId, String year) {
        JsonArray out = new JsonArray();
        JsonObject t = type(carType), b = child(t, "brands", brandId), m = model(carType, brandId, modelId);
        if (m == null) return out;
        for (JsonElement ye : m.getAsJsonArray("years")) {
            JsonObject y = ye.getAsJsonObject();
            if (!y.get("year").getAsString().equals(year)) continue;
            for (JsonElement ve : y.getAsJsonArray("variants")) {
                JsonObject v = ve.getAsJsonObject();
                JsonObject o = new JsonObject();
                o.addProperty("languageId", 7);
                o.addProperty("carCategoryName", t.get("name").getAsString());
                o.addProperty("carBrandName", b.get("name").getAsString());
                o.addProperty("carModelName", m.get("name").getAsString());
                o.addProperty("carYear", year);
                o.addProperty("carEngineName", v.get("engine").getAsString());
                o.addProperty("carAreaName", v.get("area").getAsString());
                o.add("carList", v.getAsJsonArray("batteries"));
                out.add(o);
            }
        }
        return out;
    }

    /** ResponseBatteryCarDetail for a BCI number, or null. */
    JsonObject battery(String bciNo, String base) {
        JsonObject all = data.getAsJsonObject("batteries");
        if (!all.has(bciNo)) return null;
        JsonObject o = all.getAsJsonObject(bciNo).deepCopy();
        int id = 1;
        for (String k : all.keySet()) {
            if (k.equals(bciNo)) break;
            id++;
        }
        o.addProperty("batteryId", id);
        JsonArray files = new JsonArray();
        JsonObject f = new JsonObject();
        f.addProperty("fileName", bciNo + ".png");
        f.addProperty("fileUrl", base + "files/battery/" + bciNo + ".png");
        files.add(f);
        o.add("fileData", files);
        return o;
    }

    /** A small picture of a battery labelled with its BCI number (PNG). */
    byte[] batteryPicture(String bciNo) throws IOException {
        BufferedImage img = new BufferedImage(240, 150, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, 240, 150);
        g.setColor(new Color(0x37, 0x47, 0x4f));
        g.fillRect(30, 40, 180, 90);
        g.fillRect(55, 28, 25, 12);
        g.fillRect(160, 28, 25, 12);
        g.setColor(Color.WHITE);
        g.drawString(bciNo, 100, 90);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    // ---------- tester firmware ----------

    JsonObject firmware() {
        return data.getAsJsonObject("firmware");
    }

    boolean firmwareFor(String sn) {
        for (JsonElement p : firmware().getAsJsonArray("snPrefixes")) {
            if (sn != null && sn.toUpperCase().startsWith(p.getAsString().toUpperCase())) return true;
        }
        return false;
    }

    String firmwareFileName() {
        JsonObject f = firmware();
        return f.get("softCode").getAsString() + "_" + f.get("version").getAsString() + ".zip";
    }

    /**
     * The firmware zip: one .bin whose first 45 bytes are a header (bytes 5..12 the version "V1.10" zero-padded,
     * 13..22 the SKU) followed by a deterministic payload.
     */
    synchronized byte[] firmwareZip() throws IOException {
        if (firmwareZip != null) return firmwareZip;
        JsonObject f = firmware();
        String version = f.get("version").getAsString();
        byte[] bin = new byte[45 + f.get("payloadBytes").getAsInt()];
        byte[] magic = "DRFW".getBytes(StandardCharsets.US_ASCII);
        System.arraycopy(magic, 0, bin, 0, magic.length);
        byte[] v = version.getBytes(StandardCharsets.US_ASCII);
        System.arraycopy(v, 0, bin, 5, Math.min(8, v.length));
        byte[] sku = f.get("sku").getAsString().getBytes(StandardCharsets.US_ASCII);
        System.arraycopy(sku, 0, bin, 13, Math.min(10, sku.length));
        Random r = new Random(20240601L);
        for (int i = 45; i < bin.length; i++) bin[i] = (byte) r.nextInt(256);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            zip.putNextEntry(new ZipEntry(f.get("softCode").getAsString() + "_" + version + ".bin"));
            zip.write(bin);
            zip.closeEntry();
        }
        firmwareZip = out.toByteArray();
        return firmwareZip;
    }

    /** ResponseSnInfo for a serial number: the one firmware package when the serial's prefix matches. */
    JsonObject snList(String sn, String queryTime) {
        JsonObject f = firmware();
        JsonObject page = new JsonObject();
        JsonArray records = new JsonArray();
        if (firmwareFor(sn)) {
            JsonObject r = new JsonObject();
            r.addProperty("sn", sn);
            r.addProperty("softName", f.get("softName").getAsString());
            r.addProperty("softCode", f.get("softCode").getAsString());
            r.addProperty("maxVersion", f.get("version").getAsString());
            r.addProperty("maxUpdateVersion", f.get("version").getAsString());
            r.addProperty("maxVersionSoftId", f.get("softId").getAsInt());
            r.addProperty("maxUpdateVersionSoftId", f.get("softId").getAsInt());
            r.addProperty("publishTime", f.get("publishTime").getAsString());
            r.addProperty("effectiveTime", f.get("publishTime").getAsString());
            r.addProperty("downloadLanguage", "en");
            r.addProperty("productModel", f.get("productModel").getAsString());
            r.addProperty("sku", f.get("sku").getAsString());
            r.addProperty("smallSeries", f.get("productModel").getAsString());
            r.addProperty("smallSeriesId", 1);
            r.addProperty("softCodeSmallSeriesId", 1);
            r.addProperty("softCodeProductModelId", 1);
            r.addProperty("queryTime", queryTime);
            records.add(r);
        }
        page.addProperty("total", records.size());
        page.addProperty("current", 1);
        page.add("records", records);
        return page;
    }

    // ---------- reports ----------

    String addReport(String owner, String sn, String testInfo, String testTime) {
        JsonObject r = new JsonObject();
        String id = newId("TR");
        r.addProperty("testReportId", id);
        r.addProperty("sn", sn);
        r.addProperty("testInfo", testInfo);
        r.addProperty("testTime", testTime);
        r.addProperty("uploadTime", now());
        r.addProperty("testReportStatus", 1);
        List<JsonObject> list = reports.computeIfAbsent(owner, k -> Collections.synchronizedList(new ArrayList<JsonObject>()));
        list.add(0, r);
        return id;
    }

    /** ResponseReportQuery: newest first, page numbers from 1. */
    JsonObject queryReports(String owner, int current, int size, String sn, String reportId) {
        List<JsonObject> mine = new ArrayList<>(reports.getOrDefault(owner, Collections.<JsonObject>emptyList()));
        List<JsonObject> hits = new ArrayList<>();
        for (JsonObject r : mine) {
            if (!sn.isEmpty() && !r.get("sn").getAsString().contains(sn)) continue;
            if (!reportId.isEmpty() && !r.get("testReportId").getAsString().equals(reportId)) continue;
            hits.add(r);
        }
        current = Math.max(1, current);
        size = size <= 0 ? 10 : size;
        JsonArray records = new JsonArray();
        for (int i = (current - 1) * size; i < hits.size() && i < current * size; i++) records.add(hits.get(i));
        JsonObject page = new JsonObject();
        page.addProperty("current", current);
        page.addProperty("size", size);
        page.addProperty("total", hits.size());
        page.add("records", records);
        return page;
    }

    int deleteReports(String owner, JsonElement ids) {
        Set<String> wanted = new HashSet<>();
        if (ids != null && ids.isJsonArray()) for (JsonElement e : ids.getAsJsonArray()) wanted.add(e.getAsString());
        else if (ids != null && ids.isJsonPrimitive()) wanted.add(ids.getAsString());
        List<JsonObject> list = reports.get(owner);
        if (list == null) return 0;
        int before = list.size();
        list.removeIf(r -> wanted.contains(r.get("testReportId").getAsString()));
        return before - list.size();
    }

    // ---------- messages ----------

    /** ResponseMessage items of one page (pageIndex from 1), with this reader's read states. */
    JsonArray messages(String reader, int pageIndex, int pageSize) {
        Set<String> read = readMessages.getOrDefault(reader, Collections.<String>emptySet());
        JsonArray all = data.getAsJsonArray("messages");
        pageIndex = Math.max(1, pageIndex);
        pageSize = pageSize <= 0 ? 20 : pageSize;
        JsonArray out = new JsonArray();
        for (int i = (pageIndex - 1) * pageSize; i < all.size() && i < pageIndex * pageSize; i++) {
            JsonObject m = all.get(i).getAsJsonObject().deepCopy();
            m.addProperty("status", read.contains(m.get("id").getAsString()) ? 1 : 0);
            out.add(m);
        }
        return out;
    }

    boolean markRead(String reader, String id) {
        for (JsonElement e : data.getAsJsonArray("messages")) {
            if (e.getAsJsonObject().get("id").getAsString().equals(id)) {
                readMessages.computeIfAbsent(reader, k -> ConcurrentHashMap.<String>newKeySet()).add(id);
                return true;
            }
        }
        return false;
    }
}
