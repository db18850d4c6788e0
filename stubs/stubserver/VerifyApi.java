/*
 * Part of the stand-in server (see StubServer): the real-name endpoint of the user host
 * (ct=user&ac=verifyIdcard). It checks the identity card it is given, takes the age from the birth
 * date inside it and marks the account of the request's token verified.
 */
package stubserver;

import com.alibaba.fastjson.JSONObject;

import java.time.LocalDate;
import java.time.Period;
import java.util.Map;

class VerifyApi {
    /** Play time a minor is allowed per session, in seconds (adults get 0: no limit). */
    static final int MINOR_PLAY_TIME_SECONDS = 3600;

    static void register(final StubServer s) {
        s.on("user", "verifyIdcard", new StubServer.Handler() {
            @Override
            public JSONObject handle(Map<String, String> p) {
                StubServer.Account account = s.byToken(p.get("token"));
                if (account == null) {
                    return StubServer.fail(-1001, "登录已失效，请重新登录");
                }
                String name = p.get("real_name");
                String idCard = p.get("id_card");
                if (name == null || name.trim().isEmpty()) {
                    return StubServer.fail(-1002, "请输入真实姓名");
                }
                LocalDate birth = birthDate(idCard);
                if (birth == null) {
                    return StubServer.fail(-1002, "身份证号码不正确");
                }
                int age = Period.between(birth, LocalDate.now()).getYears();
                account.realName = name.trim();
                account.idCard = idCard;
                account.isVerified = 1;
                account.age = age;
                account.underage = age < 18 ? 1 : 0;
                JSONObject data = new JSONObject();
                data.put("is_verified", 1);
                data.put("age", age);
                data.put("underage", account.underage);
                data.put("limit_total_play_time", account.underage == 1 ? MINOR_PLAY_TIME_SECONDS : 0);
                return StubServer.ok(data);
            }
        });
    }

    /** The birth date of an 18-character card (17 digits, then a digit or X), or null. */
    private static LocalDate birthDate(String idCard) {
        if (idCard == null || !idCard.matches("\\d{17}[\\dXx]")) {
            return null;
        }
        try {
            LocalDate birth = LocalDate.of(Integer.parseInt(idCard.substring(6, 10)),
                    Integer.parseInt(idCard.substring(10, 12)), Integer.parseInt(idCard.substring(12, 14)));
            return birth.isAfter(LocalDate.now()) || birth.getYear() < 1900 ? null : birth;
        } catch (Exception e) {
            return null;
        }
    }
}
