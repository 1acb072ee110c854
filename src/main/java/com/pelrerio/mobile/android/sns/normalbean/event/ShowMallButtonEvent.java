/*
 * Carries no fields, so only the class identifies this event.
 */
package com.pelrerio.mobile.android.sns.normalbean.event;

public class ShowMallButtonEvent {
}
