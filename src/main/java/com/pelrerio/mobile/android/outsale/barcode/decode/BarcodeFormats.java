/*
 * Groups ZXing barcode formats into three fixed sets for configuring a scan: one-dimensional
 * codes, QR and Data Matrix. Each set is wrapped unmodifiable, so callers can share them, but
 * adding or removing throws UnsupportedOperationException.
 */
package com.pelrerio.mobile.android.outsale.barcode.decode;

import com.google.zxing.BarcodeFormat;

import java.util.Collections;
import java.util.EnumSet;
import java.util.Set;

/**
 * The barcode formats a scan looks for, in families: the one-dimensional product and industrial
 * codes, QR codes and Data Matrix codes.
 */
public final class BarcodeFormats {
    public static final Set<BarcodeFormat> ONE_D_FORMATS = Collections.unmodifiableSet(EnumSet.of(
            BarcodeFormat.UPC_A, BarcodeFormat.UPC_E, BarcodeFormat.EAN_13, BarcodeFormat.EAN_8,
            BarcodeFormat.RSS_14, BarcodeFormat.RSS_EXPANDED, BarcodeFormat.CODE_39, BarcodeFormat.CODE_93,
            BarcodeFormat.CODE_128, BarcodeFormat.ITF, BarcodeFormat.CODABAR));
    public static final Set<BarcodeFormat> QR_CODE_FORMATS = Collections.unmodifiableSet(EnumSet.of(BarcodeFormat.QR_CODE));
    public static final Set<BarcodeFormat> DATA_MATRIX_FORMATS = Collections.unmodifiableSet(EnumSet.of(BarcodeFormat.DATA_MATRIX));

    /**
     * The private constructor keeps the class from being instantiated, since it only holds
     * constants.
     */
    private BarcodeFormats() {
    }
}
