package com.pelrerio.mobile.android.common.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelrerio.mobile.android.mall.activity.RechargeRecordActivity;
import com.pelrerio.mobile.android.outsale.AppStart;
import com.pelrerio.mobile.android.outsale.R;
import com.pelrerio.mobile.android.outsale.StubServerProcess;
import com.pelrerio.mobile.android.sns.activity.SNSMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The stored-value card from the mine tab: balance, the six top-up amounts, a top-up (left unpaid), records and detail. */
@RunWith(RobolectricTestRunner.class)
public class StoreValueTest {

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

    @Test
    public void aTopUpIsRecordedBesideTheEarlierOneAndTheCardsDetailListsItsUse() throws Exception {
        StubServerProcess.start();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.ACCESS_FINE_LOCATION);
        AppStart.logIn("13800000001"); // 200.00 on the card from an earlier top-up
        Activity main = Robolectric.buildActivity(SNSMainActivity.class).setup().get();
        AppStart.run(main, 2_000);
        main.findViewById(R.id.tab_fifth_btn).performClick();
        AppStart.run(main, 2_000);
        View entry = find(main.getWindow().getDecorView(), "Stored value");
        while (!entry.isClickable()) {
            entry = (View) entry.getParent();
        }
        entry.performClick();
        Activity card = AppStart.run(main, 2_000);
        assertEquals(StoreValueActivity.class, card.getClass());
        View screen = card.getWindow().getDecorView();
        AppStart.await(() -> find(screen, "1000元") != null);
        for (String amount : new String[]{"50元", "100元", "200元", "300元", "500元"}) {
            assertEquals(amount, ((TextView) find(screen, amount)).getText().toString());
        }

        card.findViewById(R.id.tv_charge).performClick(); // the first amount, 50, is chosen
        View pay = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        pay.findViewById(R.id.rl_ali).performClick();
        pay.findViewById(R.id.tv_confirm).performClick();
        AppStart.run(card, 2_000);

        card.findViewById(R.id.tv_recharge).performClick();
        Activity records = AppStart.run(card, 2_000);
        assertEquals(RechargeRecordActivity.class, records.getClass());
        RecyclerView list = (RecyclerView) records.findViewById(R.id.recyclerview);
        AppStart.await(() -> list.getAdapter().getItemCount() == 2);

        card.findViewById(R.id.ll_to_recharge).performClick();
        Activity detail = AppStart.run(card, 2_000);
        AppStart.await(() -> find(detail.getWindow().getDecorView(), "+200.00") != null);
    }
}
