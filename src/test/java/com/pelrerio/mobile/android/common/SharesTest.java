/*
 * Robolectric test, under native graphics on a 360dp-wide screen, that drives the app through
 * three sharing flows in one run. First it decodes the member code bitmap and matches its text
 * against the card number shown. Next it opens a product's share board and reads the link that it
 * copies to the clipboard. Last it calls the online service page's JavaScript bridge, feeds a blue
 * screenshot back through an EventBus event, and decodes the QR code that the app draws under the
 * shot in share.jpg. Each step waits through AppStart.await for asynchronous work before it
 * asserts anything.
 */
package com.pelrerio.mobile.android.common;

import static com.pelrerio.mobile.android.outsale.ShopScreens.mainTab;
import static com.pelrerio.mobile.android.outsale.ShopScreens.shows;
import static com.pelrerio.mobile.android.outsale.ShopScreens.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.pelrerio.mobile.android.outsale.AppStart;
import com.pelrerio.mobile.android.outsale.R;
import com.pelrerio.mobile.android.sns.normalbean.event.GetScreenShotFile;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Collections;

/** The member code, a product's share board and the screenshot share of a web page. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h2400dp")
public class SharesTest {

    /**
     * The member code is read as a pure code, the whole bitmap: the finder pattern search misses it in some minutes
     * (those ending in 66).
     */
    private static String decode(Bitmap b, boolean pure) throws Exception {
        // One ARGB int per pixel, so a 360 by 640 image needs 230,400 entries.
        int[] px = new int[b.getWidth() * b.getHeight()];
        // Uses the width as the stride, which packs the rows back to back as RGBLuminanceSource
        // expects.
        b.getPixels(px, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
        // When pure is true, the only hint is PURE_BARCODE; otherwise hints are null and the
        // reader searches for the code. If no code is found, the reader throws and the test fails.
        return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(b.getWidth(), b.getHeight(), px))),
                pure ? Collections.singletonMap(DecodeHintType.PURE_BARCODE, Boolean.TRUE) : null).getText();
    }

    /**
     * Runs all three flows in order, so a failure in an early flow stops the later ones from
     * running.
     */
    @Test
    public void theMemberCodeAProductLinkAndAScreenshotAreShared() throws Exception {
        AppStart.phone();
        // Logs in with this number and opens the fifth tab, which holds the Member code entry.
        Activity main = mainTab("13800000001", R.id.tab_fifth_btn);
        Activity code = tap(main, "Member code");
        TextView card = code.findViewById(R.id.member_id);
        // The card text is filled in asynchronously, so the test waits for its prefix before it
        // reads the number.
        AppStart.await(() -> card.getText().toString().startsWith("会员卡："));
        // the code shown is the member's card code with the minute's digits
        Bitmap qr = ((BitmapDrawable) ((ImageView) code.findViewById(R.id.iv_qr_code)).getDrawable()).getBitmap();
        // substring(4) drops the four-character prefix that the wait above matched, which leaves
        // just the card number; the decoded text must begin with that number.
        assertTrue(decode(qr, true).startsWith(card.getText().toString().substring(4)));
        code.findViewById(R.id.ll_weixin).performClick(); // the phone has no WeChat
        assertEquals("没有安装微信", ShadowToast.getTextOfLatestToast());

        // a product's share board copies the product's share link
        Activity detail = tap(mainTab("13800000001", R.id.tab_first_btn), "Milk Toast");
        AppStart.await(() -> shows(detail, "Soft milk toast"));
        detail.findViewById(R.id.tv_share).performClick();
        // Clicking tv_share opens the board as a dialog, and the latest dialog is taken to be that
        // board.
        Dialog board = ShadowDialog.getLatestDialog();
        board.findViewById(R.id.ll_copy).performClick();
        ClipboardManager clipboard = (ClipboardManager) detail.getSystemService(Context.CLIPBOARD_SERVICE);
        // Copying may finish after the click, so the test waits for a primary clip before it
        // compares the link.
        AppStart.await(() -> clipboard.hasPrimaryClip());
        assertEquals("https://mappmall.mall.example/share/product/p1", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // the online service page asks for a screenshot share: the app asks for screen capture, and the capture
        // service's shot (the device's part) comes back under a QR code of the page's link
        Activity web = tap(main, "Online service");
        // The page's JavaScript interface, registered under the name obj, is fetched from the
        // WebView shadow.
        Object bridge = shadowOf((WebView) web.findViewById(R.id.activity_webview)).getJavascriptInterface("obj");
        // Called by reflection, because the interface's class is not visible to the test; the JSON
        // gives the url and desc fields.
        bridge.getClass().getMethod("shareScreenshotHandler", String.class)
                .invoke(bridge, "{\"url\":\"https://mappmall.mall.example/s\",\"desc\":\"Look at this\"}");
        // The screen capture request has to be started for a result with request code 4.
        assertEquals(4, shadowOf(web).getNextStartedActivityForResult().requestCode);
        // Pops the next activity intent recorded on the application, so it does not stay queued.
        shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Creates the screenshot file where the app expects a capture to land, making its
        // directory first.
        File shot = new File(Environment.getExternalStorageDirectory() + "/ScreenCapture/Screenshots/", "shot.png");
        shot.getParentFile().mkdirs();
        // The shot is 360 by 640 pixels. The share image must grow taller than 640 to hold the QR
        // code below the shot.
        Bitmap screen = Bitmap.createBitmap(360, 640, Bitmap.Config.ARGB_8888);
        screen.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(shot)) {
            screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Hands the file to the app the same way a finished capture would, through the default
        // EventBus.
        EventBus.getDefault().post(new GetScreenShotFile(shot));
        // Waits for the preview dialog's image view, which marks the end of the composition.
        AppStart.await(() -> ShadowDialog.getLatestDialog().findViewById(R.id.iv_image) != null);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // The composed image is read from share.jpg, which sits next to the shot.
        Bitmap shared = BitmapFactory.decodeStream(new FileInputStream(new File(shot.getParentFile(), "share.jpg")));
        assertTrue(shared.getHeight() > 640);
        // Crops the band under the original 640 rows, 120 pixels wide; for a share image 800 tall,
        // that band is 160 rows. The decoded link must be the page's url with the user's uid
        // appended.
        assertEquals("https://mappmall.mall.example/s?uid=u1", decode(Bitmap.createBitmap(shared, 0, 640, 120, shared.getHeight() - 640), false));
    }
}
