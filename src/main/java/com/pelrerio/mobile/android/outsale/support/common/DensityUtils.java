package com.pelrerio.mobile.android.outsale.support.common;

import com.pelrerio.mobile.android.outsale.view.productdetailview.DensityUtil;

/**
 * DensityUtil under the name the publishing screen uses.
 */
public class DensityUtils extends DensityUtil {
}
