/*
 * Robolectric tests open NoteBlogDetailActivity for note b1 with the seed login and run it for 1.5
 * s in setUp before each test. The tests read the activity's fragment fields directly
 * (viewBinding, snsBlogResp, adapter and commonReplayFragment), and each action is followed by a
 * timed run so the server's answer is applied. They cover the seeded like and collect state and
 * its toggling, posting and listing comments, and a recreate that must not start SplashActivity.
 */
package com.pelrerio.mobile.android.sns.vuedetail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.pelrerio.mobile.android.common.activity.SplashActivity;
import com.pelrerio.mobile.android.outsale.AppStart;
import com.pelrerio.mobile.android.outsale.R;
import com.pelrerio.mobile.android.outsale.databinding.FragmentNoteBlogDetailBinding;
import com.pelrerio.mobile.android.sns.SnsTestEnv;
import com.pelrerio.mobile.android.sns.normalbean.NoteVueDetailItemBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A note's detail screen against the server stand-in, with seed user 13800000001 (Ann) logged in. */
@RunWith(RobolectricTestRunner.class)
public class NoteBlogDetailTest {

    /**
     * Replaced in setUp before each test, so every test starts from a freshly loaded note.
     */
    private NoteBlogDetailActivity screen;

    @Before
    public void setUp() throws Exception {
        SnsTestEnv.phone(true);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NoteBlogDetailActivity.class);
        intent.putExtra("noteId", "b1");
        screen = (NoteBlogDetailActivity) AppStart.open(intent);
        AppStart.run(screen, 1_500);
    }

    @Test
    public void showsTheNoteWithItsAuthorAndTheUsersLike() {
        FragmentNoteBlogDetailBinding view = screen.fragment.viewBinding;
        assertEquals("b1", screen.fragment.snsBlogResp.getSnsBlog().getId());
        assertEquals("Bob", screen.nickNameTv.getText().toString());
        // The seed has Ann liking the note and not collecting it.
        assertTrue(view.likeView.isSelected());
        assertFalse(view.collectView.isSelected());
        // The count text is compared with the loaded note's own comment count, not with a fixed
        // number.
        assertEquals(String.valueOf(screen.fragment.snsBlogResp.getSnsBlog().getCommentCount()),
                ((TextView) screen.findViewById(R.id.comment_count_view)).getText().toString());
    }

    @Test
    public void likeAndCollectToggleOnTheServersAnswer() throws Exception {
        FragmentNoteBlogDetailBinding view = screen.fragment.viewBinding;
        // Like starts selected, so the first click unlikes and the second likes again; each check
        // waits 800 ms for the answer.
        view.likeView.performClick();
        AppStart.run(screen, 800);
        assertFalse(view.likeView.isSelected());
        view.likeView.performClick();
        AppStart.run(screen, 800);
        assertTrue(view.likeView.isSelected());

        view.collectView.performClick();
        AppStart.run(screen, 800);
        assertTrue(view.collectView.isSelected());
        view.collectView.performClick();
        AppStart.run(screen, 800);
        assertFalse(view.collectView.isSelected());
    }

    @Test
    public void commentsArePostedListedAndCounted() throws Exception {
        TextView count = (TextView) screen.findViewById(R.id.comment_count_view);
        // The count is read before posting, so the final check holds whatever the seed's comment
        // count is.
        int before = Integer.parseInt(count.getText().toString());
        for (String text : new String[]{"How long did it prove?", "Nice crumb", "Lovely"}) {
            count.performClick();
            screen.fragment.commonReplayFragment.viewBinding.replyEdit.setText(text);
            screen.fragment.commonReplayFragment.viewBinding.replyButton.performClick();
            AppStart.run(screen, 1_000);
        }
        // Three posts must raise the count by three, e.g. 2 becomes 5.
        assertEquals(String.valueOf(before + 3), count.getText().toString());
        boolean listed = false;
        for (NoteVueDetailItemBean item : screen.fragment.adapter.getAllDatas()) {
            // The |= keeps listed true once any item's comment matches; items without a comment
            // are skipped.
            listed |= item.getSnsBlogComment() != null && "Nice crumb".equals(item.getSnsBlogComment().getContent());
        }
        assertTrue(listed);
        RecyclerView rows = screen.fragment.viewBinding.recyclerView; // each shown comment row draws its own comment
        // Only the rows currently laid out are checked; getAdapterPosition maps each holder back
        // to its item so text and data can be compared.
        for (int i = 0; i < rows.getChildCount(); i++) {
            RecyclerView.ViewHolder row = rows.getChildViewHolder(rows.getChildAt(i));
            if (row instanceof NoteBlogDetailViewHolderComment) {
                assertEquals(screen.fragment.adapter.getItem(row.getAdapterPosition()).getSnsBlogComment().getContent(),
                        ((NoteBlogDetailViewHolderComment) row).replyBinding.textContent.getText().toString());
            }
        }
    }

    @Test
    public void turningThePhoneKeepsTheDetailWithoutStartingTheSplash() {
        Intent splash = new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class);
        screen.recreate(); // the device is rotated: the page is made again for the new configuration
        // Idling the main looper runs the work the recreate posted, so any activity it starts is
        // recorded first.
        shadowOf(Looper.getMainLooper()).idle();
        // Every intent started on the application is drained; filterEquals compares the action,
        // data, type, component and categories but not the extras, so no started intent may target
        // SplashActivity.
        for (Intent next; (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            assertFalse(splash.filterEquals(next));
        }
    }
}
