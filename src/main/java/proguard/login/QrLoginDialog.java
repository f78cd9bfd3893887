/*
 * Confirms, from this logged-in device, a login started by scanning a QR code elsewhere.
 * showScanned pulls the qr_token from the opening intent's link and passes it in the arguments;
 * initView reads it and starts a 60-second expiry timer. Pressing login sends the "affirm" step
 * and then polls the same endpoint with "poll" until a final status arrives. The handler field is
 * shared state: it is set in initView and cleared in onDismiss, and every late reply or poll
 * thread checks it, so a closed dialog does nothing more.
 */
package proguard.login;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eltator.gamesdk.TwAPI;
import com.eltator.gamesdk.base.dialog.BaseDialogFragment;
import com.eltator.gamesdk.base.dialog.WeakDialog;
import com.eltator.gamesdk.net.http.BaseCallback;
import com.eltator.gamesdk.net.http.TwHttpUtils;
import com.eltator.gamesdk.net.model.QRLoginBean;
import com.eltator.gamesdk.statistics.util.ToastUtils;
import com.eltator.gamesdk.status.TwBaseInfo;
import com.eltator.gamesdk.utils.TwUtils;

/**
 *  二维码登录
 */
public class QrLoginDialog extends BaseDialogFragment implements View.OnClickListener {
	/**
	 * Values sent as the "step" parameter: "affirm" for the first request from the login button,
	 * "poll" for each repeat.
	 */
	public final static String STEP_AFFIRM = "affirm";
	public final static String STEP_POLL = "poll";
	public TextView contentText;
	public Button loginButton;
	public ImageView closeImage;
	/**
	 * Set by the expiry timer; after that the login button just closes the dialog.
	 */
	public boolean expired;
	public String token;
	public static final String QR_TOKEN_KEY = "qr_token";
	public WeakDialog loadingDialog;
	public QrLoginListener listener;
	public Handler handler;
	public interface QrLoginListener {
		void onLoginSuccess();
	}
	public void setListener(QrLoginListener listener) {
		this.listener = listener;
	}
	/**
	 * Opens the confirmation of a code scanned on another screen: the code's link opens the app with
	 * the qr_token of that screen's login. Only a logged-in account confirms; the confirmed login ends
	 * this one.
	 */
	public static void showScanned(final Activity activity, Intent intent) {
		Uri link = intent == null ? null : intent.getData();
		// Android's Uri throws on getQueryParameter for an opaque (non-hierarchical) link, so such
		// a link counts as having no token.
		String scanned = link == null || link.isOpaque() ? null : link.getQueryParameter(QR_TOKEN_KEY);
		if (activity == null || TextUtils.isEmpty(scanned) || TextUtils.isEmpty(TwBaseInfo.gSessionObj.getSessionid())) {
			return;
		}
		QrLoginDialog dialog = new QrLoginDialog();
		Bundle args = new Bundle();
		args.putString(QR_TOKEN_KEY, scanned);
		dialog.setArguments(args);
		dialog.setListener(new QrLoginListener() {
			@Override
			public void onLoginSuccess() {
				// Runs after the dialog has dismissed itself, and logs this device's account out
				// through TwAPI.
				TwAPI.getInstance().logout(activity);
			}
		});
		dialog.show(activity.getFragmentManager(), "twQrLoginDialog");
	}
	// 状态轮训
	private void requestScanStatus(final String step) {
		// Checks the scan state. An errorCode other than 0 ends the dialog, and status 100 is
		// success. Statuses 101 and 102 wait 2000 ms on a new thread and ask again. Any other
		// status ends the dialog as failed. Polling has no count limit and repeats until the
		// status leaves 101 and 102 or the dialog closes.
		TwHttpUtils.getInstance().postV2().url("https://api.gamesdk.example/v2022/scan_qr_login")
				.addParams("token", token).addParams("step", step).build()
				.execute(new BaseCallback<QRLoginBean>(QRLoginBean.class) {
					@Override
					public void onNext(QRLoginBean result) {
						// A closed dialog (its handler gone) takes no reply that came late.
						if (handler == null) {
							return;
						}
						if (result.getErrorCode() != 0) {
							dismiss();
							ToastUtils.toastShow(getActivity(), "错误信息：" + result.getErrorMessage());
							return;
						}
						int scanStatus = result.getData().getScanStatus();
						Log.i("GameSdk", "qr scanStatus:" + scanStatus);
						if (scanStatus == 100) {
							// 登录成功
							Log.i("GameSdk", "qr login success");
							dismissLoading();
							dismiss();
							if(listener!=null){
								listener.onLoginSuccess();
							}
							ToastUtils.toastLongShow((Activity)TwBaseInfo.gContext, "扫码登录成功，本机账号已退出登录");
						} else if (scanStatus == 101 || scanStatus == 102) {
							Log.i("GameSdk", "qr login wait, request");
							// The 2000 ms sleep blocks this new thread, not the main thread; one
							// thread is started for each waiting reply.
							new Thread(new Runnable() {
								@Override
								public void run() {
									try {
										Thread.sleep(2000);
										// A closed dialog (its handler gone) polls no more.
										if (handler != null) {
											requestScanStatus(STEP_POLL);
										}
									} catch (InterruptedException e) {
										e.printStackTrace();
									}
								}
							}).start();
						} else {
							Log.i("GameSdk", "qr login fail");
							dismissLoading();
							dismiss();
							// On failure the toast shows the server's errorMessage without the
							// prefix used for errorCode failures.
							ToastUtils.toastShow(TwBaseInfo.gContext, result.getErrorMessage());
						}
					}
					@Override
					public void onError(int code, String msg, String platformUserId, String body) {
						if (handler == null) {
							return;
						}
						dismiss();
						ToastUtils.toastShow(getActivity(), "错误信息：" + code + "   " + msg);
					}
				});
	}
	@Override
	public String getLayoutId() {
		return "eltator_dialog_qr_login";
	}
	@Override
	public void initView(View v) {
		Bundle args = getArguments();
		// Expects arguments holding QR_TOKEN_KEY, as showScanned sets them; a dialog shown without
		// arguments fails here.
		token = args.getString(QR_TOKEN_KEY);
		Log.i("GameSdk", "token received");
		contentText = (TextView) v
				.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_tv_top_content"));
		loginButton = (Button) v
				.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_btn_qr_login"));
		loginButton.setOnClickListener(this);
		closeImage = (ImageView) v
				.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_iv_close_dia"));
		closeImage.setOnClickListener(this);
		// 二维码过期，弹出提示，并更改button状态
		// 开启定时任务
		handler = new Handler();
		// Fires 60000 ms (60 s) after the view is built; onDismiss removes it if the dialog closes
		// first.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				mContext.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						expired = true;
						contentText.setText("二维码已过期，请重新扫码登录");
						loginButton.setText("确定");
					}
				});

			}
		}, 60000);
	}
	@Override
	public void onClick(View v) {
		if (v == loginButton) {
			// Disabled on any click and never re-enabled here, so only one affirm request can be
			// sent per dialog.
			loginButton.setEnabled(false);
			if (expired) {
				dismiss();
			} else {
				showLoadingDialog();
				// 点击登录
				requestScanStatus(STEP_AFFIRM);
				Log.i("GameSdk", "qr login");
			}
		} else if (v == closeImage) {
			dismiss();
		}
	}
	private void showLoadingDialog() {
		// Built on the global TwBaseInfo.gContext, not this fragment's activity. Back can cancel
		// it, which closes only the spinner while polling goes on.
		Context context = TwBaseInfo.gContext;
		LayoutInflater inflate = LayoutInflater.from(context);
		View dialogView = inflate.inflate(
				TwUtils.addRInfo(context, "layout", "eltator_dialog_loading"), null);
		TextView tvMsg = dialogView.findViewById(
				TwUtils.addRInfo(context, "id", "tv_loadview_msg"));
		tvMsg.setText("正在登录，请稍候...");
		// 获得dialog
		loadingDialog = new WeakDialog(context,
				TwUtils.addRInfo(context, "style", "tw_CustomDialog"));
		loadingDialog.setCancelable(true);
		loadingDialog.setCanceledOnTouchOutside(false);
		loadingDialog.setContentView(dialogView, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		loadingDialog.show();
	}
	private void dismissLoading() {
		if (loadingDialog != null) {
			// Nulling the field makes a second call a no-op; both the success path and onDismiss
			// call this.
			loadingDialog.cancel();
			loadingDialog = null;
		}
	}
	@Override
	public void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);
		// The login's spinner goes with the dialog, however it closes (a refused code too).
		dismissLoading();
		if (handler != null) {
			// Passing null removes every pending callback, the expiry runnable included. Setting
			// handler to null then stops poll threads and makes late replies return early.
			handler.removeCallbacksAndMessages(null);
			handler = null;
		}
	}
}
