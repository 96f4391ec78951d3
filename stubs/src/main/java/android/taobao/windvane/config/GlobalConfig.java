// Stand-in for WindVane's android.taobao.windvane.config.GlobalConfig (the web container that
// ships inside the Alibaba verification SDK; not served): its context is the running
// application.
package android.taobao.windvane.config;

import android.app.ActivityThread;
import android.app.Application;

public class GlobalConfig {
    public static Application context = ActivityThread.currentApplication();
}
