// Stand-in for com.luck.picture.lib.permissions.RxPermissions over the served RxJava 2: asks
// for runtime permissions through a headless fragment and emits whether all were granted.
package com.luck.picture.lib.permissions;

import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import java.util.List;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

public class RxPermissions {
    private static final String TAG = "RxPermissionsStub";
    private final FragmentActivity activity;

    public RxPermissions(FragmentActivity activity) {
        this.activity = activity;
    }

    public boolean isGranted(String permission) {
        return Build.VERSION.SDK_INT < 23
                || ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public boolean isAllGranted(List<String> permissions) {
        if (permissions == null) return true;
        for (String p : permissions) {
            if (!isGranted(p)) return false;
        }
        return true;
    }

    /** Emits true once when every permission is granted (asking for the missing ones), else false. */
    public Observable<Boolean> request(final String... permissions) {
        boolean all = true;
        for (String p : permissions) all &= isGranted(p);
        if (all) return Observable.just(true);
        FragmentManager fm = activity.getSupportFragmentManager();
        PermissionFragment fragment = (PermissionFragment) fm.findFragmentByTag(TAG);
        PublishSubject<Boolean> subject = PublishSubject.create();
        if (fragment == null) {
            // Callers ask from their own lifecycle callbacks, while the manager may be executing
            // transactions: the fragment is added with a plain commit and asks once it is created.
            fragment = new PermissionFragment();
            fragment.subject = subject;
            fragment.pending = permissions;
            fm.beginTransaction().add(fragment, TAG).commitAllowingStateLoss();
        } else {
            fragment.subject = subject;
            fragment.requestPermissions(permissions, 42);
        }
        return subject;
    }

    public static class PermissionFragment extends Fragment {
        PublishSubject<Boolean> subject;
        String[] pending;

        @Override
        public void onCreate(android.os.Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (pending != null) {
                requestPermissions(pending, 42);
                pending = null;
            }
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            boolean all = grantResults.length > 0;
            for (int r : grantResults) all &= r == PackageManager.PERMISSION_GRANTED;
            PublishSubject<Boolean> s = subject;
            subject = null;
            if (s != null) {
                s.onNext(all);
                s.onComplete();
            }
        }
    }
}
