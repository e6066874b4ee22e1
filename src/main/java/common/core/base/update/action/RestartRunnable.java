/*
 * Restarts the app. It starts the package's launch activity as a new task that clears the old one,
 * finishes this activity and those below it with the same affinity, then kills the current
 * process, so the next start loads everything fresh.
 */
package common.core.base.update.action;

import android.app.Activity;
import android.content.Intent;
import android.os.Process;

/**
 * 重启应用：重新打开启动页并结束当前进程，新的服务器地址在重启后生效
 */
public final class RestartRunnable implements Runnable {

    private final Activity activity;

    public RestartRunnable(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        Intent intent = activity.getPackageManager().getLaunchIntentForPackage(activity.getPackageName());
        if (intent != null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            activity.startActivity(intent);
        }
        activity.finishAffinity();
        Process.killProcess(Process.myPid());
    }
}
