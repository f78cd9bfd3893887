/*
 * Starts the phone lookup for the account in the constructor through CheckPhoneViewModel, which
 * answers with onCheckResult or onCheckFailed; both write the outcome into the tips text. The
 * phone field is set only when a bound phone comes back, and onClick depends on it. With a phone,
 * the button posts LoginEvent 17 on the EventBus carrying a JSON of account and phone; without
 * one, it repeats the tips text as a toast.
 */
package proguard.com.com.tanwan1.tanwan.tanwan10.proguard;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.eltator.gamesdk.eventbus.event.LoginEvent;
import com.eltator.gamesdk.net.model.CheckAccountHasPhoneBean;
import com.eltator.gamesdk.statistics.util.ToastUtils;
import com.eltator.gamesdk.utils.TwUtils;
import de.greenrobot.event.EventBus;

import org.json.JSONException;
import org.json.JSONObject;

import proguard.com.com.tanwan1.tanwan.eltator8.eltator.CheckPhoneViewModel;

/**
 * Forgotten password, first page: finds the phone bound to the account, then goes on to its SMS
 * code (LoginEvent 17).
 */
public class CheckPhoneView extends FrameLayout implements View.OnClickListener {
    public String account;
    /**
     * Stays null until onCheckResult finds a bound phone; onClick treats null as nothing to go on
     * with.
     */
    public String phone;
    public TextView tipsText;
    public CheckPhoneViewModel viewModel;

    public CheckPhoneView(Activity activity, String account) {
        super(activity);
        this.account = account;
        View rootView = FrameLayout.inflate(activity, TwUtils.addRInfo(activity, "layout", "eltator_view_reset_password"), this);
        tipsText = rootView.findViewById(TwUtils.addRInfo(activity, "id", "eltator_reset_tv_tips"));
        rootView.findViewById(TwUtils.addRInfo(activity, "id", "eltator_reset_btn_ok")).setOnClickListener(this);
        viewModel = new CheckPhoneViewModel(this);
        viewModel.checkPhone(activity, account);
    }

    public void onCheckResult(CheckAccountHasPhoneBean bean) {
        // Missing data and an empty phone are handled the same way: the tip asks the player to
        // contact customer service, and phone stays null.
        if (bean.getData() == null || TextUtils.isEmpty(bean.getData().getPhone())) {
            tipsText.setText("账号" + account + "未绑定手机，请联系客服找回密码");
            return;
        }
        phone = bean.getData().getPhone();
        // Masks the middle four digits of an 11-digit run: 13812345678 shows as 138****5678. A
        // string with no run of 11 digits is shown as it is.
        tipsText.setText("账号" + account + "绑定的手机：" + phone.replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2"));
    }

    public void onCheckFailed(int errorCode, String message) {
        tipsText.setText("错误码：" + errorCode + "  " + message);
    }

    @Override
    public void onClick(View v) {
        if (phone == null) {
            // Before an answer arrives, or after a failure, a tap repeats whatever the tip says
            // instead of moving on.
            ToastUtils.toastShow(getContext(), tipsText.getText().toString());
            return;
        }
        try {
            // Both values go to the next page in one JSON string as the event's payload, and 17
            // selects that page.
            JSONObject object = new JSONObject().put("account", account).put("phone", phone);
            EventBus.getDefault().post(new LoginEvent(object.toString(), 17));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
