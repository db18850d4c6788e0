/*
 * Holds the string and integer constants the SDK shares: reply field names and result codes,
 * endpoint addresses built from WebUrls bases, request parameter names, stored preference keys,
 * fragment tags and login type names. Each group is a static nested class, so callers write
 * Constants.ResponseKeys.code and the like. Every value but defaultFlag is a static final literal
 * or constant expression, which the compiler copies into each caller, so changing one needs every
 * user rebuilt.
 */
package com.dorvolin.sdk.constants;

public class Constants {
    /**
     * Not final, so any code may reassign it at runtime and readers see the current value; it
     * starts equal to Flags.trueValue.
     */
    public static String defaultFlag = "1";

    /**
     * Booleans encoded as the strings "1" and "0", as distinct from the "yes"/"no" pair in
     * ResponseKeys.
     */
    public static class Flags{
        public static final String trueValue = "1";
        public static final String falseValue = "0";
    }

    /**
     * Key strings are case-sensitive and go by the value, not the Java name, so TOKEN and code
     * both map to lowercase strings.
     */
    public static class ResponseKeys {
        /** 服务器返回的通用key. */
        public static final String DATA = "data";
        public static final String TOKEN = "token";
        public static final String code = "code";
        public static final String state = "state";
        public static final String message = "msg";
        /**
         * username and account are separate keys; ParamKeys.username uses the same "username"
         * string.
         */
        public static final String username = "username";
        public static final String account = "account";
        public static final String pic = "pic";

        /**
         * The Java name is camel case but the key string uses underscores.
         */
        public static final String h5GameUrl = "h5_game_url";

        /**
         * Only 1 counts as success; every listed error code is negative and each name carries the
         * absolute value, so errorCode404 holds -404.
         */
        public static final int successCode = 1;
        public static final int errorCode1001 = -1001;
        public static final int errorCode1002 = -1002;
        public static final int errorCode1005 = -1005;
        public static final int errorCode404 = -404;
        public static final int errorCode1010 = -1010;

        /**
         * A second yes/no encoding, as words rather than the "1"/"0" of Flags; comparing a value
         * against the wrong pair never matches.
         */
        public static final String yesValue = "yes";
        public static final String noValue = "no";
    }

    /**
     * Each address is a WebUrls base followed by a ct/ac query string, so one base change moves
     * every address built on it. Because both parts are constants, each sum is a compile-time
     * constant too.
     */
    public static class ApiUrls {
        /**
         * Every base ends in a slash, so the query lands directly after the host root.
         */
        public static final String REGISTER = WebUrls.userBaseUrl + "?ct=index&ac=reg";

        public static final String getInfoUrl = WebUrls.userBaseUrl + "?ct=sys&ac=getInfo";
        public static final String getGameInfoUrl = WebUrls.userBaseUrl + "?ct=sys&ac=getGameInfo";
        public static final String getOnlineKefuUrl = WebUrls.userBaseUrl + "?ct=sys&ac=getOnlineKefuUrl";
        public static final String getRegexpUrl = WebUrls.userBaseUrl + "?ct=sys&ac=getRegexp";
        public static final String checkUpdateUrl = WebUrls.userBaseUrl + "?ct=gengXin&ac=jianChaGengXin";
        public static final String submitUpdateDataUrl = WebUrls.userBaseUrl + "?ct=gengXin&ac=tiJiaoGengXinData";

        public static final String activeUrl = WebUrls.userBaseUrl + "?ct=index&ac=active";
        public static final String checkUsernameUrl = WebUrls.userBaseUrl + "?ct=index&ac=checkUsername";
        public static final String loginUrl = WebUrls.userBaseUrl + "?ct=index&ac=login";
        public static final String phoneLoginUrl = WebUrls.userBaseUrl + "?ct=index&ac=phoneLogin";
        public static final String miniProgramLoginUrl = WebUrls.userBaseUrl + "?ct=index&ac=miniProgramLogin";
        public static final String guestLoginUrl = WebUrls.userBaseUrl + "?ct=index&ac=guestLogin";
        public static final String guestUsernameCreateUrl = WebUrls.userBaseUrl + "?ct=index&ac=guestUsernameCreate";
        public static final String checkOtherPlatformRegUrl = WebUrls.userBaseUrl + "?ct=index&ac=checkOtherPlatformReg";
        public static final String roleLevelUrl = WebUrls.userBaseUrl + "?ct=index&ac=roleLevel";
        public static final String oneClickLoginUrl = WebUrls.userBaseUrl + "?ct=index&ac=oneClickLogin";

        public static final String getGiftByBindPhoneUrl = WebUrls.userBaseUrl + "?ct=gift&ac=getGiftByBindPhone";
        public static final String getGiftCodeUrl = WebUrls.userBaseUrl + "?ct=gift&ac=getGiftCode";

        public static final String gameInitUrl = WebUrls.userBaseUrl + "?ct=sys&ac=gameInitByAndroid";
        public static final String checkGameActivityUnreadUrl = WebUrls.userBaseUrl + "?ct=GameActivity&ac=checkGameActivityUnreadQty";

        public static final String checkPostUrl = WebUrls.userBaseUrl + "?ct=ad&ac=checkPost";

        /**
         * These four use czBaseUrl and the five below use partnerBaseUrl; every other entry in
         * this class uses userBaseUrl except otherPlatformLoginUrl.
         */
        public static final String queryUrl = WebUrls.czBaseUrl + "?ct=index&ac=query";
        public static final String payCheckUrl = WebUrls.czBaseUrl + "?ct=index&ac=jc";
        public static final String webUrl = WebUrls.czBaseUrl + "?ct=index&ac=web";
        public static final String payOrderUrl = WebUrls.czBaseUrl + "?ct=index&ac=payOrder";

        public static final String authAndLoginUrl = WebUrls.partnerBaseUrl + "?ct=index&ac=authAndLogin";
        public static final String poUrl = WebUrls.partnerBaseUrl + "?ct=index&ac=po";
        public static final String zfhdUrl = WebUrls.partnerBaseUrl + "?ct=index&ac=zfhd";
        public static final String getOnlineUrl = WebUrls.partnerBaseUrl + "?ct=index&ac=getOnline";
        public static final String notifyAppStatusUrl = WebUrls.partnerBaseUrl + "?ct=index&ac=notifyAppStatus";

        /**
         * Written as a full literal rather than built from userBaseUrl, so it keeps its current
         * host if userBaseUrl is changed.
         */
        public static final String otherPlatformLoginUrl = "https://user.gamesdk.example/?ct=index&ac=otherPlatformLogin";
        public static final String checkTokenUrl = WebUrls.userBaseUrl + "?ct=index&ac=checkToken";
        public static final String postDataUrl = WebUrls.userBaseUrl + "?ct=ad&ac=postData";
        public static final String verifyDynamicPasswordUrl = WebUrls.userBaseUrl + "?ct=index&ac=verifyDynamicPassword";
        public static final String createRoleUrl = WebUrls.userBaseUrl + "?ct=index&ac=createRole";
        public static final String roleOnlineUrl = WebUrls.userBaseUrl + "?ct=index&ac=roleOnline";
        public static final String serverLoginUrl = WebUrls.userBaseUrl + "?ct=index&ac=serverLogin";
        public static final String editPwdUrl = WebUrls.userBaseUrl + "?ct=index&ac=editPwd";
        public static final String getAccountInfoUrl = WebUrls.userBaseUrl + "?ct=index&ac=getAccountInfo";
        public static final String getAccountInfoByDeviceIdAndImeiUrl = WebUrls.userBaseUrl + "?ct=index&ac=getAccountInfoByDeviceIdAndImei";
        public static final String smsUrl = WebUrls.userBaseUrl + "?ct=index&ac=sms";
        public static final String checkSmsUrl = WebUrls.userBaseUrl + "?ct=index&ac=checkSms";
        public static final String sendEditPwdSmsUrl = WebUrls.userBaseUrl + "?ct=index&ac=sendEditPwdSms";
        public static final String checkEditPwdSmsUrl = WebUrls.userBaseUrl + "?ct=index&ac=checkEditPwdSms";
        public static final String getUserInfoUrl = WebUrls.userBaseUrl + "?ct=user&ac=getUserInfo";
        public static final String checkLoginNoticeUrl = WebUrls.userBaseUrl + "?ct=notice&ac=checkLoginNotice";
        public static final String getHotNewGameNoticeListUrl = WebUrls.userBaseUrl + "?ct=notice&ac=getHotNewGameNoticeList";
        public static final String checkUserGameNoticeUrl = WebUrls.userBaseUrl + "?ct=notice&ac=checkUserGameNotice";
        public static final String setUserDeviceIdUrl = WebUrls.userBaseUrl + "?ct=push&ac=setUserDeviceId";

        public static final String verifyIdcardUrl = WebUrls.userBaseUrl + "?ct=user&ac=verifyIdcard";
        public static final String bindPhoneUrl = WebUrls.userBaseUrl + "?ct=user&ac=bindPhone";

    }

    /**
     * Every parameter name here is lowercase; several share a value with fields in other groups,
     * for example bindPhoneKey, PrefKeys.bindPhone and LoginTypes.bindPhoneType are all
     * "bind_phone".
     */
    public static class ParamKeys {
        public static final String type = "type";
        public static final String code = "code";

        public static final String TOKEN = "token";
        public static final String NETWORK_TYPE = "net_type";

        public static final String deviceId = "device_id";
        public static final String appChannel = "app_channel";
        public static final String deviceName = "device_name";
        public static final String model = "model";
        public static final String brand = "brand";
        public static final String systemVersion = "system_version";
        public static final String versionCode = "version_code";
        public static final String imei = "imei";
        public static final String oaid = "oaid";
        public static final String androidId = "android_id";
        public static final String ssid = "ssid";
        public static final String isp = "isp";
        public static final String screenSize = "screen_size";
        public static final String isRoot = "is_root";
        public static final String imsi = "imsi";

        /**
         * Upper-case Java names here still map to lowercase strings, for example PLATFORM is
         * "platform".
         */
        public static final String APP_ID = "app_id";
        public static final String PACKAGE_NAME = "package_name";
        public static final String APP_NAME = "app_name";
        public static final String APP_VERSION = "app_version";
        /**
         * VERSION_NAME holds "version_no" while versionCode holds "version_code"; go by the
         * string, not the field name.
         */
        public static final String VERSION_NAME = "version_no";
        public static final String SDK_VERSION = "sdk_version";
        public static final String PLATFORM = "platform";

        public static final String sdkToken = "sdk_token";
        public static final String time = "time";

        public static final String password = "password";
        public static final String phone = "phone";
        /**
         * regType is "reg_type", whereas regValue below and LoginTypes.regType are "reg"; the two
         * regType fields share a name but not a value.
         */
        public static final String regType = "reg_type";


        public static final String gameRoleName = "game_role_name";
        public static final String gameRoleLevel = "game_role_level";

        public static final String cpTradeSn = "cp_trade_sn";
        public static final String orderSn = "order_sn";
        public static final String money = "money";
        public static final String extInfo = "extinfo";
        public static final String moneyType = "money_type";

        public static final String goodsId = "goods_id";
        public static final String goodsName = "goods_name";
        public static final String goodsDesc = "goods_desc";
        public static final String server = "server";
        public static final String h5Url = "h5_url";
        public static final String autoReg = "auto_reg";
        public static final String isLogin = "is_login";

        public static final String openPlatform = "openplatform";
        public static final String isCutout = "is_cutout";
        public static final String mac = "mac";
        public static final String openId = "openid";

        /**
         * userId here is "user_id", while the SSWLSdk login map uses its own "userId" key, so the
         * two spellings are not interchangeable.
         */
        public static final String userId = "user_id";

        public static final String username = "username";

        public static final String userType = "user_type";
        public static final String accessToken = "access_token";
        public static final String key = "key";
        public static final String roleId = "role_id";
        public static final String level = "level";
        public static final String serverId = "server_id";
        public static final String loginTime = "login_time";
        public static final String language = "language";

        /**
         * These three values equal the three LoginTypes constants, so either set can be compared
         * against the other.
         */
        public static final String regValue = "reg";
        public static final String bindPhoneKey = "bind_phone";
        public static final String phoneLoginKey = "phone_login";

        public static final String supportHotfix = "support_hotfix";
        public static final String site = "site";

        public static final String gameRoleId = "game_role_id";
    }

    /**
     * SP_FILE_NAME names the store and the rest are keys; every key string in this group is
     * distinct, and changing one stops lookups from matching entries saved under the old string.
     */
    public static class PrefKeys {
        public static final String SP_FILE_NAME = "sswl";
        /**
         * The same "token" string as ResponseKeys.TOKEN and ParamKeys.TOKEN, so one literal serves
         * three groups.
         */
        public static final String TOKEN = "token";
        public static final String phoneReg = "phone_reg";
        public static final String bindPhone = "bind_phone";

        public static final String vercodePhoneNum = "vercode_phone_num";
        public static final String vercodeUserName = "vercode_user_name";

        //<editor-fold desc="用户信息">
        public static final String userinfoPhone = "userinfo_phone";
        public static final String userinfoIdcard = "userinfo_idcard";
        public static final String isVerified = "is_verified";
        public static final String underage = "underage";
        public static final String playTime = "play_time";
        public static final String age = "age";
        public static final String userinfoEmail = "userinfo_email";
        public static final String userinfoWeixin = "userinfo_weixin";
        public static final String userinfoQq = "userinfo_qq";
        public static final String userinfoUsername = "userinfo_username";
        public static final String userinfoRegTime = "userinfo_reg_time";
        public static final String userinfoLevel = "userinfo_level";
        public static final String sysdkUsername = "sysdk_username";
        public static final String user = "user";
        //</editor-fold>
        public static final String loginNeedVerified = "login_need_verified";
        public static final String loginForceVerified = "login_force_verified";
        public static final String payNeedVerified = "pay_need_verified";
        public static final String payForceVerified = "pay_force_verified";

        public static final String csTel = "cs_tel";
        public static final String onlineCsUrl = "online_cs_url";

        public static final String popPerfectUserinfo = "pop_perfect_userinfo";
        public static final String oneClickLoginStatus = "one_click_login_status";
        public static final String sdkH5Url = "sdk_h5_url";
        public static final String activeState = "active_state";
        public static final String firstLogin = "first_login";

        public static final String userNameReg = "user_name_reg";
        public static final String pwdReg = "pwd_reg";
        public static final String idcardReg = "idcard_reg";

        public static final String vercodeLeftTime = "vercode_left_time";
        public static final String vercodeSaveTime = "vercode_save_time";
    }

    /**
     * All eleven tag strings are distinct, which any lookup by tag relies on.
     */
    public static class FragmentTags {

        public static final String retrievePwdTag = "retrieve_pwd_tag";
        public static final String retrievePwd2Tag = "retrieve_pwd2_tag";
        public static final String accountRegisterTag = "account_register_tag";
        public static final String webviewTag = "webview_tag";
        public static final String quickLoginTag = "quick_login_tag";
        public static final String chooseLoginTag = "choose_login_tag";
        public static final String phoneLoginTag = "phone_login_tag";
        public static final String accountLoginTag = "account_login_tag";

        public static final String dynamicLoginTag = "dynamic_login_tag";
        public static final String saveGuestAccountTag = "save_guest_account_tag";
        public static final String certificationTag = "certification_tag";
    }

    /**
     * The values match ParamKeys.phoneLoginKey, bindPhoneKey and regValue in that order.
     */
    public static class LoginTypes {
        public static final String phoneLoginType = "phone_login";
        public static final String bindPhoneType = "bind_phone";
        public static final String regType = "reg";
    }
}
