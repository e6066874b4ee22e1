/*
 * Bitmap helpers: clearing the xUtils image loader's memory and disk caches, scaling with an
 * optional fit inside a box, writing to a file, and recycling. A null bitmap gives null, false or
 * no action instead of an exception.
 */
package com.dorritro.lms.sdk.utils;

import android.graphics.Bitmap;

import org.xutils.x;

import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * 图片工具
 */
public class ImageUtil {

    /**
     * 清除 xUtils 图片缓存
     */
    public static void clearCache() {
        x.image().clearMemCache();
        x.image().clearCacheFiles();
    }

    /**
     * 缩放图片
     *
     * @param keepRatio true 时按比例缩放到不超过给定宽高
     */
    public static Bitmap zoomBitmap(Bitmap bitmap, int width, int height, boolean keepRatio) {
        if (bitmap == null) {
            return null;
        }
        if (keepRatio) {
            // The smaller ratio fits both sides: a 400x300 bitmap into 200x200 gives ratios 0.5
            // and 0.67, so the scale is 0.5 and the result is 200x150.
            float scale = Math.min((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
            // Clamped to 1 because createScaledBitmap rejects a zero size, which rounding a very
            // small scale could produce.
            width = Math.max(1, Math.round(bitmap.getWidth() * scale));
            height = Math.max(1, Math.round(bitmap.getHeight() * scale));
        }
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    /**
     * 保存图片到文件
     */
    public static boolean save(Bitmap bitmap, String path, Bitmap.CompressFormat format) {
        if (bitmap == null || path == null) {
            return false;
        }
        try (OutputStream out = new FileOutputStream(path)) {
            return bitmap.compress(format, 100, out);
        } catch (Exception e) {
            TLog.e("bcf", "保存图片失败: " + e.getMessage());
            return false;
        }
    }

    public static void releaseBitmap(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }
}
