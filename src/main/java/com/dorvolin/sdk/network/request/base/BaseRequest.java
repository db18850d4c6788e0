/*
 * Builds the common form parameters sent with every SDK call and performs form-encoded POST
 * requests. post merges the caller's params over getCommonParamMap, runs request on a cached
 * thread pool and parses the JSON envelope with fastjson. It then hands either a typed BaseResult
 * or a code and message back on the main looper. resolveUrl lets a system property redirect each
 * host's paths to one server. The device id, token and OAID come from static shared state, so each
 * must be set before a request is built for it to appear in that request.
 */
package com.dorvolin.sdk.network.request.base;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.dorvolin.sdk.SdkBuildConfig;
import com.dorvolin.sdk.callback.ResultCallback;
import com.dorvolin.sdk.constants.Constants;
import com.dorvolin.sdk.net.model.request.BaseSdkConfig;
import com.dorvolin.sdk.net.model.response.BaseResult;
import com.dorvolin.sdk.net.protocol.request.RequestData;
import com.dorvolin.sdk.utils.Logger;
import com.dorvolin.sdk.utils.PrefsUtils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 请求基类：公共参数和接口请求
 */
public class BaseRequest {
    /**
     * 设置后，https://NAME.xxx/路径 的请求改发到 该地址/NAME/路径
     */
    public static final String SERVER_PROPERTY = "dorvolin.server.url";
    private static final Pattern HOST = Pattern.compile("^https?://([^./]+)\\.[^/]+/(.*)$");
    /**
     * Unbounded cached pool shared by all post calls; each request runs on a new or reused idle
     * thread.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
    /**
     * Posts results back to the main thread, so ResultCallback methods run on the UI thread.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    protected Context context;

    public BaseRequest(Context context) {
        this.context = context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * Returns an empty string in this class; post takes its URL as an argument instead.
     */
    public String getRequestUrl() {
        return "";
    }

    /**
     * Read from the application's manifest meta-data; empty when absent.
     */
    public String getAppId() {
        return getMetaData(context, "SSWL_APP_ID");
    }

    public String getAppChannel() {
        return getMetaData(context, "SSWL_APP_CHANNEL");
    }

    /**
     * Prefers a stored OAID, then the Settings ANDROID_ID, and finally an empty string when
     * neither is available.
     */
    public String getDeviceId() {
        if (!TextUtils.isEmpty(RequestData.OAID)) {
            return RequestData.OAID;
        }
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return androidId == null ? "" : androidId;
    }

    public String getToken() {
        return BaseSdkConfig.TOKEN == null ? "" : BaseSdkConfig.TOKEN;
    }

    public String getUserId() {
        return PrefsUtils.getUserId(context);
    }

    public String getTimestamp() {
        return String.valueOf(System.currentTimeMillis() / 1000);
    }

    /**
     * The map is insertion-ordered, so the encoded form lists keys in this order. post later
     * overwrites any of these with caller params that use the same key.
     */
    public Map<String, String> getCommonParamMap() {
        Map<String, String> map = new LinkedHashMap<>();
        map.put(Constants.ParamKeys.APP_ID, getAppId());
        map.put(Constants.ParamKeys.deviceId, getDeviceId());
        map.put(Constants.ParamKeys.appChannel, getAppChannel());
        map.put(Constants.ParamKeys.TOKEN, getToken());
        map.put(Constants.ParamKeys.userId, getUserId());
        map.put(Constants.ParamKeys.oaid, RequestData.OAID);
        map.put(Constants.ParamKeys.SDK_VERSION, SdkBuildConfig.VERSION_NAME);
        map.put(Constants.ParamKeys.PLATFORM, "android");
        // Seconds since the epoch, not milliseconds.
        map.put(Constants.ParamKeys.time, getTimestamp());
        return map;
    }

    public String getCommonParams() {
        return encode(getCommonParamMap());
    }

    /**
     * Any meta-data type is turned into text with String.valueOf, so an integer 12345 comes back
     * as "12345". A missing package, bundle or key all give an empty string.
     */
    public static String getMetaData(Context context, String key) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            Object value = metaData == null ? null : metaData.get(key);
            return value == null ? "" : String.valueOf(value);
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * 接口地址，设置了 dorvolin.server.url 时指向该服务器
     */
    public static String resolveUrl(String url) {
        // Without the property the URL is used unchanged.
        String server = System.getProperty(SERVER_PROPERTY);
        if (TextUtils.isEmpty(server)) {
            return url;
        }
        Matcher m = HOST.matcher(url);
        return m.matches() ? server + "/" + m.group(1) + "/" + m.group(2) : url;
    }

    /**
     * Joins the entries as key=value pairs separated by '&' and URL-encodes both sides in UTF-8;
     * null values become empty. Example: {a=1, b=x y} gives a=1&b=x+y.
     */
    private static String encode(Map<String, String> params) {
        StringBuilder sb = new StringBuilder();
        try {
            for (Map.Entry<String, String> e : params.entrySet()) {
                if (sb.length() > 0) {
                    sb.append('&');
                }
                sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), "UTF-8"));
            }
        } catch (Exception e) {
            // On an encoding failure the partly built string is still returned.
            e.printStackTrace();
        }
        return sb.toString();
    }

    /**
     * 以表单提交 params 和公共参数，在工作线程请求，结果回到主线程：code 为 successCode 时 onSuccess，否则 onFail
     */
    public static <T extends BaseResult> void post(final Context ctx, final String url, Map<String, String> params,
                                                   final Class<T> type, final ResultCallback cb) {
        // The common params are collected here on the caller's thread, from the application
        // context; the worker captures the merged map, not ctx.
        final Map<String, String> all = new BaseRequest(ctx.getApplicationContext()).getCommonParamMap();
        if (params != null) {
            // Caller params win on key clashes; for example, a caller TOKEN replaces the common
            // one.
            all.putAll(params);
        }
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                int code;
                String msg;
                BaseResult result = null;
                try {
                    String body = request(resolveUrl(url), encode(all));
                    // A body that fastjson cannot parse, or that parses to null, ends in the catch
                    // with code -1.
                    JSONObject json = JSON.parseObject(body);
                    code = json.getIntValue(Constants.ResponseKeys.code);
                    msg = json.getString(Constants.ResponseKeys.message);
                    // Only the success code yields a result. Any other code leaves result null, so
                    // the callback gets onFail with the server's code and message.
                    if (code == Constants.ResponseKeys.successCode) {
                        Object data = json.get(Constants.ResponseKeys.DATA);
                        // data is kept as text: a string as is, other JSON re-serialised, and
                        // absent data as an empty string.
                        String dataText = data == null ? "" : data instanceof String ? (String) data : JSON.toJSONString(data);
                        // Only a JSON object is bound to type, including non-public fields.
                        // Arrays, strings and absent data give a fresh default instance, which
                        // needs an accessible no-arg constructor; otherwise the catch reports code
                        // -1.
                        result = data instanceof JSONObject
                                ? JSON.parseObject(dataText, type, Feature.SupportNonPublicField)
                                : type.newInstance();
                        // Attaches the server message and the raw data text to the result before
                        // it is delivered.
                        result.setResponse(msg, dataText);
                    }
                } catch (Exception e) {
                    Logger.e("request " + url + " : " + e);
                    // Local failures report code -1 with the exception message, or the text "null"
                    // when the exception has no message.
                    code = -1;
                    msg = String.valueOf(e.getMessage());
                }
                // Copied into finals for the anonymous main-thread Runnable.
                final int fCode = code;
                final String fMsg = msg;
                final BaseResult fResult = result;
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        if (cb == null) {
                            return;
                        }
                        // A non-null result is the only success signal; a success code followed by
                        // a failure in binding or setResponse still reaches onFail.
                        if (fResult != null) {
                            cb.onSuccess(fResult);
                        } else {
                            cb.onFail(fCode, fMsg);
                        }
                    }
                });
            }
        });
    }

    /**
     * Synchronous POST with 10-second connect and read timeouts. A status of 400 or above makes
     * getInputStream throw, so error bodies never reach the parser.
     */
    private static String request(String url, String form) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(10000);
        conn.setReadTimeout(10000);
        conn.setRequestMethod("POST");
        conn.setDoOutput(true);
        conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        OutputStream out = conn.getOutputStream();
        out.write(form.getBytes("UTF-8"));
        out.close();
        InputStream in = conn.getInputStream();
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] b = new byte[4096];
        int n;
        // Copies the response in 4 KB chunks until read signals the end of the stream.
        while ((n = in.read(b)) > 0) {
            buf.write(b, 0, n);
        }
        in.close();
        conn.disconnect();
        // The body is decoded as UTF-8, whatever charset the server declares.
        return buf.toString("UTF-8");
    }
}
