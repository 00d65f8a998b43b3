/*
 * Exposes LeapSdk.sdkVersion as a constant, copied once when the interface is initialized.
 */
package app.leap;

public interface SdkInfo {
    String VERSION = LeapSdk.sdkVersion;
}
