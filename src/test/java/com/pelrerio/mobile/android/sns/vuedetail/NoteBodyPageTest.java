package com.pelrerio.mobile.android.sns.vuedetail;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.pelrerio.mobile.android.outsale.AppStart;
import com.pelrerio.mobile.android.sns.SnsTestEnv;
import com.pelrerio.mobile.android.sns.normalbean.NoteVueDetailItemBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The note body page (assets/index.html): once the web view has loaded it, the note is handed to it and the
 * comments load. Robolectric's WebView runs no JavaScript, so the test plays the web view's part of telling
 * that the page finished.
 */
@RunWith(RobolectricTestRunner.class)
public class NoteBodyPageTest {

    @Test
    public void theNoteGoesToThePageAndTheCommentsShowOnceItHasLoaded() throws Exception {
        SnsTestEnv.phone(true);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NoteBlogDetailActivity.class);
        intent.putExtra("noteId", "b1");
        NoteBlogDetailActivity screen = (NoteBlogDetailActivity) AppStart.open(intent);
        AppStart.run(screen, 1_500);
        screen.getAssets().open("index.html").close();
        assertFalse(hasComment(screen, "Looks great!"));

        WebView page = screen.fragment.adapter.viewHolderWebView.mWebView;
        assertFalse(page.getSettings().getAllowUniversalAccessFromFileURLs()); // the page reads no other file or site
        shadowOf(page).getWebViewClient().onPageFinished(page, "file:///android_asset/index.html");
        String call = shadowOf(page).getLastLoadedUrl();
        assertTrue(call, call.startsWith("javascript:receiveDataFromNative('") && call.contains("My first sourdough"));
        AppStart.run(screen, 1_000);
        assertTrue(hasComment(screen, "Looks great!"));
    }

    private static boolean hasComment(NoteBlogDetailActivity screen, String text) {
        for (NoteVueDetailItemBean item : screen.fragment.adapter.getAllDatas()) {
            if (item.getSnsBlogComment() != null && text.equals(item.getSnsBlogComment().getContent())) {
                return true;
            }
        }
        return false;
    }
}
