/*
 * Draws a battery gauge with a background arc, a full inner ring with a centre dot, and a gradient
 * arc that runs from startAngle for sweepAngle degrees. At the arc's end it draws a needle from
 * the centre and a short bar across the arc. The inherited isNormal flag picks either the active
 * colours and progress gradient or the error colours and error gradient. initPaints creates the
 * paints and the four reusable position arrays, and layoutRects builds the rectangles and
 * gradients; drawBackground and drawArcAndNeedles read both. drawScale and drawValue draw nothing,
 * so the view shows no scale and no number.
 */
package com.dorritro.btmobile.ui.dashboard;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.util.AttributeSet;

import androidx.core.content.ContextCompat;

import com.dorritro.btmobile.ui.R;

public class DashboardBatteryView extends BaseDashboardView {
    // 进度条绘制相关
    public float arcSpacing;//每个圆环的间距
    // 画笔
    public Paint arcPaint; // 画扇形的画笔
    public Paint progressPaint;
    public Paint shadowPaint1;
    public Paint shadowPaint2;
    public Paint textPaint;
    public Paint textShadowPaint;
    public Paint basePaint;
    public Paint needlePaint;
    public Paint dotPaint;
    // 画布
    public RectF arcRect; // 扇形所占空间
    public RectF leftRect;
    public RectF rightRect;
    public RectF innerArcRect, innerArcRect2;
    // 颜色
    public int bgColor;
    public static final int shadowColorStrong = Color.argb(200, 255, 255, 255);
    public static final int shadowColorWeak = Color.argb(100, 255, 255, 255);
    public int activeColor;
    public int activeColor2;
    public int errorColor;
    public int errorColor2;
    public float arcInset = dpToPx(16);//inset of the arc rect
    /**
     * leftRect grows by this amount on every side and rightRect shrinks by it, so on a circular
     * arcRect their arcs lie 25dp outside and 25dp inside the main arc, and the bar drawn between
     * their end points is about 50dp long.
     */
    public float arcOffset = dpToPx(25);//arc 2 and 3 need offset of the rect
    public float arcTop;//arc top y
    public float arcBottom;
    public SweepGradient progressGradient;
    public SweepGradient errorGradient;
    /**
     * Output buffers for PathMeasure.getPosTan, each holding the x,y of one arc's end point; they
     * are allocated once in initPaints and overwritten on every draw.
     */
    public float[] progressEndPos;
    public float[] leftPos;
    public float[] rightPos;
    public float[] needlePos;

    public DashboardBatteryView(Context context) {
        this(context, null);
    }

    public DashboardBatteryView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DashboardBatteryView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void drawBackground(Canvas canvas, float startAngle, float sweepAngle) {
        //background
        arcPaint.setColor(bgColor);
        // arcPaint is shared with the progress arc, which leaves a gradient shader on it, so the
        // shader must be cleared or bgColor would be ignored.
        arcPaint.setShader(null);
        canvas.drawArc(arcRect, startAngle, sweepAngle, false, arcPaint);

        progressPaint.setColor(isNormal?activeColor:errorColor);
        // A full 360-degree ring on innerArcRect, drawn with progressPaint's 8dp stroke.
        canvas.drawArc(innerArcRect, 0, 360, false, progressPaint);

        dotPaint.setColor(isNormal?activeColor:errorColor);
        // Both coordinates use viewWidth / 2, the same point the needle starts from, so the 12dp
        // dot covers the base of the 8dp needle.
        canvas.drawCircle(viewWidth / 2f,viewWidth / 2f,dpToPx(12), dotPaint);
    }

    @Override
    public void drawScale(Canvas canvas, int suggestMin, String unit, String text) {
        //scale diable
    }

    @Override
    public void drawArcAndNeedles(Canvas canvas, float startAngle, float sweepAngle) {
        // At zero sweep only the background shows, and the position arrays keep the values from
        // the previous draw.
        if (sweepAngle == 0) {
            return;
        }

        Path arcPath = new Path();
        Path leftPath = new Path();
        Path rightPath = new Path();
        Path needlePath = new Path();
        // All four rectangles are built symmetrically around arcRect, so they share one centre,
        // and equal angles put the four end points on one ray from it.
        arcPath.addArc(arcRect, startAngle, sweepAngle);
        leftPath.addArc(leftRect, startAngle, sweepAngle);
        rightPath.addArc(rightRect, startAngle, sweepAngle);
        needlePath.addArc(innerArcRect2, startAngle, sweepAngle);

        PathMeasure measure = new PathMeasure(arcPath, false);
        PathMeasure measureLeft = new PathMeasure(leftPath, false);
        PathMeasure measureRight = new PathMeasure(rightPath, false);
        PathMeasure measureNeedle = new PathMeasure(needlePath, false);
        // Measuring at the full length gives each arc's end, at angle startAngle + sweepAngle; for
        // example start 135 and sweep 90 put every end point at 225 degrees.
        measure.getPosTan(measure.getLength(), progressEndPos, null);
        measureLeft.getPosTan(measureLeft.getLength(), leftPos, null);
        measureRight.getPosTan(measureRight.getLength(), rightPos, null);
        measureNeedle.getPosTan(measureNeedle.getLength(), needlePos, null);

        if (isNormal){
            arcPaint.setShader(progressGradient);
        }else{
            arcPaint.setShader(errorGradient);
        }
        canvas.drawPath(arcPath, arcPaint);

        // Skips the needle and bar whenever the end point has a zero coordinate, which includes
        // the all-zero value an array holds from initPaints until getPosTan has written to it.
        if (progressEndPos[0] == 0 || progressEndPos[1] == 0) {
            return;
        }
        basePaint.setColor(ContextCompat.getColor(getContext(), R.color.ui_progress_arc_white));
        needlePaint.setColor(isNormal?activeColor:errorColor);
        // The needle goes from the centre to the end of the innerArcRect2 arc in the main colour,
        // and the bar then crosses the progress arc in the second colour.
        canvas.drawLine(viewWidth / 2.0f, viewWidth / 2.0f, needlePos[0], needlePos[1], needlePaint);
        needlePaint.setColor(isNormal?activeColor2:errorColor2);
        canvas.drawLine(leftPos[0], leftPos[1], rightPos[0], rightPos[1], needlePaint);
    }

    @Override
    public void drawValue(Canvas canvas, int value, String unit, String text) {
        //number diable
    }

    @Override
    public void layoutRects(float suggestedMinimumWidth, float suggestedMinimumHeight, float width, float height) {
        // Both gradients are centred on the view; their stops are fractions of a full turn from
        // the positive x axis, so the start colour holds up to 144 degrees and the end colour from
        // 324 degrees on.
        progressGradient = new SweepGradient(viewWidth / 2f, viewHeight / 2f,
                new int[]{ContextCompat.getColor(getContext(),R.color.ui_progress_arc_start),ContextCompat.getColor(getContext(),R.color.ui_progress_arc_end)}, new float[]{0.4f, 0.9f});

        errorGradient = new SweepGradient(viewWidth / 2f, viewHeight / 2f,
                new int[]{ContextCompat.getColor(getContext(),R.color.ui_progress_arc_error_start),ContextCompat.getColor(getContext(),R.color.ui_progress_arc_error_end)}, new float[]{0.4f, 0.9f});

        //layout background and arc
        arcRect = new RectF(suggestedMinimumWidth + arcInset,
                suggestedMinimumHeight + arcInset,
                width - arcInset,
                height - arcInset);
        leftRect = new RectF(suggestedMinimumWidth + arcInset - arcOffset,
                suggestedMinimumHeight + arcInset - arcOffset,
                width - arcInset + arcOffset,
                height - arcInset + arcOffset);
        rightRect = new RectF(suggestedMinimumWidth + arcInset + arcOffset,
                suggestedMinimumHeight + arcInset + arcOffset,
                width - arcInset - arcOffset,
                height - arcInset - arcOffset);

        // Each side moves in by 70% of radius; for example, with radius 100px and a 200px-wide
        // arcRect, innerArcRect is 60px wide, so the ring sits well inside the arc.
        innerArcRect = new RectF(arcRect.left + radius * 70f / 100f,
                arcRect.top + radius * 70f / 100f,
                arcRect.right - radius * 70f / 100f,
                arcRect.bottom - radius * 70f / 100f);
        // Inset by only 30% of radius, so in the same example this rectangle is 140px wide and the
        // needle reaches well past the inner ring.
        innerArcRect2 = new RectF(arcRect.left + radius * 30f / 100f,
                arcRect.top + radius * 30f / 100f,
                arcRect.right - radius * 30f / 100f,
                arcRect.bottom - radius * 30f / 100f);

        //record arc top and bottom
        arcTop = arcRect.top + arcSpacing - progressPaint.getStrokeWidth() / 2;
        arcBottom = arcTop + progressPaint.getStrokeWidth();
        dpToPx(8 + 5);
    }

    @Override
    public void initPaints() {
        this.arcSpacing = dpToPx(15);
        this.bgColor = ContextCompat.getColor(getContext(), R.color.ui_progress_arc_bg);
        ContextCompat.getColor(getContext(), R.color.ui_progress_arc);
        dpToPx(12);

        arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);//arc background with gradient
        // The background arc and the progress arc share this 40dp stroke, so the progress exactly
        // covers the background band.
        arcPaint.setStrokeWidth(dpToPx(40));
        arcPaint.setStyle(Paint.Style.STROKE);

        progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);//inner arc
        progressPaint.setStrokeWidth(dpToPx(8));
        progressPaint.setColor(ContextCompat.getColor(getContext(), R.color.ui_progress_arc));
        progressPaint.setStyle(Paint.Style.STROKE);

        dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);//center dot
        dotPaint.setColor(ContextCompat.getColor(getContext(), R.color.ui_progress_arc));
        dotPaint.setStyle(Paint.Style.FILL);

        needlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);//needle
        // drawLine ignores the paint style, so the needle and bar come out as 8dp-wide strokes
        // despite FILL.
        needlePaint.setStyle(Paint.Style.FILL);
        needlePaint.setStrokeWidth(dpToPx(8));
        needlePaint.setColor(ContextCompat.getColor(getContext(), R.color.ui_progress_arc));

        basePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        basePaint.setStyle(Paint.Style.FILL);
        basePaint.setColor(Color.WHITE);

        shadowPaint1 = new Paint(Paint.ANTI_ALIAS_FLAG);
        shadowPaint1.setStrokeWidth(dpToPx(2));
        shadowPaint1.setColor(shadowColorStrong);

        shadowPaint2 = new Paint(Paint.ANTI_ALIAS_FLAG);
        shadowPaint2.setStrokeWidth(dpToPx(0.5f));
        shadowPaint2.setColor(shadowColorWeak);

        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(spToPx(10));
        textPaint.setColor(Color.WHITE);

        textShadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textShadowPaint.setTextAlign(Paint.Align.CENTER);
        textShadowPaint.setTextSize(spToPx(10));
        textShadowPaint.setColor(Color.WHITE);

        progressEndPos = new float[2];
        leftPos = new float[2];
        rightPos = new float[2];
        needlePos = new float[2];

        valuePaint.setTextSize(spToPx(48));//number

        ContextCompat.getColor(getContext(), R.color.ui_progress_arc);
        // The first colours fill the ring, dot and needle; the second colours fill the bar; the
        // error pair replaces them when isNormal is false.
        activeColor = ContextCompat.getColor(getContext(), R.color.ui_progress_arc);
        activeColor2 = ContextCompat.getColor(getContext(), R.color.ui_progress_arc2);
        errorColor  = ContextCompat.getColor(getContext(), R.color.ui_progress_arc_error);
        errorColor2 = ContextCompat.getColor(getContext(), R.color.ui_progress_arc_error2);
    }

    /**
     * Only arcTop depends on this value, and that is recomputed in layoutRects rather than on
     * redraw.
     */
    public void setArcSpacing(float arcSpacing) {
        this.arcSpacing = dpToPx(arcSpacing);
        postInvalidate();
    }

    public void setCurrentColor(int currentColor) {
        ContextCompat.getColor(getContext(), currentColor);
    }

    public void setProgressArcColor(int color) {
        postInvalidate();
    }
}
