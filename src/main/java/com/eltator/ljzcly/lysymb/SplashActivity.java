/*
 * Shows the splash layout full screen and fades its root in over 500 ms. When the fade ends it
 * starts MainActivity and finishes itself, so back does not return to the splash.
 */
package com.eltator.ljzcly.lysymb;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.LinearLayout;

public class SplashActivity extends Activity {

    private LinearLayout mLinearLayout;

    private void appendAnimation() {
        // Fades from alpha 0 to 1 once; with a repeat count of 0 the reverse mode set below never
        // applies.
        AlphaAnimation animation = new AlphaAnimation(0, 1);
        animation.setRepeatMode(Animation.REVERSE); // 重复模式（一般设置为Animation.REVERSE--反向执行）
        animation.setRepeatCount(0); // 重复次数
        animation.setDuration(500); // 动画时长（毫秒为单位）
        mLinearLayout.setAnimation(animation);
        // The main screen opens only from this listener's onAnimationEnd.
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // 动画执行时触发的事件
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // 动画完成时的事件
                startActivity();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
                // 动画重复执行时触发的事件
            }
        });
    }

    /**
     * Takes no arguments, unlike Activity.startActivity. It launches MainActivity and finishes the
     * splash so it leaves the back stack.
     */
    private void startActivity() {
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }

    public void hideNavigationBar() {
        Window _window = getWindow();
        WindowManager.LayoutParams params = _window.getAttributes();
        int flags = View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        params.systemUiVisibility = flags;
        _window.setAttributes(params);
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        mLinearLayout = findViewById(R.id.root);
        appendAnimation();
        hideNavigationBar();
    }
}
