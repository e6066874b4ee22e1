/*
 * Shared PrintHelper finish callback whose onFinish is empty, so a completed print triggers no
 * further action.
 */
package app.observe;

import androidx.print.PrintHelper;

/**
 * 打印完成监听.
 *
 */
public final class PrintFinishListener implements PrintHelper.OnPrintFinishCallback {

    public static final PrintFinishListener INSTANCE = new PrintFinishListener();

    @Override
    public void onFinish() {
    }
}
