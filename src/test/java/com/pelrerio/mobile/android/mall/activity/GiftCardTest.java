package com.pelrerio.mobile.android.mall.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.pelrerio.mobile.android.outsale.AppStart;
import com.pelrerio.mobile.android.outsale.R;
import com.pelrerio.mobile.android.outsale.StubServerProcess;
import com.pelrerio.mobile.android.sns.activity.SNSMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** Gift cards from the mine tab's function floor: the list, binding a card (a wrong password first) and its code. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2400dp") // the list lays every card out
public class GiftCardTest {

    private static View find(View v, String text) {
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

    private static void bind(Activity screen, String card, String password) {
        ((EditText) screen.findViewById(R.id.et_username)).setText(card);
        ((EditText) screen.findViewById(R.id.et_psw)).setText(password);
        screen.findViewById(R.id.tv_confirm).performClick();
    }

    @Test
    public void aBoundCardJoinsTheListAndShowsItsCode() throws Exception {
        StubServerProcess.start();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.ACCESS_FINE_LOCATION);
        AppStart.logIn("13800000002"); // holds no gift card yet
        Activity main = Robolectric.buildActivity(SNSMainActivity.class).setup().get();
        AppStart.run(main, 2_000);
        main.findViewById(R.id.tab_fifth_btn).performClick();
        AppStart.run(main, 2_000);
        View entry = find(main.getWindow().getDecorView(), "Gift cards");
        while (!entry.isClickable()) {
            entry = (View) entry.getParent();
        }
        entry.performClick();
        Activity cards = AppStart.run(main, 2_000);
        assertEquals(GiftCardActivity.class, cards.getClass());

        RecyclerView list = (RecyclerView) cards.findViewById(R.id.recyclerview);
        AppStart.await(() -> list.getChildCount() == 1);
        list.getChildAt(0).performClick(); // the add row
        Intent asked = shadowOf(cards).getNextStartedActivityForResult().intent;
        Activity binding = Robolectric.buildActivity(BindGiftCardActivity.class, asked).setup().get();
        bind(binding, "g1", "999999");
        AppStart.await(() -> "Wrong card number or password".equals(ShadowToast.getTextOfLatestToast()));
        bind(binding, "g1", "111111");
        AppStart.await(binding::isFinishing);
        shadowOf(cards).receiveResult(asked, 1, new Intent());
        AppStart.await(() -> find(cards.getWindow().getDecorView(), "余额：100元") != null);

        list.getChildAt(0).performClick();
        Activity detail = Robolectric.buildActivity(GiftCardDetailActivity.class,
                shadowOf(cards).getNextStartedActivityForResult().intent).setup().get();
        TextView code = (TextView) detail.findViewById(R.id.tv_card_code);
        AppStart.await(() -> code.getText().toString().matches("(\\w{4} ){3}\\w{4}"));
    }
}
