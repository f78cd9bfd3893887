package proguard.com.com.internal.usercenter.eltator;

import android.text.TextUtils;
import android.webkit.WebView;

/**
 * An announcement's detail: its page at "url", or its own "html_content".
 */
public class ContentFragment extends WebViewFragment {

    @Override
    public void load(WebView webView) {
        String html = getArguments().getString("html_content");
        if (TextUtils.isEmpty(getArguments().getString("url")) && html != null) {
            webView.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
        } else {
            super.load(webView);
        }
    }
}
