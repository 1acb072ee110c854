/*
 * Lets the user build an address by drilling down through province, city, district and street
 * lists shown in a popup below the address row. A tap on the row opens the popup and dims the
 * activity. Each list tap records the chosen name, labels that level's tab and asks
 * DistrictLocator for the next level's sub-districts. The search callback rebuilds the tabs up to
 * the new level and swaps the list of the one shared AreaAdapter. Switching tabs shows the list
 * and highlighted row kept for that level, and whenever the popup closes the chosen names are
 * joined into the address text.
 */
package com.pelrerio.mobile.android.mall.activity;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.district.DistrictItem;
import com.amap.api.services.district.DistrictResult;
import com.amap.api.services.district.DistrictSearch;
import com.pelrerio.mobile.android.common.activity.BaseActivity;
import com.pelrerio.mobile.android.outsale.R;
import com.pelrerio.mobile.android.outsale.location.DistrictLocator;
import com.pelrerio.mobile.android.outsale.util.DisplayUtil;

import java.util.List;

public class MallAddressActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private TabLayout tabLayout;
    private ListView listView;
    private PopupWindow popupWindow;
    private TabLayout.Tab provinceTab;
    private TabLayout.Tab cityTab;
    private TabLayout.Tab districtTab;
    private TabLayout.Tab streetTab;
    /**
     * Index of the tab whose list the adapter shows: 0 province, 1 city, 2 district, any higher
     * value street. onItemClick uses it to decide which level a tap belongs to.
     */
    private int currentTabIndex;
    /**
     * One adapter serves every level; its list is swapped instead of a new adapter being set on
     * the ListView.
     */
    private AreaAdapter areaAdapter;
    private TextView addressText;

    private List<DistrictItem> provinceItems; // 省
    private List<DistrictItem> cityItems; //市
    private List<DistrictItem> districtItems; //区县
    private List<DistrictItem> streetItems; //街道
    /**
     * Code of the district whose children were loaded last at level 1 or 2; street loads leave it
     * unchanged.
     */
    private String adcode;
    /**
     * Names chosen so far, empty when a level has no choice. A new choice at one level empties
     * every level below it, so the four names always form a path from the top.
     */
    private String province = "";// 省
    private String city = "";// 市
    private String district = "";// 地区
    private String street = "";// 街道

    /**
     * Row index chosen in each level's list, -1 when none; tab switching uses it to highlight that
     * row and scroll to it.
     */
    private int provinceSelected = -1, citySelected = -1, districtSelected = -1 , streetSelected = -1;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // initViews runs before initPopup so addressText is set before the dismiss listener can
        // ever write to it.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mall_address);
        initViews();
        initPopup();
    }

    private void initViews() {
        findViewById(R.id.rl_address).setOnClickListener(this);
        addressText = (TextView) findViewById(R.id.tv_address);
    }

    private void initPopup() {
        View view = View.inflate(this, R.layout.mall_address_choose_pw, null);
        tabLayout = (TabLayout) view.findViewById(R.id.tablayout);
        listView = (ListView) view.findViewById(R.id.lv_address);
        // Full width and 300 dp tall; being focusable with a background drawable lets a tap
        // outside or the back key close it, which runs the dismiss listener below.
        popupWindow = new PopupWindow(view, WindowManager.LayoutParams.MATCH_PARENT,
                DisplayUtil.dpToPx(this, 300.0F));
        popupWindow.setAnimationStyle(R.style.ProductKindAnimation);
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable());

        // 设置popupWindow的消失事件
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // 恢复activity的透明度
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1f;
                getWindow().setAttributes(lp);
                // Example: province "P" and city "C" with nothing lower chosen give "PC"; when all
                // four names are empty the text is cleared instead.
                String address = province + city + district + street;
                if (!TextUtils.isEmpty(address)) {
                    addressText.setText(address);
                    Toast.makeText(MallAddressActivity.this , address , Toast.LENGTH_SHORT).show();
                } else {
                    addressText.setText("");
                }
            }
        });

        // provinceItems is still null here, so the adapter starts with zero rows until the level-0
        // callback fills it.
        areaAdapter = new AreaAdapter(provinceItems);
        listView.setAdapter(areaAdapter);
        listView.setOnItemClickListener(this);
        // provinceTab must exist before loadDistricts(0), because clearLevelsFrom(0) in its
        // callback adds and selects it.
        provinceTab = tabLayout.newTab().setText("");
        if (!TextUtils.isEmpty(province)) {
            provinceTab.setText(province);
        }
        // Level 0 with an empty filter fetches the province list.
        loadDistricts(0, "");
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Restores the list and highlighted row kept for the chosen level and scrolls to
                // that row, or to the top when nothing was chosen (-1).
                currentTabIndex = tab.getPosition();
                if (currentTabIndex == 0) {
                    areaAdapter.setItems(provinceItems);
                    areaAdapter.setSelectedPosition(provinceSelected);
                    listView.setSelection(provinceSelected != -1 ? provinceSelected : 0);
                } else if (currentTabIndex == 1) {
                    areaAdapter.setItems(cityItems);
                    areaAdapter.setSelectedPosition(citySelected);
                    listView.setSelection(citySelected != -1 ? citySelected : 0);
                } else if (currentTabIndex == 2) {
                    areaAdapter.setItems(districtItems);
                    areaAdapter.setSelectedPosition(districtSelected);
                    listView.setSelection(districtSelected != -1 ? districtSelected : 0);
                } else {
                    areaAdapter.setItems(streetItems);
                    areaAdapter.setSelectedPosition(streetSelected);
                    listView.setSelection(streetSelected != -1 ? streetSelected : 0);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    /**
     * Searches the children of the area named by filter at the given level (0 provinces, 1 cities
     * of a province, 2 districts of a city, 3 streets of a district) and updates lists and tabs in
     * the callback.
     */
    private void loadDistricts(final int level, String filter) {
        DistrictLocator.getInstance().searchDistricts(this, level, filter, new DistrictSearch.OnDistrictSearchListener() {
            @Override
            public void onDistrictSearched(DistrictResult result) {
                // Empties the target level and every deeper one and creates that level's tab if it
                // does not exist yet, so the addTab calls below never get a null tab.
                clearLevelsFrom(level);
                // A failed search, or one that matched nothing, answers no district: nothing to show.
                if (result.getDistrict().isEmpty()
                        || result.getAMapException().getErrorCode() != AMapException.CODE_AMAP_SUCCESS) {
                    return;
                }
                // Uses the item at index page count minus one of the returned districts; its
                // sub-districts become the new list.
                DistrictItem districtItem = result.getDistrict().get(result.getPageCount() - 1);

                // clearLevelsFrom(0) already left only the province tab selected, so just the list
                // is replaced.
                if (level == 0) { // 省级列表
                    provinceItems = districtItem.getSubDistrict();
                    areaAdapter.setItems(provinceItems);
                } else if (level == 1) { // 城市列表
                    cityItems = districtItem.getSubDistrict();
                    adcode = districtItem.getAdcode() ;
                    // With children, the tabs are rebuilt up to the city tab and all deeper
                    // selections reset; with none, the choice is complete and closing the popup
                    // writes the address.
                    if (cityItems != null && cityItems.size() > 0) {
                        tabLayout.removeAllTabs();
                        tabLayout.addTab(provinceTab);
                        tabLayout.addTab(cityTab);
                        currentTabIndex = 1;
                        cityTab.select();
                        areaAdapter.setItems(cityItems);
                        citySelected = -1;
                        districtSelected = -1;
                        streetSelected = -1;
                        areaAdapter.setSelectedPosition(-1);
                    } else {
                       popupWindow.dismiss();
                    }
                } else if (level == 2) { // 区县列表
                    districtItems = districtItem.getSubDistrict();
                    adcode = districtItem.getAdcode() ;
                    // Same pattern one level down: tabs up to districtTab, district and street
                    // selections reset, or close when the city has no districts.
                    if (districtItems != null && districtItems.size() > 0) {
                        tabLayout.removeAllTabs();
                        tabLayout.addTab(provinceTab);
                        tabLayout.addTab(cityTab);
                        tabLayout.addTab(districtTab);
                        districtTab.select();
                        areaAdapter.setItems(districtItems);
                        currentTabIndex = 2;
                        districtSelected = -1;
                        streetSelected = -1;
                        areaAdapter.setSelectedPosition(-1);
                    } else {
                       popupWindow.dismiss();
                    }
                }else if (level == 3) { // 街道
                    streetItems = districtItem.getSubDistrict();
                    // Streets are the last level: with children the street tab is added, otherwise
                    // the popup closes on the district.
                    if (streetItems != null && streetItems.size() != 0) {
                        tabLayout.removeAllTabs();
                        tabLayout.addTab(provinceTab);
                        tabLayout.addTab(cityTab);
                        tabLayout.addTab(districtTab);
                        tabLayout.addTab(streetTab);
                        areaAdapter.setItems(streetItems);
                        currentTabIndex = 3;
                        streetTab.select();
                        streetSelected = -1;
                        areaAdapter.setSelectedPosition(-1);
                    } else {
                        popupWindow.dismiss();
                    }
                }
                // Runs for every level that passed the empty check, including those that just
                // dismissed the popup.
                listView.setSelection(0); // 滚到最上面
            }
        });
    }

    /**
     * Empties the given level's list and all deeper ones and blanks or creates that level's tab.
     * Only level 0 also resets tabs and selections, since for levels 1 to 3 the callback rebuilds
     * the tabs itself. Example: level 2 clears the district and street lists and blanks
     * districtTab, leaving province and city untouched.
     */
    private void clearLevelsFrom(int level) {
        if (level == 0) { // province
            if (provinceItems != null) {
                // clear() acts on the list objects kept from earlier results, which may also be
                // the adapter's current list.
                provinceItems.clear();
            }
            if (cityItems != null) {
                cityItems.clear();
            }
            if (districtItems != null) {
                districtItems.clear();
            }
            if (streetItems != null) {
                streetItems.clear();
            }
            tabLayout.removeAllTabs();
            tabLayout.addTab(provinceTab);
            provinceTab.select();
            provinceSelected = -1;
            citySelected = -1;
            districtSelected = -1;
            streetSelected = -1;
            areaAdapter.setSelectedPosition(-1);
        } else if (level == 1) { // city
            if (cityItems != null) {
                cityItems.clear();
            }
            if (districtItems != null) {
                districtItems.clear();
            }
            if (streetItems != null) {
                streetItems.clear();
            }
            if (cityTab != null) {
                cityTab.setText("");
            } else {
                cityTab = tabLayout.newTab().setText("");
            }
        } else if (level == 2) { // district
            if (districtItems != null) {
                districtItems.clear();
            }
            if (streetItems != null) {
                streetItems.clear();
            }

            if (districtTab != null) {
                districtTab.setText("");
            } else {
                districtTab = tabLayout.newTab().setText("");
            }
        } else {
            if (streetItems != null) {
                streetItems.clear();
            }

            if (streetTab != null) {
                streetTab.setText("");
            } else {
                streetTab = tabLayout.newTab().setText("");
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Each branch records the tapped name, labels the tab, loads the next level using that
        // name as the filter, and blanks all lower names so the address never mixes an old lower
        // choice with a new upper one.
        if (currentTabIndex == 0) { // province
            provinceTab.setText(provinceItems.get(position).getName());
            loadDistricts(1, provinceItems.get(position).getName());
            provinceSelected = position;
            areaAdapter.setSelectedPosition(provinceSelected);
            province = provinceItems.get(position).getName();
            city = "";
            district = "";
            street = "";
        } else if (currentTabIndex == 1) { // city
            cityTab.setText(cityItems.get(position).getName());
            loadDistricts(2, cityItems.get(position).getName());
            citySelected = position;
            areaAdapter.setSelectedPosition(citySelected);
            city = cityItems.get(position).getName();
            district = "";
            street = "";
        } else if (currentTabIndex == 2) { // district
            districtTab.setText(districtItems.get(position).getName());
            loadDistricts(3, districtItems.get(position).getName());
            districtSelected = position;
            areaAdapter.setSelectedPosition(districtSelected);
            district = districtItems.get(position).getName();
            street = "";
        }  else { // street
            // A street tap is the final step: no further load, and closing the popup writes the
            // full address.
            streetTab.setText(streetItems.get(position).getName());
            streetSelected = position;
            areaAdapter.setSelectedPosition(streetSelected);
            street = streetItems.get(position).getName();
            popupWindow.dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        // Only the address row registers this listener.
        switch (v.getId()) {
            case R.id.rl_address:
                showPopup(province, city, district, street);
                break;
            default:
                break;
        }
    }


    /**
     * 显示popupWindow
     */
    private void showPopup(String province, String city, String district, String street) {
        // Drops the popup under the divider view, then dims the activity to 0.6 alpha only if it
        // actually appeared; the dismiss listener sets alpha back to 1.
        popupWindow.showAsDropDown(findViewById(R.id.divier));

        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // 当popupWindow显示的时候，设置activity的透明度
        if (popupWindow.isShowing()) {
            lp.alpha = 0.6f;
            getWindow().setAttributes(lp);
        }
    }

    /**
     * Shows district names for whichever level is current, with a check mark on the row at
     * selectedPosition.
     */
    class AreaAdapter extends BaseAdapter {

        class ViewHolder {
            TextView nameText;
            ImageView checkMark;
        }

        private List<DistrictItem> items;
        private int selectedPosition = -1;

        public AreaAdapter(List<DistrictItem> items) {
            this.items = items;
        }

        @Override
        public int getCount() {
            // A null list counts as zero rows, which covers the time before provinces are loaded.
            return items == null ? 0 : items.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Row views are inflated once and then reused through the ViewHolder stored in the
            // tag.
            if (convertView == null) {
                ViewHolder holder = new ViewHolder();
                convertView = View.inflate(MallAddressActivity.this, R.layout.item_mall_area, null);
                holder.nameText = (TextView) convertView.findViewById(R.id.textView);
                holder.checkMark = (ImageView) convertView.findViewById(R.id.imageViewCheckMark);
                convertView.setTag(holder);
            }
            ViewHolder holder = (ViewHolder) convertView.getTag();
            DistrictItem item = items.get(position);
            holder.nameText.setText(item.getName());
            // With no selection every row hides its mark; otherwise only the row at
            // selectedPosition shows it.
            if (selectedPosition == -1) {
                holder.nameText.setTextColor(Color.parseColor(""));
                holder.checkMark.setVisibility(View.GONE);
            } else {
                // selected
                if (position == selectedPosition) {
                    holder.nameText.setTextColor(Color.parseColor(""));
                    holder.checkMark.setVisibility(View.VISIBLE);
                } else {
                    holder.nameText.setTextColor(Color.parseColor(""));
                    holder.checkMark.setVisibility(View.GONE);
                }
            }
            return convertView;
        }

        public void setSelectedPosition(int position) {
            // Redraws only when the position changes, so repeated calls with the same value do
            // nothing.
            if (selectedPosition != position) {
                selectedPosition = position;
                notifyDataSetChanged();
            }
        }

        public void setItems(List<DistrictItem> items) {
            // A null list is ignored and the previous rows stay shown.
            if (items != null) {
                this.items = items;
                notifyDataSetChanged();
            }
        }
    }

}
