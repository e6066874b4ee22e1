/*
 * A single-line text view that scrolls its text as an endless marquee without needing real focus.
 * isFocused always reports true, and events that remove focus are not passed to the superclass, so
 * the marquee keeps running. Only the one- and two-argument constructors apply the marquee setup;
 * the three-argument one does not.
 */
package com.dorritro.lms.sdk.weiget;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class ExpandTextView extends AppCompatTextView {
    public ExpandTextView(Context context) {
        this(context, null);
    }

    public ExpandTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A value of -1 repeats the marquee without limit.
        setMarqueeRepeatLimit(-1);
        setSingleLine();
        setEllipsize(TextUtils.TruncateAt.MARQUEE);
        setFocusable(true);
        setFocusableInTouchMode(true);

    }

    public ExpandTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean isFocused() {
        return true;
    }

    @Override
    public void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        if (focused){
            super.onFocusChanged(focused, direction, previouslyFocusedRect);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        if (hasWindowFocus){
            super.onWindowFocusChanged(true);
        }
    }
}
