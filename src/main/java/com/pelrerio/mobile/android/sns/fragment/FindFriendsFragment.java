/*
 * Builds a find-friends screen on a toolbar base fragment that supplies the layout through
 * getLayoutId and receives setupViews and onToolbarReady. setupViews creates the recycler adapter,
 * attaches click listeners to the weibo and contact rows, and fills the list with three locally
 * built rows. A row tap opens the user detail screen, the weibo row opens the invite screen, and
 * the contact row opens the phone contact list once a contacts permission is held, otherwise it
 * requests those permissions. A search menu item is inflated into the toolbar, and choosing it
 * shows a toast.
 */
package com.pelrerio.mobile.android.sns.fragment;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.jude.easyrecyclerview.EasyRecyclerView;
import com.pelrerio.mobile.android.mall.base.BaseToolbarFragment;
import com.pelrerio.mobile.android.mall.selfdefineview.FullyLinearLayoutManager;
import com.pelrerio.mobile.android.mall.util.AppUtils;
import com.pelrerio.mobile.android.outsale.R;
import com.pelrerio.mobile.android.outsale.util.DisplayUtil;
import com.pelrerio.mobile.android.sns.activity.InvitefriendsActivity;
import com.pelrerio.mobile.android.sns.activity.PhoneContactsActivity;
import com.pelrerio.mobile.android.sns.activity.UserDetailActivity;
import com.pelrerio.mobile.android.sns.adapter.PeopleRecommendAdapter;
import com.pelrerio.mobile.protocol.mall.Product;

import java.util.ArrayList;
import java.util.List;

public class FindFriendsFragment extends BaseToolbarFragment implements View.OnClickListener {

    @BindView(R.id.recyclerview)
    EasyRecyclerView recyclerview;
    @BindView(R.id.tv_size)
    TextView tvSize;

    @BindView(R.id.iv_arrow_1)
    ImageView ivArrow1;
    @BindView(R.id.iv_arrow_2)
    ImageView ivArrow2;
    @BindView(R.id.iv_arrow_3)
    ImageView ivArrow3;
    @BindView(R.id.tv_maybelike)
    TextView tvMaybelike;
    @BindView(R.id.tv_closepeople)
    TextView tvClosepeople;
    @BindView(R.id.tv_weibo)
    TextView tvWeibo;
    @BindView(R.id.tv_contact)
    TextView tvContact;
    @BindView(R.id.iv_contact)
    ImageView ivContact;
    @BindView(R.id.iv_weibo)
    ImageView ivWeibo;
    @BindView(R.id.iv_maybelike)
    ImageView ivMaybelike;
    @BindView(R.id.iv_closepeople)
    ImageView ivClosepeople;
    @BindView(R.id.rl_weibo)
    RelativeLayout rlWeibo;
    @BindView(R.id.rl_contact)
    RelativeLayout rlContact;
    @BindView(R.id.rl_maybelike)
    RelativeLayout rlMaybelike;
    @BindView(R.id.rl_closepeople)
    RelativeLayout rlClosepeople;

    PeopleRecommendAdapter friendsAdapter;
    /**
     * Captured in setupViews before the recycler is built, because the adapter, the layout manager
     * and the divider size all need it.
     */
    Context context;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this call, onCreateOptionsMenu is never invoked and the search item never
        // appears.
        setHasOptionsMenu(true);
    }

    @Override
    protected void onToolbarReady() {
        setToolbarTitle(toolbar, "发现好友");
        // toolbar comes from the base class, and its menu clicks go to the listener below.
        toolbar.setOnMenuItemClickListener(menuItemClickListener);
    }

    private Toolbar.OnMenuItemClickListener menuItemClickListener = new Toolbar.OnMenuItemClickListener() {
        @Override
        public boolean onMenuItemClick(MenuItem item) {
            if (item.getItemId() == R.id.action_search) {
                AppUtils.showAppToast("搜索");
            }
            // Returns true for every item, so all menu clicks count as handled even though only
            // search does anything.
            return true;
        }
    };

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.search, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.findfriends_fragment;
    }

    @Override
    protected void setupViews(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getContext();
        // The order matters: initRecyclerView creates friendsAdapter, which loadItems then fills.
        initRecyclerView();
        bindClickListeners();
        loadItems();
    }

    private void bindClickListeners() {
        rlWeibo.setOnClickListener(this);
        rlContact.setOnClickListener(this);
    }

    private void loadItems() {
        // Three fixed rows are built locally rather than requested, and each row's label text is
        // stored in the Product price field.
        List<Product> items = new ArrayList<>();

        Product product = new Product();
        product.setPrice("邀你加入");

        Product product2 = new Product();
        product2.setPrice("我创建的茶馆");

        Product product3 = new Product();
        product3.setPrice("我加入的茶馆");

        items.add(product);
        items.add(product2);
        items.add(product3);

        friendsAdapter.addAll(items);
    }

    private void initRecyclerView() {

        friendsAdapter = new PeopleRecommendAdapter(context);

        recyclerview.setAdapter(friendsAdapter);
        recyclerview.setLayoutManager(new FullyLinearLayoutManager(context));
        // The divider is a 3dp line of #EEEEEE with no left or right inset.
        com.jude.easyrecyclerview.decoration.DividerDecoration itemDecoration = new com.jude.easyrecyclerview.decoration.DividerDecoration(Color.parseColor("#EEEEEE"), DisplayUtil.dpToPx(context, 3.0F), 0, 0);
        // No divider is drawn under the final row.
        itemDecoration.setDrawLastItem(false);
        recyclerview.addItemDecoration(itemDecoration);
        friendsAdapter.setOnItemClickListener(new com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Every row opens the same user detail screen, and the tapped position is not
                // passed along.
                launchActivity(UserDetailActivity.class);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_weibo:
                launchActivity(InvitefriendsActivity.class);
                break;
            case R.id.rl_contact:
                // Both checks run on every tap, so a permission granted after an earlier request
                // takes effect on the next tap.
                int hasPermission = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_CONTACTS);
                int hasPermission2 = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_CONTACTS);

                if (hasPermission == PackageManager.PERMISSION_GRANTED ||
                        hasPermission2 == PackageManager.PERMISSION_GRANTED) { //至少有一项权限，打开通讯录
                    launchActivity(PhoneContactsActivity.class);

                } else {  //若没有权限，申请权限
                    // Each permission is requested in its own call with request code 1, and the
                    // result goes to the activity. The contact list is not opened from here after
                    // a grant.
                    ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.READ_CONTACTS}, 1);

                    ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.WRITE_CONTACTS}, 1);
                }

                break;
            default:
                break;
        }
    }
}
