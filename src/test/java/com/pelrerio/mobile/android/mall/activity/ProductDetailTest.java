/*
 * Drives a product's detail screen in Robolectric by tapping a listed product name on a main tab
 * that the ShopScreens helpers build, then waiting with AppStart.await for text or state that
 * arrives asynchronously. The first test toggles the favorite label twice and then filters the
 * comments tab. The second detaches and reattaches the product fragment so its view is built
 * again, then counts the banner's pages. The third checks the sale's remaining-days label against
 * a count worked out from the current clock. Each test builds its own screens, so the tests share
 * no state.
 */
package com.pelrerio.mobile.android.mall.activity;

import static com.pelrerio.mobile.android.outsale.ShopScreens.mainTab;
import static com.pelrerio.mobile.android.outsale.ShopScreens.shows;
import static com.pelrerio.mobile.android.outsale.ShopScreens.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelrerio.mobile.android.outsale.AppStart;
import com.pelrerio.mobile.android.outsale.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** A product's page from the home and mall tabs: collect and uncollect, the comments the stand-in holds, a sale's countdown, its banner. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2400dp") // a tall screen lays every floor out
public class ProductDetailTest {

    @Test
    public void aProductIsCollectedAndUncollectedAndListsItsComments() throws Exception {
        // The first argument is a phone number to log in with; the banner test passes null here
        // instead.
        Activity main = mainTab("13800000001", R.id.tab_first_btn);
        Activity detail = tap(main, "Milk Toast");
        assertEquals(MallProductDetailActivity.class, detail.getClass());
        TextView favorite = detail.findViewById(R.id.tv_favorite);
        // Waiting for both the description and the first label text means the favorite state has
        // loaded before the first click, so that click toggles from a known state.
        AppStart.await(() -> shows(detail, "Soft and fresh, gone by noon") && "收藏".equals(favorite.getText().toString()));

        favorite.performClick();
        AppStart.await(() -> "已收藏".equals(favorite.getText().toString()));
        assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
        favorite.performClick();
        // A second click must bring back the first label text, which shows the toggle works in
        // both directions.
        AppStart.await(() -> "收藏".equals(favorite.getText().toString()));

        // the comments tab: both of Milk Toast's comments (five and three stars), one with a picture
        detail.findViewById(R.id.tab_third_btn).performClick();
        AppStart.await(() -> shows(detail, "全部（2）", "有图（1）", "80.0%好评", "Good, but the crust was soft"));
        tap(detail, "有图（1）");
        // Filtering to comments with pictures hides the comment without one; waiting for it to
        // vanish confirms the filter has applied before the next checks.
        AppStart.await(() -> !shows(detail, "Good, but the crust was soft"));
        assertFalse(shows(detail, "A bit dry")); // Rye Loaf's comment
        // The comment that has a picture must still be listed after the filter.
        AppStart.await(() -> shows(detail, "Soft and fresh, gone by noon"));
    }

    @Test
    public void theBannerShowsTheProductsOneImageOnceWhenItsViewIsBuiltAgain() throws Exception {
        Activity detail = tap(mainTab(null, R.id.tab_first_btn), "Milk Toast");
        AppStart.await(() -> shows(detail, "Soft and fresh, gone by noon"));
        FragmentManager fragments = ((MallProductDetailActivity) detail).getSupportFragmentManager();
        Fragment product = fragments.findFragmentByTag("MallProductFragment");
        // commitNow runs synchronously, so the detach tears down the fragment's view and the
        // attach builds it again before the banner is inspected.
        fragments.beginTransaction().detach(product).commitNow();
        fragments.beginTransaction().attach(product).commitNow();
        ViewPager pages = (ViewPager) ((ViewGroup) detail.findViewById(R.id.banner)).getChildAt(0);
        // The product has one image, so the rebuilt banner's adapter must hold exactly one page; a
        // count above one would mean the image was added again when the view was rebuilt.
        assertEquals(1, pages.getAdapter().getCount());
    }

    @Test
    public void aRunningLimitedSaleCountsDownFromNowToItsEnd() throws Exception {
        Activity main = mainTab(null, R.id.tab_third_btn);
        Activity detail = tap(tap(main, "Cakes"), "Apple Scone"); // on sale since 2026-01-01, until 2030-01-01 (UTC)
        assertEquals(MallProductDetailActivity.class, detail.getClass());
        TextView days = detail.findViewById(R.id.tv_activity_started_day);
        AppStart.await(() -> days.isShown() && days.getText().length() > 0);
        // Integer division floors the remaining milliseconds to whole days (86,400,000 ms each):
        // with 3 × 86,400,000 + 5,000 ms left, the expected text is "3".
        assertEquals(String.valueOf((1893456000000L - System.currentTimeMillis()) / 86_400_000L), days.getText().toString());
    }
}
