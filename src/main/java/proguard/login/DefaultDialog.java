/*
 * Builds a two-button confirm dialog with an optional title, content text and positive and
 * negative click handlers. Callers reach one shared instance through getInstance, chain setters
 * that only store values and return this, and then call show. initView reads the stored values
 * when the layout is built. Nothing in this class resets the fields, so a title, listener or
 * hideCancel flag set for one use stays on the shared instance for the next.
 */
package proguard.login;

import android.app.FragmentManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.eltator.gamesdk.base.dialog.BaseDialogFragment;
import com.eltator.gamesdk.manager.ChannelControlManager;
import com.eltator.gamesdk.utils.TWHttpUtils;
import com.eltator.gamesdk.utils.TwUtils;

public class DefaultDialog extends BaseDialogFragment {

    public static DefaultDialog instance;
    public String title;
    public String content;
    public TextView titleView, contentView, positiveButton, negativeButton;
    public View.OnClickListener positiveListener, negativeListener, titleClickListener;
    public boolean hideCancel = false;

    /**
     * Creates the shared instance lazily under a class lock. Later calls return the same object,
     * even while it is showing.
     */
    public static DefaultDialog getInstance() {
        if (instance == null) {
            synchronized (DefaultDialog.class) {
                if (instance == null) {
                    instance = new DefaultDialog();
                }
            }
        }
        return instance;
    }


    /**
     * The title gets a click action only when a listener is given here. There is no default title
     * action.
     */
    public DefaultDialog setTitleClickListener(View.OnClickListener listener) {
        titleClickListener = listener;
        return this;
    }

    public DefaultDialog setContent(String content) {
        this.content = content;
        return this;
    }

    /**
     * Delegates to DialogFragment.setCancelable, which controls whether the back key and outside
     * touches can cancel the dialog.
     */
    public DefaultDialog withCancelable(boolean cancelable) {
        super.setCancelable(cancelable);
        return this;
    }

    public DefaultDialog setPositiveListener(View.OnClickListener listener) {
        positiveListener = listener;
        return this;
    }

    public DefaultDialog setTitle(String title) {
        this.title = title;
        return this;
    }

    public DefaultDialog setHideCancel(boolean hideCancel) {
        this.hideCancel = hideCancel;
        return this;
    }

    public DefaultDialog setNegativeListener(View.OnClickListener listener) {
        negativeListener = listener;
        return this;
    }

    @Override
    public String getLayoutId() {
        return "eltator_dialog_showdefault";
    }

    @Override
    public void initView(final View view) {
        titleView = (TextView) view
                .findViewById(TwUtils.addRInfo("id", "eltator_tv_dialog_title"));
        // A null or empty title keeps the text already in the layout.
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }
        if (titleClickListener != null) {
            titleView.setOnClickListener(titleClickListener);
        }
        contentView = (TextView) view
                .findViewById(TwUtils.addRInfo("id", "eltator_tv_dialog_content"));
        // Content is set without a check, so null content shows as empty text.
        contentView.setText(content);
        positiveButton = (TextView) view
                .findViewById(TwUtils.addRInfo("id", "eltator_tv_dialog_lift"));
        positiveButton.setText("确定");
        // Without a caller listener the positive button only dismisses. A caller listener replaces
        // that default, so it must dismiss the dialog itself if the dialog should close.
        if (positiveListener != null) {
            positiveButton.setOnClickListener(positiveListener);
        } else {
            positiveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    DefaultDialog.this.dismiss();
                }
            });
        }
        negativeButton = (TextView) view
                .findViewById(TwUtils.addRInfo("id", "eltator_tv_dialog_right"));
        negativeButton.setText("取消");
        // The negative button follows the same rule: the caller's listener replaces the default
        // dismiss.
        if (negativeListener != null) {
            negativeButton.setOnClickListener(negativeListener);
        } else {
            negativeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    DefaultDialog.this.dismiss();
                }
            });
        }
        // GONE also removes the button from the layout, so the positive button alone takes the
        // row.
        if (hideCancel) {
            negativeButton.setVisibility(View.GONE);
        }

        // The channel id is read from meta-data as an int and compared as text. Channels 1 and 68
        // and the isEltator case keep the layout's title colour.
        String channelId = "" + TWHttpUtils.getIntFromMateData(getActivity(), "ELTATOR_CHANNELID");
        if (!"1".equals(channelId) && !"68".equals(channelId) && !ChannelControlManager.isEltator()) {
            // 其他渠道使用不同的标题背景色
            if (titleView!=null){
                titleView.setBackgroundColor(0xff3389ec);
            }
        }

    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // A show still pending runs first, and showing is skipped while the shared instance is
        // added, so one instance is never shown twice.
        manager.executePendingTransactions();
        if (!isAdded()) {
            super.show(manager, tag);
        }
    }
}
