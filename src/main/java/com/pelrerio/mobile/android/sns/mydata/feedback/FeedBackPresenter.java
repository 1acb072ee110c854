/*
 * Checks the feedback text when submit is tapped. Valid text is sent through the data service as a
 * one-entry map under the key feedback, and FeedBackResObserver handles the reply.
 */
package com.pelrerio.mobile.android.sns.mydata.feedback;

import android.text.TextUtils;
import android.view.View;

import com.djjie.mvpluglib.presenter.MVPlugPresenterImpl;
import com.pelrerio.mobile.android.outsale.util.ThreadUtil;
import com.pelrerio.mobile.android.sns.mydata.MyCommentRequest;

import java.util.HashMap;
import java.util.Map;

public class FeedBackPresenter extends MVPlugPresenterImpl implements FeedBackContract.Presenter {
    FeedBackActivity activity;
    FeedBackContract.View view;
    MyCommentRequest dataService;

    public FeedBackPresenter(FeedBackActivity activity, FeedBackContract.View view,
                             MyCommentRequest dataService) {
        super(view);
        this.activity = activity;
        this.view = view;
        this.dataService = dataService;
    }

    /**
     * Public so the layout can bind it. The text arrives already trimmed. An empty result shows a
     * toast, and so does a length of 201 or more. For example, exactly 200 characters pass and 201
     * are rejected.
     */
    public View.OnClickListener submitListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String feedback = view.getFeedbackText();
            if (TextUtils.isEmpty(feedback)) {
                ThreadUtil.showToast(activity, "反馈不能为空");
            } else if (feedback.length() > 200) {
                ThreadUtil.showToast(activity, "字数不能超过200");
            } else {
                // Progress is shown before the request, so the observer's dismissProgress has
                // something to close on both the success path and the error path.
                activity.showCancelProgress();
                submitFeedback();
            }

        }
    };

    public void submitFeedback() {
        Map<String, String> params = new HashMap<>();
        params.put("feedback", view.getFeedbackText());
        // The observer gets this presenter so it can reach the activity for toasts, progress and
        // finishing.
        subscribe(false, dataService.submitFeedback(params), new FeedBackResObserver(this));
    }
}
