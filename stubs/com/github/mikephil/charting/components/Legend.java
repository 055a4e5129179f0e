// Stand-in for the chart library's Legend: style settings, accepted and ignored (no legend is drawn).
package com.github.mikephil.charting.components;

public class Legend {
    public enum LegendPosition { BELOW_CHART_LEFT, BELOW_CHART_CENTER, RIGHT_OF_CHART }
    public enum LegendForm { SQUARE, CIRCLE, LINE }
    public void setPosition(LegendPosition position) { }
    public void setForm(LegendForm form) { }
    public void setFormSize(float size) { }
    public void setTextSize(float size) { }
    public void setXEntrySpace(float space) { }
    public void setYEntrySpace(float space) { }
    public void setYOffset(float offset) { }
}
