/*
 * Shows the service and privacy agreements in a WebView, with a radio group to switch between them
 * and a back button that pops the fragment stack. onCreateView inflates the layout and hooks up
 * the tab listener. onViewCreated then calls setupWebView, which builds a fresh WebView inside the
 * container. It reads a cached JSON string from SPUtils, picks the two agreement URLs by keyword
 * name and loads the service page. The tab listener later loads whichever URL matches the checked
 * button, through the webView and URL fields that setupWebView fills. onDestroy detaches and
 * destroys the WebView.
 */
package proguard.com.com.internal.usercenter.eltator;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import com.eltator.gamesdk.base.AbsFragmentController;
import com.eltator.gamesdk.base.AbsViewModel;
import com.eltator.gamesdk.net.model.InitBeforeBean;
import com.eltator.gamesdk.utils.JsonUtils;
import com.eltator.gamesdk.utils.SPUtils;
import com.eltator.gamesdk.utils.TwUtils;

import java.util.List;

/**
 * 用户协议
 */
public class AgreementFragment extends AbsFragmentController implements View.OnClickListener {

    /**
     * Kept across view recreation, so the layout is inflated and its views are looked up only the
     * first time onCreateView runs.
     */
    public View rootView;
    public ImageView backButton;
    public RadioGroup tabGroup;
    public WebView webView;
    public FrameLayout webContainer;
    /**
     * Both URLs stay null until a cached keyword matches; setupWebView fills them and the tab
     * listener reads them.
     */
    public String serverUrl;
    public String privacyUrl;

    @Override
    public AbsViewModel provide() {
        return null;
    }

    @Override
    public void onClick(View v) {
        if (v == backButton) {
            getFragmentManager().popBackStack();
        }
    }

    /**
     * Destroys any earlier WebView before making a new one, so running this again does not leave
     * the old instance alive.
     */
    private void setupWebView() {
        if (webView != null) {
            webView.destroy();
        }
        webView = new WebView(getActivity());
        webView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Without the container the new WebView still loads its page but is never attached to the
        // screen.
        if (webContainer != null) {
            webContainer.removeAllViews();
            webContainer.addView(webView);
        }
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient());
        webView.getSettings().setBlockNetworkImage(false);
        try {
            // When the cached string is empty, no URL is set and the final loadUrl receives the
            // previous serverUrl, which is null on the first run.
            String initBeforeDate = (String) SPUtils.get(getActivity(), "initbeforebean数据", "");
            if (!TextUtils.isEmpty(initBeforeDate)) {
                InitBeforeBean initBeforeBean = JsonUtils.fromJson(initBeforeDate, InitBeforeBean.class);
                // A null from parsing or from getData throws inside the try, is printed, and
                // leaves the URLs as far as the loop had set them.
                if (initBeforeBean.getData().getUserOnceDetail() != null) {
                    List<InitBeforeBean.DataDTO.UserOnceDetailDTO.Keyword> keyword = initBeforeBean.getData().getUserOnceDetail().getKeyword();
                    // Later matches overwrite earlier ones, and a name containing both words sets
                    // both URLs from the same entry.
                    for (int i = 0; i < keyword.size(); i++) {
                        if (keyword.get(i).getName().contains("服务")) {
                            serverUrl = keyword.get(i).getUrl();
                            // Appends the flag with the right separator: "terms" becomes
                            // "terms?isTop=0", and "terms?v=2" becomes "terms?v=2&isTop=0".
                            if (serverUrl.contains("?")) {
                                serverUrl = serverUrl + "&isTop=0";
                            } else {
                                serverUrl = serverUrl + "?isTop=0";
                            }
                        }
                        if (keyword.get(i).getName().contains("隐私")) {
                            privacyUrl = keyword.get(i).getUrl();
                            if (privacyUrl.contains("?")) {
                                privacyUrl = privacyUrl + "&isTop=0";
                            } else {
                                privacyUrl = privacyUrl + "?isTop=0";
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The service page is loaded first, whichever radio button the layout has checked.
        webView.loadUrl(serverUrl);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(TwUtils.addRInfo(getActivity(), "layout", "eltator_fragment_agreement"), container, false);
            backButton = rootView.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_iv_back"));
            tabGroup = rootView.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_rg_agreement"));
            webContainer = rootView.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_fl_webview"));
            if (backButton != null) {
                backButton.setOnClickListener(this);
            }
        }
        // The listener is attached again on every call. It reads webView and the URL fields when a
        // tab is checked, so it uses the WebView that setupWebView creates after this method
        // returns.
        if (tabGroup != null) {
            tabGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    // Button ids are resolved by resource name each time a tab is checked and
                    // compared with checkedId; any other id is ignored.
                    if (checkedId == TwUtils.addRInfo(getActivity(), "id", "eltator_rb_server_agreement")) {
                        webView.loadUrl(serverUrl);
                    } else if (checkedId == TwUtils.addRInfo(getActivity(), "id", "eltator_rb_privacy_agreement")) {
                        webView.loadUrl(privacyUrl);
                    }
                }
            });
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops loading, empties the WebView, detaches it from the container and only then
        // destroys it. The try catches the failure that occurs when webView or webContainer was
        // never set.
        try {
            webView.stopLoading();
            webView.removeAllViewsInLayout();
            webView.removeAllViews();
            webContainer.removeAllViews();
            webView.destroy();
            webView = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after onCreateView, so webContainer is already looked up when setupWebView adds the
        // WebView to it.
        setupWebView();
    }
}
