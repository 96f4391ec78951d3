/*
 * Logs each lifecycle callback at verbose level under the class name, tracing the order in which
 * the system creates, starts and destroys the service. It returns no binder.
 */
package com.kp5000.Main.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

public class Test1Service extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        Log.v(this.getClass().getName(), "onBind");
        return null;
    }

    @Override
    public void onCreate() {
        Log.v(this.getClass().getName(), "onCreate");
        super.onCreate();
    }

    @Override
    public void onStart(Intent intent, int startId) {
        Log.v(this.getClass().getName(), "onStart");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.v(this.getClass().getName(), "onStartCommand");
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        Log.v(this.getClass().getName(), "onDestroy");
        super.onDestroy();
    }
}
