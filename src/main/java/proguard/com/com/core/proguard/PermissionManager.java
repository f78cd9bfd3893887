package proguard.com.com.core.proguard;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import com.eltator.game.sdk.connect.TwConnectSDK;
import com.eltator.gamesdk.net.model.InitBeforeBean;

import java.util.ArrayList;
import java.util.List;

import proguard.login.AgreementDialog;

/**
 * The SDK's first steps on the game's activity, from the init-before config: the agreement when
 * the config switches it on and the user has not accepted it yet, then the permissions the config
 * lists. The listener hears once both are done, whatever the user allowed; a refused agreement
 * ends there.
 */
public class PermissionManager {

    public interface OnPermissionListener {
        void onPermissionManagerSuccess();
    }

    public static final int REQUEST_CODE = 0x7701;

    private static PermissionManager pending;

    private final InitBeforeBean initBean;
    private OnPermissionListener onPermissionListener;

    public PermissionManager(InitBeforeBean initBean) {
        this.initBean = initBean;
    }

    public void setOnPermissionListener(OnPermissionListener onPermissionListener) {
        this.onPermissionListener = onPermissionListener;
    }

    public void start() {
        Activity activity = TwConnectSDK.getInstance().getActivity();
        InitBeforeBean.DataDTO data = initBean == null ? null : initBean.getData();
        if (data == null || data.getUserOnceDetail() == null || data.getUserOnceDetail().getWinSwitch() != 1
                || AgreementDialog.isAccepted(activity)) {
            requestPermissions();
            return;
        }
        AgreementDialog agreementDialog = new AgreementDialog();
        agreementDialog.setInitData(data);
        agreementDialog.setButtonClickListener(new AgreementDialog.ButtonClickListener() {
            @Override
            public void onLeftButtonClick() {
            }

            @Override
            public void onRightButtonClick() {
                requestPermissions();
            }
        });
        agreementDialog.setCancelable(false);
        agreementDialog.show(activity.getFragmentManager(), "TwTemporaryAgreementDialog");
    }

    public void requestPermissions() {
        Activity activity = TwConnectSDK.getInstance().getActivity();
        List<String> missing = new ArrayList<>();
        if (initBean != null && initBean.getData() != null && initBean.getData().getPermissions() != null
                && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            for (String permission : initBean.getData().getPermissions()) {
                if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                    missing.add(permission);
                }
            }
        }
        if (missing.isEmpty()) {
            onPermissionsAnswered();
            return;
        }
        pending = this;
        activity.requestPermissions(missing.toArray(new String[0]), REQUEST_CODE);
    }

    /**
     * The system's answer to the request, as the game's activity hands it on through TwAPI.
     */
    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        PermissionManager manager = pending;
        if (requestCode == REQUEST_CODE && manager != null) {
            pending = null;
            manager.onPermissionsAnswered();
        }
    }

    private void onPermissionsAnswered() {
        if (onPermissionListener != null) {
            onPermissionListener.onPermissionManagerSuccess();
        }
    }
}
