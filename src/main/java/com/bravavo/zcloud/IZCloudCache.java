/*
 * Empty interface with no methods or constants.
 */
package com.bravavo.zcloud;

public interface IZCloudCache {
}
