/*
 * Shows a web page under a title in a dialog. The two-argument constructor stores url and title in
 * the fragment arguments, and initView reads them back, loads the page into the WebView and sets
 * the title; the close icon dismisses the dialog.
 */
package proguard.login;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.eltator.gamesdk.base.dialog.BaseDialogFragment;
import com.eltator.gamesdk.manager.ChannelControlManager;
import com.eltator.gamesdk.status.TwBaseInfo;
import com.eltator.gamesdk.utils.TwUtils;

public class WebViewDialog extends BaseDialogFragment implements View.OnClickListener {

    public WebView webView;
    public ImageView closeButton;
    public TextView titleText;

    // Kept in the arguments too, so a dialog that the system rebuilds shows the same page.
    public String url, title;

    //防止 kill 落下的无参构造
    public WebViewDialog() {
    }

    /**
     * initView reads both values from these arguments, so a dialog created with the empty
     * constructor needs its arguments set some other way.
     */
    public WebViewDialog(String url, String title) {
        this.url = url;
        this.title = title;
        Bundle args = new Bundle();
        args.putString("url", url);
        args.putString("title", title);
        setArguments(args);
    }

    @Override
    public String getLayoutId() {
        return "eltator_dialog_commom_webview";
    }

    @Override
    public void initView(View view) {
        webView = view.findViewById(TwUtils.addRInfo("id", "eltator_dialog_webview"));
        titleText = view.findViewById(TwUtils.addRInfo("id", "eltator_tv_top_title"));
        url = getArguments().getString("url");
        title = getArguments().getString("title");

        webView.loadUrl(url);
        titleText.setText(title);

        // Channels other than "1" and "68" that are not Eltator get a flat title color in place of
        // the layout's background.
        if (!TwBaseInfo.gChannelId.equals("1") && !TwBaseInfo.gChannelId.equals("68") && !ChannelControlManager.isEltator()) {
            titleText.setBackground(null);
            titleText.setBackgroundColor(0xff3389ec);
        }
        closeButton = view.findViewById(TwUtils.addRInfo("id", "eltator_iv_close_dia"));
        closeButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // The close icon is the only view with this listener, so the check just guards against
        // other sources.
        if (closeButton == view) {
            dismiss();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the WebView reference once the fragment is destroyed; the field is used only in
        // initView.
        webView = null;
    }
}
