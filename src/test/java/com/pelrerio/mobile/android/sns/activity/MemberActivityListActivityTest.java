/*
 * Three checks around tastings. The first follows the full path from the main screen's mine tab
 * through the list and a detail page to the enrolment confirmation. The second opens the list with
 * no type extra, and the third fills every field of a custom order form. Each step taps a view and
 * gives AppStart.run time to handle the started activity or the server reply, and the activity
 * that run returns is used as the next screen.
 */
package com.pelrerio.mobile.android.sns.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/** Tastings against the server stand-in: Ann opens the list from the mine tab's functions and enrols in one. */
@RunWith(RobolectricTestRunner.class)
public class MemberActivityListActivityTest {

    @Test
    public void aTastingFromTheListIsEnrolledInAfterTheConfirmation() throws Exception {
        SnsTestEnv.phone(true);
        Activity main = MainScreen.open();
        MineCenterFragment mine = MainScreen.tab(main, "tab_fifth_btn", MineCenterFragment.class);
        View tastings = null;
        // Keeps the last grid cell whose label reads Tastings; if none matches, tastings stays
        // null and the click below throws.
        for (int i = 0; i < mine.functionGrid.getChildCount(); i++) {
            View f = mine.functionGrid.getChildAt(i);
            if ("Tastings".equals(((TextView) f.findViewById(R.id.tv_fb)).getText().toString())) {
                tastings = f;
            }
        }
        tastings.performClick();
        // AppStart.run on the main activity returns the screen the tap started, which must be the
        // list.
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
        // The latest dialog is read only after the wait, so it is the one the join tap raised.
        AppStart.run(detail, 1_000);
        // the user first changes their mind, then joins
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // After the cancel, a second tap must raise the dialog again.
        join.performClick();
        AppStart.run(detail, 1_000);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The positive button moves on to the confirmation screen, which the detail's run returns.
        Activity confirm = AppStart.run(detail, 1_500);
        assertTrue(confirm instanceof ActivityConfirmActivity);
        AppStart.run(confirm, 1_000);
        confirm.findViewById(R.id.tv_confirm).performClick();
        AppStart.run(confirm, 1_500);
        // Running the detail again after the confirmation lets it refresh, and the join view must
        // then be hidden for the now enrolled user.
        AppStart.run(detail, 1_500);
        assertEquals(View.GONE, join.getVisibility());
    }

    @Test
    public void aListOpenedWithoutATypeShowsEveryActivity() throws Exception {
        SnsTestEnv.phone(true);
        // No type extra is put on the intent, so the list must fall back to showing every
        // activity, checked through the screen's title text and the seeded tasting.
        Activity list = AppStart.open(new Intent(RuntimeEnvironment.getApplication(), MemberActivityListActivity.class));
        AppStart.run(list, 1_500);
        List<String> texts = SnsTestEnv.texts(list.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains("会员活动") && texts.contains("Cake tasting"));
    }

    @Test
    public void aCustomOrderTakesADecimalPrice() throws Exception {
        SnsTestEnv.phone(true);
        MainScreen.open(); // the start loads the app's config, which the form's choices read
        Activity form = AppStart.open(new Intent(RuntimeEnvironment.getApplication(), CustomMadeActivity.class));
        // Ids and values are paired by index, so both arrays must keep the same length and order.
        // The last value has a fractional part, which the form must still accept.
        int[] fields = {R.id.designerinfo_et01, R.id.designerinfo_et02, R.id.tv_address, R.id.tv_made, R.id.tv_product_type,
                R.id.designerinfo_et03, R.id.designerinfo_et04};
        String[] values = {"Ann Lee", "13800000001", "1 Main Street", "Wedding", "Cake", "1000", "49.5"};
        for (int i = 0; i < fields.length; i++) {
            ((TextView) form.findViewById(fields[i])).setText(values[i]);
        }
        // The submit view is enabled only once every field holds a value, the decimal price
        // included.
        assertTrue(form.findViewById(R.id.join).isEnabled());
    }
}
