/*
 * Bridges the Egret native game view and the platform SDK through static state that all the
 * methods share. initGameMgr stores the activity and bundle. initGame builds the native player and
 * registers the interfaces the page calls. initSdk wires SDK callbacks that report login, logout,
 * pay and exit results back to the page. Page requests arrive as JSON on "sendToNative", are
 * parsed into a callName/value pair and dispatched by doJsMessge, and every reply goes back as
 * JSON text through "sendToJS". loginData keeps the login state and result, so a repeated login
 * request can replay the stored result instead of asking the SDK again.
 */
package com.eltator.ljzcly.lysymb;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.os.LocaleList;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.DisplayCutout;
import android.view.WindowInsets;
import android.widget.Toast;

import com.eltator.game.sdk.TWPayParams;
import com.eltator.game.sdk.TWUserExtraData;
import com.eltator.game.sdk.TwSDKCallBack;
import com.eltator.gamesdk.TwAPI;
import com.eltator.gamesdk.net.model.ExtensionBean;
import com.eltator.gamesdk.net.model.TwUser;
import com.google.gson.Gson;
import com.eltator.ljzcly.lysymb.struct.LoginData;
import com.eltator.ljzcly.lysymb.struct.MessgeDataStruct;
import com.eltator.ljzcly.lysymb.struct.PayData;
import com.eltator.ljzcly.lysymb.struct.ReportData;
import com.eltator.ljzcly.lysymb.struct.SavaFileObj;
import com.eltator.ljzcly.lysymb.struct.UnzipCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.exception.ZipException;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.egret.runtime.launcherInterface.INativePlayer;
import org.json.JSONObject;

public class GameMgr {

    /**
     * Set by initGameMgr; nearly every method dereferences it, so initGameMgr must run before any
     * of them.
     */
    private static Activity mainAct;
    private static Bundle mainBundle;
    /**
     * Created by initGame; the methods that send to the page dereference it without a check, so
     * they must not run before initGame succeeds.
     */
    private static EgretNativeAndroid nativeAndroid;
    /**
     * Local cache root for the CDN, built once by initResPath and null until then; updateCacheFile
     * skips all deletion while it is null.
     */
    private static String resPath;
    private static final String TAG = "LOGIN";

    /**
     * Set only by onGameStart when the page reports "gameStart"; batteryUpdate drops values until
     * then.
     */
    static boolean gameInited = false;
    /**
     * Set only when SDK init reports code 1; click_login is ignored until then.
     */
    static boolean sdkInited = false;

    /**
     * loginState is read by initSdk (0 triggers an automatic login), set to 1 when a login is
     * requested and to 2 by onLoginSuc, which also keeps the result map in data so it can be
     * replayed.
     */
    static LoginData loginData = new LoginData();

    /**
     * Sends {"callName":"BatteryUpdate","value":percent} to the page; anything arriving before
     * gameStart is dropped rather than sent to a page that has not started.
     */
    public static void batteryUpdate(int percent){

        if(!gameInited){
            return;
        }

        Map<String, Object> map = new HashMap<>();
        map.put("callName","BatteryUpdate");
        map.put("value",percent);

        String obj = new JSONObject(map).toString();
        nativeAndroid.callExternalInterface("sendToJS", obj);
    }


    /**
     * Dispatches one page message by callName, and unknown names fall to the empty default and are
     * ignored. value is JSON text for pay, dataReport and tosave_File, and a plain string for
     * isOnCahch, copyText, openURL and updateCdn.
     */
    private static void doJsMessge(MessgeDataStruct data){
        switch (data.callName){

            case "changeAccount": {

                TwAPI.getInstance().logout(mainAct);
            }
            break;

            case "gameStart": {

                onGameStart();
            }
            break;

            // No break, so "login" falls through to the click_login handling below.
            case "login": {//请求登录

            }
            case "click_login": {

                if(!sdkInited){
                    return;
                }

                // Already logged in: the stored result is resent to the page without asking the
                // SDK again.
                if(loginData.loginState == 2){
                    onLoginSuc(loginData.data);
                    return;
                }

                // Marked in progress; the result arrives later through onLoginResult.
                loginData.loginState = 1;
                TwAPI.getInstance().login(mainAct);

                Log.v(TAG, "js通知登录===");
            }
            break;

            case "ch":
            // "ch" and "pay" share this path: value is a JSON PayData object copied field by field
            // into the SDK's pay parameters.
            case "pay": {

                Gson gson = new Gson();

                Log.v("data.value","data.value="+data.value);

                PayData payData = gson.fromJson(data.value, PayData.class);

                TWPayParams params = new TWPayParams();
                //用户ID
                params.setUserId(payData.uid);
                //游戏币发放数量
                params.setBuyNum(payData.buyNum);
                params.setCoinNum(payData.coin);
                //扩展信息
                params.setExtension(payData.ext);

                //价格
                params.setPrice(payData.money);
                //商品ID
                params.setProductId(payData.product_id);
                //商品名称
                params.setProductName(payData.product_name);
                //商品描述
                params.setProductDesc(payData.product_desc);
                //角色ID
                params.setRoleId(payData.role_id);
                //角色名称
                params.setRoleName(payData.role_name);
                //角色等级
                params.setRoleLevel(payData.role_level);
                //服务器ID
                params.setServerId(payData.server_id);
                //服务器名称
                params.setServerName(payData.server_name);

                //订单号
                params.setOrderID(payData.order_id);
                //VIP等级
                params.setVip(payData.vip);

                // The outcome is reported asynchronously through onPayResult, not returned here.
                TwAPI.getInstance().payV2(mainAct, params);
            }
            break;

            case "dataReport":{

                Gson gson = new Gson();

                // value is a JSON ReportData; roleJob, jobName, roleSex and vipLv map onto
                // differently named SDK fields below.
                ReportData item = gson.fromJson(data.value, ReportData.class);

                TWUserExtraData extraData = new TWUserExtraData();
                extraData.setDataType(item.dataType);
                extraData.setUserID(item.userId);
                extraData.setServerID(item.serverID);
                extraData.setServerName(item.serverName);
                extraData.setRoleID(item.roleID);
                extraData.setRoleName(item.roleName);
                extraData.setRoleLevel(item.roleLevel);
                extraData.setMoneyNum(item.moneyNum);
                extraData.setPower(item.power);
                extraData.setRoleCreateTime(item.roleCreateTime);
                extraData.setProfessionid(item.roleJob);
                extraData.setProfession(item.jobName);
                extraData.setRoleGender(item.roleSex);
                extraData.setVip(item.vipLv);

                TwAPI.getInstance().submitExtendData(mainAct, extraData);
            }
            break;

            case "isOnCahch":{

                boolean cached = FileManager.hasFilesCache(mainAct, data.value);

                Map<String,Object> map = new HashMap<>();
                map.put("callName","isOnCahchBack");
                // The reply value is itself JSON text keyed by the quoted name, e.g. a value of
                // abc that is cached gives {"abc":true}. quote escapes characters inside the name,
                // and the outer JSONObject then escapes this whole string again.
                map.put("value","{"+JSONObject.quote(data.value)+":"+cached+"}");

                nativeAndroid.callExternalInterface("sendToJS", new JSONObject(map).toString());
            }
            break;

            case "tosave_File":{

                Gson gson = new Gson();
                // value is a JSON SavaFileObj whose from and to fields are handed to FileSaver.
                SavaFileObj item = gson.fromJson(data.value, SavaFileObj.class);

                FileSaver.loadSaveFile(mainAct, item.from, item.to);
            }
            break;

            case "copyText":{

                ClipboardManager cm = (ClipboardManager) mainAct.getApplicationContext().getSystemService(mainAct.getApplicationContext().CLIPBOARD_SERVICE);
                // value is copied as plain text under an empty label.
                ClipData mClipData = ClipData.newPlainText("", data.value);
                cm.setPrimaryClip(mClipData);

                break;

            }
            case "openURL":{

                openActive(data.value);
            }
            break;

            case "exitGame":{

                exitGame();
            }
            break;

            case "updateCdn":{
                // Only the first updateCdn takes effect, because initResPath returns once resPath
                // is set.
                initResPath(data.value);
            }
            break;

            case "delAccount": {

                TwAPI.getInstance().deleteAccount(mainAct);
            }
            break;

            case "showAgree":{

                TwAPI.getInstance().showAgreementDialog();
            }
            break;

            default:
        }
    }

    public static void exitGame(){
        // Terminates the process at once with status 0, so nothing queued after this call runs.
        System.exit(0);
    }

    public static int getBatteryPercentage()
    {
        BatteryManager bm = (BatteryManager) mainAct.getSystemService(Context.BATTERY_SERVICE);
        // Reads the current charge as a percentage from BatteryManager.
        return bm.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY);
    }

    public static String getPreloadPath(){

        // Preload root in app-private storage, <filesDir>/games/preload; initGame appends /game to
        // it.
        return mainAct.getFilesDir().getPath() + "/games/preload";
    }

    /**
     * On API 24 and later, returns the user's first preferred locale from LocaleList; older
     * versions fall back to the JVM default locale.
     */
    public static Locale getSysLocale() {
        Locale locale;
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
            Log.d("LocaleList", "LocaleList: " + LocaleList.getDefault().toString());
            locale = LocaleList.getDefault().get(0);
            Log.d("LocaleList", "country:" + locale.getCountry());
        } else {
            locale = Locale.getDefault();
        }
        return locale;
    }


    /**
     * Builds and configures the native player. It returns null when OpenGL ES 2.0 is unavailable
     * or the game page fails to initialize, so callers must check for null. A toast tells the user
     * which of the two happened.
     */
    public static EgretNativeAndroid initGame() {
        nativeAndroid = new EgretNativeAndroid(mainAct);

        if (!nativeAndroid.checkGlEsVersion()) {
            Toast.makeText(mainAct, "This device does not support OpenGL ES 2.0.", Toast.LENGTH_LONG).show();
            return null;
        }

        /**
         * Config building.
         */
        nativeAndroid.config.showFPS = false;
        nativeAndroid.config.fpsLogTime = 30;
        nativeAndroid.config.disableNativeRender = false;
        nativeAndroid.config.clearCache = false;
        nativeAndroid.config.loadingTimeout = 0;
        nativeAndroid.config.immersiveMode = false;
        nativeAndroid.config.useCutout = false;

        // Resources are preloaded from <filesDir>/games/preload/game.
        nativeAndroid.config.preloadPath = getPreloadPath() + "/game";

        /**
         * Set external interfaces.
         */
        setExternalInterfaces(nativeAndroid);

        // The external interfaces were registered just above, before the game page is loaded here;
        // a false return shows a toast and yields null.
        if (!nativeAndroid.initialize("https://gameres.example/game/index.html")) {
            Toast.makeText(mainAct, "Initialize native failed.", Toast.LENGTH_LONG).show();
            return null;
        }

        return nativeAndroid;
    }

    /**
     * Must run first, since the other methods read the stored activity; initSdk later passes the
     * bundle to the SDK's init.
     */
    public static void initGameMgr(Activity act, Bundle bundle){

        mainAct = act;
        mainBundle = bundle;
    }

    public static void initResPath(String _resPath) {

        if (resPath != null) {
            return;
        }

        String path = mainAct.getFilesDir().getPath() + "/games";

        String[] pathList = _resPath.split("://");

        String pre = pathList[0];

        // An address starting with "://" yields an empty first part, which adds no folder level.
        if (pre != null && !pre.equals("")) {
            path += "/" + pathList[0];
        }

        if (pathList[1] != null) {
            path += "/" + pathList[1];
        }

        resPath = path;
    }

    /**
     * Starts the SDK with callbacks that turn each SDK event into a page message or a state
     * change; all results arrive asynchronously.
     */
    public static void initSdk() {

        TwAPI.getInstance().initSDK(mainAct, mainBundle, new TwSDKCallBack() {
            @Override
            public void onInitResult(int resultCode) {
                Log.v(TAG, "init " + resultCode);

                // Only result code 1 counts as success. On success, an automatic login starts
                // unless one was already requested or completed, that is, unless the state is no
                // longer 0.
                boolean isInitSuccess = (resultCode == 1);

                if (isInitSuccess) {
                    sdkInited = true;

                    if(loginData.loginState == 0){
                        loginData.loginState = 1;
                        TwAPI.getInstance().login(mainAct);

                        Log.v(TAG, "初始化登录===");
                    }
                } else {
                    //初始化失败
                    Log.v(TAG, "初始化失败");
                }
            }

            @Override
            public void onLoginResult(TwUser twUser) {

                // Login payload for the page: always uid and token, plus channel_id from manifest
                // meta-data and en, domain and cdn from the extension JSON when it parses.
                HashMap<String, Object> data = new HashMap<>();
                data.put("uid", twUser.getUserID());
                data.put("token", twUser.getToken());

                try {
                    ApplicationInfo appInfo = mainAct.getPackageManager()
                            .getApplicationInfo(mainAct.getPackageName(),
                                    PackageManager.GET_META_DATA);

                    // Bundle.getInt returns 0 for an absent key, so a missing manifest entry sends
                    // channel_id 0.
                    Object channel_id = appInfo.metaData.getInt("ELTATOR_GAME_CHANNEL_ID");
                    data.put("channel_id", channel_id);
                    Log.v(TAG,"channel_id:"+channel_id);

                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }

                String extension = twUser.getExtension();
                String en = "";
                String domain = "";
                try {
                    // optString gives an empty string for missing keys. If extension is not valid
                    // JSON, the exception is only logged and en, domain and cdn are left out, but
                    // the login is still reported; cdn repeats domain.
                    JSONObject obj = new JSONObject(extension);
                    en = obj.optString("en");
                    domain = obj.optString("domain");
                    data.put("en", en);
                    data.put("domain", domain);
                    data.put("cdn", domain);

                } catch (Exception e) {
                    e.printStackTrace();
                }

                onLoginSuc(data);
            }


            @Override
            public void onLogoutResult(int resultCode) {
                // Logout and account deletion both clear the stored login and send loginOut to the
                // page, whatever the result.
                Log.v(TAG, "onLogoutResult resultCode=" + resultCode);
                // 退出后操作处理
                onLogout();
            }

            @Override
            public void onDeleteAccountResult(boolean isSuccess){
                Log.v(TAG, "onDeleteAccountResult isSuccess=" + isSuccess);
                onLogout();
            }

            @Override
            public void onPayResult(int resultCode) {
                // SDK结果码转换为游戏端的结果码
                int code = -1;
                // Maps SDK pay codes to page codes 10→0, 11→1 and 33→2, and any other code stays
                // -1; e.g. SDK code 33 reaches the page as the value {"code":2}.
                switch (resultCode) {
                    case 10:
                        code = 0;
                        break;
                    case 11:
                        code = 1;
                        break;
                    case 33:
                        code = 2;
                        break;
                }
                Log.v(TAG, "onPayResult resultCode=" + resultCode);


                Map<String,Object> map = new HashMap<>();
                map.put("callName","payCallback");
                map.put("value","{\"code\":"+code+"}");

                nativeAndroid.callExternalInterface("sendToJS", new JSONObject(map).toString());
            }

            @Override
            public void onExitResult(boolean isExit){

                Log.v(TAG, "onExitResult isSuccess="+isExit);

                // A declined exit sends nothing; a confirmed one sends keyBack with an empty
                // value.
                if(!isExit){
                    return;
                }

                Map<String, Object> map = new HashMap<>();
                map.put("callName","keyBack");
                map.put("value","");

                String obj = new JSONObject(map).toString();
                nativeAndroid.callExternalInterface("sendToJS", obj);
            }

            @Override
            public void onExtension(ExtensionBean extensionBean) {}
        });
    }

    /**
     * Copies the stream into file in 4096-byte chunks until read returns -1, then closes both
     * streams. An IOException is only logged, not rethrown, so callers get no signal of a failed
     * copy.
     */
    public static void inputStreamToFile(InputStream is, File file) {
        try {
            OutputStream os = new FileOutputStream(file);
            int MAX_BUFF_SIZE = 4 * 1024;

            byte[] buffer = new byte[MAX_BUFF_SIZE];
            int length = 0;
            while ((length = is.read(buffer, 0, MAX_BUFF_SIZE)) != -1){
                os.write(buffer, 0, length);
            }
            os.close();
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
            Log.v(TAG, "inputStreamToFile error");
        }
    }

    /**
     * Runs when the page reports gameStart. It enables battery updates, then on API 28 and later
     * sends a systemInfo message with the cutout's safe insets and the screen size in pixels, and
     * finally pushes the current battery level.
     */
    private static void onGameStart(){

        gameInited = true;

        //使用刘海避让
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {

            WindowInsets rootInsets = mainAct.getWindow().getDecorView().getRootWindowInsets();
            // The root insets are null while the decor view is not attached, and the cutout is
            // null on screens without one; in either case no systemInfo is sent.
            if (rootInsets != null) {

                DisplayCutout cutout = rootInsets.getDisplayCutout();
                if (cutout != null) {
                    HashMap<String, Object> safeArea = new HashMap<>();
                    safeArea.put("top", cutout.getSafeInsetTop());
                    safeArea.put("bottom", cutout.getSafeInsetBottom());
                    safeArea.put("left", cutout.getSafeInsetLeft());
                    safeArea.put("right", cutout.getSafeInsetRight());

                    HashMap<String, Object> systemInfo = new HashMap<>();
                    systemInfo.put("safeArea", safeArea);

                    DisplayMetrics dm = mainAct.getResources().getDisplayMetrics();
                    systemInfo.put("screenHeight", dm.heightPixels);
                    systemInfo.put("screenWidth", dm.widthPixels);

                    HashMap<String, Object> messge = new HashMap<>();
                    messge.put("callName", "systemInfo");
                    // value is nested JSON text holding safeArea (top, bottom, left, right) and
                    // screenHeight/screenWidth in pixels.
                    messge.put("value", new JSONObject(systemInfo).toString());

                    Log.v(TAG, "safeArea:" + new JSONObject(messge).toString());
                    nativeAndroid.callExternalInterface("sendToJS", new JSONObject(messge).toString());
                }
            }
        }

        // gameInited is already true here, so this first battery update reaches the page.
        batteryUpdate(getBatteryPercentage());
    }

    /**
     * Stores the payload and sets state 2 so a later click_login can replay it, then sends
     * loginSuccess with the payload as JSON text.
     */
    public static void onLoginSuc(HashMap<String, Object> data){

        loginData.data = data;
        loginData.loginState = 2;

        Map<String,Object> map = new HashMap<>();
        map.put("callName", "loginSuccess");
        map.put("value", new JSONObject(data).toString());

        nativeAndroid.callExternalInterface("sendToJS", new JSONObject(map).toString());
    }

    public static void onLogout(){

        // Drops the stored login before telling the page with loginOut and an empty value.
        loginData.clear();

        Map<String, Object> map = new HashMap<>();
        map.put("callName","loginOut");
        map.put("value","");

        String obj = new JSONObject(map).toString();
        nativeAndroid.callExternalInterface("sendToJS", obj);
    }

    public static void openActive(String url){

        // Opens url in WebViewActivity, passed as the "url" extra.
        Intent intent = new Intent(mainAct, WebViewActivity.class);
        intent.putExtra("url", url);
        mainAct.startActivity(intent);
    }

    private static void setExternalInterfaces(EgretNativeAndroid nativeAndroid) {

        // "sendToNative" carries every page request: the JSON message is parsed into callName and
        // value and handed to doJsMessge.
        nativeAndroid.setExternalInterface("sendToNative", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {

                MessgeDataStruct data = new Gson().fromJson(message, MessgeDataStruct.class);
                doJsMessge(data);

            }
        });

        nativeAndroid.setExternalInterface("updateCacheFile", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {


                String keyAndFileName = message;
                // message has the form name:version, e.g. a.png:v2; results[0] is the file name
                // used as the VersionUtil key, and results[1] is the new version.
                String[] results = keyAndFileName.split(":");

                VersionUtil ver = VersionUtil.getInstance();
                String key = ver.getString(results[0]);

                //版本相同，跳过
                if(key != null && key.equals(results[1]))
                {
                    return;
                }

                // The new version is stored before any deletion, so it is recorded even when no
                // old files are removed.
                ver.putString(results[0], results[1]);

                //比如第一次，为空，跳过
                if(key == null || key.equals("") || resPath == null){
                    return;
                }

                File cacheRoot = new File(mainAct.getFilesDir(), "games");
                // The old version is appended to resPath without a separator, e.g. resPath
                // <filesDir>/games/a/b/ with old version v1 and name a.png gives
                // <filesDir>/games/a/b/v1/a.png, which is deleted along with a.png#header.
                String folder = resPath + key;
                String doneKey = folder + "/" + results[0];
                File doneFile = new File(doneKey);
                // Each target is checked against the canonical games folder before it is deleted,
                // so a name or version containing .. cannot remove files outside it.
                if (!isInsideFolder(cacheRoot, doneFile)) {
                    return;
                }
                if (doneFile.exists()) {
                    doneFile.delete();
                }

                doneKey += "#header";
                doneFile = new File(doneKey);
                if (!isInsideFolder(cacheRoot, doneFile)) {
                    return;
                }
                if (doneFile.exists()) {
                    doneFile.delete();
                }
            }
        });

        // The @-prefixed interfaces only log player state and errors.
        nativeAndroid.setExternalInterface("@onState", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                Log.e(TAG, "Get @onState: " + message);
            }
        });
        nativeAndroid.setExternalInterface("@onError", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                Log.e(TAG, "Get @onError: " + message);
            }
        });
        nativeAndroid.setExternalInterface("@onJSError", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                Log.e(TAG, "Get @onJSError: " + message);
            }
        });
    }

    /**
     * Compares canonical paths, which resolve .. and symbolic links. The trailing separator stops
     * a sibling such as games2 from matching games, and any IOException counts as outside.
     */
    private static boolean isInsideFolder(File base, File file) {
        try {
            String basePath = base.getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(basePath);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Extracts the bundled game zip asset into zipPath once and runs cb on success. If
     * zipPath/game/js/native.min.js already exists, cb runs with no extraction. Otherwise the
     * asset is copied to zipPath/game.zip, validated, given the password if encrypted, extracted
     * and deleted. Returns false without calling cb when opening the asset or any zip step fails.
     */
    public static boolean unzip(Context context, String assetPath, String zipPath, String password, UnzipCallback cb) {
        String path = zipPath;
        File unzipDir = new File(path);
        if (unzipDir.exists()) {
            String defaultFile = path + "/game/js/native.min.js";
            File defaultJS = new File(defaultFile);

            if (defaultJS.exists()) {
                cb.callback();
                return true;
            }
        }
        unzipDir.mkdirs();
        InputStream inputStream;
        File file;
        try {
            inputStream = context.getAssets().open(assetPath);
            file = new File(zipPath + "/game.zip");
            inputStreamToFile(inputStream, file);

        } catch (IOException e) {
            e.printStackTrace();
            Log.v(TAG, "inputStreamToFile error!" + e.toString());
            return false;
        }

        try {
            ZipFile zipFile = new ZipFile(file);
            if (!zipFile.isValidZipFile()) {
                throw new ZipException("zip file is not valid,maybe it is broken!");
            }
            if (zipFile.isEncrypted()) {
                zipFile.setPassword(password.toCharArray());
            }
            Log.v(TAG, "unzip before!");
            zipFile.extractAll(zipPath);
            Log.v(TAG, "unzip end!");

            // The temporary zip is deleted only after a full extraction; a failed extraction
            // leaves it in place.
            file.delete();
            Log.v(TAG, "unzip delete!");

        } catch (ZipException e) {
            e.printStackTrace();

            Log.v(TAG, "unzip error!" + e.toString());
            return false;
        }

        cb.callback();
        return true;
    }
}
