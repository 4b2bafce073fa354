/*
 * Stand-in for MPAndroidChart (not served by any reachable registry): it keeps what the app hands
 * the chart and draws it plainly, so a screenshot shows the figures the app computed.
 */
package com.github.mikephil.charting.components;

public class LimitLine extends ComponentBase {
    public enum LimitLabelPosition { LEFT_TOP, LEFT_BOTTOM, RIGHT_TOP, RIGHT_BOTTOM }

    /** Limit lines are not drawn. */
    public LimitLine(float limit, String label) {
    }

    public void setLineWidth(float width) {
    }

    public void enableDashedLine(float lineLength, float spaceLength, float phase) {
    }

    public void setLabelPosition(LimitLabelPosition position) {
    }
}
