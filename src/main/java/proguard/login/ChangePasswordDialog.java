/*
 * Changes the logged-in account's password and then forces a fresh login. onClick checks that all
 * three fields are filled and that the new password matches its repeat after trimming. It then
 * posts the old and new passwords with the session's username and id to "password". On success the
 * stored auto-login flag is turned off and a LogoutCountdownDialog is shown; when that dialog
 * calls back, an AccountChangeEvent carrying the username goes out on the EventBus and this dialog
 * closes.
 */
package proguard.login;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.eltator.gamesdk.base.dialog.BaseDialogFragment;
import com.eltator.gamesdk.eventbus.event.AccountChangeEvent;
import com.eltator.gamesdk.logreport.LogReportUtils;
import com.eltator.gamesdk.manager.ChannelControlManager;
import com.eltator.gamesdk.net.http.Callback;
import com.eltator.gamesdk.net.http.TwHttpUtils;
import com.eltator.gamesdk.net.model.BaseData;
import com.eltator.gamesdk.statistics.util.ToastUtils;
import com.eltator.gamesdk.statistics.util.Util;
import com.eltator.gamesdk.status.TwBaseInfo;
import com.eltator.gamesdk.utils.SPUtils;
import com.eltator.gamesdk.utils.TwUtils;
import com.eltator.gamesdk.widget.CustomEditText;
import de.greenrobot.event.EventBus;
import proguard.com.com.proguard.callback.Dismissable;

public class ChangePasswordDialog extends BaseDialogFragment implements View.OnClickListener{
	public TextView titleText;
	public Button confirmButton;
	public ImageView closeImage;
	public CustomEditText oldPasswordInput,newPasswordInput,confirmPasswordInput;
	@Override
	public String getLayoutId() {
		return  "eltator_dialog_changepsd";
	}

	@Override
	public void initView(View v) {
		oldPasswordInput = (CustomEditText) v.findViewById(TwUtils.addRInfo("id", "eltator_old_psd"));
		newPasswordInput = (CustomEditText) v.findViewById(TwUtils.addRInfo("id", "eltator_new_psd"));
		confirmPasswordInput = (CustomEditText) v.findViewById(TwUtils.addRInfo("id", "eltator_again_new_psd"));
		closeImage = (ImageView) v.findViewById(TwUtils.addRInfo("id", "eltator_iv_close_dia"));
		closeImage.setOnClickListener(this);
		confirmButton = (Button) v.findViewById(TwUtils.addRInfo("id", "eltator_btn_login_account"));
		confirmButton.setOnClickListener(this);
		titleText = (TextView) v.findViewById(TwUtils.addRInfo("id", "eltator_tv_top_title"));
		// Same channel rule as the other account dialogs: apart from channels "1" and "68" and
		// isEltator(), the title and confirm button turn flat 0xff3389ec.
		if (!(TwBaseInfo.gChannelId.equals("1") || TwBaseInfo.gChannelId.equals("68") || ChannelControlManager.isEltator())) {
			titleText.setBackground(null);
			titleText.setBackgroundColor(0xff3389ec);
			confirmButton.setBackgroundColor(0xff3389ec);
		}
		initInputs();
		addViewInflateFinishReport(v,new String[]{"280"});
		// Not cancelable, so back and outside taps do nothing; the close image or a finished
		// change closes it.
		setCancelable(false);
	}
	private void initInputs() {

	}

	@Override
	public void onClick(View v) {
		if (v == confirmButton) {
			if (TextUtils.isEmpty(oldPasswordInput.getText())) {
				Toast.makeText(getActivity(), oldPasswordInput.getHint(), Toast.LENGTH_SHORT).show();
				return;
			}
			if (TextUtils.isEmpty(newPasswordInput.getText())) {
				Toast.makeText(getActivity(), newPasswordInput.getHint(), Toast.LENGTH_SHORT).show();
				return;
			}
			if (TextUtils.isEmpty(confirmPasswordInput.getText())) {
				Toast.makeText(getActivity(), confirmPasswordInput.getHint(), Toast.LENGTH_SHORT).show();
				return;
			}
			// Sent once all three fields are filled but before the match check, so a mismatch is
			// still reported.
			LogReportUtils.getDefault().onIntervalReport("290");
			final String oldpwd = oldPasswordInput.getText().toString().trim();
			final String newpwd = newPasswordInput.getText().toString().trim();
			// Trimmed values are both compared and sent, so surrounding spaces never become part
			// of the password.
			if (!newpwd.equals(confirmPasswordInput.getText().toString().trim())) {
				Toast.makeText(getActivity(), "您两次输入的密码不一致!", Toast.LENGTH_SHORT).show();
				return;
			}
			// Checked after validation, so rejected input always gets its toast; a click that
			// Util.isFastDoubleClick(300) flags sends nothing.
			if (Util.isFastDoubleClick(300)) {
				return;
			}
			TwHttpUtils.getInstance().postBASE_URL().addDo("password")
					.isShowprogressDia(true, getActivity(), "密码修改中...")
					.addParams("uname", TwBaseInfo.gSessionObj.getUname()).addParams("pwd", oldpwd)
					.addParams("newpwd", newpwd).addParams("phpsessid", TwBaseInfo.gSessionObj.getSessionid()).build()
					.execute(new Callback<BaseData>(BaseData.class) {
						@Override
						public void onError(int code, String msg) {
							ToastUtils.toastShow(getActivity(), msg);
						}
						@Override
						public void onNext(BaseData data) {
							ToastUtils.toastShow(getActivity(), "修改密码成功");
							// Turns off the stored "isautologin" preference before the user is
							// sent to log in again.
							SPUtils.put(mContext, "isautologin", Boolean.FALSE);
							onPasswordChanged(ChangePasswordDialog.this);
						}
					});
		} else if (closeImage == v) {
			dismiss();
		}
	}

	private static void onPasswordChanged(ChangePasswordDialog changePasswordDialog) {
		changePasswordDialog.showSuccessDialog();
	}

	private void showSuccessDialog() {
		 LogoutCountdownDialog logoutCountdownDialog = new LogoutCountdownDialog();
		logoutCountdownDialog.setLogoutListener(new Dismissable() {
			@Override
			public void dismiss() {
				// The username is read from the shared session when the countdown dialog calls
				// back, not at the moment the password changed.
				AccountChangeEvent event = new AccountChangeEvent(TwBaseInfo.gSessionObj.getUname());
				EventBus.getDefault().post(event);
				// This dialog stays open behind the countdown dialog and closes only here.
				ChangePasswordDialog.this.dismiss();
			}
		});

		logoutCountdownDialog.setMessage("密码修改成功!\n为了账号的安全,请使用新密码重新登录!");
		logoutCountdownDialog.show(getFragmentManager(),"TwLogoutAfterUpdataAccountDialog");
	}
}
