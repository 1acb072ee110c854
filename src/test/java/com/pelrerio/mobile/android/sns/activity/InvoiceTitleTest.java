/*
 * Adds a personal invoice title. The add row on the title list starts the form, and a submit
 * without a chosen type is refused with a toast. After the personal type is chosen, the submit
 * closes the form and the list is polled until a row with the new name appears. find walks the
 * view tree to locate that text, and the test then climbs from the match to the row that also
 * holds the type label.
 */
package com.pelrerio.mobile.android.sns.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.pelrerio.mobile.android.outsale.AppStart;
import com.pelrerio.mobile.android.outsale.R;
import com.pelrerio.mobile.android.sns.SnsTestEnv;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Invoice titles: a personal title is added from the title list, which then shows it. */
@RunWith(RobolectricTestRunner.class)
public class InvoiceTitleTest {

    /**
     * Depth-first search that returns the first TextView whose whole text equals text, checking a
     * node before its children, or null when nothing matches. A view that is not a ViewGroup ends
     * the loop at once because the instanceof test fails.
     */
    private static TextView find(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return (TextView) v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            TextView found = find(((ViewGroup) v).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void aPersonalTitleIsAddedToTheList() throws Exception {
        SnsTestEnv.phone(true);
        Activity titles = Robolectric.buildActivity(ControlOverInvoicesActivity.class).setup().get();
        titles.findViewById(R.id.ll_add_head_up).performClick();
        Activity form = AppStart.open(shadowOf(titles).getNextStartedActivity());
        ((EditText) form.findViewById(R.id.et_new_invoice_type)).setText("Ann Lee");
        form.findViewById(R.id.ll_submit_invoice).performClick();
        // Only the name is filled in, so the submit must fail on the missing type and leave the
        // form open.
        assertEquals("请选择抬头类型", ShadowToast.getTextOfLatestToast());

        form.findViewById(R.id.tv_new_invoice_person).performClick();
        form.findViewById(R.id.ll_submit_invoice).performClick();
        // The form finishing shows the submit went through; only then is the list awaited for the
        // new row.
        AppStart.await(form::isFinishing);
        AppStart.await(() -> find(titles.getWindow().getDecorView(), "Ann Lee") != null);
        View row = find(titles.getWindow().getDecorView(), "Ann Lee");
        // Climbs parents until one contains the type label, so the type read below belongs to the
        // same row as the name.
        while (row.findViewById(R.id.tv_invoice_type) == null) {
            row = (View) row.getParent();
        }
        assertEquals("个人", ((TextView) row.findViewById(R.id.tv_invoice_type)).getText().toString());
    }
}
