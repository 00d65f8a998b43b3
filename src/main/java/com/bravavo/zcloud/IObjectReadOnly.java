/*
 * Empty marker interface; implementing it adds no methods or behavior.
 */
package com.bravavo.zcloud;

public interface IObjectReadOnly {
}
