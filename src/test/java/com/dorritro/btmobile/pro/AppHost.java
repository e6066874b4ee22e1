package com.dorritro.btmobile.pro;

import com.alibaba.android.arouter.core.LogisticsCenter;
import com.alibaba.android.arouter.launcher.ARouter;

import static org.robolectric.Shadows.shadowOf;

import android.app.Service;
import android.app.job.JobInfo;
import android.app.job.JobWorkItem;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;

/**
 * The host's part under Robolectric: ARouter.init finds the generated route tables by scanning the APK's dex
 * files, which this host has none of, so the tables kapt generated are handed over here. The app's own services
 * are run as a phone runs them: bindService creates and binds the real service (Robolectric's real bound
 * services), and JobIntentService work is handed to the service on a worker thread (PhoneJobs). Libraries keep
 * state in statics that Robolectric reuses from one test's application to the next (ARouter, utilcode, the login
 * SDK, JobIntentService's enqueuers, the scan manager, EventBus): it is reset between tests, as a new process would start.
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

    /** Registers the generated route tables, after the app's own ARouter.init; runs the app's services. */
    public static void register() throws Exception {
        System.setProperty("robolectric.bindRealServices", "true");
        android.app.Application app = org.robolectric.RuntimeEnvironment.getApplication();
        jobs = new PhoneJobs(app);
        shadowOf(app).setSystemService(android.content.Context.JOB_SCHEDULER_SERVICE, jobs);
        // a phone grants the manifest's install-time permissions (Aria starts no download without INTERNET)
        shadowOf(app).grantPermissions(android.Manifest.permission.INTERNET, android.Manifest.permission.ACCESS_NETWORK_STATE,
                android.Manifest.permission.WAKE_LOCK);
        // the phone's Bluetooth is on (both ways the app reaches the adapter)
        shadowOf(android.bluetooth.BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        shadowOf(((android.bluetooth.BluetoothManager) app.getSystemService(android.content.Context.BLUETOOTH_SERVICE)).getAdapter()).setEnabled(true);
        Method register = LogisticsCenter.class.getDeclaredMethod("register", String.class);
        register.setAccessible(true);
        for (String table : TABLES) {
            register.invoke(null, table);
        }
        // ARouter's own services (the interceptor service) are looked up again, now that their routes are known.
        Method afterInit = Class.forName("com.alibaba.android.arouter.launcher._ARouter").getDeclaredMethod("afterInit");
        afterInit.setAccessible(true);
        afterInit.invoke(null);
        installProviders();
        // a phone's storage: 4 GB free (Robolectric's file systems report none, and downloads check the space)
        org.robolectric.shadows.ShadowStatFs.registerStats("/", 1 << 20, 1 << 20, 1 << 20);
    }

    /** The manifest's content providers (OkDownload's keeps the app's context), which a phone creates at start. */
    private static void installProviders() throws Exception {
        android.content.Context app = org.robolectric.RuntimeEnvironment.getApplication();
        android.content.pm.ProviderInfo[] providers = app.getPackageManager().getPackageInfo(app.getPackageName(),
                android.content.pm.PackageManager.GET_PROVIDERS | android.content.pm.PackageManager.GET_META_DATA).providers;
        for (android.content.pm.ProviderInfo p : providers == null ? new android.content.pm.ProviderInfo[0] : providers) {
            android.content.ContentProvider provider = (android.content.ContentProvider) Class.forName(p.name)
                    .getDeclaredConstructor().newInstance();
            provider.attachInfo(app, p);
            org.robolectric.shadows.ShadowContentResolver.registerProviderInternal(p.authority, provider);
        }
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
        if (jobs != null) jobs.stopAll();
        com.dorritro.device.Tester.uninstall();
        ((java.util.Map<?, ?>) getStatic(androidx.core.app.JobIntentService.class, "sClassWorkEnqueuer")).clear();
        ((java.util.Map<?, ?>) getStatic(androidx.core.content.FileProvider.class, "sCache")).clear();
        com.dorritro.btmobile.lib.bluetooth.classic.manage.BlueManager.instance = null;
        setStatic(org.greenrobot.eventbus.EventBus.class, "defaultInstance", null);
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

    private static Object getStatic(Class<?> cls, String name) throws Exception {
        Field field = cls.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(null);
    }

    private static PhoneJobs jobs;

    /**
     * The phone's JobScheduler for JobIntentService.enqueueWork: the service is created, its onHandleWork runs the
     * work items one after another on a worker thread (later items queue behind a running one), then the service
     * is destroyed. (Robolectric's JobScheduler keeps the jobs without running them.)
     */
    static final class PhoneJobs extends android.app.JobSchedulerImpl {
        private final Handler main = new Handler(Looper.getMainLooper());
        private final Map<ComponentName, ArrayDeque<Intent>> queues = new HashMap<>();
        private final List<ServiceController<? extends Service>> running = new ArrayList<>();

        PhoneJobs(android.content.Context context) {
            super(context, null);
        }

        @Override
        public synchronized int enqueue(JobInfo job, JobWorkItem work) {
            ComponentName cn = job.getService();
            ArrayDeque<Intent> queue = queues.get(cn);
            if (queue != null) {
                queue.add(work.getIntent());
                return RESULT_SUCCESS;
            }
            queue = new ArrayDeque<>();
            queue.add(work.getIntent());
            queues.put(cn, queue);
            main.post(() -> start(cn));
            return RESULT_SUCCESS;
        }

        private void start(ComponentName cn) {
            try {
                Class<? extends Service> cls = Class.forName(cn.getClassName()).asSubclass(Service.class);
                ServiceController<? extends Service> ctl = Robolectric.buildService(cls).create();
                synchronized (this) {
                    running.add(ctl);
                }
                Method handle = androidx.core.app.JobIntentService.class.getDeclaredMethod("onHandleWork", Intent.class);
                handle.setAccessible(true);
                Thread worker = new Thread(() -> {
                    for (Intent work; (work = next(cn)) != null; ) {
                        try {
                            handle.invoke(ctl.get(), work);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    main.post(() -> stop(ctl));
                }, cls.getSimpleName());
                worker.setDaemon(true);
                worker.start();
            } catch (Exception e) {
                throw new IllegalStateException("cannot run the work of " + cn, e);
            }
        }

        private synchronized Intent next(ComponentName cn) {
            Intent work = queues.get(cn).poll();
            if (work == null) queues.remove(cn);
            return work;
        }

        private void stop(ServiceController<? extends Service> ctl) {
            synchronized (this) {
                if (!running.remove(ctl)) return;
            }
            ctl.destroy();
        }

        /** Ends the services still working (the end of a test ends the process). */
        void stopAll() {
            for (ServiceController<? extends Service> ctl : new ArrayList<>(running)) stop(ctl);
        }
    }

    private static void setStatic(Class<?> cls, String name, Object value) throws Exception {
        Field field = cls.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }
}
