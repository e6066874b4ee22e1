/*
 * RxJava consumer of a permission request result that does nothing on grant and logs an XLog error
 * on denial; null would throw on unboxing.
 */
package app.ui.activity.listener;

import com.elvishew.xlog.XLog;

import io.reactivex.functions.Consumer;

/**
 * 权限申请回调
 *
 */
public final class HomePermissionConsumer implements Consumer<Boolean> {

    public static final HomePermissionConsumer INSTANCE = new HomePermissionConsumer();

    @Override
    public final void accept(Boolean granted) {
        if (!granted) {
            XLog.e("no permissions: WRITE_EXTERNAL_STORAGE");
        }
    }
}
