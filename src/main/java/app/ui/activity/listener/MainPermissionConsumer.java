/*
 * Consumer for a permission request outcome: granted passes silently, denied writes an error
 * through XLog; a null Boolean throws when unboxed.
 */
package app.ui.activity.listener;

import com.elvishew.xlog.XLog;

import io.reactivex.functions.Consumer;

/**
 * 权限申请回调
 */
public final class MainPermissionConsumer implements Consumer<Boolean> {

    public static final MainPermissionConsumer INSTANCE = new MainPermissionConsumer();

    @Override
    public final void accept(Boolean granted) {
        if (!granted) {
            XLog.e("no permissions: WRITE_EXTERNAL_STORAGE");
        }
    }
}
