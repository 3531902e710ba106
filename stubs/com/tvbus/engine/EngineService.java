// Stand-in for the P2P engine SDK's services: creating one initialises its engine.
package com.tvbus.engine;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public abstract class EngineService extends Service {
    abstract P2pEngine engine();

    @Override
    public void onCreate() {
        super.onCreate();
        engine().init();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
