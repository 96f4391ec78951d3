/*
 * Keeps local member data in step with the server once started. A Timer fires one second after the
 * first start request and then every five minutes. Each run fetches changed member ids and
 * re-syncs each member through the member DMO, then fetches deleted relative logs and updates them
 * locally. The syncing flag, checked under the service's lock, stops repeated start requests from
 * scheduling a second timer, and onDestroy cancels the timer and clears the flag.
 */
package com.kp5000.Main.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.kp5000.Main.App;
import com.kp5000.Main.api.face.ContactAPI;
import com.kp5000.Main.api.face.MemberAIP;
import com.kp5000.Main.db.model.RelativeLog;
import com.kp5000.Main.dmo.DMOFactory;
import com.kp5000.Main.utils.StringUtils;

import java.util.Timer;
import java.util.TimerTask;

public class MemberSynchroService extends Service {

    private boolean syncing = false;

    private Timer timer;

    /**
     * Runs on the timer's thread, members first and then relative logs. A TimerTask can be
     * scheduled only once, which the syncing flag ensures for this instance.
     */
    TimerTask syncTask = new TimerTask() {
        @Override
        public void run() {
            syncMembers();
            syncRelativeLogs();
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        synchronized (this) {
            if (!syncing) {
                syncing = true;
                timer = new Timer();
                timer.schedule(syncTask, 1 * 1000, 5 * 60 * 1000);
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        // The timer is cancelled so no further runs happen after this service is gone.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        syncing = false;
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    private void syncMembers() {
        MemberAIP.MemberIdsResult memberIdsResult = MemberAIP.getChangedMemberIds(null, App.getLoginParams());
        // On failure this run syncs no members and waits for the next timer tick; relative logs
        // still sync.
        if (!memberIdsResult.isSuccess()) {
            return;
        }
        for (String mbId : memberIdsResult.mbIds) {
            // Blank ids are skipped, and every other id is parsed and synced one at a time.
            if (!StringUtils.isBlank(mbId)) {
                DMOFactory.getMemberDMO().synchroMemberInfo(null, Integer.valueOf(mbId));
            }
        }
    }

    private void syncRelativeLogs() {
        ContactAPI.deleteRelativeLogResult result = ContactAPI.getDeleteRelativeLogs(null, App.getLoginParams());
        if (!result.isSuccess()) {
            return;
        }
        if (result.logList == null) {
            return;
        }
        for (RelativeLog log : result.logList) {
            DMOFactory.getRelativeLogDMO().update(log);
        }
    }

}
