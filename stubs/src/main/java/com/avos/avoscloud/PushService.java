// Stand-in for LeanCloud's com.avos.avoscloud.PushService, the service that keeps the push
// connection to LeanCloud's servers. Those cannot be reached here: the service only keeps running.
package com.avos.avoscloud;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class PushService extends Service {
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
