/*
 * Declares no members, so implementing it adds no behaviour.
 */
package com.bravavo.mercury.utils.filecategory;

public interface Marker {
}
