// Stand-in for the Baidu map SDK's MapView: draws its map's overlays on a blank light background,
// projecting lat/lng linearly (same scale on both axes) to fit all their points with a margin (no real map here).
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;

import com.baidu.mapapi.model.LatLng;

public class MapView extends View {
    static final int BACKGROUND = 0xFFF4F1EA;

    private final BaiduMap map = new BaiduMap(this);
    private float centreX, centreY;
    private double centreLat, centreLng, scale;

    public MapView(Context context) { super(context); }
    public MapView(Context context, AttributeSet attrs) { super(context, attrs); }
    public BaiduMap getMap() { return map; }
    /**
     * These do nothing here; the SDK's MapView pauses and releases its map on them.
     */
    public void onResume() { }
    public void onPause() { }
    public void onSaveInstanceState(Bundle outState) { }
    public void onDestroy() { }

    @Override
    protected void onDraw(Canvas canvas) { render(canvas, getWidth(), getHeight()); }

    /** Draws the background and overlays into a w x h area: shapes first, text labels on top. */
    void render(Canvas canvas, int w, int h) {
        canvas.drawColor(BACKGROUND);
        double minLat = Double.MAX_VALUE, maxLat = -Double.MAX_VALUE;
        double minLng = Double.MAX_VALUE, maxLng = -Double.MAX_VALUE;
        for (OverlayOptions o : map.overlays) {
            for (LatLng p : o.anchors()) {
                minLat = Math.min(minLat, p.latitude);
                maxLat = Math.max(maxLat, p.latitude);
                minLng = Math.min(minLng, p.longitude);
                maxLng = Math.max(maxLng, p.longitude);
            }
        }
        if (minLat > maxLat) { return; }
        float margin = Math.min(w, h) * 0.12f;
        scale = Math.min((w - 2 * margin) / Math.max(maxLng - minLng, 1e-6),
                (h - 2 * margin) / Math.max(maxLat - minLat, 1e-6));
        centreX = w / 2f;
        centreY = h / 2f;
        centreLat = (minLat + maxLat) / 2;
        centreLng = (minLng + maxLng) / 2;
        for (OverlayOptions o : map.overlays) {
            if (!(o instanceof TextOptions)) { o.draw(canvas, this); }
        }
        for (OverlayOptions o : map.overlays) {
            if (o instanceof TextOptions) { o.draw(canvas, this); }
        }
    }

    /**
     * Linear in degrees, unlike the SDK's Mercator projection.
     */
    float x(LatLng p) { return (float) (centreX + (p.longitude - centreLng) * scale); }
    float y(LatLng p) { return (float) (centreY - (p.latitude - centreLat) * scale); }
}
