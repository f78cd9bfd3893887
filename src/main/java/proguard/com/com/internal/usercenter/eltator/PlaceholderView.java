/*
 * Stands in for a user-center menu item that has no page of its own. It builds a single centered
 * text saying the feature is coming soon. Like the other pages, it supplies its view model through
 * provide().
 */
package proguard.com.com.internal.usercenter.eltator;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.eltator.gamesdk.base.AbsFragmentController;

import proguard.com.com.eltator1.viewmodel.PlaceholderViewModel;

/**
 * The page of a menu item this SDK has no page for.
 */
public class PlaceholderView extends AbsFragmentController<PlaceholderViewModel> {

    @Override
    public PlaceholderViewModel provide() {
        return new PlaceholderViewModel(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Built in code, so no layout resource is needed.
        TextView text = new TextView(getActivity());
        text.setGravity(Gravity.CENTER);
        text.setText("敬请期待");
        return text;
    }
}
