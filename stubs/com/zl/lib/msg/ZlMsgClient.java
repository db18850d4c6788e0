// Stand-in for the cloud-game client (com.zl.lib.msg.ZlMsgClient): the cloud-game container hands
// the game its launch config in <files>/zlmsg/config.json (JSON with h5_uuid, channelId, wxopenid,
// gameType); messages to the container (pay info, registered user) are appended to
// <files>/zlmsg/outbox, one "type<TAB>payload" a line. Only the members the SDK calls.
package com.zl.lib.msg;

import android.content.Context;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class ZlMsgClient {
    private static volatile ZlMsgClient instance;
    private final File dir;

    private ZlMsgClient(Context context) {
        dir = new File(context.getFilesDir(), "zlmsg");
    }

    public static void init(Context context) {
        instance = new ZlMsgClient(context.getApplicationContext() != null ? context.getApplicationContext() : context);
    }

    public static ZlMsgClient getInstance() {
        if (instance == null) {
            throw new IllegalStateException("ZlMsgClient.init not called");
        }
        return instance;
    }

    /** The container's launch config, "" when the game was not started by a container. */
    public String getConfigInfo() {
        File f = new File(dir, "config.json");
        if (!f.isFile()) {
            return "";
        }
        try {
            InputStream in = new FileInputStream(f);
            try {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buf = new byte[1024];
                int n;
                while ((n = in.read(buf)) > 0) {
                    out.write(buf, 0, n);
                }
                return out.toString("UTF-8");
            } finally {
                in.close();
            }
        } catch (IOException e) {
            return "";
        }
    }

    /** A web (H5) game runs in the container when its config names an h5_uuid. */
    public boolean isWebApp() {
        try {
            return new JSONObject(getConfigInfo()).optString("h5_uuid").length() > 0;
        } catch (Exception e) {
            return false;
        }
    }

    public void sendPayInfo(String payInfo) {
        send("pay", payInfo);
    }

    public void registerSuccess(String userName) {
        send("register", userName);
    }

    private synchronized void send(String type, String payload) {
        dir.mkdirs();
        try {
            FileOutputStream out = new FileOutputStream(new File(dir, "outbox"), true);
            try {
                out.write((type + "\t" + payload + "\n").getBytes("UTF-8"));
            } finally {
                out.close();
            }
        } catch (IOException e) {
            throw new IllegalStateException("cloud-game container unreachable", e);
        }
    }
}
