/*
 * Runs every 10 ms on LoopView's executor after a fling, moving the wheel by a decaying velocity
 * and asking the view's handler to redraw after each step. Once the speed has dropped to 20 or
 * less, it cancels itself through cancelScheduledTask and requests a smooth scroll that snaps to
 * the nearest item.
 */
package com.dorritro.btmobile.ui.picker.loopview;

public final class InertiaTimerTask implements Runnable {

    public final float velocity;
    public final LoopView loopView;
    public float currentVelocity;

    public InertiaTimerTask(LoopView loopView, float velocity) {
        this.loopView = loopView;
        this.velocity = velocity;
        // Integer.MAX_VALUE marks that the first run has not yet clamped the fling velocity.
        this.currentVelocity = Integer.MAX_VALUE;
    }

    @Override
    public final void run() {

        if (currentVelocity == Integer.MAX_VALUE) {
            if (Math.abs(velocity) > 1500F) {
                currentVelocity = velocity > 0.0F ? 1500F : -1500F;
            } else {
                currentVelocity = velocity;
            }
        }
        if (Math.abs(currentVelocity) >= 0.0F && Math.abs(currentVelocity) <= 20F) {
            loopView.cancelScheduledTask();
            loopView.handler.sendEmptyMessage(MessageHandler.WHAT_SMOOTH_SCROLL);
            return;
        }
        // Velocity is per second and a tick is 10 ms, so a speed of 1500 moves 15 pixels; a
        // positive fling velocity lowers scrollOffset.
        int i = (int) ((currentVelocity * 10F) / 1000F);
        loopView.scrollOffset -= i;
        if (!loopView.isLoop) {
            float itemHeightWithMultiplier = loopView.lineSpacingMultiplier * loopView.itemHeight;
            if (loopView.scrollOffset <= (int) ((float) (-loopView.initPosition) * itemHeightWithMultiplier)) {
                // Reaching either end pins scrollOffset there and sets a speed of 40, which drops
                // to 20 below, so the next run stops and snaps.
                currentVelocity = 40F;
                loopView.scrollOffset = (int) ((float) (-loopView.initPosition) * itemHeightWithMultiplier);
            } else if (loopView.scrollOffset >= (int) ((float) (loopView.items.size() - 1 - loopView.initPosition) * itemHeightWithMultiplier)) {
                loopView.scrollOffset = (int) ((float) (loopView.items.size() - 1 - loopView.initPosition) * itemHeightWithMultiplier);
                currentVelocity = -40F;
            }
        }

        // Speed shrinks toward zero by 20 per tick, so a clamped 1500 stops after about 75 ticks.
        if (currentVelocity < 0.0F) {
            currentVelocity += 20F;
        } else {
            currentVelocity -= 20F;
        }

        loopView.handler.sendEmptyMessage(MessageHandler.WHAT_INVALIDATE);

    }
}
