/*
 * A small stand-in for the app's API servers (cif.mofcom.gov.cn on port 80, api.touchev.com on port 82),
 * which cannot be had. It answers every address in API.kt on 127.0.0.1, computing each answer from the
 * request and the sample texts in data.json (system property "stubserver.data", default
 * "stubs/server/data.json"). The app reaches it through a hosts file (stubs/hosts, -Djdk.net.hosts.file).
 *
 * Useful facts for tests:
 * - Every node gets 20-40 items (counts fixed in data.json for the pseudo nodes 900-904); titles are
 *   "【node name】template（n）", unique per node and item. contentId = nodeId + two-digit item index.
 * - Search keyword "猪肉" matches more than 15 items of the searchNodes; "没有结果" matches none.
 * - queryReportLine/MLine give an empty title when the first indexId ends in "0" (e.g. 110, 130, 210, 510),
 *   so the app shows its fallback "全国…价格走势".
 * - HTML pages carry <div id="header" class="header">, the ad element the web views' script hides.
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.*;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.*;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

public class ApiServer {
    private static final String STARTED = "stubserver.started";
    private static final String HOST = "http://cif.mofcom.gov.cn";
    private static final Gson GSON = new Gson();
    private static boolean started;
    private static JsonObject data;

    /** Starts the server once per JVM: a second call, from any class loader, does nothing. */
    public static synchronized void start() {
        if (started || System.getProperty(STARTED) != null) return;
        String file = System.getProperty("stubserver.data", "stubs/server/data.json");
        try (Reader r = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
            data = GSON.fromJson(r, JsonObject.class);
        } catch (IOException e) {
            throw new IllegalStateException("stubserver: cannot read " + file, e);
        }
        final Throwable[] error = new Throwable[1];
        // Started from a daemon thread so the server's own threads are daemons and never hold the JVM.
        Thread t = new Thread(() -> {
            try {
                bind(80);
                bind(82);
            } catch (IOException | RuntimeException | Error e) {
                error[0] = e;
            }
        });
        t.setDaemon(true);
        t.start();
        try {
            t.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        if (error[0] != null) throw new IllegalStateException("stubserver: cannot start", error[0]);
        started = true;
        System.setProperty(STARTED, "true");
    }

    private static void bind(int port) throws IOException {
        try {
            HttpServer s = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
            s.createContext("/", ApiServer::handle);
            s.setExecutor(Executors.newCachedThreadPool(r -> {
                Thread th = new Thread(r, "stubserver-" + port);
                th.setDaemon(true);
                return th;
            }));
            s.start();
        } catch (BindException e) {
            // Address in use: the server already runs (another class loader or a manual run).
        }
    }

    public static void main(String[] args) throws InterruptedException {
        start();
        System.out.println("stubserver: listening on 127.0.0.1:80 and 127.0.0.1:82");
        Thread.currentThread().join();
    }

    private static void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getRawPath().replaceAll("/+", "/");
            Object out = route(path, params(ex));
            byte[] body;
            String type;
            if (out == null) {
                body = "not found".getBytes(StandardCharsets.UTF_8);
                type = "text/plain";
            } else if (out instanceof byte[]) {
                body = (byte[]) out;
                type = "image/png";
            } else {
                body = out.toString().getBytes(StandardCharsets.UTF_8);
                type = out instanceof String ? "text/html" : "application/json";
            }
            ex.getResponseHeaders().set("Content-Type", type + (out instanceof byte[] ? "" : ";charset=utf-8"));
            ex.sendResponseHeaders(out == null ? 404 : 200, body.length);
            ex.getResponseBody().write(body);
        } catch (Exception e) {
            e.printStackTrace();
            ex.sendResponseHeaders(500, -1);
        } finally {
            ex.close();
        }
    }

    /** Returns a JsonElement (JSON), a String (HTML), a byte[] (PNG) or null (404). */
    private static Object route(String path, Map<String, String> p) throws IOException {
        String node = p.getOrDefault("nodeId", "");
        int num = toInt(p.get("num"), 1);
        switch (path) {
            case "/cif/getListByNodeId.fhtml":
                return obj("list", page(items(node, "dynamic"), num, 15));
            case "/cif/getTopicContentAppList.fhtml":
                return obj("list", page(items("904", "topic"), num, 15));
            case "/cif/getHomePage.fhtml": {
                JsonObject o = obj("imageNews", items("901", "news"));
                o.add("appNews", page(items("900", "news"), num, 15));
                return o;
            }
            case "/cif/reportHomePage.fhtml": {
                JsonObject o = obj("imageNews", items("903", "news"));
                o.add("reportNews", page(items("902", "news"), num, 10));
                return o;
            }
            case "/cif/reportList.fhtml":
            case "/cif/appContentList.fhtml":
                return obj("list", page(items(node, "img"), num, 15));
            case "/cif/appContentDetail.fhtml":
                return detail(p.getOrDefault("id", ""));
            case "/cif/getNewestContentByNid.fhtml":
                return obj("url", new JsonPrimitive(HOST + "/cif/html/node-" + node + ".html"));
            case "/cif/returnAppSearch.fhtml":
                return obj("contentList", page(search(p.getOrDefault("keyword", "")), num, 15));
            case "/cif/getvariety.fhtml":
                return obj("data", data.get("varieties"));
            case "/cif/enterlist_mobile.fhtml":
                return obj("datass", daily(p.getOrDefault("id", ""), p.getOrDefault("area", ""), p.getOrDefault("datestring", "")));
            case "/cif/getAllSpsc.fhtml": {
                JsonObject spsc = data.getAsJsonObject("spsc");
                String type = p.getOrDefault("type", "");
                return spsc.has(type) ? spsc.get(type) : new JsonArray();
            }
            case "/cif/getAllIndex.fhtml":
                return "1".equals(p.get("type")) ? data.get("markets") : indexNodes(toInt(p.get("type"), 2));
            case "/cif/getAllHgjj.fhtml":
                return wrapItems(data.getAsJsonArray("hgjj"));
            case "/cif/queryReportLine.fhtml":
            case "/cif/queryReportMLine.fhtml":
                return chart(p.getOrDefault("indexId", ""), toInt(p.get("stage"), 6), p.get("startDate"), p.get("endDate"));
            case "/cif/savegcollection.fhtml":
                return obj("code", new JsonPrimitive(0));
            case "/api/0150/cars/brand/list.do":
                return brands();
        }
        if (path.startsWith("/cif/html/") && path.endsWith(".html")) return html(path);
        if (path.startsWith("/cif/res/image/") || path.matches("(?i).*\\.(png|jpe?g|gif)")) return png(path);
        return null;
    }

    // ---- generated news items of a node -------------------------------------------------------------

    private static int hash(String s) {
        return s.hashCode() & 0x7fffffff;
    }

    private static String str(String key, int i) {
        JsonArray a = data.getAsJsonArray(key);
        return a.get(i % a.size()).getAsString();
    }

    /** A node's name: from "nodes", the getAllHgjj nodes, the type-3 infos or the generated index nodes. */
    private static String nodeName(String node) {
        JsonObject names = data.getAsJsonObject("nodes");
        if (names.has(node)) return names.get(node).getAsString();
        String name = find(data.getAsJsonArray("hgjj"), "nodeId", node, "ndName");
        JsonArray infos = data.getAsJsonObject("spsc").getAsJsonArray("3").get(0).getAsJsonObject()
                .getAsJsonArray("Items").get(0).getAsJsonObject().getAsJsonArray("datas");
        if (name == null) name = find(infos, "id", node, "sjname");
        int n = toInt(node, 0);
        if (name == null && n > 36200 && n < 37000) name = str("indexNodeNames", n / 100 % 10 + n % 100);
        return name != null ? name : "栏目" + node;
    }

    private static String find(JsonArray a, String key, String value, String wanted) {
        for (JsonElement e : a) {
            JsonObject o = e.getAsJsonObject();
            if (o.has(key) && o.has(wanted) && o.get(key).getAsString().equals(value)) return o.get(wanted).getAsString();
        }
        return null;
    }

    private static int count(String node) {
        JsonObject counts = data.getAsJsonObject("counts");
        return counts.has(node) ? counts.get(node).getAsInt() : 20 + hash(node) % 21;
    }

    private static String title(String node, int i) {
        return "【" + nodeName(node) + "】" + str("templates", hash("t" + node) + i)
                .replace("{s}", str("subjects", hash("s" + node) + i * 7))
                + "（" + (i + 1) + "）";
    }

    /** One item in the shape of a bean: dynamic = DynamicBean, news = NewsBean, img = NewsImgBean,
     *  topic = HotTopicBean, both = NewsImgBean plus NewsBean's fields. */
    private static JsonObject item(String node, int i, String kind) {
        String id = node + String.format("%02d", i);
        String title = title(node, i);
        String date = LocalDate.parse(data.get("baseDate").getAsString()).minusDays(i * 2 + hash(node) % 5).toString();
        String url = HOST + "/cif/html/" + id + ".html";
        String img = HOST + "/cif/res/image/news/" + id + ".jpg";
        JsonObject o = new JsonObject();
        if (kind.equals("topic")) {
            o.addProperty("topicId", id);
            o.addProperty("topicName", title);
            o.addProperty("createDate", date);
            o.addProperty("imgPath", img);
            return o;
        }
        if (kind.equals("img") || kind.equals("both")) {
            o.addProperty("id", id);
            o.addProperty("imgPath", img);
            o.addProperty("summary", "摘要：" + title);
        }
        if (!kind.equals("img")) {
            o.addProperty("contentId", id);
            o.addProperty("url", url);
        }
        o.addProperty("title", title);
        o.addProperty("publishDate", date);
        if (kind.equals("news") || kind.equals("both")) o.addProperty("picturePath", img);
        return o;
    }

    private static JsonArray items(String node, String kind) {
        JsonArray a = new JsonArray();
        for (int i = 0; i < count(node); i++) a.add(item(node, i, kind));
        return a;
    }

    private static JsonArray page(JsonArray all, int num, int size) {
        JsonArray a = new JsonArray();
        for (int i = Math.max(num - 1, 0) * size; i < all.size() && a.size() < size; i++) a.add(all.get(i));
        return a;
    }

    private static JsonArray search(String keyword) {
        JsonArray a = new JsonArray();
        if (keyword.isEmpty()) return a;
        for (JsonElement node : data.getAsJsonArray("searchNodes")) {
            for (int i = 0; i < count(node.getAsString()); i++) {
                if (title(node.getAsString(), i).contains(keyword)) a.add(item(node.getAsString(), i, "dynamic"));
            }
        }
        return a;
    }

    private static JsonObject detail(String id) {
        JsonArray related = new JsonArray();
        for (int k = 1; k <= 3; k++) related.add(item("904", (hash(id) + k * 5) % count("904"), "both"));
        JsonObject content = obj("url", new JsonPrimitive(HOST + "/cif/html/" + id + ".html"));
        JsonArray contents = new JsonArray();
        contents.add(content);
        JsonObject o = obj("commendList", related);
        o.add("content", contents);
        return o;
    }

    // ---- lists, prices and charts ----------------------------------------------------------------------

    private static JsonArray wrapItems(JsonArray items) {
        JsonArray a = new JsonArray();
        a.add(obj("Items", items));
        return a;
    }

    /** getAllIndex type n >= 2: nodes 36000 + n * 100 + k, names rotated by type. */
    private static JsonArray indexNodes(int type) {
        JsonArray nodes = new JsonArray();
        for (int k = 1; k <= 5 + type % 3; k++) {
            JsonObject n = new JsonObject();
            n.addProperty("nodeId", String.valueOf(36000 + type * 100 + k));
            n.addProperty("ndName", str("indexNodeNames", type + k));
            nodes.add(n);
        }
        return wrapItems(nodes);
    }

    private static String price(String id, String key, LocalDate day) {
        double base = 8 + hash("p" + id) % 40;
        return String.format(Locale.ROOT, "%.2f", base * (1 + 0.1 * Math.sin(day.toEpochDay() / 3.0 + hash(key) % 10)));
    }

    private static JsonArray daily(String id, String area, String dateString) {
        LocalDate date = parseDate(dateString);
        if (date == null) date = LocalDate.now().minusDays(1);
        JsonArray rows = new JsonArray();
        for (JsonElement pe : data.getAsJsonArray("provinces")) {
            String province = pe.getAsString();
            if (!area.isEmpty() && !area.equals("全国") && !area.equals(province)) continue;
            int h = hash(id + province);
            for (int k = 0; k < 1 + h % 2; k++) {
                JsonObject r = new JsonObject();
                r.addProperty("province", province);
                r.addProperty("simple_name", province + str("companies", h + k));
                r.addProperty("price1", price(id, province + k, date));
                r.addProperty("price2", price(id, province + k, date.minusDays(1)));
                rows.add(r);
            }
        }
        return rows;
    }

    private static String value(String id, LocalDate day) {
        double base = 5 + hash("v" + id) % 50;
        return String.format(Locale.ROOT, "%.2f", base * (1 + 0.12 * Math.sin(day.toEpochDay() / 20.0 + hash(id) % 7)));
    }

    private static String productName(String id) {
        JsonArray all = new JsonArray();
        for (Map.Entry<String, JsonElement> e : data.getAsJsonObject("spsc").entrySet()) {
            for (JsonElement g : e.getValue().getAsJsonArray()) all.addAll(g.getAsJsonObject().getAsJsonArray("Items"));
        }
        all.addAll(data.getAsJsonArray("markets"));
        String name = find(all, "id", id, "sjname");
        return name != null ? name : "指标" + id;
    }

    /** Points: one a day (span up to 62 days) or one a month between both dates, else `stage` months to now. */
    private static JsonObject chart(String indexId, int stage, String start, String end) {
        String[] ids = indexId.split(",");
        List<LocalDate> days = new ArrayList<>();
        LocalDate s = parseDate(start), e = parseDate(end);
        if (s != null && e != null) {
            if (s.isAfter(e)) { LocalDate t = s; s = e; e = t; }
            boolean daily = e.toEpochDay() - s.toEpochDay() <= 62;
            for (LocalDate d = s; !d.isAfter(e) && days.size() < 60; d = daily ? d.plusDays(1) : d.plusMonths(1)) days.add(d);
        } else {
            LocalDate first = LocalDate.now().withDayOfMonth(1);
            int n = Math.max(1, Math.min(stage, 60));
            for (int k = n - 1; k >= 0; k--) days.add(first.minusMonths(k));
        }
        JsonArray points = new JsonArray();
        for (LocalDate d : days) {
            JsonObject pt = new JsonObject();
            pt.addProperty("label", d.toString());
            pt.addProperty("value", value(ids[0], d));
            if (ids.length > 1) pt.addProperty("value2", value(ids[1], d));
            points.add(pt);
        }
        String title = ids[0].endsWith("0") ? "" : productName(ids[0]) + (ids.length > 1 ? "价格对比" : "价格行情");
        JsonObject o = obj("title", new JsonPrimitive(title));
        o.addProperty("unit", "元/公斤");
        o.add("datadaily", points);
        return o;
    }

    private static JsonObject brands() {
        List<JsonObject> list = new ArrayList<>();
        int k = 0;
        for (JsonElement b : data.getAsJsonArray("brands")) {
            JsonObject o = new JsonObject();
            o.addProperty("initial", b.getAsJsonObject().get("initial").getAsString());
            o.addProperty("name", b.getAsJsonObject().get("name").getAsString());
            o.addProperty("logo", "http://api.touchev.com:82/img/brand/" + (k++) + ".png");
            list.add(o);
        }
        list.sort(Comparator.comparing(o -> o.get("initial").getAsString()));
        JsonArray all = new JsonArray(), hot = new JsonArray();
        for (JsonObject o : list) all.add(o);
        for (JsonElement name : data.getAsJsonArray("hotBrands")) {
            for (JsonObject o : list) if (o.get("name").getAsString().equals(name.getAsString())) hot.add(o);
        }
        JsonObject d = obj("hotBrandList", hot);
        d.add("brandList", all);
        return obj("data", d);
    }

    // ---- pages and pictures ----------------------------------------------------------------------------

    private static String html(String path) {
        String id = path.substring(path.lastIndexOf('/') + 1, path.length() - 5);
        String title = "资讯详情";
        if (id.startsWith("node-")) title = "【" + nodeName(id.substring(5)) + "】最新内容";
        else if (id.matches("\\d{3,8}")) title = title(id.substring(0, id.length() - 2), toInt(id.substring(id.length() - 2), 0));
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body>"
                + "<div id=\"header\" class=\"header\">广告</div><h1>" + title + "</h1><p>" + title + "。</p></body></html>";
    }

    /** A 48x48 PNG in one colour taken from the path. */
    private static byte[] png(String path) throws IOException {
        int c = hash(path), w = 48, h = 48;
        byte[] raw = new byte[h * (1 + w * 3)];
        for (int i = 0; i < raw.length; i++) {
            int x = i % (1 + w * 3);
            raw[i] = x == 0 ? 0 : (byte) (80 + ((c >> (8 * ((x - 1) % 3))) & 0xff) % 160);
        }
        ByteArrayOutputStream z = new ByteArrayOutputStream();
        try (DeflaterOutputStream d = new DeflaterOutputStream(z)) {
            d.write(raw);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(w).putInt(h).put((byte) 8).put((byte) 2).array());
        chunk(out, "IDAT", z.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] d) throws IOException {
        DataOutputStream o = new DataOutputStream(out);
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(d);
        o.writeInt(d.length);
        o.write(t);
        o.write(d);
        o.writeInt((int) crc.getValue());
    }

    // ---- small helpers ---------------------------------------------------------------------------------

    private static JsonObject obj(String key, JsonElement value) {
        JsonObject o = new JsonObject();
        o.add(key, value);
        return o;
    }

    private static int toInt(String s, int fallback) {
        try {
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            return fallback;
        }
    }

    private static LocalDate parseDate(String s) {
        try {
            return LocalDate.parse(s.trim());
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** Query parameters, plus a form-encoded or JSON-object request body. */
    private static Map<String, String> params(HttpExchange ex) throws IOException {
        Map<String, String> m = new HashMap<>();
        form(ex.getRequestURI().getRawQuery(), m);
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        InputStream in = ex.getRequestBody();
        byte[] b = new byte[4096];
        for (int n; (n = in.read(b)) > 0; ) buf.write(b, 0, n);
        String body = new String(buf.toByteArray(), StandardCharsets.UTF_8).trim();
        if (body.startsWith("{")) {
            for (Map.Entry<String, JsonElement> e : GSON.fromJson(body, JsonObject.class).entrySet()) {
                if (e.getValue().isJsonPrimitive()) m.put(e.getKey(), e.getValue().getAsString());
            }
        } else {
            form(body, m);
        }
        return m;
    }

    private static void form(String s, Map<String, String> m) throws UnsupportedEncodingException {
        if (s == null || s.isEmpty()) return;
        for (String kv : s.split("&")) {
            int e = kv.indexOf('=');
            if (kv.isEmpty()) continue;
            m.put(URLDecoder.decode(e < 0 ? kv : kv.substring(0, e), "UTF-8"), e < 0 ? "" : URLDecoder.decode(kv.substring(e + 1), "UTF-8"));
        }
    }
}
