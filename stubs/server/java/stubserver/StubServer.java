/*
 * Stand-in for the app's own backend (member, mall, community and delivery services), which
 * cannot be had here. It answers the form posts of ApiClient and outsale's HttpClient on
 * 127.0.0.1 (http on 80, https on 443 with its own certificate), keeps its state in memory,
 * starting from seed.json, and replies with the JSON of the response classes the callers name.
 * Third-party payment (Alipay, WeChat) is a billing service: only its payment requests are made.
 * AMap's web service (restapi.amap.com) is answered by Amap.
 *
 * Run: java -cp <target/classes + gson> stubserver.StubServer [stubs/server]
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;

import javax.crypto.Cipher;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class StubServer {

    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    static final String PASS = "stubserver";
    static final Map<String, Handler> ROUTES = new HashMap<>();
    static JsonObject db;
    static PrivateKey uuidKey;
    static int serial = 1000;
    /** ticket -> user id, and device id (imei) -> user id of the device's login. */
    static final Map<String, String> TICKETS = new HashMap<>(), DEVICES = new HashMap<>();

    interface Handler {
        JsonObject handle(Req r) throws Fail;
    }

    static class Fail extends Exception {
        final String code;

        Fail(String code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    public static void main(String[] args) throws Exception {
        File dir = new File(args.length > 0 ? args[0] : "stubs/server");
        try (InputStreamReader in = new InputStreamReader(new FileInputStream(new File(dir, "seed.json")), "UTF-8")) {
            db = new JsonParser().parse(in).getAsJsonObject();
        }
        uuidKey = (PrivateKey) keyStore(new File(dir, "uuid-rsa.p12")).getKey("uuid", PASS.toCharArray());
        Shop.register();
        Sns.register();
        Amap.register();
        String bind = System.getProperty("stub.bind", "127.0.0.1");
        HttpServer http = HttpServer.create(new InetSocketAddress(bind, Integer.getInteger("stub.httpPort", 80)), 50);
        HttpsServer https = HttpsServer.create(new InetSocketAddress(bind, Integer.getInteger("stub.httpsPort", 443)), 50);
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore(new File(dir, "tls.p12")), PASS.toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        https.setHttpsConfigurator(new HttpsConfigurator(ssl));
        for (HttpServer s : new HttpServer[]{http, https}) {
            s.createContext("/", StubServer::serve);
            s.setExecutor(Executors.newFixedThreadPool(4));
            s.start();
        }
        log("listening on " + bind + ":" + http.getAddress().getPort() + " (http) and :" + https.getAddress().getPort()
                + " (https), " + ROUTES.size() + " endpoints");
    }

    static KeyStore keyStore(File f) throws Exception {
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(f)) {
            ks.load(in, PASS.toCharArray());
        }
        return ks;
    }

    static void log(String s) {
        System.out.println(new SimpleDateFormat("HH:mm:ss").format(new Date()) + " " + s);
    }

    static void serve(HttpExchange ex) {
        JsonObject out;
        int status = 200;
        String path = ex.getRequestURI().getPath().replaceAll("^/+", "").replaceFirst("^services/", "");
        try {
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            byte[] b = new byte[8192];
            InputStream in = ex.getRequestBody();
            for (int n; (n = in.read(b)) > 0; ) buf.write(b, 0, n);
            String host = String.valueOf(ex.getRequestHeaders().getFirst("Host"));
            Req r = new Req(path, host, form(buf.toString("UTF-8") + "&" + String.valueOf(ex.getRequestURI().getRawQuery())));
            Handler h = ROUTES.get(path);
            if (h == null) {
                status = 404;
                out = error("404", "No such service: " + path);
            } else {
                synchronized (db) {
                    try {
                        out = h.handle(r);
                        if (!out.has("state") && !out.has("status")) {
                            out.addProperty("state", 1);
                            out.addProperty("errorCode", "0000");
                            out.addProperty("msg", "success");
                        }
                    } catch (Fail f) {
                        out = error(f.code, f.getMessage());
                    }
                }
            }
            log(path + " user=" + r.uid + " -> " + out.get("state") + (out.has("msg") ? " " + out.get("msg").getAsString() : ""));
        } catch (Exception e) {
            e.printStackTrace();
            status = 500;
            out = error("500", String.valueOf(e));
        }
        try {
            byte[] bytes = GSON.toJson(out).getBytes("UTF-8");
            ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            ex.sendResponseHeaders(status, bytes.length);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(bytes);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    static Map<String, String> form(String s) throws Exception {
        Map<String, String> m = new HashMap<>();
        for (String kv : s.split("&")) {
            int i = kv.indexOf('=');
            try {
                if (i > 0) m.put(URLDecoder.decode(kv.substring(0, i), "UTF-8"), URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
            } catch (IllegalArgumentException e) {
                // not a form field: AMap's client posts its /v3/iasdkauth encrypted
            }
        }
        return m;
    }

    /** RSA/ECB/PKCS1 with the key matching assets/rsacert.crt; the text is Base64, maybe with line breaks. */
    static String decrypt(String base64) {
        try {
            Cipher c = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            c.init(Cipher.DECRYPT_MODE, uuidKey);
            return new String(c.doFinal(Base64.getMimeDecoder().decode(base64.replace(' ', '+'))), "UTF-8");
        } catch (Exception e) {
            return null;
        }
    }

    /** One request: its parameters (the form's body JSON), the device and the user it identifies. */
    static class Req {
        final String path, imei, ticket;
        final boolean outsale;
        final JsonObject p;
        /** The form's own fields beside body (clientVersion, channel, ...). */
        final Map<String, String> form;
        String uid;

        Req(String path, String host, Map<String, String> f) throws Exception {
            this.path = path;
            form = f;
            outsale = host.startsWith("waimai.") || host.startsWith("mobile1.");
            String body = f.containsKey("body") ? f.get("body").trim() : "{}";
            if (!body.startsWith("{")) body = URLDecoder.decode(body, "UTF-8");
            JsonElement e = new JsonParser().parse(body.isEmpty() ? "{}" : body);
            p = e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
            String plain = f.containsKey("uuid") ? decrypt(URLDecoder.decode(f.get("uuid").replace("+", "%2B"), "UTF-8")) : null;
            if (plain == null) plain = "";
            int amp = plain.indexOf('&');
            imei = amp < 0 ? plain : plain.substring(0, amp);
            ticket = amp < 0 ? "" : plain.substring(amp + 1);
            uid = TICKETS.containsKey(ticket) ? TICKETS.get(ticket) : imei.isEmpty() ? null : DEVICES.get(imei);
        }

        String s(String k) {
            JsonElement e = p.get(k);
            return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
        }

        int i(String k, int def) {
            try {
                return s(k).isEmpty() ? def : (int) Double.parseDouble(s(k));
            } catch (NumberFormatException e) {
                return def;
            }
        }

        BigDecimal money(String k) {
            try {
                return new BigDecimal(s(k));
            } catch (NumberFormatException e) {
                return BigDecimal.ZERO;
            }
        }

        /** A nested parameter, sent either as a JSON object or as a JSON string. */
        JsonObject o(String k) {
            JsonElement e = p.get(k);
            if (e != null && e.isJsonPrimitive()) e = new JsonParser().parse(e.getAsString());
            return e != null && e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
        }

        /** A list parameter: a JSON array, or a comma separated string. */
        JsonArray list(String k) {
            JsonElement e = p.get(k);
            if (e != null && e.isJsonArray()) return e.getAsJsonArray();
            JsonArray a = new JsonArray();
            for (String x : s(k).replaceAll("[\\[\\]\" ]", "").split(",")) if (!x.isEmpty()) a.add(x);
            return a;
        }

        JsonObject user() {
            return uid == null ? null : find("users", "id", uid);
        }

        /** The logged-in user, or the error each client side reads as "log in again". */
        JsonObject need() throws Fail {
            JsonObject u = user();
            if (u == null) throw new Fail(outsale ? "9010" : "501", "Please log in first");
            return u;
        }

        /** A password field: RSA encrypted by the app; plain text is taken as it is. */
        String secret(String k) {
            String d = s(k).length() > 100 ? decrypt(s(k)) : null;
            return d != null ? d : s(k);
        }
    }

    // ---- state helpers ----

    static void route(Handler h, String... paths) {
        for (String p : paths) ROUTES.put(p, h);
    }

    static JsonArray arr(String name) {
        if (!db.has(name)) db.add(name, new JsonArray());
        return db.getAsJsonArray(name);
    }

    static JsonObject find(String coll, String key, String val) {
        for (JsonElement e : arr(coll)) {
            JsonObject o = e.getAsJsonObject();
            if (o.has(key) && !o.get(key).isJsonNull() && o.get(key).getAsString().equals(val)) return o;
        }
        return null;
    }

    static JsonObject get(String coll, String id, String what) throws Fail {
        JsonObject o = find(coll, "id", id);
        if (o == null) throw new Fail("404", what + " not found");
        return o;
    }

    static String newId(String prefix) {
        return prefix + (++serial);
    }

    static String newTicket() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    /** The community's times: epoch milliseconds, as text. */
    static String millis() {
        return String.valueOf(System.currentTimeMillis());
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    static String str(JsonObject o, String k) {
        return o != null && o.has(k) && !o.get(k).isJsonNull() ? o.get(k).getAsString() : "";
    }

    static int num(JsonObject o, String k) {
        return o != null && o.has(k) && !o.get(k).isJsonNull() ? o.get(k).getAsInt() : 0;
    }

    static BigDecimal dec(JsonObject o, String k) {
        return str(o, k).isEmpty() ? BigDecimal.ZERO : new BigDecimal(str(o, k));
    }

    static String fmt(BigDecimal d) {
        return d.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    static boolean has(JsonArray a, String v) {
        return a != null && a.contains(new JsonPrimitive(v));
    }

    /** Adds or removes v in the array o[k]; returns whether it is in afterwards. */
    static boolean toggle(JsonObject o, String k, String v, boolean on) {
        if (!o.has(k)) o.add(k, new JsonArray());
        JsonArray a = o.getAsJsonArray(k);
        a.remove(new JsonPrimitive(v));
        if (on) a.add(v);
        return on;
    }

    static JsonObject ok() {
        return new JsonObject();
    }

    static JsonObject error(String code, String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("state", 0);
        o.addProperty("errorCode", code);
        o.addProperty("msg", msg);
        return o;
    }

    static JsonObject with(String k, JsonElement v) {
        JsonObject o = new JsonObject();
        o.add(k, v);
        return o;
    }

    /**
     * One page of a list, put under field. Page-based callers send pageNumber/pageNum and pageSize;
     * flowing lists send pageParam {pageSize, refreshNew, indication}, the indication being where
     * the next page starts (handed back as toIndication).
     */
    static JsonObject page(Req r, JsonArray all, String field) {
        JsonObject pp = r.o("pageParam").size() > 0 ? r.o("pageParam") : r.o("pageData");
        int size = pp.size() > 0 ? num(pp, "pageSize") : r.i("pageSize", 20);
        if (size <= 0) size = 20;
        int from;
        if (pp.size() > 0 || r.p.has("indication")) {
            String ind = pp.size() > 0 ? str(pp, "indication") : r.s("indication");
            from = num(pp, "refreshNew") == 1 || r.i("refreshNew", 0) == 1 || ind.isEmpty() ? 0 : Integer.parseInt(ind.replaceAll("\\D", "0"));
        } else {
            from = (Math.max(1, r.i("pageNumber", r.i("pageNum", 1))) - 1) * size;
        }
        JsonArray part = new JsonArray();
        for (int i = from; i < Math.min(all.size(), from + size); i++) part.add(all.get(i));
        JsonObject o = with(field, part);
        o.addProperty("currentPageNumber", from / size + 1);
        o.addProperty("maxPageNumber", Math.max(1, (all.size() + size - 1) / size));
        o.addProperty("total", all.size());
        o.addProperty("size", part.size());
        o.addProperty("fromIndication", String.valueOf(from));
        // an empty toIndication tells the app's flow lists that nothing is left to load
        o.addProperty("toIndication", from + size < all.size() ? String.valueOf(from + size) : "");
        return o;
    }

    static JsonObject copy(JsonObject o, String... drop) {
        JsonObject c = o.deepCopy();
        for (String d : drop) c.remove(d);
        return c;
    }
}
