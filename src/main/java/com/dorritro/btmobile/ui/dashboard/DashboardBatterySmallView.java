/*
 * Draws a compact circular battery gauge: a grey background track, a small coloured ring and
 * centre dot, a gradient progress arc, and a needle with a short tick across the arc's end.
 * initPaints builds the paints and colour pairs, and layoutRects turns the view bounds into
 * concentric rectangles and sweep gradients. drawTrack and drawProgress then paint with these.
 * Both use the inherited isNormal flag to choose between the normal and error colour sets. Both
 * label hooks draw nothing, so the gauge carries no top or bottom text.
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

import shared.helpers.outline.common.OutlinedCalls;

import com.dorritro.btmobile.ui.R;

/**
 * 电池小仪表盘
 */
public class DashboardBatterySmallView extends BaseDashboardSmallView {
    /**
     * Inset of the main arc's bounds from the layout rectangle, so the thick arc stroke stays
     * inside the view.
     */
    public float arcInset = dp(8f);

    public Paint arcPaint;

    public Paint ringPaint;

    public Paint dotPaint;

    public Paint handPaint;

    public Paint fillPaint;

    public float ringTop;

    public float ringBottom;

    public Paint glowPaintOuter;

    public Paint glowPaintInner;

    public Paint shadowTextPaint;

    public Paint valueTextPaint;

    public int bgArcColor;

    /**
     * Distance by which wideArcRect grows and narrowArcRect shrinks around arcRect; the tick at
     * the arc's end spans twice this length.
     */
    public float arcOffset = dp(20f);

    public RectF arcRect;

    public RectF wideArcRect;

    public RectF narrowArcRect;

    /**
     * Starts at 15 dp but is reset in initPaints and setArcSpacing; only layoutRects reads it, to
     * place ringTop.
     */
    public float arcSpacing;

    /**
     * Two-element x,y buffers that getPosTan fills with each arc's end point on every progress
     * draw.
     */
    public float[] tangentPointMain;

    public float[] tangentPointWide;

    public float[] tangentPointNarrow;

    public float[] tangentPointInner;

    public RectF ringRect;

    public RectF innerArcRect;

    static {
        Color.argb(80, 255, 255, 255);
        Color.argb(80, 255, 255, 255);
        Color.argb(200, 255, 255, 255);
    }

    public static final int strongShadowColor = Color.argb(200, 255, 255, 255);

    public static final int weakShadowColor = Color.argb(100, 255, 255, 255);

    public SweepGradient normalGradient;

    public SweepGradient errorGradient;

    public int normalColor, normalColor2, errorColor, errorColor2;

    public DashboardBatterySmallView(Context context) {
        this(context, null);
    }

    public DashboardBatterySmallView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DashboardBatterySmallView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void initPaints() {
        // Spacing is reset here, so a value from setArcSpacing made before initPaints runs would
        // be replaced.
        arcSpacing = dp(15);

        bgArcColor = ContextCompat.getColor(getContext(), R.color.ui_progress_arc_bg);
        ContextCompat.getColor(getContext(), R.color.ui_progress_arc);
        dp(12);

        arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        arcPaint.setStrokeWidth(dp(28));
        arcPaint.setStyle(Paint.Style.STROKE);

        ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        ringPaint.setStrokeWidth(dp(5f));
        ringPaint.setColor(ContextCompat.getColor(getContext(), R.color.ui_progress_arc));
        ringPaint.setStyle(Paint.Style.STROKE);

        dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        dotPaint.setColor(ContextCompat.getColor(getContext(), R.color.ui_progress_arc));
        dotPaint.setStyle(Paint.Style.FILL);

        handPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        handPaint.setStyle(Paint.Style.FILL);
        handPaint.setStrokeWidth(dp(6));
        handPaint.setColor(ContextCompat.getColor(getContext(), R.color.ui_progress_arc));

        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillPaint.setStyle(Paint.Style.FILL);

        glowPaintOuter = OutlinedCalls.paintWithColor(fillPaint, Color.WHITE, 1);
        glowPaintOuter.setStrokeWidth(dp(2f));
        glowPaintInner = OutlinedCalls.paintWithColor(glowPaintOuter, strongShadowColor, 1);
        glowPaintInner.setStrokeWidth(dp(0.5f));
        shadowTextPaint = OutlinedCalls.paintWithColor(glowPaintInner, weakShadowColor, 1);
        shadowTextPaint.setTextAlign(Paint.Align.CENTER);
        shadowTextPaint.setTextSize(sp(10));
        valueTextPaint = OutlinedCalls.paintWithColor(shadowTextPaint, Color.WHITE, 1);
        valueTextPaint.setTextAlign(Paint.Align.CENTER);
        valueTextPaint.setTextSize(sp(10));
        valueTextPaint.setColor(Color.WHITE);
        // Allocated once here; drawProgress writes into them and would fail if it ran before
        // initPaints.
        tangentPointMain = new float[2];
        tangentPointWide = new float[2];
        tangentPointNarrow = new float[2];
        tangentPointInner = new float[2];

        textPaint.setTextSize(sp(48f));

        ContextCompat.getColor(getContext(), R.color.ui_progress_arc);
        normalColor = ContextCompat.getColor(getContext(), R.color.ui_progress_arc);
        normalColor2 = ContextCompat.getColor(getContext(), R.color.ui_progress_arc2);
        errorColor = ContextCompat.getColor(getContext(), R.color.ui_progress_arc_error);
        errorColor2 = ContextCompat.getColor(getContext(), R.color.ui_progress_arc_error2);
    }

    @Override
    public void layoutRects(float left, float top, float right, float bottom) {
        // Sweep gradients start at the 3 o'clock direction and run clockwise about the view
        // centre. The stops 0.4 and 0.9 mean the start colour covers up to 144 degrees and the end
        // colour holds from 324 degrees. The blend lies between the two.
        normalGradient = new SweepGradient(width / 2f, height / 2f,
                new int[]{ContextCompat.getColor(getContext(), R.color.ui_progress_arc_start), ContextCompat.getColor(getContext(), R.color.ui_progress_arc_end)},
                new float[]{0.4f, 0.9f});
        errorGradient = new SweepGradient(width / 2f, height / 2f,
                new int[]{ContextCompat.getColor(getContext(), R.color.ui_progress_arc_error_start), ContextCompat.getColor(getContext(), R.color.ui_progress_arc_error_end)},
                new float[]{0.4f, 0.9f});

        arcRect = new RectF(left + arcInset, top + arcInset, right - arcInset, bottom - arcInset);
        // wideArcRect and narrowArcRect share arcRect's centre, lying arcOffset outside and inside
        // it, so their arcs end on the same radius as the main arc.
        wideArcRect = new RectF(left + arcInset - arcOffset, top + arcInset - arcOffset,
                right - arcInset + arcOffset, bottom - arcInset + arcOffset);
        narrowArcRect = new RectF(left + arcInset + arcOffset, top + arcInset + arcOffset,
                right - arcInset - arcOffset, bottom - arcInset - arcOffset);

        // With an arcRect 180 px wide, the half-width is 90, the offset is 63 and ringRect is 54
        // px wide. The ring's radius is therefore 30 percent of the main arc's radius.
        float offset = ((arcRect.right - arcRect.left) / 2f) * 70 / 100;
        ringRect = new RectF(arcRect.left + offset, arcRect.top + offset,
                arcRect.right - offset, arcRect.bottom - offset);

        // For the same 180 px arcRect the inset is 31.5, leaving innerArcRect with a radius of
        // 58.5, 65 percent of the arc's. The needle stops there.
        float innerOffset = ((arcRect.right - arcRect.left) / 2f) * 35 / 100;
        innerArcRect = new RectF(arcRect.left + innerOffset, arcRect.top + innerOffset,
                arcRect.right - innerOffset, arcRect.bottom - innerOffset);
        // ringTop and ringBottom bound a band one ring stroke thick, centred arcSpacing below the
        // top of arcRect.
        ringTop = arcRect.top + arcSpacing - ringPaint.getStrokeWidth() / 2;
        ringBottom = ringTop + ringPaint.getStrokeWidth();
        dp(13f);
    }

    @Override
    public void drawLabelTop(Canvas canvas, int top, String name, String note) {

    }

    @Override
    public void drawTrack(Canvas canvas, float startAngle, float sweepAngle) {
        // 绘制轨道背景
        arcPaint.setColor(bgArcColor);
        // The shader must be cleared because drawProgress leaves a gradient on this same paint;
        // otherwise the track would draw in progress colours.
        arcPaint.setShader(null);
        canvas.drawArc(arcRect, startAngle, sweepAngle, false, arcPaint);

        ringPaint.setColor(isNormal ? normalColor : errorColor);
        canvas.drawArc(ringRect, 0, 360, false, ringPaint);

        dotPaint.setColor(isNormal ? normalColor : errorColor);
        // The dot's centre uses width / 2 for both coordinates, the same point the needle in
        // drawProgress starts from.
        canvas.drawCircle(width / 2f, width / 2f, dp(8), dotPaint);
    }

    @Override
    public void drawLabelBottom(Canvas canvas, int bottom, String name, String data) {

    }

    @Override
    public void drawProgress(Canvas canvas, float startAngle, float sweepAngle) {
        // A zero sweep returns before any path is built, so no arc, needle or tick is drawn.
        if (sweepAngle == 0) return;

        // 主 arc path 和 tangent
        Path pathMain = new Path();
        Path pathW = new Path();
        Path pathN = new Path();
        Path pathI = new Path();

        // All four arcs share the start and sweep angles, so their end points lie on one radius
        // from the centre.
        pathMain.addArc(arcRect, startAngle, sweepAngle);
        pathW.addArc(wideArcRect, startAngle, sweepAngle);
        pathN.addArc(narrowArcRect, startAngle, sweepAngle);
        pathI.addArc(innerArcRect, startAngle, sweepAngle);

        PathMeasure measureMain = new PathMeasure(pathMain, false);
        PathMeasure measureW = new PathMeasure(pathW, false);
        PathMeasure measureN = new PathMeasure(pathN, false);
        PathMeasure measureI = new PathMeasure(pathI, false);

        // Taking the position at the full path length gives each arc's end point, where the needle
        // and tick are placed.
        measureMain.getPosTan(measureMain.getLength(), tangentPointMain, null);
        measureW.getPosTan(measureW.getLength(), tangentPointWide, null);
        measureN.getPosTan(measureN.getLength(), tangentPointNarrow, null);
        measureI.getPosTan(measureI.getLength(), tangentPointInner, null);

        // ====== 绘制渐变进度 ======
        if (isNormal) {
            arcPaint.setShader(normalGradient);
        } else {
            arcPaint.setShader(errorGradient);
        }
        canvas.drawPath(pathMain, arcPaint);

        // The needle and tick are skipped whenever either coordinate of the main arc's end point
        // is exactly zero.
        if (tangentPointMain[0] != 0 && tangentPointMain[1] != 0) {
            fillPaint.setColor(ContextCompat.getColor(getContext(), R.color.ui_progress_arc_white));
            handPaint.setColor(isNormal ? normalColor : errorColor);
            // The needle runs from the view centre to the end of the inner arc and uses the
            // primary colour for the current state.
            canvas.drawLine(width / 2f, width / 2f, tangentPointInner[0], tangentPointInner[1], handPaint);

            handPaint.setColor(isNormal ? normalColor2 : errorColor2);
            // The tick crosses the main arc's end radially, from the wide arc to the narrow arc,
            // in the secondary colour.
            canvas.drawLine(tangentPointWide[0], tangentPointWide[1], tangentPointNarrow[0], tangentPointNarrow[1], handPaint);
        }
    }

    /**
     * 设置弧线间距
     *
     * @param arcSpacing 间距，单位 dp
     */
    public void setArcSpacing(float arcSpacing) {
        // The value is taken in dp and stored in pixels. It only moves ringTop the next time
        // layoutRects runs, since the redraw alone does not recompute it.
        this.arcSpacing = dp(arcSpacing);
        // postInvalidate schedules a redraw and can be called from threads other than the UI
        // thread.
        this.postInvalidate();
    }

    /**
     * 仅请求重绘，颜色参数未使用
     *
     * @param color 颜色
     */
    public void setProgressArcColor(int color) {
        this.postInvalidate();
    }

    /**
     * 读取颜色资源，结果未使用
     *
     * @param color 颜色资源 id
     */
    public void setCurrentColor(int color) {
        ContextCompat.getColor(getContext(), color);
    }
}
