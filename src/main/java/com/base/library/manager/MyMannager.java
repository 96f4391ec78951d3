/*
 * One process-wide list of weak references to activities. Each method is synchronized on the
 * instance, so the list is never changed by two threads at once.
 */
package com.base.library.manager;

import android.app.Activity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Keeps the screens that register with it (held weakly, so a finished screen is not kept alive)
 * and can close them all.
 */
public class MyMannager {

    private static final MyMannager INSTANCE = new MyMannager();

    private final List<WeakReference<Activity>> activities = new ArrayList<>();

    public static MyMannager getInstance() {
        return INSTANCE;
    }

    public synchronized void register(Activity activity) {
        // Duplicates are not checked, so registering twice adds two entries; unregister removes
        // both.
        activities.add(new WeakReference<>(activity));
    }

    public synchronized void unregister(Activity activity) {
        Iterator<WeakReference<Activity>> it = activities.iterator();
        while (it.hasNext()) {
            Activity a = it.next().get();
            // Entries whose activity has been collected are pruned on the same pass.
            if (a == null || a == activity) {
                it.remove();
            }
        }
    }

    public synchronized void finishAll() {
        for (WeakReference<Activity> ref : activities) {
            Activity a = ref.get();
            // Activities already finishing are skipped.
            if (a != null && !a.isFinishing()) {
                a.finish();
            }
        }
        // All entries are dropped, so later screens must register again.
        activities.clear();
    }
}
