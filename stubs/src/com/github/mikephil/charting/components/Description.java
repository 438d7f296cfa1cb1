// Stand-in for MPAndroidChart (com.github.mikephil.charting, not served): only what HeadphonesTestResultChart calls.
package com.github.mikephil.charting.components;

/** The description text in a corner of the chart. */
public class Description extends ComponentBase {
}
