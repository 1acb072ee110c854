/*
 * Tests the invoice-title list: adding a personal title through its form, and loading the next
 * page by pulling up at the end of the list. find() searches a view tree for the TextView with the
 * exact given text, which is how both cases locate rows. The paging case seeds twelve titles
 * through server posts before the list opens, drags a finger up on the refresh layout, then checks
 * how many items the adapter holds.
 */
package com.pelrerio.mobile.android.sns.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.pelrerio.mobile.android.outsale.AppStart;
import com.pelrerio.mobile.android.outsale.R;
import com.pelrerio.mobile.android.outsale.ShopScreens;
import com.pelrerio.mobile.android.sns.SnsTestEnv;
import com.pelrerio.mobile.protocol.sns.ReceiptTitleResp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

/** Invoice titles: a personal title is added from the title list, which then shows it; the list pages by ten. */
@RunWith(RobolectricTestRunner.class)
public class InvoiceTitleTest {

    /**
     * Depth first, the first TextView, or subclass such as a Button or EditText, whose text equals
     * text; null when none matches.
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
        // The form is opened from the intent the list started, which the shadow hands over once.
        Activity form = AppStart.open(shadowOf(titles).getNextStartedActivity());
        ((EditText) form.findViewById(R.id.et_new_invoice_type)).setText("Ann Lee");
        form.findViewById(R.id.ll_submit_invoice).performClick();
        // Submitting with a name but no title type shows this toast and leaves the form open.
        assertEquals("请选择抬头类型", ShadowToast.getTextOfLatestToast());

        // Choosing the personal type is the only change before the second submit.
        form.findViewById(R.id.tv_new_invoice_person).performClick();
        form.findViewById(R.id.ll_submit_invoice).performClick();
        // The form finishes once the title is saved, and the list then shows it after it reloads.
        AppStart.await(form::isFinishing);
        AppStart.await(() -> find(titles.getWindow().getDecorView(), "Ann Lee") != null);
        View row = find(titles.getWindow().getDecorView(), "Ann Lee");
        // The climb stops at the row holding the type label, so the label read belongs to this
        // title.
        while (row.findViewById(R.id.tv_invoice_type) == null) {
            row = (View) row.getParent();
        }
        assertEquals("个人", ((TextView) row.findViewById(R.id.tv_invoice_type)).getText().toString());
    }

    @Test
    public void pullingUpAfterAFullPageAddsTheNextTitlesOnce() throws Exception {
        SnsTestEnv.phone(false);
        // A second account keeps these twelve titles apart from the first case's title.
        AppStart.logIn("13800000002"); // Bob, whose titles the other case doesn't see
        // Twelve titles fill a first page of ten and leave two for the next page.
        for (int i = 1; i <= 12; i++) {
            Map<String, String> title = new HashMap<>();
            title.put("invoiceTitle", "Title " + i);
            ShopScreens.post("receipt/receiptTitleCreated", title, ReceiptTitleResp.class);
        }
        Activity titles = Robolectric.buildActivity(ControlOverInvoicesActivity.class).setup().get();
        RecyclerView list = (RecyclerView) titles.findViewById(R.id.rv_control_over_invoices);
        AppStart.await(() -> list.getAdapter().getItemCount() > 0);
        // The list is scrolled to its last item so the pull-up starts at the end of the list.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        AppStart.run(titles, 300);
        // the user's finger at the list's end: down, up the screen, up
        View refresh = titles.findViewById(R.id.refresh_layout);
        long t = SystemClock.uptimeMillis();
        // The finger goes down at (100, 400).
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 400, 0));
        // Ten moves follow, at y = 360, 320 and so on down to 0, stamped 40 ms apart from t + 40
        // to t + 400.
        for (int y = 360; y >= 0; y -= 40) {
            refresh.dispatchTouchEvent(MotionEvent.obtain(t, t + 400 - y, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        // The finger lifts at the top 100 ms after the last move.
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_UP, 100, 0, 0));
        AppStart.run(titles, 1_500);
        // Ten from the first page plus the two remaining make 12; a page added twice, or a reload
        // added to the old items, would give more.
        assertEquals(12, list.getAdapter().getItemCount());
    }
}
