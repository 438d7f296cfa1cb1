// Stand-in for MPAndroidChart (com.github.mikephil.charting, not served): only what HeadphonesTestResultChart calls.
package com.github.mikephil.charting.utils;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;

/** Turns chart values into pixels: x along the x axis range, y along the y axis range. */
public class Transformer {
    private final ViewPortHandler viewPort;
    private final XAxis xAxis;
    private final YAxis yAxis;

    public Transformer(ViewPortHandler viewPort, XAxis xAxis, YAxis yAxis) {
        this.viewPort = viewPort;
        this.xAxis = xAxis;
        this.yAxis = yAxis;
    }

    /** Replaces each (x, y) pair in pts by its pixel position. */
    public void pointValuesToPixel(float[] pts) {
        for (int i = 0; i + 1 < pts.length; i += 2) {
            pts[i] = xToPixel(pts[i]);
            pts[i + 1] = yToPixel(pts[i + 1]);
        }
    }

    public float xToPixel(float x) {
        float range = xAxis.getAxisMaximum() - xAxis.getAxisMinimum();
        float fraction = range == 0f ? 0f : (x - xAxis.getAxisMinimum()) / range;
        return viewPort.contentLeft() + fraction * (viewPort.contentRight() - viewPort.contentLeft());
    }

    public float yToPixel(float y) {
        float range = yAxis.getAxisMaximum() - yAxis.getAxisMinimum();
        float fraction = range == 0f ? 0f : (y - yAxis.getAxisMinimum()) / range;
        if (!yAxis.isInverted()) {
            fraction = 1f - fraction;
        }
        return viewPort.contentTop() + fraction * (viewPort.contentBottom() - viewPort.contentTop());
    }
}
