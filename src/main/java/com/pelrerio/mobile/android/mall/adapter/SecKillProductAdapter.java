/*
 * Binds flash-sale products to ListView rows. Each row reads the seckill Product wrapped in a
 * ContentEntity and shows a stock progress bar, the price and an action button whose state comes
 * from the adapter-wide mode. The context must be a SecondKillActivity: getView reads its
 * activeType to format the price, and addToCart uses its progress dialog. The buy button posts a
 * one-unit cart add, and a successful add broadcasts a cart-changed intent. Tapping the row opens
 * MallProductDetailActivity.
 */
package com.pelrerio.mobile.android.mall.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pelrerio.mobile.android.mall.activity.MallProductDetailActivity;
import com.pelrerio.mobile.android.mall.activity.SecondKillActivity;
import com.pelrerio.mobile.android.mall.network.ApiCallback;
import com.pelrerio.mobile.android.mall.network.ApiClient;
import com.pelrerio.mobile.android.mall.network.HostType;
import com.pelrerio.mobile.android.outsale.R;
import com.pelrerio.mobile.android.outsale.util.ThreadUtil;
import com.pelrerio.mobile.android.sns.widget.BToast;
import com.pelrerio.mobile.protocol.common.page.ContentEntity;
import com.pelrerio.mobile.protocol.mall.Product;
import com.pelrerio.mobile.protocol.mall.SmallCartResp;
import com.squareup.picasso.Picasso;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 闪购商品的ListView适配器
 */
public class SecKillProductAdapter extends BaseAdapter {

    private List<ContentEntity> contents;
    private Context context;
    /**
     * Fixed for the adapter's lifetime. 0, 1 and 2 select the three button states in getView, and
     * other values leave the button as it is.
     */
    private int mode;

    public SecKillProductAdapter(Context context, List<ContentEntity> contents, int mode) {
        this.contents = contents;
        this.mode = mode;
        this.context = context;
    }

    @Override
    public int getCount() {
        return contents == null ? 0 : contents.size();
    }

    @Override
    public Object getItem(int position) {
        // Rows are bound straight from contents, so getItem and getItemId carry no data.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SecKillViewHolder viewHolder;
        // Each entry must carry a seckill product, since its fields are read without a null check.
        final Product product = contents.get(position).getSeckillProduct();
        // Standard view-holder reuse: a row is inflated and its views looked up only once, then
        // stored in the tag and fetched from there on later binds.
        if (convertView == null) {
            viewHolder = new SecKillViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_flashsale_products_mall, null);
            viewHolder.progressBar = (ProgressBar) convertView.findViewById(R.id.pb_progressbar);
            viewHolder.nameText = (TextView) convertView.findViewById(R.id.goodname);
            viewHolder.moneyText = (TextView) convertView.findViewById(R.id.money);
            viewHolder.saveMoneyText = (TextView) convertView.findViewById(R.id.savemoney);
            viewHolder.numText = (TextView) convertView.findViewById(R.id.num);
            viewHolder.actionButton = (TextView) convertView.findViewById(R.id.confirmbt);
            viewHolder.picView = (ImageView) convertView.findViewById(R.id.pic_good);
            viewHolder.originalPriceText = (TextView) convertView.findViewById(R.id.original_price);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (SecKillViewHolder) convertView.getTag();
        }

        // Max is sold plus stock and progress is stock, so the bar shows the share still
        // available. Example: 30 sold and 10 left give max 40 and progress 10, one quarter filled.
        viewHolder.progressBar.setMax(product.getHasSold() + product.getStock());
        viewHolder.progressBar.setProgress(product.getStock());
        Picasso.with(context).load(product.getImage()).placeholder(R.drawable.default_image).error(R.drawable.default_image).fit().into(viewHolder.picView);
        viewHolder.nameText.setText(product.getName());

        // The cast fails unless the adapter was built with a SecondKillActivity. activeType "1"
        // shows a currency price, "2" shows redeem points, and any other value does not set
        // moneyText.
        SecondKillActivity activity = (SecondKillActivity) context;
        if (activity.activeType.equals("1")) {
            viewHolder.moneyText.setText("￥" + product.getPrice());
        } else if (activity.activeType.equals("2")) {//积分秒杀
            viewHolder.moneyText.setText(product.getRedeemPoints() + "积分");
        }
        viewHolder.numText.setText(product.getStock() + "");
        viewHolder.originalPriceText.setText(product.getOriginPrice());
        // setPaintFlags replaces the view's paint flags with strike-through alone.
        viewHolder.originalPriceText.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);

        if (mode == 0) {//未开始
            // Selected is true for every state the user cannot buy in, and false only for the buy
            // state.
            viewHolder.actionButton.setSelected(true);
            viewHolder.actionButton.setText("未开始");
        } else if (mode == 1) {//进行中
            viewHolder.actionButton.setSelected(false);
            // Zero or negative stock counts as sold out.
            if (product.getStock() <= 0) {
                viewHolder.actionButton.setSelected(true);
                viewHolder.actionButton.setText("已抢完");
                // a recycled row may still carry the buy listener of another product
                viewHolder.actionButton.setOnClickListener(null);
            } else {
                viewHolder.actionButton.setSelected(false);
                viewHolder.actionButton.setText("立即抢购");
                // A fresh listener on each bind captures this row's product, so a recycled row
                // adds the product it now shows.
                viewHolder.actionButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        addToCart(product.getId());
                    }
                });
            }
        } else if (mode == 2) {//已结束
            viewHolder.actionButton.setSelected(true);
            viewHolder.actionButton.setText("已结束");
        }

        // Replaced on every bind, so the row opens the detail page of the product currently bound
        // to it.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, MallProductDetailActivity.class);
                intent.putExtra("productId", product.getId());
                context.startActivity(intent);
            }
        });

        return convertView;
    }

    /**
     * Shows the activity's progress dialog before the request. Both callbacks dismiss it, so it is
     * closed on success and on error alike.
     */
    private void addToCart(String productId) {
        Map params = new HashMap();
        params.put("productId", productId);
        params.put("qty", "1");
        ((SecondKillActivity) context).showCancelProgress();
        // The host is given as the ordinal of MALL_HOST, and the params are sent as a raw map with
        // productId and qty "1".
        ApiClient.getInstance().postParams(HostType.MALL_HOST.ordinal(), "cart/cartAdd", context,
                params, SmallCartResp.class, new ApiCallback<SmallCartResp>() {
                    @Override
                    public void onSuccess(SmallCartResp response) {
                        ((SecondKillActivity) context).dismissProgress();
                        // State 0 means the add failed. The server's message is shown when
                        // present, otherwise a fixed fallback text.
                        if (response.getState() == 0) {
                            ThreadUtil.showToast(context, TextUtils.isEmpty(response.getMsg()) ? "加入购物车失败" : response.getMsg());
                        } else {
                            BToast.showText(context, "添加成功, 在购物车等你哦，亲 ", 1, true);
                            // On success a broadcast lets any registered receiver refresh its cart
                            // state.
                            context.sendBroadcast(new Intent("com.pelrerio.broadcast.cartproductchanged"));
                        }
                    }

                    @Override
                    public void onError(Exception e, int i) {
                        ((SecondKillActivity) context).dismissProgress();
                        // Any request exception gets the same generic network-error toast. The
                        // exception and code are not inspected.
                        ThreadUtil.showToast(context, "网络错误");
                    }
                });
    }

    /**
     * Holds the views looked up once per inflated row and stored in the row's tag.
     */
    private class SecKillViewHolder {
        private ProgressBar progressBar;
        private ImageView picView;
        private TextView nameText;
        private TextView moneyText;
        private TextView saveMoneyText;
        private TextView numText;
        private TextView actionButton;
        private TextView originalPriceText;
    }
}
