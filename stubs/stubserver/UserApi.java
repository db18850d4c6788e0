/*
 * Part of the stand-in server (see StubServer): the user host's sign-in endpoints (register, guest, account,
 * token, one-tap phone, cloud-game and dynamic-password login; password reset and phone binding by SMS code;
 * user info and the after-login notice). Accounts live in the server's maps; SMS codes and dynamic passwords
 * are made here and kept in the public maps below, where a test reads them (no SMS is sent).
 */
package stubserver;

import com.alibaba.fastjson.JSONObject;

import java.util.Base64;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class UserApi {
    /** Last SMS code sent to a phone number. */
    public static final Map<String, String> smsCodes = new ConcurrentHashMap<>();
    /** User names whose login needs a dynamic password. */
    public static final Set<String> dynamicUsers = ConcurrentHashMap.newKeySet();
    /** Dynamic password issued at the last login of a user name. */
    public static final Map<String, String> dynamicCodes = new ConcurrentHashMap<>();
    /** Login code given to the game -> user name. */
    public static final Map<String, String> loginCodes = new ConcurrentHashMap<>();
    private static final Set<String> usedPhoneTokens = ConcurrentHashMap.newKeySet();
    private static final Random RANDOM = new Random();

    static void register(final StubServer s) {
        s.on("user", "checkUsername", new StubServer.Handler() {
            @Override
            public JSONObject handle(Map<String, String> p) {
                String name = p.get("username");
                if (!validName(name)) {
                    return StubServer.fail(-1002, "帐号需为6-20位字母、数字或下划线");
                }
                return s.accounts.containsKey(name) ? StubServer.fail(-1005, "该帐号已被注册") : StubServer.ok(new JSONObject());
            }
        });
        s.on("user", "reg", new StubServer.Handler() {
            @Override
            public JSONObject handle(Map<String, String> p) {
                String name = p.get("username");
                String pwd = p.get("password");
                if (!validName(name) || pwd == null || pwd.length() < 6) {
                    return StubServer.fail(-1002, "帐号或密码格式不正确");
                }
                synchronized (s) {
                    if (s.accounts.containsKey(name)) {
                        return StubServer.fail(-1005, "该帐号已被注册");
                    }
                    s.newAccount(name, pwd);
                }
                return loginData(s, name, false, true);
            }
        });
        s.on("user", "guestLogin", new StubServer.Handler() {
            @Override
            public JSONObject handle(Map<String, String> p) {
                String name;
                synchronized (s) {
                    do {
                        name = "yk" + digits(8);
                    } while (s.accounts.containsKey(name));
                    s.newAccount(name, UUID.randomUUID().toString().substring(0, 8));
                }
                return loginData(s, name, true, true);
            }
        });
        s.on("user", "login", new StubServer.Handler() {
            @Override
            public JSONObject handle(Map<String, String> p) {
                StubServer.Account a = s.accounts.get(String.valueOf(p.get("username")));
                if (a == null || !a.password.equals(p.get("password"))) {
                    return StubServer.fail(-1001, "帐号或密码错误");
                }
                if (dynamicUsers.contains(a.userName)) {
                    // no token until the dynamic password is verified
                    dynamicCodes.put(a.userName, digits(6));
                    JSONObject answer = answer(a, false, false);
                    answer.getJSONObject("data").put("loginType", "1");
                    answer.getJSONObject("data").put("token", "");
                    loginCodes.remove(answer.getJSONObject("data").getString("code"));
                    return answer;
                }
                return loginData(s, a.userName, false, false);
            }
        });
        s.on("user", "verifyDynamicPassword", new StubServer.Handler() {
            @Override
            public JSONObject handle(Map<String, String> p) {
                String name = String.valueOf(p.get("username"));
                String code = dynamicCodes.get(name);
                if (code == null || !code.equals(p.get("password"))) {
                    return StubServer.fail(-1002, "动态密码错误");
                }
                dynamicCodes.remove(name);
                return loginData(s, name, false, false);
            }
        });
        s.on("user", "checkToken", new StubServer.Handler() {
            @Override
            public JSONObject handle(Map<String, String> p) {
                StubServer.Account a = s.byToken(p.get("token"));
                String name = p.get("username");
                if (a == null || (name != null && !name.isEmpty() && !name.equals(a.userName))) {
                    return StubServer.fail(-1010, "登录已失效，请重新登录");
                }
                return answer(a, false, false);
            }
        });
        s.on("user", "oneClickLogin", new StubServer.Handler() {
            @Override
            public JSONObject handle(Map<String, String> p) {
                String token = String.valueOf(p.get("access_token"));
                String phone = null;
                if (token.startsWith("pns1.") && usedPhoneTokens.add(token)) {
                    try {
                        String plain = new String(Base64.getUrlDecoder().decode(token.substring(5)), "UTF-8");
                        phone = plain.substring(0, plain.indexOf('|'));
                    } catch (Exception ignored) {
                    }
                }
                if (phone == null || !phone.matches("\\d{7,15}")) {
                    return StubServer.fail(-1002, "一键登录token无效");
                }
                boolean created = false;
                StubServer.Account a = byPhone(s, phone);
                if (a == null) {
                    synchronized (s) {
                        a = s.newAccount(phone, UUID.randomUUID().toString());
                    }
                    a.phone = phone;
                    a.bindPhone = 1;
                    created = true;
                }
                return loginData(s, a.userName, false, created);
            }
        });
        s.on("user", "miniProgramLogin", new StubServer.Handler() {
            @Override
            public JSONObject handle(Map<String, String> p) {
                JSONObject config;
                try {
                    config = JSONObject.parseObject(p.get("config"));
                } catch (Exception e) {
                    config = null;
                }
                String openId = config == null ? null : config.getString("wxopenid");
                if (openId == null || openId.isEmpty()) {
                    return StubServer.fail(-1002, "云游戏配置缺少wxopenid");
                }
                String name = "wx_" + openId;
                boolean created = false;
                synchronized (s) {
                    if (!s.accounts.containsKey(name)) {
                        s.newAccount(name, UUID.randomUUID().toString());
                        created = true;
                    }
                }
                return loginData(s, name, false, created);
            }
        });
        s.on("user", "sendEditPwdSms", new StubServer.Handler() {
            @Override
            public JSONObject handle(Map<String, String> p) {
                StubServer.Account a = s.accounts.get(String.valueOf(p.get("username")));
                if (a == null) {
                    return StubServer.fail(-1001, "帐号不存在");
                }
                if (a.phone == null || a.phone.isEmpty()) {
                    return StubServer.fail(-1002, "该帐号未绑定手机，无法找回密码");
                }
                return sendCode(a.phone);
            }
        });
        s.on("user", "checkEditPwdSms", new StubServer.Handler() {
            @Override
            public JSONObject handle(Map<String, String> p) {
                StubServer.Account a = s.accounts.get(String.valueOf(p.get("username")));
                return a != null && codeMatches(a.phone, p.get("code")) ? StubServer.ok(new JSONObject())
                        : StubServer.fail(-1002, "验证码错误");
            }
        });
        s.on("user", "editPwd", new StubServer.Handler() {
            @Override
            public JSONObject handle(Map<String, String> p) {
                StubServer.Account a = s.accounts.get(String.valueOf(p.get("username")));
                String pwd = p.get("password");
                if (a == null || !codeMatches(a.phone, p.get("code"))) {
                    return StubServer.fail(-1002, "验证码错误");
                }
                if (pwd == null || pwd.length() < 6) {
                    return StubServer.fail(-1002, "密码格式不正确");
                }
                a.password = pwd;
                smsCodes.remove(a.phone);
                if (a.token != null) {
                    s.tokens.remove(a.token);
                    a.token = null;
                }
                return StubServer.ok(new JSONObject());
            }
        });
        s.on("user", "sms", new StubServer.Handler() {
            @Override
            public JSONObject handle(Map<String, String> p) {
                String phone = p.get("phone");
                if (s.byToken(p.get("token")) == null) {
                    return StubServer.fail(-1010, "登录已失效，请重新登录");
                }
                if (phone == null || !phone.matches("1\\d{10}")) {
                    return StubServer.fail(-1002, "手机号格式不正确");
                }
                if ("bind_phone".equals(p.get("type")) && byPhone(s, phone) != null) {
                    return StubServer.fail(-1005, "该手机号已绑定其他帐号");
                }
                return sendCode(phone);
            }
        });
        s.on("user", "bindPhone", new StubServer.Handler() {
            @Override
            public JSONObject handle(Map<String, String> p) {
                StubServer.Account a = s.byToken(p.get("token"));
                String phone = p.get("phone");
                if (a == null) {
                    return StubServer.fail(-1010, "登录已失效，请重新登录");
                }
                if (!codeMatches(phone, p.get("code"))) {
                    return StubServer.fail(-1002, "验证码错误");
                }
                smsCodes.remove(phone);
                a.phone = phone;
                a.bindPhone = 1;
                JSONObject data = new JSONObject();
                data.put("phone", phone);
                return StubServer.ok(data);
            }
        });
        s.on("user", "getUserInfo", new StubServer.Handler() {
            @Override
            public JSONObject handle(Map<String, String> p) {
                StubServer.Account a = s.byToken(p.get("token"));
                if (a == null) {
                    return StubServer.fail(-1010, "登录已失效，请重新登录");
                }
                JSONObject data = new JSONObject();
                data.put("userId", a.uid);
                data.put("userName", a.userName);
                data.put("phone", mask(a.phone));
                data.put("isVerified", a.isVerified);
                data.put("verifyStatus", a.bindPhone);
                return StubServer.ok(data);
            }
        });
        s.on("user", "checkUserGameNotice", new StubServer.Handler() {
            @Override
            public JSONObject handle(Map<String, String> p) {
                StubServer.Account a = s.byToken(p.get("token"));
                if (a == null) {
                    return StubServer.fail(-1010, "登录已失效，请重新登录");
                }
                if (a.bindPhone == 1) {
                    return StubServer.fail(-1001, "暂无公告");
                }
                JSONObject data = new JSONObject();
                data.put("noticeType", 1);
                return StubServer.ok(data);
            }
        });
    }

    /** A new token for the account and its login answer. */
    private static JSONObject loginData(StubServer s, String userName, boolean withPassword, boolean isRegister) {
        return answer(s.login(userName), withPassword, isRegister);
    }

    private static JSONObject answer(StubServer.Account a, boolean withPassword, boolean isRegister) {
        String code = UUID.randomUUID().toString().replace("-", "");
        loginCodes.put(code, a.userName);
        int playTime = a.underage == 1 ? VerifyApi.MINOR_PLAY_TIME_SECONDS : 0;
        JSONObject extra = new JSONObject();
        extra.put("code", code);
        extra.put("gameUrl", "");
        extra.put("limitTotalPlayTime", playTime);
        JSONObject data = new JSONObject();
        data.put("userName", a.userName);
        data.put("password", withPassword ? a.password : "");
        data.put("token", a.token);
        data.put("userId", a.uid);
        data.put("bindPhone", a.bindPhone);
        data.put("age", a.age);
        data.put("underage", a.underage);
        data.put("isVerified", a.isVerified);
        data.put("verifyFlag", a.isVerified);
        data.put("loginType", "0");
        data.put("isRegister", isRegister ? 1 : 0);
        data.put("status", 1);
        data.put("code", code);
        data.put("gameUrl", "");
        data.put("limitTotalPlayTime", playTime);
        data.put("extraData", extra.toJSONString());
        return StubServer.ok(data);
    }

    private static JSONObject sendCode(String phone) {
        smsCodes.put(phone, digits(6));
        JSONObject data = new JSONObject();
        data.put("phone", mask(phone));
        return StubServer.ok(data);
    }

    private static boolean codeMatches(String phone, String code) {
        return phone != null && code != null && code.equals(smsCodes.get(phone));
    }

    private static StubServer.Account byPhone(StubServer s, String phone) {
        for (StubServer.Account a : s.accounts.values()) {
            if (phone.equals(a.phone)) {
                return a;
            }
        }
        return null;
    }

    private static boolean validName(String name) {
        return name != null && name.matches("[A-Za-z0-9_]{6,20}");
    }

    private static String mask(String phone) {
        return phone == null || phone.length() < 7 ? "" : phone.substring(0, 3) + "****" + phone.substring(phone.length() - 4);
    }

    private static String digits(int n) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            sb.append(RANDOM.nextInt(10));
        }
        return sb.toString();
    }
}
