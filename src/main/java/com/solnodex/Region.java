/*
 * DEFAULT is what CardFacade.getRegion yields when neither card back end applies.
 */
package com.solnodex;

public enum Region {
	
	CN, US, DEFAULT;
	
}
