// Stand-in for Crashlytics' kit (not served here): a Kit for Fabric.with that reports nothing.
package com.crashlytics.android;

import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit {
}
