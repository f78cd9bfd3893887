package proguard.login;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.eltator.gamesdk.base.dialog.BaseDialogFragment;
import com.eltator.gamesdk.defineview.TwRoundCornerImageView;
import com.eltator.gamesdk.manager.ChannelControlManager;
import com.eltator.gamesdk.net.image.ImageLoader;
import com.eltator.gamesdk.net.model.GiftDatas;
import com.eltator.gamesdk.statistics.util.ToastUtils;
import com.eltator.gamesdk.status.TwBaseInfo;
import com.eltator.gamesdk.utils.JsonUtils;
import com.eltator.gamesdk.utils.TwUtils;

/**
 * @Description类的描述 礼包详细信息
 */
public class GiftContentDialog extends BaseDialogFragment implements View.OnClickListener {

    /**
     * Given to the one-argument constructor, which keeps it in the arguments: initView reads it from
     * there, so a dialog that the system rebuilds shows the same gift.
     */
    public GiftDatas gift;
    //游戏icon
    public TwRoundCornerImageView iconView;
    //游戏名字
    public TextView nameView;
    //礼包内容
    public TextView contentView;
    //剩余量
    public TextView surplusView;
    //截止时间
    public TextView deadlineView;
    //查看礼包码
    public TextView lookForCodeView;
    //使用方法
    public TextView usageView;
    //关闭按钮
    public ImageView closeButton;
    //标题
    public TextView titleView;

    //传入gift
    @SuppressLint("ValidFragment")
    public GiftContentDialog(GiftDatas gift) {
        this.gift = gift;
        Bundle args = new Bundle();
        args.putString("gift", JsonUtils.toJson(gift));
        setArguments(args);
    }

    //防止 kill 落下的无参构造
    public GiftContentDialog() {
    }

    @Override
    public String getLayoutId() {
        // This returns a layout resource name, not an id.
        return "eltator_dialog_gift_content";
    }

    @Override
    public void initView(View baseView) {
        gift = JsonUtils.fromJson(getArguments().getString("gift"), GiftDatas.class);
        //初始化图片圆角
        iconView = (TwRoundCornerImageView) baseView.findViewById(TwUtils.addRInfo("id","eltator_gift_gameicon_detail"));
        //加载游戏图标
        ImageLoader.getInstance(3, ImageLoader.Type.LIFO).loadImage(gift.getImg(), iconView, true);
        nameView = (TextView) baseView.findViewById(TwUtils.addRInfo("id","eltator_tv_gift_name_detail"));
        // Appending "" makes a String of each value, so a null field shows as the text "null"
        // instead of failing.
        nameView.setText(gift.getName() + "");
        surplusView = (TextView) baseView.findViewById(TwUtils.addRInfo("id","eltator_tv_gift_surplus_detail"));
        surplusView.setText(gift.getNum() + "");
        deadlineView = (TextView) baseView.findViewById(TwUtils.addRInfo("id","eltator_tv_gift_deadline_detail"));
        deadlineView.setText(gift.getE_date() + "");
        lookForCodeView = (TextView) baseView.findViewById(TwUtils.addRInfo("id","eltator_btn_lookforgamecode"));
        // A claimed gift shows its code again; an unclaimed one has none yet.
        lookForCodeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (gift.getHad() == 1) {
                    new GiftCodeDialog(gift.getCode()).show(getFragmentManager(), "twGetGiftCodeDialog");
                } else {
                    ToastUtils.toastShow(getActivity(), "请先领取礼包");
                }
            }
        });
        contentView = (TextView) baseView.findViewById(TwUtils.addRInfo("id","eltator_tv_gift_content_detail"));
        contentView.setText(gift.getContent() + "");
        usageView = (TextView) baseView.findViewById(TwUtils.addRInfo("id","eltator_tv_gift_getgift_detail"));
        usageView.setText(gift.getUsage() + "");
        //关闭按钮
        closeButton = (ImageView) baseView.findViewById(TwUtils.addRInfo("id","eltator_iv_close_dia"));
        closeButton.setOnClickListener(this);

        titleView = (TextView) baseView.findViewById(TwUtils.addRInfo("id","eltator_tv_top_title"));
        // The title's drawable background is swapped for the opaque solid colour 0xff3389ec unless
        // the channel id is "1" or "68", or isEltator() is true.
        if (!TwBaseInfo.gChannelId.equals("1") && !TwBaseInfo.gChannelId.equals("68") && !ChannelControlManager.isEltator()) {
            titleView.setBackground(null);
            titleView.setBackgroundColor(0xff3389ec);
        }
    }

    @Override
    public void onClick(View v) {
        // Only closeButton is registered with this listener, and any other view is ignored.
        if (v == closeButton) {
            dismiss();
        }
    }

}
