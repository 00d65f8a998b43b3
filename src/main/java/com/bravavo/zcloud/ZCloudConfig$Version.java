/*
 * Exposes the SDK version, copied from ZCloudConfig.sdkVersion when this interface is initialized.
 */
package com.bravavo.zcloud;

public interface ZCloudConfig$Version {
	String version = ZCloudConfig.sdkVersion;
}
