package com.pelrerio.mobile.android.common.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelrerio.mobile.android.outsale.AppStart;
import com.pelrerio.mobile.android.outsale.R;
import com.pelrerio.mobile.android.outsale.StubServerProcess;
import com.pelrerio.mobile.android.outsale.activity.ScoreActivity;
import com.pelrerio.mobile.android.sns.activity.QRCodeActivity;
import com.pelrerio.mobile.android.sns.activity.SNSMainActivity;
import com.pelrerio.mobile.android.sns.activity.WebView_JSActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The mine tab (MineCenterFragment): the member's figures, its function floor, the member code, points and online service. */
@RunWith(RobolectricTestRunner.class)
public class MineCenterTest {

    private Activity main;

    @Before
    public void openTheMineTab() throws Exception {
        StubServerProcess.start();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.ACCESS_FINE_LOCATION);
        AppStart.logIn("13800000001");
        main = Robolectric.buildActivity(SNSMainActivity.class).setup().get();
        AppStart.run(main, 2_000);
        main.findViewById(R.id.tab_fifth_btn).performClick();
        AppStart.run(main, 2_000);
    }

    private static View find(View v, String text) {
        if (v.isShown() && v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = find(((ViewGroup) v).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Taps the function floor's entry with this title and returns the screen it opens. */
    private Activity function(String title) throws Exception {
        AppStart.await(() -> find(main.getWindow().getDecorView(), title) != null);
        View v = find(main.getWindow().getDecorView(), title);
        while (!v.isClickable()) {
            v = (View) v.getParent();
        }
        v.performClick();
        return AppStart.run(main, 2_000);
    }

    @Test
    public void theMemberCodeCountsTheStoreVouchersAndThePointsOpenTheirHistory() throws Exception {
        Activity code = function("Member code");
        assertEquals(QRCodeActivity.class, code.getClass());
        // of the seed user's vouchers, the freight one isn't for stores
        AppStart.await(() -> "1".equals(((TextView) code.findViewById(R.id.tv_coupon_num)).getText().toString()));
        assertEquals("500", ((TextView) code.findViewById(R.id.tv_point)).getText().toString());

        main.findViewById(R.id.ll_point).performClick(); // the points figure follows its jump url
        assertEquals(ScoreActivity.class, AppStart.run(main, 2_000).getClass());
    }

    @Test
    public void theOnlineServiceOpensTheConfiguredServicePage() throws Exception {
        Activity web = function("Online service");
        assertEquals(WebView_JSActivity.class, web.getClass());
        assertEquals("https://mappmall.mall.example/pages/service-chat.html", web.getIntent().getStringExtra("url"));
    }
}
