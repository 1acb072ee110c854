/*
 * Declares no methods, so it can serve only as a type marker.
 */
package com.pelrerio.mobile.android.outsale.callback;

public interface Marker2 {
}
