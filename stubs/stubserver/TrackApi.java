/*
 * Part of the stand-in server (see StubServer): the user host's report endpoints. Each accepted
 * report is kept in StubServer.reports with its params and "api" = its ac.
 */
package stubserver;

import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.Map;

class TrackApi {
    static void register(StubServer s) {
        keep(s, "postData");
        keep(s, "checkPost");
        keep(s, "roleOnline", "user_id");
        keep(s, "createRole", "server_id", "role_id");
        keep(s, "serverLogin", "server_id", "role_id");
        keep(s, "roleLevel", "server_id", "role_id", "level");
    }

    /**
     * Registers ac: refuses a report missing one of the required params, keeps the others.
     */
    private static void keep(final StubServer s, final String ac, final String... required) {
        s.on("user", ac, new StubServer.Handler() {
            @Override
            public JSONObject handle(Map<String, String> p) {
                for (String key : required) {
                    String value = p.get(key);
                    if (value == null || value.isEmpty()) {
                        return StubServer.fail(-1, "缺少参数 " + key);
                    }
                }
                Map<String, String> report = new HashMap<>(p);
                report.put("api", ac);
                s.reports.add(report);
                return StubServer.ok(null);
            }
        });
    }
}
