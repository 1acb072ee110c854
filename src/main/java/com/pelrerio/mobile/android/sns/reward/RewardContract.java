/*
 * Defines what the tip list presenter may ask of its view: replace or append records, or change
 * one row's follow state by adapter position.
 */
package com.pelrerio.mobile.android.sns.reward;

import com.djjie.mvpluglib.presenter.MVPlugLvPresenter;
import com.djjie.mvpluglib.view.MVPlugLvView;
import com.pelrerio.mobile.protocol.sns.BlogTipRecord;

import java.util.List;

public interface RewardContract {
    interface ViewContract extends MVPlugLvView<RewardListPresenter> {

        void showTips(boolean isRefresh, List<BlogTipRecord> list);

        void updateFollowState(boolean following, int position);
    }

    interface PresenterContract extends MVPlugLvPresenter {

    }
}
