/*
 * Top-level map of a query's constraints, keyed by field name or operator such as $or.
 */
package com.bravavo.zcloud;

import java.util.HashMap;

@Hidden
public class ZCloudQuery$QueryConstraints extends HashMap<String, Object> {

    private static final long serialVersionUID = 3869593792063392549L;
}
