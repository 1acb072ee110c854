package com.pelrerio.mobile.android.common.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.pelrerio.mobile.android.common.MyApplication;
import com.pelrerio.mobile.android.outsale.AppStart;
import com.pelrerio.mobile.android.outsale.StubServerProcess;
import com.pelrerio.mobile.android.outsale.util.PreferenceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The stored-value card from the mine tab: tapping an amount slot opens the payment sheet for that amount. */
@RunWith(RobolectricTestRunner.class)
public class StoreValueTest {

    @Test
    public void anAmountSlotTapShowsItsAmountInThePaymentSheet() throws Exception {
        StubServerProcess.start();
        Application app = RuntimeEnvironment.getApplication();
        MyApplication.getOutsaleHelper().setOutsaleHost("https://waimai.mall.example/services/");
        MyApplication.getOutsaleHelper().commit();
        PreferenceUtil.putPreference(app, "isSecondRun", true);
        AppStart.logIn("13800000001");
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity main = AppStart.run(AppStart.open(launcher), 5_000);
        AppStart.run(main, 2_000);
        main.findViewById(AppStart.id("tab_fifth_btn")).performClick();
        AppStart.run(main, 2_000);
        main.findViewById(AppStart.id("ll_amount")).performClick();
        Activity store = AppStart.run(main, 2_000);
        assertTrue(String.valueOf(store), store instanceof StoreValueActivity);
        AppStart.run(store, 2_000);

        store.findViewById(AppStart.id("rl_storeValue_3")).performClick();
        assertTrue(store.findViewById(AppStart.id("rl_storeValue_3")).isSelected());
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());
        String slot = ((TextView) store.findViewById(AppStart.id("tv_400"))).getText().toString();
        assertTrue(slot, slot.endsWith("元"));
        assertEquals(slot, ((TextView) sheet.findViewById(AppStart.id("tv_value"))).getText().toString());
    }
}
