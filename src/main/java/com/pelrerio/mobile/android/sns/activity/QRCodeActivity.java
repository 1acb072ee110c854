/*
 * Shows the member code screen. It fetches member profile data from the member host, draws the
 * card barcode as a QR bitmap and fills the level, points, balance and coupon views. A Timer posts
 * to a main-thread Handler every ten minutes to fetch again. Taps open the points, coupon or
 * stored-value screens, or launch WeChat or Alipay. While the screen is resumed, a local broadcast
 * on "qrcode_message" can pop up a welfare dialog whose image links onward.
 */
package com.pelrerio.mobile.android.sns.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.WriterException;
import com.pelrerio.mobile.android.common.JumpUtils;
import com.pelrerio.mobile.android.common.MyApplication;
import com.pelrerio.mobile.android.common.activity.BaseActivity;
import com.pelrerio.mobile.android.common.activity.CouponActivity_new;
import com.pelrerio.mobile.android.common.activity.StoreValueActivity;
import com.pelrerio.mobile.android.mall.network.ApiCallback;
import com.pelrerio.mobile.android.mall.network.ApiClient;
import com.pelrerio.mobile.android.mall.network.HostType;
import com.pelrerio.mobile.android.mall.selfdefineview.EmptyLayout;
import com.pelrerio.mobile.android.mall.util.UserManager;
import com.pelrerio.mobile.android.outsale.R;
import com.pelrerio.mobile.android.outsale.activity.ScoreActivity;
import com.pelrerio.mobile.android.outsale.util.BarcodeUtil;
import com.pelrerio.mobile.android.outsale.util.DisplayUtil;
import com.pelrerio.mobile.android.sns.utils.SensorsAnalyticsUtils;
import com.pelrerio.mobile.protocol.common.user.UserProfileResp;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.Timer;
import java.util.TimerTask;

public class QRCodeActivity extends BaseActivity implements View.OnClickListener {
    private TextView levelText, cardCodeText, pointText, amountText, descText;
    private EmptyLayout emptyLayout;
    private ImageView qrCodeImage, levelImage;
    private TextView couponNumText;
    private LinearLayout pointLayout, couponLayout, amountLayout;
    /**
     * The Timer runs its task on its own background thread. The task therefore only posts to the
     * handler and never touches views. onDestroy cancels it, because otherwise the thread keeps
     * posting reloads after the screen is gone.
     */
    private Timer timer = new Timer();
    private String qrCodeImgUrl;//福利弹出层
    /**
     * Overwritten by every "qrcode_message" broadcast. The dialog's image click reads it, so it
     * holds the latest value. When it is null, tapping the image does nothing.
     */
    private String qrCodeUrl;//二维码跳转路径

    /**
     * Built without an explicit Looper, so it delivers on the thread that creates the activity,
     * which is the main thread. The message content is ignored, and any message starts a reload.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            loadMemberCode();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.qrcode_act);
        initViews();
        // The first load runs at once, because the timer below waits a full period before its
        // first run.
        loadMemberCode();
        // 每十分钟刷新一次会员码
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                handler.sendEmptyMessage(0);
            }
        };
        // Delay and period are both 1000 * 60 * 10 = 600,000 ms. The first refresh comes 600,000
        // ms after creation, then every 600,000 ms after that.
        timer.schedule(task, 1000 * 60 * 10, 1000 * 60 * 10);

        SensorsAnalyticsUtils.getInstance(this).trackViewScreen("会员码", "会员码页面", "m.shop.example/click/functionId=toShopPay", "会员码", false,
                null, null, "App", null, null, null, UserManager.getInstance().getUserId(), null, null, 0, null, null);
    }

    /**
     * Called from onCreate, from the timer through the handler and from a retry tap on the empty
     * layout. It posts with no parameters. A result with state 1 hides the empty layout and fills
     * the views. Any other state or a network error leaves the empty layout showing a message.
     */
    private void loadMemberCode() {
        ApiClient.getInstance().postParams(HostType.MEMBER_HOST.ordinal(), "userProfile/getMemberCodeData", this, null, UserProfileResp.class, new ApiCallback<UserProfileResp>() {
            @Override
            public void onError(Exception e, int errorCode) {
                // Uses the same error type as the non-success branch. The empty layout's click
                // listener then lets the user retry.
                emptyLayout.setErrorType(1);
                emptyLayout.setErrorMessage("网络错误");
            }

            @Override
            public void onSuccess(UserProfileResp result) {
                if (result.getState() == 1) {
                    emptyLayout.hide();
                    showMemberInfo(result);
                } else {
                    emptyLayout.setErrorType(1);
                    // Falls back to "网络错误" when the server sends no message, so the error view is
                    // never blank.
                    emptyLayout.setErrorMessage(TextUtils.isEmpty(result.getMsg()) ? "网络错误" : result.getMsg());
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops further timer runs once the activity is destroyed.
        timer.cancel();
    }

    /**
     * Needs the views bound by initViews, which onCreate runs before the first load.
     */
    private void showMemberInfo(UserProfileResp info) {
        cardCodeText.setText("会员卡：" + info.getCardCode());
        // Appending "" turns each number into text before it reaches setText, so 120 shows as
        // "120".
        pointText.setText(info.getSalePoints() + "");
        amountText.setText(info.getCardAmount() + "");
        couponNumText.setText(info.getStoreVoucherSize() + "");
        levelText.setText(info.getUserLevel());
        // The rule text view is hidden when the rule is empty or null, and shown otherwise.
        descText.setVisibility(TextUtils.isEmpty(info.getMemberShipCodeRule()) ? View.GONE : View.VISIBLE);
        descText.setText(info.getMemberShipCodeRule());

        // With no image URL the level image keeps whatever it showed before.
        if (!TextUtils.isEmpty(info.getMemberCodeImgUrl())) {
            Picasso.with(this).load(info.getMemberCodeImgUrl()).into(levelImage);
        }
        if (!TextUtils.isEmpty(info.getCardBarcode())) {
            try {
                // Encodes the card barcode string into a QR bitmap 160 dp wide, converted to
                // pixels for this screen. If encoding fails, the error is only logged and the
                // previous bitmap stays.
                Bitmap qrCode = BarcodeUtil.createQrCode(this, info.getCardBarcode(), DisplayUtil.dpToPx(this, 160));
                qrCodeImage.setImageBitmap(qrCode);
            } catch (WriterException w) {
                w.printStackTrace();
            }
        }
    }

    private void initViews() {
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.ll_weixin).setOnClickListener(this);
        findViewById(R.id.ll_ali).setOnClickListener(this);
        // Both ll_coupon and ll_coupon1 open the coupon screen on tab 0.
        findViewById(R.id.ll_coupon).setOnClickListener(this);
        levelText = (TextView) findViewById(R.id.tv_level);
        cardCodeText = (TextView) findViewById(R.id.member_id);
        levelImage = (ImageView) findViewById(R.id.iv_level);
        pointText = (TextView) findViewById(R.id.tv_point);
        amountText = (TextView) findViewById(R.id.tv_amount);
        descText = (TextView) findViewById(R.id.tv_des);
        qrCodeImage = (ImageView) findViewById(R.id.iv_qr_code);
        emptyLayout = (EmptyLayout) findViewById(R.id.empty_layout);
        // Sets the empty layout's starting state, which lasts until the first result arrives.
        emptyLayout.setErrorType(2);
        emptyLayout.setOnLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadMemberCode();
            }
        });
        couponNumText = (TextView) findViewById(R.id.tv_coupon_num);
        pointLayout = (LinearLayout) findViewById(R.id.ll_point);
        couponLayout = (LinearLayout) findViewById(R.id.ll_coupon1);
        amountLayout = (LinearLayout) findViewById(R.id.ll_amount);
        pointLayout.setOnClickListener(this);
        couponLayout.setOnClickListener(this);
        amountLayout.setOnClickListener(this);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back: //返回
                finish();
                break;
            case R.id.ll_point://积分
                Intent intent = new Intent(this, ScoreActivity.class);
                startActivity(intent);
                break;
            case R.id.ll_coupon://优惠券
                Intent couponIntent = new Intent(this, CouponActivity_new.class);
                couponIntent.putExtra("tabIndex", 0);
                startActivity(couponIntent);
                break;
            // Unlike the other entries, this one also finishes the member code screen after
            // starting the stored-value screen.
            case R.id.ll_amount://储值
                Intent amountIntent = new Intent(this, StoreValueActivity.class);
                startActivity(amountIntent);
                finish();
                break;
            case R.id.ll_weixin: //微信
                try {
                    // getLaunchIntentForPackage returns null when WeChat is absent. The start then
                    // fails, and the catch shows the not-installed toast.
                    Intent intentWeixin = getPackageManager().getLaunchIntentForPackage("com.tencent.mm");
                    startActivity(intentWeixin);
                } catch (Exception e) {
                    Toast.makeText(this, "没有安装微信", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.ll_coupon1://优惠券
                Intent couponIntent1 = new Intent(this, CouponActivity_new.class);
                couponIntent1.putExtra("tabIndex", 0);
                startActivity(couponIntent1);
                break;
            case R.id.ll_ali: //阿里
                try {
                    // Parses an intent-scheme URI for Alipay. If no app can handle it, the thrown
                    // exception is caught and turned into a toast.
                    Intent alipayIntent = Intent.parseUri("alipayqr://platformapi/startapp?saId=20000056", Intent.URI_INTENT_SCHEME);
                    this.startActivity(alipayIntent);
                } catch (Exception e1) {
                    Toast.makeText(this, "没有安装支付宝", Toast.LENGTH_SHORT).show();
                }

                break;
        }
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Registers in onResume and unregisters in onPause, so welfare broadcasts are acted on
        // only while this screen is in the foreground.
        LocalBroadcastManager.getInstance(MyApplication.getInstance()).registerReceiver(receiver, new IntentFilter("qrcode_message"));
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (receiver != null) {
            LocalBroadcastManager.getInstance(MyApplication.getInstance()).unregisterReceiver(receiver);
        }
    }

    /**
     * Each broadcast replaces both URLs, even with nulls. The dialog opens only when the image URL
     * extra is present.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                qrCodeImgUrl = intent.getStringExtra("qrcodeImgUrl");
                qrCodeUrl = intent.getStringExtra("qrcodeUrl");
                if (qrCodeImgUrl != null) {
                    showWelfareDialog();
                }
            }
        }

    };

    /**
     * Builds a centred dialog with a fixed 300 x 398 dp image. It loads the welfare image into the
     * dialog and wires the close and image taps.
     */
    private void showWelfareDialog() {
        final Dialog dialog = new Dialog(this, R.style.dialog_activity);
        View contentView = LayoutInflater.from(this).inflate(R.layout.sns_activity_new_welfare, null);
        final ImageView bigImage = (ImageView) contentView.findViewById(R.id.big_image);
        TextView title = (TextView) contentView.findViewById(com.djjie.mvpluglib.R.id.title);
        final ImageView closeButton = (ImageView) contentView.findViewById(R.id.close);
        dialog.setContentView(contentView);
        dialog.getWindow().setGravity(Gravity.CENTER);
        // Touching outside does not close the dialog, so the close button or an image tap is the
        // way out.
        dialog.setCanceledOnTouchOutside(false);

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(DisplayUtil.dpToPx(this, 300), DisplayUtil.dpToPx(this, 398));
        bigImage.setLayoutParams(layoutParams);
        // isDestroyed only exists from API 17. Above 17 the dialog is skipped for a destroyed
        // activity, which avoids showing a window for a dead screen; at 17 and below it is always
        // shown.
        if (Build.VERSION.SDK_INT > 17) {
            if (!isDestroyed()) {
                dialog.show();
            }
        } else {
            dialog.show();
        }
        // The receiver only passes a non-null URL, but an empty string still reaches this point.
        // In that case the dialog is dismissed right after showing.
        if (TextUtils.isEmpty(qrCodeImgUrl)) {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        } else {
            // The close button is made visible only after the image loads successfully. A failed
            // load dismisses the dialog instead.
            Picasso.with(this).load(qrCodeImgUrl).into(bigImage, new Callback() {
                @Override
                public void onSuccess() {
                    closeButton.setVisibility(View.VISIBLE);
                }

                @Override
                public void onError() {
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                }
            });
        }

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        bigImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Navigates and dismisses only when a link URL was broadcast. Otherwise the tap is
                // ignored and the dialog stays open.
                if (qrCodeUrl != null) {
                    JumpUtils.jumpToUrl(QRCodeActivity.this, qrCodeUrl, "");
                    dialog.dismiss();
                }
            }
        });
    }
}
