// Stand-in for the P2P engine SDK's listener interface (the SDK is native and not served).
package com.tvbus.engine;

public interface TVListener {
    void onInfo(String result);

    void onInited(String result);

    void onPrepared(String result);

    void onQuit(String result);

    void onStart(String result);

    void onStop(String result);
}
