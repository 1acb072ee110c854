package com.pelrerio.mobile.android.sns.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import com.pelrerio.mobile.android.common.fragment.MineCenterFragment;
import com.pelrerio.mobile.android.outsale.AppStart;
import com.pelrerio.mobile.android.outsale.R;
import com.pelrerio.mobile.android.sns.MainScreen;
import com.pelrerio.mobile.android.sns.SnsTestEnv;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Tastings against the server stand-in: Ann opens the list from the mine tab's functions and enrols in one. */
@RunWith(RobolectricTestRunner.class)
public class MemberActivityListActivityTest {

    @Test
    public void aTastingFromTheListIsEnrolledInAfterTheConfirmation() throws Exception {
        SnsTestEnv.phone(true);
        Activity main = MainScreen.open();
        MineCenterFragment mine = MainScreen.tab(main, "tab_fifth_btn", MineCenterFragment.class);
        View tastings = null;
        for (int i = 0; i < mine.functionGrid.getChildCount(); i++) {
            View f = mine.functionGrid.getChildAt(i);
            if ("Tastings".equals(((TextView) f.findViewById(R.id.tv_fb)).getText().toString())) {
                tastings = f;
            }
        }
        tastings.performClick();
        Activity list = AppStart.run(main, 1_500);
        assertTrue(list instanceof MemberActivityListActivity);
        AppStart.run(list, 1_500);
        assertEquals("Cake tasting", ((TextView) list.findViewById(R.id.tv_activity_title)).getText().toString());

        list.findViewById(R.id.ll_all).performClick();
        Activity detail = AppStart.run(list, 1_500);
        AppStart.run(detail, 1_500);
        View join = detail.findViewById(R.id.tv_join);
        assertEquals("立即参加", ((TextView) join).getText().toString());
        join.performClick();
        AppStart.run(detail, 1_000);
        // the user first changes their mind, then joins
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        join.performClick();
        AppStart.run(detail, 1_000);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Activity confirm = AppStart.run(detail, 1_500);
        assertTrue(confirm instanceof ActivityConfirmActivity);
        AppStart.run(confirm, 1_000);
        confirm.findViewById(R.id.tv_confirm).performClick();
        AppStart.run(confirm, 1_500);
        AppStart.run(detail, 1_500);
        assertEquals(View.GONE, join.getVisibility());
    }
}
