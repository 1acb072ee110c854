/*
 * Checks the draft round trip across two activities. Text is typed on the publish screen, back is
 * pressed and the dialog's confirm is tapped. A freshly built draft list must then show one row
 * with that text, and tapping the row must start an activity whose text field holds the same text.
 * The list is set up only after the confirm, so it reads the draft already kept.
 */
package com.pelrerio.mobile.android.sns.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.pelrerio.mobile.android.outsale.AppStart;
import com.pelrerio.mobile.android.outsale.R;
import com.pelrerio.mobile.android.sns.SnsTestEnv;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The draft box: a note left unpublished and kept as a draft shows in the box and opens again. */
@RunWith(RobolectricTestRunner.class)
public class DraftBoxTest {

    @Test
    public void aKeptDraftShowsInTheDraftBoxAndOpensAgain() throws Exception {
        SnsTestEnv.phone(true);
        Activity publish = Robolectric.buildActivity(PublishingDynamicsActivity.class).setup().get();
        ((EditText) publish.findViewById(R.id.et_group_name)).setText("Fresh rye today");
        // Leaving with unsaved text raises a dialog, and tv_confirm on the latest dialog keeps the
        // text as a draft.
        publish.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();

        Activity box = Robolectric.buildActivity(TextDraftActivity.class).setup().get();
        ListView drafts = (ListView) box.findViewById(R.id.lv_draft);
        // The empty placeholder is hidden once at least one draft exists.
        assertEquals(View.GONE, box.findViewById(R.id.draft_empty_root).getVisibility());
        assertEquals(1, drafts.getCount());
        // The row view is built straight from the adapter, so the check does not depend on the
        // ListView having laid out its children.
        View row = drafts.getAdapter().getView(0, null, drafts);
        assertEquals("Fresh rye today", ((TextView) row.findViewById(R.id.tittle)).getText().toString());

        drafts.performItemClick(row, 0, 0);
        // The row click only records the intent of the next activity; AppStart.open starts it so
        // the restored text can be read.
        Activity again = AppStart.open(shadowOf(box).getNextStartedActivity());
        assertEquals("Fresh rye today", ((EditText) again.findViewById(R.id.et_group_name)).getText().toString());
    }
}
