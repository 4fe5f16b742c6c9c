/*
 * Looks up binders by service name through the platform service manager. addToCache uses
 * reflection to reach the service manager's private static sCache map and puts or removes a binder
 * for a name there. Reflection failures, such as a missing field, are thrown to the caller.
 */
package com.android.internal.telephony;

import android.os.IBinder;
import android.os.ServiceManager;

import java.lang.reflect.Field;
import java.util.Map;

/**
 * The project's own access to the system service manager's binders; not part of the platform.
 */
public class HookUtil {

    public static IBinder getCachedBinder(String name) {
        return ServiceManager.getService(name);
    }

    /**
     * Puts a binder into the service manager's cache; null clears the entry.
     */
    @SuppressWarnings("unchecked")
    public static void addToCache(String name, IBinder binder) throws Exception {
        Field field = ServiceManager.class.getDeclaredField("sCache");
        field.setAccessible(true);
        // The field is static, so it is read with a null target.
        Map<String, IBinder> cache = (Map<String, IBinder>) field.get(null);
        if (binder == null) {
            cache.remove(name);
        } else {
            cache.put(name, binder);
        }
    }
}
