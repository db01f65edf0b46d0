/*
 * Stands in for the app's backend: a small HTTP server on 127.0.0.1 (the JDK's HttpServer and Gson)
 * that answers the app's api/... endpoints. Its state lives in memory, loaded from seed.json next to
 * this class, and the lists filter and page, logins issue tokens, and bookings, comments, coupons and
 * uploads change what later reads show. There is no payment service, so every new order stays unpaid.
 * Replies are {"code":int,"info":String,"data":...}; code 0 is success.
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import java.util.stream.Collectors;

public class BackendServer {
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final SecureRandom RANDOM = new SecureRandom();

    private record Region(String id, String name, double lat, double lng) {}

    /** A reply with its own info text. */
    private record Reply(String info, Object data) {}

    /** Ends a request with code != 0. */
    private static class Fail extends RuntimeException {
        final int code;

        Fail(int code, String info) {
            super(info);
            this.code = code;
        }
    }

    private final HttpServer http;
    private final String base;
    private final JsonObject seed;
    private final Map<String, Region> regions = new LinkedHashMap<>();
    private final List<JsonObject> farms, villages, coupons, members, comments, orders, memberCoupons;
    private final List<JsonObject> settles = new ArrayList<>();
    private final Map<String, String> smsCodes = new HashMap<>();
    private final Map<String, JsonObject> tokens = new HashMap<>();
    private final Map<String, byte[]> uploads = new HashMap<>();

    private BackendServer(int port) throws IOException {
        try (InputStream in = BackendServer.class.getResourceAsStream("seed.json")) {
            seed = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
        for (JsonElement e : seed.getAsJsonArray("regions")) {
            JsonArray r = e.getAsJsonArray();
            regions.put(r.get(0).getAsString(), new Region(r.get(0).getAsString(), r.get(1).getAsString(),
                    r.get(2).getAsDouble(), r.get(3).getAsDouble()));
        }
        farms = list("farms");
        villages = list("villages");
        coupons = list("coupons");
        members = list("members");
        comments = list("comments");
        orders = list("orders");
        memberCoupons = list("member_coupons");
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        base = "http://127.0.0.1:" + http.getAddress().getPort() + "/";
        http.createContext("/", this::handle);
    }

    /** Starts a server on 127.0.0.1:port (0 picks a free port) with fresh state from the seed. */
    public static BackendServer start(int port) {
        try {
            BackendServer server = new BackendServer(port);
            server.http.start();
            System.out.println("backend stand-in listening on " + server.base);
            return server;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public void stop() {
        http.stop(0);
    }

    /** The last SMS code sent to this mobile and not yet used, or null. */
    public synchronized String smsCode(String mobile) {
        return smsCodes.get(mobile);
    }

    public static void main(String[] args) {
        start(args.length > 0 ? Integer.parseInt(args[0]) : 8866);
    }

    // ---------------------------------------------------------------- HTTP

    private synchronized void handle(HttpExchange ex) throws IOException {
        String method = ex.getRequestMethod();
        String path = ex.getRequestURI().getPath().replaceFirst("^/+", "");
        byte[] body = ex.getRequestBody().readAllBytes();
        if (method.equals("GET") && path.matches("(images|upload|article)/.*")) {
            serveFile(ex, path);
            return;
        }
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type")).toLowerCase();
        Map<String, String> p = parse(ex.getRequestURI().getRawQuery());
        JsonObject json = new JsonObject();
        int code = 0;
        String info = "ok";
        Object data;
        try {
            if (path.equals("api/upload/image")) {
                data = upload(type, body);
            } else {
                if (type.contains("json") && body.length > 0) {
                    JsonElement parsed = JsonParser.parseString(new String(body, StandardCharsets.UTF_8));
                    if (!parsed.isJsonObject()) throw new Fail(1, "请求体应为JSON对象");
                    json = parsed.getAsJsonObject();
                    for (Map.Entry<String, JsonElement> e : json.entrySet()) {
                        if (e.getValue().isJsonPrimitive()) p.putIfAbsent(e.getKey(), e.getValue().getAsString());
                    }
                } else if (body.length > 0) {
                    p.putAll(parse(new String(body, StandardCharsets.UTF_8)));
                }
                data = route(path.startsWith("api/") ? path.substring(4) : path, p, json);
            }
            if (data instanceof Reply r) {
                info = r.info;
                data = r.data;
            }
        } catch (Fail f) {
            code = f.code;
            info = f.getMessage();
            data = new JsonObject();
        } catch (RuntimeException e) {
            e.printStackTrace();
            code = 500;
            info = "服务器错误：" + e;
            data = new JsonObject();
        }
        System.out.println(method + " /" + path + " " + p + " -> " + code + " " + info);
        Map<String, Object> reply = m("code", code, "info", info, "data", data);
        send(ex, code == 404 ? 404 : 200, "application/json; charset=utf-8",
                GSON.toJson(reply).getBytes(StandardCharsets.UTF_8));
    }

    private static Map<String, String> parse(String raw) {
        Map<String, String> map = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) return map;
        for (String pair : raw.split("&")) {
            int i = pair.indexOf('=');
            String k = i < 0 ? pair : pair.substring(0, i);
            map.put(URLDecoder.decode(k, StandardCharsets.UTF_8),
                    i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8));
        }
        return map;
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) ex.getResponseBody().write(bytes);
        ex.close();
    }

    private void serveFile(HttpExchange ex, String path) throws IOException {
        String name = path.substring(path.indexOf('/') + 1);
        byte[] bytes = null;
        String type = "image/" + name.substring(name.lastIndexOf('.') + 1).replace("jpg", "jpeg");
        if (path.startsWith("upload/")) {
            bytes = uploads.get(path);
        } else if (path.startsWith("images/") && name.matches("[\\w.-]+")) {
            try (InputStream in = BackendServer.class.getResourceAsStream("images/" + name)) {
                if (in != null) bytes = in.readAllBytes();
            }
        } else if (name.matches("\\d+\\.html")) {
            JsonObject a = find(list("articles"), "id", name.substring(0, name.indexOf('.')));
            if (a != null) {
                type = "text/html; charset=utf-8";
                bytes = ("<html><head><meta charset=\"utf-8\"><title>" + s(a, "title") + "</title></head><body><h2>"
                        + s(a, "title") + "</h2><p>" + s(a, "author") + " " + s(a, "adddate") + "</p><img src=\""
                        + url(s(a, "image")) + "\"><p>" + s(a, "content") + "</p></body></html>")
                        .getBytes(StandardCharsets.UTF_8);
            }
        }
        System.out.println("GET /" + path + " -> " + (bytes == null ? 404 : 200));
        if (bytes == null) send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        else send(ex, 200, type, bytes);
    }

    /** POST api/upload/image: the body is the raw image, its Content-Type image/*. */
    private Object upload(String type, byte[] body) {
        if (!type.startsWith("image/")) throw new Fail(1, "只能上传图片(Content-Type: image/*)");
        if (body.length == 0) throw new Fail(1, "图片内容为空");
        String ext = type.substring(6).replaceAll("[;+].*", "").replaceAll("[^a-z0-9]", "").replace("jpeg", "jpg");
        String path = "upload/img" + (uploads.size() + 1) + "_" + Integer.toHexString(RANDOM.nextInt(0x1000000)) + "." + ext;
        uploads.put(path, body);
        return m("path", path, "url", url(path));
    }

    // ---------------------------------------------------------------- routes

    private Object route(String r, Map<String, String> p, JsonObject json) {
        return switch (r) {
            case "region/getLatLng" -> latLng(g(p, "area"));
            case "apply/getAddress" -> address(p);
            case "v2/region/getHotCity" -> seed.getAsJsonArray("hot").asList().stream()
                    .map(e -> regions.get(e.getAsString())).map(c -> m("id", c.id, "name", c.name)).toList();
            case "v2/region/getAllCity" -> regions.values().stream().filter(x -> level(x.id) == 0)
                    .map(x -> m("id", x.id, "name", x.name, "sub_city", children(x.id).stream()
                            .map(c -> m("id", c.id, "name", c.name)).toList())).toList();
            case "v2/region/getDistrict" -> children(six(g(p, "id"))).stream().map(d -> m("id", d.id, "name", d.name,
                    "farm_count", farms.stream().filter(f -> inArea(f, d.id)).count())).toList();
            case "v2/region/getStreet" -> children(g(p, "id")).stream().map(x -> m("id", x.id, "name", x.name)).toList();
            case "config/getBanner" -> list("banners").stream().filter(b -> s(b, "pid").equals(g(p, "pid")))
                    .sorted(Comparator.comparingInt(b -> n(b, "orderby"))).map(b -> m("id", n(b, "id"), "ad_name",
                            s(b, "ad_name"), "ad_link", s(b, "ad_link"), "image_url", url(s(b, "image")),
                            "position_name", s(b, "position_name"), "orderby", n(b, "orderby"))).toList();
            case "config/get_tag" -> m("use", tags(1), "food", tags(2));
            case "config/getDistance" -> distances();
            case "config/feature" -> list("features").stream()
                    .filter(f -> g(p, "type").isEmpty() || s(f, "type").equals(g(p, "type"))).toList();
            case "config/evaluate_project" -> seed.get("evaluate");
            case "config/getSetting" -> {
                JsonElement v = seed.getAsJsonObject("settings").get(g(p, "action"));
                if (v == null) throw new Fail(1, "没有这项设置：" + g(p, "action"));
                yield v.getAsString();
            }
            case "article/getList" -> page(list("articles").stream()
                    .filter(a -> g(p, "cate_id").isEmpty() || s(a, "cate_id").equals(g(p, "cate_id")))
                    .filter(a -> (s(a, "title") + s(a, "keywords")).contains(g(p, "key")))
                    .sorted(Comparator.comparing(a -> s(a, "adddate"), Comparator.reverseOrder()))
                    .map(a -> m("id", n(a, "id"), "title", s(a, "title"), "author", s(a, "author"), "image_url",
                            url(s(a, "image")), "visit_url", base + "article/" + s(a, "id") + ".html", "shorttitle",
                            s(a, "shorttitle"), "keywords", s(a, "keywords"), "cate_name", s(a, "cate_name"), "copyfrom",
                            s(a, "copyfrom"), "adddate", s(a, "adddate"), "click", n(a, "click"), "views", n(a, "views")))
                    .toList(), p);
            case "project/get_recommend" -> page(farmList(p, f -> true,
                    Comparator.comparingInt((JsonObject f) -> -n(f, "is_recommend"))), p);
            case "project/getList" -> page(farmList(p, f -> true, null), p);
            case "project/get_brand_business" -> page(farmList(p, f -> n(f, "project_type") == 2, null), p);
            case "project/show" -> m("farm", farmDetail(farm(g(p, "pid")), p));
            case "project/follow", "project/cancel_follow" -> {
                JsonArray follows = me(p).getAsJsonArray("follows");
                JsonElement pid = farm(g(p, "pid")).get("pid");
                follows.remove(pid);
                if (r.equals("project/follow")) follows.add(pid);
                yield new Reply(r.equals("project/follow") ? "收藏成功" : "已取消收藏", new JsonObject());
            }
            case "project/get_comment" -> {
                String pid = s(farm(g(p, "pid")), "pid");
                yield page(newest(comments, "id").stream().filter(c -> s(c, "pid").equals(pid)).map(this::comment)
                        .toList(), p);
            }
            case "project/comment" -> addComment(me(p), p, json);
            case "project/reserve" -> reserve(me(p), p);
            case "v2/project/reserve" -> yearReserve(me(p), p);
            case "product/getList" -> page(list("products").stream().filter(x -> s(x, "pid").equals(g(p, "pid")))
                    .map(x -> m("id", n(x, "id"), "product_name", s(x, "product_name"), "image_url",
                            url(s(x, "image")), "price", s(x, "price"))).toList(), p);
            case "coupons/getList" -> page(coupons.stream().map(c -> {
                JsonObject o = c.deepCopy();
                o.addProperty("image_url", url(s(c, "image")));
                o.remove("image");
                return o;
            }).toList(), p);
            case "coupons/buy" -> buyCoupons(me(p), p);
            case "member/getInfo" -> {
                JsonObject u = me(p);
                yield m("username", s(u, "username"), "plogo", url(s(u, "plogo")), "mobile", s(u, "mobile"));
            }
            case "member/uplogo" -> {
                JsonObject u = me(p);
                if (g(p, "plogo").isEmpty()) throw new Fail(1, "缺少头像地址");
                u.addProperty("plogo", g(p, "plogo"));
                yield m("plogo", url(g(p, "plogo")));
            }
            case "member/wx_bind_account" -> {
                JsonObject u = me(p);
                String openid = g(p, "openid");
                JsonObject other = find(members, "openid", openid);
                if (openid.isEmpty()) throw new Fail(1, "缺少openid");
                if (other != null && other != u) throw new Fail(1, "该微信已绑定其他账号");
                u.addProperty("openid", openid);
                yield new Reply("绑定成功", new JsonObject());
            }
            case "member/my_follow" -> {
                List<JsonElement> pids = new ArrayList<>(me(p).getAsJsonArray("follows").asList());
                Collections.reverse(pids);
                yield page(pids.stream().map(e -> farmItem(farm(e.getAsString()), null)).toList(), p);
            }
            case "member/my_comment" -> {
                String uid = s(me(p), "uid");
                yield page(newest(comments, "id").stream().filter(c -> s(c, "uid").equals(uid))
                        .map(c -> s(c, "pid")).distinct().map(pid -> farmItem(farm(pid), null)).toList(), p);
            }
            case "member/my_coupons" -> {
                String uid = s(me(p), "uid"), status = g(p, "status");
                yield page(newest(memberCoupons, "aid").stream().filter(c -> s(c, "uid").equals(uid))
                        .filter(c -> status.isEmpty() || status.equals("all") || s(c, "status").equals(status))
                        .map(this::memberCoupon).toList(), p);
            }
            case "member/coupons_refund" -> {
                JsonObject c = mine(memberCoupons, me(p), "aid", g(p, "aid"), "优惠券不存在");
                if (n(c, "pay_status") != 1 || n(c, "refund_status") != 0 || n(c, "status") != 1)
                    throw new Fail(1, "该优惠券不能退款");
                for (String k : new String[]{"refund_image", "refund_option", "refund_reason"}) c.addProperty(k, g(p, k));
                c.addProperty("refund_status", 1);
                c.addProperty("status", 9);
                yield new Reply("退款申请已提交", new JsonObject());
            }
            case "member/my_reserve" -> {
                String uid = s(me(p), "uid"), kind = g(p, "reserve_type").isEmpty() ? "1" : g(p, "reserve_type");
                yield page(newest(orders, "orderid").stream()
                        .filter(o -> s(o, "uid").equals(uid) && s(o, "kind").equals(kind)).map(this::booking).toList(), p);
            }
            case "member/my_reserve_order" -> farmOrders(p, o -> (g(p, "pay_status").isEmpty()
                    || s(o, "pay_status").equals(g(p, "pay_status"))) && (g(p, "status").isEmpty() || s(o, "status").equals(g(p, "status"))));
            case "v2/member/my_order" -> farmOrders(p, o -> n(o, "pay_status") == 1 && (g(p, "orderstatus").isEmpty() || n(o, "settle_status")
                    == (g(p, "orderstatus").equals("settled") ? 1 : 0)) && (g(p, "status").matches("0?") || s(o, "status").equals(g(p, "status"))));
            case "member/order_show" -> {
                JsonObject o = mine(orders, me(p), "orderid", g(p, "orderid"), "订单不存在");
                if (n(o, "kind") == 1 || n(o, "kind") == 2) throw new Fail(1, "订单不存在");
                yield order(o);
            }
            case "v2/member/settle_order" -> settle(me(p), p);
            case "sms/getSmsCode" -> {
                String mobile = g(p, "mobile");
                if (!mobile.matches("1\\d{10}")) throw new Fail(1, "手机号格式不正确");
                String code = String.format("%06d", RANDOM.nextInt(1000000));
                smsCodes.put(mobile, code);
                System.out.println("[sms] to " + mobile + ": 您的验证码是 " + code);
                yield new Reply("验证码已发送", new JsonObject());
            }
            case "passport/quick_login" -> {
                String mobile = g(p, "mobile");
                if (g(p, "smscode").isEmpty() || !g(p, "smscode").equals(smsCodes.get(mobile)))
                    throw new Fail(1, "验证码错误");
                smsCodes.remove(mobile);
                JsonObject u = find(members, "mobile", mobile);
                if (u == null) {
                    u = new JsonObject();
                    u.addProperty("uid", nextId(members, "uid"));
                    u.addProperty("mobile", mobile);
                    u.addProperty("username", "用户" + mobile.substring(7));
                    u.add("follows", new JsonArray());
                    members.add(u);
                }
                yield login(u);
            }
            case "v2/passport/wx_login" -> {
                JsonObject u = g(p, "openid").isEmpty() ? null : find(members, "openid", g(p, "openid"));
                if (u == null) throw new Fail(1, "该微信还没有绑定账号，请先用手机号登录，再在“我的”页面绑定微信");
                yield login(u);
            }
            case "village/getList" -> page(villages.stream().filter(v -> inArea(v, g(p, "area_id")))
                    .filter(v -> (s(v, "village_name") + area(s(v, "street"))).contains(g(p, "key")))
                    .map(this::village).toList(), p);
            case "village/show" -> {
                JsonObject v = find(villages, "vid", g(p, "vid"));
                if (v == null) throw new Fail(1, "美食村不存在");
                Map<String, Object> d = village(v);
                d.putAll(m("contact", s(v, "contact"), "cooper_company", s(v, "cooper_company"), "addtime",
                        epoch(s(v, "adddate")), "recommend_reason", List.of()));
                yield d;
            }
            case "village/getVillageProject" -> page(farmList(p, f -> s(f, "vid").equals(g(p, "vid")), null), p);
            default -> throw new Fail(404, "没有这个接口：" + r);
        };
    }

    // ---------------------------------------------------------------- regions

    private static int level(String id) {
        return id.length() == 9 ? 3 : id.endsWith("0000") ? 0 : id.endsWith("00") ? 1 : 2;
    }

    private static String parent(String id) {
        int l = level(id);
        return l == 3 ? id.substring(0, 6) : l == 2 ? id.substring(0, 4) + "00" : l == 1 ? id.substring(0, 2) + "0000" : "";
    }

    /** A 9-digit city id such as "330100000" becomes "330100". */
    private static String six(String id) {
        return id.length() == 9 && id.endsWith("000") ? id.substring(0, 6) : id;
    }

    private List<Region> children(String id) {
        return regions.values().stream().filter(x -> !id.isEmpty() && parent(x.id).equals(id)).toList();
    }

    /** Whether a farm or village (by its street id) lies in a province, city, district or street. */
    private static boolean inArea(JsonObject o, String areaId) {
        String id = six(areaId);
        if (level(id) < 2 && id.length() == 6) id = id.substring(0, level(id) == 0 ? 2 : 4);
        return areaId.isEmpty() || s(o, "street").startsWith(id);
    }

    /** City, district and street names of a street id, e.g. "杭州市西湖区转塘街道". */
    private String area(String street) {
        StringBuilder sb = new StringBuilder();
        for (String id = street; level(id) > 0 && regions.containsKey(id); id = parent(id)) {
            sb.insert(0, regions.get(id).name);
        }
        return sb.toString();
    }

    /** The deepest region whose name the area text holds, e.g. "浙江省杭州市西湖区" gives 西湖区. */
    private Object latLng(String area) {
        Region best = null;
        for (Region x : regions.values()) {
            if (!area.isEmpty() && area.contains(x.name) && (best == null || level(x.id) > level(best.id))) best = x;
        }
        if (best == null) throw new Fail(1, "找不到这个地区：" + area);
        return m("lat", best.lat, "lng", best.lng);
    }

    /** The nearest city to lat, lng. */
    private Object address(Map<String, String> p) {
        double[] at = origin(p);
        if (at == null) throw new Fail(1, "缺少经纬度");
        Region city = regions.values().stream().filter(x -> level(x.id) == 1)
                .min(Comparator.comparingDouble(x -> metres(at, x.lat, x.lng))).orElseThrow();
        return m("city", city.name, "adcode", city.id, "province", regions.get(parent(city.id)).name);
    }

    private static double[] origin(Map<String, String> p) {
        try {
            return new double[]{Double.parseDouble(g(p, "lat")), Double.parseDouble(g(p, "lng"))};
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** Haversine distance in metres. */
    private static double metres(double[] from, double lat, double lng) {
        double dLat = Math.toRadians(lat - from[0]), dLng = Math.toRadians(lng - from[1]);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(from[0])) * Math.cos(Math.toRadians(lat)) * Math.pow(Math.sin(dLng / 2), 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(a));
    }

    // ---------------------------------------------------------------- config

    private List<Map<String, Object>> tags(int type) {
        return list("tags").stream().filter(t -> n(t, "tag_type") == type).map(t -> m("tid", n(t, "tid"), "tagname",
                s(t, "tagname"), "image_url", url(s(t, "image")), "tag_type", type)).toList();
    }

    private Map<String, Object> distances() {
        Map<String, Object> map = new LinkedHashMap<>();
        JsonArray all = seed.getAsJsonArray("distances");
        for (int i = 0; i < all.size(); i++) {
            JsonArray d = all.get(i).getAsJsonArray();
            map.put(String.valueOf(i + 1), m("id", i + 1, "distance", d.get(0).getAsString(), "name",
                    d.get(1).getAsString(), "value", d.get(0).getAsInt() * 1000));
        }
        return map;
    }

    // ---------------------------------------------------------------- farms

    private JsonObject farm(String pid) {
        JsonObject f = find(farms, "pid", pid);
        if (f == null) throw new Fail(1, "农庄不存在");
        return f;
    }

    /** Farms filtered by area_id, key, tid, project_type and distance, nearest first when lat/lng are sent. */
    private List<Map<String, Object>> farmList(Map<String, String> p, Predicate<JsonObject> only,
                                               Comparator<JsonObject> first) {
        double[] at = origin(p);
        String key = g(p, "key"), tid = g(p, "tid"), type = g(p, "project_type"), dist = g(p, "distance");
        double limit = Double.MAX_VALUE;
        if (!dist.isEmpty()) {
            Object d = distances().get(dist);
            if (d == null) throw new Fail(1, "距离参数错误：" + dist);
            limit = (Integer) ((Map<?, ?>) d).get("value");
        }
        double max = limit;
        Comparator<JsonObject> order = Comparator.comparingInt(f -> -n(f, "is_top"));
        if (first != null) order = first.thenComparing(order);
        if (at != null) order = order.thenComparingDouble(f -> metres(at, dbl(s(f, "lat")), dbl(s(f, "lng"))));
        return farms.stream().filter(only).filter(f -> inArea(f, g(p, "area_id")))
                .filter(f -> key.isEmpty() || (s(f, "name") + s(f, "address") + area(s(f, "street")) + villageName(f)
                        + tagNames(f)).contains(key))
                .filter(f -> tid.isEmpty() || f.getAsJsonArray("tags").asList().stream().anyMatch(t -> t.getAsString().equals(tid)))
                .filter(f -> type.isEmpty() || s(f, "project_type").equals(type))
                .filter(f -> at == null || metres(at, dbl(s(f, "lat")), dbl(s(f, "lng"))) <= max)
                .sorted(order.thenComparingInt(f -> n(f, "pid"))).map(f -> farmItem(f, at)).toList();
    }

    private Map<String, Object> farmItem(JsonObject f, double[] at) {
        return m("pid", n(f, "pid"), "name", s(f, "name"), "main_image", url(s(f, "main_image")), "area",
                area(s(f, "street")), "address", s(f, "address"), "village", villageName(f), "lat", s(f, "lat"),
                "lng", s(f, "lng"), "distance", distance(f, at), "adddate", s(f, "adddate"), "addtime",
                epoch(s(f, "adddate")), "grade", grade(f), "project_type", n(f, "project_type") == 2 ? "品牌农庄" : "普通农庄",
                "tags", tagNames(f), "is_coupons", n(f, "is_coupons"), "is_recommend", n(f, "is_recommend"), "is_top",
                n(f, "is_top"));
    }

    private JsonObject farmDetail(JsonObject f, Map<String, String> p) {
        JsonObject d = seed.getAsJsonObject("farm_defaults").deepCopy();
        f.entrySet().forEach(e -> d.add(e.getKey(), e.getValue()));
        for (String k : new String[]{"main_image", "license_image", "folk_culture_image", "feature_image",
                "service_item_image", "nearby_environment_image"}) {
            d.addProperty(k, s(d, k).isEmpty() ? "" : java.util.Arrays.stream(s(d, k).split(","))
                    .map(this::url).collect(Collectors.joining(",")));
        }
        JsonObject u = tokens.get(g(p, "auth_token"));
        d.addProperty("area", area(s(f, "street")));
        d.addProperty("village", villageName(f));
        d.addProperty("distance", distance(f, origin(p)));
        d.addProperty("grade", grade(f));
        d.addProperty("follow", u != null && u.getAsJsonArray("follows").contains(f.get("pid")) ? 1 : 0);
        d.add("tags", GSON.toJsonTree(tagNames(f)));
        return d;
    }

    private String villageName(JsonObject f) {
        JsonObject v = find(villages, "vid", s(f, "vid"));
        return v == null ? "" : s(v, "village_name");
    }

    private List<String> tagNames(JsonObject f) {
        return f.getAsJsonArray("tags").asList().stream().map(t -> find(list("tags"), "tid", t.getAsString()))
                .map(t -> s(t, "tagname")).toList();
    }

    private static String distance(JsonObject f, double[] at) {
        if (at == null) return "";
        double d = metres(at, dbl(s(f, "lat")), dbl(s(f, "lng")));
        return d < 1000 ? Math.round(d) + "m" : String.format("%.1fkm", d / 1000);
    }

    /** The average total score of the farm's comments, e.g. "4.5"; "" with none. */
    private String grade(JsonObject f) {
        return comments.stream().filter(c -> s(c, "pid").equals(s(f, "pid"))).mapToInt(c -> n(c, "total"))
                .average().stream().mapToObj(a -> String.format("%.1f", a)).findFirst().orElse("");
    }

    private Map<String, Object> village(JsonObject v) {
        List<JsonObject> own = farms.stream().filter(f -> s(f, "vid").equals(s(v, "vid"))).toList();
        long brand = own.stream().filter(f -> n(f, "project_type") == 2).count();
        return m("vid", n(v, "vid"), "village_name", s(v, "village_name"), "village_type", s(v, "village_type"),
                "area", area(s(v, "street")), "main_image", url(s(v, "main_image")), "lat", s(v, "lat"), "lng",
                s(v, "lng"), "brand_join_nums", brand, "ordinary_farm_nums", own.size() - brand);
    }

    // ---------------------------------------------------------------- comments

    private Map<String, Object> comment(JsonObject c) {
        JsonObject u = find(members, "uid", s(c, "uid"));
        return m("id", n(c, "id"), "pid", n(c, "pid"), "plogo", url(s(u, "plogo")), "username", s(u, "username"),
                "total", n(c, "total"), "flavor", n(c, "flavor"), "environment", n(c, "environment"), "service",
                n(c, "service"), "per_capita", s(c, "per_capita"), "content", s(c, "content"), "addtime",
                s(c, "addtime"), "image_url", c.getAsJsonArray("image").asList().stream()
                        .map(i -> url(i.getAsString())).toList());
    }

    private Object addComment(JsonObject u, Map<String, String> p, JsonObject json) {
        JsonObject f = farm(g(p, "pid"));
        int total = num(g(p, "total"), 0);
        if (total < 1 || total > 5) throw new Fail(1, "请给农庄打分");
        JsonObject c = new JsonObject();
        c.addProperty("id", nextId(comments, "id"));
        c.add("pid", f.get("pid"));
        c.add("uid", u.get("uid"));
        c.addProperty("total", total);
        for (String k : new String[]{"flavor", "environment", "service"}) c.addProperty(k, num(g(p, k), 0));
        c.addProperty("per_capita", g(p, "per_capita"));
        c.addProperty("content", g(p, "content"));
        c.add("comment_item", json.has("comment_item") ? json.get("comment_item") : new JsonArray());
        c.add("image", json.has("image") ? json.get("image") : new JsonArray());
        c.addProperty("addtime", now());
        comments.add(c);
        return new Reply("点评成功", m("id", n(c, "id")));
    }

    // ---------------------------------------------------------------- bookings and orders

    /** Form booking: with a pid it books that farm (an order with a deposit), without one it is a group booking. */
    private Object reserve(JsonObject u, Map<String, String> p) {
        if (g(p, "linkman").isEmpty() || g(p, "contact").isEmpty()) throw new Fail(1, "请填写联系人和联系电话");
        JsonObject o = newOrder(u, g(p, "pid").isEmpty() ? 1 : 0);
        for (String k : new String[]{"linkman", "contact", "province", "city", "district", "time", "people",
                "position", "mark", "village"}) o.addProperty(k, g(p, k));
        o.addProperty("arrive_time", g(p, "day"));
        if (n(o, "kind") == 0) {
            JsonObject f = farm(g(p, "pid"));
            o.add("pid", f.get("pid"));
            o.addProperty("money", s(seed.getAsJsonObject("settings"), "deposit"));
            o.addProperty("settle_status", 0);
            o.addProperty("order_desc", String.join(" ", "预订", s(f, "name"), g(p, "day"), g(p, "time"),
                    g(p, "position"), g(p, "people").isEmpty() ? "" : g(p, "people") + "人").trim());
        } else {
            for (String k : new String[]{"food", "use"}) {
                JsonArray names = new JsonArray();
                if (!tagName(g(p, k)).isEmpty()) names.add(tagName(g(p, k)));
                o.add(k, names);
            }
        }
        orders.add(o);
        return new Reply("预订成功", m("orderid", n(o, "orderid")));
    }

    /** JSON booking for a company's year party or team event. */
    private Object yearReserve(JsonObject u, Map<String, String> p) {
        if (g(p, "linkman").isEmpty() || g(p, "contact").isEmpty()) throw new Fail(1, "请填写联系人和联系电话");
        JsonObject o = newOrder(u, 2);
        for (String k : new String[]{"company", "linkman", "contact", "province", "city", "district", "arrive_time",
                "time", "format", "people", "mark"}) o.addProperty(k, g(p, k));
        orders.add(o);
        return new Reply("预订成功，请等待客服联系", m("orderid", n(o, "orderid")));
    }

    private JsonObject newOrder(JsonObject u, int kind) {
        JsonObject o = new JsonObject();
        int id = nextId(orders, "orderid");
        o.addProperty("orderid", id);
        o.addProperty("kind", kind);
        o.add("uid", u.get("uid"));
        o.addProperty("status", 0);
        o.addProperty("pay_status", 0);
        o.addProperty("order_code", LocalDate.now().format(DateTimeFormatter.BASIC_ISO_DATE) + id);
        o.addProperty("addtime", now());
        return o;
    }

    private String tagName(String tid) {
        return s(find(list("tags"), "tid", tid), "tagname");
    }

    /** A group or year-group booking as my_reserve lists it. */
    private Map<String, Object> booking(JsonObject o) {
        Map<String, Object> b = m("orderid", n(o, "orderid"), "reserve_type", n(o, "kind"), "addtime", s(o, "addtime"),
                "linkman", s(o, "linkman"), "real_mobile", s(o, "contact"), "company", s(o, "company"), "area",
                String.join("", regionName(s(o, "province")), regionName(s(o, "city")), regionName(s(o, "district"))),
                "village", s(o, "village"), "arrive_time", s(o, "arrive_time"), "time", s(o, "time"), "people",
                s(o, "people"), "position", s(o, "position"), "format", s(o, "format"), "mark", s(o, "mark"));
        for (String k : new String[]{"food", "use"}) b.put(k, o.has(k) ? o.get(k) : new JsonArray());
        return b;
    }

    private String regionName(String id) {
        Region x = regions.get(id);
        return x == null ? "" : x.name;
    }

    /** The member's farm bookings, newest first. */
    private Object farmOrders(Map<String, String> p, Predicate<JsonObject> keep) {
        String uid = s(me(p), "uid");
        return page(newest(orders, "orderid").stream().filter(o -> s(o, "uid").equals(uid) && n(o, "kind") == 0)
                .filter(keep).map(this::order).toList(), p);
    }

    /** A farm booking or coupon order, with its farm (or coupon) under "reserve". */
    private Map<String, Object> order(JsonObject o) {
        JsonObject f = n(o, "kind") == 0 ? farm(s(o, "pid")) : null;
        Map<String, Object> reserve;
        if (f != null) {
            reserve = farmItem(f, null);
        } else {
            JsonObject c = find(coupons, "id", s(o, "cid"));
            reserve = m("pid", 0, "main_image", url(s(c, "image")), "name", s(c, "coupons_name"), "area", "",
                    "village", "", "project_type", "");
        }
        reserve.putAll(m("arrive_time", s(o, "arrive_time"), "people", s(o, "people"), "position", s(o, "position"),
                "time", s(o, "time")));
        return m("orderid", n(o, "orderid"), "order_code", s(o, "order_code"), "order_desc", s(o, "order_desc"),
                "addtime", s(o, "addtime"), "money", s(o, "money"), "status", n(o, "status"), "pay_status",
                n(o, "pay_status"), "statustxt", n(o, "pay_status") == 1 ? "已支付" : "待支付", "settle_status",
                n(o, "settle_status"), "settlestatustxt", n(o, "settle_status") == 1 ? "已结算" : "未结算",
                "reserve", reserve);
    }

    /** Works out what is left to pay: the total less a paid deposit and the coupon's offset. */
    private Object settle(JsonObject u, Map<String, String> p) {
        double total = dbl(g(p, "money"));
        if (!(total > 0)) throw new Fail(1, "请输入正确的消费金额");
        double deposit = 0, offset = 0;
        JsonObject order = null;
        if (!g(p, "orderid").isEmpty()) {
            order = mine(orders, u, "orderid", g(p, "orderid"), "订单不存在");
            if (n(order, "kind") != 0) throw new Fail(1, "这个订单不能买单");
            if (n(order, "settle_status") == 1) throw new Fail(1, "订单已结算");
            if (n(order, "pay_status") == 1) deposit = dbl(s(order, "money"));
        } else if (g(p, "project_id").isEmpty()) {
            throw new Fail(1, "缺少订单或农庄");
        }
        String pid = order != null ? s(order, "pid") : s(farm(g(p, "project_id")), "pid");
        String code = g(p, "coupons_code");
        if (!code.isEmpty()) {
            JsonObject c = find(memberCoupons, "code", code);
            if (c == null || !s(c, "uid").equals(s(u, "uid")) || n(c, "status") != 1 || n(c, "refund_status") != 0)
                throw new Fail(1, "优惠券不可用");
            JsonObject kind = find(coupons, "id", s(c, "cid"));
            if (total < dbl(s(kind, "use_condition")))
                throw new Fail(1, "消费满" + s(kind, "use_condition") + "元才能使用这张优惠券");
            offset = dbl(s(kind, "offset_money"));
        }
        JsonObject settle = new JsonObject();
        String id = "S" + LocalDate.now().format(DateTimeFormatter.BASIC_ISO_DATE) + (settles.size() + 1);
        settle.addProperty("settle_orderid", id);
        settle.add("uid", u.get("uid"));
        settle.addProperty("orderid", g(p, "orderid"));
        settle.addProperty("pid", pid);
        settle.addProperty("total", money(total));
        settle.addProperty("deposit", money(deposit));
        settle.addProperty("coupons_code", code);
        settle.addProperty("money", money(Math.max(0, total - deposit - offset)));
        settle.addProperty("pay_status", 0);
        settle.addProperty("addtime", now());
        settles.add(settle);
        return m("settle_orderid", id, "money", s(settle, "money"));
    }

    // ---------------------------------------------------------------- coupons

    private Object buyCoupons(JsonObject u, Map<String, String> p) {
        JsonObject c = find(coupons, "id", g(p, "id"));
        if (c == null) throw new Fail(1, "优惠券不存在");
        int count = num(g(p, "count"), 1);
        if (count < 1 || count > 10) throw new Fail(1, "购买数量应为1到10张");
        JsonObject o = newOrder(u, 3);
        o.add("cid", c.get("id"));
        o.addProperty("count", count);
        o.addProperty("money", money(dbl(s(c, "price")) * count));
        o.addProperty("order_desc", "购买 " + s(c, "coupons_name") + " ×" + count);
        orders.add(o);
        for (int i = 0; i < count; i++) {
            JsonObject mc = new JsonObject();
            mc.addProperty("aid", nextId(memberCoupons, "aid"));
            mc.add("uid", u.get("uid"));
            mc.add("cid", c.get("id"));
            mc.add("orderid", o.get("orderid"));
            mc.addProperty("code", String.format("88%08d", RANDOM.nextInt(100000000)));
            mc.addProperty("status", 0);
            mc.addProperty("pay_status", 0);
            mc.addProperty("refund_status", 0);
            mc.addProperty("buy_time", now());
            memberCoupons.add(mc);
        }
        return m("orderid", n(o, "orderid"));
    }

    private Map<String, Object> memberCoupon(JsonObject mc) {
        JsonObject c = find(coupons, "id", s(mc, "cid"));
        int status = n(mc, "status");
        String text = status == 0 ? "待支付" : status == 1 ? "未使用" : status == 2 ? "已使用"
                : n(mc, "refund_status") == 1 ? "已退款" : "已失效";
        return m("aid", n(mc, "aid"), "orderid", n(mc, "orderid"), "code", s(mc, "code"), "qrcode_url",
                n(mc, "pay_status") == 1 ? url("images/qrcode.png") : "", "coupons_name", s(c, "coupons_name"),
                "price", s(c, "price"), "offset_money", s(c, "offset_money"), "ruletxt", s(c, "ruletxt"), "start",
                s(c, "start"), "end", s(c, "end"), "buy_time", s(mc, "buy_time"), "statustxt", text, "status", status,
                "pay_status", n(mc, "pay_status"), "refund_status", n(mc, "refund_status"));
    }

    // ---------------------------------------------------------------- members

    private JsonObject me(Map<String, String> p) {
        JsonObject u = tokens.get(g(p, "auth_token"));
        if (u == null) throw new Fail(401, "请先登录");
        return u;
    }

    private Object login(JsonObject u) {
        String token = String.format("%016x%016x", RANDOM.nextLong(), RANDOM.nextLong());
        tokens.put(token, u);
        return new Reply("登录成功", m("auth_token", token));
    }

    /** The member's own row of a list, by its id key. */
    private static JsonObject mine(List<JsonObject> rows, JsonObject u, String key, String id, String missing) {
        JsonObject o = find(rows, key, id);
        if (o == null || !s(o, "uid").equals(s(u, "uid"))) throw new Fail(1, missing);
        return o;
    }

    // ---------------------------------------------------------------- helpers

    private List<JsonObject> list(String key) {
        List<JsonObject> rows = new ArrayList<>();
        seed.getAsJsonArray(key).forEach(e -> rows.add(e.getAsJsonObject().deepCopy()));
        return rows;
    }

    private static JsonObject find(List<JsonObject> rows, String key, String value) {
        return rows.stream().filter(o -> s(o, key).equals(value)).findFirst().orElse(null);
    }

    private static List<JsonObject> newest(List<JsonObject> rows, String key) {
        return rows.stream().sorted(Comparator.comparingInt((JsonObject o) -> n(o, key)).reversed()).toList();
    }

    private static int nextId(List<JsonObject> rows, String key) {
        return rows.stream().mapToInt(o -> n(o, key)).max().orElse(0) + 1;
    }

    /** One page by page (from 1) and pageSize (all rows when absent), as {"data":[...]}. */
    private static Map<String, Object> page(List<?> rows, Map<String, String> p) {
        int size = num(g(p, "pageSize"), 0), page = Math.max(1, num(g(p, "page"), 1));
        if (size <= 0) size = Integer.MAX_VALUE;
        long from = (long) (page - 1) * size;
        return m("data", from >= rows.size() ? List.of() : rows.subList((int) from, (int) Math.min(rows.size(), from + size)));
    }

    private String url(String path) {
        return path.isEmpty() || path.startsWith("http") ? path : base + path;
    }

    private static Map<String, Object> m(Object... kv) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) map.put((String) kv[i], kv[i + 1]);
        return map;
    }

    private static String g(Map<String, String> p, String key) {
        String v = p.get(key);
        return v == null ? "" : v.trim();
    }

    private static String s(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    private static int n(JsonObject o, String key) {
        return num(s(o, key), 0);
    }

    private static int num(String v, int otherwise) {
        try {
            return Integer.parseInt(v.trim());
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }

    private static double dbl(String v) {
        try {
            return Double.parseDouble(v.trim());
        } catch (NumberFormatException e) {
            return Double.NaN;
        }
    }

    private static String money(double v) {
        return BigDecimal.valueOf(v).setScale(2, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString();
    }

    private static long epoch(String date) {
        return date.isEmpty() ? 0 : LocalDate.parse(date).atStartOfDay(ZoneId.of("Asia/Shanghai")).toEpochSecond();
    }

    private static String now() {
        return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
    }
}
