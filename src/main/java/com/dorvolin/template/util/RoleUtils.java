/*
 * Keeps three values in one private SharedPreferences file: a channel data string, a comma-joined
 * list of pending order numbers, and the last RoleParam as JSON. Each order change reads the whole
 * list, edits it in memory and writes it back with commit. The add and remove methods are
 * synchronized on the class, so two threads cannot interleave their read-modify-write and lose an
 * edit. The role is stored with fastjson in field mode, so fields that have no getter are kept as
 * well.
 */
package com.dorvolin.template.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.parser.Feature;
import com.alibaba.fastjson.serializer.SerializeConfig;
import com.dorvolin.template.bean.RoleParam;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 模板层保存的数据（SharedPreferences，进程结束后仍在）：渠道数据、待上报订单、最近的角色
 */
public class RoleUtils {

    private static final String SP_NAME = "sswl_template";
    private static final String KEY_CHANNEL_DATA = "channel_data";
    private static final String KEY_PENDING_ORDERS = "pending_orders";
    private static final String KEY_ROLE = "role_param";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    /**
     * 服务端下发的渠道数据即第二渠道开关，"0" 表示关闭双渠道模式；未保存时为空串
     */
    public static String getExtraChannelFlag(Context context) {
        return prefs(context).getString(KEY_CHANNEL_DATA, "");
    }

    public static void saveChannelData(Context context, String channelData) {
        // A null value is stored as an empty string, which is the same value getExtraChannelFlag
        // returns when nothing was saved.
        prefs(context).edit().putString(KEY_CHANNEL_DATA, channelData == null ? "" : channelData).commit();
    }

    public static String[] getPendingOrders(Context context) {
        List<String> orders = readOrders(context);
        // Returns a new array built from a freshly read list, so changing the array does not
        // change what is stored.
        return orders.toArray(new String[0]);
    }

    public static synchronized void addPendingOrder(Context context, String orderSn) {
        // An empty entry could not survive anyway: a list holding one empty string joins to "",
        // and readOrders reads that back as no orders.
        if (TextUtils.isEmpty(orderSn)) {
            return;
        }
        List<String> orders = readOrders(context);
        // Duplicates are skipped, and nothing is written when the number is already present.
        if (!orders.contains(orderSn)) {
            orders.add(orderSn);
            writeOrders(context, orders);
        }
    }

    public static synchronized void removePendingOrder(Context context, String orderSn) {
        List<String> orders = readOrders(context);
        // remove(Object) drops only the first match and returns false when the number is absent,
        // and in that case nothing is written.
        if (orders.remove(orderSn)) {
            writeOrders(context, orders);
        }
    }

    private static List<String> readOrders(Context context) {
        String saved = prefs(context).getString(KEY_PENDING_ORDERS, "");
        List<String> orders = new ArrayList<>();
        if (!TextUtils.isEmpty(saved)) {
            // Order numbers must not contain commas: for example, "a,b" is read back as the two
            // entries a and b.
            orders.addAll(Arrays.asList(saved.split(",")));
        }
        return orders;
    }

    private static void writeOrders(Context context, List<String> orders) {
        // commit writes synchronously, so the new list is stored before the method returns.
        prefs(context).edit().putString(KEY_PENDING_ORDERS, TextUtils.join(",", orders)).commit();
    }

    /**
     * 最近一次上报的角色，未上报过时为 null
     */
    public static RoleParam getRoleParam(Context context) {
        String saved = prefs(context).getString(KEY_ROLE, "");
        if (TextUtils.isEmpty(saved)) {
            return null;
        }
        // Malformed JSON is logged and treated like no saved role, so the caller gets null either
        // way.
        try {
            return JSON.parseObject(saved, RoleParam.class, Feature.SupportNonPublicField);
        } catch (Exception e) {
            Logger.e("角色数据解析失败：" + e.getMessage());
            return null;
        }
    }

    public static void saveRoleParam(Context context, RoleParam roleParam) {
        // A null role leaves the previously saved role in place rather than clearing it.
        if (roleParam == null) {
            return;
        }
        // 按字段保存，只有 setter 的字段也一并保存
        prefs(context).edit().putString(KEY_ROLE, JSON.toJSONString(roleParam, new SerializeConfig(true))).commit();
    }
}
