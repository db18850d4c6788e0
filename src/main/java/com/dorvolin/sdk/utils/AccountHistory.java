/*
 * Keeps two ordered account maps in SDK preferences, each stored as a JSON array of {account,
 * value} objects under its own key. put rebuilds a map with the new account first and drops its
 * older entry. Order is therefore most recent first, and each account appears once per map. A
 * missing stored value reads as an empty map; a malformed one yields the entries parsed before the
 * error.
 */
package com.dorvolin.sdk.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 本机登录过的帐号记录（保存在 sswl 配置中，最近登录的排在最前）。
 * saved_accounts：帐号 -> 密码；token_accounts：帐号 -> token（无密码登录的帐号，如一键登录）。
 */
public class AccountHistory {
    private static final String KEY_SAVED_ACCOUNTS = "saved_accounts";
    private static final String KEY_TOKEN_ACCOUNTS = "token_accounts";

    /**
     * 本机登录过的全部帐号名（有密码的在前，去重）
     */
    public static List<String> getAccountNames(Context context) {
        // Password accounts keep their positions; a token account already present there is not
        // moved, and the rest follow in their own order. Example: saved [a, b] and token [c, a]
        // give [a, b, c].
        Map<String, String> all = new LinkedHashMap<>(getSavedAccounts(context));
        all.putAll(getTokenAccounts(context));
        return new ArrayList<>(all.keySet());
    }

    public static Map<String, String> getSavedAccounts(Context context) {
        return read(context, KEY_SAVED_ACCOUNTS);
    }

    public static Map<String, String> getTokenAccounts(Context context) {
        return read(context, KEY_TOKEN_ACCOUNTS);
    }

    public static void saveAccount(Context context, String account, String pwd) {
        put(context, KEY_SAVED_ACCOUNTS, account, pwd);
    }

    public static void saveTokenAccount(Context context, String account, String token) {
        put(context, KEY_TOKEN_ACCOUNTS, account, token);
    }

    public static void removeTokenAccount(Context context, String account) {
        Map<String, String> map = getTokenAccounts(context);
        // Writes only when the account was present, so removing an unknown account leaves storage
        // untouched.
        if (map.remove(account) != null) {
            write(context, KEY_TOKEN_ACCOUNTS, map);
        }
    }

    private static void put(Context context, String key, String account, String value) {
        // An empty account or value is ignored rather than stored.
        if (TextUtils.isEmpty(account) || TextUtils.isEmpty(value)) {
            return;
        }
        // Example: old order [b, a, c] and put a give [a, b, c], with a holding its new value.
        Map<String, String> map = new LinkedHashMap<>();
        map.put(account, value);
        Map<String, String> old = read(context, key);
        old.remove(account);
        map.putAll(old);
        write(context, key, map);
    }

    private static Map<String, String> read(Context context, String key) {
        Map<String, String> map = new LinkedHashMap<>();
        // A missing key yields an empty map.
        String json = PrefsUtils.getPrefs(context).getString(key, "");
        if (TextUtils.isEmpty(json)) {
            return map;
        }
        try {
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.getJSONObject(i);
                // Duplicate accounts in the stored JSON keep the first position with the last
                // value.
                map.put(item.getString("account"), item.getString("value"));
            }
        } catch (Exception e) {
            // Entries parsed before a bad item are kept; the rest are dropped.
            Logger.e("读取帐号记录失败：" + e.getMessage());
        }
        return map;
    }

    private static void write(Context context, String key, Map<String, String> map) {
        JSONArray array = new JSONArray();
        try {
            for (Map.Entry<String, String> entry : map.entrySet()) {
                JSONObject item = new JSONObject();
                item.put("account", entry.getKey());
                item.put("value", entry.getValue());
                array.put(item);
            }
        } catch (Exception e) {
            // A failing entry stops the loop, but the entries added so far are still saved.
            Logger.e("保存帐号记录失败：" + e.getMessage());
        }
        SharedPreferences.Editor editor = PrefsUtils.getPrefs(context).edit();
        editor.putString(key, array.toString());
        // apply writes to disk in the background.
        editor.apply();
    }
}
