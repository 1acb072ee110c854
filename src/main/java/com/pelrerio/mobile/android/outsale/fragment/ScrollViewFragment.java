/*
 * Shows a fragment whose AutoRollLayout cycles automatically through three fixed image banners,
 * set up when the view is created. The host context must implement ISlideCallback, and onAttach
 * checks this.
 */
package com.pelrerio.mobile.android.outsale.fragment;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelrerio.mobile.android.outsale.R;
import com.pelrerio.mobile.android.outsale.callback.ISlideCallback;
import com.pelrerio.mobile.android.outsale.view.AutoRollLayout;
import com.pelrerio.mobile.android.outsale.view.RollItem;

import java.util.ArrayList;
import java.util.List;

public class ScrollViewFragment extends Fragment {
    private View rootView;
    private ISlideCallback slideCallback;
    private TextView pullMoreText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_scroll, null);
        loadBanners();

        return rootView;
    }

    /**
     * Finds the pull-more text and the roll layout, then fills the roll with three RollItem
     * entries, each with an empty first argument and an image URL. Auto-roll is turned on only
     * after the items are set.
     */
    private void loadBanners() {
        pullMoreText=(TextView)rootView.findViewById(R.id.tv_pull_more);
        AutoRollLayout autoRollLayout = (AutoRollLayout) rootView.findViewById(R.id.arl_commobity);
        List<RollItem> rollItems = new ArrayList<>();
        rollItems.add(new RollItem("", "http://m.360buyimg.com/mobilecms/s1536x717_jfs/t2731/324/3656698477/129272/d85d322a/57971e35N2732b1fa.jpg!q70.jpg.webp"));
        rollItems.add(new RollItem("", "http://img12.360buyimg.com/da/jfs/t2731/125/3576513945/93104/52636db1/5791adc8N87376f7e.jpg.webp"));
        rollItems.add(new RollItem("", "http://img13.360buyimg.com/da/jfs/t2452/78/2727057779/137454/20043392/56e6707eNcde40e2b.jpg.webp"));
        autoRollLayout.setItems(rollItems);
        autoRollLayout.setAutoRoll(true);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Attaching to a context that does not implement ISlideCallback throws
        // IllegalArgumentException, so the fragment can only be hosted by such an activity.
        if (context instanceof ISlideCallback) {
            slideCallback = (ISlideCallback) context;
        } else {
            throw new IllegalArgumentException("Your activity must be implements ISlideCallback");
        }
    }


}
