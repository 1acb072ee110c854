/*
 * Shows a mall product listing screen. onCreate inflates the layout, then bindViews looks up the
 * views and gives the navigation views one shared NavClickListener. initDividePopup builds the
 * category popup, and initContent fills the banner, the sort tabs and the product grid. The order
 * matters: both init methods read fields that bindViews sets, and NavClickListener toggles the
 * popup that initDividePopup creates. The sort tabs share the sortTabs list, so picking one tab
 * clears the others, and the grid's column count depends on which tab was picked.
 */
package com.pelrerio.mobile.android.mall.activity;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.pelrerio.mobile.android.outsale.util.DisplayUtil;
import com.pelrerio.mobile.android.common.activity.BaseActivity;
import com.pelrerio.mobile.android.common.view.Banner.Banner;
import com.pelrerio.mobile.android.common.view.Banner.listener.BannerBean;
import com.pelrerio.mobile.android.common.view.GridViewForScroll;
import com.pelrerio.mobile.android.mall.adapter.BannerImageLoader;
import com.pelrerio.mobile.android.mall.adapter.CategoryAdapter;
import com.pelrerio.mobile.android.outsale.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ProductListActivity extends BaseActivity {
    /**
     * A single listener instance handles every navigation click and tells them apart by view id.
     */
    private NavClickListener clickListener;
    private ImageView backView;
    private ScrollView scrollContent;
    private RelativeLayout dataContent;
    private TextView titleView;
    private Banner banner;
    private LinearLayout typeIndicator;
    private GridViewForScroll productGrid;
    private RelativeLayout backTopView;
    private RelativeLayout purchaseCarView;
    private RelativeLayout divideView;
    private RelativeLayout searchView;
    private PopupWindow dividePopup;
    private View dividePopupView;
    private RelativeLayout divideSearchView;
    private String[] urls;
    /**
     * Holds the sort tabs' TextViews in the order of the sort_title array; a tab's click handler
     * walks this list to clear the selection on all of them.
     */
    private List<View> sortTabs;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_productlist_mall);
        // bindViews must run first, because the two init methods use the banner, grid, indicator
        // and popup anchor fields it assigns.
        bindViews();
        initDividePopup();
        initContent();
    }

    private void bindViews() {
        clickListener = new NavClickListener();
        backView = (ImageView) findViewById(R.id.back);
        backView.setOnClickListener(clickListener);

        titleView = (TextView) findViewById(com.djjie.mvpluglib.R.id.title);
        titleView.setText("");
        dataContent = (RelativeLayout) findViewById(R.id.data_content);

        scrollContent = (ScrollView) findViewById(R.id.sl_content);
        scrollContent.scrollTo(0, 0);

        divideView = (RelativeLayout) findViewById(R.id.rl_divide);
        divideView.setOnClickListener(clickListener);

        searchView = (RelativeLayout) findViewById(R.id.rl_search);
        searchView.setOnClickListener(clickListener);

        banner =  findViewById(R.id.banner);
        typeIndicator = (LinearLayout) findViewById(R.id.ll_typeindicator);
        productGrid=(GridViewForScroll) findViewById(R.id.grid_products);

        backTopView=(RelativeLayout) findViewById(R.id.backtop);
        backTopView.setOnClickListener(clickListener);
        purchaseCarView=(RelativeLayout) findViewById(R.id.rl_purchasecar);
        purchaseCarView.setOnClickListener(clickListener);

        // divideSearchView only serves as the anchor that the category popup drops down below; it
        // gets no click listener of its own.
        divideSearchView=(RelativeLayout) findViewById(R.id.divide_search);
    }

    private void initDividePopup() {
        // The null check builds the view and the PopupWindow only once; the item listener and the
        // adapter below are set again on every call.
        if(dividePopupView==null){
            dividePopupView= LayoutInflater.from(this).inflate(R.layout.view_membermall_popwindow, null);
            // The popup is full width and 180 dp tall (DisplayUtil converts that to pixels), and
            // it is focusable so it takes key and touch focus while open.
            dividePopup = new PopupWindow(dividePopupView, ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtil.dpToPx(this,180.0F), true);
        }
        GridView gridView=(GridView) dividePopupView.findViewById(R.id.dividegrid);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            }
        });
        String[] dataArray=getResources().getStringArray(R.array.membermall_divide);
        List<String> dataList= Arrays.asList(dataArray);
        CategoryAdapter categoryAdapter=new CategoryAdapter(this,dataList);
        gridView.setAdapter(categoryAdapter);
        // The popup gets a background drawable so that touching outside it can dismiss it; some
        // Android versions do not do this for a PopupWindow with no background.
        dividePopup.setBackgroundDrawable(new ColorDrawable());
    }

    private void initContent(){
        // The banner image addresses come from a string array resource; the same list goes to the
        // banner, whose BannerImageLoader loads each entry.
        urls=getResources().getStringArray(R.array.url);
        List<String> bannerlist= Arrays.asList(urls);
        List<BannerBean> bannerBeanList=new ArrayList<>();
        for(String url:bannerlist){
            BannerBean bea=new BannerBean();
            bea.setUrl(url);
            bannerBeanList.add(bea);
        }
        //设置图片加载器
        banner.setImages(bannerlist)
                .setImageLoader(new BannerImageLoader())
                .start();

        String[] sortArray=getResources().getStringArray(R.array.sort_title);
        List<String> sortList=Arrays.asList(sortArray);
        // sortTabs is rebuilt here; each tab's click handler keeps its own index in position and
        // its own TextView.
        sortTabs=new ArrayList<View>();
        int sortsize=sortList.size();
        for(int i=0;i<sortsize;i++){
            final int position=i;
            View view= LayoutInflater.from(this).inflate(R.layout.view_productlist_sortdivide, null);
            final TextView textView=(TextView)view.findViewById(R.id.tittle);
            textView.setText(sortList.get(i));
            // Only the first tab starts out selected.
            if(i==0)
                textView.setSelected(true);
            // A width of 0 with weight 1 gives each tab an equal share of the indicator's width;
            // four tabs, for example, get a quarter each.
            LinearLayout.LayoutParams linearParams=new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
            linearParams.weight=1;
            view.setLayoutParams(linearParams);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Every tab is cleared before the clicked one is marked, so exactly one tab
                    // ends up selected.
                    int size=sortTabs.size();
                    for(int i=0;i<size;i++){
                        sortTabs.get(i).setSelected(false);
                    }
                    List<String> productList=new ArrayList<>();
                    for(int i=0;i<20;i++){
                        productList.add("aa");
                    }
                    // The tabs at index 0 and 2 turn the grid into a single-column list, and any
                    // other tab gives two columns; tapping the tab at position 1, for example,
                    // sets two columns.
                    if(position==0||position==2)
                        productGrid.setNumColumns(1);
                    else
                        productGrid.setNumColumns(2);
                    textView.setSelected(true);
                }
            });
            // The TextView is stored rather than the inflated container, so setSelected in the
            // click handlers acts on the text.
            sortTabs.add(textView);
            // Tabs are added in array order, so the indicator's child order matches each tab's
            // position.
            typeIndicator.addView(view);
        }

        List<String> productList=new ArrayList<>();
        for(int i=0;i<20;i++){
            productList.add("aa");
        }
        // The grid starts with two columns until a sort tab is tapped.
        productGrid.setNumColumns(2);
    }

    /**
     * Handles the back, category, search, back-to-top and cart clicks registered in bindViews by
     * switching on the clicked view's id.
     */
    private class NavClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.back:
                    finish();
                    break;
                case R.id.rl_divide:
                    // The category button toggles the popup: a tap while it is open closes it, and
                    // otherwise it opens below divideSearchView.
                    if(dividePopup.isShowing())
                        dividePopup.dismiss();
                    else
                        dividePopup.showAsDropDown(divideSearchView);
                    break;
                case R.id.rl_search:
                    startActivity(new Intent(ProductListActivity.this,MallSearchActivity.class));
                    break;
                case R.id.backtop:
                    // smoothScrollTo animates the scroll back to the top, unlike the instant
                    // scrollTo used in bindViews.
                    scrollContent.smoothScrollTo(0, 0);
                    break;
                case R.id.rl_purchasecar:
                    startActivity(new Intent(ProductListActivity.this,CartActivity.class));
                    break;
            }
        }
    }

}
