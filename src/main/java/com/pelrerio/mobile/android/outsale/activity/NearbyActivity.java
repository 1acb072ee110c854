/*
 * Shows stores near a map position as a list and as map markers. On create it centres the map on
 * ShopDefaults coordinates, marks that spot, and requests page 1 from
 * "store/storeDetailsByLocation". Pull-to-refresh and each finished camera move reload page 1 at
 * the map centre, and load-more appends the next page. Two flags gate camera-driven reloads:
 * cameraMoveLocked is set when a list item moves the camera and cleared by any map touch, and
 * followLocation is cleared by a list click and set again by the position button. Tapping a list
 * item draws that store's delivery area and opens its info window, whose image starts a
 * walking-route search to the store.
 */
package com.pelrerio.mobile.android.outsale.activity;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.AMap.InfoWindowAdapter;
import com.amap.api.maps2d.AMap.OnCameraChangeListener;
import com.amap.api.maps2d.AMap.OnInfoWindowClickListener;
import com.amap.api.maps2d.AMap.OnMapClickListener;
import com.amap.api.maps2d.AMap.OnMapTouchListener;
import com.amap.api.maps2d.AMap.OnMarkerClickListener;
import com.amap.api.maps2d.CameraUpdate;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptor;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.maps2d.model.Polygon;
import com.amap.api.maps2d.model.PolygonOptions;
import com.amap.api.maps2d.overlay.WalkRouteOverlay;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.RouteSearch.OnRouteSearchListener;
import com.amap.api.services.route.RouteSearch.WalkRouteQuery;
import com.amap.api.services.route.WalkPath;
import com.amap.api.services.route.WalkRouteResult;
import com.google.gson.JsonSyntaxException;
import com.pelrerio.mobile.android.common.MyApplication;
import com.pelrerio.mobile.android.common.activity.BaseActivity;
import com.pelrerio.mobile.android.outsale.R;
import com.pelrerio.mobile.android.outsale.adapter.NearbyStoreAdapter;
import com.pelrerio.mobile.android.outsale.callback.CoordinateCallback;
import com.pelrerio.mobile.android.outsale.util2.OutsalePreferences;
import com.pelrerio.mobile.android.outsale.util.LocationInfo;
import com.pelrerio.mobile.android.outsale.util.ShopDefaults;
import com.pelrerio.mobile.android.outsale.util.ThreadUtil;
import com.pelrerio.mobile.android.outsale.location.DistrictLocator;
import com.pelrerio.mobile.android.outsale.location.PoiLocator;
import com.pelrerio.mobile.protocol.common.LgLatData;
import com.pelrerio.mobile.protocol.mall.StoreDetail;
import com.pelrerio.mobile.android.outsale.network.networkbean.StoreDetailListResp;
import com.pelrerio.mobile.android.outsale.network.request.HttpClient;
import com.pelrerio.mobile.android.outsale.network.request.ResponseCallback;
import com.pelrerio.mobile.android.outsale.view.HeaderListView;
import com.pelrerio.mobile.android.outsale.view.XListView.XListView;
import com.pelrerio.mobile.android.outsale.view.XListView.XListView.IXListViewListener;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 附近的店业务逻辑类
 */
public class NearbyActivity extends BaseActivity implements OnClickListener,InfoWindowAdapter, OnInfoWindowClickListener,
		OnMapClickListener, OnMarkerClickListener {
	/** 当前页面的高德地图地图类 */
	private MapView mapView;
	/** 高德地图默认控制器 */
	private AMap map;
	/** 地图默认图标 */
	private BitmapDescriptor markerIcon;
	/**
	 * Preferences helper taken from MyApplication; the position button reads and writes the user's
	 * location through getAuto, setAutoLocation and commit.
	 */
	private OutsalePreferences mapController;
	/** 用户位置信息 */
	private LocationInfo userLocation;

	/** 当前地图经度 */
	private double longitude;
	/** 当前地图纬度 */
	private double latitude;
	/** 是否停止移动地图，防止多次网络请求 */
	private boolean cameraMoveLocked = false;
	/**
	 * While true, each finished camera move reloads stores at the new centre; a list click sets it
	 * false and the position button sets it true again.
	 */
	private boolean followLocation = true;
	/** 当前页码 */
	private int currentPage;
	/** 最大页码数 */
	private int maxPage;
	/** 当前上一页数据门店数量 */
	private int previousStoreCount;
	/** 当前页面所有的门店 */
	private List<StoreDetail> stores;

	/**
	 * Store list with a pinned header; item-click positions are one above the matching indexes in
	 * the store list, hence position - 1.
	 */
	private HeaderListView storeListView;
	private NearbyStoreAdapter storeAdapter;
	/**
	 * Markers for the list last drawn by showStores, in the same order, so index i belongs to the
	 * store at index i.
	 */
	List<Marker> markers = new ArrayList<Marker>();

	private HttpClient apiClient;

	/**
	 * Inflated once and reused for every marker's info window.
	 */
	private View infoWindowView;
	/**
	 * Marker chosen last, by a marker tap or a list click; map taps and route requests hide its
	 * info window.
	 */
	private Marker selectedMarker;
	/**
	 * Rebuilt on each list click, so a store's area never keeps the previous store's points.
	 */
	private PolygonOptions deliveryAreaOptions;
	/**
	 * Only one delivery area is kept on the map; the old polygon is removed before a new one is
	 * added.
	 */
	private Polygon deliveryArea; // 配送区域
	/**
	 * Only one walking route is kept on the map; the old overlay is removed before a new one is
	 * drawn.
	 */
	private NearbyWalkRouteOverlay walkRouteOverlay; // 步行路线

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_nearby);
		// 初始化地图
		mapView = (MapView) findViewById(R.id.a_map);
		// The MapView must receive the saved state before initMap calls getMap on it.
		mapView.onCreate(savedInstanceState);

		mapController = MyApplication.getOutsaleHelper();
		// The same ShopDefaults coordinates are also the start point of walking-route searches.
		latitude = ShopDefaults.getLatitude();
		longitude = ShopDefaults.getLongitude();
		// initMap must run first, because the response handlers use map and storeListView.
		initMap();

		apiClient = HttpClient.getInstance();
		// Requests page 1 at the starting coordinates.
		loadStores(latitude, longitude);

	}

	/**
	 * 初始化地图
	 */
	private void initMap() {
		// Camera setup and the location marker happen only on the first call; the listeners below
		// are bound on every call.
		if (map == null) {
			map = mapView.getMap();
			map.getUiSettings().setZoomControlsEnabled(false);

			// 初始化当前用户位置，坐标，缩放级别
			LatLng centerPosition = new LatLng(latitude, longitude);
			// Zoom level 16 is also used for every later camera move in this class.
			CameraUpdate mapCenter = CameraUpdateFactory.newLatLngZoom(centerPosition, 16);
			map.moveCamera(mapCenter);

			addLocationMarker(centerPosition, BitmapDescriptorFactory.fromResource(R.drawable.my_location));
		}
		// 绑定InfoWindow适配器
		map.setInfoWindowAdapter(this);

		// 绑定InfoWindow 单击事件
		map.setOnInfoWindowClickListener(this);

		// 绑定Marker 单击事件
		map.setOnMarkerClickListener(this);

		// 绑定地图扫动变化事件
		map.setOnCameraChangeListener(cameraChangeListener);
		map.setOnMapClickListener(this);
		// Any touch clears the lock, so camera moves the user makes again trigger reloads.
		map.setOnMapTouchListener(new OnMapTouchListener() {

			@Override
			public void onTouch(MotionEvent event) {
				cameraMoveLocked = false;

			}
		});

		ImageView backButton = (ImageView) findViewById(R.id.iv_back);
		ImageView positionButton = (ImageView) findViewById(R.id.iv_position);
	
		storeListView = (HeaderListView) findViewById(R.id.nearby_store);
		storeListView.setPullLoadEnable(true);

		positionButton.setOnClickListener(this);
		backButton.setOnClickListener(this);
		storeListView.setXListViewListener(listViewListener);
		// listView添加头部导航栏
		View headerView = getLayoutInflater().inflate(R.layout.listview_item_header, storeListView, false);
		storeListView.setPinnedHeader(headerView);

	}

	/**
	 * Pull-to-refresh reloads page 1 at the current centre, and load-more asks for the next page.
	 */
	private IXListViewListener listViewListener = new IXListViewListener() {

		@Override
		public void onRefresh() {
			loadStores(latitude, longitude);
		}

		@Override
		public void onLoadMore() {
			loadMoreStores();
		}
	};

	/** 加载下一页门店 */
	private void loadMoreStores() {
		// Progress is shown before the page check, so both branches dismiss it.
		showProgress();
		// 网络请求参数
		Map<String, String> params = new HashMap<String, String>();
		params.put("lg", "" + longitude);
		params.put("lat", "" + latitude);
		params.put("pageSize", "10");

		// The page numbers come from the last response; after page 1 of 3 this asks for pageNumber
		// 2. Before any response both are 0, so it goes to the else branch.
		if (currentPage < maxPage) {
			params.put("pageNumber", "" + (currentPage + 1));

			apiClient.request("store/storeDetailsByLocation", this, params, StoreDetailListResp.class, new ResponseCallback() {

				@Override
				public void onSuccess(Object obj) {
					handleResponse((StoreDetailListResp) obj);
				}

				@Override
				public void onFailed(IOException e) {
					dismissProgress();
					storeListView.stopLoadMore();
					Toast.makeText(NearbyActivity.this, "", Toast.LENGTH_SHORT).show();
				}

				public void handleResponse(StoreDetailListResp result) {
					dismissProgress();
					if (result != null) {
						// The server's page numbers replace the local ones, so the next load-more
						// continues from here.
						currentPage = result.getCurrentPageNumber();
						maxPage = result.getMaxPageNumber();
						for (StoreDetail detail : result.getStores()) {
							LatLng startOne = new LatLng(Double.valueOf(detail.getLgLatData().getLat()),
									Double.valueOf(detail.getLgLatData().getLg()));
							MarkerOptions markerOption = new MarkerOptions();
							markerOption.position(startOne);
							// markerIcon is assigned by showStores, so it is set once any page has
							// been shown.
							markerOption.icon(markerIcon);
							markerOption.title(detail.getName()).snippet("hehee");
							map.addMarker(markerOption);

						}
						// The old size is saved before appending. With 10 stores and 10 more
						// loaded it is 10, so showStores scrolls to the first new row.
						previousStoreCount = stores.size();
						// Needs stores to be non-null, which only a successful page-1 load
						// ensures.
						stores.addAll(result.getStores());

					}
					// Runs even if the response is null, and then redraws the current list.
					showStores(stores, true);

					// The footer is always stopped, whether or not new stores arrived.
					storeListView.stopLoadMore();

				}

				@Override
				public void onError(int statusCode) {
					dismissProgress();
					storeListView.stopLoadMore();
					Toast.makeText(NearbyActivity.this, "", Toast.LENGTH_SHORT).show();

				}

				@Override
				public void onJsonError(JsonSyntaxException error) {
					dismissProgress();
					storeListView.stopLoadMore();

				}
			});
		} else {
			dismissProgress();
			storeListView.stopLoadMore();
			ThreadUtil.showToast(this, "没有更多数据");
		}

	}

	/**
	 * 加载当前位置附近的门店（第一页数据）
	 */
	private void loadStores(double latitude, double longitude) {
		// Always page 1, and on success the whole store list is replaced.
		Map<String, String> params = new HashMap<String, String>();
		params.put("lg", "" + longitude);
		params.put("lat", "" + latitude);
		params.put("pageSize", "10");
		params.put("pageNumber", "1");

		apiClient.request("store/storeDetailsByLocation", this, params, StoreDetailListResp.class, new ResponseCallback() {

			@Override
			public void onSuccess(Object obj) {
				handleResponse((StoreDetailListResp) obj);
			}

			@Override
			public void onFailed(IOException e) {
				
				storeListView.stopRefresh();
				Toast.makeText(NearbyActivity.this, "", Toast.LENGTH_SHORT).show();
			}

			public void handleResponse(StoreDetailListResp result) {
				Log.i("test", "sss");

				if (result != null) {
					currentPage = result.getCurrentPageNumber();
					maxPage = result.getMaxPageNumber();
					// Replaces the accumulated list, which drops any pages added by load-more.
					stores = result.getStores();

				}
				// keepPosition false leaves the list at its top.
				showStores(stores,false);
				storeListView.stopRefresh();

			}

			@Override
			public void onError(int statusCode) {
				
				storeListView.stopRefresh();
				Toast.makeText(NearbyActivity.this, "", Toast.LENGTH_SHORT).show();

			}

			@Override
			public void onJsonError(JsonSyntaxException error) {
				
				storeListView.stopRefresh();

			}
		});
	}

	/**
	 * 显示门店列表并在地图上标记门店位置
	 * 
	 * @param keepPosition
	 *            是否保持当前listview位置
	 */
	private void showStores(List<StoreDetail> result, boolean keepPosition) {
		// Also the icon that load-more uses for its markers.
		markerIcon = BitmapDescriptorFactory.fromResource(R.drawable.map_logo);
		// An empty or null list hides the list view and leaves the map markers as they are.
		if (result == null || result.size() == 0) {
			storeListView.setVisibility(View.GONE);
		} else {
			// 标记店的位置
			storeListView.setVisibility(View.VISIBLE);
			// The index list is rebuilt so each marker lines up with its store in result.
			markers.clear();
			for (StoreDetail detail : result) {
				LatLng position = new LatLng(Double.valueOf(detail.getLgLatData().getLat()), Double.valueOf(detail
						.getLgLatData().getLg()));
				MarkerOptions markerOption = new MarkerOptions();
				markerOption.position(position);
				markerOption.icon(markerIcon);
				markerOption.title(detail.getName()).snippet("hehee");
				Marker marker = map.addMarker(markerOption);
				markers.add(marker);

			}

			// A new adapter per call, which also acts as the list's scroll listener.
			storeAdapter = new NearbyStoreAdapter(NearbyActivity.this, result);
			storeListView.setAdapter(storeAdapter);
			storeListView.setOnScrollListener(storeAdapter);
			if (keepPosition) {
				storeListView.setSelection(previousStoreCount);
			}
			// Rebuilding the list removes any delivery area drawn for an earlier selection.
			if (deliveryArea != null) {
				deliveryArea.remove();
			}
			storeListView.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// Both flags are set before moveCamera so that this programmatic move does not
					// reload and replace the list.
					followLocation = false;
					storeAdapter.setSelectedPosition(position - 1);
					List<LgLatData> areaPoints = result.get(position - 1).getDeliveryAreaPoints();
					cameraMoveLocked = true;
					double lat = result.get(position - 1).getLgLatData().getLat();
					double lg = result.get(position - 1).getLgLatData().getLg();
					map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(lat, lg), 16));
					deliveryAreaOptions = new PolygonOptions();
					// Fill is blue at alpha 51 of 255 (about 20%), and a stroke colour of 0 is
					// fully transparent.
					deliveryAreaOptions.fillColor(Color.argb(51, 31, 138, 255)).strokeColor(0).strokeWidth(1);

					// Points are added only when there are at least three, the fewest that enclose
					// an area; otherwise the polygon gets no points.
					if (areaPoints != null && areaPoints.size() > 2) {
						for (LgLatData point : areaPoints) {
							deliveryAreaOptions.add(new LatLng(point.getLat(), point.getLg()));
						}

					}
					if (deliveryArea != null) {
						deliveryArea.remove();
					}
					deliveryArea = map.addPolygon(deliveryAreaOptions);
					// Uses the same index as the store, because markers is filled in result order.
					selectedMarker = markers.get(position - 1);
					// 点击之后让其显示标题
					selectedMarker.showInfoWindow();
				}
			});
		}

	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mapView.onSaveInstanceState(outState);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mapView.onDestroy();
		// Also stops the shared PoiLocator location client together with the map.
		PoiLocator.getInstance().locationClient.onDestroy();
	}

	/**
	 * 添加当前位置
	 */
	private void addLocationMarker(LatLng latLng, BitmapDescriptor descriptor) {
		MarkerOptions markerOptions = new MarkerOptions();
		markerOptions.position(latLng);
		markerOptions.icon(descriptor);
		map.addMarker(markerOptions);
	}

	/** 中心点修改 网络请求 */
	private OnCameraChangeListener cameraChangeListener = new OnCameraChangeListener() {

		@Override
		public void onCameraChange(CameraPosition position) {
		}

		@Override
		public void onCameraChangeFinish(com.amap.api.maps2d.model.CameraPosition position) {
			double lat = position.target.latitude;
			double lg = position.target.longitude;
			// The centre is stored and stores are reloaded only when the camera is not locked by a
			// list click and following is on.
			if (!cameraMoveLocked && followLocation) {
				latitude = lat;
				longitude = lg;
				loadStores(lat, lg);
			}
		}
	};

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.iv_back:
			finish();
			break;
		// 回到当前用户位置
		case R.id.iv_position:
			followLocation = true;
			// Following is re-enabled before locating, so later camera moves reload stores again.
			DistrictLocator.getInstance().start(this, new CoordinateCallback() {

				@Override
				public void onCoordinate(double lg, double lat) {
					// Clearing removes every marker, polygon and overlay, so the location marker
					// and the store markers are added again below.
					map.clear();

					map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(lat, lg), 16));
					LatLng position = new LatLng(lat, lg);
					BitmapDescriptor descriptor = BitmapDescriptorFactory.fromResource(R.drawable.my_location);
					addLocationMarker(position, descriptor);

					// 标记店的位置
					if (stores != null) {
						for (StoreDetail detail : stores) {
							LatLng startOne = new LatLng(Double.valueOf(detail.getLgLatData().getLat()),

							Double.valueOf(detail.getLgLatData().getLg()));
							map.addMarker(new MarkerOptions().position(startOne).icon(
									BitmapDescriptorFactory.fromResource(R.drawable.map_logo)));

						}
					}

					// 同时保存用户位置
					userLocation = mapController.getAuto();
					if (userLocation == null) {
						userLocation = new LocationInfo();
					}
					NearbyActivity.this.userLocation.setLatitude(lat);
					NearbyActivity.this.userLocation.setLongitude(lg);
					NearbyActivity.this.mapController.setAutoLocation(userLocation);
					// Persists the coordinates written into the preferences.
					NearbyActivity.this.mapController.commit();
				}
			});
		default:
			break;
		}

	}

	/**
	 * Walking-route overlay with a custom line width of 10 and a custom walk colour.
	 */
	public class NearbyWalkRouteOverlay extends WalkRouteOverlay {

		public NearbyWalkRouteOverlay(Context context, AMap aMap, WalkPath walkPath, LatLonPoint startPoint, LatLonPoint endPoint) {
			super(context, aMap, walkPath, startPoint, endPoint);

		}

		@Override
		protected float getBuslineWidth() {
			return 10;
		}

		@Override
		protected int getWalkColor() {
			return Color.parseColor("");
		};

	}

	@Override
	public View getInfoContents(Marker marker) {
		View infoContent = getLayoutInflater().inflate(R.layout.marker_view, null);
		
	
		return null;
	}

	@Override
	public View getInfoWindow( final Marker marker) {
		// Inflated only on first use; later calls just refill the title and rebind the click.
		if (infoWindowView == null) {
			infoWindowView = getLayoutInflater().inflate(R.layout.marker_view, null);
		}
		TextView title = (TextView) infoWindowView.findViewById(R.id.title);
		title.setText(marker.getTitle());
		ImageView infoUrl = (ImageView) infoWindowView.findViewById(R.id.content);
		// The listener is bound again on every call, so it captures the marker whose window is
		// being shown.
		infoUrl.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View view) {
				selectedMarker.hideInfoWindow();
				RouteSearch search = new RouteSearch(NearbyActivity.this);
				LatLonPoint endPoint = new LatLonPoint(marker.getPosition().latitude, marker.getPosition().longitude);
				// The route starts at the ShopDefaults coordinates, not at a freshly located
				// position.
				RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(new LatLonPoint(ShopDefaults.getLatitude(), ShopDefaults.getLongitude()),endPoint);
				WalkRouteQuery routeQuery=new WalkRouteQuery(fromAndTo, 0);
				search.calculateWalkRouteAsyn(routeQuery);
				search.setRouteSearchListener(new OnRouteSearchListener() {
					
					@Override
					public void onBusRouteSearched(BusRouteResult result, int errorCode) {
						
					}
					
					@Override
					public void onDriveRouteSearched(DriveRouteResult result, int errorCode) {
						
					}
					@Override
					public void onRideRouteSearched(com.amap.api.services.route.RideRouteResult result, int errorCode) {}
					
					@Override
					public void onWalkRouteSearched(WalkRouteResult result, int errorCode) {
						// With no path the search draws nothing, and any earlier route stays on
						// the map.
						if (result == null || result.getPaths() == null
								|| result.getPaths().size() <= 0) {
							return;
						}
						// Only the first returned path is drawn.
						WalkPath walkPath = result.getPaths().get(0);
						if(walkRouteOverlay != null) {
							walkRouteOverlay.removeFromMap();
						}
						walkRouteOverlay = new NearbyWalkRouteOverlay(
								NearbyActivity.this, map, walkPath,
								result.getStartPos(),
								result.getTargetPos());
						// Node icons are hidden, so only the route line is drawn.
						walkRouteOverlay.setNodeIconVisibility(false);
						walkRouteOverlay.addToMap();
						
					}
				});
				
				
			}
		});

		return infoWindowView;
	}

	@Override
	public void onInfoWindowClick(Marker marker) {

	}

	@Override
	public boolean onMarkerClick(Marker marker) {
		selectedMarker=marker;
		
	
		// Returning false lets the map carry out its own marker-tap handling after the selection
		// is recorded.
		return false;
	}

	@Override
	public void onMapClick(LatLng latLng) {
		// 尚未选中任何标记时无需隐藏
		if(selectedMarker != null && selectedMarker.isInfoWindowShown()){
			selectedMarker.hideInfoWindow();
		}
	

		
	}
}
