/*
 * Runs LoopView work requested by tasks on the scheduler thread, on the handler's own thread: a
 * redraw, the snapping smooth scroll after inertia ends, or a delayed selection callback.
 */
package com.dorritro.btmobile.ui.picker.loopview;

import android.os.Handler;
import android.os.Message;

public final class MessageHandler extends Handler {

    static final int WHAT_INVALIDATE = 1000;
    static final int WHAT_SMOOTH_SCROLL = 2000;
    static final int WHAT_ITEM_SELECTED = 3000;

    public final LoopView loopView;

    public MessageHandler(LoopView loopView) {
        this.loopView = loopView;
    }

    @Override
    public final void handleMessage(Message msg) {

        switch (msg.what) {
            case WHAT_INVALIDATE:
                loopView.invalidate();
                break;

            case WHAT_SMOOTH_SCROLL:
                loopView.startSmoothScroll(2);
                break;

            case WHAT_ITEM_SELECTED:
                if (loopView.onItemSelectedListener != null) {
                    // The callback runs 200 ms later and reads selectedItem at that moment.
                    loopView.postDelayed(new OnItemSelectedRunnable(loopView), 200L);
                }
                break;
        }
    }
}
