/*
 * Shows one gift card's code both as grouped text and as a QR image, with this window at full
 * brightness. The card id comes from the "cardId" extra. loadGiftCardDetail posts that id to the
 * member host's detail endpoint and shows a progress indicator, which both callbacks dismiss. On
 * success it spaces the encrypted card id into blocks and renders the raw id into a 200 dp QR
 * bitmap with BarcodeUtil. Leaving through the title-bar back button or system back sets
 * RESULT_CANCELED for the caller.
 */
package com.pelrerio.mobile.android.mall.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.WriterException;
import com.pelrerio.mobile.android.common.JumpUtils;
import com.pelrerio.mobile.android.common.activity.BaseActivity;
import com.pelrerio.mobile.android.mall.network.ApiCallback;
import com.pelrerio.mobile.android.mall.network.ApiClient;
import com.pelrerio.mobile.android.mall.network.HostType;
import com.pelrerio.mobile.android.outsale.R;
import com.pelrerio.mobile.android.outsale.util.BarcodeUtil;
import com.pelrerio.mobile.android.outsale.util.DisplayUtil;
import com.pelrerio.mobile.android.sns.utils.SensorsAnalyticsUtils;
import com.pelrerio.mobile.protocol.mall.GiftCard;
import com.pelrerio.mobile.protocol.mall.GiftCardResp;

import java.util.HashMap;
import java.util.Map;

public class GiftCardDetailActivity extends BaseActivity implements View.OnClickListener {
    private ImageView qrCodeImage;

    /**
     * Taken from the intent in onCreate; when null or empty no request is made and the code views
     * keep their layout contents.
     */
    private String cardId;
    private TextView cardCodeText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gift_card_detail);
        cardId = getIntent().getStringExtra("cardId");
        // maximum screen brightness
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // 255 * (1 / 255.0f) evaluates to 1.0f, the top of screenBrightness's 0 to 1 range, and
        // applies to this window only.
        lp.screenBrightness = 255 * (1 / 255.0f);
        getWindow().setAttributes(lp);

        initViews();
        loadGiftCardDetail();
        SensorsAnalyticsUtils.getInstance(this).trackViewScreen("我的礼品卡", "我的礼品卡-详情", "", "我的礼品卡-详情",
                false, null, null, "App", null, null, null, null,
                null, null, 0, null, null);
    }

    private void initViews() {
        ((TextView) findViewById(com.djjie.mvpluglib.R.id.title)).setText("我的礼品卡");
        TextView btPrepare = (TextView) findViewById(com.pelrerio.mobile.android.outsale.R.id.bt_prepare);
        btPrepare.setText("说明");
        btPrepare.setOnClickListener(this);
        btPrepare.setVisibility(View.VISIBLE);
        qrCodeImage = (ImageView) findViewById(com.pelrerio.mobile.android.outsale.R.id.iv_qr_code);
        cardCodeText = (TextView) findViewById(com.pelrerio.mobile.android.outsale.R.id.tv_card_code);
        findViewById(com.pelrerio.mobile.android.outsale.R.id.back).setOnClickListener(this);
    }

    private void loadGiftCardDetail() {
        // Without an id there is nothing to query, so no progress indicator is shown either.
        if (TextUtils.isEmpty(cardId)) return;
        showCancelProgress();
        Map<String, String> params = new HashMap<>();
        // The card id is the only request parameter.
        params.put("cardId", cardId);
        ApiClient.getInstance().postParams(HostType.MEMBER_HOST.ordinal(), "userProfile/queryGiftCardDetailInfo", GiftCardDetailActivity.this, params, GiftCardResp.class, new ApiCallback<GiftCardResp>() {
            @Override
            public void onError(Exception ex, int httpStatus) {
                dismissProgress();
            }

            @Override
            public void onSuccess(GiftCardResp giftDetailResp) {
                // Dismissed first in both callbacks, so the progress indicator closes on every
                // outcome, including the early return below.
                dismissProgress();
                int state = giftDetailResp.getState();
                // A state of 0 leaves both the code text and the QR image untouched.
                if (state == 0) {
                    return;
                }
                GiftCard giftCardDetailInfo = giftDetailResp.getGiftCardDetailInfo();
                String encryptCardId = giftCardDetailInfo.getEncryptCardId();

                // Text and QR image are set only when the encrypted id is non-empty.
                if (!TextUtils.isEmpty(giftCardDetailInfo.getEncryptCardId())) {
                    StringBuffer sb = new StringBuffer(encryptCardId);
                    // group the code in blocks of four characters
                    for (int i = 4; i < encryptCardId.length(); i += 5) {
                        sb.insert(i, " ");
                    }
                    cardCodeText.setText(sb);
                    try {
                        // Encodes the unspaced id, not the grouped text; the side length is 200 dp
                        // converted to pixels for this screen.
                        Bitmap bitmap = BarcodeUtil.createQrCode(GiftCardDetailActivity.this, giftCardDetailInfo.getEncryptCardId(), DisplayUtil.dpToPx(GiftCardDetailActivity.this, 200.0F));
                        qrCodeImage.setImageBitmap(bitmap);
                    } catch (WriterException e) {
                        e.printStackTrace();
                    }
                }

            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The caller receives RESULT_CANCELED on a system back press as well as on the title-bar
        // back button.
        setResult(Activity.RESULT_CANCELED);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case com.pelrerio.mobile.android.outsale.R.id.back:
                finish();
                setResult(Activity.RESULT_CANCELED);
                break;
            case com.pelrerio.mobile.android.outsale.R.id.bt_prepare:
                JumpUtils
                        .jumpToUrl(this, "https://sns.shop.example/static/haichi/giftcard_agreement.html", "");
                break;
            default:
                break;
        }
    }
}
