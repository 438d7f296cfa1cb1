// Stand-in for MPAndroidChart (com.github.mikephil.charting, not served): only what HeadphonesTestResultChart calls.
package com.github.mikephil.charting.charts;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.util.List;

/**
 * A line chart: the limit lines of the left axis, the axis labels, and each data set as a line
 * through its points, with a circle and the entry's icon at each point. animateXY draws the
 * lines in over the given time.
 */
public class LineChart extends View {
    protected XAxis mXAxis;
    protected YAxis mAxisLeft;
    protected YAxis mAxisRight;
    protected Legend mLegend;
    protected Description mDescription;
    protected ViewPortHandler mViewPortHandler;
    protected Transformer mLeftAxisTransformer;

    private LineData data;
    private float extraLeft;
    private float extraTop;
    private float extraRight;
    private float extraBottom;
    private float phase = 1f;
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /** Makes the axes, legend and description; subclasses add to them after calling super. */
    protected void init() {
        mXAxis = new XAxis();
        mAxisLeft = new YAxis();
        mAxisRight = new YAxis();
        mLegend = new Legend();
        mDescription = new Description();
        mViewPortHandler = new ViewPortHandler();
        mLeftAxisTransformer = new Transformer(mViewPortHandler, mXAxis, mAxisLeft);
        setWillNotDraw(false);
    }

    public XAxis getXAxis() {
        return mXAxis;
    }

    public YAxis getAxisLeft() {
        return mAxisLeft;
    }

    public YAxis getAxisRight() {
        return mAxisRight;
    }

    public Legend getLegend() {
        return mLegend;
    }

    public Description getDescription() {
        return mDescription;
    }

    /**
     * This stub only stores the data and redraws, whereas the library also works out the axis
     * ranges from the data; here the labels span only the axis minimum and maximum that were set.
     */
    public void setData(LineData data) {
        this.data = data;
        invalidate();
    }

    public LineData getData() {
        return data;
    }

    /** Space in dp kept free on each side, in addition to the room for the labels. */
    public void setExtraOffsets(float left, float top, float right, float bottom) {
        extraLeft = left;
        extraTop = top;
        extraRight = right;
        extraBottom = bottom;
        invalidate();
    }

    /** Draws the lines in from nothing over the longer of the two durations (ms). */
    public void animateXY(int durationX, int durationY) {
        // This stub animates one phase over the longer duration and only cuts how many entries are
        // drawn, whereas the library runs separate X and Y phases, each with its own duration, and
        // also scales the Y values.
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(Math.max(durationX, durationY));
        animator.addUpdateListener(animation -> {
            phase = (float) animation.getAnimatedValue();
            invalidate();
        });
        animator.start();
    }

    private float dp(float value) {
        return value * getResources().getDisplayMetrics().density;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        textPaint.setColor(Color.DKGRAY);
        textPaint.setTextSize(dp(mAxisLeft.getTextSize()));
        float labelRoom = textPaint.getTextSize() * 3;
        mViewPortHandler.setContent(dp(extraLeft) + (mAxisLeft.isEnabled() ? labelRoom : 0f),
                dp(extraTop) + textPaint.getTextSize(),
                getWidth() - dp(extraRight) - (mAxisRight.isEnabled() ? labelRoom : 0f),
                getHeight() - dp(extraBottom) - (mXAxis.isEnabled() ? textPaint.getTextSize() * 2 : 0f));
        // The legend and the description are never drawn in this stub, and the right axis only
        // takes room and gets no labels, whereas the library draws all of them when enabled.
        drawLimitLines(canvas);
        drawLabels(canvas);
        if (data != null) {
            for (LineDataSet set : data.getDataSets()) {
                drawDataSet(canvas, set);
            }
        }
    }

    private void drawLimitLines(Canvas canvas) {
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(dp(1f));
        // Only the left axis's limit lines are drawn here; lines added to the x-axis or the right
        // axis are kept but never shown, unlike in the library.
        for (LimitLine line : mAxisLeft.getLimitLines()) {
            float y = mLeftAxisTransformer.yToPixel(line.getLimit());
            linePaint.setColor(line.getLineColor());
            canvas.drawLine(mViewPortHandler.contentLeft(), y, mViewPortHandler.contentRight(), y, linePaint);
        }
    }

    private void drawLabels(Canvas canvas) {
        if (mXAxis.isEnabled()) {
            textPaint.setTextAlign(Paint.Align.CENTER);
            float step = Math.max(mXAxis.getGranularity(), 1e-3f);
            // Labels are stepped by granularity from minimum to maximum, and labelCount is
            // ignored, whereas the library spaces its labels from labelCount with granularity only
            // as the smallest step.
            for (float x = mXAxis.getAxisMinimum(); x <= mXAxis.getAxisMaximum(); x += step) {
                canvas.drawText(mXAxis.getValueFormatter().getAxisLabel(x, mXAxis), mLeftAxisTransformer.xToPixel(x),
                        mViewPortHandler.contentBottom() + textPaint.getTextSize() * 1.5f, textPaint);
            }
        }
        if (mAxisLeft.isEnabled()) {
            textPaint.setTextAlign(Paint.Align.RIGHT);
            float step = Math.max(mAxisLeft.getGranularity(), 1e-3f);
            for (float y = mAxisLeft.getAxisMinimum(); y <= mAxisLeft.getAxisMaximum(); y += step) {
                canvas.drawText(mAxisLeft.getValueFormatter().getAxisLabel(y, mAxisLeft),
                        mViewPortHandler.contentLeft() - textPaint.getTextSize() / 2, mLeftAxisTransformer.yToPixel(y), textPaint);
            }
        }
    }

    private void drawDataSet(Canvas canvas, LineDataSet set) {
        List<Entry> entries = set.getEntries();
        int shown = Math.round(entries.size() * phase);
        linePaint.setColor(set.getColor());
        linePaint.setStrokeWidth(dp(set.getLineWidth()));
        float[] point = new float[2];
        float lastX = 0f;
        float lastY = 0f;
        for (int i = 0; i < shown; i++) {
            Entry entry = entries.get(i);
            point[0] = entry.getX();
            point[1] = entry.getY();
            mLeftAxisTransformer.pointValuesToPixel(point);
            if (i > 0) {
                linePaint.setStyle(Paint.Style.STROKE);
                canvas.drawLine(lastX, lastY, point[0], point[1], linePaint);
            }
            if (set.isDrawCirclesEnabled()) {
                linePaint.setStyle(set.isDrawCircleHoleEnabled() ? Paint.Style.STROKE : Paint.Style.FILL);
                // The circle radius is fixed at 4 dp and a hole is drawn as an outline, whereas
                // the library takes the radius and hole colour from the data set.
                canvas.drawCircle(point[0], point[1], dp(4f), linePaint);
            }
            Drawable icon = entry.getIcon();
            if (icon != null) {
                // Icons are drawn 16 dp square here, whereas the library uses the drawable's
                // intrinsic size.
                int half = (int) dp(8f);
                int cx = (int) (point[0] + dp(set.getIconsOffset().x));
                int cy = (int) (point[1] + dp(set.getIconsOffset().y));
                icon.setBounds(cx - half, cy - half, cx + half, cy + half);
                icon.draw(canvas);
            }
            if (set.isDrawValuesEnabled()) {
                textPaint.setTextAlign(Paint.Align.CENTER);
                canvas.drawText(String.valueOf(entry.getY()), point[0], point[1] - dp(6f), textPaint);
            }
            lastX = point[0];
            lastY = point[1];
        }
    }
}
