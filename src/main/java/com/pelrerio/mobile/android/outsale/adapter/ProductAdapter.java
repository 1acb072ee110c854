/*
 * Shows a store's products as list rows, each with a quantity counter and plus and minus buttons,
 * and keeps those counters in step with a per-store small cart. The constructor sets every product
 * to zero, overlays the quantities from the cart SmallCartManager holds for cartKey, then
 * registers with the manager so onEvent receives cart events. Events for other carts are dropped,
 * and fetch, update and clean events rewrite quantities and refresh the list. Plus and minus
 * clicks never touch quantities directly: they ask the manager to update the cart, and the shown
 * count changes when the resulting successful event arrives.
 */
package com.pelrerio.mobile.android.outsale.adapter;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelrerio.mobile.android.outsale.R;
import com.pelrerio.mobile.android.outsale.cart.event.CartCleanEvent;
import com.pelrerio.mobile.android.outsale.cart.event.CartEventBase;
import com.pelrerio.mobile.android.outsale.cart.event.CartFetchEvent;
import com.pelrerio.mobile.android.outsale.cart.event.CartUpdateEvent;
import com.pelrerio.mobile.android.outsale.cart.event.SmallCartManager;
import com.pelrerio.mobile.protocol.mall.Product;
import com.pelrerio.mobile.android.outsale.network.networkbean.SmallCart;
import com.pelrerio.mobile.protocol.mall.SmallCartEntry;
import com.squareup.picasso.Picasso;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;

public class ProductAdapter extends BaseAdapter {

    private Context context;
    private List<Product> products;
    private ProductAddListener listener;
    /**
     * Product id to quantity in the cart; getView shows an id with no entry as zero.
     */
    private Map<String, Integer> quantities = new HashMap<>();
    // 为 1 时显示售卖状态、库存和加号按钮
    private int mode;
    /**
     * Key of this adapter's cart in SmallCartManager; incoming events are matched against it
     * through their storeId.
     */
    private String cartKey;

    public ProductAdapter(Context context, List<Product> products, String cartKey, int mode, ProductAddListener listener) {
        this.context = context;
        this.products = products;
        this.cartKey = cartKey;
        this.mode = mode;
        this.listener = listener;
        if (products != null && products.size() > 0) {
            for (Product p : products) {
                // Zeroing first gives products that are absent from the cart a value; the cart
                // entries below then overwrite their own products.
                quantities.put(p.getId(), 0);
            }
        }
        SmallCart cart = SmallCartManager.getInstance(context).getCart(cartKey);
        if (cart != null) {
            List<SmallCartEntry> entries = cart.getEntries();
            if (entries != null && entries.size() > 0) {
                for (int i = 0; i < entries.size(); i++) {
                    SmallCartEntry entry = entries.get(i);
                    quantities.put(entry.getProductId(), entry.getQty());
                }
            }
        }

        SmallCartManager.getInstance(context).register(this);
    }

    @Subscribe
    public void onEvent(CartEventBase event) {
        // Events for any other cart are dropped before dispatch.
        if (!event.storeId.equals(cartKey)) {
            return;
        }
        if (event instanceof CartFetchEvent) {
            applyCartSnapshot((CartFetchEvent) event);
        } else if (event instanceof CartUpdateEvent) {
            applyItemQuantity((CartUpdateEvent) event);
        } else if (event instanceof CartCleanEvent) {
            applyCartCleared((CartCleanEvent) event);
        }
    }

    private void applyCartSnapshot(CartFetchEvent event) {
        // A failed fetch leaves quantities as they are. When the snapshot has entries, each entry
        // overwrites its product's quantity, and products missing from the snapshot keep their
        // earlier value; a null or empty entry list instead resets every product to zero.
        if (event.success) {
            List<SmallCartEntry> entries = event.cart.getEntries();
            if (entries != null && entries.size() > 0) {
                for (int i = 0; i < entries.size(); i++) {
                    SmallCartEntry entry = entries.get(i);
                    quantities.put(entry.getProductId(), entry.getQty());
                    notifyDataSetChanged();
                }
            } else {
                if (products != null && products.size() > 0) {
                    for (Product p : products) {
                        quantities.put(p.getId(), 0);
                    }
                }
                notifyDataSetChanged();
            }
        }
    }

    private void applyItemQuantity(CartUpdateEvent event) {
        if (event.success) {
            // Only a successful update changes the count, so a row whose plus click fails on the
            // cart side keeps its old number.
            quantities.put(event.productId, event.quantity);
            notifyDataSetChanged();
        }
    }

    private void applyCartCleared(CartCleanEvent event) {
        // Clearing empties the map rather than zeroing it; getView then shows zero for every
        // product, because ids with no entry default to 0.
        if (event.success && !quantities.isEmpty()) {
            quantities.clear();
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return products == null ? 0 : products.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns no item; getView reads products directly by position.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ProductViewHolder holder;
        if (null == convertView) {
            holder = new ProductViewHolder();
            convertView = View.inflate(context,
                    R.layout.store_slv_item, null);
            holder.productImage = (ImageView) convertView.findViewById(R.id.iv_product);

            holder.nameText = (TextView) convertView.findViewById(R.id.tv_product_name);

            holder.salesText = (TextView) convertView.findViewById(R.id.tv_month_sale);

            holder.plusButton = (ImageView) convertView.findViewById(R.id.iv_add);

            holder.minusButton = (ImageView) convertView.findViewById(R.id.iv_cut);

            holder.priceText = (TextView) convertView.findViewById(R.id.tv_product_price);

            holder.quantityText = (TextView) convertView.findViewById(R.id.tv_product_num);
            holder.quantityLayout = (LinearLayout) convertView.findViewById(R.id.ll_use);

            holder.inventoryText = (TextView) convertView.findViewById(R.id.tv_inventory);

            // The tag is set only at inflation and is read back below for both new and recycled
            // rows.
            convertView.setTag(holder);
        }
        final Product p = products.get(position);
        final String productId = p.getId();
        holder = (ProductViewHolder) convertView.getTag();
        holder.nameText.setText(products.get(position).getName());

        // Returning true consumes touches handled by the quantity area itself, so they do not fall
        // through to the row.
        holder.quantityLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        // A null or empty image falls back to the store_logo drawable.
        if(!"".equals(p.getImage()) && p.getImage() !=null)
        Picasso.with(context).load(p.getImage()).into(holder.productImage);
        else
            Picasso.with(context).load(R.drawable.store_logo).into(holder.productImage);

        holder.salesText.setText("月售" + p.getHasSold() + "份");
        // 显示促销价
        if(p.getPromotionPrice() != null && !"".equals(p.getPromotionPrice()))
          holder.priceText.setText("¥"+p.getPromotionPrice());
        else
            holder.priceText.setText("¥"+p.getPrice());

        // 可用、是否缺货
        int stockCount = p.getStock();
        // With mode 1 and available 1, stock 5 shows "only 5 left" with plus visible, stock 0
        // shows "out of stock" with plus hidden, and stock 30 keeps the "for sale" label. With
        // available 0 and stock 5, the label becomes "only 5 left", but plus stays hidden because
        // the last check needs both stock and availability. Negative stock skips the stock branch
        // entirely, so availability alone decides. Any other mode always hides plus.
        if (mode == 1) {
            if (p.getAvailable() == 0) {
                holder.inventoryText.setText("不可售卖");
                holder.plusButton.setVisibility(View.GONE);
            }
            else {
                holder.inventoryText.setText("可售卖");
                holder.plusButton.setVisibility(View.VISIBLE);
            }
            // 库存量
            if (stockCount <= 20 && stockCount >= 0) {
                holder.inventoryText.setVisibility(View.VISIBLE);
                if (stockCount != 0) {
                    holder.inventoryText.setText("库存仅剩" + stockCount + "份");
                } else {
                    holder.inventoryText.setText("缺货");
                    holder.plusButton.setVisibility(View.GONE);
                }
            }
            if (stockCount > 0 && p.getAvailable() != 0)
                holder.plusButton.setVisibility(View.VISIBLE);
        } else {
            holder.plusButton.setVisibility(View.GONE);
        }

        // 数量
        final Integer quantity = quantities.containsKey(productId) ? quantities.get(productId) : 0;
        holder.quantityText.setText(quantity + "");
        if (quantity > 0) {
            holder.minusButton.setVisibility(View.VISIBLE);
            holder.quantityText.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE hides the minus button and the count but keeps the space they take in the
            // layout.
            holder.minusButton.setVisibility(View.INVISIBLE);
            holder.quantityText.setVisibility(View.INVISIBLE);
        }

        final ProductViewHolder finalHolder = holder;
        // 加号按钮
        holder.plusButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SmallCartManager.getInstance(context).updateQuantity(cartKey,
                        products.get(position).getId(), quantity, quantity + 1);
                // The listener receives this row's plus button view after the cart request is
                // sent.
                listener.onAddClick(finalHolder.plusButton);
            }
        });
        // 减号按钮
        holder.minusButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SmallCartManager.getInstance(context).updateQuantity(cartKey,
                        products.get(position).getId(), quantity, quantity - 1);
            }
        });

        return convertView;
    }

    class ProductViewHolder {
        ImageView productImage;
        TextView nameText;
        TextView salesText;
        TextView priceText;
        TextView quantityText;
        TextView inventoryText;
        ImageView plusButton;
        ImageView minusButton;
        LinearLayout quantityLayout;


    }

    /**
     * Lets the host react to a plus click; it receives the button that was pressed.
     */
    public interface ProductAddListener {
        public void onAddClick(ImageView imageView);
    }
}
