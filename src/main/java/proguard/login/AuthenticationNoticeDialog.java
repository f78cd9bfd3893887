/*
 * Shows a notice offering the real-name check to a logged-in player and, if they accept, hands off
 * to AuthenticationDialog. The static prepareAuthentication decides whether to show it, reading
 * the shared session in TwBaseInfo and the process-wide sDismissed flag. initView binds the
 * layout, picks the content text and channel colours, and routes all three clickable views to
 * onClick. onClick either opens the check or simply closes the notice.
 */
package proguard.login;

import android.app.Activity;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.eltator.gamesdk.base.dialog.BaseDialogFragment;
import com.eltator.gamesdk.manager.ChannelControlManager;
import com.eltator.gamesdk.status.TwBaseInfo;
import com.eltator.gamesdk.utils.TwUtils;

public class AuthenticationNoticeDialog extends BaseDialogFragment implements View.OnClickListener {
	/**
	 * Static, so one value is shared by every instance and activity in the process; in this class
	 * only prepareAuthentication writes it.
	 */
	public static boolean sDismissed;
	public Button authenticateButton, dismissButton;
	public ImageView closeImage;
	public TextView titleText, contentText;
	/**
	 * Read only in initView, so it must be set before show() builds the view; true swaps in the
	 * before-payment text.
	 */
	public boolean beforePay = false;
	/**
	 * Offers the real-name check to a logged-in player whose session has not passed it and who is not being
	 * asked for it already, once until sDismissed is cleared again.
	 */
	public static void prepareAuthentication(Activity activity) {
		// The tag looked up here is the one onClick gives the check dialog, so no notice appears
		// while that check is open.
		if (activity == null || sDismissed || TwBaseInfo.gSessionObj == null || TextUtils.isEmpty(TwBaseInfo.gSessionObj.getSessionid())
				|| "1".equals(TwBaseInfo.gSessionObj.getFcm())
				|| activity.getFragmentManager().findFragmentByTag("twAuthenticationDialog") != null) {
			return;
		}
		// Set before show(), so a second call made while this notice is still opening already
		// returns early.
		sDismissed = true;
		new AuthenticationNoticeDialog().show(activity.getFragmentManager(), "twAuthenticationNoticeDialog");
	}
	public static boolean isAuthenticationBlocked(Activity activity) {
		return false;
	}
	public void setBeforePay(boolean beforePay) {
		this.beforePay = beforePay;
	}
	public boolean isBeforePay() {
		return beforePay;
	}
	@Override
	public String getLayoutId() {
		return "eltator_dialog_account_authenticationnotice";
	}
	@Override
	public void initView(View v) {
		authenticateButton = (Button) v.findViewById(TwUtils.addRInfo("id", "eltator_btn_authenticate"));
		dismissButton = (Button) v.findViewById(TwUtils.addRInfo("id", "eltator_btn_authenticate_dismiss"));
		closeImage = (ImageView) v.findViewById(TwUtils.addRInfo("id", "eltator_iv_close_dia"));
		contentText = (TextView) v.findViewById(TwUtils.addRInfo("id", "eltator_txt_authentication_content"));
		titleText = (TextView) v.findViewById(TwUtils.addRInfo("id", "eltator_tv_top_title"));
		if (contentText != null) {
			contentText.setMovementMethod(ScrollingMovementMethod.getInstance());
		}
		if (beforePay) {
			contentText.setText(TwUtils.addRInfo("string", "eltator_authentication_beforepay"));
		}
		authenticateButton.setOnClickListener(this);
		dismissButton.setOnClickListener(this);
		closeImage.setOnClickListener(this);
		// Channels "1" and "68", and isEltator(), keep the layout's own styling. Every other
		// channel gets the flat 0xff3389ec colour.
		if (!(TwBaseInfo.gChannelId.equals("1") || TwBaseInfo.gChannelId.equals("68")
				|| ChannelControlManager.isEltator())) {
			if (titleText != null) {
				titleText.setBackground(null);
				titleText.setBackgroundColor(0xff3389ec);
			}
			authenticateButton.setBackgroundColor(0xff3389ec);
			dismissButton.setTextColor(0xff3389ec);
		}
		addViewInflateFinishReport(v, new String[]{"130"});
	}
	@Override
	public void onClick(View v) {
		// Accepting opens the check under the tag prepareAuthentication looks for, then closes
		// this notice; dismissAllowingStateLoss avoids an exception if the activity has already
		// saved its state.
		if (v == authenticateButton) {
			AuthenticationDialog dia = new AuthenticationDialog();
			dia.setReportId("350");
			dia.show(getFragmentManager(), "twAuthenticationDialog");
			dismissAllowingStateLoss();
		} else {
			dismissAllowingStateLoss();
		}
	}
}
