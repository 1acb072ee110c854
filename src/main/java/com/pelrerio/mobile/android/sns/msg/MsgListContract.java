/*
 * Contract for the category screen. The presenter adds nothing to the library's list presenter,
 * and the view adds one call, used by CategoriesObserver, to show the loaded categories.
 */
package com.pelrerio.mobile.android.sns.msg;

import com.djjie.mvpluglib.presenter.MVPlugLvPresenter;
import com.djjie.mvpluglib.view.MVPlugLvView;
import com.pelrerio.mobile.protocol.sns.SnsMessageCategory;

import java.util.List;

public interface MsgListContract {

    interface Presenter extends MVPlugLvPresenter {

    }

    interface View extends MVPlugLvView<MsgListPresenter> {
        void showCategories(List<SnsMessageCategory> categories);
    }
}
