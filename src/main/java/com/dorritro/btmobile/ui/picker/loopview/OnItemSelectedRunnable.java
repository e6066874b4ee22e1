/*
 * Reads LoopView's selected index when it runs, not when it is posted, and passes it to the
 * listener, which the posting code has already checked for null.
 */
package com.dorritro.btmobile.ui.picker.loopview;

public final class OnItemSelectedRunnable implements Runnable {
    public final LoopView loopView;

    public OnItemSelectedRunnable(LoopView loopView) {
        this.loopView = loopView;
    }

    @Override
    public final void run() {
        loopView.onItemSelectedListener.onItemSelected(loopView.getSelectedItem());
    }
}
