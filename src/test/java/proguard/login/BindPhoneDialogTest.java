package proguard.login;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;
import android.view.View;

import com.eltator.gamesdk.data.source.business.BusinessRepository;
import com.eltator.gamesdk.data.source.business.Contract;
import com.eltator.gamesdk.net.model.CheckBindPhoneBean;
import com.eltator.gamesdk.status.TwBaseInfo;

import org.junit.Test;

import proguard.com.com.core.ui.proguard.BindPhoneTipsController;
import proguard.com.com.core.ui.proguard.UserCenterTestCase;
import sdkserver.Accounts;

public class BindPhoneDialogTest extends UserCenterTestCase {

    /** What TwPluginListener.showBindPhoneDialog does after login. */
    private void showBindPhoneTips() {
        BusinessRepository.provide().checkRequestBindPhone("1", "1", new Contract.GetBindPhoneCallBack() {
            public void onBindPhoneData(CheckBindPhoneBean bean) {
                if (bean.getData() != null && bean.getData().getDataTips() != null && bean.getData().getPlayero().equals("dialog")) {
                    BindPhoneTipsController controller = new BindPhoneTipsController();
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("check_bind_phone", bean.getData().getDataTips());
                    controller.setArguments(bundle);
                    controller.show(activity, "BindPhoneTipsDialog");
                }
            }

            public void onDataNotAvailable(int code, String msg) {
            }
        });
    }

    @Test
    public void aPhoneBindsWithItsSmsCodeAndTheCenterShowsItBound() {
        initSdk();
        login("hero01", "pass123");
        showBindPhoneTips();
        tap(dialog("BindPhoneTipsDialog").getView(), "eltator_btn_bind_phone");
        View bind = dialog("twBindingPhoneDialog").getView();
        type(bind, "eltator_account_phone", "13800000002");
        tap(bind, "eltator_btn_get_code");
        await(() -> Accounts.codeSentTo("13800000002") != null);
        type(bind, "eltator_et_input_code", "000000".equals(Accounts.codeSentTo("13800000002")) ? "111111" : "000000");
        tap(bind, "eltator_btn_bind_phone");
        awaitToast("验证码错误");
        type(bind, "eltator_et_input_code", Accounts.codeSentTo("13800000002"));
        tap(bind, "eltator_btn_bind_phone");
        awaitToast("手机绑定成功");
        assertEquals(1, TwBaseInfo.gSessionObj.getBindPhone());
        openCenter("security");
        assertEquals("已绑定手机", text(page().getView(), "eltator_tv_phone"));
        TwBaseInfo.gSessionObj.setBindPhone(0);
        login("hero01", "pass123");
        assertEquals(1, TwBaseInfo.gSessionObj.getBindPhone());
    }
}
