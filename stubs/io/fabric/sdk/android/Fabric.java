// Stand-in for Fabric's entry point (not served here): with() only records that it ran; nothing
// is reported anywhere.
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {

    private static volatile Fabric singleton;

    private Fabric() {
    }

    public static Fabric with(Context context, Kit... kits) {
        // Makes a new instance on every call, while Fabric keeps its first.
        singleton = new Fabric();
        return singleton;
    }

    public static boolean isInitialized() {
        return singleton != null;
    }
}
