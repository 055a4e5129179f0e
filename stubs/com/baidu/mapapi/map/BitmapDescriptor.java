// Stand-in for the Baidu map SDK's BitmapDescriptor: a drawable resource id, decoded on first draw.
package com.baidu.mapapi.map;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class BitmapDescriptor {
    private final int resId;
    private Bitmap bitmap;
    private boolean decoded;

    BitmapDescriptor(int resId) { this.resId = resId; }

    /** The decoded bitmap, or null when the resource is not a decodable image. */
    Bitmap bitmap(Resources res) {
        if (!decoded) {
            decoded = true;
            try {
                Bitmap b = BitmapFactory.decodeResource(res, resId);
                bitmap = b != null && b.getWidth() > 0 && b.getHeight() > 0 ? b : null;
            } catch (RuntimeException e) {
                bitmap = null;
            }
        }
        return bitmap;
    }
}
