/*
 * Shows a two-page swipeable screen whose pages are two instances of the same fragment, told apart
 * only by a "changetab" argument of "1" or "2", with a sliding tab strip bound to the pager.
 * onCreate first reads an optional serializable "Jump" extra and then builds the views, so the
 * list button's listener can use that entity when clicked. The back button simply finishes the
 * activity.
 */
package com.pelrerio.mobile.android.sns.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.flyco.tablayout.SlidingTabLayout;
import com.pelrerio.mobile.android.common.JumpUtils;
import com.pelrerio.mobile.android.common.activity.BaseActivity;
import com.pelrerio.mobile.android.outsale.R;
import com.pelrerio.mobile.android.sns.adapter.TabPagerAdapter3;
import com.pelrerio.mobile.android.sns.fragment.StarUserFragment;
import com.pelrerio.mobile.protocol.common.page.JumpEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 达人
 * */
public class StarUserActivity extends BaseActivity {

	private ViewPager viewPager;
	private SlidingTabLayout tabLayout;

	private StarUserFragment firstFragment;
	private StarUserFragment secondFragment;

    private ImageView backButton;
    private TextView    listButton;
    
    /**
     * Stays null when the activity is started without a "Jump" extra; in that case the list button
     * does nothing when clicked.
     */
    private JumpEntity jumpEntity;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_star_user);
		
		Intent intent = getIntent() ;
		if(intent != null ){
			// The cast throws ClassCastException if the "Jump" extra holds some other serializable
			// type.
			jumpEntity = (JumpEntity) intent.getSerializableExtra("Jump");
		}
		
        // initViews must run before initListeners, because the listeners are attached to buttons
        // that initViews looks up; reversing the order would dereference null fields.
        initViews();
        initListeners();
	}

    private void initViews() {
    	backButton = (ImageView) findViewById(R.id.iv_back);
        listButton = (TextView) findViewById(R.id.tv_list);
    	
		tabLayout = (SlidingTabLayout) findViewById(R.id.tablayout);
		viewPager = (ViewPager) findViewById(R.id.viewpager);
		
		List<Fragment> fragmentList = new ArrayList<Fragment>();
		
		firstFragment = new StarUserFragment();
		Bundle b1 = new Bundle();
		b1.putString("changetab", "1");
		firstFragment.setArguments(b1);

		secondFragment = new StarUserFragment();
		Bundle b2 = new Bundle();
		b2.putString("changetab", "2");
		secondFragment.setArguments(b2);

		fragmentList.add(firstFragment);
		fragmentList.add(secondFragment);

		// Holds one empty title per fragment, so the array's length matches the two pages.
		String[] indicatorArray = new String[] { "", ""};
		final TabPagerAdapter3 pagerAdapter = new TabPagerAdapter3(
				getSupportFragmentManager(), fragmentList, indicatorArray);

		viewPager.setAdapter(pagerAdapter);
		viewPager.setCurrentItem(0);
		// With only two pages, a limit of one neighbour keeps both fragments alive once they are
		// created, instead of rebuilding them on each swipe.
		viewPager.setOffscreenPageLimit(1);

		// Called only after the adapter is set, so the tab strip has the pager's pages to build
		// its tabs from.
		tabLayout.setViewPager(viewPager);
    }
    
    private void initListeners (){
    	
    	backButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
    	
    	listButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(jumpEntity != null ){
					// Passes the entity's own description as the third argument and uses the
					// application context rather than the activity.
					JumpUtils.jumpWithEntity(getApplicationContext(), jumpEntity, jumpEntity.getDesc());
				}
			}
		});
    }

}
