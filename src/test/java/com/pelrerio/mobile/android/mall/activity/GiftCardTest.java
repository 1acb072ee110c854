/*
 * Binds a gift card for a user who holds none, then checks that the list shows it and that its
 * detail shows a code. Robolectric does not launch activities started for result. The test
 * therefore builds BindGiftCardActivity and GiftCardDetailActivity itself from the captured
 * intents. It hands the bind result back to the list with receiveResult.
 */
package com.pelrerio.mobile.android.mall.activity;

import static com.pelrerio.mobile.android.outsale.ShopScreens.mainTab;
import static com.pelrerio.mobile.android.outsale.ShopScreens.shows;
import static com.pelrerio.mobile.android.outsale.ShopScreens.tap;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.pelrerio.mobile.android.outsale.AppStart;
import com.pelrerio.mobile.android.outsale.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** Gift cards from the mine tab's function floor: the list, binding a card (a wrong password first) and its code. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2400dp") // the list lays every card out
public class GiftCardTest {


    /**
     * Fills the card number and password fields and presses confirm; a later call on the same
     * screen overwrites the earlier text.
     */
    private static void bind(Activity screen, String card, String password) {
        ((EditText) screen.findViewById(R.id.et_username)).setText(card);
        ((EditText) screen.findViewById(R.id.et_psw)).setText(password);
        screen.findViewById(R.id.tv_confirm).performClick();
    }

    @Test
    public void aBoundCardJoinsTheListAndShowsItsCode() throws Exception {
        Activity cards = tap(mainTab("13800000002", R.id.tab_fifth_btn), "Gift cards"); // holds no gift card yet
        assertEquals(GiftCardActivity.class, cards.getClass());

        RecyclerView list = (RecyclerView) cards.findViewById(R.id.recyclerview);
        // A single child is the add row alone, since this user has no card yet.
        AppStart.await(() -> list.getChildCount() == 1);
        list.getChildAt(0).performClick(); // the add row
        Intent asked = shadowOf(cards).getNextStartedActivityForResult().intent;
        Activity binding = Robolectric.buildActivity(BindGiftCardActivity.class, asked).setup().get();
        bind(binding, "g1", "999999");
        // The wrong password only raises a toast and leaves the bind screen open for the second
        // try.
        AppStart.await(() -> "Wrong card number or password".equals(ShadowToast.getTextOfLatestToast()));
        bind(binding, "g1", "111111");
        AppStart.await(binding::isFinishing);
        // Result code 1 with an empty intent reaches the list as the finished bind screen's
        // result, and the list must then show the new card and its balance.
        shadowOf(cards).receiveResult(asked, 1, new Intent());
        AppStart.await(() -> shows(cards, "卡号：g1", "余额：100元"));

        // After the reload, child 0 is the bound card and opens its detail.
        list.getChildAt(0).performClick();
        Activity detail = Robolectric.buildActivity(GiftCardDetailActivity.class,
                shadowOf(cards).getNextStartedActivityForResult().intent).setup().get();
        TextView code = (TextView) detail.findViewById(R.id.tv_card_code);
        // The code must be four word characters followed by a space three times, then four more,
        // for example "ab12 cd34 ef56 gh78", which is 19 characters.
        AppStart.await(() -> code.getText().toString().matches("(\\w{4} ){3}\\w{4}"));
    }
}
