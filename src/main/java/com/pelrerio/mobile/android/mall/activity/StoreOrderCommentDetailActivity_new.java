/*
 * Shows the comments already left on one store order, without letting the user change them.
 * onCreate builds the list and its footer, which holds the service star view and three fixed
 * service tags, then reads the order id from the intent and posts it to order/posOrderComment. On
 * success the callback fills the footer with the service score and matching tags, stores the
 * per-product comments in orderComments and attaches commentAdapter. Each product row then shows
 * stars, a text label, the comment text, the price or points, and any photos. The footer must be
 * built before the request is sent, because the callback writes into serviceStarView and
 * tagAdapter.
 */
package com.pelrerio.mobile.android.mall.activity;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.pelrerio.mobile.android.common.activity.BaseActivity;
import com.pelrerio.mobile.android.mall.network.ApiCallback;
import com.pelrerio.mobile.android.mall.network.ApiClient;
import com.pelrerio.mobile.android.mall.network.HostType;
import com.pelrerio.mobile.android.mall.selfdefineview.ChildGridView;
import com.pelrerio.mobile.android.mall.selfdefineview.CommentStarView;
import com.pelrerio.mobile.android.mall.util.AppUtils;
import com.pelrerio.mobile.android.outsale.R;
import com.pelrerio.mobile.android.outsale.util.DisplayUtil;
import com.pelrerio.mobile.protocol.mall.OrderProductComment;
import com.pelrerio.mobile.protocol.mall.OrderServiceComment;
import com.pelrerio.mobile.protocol.mall.PosOrderCommentResp;
import com.pelrerio.mobile.protocol.mall.ProductTypeEnum;
import com.squareup.picasso.Picasso;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 门店订单评论查看页面
 */
public class StoreOrderCommentDetailActivity_new extends BaseActivity implements View.OnClickListener {
    /**
     * Holds the photo adapter created most recently; each product row that has images replaces it
     * with a new one.
     */
    private PhotoAdapter photoAdapter;

    /**
     * Null until a successful response arrives; while it is null, commentAdapter reports zero
     * rows.
     */
    private List<OrderProductComment> orderComments;

    private ListView commentList;

    /**
     * Also passed as the inflate parent when tag views are built, so it must be assigned in
     * createFooterView before the adapter draws any tags.
     */
    private TagFlowLayout tagLayout;

    private CommentStarView serviceStarView;

    /**
     * Read from the intent extra "orderId" and sent unchanged as the only request parameter.
     */
    private String orderId;

    /**
     * Filled with three fixed labels in createFooterView. A tag's index in this list is the
     * position later marked as selected.
     */
    List<String> tagList = new ArrayList<String>();

    TagAdapter<String> tagAdapter = new TagAdapter<String>(tagList) {

        @Override
        public View getView(FlowLayout parent, int position, String s) {
            TextView tv = (TextView) LayoutInflater.from(StoreOrderCommentDetailActivity_new.this).inflate(R.layout.store_order_comment_tag_text,
                    tagLayout, false);
            // Three tags share the screen width after 90dp is removed. For example, on a 1080px
            // screen where 90dp is 270px, each tag is (1080-270)/3 = 270px wide. With 10dp of
            // margin on each side of each tag, the three tags leave 30dp of the row unused.
            int width = (AppUtils.getScreenWidth(StoreOrderCommentDetailActivity_new.this) - DisplayUtil.dpToPx(StoreOrderCommentDetailActivity_new.this, 30*3)) / 3;//dp
            ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(width, DisplayUtil.dpToPx(
                    StoreOrderCommentDetailActivity_new.this, 25));
            lp.setMargins(DisplayUtil.dpToPx(StoreOrderCommentDetailActivity_new.this, 10), 0, DisplayUtil.dpToPx(StoreOrderCommentDetailActivity_new.this, 10), 0);
            tv.setLayoutParams(lp);
            tv.setText(s);
            // Clicking and focus are turned off so the tags stay display-only.
            tv.setClickable(false);
            tv.setFocusable(false);
            // Tags are display-only: swallow all touches
            tv.setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {

                    // Returning true consumes every touch, so the flow layout never toggles a tag;
                    // selection comes only from setSelectedList in the response callback.
                    return true;
                }
            });
            tv.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) { }
            });
            return tv;
        }
    };


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initViews has to run before initData, because the network callback uses serviceStarView,
        // tagAdapter and commentList, and those are set up in initViews.
        setContentView(R.layout.mall_activity_comment);
        initViews();
        initData();
    }

    private void initViews() {
        ((ImageView) findViewById(R.id.back)).setOnClickListener(this);
        ((TextView) findViewById(com.djjie.mvpluglib.R.id.title)).setText("评价详情");
        ((TextView) findViewById(R.id.bt_prepare)).setVisibility(View.GONE);
        // Submitting and the prepare button are hidden because this screen only displays comments.
        findViewById(R.id.submit_comment).setVisibility(View.GONE);
        commentList = (ListView) findViewById(R.id.lv_comment);
        // The footer is added before any adapter is set, which older ListView versions require.
        // The footer then follows the product rows.
        commentList.addFooterView(createFooterView());

    }

    private void initData() {
        orderId = getIntent().getStringExtra("orderId");
        loadComments();
    }

    private View createFooterView() {
        View view = View.inflate(this, R.layout.sotre_comment_footer_view, null);
        serviceStarView = (CommentStarView) view.findViewById(R.id.service_comment_star);
        // Turns off star clicks, so the service score cannot be changed here.
        serviceStarView.setNeedClick(false);
        tagLayout = (TagFlowLayout) view.findViewById(R.id.id_flowlayout);
        tagList.add("干净整洁");
        tagList.add("服务热情");
        tagList.add("积极回应");
        // The tags are added before the adapter is attached, so the flow layout lays out all three
        // at once.
        tagLayout.setAdapter(tagAdapter);
        return view;
    }

    /**
     * 加载评论
     */
    public void loadComments() {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("orderId", orderId);
        // A cancelable progress indicator is shown. Both onError and onSuccess close it before
        // doing anything else.
        showCancelProgress();
        ApiClient.getInstance().postParams(HostType.MALL_HOST.ordinal(), "order/posOrderComment", this, params, PosOrderCommentResp.class,
                new ApiCallback<PosOrderCommentResp>() {

                    @Override
                    public void onError(Exception e, int errorCode) {
                        // No message is shown and no adapter is attached on this path, so the list
                        // gets no rows.
                        dismissProgress();
                    }

                    @Override
                    public void onSuccess(PosOrderCommentResp response) {
                        dismissProgress();
                        // A null response ends the call silently; the progress indicator has
                        // already been dismissed.
                        if (response == null) {
                            return;
                        }

                        // A state of 0 is treated as a failure, and the server's message is shown
                        // as a toast; any other state is treated as data.
                        if (response.getState() == 0) {
                            String msg = response.getMsg();
                            Toast.makeText(StoreOrderCommentDetailActivity_new.this, msg, Toast.LENGTH_SHORT).show();
                        } else {
                            OrderServiceComment orderServiceComment = response.getOrderServiceComment();
                            orderComments = response.getOrderComments();
                            if (orderServiceComment != null) {
                                serviceStarView.setPoint(orderServiceComment.getServiceScore());
                                List<String> serviceComments = orderServiceComment.getServiceComments();
                                Set<Integer> mSelectedPos = new HashSet<Integer>();
                                // Each tag is compared with every returned comment, and the index
                                // of each tag that matches is collected. For example, ["服务热情",
                                // "其他"] gives {1}. Strings that are not one of the three tags are
                                // ignored, and the set absorbs duplicates.
                                if (serviceComments != null && serviceComments.size() > 0) {
                                    for (int i = 0; i < tagList.size(); i++) {
                                        for (int j = 0; j < serviceComments.size(); j++) {
                                            if (tagList.get(i).equals(serviceComments.get(j))) {
                                                mSelectedPos.add(i);
                                            }
                                        }
                                    }
                                }
                                // Selection is applied only when a service comment came back;
                                // otherwise all tags stay unselected.
                                tagAdapter.setSelectedList(mSelectedPos);
                            }

                            // The adapter is set with a null or empty product list too, so the
                            // list shows its footer with the service score and tags.
                            commentList.setAdapter(commentAdapter);

                        }
                    }

                });

    }

    @Override
	public void onBackPressed() {
		super.onBackPressed();
		// finish() is called after the default back handling, which also closes the activity.
		finish();
	}

    @Override
    public void onClick(View v) {
        // Only the back arrow is registered with this listener, so it is the only case handled.
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
        }
    }

    /**
     * Caches the image view of a recycled photo cell so findViewById runs once per cell.
     */
    public class PhotoHolder {
        ImageView image;
    }

    /**
     * Caches every view of a product row, so recycled rows are rebound without looking up their
     * views again.
     */
    private class CommentHolder {
        ChildGridView commentGridView;
        LinearLayout orderCommentLayout;
        LinearLayout childGridLayout;
        LinearLayout commentEditLayout;
        EditText commentEditText;

        ImageView productImage;
        TextView productName;
        TextView productPrice;
        TextView commentTypeText;
		ImageView star1;
		ImageView star2;
		ImageView star3;
		ImageView star4;
		ImageView star5;
    }

    /**
     * Lists one comment's image URLs in a grid, loading each URL into its cell with Picasso.
     */
    private class PhotoAdapter extends BaseAdapter {

        private LayoutInflater inflater;

        private List<String> imageUrls;

        public PhotoAdapter(Context context, List<String> imgs) {
            inflater = LayoutInflater.from(context);
            imageUrls = imgs;
        }

        @Override
        public int getCount() {
            // A null URL list counts as empty, so the grid shows nothing.
            return imageUrls == null ? 0 : imageUrls.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            PhotoHolder holder;
            // A new cell is inflated only when there is no recycled view; otherwise the holder
            // stored in its tag is reused.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_published_grida, parent, false);
                holder = new PhotoHolder();
                holder.image = (ImageView) convertView.findViewById(R.id.item_grida_image);
                convertView.setTag(holder);
            } else {
                holder = (PhotoHolder) convertView.getTag();
            }
            // Loading into a recycled cell gives its image view the new URL.
            Picasso.with(StoreOrderCommentDetailActivity_new.this).load(imageUrls.get(position)).into(holder.image);

            return convertView;
        }
    }

    /**
     * Builds one row per product comment. The ListView adds the service footer after these rows
     * and does not pass it to this adapter.
     */
    private BaseAdapter commentAdapter = new BaseAdapter() {

        @Override
        public int getCount() {
            // A null list gives zero rows, so only the footer is shown.
            return orderComments == null ? 0 : orderComments.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            CommentHolder holder = null;
            OrderProductComment orderComment = null;
            // A row is inflated only when there is no view to recycle; otherwise the cached holder
            // is reused.
            if (convertView == null) {
                convertView = LayoutInflater.from(StoreOrderCommentDetailActivity_new.this).inflate(R.layout.mall_item_order_comment, null);
                holder = new CommentHolder();
                holder.commentGridView = (ChildGridView) convertView.findViewById(R.id.comment_gridview);
				holder.orderCommentLayout = (LinearLayout) convertView.findViewById(R.id.order_comment_ll);
                holder.childGridLayout = (LinearLayout) convertView.findViewById(R.id.childgridview_ll);
                holder.commentEditLayout = (LinearLayout) convertView.findViewById(R.id.comment_et_ll);
                holder.commentEditText = (EditText) convertView.findViewById(R.id.comment_et);
                holder.commentTypeText = (TextView) convertView.findViewById(R.id.product_comment_tv);
                // price
                holder.productPrice = (TextView) convertView.findViewById(R.id.order_product_price);
                holder.productName = (TextView) convertView.findViewById(R.id.order_product_name);
                holder.productImage = (ImageView) convertView.findViewById(R.id.order_product_iv);
				holder.star1 = (ImageView) convertView.findViewById(R.id.product_comment_star_1);
				holder.star2 = (ImageView) convertView.findViewById(R.id.product_comment_star_2);
				holder.star3 = (ImageView) convertView.findViewById(R.id.product_comment_star_3);
				holder.star4 = (ImageView) convertView.findViewById(R.id.product_comment_star_4);
				holder.star5 = (ImageView) convertView.findViewById(R.id.product_comment_star_5);
                convertView.setTag(holder);
            } else {
                holder = (CommentHolder) convertView.getTag();
            }
            {
                // Positions here cover product rows only, so they stay within orderComments.
                orderComment = orderComments.get(position);
                holder.productImage.setVisibility(View.GONE);
                if (null != orderComment) {
                    // An empty score counts as 5 stars. Text that is not an integer makes
                    // Integer.parseInt throw NumberFormatException.
                    int rating=5;
                    if(!TextUtils.isEmpty(orderComment.getScore())){
                    	rating=Integer.parseInt(orderComment.getScore());
                    }

                	// Each rating from 0 to 5 sets all five stars and the label, so a recycled row
                	// is fully overwritten; 0 and 1 share the label "很差". A rating outside 0–5
                	// matches no branch, and the row keeps whatever stars and label it had before.
                	if(rating == 0){
                		holder.star1.setImageResource(R.drawable.starbigempty_new);
                		holder.star2.setImageResource(R.drawable.starbigempty_new);
                		holder.star3.setImageResource(R.drawable.starbigempty_new);
                		holder.star4.setImageResource(R.drawable.starbigempty_new);
                		holder.star5.setImageResource(R.drawable.starbigempty_new);
                		holder.commentTypeText.setText("很差");
                	}else if(rating ==1){
                		holder.star1.setImageResource(R.drawable.starbigfull_new);
                		holder.star2.setImageResource(R.drawable.starbigempty_new);
                		holder.star3.setImageResource(R.drawable.starbigempty_new);
                		holder.star4.setImageResource(R.drawable.starbigempty_new);
                		holder.star5.setImageResource(R.drawable.starbigempty_new);
                		holder.commentTypeText.setText("很差");
                	}else if(rating ==2){
                		holder.star1.setImageResource(R.drawable.starbigfull_new);
                		holder.star2.setImageResource(R.drawable.starbigfull_new);
                		holder.star3.setImageResource(R.drawable.starbigempty_new);
                		holder.star4.setImageResource(R.drawable.starbigempty_new);
                		holder.star5.setImageResource(R.drawable.starbigempty_new);
                		holder.commentTypeText.setText("差");
                	}else if(rating == 3){
                		holder.star1.setImageResource(R.drawable.starbigfull_new);
                		holder.star2.setImageResource(R.drawable.starbigfull_new);
                		holder.star3.setImageResource(R.drawable.starbigfull_new);
                		holder.star4.setImageResource(R.drawable.starbigempty_new);
                		holder.star5.setImageResource(R.drawable.starbigempty_new);
                		holder.commentTypeText.setText("一般");
                	}else if(rating == 4){
                		holder.star1.setImageResource(R.drawable.starbigfull_new);
                		holder.star2.setImageResource(R.drawable.starbigfull_new);
                		holder.star3.setImageResource(R.drawable.starbigfull_new);
                		holder.star4.setImageResource(R.drawable.starbigfull_new);
                		holder.star5.setImageResource(R.drawable.starbigempty_new);
                		holder.commentTypeText.setText("满意");
                	}else if(rating == 5){
                		holder.star1.setImageResource(R.drawable.starbigfull_new);
                		holder.star2.setImageResource(R.drawable.starbigfull_new);
                		holder.star3.setImageResource(R.drawable.starbigfull_new);
                		holder.star4.setImageResource(R.drawable.starbigfull_new);
                		holder.star5.setImageResource(R.drawable.starbigfull_new);
                		holder.commentTypeText.setText("非常满意");
                	}


                    // With focus disabled in both modes, the comment text cannot be edited.
                    holder.commentEditText.setFocusable(false);
                    holder.commentEditText.setFocusableInTouchMode(false);
                    // Without comment text, the placeholder depends on the rating. An empty score
                    // gives rating 5 and shows "好评！", while a score of "3" shows "暂无评价".
                    if(TextUtils.isEmpty(orderComment.getContent())){
                    	holder.commentEditText.setText(rating>=4?"好评！":"暂无评价");
                    }else{
                    	holder.commentEditText.setText(orderComment.getContent());
                    }

                    // A missing product name is shown as empty text rather than passed through.
                    holder.productName.setText(TextUtils.isEmpty(orderComment.getProductName()) ? "" : orderComment.getProductName());
                    int productType = orderComment.getProductType();
                    // Products exchanged for points, whether ordinary or seckill, show their
                    // redeem points. All other product types show the money price with a yen sign.
                    if (ProductTypeEnum.POINT_EXCHANGE.ordinal() == productType
                            || ProductTypeEnum.SECKILL_POINT_EXCHANGE.ordinal() == (productType)) {
                        holder.productPrice.setText(orderComment.getProductRedeemPoint() + "积分");
                    } else {
                        holder.productPrice.setText("¥" + orderComment.getProductPrice());
                    }
                    holder.productImage.setVisibility(View.GONE);
                    List<String> imgs = orderComment.getImages();
                    // The photo grid is shown only when the comment has at least one image. It is
                    // hidden otherwise, so a recycled row does not keep another comment's photos.
                    if (imgs != null && imgs.size() > 0) {
                        holder.childGridLayout.setVisibility(View.VISIBLE);
                        // A transparent selector stops the grid from highlighting a tapped photo.
                        holder.commentGridView.setSelector(new ColorDrawable(Color.TRANSPARENT));

                        // Each bind creates a new adapter for this row's images, and the field
                        // keeps the most recent one.
                        photoAdapter = new PhotoAdapter(StoreOrderCommentDetailActivity_new.this, imgs);
                        holder.commentGridView.setAdapter(photoAdapter);
                    } else {
                        holder.childGridLayout.setVisibility(View.GONE);
                    }
                }
            }
            return convertView;
        }

    };

}
