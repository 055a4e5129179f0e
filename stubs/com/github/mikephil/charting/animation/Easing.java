// Stand-in for the chart library's Easing: names the easing curves; the stand-in charts don't animate.
package com.github.mikephil.charting.animation;

public class Easing {
    public enum EasingOption { Linear, EaseInQuad, EaseOutQuad, EaseInOutQuad }
}
