/*
 * Hosts the game. onCreate shows the SDK agreement, and only after the user accepts does it build
 * the native game view, load VersionUtil and start the SDK. Lifecycle, permission, intent and
 * configuration events go to the SDK, and pause and resume go to the native player once it exists.
 * Version data is saved on pause, stop, destroy and back key. A battery receiver is registered in
 * onCreate and unregistered in onDestroy.
 */
package com.eltator.ljzcly.lysymb;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.eltator.game.sdk.TwSDKAgreementCallBack;
import com.eltator.gamesdk.TwAPI;
import com.eltator.ljzcly.lysymb.struct.BatteryReceiver;
import okhttp3.internal.annotations.EverythingIsNonNull;

import java.util.HashMap;
import java.util.Map;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.json.JSONObject;

public class MainActivity extends Activity {

    /**
     * Null until the agreement is accepted and initGame succeeds; each use checks for null.
     */
    private EgretNativeAndroid nativeAndroid;
    private BatteryReceiver receiver = null;

    /**
     * Hides the status and navigation bars through both the window's legacy systemUiVisibility and
     * the decor view flags; with immersive sticky, swiped-in bars hide again by themselves.
     */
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
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        TwAPI.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // Back never finishes the activity directly; the SDK's exit flow decides, and onExitResult
        // forwards a confirmed exit to the page as keyBack.
        TwAPI.getInstance().exit(this);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        TwAPI.getInstance().onConfigurationChanged(newConfig);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //设置键盘弹出时的窗口调整方式
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        setContentView(R.layout.activity_main);

        hideNavigationBar();
        TwAPI.getInstance().setScreenOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Must come before initGame and initSdk, which read the stored activity and bundle.
        GameMgr.initGameMgr(this, savedInstanceState);

        //显示协议
        TwAPI.getInstance().showAgreement(this, new TwSDKAgreementCallBack() {
            @Override
            public void onAccept() {

                nativeAndroid = GameMgr.initGame();

                // A null result, from missing OpenGL ES 2.0 or a failed page load, keeps
                // activity_main on screen and skips SDK init.
                if (nativeAndroid == null) {
                    return;
                }

                // The native player's root layout replaces activity_main.
                setContentView(nativeAndroid.getRootFrameLayout());

                VersionUtil.getInstance();

                GameMgr.initSdk();
            }
        });

        //电量监听
        receiver = new BatteryReceiver();
        // Registered whether or not the agreement is accepted; onDestroy unregisters it when it is
        // non-null.
        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        registerReceiver(receiver, intentFilter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (null != receiver) {//执行了registerReceiver
            //执行unregisterReceiver
            unregisterReceiver(receiver);
        }

        if (nativeAndroid != null) {
            nativeAndroid.exitGame();
        }

        TwAPI.getInstance().onDestroy();

        VersionUtil ver = VersionUtil.getInstance();
        ver.saveFile();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back is handed to the SDK exit flow and version data is saved; returning false reports
        // the key as not consumed.
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            TwAPI.getInstance().exit(this);
            VersionUtil ver = VersionUtil.getInstance();
            ver.saveFile();
            super.onKeyDown(keyCode, event);
            return false;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        TwAPI.getInstance().onNewIntent(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();

        if (nativeAndroid != null) {
            nativeAndroid.pause();
        }
        TwAPI.getInstance().onPause();

        VersionUtil ver = VersionUtil.getInstance();
        ver.saveFile();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @EverythingIsNonNull String[] permissions, @EverythingIsNonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        TwAPI.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        TwAPI.getInstance().onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (nativeAndroid != null) {
            nativeAndroid.resume();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        TwAPI.getInstance().onSaveInstanceState(outState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        TwAPI.getInstance().onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        TwAPI.getInstance().onStop();

        VersionUtil ver = VersionUtil.getInstance();
        ver.saveFile();
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);

        Map<String,Object> map = new HashMap<>();
        map.put("callName","dieMemoryWarning");
        // Forwards the trim level to the page as dieMemoryWarning; nothing is sent if the game
        // view was never created.
        map.put("value",level);
        String obj = new JSONObject(map).toString();


        if(nativeAndroid != null)
            nativeAndroid.callExternalInterface("sendToJS", obj);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        TwAPI.getInstance().onWindowFocusChanged(hasFocus);
    }


}
