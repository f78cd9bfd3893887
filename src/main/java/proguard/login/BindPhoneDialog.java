/*
 * Binds a phone number to the logged-in account in two server steps. The get-code button posts the
 * phone to "bind_phone_code" and starts the button's countdown once the server accepts. The bind
 * button posts the received code to "bind_phone" with the session's username and session id. On
 * success the shared session is marked as bound, the dialog closes, the optional listener is told
 * and SdkNavigator is sent on; errors from either request only show the server's message.
 */
package proguard.login;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.eltator.gamesdk.base.dialog.BaseDialogFragment;
import com.eltator.gamesdk.logreport.LogReportUtils;
import com.eltator.gamesdk.manager.ChannelControlManager;
import com.eltator.gamesdk.net.http.Callback;
import com.eltator.gamesdk.net.http.TwHttpUtils;
import com.eltator.gamesdk.net.model.BaseData;
import com.eltator.gamesdk.statistics.util.ToastUtils;
import com.eltator.gamesdk.status.TwBaseInfo;
import com.eltator.gamesdk.utils.TwUtils;
import com.eltator.gamesdk.widget.CountDownTimerButton;
import com.eltator.gamesdk.widget.CustomEditText;
import proguard.com.com.eltator1.eltator.SdkNavigator;

public class BindPhoneDialog extends BaseDialogFragment implements View.OnClickListener {
	public ImageView closeImage;
	public CustomEditText phoneInput, codeInput;
	public CountDownTimerButton getCodeButton;
	public Button bindButton;
	public TextView titleText;
	/**
	 * Optional; when null, a successful bind just skips the callback. Only success is reported,
	 * always with code 200, never errors.
	 */
	public BindResultListener listener;
	public  interface BindResultListener{
		void onBindResult(int code,String msg);
	}
	public void setListener(BindResultListener listener) {
		this.listener = listener;
	}
	@Override
	public String getLayoutId() {
		return "eltator_dialog_binding_phone";
	}
	@Override
	public void initView(View v) {
		closeImage = (ImageView) v.findViewById(TwUtils.addRInfo("id", "eltator_iv_close_dia"));
		closeImage.setOnClickListener(this);
		phoneInput = (CustomEditText) v.findViewById(TwUtils.addRInfo("id", "eltator_account_phone"));
		codeInput = (CustomEditText) v.findViewById(TwUtils.addRInfo("id", "eltator_et_input_code"));
		getCodeButton = (CountDownTimerButton) v.findViewById(TwUtils.addRInfo("id", "eltator_btn_get_code"));
		getCodeButton.setOnClickListener(this);
		bindButton = (Button) v.findViewById(TwUtils.addRInfo("id", "eltator_btn_bind_phone"));
		bindButton.setOnClickListener(this);
		titleText = (TextView) v.findViewById(TwUtils.addRInfo("id", "eltator_tv_top_title"));
		// Channels other than "1", "68" and isEltator() get flat 0xff3389ec styling on the title,
		// the bind button and the code button text.
		if (!(TwBaseInfo.gChannelId.equals("1") || TwBaseInfo.gChannelId.equals("68")
				|| ChannelControlManager.isEltator())) {
			titleText.setBackground(null);
			titleText.setBackgroundColor(0xff3389ec);
			bindButton.setBackgroundColor(0xff3389ec);
			getCodeButton.setTextColor(0xff3389ec);
		}
		addViewInflateFinishReport(v,new String[]{"310"});
		// Back and outside taps can't close it, so the close image is the only way out without
		// binding.
		setCancelable(false);
	}
	@Override
	public void onClick(View v) {
		if (v == getCodeButton) {
			// An empty field shows its own hint as the toast rather than a separate message.
			if (TextUtils.isEmpty(phoneInput.getText())) {
				Toast.makeText(getActivity(), phoneInput.getHint(), Toast.LENGTH_SHORT).show();
				return;
			}
			// Reported as soon as the request starts, whatever the server answers.
			LogReportUtils.getDefault().onIntervalReport("320");
			sendVerificationCode();
		} else if (v == bindButton) {
			if (TextUtils.isEmpty(phoneInput.getText())) {
				Toast.makeText(getActivity(), phoneInput.getHint(), Toast.LENGTH_SHORT).show();
				return;
			}
			if (TextUtils.isEmpty(codeInput.getText())) {
				Toast.makeText(getActivity(), codeInput.getHint(), Toast.LENGTH_SHORT).show();
				return;
			}
			LogReportUtils.getDefault().onIntervalReport("330");
			bindPhone();
		}else if(v==closeImage){
			dismiss();
		}
	}
	private void bindPhone() {
		TwHttpUtils
				.getInstance()
				.postBASE_URL()
				.addDo("bind_phone")
				.addParams("uname", TwBaseInfo.gSessionObj.getUname())
				.isShowprogressDia(true, mContext, "正在绑定手机...")
				.addParams("code", codeInput.getText().toString().trim())
				.addParams("phpsessid", TwBaseInfo.gSessionObj.getSessionid())
				.build().execute(new Callback<BaseData>(BaseData.class) {
			@Override
			public void onError(int code, String msg) {
				// A failure leaves the dialog open with its inputs, so the user can correct them
				// and resend.
				ToastUtils.toastShow(getActivity(), msg);
			}
			@Override
			public void onNext(BaseData data) {
				ToastUtils.toastShow(getActivity(), "手机绑定成功");
				// Updates the shared session object, so other code reading TwBaseInfo sees the
				// account as bound.
				TwBaseInfo.gSessionObj.setBindPhone(1);
				dismiss();
				if(listener!=null ){
					listener.onBindResult(200,"手机绑定成功");
				}
				SdkNavigator.getInstance().navigate(getActivity(),4);
			}
		});
	}
	private void sendVerificationCode() {
		TwHttpUtils.getInstance().postBASE_URL().addDo("bind_phone_code")
				.addParams("uname", TwBaseInfo.gSessionObj.getUname())
				.isShowprogressDia(true, mContext, "正在获取验证码...")
				.addParams("phone", phoneInput.getText().toString().trim())
				.addParams("phpsessid", TwBaseInfo.gSessionObj.getSessionid()).build()
				.execute(new Callback<BaseData>(BaseData.class) {
					@Override
					public void onError(int code, String msg) {
						Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
					}
					@Override
					public void onNext(BaseData data) {
						Toast.makeText(getActivity(), "验证码已发送", Toast.LENGTH_SHORT).show();
						// The countdown starts only after the server accepted, so a failed request
						// leaves the button free to retry at once.
						getCodeButton.startCountDown();
					}
				});
	}
}
