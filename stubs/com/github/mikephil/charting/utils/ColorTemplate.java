// Stand-in for the chart library's ColorTemplate: a few named colour palettes (this stand-in's own choices).
package com.github.mikephil.charting.utils;

public class ColorTemplate {
    public static final int[] VORDIPLOM_COLORS = {0xFFF4A261, 0xFFE9C46A, 0xFF8AB17D, 0xFF2A9D8F};
    public static final int[] JOYFUL_COLORS = {0xFFEF476F, 0xFFFFD166, 0xFF06D6A0, 0xFF118AB2};
    public static final int[] COLORFUL_COLORS = {0xFFD62828, 0xFF9B5DE5, 0xFFFCBF49, 0xFFFB8500};
    public static final int[] LIBERTY_COLORS = {0xFF264653, 0xFF6D597A, 0xFFB56576, 0xFFE56B6F};
    public static final int[] PASTEL_COLORS = {0xFFCDB4DB, 0xFFFFC8DD, 0xFFBDE0FE, 0xFFA2D2FF};

    public static int getHoloBlue() { return 0xFF33B5E5; }
}
