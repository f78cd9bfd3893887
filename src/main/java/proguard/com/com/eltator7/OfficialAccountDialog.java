/*
 * Shows a dialog with a QR code image and a tip text taken from the cached init data, plus buttons
 * to close it and to copy an account name to the clipboard. initView binds the views by resource
 * name and reads the stored INITLOGINDATA JSON once into the four string fields. It loads the
 * image only when a URL was found. onClick later reads officialAccountName from that same state,
 * and onStart sizes the window each time the dialog becomes visible.
 */
package proguard.com.com.eltator7;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eltator.gamesdk.base.dialog.BaseDialogFragment;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.eltator.gamesdk.net.model.InitBean;
import com.eltator.gamesdk.statistics.util.ToastUtils;
import com.eltator.gamesdk.utils.JsonUtils;
import com.eltator.gamesdk.utils.SPUtils;
import com.eltator.gamesdk.utils.TwUtils;

public class OfficialAccountDialog extends BaseDialogFragment implements View.OnClickListener {

    public ImageView backImage, qrImage;
    public Button copyWxButton;
    /**
     * All four stay null when the cached init JSON is empty or parses to no data.
     */
    public String onlineServiceUrl, officialAccountUrl,officialAccountName,followTips;
    public TextView customerText;
    public LinearLayout customerQrLayout;
    @Override
    public String getLayoutId() {
        return "layout_dialog_xgame_gzh_server";
    }

    @Override
    public void initView(View view) {
        // Views are looked up by resource type and name through TwUtils.addRInfo instead of
        // generated R constants, so each name must match a view in the layout named by
        // getLayoutId.
        customerQrLayout = view.findViewById(TwUtils.addRInfo(getActivity().getApplicationContext(), "id", "eltator_ll_qr_customer"));
        customerText = view.findViewById(TwUtils.addRInfo(getActivity().getApplicationContext(), "id", "eltator_tv_customer_text"));

        backImage = view.findViewById(TwUtils.addRInfo(getActivity().getApplicationContext(), "id", "eltator_iv_back_customer"));
        qrImage = view.findViewById(TwUtils.addRInfo(getActivity().getApplicationContext(), "id", "eltator_iv_qr_customer"));
        copyWxButton = view.findViewById(TwUtils.addRInfo(getActivity().getApplicationContext(), "id", "eltator_btn_copy_wx"));

        backImage.setOnClickListener(this);
        copyWxButton.setOnClickListener(this);

        // Missing or empty stored data skips parsing entirely and leaves the string fields null.
        String initData = (String) SPUtils.get(getActivity(), "INITLOGINDATA", "");
        if (!TextUtils.isEmpty(initData)) {
            InitBean jsonBean = JsonUtils.fromJson(initData, InitBean.class);
            if (jsonBean != null && jsonBean.getData() != null) {
                onlineServiceUrl = jsonBean.getData().getCustomer().getOnkf();
                officialAccountUrl = jsonBean.getData().getCustomer().getGzh_url();
                officialAccountName  = jsonBean.getData().getCustomer().getGzh();
                followTips = jsonBean.getData().getCustomer().getFollow_tips();

            }
        }

        // Without a URL nothing is loaded, and the tip text keeps whatever the layout sets, even
        // if followTips was read.
        if (!TextUtils.isEmpty(officialAccountUrl)) {

            // DiskCacheStrategy.SOURCE keeps the downloaded original image on disk, so reopening
            // the dialog can show the QR image without fetching it again.
            Glide.with(getActivity()).load(officialAccountUrl).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(qrImage);
            customerText.setText(followTips);

        }
    }

    @Override
    public void onClick(View v) {
        if(v == copyWxButton){
            ClipboardManager cm = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
            // The name is copied as plain text under the clip label eltator_gzh, and a toast then
            // confirms the copy.
            ClipData mClipData = ClipData.newPlainText("eltator_gzh", officialAccountName);
            cm.setPrimaryClip(mClipData);
            ToastUtils.toastShow(getActivity(), "已复制公众号到粘贴板中");
        }else if(v == backImage){
            dismiss();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        DisplayMetrics metric = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metric);
        // The size is set here rather than in initView because the dialog window exists by
        // onStart. Width is the tw_dp_330 dimension converted to pixels, and height wraps the
        // content.
        if (getDialog() != null && getDialog().getWindow() != null) {
            int defaultWidth = TwUtils.addRInfo(getActivity(),"dimen","tw_dp_330");
            int width = (int) getActivity().getResources().getDimension(defaultWidth);
            getDialog().getWindow().setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT);
        }
    }
}
