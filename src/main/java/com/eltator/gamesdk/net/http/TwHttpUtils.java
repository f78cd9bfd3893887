package com.eltator.gamesdk.net.http;

import android.content.Context;

import com.eltator.gamesdk.net.service.BaseService;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Builds the SDK's requests to its server: postBASE_URL().addDo("action").addParams(...).build().execute(callback).
 */
public class TwHttpUtils {
    private static final TwHttpUtils instance = new TwHttpUtils();

    public static TwHttpUtils getInstance() {
        return instance;
    }

    public Builder postBASE_URL() {
        return new Builder().url(BaseService.BASE_URL);
    }

    public Builder postDATAS_URL() {
        return new Builder().url(BaseService.DATAS_URL);
    }

    /** A v2 request, whose address follows with url(...). */
    public Builder postV2() {
        return new Builder();
    }

    /** A request of the v2 action. */
    public Builder postV2(String action) {
        return postV2().url(BaseService.V2_URL + action);
    }

    public static class Builder {
        private String url;
        private final Map<String, String> params = new LinkedHashMap<>();
        private Context progressContext;
        private String progressMessage;

        public Builder url(String url) {
            this.url = url;
            return this;
        }

        public Builder addDo(String action) {
            return addParams("do", action);
        }

        public Builder addParams(String key, String value) {
            params.put(key, value);
            return this;
        }

        /** Adds keys and values given in turn: key, value, key, value... */
        public Builder addParams(String... keysAndValues) {
            for (int i = 0; i < keysAndValues.length; i += 2) {
                addParams(keysAndValues[i], keysAndValues[i + 1]);
            }
            return this;
        }

        /** Adds each field of the map; a null map adds none. */
        public Builder addParams(Map<String, String> fields) {
            if (fields != null) {
                params.putAll(fields);
            }
            return this;
        }

        /** Shows a progress dialog over the activity while the request runs. */
        public Builder isShowprogressDia(boolean show, Context context) {
            return isShowprogressDia(show, context, null);
        }

        public Builder isShowprogressDia(boolean show, Context context, String message) {
            progressContext = show ? context : null;
            progressMessage = message;
            return this;
        }

        /** The server's cipher is not part of this build: the parameters go as a plain form either way. */
        public Builder setEncrypt(boolean encrypt) {
            return this;
        }

        public TwHttpRequest build() {
            return new TwHttpRequest(url, params, progressContext, progressMessage);
        }
    }
}
