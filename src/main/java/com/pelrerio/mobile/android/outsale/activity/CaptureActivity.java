/*
 * Picks an image through the system chooser as soon as the screen opens and copies the chosen
 * content into the app cache. It then passes that file's path to BarcodeUtil.decodeQrFromFile. On
 * a decode, the text is opened as a link via JumpUtils; on failure a short toast appears. Whatever
 * the outcome, the activity finishes once the pick returns, so it never shows a view of its own.
 */
package com.pelrerio.mobile.android.outsale.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import com.pelrerio.mobile.android.common.JumpUtils;
import com.pelrerio.mobile.android.outsale.util.BarcodeUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Scans a barcode or QR code and opens what it holds as a link. Stand-in for the live camera
 * scanner (the camera preview is a device): the code is read from a picture the user picks or
 * takes with the system's own app, decoded by BarcodeUtil.decodeQrFromFile.
 */
public class CaptureActivity extends Activity {
    private static final int REQUEST_PICTURE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only a fresh start launches the chooser. After recreation the earlier request is still
        // pending and its result still reaches onActivityResult, so launching again would stack a
        // second chooser.
        if (savedInstanceState == null) {
            Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
            pick.setType("image/*");
            startActivityForResult(Intent.createChooser(pick, null), REQUEST_PICTURE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, a different request code, or an Intent without a URI skips decoding
        // but still reaches finish below.
        if (requestCode == REQUEST_PICTURE && resultCode == RESULT_OK && data != null && data.getData() != null) {
            File picture = copyToCache(data.getData());
            if (picture != null) {
                BarcodeUtil.decodeQrFromFile(picture.getPath(), new BarcodeUtil.DecodeCallback() {
                    @Override
                    public void onDecodeSuccess(Bitmap bitmap, String decodeResult) {
                        JumpUtils.jumpToUrl(CaptureActivity.this, decodeResult, "");
                    }

                    @Override
                    public void onDecodeFailed() {
                        Toast.makeText(CaptureActivity.this, "未识别到二维码", Toast.LENGTH_SHORT).show();
                    }
                });
                picture.delete();
            }
        }
        finish();
    }

    /**
     * Streams the content URI into one fixed cache file, so each pick overwrites the last. It
     * returns null when the resolver gives no stream or the copy throws, and the caller then skips
     * decoding.
     */
    private File copyToCache(Uri uri) {
        File file = new File(getCacheDir(), "scan.jpg");
        InputStream in = null;
        OutputStream out = null;
        try {
            in = getContentResolver().openInputStream(uri);
            if (in == null) {
                return null;
            }
            out = new FileOutputStream(file);
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return file;
        } catch (IOException | SecurityException e) {
            e.printStackTrace();
            return null;
        } finally {
            // Both streams are closed on every path, including the early null return where out was
            // never opened.
            try {
                if (in != null) in.close();
                if (out != null) out.close();
            } catch (IOException ignored) {
            }
        }
    }
}
