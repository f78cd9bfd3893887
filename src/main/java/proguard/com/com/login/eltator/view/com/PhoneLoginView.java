/*
 * Collects a phone number for code login and links to the other login routes. Next checks the
 * number format and the agreement checkbox. It may then show an agreement dialog, and finally
 * posts a LoginEvent with code 15 that carries the typed number. The account login and register
 * rows post codes 12 and 13. The register row is hidden when the cached init config sets regHidden
 * to 1.
 */
package proguard.com.com.login.eltator.view.com;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eltator.game.sdk.connect.TwConnectSDK;
import com.eltator.gamesdk.eventbus.event.LoginEvent;
import com.eltator.gamesdk.net.model.InitBean;
import com.eltator.gamesdk.statistics.util.ToastUtils;
import com.eltator.gamesdk.utils.JsonUtils;
import com.eltator.gamesdk.utils.SPUtils;
import com.eltator.gamesdk.utils.TwUtils;
import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;

import proguard.com.com.eltator1.eltator.AgreementDialog;
import proguard.com.com.ui.eltator.presenter.proguard.SimpleViewModel;
import proguard.com.com.tanwan5.AgreementHelper;

/**
 * Input screen for phone login. Every click goes through onClick.
 */
public class PhoneLoginView extends FrameLayout implements View.OnClickListener {
    private WeakReference<Activity> activityRef;
    private SimpleViewModel loginPresenter;
    private Context context;
    private View rootView;
    private Button nextButton;
    private EditText phoneEdit;
    private LinearLayout accountLoginLayout;
    private LinearLayout registerLayout;
    private RelativeLayout agreementLayout;
    private TextView agreementText;
    private CheckBox agreementCheckBox;

    public PhoneLoginView(Activity activity) {
        super(activity);
        activityRef = new WeakReference<>(activity);
        // The parameter still references the activity, so get() returns it here.
        initView(activityRef.get());
    }

    private void initView(Context context) {
        this.context = context;
        //初始化数据
        loginPresenter = new SimpleViewModel(this);
        rootView = FrameLayout.inflate(context, TwUtils.addRInfo(context.getApplicationContext(), "layout", "eltator_view_login_phone"), this);
        phoneEdit = rootView.findViewById(TwUtils.addRInfo(context.getApplicationContext(), "id", "eltator_phone_login_ev_phone"));
        phoneEdit.setOnClickListener(this);
        agreementCheckBox = rootView.findViewById(TwUtils.addRInfo(context.getApplicationContext(), "id", "eltator_cb_accept_agreement"));
        agreementCheckBox.setOnClickListener(this);
        nextButton = rootView.findViewById(TwUtils.addRInfo(context.getApplicationContext(), "id", "eltator_phone_login_btn_next"));
        nextButton.setOnClickListener(this);
        accountLoginLayout = rootView.findViewById(TwUtils.addRInfo(context.getApplicationContext(), "id", "eltator_ll_account_login"));
        accountLoginLayout.setOnClickListener(this);
        registerLayout = rootView.findViewById(TwUtils.addRInfo(context.getApplicationContext(), "id", "tanwna_ll_register"));
        registerLayout.setOnClickListener(this);
        agreementLayout = rootView.findViewById(TwUtils.addRInfo(context.getApplicationContext(), "id", "eltator_rl_accept_agreement"));
        agreementLayout.setOnClickListener(this);
        agreementText = rootView.findViewById(TwUtils.addRInfo(context.getApplicationContext(), "id", "eltator_tv_agreement_text"));
        agreementCheckBox = rootView.findViewById(TwUtils.addRInfo(context.getApplicationContext(), "id", "eltator_cb_accept_agreement"));
        // Fills the agreement text view through AgreementHelper, using the view's own context.
        AgreementHelper.setAgreementText(getContext(), agreementText);

        String initLoginJson = (String) SPUtils.get(context, "INITLOGINDATA", "");
        InitBean initBean = JsonUtils.fromJson(initLoginJson, InitBean.class);
        // The register entry is hidden only when data and uiConfig are both present and regHidden
        // equals 1. Otherwise it stays visible.
        if (initBean != null && initBean.getData() != null) {
            if (initBean.getData().getUiConfig() != null) {
                if (initBean.getData().getUiConfig().getRegHidden() == 1) {
                    //隐藏注册入口
                    registerLayout.setVisibility(GONE);
                }
            }
        }
    }

    /**
     * 提示
     */
    private void showVerifyDialog() {
        // Confirming posts the same event as the path without the dialog. Cancelling does nothing,
        // so the user stays on this screen.
        AgreementDialog dialog = new AgreementDialog(activityRef.get(), new AgreementDialog.VerificationCallback() {
            @Override
            public void onConfirm() {
                // The number is read when the user confirms, not when the dialog opens, so any
                // edits made in between are sent.
                EventBus.getDefault().post(new LoginEvent(phoneEdit.getText().toString(), 15));
            }

            @Override
            public void onCancel() {

            }
        });
        dialog.show();
    }

    @Override
    public void onClick(View view) {
        // Checks run in order: number format first, then agreement consent, then whether the extra
        // dialog is needed. Each failed check stops with a toast.
        if (view == nextButton) {
            //下一步：校验手机号和协议勾选
            if (!TwUtils.isMobileNumber(phoneEdit.getText().toString())) {
                ToastUtils.toastShow(getContext(), "请输入正确手机号码");
                return;
            }
            if(!agreementCheckBox.isChecked()){
                ToastUtils.toastShow(getContext(),"请先阅读并同意用户及隐私协议");
               return;
            }
            if (TwConnectSDK.getInstance().isNeedVerification()) {
                showVerifyDialog();
            } else {
                EventBus.getDefault().post(new LoginEvent(phoneEdit.getText().toString(), 15));
            }
        } else if (view == accountLoginLayout) {
            // These events carry fixed text and only route to another screen; no input from this
            // view is sent.
            EventBus.getDefault().post(new LoginEvent("account login", 12));
        } else if (view == registerLayout) {
            EventBus.getDefault().post(new LoginEvent("register", 13));
        } else if (view == agreementLayout) {
            // Tapping the row toggles the checkbox. Clicks on the checkbox itself match no branch,
            // so only its built-in toggle applies.
            agreementCheckBox.setChecked(!agreementCheckBox.isChecked());
        }
    }


}
