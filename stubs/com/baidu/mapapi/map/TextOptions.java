// Stand-in for the Baidu map SDK's TextOptions: a label centred on a point, in its colour, size and rotation.
package com.baidu.mapapi.map;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.baidu.mapapi.model.LatLng;

/**
 * Draws only when both text and position are set: the text is centred both ways on the projected
 * point, turned clockwise by rotate degrees about it, with the font size taken as pixels.
 */
public class TextOptions extends OverlayOptions {
    private int fontSize = 12;
    private int fontColor = 0xFF000000;
    private String text;
    private float rotate;
    private LatLng position;

    public TextOptions fontSize(int fontSize) { this.fontSize = fontSize; return this; }
    public TextOptions fontColor(int fontColor) { this.fontColor = fontColor; return this; }
    public TextOptions text(String text) { this.text = text; return this; }
    public TextOptions rotate(float rotate) { this.rotate = rotate; return this; }
    public TextOptions position(LatLng position) { this.position = position; return this; }

    @Override
    LatLng[] anchors() {
        return position == null ? new LatLng[0] : new LatLng[] {position};
    }

    @Override
    void draw(Canvas canvas, MapView view) {
        if (position == null || text == null) { return; }
        float x = view.x(position), y = view.y(position);
        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
        p.setColor(fontColor);
        p.setTextSize(fontSize);
        p.setTextAlign(Paint.Align.CENTER);
        canvas.save();
        canvas.rotate(rotate, x, y);
        canvas.drawText(text, x, y - (p.ascent() + p.descent()) / 2, p);
        canvas.restore();
    }
}
