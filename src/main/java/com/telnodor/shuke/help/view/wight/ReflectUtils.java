package com.telnodor.shuke.help.view.wight;

import java.lang.reflect.Method;

/**
 * Calls a method that a view's class or one of its superclasses declares, even a private one.
 */
public class ReflectUtils {

    /**
     * The method's result, or null when no class declares it or the call fails (a platform may
     * hide it).
     */
    public static Object invokeMethod(Object target, String name, Class<?>[] parameterTypes, Object[] args) {
        for (Class<?> type = target.getClass(); type != null; type = type.getSuperclass()) {
            try {
                Method method = type.getDeclaredMethod(name, parameterTypes);
                method.setAccessible(true);
                return method.invoke(target, args);
            } catch (NoSuchMethodException e) {
                // declared further up
            } catch (ReflectiveOperationException | RuntimeException e) {
                return null;
            }
        }
        return null;
    }
}
