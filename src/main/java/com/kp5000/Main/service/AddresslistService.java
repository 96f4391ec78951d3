/*
 * Runs syncAddressList on a background thread for each start request, unless a run is already in
 * progress. The running flag is set and cleared under the service's own monitor, so overlapping
 * start requests launch at most one worker at a time.
 */
package com.kp5000.Main.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

public class AddresslistService extends Service {
    private boolean running = false;

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        synchronized (this) {
            if (!running) {
                running = true;
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        syncAddressList(AddresslistService.this);
                        // The flag is reset under the same lock used in onStartCommand, so a later
                        // start request sees the cleared value and can launch a new run.
                        synchronized (AddresslistService.this) {
                            running = false;
                        }
                    }
                }).start();
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        running = false;
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }


    private void syncAddressList(Context context) {
    }
}
