// Stand-in for the SDK maker's server, which cannot be had: a small HTTP server on this machine's
// loopback address that answers the SDK's requests, computed from each request and what it keeps in
// memory (users, roles, orders). Run by the start command (main) and by the tests.
package com.welnemex.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class SdkStubServer {

    private static final String DEFAULT_SETTINGS = "src/main/assets/welnemex_sdk.properties";

    private final HttpServer server;
    private final ExecutorService executor;
    private final String clientSecret;
    private final String baseUrl;
    private final SecureRandom random = new SecureRandom();

    // open_id -> user_id
    private final Map<String, String> users = new HashMap<String, String>();
    // user_id|server_id|role_id -> the last report's params
    private final Map<String, Map<String, String>> roles = new HashMap<String, Map<String, String>>();
    // order_id -> the order's params, plus paid/notify/notifyResult fields once they come
    private final Map<String, Map<String, String>> orders = new HashMap<String, Map<String, String>>();
    private int userSeq;
    private int orderSeq;

    private String thirdPayUrl;
    private JSONObject initConfig;
    // 0 none, 1 hotfix, 2 restore, 3 or 4 force update (the state answered)
    private int versionOfferState;
    private String targetVersion;
    private byte[] hotfixJar;
    private String forceUpdateUrl;
    private String forceUpdateNote;
    private String forceUpdatePayTip;

    private SdkStubServer(int port, String clientSecret) throws IOException {
        this.clientSecret = clientSecret;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        baseUrl = "http://" + server.getAddress().getAddress().getHostAddress() + ":"
                + server.getAddress().getPort() + "/";
        executor = Executors.newFixedThreadPool(4);
        server.setExecutor(executor);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                serve(exchange);
            }
        });
        server.start();
    }

    /** Starts the server on the loopback address; port 0 takes a free port. */
    public static SdkStubServer start(int port, String clientSecret) throws IOException {
        return new SdkStubServer(port, clientSecret);
    }

    public void stop() {
        server.stop(0);
        executor.shutdown();
    }

    public synchronized void setThirdPayUrl(String url) {
        thirdPayUrl = url;
    }

    /** The init config's data object, keyed as InitConfigEntity.Response reads it; null: an empty one. */
    public synchronized void setInitConfig(JSONObject config) {
        initConfig = config;
    }

    public synchronized void offerHotfix(int targetVersion, byte[] jar) {
        versionOfferState = 1;
        this.targetVersion = "" + targetVersion;
        hotfixJar = jar;
    }

    public synchronized void offerRestore() {
        versionOfferState = 2;
    }

    public synchronized void offerForceUpdate(int state, String targetVersion, String url, String note, String payTip) {
        versionOfferState = state;
        this.targetVersion = targetVersion;
        forceUpdateUrl = url;
        forceUpdateNote = note;
        forceUpdatePayTip = payTip;
    }

    public synchronized void clearVersionOffer() {
        versionOfferState = 0;
        hotfixJar = null;
    }

    private void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        try {
            if (path.startsWith("/hotfix/")) {
                byte[] jar = hotfixJarFor(path);
                System.out.println("SdkStubServer GET " + path + " -> " + (jar != null ? jar.length + " bytes" : "404"));
                if (jar != null) {
                    send(exchange, 200, "application/java-archive", jar);
                } else {
                    send(exchange, 404, "application/json; charset=utf-8",
                            answer(0, "no such hotfix", new JSONObject()).getBytes("UTF-8"));
                }
                return;
            }
            Map<String, String> query = parse(exchange.getRequestURI().getRawQuery());
            String route = query.get("ct") + "/" + query.get("ac");
            String body;
            if (!"/".equals(path) && !"/index.php".equals(path)) {
                body = answer(0, "unknown route", new JSONObject());
            } else {
                body = handle(route, query, parse(readBody(exchange.getRequestBody())));
            }
            System.out.println("SdkStubServer " + path + " " + route + " -> state " + new JSONObject(body).optInt("state"));
            send(exchange, 200, "application/json; charset=utf-8", body.getBytes("UTF-8"));
        } catch (Exception e) {
            System.out.println("SdkStubServer " + path + " -> error " + e);
            try {
                send(exchange, 500, "application/json; charset=utf-8",
                        answer(0, e.toString(), new JSONObject()).getBytes("UTF-8"));
            } catch (Exception ignored) {
                exchange.close();
            }
        }
    }

    private synchronized byte[] hotfixJarFor(String path) {
        if (versionOfferState == 1 && path.equals("/hotfix/" + targetVersion + ".jar")) {
            return hotfixJar;
        }
        return null;
    }

    private synchronized String handle(String route, Map<String, String> query, Map<String, String> params) throws Exception {
        String sign = params.remove("sign");
        if (sign == null || !sign.equals(md5(signText(params) + clientSecret))) {
            return answer(0, "sign error", new JSONObject());
        }
        JSONObject data = new JSONObject();
        if ("user/guestLogin".equals(route)) {
            JSONObject token = new JSONObject(new String(Base64.getDecoder().decode(params.get("guest_token")), "UTF-8"));
            String openId = token.optString("open_id", "");
            if (openId.length() == 0 || !md5(openId + clientSecret).equals(token.optString("sign"))) {
                return answer(0, "guest token error", data);
            }
            String userId = users.get(openId);
            if (userId == null) {
                userId = "" + (100000 + ++userSeq);
                users.put(openId, userId);
            }
            byte[] tokenBytes = new byte[16];
            random.nextBytes(tokenBytes);
            data.put("user_id", userId);
            data.put("user_name", "guest" + userId);
            data.put("token", hex(tokenBytes));
            return answer(1, "ok", data);
        } else if ("role/report".equals(route)) {
            if (!users.containsValue(params.get("user_id"))) {
                return answer(0, "unknown user", data);
            }
            String type = params.get("type");
            if ("server".equals(type)) {
                return answer(1, "ok", data);
            }
            if (!"create".equals(type) && !"enter".equals(type) && !"levelup".equals(type) && !"quit".equals(type)) {
                return answer(0, "unknown type", data);
            }
            if (params.get("role_id") == null) {
                return answer(0, "missing role_id", data);
            }
            roles.put(roleKey(params), params);
            return answer(1, "ok", data);
        } else if ("role/vip".equals(route)) {
            String key = roleKey(params);
            if (roles.containsKey(key)) {
                for (Map<String, String> order : orders.values()) {
                    if ("1".equals(order.get("paid")) && key.equals(roleKey(order))) {
                        return answer(1, "vip", data);
                    }
                }
            }
            return answer(0, "not vip", data);
        } else if ("pay/thirdUrl".equals(route)) {
            if (thirdPayUrl == null || thirdPayUrl.length() == 0) {
                return answer(0, "no third-party pay", data);
            }
            data.put("pay_url", thirdPayUrl);
            return answer(1, "ok", data);
        } else if ("config/init".equals(route)) {
            return answer(1, "ok", initConfig != null ? initConfig : data);
        } else if ("pay/order".equals(route)) {
            if (!users.containsValue(params.get("user_id"))) {
                return answer(0, "unknown user", data);
            }
            String orderId = new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date())
                    + String.format(Locale.US, "%08d", ++orderSeq);
            orders.put(orderId, params);
            data.put("order_id", orderId);
            return answer(1, "ok", data);
        }
        Map<String, String> order = orders.get(params.get("order_id"));
        if (route.startsWith("pay/") && order == null) {
            return answer(0, "unknown order", data);
        } else if ("pay/productQuery".equals(route)) {
            data.put("third_goods_id", order.get("product_id"));
            data.put("amount", order.get("amount"));
            data.put("amount_type", order.get("currency_code"));
            return answer(1, "ok", data);
        } else if ("pay/notify".equals(route)) {
            order.put("paid", "1");
            order.put("original_json", params.get("original_json"));
            order.put("signature", params.get("signature"));
            return answer(1, "ok", data);
        } else if ("pay/notifyResult".equals(route)) {
            order.put("result_code", params.get("result_code"));
            order.put("reason", params.get("reason"));
            return answer(1, "ok", data);
        } else if ("version/updateVersion".equals(route)) {
            if (versionOfferState == 1 && Integer.parseInt(query.get("sdk_ver")) < Integer.parseInt(targetVersion)) {
                data.put("target_version", targetVersion);
                data.put("hotfix_url", baseUrl + "hotfix/" + targetVersion + ".jar");
                data.put("hotfix_token", md5(hotfixJar));
                return answer(1, "hotfix", data);
            } else if (versionOfferState == 2) {
                return answer(2, "restore", data);
            } else if (versionOfferState == 3 || versionOfferState == 4) {
                data.put("target_version", targetVersion);
                data.put("force_update_url", forceUpdateUrl);
                data.put("force_update_note", forceUpdateNote);
                data.put("force_update_pay_tip", forceUpdatePayTip);
                return answer(versionOfferState, "force update", data);
            }
            return answer(0, "no update", data);
        }
        return answer(0, "unknown route", data);
    }

    private static String roleKey(Map<String, String> params) {
        return params.get("user_id") + "|" + params.get("server_id") + "|" + params.get("role_id");
    }

    private static String answer(int state, String message, JSONObject data) throws Exception {
        JSONObject json = new JSONObject();
        json.put("state", state);
        json.put("message", message);
        json.put("data", data);
        return json.toString();
    }

    /** "k1=v1&k2=v2..." over the sorted keys and decoded values, as the SDK signs it. */
    private static String signText(Map<String, String> params) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : params.entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(e.getKey()).append('=').append(e.getValue());
        }
        return sb.toString();
    }

    /** Parses urlencoded text into a sorted map of decoded keys and values. */
    private static TreeMap<String, String> parse(String encoded) throws IOException {
        TreeMap<String, String> map = new TreeMap<String, String>();
        if (encoded == null || encoded.length() == 0) {
            return map;
        }
        for (String pair : encoded.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            map.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
        return map;
    }

    private static String readBody(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toString("UTF-8");
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    private static String md5(String text) throws Exception {
        return md5(text.getBytes("UTF-8"));
    }

    private static String md5(byte[] bytes) throws Exception {
        return hex(MessageDigest.getInstance("MD5").digest(bytes));
    }

    private static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }

    /** Reads the SDK settings file (args[0], default the app's asset) and serves until killed. */
    public static void main(String[] args) throws Exception {
        Properties settings = new Properties();
        InputStream in = new FileInputStream(args.length > 0 ? args[0] : DEFAULT_SETTINGS);
        try {
            settings.load(in);
        } finally {
            in.close();
        }
        int port = URI.create(settings.getProperty("api_host")).getPort();
        SdkStubServer stub = start(port, settings.getProperty("game_client_secret"));
        System.out.println("SdkStubServer listening on " + stub.baseUrl);
    }
}
