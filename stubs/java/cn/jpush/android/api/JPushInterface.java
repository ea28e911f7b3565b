// Small stand-in for JPush (cn.jpush.android.api): no push service here; init is only recorded and logged.
package cn.jpush.android.api;

import android.content.Context;
import android.util.Log;

public class JPushInterface {
    private static volatile boolean debugMode;
    private static volatile boolean initialized;

    public static void setDebugMode(boolean debug) { debugMode = debug; }

    public static void init(Context context) {
        initialized = true;
        if (debugMode) Log.d("JPush", "init (stand-in: no push service)");
    }
}
