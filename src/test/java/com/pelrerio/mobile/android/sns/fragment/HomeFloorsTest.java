package com.pelrerio.mobile.android.sns.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.pelrerio.mobile.android.common.activity.SmallTabPageActivity;
import com.pelrerio.mobile.android.mall.activity.HomeJumpPageActivity;
import com.pelrerio.mobile.android.outsale.AppStart;
import com.pelrerio.mobile.android.outsale.R;
import com.pelrerio.mobile.android.outsale.StubServerProcess;
import com.pelrerio.mobile.android.sns.activity.SNSMainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The home tab's floors (MainActivityFragment, HomeTabFragment) and the mall tab's (MallFragment), and the pages they open. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2400dp") // a tall screen lays every floor out
public class HomeFloorsTest {

    @Before
    public void setUp() throws Exception {
        StubServerProcess.start();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.ACCESS_FINE_LOCATION);
    }

    static View find(View v, String text) {
        if (v.isShown() && v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = find(((ViewGroup) v).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    static boolean shows(Activity a, String... texts) {
        for (String t : texts) {
            if (find(a.getWindow().getDecorView(), t) == null) {
                return false;
            }
        }
        return true;
    }

    /** Taps the floor entry that shows the text (a grid cell, or the row it sits in) and returns the page it opens. */
    static Activity tap(Activity a, String text) throws Exception {
        View v = find(a.getWindow().getDecorView(), text);
        while (!v.isClickable() && !(v.getParent() instanceof AdapterView)) {
            v = (View) v.getParent();
        }
        if (v.isClickable()) {
            v.performClick();
        } else {
            AdapterView<?> grid = (AdapterView<?>) v.getParent();
            grid.performItemClick(v, grid.getPositionForView(v), 0);
        }
        return AppStart.run(a, 3_000);
    }

    @Test
    public void eachHomeTabShowsItsOwnFloorsAndAShortcutOpensATabbedPage() throws Exception {
        Activity main = Robolectric.buildActivity(SNSMainActivity.class).setup().get();
        AppStart.run(main, 2_000);
        main.findViewById(R.id.tab_first_btn).performClick();
        AppStart.run(main, 2_000);
        // the first tab's shortcuts and products, and beside it the second tab's own page
        AppStart.await(() -> shows(main, "Flash sale", "Milk Toast", "Fruit Tart"));

        Activity page = tap(main, "Cake shop");
        assertEquals(SmallTabPageActivity.class, page.getClass());
        // its Cakes tab, and beside it the Bread tab: the category's products
        AppStart.await(() -> shows(page, "Cakes", "Bread", "Cheese Cake", "Rye Loaf"));
    }

    @Test
    public void aMallCategoryOpensThatCategorysProducts() throws Exception {
        Activity main = Robolectric.buildActivity(SNSMainActivity.class).setup().get();
        AppStart.run(main, 2_000);
        AppStart.await(() -> shows(main, "Bread", "Cakes", "Drinks")); // the main screen opens on the mall tab

        Activity page = tap(main, "Drinks");
        assertEquals(HomeJumpPageActivity.class, page.getClass());
        AppStart.await(() -> shows(page, "Latte", "Green Tea"));
        assertNull(find(page.getWindow().getDecorView(), "Milk Toast"));
    }
}
