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
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class AppServer {
    /** The user fields that the login answers carry. */
    static final String[] USER_FIELDS = {"uid", "mobile", "nickname", "avator", "mcode", "im_sig", "skey",
            "sso_id", "is_vip", "is_auditing", "is_agent", "bindwx", "pass_im", "status"};

    private final HttpServer server;
    private final JSONObject wgt;
    private byte[] wgtPackage;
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
    public final List<String> requests = new CopyOnWriteArrayList<>();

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
        wgtPackage = wgtPackage();
        placeholder = AppServer.class.getResourceAsStream("placeholder.png").readAllBytes();
        routes.put("Member/login", this::login);
        routes.put("Member/loginOnekey", this::loginOnekey);
        routes.put("Member/logout", this::logout);
        routes.put("User/wxlogin", this::wxlogin);
        routes.put("Order/alipay", this::createOrder);
        routes.put("Order/getstatus", this::orderStatus);
        routes.put("Ad/fullvideo", this::adList);
        routes.put("Psell/getlist", this::goodsList);
        routes.put("Psell/getyuyue2", this::booking);
        routes.put("Index/getIndexInfo", this::indexInfo);
        routes.put("Index/update", this::update);
        routes.put("Index/updateWgt", this::update);
        routes.put("User/getinfo", this::userInfo);
        routes.put("Flower/getFlowerList", this::flowerList);
        routes.put("Flower/getnew", this::flowerOrder);
        routes.put("Flower/getstatus", this::orderStatus);
        routes.put("Svip/getvipinfo", request -> new JSONObject().put("vip_content", seed.getString("vip_content")));
        routes.put("Svip/getnew", this::svipOrder);
        routes.put("Svip/getinfo", this::svipStatus);
        routes.put("user_getHb", this::redPacket);
        routes.put("home_getIndexContent", request -> {
            JSONObject index = indexInfo(request);
            return keyed("home_getIndexContent", new JSONObject().put("index_menu_list", index.getJSONArray("list"))
                    .put("banner_list", index.getJSONArray("banner_list")).put("index_chip_info", seed.getJSONObject("index_chip_info")));
        });
        routes.put("member_login", this::memberLogin);
        routes.put("Ad/verify", request -> seed.getString("ad_media_id").equals(request.optString("mediaId"))
                ? new JSONObject().put("code", 0) : new JSONObject().put("code", 1001).put("message", "媒体未注册"));
        routes.put("Ad/track", request -> {
            remember("track_" + request.optString("requestId") + "_" + request.optString("event"), request);
            return new JSONObject().put("code", 0);
        });
        routes.put("Ad/service_reward", request -> {
            remember("reward_" + request.optString("requestId"), request);
            return new JSONObject().put("code", 0);
        });
        routes.put("member_updateInfo", request -> keyed("member_updateInfo", remember("device_" + request.optString("uuid"), request)));
        routes.put("user_updatenotify", request -> keyed("user_updatenotify", remember("notify_" + request.optString("name"), request)));
        routes.put("plan_update", request -> keyed("plan_update", remember("plan_" + request.optString("eid"), request)));
        routes.put("Article/getlist", this::articleList);
        routes.put("Article/add", this::addArticle);
        routes.put("Article/loveit", this::love);
        routes.put("Article/manageit", this::manage);
        routes.put("Article/getcomment", this::comments);
        routes.put("Article/replyit", this::reply);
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
        } else if (path.equals(seed.optJSONObject("apk").optString("link"))) {
            body = zipOf("AndroidManifest.xml", "versionCode=" + seed.optJSONObject("apk").optInt("version_code"));
            type = "application/vnd.android.package-archive";
        } else if (path.startsWith("page/")) {
            body = ("<html><body><h3>" + path.substring(5) + "</h3></body></html>").getBytes(StandardCharsets.UTF_8);
            type = "text/html; charset=utf-8";
        } else if (path.startsWith("img/") || shareImage(path)) {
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
        return newOrder("alipay", request.getString("pay_data"));
    }

    /** An unpaid order; the answer carries what the pay type's client needs to pay it. */
    private JSONObject newOrder(String type, String data) throws JSONException {
        String orderId = "o" + (orders.size() + 1);
        orders.put(orderId, false);
        JSONObject answer = new JSONObject().put("success", "yes").put("need_pay", "yes").put("orderid", orderId)
                .put("pay_type", type);
        if (!type.equals("wechat")) {
            return answer.put("sign_info", "order_id=" + orderId + "&pay_data=" + data);
        }
        String nonce = UUID.randomUUID().toString().replace("-", ""), time = String.valueOf(System.currentTimeMillis() / 1000);
        return answer.put("partnerid", "stand-in").put("prepayid", "wx" + orderId).put("noncestr", nonce).put("timestamp", time)
                .put("sign", Integer.toHexString((orderId + nonce + time + data).hashCode()));
    }

    private JSONObject flowerOrder(JSONObject request) throws JSONException {
        JSONArray flowers = seed.getJSONArray("flowers");
        for (int i = 0; i < flowers.length(); i++) {
            if (flowers.getJSONObject(i).getString("id").equals(request.optString("select_money"))) {
                return newOrder(request.optString("type"), flowers.getJSONObject(i).toString());
            }
        }
        return new JSONObject().put("success", "no").put("str", "请选择JKB数量");
    }

    /** An area agency order; the area needs at least 2 characters. */
    private JSONObject svipOrder(JSONObject request) throws JSONException {
        if (request.optString("area").length() < 2) {
            return new JSONObject().put("success", "no").put("str", "请输入代理区域");
        }
        return newOrder(request.optString("type"), request.optString("select_money") + ":" + request.optString("area"));
    }

    private JSONObject svipStatus(JSONObject request) throws JSONException {
        boolean paid = orders.getOrDefault(request.optString("orderid"), false);
        return new JSONObject().put("success", paid ? "yes" : "no").put("is_vip", paid ? "yes" : "no");
    }

    /** Answers of the underscore paths: {"<path>": payload}. */
    private static JSONObject keyed(String path, Object payload) throws JSONException {
        return new JSONObject().put(path, payload);
    }

    /** What the app last sent under a key (device info, notify settings, plans), kept as sent. */
    public final Map<String, JSONObject> remembered = new HashMap<>();

    private JSONObject remember(String key, JSONObject request) {
        remembered.put(key, request);
        return request;
    }

    /** The user logged in on the request's device, or {"e": …} when there is none. */
    private JSONObject memberLogin(JSONObject request) throws JSONException {
        JSONObject user = users.get(devices.getOrDefault(request.optString("uuid"), ""));
        if (user == null) {
            return new JSONObject().put("e", "请先登录");
        }
        currentDevice = request.optString("uuid");
        return keyed("member_login", new JSONObject(user.toString()));
    }

    /** Today's red packet for the current user, under the path's name; none without a user. */
    private JSONObject redPacket(JSONObject request) throws JSONException {
        if (currentUser() == null) {
            return new JSONObject().put("e", "请先登录");
        }
        return new JSONObject().put("user_getHb", seed.getJSONObject("hb"));
    }

    /** The current user's profile and the my-tab's menus. */
    private JSONObject userInfo(JSONObject request) throws JSONException {
        JSONObject user = currentUser(), menu = new JSONObject(seed.getJSONObject("my_menu").toString());
        if (user == null) {
            return new JSONObject();
        }
        for (String list : new String[]{"list1", "list2"}) {
            for (int i = 0; i < menu.getJSONArray(list).length(); i++) {
                JSONObject item = menu.getJSONArray(list).getJSONObject(i);
                item.put("icon", url() + item.getString("icon"));
            }
        }
        boolean vip = user.optString("is_vip").equals("1");
        return menu.put("list0", new JSONArray().put(new JSONObject().put("name", "JKB").put("num", user.optInt("num_flower")))
                        .put(new JSONObject().put("name", "贡献值").put("num", user.optInt("num_gongxian"))))
                .put("vip_title", vip ? "VIP会员" : "普通会员").put("vip_des", vip ? "会员权益生效中" : "开通会员享受更多权益")
                .put("nickname", user.getString("nickname")).put("mobile", user.getString("mobile"))
                .put("userid", user.getString("uid")).put("my_level", user.optInt("my_level", 1));
    }

    private JSONObject flowerList(JSONObject request) throws JSONException {
        JSONObject user = currentUser() == null ? new JSONObject() : currentUser();
        return new JSONObject().put("list", seed.getJSONArray("flowers")).put("num_gongxian", user.optInt("num_gongxian"))
                .put("num_flower", user.optInt("num_flower")).put("num_diamond", user.optInt("num_diamond"))
                .put("num_money", user.optDouble("num_money", 0)).put("vip_content", seed.getString("vip_content"));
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

    /** The home's banners and menu, their images and links here. */
    private JSONObject indexInfo(JSONObject request) throws JSONException {
        JSONArray menu = new JSONArray(seed.getJSONArray("menu").toString()), banners = new JSONArray();
        for (int i = 0; i < menu.length(); i++) {
            JSONObject item = menu.getJSONObject(i).put("image", url() + menu.getJSONObject(i).getString("image"));
            if (!item.getString("href").isEmpty()) {
                item.put("href", url() + item.getString("href"));
            }
        }
        for (int i = 0; i < seed.getJSONArray("banner_list").length(); i++) {
            JSONObject banner = seed.getJSONArray("banner_list").getJSONObject(i);
            banners.put(new JSONObject(banner.toString()).put("image", url() + banner.getString("image")));
        }
        return new JSONObject().put("banner_x2", new JSONObject().put("image", url() + seed.getJSONObject("banner_x2").getString("image")))
                .put("list", menu).put("banner_list", banners);
    }

    private JSONObject booking(JSONObject request) throws JSONException {
        JSONObject info = new JSONObject(seed.getJSONObject("yuyue").toString());
        return new JSONObject().put("success", "yes").put("info", info.put("image", url() + info.getString("image")));
    }

    /**
     * A newer APK than the app's version code is offered (status "yes"); else the wgt is to be
     * downloaded again when the app's version is not the current one. The goods home reads the
     * wgt's address under the blank key "", the my tab under wgtUrl.
     */
    private JSONObject update(JSONObject request) throws JSONException {
        JSONObject apk = seed.getJSONObject("apk");
        if (apk.getInt("version_code") > request.optInt("version_code")) {
            return new JSONObject(apk.toString()).put("status", "yes").put("link", url() + apk.getString("link"));
        }
        boolean current = wgt.getString("wgt_version").equals(request.optString("wgt_version"));
        return new JSONObject().put("status", "no").put("need_download_wgt", current ? "no" : "yes")
                .put("", url() + "wgt/" + wgt.getString("wgtName") + ".wgt").put("wgt_version", wgt.getString("wgt_version"))
                .put("wgtUrl", url() + "wgt/" + wgt.getString("wgtName") + ".wgt").put("wgtName", wgt.getString("wgtName"));
    }

    /** The user on the device that talks now, or null. */
    private JSONObject currentUser() {
        return currentDevice == null ? null : users.get(devices.get(currentDevice));
    }

    /** The article that the request names under the blank key "", or null. */
    private JSONObject article(JSONObject request) throws JSONException {
        JSONArray articles = seed.getJSONArray("articles");
        for (int i = 0; i < articles.length(); i++) {
            if (articles.getJSONObject(i).getString("").equals(request.optString(""))) {
                return articles.getJSONObject(i);
            }
        }
        return null;
    }

    /** A page of the posts, newest first, as the current user sees them; deleted ones are left out. */
    private JSONObject articleList(JSONObject request) throws JSONException {
        JSONObject user = currentUser();
        String uid = user == null ? "" : user.getString("uid");
        JSONArray rows = new JSONArray(), articles = seed.getJSONArray("articles");
        for (int i = 0; i < articles.length(); i++) {
            JSONObject article = articles.getJSONObject(i);
            if (article.optBoolean("deleted")) {
                continue;
            }
            StringBuilder images = new StringBuilder();
            for (int j = 0; j < article.getJSONArray("images").length(); j++) {
                images.append(j == 0 ? "" : "|").append(url()).append(article.getJSONArray("images").getString(j));
            }
            boolean commented = false;
            for (int j = 0; j < article.getJSONArray("comments").length(); j++) {
                commented |= uid.equals(article.getJSONArray("comments").getJSONObject(j).optString("uid"));
            }
            rows.put(new JSONObject().put("", article.getString("")).put("nickname", article.getString("nickname"))
                    .put("avator", url() + article.getString("avator")).put("content", article.getString("content"))
                    .put("tdate", article.getString("tdate")).put("images", images.toString())
                    .put("num_love", article.getInt("num_love")).put("num_comment", article.getJSONArray("comments").length())
                    .put("is_love", article.getJSONArray("loves").toString().contains("\"" + uid + "\"") ? "yes" : "no")
                    .put("is_comment", commented ? "yes" : "no"));
        }
        JSONArray page = new JSONArray();
        for (int i = request.optInt("offset"); i < rows.length() && page.length() < request.optInt("limit", 20); i++) {
            page.put(rows.get(i));
        }
        boolean manager = user != null && seed.getJSONArray("managers").toString().contains("\"" + user.getString("mobile") + "\"");
        return new JSONObject().put("list", page).put("is_manage", manager ? "yes" : "no");
    }

    /** The current user's post, first in the list. */
    private JSONObject addArticle(JSONObject request) throws JSONException {
        JSONObject user = currentUser();
        if (user == null || request.optString("content").trim().isEmpty()) {
            return new JSONObject().put("success", "no").put("str", user == null ? "请先登录" : "内容不能为空");
        }
        JSONArray articles = seed.getJSONArray("articles");
        JSONObject article = new JSONObject().put("", String.valueOf(articles.length() + 1))
                .put("nickname", user.getString("nickname")).put("avator", "img/avatar_" + user.getString("uid") + ".png")
                .put("content", request.getString("content"))
                .put("tdate", new java.text.SimpleDateFormat("MM-dd HH:mm").format(new java.util.Date()))
                .put("images", new JSONArray()).put("num_love", 0).put("loves", new JSONArray()).put("comments", new JSONArray());
        for (int i = articles.length(); i > 0; i--) {
            articles.put(i, articles.get(i - 1));
        }
        articles.put(0, article);
        return new JSONObject().put("success", "yes").put("str", "发布成功");
    }

    /** Likes the post for the current user, or takes the like back. */
    private JSONObject love(JSONObject request) throws JSONException {
        JSONObject user = currentUser(), article = article(request);
        if (user == null || article == null) {
            return new JSONObject().put("success", "no").put("str", user == null ? "请先登录" : "内容不存在");
        }
        JSONArray loves = article.getJSONArray("loves");
        for (int i = 0; i < loves.length(); i++) {
            if (loves.getString(i).equals(user.getString("uid"))) {
                loves.remove(i);
                article.put("num_love", article.getInt("num_love") - 1);
                return new JSONObject().put("success", "yes").put("str", "已取消点赞");
            }
        }
        loves.put(user.getString("uid"));
        article.put("num_love", article.getInt("num_love") + 1);
        return new JSONObject().put("success", "yes").put("str", "点赞成功");
    }

    /** A manager recommends a post (is_recommend) or deletes it (type "del"). */
    private JSONObject manage(JSONObject request) throws JSONException {
        JSONObject user = currentUser(), article = article(request);
        if (user == null || article == null || !seed.getJSONArray("managers").toString().contains("\"" + user.getString("mobile") + "\"")) {
            return new JSONObject().put("result", "fail").put("msg", "没有管理权限");
        }
        if (request.optString("type").equals("del")) {
            article.put("deleted", true);
        } else {
            article.put("is_recommend", request.optInt("is_recommend"));
        }
        return new JSONObject().put("result", "success").put("msg", "操作成功");
    }

    /** A page of the post's comments, newest first, and how many there are. */
    private JSONObject comments(JSONObject request) throws JSONException {
        JSONObject article = article(request);
        JSONArray all = article == null ? new JSONArray() : article.getJSONArray("comments"), page = new JSONArray();
        for (int i = all.length() - 1 - request.optInt("offset"); i >= 0 && page.length() < request.optInt("limit", 20); i--) {
            JSONObject comment = all.getJSONObject(i);
            page.put(new JSONObject(comment.toString()).put("avator", url() + comment.getString("avator")));
        }
        return new JSONObject().put("list", page).put("totalCount", all.length());
    }

    /** The current user's comment on the post; an empty one is refused. */
    private JSONObject reply(JSONObject request) throws JSONException {
        JSONObject user = currentUser(), article = article(request);
        if (user == null || article == null || request.optString("msg").trim().isEmpty()) {
            return new JSONObject().put("success", "no").put("str", "评论内容不能为空");
        }
        article.getJSONArray("comments").put(new JSONObject().put("uid", user.getString("uid"))
                .put("nickname", user.getString("nickname")).put("avator", "img/avatar_" + user.getString("uid") + ".png")
                .put("content", request.getString("msg")));
        return new JSONObject().put("success", "yes").put("str", "评论成功");
    }

    /** A new version of the wgt, or of the APK, is put out. */
    public synchronized void publish(String wgtVersion, int apkVersionCode) throws IOException, JSONException {
        wgt.put("wgt_version", wgtVersion);
        wgtPackage = wgtPackage();
        seed.getJSONObject("apk").put("version_code", apkVersionCode);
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

    /** upload/<g>/<code>.jpg or upload/<g>/px_<code>.jpg: g is the first hex digit of the code's MD5. */
    private static boolean shareImage(String path) {
        String[] parts = path.split("/");
        if (parts.length != 3 || !parts[0].equals("upload") || !parts[2].endsWith(".jpg")) {
            return false;
        }
        String code = parts[2].replaceFirst("^px_", "").replaceFirst("\\.jpg$", "");
        try {
            byte[] md5 = java.security.MessageDigest.getInstance("MD5").digest(code.getBytes(StandardCharsets.UTF_8));
            return parts[1].equals(Integer.toHexString((md5[0] >> 4) & 0xf));
        } catch (java.security.NoSuchAlgorithmException e) {
            return false;
        }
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

    private byte[] wgtPackage() throws IOException, JSONException {
        return zipOf("manifest.json", new JSONObject().put("id", wgt.getString("wgtName"))
                .put("version", wgt.getString("wgt_version")).toString());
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
