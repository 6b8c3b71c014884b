// Stand-in for Fabric's Kit (not served here): what Fabric.with accepts.
package io.fabric.sdk.android;

public abstract class Kit {
}
