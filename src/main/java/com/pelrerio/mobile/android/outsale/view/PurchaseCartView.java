/*
 * Drives a store's bottom cart bar and its slide-up item list, using cart snapshots that arrive as
 * events from SmallCartManager. The constructor binds the bar's views, builds the popup and
 * adapter, then registers for events. onEvent drops events for other stores and routes each kind
 * to a handler. Each handler stores the new cart, redraws the bar and refreshes and resizes the
 * list. Row buttons and the clear controls send requests back through SmallCartManager, whose
 * later events close the loop, and every listener reads the shared cart field at click time.
 */
package com.pelrerio.mobile.android.outsale.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelrerio.mobile.android.common.MyApplication;
import com.pelrerio.mobile.android.common.activity.BaseActivity;
import com.pelrerio.mobile.android.common.activity.LoginActivity;
import com.pelrerio.mobile.android.outsale.R;
import com.pelrerio.mobile.android.outsale.activity.BalanceAccountActivity;
import com.pelrerio.mobile.android.outsale.cart.event.CartCleanEvent;
import com.pelrerio.mobile.android.outsale.cart.event.CartEventBase;
import com.pelrerio.mobile.android.outsale.cart.event.CartFetchEvent;
import com.pelrerio.mobile.android.outsale.cart.event.CartUpdateEvent;
import com.pelrerio.mobile.android.outsale.cart.event.SmallCartManager;
import com.pelrerio.mobile.android.outsale.util.DisplayUtil;
import com.pelrerio.mobile.android.outsale.network.networkbean.SmallCart;
import com.pelrerio.mobile.protocol.mall.SmallCartEntry;
import com.pelrerio.mobile.android.outsale.view.sweetalert.SweetAlertDialog;

import java.lang.reflect.Method;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

/**
 * Holds one store's cart bar state: the latest cart snapshot, the checkout flag derived from it,
 * and the popup that lists the entries.
 */
public class PurchaseCartView {
    private TextView ok;
    private TextView carcount;
    private TextView sendmoney;
    private TextView totalmoney;
    private Context mcontext;
    private ProductListAdapter productlistadapter;

    private ImageView img_purchasecar;
    private PopupWindow purchasecarWindow;
    private View purchasecarWindowView;
    private ListView productlist;
    /**
     * Height in pixels reserved for the bottom bar; it is subtracted from the screen height to
     * size the popup.
     */
    int purchasebottomheight;
    /**
     * Screen position of the bar's root view, captured once when the popup is built and used as
     * the x offset whenever the popup opens.
     */
    private int[] location;
    private View spaceline;
    private View parent;

    /**
     * Latest cart received through an event; it stays null until the first successful fetch,
     * update or clean, and every null check below guards against that.
     */
    private SmallCart cart;
    private boolean cansend = false; // 是否达到起送价
    private RelativeLayout rl_count;
    private String storeId;

    /**
     * 门店是否营业：0 表示门店关闭业务，隐藏加购入口。
     */
    private int isopen;

    /**
     * isopen is stored before initMiniCart because that method reads it to hide the buying
     * controls. screenheight, set in initMiniCart, must exist before initPopWindow sizes the
     * popup. storeId is assigned after the listeners are made, but they read it only when clicked.
     * Registration comes last so no event reaches half-built views.
     */
    public PurchaseCartView(Context context, View v, String stroe, int isopen, String storestatus) {
        mcontext = context;
        parent = v;
        this.isopen = isopen;
        initMiniCart(parent);
        initPopWindow(context);
        storeId = stroe;
        SmallCartManager.getInstance(context).register(this);
    }

    /**
     * Rounds density-scaled dp to the nearest pixel by adding 0.5 before truncating: 67dp at
     * density 2.0 gives 134.5, which becomes 134, and at density 1.5 gives 101.0, which becomes
     * 101.
     */
    private int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Binds the bar's views and click handlers, then hides the buying controls when the store is
     * closed. It also computes purchasebottomheight and screenheight, which initPopWindow needs
     * afterwards.
     */
    private void initMiniCart(View parent) {
        sendmoney = parent.findViewById(R.id.sendmoney);
        totalmoney = parent.findViewById(R.id.totalmoney);
        rl_count = parent.findViewById(R.id.rl_count);
        carcount = parent.findViewById(R.id.carcount);
        spaceline = parent.findViewById(R.id.spaceline);
        purchasebottomheight = dip2px(mcontext, 67);
        screenheight = getScreentHeight(mcontext);
        img_purchasecar = parent.findViewById(R.id.img_purchasecar);
        img_purchasecar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The cart icon toggles the popup only when the cart has entries. The spaceline
                // colour changes with it: grey while open, transparent when closed.
                if (cart != null && cart.getEntries() != null && cart.getEntries().size() > 0) {
                    if (purchasecarWindow.isShowing()) {
                        spaceline.setBackgroundColor(parent.getResources()
                                .getColor(R.color.transparent));
                        purchasecarWindow.dismiss();
                    } else {
                        spaceline.setBackgroundColor(parent.getResources()
                                .getColor(R.color.grey_line));
                        // The popup is anchored to the bottom of the screen and lifted 67dp, the
                        // same height as the bar, so the bar stays visible under the list.
                        purchasecarWindow.showAtLocation(view, Gravity.BOTTOM, location[0],
                                DisplayUtil.dpToPx(mcontext, 67.0F));
                    }
                } else {
                    Toast.makeText(mcontext, "购物车内暂无商品！", Toast.LENGTH_SHORT).show();
                }
            }
        });
        ok = parent.findViewById(R.id.ok);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checkout has three gates in order: a non-empty cart, the cansend flag set by
                // displayMiniCart, and login state. A user who is not logged in is sent to the
                // login screen with request code 3.
                if (cart == null || cart.getEntries() == null || cart.getEntries().size() == 0) {
                    Toast.makeText(mcontext, "购物车内暂无商品!", Toast.LENGTH_SHORT).show();
                } else {
                    if (cansend == false) {
                        Toast.makeText(mcontext, "对不起，未达到起送价", Toast.LENGTH_SHORT).show();
                    } else {
                        if (MyApplication.getInstance().isLoggedIn()) {
                            Intent intent =
                                    new Intent(mcontext, BalanceAccountActivity.class);
                            intent.putExtra("storeId", storeId);
                            mcontext.startActivity(intent);
                        } else {
                            Intent intent =
                                    new Intent(mcontext, LoginActivity.class);
                            ((Activity) mcontext).startActivityForResult(intent, 3);
                        }
                    }
                }
            }
        });
        if (isopen == 0) {
            // 不可加购入口
            sendmoney.setVisibility(View.GONE);
            totalmoney.setVisibility(View.GONE);
            rl_count.setVisibility(View.GONE);
            carcount.setVisibility(View.GONE);
            img_purchasecar.setVisibility(View.GONE);
            rl_count.setVisibility(View.GONE);
            ok.setVisibility(View.GONE);
            TextView tv_close = parent.findViewById(R.id.storeclose);
            tv_close.setVisibility(View.VISIBLE);
            parent.findViewById(R.id.verticledivide).setVisibility(View.GONE);
        }
    }

    /**
     * Closes the popup if it is open and reports whether it was; the spaceline is reset here by
     * hand as well as in the dismiss listener.
     */
    public boolean dismissPopWindow() {
        if (purchasecarWindow.isShowing()) {
            spaceline.setBackgroundColor(parent.getResources().getColor(R.color.transparent));
            purchasecarWindow.dismiss();
            return true;
        } else {
            return false;
        }
    }

    int screenheight;

    /**
     * Sizes the list from the first row only, so it assumes all rows are equally tall. The height
     * is capped at six rows. With a 100px row and a 2px divider, 3 entries give 300+4=304px and 10
     * entries give 600+10=610px. With no adapter or no entries the height is left unchanged.
     */
    private void resetListViewHeight(ListView mListView) {
        ListAdapter listAdapter = mListView.getAdapter();
        if (listAdapter == null || listAdapter.getCount() == 0) {
            return;
        } else {
            View listItem = listAdapter.getView(0, null, mListView);
            listItem.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            int totalHeight = 0 + listItem.getMeasuredHeight();
            ViewGroup.LayoutParams params = mListView.getLayoutParams();
            if (listAdapter.getCount() > 6) {
                params.height =
                        totalHeight * 6 + (mListView.getDividerHeight() * (6 - 1));
            } else {
                params.height = totalHeight * listAdapter.getCount()
                        + (mListView.getDividerHeight() * (listAdapter.getCount() - 1));
            }
            mListView.setLayoutParams(params);
            mListView.requestLayout();
        }
    }

    /**
     * Events from other stores are dropped, because several views may register for the same
     * manager. Event subclasses not listed here are ignored.
     */
    @Subscribe
    public void onEvent(CartEventBase cartevent) {
        if (!cartevent.storeId.equals(storeId)) {
            return;
        }

        if (cartevent instanceof CartFetchEvent) {
            handleEvent((CartFetchEvent) cartevent);
        } else if (cartevent instanceof CartUpdateEvent) {
            handleEvent((CartUpdateEvent) cartevent);
        } else if (cartevent instanceof CartCleanEvent) {
            handleEvent((CartCleanEvent) cartevent);
        }
    }

    /**
     * A failed fetch leaves the previous cart and the display untouched. On success the list is
     * resized before the adapter refresh, and both read the new cart.
     */
    private void handleEvent(CartFetchEvent event) {
        if (event.success) {
            cart = event.cart;
            displayMiniCart(cart);
            resetListViewHeight(productlist);
            productlistadapter.refresh();
        }
    }

    /**
     * After an update empties the cart the popup closes, because the icon will not reopen it for
     * an empty cart.
     */
    private void handleEvent(CartUpdateEvent event) {
        if (event.success) {
            cart = event.cart;
            displayMiniCart(cart);
            productlistadapter.refresh();
            resetListViewHeight(productlist);
            if (cart == null || cart.getEntries() == null || cart.getEntries().size() == 0) {
                if (purchasecarWindow.isShowing()) {
                    purchasecarWindow.dismiss();
                }
            }
        }
    }

    /**
     * Cleaning always closes the popup, whether or not the returned cart still has entries.
     */
    private void handleEvent(CartCleanEvent event) {
        if (event.success) {
            cart = event.cart;
            displayMiniCart(cart);
            productlistadapter.refresh();
            resetListViewHeight(productlist);
            if (purchasecarWindow.isShowing()) {
                purchasecarWindow.dismiss();
            }
        }
    }

    /**
     * Redraws the bar from a cart snapshot and sets cansend, which the checkout button reads. A
     * null cart leaves the whole bar as it was.
     */
    private void displayMiniCart(SmallCart cart) {

        if (cart == null) {
            return;
        }
        String sendcost = cart.getDeliveryFee();
        if (sendcost == null) {
            sendmoney.setText("另需配送费0元");
        } else {
            // The delivery fee is parsed and truncated to whole units, so "5.8" shows as 5.
            double cost = Double.valueOf(sendcost).doubleValue();
            sendmoney.setText("另需配送费" + (int) cost + "元");
        }
        String totalAmount = cart.getTotalAmount();
        String leastPurchaseAmount =
                cart.getLeastPurchaseAmount();

        String costString = cart.getLeastPurchaseAmount();
        // Button states: a zero or missing total shows the minimum with "起送", and checkout is
        // blocked. A missing or zero minimum shows orange "选好了", and checkout is allowed. Any
        // other case shows "还差" with the minimum amount, and checkout is blocked.
        if (totalAmount == null || "".equals(totalAmount) || Double.valueOf(totalAmount).doubleValue() == 0f) {
            ok.setBackgroundResource(R.color.grey_text);
            ok.setText(cart.getLeastPurchaseAmount() + "起送");
            cansend = false;
        } else if (costString == null || "".equals(costString) ||
                Double.valueOf(costString).doubleValue() == 0f) {
            ok.setBackgroundResource(R.color.orange);
            ok.setText("选好了");
            cansend = true;
        } else {
            ok.setBackgroundResource(R.color.grey_text);
            ok.setText("还差" + leastPurchaseAmount);
            cansend = false;
        }

        if (totalAmount == null) {
            totalmoney.setText("¥0");
        } else {
            totalmoney.setText("¥" + totalAmount);
        }
        cart.getNeedPaidAmount();
        List<SmallCartEntry> entries = cart.getEntries();
        // The badge shows the total quantity across entries, not the number of entries. For
        // example, quantities 60 and 50 give 110, which is above 99, so the text shrinks to size 9
        // to fit three digits.
        if (entries != null && entries.size() > 0) {
            rl_count.setVisibility(View.VISIBLE);
            int counts = 0;
            for (SmallCartEntry entry : entries) {
                counts = counts + entry.getQty();
            }
            if (counts > 99) {
                carcount.setTextSize(9);
            } else {
                carcount.setTextSize(13);
            }
            carcount.setText("" + counts);
        } else {
            rl_count.setVisibility(View.GONE);
        }
    }

    @SuppressWarnings("deprecation")
    private void initPopWindow(Context context) {
        purchasecarWindowView = LayoutInflater.from(context)
                .inflate(R.layout.pop_purchasecar, null);
        // Falls back to the root view's current height if the dp-based bar height came out as 0.
        if (purchasebottomheight == 0) {
            purchasebottomheight = parent.getHeight();
        }
        purchasecarWindow = new PopupWindow(purchasecarWindowView, ViewGroup.LayoutParams.MATCH_PARENT,
                screenheight - purchasebottomheight, true);
        productlist = purchasecarWindowView.findViewById(R.id.product_list);
        TextView clear = purchasecarWindowView.findViewById(R.id.tv_clear);
        ImageView popclickArea = purchasecarWindowView.findViewById(R.id.popclickarea);
        popclickArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (purchasecarWindow.isShowing()) {
                    purchasecarWindow.dismiss();
                }
            }
        });
        // The text clear button asks for confirmation through the host BaseActivity before
        // cleaning. The cart id is read when the user confirms, not when the dialog opens.
        clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cart != null) {
                    ((BaseActivity) mcontext).showAlert("确定清空购物车？",
                            new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                    sweetAlertDialog.dismiss();
                                    SmallCartManager.getInstance(context).cleanCart(storeId
                                            , cart.getId());
                                }
                            }, new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                    sweetAlertDialog.dismiss();
                                }
                            });
                }
            }
        });

        // Unlike the text clear button, the clear icon cleans the cart at once with no dialog.
        ImageView deleteall = purchasecarWindowView.findViewById(R.id.iv_clear);
        deleteall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cart != null) {
                    SmallCartManager.getInstance(context).cleanCart(storeId, cart.getId());
                }
            }
        });

        purchasecarWindow.setBackgroundDrawable(new ColorDrawable());

        // Closing the popup, by any route, resets the divider and restores full window opacity.
        purchasecarWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                spaceline.setBackgroundColor(parent.getResources()
                        .getColor(R.color.transparent));
                // The context must be an Activity here, and in getScreentHeight, the checkout
                // login path and the clear dialog, which also needs it to be a BaseActivity.
                WindowManager.LayoutParams wl = ((Activity) context).getWindow().getAttributes();
                wl.alpha = 1.0f;
                ((Activity) context).getWindow().setAttributes(wl);
            }
        });

        location = new int[2];
        // The position is read only once, when the popup is built.
        parent.getLocationOnScreen(location);

        // 控制键盘是否可以获得焦点
        purchasecarWindow.setBackgroundDrawable(new ColorDrawable());// 没有这一句点击外部无法取消
        purchasecarWindow.setFocusable(true);

        // The adapter reads the outer cart field directly, so refresh only needs to notify after
        // the field is replaced.
        productlistadapter = new ProductListAdapter(mcontext);
        productlist.setAdapter(productlistadapter);
    }

    @SuppressWarnings("deprecation")
    private class ProductListAdapter extends BaseAdapter {
        private Context mcontext;

        public void refresh() {
            notifyDataSetChanged();
        }

        public ProductListAdapter(Context context) {
            mcontext = context;
        }

        public int getCount() {
            // A missing cart or entry list counts as zero rows, so the list shows empty instead of
            // failing.
            return cart != null && cart.getEntries() != null ? cart.getEntries()
                    .size()
                    : 0;
        }

        public Object getItem(int position) {
            return cart != null && cart.getEntries() != null
                    ? cart.getEntries().get(position)
                    : null;
        }

        public long getItemId(int position) {
            return cart != null && cart.getEntries() != null ? position : 0;
        }

        /**
         * Rows are recycled through the ViewHolder tag. The click listeners are set again on every
         * bind, so each recycled row acts on the entry it now shows.
         */
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewholder;
            if (convertView == null) {
                viewholder = new ViewHolder();
                convertView = LayoutInflater.from(mcontext)
                        .inflate(R.layout.item_purchasecar, null);
                viewholder.counts = convertView.findViewById(R.id.counts);
                viewholder.money = convertView.findViewById(R.id.money);
                viewholder.product_list_name = convertView.findViewById(R.id.product_list_name);
                viewholder.plus = convertView.findViewById(R.id.plus);
                viewholder.minus = convertView.findViewById(R.id.minus);
                convertView.setTag(viewholder);
            } else {
                viewholder = (ViewHolder) convertView.getTag();
            }
            // tempbean is captured by the listeners below, so each click uses the quantity from
            // when the row was last bound. The list is rebound after each update event.
            final SmallCartEntry tempbean = (SmallCartEntry) cart.getEntries()
                    .get(position);
            viewholder.product_list_name.setText(tempbean.getProductName());
            viewholder.money.setText("¥" + tempbean.getTotalAmount());
            viewholder.counts.setText("" + tempbean.getQty());
            viewholder.minus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int count = tempbean.getQty();
                    // A quantity of 0 shows a toast instead of asking for an update. Otherwise the
                    // manager receives the old and the new quantity, for example 3 and 2.
                    if (count == 0) {
                        Toast.makeText(mcontext, "商品数量为0！", Toast.LENGTH_SHORT).show();
                        return;
                    } else {
                        SmallCartManager.getInstance(mcontext)
                                .updateCart(cart.getId(),
                                        tempbean.getId(), storeId, tempbean.getProductId(),
                                        count, count - 1);
                    }
                }
            });
            viewholder.plus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int count = tempbean.getQty();
                    // Only an exact match with the purchase limit is refused: with limit 3, a
                    // quantity of 3 shows a toast, and a quantity of 2 requests the change from 2
                    // to 3.
                    if (count == tempbean.getPurchaseLimit()) {
                        Toast.makeText(mcontext, "超出限购数量！", Toast.LENGTH_SHORT).show();
                        return;
                    } else {
                        SmallCartManager.getInstance(mcontext)
                                .updateCart(cart.getId(),
                                        tempbean.getId(), storeId, tempbean.getProductId(),
                                        count, count + 1);
                    }
                }
            });

            return convertView;
        }

        private class ViewHolder {
            private TextView counts;
            private TextView money;
            private TextView product_list_name;
            private ImageView plus;
            private ImageView minus;
        }

    }

    /**
     * 获取屏幕的高度
     **/
    public int getScreentHeight(Context context) {
        // 获取屏幕显示区可用高度的方法
        DisplayMetrics dm = new DisplayMetrics();
        Display display =
                ((Activity) context).getWindowManager().getDefaultDisplay();
        display.getMetrics(dm);

        int usableHeight = dm.heightPixels;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH
                && Build.VERSION.SDK_INT < 17) {
            try {
                Method mGetRawH = Display.class.getMethod("getRawHeight");
                int realHeight = (Integer) mGetRawH.invoke(display);
                usableHeight = realHeight;
            } catch (Exception e) {
            }
        }
        if (Build.VERSION.SDK_INT >= 17) {
            try {
                Point realSize = new Point();
                Display.class.getMethod("getRealSize", Point.class).invoke(display, realSize);
                usableHeight = realSize.y;
            } catch (Exception e) {
            }
        }

        // 计算 状态栏 高度
        int statusBarHeight = -1;
        int resourceId = ((Activity) context).getResources()
                .getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            statusBarHeight = ((Activity) context).getResources()
                    .getDimensionPixelSize(resourceId); // 返回必须像素为单位
        }

        // A positive difference is the height that the metrics height excludes but the real height
        // includes, for example a virtual key bar. Both values are taken from mcontext, not from
        // the context argument.
        if (getDpi(mcontext) - getScreenHeight(mcontext) > 0) {

            usableHeight = usableHeight - statusBarHeight
                    - (getDpi(mcontext) - getScreenHeight(mcontext));
        } else {
            usableHeight = usableHeight - statusBarHeight;

        }
        return usableHeight;
    }

    /**
     * 取得包含虚拟按键在内的屏幕真实高度，获取失败时为0
     */
    private int getDpi(Context context) {
        int dpi = 0;
        WindowManager windowManager =
                (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        @SuppressWarnings("rawtypes")
        Class c;
        try {
            c = Class.forName("android.view.Display");
            @SuppressWarnings("unchecked")
            Method method = c.getMethod("getRealMetrics", DisplayMetrics.class);
            DisplayMetrics metrics = new DisplayMetrics();
            method.invoke(windowManager.getDefaultDisplay(), metrics);
            return metrics.heightPixels;

        } catch (Exception e) {
            e.printStackTrace();
        }
        return dpi;
    }

    /**
     * 取得屏幕高度
     */
    private int getScreenHeight(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        return dm.heightPixels;
    }

}
