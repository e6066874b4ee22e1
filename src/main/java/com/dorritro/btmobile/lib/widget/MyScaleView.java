/*
 * Custom View that draws a horizontal progress bar between start and end. Above the bar it shows
 * either a numbered tick scale (needScale) or, when there is no scale, a marker icon that moves
 * with the progress. The constructor reads the XML attributes, builds the paints and zeroes the
 * sizes of whatever is not shown, so onDraw and onMeasure can share one layout formula. Rows stack
 * from the top: labels (textSize), lineOffset, ticks (scaleHeight) or icon (iconHeight), spacing,
 * then the bar (viewHeight). Setters store a value and request a redraw, and setProgressAnime
 * drives setProgress from a ValueAnimator.
 */
package com.dorritro.btmobile.lib.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.dorritro.btmobile.lib.R;

public class MyScaleView extends View {

    public Paint scalePaint;//画刻度、拆线的画笔
    public Paint backgroundPaint;//进度条 画笔
    public Paint textPaint;//刻度值 画笔
    public Paint minorTickPaint;//小刻度画笔

    public Bitmap pointBitmap;

    public int start = 0;
    //结束值
    public int end = 100;
    //平分等份数
    public int average = 5;
    //设置平分
    public boolean needScale = false;
    public float viewHeight;
    public float scaleHeight;
    public float iconWidth=0;
    public float iconHeight=0;
    public float textSize;
    /**
     * Gradient stops for the filled part of the bar. The constructor overwrites both entries from
     * attributes.
     */
    public int[] colors = new int[]{0xFFFF4639, 0xFFCDD513};
    public int backgroundColor = 0xFFFF4539;
    //画笔宽度
    public float strokeWidth = dpToPx(1f);
    public float lineOffset = dpToPx(1.5f);
    public float spacing = dpToPx(3.8f);
    public int pointIcon;
    public float progress = 20f;
    public int tickCount = 20;
    /**
     * Number of equal segments that the thin divider lines cut the bar into.
     */
    public int maxScale = 48;

    public MyScaleView(Context context) {
        this(context, null);
    }

    public MyScaleView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.MyScaleView);
        start = typedArray.getInt(R.styleable.MyScaleView_start, 0);
        end = typedArray.getInt(R.styleable.MyScaleView_end, 100);
        average = typedArray.getInt(R.styleable.MyScaleView_average, 5);
        needScale = typedArray.getBoolean(R.styleable.MyScaleView_need_scale, false);
        viewHeight = typedArray.getDimension(R.styleable.MyScaleView_view_height, dpToPx(21.5f));
        scaleHeight = typedArray.getDimension(R.styleable.MyScaleView_scale_height, dpToPx(6.6f));
        textSize = typedArray.getDimension(R.styleable.MyScaleView_text_size, dpToPx(7.7f));
        backgroundColor = typedArray.getColor(R.styleable.MyScaleView_background_color, 0xFFFF4639);
        colors[0] = typedArray.getColor(R.styleable.MyScaleView_start_color, 0xFFFF4639);
        colors[1] = typedArray.getColor(R.styleable.MyScaleView_end_color, 0xFF3CDF5F);
        pointIcon  = typedArray.getResourceId(R.styleable.MyScaleView_point_icon, 999999);
        progress = typedArray.getFloat(R.styleable.MyScaleView_progress,0.0f);
        maxScale = typedArray.getInteger(R.styleable.MyScaleView_maxScale_number,48);
        // Five minor intervals per labelled division, so every fifth tick (i % 5 == 0) sits under
        // a label. E.g. average 5 gives 25 intervals and 26 ticks.
        tickCount = average *5;
        backgroundPaint = new Paint();
        backgroundPaint.setColor(backgroundColor);
        backgroundPaint.setStyle(Paint.Style.FILL);
        backgroundPaint.setAntiAlias(true);

        scalePaint = new Paint();
        scalePaint.setColor(getContext().getResources().getColor(R.color.scale_text));
        scalePaint.setStrokeWidth(strokeWidth);
        scalePaint.setAntiAlias(true);

        textPaint = new Paint();
        textPaint.setColor(getContext().getResources().getColor(R.color.scale_text));
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(textSize);
        textPaint.setAntiAlias(true);

        minorTickPaint = new Paint();
        minorTickPaint.setColor(getResources().getColor(R.color.scale_bg));
        minorTickPaint.setStrokeWidth(dpToPx(0.5f));
        minorTickPaint.setAntiAlias(true);

        // decodeResource gives null when pointIcon names no decodable image, and the checks below
        // treat that as "no icon".
        pointBitmap =  BitmapFactory.decodeResource(getResources(), pointIcon);
        if (pointBitmap!=null){
            iconHeight = pointBitmap.getHeight();
            iconWidth = pointBitmap.getWidth();
        }
        // Without a scale these sizes become zero, so the shared formulas in onDraw and onMeasure
        // drop the label, tick and spacing rows.
        if (!needScale){
            scaleHeight = textSize = spacing = strokeWidth = 0;//不等分则标尺高度设置为0
        }
        // With neither a scale nor an icon, the bar starts at the very top of the view.
        if (!needScale && pointBitmap == null){
            lineOffset=0;
        }
        // The icon is drawn only when there is no scale, so in every other case its size must not
        // push the bar down.
        if (needScale || pointBitmap == null){
            iconHeight = iconWidth = 0;//画标尺或者不需要图标的时候，图标要设置为0
        }
        // Progress is clamped to [start, end] only here. setProgress stores values unchecked.
        if (progress < start) {
            progress = start;
        }
        if (progress > end) {
            progress = end;
        }
        typedArray.recycle();
    }

    public MyScaleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
    //转换为Px
    public final float dpToPx(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getContext().getResources().getDisplayMetrics());
    }

    //获取等分数
    public int getAverage() {
        return average;
    }
    //获取结束值
    public int getEnd() {
        return end;
    }
    //获取进度
    public float getProgress() {
        return progress;
    }
    //获取开始值
    public int getStart() {
        return start;
    }

    @Override
    public void onDraw(Canvas canvas) {
         super.onDraw(canvas);
        //绘制刻度
        if (needScale){
         for (int i = 0; i <= average; i++) {
                 canvas.save();
                 // Label values use integer division: start 0, end 100, average 3 gives 0, 33, 66,
                 // 99.
                 String averageNumbers = String.valueOf(start + (end - start) / average*i);
                 // Labels are centred (textPaint uses CENTER) at x = textSize*2/3 + (width -
                 // 2*textSize)/average*i, which leaves side margins for the outer labels. The
                 // baseline is at y = textSize.
                 canvas.drawText(averageNumbers, textSize /3*2+(getWidth()-textSize *2)/ average*i, textSize, textPaint);
             }
             for (int i = 0; i <= tickCount; i++) {
                 canvas.save();
                 // Long ticks span the full scaleHeight, while short ones start 3.3dp lower. Both
                 // end at the same bottom line.
                 if (i % 5 == 0) {//长刻度
                     canvas.drawLine(textSize /3*2+(getWidth()-textSize *2)/tickCount *i,textSize +lineOffset,textSize /3*2+(getWidth()-textSize *2)/tickCount *i,textSize +lineOffset+ scaleHeight, scalePaint);
                 } else {
                     canvas.drawLine(textSize /3*2+(getWidth()-textSize *2)/tickCount *i,textSize +lineOffset+dpToPx(3.3f),textSize /3*2+(getWidth()-textSize *2)/tickCount *i,textSize +lineOffset+ scaleHeight, scalePaint);
                 }
             }
        }
        if (pointBitmap!=null && !needScale){//画图标
            // In icon mode textSize and strokeWidth are 0, so x = (width - iconWidth) * fraction.
            // E.g. width 300, iconWidth 20 and progress 50 of 0..100 give x = 140, which puts the
            // icon's centre at 150: exactly where the fill ends (10 + 280 * 0.5).
            canvas.drawBitmap(pointBitmap, textSize /3*2+(float) ((getWidth()-iconWidth-textSize*2+strokeWidth) * ((progress - start) / (end - start))), 0f, null);
        }
        /**绘制刻度完成***/
        backgroundPaint.setShader(new LinearGradient(0, 0, getWidth(), viewHeight, colors, null, Shader.TileMode.CLAMP));
        //根据进度比例绘制渐变进度条
        canvas.drawRect(textSize /3*2+iconWidth/2,iconHeight +textSize +lineOffset+ scaleHeight +spacing, textSize /3*2+iconWidth/2+ (float) ((getWidth()-iconWidth-textSize*2+strokeWidth) * ((progress - start) / (end - start))), iconHeight +textSize +lineOffset+ scaleHeight +spacing + viewHeight, backgroundPaint);
        // The shader must be cleared before the remainder is drawn, or the unfilled part would
        // also be painted with the gradient instead of plain backgroundColor.
        backgroundPaint.setShader(null);
        //绘制进度之后的剩余部分
        canvas.drawRect(textSize /3*2+iconWidth/2 +(float) ((getWidth()-iconWidth-textSize*2+strokeWidth) * ((progress - start) / (end - start))), iconHeight +textSize +lineOffset+ scaleHeight +spacing, (getWidth()-iconWidth-textSize*2+strokeWidth) + (textSize /3*2+iconWidth/2), iconHeight +textSize +lineOffset+ scaleHeight +spacing + viewHeight, backgroundPaint);

        // Thin dividers split the bar's width, without strokeWidth, into maxScale equal parts.
        // With the default of 48 that is 47 lines, and the two ends get none.
        for (int i = 1; i < maxScale; i++) {
            canvas.save();
            canvas.drawLine(iconWidth/2+textSize /3*2+(getWidth()-iconWidth-textSize*2)*i/ maxScale,iconHeight +textSize +lineOffset+ scaleHeight +spacing,iconWidth/2+textSize /3*2+(getWidth()-iconWidth-textSize*2)/ maxScale*i,iconHeight +textSize +lineOffset+ scaleHeight +spacing + viewHeight, minorTickPaint);
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        // The default size is a 144dp square, and the width keeps it when its mode is UNSPECIFIED.
        int mHeight = (int) dpToPx(144f);
        int mWidth = mHeight;
        int height = (int) viewHeight;
        if (widthSpecMode == MeasureSpec. EXACTLY) {//如果match_parent或者精确值  直接取值
            mWidth = widthSize;
        } else if (widthSpecMode == MeasureSpec. AT_MOST) {//如果为wrap_content  计算控件需要的尺寸
            if (needScale){
                mWidth = (int) (getPaddingLeft() + mWidth + textSize + getPaddingRight());
            }else if (pointBitmap==null){
                mWidth = getPaddingLeft() + mWidth + getPaddingRight();
            }else {
                mWidth = (int) (getPaddingLeft() + mWidth + iconWidth + getPaddingRight());
            }
        }

        if (heightSpecMode == MeasureSpec. EXACTLY) {//同上
            mHeight = heightSize;
        } else if (heightSpecMode == MeasureSpec. AT_MOST) {
            if (needScale){
                // The height sums the stacked rows that the constructor left non-zero for the
                // current mode.
                mHeight = (int) (getPaddingTop() + textSize + viewHeight + lineOffset + spacing + scaleHeight + getPaddingBottom());//最终加了个等分线高度
            }else if (pointBitmap != null){//画图标
                mHeight = (int) (getPaddingTop() + viewHeight + spacing + lineOffset + iconHeight + getPaddingBottom());//最终加了个图表高度+spacing
            }else {
                mHeight = (int) (getPaddingTop() + viewHeight + getPaddingBottom());
            }
        } else {
            // An UNSPECIFIED height uses the bar height alone, without padding.
            mHeight = height;
        }
        setMeasuredDimension(mWidth, mHeight);
    }

    public void setAverage(int average) {
        this.average = average;
        // invalidate() must be called on the UI thread, unlike setProgress, which uses
        // postInvalidate.
        invalidate();
    }

    public void setColors(int[] colors) {
        // The array is stored, not copied, and the next onDraw reads it for the gradient.
        // LinearGradient needs at least two colours.
        this.colors = colors;
        invalidate();
    }

    public void setEnd(int end) {
        this.end = end;
        invalidate();
    }

    /**
     * Synchronized and using postInvalidate, so it can be called from any thread, including the
     * animator callback below. The value is not clamped.
     */
    synchronized public void setProgress(float progress) {
        this.progress = progress;
        postInvalidate();
    }

    public ValueAnimator progressAnimator;

    /**
     * 设置进度值(带动画效果)
     *
     * @param progress 值
     */
    synchronized public void setProgressAnime(float progress) {
        if (progressAnimator == null) {
            progressAnimator = new ValueAnimator();
        }
        // An input of 999999 is replaced by start. Values above end are capped at end, and values
        // below start pass through.
        progress = progress==999999?start:progress;
        float temp;
        if (progress > end) {
            temp = end;
        } else {
            temp = progress;
        }
        // The animation starts from the progress currently shown, so a new call made mid-animation
        // continues from wherever the bar is.
        progressAnimator = ValueAnimator.ofFloat(getProgress(), temp);
        progressAnimator.setRepeatCount(0);
        progressAnimator.setDuration(1000);
        progressAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float progress = (float) animation.getAnimatedValue();
                // Each frame goes through setProgress, which triggers the redraw.
                setProgress(progress);
            }
        });
        progressAnimator.start();
    }

    //设置拆分线的高度
    public void setScaleHeight(int scaleHeight) {
        // Takes pixels, not dp, as do setTextSize and setViewHeight.
        this.scaleHeight = scaleHeight;
        invalidate();
    }

    //设置开始值
    public void setStart(int start) {
        this.start = start;
        invalidate();
    }

    //设置文字
    public void setTextSize(int textSize) {
        this.textSize = textSize;
        invalidate();
    }

    //设置可视化高度
    public void setViewHeight(int viewHeight) {
        this.viewHeight = viewHeight;
        invalidate();
    }
}
