/*
 * Starts a background fetch of a member's relatives through ContactAPI.listMemberRelatives, using
 * the stored activity, the app token and the member id. refresh saves its arguments into fields
 * that the AsyncTask reads off the main thread. The task's result is always null, and onFetched
 * does nothing with it.
 */
package com.kp5000.Main.utils;

import android.os.AsyncTask;

import com.kp5000.Main.App;
import com.kp5000.Main.activity.BaseActivity;
import com.kp5000.Main.api.face.ContactAPI;

public class RelativeUpdate {
    private BaseActivity activity;
    private Integer memberId;
    /**
     * Each call overwrites the shared fields and launches a new task, so a task already running
     * may read the newer values.
     */
    public void refresh(BaseActivity activity,Integer memberId){
        this.activity = activity;
        this.memberId = memberId;
        new RelativesListAsyncTask().execute();
    }


    class RelativesListAsyncTask extends AsyncTask<String, Integer, String>{

        @Override
        protected String doInBackground(String... strings) {
           return fetchRelatives(strings);
        }

        @Override
        protected void onPostExecute(String s) {
            onFetched(s);
        }

        protected void onFetched(String result) {

        }

        /**
         * The listing call's outcome is not captured here; the null return is what onPostExecute
         * passes to onFetched.
         */
        protected String fetchRelatives(String... strings) {
            ContactAPI.listMemberRelatives(activity, App.getToken(), memberId);
            return null;
        }
    }
}
