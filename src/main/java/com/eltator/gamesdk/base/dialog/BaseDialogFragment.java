package com.eltator.gamesdk.base.dialog;

import android.app.Activity;
import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.eltator.gamesdk.logreport.LogReportUtils;
import com.eltator.gamesdk.utils.TwUtils;

import org.json.JSONObject;

/**
 * The SDK's dialogs: each names its layout by getLayoutId() and looks up its views in initView,
 * with mContext, the hosting activity, set before.
 */
public abstract class BaseDialogFragment extends DialogFragment {

    public Activity mContext;

    public abstract String getLayoutId();

    public abstract void initView(View view);

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mContext = activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, TwUtils.addRInfo("style", "tw_CustomDialog"));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(TwUtils.addRInfo("layout", getLayoutId()), container, false);
        initView(view);
        return view;
    }

    /**
     * Reports each page id once the view is on screen.
     */
    public void addViewInflateFinishReport(View view, final String... ids) {
        view.post(new Runnable() {
            @Override
            public void run() {
                for (String id : ids) {
                    LogReportUtils.getDefault().onIntervalReport(id);
                }
            }
        });
    }

    /**
     * Reports the event with its parameters once the view is on screen.
     */
    public void addViewInflateFinishReport(View view, boolean custom, final String event, final JSONObject params) {
        view.post(new Runnable() {
            @Override
            public void run() {
                LogReportUtils.getDefault().onReport(event, params);
            }
        });
    }
}
