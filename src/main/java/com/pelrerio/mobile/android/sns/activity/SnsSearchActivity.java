/*
 * Runs the social-content search screen, which switches between three panels: hot and recent
 * keywords in the scroll view, live suggestions in the list, and tabbed results in the result
 * layout. At startup it fetches hot keys from the server, which also supply the default text
 * placed in the box, and it shows recent searches read from preferences. Typing fetches suggestion
 * words into the list. Each search goes through performSearch, which records the keyword in the
 * shared recentKeywords list, switches panels and rebuilds a four-page ViewPager of result
 * fragments with styled tabs.
 */
package com.pelrerio.mobile.android.sns.activity;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.pelrerio.mobile.android.common.MyApplication;
import com.pelrerio.mobile.android.common.activity.BaseActivity;
import com.pelrerio.mobile.android.mall.network.ApiCallback;
import com.pelrerio.mobile.android.mall.network.ApiClient;
import com.pelrerio.mobile.android.mall.network.HostType;
import com.pelrerio.mobile.android.outsale.view.FlowLayout;
import com.pelrerio.mobile.android.outsale.R;
import com.pelrerio.mobile.android.outsale.util2.OutsalePreferences;
import com.pelrerio.mobile.android.outsale.view.productdetailview.DensityUtil;
import com.pelrerio.mobile.android.sns.adapter.FragmentTabAdapter;
import com.pelrerio.mobile.android.sns.fragment.SearchResultFragment;
import com.pelrerio.mobile.android.sns.utils.AnalticUtils;
import com.pelrerio.mobile.android.sns.utils.SensorsAnalyticsUtils;
import com.pelrerio.mobile.protocol.mall.HotKey;
import com.pelrerio.mobile.protocol.mall.HotKeyResp;
import com.pelrerio.mobile.protocol.sns.SnsHotWordResp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SnsSearchActivity extends BaseActivity implements View.OnClickListener {
	public EditText searchEdit;
	private TextView searchButton;
	private List<Fragment> fragments;
	private ViewPager viewPager;
	private TabLayout tabLayout;
	private ImageView deleteButton;
	private LinearLayout resultLayout;
	private ListView hotWordsList;
	private OutsalePreferences appData;
	/**
	 * In-memory copy of the persisted recent searches, newest first. saveRecentSearch caps it at
	 * 10 entries. It stays null if the preferences return null, and saveRecentSearch then creates
	 * it.
	 */
	private List<String> recentKeywords;
	private FlowLayout hotSearchLayout, recentLayout;
	private ScrollView scrollView;
	/**
	 * Takes focus in performSearch so the EditText loses it. The focus listener then cannot reopen
	 * the suggestion list while results are shown.
	 */
	private View focusView;
	/**
	 * One title per result tab, read by tab index in performSearch, so its length must match the
	 * number of fragments added there.
	 */
	String[] tabTitles = { "", "", "", "" };
	private LinearLayout recentContainer;
	/**
	 * Set by a hot-key chip click and passed to the search tracking call in performSearch.
	 */
	public boolean fromHotKey =false;
	public boolean fromRecent =false;
	/**
	 * Text last placed in the box from the hot-key response. While the box holds exactly this
	 * text, neither listener fetches suggestions.
	 */
	private String defaultKey ="";
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sns_search);
		appData = MyApplication.getOutsaleHelper();
		initViews();
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Paired with onPageEnd in onPause using the same page id, so each visible period of the
		// screen is reported as one start and end.
		AnalticUtils.getInstance(this).onPageStart(1006);
	}
	@Override
	protected void onPause() {
		super.onPause();
		AnalticUtils.getInstance(this).onPageEnd(1006);
	}
	private void initViews() {
		viewPager = (ViewPager) findViewById(R.id.viewpager);
		searchButton = (TextView) findViewById(R.id.search_action);
		findViewById(R.id.back).setOnClickListener(this);
		searchEdit = (EditText) findViewById(R.id.et_search);
		tabLayout = (TabLayout) findViewById(R.id.fragment_tab);
		deleteButton = (ImageView) findViewById(R.id.textdelete);
		scrollView = (ScrollView) findViewById(R.id.scrollview);
		hotSearchLayout = (FlowLayout) findViewById(R.id.hotsearch_flowlayout);
		recentLayout = (FlowLayout) findViewById(R.id.recently_flowlayout);
		resultLayout = (LinearLayout) findViewById(R.id.fl_result);
		hotWordsList = (ListView) findViewById(R.id.lv_hotwords);
		recentContainer = (LinearLayout) findViewById(R.id.ll_rew);
		findViewById(R.id.clearhis).setOnClickListener(this);
		searchButton.setOnClickListener(this);
		focusView = findViewById(R.id.view);
		// Listeners must be bound before loadHotKeys fills the box, so the default text passes
		// through the TextWatcher, which keeps the hot/recent panel visible because the text
		// equals defaultKey.
		bindListeners();
		//搜索热词
		loadHotKeys();
		showRecentSearches();
	}
	/**
	 * Rebuilds the recent-search chips from preferences on each call and hides both recent views
	 * when nothing is stored.
	 */
	private void showRecentSearches() {
		recentKeywords = appData.getSearchListSns();
		if (recentKeywords != null && recentKeywords.size() > 0) {
			recentLayout.setVisibility(View.VISIBLE);
			recentContainer.setVisibility(View.VISIBLE);
			recentLayout.removeAllViews();
			for (int i = 0; i < recentKeywords.size(); i++) {
				// After removeAllViews the child count equals i on each pass, so this check holds
				// for every keyword and one chip is added per entry.
				if (recentLayout.getChildCount() < recentKeywords.size()) {
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
							LayoutParams.WRAP_CONTENT);
					params.leftMargin = DensityUtil.dip2px(this, 5);
					params.rightMargin = DensityUtil.dip2px(this, 5);
					// Left and right margins are converted from dp, while the top and bottom
					// margins are raw pixels.
					params.topMargin = 8;
					params.bottomMargin = 8;
					final TextView textView = new TextView(this);
					int padding = DensityUtil.dip2px(this, 5);
					textView.setPadding(padding, padding, padding, padding);
					textView.setText(recentKeywords.get(i));
					textView.setTextSize(12);
					textView.setGravity(Gravity.CENTER);
					textView.setBackground(getResources().getDrawable(R.drawable.store_lable_background_black));
					textView.setLayoutParams(params);
					textView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Recent-chip clicks pass true as the recentSearch flag, so tracking
							// can tell them apart from typed or hot-key searches.
							fromRecent =true;
							searchEdit.setText(textView.getText());
							Editable etext = searchEdit.getText();
							// Moves the caret to the end of the inserted text.
							Selection.setSelection(etext, etext.length());
							performSearch(etext.toString(), true);
						}
					});
					recentLayout.addView(textView);
				}
			}
		} else {
			recentLayout.removeAllViews();
			recentLayout.setVisibility(View.GONE);
			recentContainer.setVisibility(View.GONE);
		}
	}
	private void loadHotKeys() {
		//搜索热词
		ApiClient.getInstance().postParams(HostType.SNS_HOST.ordinal(), "search/hotKeys", this, null,
				HotKeyResp.class, new ApiCallback<HotKeyResp>() {
					@Override
					public void onSuccess(HotKeyResp resp) {
						// Only state 1 is handled; any other state leaves the hot area empty and
						// the box unchanged.
						if (resp.getState() == 1) {
							List<HotKey> hotKeyList = resp.getHotKeyList();
							// defaultKey is assigned before setText, so the TextWatcher already
							// sees the matching value and does not request suggestions for the
							// default text.
							defaultKey = resp.getDefaultSearchKey();
							if(!TextUtils.isEmpty(defaultKey)){
								searchEdit.setText(defaultKey);
							}else{
								defaultKey = "让嘴巴去旅行";
								//默认搜索文字
								searchEdit.setText("让嘴巴去旅行");
							}
							Editable etext = searchEdit.getText();
							Selection.setSelection(etext, etext.length());
							if (hotKeyList != null && hotKeyList.size() > 0) {
								for (int i = 0; i < hotKeyList.size(); i++) {
									// The hot layout is never cleared here, so this check stops
									// adding once it holds as many chips as there are keys. For
									// example, 6 existing children and 6 keys add nothing.
									if (hotSearchLayout.getChildCount() < hotKeyList.size()) {
										LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
												LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
										params.leftMargin = DensityUtil.dip2px(SnsSearchActivity.this, 5);
										params.rightMargin = DensityUtil.dip2px(SnsSearchActivity.this, 5);
										params.topMargin = 8;
										params.bottomMargin = 8;
										final TextView textView = new TextView(SnsSearchActivity.this);
										int padding = DensityUtil.dip2px(SnsSearchActivity.this, 5);
										textView.setPadding(padding, padding, padding, padding);
										textView.setText(hotKeyList.get(i).getHotKeyWord());
										textView.setTextSize(12);
										textView.setGravity(Gravity.CENTER);
										// A highLight value of 1 selects the highlighted chip
										// style; every other value gets the plain style and grey
										// text.
										if (hotKeyList.get(i).getHighLight() == 1) {
											textView.setTextColor(Color.parseColor(""));
											textView.setBackground(
													getResources().getDrawable(R.drawable.shap_hotwords_highlight));
										} else {
											textView.setBackground(getResources().getDrawable(R.drawable.shap_hotwords));
											textView.setTextColor(getResources().getColor(R.color.grey_text_2));
										}
										textView.setLayoutParams(params);
										textView.setOnClickListener(new View.OnClickListener() {
											@Override
											public void onClick(View v) {
												searchEdit.setText(textView.getText());
												fromHotKey =true;
												Editable etext = searchEdit.getText();
												Selection.setSelection(etext, etext.length());
												performSearch(etext.toString(), false);
											}
										});
										hotSearchLayout.addView(textView);
									}
								}
							}
						}
					}
					@Override
					public void onError(Exception e, int errorType) {
						// Failures are only logged, so the hot area stays empty and no default
						// text is set.
						Log.i("test", "11");
					}
				});
	}
	// 已有相同的历史就移到最前面，否则加到最前面，最多保留10条
	private void saveRecentSearch(String key) {
		// Example: with [a, b, c] and key b the list becomes [b, a, c]. With 10 entries and a new
		// key, index 9 is dropped before the key is inserted at the front.
		if (recentKeywords != null) {
			// Stays true only when no stored entry matches the key, which selects the insert
			// branch below.
			boolean isExist = true;
			int size = recentKeywords.size();
			for (int i = 0; i < size; i++) {
				if (key.equals(recentKeywords.get(i))) {
					String history = recentKeywords.get(i);
					// The loop must break after this removal, because the indices and the cached
					// size no longer match the list.
					recentKeywords.remove(i);
					recentKeywords.add(0, history);
					appData.setSearchListSns(recentKeywords);
					appData.commit();
					isExist = false;
					break;
				}
			}
			if (isExist) {
				// Only an exact size of 10 trims the list, which keeps it at most 10 as long as
				// every addition goes through this method.
				if (recentKeywords.size() == 10) {
					recentKeywords.remove(9);
				}
				recentKeywords.add(0, key);
				appData.setSearchListSns(recentKeywords);
				appData.commit();
			}
		} else {
			recentKeywords = new ArrayList<>();
			recentKeywords.add(key);
			appData.setSearchListSns(recentKeywords);
			appData.commit();
		}
		// Redraws the chips so the moved or new keyword appears first.
		showRecentSearches();
	}
	private void bindListeners() {
		searchEdit.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Reacting only to ACTION_DOWN keeps one Enter press from searching twice.
				// Returning false lets the key event continue to its default handling.
				if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
					if (TextUtils.isEmpty(searchEdit.getText())) {
						Toast.makeText(SnsSearchActivity.this, "", Toast.LENGTH_SHORT).show();
					} else {
						InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
								InputMethodManager.HIDE_NOT_ALWAYS);
						performSearch(searchEdit.getText().toString(), false);
					}
				}
				return false;
			}
		});
		searchEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			@Override
			public void afterTextChanged(Editable s) {
				// Non-empty text other than the default shows the suggestion list and fetches
				// words for it. Empty or default text returns to the hot/recent panel. Chip and
				// suggestion clicks also pass through here on setText, and performSearch then
				// overrides these visibilities.
				if (s.length() > 0&&!searchEdit.getText().toString().equals(defaultKey)) {
					hotWordsList.setVisibility(View.VISIBLE);
					resultLayout.setVisibility(View.GONE);
					scrollView.setVisibility(View.GONE);
					loadHotWords(s.toString());
				} else {
					hotWordsList.setVisibility(View.GONE);
					resultLayout.setVisibility(View.GONE);
					scrollView.setVisibility(View.VISIBLE);
				}
			}
		});
		searchEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Only gaining focus matters here: refocusing the box with user text reopens the
				// suggestion list and refreshes it.
				if (hasFocus && searchEdit.getText().length() > 0&&!searchEdit.getText().toString().equals(defaultKey)) {
					hotWordsList.setVisibility(View.VISIBLE);
					resultLayout.setVisibility(View.GONE);
					scrollView.setVisibility(View.GONE);
					loadHotWords(searchEdit.getText().toString());
				}
			}
		});
		hotWordsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The item is a String because HotWordAdapter.getItem returns the word itself.
				String text = (String) parent.getAdapter().getItem(position);
				searchEdit.setText(text);
				performSearch(text, false);
			}
		});
	}
	private void loadHotWords(String keyword) {
		// The typed text is sent under the "keyword" parameter.
		Map map = new HashMap();
		map.put("keyword", keyword);
		ApiClient.getInstance().postParams(HostType.SNS_HOST.ordinal(), "search/hotWords", this, map,
				SnsHotWordResp.class, new ApiCallback<SnsHotWordResp>() {
					@Override
					public void onSuccess(SnsHotWordResp resp) {
						if (resp.getState() == 1) {
							List<String> hotWords = resp.getHotWords();
							// Each successful response replaces the adapter, so the list shows
							// whichever response arrived last.
							HotWordAdapter hotWordAdapter = new HotWordAdapter(SnsSearchActivity.this, hotWords);
							hotWordsList.setAdapter(hotWordAdapter);
						}
					}
					@Override
					public void onError(Exception e, int errorType) {
					}
				});
	}
	public void performSearch(String key, boolean recentSearch) {
		FragmentManager fragmentManager = getSupportFragmentManager();
		// The search is dropped before anything is tracked or saved if the fragment manager is
		// gone, because fragments cannot be attached then.
		if (null == fragmentManager || fragmentManager.isDestroyed()) {
			return;
		}
		// focusView has to be made focusable first, or requestFocus would not take focus away from
		// the EditText.
		focusView.setFocusable(true);
		focusView.setFocusableInTouchMode(true);
		focusView.requestFocus();
		SensorsAnalyticsUtils.getInstance(this).trackSearch(0, key.toString(), true, recentSearch,fromHotKey);

		// Saving happens before the panel switch, so the recent chips are already current when the
		// user returns to that panel.
		saveRecentSearch(key);
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		// The empty branch shows the suggestion list instead of results and hides the delete
		// button. The delete button's click listener is only attached in the non-empty branch.
		if (key.length() > 0) {
			scrollView.setVisibility(View.GONE);
			resultLayout.setVisibility(View.VISIBLE);
			hotWordsList.setVisibility(View.GONE);
			deleteButton.setVisibility(View.VISIBLE);
			deleteButton.setOnClickListener(this);
		} else {
			resultLayout.setVisibility(View.GONE);
			scrollView.setVisibility(View.GONE);
			hotWordsList.setVisibility(View.VISIBLE);
			deleteButton.setVisibility(View.GONE);
		}
		// The fragment list is reused and cleared, and a fresh adapter is built on every search.
		// The order of the four fragments sets the tab order and pairs each one with tabTitles by
		// index.
		if (fragments == null) {
			fragments = new ArrayList<>();
		} else {
			fragments.clear();
		}
		fragments.add(new SearchResultFragment(4));
		fragments.add(new SearchResultFragment(1));
		fragments.add(new SearchResultFragment(3));
		fragments.add(new SearchResultFragment(0));
		FragmentTabAdapter adapter = new FragmentTabAdapter(fragmentManager, fragments);
		viewPager.setAdapter(adapter);
		viewPager.setCurrentItem(0);
		tabLayout.setupWithViewPager(viewPager);
		// Each tab gets a custom TextView: tab 0 starts bold at 15sp to match the selected style
		// applied by the listener below, and the others use the 14sp unselected style.
		for (int i = 0; i < tabLayout.getTabCount(); i++) {
			TabLayout.Tab tab = tabLayout.getTabAt(i);
			TextView mTextView = new TextView(this);
			mTextView.setGravity(Gravity.CENTER);
			mTextView.setText(tabTitles[i]);
			mTextView.setTextColor(Color.parseColor(""));
			mTextView.setTextSize(14);
			if (i == 0) {
				mTextView.setTypeface(Typeface.DEFAULT_BOLD, Typeface.BOLD);
				mTextView.setTextSize(15);
				mTextView.setTextColor(Color.parseColor(""));
			}
			if (tab != null) {
				tab.setCustomView(mTextView);
			}
		}
		// Sets titles on the tabs as well, indexing by tabTitles.length, which assumes the tab
		// count equals the title count.
		for (int j = 0; j < tabTitles.length; j++) {
			tabLayout.getTabAt(j).setText(tabTitles[j]);
		}
		tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
			@Override
			public void onTabSelected(TabLayout.Tab tab) {
				if (tab != null) {
					final TextView mTextView = (TextView) tab.getCustomView();
					if (mTextView != null) {
						mTextView.setTypeface(Typeface.DEFAULT_BOLD, Typeface.BOLD);
						mTextView.setTextSize(15);
						mTextView.setTextColor(Color.parseColor(""));
						// Selecting a tab also moves the pager, keeping both in step when a tab is
						// tapped.
						viewPager.setCurrentItem(tab.getPosition());
					}
				}
			}
			@Override
			public void onTabUnselected(TabLayout.Tab tab) {
				if (tab != null) {
					final TextView mTextView = (TextView) tab.getCustomView();
					if (mTextView != null) {
						mTextView.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
						mTextView.setTextSize(14);
						mTextView.setTextColor(Color.parseColor(""));
					}
				}
			}
			@Override
			public void onTabReselected(TabLayout.Tab tab) {
			}
		});
		// A limit of 4 keeps the neighbouring result pages alive while the user swipes between
		// tabs, so they are not rebuilt.
		viewPager.setOffscreenPageLimit(4);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.search_action:
			if (TextUtils.isEmpty(searchEdit.getText())) {
				Toast.makeText(SnsSearchActivity.this, "", Toast.LENGTH_SHORT).show();
			} else {
				performSearch(searchEdit.getText().toString(), false);
			}
			break;
		case R.id.textdelete:
			// Clearing the text fires the TextWatcher's empty branch, which brings back the
			// hot/recent panel.
			searchEdit.setText("");
			break;
		case R.id.clearhis:
			if (recentKeywords == null || recentKeywords.size() == 0) {
				Toast.makeText(this, "暂无历史记录！", Toast.LENGTH_SHORT).show();
			} else {
				// The list is cleared in place, so recentKeywords stays non-null and later saves
				// add to the same object.
				recentKeywords.clear();
				appData.setSearchListSns(recentKeywords);
				appData.commit();
				recentLayout.setVisibility(View.GONE);
				recentLayout.removeAllViews();
				recentContainer.setVisibility(View.GONE);
			}
			break;
		default:
			break;
		}
	}
	/**
	 * Feeds suggestion words to the list. A null word list counts as empty, so getCount returns 0
	 * and getView is not called.
	 */
	public class HotWordAdapter extends BaseAdapter {
		private Context context;
		private List<String> words;
		public HotWordAdapter(Context context, List<String> words) {
			this.context = context;
			this.words = words;
		}
		@Override
		public int getCount() {
			return words == null ? 0 : words.size();
		}
		@Override
		public Object getItem(int position) {
			return words == null ? null : words.get(position);
		}
		@Override
		public long getItemId(int position) {
			return words == null ? 0 : position;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A new row is inflated only when none is recycled. Its TextView is cached in the tag,
			// so reused rows skip findViewById.
			if (null == convertView) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.item_simpleadapter, null);
				holder.textView = (TextView) convertView.findViewById(R.id.itemcontent);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.textView.setText(words.get(position));
			return convertView;
		}
		private class ViewHolder {
			private TextView textView;
		}
	}
}
