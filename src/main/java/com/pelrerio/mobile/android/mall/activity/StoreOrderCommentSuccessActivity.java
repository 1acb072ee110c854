/*
 * Shows the screen that follows a submitted order comment, built from a ProductCommentResp that
 * arrives as a JSON string in the "data" intent extra. onCreate parses that string into the
 * comment field and then calls bindViews, which reads the field throughout. bindViews opens a
 * lottery dialog when the response carries a lottery URL, and shows an earned-points line with the
 * number highlighted. It also lays out the first two floors of the response: a type 0 floor
 * becomes an image banner in the upper or lower slot, and a type 7 floor becomes a grid of
 * recommended products. Taps on a banner or on the dialog pass their jump data to JumpUtils.
 */
package com.pelrerio.mobile.android.mall.activity;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.pelrerio.mobile.android.common.JumpUtils;
import com.pelrerio.mobile.android.common.activity.BaseActivity;
import com.pelrerio.mobile.android.mall.adapter.ProductRecommendAdapter2;
import com.pelrerio.mobile.android.mall.util.AppUtils;
import com.pelrerio.mobile.android.outsale.R;
import com.pelrerio.mobile.android.outsale.util.DisplayUtil;
import com.pelrerio.mobile.android.outsale.view.GridViewForScrollView;
import com.pelrerio.mobile.android.sns.utils.ImageUrlUtils;
import com.pelrerio.mobile.protocol.common.page.ContentEntity;
import com.pelrerio.mobile.protocol.common.page.FloorEntity;
import com.pelrerio.mobile.protocol.mall.ProductCommentResp;

import java.util.List;

public class StoreOrderCommentSuccessActivity extends BaseActivity {

    /**
     * Parsed response, or null when the extra is missing, since Gson returns null for null input;
     * bindViews checks for null before each use.
     */
    private ProductCommentResp comment;
    private ViewStub recommendStub;
    private GridViewForScrollView recommendGrid;
    /**
     * Set only when comment is non-null; only its first two entries are ever read.
     */
    private List<FloorEntity> floors;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_store_comment_success);
        String data = getIntent().getStringExtra("data");
        // Parsing must finish before bindViews, because every view decision below depends on this
        // object.
        comment = new Gson().fromJson(data, ProductCommentResp.class);
        bindViews();
    }

    private void bindViews() {
        ImageView up = (ImageView) findViewById(R.id.iv_up);
        ImageView down = (ImageView) findViewById(R.id.iv_down);
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();

            }
        });

        // The dialog is opened before the remaining views are bound, and it sits over this
        // activity.
        if (comment!=null&&!TextUtils.isEmpty(comment.getLotteryUrl())){
            showLotteryDialog(comment.getLotteryUrl());
        }

        recommendStub = (ViewStub) findViewById(R.id.viewstub_recommend);
        TextView tv_point = (TextView) findViewById(R.id.tv_point);
        // Zero or negative points hide the line instead of showing a zero reward.
        if (null!=comment&&comment.getPoint()>0) {
            String tips = "恭喜获得" + comment.getPoint() + "积分，赶紧去积分商城逛逛吧";
            SpannableString spannableString = new SpannableString(tips);
            // The span starts at index 4, right after the four-character prefix "恭喜获得", and ends
            // at the first "积", which directly follows the number. For example, 20 points gives
            // "恭喜获得20积分…", where indexOf returns 6, so characters 4 and 5 ("20") are colored.
            spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#E94715")), 4, tips.indexOf("积"),
                    Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            tv_point.setText(spannableString);
        } else {
            tv_point.setVisibility(View.GONE);
        }
        if(null!=comment){
            floors = comment.getFloorList();
        }
        // A null first floor skips both banners and the grid, even when the second floor would
        // qualify.
        if (floors != null && floors.size() > 0 && floors.get(0) != null) {
            final FloorEntity entity = floors.get(0);
            FloorEntity entity2 = null;
            if (floors.size() > 1) {
                entity2 = floors.get(1);
            }
            // A type 0 first floor takes the upper slot; the second floor's banner is used only
            // when the first floor is not type 0. Only one of the two image views is ever visible.
            if (entity.getType() == 0) {
                up.setVisibility(View.VISIBLE);
                down.setVisibility(View.GONE);

                int height = 0;
                // The integer math keeps the image's aspect ratio at full screen width. For
                // example, a 1080 px screen with a 750×300 image gives 1080*300/750 = 432. A zero
                // width, or a result of 0, leaves height at 0, and the next lines then fall back
                // to 100 dp.
                if (entity.getWidth() != 0) {
                    // 等比例的高度
                    height = AppUtils.getScreenWidth(this) * entity.getHeight() / entity.getWidth();
                }
                up.setLayoutParams(new LinearLayout.LayoutParams(AppUtils.getScreenWidth(this),
                        height == 0 ? DisplayUtil.dpToPx(this, 100.0F) : height));

                // The resize URL asks for the same width and height that were just given to the
                // view, so the downloaded image matches the slot.
                Glide.with(this)
                        .load(
                                ImageUrlUtils.getResizeUrl(entity.getContents().get(0).getImage(),
                                        AppUtils.getScreenWidth(this), height == 0 ? DisplayUtil.dpToPx(this, 100.0F) : height))
                        .into(up);
                up.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        JumpUtils.jumpWithEntity(StoreOrderCommentSuccessActivity.this, entity.getContents().get(0).getJump(),
                                "");

                    }
                });
            } else if (entity2 != null && entity2.getType() == 0) {
                up.setVisibility(View.GONE);
                down.setVisibility(View.VISIBLE);
                int height = 0;
                if (entity2.getWidth() != 0) {
                    // 等比例的高度
                    height = AppUtils.getScreenWidth(this) * entity2.getHeight() / entity2.getWidth();
                }
                down.setLayoutParams(new LinearLayout.LayoutParams(AppUtils.getScreenWidth(this),
                        height == 0 ? DisplayUtil.dpToPx(this, 100.0F) : height));

                Glide.with(this)
                        .load(
                                ImageUrlUtils.getResizeUrl(entity2.getContents().get(0).getImage(),
                                        AppUtils.getScreenWidth(this), height == 0 ? DisplayUtil.dpToPx(this, 100.0F) : height))
                        .into(down);
                // entity2 is not final, so it is copied into a final local that the anonymous
                // listener may capture.
                final FloorEntity entitys = entity2;
                down.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        JumpUtils
                                .jumpWithEntity(StoreOrderCommentSuccessActivity.this, entitys.getContents().get(0).getJump(), "");
                    }
                });
            }
            // The grid appears when either floor is type 7, and the first floor's products take
            // precedence. The stub is inflated only here, and a ViewStub cannot be inflated twice;
            // bindViews runs once, from onCreate.
            if (entity.getType() == 7 || entity2 != null && entity2.getType() == 7) {
                recommendStub.inflate();
                List<ContentEntity> products;
                if (entity.getType() == 7) {
                    products = entity.getContents();
                } else {
                    products = entity2.getContents();
                }
                // gv_recommend exists only after the stub has been inflated, so this lookup must
                // come after inflate().
                recommendGrid = (GridViewForScrollView) findViewById(R.id.gv_recommend);
                recommendGrid.setAdapter(new ProductRecommendAdapter2(this, products));
                findViewById(R.id.diver).setVisibility(View.GONE);
                TextView tv_recommend_title = (TextView) findViewById(R.id.tv_recommend_title);
                tv_recommend_title.setText("精选推荐");
            }
        }

    }

    /**
     * Tapping anywhere on the dialog body opens lotteryUrl and dismisses the dialog. The close
     * button dismisses the dialog and also finishes this activity.
     */
    private void showLotteryDialog(final String lotteryUrl) {
        final Dialog dialog = new Dialog(this, R.style.dialog_activity);// 创建自定义样式dialog
        LayoutInflater inflater = LayoutInflater.from(this);
        View view = inflater.inflate(R.layout.order_comment_lottery, null);
        dialog.setContentView(view);
        final Window window = dialog.getWindow();
        window.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams lp = window.getAttributes();
        // The width is the display width minus 150 px; for example, a 1080 px display gives a 930
        // px dialog.
        lp.width = getWindowManager().getDefaultDisplay().getWidth() - 150;
        window.setAttributes(lp);
        dialog.setCanceledOnTouchOutside(false);// 外部点击不取消
        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                JumpUtils.jumpToUrl(StoreOrderCommentSuccessActivity.this, lotteryUrl, "");
                dialog.dismiss();

            }
        });
        dialog.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                StoreOrderCommentSuccessActivity.this.finish();

            }
        });
        // Activity.isDestroyed was added in API 17, so it is called only above that level. There,
        // show() is skipped once the activity is destroyed.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR1) {
            if (!isDestroyed()) {
                dialog.show();
            }
        } else {
            dialog.show();
        }
    }
}
