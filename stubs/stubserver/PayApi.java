/*
 * Part of the stand-in server (see StubServer): the pay host's order endpoints (payOrder, query).
 * Orders are created unpaid; only StubServer.pay(orderSn), a test's own call, marks one paid.
 */
package stubserver;

import com.alibaba.fastjson.JSONObject;

import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

class PayApi {
    private static final AtomicInteger NEXT = new AtomicInteger(1);

    static void register(final StubServer s) {
        s.on("pay", "payOrder", new StubServer.Handler() {
            @Override
            public JSONObject handle(Map<String, String> p) {
                StubServer.Account account = s.byToken(p.get("token"));
                if (account == null) {
                    return StubServer.fail(-1018, "登录已过期，请重新登录");
                }
                double money;
                try {
                    money = Double.parseDouble(p.get("money"));
                } catch (Exception e) {
                    money = 0;
                }
                if (money <= 0) {
                    return StubServer.fail(-1, "金额错误");
                }
                StubServer.Order order = new StubServer.Order();
                order.orderSn = "SN" + System.currentTimeMillis() + NEXT.getAndIncrement();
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
                s.orders.put(order.orderSn, order);
                JSONObject data = new JSONObject();
                data.put("orderSn", order.orderSn);
                data.put("o", "http://127.0.0.1:" + s.port() + "/pay/?ct=index&ac=web&order_sn=" + order.orderSn);
                return StubServer.ok(data);
            }
        });
        s.on("pay", "query", new StubServer.Handler() {
            @Override
            public JSONObject handle(Map<String, String> p) {
                StubServer.Order order = s.orders.get(String.valueOf(p.get("order_sn")));
                if (order == null) {
                    return StubServer.fail(-1, "订单不存在");
                }
                if (!order.paid) {
                    return StubServer.fail(-1, "订单未支付");
                }
                JSONObject data = new JSONObject();
                data.put("orderSn", order.orderSn);
                data.put("money", order.money);
                return StubServer.ok(data);
            }
        });
    }
}
