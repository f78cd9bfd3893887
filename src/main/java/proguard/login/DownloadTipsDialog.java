/*
 * Shows a notice with one confirm control that closes it; VersionUpdateDialog adds it after
 * sending the download link to another app.
 */
package proguard.login;

import android.view.View;
import android.widget.TextView;

import com.eltator.gamesdk.base.dialog.BaseDialogFragment;
import com.eltator.gamesdk.utils.TwUtils;

public class DownloadTipsDialog extends BaseDialogFragment {

    private TextView confirmView;

    @Override
    public String getLayoutId() {
        return "eltator_dialog_download_tips";
    }

    @Override
    public void initView(View rootView) {
        confirmView = (TextView) rootView.findViewById(TwUtils.addRInfo("id", "eltator_tv_confirm"));
        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Allows state loss so a tap after the host saved its state closes the dialog
                // instead of throwing.
                dismissAllowingStateLoss();
            }
        });
    }
}
