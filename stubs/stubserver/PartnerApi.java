/*
 * Part of the stand-in server (see StubServer): the partner host used in dual-channel mode
 * (ct=index&ac=getOnline, authAndLogin, po, zfhd, notifyAppStatus). It checks a channel login against
 * the server's accounts, creates orders in the server's order book, answers whether an order is paid
 * and takes reports of paid orders, all from the request's own parameters.
 */
package stubserver;

import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class PartnerApi {

    /** Channel data (the second-channel flag) per app_id; an app without an entry gets "1". */
    public static final Map<String, String> channelData = new ConcurrentHashMap<>();
    /** When set, po answers with an H5 pay address, so the order is paid on the SDK's pay page. */
    public static volatile boolean h5Pay;
    /** Every notifyAppStatus request without an order number (its params). */
    public static final List<Map<String, String>> appStatus = new CopyOnWriteArrayList<>();
    /** Every authAndLogin request (its params). */
    public static final List<Map<String, String>> channelLogins = new CopyOnWriteArrayList<>();


    static void register(final StubServer s) {
        s.on("partner", "getOnline", new StubServer.Handler() {
            @Override
            public JSONObject handle(Map<String, String> p) {
                String flag = channelData.get(String.valueOf(p.get("app_id")));
                JSONObject data = new JSONObject();
                data.put("channelData", flag == null ? "1" : flag);
                return StubServer.ok(data);
            }
        });
        s.on("partner", "authAndLogin", new StubServer.Handler() {
            @Override
            public JSONObject handle(Map<String, String> p) {
                channelLogins.add(new HashMap<>(p));
                String openId = p.get("openid");
                String accessToken = p.get("access_token");
                StubServer.Account account = openId == null ? null : s.accounts.get(openId);
                if (account == null) {
                    return StubServer.fail(-1001, "渠道账号不存在");
                }
                if (accessToken == null || !accessToken.equals(account.token)) {
                    return StubServer.fail(-1002, "渠道登录校验失败");
                }
                s.login(openId);
                JSONObject data = new JSONObject();
                data.put("userName", account.userName);
                data.put("userId", account.uid);
                data.put("token", account.token);
                data.put("code", accessToken);
                data.put("gameUrl", "");
                data.put("isVerified", account.isVerified);
                data.put("age", account.age);
                data.put("underage", account.underage);
                data.put("limitTotalPlayTime", account.underage == 1 ? VerifyApi.MINOR_PLAY_TIME_SECONDS : 0);
                return StubServer.ok(data);
            }
        });
        s.on("partner", "po", new StubServer.Handler() {
            @Override
            public JSONObject handle(Map<String, String> p) {
                return s.createOrder(p, "P", h5Pay ? "/partner/?ct=index&ac=h5pay&order_sn=" : null);
            }
        });
        s.on("partner", "zfhd", new StubServer.Handler() {
            @Override
            public JSONObject handle(Map<String, String> p) {
                StubServer.Order order = s.orders.get(String.valueOf(p.get("order_sn")));
                if (order == null) {
                    return StubServer.fail(-1, "订单不存在");
                }
                return order.paid ? StubServer.ok(new JSONObject()) : StubServer.fail(-1, "订单未支付");
            }
        });
        s.on("partner", "notifyAppStatus", new StubServer.Handler() {
            @Override
            public JSONObject handle(Map<String, String> p) {
                String orderSn = p.get("order_sn");
                if (orderSn == null || orderSn.isEmpty()) {
                    appStatus.add(new HashMap<>(p));
                    return StubServer.ok(new JSONObject());
                }
                StubServer.Order order = s.orders.get(orderSn);
                if (order == null) {
                    return StubServer.fail(-1, "订单不存在");
                }
                if (!order.paid) {
                    return StubServer.fail(-1, "订单未支付");
                }
                order.reported = true;
                return StubServer.ok(new JSONObject());
            }
        });
    }
}
