/*
 * Binds one row per store in a search result list: store name, distance, labels, star score, sales
 * figures and address, plus a preview of the store's first product. When a store has more than one
 * product, a show-more bar opens and closes an embedded child list holding the rest. The open or
 * closed state is kept per store id in the states map, so a recycled row is drawn the same way
 * when it is bound again. Taps on the store, the first product or a child product open
 * StoreActivity with a store id, and product taps add product and category ids.
 * ChildProductAdapter fills the embedded list and is created anew each time a row is expanded.
 */
package com.pelrerio.mobile.android.outsale.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.res.ResourcesCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelrerio.mobile.android.outsale.R;
import com.pelrerio.mobile.android.outsale.activity.StoreActivity;
import com.pelrerio.mobile.android.outsale.util.StarRatingView;
import com.pelrerio.mobile.protocol.mall.Product;
import com.pelrerio.mobile.protocol.mall.StoreDetail;
import com.pelrerio.mobile.android.mall.selfdefineview.ChildListView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SearchResultAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Backing list, read by position on every bind; getCount treats null as an empty list.
	 */
	private List<StoreDetail> storeDetails;
	// expanded state of each store's extra product list, keyed by store id
	private HashMap<String, Boolean> states = new HashMap<String, Boolean>();

	public SearchResultAdapter(Context context, List<StoreDetail> storeDetails) {
		this.context = context;
		this.storeDetails = storeDetails;
	}

	@Override
	public int getCount() {
		return storeDetails == null ? 0 : storeDetails.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the store at the position, or null when no list was given.
		return storeDetails == null ? null : storeDetails.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Positions double as ids, so an id changes when the list order changes.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Looks up each child view once per inflated row and caches them in a ViewHolder on the
		// row's tag; recycled rows read the holder back instead of searching again.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_searchresult, null);
			holder.storeName = (TextView) convertView
					.findViewById(R.id.storename);
			holder.tag = (TextView) convertView.findViewById(R.id.tag);
			holder.address = (TextView) convertView.findViewById(R.id.address);
			holder.goodName = (TextView) convertView
					.findViewById(R.id.goodname);
			holder.sellPerMonth = (TextView) convertView
					.findViewById(R.id.sellpermonth);
			holder.showMoney = (TextView) convertView
					.findViewById(R.id.showmoney);
			holder.showMore = (RelativeLayout) convertView
					.findViewById(R.id.showmore);
			holder.childList = (ChildListView) convertView
					.findViewById(R.id.childlist);
			holder.distance = (TextView) convertView.findViewById(R.id.distance);
			holder.storeLayout = (RelativeLayout) convertView.findViewById(R.id.rl_store);
			holder.labelsLayout = (LinearLayout) convertView.findViewById(R.id.ll_labels);
			holder.firstGood = (RelativeLayout) convertView.findViewById(R.id.firstgood);
			holder.picGood = (ImageView) convertView.findViewById(R.id.pic_good);
			holder.commentStars = (LinearLayout) convertView.findViewById(R.id.commentstars);
			holder.goodCommentRate = (TextView) convertView.findViewById(R.id.goodcommentrate);
			holder.sellAmounts = (TextView) convertView.findViewById(R.id.sellamounts);
			holder.desShowMore = (TextView) convertView.findViewById(R.id.des_showmoregoods);
			holder.arrow = (ImageView)convertView.findViewById(R.id.arrow);
			holder.childListLayout = (LinearLayout)convertView.findViewById(R.id.ll_childlist);
			holder.fatherLayout = (RelativeLayout)convertView.findViewById(R.id.fatherrl);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Final copies let the click listeners below capture this row's holder and store; each
		// bind sets the listeners again so they act on the store now shown.
		final ViewHolder currentHolder = holder;
		final StoreDetail store = storeDetails.get(position);
		currentHolder.storeName.setText(store.getName());
		currentHolder.distance.setText("" + store.getDistance() + "");
		currentHolder.storeLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context,StoreActivity.class);
				intent.putExtra("storeId", store.getId());
				context.startActivity(intent);
			}
		});
		
		// Labels are rebuilt from scratch: removing the old views first keeps a recycled row from
		// stacking the previous store's labels under this store's.
		if(store.getLabels()!=null){
			currentHolder.labelsLayout.removeAllViews();
			currentHolder.labelsLayout.setVisibility(View.VISIBLE);
			int labelsSize = store.getLabels().size();
			for(int i = 0; i < labelsSize;i++){
				// Each label gets a wrap-content size, 10-pixel side margins and 10sp text.
				LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
				param.setMargins(10, 0, 10, 0);
				View view = LayoutInflater.from(context).inflate(R.layout.pub_labelstext, null);
				TextView tv = (TextView)view.findViewById(R.id.tag);
				tv.setTextSize(10);
				tv.setText(store.getLabels().get(i));
				currentHolder.labelsLayout.addView(view, param);
			}
		}else{
			currentHolder.labelsLayout.setVisibility(View.GONE);
		}
		
		// The same score drives both the small star row and the text beside it.
		StarRatingView.showSmallStars(context, currentHolder.commentStars, store.getScore());
		currentHolder.goodCommentRate.setText("" + store.getScore()
				+ "%");
		currentHolder.sellAmounts.setText("" + store.getHasSold()
				+ "" + store.getProductsOnSale()
				+ "");
		currentHolder.address.setText(store.getAddress());

		// Stores with products show the first product as a preview; the else branch hides the
		// preview and the show-more bar and drops any child list.
		if (storeDetails.get(position).getProducts() != null
				&& storeDetails.get(position).getProducts().size() > 0) {
			currentHolder.firstGood.setVisibility(View.VISIBLE);
			// The preview always stands for product index 0, which is read when the tap happens.
			currentHolder.firstGood.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Product product = store.getProducts().get(0);
					Intent intent = new Intent(context,StoreActivity.class);
					intent.putExtra("storeId", product.getStoreId());
					intent.putExtra("productId", product.getId());
					intent.putExtra("categoryId", product.getCategoryId());
					context.startActivity(intent);
				}
			});
			// With a single product there is nothing more to show, so the bar is hidden and the
			// child list is emptied in case the recycled row was expanded for another store.
			if (storeDetails.get(position).getProducts().size() == 1) {
				currentHolder.showMore.setVisibility(View.GONE);
				currentHolder.childList.setAdapter(null);
				final List<Product> products = storeDetails.get(0)
						.getProducts();
				// Picasso fits the image to the view and shows the store logo while loading and on
				// failure.
				Picasso.with(context)
						.load(store.getProducts().get(0).getImage())
						.placeholder(R.drawable.store_logo)
						.error(R.drawable.store_logo).fit()
						.into(currentHolder.picGood);
				currentHolder.goodName.setText(store.getProducts().get(0)
						.getName());
				currentHolder.sellPerMonth
						.setText(store.getProducts().get(0).getHasSold()
								+ "");
				currentHolder.showMoney.setText(store.getProducts().get(0)
						.getPrice() + "");
			} else {
				// Two or more products: the first fills the preview and the others are reached
				// through the show-more bar.
				currentHolder.showMore.setVisibility(View.VISIBLE);
				final List<Product> products = storeDetails.get(0)
						.getProducts();
				Picasso.with(context)
						.load(store.getProducts().get(0).getImage())
						.placeholder(R.drawable.store_logo)
						.error(R.drawable.store_logo).fit()
						.into(currentHolder.picGood);

				currentHolder.goodName.setText(store.getProducts().get(0)
						.getName());
				currentHolder.sellPerMonth
						.setText(store.getProducts().get(0).getHasSold()
								+ "");
				currentHolder.showMoney.setText(store.getProducts().get(0)
						.getPrice() + "");

				// The bar's text is built around the count of products beyond the first; a store
				// with 4 products gives 3.
				currentHolder.desShowMore.setText(""
						+ (storeDetails.get(position).getProducts().size() - 1)
						+ "");
				// Restores the state recorded for this store; the containsKey check keeps the
				// Boolean from being unboxed when the store has no entry yet. Expanded rows list
				// products from index 1 to the end, so 4 products give a child list of 3.
				if (states.containsKey(store.getId()) && states.get(store.getId())) {
					currentHolder.desShowMore.setText("");
					currentHolder.arrow.setImageDrawable(ResourcesCompat.getDrawable(
							context.getResources(), R.drawable.arrowup, null));
					currentHolder.childList.setAdapter(new ChildProductAdapter(
							store.getProducts().subList(1, store.getProducts().size()), context));
				} else {
					currentHolder.arrow.setImageDrawable(ResourcesCompat.getDrawable(
							context.getResources(), R.drawable.down, null));
					currentHolder.childList.setAdapter(null);
				}
				final StoreDetail detail = storeDetails.get(position);
				// The inner position refers to the child list, not the store row; the product is
				// taken from the child adapter, the only kind of adapter this list is given.
				currentHolder.childList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						Product product = (Product)((ChildProductAdapter)parent.getAdapter()).getItem(position);
						Intent intent = new Intent(context,StoreActivity.class);
						intent.putExtra("storeId", store.getId());
						intent.putExtra("productId", product.getId());
						intent.putExtra("categoryId", product.getCategoryId());
						context.startActivity(intent);
					}
				});
				// Toggles the child list in place without notifying the outer adapter; writing the
				// new state into states is what lets getView reproduce it when the row is bound
				// again.
				currentHolder.showMore.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Copies the products from index 1 onward at tap time, so the expanded
						// list matches the store's current products.
						List<Product> products2 = detail.getProducts();
						final List<Product> childProducts = new ArrayList<Product>();
						int len = products2.size();
						for (int i = 1; i < len; i++) {
							childProducts.add(products2.get(i));

						}
						if (states.containsKey(store.getId())) {
							
							// Recorded as open: bring back the count text and down arrow and drop
							// the child list.
							if (states.get(store.getId())) {
								currentHolder.desShowMore
								.setText("" + (products2.size() - 1)
										+ "");
								currentHolder.arrow.setImageDrawable(ResourcesCompat
										.getDrawable(
												context.getResources(),
												R.drawable.down, null));
								currentHolder.childList.setAdapter(null);
								// Invalidating the list and its enclosing layouts asks them to
								// redraw after the adapter change.
								currentHolder.childList.postInvalidate();
								currentHolder.childListLayout.postInvalidate();
								currentHolder.fatherLayout.postInvalidate();
							} else {
								// Recorded as closed: open it the same way as the first tap below.
								currentHolder.desShowMore.setText("");
								currentHolder.arrow.setImageDrawable(ResourcesCompat
										.getDrawable(
												context.getResources(),
												R.drawable.arrowup, null));
								currentHolder.childList
										.setAdapter(new ChildProductAdapter(
												childProducts,
												context));
								
								currentHolder.childListLayout.postInvalidate();
								currentHolder.fatherLayout.postInvalidate();
								
							}
							// Flips the recorded state to match whichever branch ran above.
							states.put(store.getId(),!states.get(store.getId()));
							
						} else {
							// No entry yet means the row is closed, so the first tap opens it and
							// records true.
							currentHolder.desShowMore.setText("");
							currentHolder.arrow.setImageDrawable(ResourcesCompat
									.getDrawable(
											context.getResources(),
											R.drawable.arrowup, null));
							currentHolder.childList
									.setAdapter(new ChildProductAdapter(
											childProducts,
											context));
							currentHolder.childListLayout.postInvalidate();
							currentHolder.fatherLayout.postInvalidate();
							
							states.put(store.getId(),true);
						}
					}
				});

			}
		} else {
			currentHolder.firstGood.setVisibility(View.GONE);
			currentHolder.showMore.setVisibility(View.GONE);
			currentHolder.childList.setAdapter(null);
		}

		return convertView;
	}

	/**
	 * Caches a store row's child views, filled from the view ids looked up when the row is
	 * inflated.
	 */
	private class ViewHolder {

		private TextView storeName;
		private TextView tag;
		private TextView address;
		private TextView goodName;
		private TextView sellPerMonth;
		private TextView showMoney;
		private ImageView picGood;
		private RelativeLayout showMore;
		private RelativeLayout firstGood;
		private ChildListView childList;
		private TextView distance;
		private RelativeLayout storeLayout;
		private LinearLayout labelsLayout;
		private LinearLayout commentStars;
		private TextView goodCommentRate;
		private TextView sellAmounts;
		private TextView desShowMore;
		private ImageView arrow;
		private LinearLayout childListLayout;
		private RelativeLayout fatherLayout;

	}

	/**
	 * Adapter for the expanded child list, binding image, name, sold count and price for each
	 * product; its own context field shadows the outer one.
	 */
	private class ChildProductAdapter extends BaseAdapter {
		private List<Product> products;
		private Context context;

		public ChildProductAdapter(List<Product> products, Context context) {
			super();
			this.products = products;
			this.context = context;
		}

		@Override
		public int getCount() {
			return products == null ? 0 : products.size();
		}

		@Override
		public Object getItem(int position) {
			return products == null ? null : products.get(position);
		}

		@Override
		public long getItemId(int position) {
			return products == null ? 0 : position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ChildViewHolder holder = null;
			// Same holder pattern as the store rows, using the child row layout.
			if (convertView == null) {
				holder = new ChildViewHolder();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.item_searchresult_child, null);
				holder.picGood = (ImageView) convertView
						.findViewById(R.id.pic_good);
				holder.goodName = (TextView) convertView
						.findViewById(R.id.goodname);
				holder.sellPerMonth = (TextView) convertView
						.findViewById(R.id.sellpermonth);
				holder.showMoney = (TextView) convertView
						.findViewById(R.id.showmoney);
				convertView.setTag(holder);
			} else {
				holder = (ChildViewHolder) convertView.getTag();
			}

			Product product = products.get(position);
			// Same image loading as the preview: fitted, with the store logo as placeholder and on
			// error.
			Picasso.with(context).load(product.getImage())
					.placeholder(R.drawable.store_logo)
					.error(R.drawable.store_logo).fit()
					.into(holder.picGood);
			holder.goodName.setText(product.getName());
			holder.sellPerMonth.setText("" + product.getHasSold()+ "");
			holder.showMoney.setText("" + product.getPrice() + "");
			return convertView;
		}

		private class ChildViewHolder {

			private TextView goodName;
			private TextView sellPerMonth;
			private TextView showMoney;
			private ImageView picGood;

		}

	}
}
