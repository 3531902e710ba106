// Stand-in for an outside package's socket service: nothing tells what it talks to, so it is a
// plain service that the app starts and stops.
package com.data.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class SocketService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
