// Stand-in for the Baidu map SDK's BaiduMap: keeps the overlays its MapView draws and takes snapshots of it (no real map tiles).
package com.baidu.mapapi.map;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {
    public static final int MAP_TYPE_NORMAL = 1;

    public interface SnapshotReadyCallback {
        void onSnapshotReady(Bitmap snapshot);
    }

    final List<OverlayOptions> overlays = new ArrayList<>();
    private final MapView view;

    BaiduMap(MapView view) { this.view = view; }

    /**
     * Ignored here, though the SDK applies the map type, status and POI display.
     */
    public void setMapType(int type) { }
    public void setMapStatus(MapStatusUpdate update) { }
    public void showMapPoi(boolean show) { }

    public void addOverlay(OverlayOptions options) {
        overlays.add(options);
        view.invalidate();
    }

    public void clear() {
        overlays.clear();
        view.invalidate();
    }

    /** Renders the map at the view's size (720x1000 before layout) and, like the SDK, hands the bitmap to the callback later, on the main thread. */
    public void snapshot(SnapshotReadyCallback callback) {
        view.post(() -> {
            int w = view.getWidth() > 0 ? view.getWidth() : 720;
            int h = view.getHeight() > 0 ? view.getHeight() : 1000;
            Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            view.render(new Canvas(bitmap), w, h);
            callback.onSnapshotReady(bitmap);
        });
    }
}
