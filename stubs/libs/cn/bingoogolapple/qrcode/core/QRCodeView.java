package cn.bingoogolapple.qrcode.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Stand-in for BGAQRCode-Android's QRCodeView (no reachable registry serves it): the called members only. The
 * camera is a picture, {@link #cameraFrame}, which the host driver's `camera` command (or a test) sets. While spotting, the view looks at that picture every {@link #FRAME_MS} ms and hands it to
 * {@link #processBitmapData}; a decoded text goes to the delegate's onScanQRCodeSuccess, once per startSpot.
 */
public abstract class QRCodeView extends FrameLayout {

    public interface Delegate {
        void onScanQRCodeSuccess(String result);

        void onCameraAmbientBrightnessChanged(boolean isDark);

        void onScanQRCodeOpenCameraError();
    }

    static final long FRAME_MS = 200;

    /** What the camera sees (null: nothing in front of it). */
    public static volatile Bitmap cameraFrame;

    protected Delegate mDelegate;
    private boolean previewing;
    private boolean spotting;

    private final Runnable frame = new Runnable() {
        @Override
        public void run() {
            if (!previewing || !spotting) return;
            Bitmap picture = cameraFrame;
            String result = picture == null ? null : processBitmapData(picture);
            if (result != null && !result.isEmpty()) {
                spotting = false;
                if (mDelegate != null) mDelegate.onScanQRCodeSuccess(result);
            } else {
                postDelayed(this, FRAME_MS);
            }
        }
    };

    public QRCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDelegate(Delegate delegate) {
        mDelegate = delegate;
    }

    public void startCamera() {
        previewing = true;
    }

    public void stopCamera() {
        stopSpot();
        previewing = false;
    }

    public void startSpot() {
        spotting = true;
        removeCallbacks(frame);
        postDelayed(frame, FRAME_MS);
    }

    public void stopSpot() {
        spotting = false;
        removeCallbacks(frame);
    }

    public void startSpotAndShowRect() {
        startCamera();
        startSpot();
    }

    public void onDestroy() {
        stopCamera();
        mDelegate = null;
    }

    /** The text of the code in the picture, or null. */
    protected abstract String processBitmapData(Bitmap bitmap);
}
