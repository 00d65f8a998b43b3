/*
 * Declares the two constants OR and AND.
 */
package com.bravavo.zcloud;

public enum ZCloudESQuery$Operator {
	OR, AND;
}
