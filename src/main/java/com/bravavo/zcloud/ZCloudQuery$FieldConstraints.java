/*
 * String-keyed map of one field's operator constraints, such as $gt or $in.
 */
package com.bravavo.zcloud;

import java.util.HashMap;

class ZCloudQuery$FieldConstraints extends HashMap<String, Object> {

    private static final long serialVersionUID = 1335482851171864584L;

}
