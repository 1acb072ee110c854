/*
 * Shows a bottom popup that lists small-cart entries, with controls to raise or lower each entry's
 * quantity and to clear the cart. Cart data arrives through transData, which creates or refreshes
 * the list adapter, and transCommand shows or dismisses the popup. Quantity changes and clearing
 * are sent to the server through HttpClient. Successful responses are posted to a Handler, which
 * stores the response as cartdata, refreshes the list or dismisses when the cart is empty, and
 * passes the response back through CartCallback.onCartLoaded. Each dismissal restores the window
 * alpha and reports "popdismiss" through onCartFailed.
 */
package com.pelrerio.mobile.android.outsale.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonSyntaxException;
import com.pelrerio.mobile.android.outsale.R;
import com.pelrerio.mobile.android.outsale.callback.CartCallback;
import com.pelrerio.mobile.android.outsale.network.networkbean.SmallCart;
import com.pelrerio.mobile.protocol.mall.SmallCartEntry;
import com.pelrerio.mobile.android.outsale.network.networkbean.SmallCartResp;
import com.pelrerio.mobile.android.outsale.network.request.HttpClient;
import com.pelrerio.mobile.android.outsale.network.request.ResponseCallback;
import com.pelrerio.mobile.android.outsale.util.DisplayUtil;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PurchaseCarPop {
	private Context mcontext;
	private PopupWindow purchasecarWindow;
	private View purchasecarWindowView,parent;
	private CartCallback transDataToPop;
	private ListView productlist;
	private ProductListAdapter productlistadapter;
	/**
	 * Screen coordinates of parent, read once in initPopWindow; only the x value is used when
	 * showing.
	 */
	private int[] location;
	/**
	 * Latest cart response, replaced by transData and by the Handler, and read again by the
	 * adapter on refresh.
	 */
	private SmallCartResp cartdata;
	/**
	 * Created in the constructor, so it delivers network results on the constructing thread's
	 * Looper.
	 */
	private MyHandler mHandler;

	public PurchaseCarPop(Context context, CartCallback mCallback,View mparent) {
		mcontext = context;
		transDataToPop = mCallback;
		parent=mparent;
		mHandler = new MyHandler();
		initPopWindow(context);
	}

	private void initPopWindow(final Context context) {
		// 获取自定义布局文件pop_purchasecar.xml的视图
		purchasecarWindowView = LayoutInflater.from(context).inflate(
				R.layout.pop_purchasecar, null);
		getScreentHeight(context);
		// Width fills the parent, height is a fixed 500 pixels, and the final true makes the
		// window focusable.
		purchasecarWindow = new PopupWindow(purchasecarWindowView,
				ViewGroup.LayoutParams.MATCH_PARENT, 500, true);

		productlist = (ListView) purchasecarWindowView
				.findViewById(R.id.product_list);

		((TextView) purchasecarWindowView.findViewById(R.id.tv_clear))
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Acts only when a cart is loaded: the callback hears "popdismiss" before
						// the clean request goes out, and the list changes later through the
						// Handler.
						if(cartdata!=null&&cartdata.getCart()!=null){
							transDataToPop.onCartFailed("popdismiss");
							deleteAllProducts(cartdata.getCart().getId());
						}

					}
				});

		((ImageView) purchasecarWindowView.findViewById(R.id.iv_clear))
		.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Same action as the text control, so either one clears the cart.
				if(cartdata!=null&&cartdata.getCart()!=null){
					transDataToPop.onCartFailed("popdismiss");	
					deleteAllProducts(cartdata.getCart().getId());	
				}
				
				
			}
		});

		// A non-null background lets outside touches and the back key dismiss the popup.
		purchasecarWindow.setBackgroundDrawable(new ColorDrawable());

		purchasecarWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				// Runs on every dismissal, including the automatic one in dealPurchatCarData when
				// the cart empties, and undoes the 0.8 dimming set by transCommand.
				transDataToPop.onCartFailed("popdismiss");
				WindowManager.LayoutParams params = ((Activity) context)
						.getWindow().getAttributes();
				params.alpha = 1f;
				// 弹窗关闭时，背景颜色恢复到原来
				((Activity) context).getWindow().setAttributes(params);

			}
		});
		// Read at construction time, so later moves of parent are not reflected in the show
		// position.
		location = new int[2];
		parent.getLocationOnScreen(location);

		purchasecarWindow.setBackgroundDrawable(new ColorDrawable());
		purchasecarWindow.setFocusable(true);
	}
	public  int getScreentHeight(Context context){
		        Display displayInfo = ((Activity)context).getWindowManager().getDefaultDisplay();
		        DisplayMetrics metric = new DisplayMetrics();
		        displayInfo.getMetrics(metric);
		        int height=metric.heightPixels;
		        // API 14 to 16 read the real height through the getRawHeight method by reflection,
		        // and 17 and above through getRealSize; any reflection failure keeps heightPixels.
		        if (Build.VERSION.SDK_INT >= 14 && Build.VERSION.SDK_INT < 17) {
		                try {
		                	height = (Integer) Display.class.getMethod("getRawHeight").invoke(
		                                        displayInfo);
		                } catch (Exception e) {
		                }
		        }
		        // 从17开始通过getRealSize获取屏幕的真实高度
		        else if (Build.VERSION.SDK_INT >= 17) {
		                try {
		                        Point realSize = new Point();
		                        Display.class.getMethod("getRealSize", Point.class).invoke(
		                                        displayInfo, realSize);
		                        height = realSize.y;
		                } catch (Exception e) {
		                }
		        }
		        Window window = ((Activity)context).getWindow();
		        View v = window.findViewById(Window.ID_ANDROID_CONTENT);
		        int contentTop = v.getTop();
		        // The content view's top offset is subtracted; for example, a real height of 1920
		        // with the content starting at 75 returns 1845.
		        return height-contentTop;
		 
		}
	/**
	 * Picks an on-screen position for popView next to anchorView, right-aligned to the screen,
	 * opening downward unless there is too little room below. Example: screen height 1920, anchor
	 * top 1500, anchor height 100 and popup height 400 leave 320 below, which is under 400, so y =
	 * 1500 - 400 = 1100.
	 */
	private static int[] calculatePopWindowPos( final View anchorView,  final View popView) {
		  final int windowPos[] = new int[2];
		  final int anchorLoc[] = new int[2];
		  // 获取锚点View在屏幕上的左上角坐标位置
		  anchorView.getLocationOnScreen(anchorLoc);
		  final int anchorHeight = anchorView.getHeight();
		  // 获取屏幕的高宽
		  final int screenHeight = getScreenHeight(anchorView.getContext());
		  final int screenWidth = getScreenWidth(anchorView.getContext());
		  // Measuring with UNSPECIFIED gives the popup's natural size before it is shown.
		  popView.measure(View.MeasureSpec.UNSPECIFIED,
		    View.MeasureSpec.UNSPECIFIED);
		  // 计算contentView的高宽
		  final int windowHeight = popView.getMeasuredHeight();
		  final int windowWidth = popView.getMeasuredWidth();
		  // 判断需要向上弹出还是向下弹出显示
		  final boolean isNeedShowUp = (screenHeight - anchorLoc[1]
		    - anchorHeight < windowHeight);
		  if (isNeedShowUp) {
		   windowPos[0] = screenWidth - windowWidth;
		   windowPos[1] = anchorLoc[1] - windowHeight;
		  } else {
		   windowPos[0] = screenWidth - windowWidth;
		   windowPos[1] = anchorLoc[1] + anchorHeight;
		  }
		  return windowPos;
		 }
	/**
	 * Unlike getScreentHeight, this uses resource display metrics with no reflection and no
	 * content offset.
	 */
	public static int getScreenHeight(final Context context) {
		  return context.getResources().getDisplayMetrics().heightPixels;
		 }
	 
		 /**
		  * 获取屏幕宽度（px）
		  * @param context 上下文
		  * @return 屏幕宽px
		  */
	public static int getScreenWidth(final Context context) {
		  return context.getResources().getDisplayMetrics().widthPixels;
		 }

	/**
	 * "refresh" and unrecognised commands do nothing; "show" reads productlistadapter, so
	 * transData must have run first.
	 */
	public void transCommand(String command) {
		if ("refresh".equals(command)) {

		} else if ("show".equals(command)) {
			WindowManager.LayoutParams params = ((Activity) mcontext)
					.getWindow().getAttributes();
			params.alpha = 0.8f;
			// 弹出购物车时，背景颜色变暗
			((Activity) mcontext).getWindow().setAttributes(params);
			// The popup opens only when the adapter has rows; an empty cart shows a toast instead.
			if(productlistadapter.getCount()>0){
				// Anchored to the bottom of parent's window, at parent's x and 67 dp up from the
				// bottom edge.
				purchasecarWindow.showAtLocation(parent, Gravity.BOTTOM,
						location[0], DisplayUtil.dpToPx(mcontext, 67.0F));
			}else {
				Toast.makeText(mcontext, "购物车内暂无商品！", Toast.LENGTH_SHORT).show();
			}
			
		} else if ("dismiss".equals(command)) {
			purchasecarWindow.dismiss();
		}
	}

	/**
	 * The response must carry a non-null cart, because its entries and id are read here and in the
	 * adapter.
	 */
	public void transData(SmallCartResp cartresp) {
		cartdata=cartresp;
		cartdata.getCart().getEntries();
		if (productlistadapter == null) {
			// The cart id is fixed at first creation; later calls only refresh and keep that id.
			productlistadapter = new ProductListAdapter(mcontext,cartdata.getCart().getId());
			productlist.setAdapter(productlistadapter);
		} else {
			productlistadapter.refresh();
		}
	}
	
	private class ProductListAdapter extends BaseAdapter{
		private class ViewHolder{
			private TextView product_list_name,counts,money;
			private ImageView minus,plus;
		}
		
		private List<SmallCartEntry> mlist;
		private String cartId;
		private Context mcontext;
		/**
		 * Takes its rows straight from the outer cartdata, which must already be set.
		 */
		public ProductListAdapter(Context context,String mcartId) {
			mcontext = context;
			mlist = cartdata.getCart().getEntries();
			cartId=mcartId;
		}
		/**
		 * Takes the new entries only when the list is non-empty; otherwise it empties the list it
		 * already holds, so getCount drops to zero.
		 */
		public void refresh(){
			if(cartdata.getCart()!=null&&cartdata.getCart().getEntries()!=null&&cartdata.getCart().getEntries().size()!=0){
				mlist = cartdata.getCart().getEntries();
			}
			else{
				if(mlist!=null){
					// Empties the held list object in place, which is the entries list of an
					// earlier response.
					mlist.clear();
				}				
			}
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return mlist==null?0:mlist.size();
		}

		@Override
		public Object getItem(int position) {
			return mlist==null?null:mlist.get(position);
		}

		@Override
		public long getItemId(int position) {
			return mlist==null?0:position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final ViewHolder holder;
			// Recycled rows reuse their ViewHolder from the tag, so findViewById runs once per row
			// view.
			if(convertView==null){
				holder=new ViewHolder();
				convertView=LayoutInflater.from(mcontext).inflate(R.layout.item_purchasecar, null);
				holder.counts=(TextView) convertView.findViewById(R.id.counts);
				holder.money=(TextView) convertView.findViewById(R.id.money);
				holder.product_list_name=(TextView) convertView.findViewById(R.id.product_list_name);
				holder.plus=(ImageView) convertView.findViewById(R.id.plus);
				holder.minus=(ImageView) convertView.findViewById(R.id.minus);
				convertView.setTag(holder);	
			}else {
				holder=(ViewHolder) convertView.getTag();
			}
			final SmallCartEntry tempbean=mlist.get(position);
			holder.product_list_name.setText(tempbean.getProductName());
			holder.money.setText("￥"+tempbean.getTotalAmount());
			holder.counts.setText(""+tempbean.getQty());
			holder.minus.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The new quantity is sent to the server and the row changes only when the
					// response comes back through the Handler; qty 3 sends "2", and qty 0 sends
					// nothing and shows a toast.
					int minuscount=tempbean.getQty();
					if(minuscount==0){
						Toast.makeText(mcontext, "商品数量为0！",Toast.LENGTH_SHORT).show();
					}else{
						minuscount=minuscount-1;
						upDataProductAmount(cartId,tempbean.getId(),""+minuscount);
					}
				}
			});
			holder.plus.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
						// qty 3 sends "4"; no upper limit is checked here.
						int pluscount=tempbean.getQty();
						pluscount=pluscount+1;
						upDataProductAmount(cartId,tempbean.getId(),""+pluscount);
				}
			});
			return convertView;
		}
		
	}

	/**
	 * what 0 comes from cartUpdate and what 1 from cartClean; both are handled the same way.
	 */
	private class MyHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				SmallCartResp result = (SmallCartResp) msg.obj;
				cartdata = result;
				// The list is refreshed, or the popup dismissed, before the callback sees the new
				// response.
				dealPurchatCarData(result.getCart());
				transDataToPop.onCartLoaded(cartdata);
				break;
			case 1:
				SmallCartResp result1 = (SmallCartResp) msg.obj;
				cartdata = result1;
				dealPurchatCarData(result1.getCart());
				transDataToPop.onCartLoaded(cartdata);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * A null cart changes nothing, non-empty entries refresh the list, and empty entries refresh
	 * the list and dismiss the popup, which fires the dismiss listener.
	 */
	private void dealPurchatCarData(SmallCart cartdata) {
		if (cartdata != null) {
			List<SmallCartEntry> mylist2 = cartdata.getEntries();
			if (mylist2 != null && mylist2.size() > 0) {
				productlistadapter.refresh();
			} else {
				if (purchasecarWindow != null) {
					if (productlistadapter != null) {
						productlistadapter.refresh();
						purchasecarWindow.dismiss();
					}
				}
			}
		}
	}

	/**
	 * Sends the entry's new quantity as a string together with the cart and entry ids.
	 */
	private void upDataProductAmount(String cartId,String cartEntryId,String qty) {
		Map<String, Object> parms = new HashMap<String, Object>();
		parms.put("cartId", cartId);
		parms.put("cartEntryId", cartEntryId);
		parms.put("qty", qty);
		try {
			HttpClient.getInstance().request("cart/cartUpdate",mcontext, parms,
					SmallCartResp.class, new ResponseCallback<SmallCartResp>() {

						@Override
						public void onFailed(IOException e) {
							if (mcontext != null) {
								Log.i("networkfail","网络连接失败！");
							}
						}

						@Override
						public void onSuccess(SmallCartResp obj) {
							if (mcontext != null) {
								Log.i("ssss","kkkkkk");
								// Posting to mHandler moves the result onto the handler's thread,
								// where the adapter and popup are updated.
								Message msg = mHandler.obtainMessage();
								msg.what = 0;
								msg.obj = obj;
								mHandler.sendMessage(msg);
							}
						}

						@Override
						public void onError(int code) {
							if (mcontext != null) {
								Log.i("datafail","数据请求失败！");
							}
						}

						@Override
						public void onJsonError(JsonSyntaxException e) {
							if (mcontext != null) {
								Log.i("jsonfail","json解析失败！");
							}
						}
					});
		} catch (Exception e1) {
			// Exceptions thrown while issuing the request are printed and otherwise ignored.
			e1.printStackTrace();
		}
	}
	/**
	 * Asks the server to empty the cart; the reply arrives through the Handler's what 1 case.
	 */
	private void deleteAllProducts(String cartId) {
		Map<String, Object> parms = new HashMap<String, Object>();
		parms.put("cartId", cartId);
		try {
			HttpClient.getInstance().request("cart/cartClean",mcontext, parms,
					SmallCartResp.class, new ResponseCallback<SmallCartResp>() {

						@Override
						public void onFailed(IOException e) {
							if (mcontext != null) {
								Log.i("networkfail","网络连接失败！");
							}
						}

						@Override
						public void onSuccess(SmallCartResp obj) {
							if (mcontext != null) {
								Log.i("ssss","kkkkkk");
								Message msg = mHandler.obtainMessage();
								msg.what = 1;
								msg.obj = obj;
								mHandler.sendMessage(msg);
							}
						}

						@Override
						public void onError(int code) {
							if (mcontext != null) {
								Log.i("datafail","数据请求失败！");
							}
						}

						@Override
						public void onJsonError(JsonSyntaxException e) {
							if (mcontext != null) {
								Log.i("jsonfail","json解析失败！");
							}
						}
					});
		} catch (Exception e1) {
			e1.printStackTrace();
		}
	}


}
