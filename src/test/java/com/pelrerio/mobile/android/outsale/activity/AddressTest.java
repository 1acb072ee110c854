/*
 * Runs the address screens in Robolectric after StubServerProcess starts and a phone number logs
 * in. The list helper opens the address list with isMine set. texts joins every text under the
 * window's decor view so that waits can search it. save fills the street, taps confirm and checks
 * that the editor closed with result code 1. Tests chain these steps: add from the list, build a
 * new list to see the address, edit it, then delete it through the confirm dialog. Others cover a
 * phone with no device id, a store's list, hosts that fail (each restored in finally), and
 * choosing an address added at the saved location.
 */
package com.pelrerio.mobile.android.outsale.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.EditText;

import com.pelrerio.mobile.android.common.MyApplication;
import com.pelrerio.mobile.android.common.activity.ReceiverAddressActivity_new;
import com.pelrerio.mobile.android.mall.selfdefineview.EmptyLayout;
import com.pelrerio.mobile.android.outsale.AppStart;
import com.pelrerio.mobile.android.outsale.R;
import com.pelrerio.mobile.android.outsale.StubServerProcess;
import com.pelrerio.mobile.android.outsale.util.LocationInfo;
import com.pelrerio.mobile.android.outsale.util2.OutsalePreferences;
import com.pelrerio.mobile.android.sns.SnsTestEnv;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's receiving addresses (list, add, edit, remove) on the takeaway's address screens, against the server
 * stand-in. (The mall's address editor checks its fields against a pattern the first commit leaves blank, which
 * refuses every save.)
 */
@RunWith(RobolectricTestRunner.class)
public class AddressTest {

    /**
     * Each call builds a new activity, so every list loads the addresses again; the add and edit
     * checks depend on this to see each change.
     */
    private static Activity list() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ReceiverAddressActivity.class);
        // Every list built here sets this extra to true, while the store test sets it to false
        // together with a store id.
        intent.putExtra("isMine", true);
        return Robolectric.buildActivity(ReceiverAddressActivity.class, intent).setup().get();
    }

    private static String texts(Activity a) {
        List<String> out = new ArrayList<>();
        // List.toString separates items with ", ", so a match on "8 East StreetRoom 3" means a
        // single view shows the street and the detail joined together.
        AppStart.collect(a.getWindow().getDecorView(), out);
        return out.toString();
    }

    private static void save(Activity edit, String street) throws Exception {
        ((EditText) edit.findViewById(R.id.et_address)).setText(street);
        edit.findViewById(R.id.tv_sure).performClick();
        // The editor finishes only after the save completes, so waiting on isFinishing lets the
        // reply arrive before the result code is read.
        AppStart.await(edit::isFinishing);
        // The editor must have set result code 1 before finishing.
        assertEquals(1, shadowOf(edit).getResultCode());
    }

    @Test
    public void anAddressIsAddedEditedAndRemoved() throws Exception {
        StubServerProcess.start();
        Context app = RuntimeEnvironment.getApplication();
        // Gives the phone a device id through Robolectric's TelephonyManager shadow; the next test
        // leaves it without one.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("860000000000002");
        AppStart.logIn("13800000002");
        Activity list = list();
        list.findViewById(R.id.ll_add).performClick();
        // AppStart.run with a time budget yields the editor that the click started.
        Activity add = AppStart.run(list, 1_000);
        ((EditText) add.findViewById(R.id.et_name)).setText("Bob Wu");
        ((EditText) add.findViewById(R.id.et_phone)).setText("13800000002");
        ((EditText) add.findViewById(R.id.et_detail_address)).setText("Room 3");
        save(add, "8 East Street");

        Activity added = list();
        AppStart.await(() -> texts(added).contains("8 East StreetRoom 3"));
        added.findViewById(R.id.iv_edit).performClick();
        Activity edit = AppStart.run(added, 1_000);
        // The editor comes prefilled with the saved name, which shows the edit screen loaded the
        // existing address.
        assertEquals("Bob Wu", ((EditText) edit.findViewById(R.id.et_name)).getText().toString());
        save(edit, "9 East Street");

        Activity edited = list();
        AppStart.await(() -> texts(edited).contains("9 East StreetRoom 3"));
        edited.findViewById(R.id.iv_delete).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Unlike the add and edit checks, this waits on the same activity, so the list has to
        // refresh itself after the delete.
        AppStart.await(() -> !texts(edited).contains("9 East Street"));
    }

    @Test
    public void aPhoneThatGivesNoDeviceIdListsTheAddresses() throws Exception {
        StubServerProcess.start(); // no device id: Android 10 and later give this app none
        AppStart.logIn("13800000001");
        Activity list = list();
        AppStart.await(() -> texts(list).contains("Ann Lee"));
    }

    @Test
    public void aStoresListSetsApartTheAddressesItDoesNotReachAndAddsForThatStore() throws Exception {
        StubServerProcess.start();
        AppStart.logIn("13800000001");
        // This is the common package's ReceiverAddressActivity, not the one in this package that
        // list builds.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(),
                com.pelrerio.mobile.android.common.activity.ReceiverAddressActivity.class);
        intent.putExtra("storeId", "s3"); // Tea Corner, more than 5 km from Ann's address
        intent.putExtra("isMine", false);
        Activity list = Robolectric.buildActivity(
                com.pelrerio.mobile.android.common.activity.ReceiverAddressActivity.class, intent).setup().get();
        AppStart.await(() -> texts(list).contains("Ann Lee"));
        // A visible tv_un shows that the list set apart at least one address as beyond the store's
        // reach.
        assertEquals(View.VISIBLE, list.findViewById(R.id.tv_un).getVisibility());
        list.findViewById(R.id.ll_add).performClick();
        // The add tap must pass the store id on to the screen it starts.
        assertEquals("s3", shadowOf(list).getNextStartedActivity().getStringExtra("storeId"));
    }

    @Test
    public void theCheckoutsAddressListThatFailsToLoadShowsItsError() throws Exception {
        StubServerProcess.start();
        AppStart.logIn("13800000001");
        OutsalePreferences settings = MyApplication.getOutsaleHelper();
        String host = settings.getMemberHost();
        settings.setMemberHost("https://mappssl.mall.example/services/gone/"); // the server answers 404
        settings.commit();
        try {
            // Built with no extras; because the member host fails, its load fails, and the test
            // waits for error state 1.
            Activity list = Robolectric.buildActivity(ReceiverAddressActivity_new.class).setup().get();
            AppStart.await(() -> ((EmptyLayout) list.findViewById(R.id.empty_layout)).getErrorState() == 1);
        } finally {
            settings.setMemberHost(host);
            settings.commit();
        }
    }

    @Test
    public void anAddressAddedWhereThePhoneIsLocatedIsChosenToDeliverTo() throws Exception {
        SnsTestEnv.phone(true); // Ann, who has one address
        LocationInfo here = new LocationInfo(); // the takeaway home's fix, in Huangpu
        here.setCity("Shanghai");
        here.setAdCode("310101");
        here.setLongitude(121.47);
        here.setLatitude(31.23);
        // The location is saved and committed before the screens are built, so the screens opened
        // after it can read it.
        MyApplication.getOutsaleHelper().setAutoLocation(here);
        MyApplication.getOutsaleHelper().commit();
        Activity list = list();
        list.findViewById(R.id.ll_add).performClick();
        Activity add = AppStart.run(list, 1_000);
        ((EditText) add.findViewById(R.id.et_name)).setText("Ann Lee");
        ((EditText) add.findViewById(R.id.et_phone)).setText("13800000001");
        ((EditText) add.findViewById(R.id.et_detail_address)).setText("Office");
        save(add, "1 Main Road");

        Activity choose = Robolectric.buildActivity(ChooseReceiptAddressActivity.class).setup().get();
        AppStart.await(() -> texts(choose).contains("1 Main Road"));
        // Tapping this row must finish the chooser and store an address whose ad code matches the
        // saved location's 310101.
        choose.findViewById(R.id.receive_address2).performClick();
        assertTrue(choose.isFinishing());
        assertEquals("310101", MyApplication.getOutsaleHelper().getMan().getAdCode());
    }

    @Test
    public void theStoresPlacePickerWhoseStoreFailsToLoadStillWorks() throws Exception {
        StubServerProcess.start();
        AppStart.logIn("13800000001");
        OutsalePreferences settings = MyApplication.getOutsaleHelper();
        String host = settings.getOutsaleHost();
        settings.setOutsaleHost("https://waimai.mall.example/services/gone/"); // the server answers 404
        settings.commit();
        try {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), MoreAddressActivity.class);
            intent.putExtra("isGetAddress", true);
            intent.putExtra("storeId", "s3");
            Activity picker = Robolectric.buildActivity(MoreAddressActivity.class, intent).setup().get();
            // Waits until the latest dialog has closed, which means the failed store load has
            // ended, and then checks that back still finishes the picker.
            AppStart.await(() -> !ShadowDialog.getLatestDialog().isShowing());
            picker.findViewById(R.id.back).performClick();
            assertTrue(picker.isFinishing());
        } finally {
            // Restores the takeaway host even when the test fails.
            settings.setOutsaleHost(host);
            settings.commit();
        }
    }
}
