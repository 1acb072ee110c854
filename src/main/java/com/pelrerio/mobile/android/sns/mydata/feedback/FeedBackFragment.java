/*
 * Shows the feedback input through data binding, returns the trimmed text to the presenter, and
 * hands the presenter to the layout once the activity exists.
 */
package com.pelrerio.mobile.android.sns.mydata.feedback;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.djjie.mvpluglib.view.MVPlugViewImpl;
import com.pelrerio.mobile.android.outsale.databinding.FragmentFeedBackBinding;

public class FeedBackFragment extends MVPlugViewImpl<FeedBackPresenter> implements FeedBackContract.View {
    private FragmentFeedBackBinding binding;
    private FeedBackActivity activity;

    public static FeedBackFragment newInstance() {
        return new FeedBackFragment();
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned root view to the
        // container itself.
        binding = FragmentFeedBackBinding.inflate(inflater, container, false);
        return binding.rootView;
    }

    @Override
    public String getFeedbackText() {
        // The text is trimmed, so input of only spaces becomes empty and fails the presenter's
        // empty check. This works only after onCreateView has set binding.
        return binding.feedbackEdit.getText().toString().trim();
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        activity = (FeedBackActivity) getActivity();
        // Puts the inherited presenter into the layout's binding variable, so binding expressions
        // in the layout can reach its public members.
        binding.setPresenter(presenter);
    }
}
