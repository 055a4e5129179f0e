// Stand-in for the Baidu map SDK's OverlayOptions: base of the things a map can draw.
package com.baidu.mapapi.map;

import android.graphics.Canvas;

import com.baidu.mapapi.model.LatLng;

public abstract class OverlayOptions {
    /** The points the map's projection must fit; empty while the overlay is incomplete. */
    abstract LatLng[] anchors();

    /** Draws the overlay using the view's current projection. */
    abstract void draw(Canvas canvas, MapView view);
}
