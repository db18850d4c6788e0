// Stand-in for the one-tap phone sign-in SDK (com.mobile.auth.gatewayauth): look of the sign-in page.
// The stand-in page uses the texts, colours, sizes and switches marked below; the other settings are kept as given.
package com.mobile.auth.gatewayauth;

import java.util.HashMap;
import java.util.Map;

public class AuthUIConfig {
    final Map<String, Object> values;

    private AuthUIConfig(Map<String, Object> values) {
        this.values = values;
    }

    boolean bool(String key) {
        return Boolean.TRUE.equals(values.get(key));
    }

    int integer(String key, int def) {
        Object v = values.get(key);
        return v instanceof Integer ? (Integer) v : def;
    }

    String text(String key, String def) {
        Object v = values.get(key);
        return v instanceof String ? (String) v : def;
    }

    public static class Builder {
        private final Map<String, Object> values = new HashMap<>();

        private Builder put(String key, Object value) {
            values.put(key, value);
            return this;
        }

        // used by the stand-in page
        public Builder setNavHidden(boolean hidden) { return put("navHidden", hidden); }
        public Builder setNavColor(int color) { return put("navColor", color); }
        public Builder setSloganHidden(boolean hidden) { return put("sloganHidden", hidden); }
        public Builder setNumberSize(int sp) { return put("numberSize", sp); }
        public Builder setNumberColor(int color) { return put("numberColor", color); }
        public Builder setLogBtnText(String text) { return put("logBtnText", text); }
        public Builder setSwitchAccText(String text) { return put("switchAccText", text); }
        public Builder setSwitchAccTextSize(int sp) { return put("switchAccTextSize", sp); }
        public Builder setAppPrivacyOne(String name, String url) { put("privacyOneName", name); return put("privacyOneUrl", url); }
        public Builder setAppPrivacyColor(int base, int link) { put("privacyBaseColor", base); return put("privacyLinkColor", link); }
        public Builder setVendorPrivacyPrefix(String prefix) { return put("vendorPrivacyPrefix", prefix); }
        public Builder setVendorPrivacySuffix(String suffix) { return put("vendorPrivacySuffix", suffix); }
        public Builder setPrivacyState(boolean checked) { return put("privacyState", checked); }
        public Builder setDialogWidth(int dp) { return put("dialogWidth", dp); }
        public Builder setDialogHeight(int dp) { return put("dialogHeight", dp); }

        // kept as given
        public Builder setWebNavColor(int color) { return put("webNavColor", color); }
        public Builder setLogoWidth(int dp) { return put("logoWidth", dp); }
        public Builder setLogoHeight(int dp) { return put("logoHeight", dp); }
        public Builder setLogoImgPath(String path) { return put("logoImgPath", path); }
        public Builder setLogoOffsetY(int dp) { return put("logoOffsetY", dp); }
        public Builder setNumberLayoutGravity(int gravity) { return put("numberLayoutGravity", gravity); }
        public Builder setNumFieldOffsetY(int dp) { return put("numFieldOffsetY", dp); }
        public Builder setCheckedImgPath(String path) { return put("checkedImgPath", path); }
        public Builder setCheckBoxHeight(int dp) { return put("checkBoxHeight", dp); }
        public Builder setCheckBoxWidth(int dp) { return put("checkBoxWidth", dp); }
        public Builder setPrivacyOffsetY_B(int dp) { return put("privacyOffsetY_B", dp); }
        public Builder setPageBackgroundPath(String path) { return put("pageBackgroundPath", path); }
        public Builder setLogBtnWidth(int dp) { return put("logBtnWidth", dp); }
        public Builder setLogBtnLayoutGravity(int gravity) { return put("logBtnLayoutGravity", gravity); }
        public Builder setLogBtnHeight(int dp) { return put("logBtnHeight", dp); }
        public Builder setLogBtnOffsetY(int dp) { return put("logBtnOffsetY", dp); }
        public Builder setLogBtnBackgroundPath(String path) { return put("logBtnBackgroundPath", path); }
        public Builder setSwitchOffsetY(int dp) { return put("switchOffsetY", dp); }
        public Builder setDialogBottom(boolean bottom) { return put("dialogBottom", bottom); }
        public Builder setStatusBarHidden(boolean hidden) { return put("statusBarHidden", hidden); }
        public Builder setAuthPageActIn(String in, String out) { put("actInIn", in); return put("actInOut", out); }
        public Builder setAuthPageActOut(String in, String out) { put("actOutIn", in); return put("actOutOut", out); }
        public Builder setProtocolGravity(int gravity) { return put("protocolGravity", gravity); }

        public AuthUIConfig create() {
            return new AuthUIConfig(new HashMap<>(values));
        }
    }
}
