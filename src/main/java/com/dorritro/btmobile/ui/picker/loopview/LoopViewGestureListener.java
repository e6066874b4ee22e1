/*
 * Turns a fling on LoopView into an inertia scroll by replacing the view's running task with an
 * InertiaTimerTask that runs every 10 ms.
 */
package com.dorritro.btmobile.ui.picker.loopview;

import android.view.GestureDetector;
import android.view.MotionEvent;

import java.util.concurrent.TimeUnit;

public final class LoopViewGestureListener extends GestureDetector.SimpleOnGestureListener {

    public final LoopView loopView;

    public LoopViewGestureListener(LoopView loopView) {
        this.loopView = loopView;
    }

    @Override
    public final boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        loopView.cancelScheduledTask();
        loopView.scheduledFuture = loopView.executor
                .scheduleWithFixedDelay(new InertiaTimerTask(loopView, velocityY), 0,
                        10, TimeUnit.MILLISECONDS);

        // Returning true tells onTouchEvent that the fling was handled, so it skips its own tap
        // and snap handling.
        return true;
    }
}
