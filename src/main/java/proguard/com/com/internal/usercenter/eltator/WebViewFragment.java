/*
 * Hosts a web page in the user center. The title and back button are wired from the inflated
 * layout, JavaScript is turned on, and a plain WebViewClient keeps link navigation inside the
 * view. The URL is read from the arguments in load, which a subclass can override to load
 * differently. The WebView is destroyed when the fragment's view goes.
 */
package proguard.com.com.internal.usercenter.eltator;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.eltator.gamesdk.base.AbsFragmentController;
import com.eltator.gamesdk.base.AbsViewModel;
import com.eltator.gamesdk.utils.TwUtils;

/**
 * A user-center page showing the web page of the argument "url" under the title "title"; back
 * returns to the page it was opened from.
 */
public class WebViewFragment extends AbsFragmentController {

    public WebView webView;

    @Override
    public AbsViewModel provide() {
        // No view model: the page needs nothing beyond its "title" and "url" arguments.
        return null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(TwUtils.addRInfo(getActivity(), "layout", "eltator_fragment_web"), container, false);
        ((TextView) view.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_tv_title"))).setText(getArguments().getString("title"));
        view.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_iv_back")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Going back only returns to the earlier page if the transaction that showed this
                // one was added to the back stack.
                getFragmentManager().popBackStack();
            }
        });
        webView = view.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_wv_content"));
        webView.getSettings().setJavaScriptEnabled(true);
        // Without a WebViewClient, a tapped link would be handed to an outside browser; the
        // default client loads it in this view instead.
        webView.setWebViewClient(new WebViewClient());
        load(webView);
        return view;
    }

    public void load(WebView webView) {
        webView.loadUrl(getArguments().getString("url"));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Frees the WebView's resources once its view is gone; onCreateView builds a new one if
        // the page is shown again.
        webView.destroy();
    }
}
