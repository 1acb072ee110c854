/*
 * Builds the account tab. After the layout is inflated, refreshLoginState shows either a
 * logged-out placeholder view or a logged-in view with a two-page pager holding a member card and
 * a barcode page. When logged in, it requests the user profile through HttpClient, and
 * applyUserProfile copies the response into fields and widgets. The pager's pages are inflated on
 * demand by CardPagerAdapter, which calls bindCardView and bindOneCodeView to set the views that
 * applyUserProfile fills. The profile and sign-in requests both open LoginActivity and store a
 * logged-out flag when the server returns error code 9010.
 */
package com.pelrerio.mobile.android.outsale.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.WriterException;
import com.google.gson.JsonSyntaxException;
import com.pelrerio.mobile.android.common.MyApplication;
import com.pelrerio.mobile.android.common.activity.LoginActivity;
import com.pelrerio.mobile.android.common.activity.StoreValueActivity;
import com.pelrerio.mobile.android.common.fragment.BaseFragment;
import com.pelrerio.mobile.android.outsale.R;
import com.pelrerio.mobile.android.outsale.activity.CouponActivity;
import com.pelrerio.mobile.android.outsale.activity.ReceiverAddressActivity;
import com.pelrerio.mobile.android.outsale.activity.ScoreActivity;
import com.pelrerio.mobile.android.outsale.activity.SettingActivity;
import com.pelrerio.mobile.android.outsale.util2.OutsalePreferences;
import com.pelrerio.mobile.android.outsale.util.BarcodeUtil;
import com.pelrerio.mobile.android.outsale.util.DisplayUtil;
import com.pelrerio.mobile.android.outsale.network.request.HttpClient;
import com.pelrerio.mobile.android.outsale.network.request.ResponseCallback;
import com.pelrerio.mobile.protocol.common.user.UserProfileResp;
import com.pelrerio.mobile.android.outsale.network.networkbean.UserSignInResp;
import com.pelrerio.mobile.android.outsale.view.RoundImageView;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.util.HashMap;

public class MineFragment extends BaseFragment implements View.OnClickListener {

    private View rootView;
    private Activity activity;
    private TextView scoreText;
    private TextView couponText;
    private TextView storeValueText;
    private TextView codeText;
    private RoundImageView logoImage;
    private TextView nameText;
    private ImageView cardIcon;
    private ImageView oneCodeIcon;
    private TextView levelText;
    private ViewPager cardPager;
    private RelativeLayout cardLayout;
    /**
     * Set only by bindOneCodeView, and cartNumberText only by bindCardView, when the pager builds
     * the matching page; until then they are null, and applyUserProfile skips them.
     */
    private ImageView oneCodeImage;
    private TextView cartNumberText;
    /**
     * Profile values cached by applyUserProfile; onClick later passes cardAmount and salePoints as
     * extras to the activities it opens.
     */
    private String logo;
    private int hasSignIn;
    private View signLayout;
    private TextView signText;
    private ImageView signIcon;
    private HttpClient apiClient;
    private ImageView animationView;
    private RelativeLayout loadingLayout;
    private AnimationDrawable loadingAnimation;
    private int availableVoucherSize;
    private String name;
    private String cardCode;
    private int salePoints;
    private double cardAmount;
    /**
     * Cached copy of OutsalePreferences.isLogin(), read again in onCreateView and onResume;
     * onClick and refreshLoginState use this copy rather than asking the preferences each time.
     */
    private boolean loggedIn;
    private View firstDivider;
    private View secondDivider;
    private LinearLayout smallCardLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With a null parent, the layout params on the root element of fragment_mine are not
        // applied from the container.
        rootView = inflater.inflate(R.layout.fragment_mine, null);
        activity=getActivity();

        loggedIn = MyApplication.getOutsaleHelper().isLogin();

        rootView.findViewById(R.id.rl_value).setOnClickListener(this);
        rootView.findViewById(R.id.rl_coupon).setOnClickListener(this);
        rootView.findViewById(R.id.rl_score).setOnClickListener(this);
        rootView.findViewById(R.id.rl_send_address).setOnClickListener(this);
        rootView.findViewById(R.id.rl_setting).setOnClickListener(this);
        rootView.findViewById(R.id.rl_card).setOnClickListener(this);
        rootView.findViewById(R.id.rl_code).setOnClickListener(this);
        rootView.findViewById(R.id.ll_login).setOnClickListener(this);

        scoreText = (TextView) rootView.findViewById(R.id.tv_scroe);
        couponText = (TextView) rootView.findViewById(R.id.tv_coupon);
        storeValueText = (TextView) rootView.findViewById(R.id.tv_store_value);
        logoImage = (RoundImageView) rootView.findViewById(R.id.logo);
        nameText = (TextView) rootView.findViewById(R.id.tv_name);


        cardIcon = (ImageView) rootView.findViewById(R.id.iv_card);
        oneCodeIcon = (ImageView) rootView.findViewById(R.id.iv_small_code);

        levelText = (TextView) rootView.findViewById(R.id.tv_level);

        signLayout = rootView.findViewById(R.id.ll_sign);
        signText = (TextView) rootView.findViewById(R.id.tv_sign);
        signIcon = (ImageView) rootView.findViewById(R.id.iv_sign);

        animationView = (ImageView) rootView.findViewById(R.id.homefrag_anime);
        // The ImageView's drawable must be an AnimationDrawable, otherwise this cast throws
        // ClassCastException.
        loadingAnimation = (AnimationDrawable) animationView.getDrawable();

        loadingLayout = (RelativeLayout) rootView.findViewById(R.id.rl_loading);

        signLayout.setOnClickListener(this);

        cardPager = (ViewPager) rootView.findViewById(R.id.vp_card);

        smallCardLayout = (LinearLayout) rootView.findViewById(R.id.ll_small_card);

        firstDivider = rootView.findViewById(R.id.view1);
        secondDivider = rootView.findViewById(R.id.view2);

        // Both calls need rootView and activity, which are assigned above.
        applyStatusBarPadding();
        refreshLoginState();
        return rootView;
    }

    /**
     * Switches the whole tab between its logged-in and logged-out looks. The logged-in branch
     * sizes the pager, gives it a new adapter, and starts a profile request. The logged-out branch
     * hides the card area and sign-in row and resets the texts and the avatar to their defaults.
     * It runs from both onCreateView and onResume.
     */
    private void refreshLoginState() {
        if (loggedIn) {
            cardPager.setVisibility(View.VISIBLE);
            smallCardLayout.setVisibility(View.VISIBLE);
            WindowManager wm = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
            int width = wm.getDefaultDisplay().getWidth();
            width = width - DisplayUtil.dpToPx(activity, 30.0F);
            // Keeps a 664:422 card shape from the screen width minus the 30dp side space; for a
            // 1080px screen where dpToPx returns 90, width is 990 and height is 422*990/664 = 629
            // after integer division.
            int height = 422 * width / 664;
            LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams
                    .MATCH_PARENT, height);
            linearParams.setMargins(0, DisplayUtil.dpToPx(activity, 10.0F), 0, 0);
            cardPager.setLayoutParams(linearParams);
            // A new adapter makes the pager build its pages again, so the card and barcode views
            // are bound again to fresh instances.
            cardPager.setAdapter(new CardPagerAdapter());
            signLayout.setVisibility(View.VISIBLE);
            firstDivider.setVisibility(View.VISIBLE);
            secondDivider.setVisibility(View.VISIBLE);
            // Adds a page listener that keeps the two tab icons in step with the page shown.
            initPageListener();
            loadUserProfile();
        } else {
            cardPager.setVisibility(View.GONE);
            smallCardLayout.setVisibility(View.GONE);
            signLayout.setVisibility(View.GONE);
            firstDivider.setVisibility(View.GONE);
            secondDivider.setVisibility(View.GONE);
            nameText.setText("立即登录");
            levelText.setText("登陆后享受更多特权");
            couponText.setText("0张");
            scoreText.setText("0分");
            storeValueText.setText("0.0元");
            // Picasso loads the bundled default header image into the avatar.
            Picasso.with(activity).load(R.drawable.header).into(logoImage);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reads the login flag again so that a login or logout made while another activity was in
        // front shows up when the tab returns.
        loggedIn = MyApplication.getOutsaleHelper().isLogin();
        refreshLoginState();
    }

    private void initPageListener() {
        cardPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Position 0 is the card page and any other position is the barcode page, matching
                // what instantiateItem inflates.
                if (position == 0) {
                    cardIcon.setImageDrawable(activity.getResources().getDrawable(R.drawable.club_card_select));
                    oneCodeIcon.setImageDrawable(activity.getResources().getDrawable(R.drawable.one_code_normal));
                } else {
                    cardIcon.setImageDrawable(activity.getResources().getDrawable(R.drawable.club_card_normal));
                    oneCodeIcon.setImageDrawable(activity.getResources().getDrawable(R.drawable.one_code_select));
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * Finds the card page's views and sizes the card with the same 664:422 formula as the pager,
     * but with an explicit width and centered horizontally.
     */
    public void bindCardView(View container) {
        cardLayout = (RelativeLayout) container.findViewById(R.id.rl_card);
        cartNumberText = (TextView) container.findViewById(R.id.tv_cart_number);
        WindowManager wm = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        int width = wm.getDefaultDisplay().getWidth();
        width = width - DisplayUtil.dpToPx(activity, 30.0F);
        int height = 422 * width / 664;
        LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(width, height);
        linearParams.gravity = Gravity.CENTER_HORIZONTAL;
        cardLayout.setLayoutParams(linearParams);
    }

    /**
     * Keeps the barcode page's text and image views so that applyUserProfile can fill them.
     */
    public void bindOneCodeView(View container) {
        codeText = (TextView) container.findViewById(R.id.tv_code);
        oneCodeImage = (ImageView) container.findViewById(R.id.iv_one_code);
    }

    /**
     * Shows the loading overlay and starts its animation, then requests the profile with an empty
     * parameter map. Every callback path hides the overlay and stops the animation again.
     */
    private void loadUserProfile() {
        apiClient = HttpClient.getInstance();
        loadingLayout.setVisibility(View.VISIBLE);
        loadingAnimation.start();
        apiClient.request("userProfile/userProfile", activity, new HashMap
                (), UserProfileResp.class, new ResponseCallback() {
            @Override
            public void onSuccess(Object response) {
                handleProfileResponse((UserProfileResp) response);
            }

            @Override
            public void onFailed(IOException e) {
                loadingLayout.setVisibility(View.GONE);
                loadingAnimation.stop();

            }

            public void handleProfileResponse(UserProfileResp response) {
                loadingLayout.setVisibility(View.GONE);
                loadingAnimation.stop();
                // A state of 1 applies the profile. Error code 9010 opens LoginActivity and stores
                // the logged-out flag. Any other result only hides the overlay and leaves the
                // current texts unchanged.
                if (response != null && response.getState() == 1) {
                    applyUserProfile(response);
                } else if (response != null && "9010".equals(response.getErrorCode())) {
                    startActivity(new Intent(activity, LoginActivity.class));
                    OutsalePreferences shareHelper = MyApplication.getOutsaleHelper();
                    shareHelper.setLogin(false);
                    // The flag is committed here, so the next isLogin read, such as in onResume,
                    // returns false.
                    shareHelper.commit();
                }
            }

            @Override
            public void onError(int statusCode) {
                loadingLayout.setVisibility(View.GONE);
                loadingAnimation.stop();
            }

            @Override
            public void onJsonError(JsonSyntaxException result) {
                loadingLayout.setVisibility(View.GONE);
                loadingAnimation.stop();
            }
        });
    }

    /**
     * Copies the profile into the cached fields and widgets. The card number and barcode parts
     * apply only to pages the pager has already built.
     */
    private void applyUserProfile(UserProfileResp pro) {
        logo = pro.getLogo();
        hasSignIn = pro.getHasSignIn();
        availableVoucherSize = pro.getAvailableVoucherSize();
        name = pro.getName();
        cardCode = pro.getCardCode();
        salePoints = pro.getSalePoints();
        nameText.setText(name);
        // A null or empty logo URL falls back to the bundled default header image.
        if (logo == null || "".equals(logo)) {
            Picasso.with(activity).load(R.drawable.header).into(logoImage);
        } else {
            Picasso.with(activity).load(logo).into(logoImage);
        }
        if(cartNumberText!=null){
            cartNumberText.setText("NO." + cardCode);
        }
        couponText.setText(availableVoucherSize + "张");
        scoreText.setText(salePoints + "分");
        cardAmount = pro.getCardAmount();
        // String concatenation prints the double as Java does, e.g. 12.5 gives "12.5元" and 0 gives
        // "0.0元", the same form as the logged-out placeholder.
        storeValueText.setText(cardAmount + "元");
        try {
            // The barcode is drawn only when its image view exists, cardCode is not null, and the
            // barcode string is not empty. A WriterException is printed, and the image is left as
            // it was.
            if(oneCodeImage!=null&&cardCode!=null&&!TextUtils.isEmpty(pro.getCardBarcode())){
            Bitmap bitmap = BarcodeUtil.createBarcode(pro.getCardBarcode(), activity);
            oneCodeImage.setImageBitmap(bitmap);
            }
        } catch (WriterException e) {
            e.printStackTrace();
        }
        if(codeText!=null){
            codeText.setText(pro.getCardBarcode());
        }
        // A value of 0 shows the sign-in prompt and icon; any other value shows the signed-in text
        // and hides the icon.
        if (hasSignIn == 0) {
            signText.setText("签到");
            signIcon.setVisibility(View.VISIBLE);
        } else {
            signText.setText("已签到");
            signIcon.setVisibility(View.GONE);
        }
        levelText.setText(pro.getUserLevel());
    }

    @Override
    public void onClick(View v) {
        // The value, coupon, score and address rows open their screens only when loggedIn is true
        // and otherwise open LoginActivity. The settings row is never gated.
        switch (v.getId()) {
            case R.id.rl_value:
                if (loggedIn) {
                    Intent payIntent = new Intent(activity, StoreValueActivity.class);
                    // The stored card amount is passed as a string extra, e.g. "12.5".
                    payIntent.putExtra("value", cardAmount + "");
                    startActivity(payIntent);
                } else {
                    startActivity(new Intent(activity, LoginActivity.class));
                }
                break;
            case R.id.rl_coupon:
                if (loggedIn) {
                    startActivity(new Intent(activity, CouponActivity.class));
                } else {
                    startActivity(new Intent(activity, LoginActivity.class));
                }
                break;
            case R.id.rl_score:
                if (loggedIn) {
                    Intent intent = new Intent(activity, ScoreActivity.class);
                    intent.putExtra("score", salePoints);
                    startActivity(intent);
                } else {
                    startActivity(new Intent(activity, LoginActivity.class));
                }
                break;
            case R.id.rl_send_address:
                if (loggedIn) {
                    Intent intent = new Intent(activity, ReceiverAddressActivity.class);
                    intent.putExtra("isMine", true);
                    startActivity(intent);
                } else {
                    startActivity(new Intent(activity, LoginActivity.class));
                }
                break;
            case R.id.rl_setting:
                startActivity(new Intent(activity, SettingActivity.class));
                break;
            // Marks the card icon as selected and scrolls to page 0. onPageSelected then sets both
            // icons once the page changes.
            case R.id.rl_card:
                cardIcon.setImageDrawable(activity.getResources().getDrawable(R.drawable.club_card_select));
                cardPager.setCurrentItem(0, true);
                break;
            // Marks the barcode icon as selected and scrolls to page 1.
            case R.id.rl_code:
                oneCodeIcon.setImageDrawable(activity.getResources().getDrawable(R.drawable.one_code_select));
                cardPager.setCurrentItem(1, true);
                break;
            case R.id.ll_sign:
                signIn();
                break;
            case R.id.ll_login:
                // Does nothing when the user is already logged in.
                if (!loggedIn) startActivity(new Intent(activity, LoginActivity.class));
                break;
        }
    }

    /**
     * Sends the sign-in request with null parameters. The sign-in row that triggers it is visible
     * only in the logged-in state.
     */
    private void signIn() {
        HttpClient.getInstance().request("userProfile/userSignIn", activity, null,
                UserSignInResp.class, new ResponseCallback() {
                    @Override
                    public void onSuccess(Object response) {
                        handleSignInResponse((UserSignInResp) response);
                    }

                    @Override
                    public void onFailed(IOException e) {
                        MineFragment.this.hideLoading();
                    }

                    public void handleSignInResponse(UserSignInResp response) {
                        MineFragment.this.hideLoading();
                        // On state 1 the row changes to its signed-in look at once, without
                        // loading the profile again.
                        if (response.getState() == 1) {
                            Toast.makeText(activity, "签到成功", Toast.LENGTH_SHORT).show();
                            signText.setText("已签到");
                            signIcon.setVisibility(View.GONE);
                        } else {
                            // Error code 9010 also opens LoginActivity and stores the logged-out
                            // flag. The server message is then shown as a toast for every failed
                            // state, including this one.
                            if ("9010".equals(response.getErrorCode())) {
                                startActivity(new Intent(activity, LoginActivity.class));
                                OutsalePreferences shareHelper = MyApplication.getOutsaleHelper();
                                shareHelper.setLogin(false);
                                shareHelper.commit();
                            }
                            Toast.makeText(activity, response.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onError(int statusCode) {
                        MineFragment.this.hideLoading();
                    }

                    @Override
                    public void onJsonError(JsonSyntaxException result) {
                        MineFragment.this.hideLoading();
                    }
                });
    }

    /**
     * On API 19 and later, makes the status bar translucent so the window draws beneath it, and
     * enlarges the tv_header view to 75dp to keep the content clear of it.
     */
    private void applyStatusBarPadding() {
        //为status bar留出空隙
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtil.dpToPx(activity, 75.0F));
            TextView header = (TextView) rootView.findViewById(R.id.tv_header);
            header.setLayoutParams(lp);
            activity.getWindow().addFlags(
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    /**
     * A pager adapter with exactly two pages: page 0 is the member card and page 1 is the barcode.
     */
    class CardPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // Each page object is the inflated view itself, as returned by instantiateItem.
            return arg0 == arg1;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the page view. If the pager builds the page again later, instantiateItem
            // inflates a new view and binds the fields again.
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view;
            if (position == 0) {
                view = View.inflate(activity, R.layout.vp_card, null);
                bindCardView(view);
            } else {
                view = View.inflate(activity, R.layout.vp_one_code, null);
                bindOneCodeView(view);
            }
            // The view must be added to the container before it is returned, or the pager would
            // show nothing for this position.
            container.addView(view);
            return view;
        }

    }

}
