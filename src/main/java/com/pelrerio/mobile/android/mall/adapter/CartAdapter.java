/*
 * Feeds a sticky-header shopping cart list in which each row is one flattened cart entry and rows
 * are grouped under a header id derived from the store name. applyCartResponse turns a server
 * SmallCartResp into cartEntries: first the purchasable entries of every child cart, then each
 * child cart's gifts, then the invalid products. It also rebuilds priceMarkups. getView then picks
 * a row layout by product type and draws a cart summary on each cart's last row. Outside edit
 * mode, quantity and selection taps post to the mall API and the reply replaces the data; in edit
 * mode, selection lives locally in entrySelection, selectedCounts and selectedIds.
 */
package com.pelrerio.mobile.android.mall.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.Window;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelrerio.mobile.android.common.JumpUtils;
import com.pelrerio.mobile.android.common.activity.BaseActivity;
import com.pelrerio.mobile.android.common.activity.GetCouponsActivity;
import com.pelrerio.mobile.android.mall.activity.MallProductDetailActivity;
import com.pelrerio.mobile.android.mall.model.CartEntryItem;
import com.pelrerio.mobile.android.mall.network.ApiCallback;
import com.pelrerio.mobile.android.mall.network.ApiClient;
import com.pelrerio.mobile.android.mall.network.HostType;
import com.pelrerio.mobile.android.mall.selfdefineview.ChildListView;
import com.pelrerio.mobile.android.outsale.R;
import com.pelrerio.mobile.protocol.common.page.JumpEntity;
import com.pelrerio.mobile.android.outsale.view.GridViewForScrollView;
import com.pelrerio.mobile.android.outsale.view.stickylistheaders.StickyListHeadersAdapter;
import com.pelrerio.mobile.android.outsale.view.sweetalert.SweetAlertDialog;
import com.pelrerio.mobile.android.sns.utils.SensorsAnalyticsUtils;
import com.pelrerio.mobile.protocol.common.ProductPriceMarkup;
import com.pelrerio.mobile.protocol.mall.InvalidStateEnum;
import com.pelrerio.mobile.protocol.mall.ProductInfo;
import com.pelrerio.mobile.protocol.mall.ProductTypeEnum;
import com.pelrerio.mobile.protocol.mall.Promotion;
import com.pelrerio.mobile.protocol.mall.PromotionTypeEnum;
import com.pelrerio.mobile.protocol.mall.PurchaseProductInfo;
import com.pelrerio.mobile.protocol.mall.SmallCart;
import com.pelrerio.mobile.protocol.mall.SmallCartEntry;
import com.pelrerio.mobile.protocol.mall.SmallCartResp;
import com.squareup.picasso.Picasso;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

/**
 * Row state is rebuilt in place by applyCartResponse after each successful request. updateData
 * must run before the first getView or getHeaderView, because it is the only place the inflater is
 * created.
 */
public class CartAdapter extends BaseAdapter implements StickyListHeadersAdapter {
  /**
   * The constructor casts the context to BaseActivity, so passing any other Context fails there.
   * The adapter relies on that type for the collect alert, progress display, the cart_ph_listview
   * reset and noData.
   */
  private BaseActivity activity;
  private LayoutInflater inflater;
  /**
   * This is the response given to the constructor and is read only for the header jump link.
   * applyCartResponse takes a same-named parameter and leaves this field untouched, so later
   * replies do not change the link.
   */
  private SmallCartResp cartResp;
  /**
   * These are the child carts in server order. They are the source for cart summaries, header
   * select icons and the all-selected checks. applyCartResponse replaces this list with the
   * reply's child carts.
   */
  private List<SmallCart> carts;
  /**
   * This is the flattened row list; a row's position indexes straight into it. applyCartResponse
   * clears and refills the same list object rather than assigning a new one whenever one already
   * exists.
   */
  private List<CartEntryItem> cartEntries;
  /**
   * Holds one entry per child cart, with getId set to the cart id, built by applyCartResponse from
   * the cart's purchase products and description. getView looks up the matching entry on each
   * cart's boundary row.
   */
  List<ProductPriceMarkup> priceMarkups;
  /**
   * Holds the entry ids chosen in edit mode. Row binding keeps it in step through
   * updateEntrySelectIcon, and selectAllEntries, selectCart and clearSelection update it too.
   * getSelectedIds hands out this same list.
   */
  private List<String> selectedIds = new ArrayList<String>();
  /**
   * Collects product ids when the clear-invalid link is tapped. The same list object is passed to
   * cleanInvalidEntries, which clears it only after the server reports state 1.
   */
  private List<String> invalidIds = new ArrayList<String>();
  private CartListener cartListener;
  /**
   * When true, row and header select icons follow the local entrySelection state instead of the
   * server's isSelected flags, and the long-press menus on purchasable rows are disabled.
   */
  private boolean editMode;
  //list item展开
  private Map<Integer, Boolean> expandState = new HashMap<Integer, Boolean>();

  //处理倒计时
  private Map<TextView, CountdownTextTimer> countdowns = new HashMap<>();

  /**
   * Maps a cart id to a map from entry id to a local selected flag. selectAllEntries creates the
   * inner map for each cart. A single-row toggle only takes effect once that inner map exists.
   */
  private Map<String, Map<String, Boolean>> entrySelection = new HashMap<>();
  /**
   * Holds the number of selected entries per cart id. Edit-mode row binding recomputes it from
   * entrySelection, and selectAllEntries and selectCart set it to 0 or the entry count.
   * bindCartSelectIcon and selectCart compare it with the cart size.
   */
  private Map<String, Integer> selectedCounts = new HashMap<>();

  /**
   * Receives the raw server reply from collectEntry, which does not rebuild the adapter itself;
   * the listener decides what to do with the updated cart.
   */
  public static interface CartUpdateListener {
    public void onCartUpdated(SmallCartResp cartResp);
  }

  /**
   * This stays null until setUpdateListener is called. collectEntry checks for null, so the
   * collect reply is simply dropped when no listener is set.
   */
  private CartUpdateListener updateListener = null;

  public void setUpdateListener(CartUpdateListener updateListener) {
    this.updateListener = updateListener;

  }

  /**
   * This callback is dereferenced without null checks in getView and most network callbacks, so it
   * must be set before rows are bound or a request completes. onSelectChanged reports edit-mode
   * state and onAllSelectChanged reports server-side selection.
   */
  public static interface CartListener {
    public void onFooterInflated(View footer);

    public void onCartLoaded(SmallCartResp cartResp);

    public void onSelectChanged(boolean checked);

    public void onAllSelectChanged(boolean isAllSelect);

    public void onCartChanged();

  }

  /**
   * Forwards the view produced when a ViewStub inflates to cartListener.onFooterInflated, and does
   * nothing when no listener is set.
   */
  private ViewStub.OnInflateListener inflateListener = new ViewStub.OnInflateListener() {
    @Override
    public void onInflate(ViewStub stub, View inflated) {
      if (cartListener != null) {
        cartListener.onFooterInflated(inflated);
      }
    }
  };

  /**
   * cartEntries, carts and the inflater remain null here; getCount reports 0 until updateData
   * supplies rows.
   */
  public CartAdapter(Context activity, SmallCartResp cartResp) {
    this.activity = (BaseActivity) activity;
    this.cartResp = cartResp;
  }

  /**
   * Returns the live list rather than a copy, so later selection changes are visible to the caller
   * and the caller's edits affect this adapter.
   */
  public List<String> getSelectedIds() {
    return selectedIds;
  }

  public void setCartListener(CartListener cartListener) {
    this.cartListener = cartListener;
  }

  /**
   * Stores the lists as given, without copying them, and redraws. Because applyCartResponse later
   * clears and refills these same lists, the caller's references see the new content. Creating the
   * inflater here is what allows getView to inflate rows.
   */
  public void updateData(List<CartEntryItem> cartEntries, List<SmallCart> carts, boolean editMode,
                         List<ProductPriceMarkup> priceMarkups) {
    this.cartEntries = cartEntries;
    this.inflater = LayoutInflater.from(activity);
    this.carts = carts;
    this.editMode = editMode;
    this.priceMarkups = priceMarkups;
    notifyDataSetChanged();
  }

  /**
   * This only swaps the reference and does not redraw; a notifyDataSetChanged is needed for the
   * change to show.
   */
  public void setCarts(List<SmallCart> carts) {
    this.carts = carts;
  }


  /**
   * Nothing is redrawn here. getView reads priceMarkups only on cart boundary rows, and only
   * during the next bind.
   */
  public void setPriceMarkups(List<ProductPriceMarkup> priceMarkups) {
    this.priceMarkups = priceMarkups;

  }

  /**
   * Changing the mode takes effect on the next bind, because this setter does not call
   * notifyDataSetChanged.
   */
  public void setEditMode(boolean editMode) {
    this.editMode = editMode;
  }


  /**
   * Drops every entry listed in selectedIds from the per-cart selection maps and lowers that
   * cart's count once per removed id. For example, a cart with count 3 that has two ids in
   * selectedIds ends with count 1 and a map two entries smaller.
   */
  public void clearSelection() {
    if (selectedIds != null) {
      Iterator<Entry<String, Map<String, Boolean>>> cartSelectIter = entrySelection.entrySet().iterator();
      while (cartSelectIter.hasNext()) {
        Entry<String, Map<String, Boolean>> item = cartSelectIter.next();
        String cartId = item.getKey();
        int selectedCount = 0;
        // A cart with no count yet starts at 0 so the decrement below has a base value. In that
        // case the count can go negative if its ids are still listed.
        if (selectedCounts.get(cartId) != null) {
          selectedCount = selectedCounts.get(cartId);
        }
        Map<String, Boolean> value = item.getValue();
        Iterator<Entry<String, Boolean>> entrySelectIter = value.entrySet().iterator();
        while (entrySelectIter.hasNext()) {
          Entry<String, Boolean> entryItem = entrySelectIter.next();
          String Id = entryItem.getKey();
          // The entry is removed from the map rather than set to false. bindCartSelectIcon later
          // compares the count against this smaller map size.
          if (selectedIds.contains(Id)) {
            entrySelectIter.remove();
            selectedCount--;
          }
        }
        selectedCounts.put(cartId, selectedCount);
      }
      // The list is emptied only after every map has been adjusted, because the loop above needs
      // the ids to know which entries to drop.
      selectedIds.clear();
      notifyDataSetChanged();
    }
  }

  /**
   * A null list counts as empty, so the list view can be attached before updateData runs.
   */
  @Override
  public int getCount() {
    return cartEntries == null ? 0 : cartEntries.size();
  }

  /**
   * This has no null or range guard, unlike getCount, so it must only be called with a position
   * below getCount.
   */
  @Override
  public Object getItem(int position) {
    return cartEntries.get(position);
  }

  /**
   * Row ids are positions, so an id names a different entry after each rebuild.
   */
  @Override
  public long getItemId(int position) {
    return position;
  }

  /**
   * Binds a row by product type. Purchasable types get quantity, selection and promotions; type
   * 250, which applyCartResponse gives to invalid products, gets the collect and clear controls;
   * gifts get a read-only row. Fields shared by all types are set at the end.
   */
  @Override
  public View getView(final int position, View convertView, ViewGroup parent) {
    // The inflated row carries its CartItemHolder in its tag, so recycled rows skip the view
    // lookups. Every branch below sets visibilities explicitly for the same reason: a recycled
    // view keeps whatever the previous type left.
    if (convertView == null) {
      convertView = inflater.inflate(R.layout.mall_cart_item, null);
    }
    CartItemHolder holder = CartItemHolder.from(convertView);

    CartEntryItem cartEntryItem = null;
    String cartId = null;
    // A row is bound only when the position is in range and the entry has a non-empty cart id;
    // otherwise the recycled view is returned as it was.
    if (cartEntries != null && cartEntries.size() > 0) {
      if (position < cartEntries.size()) {
        cartEntryItem = this.cartEntries.get(position);
        if (cartEntryItem != null) {
          cartId = cartEntryItem.getCartId();
        }
      }
    }

    // This is reset before branching so an invalid row's move-to-collection link does not stay
    // visible when the view is reused for another type.
    holder.moveToCollectionTv.setVisibility(View.GONE);
    if (cartEntryItem != null && !TextUtils.isEmpty(cartId)) {
      final SmallCartEntry entry = cartEntryItem.getEntry();
      if (entry != null) {
        final String id = entry.getId();
        int productType = entry.getProductType();
        final String productId = entry.getProductId();

        //普通商品
        if (ProductTypeEnum.COMMON.ordinal() == productType || ProductTypeEnum.POINT_EXCHANGE.ordinal() == productType
            || ProductTypeEnum.SECKILL.ordinal() == productType
            || ProductTypeEnum.GROUPON.ordinal() == productType
            || ProductTypeEnum.SECKILL_POINT_EXCHANGE.ordinal() == productType
            || ProductTypeEnum.LIMITED.ordinal() == productType) {
          // These six product types are the same set applyCartResponse copies from each child
          // cart's entries, so this branch covers every row that can be bought.
          holder.giftsLayout.setVisibility(View.GONE);
          holder.productChangeLayout.setVisibility(View.VISIBLE);
          holder.productPriceTv.setVisibility(View.VISIBLE);
          holder.singleSelectIv.setVisibility(View.VISIBLE);
          holder.allMoneyLayout.setVisibility(View.GONE);
          holder.activityContainer.setVisibility(View.GONE);
          holder.clearUnusedLayout.setVisibility(View.GONE);
          holder.imageTableLayout.setVisibility(View.GONE);
          holder.productTableTv.setVisibility(View.GONE);
          holder.moveToCollectionTv.setVisibility(View.GONE);
          holder.soldOutTv.setVisibility(View.GONE);
          int qty = entry.getQty();//购买数量
          // The reduce icon turns gray at 1 because the reduce tap below only sends an update
          // while qty is above 1.
          if (qty <= 1) {
            holder.reduceIv.setImageResource(R.drawable.cart_reduce_gray);
          } else {
            holder.reduceIv.setImageResource(R.drawable.cart_reduce_black);
          }
          holder.addIv.setImageResource(R.drawable.cart_add_black);

          //特价标志
          holder.limitTimeIv.setVisibility(View.GONE);
          holder.limitTimeTv.setVisibility(View.GONE);
          holder.limitBuyIv.setVisibility(View.GONE);
          holder.limitBuyTv.setVisibility(View.GONE);

          //限时特价商品时间
          if (ProductTypeEnum.SECKILL.ordinal() == productType || ProductTypeEnum.SECKILL_POINT_EXCHANGE.ordinal() == productType) {
            entry.getEndTIme();
          } else {
            holder.limitTimeIv.setVisibility(View.GONE);
            holder.limitTimeTv.setVisibility(View.GONE);
          }

          //限次购买
          int limit = entry.getPurchaseLimit();
          // A purchase limit of -1 means no limit, and it hides the limit badge. Any other value
          // is shown and caps the add button.
          if (limit == -1) {
            holder.limitBuyIv.setVisibility(View.GONE);
            holder.limitBuyTv.setVisibility(View.GONE);
          } else {
            holder.limitBuyIv.setVisibility(View.VISIBLE);
            holder.limitBuyTv.setVisibility(View.VISIBLE);
            holder.limitBuyTv.setText("" + limit + "");
            // For example, a limit of 2 with qty 2 grays the add icon, and the add tap then shows
            // the at-limit toast instead of posting.
            if (qty >= limit) {
              holder.addIv.setImageResource(R.drawable.cart_add_gray);
            } else {
              holder.addIv.setImageResource(R.drawable.cart_add_black);
            }
          }

          //修改商品数量
          holder.numberLayout.setOnClickListener(new OnClickListener() {
            // The entry is re-read from cartEntries when clicked rather than captured at bind
            // time, so the dialog opens with the quantity and limit from the latest reply.
            @Override
            public void onClick(View arg0) {
              //选择商品数量
              CartEntryItem cartEntryItem = CartAdapter.this.cartEntries.get(position);
              String innerCartId = cartEntryItem.getCartId();
              if (cartEntryItem != null) {
                SmallCartEntry entry = cartEntryItem.getEntry();
                String entryId = entry.getId();
                int qty = entry.getQty();
                int limit = entry.getPurchaseLimit();
                showQuantityDialog(qty, limit, innerCartId, entryId);
              }
            }
          });

          //减少商品数量
          holder.reduceLayout.setOnClickListener(new OnClickListener() {
            // The position is rechecked because cartEntries may have been rebuilt to a shorter
            // list since this row was bound.
            @Override
            public void onClick(View view) {
              if (position < CartAdapter.this.cartEntries.size()) {
                CartEntryItem cartEntryItem = CartAdapter.this.cartEntries.get(position);
                String cartId = cartEntryItem.getCartId();
                if (cartEntryItem != null) {
                  SmallCartEntry entry = cartEntryItem.getEntry();
                  String entryId = entry.getId();
                  int qty = entry.getQty();
                  // At qty 1 the tap does nothing; removing an entry goes through the long-press
                  // menu instead.
                  if (qty > 1) {
                    --qty;
                    updateQuantity(cartId, entryId, qty);
                  }
                }
              }
            }
          });


          //增加商品数量
          holder.addLayout.setOnClickListener(new OnClickListener() {
            // The new quantity is always the current one plus one. The server reply, not a local
            // change, updates the shown number.
            @Override
            public void onClick(View view) {
              if (CartAdapter.this.cartEntries != null && position < CartAdapter.this.cartEntries.size()) {
                CartEntryItem cartEntryItem = CartAdapter.this.cartEntries.get(position);
                String cartId = cartEntryItem.getCartId();
                if (cartEntryItem != null) {
                  SmallCartEntry entry = cartEntryItem.getEntry();
                  String entryId = entry.getId();
                  int qty = entry.getQty();
                  int limit = entry.getPurchaseLimit();
                  // With limit -1 the add is unconditional. Otherwise the add is refused at the
                  // limit with a toast and no request.
                  if (limit != -1) {
                    if (qty >= limit) {
                      Toast.makeText(activity, "该商品已达购买上限！", Toast.LENGTH_SHORT).show();
                    } else {
                      updateQuantity(cartId, entryId, qty + 1);//将购买数量加一
                    }
                  } else {
                    updateQuantity(cartId, entryId, qty + 1);//将购买数量加一
                  }

                }
              }

            }
          });
          // In edit mode the icon is first reset to unselected. The loop below then switches it on
          // if this entry is marked selected, and it recomputes every cart's selectedCounts from
          // entrySelection each time any row binds.
          if (editMode) {
            //编辑状态
            holder.singleSelectIv.setImageResource(R.drawable.icon_unselect_mall_cart);
            // A cart whose inner map is null or empty is written back with a count of 0. This
            // keeps selectedCounts in step with the maps after clearSelection removes entries.
            if (entrySelection != null && entrySelection.size() > 0) {
              Iterator<Entry<String, Map<String, Boolean>>> cartSelectIter = entrySelection.entrySet().iterator();
              while (cartSelectIter.hasNext()) {
                Entry<String, Map<String, Boolean>> item = cartSelectIter.next();
                String cartId1_ = item.getKey();
                int selectedCount = 0;
                Map<String, Boolean> value = item.getValue();
                if (value != null && value.size() > 0) {
                  Iterator<Entry<String, Boolean>> entrySelectIter = value.entrySet().iterator();
                  selectedCount = 0;
                  while (entrySelectIter.hasNext()) {
                    Entry<String, Boolean> entryItem = entrySelectIter.next();
                    String entryId_ = entryItem.getKey();
                    boolean selected = entryItem.getValue();
                    if (selected) {
                      selectedCount++;
                    }
                    if (!TextUtils.isEmpty(id) && id.equals(entryId_)) {
                      // This only fires for the map entry whose id equals this row's entry id. It
                      // sets the icon and adds the id to selectedIds or removes it.
                      updateEntrySelectIcon(productId, id, entryId_, selected, holder.singleSelectIv);
                    }
                  }
                }
                selectedCounts.put(cartId1_, selectedCount);
              }
            }

            // Counts the carts whose selected count equals their entry count. For example, with
            // two carts of 3 and 2 entries and counts 3 and 2, both are full and
            // onSelectChanged(true) fires.
            if (carts != null) {
              int selectedCount = 0;
              Iterator<SmallCart> cartIter = carts.iterator();
              while (cartIter.hasNext()) {
                SmallCart cart = cartIter.next();
                String cartId2 = cart.getId();
                List<SmallCartEntry> entries = cart.getEntries();
                int selectedCount_ = 0;
                if (selectedCounts.get(cartId2) != null) {
                  selectedCount_ = selectedCounts.get(cartId2);
                }
                if (entries != null && selectedCount_ == entries.size()) {
                  selectedCount++;
                }
              }
              // With zero carts, both counts are 0 and nothing is reported. Any shortfall reports
              // false.
              if (selectedCount == carts.size()) {
                if (selectedCount != 0) {

                  cartListener.onSelectChanged(true);
                }
              } else {

                cartListener.onSelectChanged(false);
              }
            }
            final String cartId3 = cartId;
            // The toggle only takes effect when selectAllEntries has already built this cart's
            // map; otherwise nothing changes. A missing flag counts as false before being flipped,
            // then the list redraws.
            holder.singleSelectIv.setOnClickListener(new OnClickListener() {
              @Override
              public void onClick(View view) {
                if (entrySelection != null) {
                  Map<String, Boolean> selected = entrySelection.get(cartId3);
                  if (selected != null) {
                    Boolean value = selected.get(id);
                    if (value == null) {
                      value = false;
                    }
                    value = !value;
                    selected.put(id, value);
                    notifyDataSetChanged();
                  }
                }

              }
            });
            // Product detail and the collect menu are turned off while editing so taps on the row
            // body do not leave the edit screen.
            holder.productLayout.setClickable(false);
            holder.productLayout.setLongClickable(false);

          } else {

            //非编辑状态
            int isSelected = entry.getIsSelected();
            // Selection here comes from the server's isSelected flag. Values other than 0 and 1
            // leave the recycled icon as it was.
            if (isSelected == 0) {
              holder.singleSelectIv.setImageResource(R.drawable.icon_unselect_mall_cart);
            } else if (isSelected == 1) {
              holder.singleSelectIv.setImageResource(R.drawable.icon_select_mall_cart);
            }

            holder.singleSelectIv.setOnClickListener(new OnClickListener() {
              @Override
              public void onClick(View view) {
                if (position < CartAdapter.this.cartEntries.size()) {
                  CartEntryItem cartEntryItem = CartAdapter.this.cartEntries.get(position);
                  String cartId = cartEntryItem.getCartId();
                  if (cartEntryItem != null) {
                    String entryId = cartEntryItem.getEntry().getId();
                    // isSelected is read from the entry captured when the row was bound, while the
                    // cart and entry ids come from the current list at click time.
                    int isSelected = entry.getIsSelected();
                    // Only 0 and 1 are flipped; any other stored value is sent to the server as
                    // -1.
                    int selected = -1;
                    if (isSelected == 0) {
                      selected = 1;
                    } else if (isSelected == 1) {
                      selected = 0;
                    }
                    updateEntrySelected(cartId, entryId, selected);
                  }
                }
              }
            });

            // Counts carts the server marks as selected. With 3 carts, 3 selected reports true and
            // 2 selected reports false; 1 or 0 selected fires no callback at all.
            if (carts != null && carts.size() > 0) {
              int selectedCount = 0;
              Iterator<SmallCart> cartIter = carts.iterator();
              while (cartIter.hasNext()) {
                SmallCart cart = cartIter.next();
                if (cart != null && cart.getIsSelected() == 1) {
                  selectedCount++;
                }
              }
              if (selectedCount == carts.size()) {
                cartListener.onAllSelectChanged(true);
              } else if (selectedCount == carts.size() - 1) {
                cartListener.onAllSelectChanged(false);
              }
            }
            // These re-enable clicks that edit mode or a gift row may have turned off on this
            // recycled view.
            holder.productLayout.setClickable(true);
            holder.productLayout.setLongClickable(true);
            final String productId1 = entry.getProductId();

            //商品详情
            holder.productLayout.setOnClickListener(new OnClickListener() {
              // Opens product detail with the product id captured when the row was bound.
              @Override
              public void onClick(View view) {
                Intent intent = new Intent(activity, MallProductDetailActivity.class);
                intent.putExtra("productId", productId1);
                activity.startActivity(intent);
              }
            });

            //长按显示收藏菜单
            final int isCollected = entry.getIsCollected();//已经收藏
            final String cartId5 = cartId;
            // This is the entry's own id within its cart, as opposed to the product id, and both
            // menu actions send it as cartEntryId.
            final String cartId4 = entry.getId();//商品在购物车中的ID
            holder.productLayout.setOnLongClickListener(new OnLongClickListener() {
              @Override
              public boolean onLongClick(View arg0) {
                // The alert receives the remove action, then the collect action, then the
                // collected flag. Each action dismisses the dialog before starting its request.
                activity.showCollectAlert("请选择您的操作", new SweetAlertDialog.OnSweetClickListener() {
                  @Override
                  public void onClick(SweetAlertDialog sDialog) {
                    sDialog.dismiss();
                    removeEntry(cartId5, cartId4);//移除购物车商品
                  }
                }, new SweetAlertDialog.OnSweetClickListener() {
                  @Override
                  public void onClick(SweetAlertDialog sDialog) {
                    sDialog.dismiss();
                    collectEntry(cartId5, cartId4);//收藏购物车商品
                    // onCartChanged is called right after the collect request is sent, not when it
                    // completes.
                    cartListener.onCartChanged();
                  }
                }, isCollected);
                return true;
              }
            });
          }

          //显示促销
          bindPromotions(position, true, holder.activityTypeLayout, holder.activityLayout, holder.activitysLayout, holder.activityIconTv,
                         holder.activityTv, holder.promotionList, holder.expandPromotionIv);

          // The position is copied into a final local so the click handler can key expandState by
          // it.
          final int innerPosition = position;
          // A tap flips the stored expand flag for this position, treating a missing flag as
          // false, and redraws the list.
          holder.expandPromotionIv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
              Log.i("position", "" + innerPosition);
              if (expandState != null) {
                Boolean state = expandState.get(innerPosition);
                if (state == null) {
                  state = false;
                }
                state = !state;
                expandState.put(innerPosition, state);
                notifyDataSetChanged();
              }
            }
          });
          //每个cart底部对账单
          if (isCartBoundary(position, productType)) {
            // This runs on the last row of a cart as decided by isCartBoundary, and shows the
            // cart's totals plus any price-markup offers below it.
            holder.allMoneyLayout.setVisibility(View.VISIBLE);
            String cartId6 = cartEntries.get(position).getCartId();
            ProductPriceMarkup priceMarkup = null;
            // The loop runs over all markups and keeps the last one whose id matches the cart, so
            // a duplicated id resolves to the later entry.
            if (this.priceMarkups != null && this.priceMarkups.size() > 0) {
              for (int i = 0; i < this.priceMarkups.size(); i++) {
                priceMarkup = priceMarkups.get(i).getId().equals(cartId6) ? priceMarkups.get(i) : priceMarkup;
              }
            }
            List<PurchaseProductInfo> purchaseProducts = null;
            if (priceMarkup != null) {
              purchaseProducts = priceMarkup.getPurchaseProducts();
            }
            // The markup block is shown only when the matching markup has purchase products; a
            // cart with none, or without a markup entry, hides it.
            if (purchaseProducts != null && purchaseProducts.size() > 0) {
              holder.markupPriceLayout.setVisibility(View.VISIBLE);
              holder.purchaseDescTv.setText(priceMarkup.getPurchaseDesc());
              // The grid column count and the adapter's column argument are both 4 so the item
              // layout matches the grid.
              holder.priceMarkupGrid.setNumColumns(4);
              bindPurchaseProducts(purchaseProducts, holder.priceMarkupGrid, 4, priceMarkup.getId());
            } else {
              holder.markupPriceLayout.setVisibility(View.GONE);
            }
            holder.containerLayout.setVisibility(View.VISIBLE);
            // Totals, points, savings and the promotion lines come from the SmallCart whose id
            // matches this row's cart.
            bindCartSummary(holder.containerLayout, holder.activityContainer, holder.allMoneyTv, holder.allPointsTv, holder.allSaveTv, position);
          } else {
            // For rows inside a cart, the totals block is hidden on every bind because views are
            // recycled.
            holder.allMoneyLayout.setVisibility(View.GONE);
            holder.containerLayout.setVisibility(View.GONE);
          }

        } else if (productType == 250) {
          //失效商品
          holder.giftsLayout.setVisibility(View.GONE);
          // Invalid rows hide the price, quantity, promotion and totals areas. The select icon is
          // made INVISIBLE rather than GONE, so the row keeps its horizontal layout.
          holder.productChangeLayout.setVisibility(View.GONE);
          holder.productPriceTv.setVisibility(View.GONE);
          holder.singleSelectIv.setVisibility(View.INVISIBLE);
          holder.allMoneyLayout.setVisibility(View.GONE);
          holder.activityContainer.setVisibility(View.GONE);
          holder.containerLayout.setVisibility(View.GONE);
          holder.activityLayout.setVisibility(View.GONE);
          holder.activityTypeLayout.setVisibility(View.GONE);
          holder.imageTableLayout.setVisibility(View.VISIBLE);
          holder.limitTimeIv.setVisibility(View.GONE);
          holder.limitTimeTv.setVisibility(View.GONE);
          holder.limitBuyIv.setVisibility(View.GONE);
          holder.limitBuyTv.setVisibility(View.GONE);

          // The sold-out image is picked by the invalid state. A state matching none of these
          // three leaves whatever image the recycled view had.
          int invalidState = entry.getInvalidState();
          if (invalidState == InvalidStateEnum.SALL_OUT.ordinal()) {
            holder.soldOutIv.setImageResource(R.drawable.icon_sold_out);
          } else if (invalidState == InvalidStateEnum.NOT_MARKTABLE.ordinal()) {
            holder.soldOutIv.setImageResource(R.drawable.icon_already_down);
          } else if (invalidState == InvalidStateEnum.OUT_LIMIT_SALE.ordinal()) {
            holder.soldOutIv.setImageResource(R.drawable.icon_pass_time);
          }

          holder.soldOutTv.setVisibility(View.VISIBLE);
          holder.productTableTv.setVisibility(View.GONE);
          holder.soldOutTv.setText("对不起，商品已下架");
          holder.moveToCollectionTv.setVisibility(View.VISIBLE);

          // entry.getId for these rows is the collectedId copied from the invalid product in
          // applyCartResponse. The collect link sends that value as cartEntryId.
          final String cartId5 = cartId;
          final String cartId4 = entry.getId();//商品在购物车中的ID
          holder.moveToCollectionTv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
              collectEntry(cartId5, cartId4);
            }
          });

          // In edit mode invalid rows cannot be long-pressed and never show the clear link.
          if (editMode) {
            //编辑状态
            holder.productLayout.setLongClickable(false);
            holder.clearUnusedLayout.setVisibility(View.GONE);
          } else {
            //非编辑状态
            holder.productLayout.setLongClickable(true);
            // This is overridden below, which shows the clear link only on the very last row of
            // the list.
            holder.clearUnusedLayout.setVisibility(View.VISIBLE);

            final int isCollected = entry.getIsCollected();//已经收藏
            final String productId1 = entry.getProductId();//商品ID
            // The remove action here passes the product id where purchasable rows pass the entry
            // id; the collect action passes the collectedId.
            holder.productLayout.setOnLongClickListener(new OnLongClickListener() {
              @Override
              public boolean onLongClick(View arg0) {
                activity.showCollectAlert("请选择您的操作", new SweetAlertDialog.OnSweetClickListener() {
                  @Override
                  public void onClick(SweetAlertDialog sDialog) {
                    sDialog.dismiss();
                    removeEntry(cartId5, productId1);//移除购物车商品
                  }
                }, new SweetAlertDialog.OnSweetClickListener() {
                  @Override
                  public void onClick(SweetAlertDialog sDialog) {
                    sDialog.dismiss();
                    collectEntry(cartId5, cartId4);//收藏购物车商品
                  }
                }, isCollected);
                return true;
              }
            });


            // Invalid products are appended last by applyCartResponse, so the final list position
            // is the end of the invalid group; the clear link appears once there.
            if (position == cartEntries.size() - 1) {
              holder.clearUnusedLayout.setVisibility(View.VISIBLE);
            } else {
              holder.clearUnusedLayout.setVisibility(View.GONE);
            }

            holder.clearUnusedTv.setOnClickListener(new OnClickListener() {
              @Override
              public void onClick(View view) {
                // Walks the whole list at tap time and appends the product id of every type-250
                // row to invalidIds, then sends them all in one clean request.
                for (CartEntryItem item : CartAdapter.this.cartEntries) {
                  if (item != null) {
                    SmallCartEntry entry = item.getEntry();
                    if (entry != null) {
                      String id = entry.getProductId();
                      int productType = entry.getProductType();
                      if (productType == 250) {
                        invalidIds.add(id);
                      }
                    }
                  }
                }
                cleanInvalidEntries(invalidIds);
              }
            });
          }
        } else if (productType == ProductTypeEnum.GIFT.ordinal()) {
          //赠品
          if (isGiftRow(position)) {
            // Only the first gift after a purchasable row shows the gifts header layout, as
            // decided by isGiftRow, so a run of gifts gets one heading.
            holder.giftsLayout.setVisibility(View.VISIBLE);
          } else {
            holder.giftsLayout.setVisibility(View.GONE);
          }
          // Gift rows are display-only, with no quantity controls, selection, promotions or
          // totals. Clicks are disabled on the product area below.
          holder.imageTableLayout.setVisibility(View.GONE);
          holder.activityLayout.setVisibility(View.GONE);
          holder.productChangeLayout.setVisibility(View.GONE);
          holder.productPriceTv.setVisibility(View.VISIBLE);
          holder.singleSelectIv.setVisibility(View.INVISIBLE);
          holder.allMoneyLayout.setVisibility(View.GONE);
          holder.activityContainer.setVisibility(View.GONE);
          holder.clearUnusedLayout.setVisibility(View.GONE);
          holder.productTableTv.setVisibility(View.VISIBLE);
          holder.productTableTv.setVisibility(View.VISIBLE);
          holder.productTableTv.setText("");
          holder.productTableTv.setTextColor(Color.parseColor(""));
          holder.containerLayout.setVisibility(View.GONE);
          holder.activityTypeLayout.setVisibility(View.GONE);

          holder.limitTimeIv.setVisibility(View.GONE);
          holder.limitTimeTv.setVisibility(View.GONE);
          holder.limitBuyIv.setVisibility(View.GONE);
          holder.limitBuyTv.setVisibility(View.GONE);
          holder.soldOutTv.setVisibility(View.GONE);
          holder.productLayout.setClickable(false);
          holder.productLayout.setLongClickable(false);
        }
        // Name, price-down tip, specifications, price text, quantity, image, recommend footer and
        // gift grid are bound for every entry regardless of type.
        String imgUrl = entry.getProductImage();//商品图片
        String title = entry.getProductName();
        holder.productNameTv.setText(title);
        // The price-down tip is shown only when the flag is exactly 1, with the message from the
        // entry.
        int priceDown = entry.getPriceDownOrNot();
        if (priceDown == 1) {
          //降价
          holder.priceDownTipTv.setVisibility(View.VISIBLE);
          String priceDownMsg = entry.getPriceDownMsg();
          holder.priceDownTipTv.setText(priceDownMsg);
        } else {
          holder.priceDownTipTv.setVisibility(View.GONE);
        }

        // Empty specifications hide the line so it takes no height.
        if (TextUtils.isEmpty(entry.getProductSpecifications())) {
          holder.specificationsTv.setVisibility(View.GONE);
        } else {
          holder.specificationsTv.setVisibility(View.VISIBLE);
          holder.specificationsTv.setText(entry.getProductSpecifications());
        }

        // Point-exchange types show redeem points in the price slot, gifts show their quantity,
        // and every other type shows the price.
        if (ProductTypeEnum.POINT_EXCHANGE.ordinal() == productType || ProductTypeEnum.SECKILL_POINT_EXCHANGE.ordinal() == productType) {
          holder.productPriceTv.setText(entry.getRedeemPoints() + "");//积分兑换
        } else if (ProductTypeEnum.GIFT.ordinal() == productType) {
          holder.productPriceTv.setText("" + entry.getQty());//数量
        } else {
          holder.productPriceTv.setText("" + entry.getPrice());//商品价格
        }

        holder.numberTv.setText("" + entry.getQty());
        // Picasso shows the default image while loading and on failure; an entry with no URL gets
        // the launcher icon instead.
        if (!TextUtils.isEmpty(imgUrl)) {
          //购物车商品图片
          Picasso.with(activity).load(imgUrl).placeholder(R.drawable.default_image).error(R.drawable.default_image).into(holder.singleIv);

        } else {
          holder.singleIv.setImageResource(R.drawable.ic_launcher);
        }

        // The recommend area belongs to the last row only. onFooterInflated is called on every
        // bind of that row, not just once.
        if (position == (getCount() - 1)) {
          holder.recommendView.setVisibility(View.VISIBLE);
          if (cartListener != null) {
            cartListener.onFooterInflated(holder.recommendView);
          }
        } else {
          holder.recommendView.setVisibility(View.GONE);
        }

        //赠品
        List<ProductInfo> giftProducts = entry.getGiftProducts();
        // Each entry's gift products are listed in a one-column grid built with a new adapter on
        // every bind.
        if (giftProducts != null && giftProducts.size() > 0) {
          holder.giftGrid.setVisibility(View.VISIBLE);
          holder.giftGrid.setNumColumns(1);
          final List<ProductInfo> giftProducts1 = giftProducts;
          ProductInfoMarkupAdapter adapter = new ProductInfoMarkupAdapter(activity, giftProducts1, 1);
          holder.giftGrid.setAdapter(adapter);
          // The click uses the grid's own position parameter, which shadows the row position, to
          // open the tapped gift's detail page.
          holder.giftGrid.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
              Intent intent = new Intent(activity, MallProductDetailActivity.class);
              intent.putExtra("productId", giftProducts1.get(position).getProductId());
              activity.startActivity(intent);
            }
          });
        } else {
          holder.giftGrid.setVisibility(View.GONE);
        }
      }
    }
    return convertView;
  }

  /**
   * Caches the row's child views so findViewById runs once per inflated row. The instance lives in
   * the row's tag.
   */
  private static class CartItemHolder {

    TextView titleTv;
    TextView activityIconTv;
    TextView activityTv;
    TextView productNameTv;
    TextView priceDownTipTv;
    TextView productPriceTv;
    TextView numberTv;
    TextView productTableTv;
    TextView specificationsTv;
    TextView goTv;

    ImageView singleSelectIv;
    ImageView allSelectIv;
    ImageView singleIv;
    ImageView expandPromotionIv;
    ImageView addIv;
    ImageView reduceIv;
    ImageView soldOutIv;//暂无货品
    ImageView limitTimeIv;
    ImageView limitBuyIv;

    LinearLayout productTypeLayout;//商品类型
    LinearLayout giftsLayout;//赠品布局
    LinearLayout activityLayout;
    LinearLayout activitysLayout; //促销布局
    LinearLayout productChangeLayout;
    LinearLayout productLayout;
    LinearLayout numberLayout;
    LinearLayout reduceLayout;
    LinearLayout addLayout;
    LinearLayout allMoneyLayout;
    LinearLayout activityContainer;
    LinearLayout clearUnusedLayout;
    LinearLayout imageTableLayout;
    LinearLayout containerLayout;
    LinearLayout markupPriceLayout;

    RelativeLayout activityTypeLayout;

    TextView limitTimeTv;
    TextView limitBuyTv;
    TextView allMoneyTv;
    TextView allSaveTv;
    TextView allPointsTv;
    TextView clearUnusedTv;
    TextView moveToCollectionTv;
    TextView soldOutTv;
    TextView purchaseDescTv;

    ChildListView promotionList;
    GridViewForScrollView giftGrid;
    GridViewForScrollView priceMarkupGrid;

    View recommendView;

    /**
     * Returns the holder stored in the view's tag. On first use it builds one, looks up every
     * child view and stores it in the tag, so the view must come from mall_cart_item.
     */
    public static CartItemHolder from(View itemView) {
      CartItemHolder holder = (CartItemHolder) itemView.getTag();
      if (holder == null) {
        holder = new CartItemHolder();
        holder.titleTv = (TextView) itemView.findViewById(R.id.single_cart_title);
        holder.giftsLayout = (LinearLayout) itemView.findViewById(R.id.gifts_ll);
        holder.activityLayout = (LinearLayout) itemView.findViewById(R.id.single_product_activity_ll);
        holder.activitysLayout = (LinearLayout) itemView.findViewById(R.id.single_product_activitys_ll);
        holder.activityTypeLayout = (RelativeLayout) itemView.findViewById(R.id.single_product_activity_type_ll);

        holder.productLayout = (LinearLayout) itemView.findViewById(R.id.cart_item_product_ll);
        holder.productTypeLayout = (LinearLayout) itemView.findViewById(R.id.product_type_ll);
        holder.productChangeLayout = (LinearLayout) itemView.findViewById(R.id.cart_product_change_ll);

        holder.reduceLayout = (LinearLayout) itemView.findViewById(R.id.cart_reduce_ll);
        holder.numberLayout = (LinearLayout) itemView.findViewById(R.id.cart_number_ll);
        holder.addLayout = (LinearLayout) itemView.findViewById(R.id.cart_add_ll);
        holder.allMoneyLayout = (LinearLayout) itemView.findViewById(R.id.single_cart_all_money_ll);
        holder.activityContainer = (LinearLayout) itemView.findViewById(R.id.single_cart_activity_container_ll);
        holder.containerLayout = (LinearLayout) itemView.findViewById(R.id.container_ll);
        holder.imageTableLayout = (LinearLayout) itemView.findViewById(R.id.cart_image_tabel_ll);
        holder.soldOutIv = (ImageView) itemView.findViewById(R.id.iv_sold_out);
        holder.clearUnusedLayout = (LinearLayout) itemView.findViewById(R.id.clear_unuse_product_ll);
        holder.clearUnusedTv = (TextView) itemView.findViewById(R.id.clear_unuse_product_tv);

        holder.activityTv = (TextView) itemView.findViewById(R.id.single_product_activity_tv);
        holder.activityIconTv = (TextView) itemView.findViewById(R.id.single_product_activity_iv);
        holder.productNameTv = (TextView) itemView.findViewById(R.id.cart_product_name);
        holder.priceDownTipTv = (TextView) itemView.findViewById(R.id.cart_item_price_down_tip);
        holder.productPriceTv = (TextView) itemView.findViewById(R.id.cart_product_price);
        holder.numberTv = (TextView) itemView.findViewById(R.id.cart_number_tv);
        holder.limitBuyTv = (TextView) itemView.findViewById(R.id.limit_buy_tv);
        holder.limitTimeTv = (TextView) itemView.findViewById(R.id.limit_time_tv);
        holder.allMoneyTv = (TextView) itemView.findViewById(R.id.single_cart_all_money_tv);
        holder.allSaveTv = (TextView) itemView.findViewById(R.id.single_cart_all_save_tv);
        holder.allPointsTv = (TextView) itemView.findViewById(R.id.single_cart_all_points_tv);
        holder.allPointsTv = (TextView) itemView.findViewById(R.id.single_cart_all_points_tv);
        holder.allSaveTv = (TextView) itemView.findViewById(R.id.single_cart_all_save_tv);
        holder.productTableTv = (TextView) itemView.findViewById(R.id.product_tabel);

        holder.singleIv = (ImageView) itemView.findViewById(R.id.single_cart_single_iv);
        holder.singleSelectIv = (ImageView) itemView.findViewById(R.id.single_cart_single_select);
        holder.allSelectIv = (ImageView) itemView.findViewById(R.id.single_cart_all_select);
        holder.expandPromotionIv = (ImageView) itemView.findViewById(R.id.expand_promotion);
        holder.reduceIv = (ImageView) itemView.findViewById(R.id.cart_reduce_iv);
        holder.addIv = (ImageView) itemView.findViewById(R.id.cart_add_iv);
        holder.limitBuyIv = (ImageView) itemView.findViewById(R.id.limit_buy_iv);
        holder.limitTimeIv = (ImageView) itemView.findViewById(R.id.limit_time_iv);
        holder.promotionList = (ChildListView) itemView.findViewById(R.id.cart_promotions_childlistview);
        holder.recommendView = itemView.findViewById(R.id.mall_cart_recommend_viewstub);

        holder.specificationsTv = (TextView) itemView.findViewById(R.id.cart_product_specifications);
        holder.moveToCollectionTv = (TextView) itemView.findViewById(R.id.tv_moveto_collection);

        holder.giftGrid = (GridViewForScrollView) itemView.findViewById(R.id.gv_gift);
        holder.markupPriceLayout = (LinearLayout) itemView.findViewById(R.id.ll_markup_price);
        holder.purchaseDescTv = (TextView) itemView.findViewById(R.id.tv_purchaseDesc);
        holder.priceMarkupGrid = (GridViewForScrollView) itemView.findViewById(R.id.gv_price_markup);
        holder.soldOutTv=(TextView)itemView.findViewById(R.id.cart_sold_out);
        holder.goTv=(TextView)itemView.findViewById(R.id.single_cart_go);
        itemView.setTag(holder);
      }
      return holder;
    }
  }

  /**
   * Caches the header's child views for recycled header rows; getHeaderView keeps it in the header
   * view's tag.
   */
  private class HeaderHolder {
    RelativeLayout headerLayout;
    TextView titleText;
    TextView receiveCouponText;//领取优惠券
    TextView storeTagText;
    ImageView selectIcon;
    TextView goText;
  }


  /**
   * Builds the store header for the group a row belongs to. Gift and invalid rows hide it;
   * otherwise it shows the title, store tag, coupon link, optional jump link and the cart select
   * icon.
   */
  @Override
  public View getHeaderView(final int position, View convertView, ViewGroup parent) {
    HeaderHolder holder = null;
    // A fresh header view gets its holder set once, and recycled headers read it back from the
    // tag.
    if (convertView == null) {
      convertView = inflater.inflate(R.layout.mall_cart_item_header, null);
      holder = new HeaderHolder();
      holder.headerLayout = (RelativeLayout) convertView.findViewById(R.id.mall_call_header);
      holder.titleText = (TextView) convertView.findViewById(R.id.single_cart_title);
      holder.storeTagText = (TextView) convertView.findViewById(R.id.single_cart_iv);
      holder.receiveCouponText = (TextView) convertView.findViewById(R.id.single_cart_receive_coupon);
      holder.goText = (TextView) convertView.findViewById(R.id.single_cart_go);
      holder.selectIcon = (ImageView) convertView.findViewById(R.id.single_cart_all_select);
      convertView.setTag(holder);
    } else {
      holder = (HeaderHolder) convertView.getTag();
    }

    // An out-of-range position returns the recycled header unchanged.
    if (position < cartEntries.size()) {
      CartEntryItem cartEntryItem = this.cartEntries.get(position);
      final String cartId = cartEntryItem.getCartId();
      String storeTag=cartEntryItem.getStoreTag();
      if (cartEntryItem != null) {
        SmallCartEntry entry = cartEntryItem.getEntry();
        if (entry != null) {
          int productType = entry.getProductType();
          // Visibility follows the type of the row asked for. Gift and invalid groups therefore
          // get no visible header.
          if (productType == 250 || productType == ProductTypeEnum.GIFT.ordinal()) {
            holder.headerLayout.setVisibility(View.GONE);
          } else {
            holder.headerLayout.setVisibility(View.VISIBLE);
          }
        }
      }
      String title = cartEntryItem.getTitle();
      // A non-empty store tag is shown on a green badge with the coupon link hidden.
      if(!TextUtils.isEmpty(storeTag)){
        if("".equals(storeTag)){
          holder.storeTagText.setText(storeTag);
          holder.storeTagText.setBackgroundResource(R.drawable.shap_orangebutton);
          holder.receiveCouponText.setVisibility(View.VISIBLE);
        }else{
          holder.storeTagText.setText(storeTag);
          holder.storeTagText.setBackgroundResource(R.drawable.shap_greenbutton);
          holder.receiveCouponText.setVisibility(View.GONE);
        }
      }
      // The jump link comes from the constructor's response only, and is shown only when both its
      // URL and its description are non-empty. Otherwise the recycled link keeps its previous
      // state.
      final JumpEntity jumpEntity=cartResp.getJumpEntity();
      if(jumpEntity!=null){
        final String url=jumpEntity.getUrl();
        String desc=jumpEntity.getDesc();
        if(!TextUtils.isEmpty(url)&&!TextUtils.isEmpty(desc)){
          holder.goText.setVisibility(View.VISIBLE);
          holder.goText.setText(desc);
          holder.goText.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
              JumpUtils.jumpToUrl(activity, url, "");
              SensorsAnalyticsUtils.getInstance(activity).trackClickMagicPage("", null, "购物车-再去逛逛", 0,
                  0, "sns.m.shop.example/click/functionId=toHomePage",
                  false, "", "sns.m.shop.example/click/functionId=toHomePage", null, "", null);
            }
          });
        }

      }

      holder.titleText.setText(title);

      // In edit mode the icon reflects the local per-cart count, and a tap selects or clears the
      // whole cart locally through selectCart without any request.
      if (editMode) {

        bindCartSelectIcon(holder.selectIcon, position);
        holder.selectIcon.setOnClickListener(new OnClickListener() {
          @Override
          public void onClick(View view) {
            selectCart(cartId);
          }
        });
      } else {

        // Outside edit mode the icon follows the cart's server isSelected flag. A tap finds the
        // matching cart and asks the server to flip it.
        bindCartSelectState(holder.selectIcon, position);
        holder.selectIcon.setOnClickListener(new OnClickListener() {
          @Override
          public void onClick(View view) {
            // The cart id is re-read from cartEntries at tap time rather than captured when the
            // header was bound.
            CartEntryItem cartEntryItem = CartAdapter.this.cartEntries.get(position);
            String cartId = cartEntryItem.getCartId();
            if (carts != null) {
              Iterator<SmallCart> cartIter = carts.iterator();
              while (cartIter.hasNext()) {
                SmallCart cart = cartIter.next();
                if (cart != null) {
                  String cartId1 = cart.getId();
                  if (!TextUtils.isEmpty(cartId1) && cartId1.equals(cartId)) {
                    int isSelected = cart.getIsSelected();
                    selectAllInCart(cartId1, isSelected);
                  }
                }
              }
            }
          }
        });
      }

      // Opens the coupon screen and records the click through the analytics utility.
      holder.receiveCouponText.setOnClickListener(new OnClickListener() {

        @Override
        public void onClick(View v) {
          activity.startActivity(new Intent(activity, GetCouponsActivity.class));
          SensorsAnalyticsUtils.getInstance(activity).trackClickMagicPage("", null, "", 0, 0,
              "store.m.shop.example/click/functionId=toRequestVoucher", false, "",
              "sns.m.shop.example/click/functionId=toHomePage", null, "", null);
        }
      });
    }
    return convertView;
  }

  /**
   * Rows with equal header ids share one header. Here the id is the hash of the store name, with
   * 1000 used for positions outside the list.
   */
  @Override
  public long getHeaderId(int position) {
    long headerId = 1000L;
    if (cartEntries != null && position < cartEntries.size()) {
      CartEntryItem cartEntryItem = this.cartEntries.get(position);
      Object store = cartEntryItem.getStoreName();
      // Concatenation turns a null store into the text "null", so a missing store still gets a
      // hash-based id. Gift and invalid rows carry fixed store-name strings set in
      // applyCartResponse, so each of those groups hashes to an id of its own.
      String storeName = "" + store;
      if (!TextUtils.isEmpty(storeName)) {
        headerId = storeName.hashCode();
      } else {
        headerId = 1000L;
      }
    }
    return headerId;
  }

  /**
   * Fetches the whole cart again; startCountdown calls this when a countdown is exactly at zero. A
   * state of 0 only shows a toast, and any other state replaces the adapter data and notifies
   * cartListener.
   */
  private void reloadCart() {
    ApiClient.getInstance().postParams(HostType.MALL_HOST.ordinal(), "cart/cart", activity, null, SmallCartResp.class,
        new ApiCallback<SmallCartResp>() {

          @Override
          public void onSuccess(SmallCartResp resp) {
            if (resp.getState() == 0) {
              Toast.makeText(activity, "", Toast.LENGTH_SHORT).show();
            } else {
              applyCartResponse(resp);
              notifyDataSetChanged();
              cartListener.onCartLoaded(resp);
            }
          }

          @Override
          public void onError(Exception exception, int what) {

          }
        });
  }


  /**
   * Sends the cart id, entry id and new quantity as form fields. A reply with state 0 shows its
   * message and changes nothing; any other state replaces the rows and redraws. Errors are
   * ignored, so a failed request leaves the old quantity on screen.
   */
  private void updateQuantity(String cartId, String entryId, int qty) {
    Map<String, String> params = new HashMap<String, String>();
    params.put("cartId", cartId);
    params.put("cartEntryId", entryId);
    params.put("qty", "" + qty);

    String serverPath = "cart/cartUpdate";
    ApiClient.getInstance().postParams(HostType.MALL_HOST.ordinal(), serverPath, activity, params, SmallCartResp.class,
        new ApiCallback<SmallCartResp>() {

          @Override
          public void onSuccess(SmallCartResp resp) {
            if (resp.getState() == 0) {
              Toast.makeText(activity, resp.getMsg(), Toast.LENGTH_SHORT).show();
            } else {
              applyCartResponse(resp);
              notifyDataSetChanged();
              cartListener.onCartLoaded(resp);
            }
          }

          @Override
          public void onError(Exception exception, int what) {

          }
        });
  }

  /**
   * Posts one entry's server-side selection flag. Unlike updateQuantity, only a reply with state 1
   * is applied; other non-zero states are ignored.
   */
  private void updateEntrySelected(String cartId, String entryId, int isSelected) {
    Map<String, String> params = new HashMap<String, String>();
    params.put("cartId", cartId);
    params.put("cartEntryId", entryId);
    params.put("isSelected", "" + isSelected);
    String serverPath = "cart/cartEntrySelected";
    ApiClient.getInstance().postParams(HostType.MALL_HOST.ordinal(), serverPath, activity, params, SmallCartResp.class,
        new ApiCallback<SmallCartResp>() {

          @Override
          public void onSuccess(SmallCartResp resp) {
            if (resp.getState() == 0) {
              Toast.makeText(activity, resp.getMsg(), Toast.LENGTH_SHORT).show();
            } else if (1 == resp.getState()) {
              applyCartResponse(resp);
              notifyDataSetChanged();
              cartListener.onCartLoaded(resp);
            }
          }

          @Override
          public void onError(Exception exception, int what) {
          }
        });
  }


  /**
   * Asks the server to move an entry to the collection, sending only cartEntryId. The progress
   * indicator is dismissed on both success and error, and the reply goes to updateListener instead
   * of being applied here.
   */
  private void collectEntry(String cartId, String entryId) {
    Map<String, String> params = new HashMap<String, String>();
    params.put("cartEntryId", entryId);
    activity.showProgress();
    ApiClient.getInstance().postParams(HostType.MALL_HOST.ordinal(), "cart/productCollected", activity, params, SmallCartResp.class,
        new ApiCallback<SmallCartResp>() {

          @Override
          public void onSuccess(SmallCartResp resp) {
            activity.dismissProgress();
            if (updateListener != null) {
              updateListener.onCartUpdated(resp);
            }
          }

          @Override
          public void onError(Exception exception, int what) {
            activity.dismissProgress();
          }
        });
  }

  /**
   * Removes an entry from a cart on the server. On state 1 it applies the reply and sets this
   * adapter on the activity's list again, then reports both onCartLoaded and onCartChanged.
   */
  private void removeEntry(String cartId, String entryId) {
    Map<String, String> params = new HashMap<String, String>();
    params.put("cartId", cartId);
    params.put("cartEntryId", entryId);
    activity.showProgress();
    ApiClient.getInstance().postParams(HostType.MALL_HOST.ordinal(), "cart/cartRemove", activity, params, SmallCartResp.class,
        new ApiCallback<SmallCartResp>() {

          @Override
          public void onSuccess(SmallCartResp resp) {
            activity.dismissProgress();
            if (resp.getState() == 0) {
              Toast.makeText(activity, resp.getMsg(), Toast.LENGTH_SHORT).show();
            } else if (1 == resp.getState()) {
              applyCartResponse(resp);
              // Setting the adapter again makes the list rebuild from the new cartEntries. This
              // step replaces the notifyDataSetChanged that the other request callbacks use.
              if (activity != null && activity.cart_ph_listview != null) {
                activity.cart_ph_listview.setAdapter(CartAdapter.this);
              }

              cartListener.onCartLoaded(resp);
              cartListener.onCartChanged();
            }
          }

          @Override
          public void onError(Exception exception, int what) {
            activity.dismissProgress();
          }
        });
  }


  /**
   * Builds a fresh selection map for every cart with entries, with all flags true or all false,
   * and sets that cart's count to its size or 0. It also syncs selectedIds. This is what creates
   * the maps that single-row toggles and selectCart need.
   */
  public void selectAllEntries(boolean checked) {
    if (carts != null) {
      Iterator<SmallCart> iter = carts.iterator();
      while (iter.hasNext()) {
        SmallCart cart = iter.next();
        String cartId = cart.getId();
        List<SmallCartEntry> entries = cart.getEntries();
        // A cart with no entries gets no map at all, so its rows and header cannot be toggled in
        // edit mode.
        Map<String, Boolean> entrySelection_ = new HashMap<String, Boolean>();
        if (entries != null && entries.size() > 0) {
          if (!checked) {
            selectedCounts.put(cartId, 0);
            Iterator<SmallCartEntry> iter_ = entries.iterator();
            while (iter_.hasNext()) {
              SmallCartEntry entry = iter_.next();
              String entryId = entry.getId();
              String productId = entry.getProductId();
              entrySelection_.put(entryId, false);
              // Removing only ids that are present keeps selectedIds free of misses. The add
              // branch below likewise skips ids already listed, so the list holds no duplicates.
              if (selectedIds != null && selectedIds.size() > 0 && selectedIds.contains(entryId)) {
                selectedIds.remove(entryId);
              }
            }
          } else {
            selectedCounts.put(cartId, entries.size());
            Iterator<SmallCartEntry> iter_ = entries.iterator();
            while (iter_.hasNext()) {
              SmallCartEntry entry = iter_.next();
              String entryId = entry.getId();
              String productId = entry.getProductId();
              entrySelection_.put(entryId, true);
              if (selectedIds != null && !selectedIds.contains(entryId)) {
                selectedIds.add(entryId);
              }
            }
          }
          entrySelection.put(cartId, entrySelection_);
        }
      }
      notifyDataSetChanged();
    }
  }

  /**
   * Toggles one cart in edit mode. When every entry is counted as selected it clears them all;
   * otherwise it selects them all. For example, a 3-entry cart with count 2 becomes fully selected
   * with count 3.
   */
  private void selectCart(String cartId) {
    if (carts != null) {
      Iterator<SmallCart> iter = carts.iterator();
      while (iter.hasNext()) {
        SmallCart cart = iter.next();
        String cartId_ = cart.getId();
        if (!TextUtils.isEmpty(cartId_) && cartId_.equals(cartId)) {
          List<SmallCartEntry> entries = cart.getEntries();
          int selectedCount = 0;
          if (selectedCounts.get(cartId_) != null) {
            selectedCount = selectedCounts.get(cartId_);
          }
          // This relies on the map selectAllEntries made for this cart and writes into it directly
          // without checking for null.
          Map<String, Boolean> entrySelection_ = entrySelection.get(cartId_);
          if (entries != null && entries.size() > 0) {
            if (selectedCount == entries.size()) {
              selectedCounts.put(cartId_, 0);
              Iterator<SmallCartEntry> iter_ = entries.iterator();
              while (iter_.hasNext()) {
                SmallCartEntry entry = iter_.next();
                String entryId = entry.getId();
                String productId = entry.getProductId();
                entrySelection_.put(entryId, false);

                if (selectedIds != null && selectedIds.size() > 0 && selectedIds.contains(entryId)) {
                  selectedIds.remove(entryId);
                }
              }
            } else {
              selectedCounts.put(cartId_, entries.size());
              Iterator<SmallCartEntry> iter_ = entries.iterator();
              while (iter_.hasNext()) {
                SmallCartEntry entry = iter_.next();
                String entryId = entry.getId();
                String productId = entry.getProductId();
                entrySelection_.put(entryId, true);
                if (selectedIds != null && !selectedIds.contains(entryId)) {
                  selectedIds.add(entryId);
                }
              }
            }
          }
        }
      }
      notifyDataSetChanged();
    }
  }

  /**
   * Flips a whole cart's server selection: 0 is sent as 1 and 1 as 0. Any other value sends no
   * isSelected field. A reply with state 1 replaces the rows.
   */
  private void selectAllInCart(String cartId, int isSelected) {
    Map<String, String> params = new HashMap<String, String>();
    params.put("cartId", cartId);
    if (isSelected == 0) {
      params.put("isSelected", "" + 1);
    } else if (isSelected == 1) {
      params.put("isSelected", "" + 0);
    }
    String serverPath = "cart/allCartSelected";
    ApiClient.getInstance().postParams(HostType.MALL_HOST.ordinal(), serverPath, activity, params, SmallCartResp.class,
        new ApiCallback<SmallCartResp>() {

          @Override
          public void onSuccess(SmallCartResp resp) {
            if (resp.getState() == 0) {
              Toast.makeText(activity, resp.getMsg(), Toast.LENGTH_SHORT).show();
            } else if (1 == resp.getState()) {
              applyCartResponse(resp);
              notifyDataSetChanged();
              cartListener.onCartLoaded(resp);
            }
          }

          @Override
          public void onError(Exception exception, int what) {
          }
        });
  }

  /**
   * Shows the edit-mode header icon as selected when the cart's count equals the size of its
   * selection map. Before any map or count exists it does nothing, so a recycled icon keeps its
   * old image.
   */
  private void bindCartSelectIcon(ImageView view, int position) {
    CartEntryItem cartEntryItem = this.cartEntries.get(position);
    String cartId = cartEntryItem.getCartId();
    if (entrySelection != null && entrySelection.size() > 0) {
      Map<String, Boolean> entrySelection_ = entrySelection.get(cartId);
      if (selectedCounts != null && selectedCounts.size() > 0) {
        int selectedCount = 0;
        if (selectedCounts.get(cartId) != null) {
          selectedCount = selectedCounts.get(cartId);
        }
        if (entrySelection_ != null) {
          if (selectedCount == entrySelection_.size()) {
            view.setImageResource(R.drawable.icon_select_mall_cart);
          } else {
            view.setImageResource(R.drawable.icon_unselect_mall_cart);
          }
        }
      }
    }
  }

  /**
   * Sets the header icon from the matching SmallCart's server isSelected flag; values other than 0
   * and 1 leave it unchanged.
   */
  private void bindCartSelectState(ImageView view, int position) {
    CartEntryItem cartEntryItem = this.cartEntries.get(position);
    String cartId = cartEntryItem.getCartId();
    if (carts != null) {
      Iterator<SmallCart> iter = carts.iterator();
      while (iter.hasNext()) {
        SmallCart cart = iter.next();
        if (cart != null) {
          String cartId_ = cart.getId();
          if (!TextUtils.isEmpty(cartId_) && cartId_.equals(cartId)) {
            int isSelected = cart.getIsSelected();
            if (isSelected == 1) {
              view.setImageResource(R.drawable.icon_select_mall_cart);
            } else if (isSelected == 0) {
              view.setImageResource(R.drawable.icon_unselect_mall_cart);
            }
          }
        }
      }
    }
  }

  /**
   * Rebuilds carts, cartEntries and priceMarkups from a reply; a null reply or a reply with no
   * cart changes nothing. Rows are added in three passes: purchasable entries of every child cart,
   * then gift rows per child cart, then the top cart's invalid products. Finally the activity is
   * told whether any rows remain.
   */
  private void applyCartResponse(SmallCartResp cartResp) {
    if (cartResp != null) {
      SmallCart cart = cartResp.getCart();
      if (cart != null) {
        // Clearing empties the list object handed in earlier through updateData or setCarts before
        // the field is pointed at the reply's child carts.
        if (this.carts != null) {
          this.carts.clear();
        }
        this.carts = cart.getChildCarts();
        if (this.carts == null) {
          this.carts = new ArrayList<SmallCart>();
        }
        // The existing row list is emptied and refilled rather than replaced, so anyone holding it
        // sees the new rows.
        if (this.cartEntries != null) {
          this.cartEntries.clear();
        }
        if (this.cartEntries == null) {
          this.cartEntries = new ArrayList<CartEntryItem>();
        }
        if (this.carts != null && this.carts.size() > 0) {
          Iterator<SmallCart> iter = this.carts.iterator();
          while (iter.hasNext()) {
            SmallCart cart_ = iter.next();
            String cartId = cart_.getId();
            String storeName = cart_.getStoreName();
            String storeImage = cart_.getStoreImage();
            int cartType = cart_.getCartType();
            List<String> selected = new ArrayList<String>();
            if (selected != null) {
              selected.clear();
            }
            List<SmallCartEntry> entries = cart_.getEntries();
            if (entries != null && entries.size() > 0) {
              //循环购物车里面的商品entry
              Iterator<SmallCartEntry> iter_ = entries.iterator();
              while (iter_.hasNext()) {
                SmallCartEntry entry = iter_.next();
                int productType = entry.getProductType();
                // Only the six purchasable types are copied as rows. Entries of any other type in
                // a child cart are not shown.
                if (ProductTypeEnum.COMMON.ordinal() == productType || ProductTypeEnum.POINT_EXCHANGE.ordinal() == productType
                    || ProductTypeEnum.SECKILL.ordinal() == productType
                    || ProductTypeEnum.GROUPON.ordinal() == productType
                    || ProductTypeEnum.SECKILL_POINT_EXCHANGE.ordinal() == productType
                    || ProductTypeEnum.LIMITED.ordinal() == productType) {
                  CartEntryItem entryItem = new CartEntryItem(cartId, storeName, storeImage, entry, cartType);
                  cartEntries.add(entryItem);
                }
              }
            }
          }
          // priceMarkups is rebuilt in place with exactly one markup per child cart, in cart
          // order, each carrying that cart's purchase products and description.
          if (priceMarkups == null) {
            priceMarkups = new ArrayList<ProductPriceMarkup>();
          } else {
            priceMarkups.clear();
          }
          for (int i = 0; i < carts.size(); i++) {
            SmallCart cart_ = carts.get(i);
            String cartId = cart_.getId();
            String storeName = cart_.getStoreName();
            int cartType = cart_.getCartType();
            List<ProductInfo> giftProducts = cart_.getGiftProducts();
            String purchaseDesc = cart_.getPurchaseDesc();
            List<PurchaseProductInfo> purchaseProducts = cart_.getPurchaseProducts();
            ProductPriceMarkup priceMarkup = new ProductPriceMarkup();
            priceMarkup.setPurchaseProducts(purchaseProducts);
            priceMarkup.setPurchaseDesc(purchaseDesc);
            priceMarkup.setId(cartId);
            priceMarkups.add(priceMarkup);
            // Each gift becomes a synthetic entry of type GIFT with quantity, product id, name and
            // image. The row keeps the owning cart's id, so isCartBoundary and the gift heading
            // can relate it to that cart.
            if (giftProducts != null) {
              Iterator<ProductInfo> iter_ = giftProducts.iterator();
              while (iter_.hasNext()) {
                ProductInfo giftProduct = iter_.next();
                String productId = giftProduct.getProductId();
                String imgUrl = giftProduct.getProductImage();//图片
                String title = giftProduct.getProductName();
                int qty = giftProduct.getQuantity();
                SmallCartEntry entry = new SmallCartEntry();
                entry.setQty(qty);
                entry.setProductId(productId);
                entry.setProductName(title);
                entry.setProductImage(imgUrl);
                entry.setProductType(ProductTypeEnum.GIFT.ordinal());
                CartEntryItem entryItem = new CartEntryItem(cartId, "11111111", "", entry, cartType);
                cartEntries.add(entryItem);
              }
            }
          }
        }

        //失效的产品
        String cartId = cart.getId();
        // Invalid products hang off the top-level cart rather than a child cart, so their rows
        // carry the top cart's id and type.
        String storeName = cart.getStoreName();
        int cartType = cart.getCartType();
        List<ProductInfo> invalidProducts = cart.getInvalidProducts();
        if (invalidProducts != null) {
          Iterator<ProductInfo> iter_ = invalidProducts.iterator();
          while (iter_.hasNext()) {
            ProductInfo invalidProduct = iter_.next();
            int isCollected = invalidProduct.getIsCollected();//已经收藏
            String collectedId = invalidProduct.getCollectedId();
            String productId = invalidProduct.getProductId();//商品ID
            String title = invalidProduct.getProductName();
            String imgUrl = invalidProduct.getProductImage();//图片
            String desc = invalidProduct.getDesc();
            String productSpecifications = invalidProduct.getProductSpecifications();
            int invalidState = invalidProduct.getInvalidState();
            // The collectedId is stored as the entry id and desc as the end time. Type 250 is what
            // getView, getHeaderView and isCartBoundary test for to treat the row as invalid.
            final SmallCartEntry entry = new SmallCartEntry();
            entry.setIsCollected(isCollected);
            entry.setId(collectedId);
            entry.setProductId(productId);
            entry.setProductName(title);
            entry.setProductImage(imgUrl);
            entry.setEndTIme(desc);
            entry.setProductType(250); //失效商品
            entry.setProductSpecifications(productSpecifications);
            entry.setInvalidState(invalidState);
            CartEntryItem entryItem = new CartEntryItem(cartId, "22222222", "", entry, cartType);
            cartEntries.add(entryItem);
          }
        }

        // This runs after every rebuild with the full row list, including when it is empty.
        activity.noData(cartEntries);
      }
    }
  }

  /**
   * A row gets the gifts heading when it is a gift and the row before it is purchasable. For
   * example, with rows [common, gift, gift], position 1 is true and position 2 is false; position
   * 0 is always false.
   */
  private boolean isGiftRow(int position) {
    if (position <= 0) {
      return false;
    }
    CartEntryItem cartEntryItem1 = this.cartEntries.get(position);
    CartEntryItem cartEntryItem2 = this.cartEntries.get(position - 1);
    if (cartEntryItem1 != null && cartEntryItem2 != null) {
      SmallCartEntry entry1 = cartEntryItem1.getEntry();
      SmallCartEntry entry2 = cartEntryItem2.getEntry();
      if (entry1 != null && entry2 != null) {
        int productType1 = entry1.getProductType();
        int productType2 = entry2.getProductType();
        if ((ProductTypeEnum.COMMON.ordinal() == productType2 || ProductTypeEnum.POINT_EXCHANGE.ordinal() == productType2
                                                                  || ProductTypeEnum.SECKILL_POINT_EXCHANGE.ordinal() == productType2
                                                                  || ProductTypeEnum.SECKILL.ordinal() == productType2
                                                                  || ProductTypeEnum.GROUPON.ordinal() == productType2 || ProductTypeEnum.LIMITED.ordinal() == productType2)
            && ProductTypeEnum.GIFT.ordinal() == productType1) {
          return true;
        }
      }
    }
    return false;
  }

  /**
   * Decides whether a row closes its cart and should show totals. The last row always does.
   * Otherwise a row does when the next row has a different cart id, or when the next row in the
   * same cart is a gift or invalid while this row is neither. For example, [A1, A2, B1] gives
   * false, true, true.
   */
  private boolean isCartBoundary(int position, int productType) {
    if (position == cartEntries.size() - 1) {
      return true;
    }
    if (position < 0) {
      return false;
    }
    CartEntryItem cartEntryItem = this.cartEntries.get(position);
    CartEntryItem nextCartEntryItem = this.cartEntries.get(position + 1);
    if (cartEntryItem != null && nextCartEntryItem != null) {
      String cartId1 = cartEntryItem.getCartId();
      String cartId2 = nextCartEntryItem.getCartId();
      if (cartId2 == null || cartId1 == null) {
        return false;
      } else {
        if (cartId1.equals(cartId2)) {
          SmallCartEntry entry1 = cartEntryItem.getEntry();
          SmallCartEntry entry2 = nextCartEntryItem.getEntry();
          if (entry1 != null && entry2 != null) {
            int productType1 = entry1.getProductType();
            int productType2 = entry2.getProductType();
            if (productType1 == ProductTypeEnum.GIFT.ordinal() || productType1 == 250) {
              return false;
            } else {
              if (productType2 == ProductTypeEnum.GIFT.ordinal() || productType2 == 250) {
                return true;
              }
            }
          }
        } else {
          return true;
        }
      }
    }
    return false;

  }

  /**
   * Fills the totals block from the SmallCart matching this row's cart: total amount, selected
   * points and saved amount, with a missing saving shown as 0. It then adds one line per cart
   * promotion.
   */
  private void bindCartSummary(LinearLayout finalContaienr, LinearLayout activitysContaienr, TextView allMoneyTv, TextView allPointsTv,
                               TextView allSaveTv, int position) {
    CartEntryItem cartEntryItem = this.cartEntries.get(position);
    String cartId = cartEntryItem.getCartId();
    if (carts != null) {
      Iterator<SmallCart> iter = carts.iterator();
      while (iter.hasNext()) {
        SmallCart cart = iter.next();
        if (cart != null) {
          String cartId_ = cart.getId();
          if (!TextUtils.isEmpty(cartId_) && cartId_.equals(cartId)) {
            String allMoney = cart.getTotalAmount();//总金额
            allMoneyTv.setText("" + allMoney);
            allPointsTv.setText(cart.getHasSelectedPoints() + "");
            allSaveTv.setText("" + (TextUtils.isEmpty(cart.getSavedAmount()) ? "0" : cart.getSavedAmount()));

            List<Promotion> promotions = cart.getPromotions();
            if (promotions != null && promotions.size() > 0) {
              activitysContaienr.setVisibility(View.VISIBLE);
              // Old promotion lines are removed before inflating new ones, so rebinding a recycled
              // row does not stack duplicates.
              if (activitysContaienr != null) {
                activitysContaienr.removeAllViews();
              }
              Iterator<Promotion> iter_ = promotions.iterator();
              while (iter_.hasNext()) {
                Promotion promotion = iter_.next();
                LinearLayout promotionLayout = (LinearLayout) inflater.inflate(R.layout.mall_cart_promotion, null);
                activitysContaienr.addView(promotionLayout);
                TextView tv = (TextView) promotionLayout.findViewById(R.id.mall_cart_promotion_tv);
                if (promotion != null) {
                  if (TextUtils.isEmpty(promotion.getDesc())) {
                    tv.setVisibility(View.GONE);
                  } else {
                    tv.setVisibility(View.VISIBLE);
                    tv.setText(promotion.getDesc());
                  }
                }
              }
            } else {
              activitysContaienr.setVisibility(View.GONE);
            }
          }
        }
      }
    }
  }


  /**
   * Updates one row's edit-mode icon and keeps selectedIds in step: a selected entry is added
   * once, and a deselected one is removed. Nothing happens unless both ids match.
   */
  private void updateEntrySelectIcon(String productId, String entryId, String entryId_, boolean selected, ImageView icon) {
    if (!TextUtils.isEmpty(entryId_) && entryId_.equals(entryId)) {
      if (selected) {
        icon.setImageResource(R.drawable.icon_select_mall_cart);
        if (selectedIds != null && !selectedIds.contains(entryId)) {
          selectedIds.add(entryId);
        }
      } else {
        icon.setImageResource(R.drawable.icon_unselect_mall_cart);
        if (selectedIds != null && selectedIds.contains(entryId)) {
          selectedIds.remove(entryId);
        }
      }
    }
  }

  /**
   * Sends all collected ids as one comma-separated cartEntryIds field, for example ["a","b","c"]
   * becomes "a,b,c". An empty or null list sends nothing.
   */
  private void cleanInvalidEntries(List<String> invalidIds) {
    final List<String> invalidIds1 = invalidIds;
    StringBuffer idsBuf = new StringBuffer("");
    if (invalidIds != null && invalidIds.size() > 0) {
      // The comma is left off the last element, so the joined string has no trailing separator.
      for (int i = 0; i < invalidIds.size(); i++) {
        if (i == invalidIds.size() - 1) {
          idsBuf.append(invalidIds.get(i));
        } else {
          idsBuf.append(invalidIds.get(i) + ",");
        }
      }
      String ids = idsBuf.toString();
      Map<String, String> params = new HashMap<String, String>();
      params.put("cartEntryIds", ids);
      String serverPath = "cart/cartClean";
      ApiClient.getInstance().postParams(HostType.MALL_HOST.ordinal(), serverPath, activity, params, SmallCartResp.class,
          new ApiCallback<SmallCartResp>() {

            @Override
            public void onSuccess(SmallCartResp resp) {
              if (resp.getState() == 0) {
                Toast.makeText(activity, resp.getMsg(), Toast.LENGTH_SHORT).show();
              } else if (1 == resp.getState()) {
                applyCartResponse(resp);
                // invalidIds1 is the same object as the invalidIds field, so clearing it here
                // stops the next clear tap from resending ids that are already gone.
                invalidIds1.clear();
                if (activity.cart_ph_listview != null) {
                  activity.cart_ph_listview.setAdapter(CartAdapter.this);
                  notifyDataSetChanged();
                }
              }
            }

            @Override
            public void onError(Exception exception, int what) {

            }
          });
    }
  }

  /**
   * Caches the icon, text and countdown views of one promotion line in PromotionAdapter.
   */
  public class PromotionViewHolder {
    TextView iconView;
    TextView textView;
    TextView timeView;
  }

  /**
   * Lists an entry's promotions inside a row. A promotion with an end time is drawn as a
   * countdown; any other promotion shows its description and type tag.
   */
  public class PromotionAdapter extends BaseAdapter {

    List<Promotion> promotions;

    public PromotionAdapter(List<Promotion> promotions) {
      this.promotions = promotions;
    }

    @Override
    public int getCount() {
      return promotions == null ? 0 : promotions.size();
    }

    @Override
    public Object getItem(int position) {
      return promotions.get(position);
    }

    @Override
    public long getItemId(int position) {
      return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
      PromotionViewHolder holder;
      if (convertView == null) {
        holder = new PromotionViewHolder();
        convertView = inflater.inflate(R.layout.mall_item_cart_promotions, null);
        holder.iconView = (TextView) convertView.findViewById(R.id.promotion_iv);
        holder.textView = (TextView) convertView.findViewById(R.id.promotion_tv);
        holder.timeView = (TextView) convertView.findViewById(R.id.tv_time);
        convertView.setTag(holder);
      } else {
        holder = (PromotionViewHolder) convertView.getTag();
      }

      Promotion promotion = promotions.get(position);
      if (promotion != null) {
        // A promotion with an end time is the synthetic seckill entry added in bindPromotions. Its
        // text is blanked and the time view is driven by a CountdownTextTimer.
        if (!TextUtils.isEmpty(promotion.getEndTIme())) {
          holder.textView.setText("");
          holder.iconView.setText("");
          startCountdown(holder, promotion.getEndTIme());
        } else {
          String text = promotion.getDesc();
          holder.timeView.setVisibility(View.GONE);
          holder.textView.setText(text);
          bindPromotionType(holder.iconView, promotion);
        }
      }

      return convertView;
    }
  }

  /**
   * Treats leftTime as an end timestamp in epoch milliseconds and counts down the difference from
   * now. A positive remainder starts a one-second timer on the view; exactly zero reloads the
   * cart, and a past time or empty value hides the view.
   */
  private void startCountdown(PromotionViewHolder holder, String leftTime) {
    if (!TextUtils.isEmpty(leftTime)) {
      // For example, an end time 90,061,000 ms ahead yields a 90,061,000 ms timer whose first tick
      // shows that remaining duration.
      long countDown = Long.valueOf(leftTime) - System.currentTimeMillis();
      if (countDown > 0) {
        holder.timeView.setVisibility(View.VISIBLE);
        // Timers are keyed by TextView, so a recycled view's previous timer is cancelled before a
        // new one takes over. This keeps one timer per view.
        CountdownTextTimer countdown = countdowns.get(holder.timeView);
        if (countdown != null) {
          countdown.cancel();
        }
        countdown = new CountdownTextTimer(countDown, 1000, holder.timeView);
        countdown.start();
        countdowns.put(holder.timeView, countdown);
      } else if (countDown == 0) {
        //倒计时结束刷新购物车
        holder.timeView.setVisibility(View.GONE);
        // This branch needs the end time to equal the current millisecond exactly; any other past
        // time only hides the view.
        reloadCart();
      } else {
        holder.timeView.setVisibility(View.GONE);
      }
    } else {
      holder.timeView.setVisibility(View.GONE);
    }
  }

  /**
   * For seckill types, it prepends a synthetic promotion that holds the entry's end time to the
   * entry's own promotions, so the countdown is listed first. With no promotions at all, the block
   * is hidden.
   */
  private void bindPromotions(int position, boolean isExpand, RelativeLayout activityTypeLayout, LinearLayout activityLayout,
                              LinearLayout activitysLayout, TextView promoteTv, TextView activityTv, ChildListView promotionList,
                              ImageView expand_promotion) {
    CartEntryItem cartEntryItem = this.cartEntries.get(position);
    if (cartEntryItem != null) {
      SmallCartEntry entry = cartEntryItem.getEntry();
      List<Promotion> promotions = entry.getAvailablePromotions();
      int productType = entry.getProductType();
      List<Promotion> promotions1 = null;
      if (ProductTypeEnum.SECKILL.ordinal() == productType || ProductTypeEnum.SECKILL_POINT_EXCHANGE.ordinal() == productType) {
        promotions1 = new ArrayList<Promotion>();
        Promotion promotion = new Promotion();
        promotion.setEndTIme(entry.getEndTIme());
        promotions1.add(promotion);
        if (promotions != null && promotions.size() > 0) {
          for (int i = 0; i < promotions.size(); i++) {
            promotions1.add(promotions.get(i));
          }
        }
      } else {
        promotions1 = promotions;
      }
      // getView always passes isExpand as true. That path shows the full promotion list, hides the
      // expand arrow and gives the child list a new PromotionAdapter on every bind.
      if (promotions1 != null && promotions1.size() > 0) {
        if (!isExpand) {
          Promotion promotion = promotions.get(0);
          if (promotion != null) {
            activityTypeLayout.setVisibility(View.VISIBLE);
            activityLayout.setVisibility(View.VISIBLE);
            activitysLayout.setVisibility(View.GONE);
            activityTv.setText(promotion.getDesc());
            expand_promotion.setImageResource(R.drawable.down);
            bindPromotionType(promoteTv, promotion);
          } else {
            activityTypeLayout.setVisibility(View.GONE);
          }
        } else {
          activityTypeLayout.setVisibility(View.VISIBLE);
          activitysLayout.setVisibility(View.VISIBLE);
          activityLayout.setVisibility(View.GONE);
          expand_promotion.setImageResource(R.drawable.arrowup);
          expand_promotion.setVisibility(View.GONE);
          promotionList.setAdapter(new PromotionAdapter(promotions1));
        }
      } else {
        activityTypeLayout.setVisibility(View.GONE);
      }
    }
  }

  /**
   * Shows a cart's purchase products in a grid. Checking an item in the grid calls
   * selectPurchaseProduct with the promotion id, cart id and checkbox.
   */
  private void bindPurchaseProducts(List<PurchaseProductInfo> purchaseProducts, GridViewForScrollView priceGrid, int numColumns, String cartId) {
    ProductPriceMarkupAdapter priceAdapter = new ProductPriceMarkupAdapter(activity, purchaseProducts, numColumns, cartId);
    priceGrid.setAdapter(priceAdapter);
    priceAdapter.setCheckListener(new ProductPriceMarkupAdapter.OnCheckChangeListener() {
      @Override
      public void onCheckChanged(boolean isCheked, String promotionId, String cartId, CheckBox checkBox) {
        selectPurchaseProduct(isCheked, promotionId, cartId, checkBox);
      }
    });

  }

  /**
   * Sends the promotion id for the cart when checked, and an empty promotionId when unchecked. A
   * reply with state 1 replaces the rows; the checkbox itself is not changed here.
   */
  private void selectPurchaseProduct(boolean isCheked, String promotionId, String cartId, CheckBox checkBox) {
    Map<String, String> params = new HashMap<String, String>();
    if (isCheked) {
      params.put("promotionId", promotionId);
      params.put("cartId", cartId);
    } else {
      params.put("promotionId", "");
      params.put("cartId", cartId);
    }
    String serverPath = "cart/selectPruchaseProduct";
    ApiClient.getInstance().postParams(HostType.MALL_HOST.ordinal(), serverPath, activity, params, SmallCartResp.class,
        new ApiCallback<SmallCartResp>() {

          @Override
          public void onSuccess(SmallCartResp resp) {
            if (resp.getState() == 0) {
              Toast.makeText(activity, resp.getMsg(), Toast.LENGTH_SHORT).show();
            } else if (1 == resp.getState()) {
              applyCartResponse(resp);
              notifyDataSetChanged();
              cartListener.onCartLoaded(resp);
            }
          }

          @Override
          public void onError(Exception exception, int what) {

          }
        });
  }

  /**
   * Chooses the tag text by comparing the promotion type with PromotionTypeEnum ordinals. A type
   * matching none of them leaves the recycled tag's previous text.
   */
  private void bindPromotionType(TextView promoteTv, Promotion promotion) {
    if (promotion != null) {
      int type = promotion.getType();
      if (type == PromotionTypeEnum.DISCOUNT_BY_THRESHOLD.ordinal()) {
        promoteTv.setText("");
      } else if (type == PromotionTypeEnum.GIFT_BY_THRESHOLD.ordinal()) {
        promoteTv.setText("");
      } else if (type == PromotionTypeEnum.GIFT_BY_QUANTITY.ordinal()) {
        promoteTv.setText("");
      } else if (type == PromotionTypeEnum.PERCENT_DISCOUNT_BY_THRESHOLD.ordinal()) {
        promoteTv.setText("");
      } else if (type == PromotionTypeEnum.DISCOUNT_BY_BUNDLE.ordinal()) {
        promoteTv.setText("");
      } else if (type == PromotionTypeEnum.RETURN_BY_THRESHOLD.ordinal()) {
        promoteTv.setText("");
      } else if (type == PromotionTypeEnum.DISCOUNT_PRICE_ABOVE_THRESHOLD.ordinal()) {
        promoteTv.setText("");
      }
    }
  }

  /**
   * Only the most recent quantity dialog is referenced here; each call to showQuantityDialog
   * replaces it.
   */
  private Dialog dialog;
  private View dialogView;
  /**
   * Holds the quantity being edited in the dialog. The +/- buttons and the text watcher all write
   * it, and confirm sends it.
   */
  private int dialogQty = 0;

  /**
   * 加一减一数量弹框
   *
   * @param defaultNum 默认数量
   * @param limit 限购数量，-1表示不限
   */
  private void showQuantityDialog(int defaultNum, int limit, final String cartId, final String entryId) {
    // A new dialog and view are built on every open, so listeners from an earlier dialog do not
    // carry over.
    dialog = new Dialog(activity, R.style.ActionSheetDialogStyle);
    dialogView = LayoutInflater.from(activity).inflate(R.layout.mall_cart_dialog_update, null);
    final LinearLayout reduceLayout = (LinearLayout) dialogView.findViewById(R.id.cart_dialog_reduce_ll);
    LinearLayout numberLayout = (LinearLayout) dialogView.findViewById(R.id.cart_dialog_number_ll);
    final LinearLayout addLayout = (LinearLayout) dialogView.findViewById(R.id.cart_dialog_add_ll);
    LinearLayout cancelLayout = (LinearLayout) dialogView.findViewById(R.id.cancel_ll);
    LinearLayout confirmLayout = (LinearLayout) dialogView.findViewById(R.id.confirm_ll);
    final ImageView reduceIv = (ImageView) dialogView.findViewById(R.id.cart_dialog_reduce_iv);
    final ImageView addIv = (ImageView) dialogView.findViewById(R.id.cart_dialog_add_iv);
    final EditText numberEt = (EditText) dialogView.findViewById(R.id.cart_dialog_number_et);

    dialog.setContentView(dialogView);
    Window dialogWindow = dialog.getWindow();
    dialogWindow.setGravity(Gravity.CENTER);
    WindowManager m = activity.getWindowManager();
    Display d = m.getDefaultDisplay();
    LayoutParams p = dialogWindow.getAttributes();
    // The dialog is 200 pixels narrower than the default display's width.
    p.width = d.getWidth() - 200;
    dialogWindow.setAttributes(p);
    // The soft keyboard is requested once the dialog is showing, so the number field can take
    // input right away.
    dialog.setOnShowListener(new DialogInterface.OnShowListener() {
      @Override
      public void onShow(DialogInterface dialogInterface) {
        InputMethodManager inputManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.showSoftInput(numberEt, 1);
      }
    });
    dialog.show();
    // A limit of -1 becomes a cap of 10000000, and any other limit is the cap itself. For example,
    // limit 3 with default quantity 1 starts with reduce disabled and add enabled.
    final int currentNum = limit == -1 ? 10000000 : limit;
    dialogQty = defaultNum;
    // Reduce is enabled only above 1 and add only below the cap. The same two checks repeat after
    // every change, so the buttons always match dialogQty.
    if (dialogQty > 1) {
      reduceIv.setImageResource(R.drawable.cart_reduce_black);
      reduceLayout.setEnabled(true);
    } else {
      reduceIv.setImageResource(R.drawable.cart_reduce_gray);
      reduceLayout.setEnabled(false);
    }
    if (dialogQty < currentNum) {
      addIv.setImageResource(R.drawable.cart_add_black);
      addLayout.setEnabled(true);
    } else {
      addIv.setImageResource(R.drawable.cart_add_gray);
      addLayout.setEnabled(false);
    }
    numberEt.setText(String.valueOf(dialogQty));
    numberEt.setSelection(numberEt.getText().toString().trim().length());

    // For example, with cap 3 starting at 1, two taps reach 3 and disable add. Writing the number
    // into the field also triggers the text watcher below.
    addLayout.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        ++dialogQty;
        if (dialogQty > 1) {
          reduceIv.setImageResource(R.drawable.cart_reduce_black);
          reduceLayout.setEnabled(true);
        } else {
          reduceIv.setImageResource(R.drawable.cart_reduce_gray);
          reduceLayout.setEnabled(false);
        }
        if (dialogQty < currentNum) {
          addIv.setImageResource(R.drawable.cart_add_black);
          addLayout.setEnabled(true);
        } else {
          addIv.setImageResource(R.drawable.cart_add_gray);
          addLayout.setEnabled(false);
        }
        numberEt.setText(String.valueOf(dialogQty));
        numberEt.setSelection(numberEt.getText().toString().trim().length());
      }
    });
    // Reduce is disabled once dialogQty reaches 1, so a further tap cannot take it lower.
    reduceLayout.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        --dialogQty;
        if (dialogQty > 1) {
          reduceIv.setImageResource(R.drawable.cart_reduce_black);
          reduceLayout.setEnabled(true);
        } else {
          reduceIv.setImageResource(R.drawable.cart_reduce_gray);
          reduceLayout.setEnabled(false);
        }
        if (dialogQty < currentNum) {
          addIv.setImageResource(R.drawable.cart_add_black);
          addLayout.setEnabled(true);
        } else {
          addIv.setImageResource(R.drawable.cart_add_gray);
          addLayout.setEnabled(false);
        }
        numberEt.setText(String.valueOf(dialogQty));
        numberEt.setSelection(numberEt.getText().toString().trim().length());
      }
    });
    final int num = currentNum;
    // Keeps typed input within 1 and the cap: typing 0 becomes 1, and typing 5 with cap 3 becomes
    // 3. Each correction shows a toast and updates the buttons.
    numberEt.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
      }

      @Override
      public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {

      }

      @Override
      public void afterTextChanged(Editable editable) {
        boolean isSet = false;
        if (!TextUtils.isEmpty(editable)) {
          // BigInteger parses digit strings longer than an int, and intValue keeps only the low 32
          // bits of the result.
          BigInteger numberBig = new BigInteger(editable.toString());
          dialogQty = numberBig.intValue();
          if (dialogQty <= 1) {
            dialogQty = 1;
            reduceIv.setImageResource(R.drawable.cart_reduce_gray);
            addIv.setImageResource(R.drawable.cart_add_black);
            reduceLayout.setEnabled(false);
            addLayout.setEnabled(true);
            isSet = true;
            Toast.makeText(activity, String.format("最少需要添加%s个数量", 1), Toast.LENGTH_SHORT).show();
          } else if (dialogQty >= num) {
            dialogQty = num;
            reduceIv.setImageResource(R.drawable.cart_reduce_black);
            addIv.setImageResource(R.drawable.cart_add_gray);
            reduceLayout.setEnabled(true);
            addLayout.setEnabled(false);
            isSet = true;
            Toast.makeText(activity, String.format("最多只能添加%s个数量", num), Toast.LENGTH_SHORT).show();
          } else {
            addIv.setImageResource(R.drawable.cart_add_black);
            reduceIv.setImageResource(R.drawable.cart_reduce_black);
            reduceLayout.setEnabled(true);
            addLayout.setEnabled(true);
          }
        } else {
          // An emptied field sets dialogQty to 1, but the guard below leaves the field empty.
          // Confirming then sends 1 while nothing is shown.
          dialogQty = 1;
          reduceIv.setImageResource(R.drawable.cart_reduce_gray);
          addIv.setImageResource(R.drawable.cart_add_black);
          reduceLayout.setEnabled(false);
          addLayout.setEnabled(true);
          isSet = true;
          Toast.makeText(activity, String.format("最少添加%s个数量", 1), Toast.LENGTH_SHORT).show();
        }
        // The watcher removes itself before writing the corrected value, because setText would
        // otherwise call afterTextChanged again from inside itself.
        if (isSet) {
          numberEt.removeTextChangedListener(this);
          if (!TextUtils.isEmpty(numberEt.getText().toString().trim())) {
            numberEt.setText(String.valueOf(dialogQty));
          }
          numberEt.addTextChangedListener(this);
        }
        numberEt.setSelection(numberEt.getText().toString().trim().length());

      }
    });
    cancelLayout.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View view) {
        dialog.dismiss();
      }
    });
    confirmLayout.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View view) {
        dialog.dismiss();
        // The dialog is dismissed before the request is sent, and the list updates only when the
        // server replies.
        updateQuantity(cartId, entryId, dialogQty);
      }
    });
  }

  public static class CountdownFormat {
    /**
     * Splits milliseconds into days, hours, minutes and seconds, zero-padding the last three to
     * two digits. For example, 90,061,000 ms is 1 day, 1 hour, 1 minute and 1 second.
     */
    public static String formatDuration(long millis) {
      long second = millis / 1000;
      long days = second / 24 / 60 / 60;
      long hours = (second - days * 24 * 60 * 60) / 60 / 60;
      long minutes = (second - days * 24 * 60 * 60 - hours * 60 * 60) / 60;
      long seconds = second - days * 24 * 60 * 60 - hours * 60 * 60 - minutes * 60;
      // No separator follows the days value, so 1 day 01:01:01 prints as "101:01:01", and 0 days
      // prints as "0" followed by the time.
      return days + "" + (hours < 10 ? "0" + hours : "" + hours) + ":" + (minutes < 10 ? "0" + minutes : "" + minutes) + ":"
             + (seconds < 10 ? "0" + seconds : "" + seconds);
    }
  }

  /**
   * A CountDownTimer that writes the remaining time into one TextView on each tick using
   * CountdownFormat. startCountdown creates it with a one-second interval.
   */
  public class CountdownTextTimer extends CountDownTimer {
    private TextView countdownView;

    public CountdownTextTimer(long millisInFuture, long countDownInterval, TextView countdownView) {
      super(millisInFuture, countDownInterval);
      this.countdownView = countdownView;
    }

    @Override
    public void onTick(long millisUntilFinished) {
      countdownView.setText(CountdownFormat.formatDuration(millisUntilFinished));
    }

    /**
     * Finishing leaves the last tick's text in place; nothing reloads from here.
     */
    @Override
    public void onFinish() {

    }
  }

  /**
   * Cancels every timer that startCountdown registered and empties the map. An exception from one
   * entry is swallowed so the loop moves on.
   */
  public void cancelCountdowns() {
    Iterator<Entry<TextView, CountdownTextTimer>> iter = countdowns.entrySet().iterator();
    while (iter.hasNext()) {
      CountdownTextTimer countdown;
      try {
        countdown = iter.next().getValue();
        countdown.cancel();
      } catch (Exception e) {
      }
    }
    countdowns.clear();
  }
}
