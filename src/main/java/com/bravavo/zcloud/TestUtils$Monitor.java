/*
 * Empty interface; TestUtils.monitor holds an instance while monitorServer runs.
 */
package com.bravavo.zcloud;

public interface TestUtils$Monitor {
}
