// Stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart; no reachable registry serves it): a line chart
// with only the members the app calls. It draws its data on the Canvas: value grid with y labels on the left,
// x labels below, each data set as a line; the value range is the data's, with 10 % room above and below.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.utils.MPPointF;

public class LineChart extends View {
    /**
     * Five evenly spaced labels per axis, taken straight from the range's ends; MPAndroidChart's
     * axes default to six labels on rounded steps.
     */
    private static final int LABELS = 5;
    private LineData data;
    private float xMin, xMax, yMin, yMax;
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint gridPaint = new Paint();
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public LineChart(Context context) {
        this(context, null);
    }

    public LineChart(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LineChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        linePaint.setStyle(Paint.Style.STROKE);
        gridPaint.setColor(Color.LTGRAY);
        gridPaint.setStrokeWidth(1f);
        textPaint.setColor(Color.DKGRAY);
        textPaint.setTextSize(dp(10));
    }

    protected float dp(float v) {
        return v * getResources().getDisplayMetrics().density;
    }

    public void setData(LineData data) {
        this.data = data;
        if (data != null && data.getEntryCount() > 0) {
            xMin = yMin = Float.MAX_VALUE;
            xMax = yMax = -Float.MAX_VALUE;
            for (ILineDataSet s : data.getDataSets()) {
                if (s.getEntryCount() == 0) continue;
                xMin = Math.min(xMin, s.getXMin());
                xMax = Math.max(xMax, s.getXMax());
                yMin = Math.min(yMin, s.getYMin());
                yMax = Math.max(yMax, s.getYMax());
            }
            if (xMax == xMin) xMax = xMin + 1;
            float room = yMax == yMin ? 1f : (yMax - yMin) * 0.1f;
            yMin -= room;
            yMax += room;
        }
        invalidate();
    }

    public LineData getData() {
        return data;
    }

    public float getXChartMin() {
        return xMin;
    }

    public float getXChartMax() {
        return xMax;
    }

    public float getYChartMin() {
        return yMin;
    }

    public float getYChartMax() {
        return yMax;
    }

    private float contentLeft() {
        return textPaint.measureText("00.0") + dp(6);
    }

    private float contentBottom() {
        return getHeight() - textPaint.getTextSize() - dp(6);
    }

    /** Where the entry is drawn, in pixels of this view. */
    public MPPointF getPosition(Entry e, YAxis.AxisDependency axis) {
        // The axis argument is ignored: both sides share one value range here, while
        // MPAndroidChart maps through the chosen axis's own range.
        float left = contentLeft(), right = getWidth() - dp(8), top = dp(8), bottom = contentBottom();
        return new MPPointF(left + (e.getX() - xMin) / (xMax - xMin) * (right - left),
                bottom - (e.getY() - yMin) / (yMax - yMin) * (bottom - top));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (data == null || data.getEntryCount() == 0) {
            textPaint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText("No chart data available.", getWidth() / 2f, getHeight() / 2f, textPaint);
            return;
        }
        float left = contentLeft(), right = getWidth() - dp(8), top = dp(8), bottom = contentBottom();
        for (int i = 0; i < LABELS; i++) {
            float value = yMin + (yMax - yMin) * i / (LABELS - 1);
            float y = bottom - (bottom - top) * i / (LABELS - 1);
            canvas.drawLine(left, y, right, y, gridPaint);
            textPaint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(String.format("%.1f", value), left - dp(3), y + textPaint.getTextSize() / 3, textPaint);
            float x = left + (right - left) * i / (LABELS - 1);
            textPaint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(String.valueOf(Math.round(xMin + (xMax - xMin) * i / (LABELS - 1))), x,
                    getHeight() - dp(3), textPaint);
        }
        canvas.drawLine(left, top, left, bottom, gridPaint);
        for (ILineDataSet s : data.getDataSets()) {
            Path path = new Path();
            for (int i = 0; i < s.getEntryCount(); i++) {
                MPPointF p = getPosition(s.getEntryForIndex(i), s.getAxisDependency());
                if (i == 0) path.moveTo(p.x, p.y);
                else path.lineTo(p.x, p.y);
            }
            linePaint.setColor(s.getColor());
            linePaint.setStrokeWidth(dp(s.getLineWidth()));
            canvas.drawPath(path, linePaint);
        }
    }
}
