// Stand-in for MPAndroidChart (com.github.mikephil.charting, not served): only what HeadphonesTestResultChart calls.
package com.github.mikephil.charting.components;

/** The horizontal axis. */
public class XAxis extends AxisBase {
}
