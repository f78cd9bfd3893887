/*
 * Shows a web page inside a dialog whose URL is passed as the fragment tag of show. initView reads
 * the tag back, loads it, and routes every other link to TwCommonWebActivity in a new screen.
 * onStart sizes the window from a float argument "aspect_ratio" and the current screen
 * orientation, so the caller must supply that argument in the fragment's arguments.
 */
package proguard.login;

import android.app.FragmentManager;
import android.content.Intent;
import android.util.DisplayMetrics;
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

public class ActivityDialog extends BaseDialogFragment {

    public WebView webView;
    public TextView titleView;
    public ImageView closeButton;
    /**
     * Holds the page first loaded; links equal to it reload here, and any other link opens outside
     * the dialog.
     */
    public String url;

    @Override
    public void dismiss() {
        super.dismiss();
        Log.i("GameSdk", "news dialog dismiss");
    }

    @Override
    public String getLayoutId() {
        return "eltator_dialog_activity";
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
        // This second layout algorithm call replaces SINGLE_COLUMN set above, so NARROW_COLUMNS is
        // what the WebView uses.
        webView.getSettings().

                setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        // The url is the tag given to show, which the fragment keeps when the system rebuilds it.
        url = getTag();
        webView.loadUrl(url);

        webView.setWebViewClient(new WebViewClient() {
            // Returning true in every case keeps the WebView from navigating by itself; each link
            // is either handed to TwCommonWebActivity with the "url" extra, reloaded here, or
            // ignored when the activity is gone or finishing.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                //新页面打开网页，类似弹出webview
                if (getActivity() != null && !getActivity().isFinishing()) {
                    if (!url.equals(ActivityDialog.this.url)) {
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
    public void onStart() {
        super.onStart();
        try {
            // A missing key reads as 0, which gives a zero width or height below; null arguments
            // throw and are caught, leaving the default window size.
            double aspect_ratio = getArguments().getFloat("aspect_ratio");
            DisplayMetrics dm = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
            if (getDialog() != null && getDialog().getWindow() != null) {
                //屏幕尺寸、旋转时自适应大小
                if (dm.widthPixels > dm.heightPixels) {
                    // Landscape fits 90% of the height and derives width from it; for 1920x1080
                    // and a ratio of 1.5, height is 972 and width 1458.
                    int height = (int) (dm.heightPixels * 0.90);
                    int width = (int) (height * aspect_ratio);
                    getDialog().getWindow().setLayout(width, height);
                } else {
                    // Portrait fits 90% of the width and derives height, so the ratio acts as
                    // height over width here; for 1080x1920 and 1.5, width is 972 and height 1458.
                    int width = (int) (dm.widthPixels * 0.90);
                    int height = (int) (width * aspect_ratio);
                    getDialog().getWindow().setLayout(width, height);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void show(FragmentManager manager, String url) {
        super.show(manager, url);
        this.url = url;
        Log.e("GameSdk", url);
    }
}
