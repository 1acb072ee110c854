package com.pelrerio.mobile.android.outsale.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.widget.EditText;

import com.pelrerio.mobile.android.outsale.AppStart;
import com.pelrerio.mobile.android.outsale.R;
import com.pelrerio.mobile.android.outsale.StubServerProcess;
import com.pelrerio.mobile.android.sns.activity.SNSMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The settings screen from the mine tab: the update check against the stand-in's latest version, about, feedback. */
@RunWith(RobolectricTestRunner.class)
public class SettingTest {

    @Test
    public void aNewerVersionIsOfferedTheAboutPagesOpenAndFeedbackIsSent() throws Exception {
        StubServerProcess.start();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.ACCESS_FINE_LOCATION);
        AppStart.logIn("13800000002");
        Activity main = Robolectric.buildActivity(SNSMainActivity.class).setup().get();
        AppStart.run(main, 2_000);
        main.findViewById(R.id.tab_fifth_btn).performClick();
        AppStart.run(main, 1_000);
        main.findViewById(R.id.iv_set).performClick();
        Activity settings = AppStart.run(main, 2_000);
        assertEquals(SettingActivity.class, settings.getClass());

        settings.findViewById(R.id.rl_version).performClick(); // the app is 1.0, the stand-in's latest 1.1
        AppStart.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog update = ShadowDialog.getLatestDialog();
        assertNotNull(update.findViewById(R.id.big_image));
        update.findViewById(R.id.rl_close).performClick();

        settings.findViewById(R.id.rl_about).performClick();
        Activity about = AppStart.run(settings, 1_000);
        assertEquals(AboutActivity.class, about.getClass());
        about.findViewById(R.id.tv_net).performClick(); // the registration terms from the app config
        Activity terms = AppStart.run(about, 1_000);
        assertTrue(terms.getIntent().getStringExtra("url").startsWith("https://mappmall.mall.example/pages/protocol.html?"));

        settings.findViewById(R.id.rl_suggest).performClick();
        Activity feedback = AppStart.run(settings, 1_000);
        feedback.findViewById(R.id.tv_sure).performClick(); // nothing written yet
        assertEquals("反馈为空", ShadowToast.getTextOfLatestToast());
        ((EditText) feedback.findViewById(R.id.et_suggest)).setText("More rye bread, please");
        feedback.findViewById(R.id.tv_sure).performClick();
        AppStart.await(() -> "反馈成功".equals(ShadowToast.getTextOfLatestToast()));
    }
}
