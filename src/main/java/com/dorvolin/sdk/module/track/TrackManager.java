/*
 * Collects behaviour events as string maps and posts each one to postDataUrl: activity launch,
 * resume and pause, plus user and game events. Until startTrack runs, events wait in memory.
 * startTrack posts to checkPostUrl without waiting for a reply, marks tracking as started, and
 * sends the waiting events in the order they were recorded. The application Context comes from
 * initTracker or, failing that, from the activity given to startTrack. UserCenter also reads it
 * through getContext.
 */
package com.dorvolin.sdk.module.track;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.dorvolin.sdk.constants.Constants;
import com.dorvolin.sdk.module.track.model.EventInfo;
import com.dorvolin.sdk.net.model.response.BaseResult;
import com.dorvolin.sdk.network.request.base.BaseRequest;
import com.dorvolin.sdk.utils.Logger;
import com.dorvolin.sdk.utils.UserUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 行为上报：记录启动、用户、游戏、页面显示/离开事件；
 * startTrack 之前的事件先保存，startTrack 发出 checkPost 后逐条发到 postData
 */
public class TrackManager {

    private static volatile TrackManager instance;

    /**
     * Null until initTracker or startTrack runs. send relies on it, and send only runs after
     * startTrack has filled it.
     */
    private Context appContext;
    /**
     * Never reset, so after the first startTrack every event is sent immediately.
     */
    private boolean started;
    /**
     * Events recorded before start, kept in order. The list grows with each one until startTrack
     * empties it.
     */
    private final List<Map<String, String>> pending = new ArrayList<>();

    private TrackManager() {
    }

    public static TrackManager getInstance() {
        if (instance == null) {
            synchronized (TrackManager.class) {
                if (instance == null) {
                    instance = new TrackManager();
                }
            }
        }
        return instance;
    }

    public void initTracker(Application app) {
        appContext = app;
    }

    public Context getContext() {
        return appContext;
    }

    public void startTrack(Activity activity) {
        if (appContext == null) {
            // Fills the context only when initTracker was not called, and never replaces one
            // already set.
            appContext = activity.getApplicationContext();
        }
        // No callback and no waiting: the queued events are sent right after this, whatever the
        // check request returns.
        BaseRequest.post(appContext, Constants.ApiUrls.checkPostUrl, null, BaseResult.class, null);
        started = true;
        for (Map<String, String> event : pending) {
            send(event);
        }
        // Cleared after the loop so no event is sent twice. A second startTrack repeats the check
        // post but finds the queue empty.
        pending.clear();
    }

    public void recordUserEvent(EventInfo info) {
        // User events carry only the event name, game id and user id.
        record(event("user", info.getGameId(), info.getUserId()));
    }

    public void recordGameEvent(EventInfo info) {
        Map<String, String> event = event("game", info.getGameId(), info.getUserId());
        // The level is sent as text, so an EventInfo whose level was never set gives "-1".
        event.put(Constants.ParamKeys.level, String.valueOf(info.getLevel()));
        record(event);
    }

    public void onLaunchCreate(Activity activity) {
        record(pageEvent("launch", activity));
    }

    public void onResume(Activity activity) {
        record(pageEvent("resume", activity));
    }

    public void onPause(Activity activity) {
        record(pageEvent("pause", activity));
    }

    private Map<String, String> pageEvent(String name, Activity activity) {
        // Page events take the game and user ids from UserUtils when recorded, not when sent.
        Map<String, String> event = event(name, UserUtils.getGameId(), UserUtils.getUserId());
        // The activity's fully qualified class name identifies the page.
        event.put("page", activity.getClass().getName());
        return event;
    }

    private Map<String, String> event(String name, String gameId, String userId) {
        Map<String, String> event = new HashMap<>();
        event.put("event", name);
        event.put(EventReporter.GAME_ID, gameId);
        event.put(Constants.ParamKeys.userId, userId);
        return event;
    }

    private void record(Map<String, String> event) {
        if (started) {
            send(event);
        } else {
            // Only the event name is logged.
            Logger.debug("行为上报未开始，暂存：" + event.get("event"));
            pending.add(event);
        }
    }

    private void send(Map<String, String> event) {
        BaseRequest.post(appContext, Constants.ApiUrls.postDataUrl, event, BaseResult.class, null);
    }
}
