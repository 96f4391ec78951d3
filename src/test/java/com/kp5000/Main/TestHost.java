package com.kp5000.Main;

import com.base.library.util.AppActivityStack;
import com.bumptech.glide.request.target.ViewTarget;
import com.hyphenate.chat.EMClient;
import com.kp5000.Main.utils.AppToast;
import com.kp5000.Main.utils.SharedPrefUtil;
import com.telnodor.shuke.help.common.event.bus.RxBus;

import org.greenrobot.eventbus.EventBus;

import java.lang.reflect.Field;
import java.util.Map;

/**
 * Robolectric creates the application anew for each test within one class loader, while a device
 * runs its onCreate once per process: what that onCreate may set only once per process (Glide's
 * view tag id, the crash handler App installs as the JVM-wide default, the default EventBus and
 * the help app's older de.greenrobot one with the screens and presenters registered on them, the
 * channels of the help app's RxBus with the screens observing them, the
 * preferences SharedPrefUtil holds, the toast AppToast keeps, the member's IM client App keeps,
 * the screens AppActivityStack holds, the chat client's application and signed-in user)
 * is cleared after each test; so are the conversations the LeanCloud stand-in holds, as the
 * backend's store, whose member ids name them, is emptied before each.
 */
public final class TestHost {

    private TestHost() {
    }

    public static void clearProcessState() throws Exception {
        Field used = ViewTarget.class.getDeclaredField("isTagUsedAtLeastOnce");
        used.setAccessible(true);
        used.setBoolean(null, false);
        Thread.setDefaultUncaughtExceptionHandler(null);
        clear(EventBus.class, "defaultInstance");
        clear(de.greenrobot.event.EventBus.class, "defaultInstance");
        Field channels = RxBus.class.getDeclaredField("channels");
        channels.setAccessible(true);
        ((Map<?, ?>) channels.get(RxBus.get())).clear();
        clear(SharedPrefUtil.class, "instance");
        clear(SharedPrefUtil.class, "prefs");
        clear(AppToast.class, "toast");
        clear(AppToast.class, "toastView");
        App.imClient = null;
        AppActivityStack.activities.clear();
        for (String name : new String[] {"context", "currentUser"}) {
            Field chat = EMClient.class.getDeclaredField(name);
            chat.setAccessible(true);
            chat.set(EMClient.getInstance(), null);
        }
        Field records = Class.forName("com.avos.avoscloud.im.v2.ImServer").getDeclaredField("records");
        records.setAccessible(true);
        ((Map<?, ?>) records.get(null)).clear();
    }

    private static void clear(Class<?> type, String staticField) throws Exception {
        Field field = type.getDeclaredField(staticField);
        field.setAccessible(true);
        field.set(null, null);
    }
}
