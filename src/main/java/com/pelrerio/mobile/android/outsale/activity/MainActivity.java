/*
 * Hosts a four-tab screen that swaps the visible fragment inside one container by hiding the
 * previous fragment and then showing or adding the next one. onCreate wires the tab buttons and an
 * update-prompt handler, asks for phone-state and coarse-location permissions, and warns when
 * neither Wi-Fi nor mobile data is connected. It then stores a default mall host if none is saved
 * and sets up the fragments. A stack holds the fragment currently on screen: each tab click pops
 * it, hides it by class in switchFragment, and pushes the new one. Fragments are found by tags
 * equal to their class simple names.
 */
package com.pelrerio.mobile.android.outsale.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.google.gson.JsonSyntaxException;
import com.pelrerio.mobile.android.common.MyApplication;
import com.pelrerio.mobile.android.common.activity.BaseActivity;
import com.pelrerio.mobile.android.common.update.DownloadHelper;
import com.pelrerio.mobile.android.outsale.R;
import com.pelrerio.mobile.android.outsale.fragment.HomeFragment;
import com.pelrerio.mobile.android.outsale.fragment.MineFragment;
import com.pelrerio.mobile.android.outsale.fragment.OrderFragment;
import com.pelrerio.mobile.android.outsale.fragment.TreasureFragment;
import com.pelrerio.mobile.android.outsale.network.request.HttpClient;
import com.pelrerio.mobile.android.outsale.network.request.ResponseCallback;
import com.pelrerio.mobile.android.outsale.network.networkbean.UserSignInResp;
import com.pelrerio.mobile.android.outsale.util2.OutsalePreferences;
import com.pelrerio.mobile.android.outsale.view.sweetalert.SweetAlertDialog;
import com.pelrerio.mobile.protocol.common.VersionResp;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Stack;

public class MainActivity extends BaseActivity {
	private static String defaultText = "";

	/**
	 * Holds the fragment now on screen. initFragments pushes home, and each tab click pops one
	 * entry and pushes one, so it stays at a single entry.
	 */
	private Stack<Fragment> fragmentStack;
	/**
	 * Assigned by addFragment or by the restore branch of initFragments; switchFragment reads it,
	 * so initFragments must run before any tab click.
	 */
	private FragmentManager fragmentManager;
	private FragmentTransaction fragmentTransaction;

	private HomeFragment homeFragment;
	private TreasureFragment treasureFragment;
	private OrderFragment orderFragment;
	private MineFragment mineFragment;
	private Button firstTabButton, secondTabButton, thirdTabButton, fourthTabButton;

	/**
	 * Bound to the main looper, so handleMessage runs on the UI thread; any sender must put a
	 * VersionResp in msg.obj.
	 */
	private Handler uiHandler;

	/**
	 * Read only by checkedChangeListener, which indexes it by the checked radio child's position.
	 */
	List<Fragment> fragments = new ArrayList<>();

	HttpClient networkManager = HttpClient.getInstance();
	private Context context = this;
	private final DownloadHelper updateManager = new DownloadHelper();

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		initViews();
		requestPhonePermissions();
		checkNetwork();

		// A null or empty saved host is replaced with a default and committed, before
		// initFragments runs.
		String url = MyApplication.getOutsaleHelper().getMallHost();

		if (url == null || url.equals("")) {
			OutsalePreferences editor = MyApplication.getOutsaleHelper();
			editor.setMallHost("http://192.168.19.137:8080/services/");
			editor.commit();
		}

		initFragments();

	}

	/**
	 * 页面视图初始化
	 */
	private void initViews() {
		firstTabButton = (Button) findViewById(R.id.tab_first_btn);
		firstTabButton.setOnClickListener(tabClickListener);
		secondTabButton = (Button) findViewById(R.id.tab_second_btn);
		secondTabButton.setOnClickListener(tabClickListener);
		thirdTabButton = (Button) findViewById(R.id.tab_third_btn);
		thirdTabButton.setOnClickListener(tabClickListener);
		fourthTabButton = (Button) findViewById(R.id.tab_forth_btn);
		fourthTabButton.setOnClickListener(tabClickListener);

		uiHandler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				final VersionResp version = (VersionResp) msg.obj;
				// The first listener dismisses the dialog and starts the download of this version
				// with the activity as context; the second only dismisses.
				showUpdateAlert(version.getChanges(), new SweetAlertDialog.OnSweetClickListener() {
					@Override
					public void onClick(SweetAlertDialog dialog) {
						dialog.dismiss();
						updateManager.enqueueDownload(context, version);
					}

				}, new SweetAlertDialog.OnSweetClickListener() {
					@Override
					public void onClick(SweetAlertDialog dialog) {
						dialog.dismiss();
					}
				});
			}
		};
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Acts only on request code 500 while the user is logged in; other results go no further
		// than the super call.
		if (requestCode == 500 && MyApplication.getOutsaleHelper().isLogin()) {
			Map<String, String> params = new HashMap<>();
			params.put("time", "2016");
			// The reply is parsed into UserSignInResp and its message is toasted; every error path
			// only logs.
			HttpClient.getInstance().request("userProfile/userSignIn", this, params, UserSignInResp.class,
					new ResponseCallback() {

						@Override
						public void onError(int errorCode) {
							Log.i("datafail", "数据请求失败！");
						}

						@Override
						public void onJsonError(JsonSyntaxException error) {
							Log.i("jsonfail", "json解析错误");
						}

						@Override
						public void onSuccess(Object object) {
							showMessage((UserSignInResp) object);
						}

						@Override
						public void onFailed(IOException e) {
							Log.i("networkfail", "网络连接失败！");
						}

						public void showMessage(UserSignInResp respons) {
							String message = respons.getMsg();
							Toast.makeText(MainActivity.this, message, Toast.LENGTH_LONG).show();
						}
					});
		}
	}

	/**
	 * Four fresh instances are made first. If a fragment tagged "HomeFragment" already exists
	 * after the activity is recreated, that instance replaces the new home. Tab clicks use only
	 * the class of the other three fields and look fragments up by tag, so restored instances are
	 * still the ones shown.
	 */
	private void initFragments() {
		fragmentStack = new Stack<Fragment>();
		homeFragment = new HomeFragment();
		treasureFragment = new TreasureFragment();
		orderFragment = new OrderFragment();
		mineFragment = new MineFragment();
		Fragment restoredHome = getFragmentManager().findFragmentByTag("HomeFragment");
		if (restoredHome == null) {
			addFragment(homeFragment, "HomeFragment");
		} else {
			homeFragment = (HomeFragment) restoredHome;
			fragmentManager = getFragmentManager();
			FragmentTransaction transaction = fragmentManager.beginTransaction();
			// Hides any restored non-home fragment so that only home is visible after recreation.
			for (String tag : new String[] { "TreasureFragment", "OrderFragment", "MineFragment" }) {
				Fragment restored = fragmentManager.findFragmentByTag(tag);
				if (restored != null) {
					transaction.hide(restored);
				}
			}
			transaction.show(restoredHome).commit();
		}
		// Marks the first tab and records home as the shown fragment, matching what either branch
		// displayed.
		selectTab(firstTabButton);
		fragmentStack.add(homeFragment);
	}

	/**
	 * Adds the fragment under the tag, also records the transaction on the back stack under that
	 * name, and returns the commit identifier.
	 */
	private int addFragment(Fragment fragment, String tag) {
		fragmentManager = this.getFragmentManager();
		fragmentTransaction = fragmentManager.beginTransaction();
		fragmentTransaction.add(R.id.main_fragment_container, fragment, tag);
		fragmentTransaction.addToBackStack(tag);
		return fragmentTransaction.commit();
	}

	/**
	 * Fills a field only while it is still null and the type matches, so an already assigned
	 * instance is never replaced here.
	 */
	@Override
	public void onAttachFragment(Fragment fragment) {
		super.onAttachFragment(fragment);

		if (homeFragment == null && fragment instanceof HomeFragment) {
			homeFragment = (HomeFragment) fragment;
		} else if (treasureFragment == null && fragment instanceof TreasureFragment) {
			treasureFragment = (TreasureFragment) fragment;
		} else if (orderFragment == null && fragment instanceof OrderFragment) {
			orderFragment = (OrderFragment) fragment;
		} else if (mineFragment == null && fragment instanceof MineFragment) {
			mineFragment = (MineFragment) fragment;
		}

	}

	/**
	 * Clears all four tabs before selecting the given one, so exactly one tab ends up selected.
	 */
	private void selectTab(Button button) {

		firstTabButton.setSelected(false);
		secondTabButton.setSelected(false);
		thirdTabButton.setSelected(false);
		fourthTabButton.setSelected(false);
		button.setSelected(true);

	}

	/**
	 * 检查网络
	 */
	private void checkNetwork() {
		// A network counts if it is connected or still connecting. The dialog appears only when
		// neither Wi-Fi nor mobile qualifies; its positive button opens the system settings, and
		// the negative one just closes it.
		boolean bWifi = false, bNet = false;
		ConnectivityManager con = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		android.net.NetworkInfo wifiInfo = con.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		android.net.NetworkInfo mobileInfo = con.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		bWifi = wifiInfo != null && wifiInfo.isConnectedOrConnecting();
		bNet = mobileInfo != null && mobileInfo.isConnectedOrConnecting();
		if (!bWifi && !bNet) {
			new AlertDialog.Builder(MainActivity.this).setTitle("无网络连接").setMessage("请检查网络")
					.setNegativeButton("取消", null).setPositiveButton("确定", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							startActivity(new Intent(Settings.ACTION_SETTINGS));
						}
					}).show();
		}
	}

	/**
	 * 动态请求手机状态与定位权限（6.0及以上系统）
	 */
	public void requestPhonePermissions() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) { // 6.0及以上系统
			int phoneStateCheck = checkSelfPermission(Manifest.permission.READ_PHONE_STATE);
			int corsePosCheck = checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION);
			// When both are missing they go in one request; otherwise
			// only the missing one is asked for.
			if (phoneStateCheck == PackageManager.PERMISSION_DENIED && corsePosCheck == PackageManager.PERMISSION_DENIED) { // 两项权限都没有
				requestPermissions(new String[] { Manifest.permission.READ_PHONE_STATE,
						Manifest.permission.ACCESS_COARSE_LOCATION }, 1);
				return;
			}
			// Reached only if at least one permission is granted. Example: phone state granted and
			// location denied sends one request for location alone.
			if (phoneStateCheck == PackageManager.PERMISSION_DENIED)
				requestPermissions(new String[] { Manifest.permission.READ_PHONE_STATE }, 1);
			if (corsePosCheck == PackageManager.PERMISSION_DENIED)
				requestPermissions(new String[] { Manifest.permission.ACCESS_COARSE_LOCATION }, 1);
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// Only the first result is inspected, and a denial is just logged.
		if (grantResults == null || grantResults.length == 0)
			return;
		if (grantResults[0] == PackageManager.PERMISSION_DENIED) {
			Log.d("MainActivity", "onRequestPermissionsResult: " + "用户拒绝给权限");
			getFragmentManager();
		}
	}

	/**
	 * Created at construction, before onCreate, so initViews can attach it to the buttons.
	 */
	private View.OnClickListener tabClickListener = new MyOnClickListener();

	RadioGroup.OnCheckedChangeListener checkedChangeListener = new RadioGroup.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			// The position of the checked child among the group's children selects the fragment
			// from the list, which then replaces the container contents.
			View checked = group.findViewById(checkedId);
			int index = group.indexOfChild(checked);
			final Fragment fragment = fragments.get(index);
			getFragmentManager().beginTransaction().replace(R.id.main_fragment_container, fragment).commit();
		}
	};

	/**
	 * 切换fragment
	 * @param from 起始fragment
	 * @param to 目标fragment
	 * @param bundle 目标fragmentbundle参数
	 */
	public void switchFragment(Class<? extends Fragment> from, Class<? extends Fragment> to, Bundle bundle) {
		// Tags are class simple names, matching the tags used in initFragments and addFragment,
		// for example "HomeFragment".
		String fromTag = from.getSimpleName();
		String toTag = to.getSimpleName();
		Fragment fromFragment = fragmentManager.findFragmentByTag(fromTag);
		Fragment toFragment = fragmentManager.findFragmentByTag(toTag);
		// When no fragment carries the tag, a new one is built through its no-argument constructor
		// with the bundle as its arguments.
		if (toFragment == null) {
			try {
				toFragment = to.newInstance();
				toFragment.setArguments(bundle);
			} catch (InstantiationException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
		}
		// Merges a non-empty bundle into the existing arguments. Tab clicks pass an empty Bundle,
		// so they skip this step.
		if (bundle != null && !bundle.isEmpty()) {
			toFragment.getArguments().putAll(bundle);
		}
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		// The source fragment is hidden rather than removed, so its state survives. The target is
		// added under its tag the first time and only shown on later switches.
		if (!toFragment.isAdded()) {
			transaction.hide(fromFragment).add(R.id.main_fragment_container, toFragment, toTag);
		} else {
			transaction.hide(fromFragment).show(toFragment);
		}
		// 消除fragment周期异常报错
		transaction.commitAllowingStateLoss();

	}

	@Override
	public void onBackPressed() {
		// Runs the default back handling and then closes the activity.
		super.onBackPressed();
		finish();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	private class MyOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// Each case highlights its button, pops the shown fragment's class as the one to hide,
			// switches, and pushes the target. Example: on home, tapping the second tab pops home,
			// hides HomeFragment, adds "TreasureFragment" and pushes treasure. Tapping it again
			// pops treasure, then hides and shows that same fragment.
			switch (v.getId()) {
				case R.id.tab_first_btn :
					selectTab(firstTabButton);
					switchFragment(fragmentStack.pop().getClass(), homeFragment.getClass(), new Bundle());
					fragmentStack.add(homeFragment);
					break;
				case R.id.tab_second_btn :
					selectTab(secondTabButton);
					switchFragment(fragmentStack.pop().getClass(), treasureFragment.getClass(), new Bundle());
					fragmentStack.add(treasureFragment);
					break;
				case R.id.tab_third_btn :
					selectTab(thirdTabButton);
					switchFragment(fragmentStack.pop().getClass(), orderFragment.getClass(), new Bundle());
					fragmentStack.add(orderFragment);
					break;
				case R.id.tab_forth_btn :
					selectTab(fourthTabButton);
					switchFragment(fragmentStack.pop().getClass(), mineFragment.getClass(), new Bundle());
					fragmentStack.add(mineFragment);
					break;
				default :
					break;
			}
		}
	}

}
