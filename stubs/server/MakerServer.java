// Stand-in for the maker's server (accounts, VIP plans and orders, ad switches, parcel tracking):
// a small HTTP server on 127.0.0.1 that answers in the shapes of the app's beans, from the data
// files beside it. It is a billing stand-in: orders stay unpaid; only payOrder, which no app code
// calls (a test or the start runner plays the payment), pays one.
package server;

import com.google.gson.JsonPrimitive;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public class MakerServer {
    public static final int PORT = 8787;
    private static final Path DATA = Paths.get("stubs", "server");
    private static HttpServer server;
    /** customerId -> {customerId, expire (seconds), nickname, headImgUrl, openId} */
    private static final Map<String, JsonObject> customers = new LinkedHashMap<>();
    private static final Map<String, JsonObject> orders = new LinkedHashMap<>();

    public static synchronized void start() throws IOException {
        if (server != null) return;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
        server.createContext("/", MakerServer::handle);
        server.start();
    }

    public static synchronized void stop() {
        if (server != null) server.stop(0);
        server = null;
    }

    /** Forgets every customer and order. */
    public static synchronized void reset() {
        customers.clear();
        orders.clear();
    }

    /** Plays the payment of an order: the customer's membership grows by the plan's days. */
    public static synchronized void payOrder(String orderId) throws IOException {
        JsonObject order = orders.get(orderId);
        JsonObject plan = plan(order.get("order_fp_id").getAsString());
        JsonObject customer = customers.get(order.get("orderCustomerId").getAsString());
        long now = System.currentTimeMillis() / 1000;
        long from = Math.max(now, customer.get("expire").getAsLong());
        customer.addProperty("expire", from + plan.get("fpDuration").getAsLong() * 86400);
        order.addProperty("order_is_pay", true);
        order.addProperty("order_pay_time", System.currentTimeMillis());
        order.addProperty("orderUpdateTime", System.currentTimeMillis());
    }

    /** The newest order, or null. */
    public static synchronized String lastOrderId() {
        String id = null;
        for (String key : orders.keySet()) id = key;
        return id;
    }

    private static JsonElement read(String file) throws IOException {
        return JsonParser.parseString(new String(Files.readAllBytes(DATA.resolve(file)), StandardCharsets.UTF_8));
    }

    private static JsonObject plan(String fpId) throws IOException {
        for (JsonElement p : read("prices.json").getAsJsonObject().getAsJsonArray("data")) {
            if (p.getAsJsonObject().get("fpId").getAsString().equals(fpId)) return p.getAsJsonObject();
        }
        return null;
    }

    private static Map<String, String> params(HttpExchange ex) throws IOException {
        String query = ex.getRequestURI().getRawQuery();
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String all = (query == null ? "" : query) + "&" + body;
        Map<String, String> map = new HashMap<>();
        for (String pair : all.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) map.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return map;
    }

    private static JsonObject ok(JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("statusCode", 200);
        o.addProperty("timeStamp", System.currentTimeMillis() / 1000);
        o.add("data", data);
        return o;
    }

    private static JsonObject fail(String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("statusCode", 400);
        o.addProperty("errorMsg", msg);
        return o;
    }

    private static JsonObject ticket(JsonObject c) {
        JsonObject user = new JsonObject();
        user.addProperty("customerId", c.get("customerId").getAsString());
        user.addProperty("customerMemberExpireTime", c.get("expire").getAsLong());
        JsonObject token = new JsonObject();
        token.addProperty("cmCustomerId", c.get("customerId").getAsString());
        token.addProperty("cmNickname", c.get("nickname").getAsString());
        token.addProperty("cmHeadImgUrl", c.get("headImgUrl").getAsString());
        token.addProperty("wxOpenId", c.get("openId").getAsString());
        JsonObject data = new JsonObject();
        data.add("userDo", user);
        data.add("thirdTokenDo", token);
        return ok(data);
    }

    private static void handle(HttpExchange ex) throws IOException {
        String reply;
        try {
            synchronized (MakerServer.class) {
                reply = answer(ex.getRequestURI().getPath(), params(ex)).toString();
            }
        } catch (Exception e) {
            reply = fail(String.valueOf(e)).toString();
        }
        byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static JsonElement answer(String path, Map<String, String> p) throws IOException {
        long now = System.currentTimeMillis() / 1000;
        JsonObject customer = customers.get(p.getOrDefault("customerId", ""));
        switch (path) {
            case "/switch":
                return read("switch.json");
            case "/prices":
                return read("prices.json");
            case "/login/wx": {
                // the WeChat code stands for the WeChat user: the same code signs in the same customer
                String openId = "openid-" + p.getOrDefault("code", "");
                for (JsonObject c : customers.values()) {
                    if (c.get("openId").getAsString().equals(openId)) return ticket(c);
                }
                JsonObject c = new JsonObject();
                c.addProperty("customerId", UUID.randomUUID().toString());
                c.addProperty("expire", 0L);
                c.addProperty("nickname", "微信用户" + (customers.size() + 1));
                c.addProperty("headImgUrl", "");
                c.addProperty("openId", openId);
                customers.put(c.get("customerId").getAsString(), c);
                return ticket(c);
            }
            case "/user":
                return customer == null ? fail("用户不存在") : ticket(customer);
            case "/unregister":
                if (customers.remove(p.getOrDefault("customerId", "")) == null) return fail("用户不存在");
                return ok(new JsonPrimitive("SUCCESS"));
            case "/order": {
                JsonObject plan = plan(p.getOrDefault("fpId", ""));
                if (customer == null || plan == null) return fail(customer == null ? "用户不存在" : "套餐不存在");
                JsonObject o = new JsonObject();
                String id = "E" + System.nanoTime();
                o.addProperty("orderId", id);
                o.addProperty("orderCustomerId", customer.get("customerId").getAsString());
                o.addProperty("order_fp_id", plan.get("fpId").getAsString());
                o.addProperty("fp_title", plan.get("fpTitle").getAsString());
                o.addProperty("orderPrice", plan.get("fpPrice").getAsDouble());
                o.addProperty("order_create_time", System.currentTimeMillis());
                o.addProperty("orderUpdateTime", System.currentTimeMillis());
                o.addProperty("order_is_pay", false);
                orders.put(id, o);
                JsonObject pay = new JsonObject();
                pay.addProperty("orderId", id);
                pay.addProperty("partnerId", "1900000109");
                // In WeChat Pay the prepayId comes from WeChat's own order call; here it is just
                // "wx" followed by the order id.
                pay.addProperty("prepayId", "wx" + id);
                pay.addProperty("nonceStr", UUID.randomUUID().toString().replace("-", ""));
                pay.addProperty("timeStamp", String.valueOf(now));
                pay.addProperty("packageValue", "Sign=WXPay");
                // The real WeChat Pay sign is a signature over these fields made with the merchant
                // key; this one is only the hex of a Java hashCode of the order id plus the time,
                // so WeChat will not take it for a real payment.
                pay.addProperty("sign", Integer.toHexString((id + now).hashCode()));
                return ok(pay);
            }
            case "/orders": {
                JsonArray list = new JsonArray();
                for (JsonObject o : orders.values()) {
                    if (o.get("order_is_pay").getAsBoolean() && o.get("orderCustomerId").getAsString().equals(p.get("customerId"))) list.add(o);
                }
                return ok(list);
            }
            case "/restore": {
                JsonObject o = orders.get(p.getOrDefault("orderNo", "").trim());
                if (o == null) return fail("订单不存在");
                JsonObject c = customers.get(o.get("orderCustomerId").getAsString());
                long expire = c == null || !o.get("order_is_pay").getAsBoolean() ? 0 : c.get("expire").getAsLong();
                JsonObject data = new JsonObject();
                data.addProperty("memberExpireTime", expire);
                data.addProperty("memberSurplusTime", Math.max(0, expire - now));
                return ok(data);
            }
            case "/express":
                return express(p);
            default:
                return fail("not found: " + path);
        }
    }

    private static JsonElement express(Map<String, String> p) throws IOException {
        String number = p.getOrDefault("number", "").trim();
        String code = p.getOrDefault("shipperCode", "");
        for (JsonElement e : read("parcels.json").getAsJsonArray()) {
            JsonObject parcel = e.getAsJsonObject();
            JsonObject company = parcel.getAsJsonObject("ExpressCompany");
            if (!parcel.get("number").getAsString().equals(number)) continue;
            if (!code.isEmpty() && !company.get("expressCode").getAsString().equals(code)) continue;
            if (parcel.has("phone") && !parcel.get("phone").getAsString().equals(p.getOrDefault("phone", ""))) {
                return fail("请输入正确的手机号后四位");
            }
            JsonObject data = new JsonObject();
            data.addProperty("currentTimeMillis", System.currentTimeMillis());
            data.add("DeliveryStatus", parcel.get("DeliveryStatus"));
            data.add("ExpressCompany", company);
            data.add("recordList", parcel.get("recordList"));
            return ok(data);
        }
        return fail("未查到该单号的物流信息");
    }
}
