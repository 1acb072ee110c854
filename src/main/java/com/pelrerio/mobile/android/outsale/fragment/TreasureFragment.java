/*
 * Shows a screen of image tiles fetched from the server, with separate loading, no-network and
 * no-data states. onCreateView looks up the views and calls refreshView, which checks connectivity
 * and either shows the no-network panel or calls loadFloors. loadFloors starts the loading
 * animation and posts a request through HttpClient. On success it inflates one tile per content
 * item of the first floor, loads the tile's image with Picasso and wires its jump through
 * bindJumpClick. Both retry buttons call refreshView again.
 */
package com.pelrerio.mobile.android.outsale.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonSyntaxException;
import com.pelrerio.mobile.android.outsale.R;
import com.pelrerio.mobile.android.outsale.util2.CommonUtil;
import com.pelrerio.mobile.protocol.common.page.ContentEntity;
import com.pelrerio.mobile.protocol.common.page.FloorEntity;
import com.pelrerio.mobile.protocol.common.page.FloorListResp;
import com.pelrerio.mobile.protocol.common.page.JumpEntity;
import com.pelrerio.mobile.android.outsale.network.request.HttpClient;
import com.pelrerio.mobile.android.outsale.network.request.ResponseCallback;
import com.pelrerio.mobile.android.outsale.util.DisplayUtil;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TreasureFragment extends Fragment {

    /**
     * Inflated layout that every other view is looked up from; it is also the view returned to the
     * framework.
     */
    private ViewGroup            rootView;
    /**
     * Captured once in onCreateView and used by the later callbacks for toasts, inflation, Picasso
     * and window flags; the connectivity checks call getActivity() directly instead.
     */
    private Activity activity;

    private RelativeLayout loadingLayout;
    private ImageView animImage;
    /**
     * Taken from animImage's drawable, so the layout must give that ImageView an AnimationDrawable
     * or the cast in onCreateView fails.
     */
    private AnimationDrawable animDrawable;
    /**
     * Outer frame that the no-network and error paths hide; containerLayout inside it holds the
     * tiles and is only hidden while loading.
     */
    private FrameLayout contentLayout;
    private RelativeLayout noNetworkLayout;
    private RelativeLayout noDataLayout;
    private LinearLayout containerLayout;
    private RelativeLayout topLayout;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A null root means the layout's own root layout attributes are not resolved against the
        // container.
        rootView =(ViewGroup) inflater.inflate(R.layout.fragment_treasure, null);
        activity =getActivity();
        TextView textView = (TextView) rootView.findViewById(R.id.treasure_title);
        loadingLayout =(RelativeLayout)rootView.findViewById(R.id.rl_loading);
        animImage =(ImageView)rootView.findViewById(R.id.homefrag_anime);
        animDrawable = (AnimationDrawable) animImage.getDrawable();

        contentLayout = (FrameLayout)rootView.findViewById(R.id.treasure_fl);
        noNetworkLayout =(RelativeLayout)rootView.findViewById(R.id.rl_nonetwork);
        TextView noNetworkBt = (TextView)rootView.findViewById(R.id.bt_nonetwork);
        noNetworkBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshView();
            }
        });
        TextView noData = (TextView) rootView.findViewById(R.id.bt_nodata_treasure);
        noData.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshView();
            }
        });
        noDataLayout = (RelativeLayout) rootView.findViewById(R.id.rl_nodata_treasure);
        topLayout = (RelativeLayout)rootView.findViewById(R.id.treasure_top_rl);
        containerLayout =(LinearLayout)rootView.findViewById(R.id.treasure_container_ll);
        // Needs topLayout and activity already assigned, so it must stay after those lookups.
        adjustStatusBar();
        textView.setText("珍品");

        // The first load starts before the view is returned, so the loading state is already
        // visible when the fragment appears.
        refreshView();
        return rootView;
    }
    /**
     * Keeps the three panels exclusive. With no network, only noNetworkLayout shows and a toast
     * asks for settings. Otherwise contentLayout shows, both error panels hide and a fresh load
     * starts.
     */
    public void refreshView(){
        if (!CommonUtil.isNetworkAvailable(getActivity())) {
            noNetworkLayout.setVisibility(View.VISIBLE);
            contentLayout.setVisibility(View.GONE);
            noDataLayout.setVisibility(View.GONE);
            Toast.makeText(activity,"无法获取网络，请设置", Toast.LENGTH_SHORT).show();
        }else{
            noNetworkLayout.setVisibility(View.GONE);
            contentLayout.setVisibility(View.VISIBLE);
            noDataLayout.setVisibility(View.GONE);
            loadFloors();
        }
    }
    /**
     * Posts one request and switches the spinner off when any result arrives. Views are touched
     * directly in the callbacks because HttpClient delivers every result on the main thread.
     */
    public void loadFloors() {


        Map<String, String> params = new HashMap<String, String>();
        // A fixed literal sent with every request, not the current time.
        params.put("time", "2016");


        // The old tiles are hidden and the spinner is shown before the request, so only the
        // animation is visible while waiting.
        containerLayout.setVisibility(View.GONE);
        loadingLayout.setVisibility(View.VISIBLE);
        animImage.setVisibility(View.VISIBLE);
        animDrawable.start();

        HttpClient.getInstance().request("homepage/foodAndLife", activity, params, FloorListResp.class, new ResponseCallback<FloorListResp>() {
            @Override
            public void onSuccess(FloorListResp response) {

                loadingLayout.setVisibility(View.GONE);
                animImage.setVisibility(View.GONE);
                animDrawable.stop();
                containerLayout.setVisibility(View.VISIBLE);

                // State 0 is treated as a server-side failure: its message is toasted and no tiles
                // are built. Any other state is read as a floor list.
                if (response.getState() == 0) {
                    String msg = response.getMsg();
                    Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
                } else {
                    //state 正常
                    List<FloorEntity> floorList = response.getFloorList();
                    if (floorList != null && !floorList.isEmpty()) {

                        // Only the first floor is used; any later floors in the response are
                        // ignored.
                        List<ContentEntity> contentList = floorList.get(0).getContents();
                        if (contentList != null && contentList.size() > 0) {
                            for (int i = 0; i < contentList.size(); i++) {
                                LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                                // Each tile is appended after whatever children containerLayout
                                // already holds.
                                LinearLayout floorContainer = (LinearLayout)inflater.inflate(R.layout.fragment_treasure_floor, null);
                                containerLayout.addView(floorContainer);
                                ImageView iv = (ImageView) floorContainer.findViewById(R.id.treasure_floor_image);
                                // Picasso loads the image asynchronously, so the tile appears
                                // before its image does.
                                Picasso.with(activity).load(contentList.get(i).getImage()).into(iv);
                                bindJumpClick(iv, contentList.get(i).getJump());
                            }
                        }
                    }
                }
            }

            @Override
            public void onError(int code) {

                animDrawable.stop();
                contentLayout.setVisibility(View.GONE);
                noDataLayout.setVisibility(View.VISIBLE);
                Log.i("datafail", "数据请求失败！");
            }

            @Override
            public void onFailed(IOException e) {
                animDrawable.stop();
                contentLayout.setVisibility(View.GONE);
                noDataLayout.setVisibility(View.VISIBLE);
                Log.i("networkfail", "网络连接失败！");
            }

            @Override
            public void onJsonError(JsonSyntaxException e) {
                animDrawable.stop();
                contentLayout.setVisibility(View.GONE);
                noDataLayout.setVisibility(View.VISIBLE);
                Log.i("jsonfail", "json解析错误");
            }
        });
    }
    /**
     * Network state is checked again at click time, so a tile tapped offline switches to the
     * no-network panel. A null jump leaves the tile with a listener that does nothing. Any
     * exception from handleUrl is caught and printed, so a bad URL does not crash the screen.
     */
    public void bindJumpClick(View view, final JumpEntity jump) {
        view.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // 跳转逻辑

                if (!CommonUtil.isNetworkAvailable(getActivity())) {
                    noNetworkLayout.setVisibility(View.VISIBLE);
                    contentLayout.setVisibility(View.GONE);
                    noDataLayout.setVisibility(View.GONE);
                    Toast.makeText(activity,"无法获取网络，请设置", Toast.LENGTH_SHORT).show();
                }else{

                    if (jump !=null){
                        try {
                            CommonUtil.handleUrl(activity, jump.getUrl(), jump.getDesc());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });
    }
    /**
     * On API 19 and above the status bar is made translucent, so content draws under it. The top
     * bar is then resized to 73dp to make room. Below API 19 nothing changes.
     */
    private void adjustStatusBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {// 4.4
            // These are LinearLayout params, so topLayout's parent must be a LinearLayout or the
            // cast during layout fails.
            LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtil.dpToPx(activity, 73.0F));
            topLayout.setLayoutParams(params1);
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);// 透明状态栏
        }
    }
}
