/*
 * Shows the member club tab. onCreateView inflates the layout, caches the host activity and binds
 * click handlers on five row layouts. The first three rows each open one activity from the sns
 * package: user groups, topics and friend invites.
 */
package com.pelrerio.mobile.android.mall.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.pelrerio.mobile.android.common.fragment.BaseFragment;
import com.pelrerio.mobile.android.outsale.R;
import com.pelrerio.mobile.android.sns.activity.InvitefriendsActivity;
import com.pelrerio.mobile.android.sns.activity.TopicActivity;
import com.pelrerio.mobile.android.sns.activity.UserGroupActivity;

/**
 * 会员俱乐部
 *
 */
public class MemberClubFragment extends BaseFragment {

    private View rootView;
    /**
     * Set in onCreateView and captured by the click handlers as the Intent context.
     */
    private Activity activity;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated with a null parent; the fragment framework attaches the returned
        // view to the container.
        rootView = (ViewGroup) inflater.inflate(R.layout.fragment_memberclub_mall, null);
        activity = getActivity();
        bindClickListeners();
        return rootView;
    }

    private void bindClickListeners() {
       // Each row gets its own anonymous listener, so a row's target screen is fixed when the
       // listener is bound rather than chosen by view id.
       RelativeLayout reLayout= (RelativeLayout) rootView.findViewById(R.id.rl_click);
       reLayout.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View view) {
               startActivity(new Intent(activity,UserGroupActivity.class));
           }
       });

       RelativeLayout reLayout2=(RelativeLayout) rootView.findViewById(R.id.rl_click2);
       reLayout2.setOnClickListener(new View.OnClickListener(){
           @Override
           public void onClick(View view){
               startActivity(new Intent(activity,TopicActivity.class));
           }
       });

       RelativeLayout reLayout3=(RelativeLayout) rootView.findViewById(R.id.rl_click3);
       reLayout3.setOnClickListener(new View.OnClickListener(){
           @Override
           public void onClick(View view){
               startActivity(new Intent(activity,InvitefriendsActivity.class));
           }
       });

       RelativeLayout reLayout4=(RelativeLayout) rootView.findViewById(R.id.rl_click4);
       reLayout4.setOnClickListener(new View.OnClickListener(){
           @Override
           public void onClick(View view){
           }
       });

       RelativeLayout reLayout5=(RelativeLayout) rootView.findViewById(R.id.rl_click5);
       reLayout5.setOnClickListener(new View.OnClickListener(){
           @Override
           public void onClick(View view){
           }
       });
    }
}
