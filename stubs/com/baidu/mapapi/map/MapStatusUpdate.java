// Stand-in for the Baidu map SDK's MapStatusUpdate: a zoom request; the stand-in map always fits its overlays instead.
package com.baidu.mapapi.map;

public class MapStatusUpdate {
    MapStatusUpdate() { }
}
