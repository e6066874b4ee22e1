package com.dorritro.btmobile.pro;

import com.alibaba.android.arouter.core.LogisticsCenter;
import com.alibaba.android.arouter.launcher.ARouter;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * The host's part of ARouter under Robolectric: ARouter.init finds the generated route tables by scanning the
 * APK's dex files, which this host has none of, so the tables kapt generated are handed over here; and ARouter's
 * statics are reset between runs, since Robolectric reuses them.
 */
public final class AppRouter {

    private static final String[] TABLES = {
            "com.alibaba.android.arouter.routes.ARouter$$Root$$app",
            "com.alibaba.android.arouter.routes.ARouter$$Providers$$app",
            "com.alibaba.android.arouter.routes.ARouter$$Interceptors$$app",
    };

    private AppRouter() {
    }

    /** Registers the generated route tables, after the app's own ARouter.init. */
    public static void register() throws Exception {
        Method register = LogisticsCenter.class.getDeclaredMethod("register", String.class);
        register.setAccessible(true);
        for (String table : TABLES) {
            register.invoke(null, table);
        }
    }

    /** Forgets ARouter's state, so that the next application initialises it again. */
    public static void reset() throws Exception {
        Method clear = Class.forName("com.alibaba.android.arouter.core.Warehouse").getDeclaredMethod("clear");
        clear.setAccessible(true);
        clear.invoke(null);
        setStatic(ARouter.class, "hasInit", false);
        setStatic(Class.forName("com.alibaba.android.arouter.launcher._ARouter"), "hasInit", false);
    }

    private static void setStatic(Class<?> cls, String name, Object value) throws Exception {
        Field field = cls.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }
}
