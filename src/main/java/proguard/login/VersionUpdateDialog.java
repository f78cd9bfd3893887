/*
 * Offers an app update described by its fragment arguments: a tip text, a download path, a
 * download type and an update type. With download type "1" the confirm control opens the path in
 * another app and adds DownloadTipsDialog. Otherwise it starts TwDownLoadService with the path as
 * the task id, and for update types "2" and "3" also adds DownloadProgressDialog with the tip.
 * Update type "3" hides the close icon and keeps the dialog open after the link opens, and the
 * dialog cannot be cancelled.
 */
package proguard.login;

import android.app.FragmentTransaction;
import android.content.Intent;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.eltator.gamesdk.base.dialog.BaseDialogFragment;
import com.eltator.gamesdk.service.TwDownLoadService;
import com.eltator.gamesdk.utils.TwUtils;

public class VersionUpdateDialog extends BaseDialogFragment {
    /**
     * Keys read from the fragment arguments; UPDATE_TYPE_KEY must be present, since initView calls
     * equals on it with no null check.
     */
    public static final String DOWNLOAD_PATH_KEY = "downloadPath";
    public static String DOWNLOAD_TYPE_KEY = "downloadType";

    public static final String VERSION_NAME_KEY = "versionName";
    public static final String UPDATE_TYPE_KEY = "UpdateType";
    public static final String UPDATE_TIP_KEY = "UpdateTip";


    private TextView versionText;
    private TextView confirmView;
    private ImageView closeIcon;

    private void openDownloadUrl() {
        Intent intent;
        try {
            intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            // If startActivity throws, as when no app handles the URI, the catch skips the tips
            // dialog too.
            intent.setData(Uri.parse(getArguments().getString(DOWNLOAD_PATH_KEY)));
            getActivity().startActivity(intent);
            DownloadTipsDialog dialog = new DownloadTipsDialog();
            if (dialog.isAdded() || dialog.isVisible() || dialog.isRemoving()) {
                return;
            }
            FragmentTransaction transaction = getFragmentManager().beginTransaction();
            transaction.add(dialog, "tipsDialog").commitAllowingStateLoss();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    public void startDownloadService(){
        String updateType = getArguments().getString(UPDATE_TYPE_KEY);
        // Types "2" and "3" also show progress; any other or missing type starts the download with
        // no dialog.
        if (updateType != null && (updateType.equals("2") || updateType.equals("3"))) {
            DownloadProgressDialog downloadProgressDialog=new DownloadProgressDialog();
            downloadProgressDialog.setTip(getArguments().getString(UPDATE_TIP_KEY));
            if (!downloadProgressDialog.isAdded() && !downloadProgressDialog.isVisible() && !downloadProgressDialog.isRemoving()) {
                FragmentTransaction transaction = getFragmentManager().beginTransaction();
                transaction.add(downloadProgressDialog, "downLoadDialog").commitAllowingStateLoss();
            }
        }
        Intent mIntent=new Intent(mContext, TwDownLoadService.class);
        // The download path doubles as the task id, and the update type is passed on as the task
        // type.
        mIntent.putExtra("downloadTaskId",getArguments().getString(DOWNLOAD_PATH_KEY));
        mIntent.putExtra("downloadTaskType",getArguments().getString(UPDATE_TYPE_KEY));
        mContext.startService(mIntent);
    }


    @Override
    public String getLayoutId() {
        return "eltator_dialog_version_update";
    }

    @Override
    public void initView(View rootView) {
        setCancelable(false);
        versionText = (TextView) rootView.findViewById(TwUtils.addRInfo("id", "eltator_tv_version_upgrade"));
        versionText.setText(getArguments().getString(UPDATE_TIP_KEY));
        confirmView = (TextView) rootView.findViewById(TwUtils.addRInfo("id", "eltator_tv_confirm"));
        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // A missing download type makes equals throw, which the catch turns into a tap
                    // that does nothing.
                    if(getArguments().getString(DOWNLOAD_TYPE_KEY).equals("1")){
                        openDownloadUrl();
                        // For update type "3" the dialog stays showing after the link opens.
                        if(!getArguments().getString(UPDATE_TYPE_KEY).equals("3")){
                            dismissAllowingStateLoss();
                        }
                    }else{
                        startDownloadService();
                        dismissAllowingStateLoss();
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
        closeIcon = (ImageView) rootView.findViewById(TwUtils.addRInfo("id", "eltator_iv_close_dia"));
        closeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAllowingStateLoss();
            }
        });
        if (getArguments().getString(UPDATE_TYPE_KEY).equals("3")) {
            closeIcon.setVisibility(View.GONE);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        if (getDialog() != null && getDialog().getWindow() != null) {
            if (dm.widthPixels > dm.heightPixels) {
                // The window is a square of 85 percent of the shorter screen edge; on a 720 by
                // 1280 portrait screen that is 612 by 612.
                getDialog().getWindow().setLayout((int) (dm.heightPixels * 0.85), (int) (dm.heightPixels * 0.85));
            } else {
                getDialog().getWindow().setLayout((int) (dm.widthPixels * 0.85), (int) (dm.widthPixels * 0.85));
            }
        }
    }
}
