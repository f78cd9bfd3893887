/*
 * Lets the user pick a year and month in a dialog and posts the choice on EventBus. initView
 * registers the dialog on the default bus and seeds pickedDate with the current year and month. It
 * also builds the DatePickerPopup after the first layout pass. Tapping the year or month row
 * records which field is being edited in selectedType and drops the popup under that row. Each
 * EventInt that onEvent then receives updates that field's label and pickedDate, and the confirm
 * button posts pickedDate and closes; onDismiss unregisters from the bus, matching the
 * registration in initView.
 */
package proguard.login;

import android.app.FragmentManager;
import android.content.DialogInterface;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eltator.gamesdk.base.dialog.BaseDialogFragment;
import com.eltator.gamesdk.eventbus.event.EventDoubleInt;
import com.eltator.gamesdk.eventbus.event.EventInt;
import com.eltator.gamesdk.manager.ChannelControlManager;
import com.eltator.gamesdk.status.TwBaseInfo;
import com.eltator.gamesdk.utils.TwUtils;
import de.greenrobot.event.EventBus;

import java.util.Calendar;

public class DatePickerDialog extends BaseDialogFragment implements View.OnClickListener {
    public RelativeLayout yearLayout;
    public RelativeLayout monthLayout;
    public TextView yearText;
    public TextView monthText;
    public TextView titleText;
    public Button confirmButton;
    public ImageView closeButton;
    public static final String YEAR_KEY = "year";
    public final String monthKey = "moon";
    /**
     * Null until a row is tapped, then YEAR_KEY or monthKey; onClick picks the popup anchor from
     * it and onEvent picks which field to update.
     */
    public String selectedType = null;
    public DatePickerPopup popup;
    /**
     * The value posted on confirm; its month is stored 1-based (January is 1).
     */
    public EventDoubleInt pickedDate;

    public DatePickerDialog() {
    }

    @Override
    public String getLayoutId() {
        return "eltator_dialog_select_payrecord_date";
    }

    @Override
    public void initView(View view) {
        // Paired with the unregister in onDismiss; without this call onEvent would never receive
        // the picks.
        EventBus.getDefault().register(this);
        closeButton = view.findViewById(TwUtils.addRInfo("id", "eltator_iv_close_dia"));
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        yearLayout = view.findViewById(TwUtils.addRInfo("id", "eltator_rl_select_year"));
        monthLayout = view.findViewById(TwUtils.addRInfo("id", "eltator_rl_select_moon"));
        yearText = view.findViewById(TwUtils.addRInfo("id", "eltator_tv_select_year"));
        yearText.setTextColor(getResources().getColor(TwUtils.addRInfo("color", "eltator_dec_text_black_color")));
        Calendar calendar = Calendar.getInstance();
        yearText.setText(calendar.get(Calendar.YEAR) + "年");
        monthText = view.findViewById(TwUtils.addRInfo("id", "eltator_tv_select_moon"));
        monthText.setTextColor(getResources().getColor(TwUtils.addRInfo("color", "eltator_dec_text_black_color")));
        Calendar monthCalendar = Calendar.getInstance();
        monthText.setText((monthCalendar.get(Calendar.MONTH) + 1) + "月");
        Log.i("eltator", "月 ：" + Calendar.getInstance().get(Calendar.MONTH) + "1");
        confirmButton = view.findViewById(TwUtils.addRInfo("id", "eltator_btn_getselect_payrecord_date"));
        confirmButton.setOnClickListener(this);
        yearLayout.setOnClickListener(this);
        monthLayout.setOnClickListener(this);
        titleText = view.findViewById(TwUtils.addRInfo("id", "eltator_tv_top_title"));
        if (!TwBaseInfo.gChannelId.equals("1") &&
                !TwBaseInfo.gChannelId.equals("68") &&
                !ChannelControlManager.isEltator()) {
            titleText.setBackgroundColor(0xff3389ec);
            confirmButton.setBackgroundColor(0xff3389ec);
        }
        // The popup is sized from the year field, so it is built once the layout is measured
        yearLayout.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        popup = new DatePickerPopup(getActivity(),
                                yearLayout.getWidth(), yearLayout.getWidth());
                        yearLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    }
                }
        );
        // Seeded only when empty, with the current year and 1-based month, so a later initView
        // keeps any earlier picks, and the labels show them.
        if (pickedDate == null) {
            pickedDate = new EventDoubleInt();
            pickedDate.setYear(calendar.get(Calendar.YEAR));
            pickedDate.setMoon(monthCalendar.get(Calendar.MONTH) + 1);
        }
        yearText.setText(pickedDate.getYear() + "年");
        monthText.setText(pickedDate.getMoon() + "月");
    }

    @Override
    public void onClick(View view) {
        // Row taps fall through to the popup code below, and only the confirm tap returns early.
        // popup is assigned only by the layout listener in initView, so it is set once the first
        // layout pass has run.
        if (view == yearLayout) {
            selectedType = YEAR_KEY;
        } else if (view == monthLayout) {
            selectedType = monthKey;
        } else if (confirmButton == view) {
            // Posts the same EventDoubleInt instance held in pickedDate, carrying the year and the
            // 1-based month.
            EventBus.getDefault().post(pickedDate);
            dismiss();
            return;
        }
        popup.setDateType(selectedType);
        popup.showAsDropDown(
                selectedType.equals(YEAR_KEY) ? yearLayout : monthLayout
        );
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        EventBus.getDefault().unregister(this);
    }

    public void onEvent(EventInt event) {
        if (selectedType.equals(YEAR_KEY)) {
            // The position counts back from the current year: position 0 is this year, and if the
            // current year is Y, position 2 shows and stores Y−2.
            yearText.setText((Calendar.getInstance().get(Calendar.YEAR) - event.getPosition()) + "年");
            pickedDate.setYear(Calendar.getInstance().get(Calendar.YEAR) - event.getPosition());
        } else if (selectedType.equals(monthKey)) {
            // Position is 0-based: position 0 shows "01月" and stores 1, and position 11 shows
            // "12月" and stores 12. Only positions below 9 get the leading zero, while the labels
            // set in initView are not padded.
            monthText.setText((event.getPosition() >= 9 ? (event.getPosition() + 1) + "月" : "0" + (event.getPosition() + 1) + "月"));
            pickedDate.setMoon(event.getPosition() + 1);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        // With no dialog or window yet, the window keeps its default size.
        if (getDialog() == null || getDialog().getWindow() == null) {
        } else {
            // Size follows the longer screen side: landscape 1920×1080 uses the width and gives
            // 864×672 px, and portrait uses the height.
            if (dm.widthPixels > dm.heightPixels) {
                getDialog().getWindow().setLayout(
                        (int) (dm.widthPixels * 0.45), (int) (dm.widthPixels * 0.35));
            } else {
                getDialog().getWindow().setLayout(
                        (int) (dm.heightPixels * 0.45), (int) (dm.heightPixels * 0.35));
            }
        }
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        super.show(manager, tag);
        // Logs the tag at error level each time the dialog is shown this way.
        Log.e("eltator", tag);
    }
}
