/*
 * Re-exports seven id values from R.id as public int constants, so other code can refer to them by
 * these field names.
 */
package com.bravavo.clouddrive;

public final class ResourceIds {

    public static final int normal = R.id.normal;

    public static final int hybrid = R.id.hybrid;

    public static final int satellite = R.id.satellite;

    public static final int terrain = R.id.terrain;

    public static final int none = R.id.none;

    public static final int progress = R.id.progress;

    public static final int web_view = R.id.web_view;

}
