package com.pelrerio.mobile.android.sns.bean.event;

/**
 * Asks the publish screen to show the empty "add" cell again. Has no fields.
 */
public class AddEmptyMediaEvent {
}
