/*
 * Robolectric tests cover the home and mall screens. They use the ShopScreens helpers: mainTab
 * opens the main screen on a tab, shows checks for texts, and tap taps a text and returns the
 * activity it opened. One test points the mall host at a missing path so that the floors fail to
 * load, then restores it and retries. Another rotates both main activity classes and counts their
 * visible pages. The last test calls SearchResultAdapter directly with stores parsed by Gson and
 * reuses one row view for two positions.
 */
package com.pelrerio.mobile.android.sns.fragment;

import static com.pelrerio.mobile.android.outsale.ShopScreens.mainTab;
import static com.pelrerio.mobile.android.outsale.ShopScreens.shows;
import static com.pelrerio.mobile.android.outsale.ShopScreens.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.google.gson.Gson;

import com.pelrerio.mobile.android.common.MyApplication;
import com.pelrerio.mobile.android.common.activity.SmallTabPageActivity;
import com.pelrerio.mobile.android.mall.activity.HomeJumpPageActivity;
import com.pelrerio.mobile.android.outsale.AppStart;
import com.pelrerio.mobile.android.outsale.R;
import com.pelrerio.mobile.android.outsale.ShopScreens;
import com.pelrerio.mobile.android.outsale.util2.OutsalePreferences;
import com.pelrerio.mobile.android.outsale.adapter.SearchResultAdapter;
import com.pelrerio.mobile.protocol.mall.StoreDetail;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/**
 * The home tab's floors (MainActivityFragment, HomeTabFragment) and the mall tab's (MallFragment), and the pages they open;
 * the takeaway search's result rows (SearchResultAdapter), whose stores the stand-in answers without their products.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2400dp") // a tall screen lays every floor out
public class HomeFloorsTest {

    @Test
    public void eachHomeTabShowsItsOwnFloorsAndAShortcutOpensATabbedPage() throws Exception {
        Activity main = mainTab(null, R.id.tab_first_btn);
        // the first tab's shortcuts and products, and beside it the second tab's own page
        AppStart.await(() -> shows(main, "Flash sale", "Milk Toast", "Fruit Tart"));

        // Tapping the shortcut must open SmallTabPageActivity, whose tabs each load their own
        // category's products.
        Activity page = tap(main, "Cake shop");
        assertEquals(SmallTabPageActivity.class, page.getClass());
        // its Cakes tab, and beside it the Bread tab: the category's products
        AppStart.await(() -> shows(page, "Cakes", "Bread", "Cheese Cake", "Rye Loaf"));
    }

    @Test
    public void aMallCategoryOpensThatCategorysProducts() throws Exception {
        Activity main = mainTab(null, R.id.tab_third_btn);
        AppStart.await(() -> shows(main, "Bread", "Cakes", "Drinks"));

        Activity page = tap(main, "Drinks");
        assertEquals(HomeJumpPageActivity.class, page.getClass());
        AppStart.await(() -> shows(page, "Latte", "Green Tea"));
        // Milk Toast belongs to another category, so its absence shows the page kept only the
        // Drinks products.
        assertFalse(shows(page, "Milk Toast"));
    }

    @Test
    public void theMallPageWhoseFloorsFailToLoadShowsItsRetryView() throws Exception {
        ShopScreens.start(null);
        OutsalePreferences settings = MyApplication.getOutsaleHelper();
        // The current host is saved so it can be put back before the retry tap.
        String host = settings.getMallHost();
        settings.setMallHost("https://mappmall.mall.example/services/gone/"); // the server answers 404
        // The new host is committed before the activity is built, so its first floor request goes
        // to the missing path.
        settings.commit();
        Activity main = Robolectric.buildActivity(com.pelrerio.mobile.android.mall.activity.MainActivity.class).setup().get();
        View retry = main.findViewById(R.id.ll_nonetwork);
        AppStart.await(() -> retry.getVisibility() == View.VISIBLE);
        settings.setMallHost(host);
        settings.commit();
        retry.performClick(); // a tap asks again, and the floors come
        AppStart.await(() -> retry.getVisibility() == View.GONE
                && ((ViewGroup) main.findViewById(R.id.ll_forscroll)).getChildCount() > 0);
    }

    /**
     * Counts the direct children of the fragment container that are VISIBLE; a tab switch that
     * hides the other pages leaves exactly one.
     */
    private static int shownPages(Activity main) {
        ViewGroup container = main.findViewById(R.id.main_fragment_container);
        int shown = 0;
        for (int i = 0; i < container.getChildCount(); i++) {
            shown += container.getChildAt(i).getVisibility() == View.VISIBLE ? 1 : 0;
        }
        return shown;
    }

    @Test
    public void theMallScreensShowOneTabAfterARotation() throws Exception {
        ShopScreens.start(null);
        for (Class<? extends Activity> screen : java.util.Arrays.asList(
                com.pelrerio.mobile.android.mall.activity.MainActivity.class,
                com.pelrerio.mobile.android.common.activity.MainActivity.class)) {
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(screen).setup();
            // The third tab is chosen before the rotation, so the restored state is not the
            // default first tab.
            controller.get().findViewById(R.id.tab_third_btn).performClick();
            AppStart.run(controller.get(), 1_000);
            Activity main = controller.recreate().get(); // a rotation
            AppStart.run(main, 1_000);
            // After recreate the restored fragments must not stack, so one page is visible; the
            // next tab tap must keep it at one.
            assertEquals(1, shownPages(main));
            main.findViewById(R.id.tab_third_btn).performClick(); // the tabs still switch
            AppStart.run(main, 1_000);
            assertEquals(1, shownPages(main));
        }
    }

    @Test
    public void aTakeawaySearchRowReusedForAnotherStoreShowsThatStoresProducts() throws Exception {
        // Gson's fromJson reads this JSON leniently, so unquoted keys and single quotes parse;
        // store s1 has three products and s2 has two.
        StoreDetail[] stores = new Gson().fromJson("[{id:'s1',products:[{name:'Milk Toast'},{name:'Rye Loaf'},"
                + "{name:'Cheese Cake'}]},{id:'s2',products:[{name:'Latte'},{name:'Fruit Tart'}]}]", StoreDetail[].class);
        ListView results = new ListView(RuntimeEnvironment.getApplication());
        SearchResultAdapter adapter = new SearchResultAdapter(results.getContext(), java.util.Arrays.asList(stores));
        // A null convertView makes the adapter inflate a new row, which is then reused for both
        // later calls.
        View row = adapter.getView(0, null, results);
        row.findViewById(R.id.showmore).performClick(); // Central Bakery's other two products unfold
        // scrolled on, the row is reused for East Cafe, whose products stay folded; back on Central Bakery, unfolded
        assertNull(((ListView) adapter.getView(1, row, results).findViewById(R.id.childlist)).getAdapter());
        // Binding position 0 again into the same row must restore its unfolded list: its three
        // products minus the first gives 2.
        assertEquals(2, ((ListView) adapter.getView(0, row, results).findViewById(R.id.childlist)).getAdapter().getCount());
    }
}
