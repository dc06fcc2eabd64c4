// Stand-in for the Baidu map SDK's SDKInitializer: the map service is not rebuilt; it only records
// that the application initialised it.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {

    public static boolean initialized;

    /**
     * This only sets the flag, unlike the SDK, which starts its map engine here.
     */
    public static void initialize(Context context) {
        initialized = true;
    }
}
