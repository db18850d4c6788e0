/*
 * Part of the stand-in server (see StubServer): the pay host's order endpoints (payOrder, query).
 * Orders are created unpaid; only StubServer.pay(orderSn), a test's own call, marks one paid.
 */
package stubserver;

import com.alibaba.fastjson.JSONObject;

import java.util.Map;

class PayApi {
    static void register(final StubServer s) {
        s.on("pay", "payOrder", new StubServer.Handler() {
            @Override
            public JSONObject handle(Map<String, String> p) {
                return s.createOrder(p, "SN", "/pay/?ct=index&ac=web&order_sn=");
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
