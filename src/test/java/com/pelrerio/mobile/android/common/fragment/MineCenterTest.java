package com.pelrerio.mobile.android.common.fragment;

import static com.pelrerio.mobile.android.outsale.ShopScreens.mainTab;
import static com.pelrerio.mobile.android.outsale.ShopScreens.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.pelrerio.mobile.android.outsale.AppStart;
import com.pelrerio.mobile.android.outsale.R;
import com.pelrerio.mobile.android.outsale.activity.ScoreActivity;
import com.pelrerio.mobile.android.sns.activity.QRCodeActivity;
import com.pelrerio.mobile.android.sns.activity.WebView_JSActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The mine tab (MineCenterFragment): its function floor, the member code, points and online service. */
@RunWith(RobolectricTestRunner.class)
public class MineCenterTest {

    @Test
    public void theMemberCodeCountsTheStoreVouchersAndThePointsOpenTheirHistory() throws Exception {
        Activity main = mainTab("13800000001", R.id.tab_fifth_btn);
        Activity code = tap(main, "Member code");
        assertEquals(QRCodeActivity.class, code.getClass());
        // of the seed user's vouchers, the freight one isn't for stores
        AppStart.await(() -> "1".equals(((TextView) code.findViewById(R.id.tv_coupon_num)).getText().toString()));
        assertEquals("Bronze", ((TextView) code.findViewById(R.id.tv_level)).getText().toString());

        main.findViewById(R.id.ll_point).performClick(); // the points figure follows its jump url
        assertEquals(ScoreActivity.class, AppStart.run(main, 2_000).getClass());
    }

    @Test
    public void theOnlineServiceOpensTheConfiguredServicePage() throws Exception {
        Activity web = tap(mainTab("13800000001", R.id.tab_fifth_btn), "Online service");
        assertEquals(WebView_JSActivity.class, web.getClass());
        assertEquals("https://mappmall.mall.example/pages/service-chat.html", web.getIntent().getStringExtra("url"));

        WebView page = web.findViewById(R.id.activity_webview);
        assertEquals(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE, page.getSettings().getMixedContentMode()); // no plain-http script in a secure page
        // a link to another of the app's pages opens in the page, with its bridge; another site's page goes to the browser
        assertFalse(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "https://mappmall.mall.example/pages/points.html"));
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "https://www.example.org/"));
        // the app's page may have the phone's location, another site's page not
        boolean[] located = new boolean[2];
        shadowOf(page).getWebChromeClient().onGeolocationPermissionsShowPrompt("https://mappmall.mall.example", (origin, allow, retain) -> located[0] = allow);
        shadowOf(page).getWebChromeClient().onGeolocationPermissionsShowPrompt("https://www.example.org", (origin, allow, retain) -> located[1] = allow);
        assertTrue(located[0]);
        assertFalse(located[1]);
        // the page's WeChat payment, on this phone without WeChat, tells the user to install it
        ((WebView_JSActivity.JsBridge) shadowOf(page).getJavascriptInterface("obj"))
                .getAppNativePay("{\"type\":\"WXPAY\",\"appid\":\"wx0001\",\"orderCode\":\"T1001\"}", "");
        AppStart.await(() -> "请先安装微信客户端后,再进行支付".equals(ShadowToast.getTextOfLatestToast()));
    }
}
