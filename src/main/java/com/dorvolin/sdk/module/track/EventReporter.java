/*
 * Singleton that posts single analytics events to the SDK server. Each public method builds a
 * string map for one kind of event and sends it through send, which posts with no callback, so
 * results and failures are not reported back. Start, role-level and user-status events share
 * postDataUrl and are told apart by the type parameter. Heartbeats and role create, enter and
 * level events go to their own endpoints.
 */
package com.dorvolin.sdk.module.track;

import android.content.Context;
import android.text.TextUtils;

import com.dorvolin.sdk.constants.Constants;
import com.dorvolin.sdk.net.model.response.BaseResult;
import com.dorvolin.sdk.network.request.base.BaseRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * 事件上报：启动、心跳、角色等级、用户状态，以及角色创建/进服/升级
 */
public class EventReporter {

    /**
     * Package-private so that TrackManager uses the same key for the game id.
     */
    static final String GAME_ID = "game_id";
    /**
     * Serves both as the type value and as the key of the status value in reportUser.
     */
    private static final String STATUS = "status";

    private static volatile EventReporter instance;

    private EventReporter() {
    }

    public static EventReporter getInstance() {
        if (instance == null) {
            synchronized (EventReporter.class) {
                if (instance == null) {
                    instance = new EventReporter();
                }
            }
        }
        return instance;
    }

    /**
     * 启动上报
     */
    public void reportStart(Context ctx, String gameId, String uid) {
        Map<String, String> params = new HashMap<>();
        params.put(Constants.ParamKeys.type, "start");
        params.put(GAME_ID, gameId);
        // The user id is put as given, even when null.
        params.put(Constants.ParamKeys.userId, uid);
        send(ctx, Constants.ApiUrls.postDataUrl, params);
    }

    /**
     * 在线心跳
     */
    public void reportHeartbeat(Context ctx, String gameId, String uid) {
        Map<String, String> params = new HashMap<>();
        params.put(GAME_ID, gameId);
        params.put(Constants.ParamKeys.userId, uid);
        // Carries no type parameter; the endpoint alone identifies a heartbeat.
        send(ctx, Constants.ApiUrls.roleOnlineUrl, params);
    }

    /**
     * 角色等级事件
     */
    public void reportEvent(Context ctx, String gameId, String roleName, String roleLevel) {
        Map<String, String> params = new HashMap<>();
        params.put(Constants.ParamKeys.type, "role");
        params.put(GAME_ID, gameId);
        params.put(Constants.ParamKeys.gameRoleName, roleName);
        params.put(Constants.ParamKeys.gameRoleLevel, roleLevel);
        send(ctx, Constants.ApiUrls.postDataUrl, params);
    }

    /**
     * 用户状态
     */
    public void reportUser(Context ctx, String userId, String status) {
        Map<String, String> params = new HashMap<>();
        params.put(Constants.ParamKeys.type, STATUS);
        params.put(Constants.ParamKeys.userId, userId);
        // For example, reportUser(ctx, "42", "x") sends type=status, the user id key with 42, and
        // status=x.
        params.put(STATUS, status);
        send(ctx, Constants.ApiUrls.postDataUrl, params);
    }

    /**
     * 角色创建、进服、升级（url 为 createRoleUrl、serverLoginUrl、roleLevelUrl），level 为空时不传
     */
    public void reportRole(Context ctx, String url, String serverId, String roleId, String level) {
        // The caller picks the endpoint. Only the server id, role id and an optional level are
        // sent, with no game id.
        Map<String, String> params = new HashMap<>();
        params.put(Constants.ParamKeys.serverId, serverId);
        params.put(Constants.ParamKeys.roleId, roleId);
        // A null or empty level leaves the key out entirely rather than sending an empty value.
        if (!TextUtils.isEmpty(level)) {
            params.put(Constants.ParamKeys.level, level);
        }
        send(ctx, url, params);
    }

    private void send(Context ctx, String url, Map<String, String> params) {
        BaseRequest.post(ctx, url, params, BaseResult.class, null);
    }
}
