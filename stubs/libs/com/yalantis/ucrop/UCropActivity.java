// Stand-in for uCrop's crop screen (com.yalantis:ucrop; no reachable registry serves it).
package com.yalantis.ucrop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Crops the source image to the requested aspect ratio (the largest centred area of that ratio; the whole image
 * when no ratio is set), writes it as JPEG to the output Uri and finishes with RESULT_OK and the output Uri, or with
 * {@link UCrop#RESULT_ERROR} and the error. The cropped picture is shown while the result is handed back.
 */
public class UCropActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        String title = intent.getStringExtra(UCrop.Options.EXTRA_UCROP_TITLE_TEXT_TOOLBAR);
        if (title != null) {
            setTitle(title);
        }
        getWindow().setStatusBarColor(intent.getIntExtra(UCrop.Options.EXTRA_STATUS_BAR_COLOR, Color.BLACK));
        ImageView preview = new ImageView(this);
        preview.setBackgroundColor(intent.getIntExtra(UCrop.Options.EXTRA_TOOL_BAR_COLOR, Color.BLACK));
        setContentView(preview);

        Uri input = intent.getParcelableExtra(UCrop.EXTRA_INPUT_URI);
        Uri output = intent.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI);
        try {
            Bitmap cropped = crop(decode(input),
                    intent.getFloatExtra(UCrop.EXTRA_ASPECT_RATIO_X, 0), intent.getFloatExtra(UCrop.EXTRA_ASPECT_RATIO_Y, 0));
            try (OutputStream out = getContentResolver().openOutputStream(output)) {
                if (out == null || !cropped.compress(Bitmap.CompressFormat.JPEG, 90, out)) {
                    throw new IOException("cannot write " + output);
                }
            }
            preview.setImageBitmap(cropped);
            setResult(RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, output));
        } catch (Exception e) {
            setResult(UCrop.RESULT_ERROR, new Intent().putExtra(UCrop.EXTRA_ERROR, e));
        }
        finish();
    }

    private Bitmap decode(Uri input) throws IOException {
        if (input == null) {
            throw new IOException("no input image");
        }
        try (InputStream in = getContentResolver().openInputStream(input)) {
            Bitmap bitmap = in == null ? null : BitmapFactory.decodeStream(in);
            if (bitmap == null) {
                throw new IOException("cannot decode " + input);
            }
            return bitmap;
        }
    }

    /** The largest centred rectangle of ratio x:y (e.g. 1:1 of a 400x300 image is its middle 300x300). */
    private static Bitmap crop(Bitmap source, float x, float y) {
        int width = source.getWidth();
        int height = source.getHeight();
        if (x <= 0 || y <= 0) {
            return source;
        }
        int cropWidth = width;
        int cropHeight = Math.round(width * y / x);
        if (cropHeight > height) {
            cropHeight = height;
            cropWidth = Math.round(height * x / y);
        }
        return Bitmap.createBitmap(source, (width - cropWidth) / 2, (height - cropHeight) / 2,
                Math.max(1, cropWidth), Math.max(1, cropHeight));
    }
}
