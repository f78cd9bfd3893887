/*
 * Shows a web notice before login inside a dialog, with its URL passed as the fragment tag of
 * show. initView reads the tag back, loads it in a WebView with JavaScript on, and sends links
 * other than that URL to TwCommonWebActivity. Unlike the activity dialog it does not resize its
 * window, so its size comes from the layout and the base class.
 */
package proguard.login;

import android.app.FragmentManager;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.eltator.gamesdk.activity.TwCommonWebActivity;
import com.eltator.gamesdk.base.dialog.BaseDialogFragment;
import com.eltator.gamesdk.manager.ChannelControlManager;
import com.eltator.gamesdk.status.TwBaseInfo;
import com.eltator.gamesdk.utils.TwUtils;

public class NoticeBeforeLoginDialog extends BaseDialogFragment {

    public WebView webView;
    public TextView titleView;
    public ImageView closeButton;
    /**
     * The first page loaded, set from the tag; it decides which link clicks stay inside the
     * dialog.
     */
    public String url;

    @Override
    public void dismiss() {
        super.dismiss();
        Log.i("GameSdk", "news dialog dismiss");
    }

    @Override
    public String getLayoutId() {
        return "eltator_dialog_notice_beforelogin";
    }

    @Override
    public void initView(View view) {
        webView = (WebView) view.findViewById(TwUtils.addRInfo("id", "eltator_webview_notice"));
        closeButton = (ImageView) view.findViewById(TwUtils.addRInfo("id", "eltator_iv_close_dia"));
        closeButton.setOnClickListener(new View.OnClickListener()

        {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        webView.getSettings().

                setUseWideViewPort(true);

        webView.getSettings().

                setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

        webView.getSettings().

                setLoadWithOverviewMode(true);

        webView.getSettings().

                setJavaScriptEnabled(true);

        webView.getSettings().

                setJavaScriptCanOpenWindowsAutomatically(true);
        // Replaces the SINGLE_COLUMN setting above, leaving NARROW_COLUMNS in effect.
        webView.getSettings().

                setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        // The url is the tag given to show, which the fragment keeps when the system rebuilds it.
        url = getTag();
        webView.loadUrl(url);

        webView.setWebViewClient(new WebViewClient() {
            // Always returns true so the WebView never follows a link by itself: a new URL opens
            // TwCommonWebActivity, the same URL reloads here, and nothing happens when the
            // activity is gone or finishing.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                //新页面打开网页，类似弹出webview
                if (getActivity() != null && !getActivity().isFinishing()) {
                    if (!url.equals(NoticeBeforeLoginDialog.this.url)) {
                        Intent intent = new Intent(getActivity(), TwCommonWebActivity.class);
                        intent.putExtra("url", url);
                        getActivity().startActivity(intent);
                    } else {
                        view.loadUrl(url);
                    }
                }
                return true;
            }
        });

        titleView = (TextView) view.findViewById(TwUtils.addRInfo("id", "eltator_tv_top_title"));
        //非默认渠道时更换标题栏配色
        if (!TwBaseInfo.gChannelId.equals("1") && !TwBaseInfo.gChannelId.equals("68") && !ChannelControlManager.isEltator()) {
            titleView.setBackgroundColor(0xff3389ec);
        }
    }

    @Override
    public void show(FragmentManager manager, String url) {
        super.show(manager, url);
        this.url = url;
        Log.e("GameSdk", url);
    }
}
