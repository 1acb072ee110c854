/*
 * Empty type with no fields; only its class identity carries meaning.
 */
package com.pelrerio.mobile.android.sns.normalbean.event;

public class UpdateEvent {
}
