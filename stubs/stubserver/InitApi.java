/*
 * Part of the stand-in server (see StubServer): the start-up endpoints of the user host (activation,
 * SDK config, register rules, login-before notice, version check and update report)
 * and a small file server on 127.0.0.1 for the patch and APK files the config and the version check
 * name. Tests change the public state below.
 */
package stubserver;

import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class InitApi {
    /** SDK config switches answered by gameInitByAndroid (keys as SdkConfigResult names them). */
    public static final Map<String, Object> config = new ConcurrentHashMap<>();
    /** Register rules answered by getRegexp. */
    public static final Map<String, Object> regexp = new ConcurrentHashMap<>();
    /** Login-before notice: checkLoginNotice answers code 1 only when this is set. */
    public static volatile boolean loginNotice;
    /** Latest APK (apkUrl, versionName, content, versionCode, md5) or null when there is none. */
    public static volatile JSONObject latestApk;
    /** Devices activated (device_id), update reports (tiJiaoGengXinData params). */
    public static final List<String> activated = new CopyOnWriteArrayList<>();
    public static final List<Map<String, String>> updateReports = new CopyOnWriteArrayList<>();

    private static final Map<String, byte[]> files = new ConcurrentHashMap<>();
    private static HttpServer fileServer;

    static {
        reset();
    }

    /** Back to the defaults: no notice, no new APK, no patch. */
    public static void reset() {
        config.clear();
        config.put("position", "0");
        config.put("oneKeyLoginEnabled", false);
        config.put("sdkVersion", "");
        config.put("patchUrl", "");
        config.put("patchMd5", "");
        config.put("loginNeedVerified", false);
        config.put("loginForceVerified", false);
        config.put("popPerfectUserinfo", false);
        config.put("sdkH5Url", "");
        config.put("onlineCsUrl", "");
        config.put("cutout", false);
        regexp.clear();
        regexp.put("userNameReg", "^[a-zA-Z][a-zA-Z0-9_]{5,15}$");
        regexp.put("phoneReg", "^1[3-9]\\d{9}$");
        regexp.put("pwdReg", "^[a-zA-Z0-9_]{6,20}$");
        regexp.put("idCardReg", "^\\d{17}[\\dXx]$");
        loginNotice = false;
        latestApk = null;
    }

    static void register(final StubServer s) {
        s.on("user", "active", new StubServer.Handler() {
            @Override
            public JSONObject handle(Map<String, String> p) {
                String device = p.get("device_id");
                if (device == null || device.isEmpty()) {
                    return StubServer.fail(-1001, "device_id missing");
                }
                if (!activated.contains(device)) {
                    activated.add(device);
                }
                JSONObject data = new JSONObject();
                data.put("deviceId", device);
                return StubServer.ok(data);
            }
        });
        s.on("user", "gameInitByAndroid", new StubServer.Handler() {
            @Override
            public JSONObject handle(Map<String, String> p) {
                if (p.get("app_id") == null || p.get("app_id").isEmpty()) {
                    return StubServer.fail(-1002, "app_id missing");
                }
                JSONObject data = new JSONObject(config);
                StubServer.Account account = s.byToken(p.get("token"));
                data.put("uid", account == null ? "" : account.uid);
                data.put("sessionToken", UUID.nameUUIDFromBytes(
                        (p.get("app_id") + "|" + p.get("device_id") + "|" + p.get("time")).getBytes()).toString());
                return StubServer.ok(data);
            }
        });
        s.on("user", "getRegexp", new StubServer.Handler() {
            @Override
            public JSONObject handle(Map<String, String> p) {
                return StubServer.ok(new JSONObject(regexp));
            }
        });
        s.on("user", "checkLoginNotice", new StubServer.Handler() {
            @Override
            public JSONObject handle(Map<String, String> p) {
                return loginNotice ? StubServer.ok(new JSONObject()) : StubServer.fail(0, "no notice");
            }
        });
        s.on("user", "jianChaGengXin", new StubServer.Handler() {
            @Override
            public JSONObject handle(Map<String, String> p) {
                JSONObject apk = latestApk;
                String sent = p.get("version_code");
                boolean newer = apk != null && (sent == null || sent.isEmpty()
                        || apk.getIntValue("versionCode") > Integer.parseInt(sent));
                JSONObject data = newer ? apk : new JSONObject();
                if (!newer) {
                    data.put("apkUrl", "");
                }
                return StubServer.ok(data);
            }
        });
        s.on("user", "tiJiaoGengXinData", new StubServer.Handler() {
            @Override
            public JSONObject handle(Map<String, String> p) {
                if (p.get("new_version_code") == null) {
                    return StubServer.fail(-1001, "new_version_code missing");
                }
                updateReports.add(p);
                return StubServer.ok(new JSONObject());
            }
        });
    }

    /** Serves content at the returned http://127.0.0.1 URL (a patch or an APK). */
    public static synchronized String serveFile(String name, byte[] content) {
        try {
            if (fileServer == null) {
                fileServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
                fileServer.createContext("/files/", new HttpHandler() {
                    @Override
                    public void handle(HttpExchange exchange) {
                        try {
                            String path = exchange.getRequestURI().getPath();
                            byte[] body = files.get(path.substring("/files/".length()));
                            if (body == null) {
                                exchange.sendResponseHeaders(404, -1);
                            } else {
                                exchange.sendResponseHeaders(200, body.length);
                                OutputStream os = exchange.getResponseBody();
                                os.write(body);
                                os.close();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            exchange.close();
                        }
                    }
                });
                fileServer.start();
            }
            files.put(name, content);
            return "http://127.0.0.1:" + fileServer.getAddress().getPort() + "/files/" + name;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
