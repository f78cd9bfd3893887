/*
 * Builds the agreement sentence as a SpannableString whose trailing link text carries a
 * ClickableSpan. The span opens TwCommonWebActivity on the agreement URL from BaseService.
 * LinkMovementMethod must be set on the TextView, or the span would be drawn but would ignore
 * taps.
 */
package proguard.com.com.tanwan5;

import android.content.Context;
import android.content.Intent;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.eltator.gamesdk.activity.TwCommonWebActivity;
import com.eltator.gamesdk.net.service.BaseService;

/**
 * The agreement line under the login forms, its link opening the user agreement's page.
 */
public class AgreementHelper {

    public static void setAgreementText(final Context context, TextView textView) {
        String link = "《用户协议》";
        SpannableString text = new SpannableString("我已阅读并同意" + link);
        // The span covers exactly the link at the end of the text: with a 7-character prefix and a
        // 6-character link the total is 13, so it runs from 13 - 6 = 7 to 13.
        text.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                context.startActivity(new Intent(context, TwCommonWebActivity.class).putExtra("url", BaseService.XIEYIHTML));
            }
        }, text.length() - link.length(), text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(text);
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }
}
