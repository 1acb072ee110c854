/*
 * Shows a read-only view of the comments left on one product of one order. onCreate builds the
 * screen first, which hides the submit and prepare controls and adds a footer with two star
 * ratings. It then reads the order and product IDs from the launching intent and calls
 * loadComments. That request posts both IDs to the mall host. On success it stores the returned
 * list in the shared comments field, sets the footer stars, and attaches the anonymous row
 * adapter. Each row shows one comment and nests a CommentAdapter grid for that comment's photos.
 */
package com.pelrerio.mobile.android.mall.activity;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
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
import com.pelrerio.mobile.protocol.mall.OrderCommentResp;
import com.pelrerio.mobile.protocol.mall.OrderProductComment;
import com.pelrerio.mobile.protocol.mall.ProductTypeEnum;
import com.squareup.picasso.Picasso;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements View.OnClickListener only so the back arrow can route its clicks to onClick.
 */
public class SingleProductCommentActivity_new extends BaseActivity implements View.OnClickListener {
    private String orderId;
    private String productId;
    /**
     * Null until a successful response arrives; the row adapter treats null as an empty list.
     */
    private List<OrderProductComment> comments;
    private ListView listView;
    /**
     * Replaced each time a row with photos is bound, so it only ever holds the photo adapter built
     * most recently.
     */
    private CommentAdapter imageAdapter;
    /**
     * Both star views are created by createFooterView, and the success callback in loadComments
     * writes to them.
     */
    private CommentStarView logisticsStar;
    private CommentStarView serviceStar;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mall_activity_comment);
        // initViews must run before initData, because the response handler calls setPoint on the
        // footer stars that initViews creates; reversing the calls risks a null star view.
        initViews();
        initData();
    }

    private void initViews() {
        ((ImageView) findViewById(R.id.back)).setOnClickListener(this);
        ((TextView) findViewById(com.djjie.mvpluglib.R.id.title)).setText("评价详情");
        ((TextView) findViewById(R.id.bt_prepare)).setVisibility(View.GONE);
        // The screen only displays existing comments, so the submit control is hidden.
        findViewById(R.id.submit_comment).setVisibility(View.GONE);
        listView = (ListView) findViewById(R.id.lv_comment);

        // The footer is added before any adapter is set, which older ListView versions require for
        // footers to be shown at all.
        listView.addFooterView(createFooterView());
    }

    private void initData() {
        // 获取传递过来的订单 ID 和商品 ID
        orderId = getIntent().getStringExtra("orderId");
        productId = getIntent().getStringExtra("productId");
        loadComments();
    }

    private View createFooterView() {
        View view = View.inflate(this, R.layout.comment_footer_view, null);
        logisticsStar = (CommentStarView) view.findViewById(R.id.logistics_comment_star);
        serviceStar = (CommentStarView) view.findViewById(R.id.order_comment_star);
        // Both footer ratings are switched to non-clickable mode, since the screen only displays
        // the scores from the response.
        logisticsStar.setNeedClick(false);
        serviceStar.setNeedClick(false);
        return view;
    }

    public void loadComments() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("orderId", orderId);
        params.put("productId", productId);
        showProgress();
        // The host is chosen by the enum's ordinal, so reordering HostType would change which host
        // this request goes to.
        ApiClient.getInstance().postParams(HostType.MALL_HOST.ordinal(), "comment/getProductCommentsOne",
                this, // mContext
                params, OrderCommentResp.class, new ApiCallback<OrderCommentResp>() {
                    @Override
                    public void onSuccess(final OrderCommentResp response) {
                        dismissProgress();
                        // A state of 0 marks failure: the server message is toasted and no adapter
                        // is set, so neither rows nor the footer stars appear.
                        if (response.getState() == 0) {
                            String msg = response.getMsg();                            
                            Toast.makeText(SingleProductCommentActivity_new.this, msg,
                                    Toast.LENGTH_SHORT).show();
                        } else {
                            // Any nonzero state is handled as success, and the logistics and
                            // service scores go straight to the footer stars.
                            comments = response.getComments();                            
                            logisticsStar.setPoint(response.getLogistics());
                            serviceStar.setPoint(response.getService());
                            // The adapter is attached even with no comments, so the list shows
                            // its footer with the stars.
                            listView.setAdapter(adapter);
                        }
                    }

                    @Override
                    public void onError(final Exception e, final int i) {
                        // On a network error the progress indicator is closed but no message is
                        // shown and the list stays without an adapter.
                        dismissProgress();                      
                    }
                });
    }

    /**
     * Created as a field initializer, so it already exists when the response callback attaches it;
     * rows are read only through getView, which indexes comments directly.
     */
    private BaseAdapter adapter = new BaseAdapter() {

        @Override
        public int getCount() {
            return comments == null ? 0 : comments.size();
        }

        @Override
        public Object getItem(final int position) {
            return null;
        }

        @Override
        public long getItemId(final int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, final ViewGroup parent) {
            ViewHolder holder;
            // Each row view is inflated once and its child lookups are cached in the tag; recycled
            // rows reuse the holder, so every view written below must be set on every bind or a
            // previous row's values would show.
            if (convertView == null) {
                holder = new ViewHolder();
                // Inflating with a null parent means the root's layout parameters from the XML are
                // not applied, and the ListView gives the row default ones.
                convertView = LayoutInflater.from(SingleProductCommentActivity_new.this).inflate(
                        R.layout.mall_item_order_comment, null);
                holder.gridView = ((ChildGridView) convertView.findViewById(R.id.comment_gridview));
                holder.orderCommentLayout = ((LinearLayout) convertView.findViewById(R.id.order_comment_ll));
                holder.gridLayout = ((LinearLayout) convertView.findViewById(R.id.childgridview_ll));
                holder.commentEditLayout = ((LinearLayout) convertView.findViewById(R.id.comment_et_ll));
                holder.commentEdit = ((EditText) convertView.findViewById(R.id.comment_et));
                holder.commentLevel = ((TextView) convertView.findViewById(R.id.product_comment_tv));
                holder.productPrice = ((TextView) convertView.findViewById(R.id.order_product_price));
                holder.productName = ((TextView) convertView.findViewById(R.id.order_product_name));
                holder.productImage = ((ImageView) convertView.findViewById(R.id.order_product_iv));
                holder.star1 = ((ImageView) convertView.findViewById(R.id.product_comment_star_1));
                holder.star2 = ((ImageView) convertView.findViewById(R.id.product_comment_star_2));
                holder.star3 = ((ImageView) convertView.findViewById(R.id.product_comment_star_3));
                holder.star4 = ((ImageView) convertView.findViewById(R.id.product_comment_star_4));
                holder.star5 = ((ImageView) convertView.findViewById(R.id.product_comment_star_5));
                holder.replyText = ((TextView) convertView.findViewById(R.id.tv_revert));
                holder.goodCommentTag = ((TextView) convertView.findViewById(R.id.tv_goodcomment));

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // comments cannot be null here, since getCount returned zero for a null list and
            // getView is only called for positions below the count.
            OrderProductComment orderProductComment = comments.get(position);
            if (orderProductComment != null) {
                // The score string becomes the star count, and an empty score counts as five
                // stars; for example "3" gives three full stars, two empty ones and the label
                // "一般".
                int index = 5;
                if (TextUtils.isEmpty(orderProductComment.getScore())) {                    
                    index = 5;
                } else {                    
                    index = Integer.parseInt(orderProductComment.getScore());
                }

                // Scores 0 and 1 share the same lowest label; only the number of full stars
                // differs.
                if (index == 0) {
                    holder.star1.setImageResource(R.drawable.starbigempty_new);
                    holder.star2.setImageResource(R.drawable.starbigempty_new);
                    holder.star3.setImageResource(R.drawable.starbigempty_new);
                    holder.star4.setImageResource(R.drawable.starbigempty_new);
                    holder.star5.setImageResource(R.drawable.starbigempty_new);
                    holder.commentLevel.setText("很差");
                } else if (index == 1) {
                    holder.star1.setImageResource(R.drawable.starbigfull_new);
                    holder.star2.setImageResource(R.drawable.starbigempty_new);
                    holder.star3.setImageResource(R.drawable.starbigempty_new);
                    holder.star4.setImageResource(R.drawable.starbigempty_new);
                    holder.star5.setImageResource(R.drawable.starbigempty_new);
                    holder.commentLevel.setText("很差");
                } else if (index == 2) {
                    holder.star1.setImageResource(R.drawable.starbigfull_new);
                    holder.star2.setImageResource(R.drawable.starbigfull_new);
                    holder.star3.setImageResource(R.drawable.starbigempty_new);
                    holder.star4.setImageResource(R.drawable.starbigempty_new);
                    holder.star5.setImageResource(R.drawable.starbigempty_new);
                    holder.commentLevel.setText("差");
                } else if (index == 3) {
                    holder.star1.setImageResource(R.drawable.starbigfull_new);
                    holder.star2.setImageResource(R.drawable.starbigfull_new);
                    holder.star3.setImageResource(R.drawable.starbigfull_new);
                    holder.star4.setImageResource(R.drawable.starbigempty_new);
                    holder.star5.setImageResource(R.drawable.starbigempty_new);
                    holder.commentLevel.setText("一般");
                } else if (index == 4) {
                    holder.star1.setImageResource(R.drawable.starbigfull_new);
                    holder.star2.setImageResource(R.drawable.starbigfull_new);
                    holder.star3.setImageResource(R.drawable.starbigfull_new);
                    holder.star4.setImageResource(R.drawable.starbigfull_new);
                    holder.star5.setImageResource(R.drawable.starbigempty_new);
                    holder.commentLevel.setText("满意");
                } else if (index == 5) {
                    holder.star1.setImageResource(R.drawable.starbigfull_new);
                    holder.star2.setImageResource(R.drawable.starbigfull_new);
                    holder.star3.setImageResource(R.drawable.starbigfull_new);
                    holder.star4.setImageResource(R.drawable.starbigfull_new);
                    holder.star5.setImageResource(R.drawable.starbigfull_new);
                    holder.commentLevel.setText("非常满意");
                }

                // Turning off both kinds of focus keeps the comment text from being edited or
                // bringing up the keyboard.
                holder.commentEdit.setFocusable(false);
                holder.commentEdit.setFocusableInTouchMode(false);
                // Empty content gets a placeholder chosen by score: a score of 4 or 5 shows "好评！",
                // while a score of 2 shows "暂无评价".
                if (TextUtils.isEmpty(orderProductComment.getContent())) {
                    if (index >= 4) {
                        holder.commentEdit.setText("好评！");
                    } else {
                        holder.commentEdit.setText("暂无评价");
                    }
                } else {
                    holder.commentEdit.setText(orderProductComment.getContent());
                }
                // The reply view is hidden when there is no reply text, which also clears a reply
                // left on a recycled row.
                if (TextUtils.isEmpty(orderProductComment.getReplyContent())) {
                    holder.replyText.setVisibility(View.GONE);
                } else {
                    holder.replyText.setVisibility(View.VISIBLE);
                    holder.replyText.setText("商家回复：" + orderProductComment.getReplyContent());
                }
                // Only the value 1 shows the recommendation tag; null or any other value hides it.
                Integer i = orderProductComment.getIsRecommend();
                if (i == null) {
                    holder.goodCommentTag.setVisibility(View.GONE);
                } else if (i != null) {
                    if (i == 1) {
                        holder.goodCommentTag.setVisibility(View.VISIBLE);
                    } else {
                        holder.goodCommentTag.setVisibility(View.GONE);
                    }
                }
               
                // An empty or null product name is shown as an empty string.
                holder.productName.setText(TextUtils.isEmpty(orderProductComment.getProductName())?"":orderProductComment.getProductName());
               
                // The product type is compared against enum ordinals: both point-exchange types
                // show the redeem points with a points suffix, for example 300 gives "300积分", and
                // every other type shows the price after a yuan sign, such as "¥12.5".
                int productType = orderProductComment.getProductType();
                if (ProductTypeEnum.POINT_EXCHANGE.ordinal() == productType
                        || ProductTypeEnum.SECKILL_POINT_EXCHANGE.ordinal() == productType) {
                    holder.productPrice.setText(new StringBuilder().append(orderProductComment.getProductRedeemPoint())
                            .append("积分").toString());
                } else {
                    holder.productPrice.setText(new StringBuilder().append("¥")
                            .append(orderProductComment.getProductPrice()).toString());
                }

                // An empty image URL falls back to the app launcher icon so a recycled row never
                // keeps the previous product's picture.
                if (!TextUtils.isEmpty(orderProductComment.getProductImage())) {
                    Picasso.with(SingleProductCommentActivity_new.this)
                            .load(orderProductComment.getProductImage()).into(holder.productImage);
                } else {
                    holder.productImage.setImageResource(R.drawable.ic_launcher);
                }
                final List<String> images = orderProductComment.getImages();

                // A new photo adapter is built for each bind; the transparent selector stops the
                // grid from drawing a highlight on touch.
                if (images != null && images.size() > 0) {
                    holder.gridLayout.setVisibility(View.VISIBLE);
                    holder.gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
                    imageAdapter = new CommentAdapter(SingleProductCommentActivity_new.this, images);
                    holder.gridView.setAdapter(imageAdapter);

                } else {
                    holder.gridLayout.setVisibility(View.GONE);
                }
            }
            return convertView;
        }
    };

    /**
     * Caches the child views of one comment row so getView avoids repeated findViewById calls on
     * recycled rows.
     */
    private class ViewHolder {
        ImageView productImage;
        ImageView star1;
        ImageView star2;
        ImageView star3;
        ImageView star4;
        ImageView star5;
        TextView productName;
        TextView productPrice;
        TextView commentLevel;
        TextView replyText;
        TextView goodCommentTag;
        LinearLayout commentEditLayout;
        LinearLayout orderCommentLayout;
        LinearLayout gridLayout;
        ChildGridView gridView;
        EditText commentEdit;
    }

    /**
     * Feeds the photo URLs of a single comment into the nested grid, one square image cell per
     * URL.
     */
    private class CommentAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        private List<String> images;

        public CommentAdapter(final Context context, final List<String> images) {
            inflater = LayoutInflater.from(context);
            this.images = images;
        }

        @Override
        public int getCount() {
            // A null photo list yields zero cells, though getView in the outer adapter only builds
            // this adapter for non-empty lists.
            return images == null ? 0 : images.size();
        }

        @Override
        public Object getItem(final int position) {
            return null;
        }

        @Override
        public long getItemId(final int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, final ViewGroup group) {
            ImageHolder holder;
            if (convertView == null) {
                // Passing the group as parent with attachToRoot false applies the cell layout's
                // own parameters without adding it twice.
                convertView = inflater.inflate(R.layout.item_published_grida, group, false);
                holder = new ImageHolder();
                holder.image = (ImageView) convertView.findViewById(R.id.item_grida_image);
                convertView.setTag(holder);
            } else {
                holder = (ImageHolder) convertView.getTag();
            }
            // Cell width is the screen width minus 50dp, split four ways so four square cells fit
            // per row; on a 1080px screen where 50dp is 150px, that gives (1080 - 150) / 4 =
            // 232px, with integer division dropping any remainder.
            int width = (AppUtils.getScreenWidth(SingleProductCommentActivity_new.this) - DisplayUtil
                    .dpToPx(SingleProductCommentActivity_new.this, 50.0f)) / 4;
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, width);
            holder.image.setLayoutParams(params);
            // Picasso loads each URL asynchronously into the cell.
            Picasso.with(SingleProductCommentActivity_new.this).load(images.get(position)).into(holder.image);
            return convertView;
        }
    }

    /**
     * Caches the single image view of a photo cell so recycled grid cells skip the lookup.
     */
    public class ImageHolder {
        ImageView image;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    public void onClick(final View v) {
        // Only the back arrow is handled; clicks from any other view fall through to the default
        // case and are ignored.
        switch (v.getId()) {
        case R.id.back:
            this.finish();
            break;
        default:
            break;
        }
    }
}
