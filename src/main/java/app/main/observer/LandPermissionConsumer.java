/*
 * RxJava consumer of a permission request result: a grant does nothing, a denial logs an error
 * through XLog; a null result would throw on unboxing.
 */
package app.main.observer;

import com.elvishew.xlog.XLog;

import io.reactivex.functions.Consumer;

/**
 * 权限申请回调
 *
 */
public final class LandPermissionConsumer implements Consumer<Boolean> {

    public static final LandPermissionConsumer INSTANCE = new LandPermissionConsumer();

    @Override
    public final void accept(Boolean granted) {
        if (!granted) {
            XLog.e("no permissions: WRITE_EXTERNAL_STORAGE");
        }
    }
}
