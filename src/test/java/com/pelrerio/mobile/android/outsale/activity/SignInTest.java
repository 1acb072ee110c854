/*
 * Checks that the daily sign-in adds points only once a day by reading the points page three
 * times: before signing in, after one sign-in and after a second sign-in on the same day. The
 * points helper opens the points page from the main screen and waits until its amount equals the
 * expected text, so each call is also a check of the balance.
 */
package com.pelrerio.mobile.android.outsale.activity;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.TextView;

import com.pelrerio.mobile.android.outsale.AppStart;
import com.pelrerio.mobile.android.outsale.R;
import com.pelrerio.mobile.android.outsale.ShopScreens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The mine tab's daily sign-in: points go up once a day, as the points page shows. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    /**
     * Returns the opened points page so the caller can finish it, which brings the main screen
     * back to the front for the next tap.
     */
    private static Activity points(Activity main, String amount) throws Exception {
        main.findViewById(R.id.ll_point).performClick();
        Activity score = AppStart.run(main, 2_000);
        AppStart.await(() -> amount.equals(((TextView) score.findViewById(R.id.tv_amount)).getText().toString()));
        return score;
    }

    @Test
    public void theDailySignInAddsPointsOnceADay() throws Exception {
        Activity main = ShopScreens.mainTab("13800000002", R.id.tab_fifth_btn);
        // The balance starts at 1200, and one sign-in adds 10, giving 1210.
        points(main, "1200").finish();
        ShopScreens.tap(main, "Sign in");
        AppStart.await(() -> "Signed in: +10 points".equals(ShadowToast.getTextOfLatestToast()));
        Activity score = points(main, "1210");
        AppStart.await(() -> ShopScreens.shows(score, "Daily sign-in"));
        score.finish();

        // The second tap on the same day only raises a refusal toast, and the balance stays at
        // 1210.
        ShopScreens.tap(main, "Sign in"); // again the same day
        AppStart.await(() -> "Already signed in today".equals(ShadowToast.getTextOfLatestToast()));
        points(main, "1210");
    }
}
