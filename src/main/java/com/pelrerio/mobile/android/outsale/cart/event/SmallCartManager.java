/*
 * Runs the cart network calls for a store (add, update, clean, fetch), caches the cart each
 * successful response returns, and announces results as events. Each public request method builds
 * a parameter map and sends it to a cart endpoint through HttpClient. Its callback then either
 * posts a failure event with a null cart, or hands the response to handleResult. handleResult
 * caches the cart and posts a success event, unless the response state is 0. Events go through a
 * Handler on the main looper to a private EventBus, so only objects passed to register receive
 * them. updateQuantity reads the cache to choose between update and add, so it depends on an
 * earlier successful call for that store.
 */
package com.pelrerio.mobile.android.outsale.cart.event;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.JsonSyntaxException;
import com.pelrerio.mobile.android.outsale.network.networkbean.SmallCart;
import com.pelrerio.mobile.android.outsale.network.networkbean.SmallCartResp;
import com.pelrerio.mobile.android.outsale.network.request.HttpClient;
import com.pelrerio.mobile.android.outsale.network.request.ResponseCallback;
import com.pelrerio.mobile.protocol.mall.SmallCartEntry;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.greenrobot.eventbus.EventBus;

public class SmallCartManager {

	private EventBus eventBus;
	private MainThreadPoster mainPoster;
	private Context context;

	/**
	 * Last cart returned for each store id. It is filled only by responses whose state is not 0,
	 * and read by getCart and updateQuantity.
	 */
	private ConcurrentHashMap<String, SmallCart> cartCache = new ConcurrentHashMap<String, SmallCart>();

	private static SmallCartManager instance = null;

	private SmallCartManager(Context context) {
		this.context = context;
		// A private bus rather than the default one, so objects must call register on this manager
		// to get cart events.
		this.eventBus = new EventBus();
		// Bound to the main looper, so every event is delivered on the main thread whatever thread
		// runs the HTTP callback.
		this.mainPoster = new MainThreadPoster(Looper.getMainLooper());
	}

	/**
	 * Creates the single instance on the first call. Later calls keep that instance but replace
	 * its context with the one passed, which is then used for every later request and toast.
	 */
	public static SmallCartManager getInstance(Context context) {
		if (instance == null) {
			instance = new SmallCartManager(context);
		} else {
			instance.setContext(context);
		}
		return instance;
	}

	public void register(Object o) {
		eventBus.register(o);
	}

	public void unregister(Object o) {
		eventBus.unregister(o);
	}

	/**
	 * Sends storeId, productId and quantity to cart/cartAdd. index is not sent; it is only echoed
	 * back in the resulting CartUpdateEvent.
	 */
	public void addToCart(final String storeId, final String productId,
			final int index, final int quantity) {
		Map<String, String> parameters = new HashMap<String, String>();
		parameters.put("storeId", storeId);
		parameters.put("productId", productId);
		parameters.put("qty", "" + quantity);

		HttpClient.getInstance().request("cart/cartAdd", context, parameters,
				SmallCartResp.class, new ResponseCallback() {

					@Override
					public void onSuccess(Object rspBean) {
						SmallCartResp rsp = (SmallCartResp) rspBean;
						handleResult(rsp);

					}

					@Override
					public void onFailed(IOException e) {
						Log.e("update cart error", "", e);
						// Each failure path posts a failed event with a null cart and leaves the
						// cache as it was.
						mainPoster.dispatch(CartUpdateEvent.create(false,
								storeId, productId, index, quantity, null));
					}

					@Override
					public void onError(int errorCode) {
						Log.e("datafail", "数据请求失败！");
						mainPoster.dispatch(CartUpdateEvent.create(false,
								storeId, productId, index, quantity, null));
					}

					@Override
					public void onJsonError(JsonSyntaxException jsonException) {

						Log.e("jsonfail", "json解析错误", jsonException);
						mainPoster.dispatch(CartUpdateEvent.create(false,
								storeId, productId, index, quantity, null));
					}

					// State 0 shows the server's message as a toast and posts no event. Any other
					// state caches the returned cart under storeId and posts a successful event
					// carrying it.
					void handleResult(SmallCartResp rsp) {

						if (rsp.getState() == 0) {
							String msg = rsp.getMsg();
							Toast.makeText(context, msg, Toast.LENGTH_SHORT)
									.show();
						} else {
							cartCache.put(storeId, rsp.getCart());
							mainPoster.dispatch(CartUpdateEvent.create(true,
									storeId, productId, index, quantity,
									rsp.getCart()));
						}

					}
				});
	}

	/**
	 * Addresses the entry by cartId and cartEntryId. storeId, productId and index are not sent;
	 * they serve only as the cache key and as event fields.
	 */
	public void updateCart(final String cartId, String cartEntryId,
			final String storeId, final String productId, final int index,
			final int quantity) {
		Map<String, String> parameters = new HashMap<String, String>();
		parameters.put("cartId", cartId);
		parameters.put("cartEntryId", cartEntryId);
		parameters.put("qty", "" + quantity);

		HttpClient.getInstance().request("cart/cartUpdate", context,
				parameters, SmallCartResp.class, new ResponseCallback() {

					@Override
					public void onSuccess(Object rspBean) {
						SmallCartResp rsp = (SmallCartResp) rspBean;
						handleResult(rsp);

					}

					@Override
					public void onFailed(IOException e) {
						Log.e("update cart error", "", e);
						mainPoster.dispatch(CartUpdateEvent.create(false,
								storeId, productId, index, quantity, null));

					}

					@Override
					public void onError(int errorCode) {
						Log.e("datafail", "数据请求失败！");
						mainPoster.dispatch(CartUpdateEvent.create(false,
								storeId, productId, index, quantity, null));

					}

					@Override
					public void onJsonError(JsonSyntaxException jsonException) {
						Log.e("jsonfail", "json解析错误", jsonException);
						mainPoster.dispatch(CartUpdateEvent.create(false,
								storeId, productId, index, quantity, null));
					}

					void handleResult(SmallCartResp rsp) {

						if (rsp.getState() == 0) {
							String msg = rsp.getMsg();
							Toast.makeText(context, msg, Toast.LENGTH_SHORT)
									.show();
						} else {
							cartCache.put(storeId, rsp.getCart());
							mainPoster.dispatch(CartUpdateEvent.create(true,
									storeId, productId, index, quantity,
									rsp.getCart()));
						}

					}

				});

	}

	/**
	 * Empties the cart identified by cartId, then caches the returned cart under storeId. The
	 * store id passed should therefore be the one that owns that cart.
	 */
	public void cleanCart(final String storeId, String cartId) {
		Map<String, String> parameters = new HashMap<String, String>();

		parameters.put("cartId", cartId);

		HttpClient.getInstance().request("cart/cartClean", context,
				parameters, SmallCartResp.class, new ResponseCallback() {

					@Override
					public void onSuccess(Object rspBean) {
						SmallCartResp rsp = (SmallCartResp) rspBean;
						handleResult(rsp);

					}

					@Override
					public void onFailed(IOException e) {
						Log.e("update cart error", "", e);
						mainPoster.dispatch(CartCleanEvent.create(false,
								storeId, null));
					}

					@Override
					public void onError(int errorCode) {
						Log.e("datafail", "数据请求失败！");
						mainPoster.dispatch(CartCleanEvent.create(false,
								storeId, null));

					}

					@Override
					public void onJsonError(JsonSyntaxException jsonException) {
						Log.e("jsonfail", "json解析错误", jsonException);
						mainPoster.dispatch(CartCleanEvent.create(false,
								storeId, null));
					}

					void handleResult(SmallCartResp rsp) {

						if (rsp.getState() == 0) {
							String msg = rsp.getMsg();
							Toast.makeText(context, msg, Toast.LENGTH_SHORT)
									.show();
						} else {
							cartCache.put(storeId, rsp.getCart());
							mainPoster.dispatch(CartCleanEvent.create(true,
									storeId, rsp.getCart()));
						}

					}

				});

	}

	/**
	 * Loads the store's cart by store id alone. A success fills the cache that updateQuantity and
	 * getCart read.
	 */
	public void fetchCart(final String storeId) {
		Map<String, String> parameters = new HashMap<String, String>();
		parameters.put("storeId", storeId);

		HttpClient.getInstance().request("cart/cart", context, parameters,
				SmallCartResp.class, new ResponseCallback() {

					@Override
					public void onSuccess(Object rspBean) {
						SmallCartResp rsp = (SmallCartResp) rspBean;
						handleResult(rsp);

					}

					@Override
					public void onFailed(IOException e) {
						Log.e("update cart error", "", e);
						mainPoster.dispatch(CartFetchEvent.create(false,
								storeId, null));
					}

					@Override
					public void onError(int errorCode) {
						Log.e("datafail", "数据请求失败！");
						mainPoster.dispatch(CartFetchEvent.create(false,
								storeId, null));

					}

					@Override
					public void onJsonError(JsonSyntaxException jsonException) {
						Log.e("jsonfail", "json解析错误", jsonException);
						mainPoster.dispatch(CartFetchEvent.create(false,
								storeId, null));
					}

					void handleResult(SmallCartResp rsp) {

						if (rsp.getState() == 0) {
							String msg = rsp.getMsg();
							Toast.makeText(context, msg, Toast.LENGTH_SHORT)
									.show();
						} else {
							cartCache.put(storeId, rsp.getCart());
							mainPoster.dispatch(CartFetchEvent.create(true,
									storeId, rsp.getCart()));
						}

					}

				});
	}

	/**
	 * Moves a product of the store's list from oldQuantity to quantity: through its entry when the
	 * cached cart holds the product, else by adding it to the cart.
	 */
	public void updateQuantity(String storeId, String productId, Integer oldQuantity, int quantity) {
		// With no cached cart, no entries, or no entry whose product id matches, the method falls
		// through to addToCart.
		SmallCart cart = getCart(storeId);
		if (cart != null && cart.getEntries() != null) {
			for (SmallCartEntry entry : cart.getEntries()) {
				// equals is called on the argument, so productId must not be null; entries with a
				// null product id simply don't match.
				if (productId.equals(entry.getProductId())) {
					// oldQuantity fills the index parameter and is unboxed here and in addToCart,
					// so it must not be null.
					updateCart(cart.getId(), entry.getId(), storeId, productId, oldQuantity, quantity);
					return;
				}
			}
		}
		addToCart(storeId, productId, oldQuantity, quantity);
	}

	/**
	 * Returns the cached cart for the store, or null if no successful response for that store has
	 * arrived yet.
	 */
	public SmallCart getCart(String storeId) {
		Log.i("ssssss", "kkkkkkkk");

		return cartCache.get(storeId);
	}

	private void setContext(Context context1) {
		this.context = context1;
	}

	/**
	 * Inner Handler on the main looper that hands each message's obj to the manager's EventBus.
	 * dispatch wraps an event in a message with what set to 0.
	 */
	@SuppressLint("HandlerLeak")
	class MainThreadPoster extends Handler {
		public MainThreadPoster(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			eventBus.post(msg.obj);

		}

		void dispatch(Object event) {
			this.sendMessage(this.obtainMessage(0, event));
		};

	}

}
