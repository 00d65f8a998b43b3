/*
 * Final class with no declared members, so it holds no IDs.
 */
package com.bravavo.social;

public final class ResourceIds {
}
