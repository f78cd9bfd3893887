/*
 * Each public method names an event and passes its fields to report, which posts them as one
 * "log_report" request through postV2. Replies are ignored and failures are written to the device
 * log through LogUtil.e. One shared instance serves all callers.
 */
package com.eltator.gamesdk.logreport;

import com.eltator.game.sdk.TWPayParams;
import com.eltator.gamesdk.net.http.BaseCallback;
import com.eltator.gamesdk.net.http.TwHttpUtils;
import com.eltator.gamesdk.net.model.BaseDataV2;
import com.eltator.gamesdk.utils.JsonUtils;
import com.eltator.gamesdk.utils.LogUtil;

import org.json.JSONObject;

/**
 * The SDK's event log: each report goes to the server's log, which keeps it; a report that fails is
 * only written to the device's log.
 */
public class LogReportUtils {
    private static final LogReportUtils instance = new LogReportUtils();

    public static LogReportUtils getDefault() {
        return instance;
    }

    /**
     * Fields are passed as alternating name and value, which is how every caller lays them out.
     */
    private void report(String event, String... fields) {
        TwHttpUtils.getInstance().postV2("log_report").addParams("event", event).addParams(fields)
                .build().execute(new BaseCallback<BaseDataV2>(BaseDataV2.class) {
                    // Nothing is read from a reply, whatever its content.
                    @Override
                    public void onNext(BaseDataV2 bean) {
                    }

                    @Override
                    public void onError(int code, String msg, String data, String requestStr) {
                        LogUtil.e("report " + event + " not sent: " + msg);
                    }
                });
    }

    /** A screen's step, by its number. */
    public void onIntervalReport(String id) {
        report("interval", "id", id);
    }

    /** A test report, to check that reports arrive. */
    public void simulationReport() {
        report("simulation");
    }

    public void onReport(String event, JSONObject extra) {
        // A null extra is sent as the text "null"; otherwise the object's JSON text is sent.
        report(event, "extra", String.valueOf(extra));
    }

    public void onOrderReport(TWPayParams params) {
        report("order", "params", JsonUtils.toJson(params));
    }

    public void onPayReport(TWPayParams params, String channel, boolean success) {
        // The success flag is sent as "true" or "false".
        report("pay", "params", JsonUtils.toJson(params), "channel", channel, "success", String.valueOf(success));
    }

    public void onLoginResult(String username, String uid) {
        report("login", "uname", username, "uid", uid);
    }

    public void onRetainedReport(String username, String uid) {
        report("retained", "uname", username, "uid", uid);
    }

    public void onLoginErrorReport(int type, int code, String msg, String data, String tips) {
        // The numbers are sent as decimal text beside the reply's message, data and tips.
        report("login_error", "type", String.valueOf(type), "code", String.valueOf(code), "msg", msg, "data", data, "tips", tips);
    }

    public void onRegisterReport(String username, String uid) {
        report("register", "uname", username, "uid", uid);
    }

    public void onRegisterErrorReport(int code, String msg) {
        report("register_error", "code", String.valueOf(code), "msg", msg);
    }
}
