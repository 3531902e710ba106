// Stand-in for the OkGo HTTP library (not served): holds the app's OkHttp client, retry count and
// common headers for the requests made through it.
package com.lzy.okgo;

import android.app.Application;

import com.lzy.okgo.model.HttpHeaders;

import okhttp3.OkHttpClient;

public class OkGo {
    private static final OkGo INSTANCE = new OkGo();
    private Application context;
    private OkHttpClient okHttpClient;
    private int retryCount;
    private final HttpHeaders commonHeaders = new HttpHeaders();

    public static OkGo getInstance() {
        return INSTANCE;
    }

    public OkGo init(Application app) {
        context = app;
        return this;
    }

    public OkGo setOkHttpClient(OkHttpClient okHttpClient) {
        this.okHttpClient = okHttpClient;
        return this;
    }

    /**
     * A negative count is stored as given here, unlike OkGo, whose setRetryCount throws
     * IllegalArgumentException for it.
     */
    public OkGo setRetryCount(int retryCount) {
        this.retryCount = retryCount;
        return this;
    }

    public OkGo addCommonHeaders(HttpHeaders headers) {
        commonHeaders.putAll(headers);
        return this;
    }
}
