/*
 * Adapts a flat list of cart rows for the checkout list, where consecutive rows with the same cart
 * id form one group tied to the SmallCart of that id. getView draws a header on a group's first
 * row and, on its last row, a footer with the fold toggle, freight, coupon, total and whole-order
 * gift views. Folding uses shared state: header binds record group starts, rows past the second of
 * each group are hidden, and per-footer flags reopen them. The activity sets voucher and freight
 * fields through setters, and the adapter calls it back to start pickers and report undeliverable
 * rows.
 */
package com.pelrerio.mobile.android.mall.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelrerio.mobile.android.mall.activity.ChooseBenefitActivity;
import com.pelrerio.mobile.android.mall.activity.ChooseFreightActivity;
import com.pelrerio.mobile.android.mall.activity.MallBalanceAccountActivity;
import com.pelrerio.mobile.android.mall.model.CartEntryItem;
import com.pelrerio.mobile.android.outsale.R;
import com.pelrerio.mobile.protocol.common.user.Voucher;
import com.pelrerio.mobile.protocol.mall.CartEntryPlacedStateEnum;
import com.pelrerio.mobile.protocol.mall.PrePlaceOrderProcessResp;
import com.pelrerio.mobile.protocol.mall.ProductInfo;
import com.pelrerio.mobile.protocol.mall.ProductTypeEnum;
import com.pelrerio.mobile.protocol.mall.SmallCart;
import com.pelrerio.mobile.protocol.mall.SmallCartEntry;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BalanceAccountAdapter extends BaseAdapter {
	/**
	 * The hosting screen, cast from the constructor's Context; it starts the picker screens and
	 * receives the count of rows that cannot be delivered.
	 */
	private MallBalanceAccountActivity activity;
	/**
	 * Rows in display order; groups are runs of adjacent rows with equal cart ids, so rows of one
	 * cart that are not next to each other form separate groups.
	 */
	private List<CartEntryItem> items;
	/**
	 * Carts matched by id for each group's counts and totals; the first element alone supplies the
	 * freight picker's cart and the gift slots.
	 */
	private List<SmallCart> smallCarts;
	private LayoutInflater inflater;
	/**
	 * Read only when the freight voucher cannot be used, to show the reason taken from its cart.
	 */
	private PrePlaceOrderProcessResp preOrderResp;
	private boolean editable;
	/**
	 * Footer position whose fold toggle was clicked last.
	 */
	private int selectedPosition;
	/**
	 * Latest count of undeliverable tagged rows; recomputed only when such a row is bound, passed
	 * to the activity after each row that has an entry, and 0 until such a row is bound.
	 */
	private int undeliverableCount = 0;
	

	/**
	 * Coupon mode: 1 shows the not-supported text and makes the coupon row ignore clicks; 0 with
	 * an applied voucher shows the one-selected label; any other value shows the applied amount or
	 * unused text plus the available count.
	 */
	private int voucherState;



	/**
	 * Freight voucher mode for a group's footer: 1 shows count and arrow and opens the picker when
	 * vouchers exist, 2 hides them and shows a reason dialog on click, 0 hides count and arrow.
	 */
	private int freightState;

	/**
	 * Under freight mode 1, shows the one-selected label instead of the available count.
	 */
	private boolean freightVoucherApplied;
	/**
	 * Shown in each group header and, when above zero under freight mode 1, enables the freight
	 * picker click.
	 */
	private int availableFreightVoucherCount;
	
	
	/**
	 * Positions of group-first rows, appended the first time each header is bound and never
	 * duplicated; the fold logic pairs each entry with the next one as a group's bounds.
	 */
	private List<Integer> expandedPositions = new ArrayList<Integer>();
	/**
	 * Scratch list rebuilt for each fold flag during a bind.
	 */
	private List<Integer> subItemPositions = new ArrayList<Integer>();
	/**
	 * Fold flag per footer (last-row) position; a missing key counts as folded, and true reopens
	 * the rows that group hides by default.
	 */
	private Map<Integer, Boolean> expandedStates = new HashMap<Integer, Boolean>();

	/**
	 * 整单赠品数量
	 */
	private int giftProductCount;
	/**
	 * The context must be a MallBalanceAccountActivity or the cast throws ClassCastException; the
	 * lists and the response are kept as given and read on every bind.
	 */
	public BalanceAccountAdapter(Context context, List<CartEntryItem> items, List<SmallCart> smallCarts,
			PrePlaceOrderProcessResp resp){
		this.activity = (MallBalanceAccountActivity)context;
		this.items = items;
		this.smallCarts = smallCarts;
		this.preOrderResp = resp;
		this.inflater = LayoutInflater.from(activity);
	}
	
	
	
	public int getVoucherState() {
		return voucherState;
	}


	/**
	 * getView reads this when binding a footer and the coupon click reads it again when it fires,
	 * so a change reaches clicks at once but row texts only after a rebind.
	 */
	public void setVoucherState(int voucherState) {
		this.voucherState = voucherState;
	}


	public void setEditable(boolean editable) {
		this.editable = editable;
	}

	/**
	 * 运费券是否使用
	 */
	public boolean getFreightVoucherApplied() {
		return freightVoucherApplied;
	}

	/**
	 * 设置运费券使用
	 */
	public void setFreightVoucherApplied(boolean freightVoucherApplied) {
		this.freightVoucherApplied = freightVoucherApplied;
	}

	/**
	 * 可用运费券数量
	 */
	public int getAvailableFreightVoucherCount() {
		return availableFreightVoucherCount;
	}

	/**
	 * 设置可用运费券数量
	 */
	public void setAvailableFreightVoucherCount(int availableFreightVoucherCount) {
		this.availableFreightVoucherCount = availableFreightVoucherCount;
	}

	

	public int getFreightState() {
		return freightState;
	}

	/**
	 * Read only when a group's last row is bound, so a change shows once that row is bound again.
	 */
	public void setFreightState(int freightState) {
		this.freightState = freightState;
	}

	@Override
	public int getCount() {
		// A null row list gives an empty list.
		return items!=null?items.size():0;
	}

	@Override
	public Object getItem(int position) {
		// Positions at or past the end give null rather than an exception.
		return (items != null && position < getCount()) ? items.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	/**
	 * Reuses the tagged ViewHolder of a recycled row, then binds in this order: header on a
	 * group's first row, default fold, stored fold flags, footer on its last row, then product
	 * body and delivery tag. The order matters: the header step must record the group start before
	 * updateItemVisibility reads expandedPositions, and the footer's gift bind sets
	 * giftProductCount before the slot visibility reads it.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.mall_balance_account_item, null);
			holder.cartTopLayout = (RelativeLayout) convertView.findViewById(R.id.single_cart_top_rl);
			holder.deliverFeeLayout = (RelativeLayout) convertView.findViewById(R.id.rl_deliverfee);
			holder.paymentLayout = (RelativeLayout) convertView.findViewById(R.id.rl_paycount);
			holder.benefitTicketLayout = (RelativeLayout) convertView.findViewById(R.id.rl_benefitticket);
			holder.lookAllLayout = (LinearLayout) convertView.findViewById(R.id.look_all_product_ll);
			holder.productInfoLayout = (LinearLayout) convertView.findViewById(R.id.cart_product_information_ll);
			holder.imageTableLayout = (LinearLayout) convertView.findViewById(R.id.balance_account_image_tabel_ll);
			holder.productImage = (ImageView) convertView.findViewById(R.id.balance_account_product_image);
			holder.lookAllText = (TextView) convertView.findViewById(R.id.look_all_product);
			holder.deliverFeeText = (TextView) convertView.findViewById(R.id.deliverfee);
			holder.badgeText = (TextView) convertView.findViewById(R.id.single_cart_iv);
			holder.benefitTicketText = (TextView) convertView.findViewById(R.id.benefitticket);
			holder.benefitNoText = (TextView) convertView.findViewById(R.id.benefitno);
			holder.payMoneyText = (TextView) convertView.findViewById(R.id.paymoney);
			holder.usePointText = (TextView) convertView.findViewById(R.id.tv_smallcart_usepoint);
			holder.descText = (TextView) convertView.findViewById(R.id.tv_smallcart_des);
			holder.titleText = (TextView) convertView.findViewById(R.id.single_cart_title);
			holder.productNumberText = (TextView) convertView.findViewById(R.id.single_cart_product_number);
			holder.productNameText = (TextView) convertView.findViewById(R.id.balance_account_product_name);
			holder.productQtyText = (TextView) convertView.findViewById(R.id.balance_account_product_number);
			holder.priceText = (TextView) convertView.findViewById(R.id.balance_account_product_price);
			holder.imageTableText = (TextView) convertView.findViewById(R.id.balance_account_image_tabel);
			holder.freightNumText = (TextView) convertView.findViewById(R.id.tv_freight_num);
			holder.arrowImage = (ImageView) convertView.findViewById(R.id.iv);
			holder.questionImage = (ImageView) convertView.findViewById(R.id.iv_question);
			holder.cannotUseText = (TextView) convertView.findViewById(R.id.tv_cannot_use);
			
			//整单赠品
			holder.wholeGiftLayout = (RelativeLayout) convertView.findViewById(R.id.rl_wholegift);
			
			
			holder.giftInfoLayout1 = (LinearLayout) convertView.findViewById(R.id.cart_wholegift_information_ll1);
			holder.giftInfoLayout2 = (LinearLayout) convertView.findViewById(R.id.cart_wholegift_information_ll2);
			holder.giftInfoLayout3 = (LinearLayout) convertView.findViewById(R.id.cart_wholegift_information_ll3);
			
			holder.wholeGiftInnerLayout = (LinearLayout) convertView.findViewById(R.id.ll_wholegift);
			holder.dividerView = (View) convertView.findViewById(R.id.mall_balance_account_view);
			
			holder.bookText = (TextView) convertView.findViewById(R.id.tv_product_book);
			
			holder.giftName1 = (TextView) convertView.findViewById(R.id.balance_account_wholegift_name1);
			holder.giftName2 = (TextView) convertView.findViewById(R.id.balance_account_wholegift_name2);
			holder.giftName3 = (TextView) convertView.findViewById(R.id.balance_account_wholegift_name3);
			holder.giftDesc1 = (TextView) convertView.findViewById(R.id.balance_account_wholegift_des1);
			holder.giftDesc2 = (TextView) convertView.findViewById(R.id.balance_account_wholegift_des2);
			holder.giftDesc3 = (TextView) convertView.findViewById(R.id.balance_account_wholegift_des3);
			holder.giftPrice1 = (TextView) convertView.findViewById(R.id.balance_account_wholegift_price1);
			holder.giftPrice2 = (TextView) convertView.findViewById(R.id.balance_account_wholegift_price2);
			holder.giftPrice3 = (TextView) convertView.findViewById(R.id.balance_account_wholegift_price3);
			holder.giftNumber1 = (TextView) convertView.findViewById(R.id.balance_account_wholegift_number1);
			holder.giftNumber2 = (TextView) convertView.findViewById(R.id.balance_account_wholegift_number2);
			holder.giftNumber3 = (TextView) convertView.findViewById(R.id.balance_account_wholegift_number3);
			holder.giftImage1 = (ImageView) convertView.findViewById(R.id.balance_account_wholegift_image1);
			holder.giftImage2 = (ImageView) convertView.findViewById(R.id.balance_account_wholegift_image2);
			holder.giftImage3 = (ImageView) convertView.findViewById(R.id.balance_account_wholegift_image3);
			//规格
			holder.normText = (TextView) convertView.findViewById(R.id.balance_account_product_norm);
			
			//整单赠品数量
			holder.giftSizeText = (TextView) convertView.findViewById(R.id.des_wholegiftsize);
			
			
			holder.giftTableLayout1 = (LinearLayout) convertView.findViewById(R.id.ll_tabel_wholegift1);
			holder.giftTableLayout2 = (LinearLayout) convertView.findViewById(R.id.ll_tabel_wholegift2);
			holder.giftTableLayout3 = (LinearLayout) convertView.findViewById(R.id.ll_tabel_wholegift3);
			holder.giftTableText1 = (TextView) convertView.findViewById(R.id.tv_tabel_wholegift1);
			holder.giftTableText2 = (TextView) convertView.findViewById(R.id.tv_tabel_wholegift2);
			holder.giftTableText3 = (TextView) convertView.findViewById(R.id.tv_tabel_wholegift3);
			
			// Stores the holder so a recycled view skips all the lookups above.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// 第一行数据处理
		if (isFirstOfGroup(position)) {
			// Records this group start for the fold logic; contains() keeps repeated binds of the
			// same row from adding it twice.
			if(expandedPositions!=null && !expandedPositions.contains(position)){
				expandedPositions.add(position);
			}
			String activityTag = items.get(position).getActivityTag();
			if(!TextUtils.isEmpty(activityTag)){
				// The tag text is shown either way; only its background depends on whether it
				// equals 良. An empty tag leaves the badge as the reused view had it.
				if("良".equals(activityTag)){
					holder.badgeText.setText(activityTag);
					holder.badgeText.setBackgroundResource(R.drawable.shap_orangebutton);
				}else{
				holder.badgeText.setText(activityTag);
				holder.badgeText.setBackgroundResource(R.drawable.shap_greenbutton);
				}
			}
			holder.titleText.setText(items.get(position).getTitle());
			bindSelectedCount(holder.productNumberText, position);
			// Every group header shows the same freight voucher count.
			holder.freightNumText.setText(getAvailableFreightVoucherCount()+"张运费券可用");
			holder.cartTopLayout.setVisibility(View.VISIBLE);
		} else {
			// Rows that do not start a group hide the header, since a reused view may come from a
			// header row.
			holder.cartTopLayout.setVisibility(View.GONE);
		}
		// Default fold: within each group only the first two rows keep their product body; the
		// loop below may reopen the others.
		updateItemVisibility(holder.productInfoLayout,position);
		// Every stored flag is applied on every bind, so a toggle followed by notifyDataSetChanged
		// updates both the footer label and every row the flag covers.
		if(expandedStates!=null && expandedStates.size()>0){
			 for (Map.Entry<Integer, Boolean> state : expandedStates.entrySet()) { 
				 int pos = state.getKey();
				 Boolean isClick = state.getValue();
				 if(subItemPositions!=null){
					 subItemPositions.clear();
					 }
				 // Rows this footer's group hides by default, from the group start plus two up to
				 // the footer.
				 subItemPositions = collectHiddenPositions(pos);
				// Unfolded: the footer reads 收起部分 and each covered row shows its body.
				if(isClick){
					if(position ==pos){
						holder.lookAllText.setText("收起部分");
					}
					
					if(subItemPositions!=null && subItemPositions.size()>0){
						if(subItemPositions.contains(position)){
							for(Integer id :subItemPositions){
								if(position ==id){
									holder.productInfoLayout.setVisibility(View.VISIBLE);
								}
							}
						}
					}
					
				}else{
					// Folded: the footer reads 查看全部 and covered rows fall back to the default
					// rule.
					if(position ==pos){
						holder.lookAllText.setText("查看全部");
					}
					if(subItemPositions!=null && subItemPositions.size()>0){
						if(subItemPositions.contains(position)){
							for(Integer id :subItemPositions){
								if(position ==id){
									updateItemVisibility(holder.productInfoLayout,id);
								}
							}
						}
					}
					
				}
				
			}
		}
		
		
		// 如果需要处理分组，只在最后一行显示的元素写在这里
		if (isLastOfGroup(position)) {
			// Shown first so that updateEntryLayoutVisibility only hides it for carts with two or
			// fewer entries; without a matching cart it stays visible.
			holder.lookAllLayout.setVisibility(View.VISIBLE);
			updateEntryLayoutVisibility(holder.lookAllLayout,position);
			holder.deliverFeeLayout.setVisibility(View.VISIBLE);
			holder.freightNumText.setVisibility(View.VISIBLE);
			// Only modes 0, 1 and 2 change these views; any other mode keeps the count visible as
			// set just above.
			if (getFreightState()==1) {
				holder.freightNumText.setVisibility(View.VISIBLE);
				holder.arrowImage.setVisibility(View.VISIBLE);
				// Opening the freight picker requires at least one available voucher.
				if (getAvailableFreightVoucherCount()>0) {
					holder.deliverFeeLayout.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(activity, ChooseFreightActivity.class);
							// The freight picker always works on the first cart rather than this
							// row's group; without an applied voucher no voucher id is sent.
							if(smallCarts.get(0)!=null&&smallCarts.get(0).getAppliedFreightVoucher()!=null){
								intent.putExtra("appliedvoucherId", smallCarts.get(0).getAppliedFreightVoucher().getId());
							}
							
							intent.putExtra("cartId", smallCarts.get(0).getId());
							// The activity receives the picker's result in onActivityResult under
							// request code 4.
							activity.startActivityForResult(intent,4);
						}
					});
				}
				
				// An applied voucher outranks the available count; with neither, the text stays as
				// the header step or the reused view left it.
				if (getFreightVoucherApplied()) {
					holder.freightNumText.setText("已选1张运费券");
				}else {
					if (getAvailableFreightVoucherCount()>0) {
						holder.freightNumText.setText(getAvailableFreightVoucherCount()+"张运费券可用");
					}
				}
			}else if (getFreightState()==2) {
				holder.freightNumText.setVisibility(View.GONE);
				holder.arrowImage.setVisibility(View.GONE);
				holder.questionImage.setVisibility(View.VISIBLE);
				holder.cannotUseText.setVisibility(View.VISIBLE);
				// The dialog is built on each click; its message is the reason from the response's
				// cart, not from smallCarts, and its button only dismisses it.
				holder.deliverFeeLayout.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						AlertDialog.Builder builder = new AlertDialog.Builder(activity);
						View freightVoucherView = activity.getLayoutInflater().inflate(R.layout.freight_voucher, null);
						builder.setView(freightVoucherView);
						final AlertDialog dialog = builder.create();
						dialog.getWindow().setBackgroundDrawableResource(R.drawable.dialog_corner);
						dialog.show();
						Button btn_freight_voucher = (Button) dialog.findViewById(R.id.freight_voucher);
						TextView tv_freight_voucher = (TextView) dialog.findViewById(R.id.tv_freight_voucher);
						String cannotUseFreightVoucherReason = preOrderResp.getCart().getCannotUseFreightVoucherReason();
						tv_freight_voucher.setText(cannotUseFreightVoucherReason);
						btn_freight_voucher.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								dialog.dismiss();
							}
						});
					}
				});
			}else if (getFreightState()==0) {
				holder.freightNumText.setVisibility(View.GONE);
				holder.arrowImage.setVisibility(View.GONE);
			}
			holder.benefitTicketLayout.setVisibility(View.VISIBLE);
			holder.paymentLayout.setVisibility(View.VISIBLE);
			
			
			//处理整单赠品
			holder.wholeGiftLayout.setVisibility(View.VISIBLE);
			holder.wholeGiftInnerLayout.setVisibility(View.VISIBLE);
			holder.dividerView.setVisibility(View.VISIBLE);
			// Binds the gifts first so the count below is current for this bind. Any count above 3
			// shows all three slots.
			this.bindGiftProducts(holder);
			if(giftProductCount == 0){
				holder.giftInfoLayout1.setVisibility(View.GONE);
				holder.giftInfoLayout2.setVisibility(View.GONE);
				holder.giftInfoLayout3.setVisibility(View.GONE);
			}else if(giftProductCount == 1){
				holder.giftInfoLayout1.setVisibility(View.VISIBLE);
				holder.giftInfoLayout2.setVisibility(View.GONE);
				holder.giftInfoLayout3.setVisibility(View.GONE);
			}else if(giftProductCount==2){
				holder.giftInfoLayout1.setVisibility(View.VISIBLE);
				holder.giftInfoLayout2.setVisibility(View.VISIBLE);
				holder.giftInfoLayout3.setVisibility(View.GONE);
			}else{
				holder.giftInfoLayout1.setVisibility(View.VISIBLE);
				holder.giftInfoLayout2.setVisibility(View.VISIBLE);
				holder.giftInfoLayout3.setVisibility(View.VISIBLE);
			}
			holder.giftSizeText.setText(smallCarts.get(0).getGiftCount());
			// Fills fee, total and coupon views from the SmallCart whose id matches this row's
			// cart id.
			bindCartSummary(holder.deliverFeeText, holder.benefitTicketText, holder.benefitNoText,
					holder.benefitTicketLayout, holder.payMoneyText, holder.descText,holder.usePointText,position);
			
			
			// position is final and captured, so each footer toggles its own key.
			holder.lookAllText.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					selectedPosition = position;
					if(expandedStates!=null){
						Boolean isClick = expandedStates.get(position);
						// A missing flag counts as folded, so the first click unfolds;
						// notifyDataSetChanged then rebinds the visible rows through the flag loop
						// above.
						if(isClick==null){
							isClick = false;
						}
						isClick =!isClick;
						expandedStates.put(selectedPosition, isClick);
						notifyDataSetChanged();
					}
					
				}
			});
		
				
		} else {
			// Rows that do not end a group hide every footer part, since a reused view may come
			// from a footer row.
			holder.lookAllLayout.setVisibility(View.GONE);
			holder.deliverFeeLayout.setVisibility(View.GONE);
			holder.benefitTicketLayout.setVisibility(View.GONE);
			holder.paymentLayout.setVisibility(View.GONE);
		    //.... 处理整单赠品
			holder.wholeGiftLayout.setVisibility(View.GONE);
			holder.wholeGiftInnerLayout.setVisibility(View.GONE);
		//.... 处理整单赠品
			holder.dividerView.setVisibility(View.GONE);

		}

		
		// 商品基本信息（图片，名称，数量，价格）
		SmallCartEntry smallCartEntry = this.items.get(position).getSmallCartEntry();	
		// Defaults to 0 when the row has no entry; that value goes unused because the block below
		// requires a non-null entry.
		int smallCartEntryType = smallCartEntry != null ? smallCartEntry.getProductType() : 0;
		
		// Rows without an entry skip the body, the tags and the activity callback.
		if (smallCartEntry != null) {
			holder.productNameText.setText(smallCartEntry.getProductName());
			holder.productQtyText.setText("x" + smallCartEntry.getQty());
			holder.normText.setText(smallCartEntry.getProductSpecifications());
			// Both point-exchange types show redeem points with 积分; every other type shows the
			// price with ¥, e.g. a price of 12.5 shows ¥12.5.
			if(ProductTypeEnum.POINT_EXCHANGE.ordinal() == smallCartEntryType || ProductTypeEnum.SECKILL_POINT_EXCHANGE.ordinal() == smallCartEntryType ){
				holder.priceText.setText(smallCartEntry.getRedeemPoints() +"积分");
			}else {
				holder.priceText.setText("¥" + smallCartEntry.getPrice());
			}
			// Picasso shows the default image while loading and when the load fails.
			Picasso.with(activity).load(smallCartEntry.getProductImage()).placeholder(R.drawable.default_image)
					.error(R.drawable.default_image).into(holder.productImage);
			//整单赠品
			this.bindGiftProducts(holder);
			
			// These seven types get the delivery check; countUndeliverable tests the same set, so
			// the shown tags and the reported count agree.
			if(ProductTypeEnum.COMMON.ordinal() == smallCartEntryType || ProductTypeEnum.POINT_EXCHANGE.ordinal() == smallCartEntryType 
					|| ProductTypeEnum.SECKILL_POINT_EXCHANGE.ordinal() == smallCartEntryType 
					|| ProductTypeEnum.SECKILL.ordinal() == smallCartEntryType || ProductTypeEnum.GROUPON.ordinal() == smallCartEntryType 
					|| ProductTypeEnum.LIMITED.ordinal() == smallCartEntryType
					 || ProductTypeEnum.BUYER.ordinal() == smallCartEntryType) {
				if(smallCartEntry != null) {
					// Only NORMAL and CANNOT_DELIVER are handled; with any other state the tag and
					// label keep their previous visibility.
					int placedState = smallCartEntry.getPlacedState();
					if(CartEntryPlacedStateEnum.NORMAL.ordinal() == placedState) {
						holder.imageTableLayout.setVisibility(View.GONE);
						holder.bookText.setVisibility(View.GONE);
					}else if(CartEntryPlacedStateEnum.CANNOT_DELIVER.ordinal() == placedState) {
						holder.imageTableLayout.setVisibility(View.VISIBLE);
						holder.imageTableText.setText("不在配送范围内");
						// Recounted from the whole list on every bind of a non-deliverable row,
						// so repeated binds of the same row do not add again.
						undeliverableCount = countUndeliverable();
						
					}
				}
			}else if(ProductTypeEnum.GIFT.ordinal() == smallCartEntryType){
				// Gift and add-on rows show a text label instead of the delivery check.
				holder.bookText.setVisibility(View.VISIBLE);
				holder.bookText.setText("赠品");
			}else if(ProductTypeEnum.PURCHASE_PRICE.ordinal() == smallCartEntryType){
				holder.bookText.setVisibility(View.VISIBLE);
				holder.bookText.setText("加价购");
			}
		
			//把不能配送的商品数量通知给页面
			activity.updateConfirmButton(undeliverableCount);
		}
		
	

		return convertView;
	}

	/**
	 * Fills up to three gift slots from the first cart's gift list and stores the list size in
	 * giftProductCount, which getView reads right after its footer call. A size of 1, 2 or 3 fills
	 * that many slots in list order with name, optional description, ¥ price, x quantity, image
	 * and a delivery tag; slot visibility is left to getView. If the first cart or its gift list
	 * is null, giftProductCount keeps its previous value.
	 */
	private void bindGiftProducts(ViewHolder holder) {
		
		//在本界面只体现第一个主订单的赠品数据
		SmallCart cart = smallCarts.get(0);
		  if(cart!=null) {
			  List<ProductInfo> giftProducts = cart.getGiftProducts();
			  //保存赠品的个数， 在adapapter上可以用
			  if(giftProducts != null) {
				  // Written on every successful call, so the footer's slot count follows the
				  // latest gift list.
				  this.giftProductCount = giftProducts.size();
				  if(this.giftProductCount == 0) {
					  //赠品信息什么都不显示
					 
				  }else if(this.giftProductCount == 1) {
					  //显示第一个赠品信息
					    ProductInfo productInfo = giftProducts.get(0);
					    holder.giftName1.setText(productInfo.getProductName());
						// A null description leaves the slot's earlier text in place.
						if(productInfo.getDesc()!=null) {
							holder.giftDesc1.setText(productInfo.getDesc());
						}
						holder.giftPrice1.setText("¥" + productInfo.getPrice());
						holder.giftNumber1.setText("x"+productInfo.getQuantity());
						Picasso.with(activity).load(productInfo.getProductImage()).placeholder(R.drawable.default_image)
							.error(R.drawable.default_image).into(holder.giftImage1);
						// Placed state 0 hides the delivery tag; any other value shows it with
						// 不在配送范围内.
						if(productInfo.getPlacedState() == 0) {
							holder.giftTableLayout1.setVisibility(View.GONE);
						}else {
							holder.giftTableLayout1.setVisibility(View.VISIBLE);
							holder.giftTableText1.setText("不在配送范围内");
						}
				  }else if(this.giftProductCount == 2) {
					  //显示第一个赠品信息
					    ProductInfo productInfo = giftProducts.get(0);
					    holder.giftName1.setText(productInfo.getProductName());
						if(productInfo.getDesc()!=null) {
							holder.giftDesc1.setText(productInfo.getDesc());
						}
						holder.giftPrice1.setText("¥" + productInfo.getPrice());
						holder.giftNumber1.setText("x"+productInfo.getQuantity());
						Picasso.with(activity).load(productInfo.getProductImage()).placeholder(R.drawable.default_image)
							.error(R.drawable.default_image).into(holder.giftImage1);

						if(productInfo.getPlacedState() == 0) {
							holder.giftTableLayout1.setVisibility(View.GONE);
						}else {
							holder.giftTableLayout1.setVisibility(View.VISIBLE);
							holder.giftTableText1.setText("不在配送范围内");
						}
						
						//显示第二个赠品信息
						ProductInfo productInfo1 = giftProducts.get(1);
						holder.giftName2.setText(productInfo1.getProductName());
						if(productInfo1.getDesc()!=null) {
							holder.giftDesc2.setText(productInfo1.getDesc());
						}
						holder.giftPrice2.setText("¥" + productInfo1.getPrice());
						holder.giftNumber2.setText("x"+productInfo1.getQuantity());
						Picasso.with(activity).load(productInfo1.getProductImage()).placeholder(R.drawable.default_image)
							.error(R.drawable.default_image).into(holder.giftImage2);
						if(productInfo1.getPlacedState() == 0) {
							holder.giftTableLayout2.setVisibility(View.GONE);
						}else {
							holder.giftTableLayout2.setVisibility(View.VISIBLE);
							holder.giftTableText2.setText("不在配送范围内");
						}
				  }else if(this.giftProductCount == 3) {
					  //显示第一个赠品信息
					    ProductInfo productInfo = giftProducts.get(0);
					    holder.giftName1.setText(productInfo.getProductName());
						if(productInfo.getDesc()!=null) {
							holder.giftDesc1.setText(productInfo.getDesc());
						}
						holder.giftPrice1.setText("¥" + productInfo.getPrice());
						holder.giftNumber1.setText("x"+productInfo.getQuantity());
						Picasso.with(activity).load(productInfo.getProductImage()).placeholder(R.drawable.default_image)
							.error(R.drawable.default_image).into(holder.giftImage1);
						if(productInfo.getPlacedState() == 0) {
							holder.giftTableLayout1.setVisibility(View.GONE);
						}else {
							holder.giftTableLayout1.setVisibility(View.VISIBLE);
							holder.giftTableText1.setText("不在配送范围内");
						}
						
						//显示第二个赠品信息
						ProductInfo productInfo1 = giftProducts.get(1);
						holder.giftName2.setText(productInfo1.getProductName());
						if(productInfo1.getDesc()!=null) {
							holder.giftDesc2.setText(productInfo1.getDesc());
						}
						holder.giftPrice2.setText("¥" + productInfo1.getPrice());
						holder.giftNumber2.setText("x"+productInfo1.getQuantity());
						Picasso.with(activity).load(productInfo1.getProductImage()).placeholder(R.drawable.default_image)
							.error(R.drawable.default_image).into(holder.giftImage2);
						if(productInfo1.getPlacedState() == 0) {
							holder.giftTableLayout2.setVisibility(View.GONE);
						}else {
							holder.giftTableLayout2.setVisibility(View.VISIBLE);
							holder.giftTableText2.setText("不在配送范围内");
						}
						
						//显示第3个赠品信息
						ProductInfo productInfo2 = giftProducts.get(2);
						holder.giftName3.setText(productInfo2.getProductName());
						if(productInfo2.getDesc()!=null) {
							holder.giftDesc3.setText(productInfo2.getDesc());
						}
						holder.giftPrice3.setText("¥" + productInfo2.getPrice());
						holder.giftNumber3.setText("x"+productInfo2.getQuantity());
						Picasso.with(activity).load(productInfo2.getProductImage()).placeholder(R.drawable.default_image)
							.error(R.drawable.default_image).into(holder.giftImage3);
						
						if(productInfo2.getPlacedState() == 0) {
							holder.giftTableLayout3.setVisibility(View.GONE);
						}else {
							holder.giftTableLayout3.setVisibility(View.VISIBLE);
							holder.giftTableText3.setText("不在配送范围内");
						}
						
						
				  }
			   }
		}
	
     }
	/**
	 * Shows the fold toggle only when the row's cart has more than two entries, matching the two
	 * rows per group that stay unfolded; e.g. 3 entries show it and 2 hide it. Null or empty
	 * entries, or no cart with this id, leave the visibility as it was.
	 */
	private void updateEntryLayoutVisibility(LinearLayout linearLayout,int position) {
		 CartEntryItem cartEntryItem = items.get(position);
         String cartId = cartEntryItem.getCartId();
    if(smallCarts!=null){
                   for(SmallCart smallCart:smallCarts){
	    		if(smallCart!=null){
	    			  String id = smallCart.getId();
                              if(!TextUtils.isEmpty(id)){
		    			  if(id.equals(cartId)){
		    				  smallCart.getHasSelectedCount();
			    			  if(smallCart.getEntries()!=null && smallCart.getEntries().size()>0){
			    				  int count=smallCart.getEntries().size();
		    					  if(count>2){
		    					   linearLayout.setVisibility(View.VISIBLE);
		    				           }else{
		    					   linearLayout.setVisibility(View.GONE);
		    					 }
		    				}
		    			  }
		    			  
		    		  }
	    		 }
	     }
      }
}
	/**
	 * Writes the header count from the SmallCart with this row's cart id; without a match the text
	 * is left unchanged.
	 */
	private void bindSelectedCount(TextView tv, int position) {
		CartEntryItem cartEntryItem = items.get(position);
		String cartId = cartEntryItem.getCartId();
		if(smallCarts!=null){
		for(SmallCart smallCart:smallCarts){
    		if(smallCart!=null){
    			  String id = smallCart.getId();
    			  if(!TextUtils.isEmpty(id)){
    			  if(id.equals(cartId)){
    				  
    				  int shangpingCount = smallCart.getHasSelectedCount();
    				  // This local shadows the field of the same name, which stays untouched here.
    				  int giftProductCount = smallCart.getHasSelectedGiftCount();
    				  // e.g. 3 selected and 0 gifts give 共3件, while 3 and 2 give 共3件2件赠品.
    				  if(giftProductCount==0){
                                tv.setText("共" + shangpingCount +"件");
                      }else{
                    	tv.setText("共" + shangpingCount+"件" + giftProductCount+"件赠品");
                        }
    			  }
    		  }
    			 }
    		}
		  }
	   }

	/**
	 * Finds the SmallCart with the row's cart id, fills fee, total and coupon texts, and sets the
	 * coupon row's click. cartId and the applied voucher are captured at bind time, while the
	 * coupon mode is read again when the click fires.
	 */
	private void bindCartSummary(TextView deliverFeeText, TextView benefitTicketText, TextView benefitNoText,
			RelativeLayout benefitTicketLayout, TextView payMoneyText, TextView desTextView, TextView usePointText, int position) {
		CartEntryItem cartEntryItem = items.get(position);
		final String cartId = cartEntryItem.getCartId();
		if(this.smallCarts!=null){
		for (SmallCart smallCart : this.smallCarts) {
			if (smallCart != null) {
				String id = smallCart.getId();
				if (!TextUtils.isEmpty(id)) {
					if (id.equals(cartId)) {
						String deliverFee = smallCart.getDeliveryFee();
						String totalAmount =  smallCart.getTotalAmount();
						deliverFeeText.setText("¥" + deliverFee);
						payMoneyText.setText("¥" + totalAmount);
						final Voucher appliedVoucher = smallCart.getAppliedVoucher();			
						// Mode 1 outranks any applied voucher; otherwise an applied voucher of
						// amount 10 shows 已抵用10元.
						if (getVoucherState()==1) {
							benefitTicketText.setText("该订单商品暂不支持使用优惠券");
						}else {
							if (appliedVoucher!=null) {
								benefitTicketText.setText("已抵用"+appliedVoucher.getAmount()+"元");
							}else {
								benefitTicketText.setText("未使用");
							}
						}
						
						// A count of 0 hides this line; otherwise the one-selected label needs
						// mode 0 and an applied voucher, else the count shows, e.g. 2 gives
						// 2张优惠券可用.
						int availableCount = smallCart.getAvailableVoucherSize();
						if (availableCount!=0) {
							benefitNoText.setVisibility(View.VISIBLE);
							if (getVoucherState()==0&&appliedVoucher!=null) {
								benefitNoText.setText("已选1张优惠券");
							}else {
								benefitNoText.setText((availableCount) + "张优惠券可用");
							}
						}else{
							benefitNoText.setVisibility(View.GONE);
						}
						
						benefitTicketLayout.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// Under mode 1 the click does nothing; otherwise the coupon picker
								// opens under request code 1 with the cart id and, if present, the
								// applied voucher id.
								if (getVoucherState()!=1) {
									Intent intent = new Intent(activity, ChooseBenefitActivity.class);
									intent.putExtra("cartId", cartId);
									if (appliedVoucher != null) {
										intent.putExtra("appliedvoucherId", appliedVoucher.getId());
									}
									activity.startActivityForResult(intent, 1);
								}
								
							}
						});
					}
				}
			}
		}
		}

	}
	/**
	 * Shows a row's product body when its offset from the group start before it is 0 or 1 and
	 * hides it when larger. Entries of expandedPositions are checked in order and later ones
	 * overwrite earlier ones. With starts [0, 4]: row 3 is hidden by start 0 (offset 3, before 4),
	 * row 5 is shown by both starts, and row 6 is hidden by start 4 (offset 2). A row before every
	 * recorded start, or a view when none is recorded, is left unchanged.
	 */
	private  void  updateItemVisibility(View view,int position) {  
		if(expandedPositions!=null && expandedPositions.size()>0){
			for(int i=0;i<expandedPositions.size();i++){
				// The last recorded start has no upper bound, so it decides every row after it.
				if(i==expandedPositions.size()-1){
					
					if(position >=expandedPositions.get(i)){
						int num = position-expandedPositions.get(i);
						if(num>1){
						  view.setVisibility(View.GONE);
						}else{
						  view.setVisibility(View.VISIBLE);
						}
					}
				 }else if(i < expandedPositions.size()-1){
					 if(position >=expandedPositions.get(i)){
						 int num = position-expandedPositions.get(i);
						 // Hiding also needs the row to lie before the next start; rows at or past
						 // it are set visible here and left for a later entry to decide.
						 if(num>1 && position <expandedPositions.get(i+1)){
						  view.setVisibility(View.GONE);
						}else{
						  view.setVisibility(View.VISIBLE);
						}
					}
				
	            }
            }
		}
		 
    }
	/**
	 * For a footer position, lists the rows from its group start plus two through the footer,
	 * which are the rows the default fold hides. With starts [0, 4], footer 3 gives [2, 3] and
	 * footer 7 gives [6, 7]; a footer no more than one past its start gives an empty list.
	 */
	private List<Integer>  collectHiddenPositions(int position) {  
		List<Integer> hiddenPositions= new ArrayList<Integer>();
		if(expandedPositions!=null && expandedPositions.size()>0){
			for(int i=0;i<expandedPositions.size();i++){
				if(i==expandedPositions.size()-1){
					int num = position-expandedPositions.get(i);
					if(num>1){
					  // Inclusive of the footer itself, so the footer row reopens along with the
					  // rows above it.
					  for(int j=expandedPositions.get(i)+2;j<=position;j++){
					   hiddenPositions.add(j);
					  }
					}
				 }else if(i < expandedPositions.size()-1){
					 int num = position-expandedPositions.get(i);
					 if(num>1 && position <expandedPositions.get(i+1)){
						for(int j=expandedPositions.get(i)+2;j<=position;j++){
						   hiddenPositions.add(j);
						   }
						}
	             }
            }
		}
		return hiddenPositions;
	}
	
	/**
	 * Row 0 always starts a group; any other row starts one when its cart id differs from the
	 * previous row's, e.g. ids [A, A, B] make row 2 a start. A null item or null id on either side
	 * counts as no break.
	 */
	private boolean isFirstOfGroup(int position) {
		if (position == 0) {
			return true;
		}

		if (position < 0) {
			return false;
		} else {
			CartEntryItem cartEntryItem = items.get(position);
			CartEntryItem cartEntryItem2 = items.get(position - 1);
			if (cartEntryItem == null || cartEntryItem2 == null) {
				return false;
			}
			String cartid = cartEntryItem.getCartId();
			String preCartid = cartEntryItem2.getCartId();
			if (preCartid == null || cartid == null) {
				return false;
			}
			return !cartid.equals(preCartid);
		}

	}

	/**
	 * Mirrors isFirstOfGroup against the next row: the final row always ends a group, a different
	 * next cart id ends one, and null items or ids count as no break.
	 */
	private boolean isLastOfGroup(int position) {
		if (position == (this.items.size() - 1)) {
			return true;
		}

		if (position < 0) {
			return false;
		} else {
			CartEntryItem cartEntryItem = items.get(position);
			CartEntryItem cartEntryItem2 = items.get(position + 1);
			if (cartEntryItem == null || cartEntryItem2 == null) {
				return false;
			}
			String cartid = cartEntryItem.getCartId();
			String nextCartId = cartEntryItem2.getCartId();
			if (nextCartId == null || cartid == null) {
				return false;
			}
			return !cartid.equals(nextCartId);
		}
	}

 
	/**
	 * Counts the rows whose product type gets the delivery-range tag and that cannot be delivered.
	 */
	private int countUndeliverable() {
		int count = 0;
		// Scans every row, not just the bound ones, so the count does not depend on which rows are
		// on screen; null items and rows without an entry are skipped.
		for (CartEntryItem item : items) {
			SmallCartEntry entry = item != null ? item.getSmallCartEntry() : null;
			if (entry == null) {
				continue;
			}
			int type = entry.getProductType();
			boolean tagged = ProductTypeEnum.COMMON.ordinal() == type || ProductTypeEnum.POINT_EXCHANGE.ordinal() == type
					|| ProductTypeEnum.SECKILL_POINT_EXCHANGE.ordinal() == type
					|| ProductTypeEnum.SECKILL.ordinal() == type || ProductTypeEnum.GROUPON.ordinal() == type
					|| ProductTypeEnum.LIMITED.ordinal() == type
					|| ProductTypeEnum.BUYER.ordinal() == type;
			if (tagged && CartEntryPlacedStateEnum.CANNOT_DELIVER.ordinal() == entry.getPlacedState()) {
				count++;
			}
		}
		return count;
	}

	/**
	 * Caches the views of one inflated row so rebinding a reused row skips findViewById; the three
	 * numbered gift groups are the three whole-order gift slots that bindGiftProducts fills.
	 */
	private class ViewHolder {
		ImageView productImage;
		TextView titleText;
		TextView productNameText;
		TextView lookAllText;
		RelativeLayout cartTopLayout;
		TextView freightNumText;
		LinearLayout imageTableLayout;
		TextView imageTableText;
		RelativeLayout deliverFeeLayout;
		TextView deliverFeeText;
		RelativeLayout benefitTicketLayout;
		TextView benefitTicketText;
		TextView benefitNoText;
		RelativeLayout paymentLayout;
		TextView payMoneyText;
		TextView productNumberText;
		TextView productQtyText;
		TextView priceText;
		TextView badgeText;
		LinearLayout lookAllLayout;
		ImageView arrowImage;
		ImageView questionImage;
		TextView cannotUseText;
		LinearLayout productInfoLayout;
		TextView usePointText;
		TextView descText;
		// 整单赠品
		RelativeLayout wholeGiftLayout;
		LinearLayout giftInfoLayout1;
		TextView giftName1;
		TextView giftNumber1;
		TextView giftDesc1;
		TextView giftPrice1;
		ImageView giftImage1;
		
		LinearLayout giftInfoLayout2;
		TextView giftName2;
		TextView giftNumber2;
		TextView giftDesc2;
		TextView giftPrice2;
		ImageView giftImage2;
		
		LinearLayout giftInfoLayout3;
		TextView giftName3;
		TextView giftNumber3;
		TextView giftDesc3;
		TextView giftPrice3;
		ImageView giftImage3;
		
		LinearLayout wholeGiftInnerLayout;
		TextView bookText;
		View dividerView;
		
		TextView giftSizeText;
		LinearLayout giftTableLayout1;
		TextView giftTableText1;
		LinearLayout giftTableLayout2;
		TextView giftTableText2;
		LinearLayout giftTableLayout3;
		TextView giftTableText3;
		
		//规格
		TextView normText;
		
		

	}

}
