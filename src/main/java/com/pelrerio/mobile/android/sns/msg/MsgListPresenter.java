/*
 * Loads message categories for the list screen: startTask calls loadCategories, which subscribes a
 * CategoriesObserver in refresh mode, with loading shown, to the model's category request.
 */
package com.pelrerio.mobile.android.sns.msg;

import com.djjie.mvpluglib.presenter.MVPlugLvPresenterImpl;

public class MsgListPresenter extends MVPlugLvPresenterImpl implements MsgListContract.Presenter {
    MsgListContract.View view;
    MsgModel model;

    private MsgListActivity activity;

    public MsgListPresenter(MsgListActivity activity, MsgListContract.View view, MsgModel model) {
        super(view);
        this.activity=activity;
        this.view = view;
        this.model = model;
    }

    public void loadCategories() {
        // A null map makes the model send an empty JSON object as the body.
        subscribe(true,model.getCategories(null), new CategoriesObserver(this,true));
    }

    @Override
    public void startTask(int pageIndex) {
        loadCategories();
    }
}
