package com.dorritro.btmobile.ui.picker.loopview;

/**
 * Snap scroll after a drag or fling: every 10 ms it moves the wheel a tenth of the distance left
 * (at least one pixel) until the row is centred, then reports the selected item.
 */
public final class SmoothScrollTimerTask implements Runnable {

    public final LoopView loopView;
    public final int offset;
    public int realTotalOffset;

    public SmoothScrollTimerTask(LoopView loopView, int offset) {
        this.loopView = loopView;
        this.offset = offset;
        this.realTotalOffset = Integer.MAX_VALUE;
    }

    @Override
    public final void run() {
        if (realTotalOffset == Integer.MAX_VALUE) {
            realTotalOffset = offset;
        }
        if (realTotalOffset == 0) {
            loopView.cancelScheduledTask();
            loopView.handler.sendEmptyMessage(MessageHandler.WHAT_ITEM_SELECTED);
            return;
        }
        int step = (int) (realTotalOffset * 0.1F);
        if (step == 0) {
            step = realTotalOffset < 0 ? -1 : 1;
        }
        loopView.scrollOffset += step;
        realTotalOffset -= step;
        loopView.handler.sendEmptyMessage(MessageHandler.WHAT_INVALIDATE);
    }
}
