/*
 * Single-method contract, implemented by AnalyticsEventually, for pushing stored data.
 */
package com.bravavo.zcloud;

public interface IEventually {

	void pushToRemote();
}
