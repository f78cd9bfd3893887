/*
 * Offers one-tap login for an account saved on the device. A single selected account is shown
 * instead of input fields, and its credentials are kept in access, which
 * AccessLoginPresenter.loginByAccess receives. A login tap needs the agreement box ticked. It also
 * needs a non-null access, and it may pass through a passport dialog when the cached config asks
 * for one. The history popup switches or edits the selected account, and the "more choose" text
 * posts a LoginEvent with code 11. Results come back through handleLoginResult, which mirrors the
 * account form, or through showErrorDialog, which uses the stored access.
 */
package proguard.com.com.login.eltator.view.com;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eltator.gamesdk.eventbus.event.LoginEvent;
import com.eltator.gamesdk.model.vo.Access;
import com.eltator.gamesdk.net.model.LoginInfo;
import com.eltator.gamesdk.net.model.LoginInfoBean;
import com.eltator.gamesdk.statistics.util.ToastUtils;
import com.eltator.gamesdk.utils.LoginInfoUtils;
import com.eltator.gamesdk.utils.SPUtils;
import com.eltator.gamesdk.utils.TwLogUtils;
import com.eltator.gamesdk.utils.TwUtils;
import com.eltator.gamesdk.widget.percent.PercentRelativeLayout;
import de.greenrobot.event.EventBus;

import java.util.List;

import proguard.com.com.eltator1.eltator.AgreementDialog;
import proguard.com.com.eltator1.eltator.LoginManager;
import proguard.com.com.eltator1.eltator.PhoneIdVerifyDialog;
import proguard.com.com.ui.eltator.presenter.proguard.AccessLoginPresenter;
import proguard.com.com.eltator3.AccountHistoryPopup;
import proguard.com.com.tanwan5.AgreementHelper;
import proguard.com.com.tanwan6.LoadingHelper;

public class FastLoginView extends BaseLoginView implements View.OnClickListener {

    /**
     * Set by casting the context in initViews.
     */
    public Activity activity;
    public Button fastLoginButton;
    public View rootView;
    public PercentRelativeLayout inputLayout;
    public TextView selectedAccountText;
    public TextView moreChooseText;
    public ImageView moreButton;
    public AccountHistoryPopup popup;
    public AccessLoginPresenter presenter;
    public List<LoginInfo> loginInfos;
    /**
     * Null until fillFields runs; attemptLogin stops without a request while it is null.
     */
    public Access access;
    /**
     * The user name of the last login, which fillFields compares against to show lastLoginTip.
     */
    public String lastAccount;
    public TextView lastLoginTip;
    public RelativeLayout agreementLayout;
    public CheckBox agreementCheck;
    public TextView agreementText;

    /**
     * This constructor and the three after it leave loginInfos null, so nothing is prefilled and
     * access stays null until the user picks an account.
     */
    public FastLoginView(Activity context) {
        super(context);
        initViews(context);
    }

    public FastLoginView(Activity context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public FastLoginView(Activity context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public FastLoginView(Activity context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews(context);
    }

    /**
     * loginInfos is assigned before initViews so that the last saved account can be selected.
     */
    public FastLoginView(Activity context, List<LoginInfo> loginInfos) {
        super(context);
        this.loginInfos = loginInfos;
        initViews(context);
    }

    /**
     * Each call replaces access with a new object. The username must be non-null because equals is
     * called on it.
     */
    private void fillFields(String username, String password) {
        selectedAccountText.setText(username);
        access = new Access();
        access.setUserName(username);
        access.setPassword(password);
        // Mark the entry that was used for the last login
        if (username.equals(lastAccount)) {
            lastLoginTip.setVisibility(VISIBLE);
        } else {
            lastLoginTip.setVisibility(GONE);
        }
    }


    private void attemptLogin() {
        if (access != null) {
            // Whether the passport dialog appears comes from the cached init config. Cancelling
            // the dialog sends nothing.
            if(isPassportCheckNeeded(getContext())){
                AgreementDialog verificationDialog = new AgreementDialog(this.getActivityReference(), new AgreementDialog.VerificationCallback() {
                    @Override
                    public void onVerified() {

                        doLogin();
                    }

                    @Override
                    public void onCancel() {

                    }
                });
                verificationDialog.display();
            }else {
                doLogin();
            }
        } else {
            // A missing account only logs a warning; the user sees no toast.
            TwLogUtils.w("account info is null");
            return;
        }
    }

    /**
     * The access object is sent as it stands, with no trimming, unlike the account form.
     */
    private void doLogin() {
        LoadingHelper.showLoading(getActivityReference(), "登陆中...", false);
        presenter.loginByAccess(access);
    }

    public void showAccountPopup() {
        TwLogUtils.i(inputLayout.getWidth() + "," + (int) (inputLayout.getHeight() * 3.5));
        // The popup starts from the currently shown account. It matches the width of inputLayout
        // and is 2.5 times its height.
        popup = new AccountHistoryPopup(getContext(), loginInfos, new AccountHistoryPopup.AccountSelectListener() {
            @Override
            public void onAccountSelected(String account) {
                // With no saved accounts left, the popup closes and a LoginEvent with code 21 is
                // posted on the default EventBus.
                if (loginInfos.size() == 0) {
                    popup.dismiss();
                    LoginEvent loginEvent = new LoginEvent("clear stack to reopen", 21);
                    EventBus.getDefault().post(loginEvent);
                } else {
                    // Only a selection equal to the shown account refills it, and the first entry
                    // of the list is used.
                    if (account.equals(selectedAccountText.getText().toString().trim())) {
                        LoginInfo loginInfo = loginInfos.get(0);
                        fillFields(loginInfo.getU(), loginInfo.getP());
                    }
                }
            }

            @Override
            public void onAccountEdited(String username, String password) {
                TwLogUtils.i(username);
                popup.dismiss();
                // The edited account becomes the selected one, and the last-login tip is
                // recomputed for it.
                fillFields(username, password);
            }
        }, selectedAccountText.getText().toString(), inputLayout.getWidth(), (int) (inputLayout.getHeight() * 2.5));
        popup.showAsDropDown(inputLayout);
    }

    /**
     * Reads the user name and password from access. access is non-null here because doLogin runs
     * only after attemptLogin's null check.
     */
    public void showErrorDialog(LoginInfoBean.Data.Dialog dialog) {
        LoadingHelper.dismissLoading();
        PhoneIdVerifyDialog idVerifyDialog = new PhoneIdVerifyDialog();
        idVerifyDialog.setVerifyInfo(access.getUserName(), access.getPassword(), dialog);
        idVerifyDialog.show(getActivityReference(), "LoginErrorHandleDialog");
    }

    @Override
    public void handleLoginResult(LoginInfoBean result) {
        super.handleLoginResult(result);
        // Skips the auto-login flags and the LoginManager call when the weakly held activity is
        // gone.
        if (getActivityReference() != null) {
            SPUtils.put(getActivityReference(), "isautologin", true);
            SPUtils.put(getActivityReference(), "savepsd", true);

            LoginManager.getInstance().onLoginSuccess(getActivityReference(), result.getData().getUname(),
                    result.getData().getPwd(),
                    true, "1",
                    result.getData().getCancelResetLogin(), result.getData().getCancelResetMsg(), result.getData().isFcm()
            );
        }
    }

    /**
     * Builds the view, registers the clickable views, and selects the last saved account.
     */
    public void initViews(Context context) {
        activity = (Activity) context;
        // Passing this view as the root attaches the layout here and returns this view.
        rootView = FrameLayout.inflate(context, TwUtils.addRInfo(context.getApplicationContext(), "layout", "eltator_view_account_fast_login"), this);
        moreButton = (ImageView) rootView.findViewById(TwUtils.addRInfo(context.getApplicationContext(), "id", "eltator_fast_login_more"));
        fastLoginButton = (Button) rootView.findViewById(TwUtils.addRInfo(context.getApplicationContext(), "id", "eltator_fast_login_btn"));
        moreChooseText = (TextView) rootView.findViewById(TwUtils.addRInfo(context.getApplicationContext(), "id", "eltator_fast_login_tv_more_choose"));
        inputLayout = (PercentRelativeLayout) rootView.findViewById(TwUtils.addRInfo(context.getApplicationContext(), "id", "eltator_fast_login_ll_v1"));
        selectedAccountText = (TextView) rootView.findViewById(TwUtils.addRInfo(context.getApplicationContext(), "id", "eltator_fast_login_tv_selected"));
        lastLoginTip = (TextView) rootView.findViewById(TwUtils.addRInfo(context.getApplicationContext(), "id", "eltator_tv_last_login_tip"));
        agreementLayout = (RelativeLayout) rootView.findViewById(TwUtils.addRInfo(context.getApplicationContext(), "id", "eltator_rl_accept_agreement"));

        fastLoginButton.setOnClickListener(this);
        moreChooseText.setOnClickListener(this);
        inputLayout.setOnClickListener(this);
        agreementLayout.setOnClickListener(this);
        agreementCheck = (CheckBox) rootView.findViewById(TwUtils.addRInfo(context.getApplicationContext(), "id", "eltator_cb_accept_agreement"));
        agreementText = (TextView) rootView.findViewById(TwUtils.addRInfo(context.getApplicationContext(), "id", "eltator_tv_agreement_text"));
        AgreementHelper.setAgreementText(getContext(), agreementText);
        presenter = new AccessLoginPresenter(this);
        // Only a non-null list is checked. lastAccount is set before fillFields so that the tip
        // shows for the prefilled account.
        if (loginInfos != null) {
            LoginInfo loginInfo = LoginInfoUtils.getLastLoginInfo(context, loginInfos);
            lastAccount = loginInfo.getU();
            fillFields(loginInfo.getU(), loginInfo.getP());
        }
    }

    @Override
    public void onClick(View view) {
        // A view matching inputLayout or moreButton opens the account popup.
        if (view == inputLayout || view == moreButton) {
            showAccountPopup();
        } else if (view == fastLoginButton) {
            // No empty check is made here because the credentials come from access, and
            // attemptLogin handles a null access.
            if (!agreementCheck.isChecked()) {
                ToastUtils.toastShow(getContext(), "请先阅读并同意用户及隐私协议");
                return;
            }
            attemptLogin();
        } else if (view == moreChooseText) {
            // Posts the text "phone login" with code 11 on the default EventBus for a subscriber
            // to act on.
            LoginEvent loginEvent = new LoginEvent("phone login", 11);
            EventBus.getDefault().post(loginEvent);
        } else if (view == agreementLayout) {
            // A tap anywhere on the agreement row flips the checkbox.
            agreementCheck.setChecked(!agreementCheck.isChecked());
        }
    }

}
