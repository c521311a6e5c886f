/*
 * Stand-in for the SDK's API server, which cannot be had here: a JDK HttpServer on 127.0.0.1 that
 * answers the SDK's calls from what it is sent, and keeps every request so that a run can read it.
 * The example and the tests start it; nothing in the SDK depends on it.
 */
package com.s.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class SApiServer implements HttpHandler {

    /** Settings: the newest app version (null: none newer), the flags answered to analytics
     * "init", and whether certification is on and needs its dialog. */
    public volatile String newestVersion;
    public volatile JSONObject initFlags = new JSONObject();
    public volatile boolean certifyOn;
    public volatile boolean certifyDialog = true;

    /** Every request, as its params plus "path". */
    public final List<Map<String, String>> received =
            Collections.synchronizedList(new ArrayList<Map<String, String>>());

    private final Set<String> certified = Collections.synchronizedSet(new HashSet<String>());
    private final HttpServer server;
    private final String base;
    private int orders;

    public SApiServer(int port) throws IOException {
        base = "http://127.0.0.1:" + port + "/";
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this);
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    /** The params of the last request to path, or null. */
    public Map<String, String> last(String path) {
        synchronized (received) {
            for (int i = received.size() - 1; i >= 0; i--) {
                if (path.equals(received.get(i).get("path"))) {
                    return received.get(i);
                }
            }
        }
        return null;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        InputStream in = exchange.getRequestBody();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            body.write(buffer, 0, n);
        }
        String query = exchange.getRequestURI().getRawQuery();
        Map<String, String> p = new HashMap<String, String>();
        for (String pair : (body.toString("UTF-8") + "&" + (query != null ? query : "")).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                p.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
                        URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        String path = exchange.getRequestURI().getPath().substring(1);
        p.put("path", path);
        received.add(p);
        String answer;
        try {
            answer = answer(path, p);
        } catch (JSONException e) {
            throw new IOException(e);
        }
        byte[] bytes = (answer != null ? answer : "not found").getBytes("UTF-8");
        exchange.sendResponseHeaders(answer != null ? 200 : 404, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    private String answer(String path, Map<String, String> p) throws JSONException {
        JSONObject data = new JSONObject();
        String uid = p.get("uid");
        if (path.isEmpty()) {
            return "ok";
        } else if (path.equals("login")) {
            String token = p.get("token");
            if (token == null || token.isEmpty()) {
                return reply(30000, "登录已失效", null);
            }
            uid = "u_" + p.get("account");
            data.put("user", new JSONObject().put("uid", uid).put("puid", p.get("account"))
                    .put("pfid", "3387").put("token", token).put("h5Token", "h5_" + token));
            data.put("isHoliday", 0).put("extend", new JSONObject().put("account", p.get("account")));
            data.put("certifySwitch", certifyOn ? 1 : 0).put("certifyResult", certified.contains(uid) ? 1 : 0);
            data.put("needCertifyDialog", certifyDialog ? 1 : 0);
        } else if (path.equals("order")) {
            if (certifyOn && !certified.contains(uid)) {
                return reply(30104, "请先完成实名认证", null);
            }
            String orderId = "o" + (++orders);
            data.put("orderId", orderId);
            if ("web".equals(p.get("orderType"))) {
                data.put("isWebPay", true).put("payUrl", base + "pay/" + orderId);
            }
            data.put("paid", "6".equals(p.get("paytype")));
        } else if (path.equals("certify")) {
            if (p.get("idcard") == null || p.get("idcard").length() != 18) {
                return reply(30105, "身份证号码不正确", null);
            }
            certified.add(uid);
            data.put("result", "1");
        } else if (path.equals("config")) {
            if (newestVersion != null && newer(newestVersion, p.get("version"))) {
                data.put("update", new JSONObject().put("version", newestVersion)
                        .put("url", base + "download/" + p.get("appcode")));
            }
        } else if (path.equals("analytics")) {
            if ("init".equals(p.get("event"))) {
                data = initFlags;
            }
        } else if (!path.equals("role")) {
            return null;
        }
        return reply(0, "ok", data);
    }

    private static String reply(int code, String msg, JSONObject data) throws JSONException {
        return new JSONObject().put("code", code).put("msg", msg).put("data", data).toString();
    }

    private static boolean newer(String version, String than) {
        String[] a = version.split("\\.");
        String[] b = than.split("\\.");
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            int d = (i < a.length ? Integer.parseInt(a[i]) : 0) - (i < b.length ? Integer.parseInt(b[i]) : 0);
            if (d != 0) {
                return d > 0;
            }
        }
        return false;
    }
}
