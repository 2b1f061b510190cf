/*
 * Stand-in for the app's own server, which can't be had here. The JDK's HTTP server; state in
 * memory, seeded from seed.json beside this file; every answer is computed from the request and the
 * state. Only the paths and fields that the app sends and reads. Its address is the setting
 * wzb.server (ConnectionManager.serverUrl()); main(port) starts it on 127.0.0.1.
 */
package appserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class AppServer {
    /** The user fields that the login answers carry. */
    static final String[] USER_FIELDS = {"uid", "mobile", "nickname", "avator", "mcode", "im_sig", "skey",
            "sso_id", "is_vip", "is_auditing", "is_agent", "bindwx", "pass_im", "status"};

    private final HttpServer server;
    private final JSONObject wgt;
    private final byte[] wgtPackage;
    private final byte[] placeholder;
    /** the device that asked Member/login last: the app on it is the one talking */
    private String currentDevice;
    /** order id -> paid */
    private final Map<String, Boolean> orders = new HashMap<>();
    private final JSONArray ads;
    private final JSONObject seed;
    /** device uuid -> uid of the user logged in on it, "" when none */
    final Map<String, String> devices = new HashMap<>();
    /** uid -> the user's fields */
    final Map<String, JSONObject> users = new HashMap<>();
    private final Map<String, Route> routes = new HashMap<>();
    /** the paths asked, in order */
    public final List<String> requests = new ArrayList<>();

    interface Route {
        JSONObject answer(JSONObject request) throws JSONException;
    }

    public AppServer(int port) throws IOException, JSONException {
        seed = new JSONObject(read(AppServer.class.getResourceAsStream("seed.json")));
        wgt = seed.getJSONObject("wgt");
        ads = seed.getJSONArray("ads");
        for (int i = 0; i < seed.getJSONArray("users").length(); i++) {
            JSONObject user = seed.getJSONArray("users").getJSONObject(i);
            users.put(user.getString("uid"), user);
        }
        wgtPackage = zipOf("manifest.json", new JSONObject().put("id", wgt.getString("wgtName"))
                .put("version", wgt.getString("wgt_version")).toString());
        placeholder = AppServer.class.getResourceAsStream("placeholder.png").readAllBytes();
        routes.put("Member/login", this::login);
        routes.put("Member/loginOnekey", this::loginOnekey);
        routes.put("Member/logout", this::logout);
        routes.put("User/wxlogin", this::wxlogin);
        routes.put("Order/alipay", this::createOrder);
        routes.put("Order/getstatus", this::orderStatus);
        routes.put("Ad/fullvideo", this::adList);
        routes.put("Psell/getlist", this::goodsList);
        routes.put("Shop/getlist", this::shopList);
        routes.put("Game/messagelist", this::messageList);

        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(1);
        requests.add(path);
        byte[] body;
        String type = "application/json; charset=utf-8";
        int status = 200;
        Route route = routes.get(path);
        if (route != null) {
            String request = read(exchange.getRequestBody());
            try {
                body = route.answer(new JSONObject(request.isEmpty() ? "{}" : request)).toString()
                        .getBytes(StandardCharsets.UTF_8);
            } catch (JSONException e) {
                body = new byte[0];
                status = 400;
            }
        } else if (path.equals("wgt/" + wgt.optString("wgtName") + ".wgt")) {
            body = wgtPackage;
            type = "application/zip";
        } else if (path.startsWith("img/")) {
            body = placeholder;
            type = "image/png";
        } else {
            body = new byte[0];
            status = 404;
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** Registers a new device; a device whose user logged in gets that user's fields. */
    private JSONObject login(JSONObject request) throws JSONException {
        String uuid = request.optString("uuid");
        devices.putIfAbsent(uuid, "");
        currentDevice = uuid;
        JSONObject user = users.get(devices.get(uuid));
        JSONObject answer = new JSONObject();
        for (String field : USER_FIELDS) {
            answer.put(field, user == null ? "" : user.optString(field));
        }
        answer.put("need_login", user == null ? "yes" : "no");
        boolean current = wgt.getString("wgt_version").equals(request.optString("wgt_version"));
        answer.put("need_download_wgt", current ? "no" : "yes");
        answer.put("wgtUrl", url() + "wgt/" + wgt.getString("wgtName") + ".wgt");
        answer.put("wgtName", wgt.getString("wgtName"));
        answer.put("wgt_version", wgt.getString("wgt_version"));
        return answer;
    }

    /**
     * The number in the one-key token finds or creates its user, and the current device is bound to
     * that user. A token that holds no number answers success "no".
     */
    private JSONObject loginOnekey(JSONObject request) throws JSONException {
        String number = numberIn(request.optString("token"));
        if (number == null) {
            return new JSONObject().put("success", "no").put("str", "登录失败，请重试");
        }
        JSONObject user = null;
        for (JSONObject candidate : users.values()) {
            if (number.equals(candidate.optString("mobile"))) {
                user = candidate;
            }
        }
        if (user == null) {
            String uid = String.valueOf(10000 + users.size() + 1);
            user = new JSONObject().put("uid", uid).put("mobile", number)
                    .put("nickname", "用户" + number.substring(Math.max(0, number.length() - 4)))
                    .put("avator", url() + "img/avatar_" + uid + ".png").put("mcode", "u" + uid)
                    .put("im_sig", UUID.randomUUID().toString()).put("skey", UUID.randomUUID().toString())
                    .put("sso_id", uid).put("is_vip", "0").put("is_auditing", "0").put("is_agent", "0")
                    .put("bindwx", "no").put("pass_im", "").put("status", "1");
            users.put(uid, user);
        }
        if (currentDevice != null) {
            devices.put(currentDevice, user.getString("uid"));
        }
        return new JSONObject(user.toString()).put("success", "yes");
    }

    /** Ends the current device's login. */
    private JSONObject logout(JSONObject request) throws JSONException {
        boolean loggedIn = currentDevice != null && !devices.getOrDefault(currentDevice, "").isEmpty();
        if (loggedIn) {
            devices.put(currentDevice, "");
        }
        return new JSONObject().put("success", loggedIn ? "yes" : "no");
    }

    /** Binds a WeChat account, named by its auth code, to the current device's user. */
    private JSONObject wxlogin(JSONObject request) throws JSONException {
        JSONObject user = currentDevice == null ? null : users.get(devices.get(currentDevice));
        String code = request.optString("code");
        if (user == null || code.isEmpty()) {
            return new JSONObject().put("result", "no").put("str", "绑定失败，请先登录");
        }
        user.put("bindwx", "yes").put("nickname", "微信用户" + code.substring(Math.max(0, code.length() - 4)))
                .put("avator", url() + "img/wx_" + code + ".png");
        return new JSONObject().put("result", "yes").put("str", "绑定成功")
                .put("nickname", user.getString("nickname")).put("avator", user.getString("avator"));
    }

    /** An unpaid order for the page's pay_data. */
    private JSONObject createOrder(JSONObject request) throws JSONException {
        if (request.optString("pay_data").isEmpty()) {
            return new JSONObject().put("success", "no").put("str", "订单数据为空");
        }
        String orderId = "o" + (orders.size() + 1);
        orders.put(orderId, false);
        return new JSONObject().put("success", "yes").put("need_pay", "yes").put("orderid", orderId)
                .put("pay_type", "alipay").put("sign_info", "order_id=" + orderId + "&pay_data=" + request.getString("pay_data"));
    }

    private JSONObject orderStatus(JSONObject request) throws JSONException {
        boolean paid = orders.getOrDefault(request.optString("orderid"), false);
        return new JSONObject().put("success", paid ? "yes" : "no");
    }

    /** Billing stays unpaid: only a test's own call marks an order paid. */
    public synchronized void markPaid(String orderId) {
        orders.replace(orderId, true);
    }

    /** The full-screen video ads for a position, their images served here. */
    private JSONObject adList(JSONObject request) throws JSONException {
        JSONArray data = new JSONArray();
        for (int i = 0; i < ads.length(); i++) {
            JSONObject ad = new JSONObject(ads.getJSONObject(i).toString());
            data.put(ad.put("image", url() + ad.getString("image")));
        }
        return new JSONObject().put("code", 1).put("message", "ok").put("full_padding", 0)
                .put("requestId", request.optString("posId") + "-" + UUID.randomUUID()).put("data", data);
    }

    /** A page of the category's goods (all of them for the goods home), the categories and the city. */
    private JSONObject goodsList(JSONObject request) throws JSONException {
        String cid = request.optString("stype").equals("index") ? "" : request.optString("cid");
        return new JSONObject().put("list", page(seed.getJSONArray("goods"), cid, request))
                .put("cate_list", seed.getJSONArray("goods_cates")).put("city", seed.getString("city"));
    }

    private JSONObject shopList(JSONObject request) throws JSONException {
        return new JSONObject().put("list", page(seed.getJSONArray("shops"), request.optString("cid"), request))
                .put("cate_list", seed.getJSONArray("shop_cates"));
    }

    private JSONObject messageList(JSONObject request) throws JSONException {
        return new JSONObject().put("notify", seed.getJSONObject("notify")).put("notify2", seed.getJSONObject("notify2"))
                .put("list", page(seed.getJSONArray("messages"), "", request));
    }

    /** The items of category cid ("": all) from offset, at most limit of them, each with its image here. */
    private JSONArray page(JSONArray items, String cid, JSONObject request) throws JSONException {
        JSONArray page = new JSONArray();
        int offset = request.optInt("offset"), limit = request.optInt("limit", 20), index = 0;
        for (int i = 0; i < items.length(); i++) {
            JSONObject item = items.getJSONObject(i);
            if (!cid.isEmpty() && !cid.equals(item.optString("cid"))) {
                continue;
            }
            if (index++ >= offset && page.length() < limit) {
                page.put(new JSONObject(item.toString()).put("image", url() + "img/" + item.getString("id") + ".png"));
            }
        }
        return page;
    }

    /** The phone number that a one-key token carries, or null. */
    private static String numberIn(String token) {
        try {
            String text = new String(Base64.getDecoder().decode(token), StandardCharsets.UTF_8);
            return text.startsWith("phone:") && text.length() > 6 ? text.substring(6) : null;
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    private static byte[] zipOf(String name, String content) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry(name));
            zip.write(content.getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        }
        return bytes.toByteArray();
    }

    private static String read(InputStream in) throws IOException {
        return new String(in.readAllBytes(), StandardCharsets.UTF_8);
    }

    public static void main(String[] args) throws Exception {
        AppServer server = new AppServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("app server stand-in on " + server.url());
    }
}
