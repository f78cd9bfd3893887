/*
 * Runs a tap-to-verify challenge: a random run of four characters from a pool is shown as text and
 * handed to TapVerificationView, which reports whether the user's taps matched. A match calls the
 * callback's onSuccess and dismisses the dialog. A miss calls onFailure and draws a new challenge,
 * as does the refresh button. The dialog cannot be cancelled and is sized to a square in onStart.
 */
package proguard.login;

import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.eltator.gamesdk.base.dialog.BaseDialogFragment;
import com.eltator.gamesdk.defineview.TapVerificationView;
import com.eltator.gamesdk.logreport.LogReportUtils;
import com.eltator.gamesdk.utils.TwUtils;

import java.util.Random;

import proguard.com.com.eltator1.eltator.AgreementDialog;

public class VerifyCodeDialog extends BaseDialogFragment {
    private Button refreshButton;
    private TapVerificationView verifyView;
    private TextView verifyTextView;
    private AgreementDialog.VerificationCallback callback;
    /**
     * Pool the challenge is drawn from; setVerifyChars replaces it, and a pool of five characters
     * or fewer makes every draw fail.
     */
    private String verifyChars = "\u609b\u918d\u8e9e\u7a02\u6019\u6076\u74dc\u6cb1\u72d6\u72ec\u6cd7\u8581\u81e7\u9f89\u9f83\u814c\u5484\u5704\u782d\u9741\u9488\u5949\u9955\u7023\u572d\u5176\u7f5a\u7acb\u8f6d\u7284\u65f6\u5b53\u6c14\u89ce\u9f2f\u7ef5\u9876\u5a1c\u65ee\u9190\u800b\u5b51\u8621\u5a09\u704c\u74de\u81e2\u81ec\u5f0a\u8885\u9f99\u4e3a\u5476\u8004\u8315\u884c\u8e3d\u89ca\u89d2\u65ef\u867a\u8e40\u992e\u6c86\u6d95\u4f11\u965f\u83a0\u8f69\u6ec2\u56f9\u4e0d\u5a77\u5426\u9f98\u55df";

    // Picks four consecutive characters as the text the user has to tap
    private void generateVerifyText(){
        try {
            final Random rd = new Random();
            // The bound is length minus 5, so index runs from 0 to length minus 6; with 10
            // characters nextInt(5) gives 0 to 4 and the text ends by position 7. A bound of zero
            // or less throws, which the catch below swallows, leaving the previous text in place.
            final int index = rd.nextInt(verifyChars.length() - 4 - 1);
            String text = verifyChars.substring(index, index+4);
            verifyView.setVerifyText(text);
            verifyTextView.setText(text);
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Takes effect on the next draw. initView draws once, so set it before the view is created if
     * the first challenge is to use it.
     */
    public void setVerifyChars(String verifyChars) {
        this.verifyChars = verifyChars;
    }

    public void setCallback(AgreementDialog.VerificationCallback callback) {
        this.callback = callback;
    }

    @Override
    public String getLayoutId() {
        return "eltator_dialog_verification";
    }

    @Override
    public void initView(View rootView) {
        verifyView = rootView.findViewById(TwUtils.addRInfo(getActivity(),"id","tapVerificationView"));
        verifyView.setVerifyListener(new TapVerificationView.VerifyListener() {
            @Override
            public void onVerify(final boolean status) {
                if(status){
                    if(callback != null){
                        callback.onSuccess();
                        // The report is sent only when a callback is set.
                        LogReportUtils.getDefault().onIntervalReport("690");
                    }
                    dismiss();
                }else {
                    if(callback != null){
                        callback.onFailure();
                        LogReportUtils.getDefault().onIntervalReport("700");
                    }
                    generateVerifyText();
                }
            }
        });
        verifyTextView = rootView.findViewById(TwUtils.addRInfo(getActivity(),"id","tvVerifyText"));
        refreshButton = rootView.findViewById(TwUtils.addRInfo(getActivity(),"id","btnRefreshVerify"));
        refreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                generateVerifyText();
                // Refresh resets the view as well as giving it new text, while a failed attempt
                // only gets new text.
                verifyView.reset();
            }
        });
        setCancelable(false);
        generateVerifyText();
        LogReportUtils.getDefault().onIntervalReport("680");
    }

    @Override
    public void onStart() {
        super.onStart();
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        if(getDialog()!=null&& getDialog().getWindow()!=null){
            if(dm.widthPixels>dm.heightPixels){
                // Both sides use the shorter screen edge: a 1920 by 1080 landscape screen gives
                // 1080 times 0.85, a 918 by 918 window.
                getDialog().getWindow().setLayout((int) (dm.heightPixels*0.85), (int) (dm.heightPixels*0.85));
            }else {
                getDialog().getWindow().setLayout((int) (dm.widthPixels*0.85), (int) (dm.widthPixels*0.85));
            }
        }
    }

}
