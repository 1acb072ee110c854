package com.pelrerio.mobile.android.common.view.customclass;

/**
 * Picasso transformation for round avatars: the same crop as {@link CircleTransform}.
 */
public class PCircleTransform extends CircleTransform {
}
