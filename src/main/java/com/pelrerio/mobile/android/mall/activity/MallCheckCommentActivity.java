/*
 * Shows a read-only view of the comments already left on one order. onCreate sets the layout, then
 * initViews hides the submit controls and attaches a footer with two star ratings, then initData
 * reads the order id from the launching Intent and calls loadComments. On a non-zero response
 * state, loadComments stores the comment list, sets the footer ratings and attaches
 * commentAdapter. commentAdapter binds each comment's stars, text, recommend badge, reply and
 * price, and fills a nested image grid through ImageGridAdapter. onClick handles only the back
 * button, and every click is reported to the click-tracking aspect.
 */
package com.pelrerio.mobile.android.mall.activity;

import android.content.Context;
import android.content.Intent;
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
import com.sensorsdata.analytics.android.sdk.aop.ViewOnClickListenerAspectj;
import com.squareup.picasso.Picasso;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @ClassName: MallCheckCommentActivity
 */
public class MallCheckCommentActivity extends BaseActivity implements View.OnClickListener
{
    // Join point metadata for the click-tracking aspect woven into onClick
    private static JoinPoint.StaticPart onClickStaticPart = null;
    /**
     * The footer is added to this list in initViews, before any adapter is set.
     */
    private ListView listView;
    /**
     * Stays null until a successful load; getCount treats null as an empty list, so the adapter is
     * safe to attach before data arrives.
     */
    private List<OrderProductComment> comments;
    /**
     * Taken from the "orderId" Intent extra and sent unchanged as the request parameter; it is
     * null if the extra is missing.
     */
    private String orderId;
    /**
     * Reads the comments field on every call, so after loadComments replaces the list, setting
     * this adapter again rebinds the rows from the new data.
     */
    private BaseAdapter commentAdapter = new BaseAdapter()
    {
        @Override
        public int getCount()
        {
            return comments == null ? 0 : comments.size();
        }

        @Override
        public Object getItem(int arg0)
        {
            // getView reads the comments field directly by position, so getItem does not hand out
            // the comment.
            return null;
        }

        @Override
        public long getItemId(int arg0)
        {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            // View-holder pattern: the row is inflated and its children looked up once, and the
            // holder is stored in the tag so recycled rows skip findViewById.
            CommentViewHolder holder = null;
            if (convertView == null)
            {
                holder = new CommentViewHolder();
                convertView = LayoutInflater.from(MallCheckCommentActivity.this).inflate( R.layout.mall_item_order_comment, null);
                holder.imageGrid = (ChildGridView) convertView.findViewById(R.id.comment_gridview);
                holder.orderCommentLayout = (LinearLayout) convertView.findViewById(R.id.order_comment_ll);
                holder.childGridLayout = (LinearLayout) convertView.findViewById(R.id.childgridview_ll);
                holder.commentEditLayout = (LinearLayout) convertView.findViewById(R.id.comment_et_ll);
                holder.commentEdit = (EditText) convertView.findViewById(R.id.comment_et);
                holder.scoreText = (TextView)convertView.findViewById(R.id.product_comment_tv);
                holder.productPrice = (TextView) convertView.findViewById(R.id.order_product_price);
                holder.productName = (TextView) convertView.findViewById(R.id.order_product_name);
                holder.productImage = (ImageView) convertView.findViewById(R.id.order_product_iv);
                holder.star1 = (ImageView) convertView.findViewById(R.id.product_comment_star_1);
                holder.star2 = (ImageView) convertView.findViewById(R.id.product_comment_star_2);
                holder.star3 = (ImageView) convertView.findViewById(R.id.product_comment_star_3);
                holder.star4 = (ImageView) convertView.findViewById(R.id.product_comment_star_4);
                holder.star5 = (ImageView) convertView.findViewById(R.id.product_comment_star_5);
                holder.replyText = (TextView) convertView.findViewById(R.id.tv_revert);
                holder.recommendText = (TextView) convertView.findViewById(R.id.tv_goodcomment);
                
                convertView.setTag(holder);
            }
            else
            {
                holder = (CommentViewHolder) convertView.getTag();
            }

            // A null entry leaves the recycled row showing whatever it last displayed.
            OrderProductComment comment = comments.get(position);
            if (comment != null)
            {
                // An empty or null score counts as five stars, so a comment with no score shows as
                // the top rating.
                int points = 5;
                if(TextUtils.isEmpty(comment.getScore())){
                    points = 5;
                }else{
                    // The score arrives as a string, for example "3", which becomes 3 full stars
                    // and the middle label.
                    points = Integer.parseInt(comment.getScore());
                }
                // The number of full stars equals the score. Scores 0 and 1 share the same label
                // text, and only 2 through 5 get their own labels.
                if (points == 0)
                {
                    holder.star1.setImageResource(R.drawable.starbigempty_new );
                    holder.star2.setImageResource(R.drawable.starbigempty_new );
                    holder.star3.setImageResource(R.drawable.starbigempty_new );
                    holder.star4.setImageResource(R.drawable.starbigempty_new );
                    holder.star5.setImageResource(R.drawable.starbigempty_new );
                    holder.scoreText.setText("很差");
                }
                else if(points == 1)
                {
                    holder.star1.setImageResource(R.drawable.starbigfull_new );
                    holder.star2.setImageResource(R.drawable.starbigempty_new );
                    holder.star3.setImageResource(R.drawable.starbigempty_new );
                    holder.star4.setImageResource(R.drawable.starbigempty_new );
                    holder.star5.setImageResource(R.drawable.starbigempty_new );
                    holder.scoreText.setText("很差");
                }
                else if(points == 2)
                {
                    holder.star1.setImageResource(R.drawable.starbigfull_new );
                    holder.star2.setImageResource(R.drawable.starbigfull_new );
                    holder.star3.setImageResource(R.drawable.starbigempty_new );
                    holder.star4.setImageResource(R.drawable.starbigempty_new );
                    holder.star5.setImageResource(R.drawable.starbigempty_new );
                    holder.scoreText.setText("差");
                }
                else if(points == 3)
                {
                    holder.star1.setImageResource(R.drawable.starbigfull_new );
                    holder.star2.setImageResource(R.drawable.starbigfull_new );
                    holder.star3.setImageResource(R.drawable.starbigfull_new );
                    holder.star4.setImageResource(R.drawable.starbigempty_new );
                    holder.star5.setImageResource(R.drawable.starbigempty_new );
                    holder.scoreText.setText("一般");
                }
                else if(points == 4)
                {
                    holder.star1.setImageResource(R.drawable.starbigfull_new );
                    holder.star2.setImageResource(R.drawable.starbigfull_new );
                    holder.star3.setImageResource(R.drawable.starbigfull_new );
                    holder.star4.setImageResource(R.drawable.starbigfull_new );
                    holder.star5.setImageResource(R.drawable.starbigempty_new );
                    holder.scoreText.setText("满意");
                }
                else if(points == 5)
                {
                    holder.star1.setImageResource(R.drawable.starbigfull_new);
                    holder.star2.setImageResource(R.drawable.starbigfull_new);
                    holder.star3.setImageResource(R.drawable.starbigfull_new);
                    holder.star4.setImageResource(R.drawable.starbigfull_new);
                    holder.star5.setImageResource(R.drawable.starbigfull_new);
                    holder.scoreText.setText("非常满意");
                }
                // The text box is used only for display, and turning off focus stops the keyboard
                // from opening on it.
                holder.commentEdit.setFocusable(false);
                holder.commentEdit.setFocusableInTouchMode(false);
                if(TextUtils.isEmpty(comment.getContent())){
                    // With no written content, a score of 4 or 5 shows a praise placeholder and
                    // lower scores show a no-comment placeholder; an empty score counts as 5, so
                    // it gets the praise text.
                    holder.commentEdit.setText(points >= 4 ? "好评！" :"暂无评价");
                }else{
                    holder.commentEdit.setText(comment.getContent());
                }
                Integer isRecommend = comment.getIsRecommend();
                // The badge appears only when isRecommend is exactly 1. Null is handled first, so
                // the comparison below never unboxes null.
                if (isRecommend == null)
                {
                    holder.recommendText.setVisibility(View.GONE);
                }else if (isRecommend != null)
                {
                    if (isRecommend == 1)
                    {
                        holder.recommendText.setVisibility(View.VISIBLE);
                    }
                    else
                    {
                        holder.recommendText.setVisibility(View.GONE);
                    }
                }
                // Visibility is set on both branches because a recycled row may still show the
                // previous comment's reply.
                if (TextUtils.isEmpty(comment.getReplyContent()))
                {
                    holder.replyText.setVisibility(View.GONE);
                }else
                {
                    holder.replyText.setVisibility(View.VISIBLE);
                    // The reply reads as the replier's name, a full-width colon, then the reply
                    // text.
                    holder.replyText.setText(comment.getReplyUserName()+"："+comment.getReplyContent());
                }
                // Null or empty names become an empty string rather than the text "null".
                holder.productName.setText(TextUtils.isEmpty(comment.getProductName()) ? "" : comment.getProductName());

                //显示积分兑换价格
                int productType = comment.getProductType();
                // The product type is compared with enum ordinals. Both point-exchange types show
                // the redeem points followed by the points unit, for example 200 becomes "200积分";
                // all other types show "¥" before the price.
                if (ProductTypeEnum.POINT_EXCHANGE.ordinal() == productType ||
                        ProductTypeEnum.SECKILL_POINT_EXCHANGE.ordinal() == productType) {
                    String text = comment.getProductRedeemPoint() + "积分";
                    holder.productPrice.setText(text);
                } else {
                    holder.productPrice.setText("¥"+comment.getProductPrice());
                }

                // Picasso loads the image asynchronously into the view; with no URL the launcher
                // icon is shown instead.
                if(!TextUtils.isEmpty(comment.getProductImage())){
                    Picasso.with(MallCheckCommentActivity.this).load(comment.getProductImage()).into(holder.productImage);
                }else{
                    holder.productImage.setImageResource(R.drawable.ic_launcher);
                }

                final List<String> images = comment.getImages();
                // The image grid is shown only when the comment has at least one image; otherwise
                // the whole grid container is hidden.
                if (images != null && images.size() > 0)
                {
                    holder.childGridLayout.setVisibility(View.VISIBLE);
                    // A transparent selector removes the press highlight from grid cells.
                    holder.imageGrid.setSelector(new ColorDrawable(Color.TRANSPARENT));
                    // Each bound row gets a new ImageGridAdapter, and the imageAdapter field ends
                    // up referring to the adapter of the last row bound.
                    imageAdapter = new ImageGridAdapter(MallCheckCommentActivity.this , images);
                    holder.imageGrid.setAdapter(imageAdapter);
                }
                else
                {
                    holder.childGridLayout.setVisibility(View.GONE);
                }
            }
            return convertView;
        }
    };

    /**
     * Runs once when the class loads, so onClickStaticPart is ready before any click arrives.
     */
    static
    {
        initJoinPoints();
    }

    private static void initJoinPoints()
    {
        Factory factory = new Factory("MallCheckCommentActivity.java", MallCheckCommentActivity.class);
        // The signature describes the public void onClick(View v) method, with "1" as the modifier
        // flags for public.
        onClickStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick", "com.pelrerio.mobile.android.mall.activity.MallCheckCommentActivity",
                        "android.view.View", "v", "", "void"), 137);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews looks up its views. initData comes last because
        // the load callback uses listView and the footer star views.
        setContentView( R.layout.mall_activity_comment);
        initViews();
        initData();
    }

    private void initViews()
    {
        ((ImageView) findViewById(R.id.back)).setOnClickListener(this);
        ((TextView) findViewById(com.djjie.mvpluglib.R.id.title)).setText("评价详情");
        ((TextView) findViewById(R.id.bt_prepare)).setVisibility(View.GONE);
        findViewById(R.id.submit_comment).setVisibility(View.GONE);

        listView = (ListView) findViewById(R.id.lv_comment);
        // The footer is added before setAdapter, which older ListView versions require.
        listView.addFooterView(createFooterView());
    }

    private void initData()
    {
        Intent intent = getIntent();
        orderId = intent.getStringExtra("orderId");
        loadComments();
    }

    private View createFooterView()
    {
        // The footer holds the logistics and service ratings; both star views get
        // setNeedClick(false) and are filled only through setPoint in loadComments.
        View footerview = View.inflate(MallCheckCommentActivity.this, R.layout.comment_footer_view, null);
        logisticsStar = (CommentStarView) footerview.findViewById(R.id.logistics_comment_star);
        orderStar = (CommentStarView) footerview.findViewById(R.id.order_comment_star);
        logisticsStar.setNeedClick(false);
        orderStar.setNeedClick(false);
        
        return footerview;

    }

    /**
     * Replaced on every row bind that has images.
     */
    private ImageGridAdapter imageAdapter;
    private CommentStarView logisticsStar;
    private CommentStarView orderStar;
    /**
     * Public and safe to call again to reload. Each call shows the progress indicator, and both
     * callbacks dismiss it.
     */
    public void loadComments()
    {
        Map<String, String> params = new HashMap<String, String>();
        params.put("orderId", orderId);
        showProgress();
        // The host is chosen by the ordinal of MALL_HOST, and the response is parsed into
        // OrderCommentResp.
        ApiClient.getInstance().postParams(HostType.MALL_HOST.ordinal(), "comment/orderComment", this, params, OrderCommentResp.class,
                new ApiCallback<OrderCommentResp>()
                {
                    @Override
                    public void onSuccess(OrderCommentResp obj)
                    {
                        dismissProgress();
                        // A state of 0 means failure, and the server's message is shown as a
                        // toast. Any other state is treated as success, and on failure the
                        // previous comments are kept.
                        if (obj.getState() == 0)
                        {
                            String msg = obj.getMsg();
                            Toast.makeText(MallCheckCommentActivity.this, msg, Toast.LENGTH_SHORT).show();
                        }
                        else
                        {
                            comments = obj.getComments();
                            // The ratings are set even when there are no comments. They only
                            // appear once an adapter is attached, because the footer belongs to
                            // the list, so the adapter is attached with no comments too.
                            logisticsStar.setPoint(obj.getLogistics());
                            orderStar.setPoint(obj.getService());
                            // Attaching the adapter here, rather than in onCreate, means the
                            // footer ratings appear only after a successful response.
                            listView.setAdapter(commentAdapter);

                        }

                    }

                    @Override
                    public void onError(Exception ex, int flag)
                    {
                        // Errors only dismiss the progress indicator. No adapter is attached, so
                        // the list and its footer stay empty.
                        dismissProgress();
                    }

                });

    }
    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
        finish();
    }

    /**
     * Caches the child views of one comment row; it is stored as the row's tag in getView.
     */
    private class CommentViewHolder
    {
        public ChildGridView imageGrid;
        public LinearLayout orderCommentLayout;
        public LinearLayout childGridLayout;
        public LinearLayout commentEditLayout;
        public EditText commentEdit;
        public TextView scoreText;
        private TextView productPrice;
        public TextView productName;
        public ImageView productImage, star1,star2,star3,star4,star5;
        public TextView replyText,recommendText;
    }
    
    /**
     * Supplies the square thumbnails for one comment's image list.
     */
    private class ImageGridAdapter extends BaseAdapter
    {
        private LayoutInflater inflater;
        private List<String> images;

        public ImageGridAdapter(Context context , List<String> images)
        {
            inflater = LayoutInflater.from(context);
            this.images = images;

        }

        @Override
        public int getCount()
        {
            // A null list gives an empty grid.
            return images == null ? 0 : images.size();
        }

        @Override
        public Object getItem(int position)
        {
            return null;
        }

        @Override
        public long getItemId(int position)
        {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            GridImageHolder holder = null;
            if (convertView == null)
            {
                // Inflating with the parent but attachToRoot false keeps the item's layout params
                // without adding it twice.
                convertView = inflater.inflate(R.layout.item_published_grida, parent,
                        false);
                holder = new GridImageHolder();
                holder.image = (ImageView) convertView.findViewById(R.id.item_grida_image);
                
                convertView.setTag(holder);
            }
            else
            {
                holder = (GridImageHolder) convertView.getTag();
            }
            
            
            // Four square cells share the screen width minus 50dp. For example, a 1080px screen at
            // density 3 loses 150px, leaving 930, and 930 / 4 gives 232px, since integer division
            // drops the remainder.
            int width = (AppUtils.getScreenWidth(MallCheckCommentActivity.this) - DisplayUtil.dpToPx(MallCheckCommentActivity.this, 50.0F)) / 4;
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, width);
            holder.image.setLayoutParams(params);
            // The position indexes the list given to the constructor, which getCount also sizes.
            Picasso.with(MallCheckCommentActivity.this).load(images.get(position)).into(holder.image);
            return convertView;
        }

    }
    /**
     * Holds the single image view of a grid cell and is stored as the cell's tag.
     */
    public class GridImageHolder {
        ImageView image;
    }

    @Override
    public void onClick(View v) {
        try {
            // The join point records this instance and the clicked view for the tracking aspect.
            JoinPoint joinPoint = Factory.makeJP(onClickStaticPart, this, this, v);
            try {
                switch (v.getId()) {
                // Only the back arrow has an action; clicks on any other view do nothing apart
                // from being reported.
                case R.id.back:
                    finish();
                    break;
                default:
                    break;
                }
            } finally {
                // Running in finally means the click is reported even if the handling above
                // throws.
                ViewOnClickListenerAspectj.aspectOf().onViewClickAOP(joinPoint);
            }
        } catch (Throwable thrown) {
            // Any Throwable from the handler or the aspect is rethrown unchanged through
            // sneakyThrow.
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows any Throwable unchanged without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased at runtime, so the original Throwable propagates
        // without being wrapped. The RuntimeException return type lets callers write throw in
        // front of the call.
        throw (T) thrown;
    }
}
