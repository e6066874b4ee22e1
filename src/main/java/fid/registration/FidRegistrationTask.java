/*
 * Brings the stored installation entry up to date in one pass. The entry is read while holding the
 * shared monitor FirebaseInstallations.a and the cross-process lock for generatefid.lock; from its
 * state the task calls installations.g or installations.a, or stops. The returned entry is written
 * back under the same two locks, which are released in between, so g and a run with neither held.
 * After the write, FidListeners hear of a changed b, l caches b for a REGISTERED result, and the
 * outcome ends in installations.h for failures or installations.i otherwise.
 */
package fid.registration;

import android.text.TextUtils;

import com.google.firebase.FirebaseApp;
import com.google.firebase.installations.CrossProcessLock;
import com.google.firebase.installations.FirebaseInstallations;
import com.google.firebase.installations.FirebaseInstallationsException;
import com.google.firebase.installations.Utils;
import com.google.firebase.installations.internal.FidListener;
import com.google.firebase.installations.local.AutoValue_PersistedInstallationEntry;
import com.google.firebase.installations.local.PersistedInstallation;
import com.google.firebase.installations.local.PersistedInstallationEntry;

import java.io.IOException;

/**
 * Task to register or refresh the persisted Firebase installation entry.
 *
 */
public final class FidRegistrationTask implements Runnable {

    public final FirebaseInstallations installations;

    /**
     * true indicates refreshing even if the stored token has not expired yet.
     */
    public final boolean forceRefresh;

    public FidRegistrationTask(FirebaseInstallations installations, boolean forceRefresh) {
        this.installations = installations;
        this.forceRefresh = forceRefresh;
    }

    @Override
    public final void run() {
        FirebaseInstallations installations = this.installations;
        boolean forceRefresh = this.forceRefresh;
        // 在进程锁内读取本地保存的fid注册信息
        PersistedInstallationEntry persistedInstallationEntry;
        // The CrossProcessLock obtained for generatefid.lock is released in finally even if the
        // read throws; when CrossProcessLock.a returns null the read still proceeds without it.
        synchronized (FirebaseInstallations.a) {
            FirebaseApp firebaseApp = installations.c;
            firebaseApp.a();
            CrossProcessLock crossProcessLock = CrossProcessLock.a(firebaseApp.d, "generatefid.lock");
            try {
                persistedInstallationEntry = installations.e.b();
            } finally {
                if (crossProcessLock != null) {
                    crossProcessLock.b();
                }
            }
        }

        PersistedInstallationEntry updatedPrefs;
        try {
            // Entries where h() holds or whose c_3 is UNREGISTERED go to installations.g, every
            // other entry to the refresh check below; the casts require the concrete
            // AutoValue_PersistedInstallationEntry type and throw ClassCastException otherwise.
            if (persistedInstallationEntry.h()
                    || ((AutoValue_PersistedInstallationEntry) persistedInstallationEntry).c_3
                    == PersistedInstallation.RegistrationStatus.UNREGISTERED) {
                updatedPrefs = installations.g(persistedInstallationEntry);
            } else {
                AutoValue_PersistedInstallationEntry entry = (AutoValue_PersistedInstallationEntry) persistedInstallationEntry;
                // 未强制刷新时, 只有token为空或已过期才刷新
                if (forceRefresh || TextUtils.isEmpty(entry.d)
                        || entry.f + entry.g < installations.f.b() + Utils.a) {
                    updatedPrefs = installations.a(persistedInstallationEntry);
                } else {
                    // Returning here skips the write, listener notification, the l update and both
                    // h and i, so nothing is reported for a current entry.
                    return;
                }
            }
        } catch (FirebaseInstallationsException e) {
            // A failure from g or a goes to installations.h and ends the task before anything is
            // written, so the stored entry keeps its earlier state.
            installations.h(e);
            return;
        }

        // Writing comes before listeners learn of a new b and before l changes, so code they
        // trigger that reads the store already finds updatedPrefs there.
        synchronized (FirebaseInstallations.a) {
            FirebaseApp firebaseApp = installations.c;
            firebaseApp.a();
            CrossProcessLock crossProcessLock = CrossProcessLock.a(firebaseApp.d, "generatefid.lock");
            try {
                // 更新本地fid注册信息
                installations.e.a(updatedPrefs);
            } finally {
                if (crossProcessLock != null) {
                    crossProcessLock.b();
                }
            }
        }

        synchronized (installations) {
            // Field b of the entry read at the start is compared with b of updatedPrefs; an
            // unchanged b or an empty set m notifies nobody, and the loop runs holding the monitor
            // on installations.
            if (!installations.m.isEmpty() && !((AutoValue_PersistedInstallationEntry) persistedInstallationEntry).b.equals(((AutoValue_PersistedInstallationEntry) updatedPrefs).b)) {
                // fid发生变化时通知监听器
                for (FidListener listener : installations.m) {
                    listener.a(((AutoValue_PersistedInstallationEntry) updatedPrefs).b);
                }
            }
        }

        if (((AutoValue_PersistedInstallationEntry) updatedPrefs).c_3 == PersistedInstallation.RegistrationStatus.REGISTERED) {
            // 状态为REGISTERED时, 更新缓存在内存中的fid
            String fid = ((AutoValue_PersistedInstallationEntry) updatedPrefs).b;
            synchronized (installations) {
                installations.l = fid;
            }
        }

        // Exactly one of h or i is called: h() on the new entry yields a
        // FirebaseInstallationsException built with 1, i() yields the IOException below, any other
        // entry goes to installations.i.
        if (updatedPrefs.h()) {
            installations.h(new FirebaseInstallationsException(1));
        } else if (updatedPrefs.i()) {
            installations.h(new IOException("Installation ID could not be validated with the Firebase servers (maybe it was deleted). Firebase Installations will need to create a new Installation ID and auth token. Please retry your last request."));
        } else {
            installations.i(updatedPrefs);
        }
    }
}
