/*
 * Shows a gift code and copies it to the clipboard on request. The code travels through the
 * fragment arguments under gift_code, and initView reloads the field from there before the text
 * view and copy button use it. Both copying and the close icon dismiss the dialog.
 */
package proguard.login;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.eltator.gamesdk.base.dialog.BaseDialogFragment;
import com.eltator.gamesdk.manager.ChannelControlManager;
import com.eltator.gamesdk.status.TwBaseInfo;
import com.eltator.gamesdk.utils.TwUtils;

public class GiftCodeDialog extends BaseDialogFragment implements View.OnClickListener{
    private TextView giftCodeView;
    private Button copyButton;
    private ImageView closeView;
    private TextView titleView;
    /**
     * Set through the constructor, which keeps it in the arguments, so a dialog that the system
     * rebuilds shows it again. The view shows it as given.
     */
    private String giftCode;

    //防止 kill 落下的无参构造
    public GiftCodeDialog() {
    }

    /**
     * Storing the code in the arguments is what lets the no-argument constructor serve a rebuilt
     * dialog.
     */
    public GiftCodeDialog(String giftCode) {
        this.giftCode = giftCode;
        Bundle args = new Bundle();
        args.putString("gift_code", giftCode);
        setArguments(args);
    }

    @Override
    public String getLayoutId() {
        return "eltator_dialog_getgift_code";
    }

    @Override
    public void initView(View rootView) {
        // Requires arguments: the dialog must be made with the one-argument constructor or have
        // arguments set.
        giftCode = getArguments().getString("gift_code");
        closeView = (ImageView) rootView.findViewById(TwUtils.addRInfo("id", "eltator_iv_close_dia"));
        closeView.setOnClickListener(this);
        giftCodeView = (TextView) rootView.findViewById(TwUtils.addRInfo("id","eltator_tv_giftcode"));
        giftCodeView.setText(giftCode);
        copyButton = (Button) rootView.findViewById(TwUtils.addRInfo("id","eltator_getgiftcode_copy"));
        copyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The code is written to the info log before it is copied.
                Log.i("eltator_getgiftcode_copy","code="+giftCode);
                ClipboardManager clipboardManager = (ClipboardManager) getActivity().getSystemService(getActivity().CLIPBOARD_SERVICE);
                // Stored as plain text with the label kkk, replacing whatever clip was there.
                ClipData mClipData = ClipData.newPlainText("kkk", giftCode);
                clipboardManager.setPrimaryClip(mClipData);
                Toast.makeText(getActivity(),"复制成功！",Toast.LENGTH_SHORT).show();
                dismiss();
            }
        });
        titleView = (TextView) rootView.findViewById(TwUtils.addRInfo("id", "eltator_tv_top_title"));
        if (!TwBaseInfo.gChannelId.equals("1") && !TwBaseInfo.gChannelId.equals("68") && !ChannelControlManager.isEltator()) {
            titleView.setBackground(null);
            titleView.setBackgroundColor(0xff3389ec);
            copyButton.setBackgroundColor(0xff3389ec);
        }
    }

    /**
     * Only the close icon uses this listener, since the copy button has its own.
     */
    @Override
    public void onClick(View v) {
        dismiss();
    }
}
