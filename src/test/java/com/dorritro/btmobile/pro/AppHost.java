package com.dorritro.btmobile.pro;

import com.alibaba.android.arouter.core.LogisticsCenter;
import com.alibaba.android.arouter.launcher.ARouter;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * The host's part under Robolectric: ARouter.init finds the generated route tables by scanning the APK's dex
 * files, which this host has none of, so the tables kapt generated are handed over here. Libraries keep state in
 * statics that Robolectric reuses from one test's application to the next (ARouter, utilcode, the login SDK):
 * it is reset between tests, as a new process would start.
 */
public final class AppHost {

    private static final String[] TABLES = {
            "com.alibaba.android.arouter.routes.ARouter$$Root$$app",
            "com.alibaba.android.arouter.routes.ARouter$$Providers$$app",
            "com.alibaba.android.arouter.routes.ARouter$$Root$$arouterapi",
            "com.alibaba.android.arouter.routes.ARouter$$Providers$$arouterapi",
    };

    private AppHost() {
    }

    /** Registers the generated route tables, after the app's own ARouter.init. */
    public static void register() throws Exception {
        Method register = LogisticsCenter.class.getDeclaredMethod("register", String.class);
        register.setAccessible(true);
        for (String table : TABLES) {
            register.invoke(null, table);
        }
        // ARouter's own services (the interceptor service) are looked up again, now that their routes are known.
        Method afterInit = Class.forName("com.alibaba.android.arouter.launcher._ARouter").getDeclaredMethod("afterInit");
        afterInit.setAccessible(true);
        afterInit.invoke(null);
    }

    /**
     * Points the app at a server through its own settings: the login SDK's stored base URL (read again by the
     * SDK's setUrlType, as at its start) and the app's base_host.
     */
    public static void useServer(String baseUrl) {
        android.content.Context app = org.robolectric.RuntimeEnvironment.getApplication();
        com.dorritro.lms.sdk.utils.SPUtils.getInstance(app).put("KEY_BASE_URL", baseUrl);
        com.dorritro.lms.sdk.LMS.getInstance().setUrlType(false);
        com.blankj.utilcode.util.SPUtils.getInstance().put("base_host", baseUrl);
    }

    /** Forgets the libraries' static state, so that the next application starts clean. */
    public static void reset() throws Exception {
        Field spCache = com.blankj.utilcode.util.SPUtils.class.getDeclaredField("SP_UTILS_MAP");
        spCache.setAccessible(true);
        ((java.util.Map<?, ?>) spCache.get(null)).clear();
        setStatic(com.blankj.utilcode.util.Utils.class, "sApp", null);
        setStatic(com.dorritro.lms.sdk.LMS.class, "mInstance", null);
        setStatic(com.dorritro.lms.sdk.helper.AccountManagerHelper.class, "mInstance", null);
        setStatic(com.dorritro.lms.sdk.utils.SPUtils.class, "mInstance", null);
        Method clear = Class.forName("com.alibaba.android.arouter.core.Warehouse").getDeclaredMethod("clear");
        clear.setAccessible(true);
        clear.invoke(null);
        setStatic(ARouter.class, "hasInit", false);
        setStatic(com.dorritro.btmobile.lib.db.AppDatabase.class, "INSTANCE", null);
        setStatic(org.greenrobot.eventbus.EventBus.class, "defaultInstance", null);
        setStatic(Class.forName("com.alibaba.android.arouter.launcher._ARouter"), "hasInit", false);
    }

    private static void setStatic(Class<?> cls, String name, Object value) throws Exception {
        Field field = cls.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }
}
