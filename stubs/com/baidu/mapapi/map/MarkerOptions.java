// Stand-in for the Baidu map SDK's MarkerOptions: an icon centred on a point (a filled dot if the icon can't be decoded).
package com.baidu.mapapi.map;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.baidu.mapapi.model.LatLng;

/**
 * The icon is centred on the point, while the SDK anchors a marker at its icon's bottom centre by
 * default; period and animateType are ignored, so nothing animates.
 */
public class MarkerOptions extends OverlayOptions {
    public enum MarkerAnimateType { none, drop, grow }

    private LatLng position;
    private BitmapDescriptor icon;

    public MarkerOptions position(LatLng position) { this.position = position; return this; }
    public MarkerOptions icon(BitmapDescriptor icon) { this.icon = icon; return this; }
    public MarkerOptions period(int period) { return this; }
    public MarkerOptions animateType(MarkerAnimateType type) { return this; }

    @Override
    LatLng[] anchors() {
        return position == null ? new LatLng[0] : new LatLng[] {position};
    }

    @Override
    void draw(Canvas canvas, MapView view) {
        if (position == null) { return; }
        float x = view.x(position), y = view.y(position);
        Bitmap b = icon == null ? null : icon.bitmap(view.getResources());
        if (b != null) {
            canvas.drawBitmap(b, x - b.getWidth() / 2f, y - b.getHeight() / 2f, null);
        } else {
            Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
            p.setColor(0xFFE53935);
            canvas.drawCircle(x, y, 8 * view.getResources().getDisplayMetrics().density, p);
        }
    }
}
