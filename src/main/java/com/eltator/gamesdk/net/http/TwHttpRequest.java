/*
 * Posts a form to the SDK server and returns the result to one of three callback kinds. Each
 * execute wraps its callback in a Reply. send shows a progress dialog, fills in the shared
 * parameters and posts through one OkHttp client. deliver then moves to the main thread, closes
 * the dialog and hands the body to onBody or the failure to onFailure. Only code in this package
 * can build a request, and send writes into the params map it was given.
 */
package com.eltator.gamesdk.net.http;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.eltator.gamesdk.TwVersion;
import com.eltator.gamesdk.net.service.BaseService;
import com.eltator.gamesdk.statistics.util.Util;
import com.eltator.gamesdk.status.TwBaseInfo;
import com.eltator.gamesdk.utils.JsonUtils;
import com.google.gson.JsonParseException;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import proguard.com.com.tanwan6.LoadingHelper;

/**
 * One POST of a form to the SDK server; its result reaches the callback on the main thread. Each
 * request also carries the device, the channel, the SDK's version and the logged-in session, unless it
 * sets them itself.
 */
public class TwHttpRequest {
    /**
     * A single client shared by every request, with 15-second connect and read timeouts.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS).readTimeout(15, TimeUnit.SECONDS).build();
    /**
     * Posts to the main looper, so every callback runs on the UI thread.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final String url;
    /**
     * This map is changed in place by send, which adds the shared parameters to it.
     */
    private final Map<String, String> params;
    private final Context progressContext;
    private final String progressMessage;

    TwHttpRequest(String url, Map<String, String> params, Context progressContext, String progressMessage) {
        this.url = url;
        this.params = params;
        this.progressContext = progressContext;
        this.progressMessage = progressMessage;
    }

    public String getUrl() {
        return url;
    }

    public Map<String, String> getParams() {
        return params;
    }

    public <T> void execute(final Callback<T> callback) {
        send(new Reply() {
            @Override
            public void onBody(String body) throws JSONException {
                JSONObject json = new JSONObject(body);
                // optInt gives 0 when ret is missing, which counts as a failure with code 0.
                int ret = json.optInt("ret");
                if (ret == 1) {
                    // The whole body is parsed into the callback's type; a parse error is caught
                    // in deliver and becomes a -2 failure.
                    callback.onNext(JsonUtils.GSON.fromJson(body, callback.type));
                } else {
                    // For {"ret":0,"msg":"x"} this calls onErrorData(0, "x", "", ""), since
                    // optString gives "" for a missing key.
                    callback.onErrorData(ret, json.optString("msg"), json.optString("data"), json.optString("tips"));
                }
            }

            @Override
            public void onFailure(int code, String msg, String body) {
                // With no usable reply, the tips slot carries the request's url.
                callback.onErrorData(code, msg, body, url);
            }
        });
    }

    public <T> void execute(final BaseCallback<T> callback) {
        send(new Reply() {
            @Override
            public void onBody(String body) {
                // No ret is checked here: any body that parses goes to onNext, and the caller
                // reads its code.
                callback.onNext(JsonUtils.GSON.fromJson(body, callback.type));
            }

            @Override
            public void onFailure(int code, String msg, String body) {
                callback.onError(code, msg, body, url);
            }
        });
    }

    public void execute(final CommomCallBack callback) {
        send(new Reply() {
            @Override
            public void onBody(String body) throws JSONException {
                // The message is read from the body as JSON, so a body that is not JSON becomes a
                // -2 failure.
                callback.onSucceed(body, new JSONObject(body).optString("msg"), TwHttpRequest.this);
            }

            @Override
            public void onFailure(int code, String msg, String body) {
                callback.onFailure(code, msg);
            }
        });
    }

    private interface Reply {
        void onBody(String body) throws JSONException;

        void onFailure(int code, String msg, String body);
    }

    private void send(final Reply reply) {
        // The request's own progress, else the SDK's spinner showing as it is sent: either closes with the reply.
        final Dialog progress = progressContext instanceof Activity
                ? ProgressDialog.show(progressContext, null, progressMessage) : LoadingHelper.showing();
        // The device id is added only when a context is set; putIfAbsent skips null values, so
        // missing session fields are simply not sent.
        putIfAbsent("device_id", TwBaseInfo.gContext == null ? null : Util.getDeviceParams(TwBaseInfo.gContext));
        putIfAbsent("channel_id", TwBaseInfo.gChannelId);
        putIfAbsent("sdk_version", String.valueOf(TwVersion.getVersionCode()));
        putIfAbsent("uid", TwBaseInfo.gSessionObj.getUid());
        putIfAbsent("sessionid", TwBaseInfo.gSessionObj.getSessionid());
        FormBody.Builder form = new FormBody.Builder();
        for (Map.Entry<String, String> param : params.entrySet()) {
            // A null value is sent as an empty string rather than dropped.
            form.add(param.getKey(), param.getValue() == null ? "" : param.getValue());
        }
        // The stored url is turned into the full address by BaseService.resolve.
        Request request = new Request.Builder().url(BaseService.resolve(url)).post(form.build()).build();
        CLIENT.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // -1 marks a network failure, with no body.
                deliver(progress, reply, -1, "网络异常：" + e.getMessage(), null);
            }

            @Override
            public void onResponse(Call call, Response response) {
                String body;
                try {
                    // The body is read on OkHttp's thread; a failed read is handled as a network
                    // failure.
                    body = response.body().string();
                } catch (IOException e) {
                    onFailure(call, e);
                    return;
                }
                // Status 0 means a 2xx reply; otherwise it is the HTTP code, so a 500 reaches
                // onFailure(500, message, body).
                deliver(progress, reply, response.isSuccessful() ? 0 : response.code(), response.message(), body);
            }
        });
    }

    private void putIfAbsent(String key, String value) {
        // A value the request set itself is kept: a request that already carries a uid keeps it.
        if (value != null && !params.containsKey(key)) {
            params.put(key, value);
        }
    }

    /** On the main thread: the body to onBody when status is 0, else the failure. */
    private void deliver(final Dialog progress, final Reply reply, final int status, final String msg, final String body) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                // The dialog may be null, since the spinner may not be showing; it is closed
                // before the callback runs, so the callback can show its own UI.
                if (progress != null && progress.isShowing()) {
                    progress.dismiss();
                }
                if (status != 0) {
                    reply.onFailure(status, msg, body);
                    return;
                }
                try {
                    reply.onBody(body);
                } catch (JSONException | JsonParseException e) {
                    // -2 marks a body that could not be parsed, and the raw body is kept for the
                    // callback.
                    reply.onFailure(-2, "数据解析异常：" + e.getMessage(), body);
                }
            }
        });
    }
}
