/*
 * Builds its contents in initView from the data given to setInitData, so setInitData must be
 * called before the dialog's view is built. The content text becomes a SpannableString with a
 * ClickableSpan for each keyword found in it, each opening TwCommonWebActivity on that keyword's
 * URL. The refuse and accept buttons write ACCEPTED_KEY, which isAccepted reads, then dismiss the
 * dialog and finally call the listener. Refuse also finishes the host activity before the listener
 * runs.
 */
package proguard.login;

import android.content.Context;
import android.content.Intent;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.eltator.gamesdk.activity.TwCommonWebActivity;
import com.eltator.gamesdk.base.dialog.BaseDialogFragment;
import com.eltator.gamesdk.net.model.InitBeforeBean;
import com.eltator.gamesdk.utils.SPUtils;
import com.eltator.gamesdk.utils.TwUtils;

/**
 * The SDK's user agreement from the init-before config: its title and text, each keyword of the
 * text a link to its page. The dialog records the user's answer for the SDK itself: accepting is
 * kept (isAccepted) and the agreement is not asked again; refusing withdraws it and closes the game.
 * The button listener is told after that.
 */
public class AgreementDialog extends BaseDialogFragment {

    /**
     * Preference key read by isAccepted: the accept button writes true and the refuse button
     * writes false.
     */
    public static final String ACCEPTED_KEY = "eltator_agreement_accepted";

    private InitBeforeBean.DataDTO initData;
    private ButtonClickListener buttonClickListener;

    public interface ButtonClickListener {
        void onLeftButtonClick();

        void onRightButtonClick();
    }

    /**
     * Defaults to false, so a key that was never written counts as not accepted.
     */
    public static boolean isAccepted(Context context) {
        return (Boolean) SPUtils.get(context, ACCEPTED_KEY, false);
    }

    public void setInitData(InitBeforeBean.DataDTO initData) {
        this.initData = initData;
    }

    public void setButtonClickListener(ButtonClickListener buttonClickListener) {
        this.buttonClickListener = buttonClickListener;
    }

    @Override
    public String getLayoutId() {
        return "eltator_dialog_agreement";
    }

    @Override
    public void initView(View view) {
        InitBeforeBean.DataDTO.UserOnceDetailDTO detail = initData.getUserOnceDetail();
        ((TextView) view.findViewById(TwUtils.addRInfo("id", "eltator_tv_top_title"))).setText(detail.getTitle());
        TextView contentText = (TextView) view.findViewById(TwUtils.addRInfo("id", "eltator_tv_agreement_content"));
        SpannableString content = new SpannableString(detail.getContent());
        // A null keyword list leaves the text plain, with no links.
        if (detail.getKeyword() != null) {
            for (final InitBeforeBean.DataDTO.UserOnceDetailDTO.Keyword keyword : detail.getKeyword()) {
                // Only the first place each keyword appears gets a link, and a keyword missing
                // from the text is skipped. For example, a 6-character name found at index 10 is
                // linked from 10 to 16.
                int start = content.toString().indexOf(keyword.getName());
                if (start >= 0) {
                    content.setSpan(new ClickableSpan() {
                        @Override
                        public void onClick(View widget) {
                            // Each span captures its own keyword, so each link opens that
                            // keyword's URL.
                            startActivity(new Intent(getActivity(), TwCommonWebActivity.class).putExtra("url", keyword.getUrl()));
                        }
                    }, start, start + keyword.getName().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }
        contentText.setText(content);
        // Without LinkMovementMethod the spans would be drawn but would ignore taps.
        contentText.setMovementMethod(LinkMovementMethod.getInstance());
        view.findViewById(TwUtils.addRInfo("id", "eltator_tv_agreement_refuse")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Written as false rather than removed; isAccepted reads false either way.
                SPUtils.put(mContext, ACCEPTED_KEY, false);
                dismissAllowingStateLoss();
                // The host activity starts finishing before the listener is called, so the
                // listener runs while the activity is already going away.
                mContext.finish();
                if (buttonClickListener != null) {
                    buttonClickListener.onLeftButtonClick();
                }
            }
        });
        view.findViewById(TwUtils.addRInfo("id", "eltator_tv_agreement_accept")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SPUtils.put(mContext, ACCEPTED_KEY, true);
                // Allowing state loss keeps a tap that comes after the host has saved its state
                // from throwing.
                dismissAllowingStateLoss();
                if (buttonClickListener != null) {
                    buttonClickListener.onRightButtonClick();
                }
            }
        });
    }
}
