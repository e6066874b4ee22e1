/*
 * Runnable that, holding the shared monitor and the generatefid.lock cross-process lock, reads the
 * stored entry and, when its i() check holds, saves a rebuilt entry whose a_3 is the value from
 * installations.f and whose status is set to UNREGISTERED. The resulting entry, changed or not,
 * then goes to installations.i, and a FidRegistrationTask without forced refresh is queued on
 * executor installations.k.
 */
package fid.registration;

import com.google.firebase.FirebaseApp;
import com.google.firebase.installations.CrossProcessLock;
import com.google.firebase.installations.FirebaseInstallations;
import com.google.firebase.installations.local.AutoValue_PersistedInstallationEntry;
import com.google.firebase.installations.local.PersistedInstallation;
import com.google.firebase.installations.local.PersistedInstallationEntry;

/**
 * Task that marks the persisted entry as unregistered when needed and then schedules a registration task.
 *
 */
public final class UnregisteredFidTask implements Runnable {

    public final FirebaseInstallations installations;

    public UnregisteredFidTask(FirebaseInstallations installations) {
        this.installations = installations;
    }

    @Override
    public final void run() {
        // 在进程锁内读取已保存的注册信息, 满足条件时将其状态改为UNREGISTERED并保存
        FirebaseInstallations installations = this.installations;
        PersistedInstallationEntry persistedInstallationEntry;
        synchronized (FirebaseInstallations.a) {
            FirebaseApp firebaseApp = installations.c;
            firebaseApp.a();
            CrossProcessLock crossProcessLock = CrossProcessLock.a(firebaseApp.d, "generatefid.lock");
            try {
                persistedInstallationEntry = installations.e.b();
                // Entries where i() is false stay as stored and are passed on unchanged.
                if (persistedInstallationEntry.i()) {
                    String deleteToken = installations.f(persistedInstallationEntry);
                    PersistedInstallation persistedInstallation = installations.e;
                    AutoValue_PersistedInstallationEntry.Builder builder = (AutoValue_PersistedInstallationEntry.Builder) persistedInstallationEntry.j();
                    builder.a_3 = deleteToken;
                    builder.b(PersistedInstallation.RegistrationStatus.UNREGISTERED);
                    persistedInstallationEntry = builder.a();
                    // The rebuilt entry is both saved and kept in persistedInstallationEntry, so
                    // installations.i below receives the entry that was written.
                    persistedInstallation.a(persistedInstallationEntry);
                }
            } finally {
                if (crossProcessLock != null) {
                    crossProcessLock.b();
                }
            }
        }
        // Called after both locks are released and before the registration task is queued; that
        // task, run later on installations.k, routes an entry whose c_3 is UNREGISTERED to its
        // installations.g branch.
        installations.i(persistedInstallationEntry);

        // 继续执行注册任务
        installations.k.execute(new FidRegistrationTask(installations, false));
    }
}
