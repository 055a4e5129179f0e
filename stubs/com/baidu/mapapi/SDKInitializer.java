// Stand-in for the Baidu map SDK's initializer: nothing to set up, since no real map engine is used.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {
    public static void initialize(Context context) { }
}
