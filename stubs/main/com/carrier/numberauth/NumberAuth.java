package com.carrier.numberauth;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the mobile carrier's number-auth service behind one-key login (not the real
 * service): it reads the device's own number (the SIM's line number), shows the carrier's consent
 * page with the masked number, and on consent hands out a one-time token. numberOf is the
 * carrier's server side: the game server turns the token back into the number with it.
 */
public final class NumberAuth {

    public interface Listener {
        void onPageShown();

        /** token is null when the device has no number. */
        void onToken(String token, String maskedNumber, String operator);

        /** 1 account login, 2 register, 3 phone login, 4 back, 5 close. */
        void onEvent(int eventCode);
    }

    private static final Map<String, String> tokens = new HashMap<>();
    private static Dialog page;

    private NumberAuth() {
    }

    private static String number(Context context) {
        try {
            TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String number = manager == null ? null : manager.getLine1Number();
            return TextUtils.isEmpty(number) ? null : number;
        } catch (SecurityException e) {
            return null;
        }
    }

    /** The masked number of the device, or null when it has none. */
    public static String preGetNumber(Context context) {
        String number = context == null ? null : number(context);
        return number == null ? null : number.replaceAll("(\\d{3})\\d*(\\d{4})", "$1****$2");
    }

    /** Server side: the number a token was issued for; a token is good once. */
    public static synchronized String numberOf(String token) {
        return tokens.remove(token);
    }

    private static synchronized String issue(String number) {
        String token = UUID.randomUUID().toString();
        tokens.put(token, number);
        return token;
    }

    public static void openAuthPage(final Activity activity, String agreementUrl, boolean showRegister,
                                    boolean showBack, final Listener listener) {
        if (page != null && page.isShowing()) {
            return;
        }
        final String number = number(activity);
        final String masked = preGetNumber(activity);
        page = new Dialog(activity);
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView numberText = new TextView(activity);
        numberText.setText(masked == null ? "未检测到本机号码" : masked);
        layout.addView(numberText);
        TextView agreement = new TextView(activity);
        agreement.setText("登录即同意《本机号码认证服务条款》及 " + agreementUrl);
        layout.addView(agreement);
        addButton(layout, "本机号码一键登录", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                page.dismiss();
                TelephonyManager manager = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
                listener.onToken(number == null ? null : issue(number), masked, manager.getSimOperator());
            }
        });
        addEventButton(layout, "账号登录", 1, listener);
        if (showRegister) {
            addEventButton(layout, "注册账号", 2, listener);
        }
        addEventButton(layout, "其他手机号登录", 3, listener);
        if (showBack) {
            addEventButton(layout, "返回", 4, listener);
        }
        addEventButton(layout, "关闭", 5, listener);
        page.setContentView(layout);
        page.setCancelable(false);
        page.show();
        listener.onPageShown();
    }

    private static void addEventButton(LinearLayout layout, String text, final int eventCode, final Listener listener) {
        addButton(layout, text, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                page.dismiss();
                listener.onEvent(eventCode);
            }
        });
    }

    private static void addButton(LinearLayout layout, String text, View.OnClickListener onClick) {
        Button button = new Button(layout.getContext());
        button.setText(text);
        button.setOnClickListener(onClick);
        layout.addView(button);
    }
}
