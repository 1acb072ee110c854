/*
 * Gives a platform Fragment a FrameLayout with a stable id and shows a support-library
 * OutsaleOrderFragment in it. The list is added through the host activity's support fragment
 * manager, not a child manager. It is added in onStart only when none with its tag exists and
 * removed in onDestroyView, so each view of this tab holds at most one list. If the host is not a
 * FragmentActivity, nothing is added or removed.
 */
package com.pelrerio.mobile.android.outsale.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.pelrerio.mobile.android.mall.fragment.OutsaleOrderFragment;

/**
 * The orders tab of the takeaway main screen. It shows the store order list of
 * OutsaleOrderFragment, placed in this tab's view through the host activity's fragment manager.
 */
public class OrderFragment extends Fragment {
    private static final String LIST_TAG = "OutsaleOrderFragment";
    private static final String STATE_CONTAINER_ID = "containerId";

    /**
     * The frame's id is 0 until first generated. It is then reused across view re-creation and
     * saved with the state, so the list's container id stays the same.
     */
    private int containerId;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout frame = new FrameLayout(inflater.getContext());
        // A saved id takes precedence, so the re-created frame keeps the id the list was added
        // under.
        if (savedInstanceState != null && savedInstanceState.containsKey(STATE_CONTAINER_ID)) {
            containerId = savedInstanceState.getInt(STATE_CONTAINER_ID);
        } else if (containerId == 0) {
            containerId = View.generateViewId();
        }
        frame.setId(containerId);
        return frame;
    }

    @Override
    public void onStart() {
        super.onStart();
        FragmentManager manager = supportManager();
        // The tag check keeps a restart or restored state from adding a second list.
        // commitAllowingStateLoss lets the add go through even after state was saved.
        if (manager != null && manager.findFragmentByTag(LIST_TAG) == null) {
            manager.beginTransaction().add(containerId, new OutsaleOrderFragment(), LIST_TAG).commitAllowingStateLoss();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(STATE_CONTAINER_ID, containerId);
    }

    @Override
    public void onDestroyView() {
        FragmentManager manager = supportManager();
        if (manager != null) {
            android.support.v4.app.Fragment list = manager.findFragmentByTag(LIST_TAG);
            if (list != null) {
                // Removing the list before the frame goes leaves no fragment tied to a missing
                // container; the next onStart adds a fresh one.
                manager.beginTransaction().remove(list).commitAllowingStateLoss();
            }
        }
        super.onDestroyView();
    }

    private FragmentManager supportManager() {
        // Returns null when there is no activity or the activity is not a FragmentActivity, since
        // instanceof is false for null.
        return getActivity() instanceof FragmentActivity ? ((FragmentActivity) getActivity()).getSupportFragmentManager() : null;
    }
}
