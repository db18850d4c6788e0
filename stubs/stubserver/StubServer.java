/*
 * Stand-in for the SDK's servers (the user, pay and partner hosts of Constants.ApiUrls): a small HTTP
 * server on 127.0.0.1 that keeps accounts, tokens, orders and reports in memory and answers each
 * request from its input. Starting it points the SDK at it through the system property
 * dorvolin.server.url. Orders stay unpaid until a caller of pay(orderSn) marks them paid.
 */
package stubserver;

import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

public class StubServer {

    public interface Handler {
        JSONObject handle(Map<String, String> params);
    }

    public static class Account {
        public String uid;
        public String userName;
        public String password;
        public String phone = "";
        public String token;
        public int isVerified;
        public int age = -1;
        public int underage = -1;
        public String realName = "";
        public String idCard = "";
        public int bindPhone;
    }

    public static class Order {
        public String orderSn;
        public String uid;
        public String money;
        public String cpTradeSn;
        public String extInfo;
        public String goodsId;
        public String goodsName;
        public String serverId;
        public String roleId;
        public String roleName;
        public String roleLevel;
        public boolean paid;
        public boolean reported;
    }

    public final Map<String, Account> accounts = new ConcurrentHashMap<>();
    public final Map<String, String> tokens = new ConcurrentHashMap<>();
    public final Map<String, Order> orders = new ConcurrentHashMap<>();
    public final List<Map<String, String>> reports = new CopyOnWriteArrayList<>();
    private final Map<String, Handler> handlers = new ConcurrentHashMap<>();
    private final AtomicInteger nextUid = new AtomicInteger(10001);
    private final AtomicInteger nextOrder = new AtomicInteger(1);
    private HttpServer http;

    public static StubServer start() throws Exception {
        StubServer server = new StubServer();
        InitApi.register(server);
        UserApi.register(server);
        VerifyApi.register(server);
        PayApi.register(server);
        TrackApi.register(server);
        PartnerApi.register(server);
        server.http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.http.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) {
                server.serve(exchange);
            }
        });
        server.http.start();
        System.setProperty("dorvolin.server.url", "http://127.0.0.1:" + server.port());
        return server;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        System.clearProperty("dorvolin.server.url");
        http.stop(0);
    }

    /**
     * host is the first part of the SDK's host name (user, pay, partner), ac the action of the URL.
     */
    public void on(String host, String ac, Handler handler) {
        handlers.put(host + ":" + ac, handler);
    }

    public Account newAccount(String userName, String password) {
        Account account = new Account();
        account.uid = String.valueOf(nextUid.getAndIncrement());
        account.userName = userName;
        account.password = password;
        accounts.put(userName, account);
        return account;
    }

    /**
     * Gives the account a new token and returns it.
     */
    public Account login(String userName) {
        Account account = accounts.get(userName);
        if (account.token != null) {
            tokens.remove(account.token);
        }
        account.token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(account.token, userName);
        return account;
    }

    public Account byToken(String token) {
        String userName = token == null ? null : tokens.get(token);
        return userName == null ? null : accounts.get(userName);
    }

    /**
     * Creates an unpaid order from a pay request of a logged-in player; payPage, when given, is the
     * path of the H5 pay page that the answer's "o" points at.
     */
    public JSONObject createOrder(Map<String, String> p, String prefix, String payPage) {
        Account account = byToken(p.get("token"));
        if (account == null) {
            return fail(-1018, "登录已过期，请重新登录");
        }
        double money;
        try {
            money = Double.parseDouble(p.get("money"));
        } catch (Exception e) {
            money = 0;
        }
        if (money <= 0) {
            return fail(-1, "金额错误");
        }
        Order order = new Order();
        order.orderSn = prefix + System.currentTimeMillis() + nextOrder.getAndIncrement();
        order.uid = account.uid;
        order.money = p.get("money");
        order.cpTradeSn = p.get("cp_trade_sn");
        order.extInfo = p.get("extinfo");
        order.goodsId = p.get("goods_id");
        order.goodsName = p.get("goods_name");
        order.serverId = p.get("server");
        order.roleId = p.get("game_role_id");
        order.roleName = p.get("game_role_name");
        order.roleLevel = p.get("game_role_level");
        orders.put(order.orderSn, order);
        JSONObject data = new JSONObject();
        data.put("orderSn", order.orderSn);
        data.put("o", payPage == null ? "" : "http://127.0.0.1:" + port() + payPage + order.orderSn);
        return ok(data);
    }

    public void pay(String orderSn) {
        orders.get(orderSn).paid = true;
    }

    public static JSONObject ok(Object data) {
        JSONObject json = new JSONObject();
        json.put("code", 1);
        json.put("msg", "success");
        json.put("data", data);
        return json;
    }

    public static JSONObject fail(int code, String msg) {
        JSONObject json = new JSONObject();
        json.put("code", code);
        json.put("msg", msg);
        return json;
    }

    private void serve(HttpExchange exchange) {
        try {
            Map<String, String> params = new ConcurrentHashMap<>();
            parse(exchange.getRequestURI().getRawQuery(), params);
            InputStream in = exchange.getRequestBody();
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            byte[] b = new byte[4096];
            int n;
            while ((n = in.read(b)) > 0) {
                buf.write(b, 0, n);
            }
            parse(buf.toString("UTF-8"), params);
            String path = exchange.getRequestURI().getPath();
            String host = path.length() > 1 ? path.substring(1).split("/")[0] : "";
            Handler handler = handlers.get(host + ":" + params.get("ac"));
            JSONObject answer = handler == null ? fail(-404, "unknown api " + host + ":" + params.get("ac"))
                    : handler.handle(params);
            byte[] out = answer.toJSONString().getBytes("UTF-8");
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(200, out.length);
            OutputStream os = exchange.getResponseBody();
            os.write(out);
            os.close();
        } catch (Exception e) {
            e.printStackTrace();
            try {
                exchange.sendResponseHeaders(500, -1);
            } catch (Exception ignored) {
            }
        } finally {
            exchange.close();
        }
    }

    private static void parse(String query, Map<String, String> into) throws Exception {
        if (query == null || query.isEmpty()) {
            return;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            into.put(key, value);
        }
    }
}
