// Stand-in for MPAndroidChart (com.github.mikephil.charting, not served): only what HeadphonesTestResultChart calls.
package com.github.mikephil.charting.components;

/** The legend naming the data sets. */
public class Legend extends ComponentBase {
}
