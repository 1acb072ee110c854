/*
 * Pairs the message-detail list view, which receives pages from a MsgDetailPresenter, with a
 * presenter type that adds nothing to the library's list presenter.
 */
package com.pelrerio.mobile.android.sns.msg;

import com.djjie.mvpluglib.presenter.MVPlugLvPresenter;
import com.djjie.mvpluglib.view.MVPlugLvView;
import com.pelrerio.mobile.protocol.sns.SnsMessage;

import java.util.List;

/**
 * 消息详情
 */

public interface MsgDetailContract {
    interface View extends MVPlugLvView<MsgDetailPresenter> {
        //isRefresh:是否刷新操作
        //data:服务器返回的数据
        public void showMessages(boolean isRefresh, List<SnsMessage> data);

    }
    interface Presenter extends MVPlugLvPresenter {
    }
}
