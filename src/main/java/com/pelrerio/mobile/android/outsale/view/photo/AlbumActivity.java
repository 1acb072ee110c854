/*
 * Lets the user pick pictures from the device's content picker and adds them to the shared
 * Bimp.tempSelectBitmap list. Control runs from onCreate, which opens the picker, to
 * onActivityResult, which hands each returned URI to add. add checks the nine-picture cap, and
 * decode reads the picture at a reduced size. The screen finishes after every result, so a caller
 * sees the picks only through the shared list once it regains focus.
 */
package com.pelrerio.mobile.android.outsale.view.photo;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;

import java.io.IOException;
import java.io.InputStream;

/**
 * Picks pictures from the device's gallery and adds them to Bimp.tempSelectBitmap, up to
 * MAX_PICTURES in all, then returns to the screen that opened it.
 */
public class AlbumActivity extends Activity {
    /**
     * Request code that onActivityResult matches, so results of other requests are ignored.
     */
    private static final int REQUEST_PICK = 1;
    /**
     * Cap on the whole shared list, so pictures already in it count toward the nine.
     */
    private static final int MAX_PICTURES = 9;
    /**
     * Longest side, in pixels, that decode lets a decoded picture keep.
     */
    private static final int MAX_SIDE = 1024;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The picker is launched only on a fresh start. After a recreation the pending result
        // still arrives, and launching again would open a second picker.
        if (savedInstanceState == null) {
            Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
            pick.setType("image/*");
            pick.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
            startActivityForResult(Intent.createChooser(pick, null), REQUEST_PICK);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_PICK && resultCode == RESULT_OK && data != null) {
            // A multiple selection comes back as ClipData, while a single pick may arrive only
            // through getData, so both are checked.
            ClipData clip = data.getClipData();
            if (clip != null) {
                for (int i = 0; i < clip.getItemCount(); i++) {
                    add(clip.getItemAt(i).getUri());
                }
            } else if (data.getData() != null) {
                add(data.getData());
            }
        }
        // Finishing here covers a cancelled pick and an empty result too, so the screen never
        // stays open without the picker.
        finish();
    }

    private void add(Uri uri) {
        // The cap is checked per URI. With 3 pictures already held and 12 picked, the first 6 are
        // added and the rest are dropped silently.
        if (uri == null || Bimp.tempSelectBitmap.size() >= MAX_PICTURES) {
            return;
        }
        Bitmap bitmap = decode(uri);
        // A picture that fails to decode is skipped and does not count toward the cap.
        if (bitmap != null) {
            ImageItem item = new ImageItem();
            item.setBitmap(bitmap);
            // The stored path is the content URI string, not a file system path.
            item.setImagePath(uri.toString());
            Bimp.tempSelectBitmap.add(item);
        }
    }

    /** Decodes the picture scaled down by a power of two until no side exceeds MAX_SIDE. */
    private Bitmap decode(Uri uri) {
        try {
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            // The stream is opened twice because the bounds-only pass consumes it before the real
            // decode.
            InputStream in = getContentResolver().openInputStream(uri);
            BitmapFactory.decodeStream(in, null, bounds);
            in.close();
            int sample = 1;
            // Doubles the sample size until both sides fit. For a 3000x2000 picture, 3000/1 and
            // 3000/2 exceed 1024, but 3000/4 = 750 and 2000/4 = 500 do not, so it decodes at a
            // quarter size.
            while (bounds.outWidth / sample > MAX_SIDE || bounds.outHeight / sample > MAX_SIDE) {
                sample *= 2;
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = sample;
            in = getContentResolver().openInputStream(uri);
            Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
            in.close();
            return bitmap;
        } catch (IOException | SecurityException e) {
            e.printStackTrace();
            return null;
        }
    }
}
