// Stand-in for the Baidu map SDK's MapStatusUpdateFactory: builds zoom updates.
package com.baidu.mapapi.map;

public class MapStatusUpdateFactory {
    public static MapStatusUpdate zoomTo(float zoom) { return new MapStatusUpdate(); }
}
