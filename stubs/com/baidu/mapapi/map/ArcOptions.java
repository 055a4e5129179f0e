// Stand-in for the Baidu map SDK's ArcOptions: a curve through three points (a quadratic through begin, middle and end).
package com.baidu.mapapi.map;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

import com.baidu.mapapi.model.LatLng;

public class ArcOptions extends OverlayOptions {
    private int color = 0xFF000000;
    private int width = 5;
    private LatLng begin, mid, end;

    public ArcOptions color(int color) { this.color = color; return this; }
    public ArcOptions width(int width) { this.width = width; return this; }

    public ArcOptions points(LatLng begin, LatLng mid, LatLng end) {
        this.begin = begin;
        this.mid = mid;
        this.end = end;
        return this;
    }

    @Override
    LatLng[] anchors() {
        return begin == null || mid == null || end == null ? new LatLng[0] : new LatLng[] {begin, mid, end};
    }

    @Override
    void draw(Canvas canvas, MapView view) {
        if (anchors().length == 0) { return; }
        float x0 = view.x(begin), y0 = view.y(begin), x2 = view.x(end), y2 = view.y(end);
        // The control point that makes the curve pass through mid at t = 0.5.
        float cx = 2 * view.x(mid) - (x0 + x2) / 2, cy = 2 * view.y(mid) - (y0 + y2) / 2;
        Path path = new Path();
        path.moveTo(x0, y0);
        path.quadTo(cx, cy, x2, y2);
        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
        p.setStyle(Paint.Style.STROKE);
        p.setStrokeCap(Paint.Cap.ROUND);
        p.setColor(color);
        p.setStrokeWidth(width);
        canvas.drawPath(path, p);
    }
}
