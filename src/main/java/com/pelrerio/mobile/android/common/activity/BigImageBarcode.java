/*
 * Shows a full-brightness barcode for the string passed in the "id" intent extra, with the same
 * string as text, and closes when the container is tapped.
 */
package com.pelrerio.mobile.android.common.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.zxing.WriterException;
import com.pelrerio.mobile.android.mall.util.AppUtils;
import com.pelrerio.mobile.android.outsale.R;
import com.pelrerio.mobile.android.outsale.util.BarcodeUtil;

public class BigImageBarcode extends BaseActivity {

	private ImageView barcodeImage;
	private TextView rotateText;
	private String barcodeId = "";
	private LinearLayout barcodeContainer;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_big_image_barcode);

		// 亮度
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		// 255 × (1/255) = 1.0, the top of WindowManager's 0–1 screenBrightness range, so the
		// window shows at full brightness.
		lp.screenBrightness = Float.valueOf(255) * (1f / 255f); // 此处设置0~255即可
		getWindow().setAttributes(lp); // 设置给当前的window

		Intent intent = getIntent();
		if (intent != null) {
			// A missing extra keeps barcodeId as "", which skips barcode generation below.
			if (intent.getStringExtra("id") != null) {
				barcodeId = intent.getStringExtra("id");
			}
		}

		barcodeImage = (ImageView) findViewById(R.id.iv_barcode);
		LinearLayout.LayoutParams barcodeParams = (LinearLayout.LayoutParams) barcodeImage.getLayoutParams();
		// The width is taken from the screen height with integer arithmetic, e.g. 1920 × 2 / 3 =
		// 1280 and 1000 × 2 / 3 = 666.
		barcodeParams.width = (int) (AppUtils.getScreenHeight(this)) * 2 / 3;
		barcodeImage.setLayoutParams(barcodeParams);

		barcodeContainer = (LinearLayout) findViewById(R.id.ll_barcode);
		rotateText = (TextView) findViewById(R.id.tv_rotate);
		rotateText.setText(barcodeId);

		try {
			if (!TextUtils.isEmpty(barcodeId)) {
				Bitmap bitmap = BarcodeUtil.createBarcode(barcodeId, this);
				barcodeImage.setImageBitmap(bitmap);
			}
		} catch (WriterException e) {
			e.printStackTrace();
		}

		barcodeContainer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

	}
}
