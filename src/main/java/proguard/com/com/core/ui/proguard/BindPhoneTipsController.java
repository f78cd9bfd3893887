/*
 * Shows a dialog with the title and text of the CheckBindPhoneBean.DataTips passed in the
 * "check_bind_phone" argument, plus a bind button and a close icon. Either tap dismisses the
 * dialog; the bind button first opens a BindPhoneDialog.
 */
package proguard.com.com.core.ui.proguard;

import android.view.View;
import android.widget.TextView;

import com.eltator.gamesdk.base.AbsDialogFragmentViewController;
import com.eltator.gamesdk.base.AbsViewModel;
import com.eltator.gamesdk.net.model.CheckBindPhoneBean;
import com.eltator.gamesdk.utils.TwUtils;

import proguard.login.BindPhoneDialog;

/**
 * After login, the server's advice to bind a phone (the argument "check_bind_phone"): bind now
 * opens the phone-binding dialog, close leaves it for later.
 */
public class BindPhoneTipsController extends AbsDialogFragmentViewController implements View.OnClickListener {

    public View bindButton;

    @Override
    public AbsViewModel provide() {
        return null;
    }

    @Override
    public String getLayoutId() {
        return "eltator_dialog_bind_phone_tips";
    }

    @Override
    public void initView(View view) {
        // The "check_bind_phone" argument must hold a DataTips before the view is built, since the
        // cast and the calls on tips below depend on it.
        CheckBindPhoneBean.DataTips tips = (CheckBindPhoneBean.DataTips) getArguments().getSerializable("check_bind_phone");
        ((TextView) view.findViewById(TwUtils.addRInfo("id", "eltator_tv_top_title"))).setText(tips.getTitle());
        ((TextView) view.findViewById(TwUtils.addRInfo("id", "eltator_tv_content"))).setText(tips.getContent());
        bindButton = view.findViewById(TwUtils.addRInfo("id", "eltator_btn_bind_phone"));
        bindButton.setOnClickListener(this);
        view.findViewById(TwUtils.addRInfo("id", "eltator_iv_close_dia")).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == bindButton) {
            // The new dialog is shown through the same fragment manager before this one is
            // dismissed, so it stays on screen after this dialog closes.
            new BindPhoneDialog().show(getFragmentManager(), "twBindingPhoneDialog");
        }
        dismiss();
    }
}
