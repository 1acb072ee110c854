/*
 * List footer that switches among load-more states: normal, loading, end of list, network error,
 * not logged in and no data. Callers pass one of the int constants to setState, which shows or
 * hides the child views for that state. Only the error state makes the whole footer clickable so
 * the ErrorListener can retry. The not-logged-in panel holds a login link that starts
 * LoginActivity, and getStatus returns the last state set.
 */
package com.pelrerio.mobile.android.sns.widget;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelrerio.mobile.android.common.activity.LoginActivity;
import com.pelrerio.mobile.android.outsale.R;

public class FooterView extends RelativeLayout {

    public LinearLayout ll_loading;
    public ImageView iv_footer;
    TextView tv_login;
    View footerView;
    ProgressBar pb;
    TextView tv;
    /**
     * State codes accepted by setState; values outside 1 to 6 are stored but change no views.
     */
    public static final int Normal=1;
    public static final int TheEnd=2;
    //网络错误
    public static final int NetWorkError=4;
    private LinearLayout no_data_footer;
    private LinearLayout noLoginAlert;
    private Context context;
    public static final int Loading=3;
    public static final int NoLoginAlert=5;
    public static final int NoData=6;
    private int status;
    private ErrorListener errorListener;
    public FooterView(Context context) {
        super(context);
        this.context=context;
        init();
    }


    private void init(){
        // Because this view is passed as the root, the layout is attached to it and the returned
        // footerView is this view, so the lookups below search its own children.
        footerView = inflate(context, R.layout.item_footview, this);

            pb = (ProgressBar) footerView.findViewById(R.id.item_footer_view_pb);

            tv = (TextView) footerView.findViewById(R.id.item_footer_view_tv);

        iv_footer = (ImageView)footerView.findViewById(R.id.iv_footer);

        ll_loading=(LinearLayout) footerView.findViewById(R.id.ll_loading);

        noLoginAlert=(LinearLayout) footerView.findViewById(R.id.login_alert_footer);

        tv_login=(TextView) footerView.findViewById(R.id.tv_login);

        no_data_footer= (LinearLayout) footerView.findViewById(R.id.no_data_footer);
        tv_login.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                context.startActivity(new Intent(context,LoginActivity.class));
            }
        });

    }

    public int getStatus() {
        return status;
    }

    /**
     * Each case sets only some views, and anything left out keeps its earlier state. Normal does
     * not touch iv_footer, while NoLoginAlert and NoData leave pb, tv, the footer's visibility and
     * its click listener as they were. For example, going from NetWorkError to NoData keeps the
     * retry click listener.
     */
    public void setState(int state){
        status = state;
        switch (status) {
            case Normal:
                // Normal keeps ll_loading shown, but with no spinner and empty text.
                ll_loading.setVisibility(VISIBLE);
                noLoginAlert.setVisibility(GONE);
                no_data_footer.setVisibility(GONE);
                setVisibility(View.VISIBLE);
                pb.setVisibility(View.GONE);
                tv.setText("");
                setOnClickListener(null);
                break;
            case TheEnd:
                ll_loading.setVisibility(GONE);
                noLoginAlert.setVisibility(GONE);
                no_data_footer.setVisibility(GONE);
                setVisibility(View.VISIBLE);
                pb.setVisibility(View.GONE);
                tv.setText("没有更多了");
                iv_footer.setVisibility(View.VISIBLE);
                setOnClickListener(null);
                break;
            case Loading:
                ll_loading.setVisibility(VISIBLE);
                setVisibility(View.VISIBLE);
                pb.setVisibility(View.VISIBLE);
                tv.setText("更多加载中...");
                iv_footer.setVisibility(GONE);
                noLoginAlert.setVisibility(GONE);
                no_data_footer.setVisibility(GONE);
                setOnClickListener(null);
                break;
            case NetWorkError:
                ll_loading.setVisibility(VISIBLE);
                setVisibility(View.VISIBLE);
                pb.setVisibility(View.GONE);
                iv_footer.setVisibility(GONE);
                noLoginAlert.setVisibility(GONE);
                no_data_footer.setVisibility(GONE);
                tv.setText("加载出错，点击重试");
                // A tap anywhere on the footer runs the retry callback if one is registered;
                // Normal, TheEnd and Loading later replace this listener with null.
                setOnClickListener(new OnClickListener() {
                    @Override

                    public void onClick(View v) {
                        if (errorListener!=null){
                            errorListener.errorListener();
                        }
                    }
                });
                break;
            case NoLoginAlert:
                //未登录提示
                noLoginAlert.setVisibility(VISIBLE);
                no_data_footer.setVisibility(GONE);
                iv_footer.setVisibility(GONE);
                ll_loading.setVisibility(GONE);
                break;
            case NoData:
                noLoginAlert.setVisibility(GONE);
                iv_footer.setVisibility(GONE);
                ll_loading.setVisibility(GONE);
                no_data_footer.setVisibility(VISIBLE);
                break;
        }
    }

    /**
     * Retry callback run by a tap on the footer while it is in the NetWorkError state.
     */
    public interface ErrorListener{
        public void errorListener();
    }

    public void setOnErrorListener(ErrorListener l){
        this.errorListener=l;
    }
}
