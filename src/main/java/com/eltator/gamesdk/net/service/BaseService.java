package com.eltator.gamesdk.net.service;

import com.eltator.game.sdk.TWSDK;

/**
 * The SDK server's addresses. The hosts written here and in the screens stand for the one server that
 * the manifest's meta-data ELTATOR_SDK_SERVER names; requests go there.
 */
public class BaseService {

    public static final String HOST = "https://sdkapi.example/";

    /** The action API: each request names its action with do=... */
    public static final String BASE_URL = HOST + "api.php";

    public static final String DATAS_URL = HOST + "datas.php";

    /** The v2 API: one path per action. */
    public static final String V2_URL = HOST + "v2022/";

    public static final String XIEYIHTML = HOST + "xieyi.html";

    private static final String[] HOSTS = {HOST, "https://api.gamesdk.example/"};

    /** The address that the request for url goes to. */
    public static String resolve(String url) {
        String server = TWSDK.getInstance().getMetaData().getString("ELTATOR_SDK_SERVER");
        for (String host : HOSTS) {
            if (server != null && url.startsWith(host)) {
                return server + url.substring(host.length());
            }
        }
        return url;
    }
}
