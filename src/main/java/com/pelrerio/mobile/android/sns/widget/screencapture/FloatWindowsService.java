/*
 * A screenshot service that clients bind to, reaching it through MyBinder.getService and then
 * calling startScreenShot. That call builds an ImageReader and a mirroring VirtualDisplay on the
 * projection and waits 300 ms. Then capture copies the newest frame into a bitmap, crops off the
 * row padding, tears the display down and writes the PNG. The MediaProjection is built once from
 * the static resultData and kept until onDestroy stops it. So setResultData must run before the
 * first shot, and later changes to resultData do not replace a projection that already exists.
 */
package com.pelrerio.mobile.android.sns.widget.screencapture;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.Image;
import android.media.ImageReader;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Binder;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.pelrerio.mobile.android.sns.normalbean.event.GetScreenShotFile;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;

/**
 * Takes a screenshot through the screen capture permission the user granted (the result intent
 * handed in with setResultData), writes it to a PNG file in ScreenCapture/Screenshots and posts it as a
 * GetScreenShotFile event.
 */
@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class FloatWindowsService extends Service {
	/**
	 * Static, so every instance shares it and it outlives a recreated service. While it is null,
	 * startScreenShot returns without doing anything.
	 */
	private static Intent resultData;

	private final MyBinder binder = new MyBinder();
	/**
	 * Bound to the Looper of the thread that constructs the service, so the delayed capture runs
	 * on that thread.
	 */
	private final Handler handler = new Handler();
	private MediaProjection projection;
	private ImageReader imageReader;
	private VirtualDisplay virtualDisplay;

	public static void setResultData(Intent data) {
		resultData = data;
	}

	public class MyBinder extends Binder {
		public FloatWindowsService getService() {
			return FloatWindowsService.this;
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	public void startScreenShot() {
		if (resultData == null) {
			return;
		}
		// Real metrics give the full physical display size, including system bar areas, so the
		// capture matches the whole screen and not only the app window.
		DisplayMetrics metrics = new DisplayMetrics();
		((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRealMetrics(metrics);
		final int width = metrics.widthPixels;
		final int height = metrics.heightPixels;
		if (projection == null) {
			MediaProjectionManager manager = (MediaProjectionManager) getSystemService(Context.MEDIA_PROJECTION_SERVICE);
			projection = manager.getMediaProjection(Activity.RESULT_OK, resultData);
		}
		// Drops any reader and display left over from an earlier shot before making new ones.
		// Repeated calls therefore do not pile up virtual displays.
		releaseDisplay();
		// Holding two images lets acquireLatestImage skip older frames and return the newest one.
		imageReader = ImageReader.newInstance(width, height, PixelFormat.RGBA_8888, 2);
		virtualDisplay = projection.createVirtualDisplay("screenshot", width, height, metrics.densityDpi,
				DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR, imageReader.getSurface(), null, null);
		// The first frame needs a moment to reach the reader.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				capture(width, height);
			}
		}, 300);
	}

	private void capture(int width, int height) {
		// Null if onDestroy released the reader during the 300 ms wait; in that case nothing is
		// captured.
		if (imageReader == null) {
			return;
		}
		Image image = imageReader.acquireLatestImage();
		// No frame has arrived yet. The method returns without a file or an event and leaves the
		// display running until the next call or onDestroy.
		if (image == null) {
			return;
		}
		Image.Plane plane = image.getPlanes()[0];
		ByteBuffer buffer = plane.getBuffer();
		int pixelStride = plane.getPixelStride();
		// The row stride can be wider than the visible pixels. For example, width 1080 with
		// pixelStride 4 and rowStride 4352 gives 4352 - 4320 = 32 bytes of padding, which is 8
		// extra pixels, so the padded bitmap is 1088 wide before it is cropped back to 1080.
		int rowPadding = plane.getRowStride() - pixelStride * width;
		Bitmap padded = Bitmap.createBitmap(width + rowPadding / pixelStride, height, Bitmap.Config.ARGB_8888);
		padded.copyPixelsFromBuffer(buffer);
		// Closed right after the copy, because the pixels now live in the bitmap and the reader
		// can hold only two images.
		image.close();
		Bitmap bitmap = Bitmap.createBitmap(padded, 0, 0, width, height);
		// Released after every shot, so each startScreenShot call builds a fresh display.
		releaseDisplay();
		// The folder the share page also writes its watermarked copy to (WebView_JSActivity.addWatermark)
		File file = new File(Environment.getExternalStorageDirectory() + "/ScreenCapture/Screenshots/", "screenshot_" + System.currentTimeMillis() + ".png");
		// The result of mkdirs is not checked. If the folder is missing, opening the stream below
		// throws and the catch handles it.
		file.getParentFile().mkdirs();
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.flush();
			// Posted only after compress and flush succeed. Any exception skips the event and only
			// prints the stack trace.
			EventBus.getDefault().post(new GetScreenShotFile(file));
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (Exception ignored) {
				}
			}
		}
	}

	private void releaseDisplay() {
		if (virtualDisplay != null) {
			virtualDisplay.release();
			virtualDisplay = null;
		}
		if (imageReader != null) {
			imageReader.close();
			imageReader = null;
		}
	}

	@Override
	public void onDestroy() {
		// Releases the display and reader before stopping the projection that created them.
		releaseDisplay();
		if (projection != null) {
			projection.stop();
			projection = null;
		}
		super.onDestroy();
	}
}
