/*
 * Draws a Code 128 barcode or a QR code from text into a bitmap sized in dp, and decodes a barcode
 * from an image file, reporting the text through a callback. Both encoders copy ZXing's bit matrix
 * into a row-major ARGB pixel array, which is then set into a new bitmap. The decoder downsamples
 * the file, restricts the formats it tries and decodes synchronously.
 */
package com.pelrerio.mobile.android.outsale.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.Result;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.pelrerio.mobile.android.outsale.barcode.decode.BarcodeFormats;
import com.pelrerio.mobile.android.outsale.barcode.decode.BitmapLuminanceSource;

import java.util.Hashtable;
import java.util.Vector;

public class BarcodeUtil {


    /**
     * The barcode is 275 by 97.5 dp, so at density 2 ZXing is asked for 550 by 195 pixels.
     * Encoding errors reach the caller as WriterException.
     */
    public static Bitmap createBarcode(String content, Context context) throws WriterException {

        int width = DisplayUtil.dpToPx(context, 275);
        int height = DisplayUtil.dpToPx(context, 97.5f);
        MultiFormatWriter multiFormatWriter = new MultiFormatWriter();
        BitMatrix bitMatrix = multiFormatWriter.encode(content, BarcodeFormat.CODE_128, width, height); // encode content into a bit matrix

        int barcodeWidth = bitMatrix.getWidth();
        int barcodeHeight = bitMatrix.getHeight();
        int[] pixels = new int[barcodeWidth * barcodeHeight];
        for (int y = 0; y < barcodeHeight; y++) {
            int offset = y * barcodeWidth;
            for (int x = 0; x < barcodeWidth; x++) {
                // Only set modules are written. The other pixels stay 0, which in ARGB is fully
                // transparent, so this barcode has no background of its own, unlike the QR code
                // below.
                if (bitMatrix.get(x, y)) {
                    pixels[offset + x] = Color.BLACK;
                }
            }
        }

        Bitmap.Config bCfg = Bitmap.Config.ARGB_8888;
        Bitmap bitmap = Bitmap.createBitmap(barcodeWidth, barcodeHeight,
                bCfg);
        bitmap.setPixels(pixels, 0, barcodeWidth, 0, 0, barcodeWidth, barcodeHeight);

        return bitmap;
    }

    /**
     * size is in dp for both sides, so size 200 at density 3 requests 600 by 600 pixels. Every
     * pixel is written black or white, which gives an opaque image.
     */
    public static Bitmap createQrCode(Context context, String qrCode, int size) throws WriterException {
        int width = DisplayUtil.dpToPx(context, size);
        int height = DisplayUtil.dpToPx(context, size);
        MultiFormatWriter multiFormatWriter = new MultiFormatWriter();

        BitMatrix bitMatrix = multiFormatWriter.encode(qrCode, BarcodeFormat.QR_CODE, width, height); // encode content into a bit matrix

        int barcodeWidth = bitMatrix.getWidth();
        int barcodeHeight = bitMatrix.getHeight();
        int[] pixels = new int[barcodeWidth * barcodeHeight];
        for (int y = 0; y < barcodeHeight; y++) {
            for (int x = 0; x < barcodeWidth; x++) {
                if (bitMatrix.get(x, y)) {
                    pixels[y*barcodeWidth + x] = Color.BLACK;
                } else {
                    pixels[y*barcodeWidth + x] = Color.WHITE;
                }
            }
        }

        Bitmap.Config bCfg = Bitmap.Config.ARGB_8888;
        Bitmap bitmap = Bitmap.createBitmap(barcodeWidth, barcodeHeight,
                bCfg);
        bitmap.setPixels(pixels, 0, barcodeWidth, 0, 0, barcodeWidth, barcodeHeight);
        return bitmap;
    }

    public static void decodeQrFromFile(String imagePath, DecodeCallback callback){
        // The first pass, with inJustDecodeBounds set, reads only the image size into options and
        // loads no pixels.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imagePath, options);

        options.inJustDecodeBounds = false;
        // Aims for a height near 400 pixels. A 1000 pixel tall image gives 2; anything under 400
        // gives 0, which is raised to 1, meaning full size.
        int sampleSize = (int) (options.outHeight / (float)400);
        if (sampleSize <= 0)
            sampleSize = 1;
        options.inSampleSize = sampleSize;
        Bitmap bitmap = BitmapFactory.decodeFile(imagePath, options);
        Result result = null;
        MultiFormatReader multiFormatReader = new MultiFormatReader();
        Hashtable hints = new Hashtable(2);
        Vector vector = new Vector();
        if(vector == null || vector.isEmpty()) {
            vector = new Vector();
            // The format hint lists the 1D, QR and Data Matrix formats, so the reader tries only
            // those.
            vector.addAll(BarcodeFormats.ONE_D_FORMATS);
            vector.addAll(BarcodeFormats.QR_CODE_FORMATS);
            vector.addAll(BarcodeFormats.DATA_MATRIX_FORMATS);
        }

        hints.put(DecodeHintType.POSSIBLE_FORMATS, vector);
        multiFormatReader.setHints(hints);

        // Decoding runs on the calling thread. Any exception while building the image source or
        // decoding leaves result null, so onDecodeFailed is called.
        try {
            result = multiFormatReader.decodeWithState(new BinaryBitmap(new com.google.zxing.common.HybridBinarizer(new BitmapLuminanceSource(bitmap))));
        } catch (Exception e) {
            e.printStackTrace();
        }

        if(result != null) {
            if(callback != null){
                // The success callback receives the downsampled bitmap, not the full-size file.
                callback.onDecodeSuccess(bitmap, result.getText());
            }
        } else if(callback != null){
            callback.onDecodeFailed();
        }
    }

    public interface DecodeCallback{
        void onDecodeSuccess(Bitmap bitmap, String decodeResult);
        void onDecodeFailed();
    }

}
