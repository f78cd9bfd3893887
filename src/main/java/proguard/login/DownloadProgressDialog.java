/*
 * Follows a download through the TwDownLoadService.Progress events posted on the event bus. The
 * dialog registers once its view is built and unregisters when the view is destroyed, so only a
 * live view gets updates.
 */
package proguard.login;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.eltator.gamesdk.base.dialog.BaseDialogFragment;
import com.eltator.gamesdk.service.TwDownLoadService;
import com.eltator.gamesdk.statistics.util.ToastUtils;
import com.eltator.gamesdk.utils.TwUtils;

import de.greenrobot.event.EventBus;

/**
 * Shows the update's download progress, as TwDownLoadService posts it, until the package is
 * complete. It can't be closed by hand.
 */
public class DownloadProgressDialog extends BaseDialogFragment {

    private String tip;
    private ProgressBar progressBar;
    private TextView percentText;

    /**
     * Read once, in initView, so set it before the dialog is shown.
     */
    public void setTip(String tip) {
        this.tip = tip;
    }

    @Override
    public String getLayoutId() {
        return "eltator_dialog_download_progress";
    }

    @Override
    public void initView(View view) {
        setCancelable(false);
        ((TextView) view.findViewById(TwUtils.addRInfo("id", "eltator_tv_download_tip"))).setText(tip);
        progressBar = (ProgressBar) view.findViewById(TwUtils.addRInfo("id", "eltator_pb_download"));
        percentText = (TextView) view.findViewById(TwUtils.addRInfo("id", "eltator_tv_download_percent"));
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    public void onEventMainThread(TwDownLoadService.Progress progress) {
        // The order of the checks matters. A negative percent is a failure even when a file is
        // set; a file means the download is done; anything else moves the bar, so 42 sets the bar
        // to 42 and shows '42%'.
        if (progress.percent < 0) {
            ToastUtils.toastShow(mContext, "下载失败，请稍后重试");
            dismissAllowingStateLoss();
        } else if (progress.file != null) {
            dismissAllowingStateLoss();
        } else {
            progressBar.setProgress(progress.percent);
            percentText.setText(progress.percent + "%");
        }
    }
}
