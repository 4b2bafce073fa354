/*
 * Stand-in for MPAndroidChart (not served by any reachable registry): it keeps what the app hands
 * the chart and draws it plainly, so a screenshot shows the figures the app computed.
 */
package com.github.mikephil.charting.components;

public class Legend extends ComponentBase {
    public enum LegendForm { SQUARE, CIRCLE, LINE }

    public enum LegendPosition { BELOW_CHART_LEFT, BELOW_CHART_RIGHT, BELOW_CHART_CENTER }

    public void setForm(LegendForm form) {
    }

    public void setPosition(LegendPosition position) {
    }

    public void setFormSize(float size) {
    }

    public void setXEntrySpace(float space) {
    }
}
