// Stand-in for MPAndroidChart (com.github.mikephil.charting, not served): only what HeadphonesTestResultChart calls.
package com.github.mikephil.charting.components;

/** A vertical axis; inverted, its minimum is at the top. */
public class YAxis extends AxisBase {
    private boolean inverted;

    public void setInverted(boolean inverted) {
        this.inverted = inverted;
    }

    public boolean isInverted() {
        return inverted;
    }
}
