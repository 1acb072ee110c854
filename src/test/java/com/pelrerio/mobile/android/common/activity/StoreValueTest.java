/*
 * Drives the stored-value card screen, reached from the mine tab, through the shared ShopScreens
 * and AppStart helpers. One test taps an amount slot and checks that the payment sheet dialog
 * repeats that slot's amount. The other starts a top-up and leaves it unpaid, then opens the
 * record list and the card detail from the same card activity. Each test logs in and opens the
 * main screen on the fifth tab. AppStart.run lets the given screen's looper run for a set time and
 * hands back the activity that screen started.
 */
package com.pelrerio.mobile.android.common.activity;

import static com.pelrerio.mobile.android.outsale.ShopScreens.mainTab;
import static com.pelrerio.mobile.android.outsale.ShopScreens.shows;
import static com.pelrerio.mobile.android.outsale.ShopScreens.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.pelrerio.mobile.android.mall.activity.RechargeRecordActivity;
import com.pelrerio.mobile.android.outsale.AppStart;
import com.pelrerio.mobile.android.outsale.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The stored-value card from the mine tab: balance, the six top-up amounts, an amount slot's tap, a top-up (left
 * unpaid), records and detail.
 */
@RunWith(RobolectricTestRunner.class)
public class StoreValueTest {

    @Test
    public void anAmountSlotTapShowsItsAmountInThePaymentSheet() throws Exception {
        Activity main = mainTab("13800000001", R.id.tab_fifth_btn);
        main.findViewById(R.id.ll_amount).performClick();
        // The amount row starts the card activity, and run returns it after two seconds of the
        // main screen's looper.
        Activity store = AppStart.run(main, 2_000);
        assertEquals(StoreValueActivity.class, store.getClass());
        // A second run on the card screen lets its own loading finish before a slot is tapped.
        AppStart.run(store, 2_000);

        store.findViewById(R.id.rl_storeValue_3).performClick();
        // The slot's selected state shows that the tap reached its handler, not only the view.
        assertTrue(store.findViewById(R.id.rl_storeValue_3).isSelected());
        View sheet = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // The label is read from the screen rather than fixed, so the check holds whatever amount
        // the data puts in that slot.
        String slot = ((TextView) store.findViewById(R.id.tv_400)).getText().toString();
        assertTrue(slot, slot.endsWith("元"));
        assertEquals(slot, ((TextView) sheet.findViewById(R.id.tv_value)).getText().toString());
    }
    @Test
    public void aTopUpIsRecordedBesideTheEarlierOneAndTheCardsDetailListsItsUse() throws Exception {
        // 200.00 on the card from an earlier top-up
        Activity card = tap(mainTab("13800000001", R.id.tab_fifth_btn), "Stored value");
        assertEquals(StoreValueActivity.class, card.getClass());
        // Waiting for all six amounts makes sure the slots are filled before tv_charge is pressed.
        AppStart.await(() -> shows(card, "50元", "100元", "200元", "300元", "500元", "1000元"));

        card.findViewById(R.id.tv_charge).performClick(); // the first amount, 50, is chosen
        View pay = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // A payment method row is picked before confirming.
        pay.findViewById(R.id.rl_ali).performClick();
        pay.findViewById(R.id.tv_confirm).performClick();
        AppStart.run(card, 2_000);

        // The records link is on the card screen, so the records activity comes from running the
        // card's looper.
        card.findViewById(R.id.tv_recharge).performClick();
        Activity records = AppStart.run(card, 2_000);
        assertEquals(RechargeRecordActivity.class, records.getClass());
        RecyclerView list = (RecyclerView) records.findViewById(R.id.recyclerview);
        // Two rows are expected: the earlier top-up and the one just made.
        AppStart.await(() -> list.getAdapter().getItemCount() == 2);

        // The detail link also sits on the card screen, not on the records screen that was opened
        // above it.
        card.findViewById(R.id.ll_to_recharge).performClick();
        Activity detail = AppStart.run(card, 2_000);
        AppStart.await(() -> shows(detail, "+200.00"));
    }
}
