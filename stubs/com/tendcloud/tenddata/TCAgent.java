// Stand-in for TalkingData analytics (com.tendcloud.tenddata.TCAgent): init opens a session for
// the app id and channel; page starts/ends (with the time spent on the page) and events are
// queued, as the real agent does before it uploads them, in the file
// <files>/tcagent/<appId>.log, one tab-separated record a line. Only the members the SDK calls.
package com.tendcloud.tenddata;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class TCAgent {
    public static boolean LOG_ON = false;
    private static File queue;
    private static final Map<String, Long> pageStarts = new HashMap<>();

    public static synchronized void init(Context context, String appId, String channelId) {
        if (TextUtils.isEmpty(appId)) {
            throw new IllegalArgumentException("TalkingData appId is empty");
        }
        File dir = new File(context.getFilesDir(), "tcagent");
        dir.mkdirs();
        queue = new File(dir, appId + ".log");
        pageStarts.clear();
        record("session", TextUtils.isEmpty(channelId) ? "default" : channelId, "");
    }

    public static void setReportUncaughtExceptions(boolean report) {
        record("crash_report", String.valueOf(report), "");
    }

    public static synchronized void onPageStart(Context context, String pageName) {
        pageStarts.put(pageName, SystemClock.elapsedRealtime());
        record("page_start", pageName, "");
    }

    public static synchronized void onPageEnd(Context context, String pageName) {
        Long start = pageStarts.remove(pageName);
        long duration = start == null ? 0 : SystemClock.elapsedRealtime() - start;
        record("page_end", pageName, String.valueOf(duration));
    }

    public static synchronized void onEvent(Context context, String eventId) {
        record("event", eventId, "");
    }

    private static synchronized void record(String type, String name, String value) {
        if (queue == null) {
            // no session: the real agent drops calls made before init
            return;
        }
        String line = type + "\t" + name + "\t" + value + "\n";
        if (LOG_ON) {
            Log.d("TCAgent", line.trim());
        }
        try {
            FileOutputStream out = new FileOutputStream(queue, true);
            try {
                out.write(line.getBytes("UTF-8"));
            } finally {
                out.close();
            }
        } catch (IOException e) {
            Log.e("TCAgent", "queue write failed", e);
        }
    }
}
