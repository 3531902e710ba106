// Stand-in for the native P2P engine SDK: it joins no peers. It keeps its settings, reports
// onInited when its service is created, and answers start(url) with onStart and then onPrepared,
// whose "http" is the url with its tvbus scheme replaced by http. Callbacks come on the main looper.
package com.tvbus.engine;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class P2pEngine {
    /** The settings given, by name: domain_suffix, auth_url, username, password and each option. */
    public final Map<String, String> settings = new HashMap<>();
    /** The url being played, or null once stopped. */
    public String playing;
    private TVListener listener;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public void setDomainSuffix(String domainSuffix) {
        settings.put("domain_suffix", domainSuffix);
    }

    public void setAuthUrl(String authUrl) {
        settings.put("auth_url", authUrl);
    }

    public void setUsername(String username) {
        settings.put("username", username);
    }

    public void setPassword(String password) {
        settings.put("password", password);
    }

    public void setOption(String name, String value) {
        settings.put(name, value);
    }

    public void setTVListener(TVListener listener) {
        this.listener = listener;
    }

    void init() {
        mainHandler.post(() -> {
            if (listener != null) {
                listener.onInited("{\"tvcore\":0}");
            }
        });
    }

    public void start(String url) {
        playing = url;
        mainHandler.post(() -> {
            if (listener != null) {
                listener.onStart("{\"url\":" + JSONObject.quote(url) + "}");
                listener.onPrepared("{\"http\":" + JSONObject.quote(url.replaceFirst("^tvbus", "http")) + "}");
            }
        });
    }

    public void stop() {
        playing = null;
    }
}
