/*
 * Shows one fragment at a time in a shared container, switched by five tab buttons. initFragments
 * adds MallFragment under its class simple name and selects the fourth tab. Every later switch
 * goes through switchFragment, which finds fragments by simple name, hides the current one and
 * shows or adds the target. fragmentStack records which fragment is showing. Back returns to the
 * first tab, and on the first tab a second press within three seconds finishes the activity.
 */
package com.pelrerio.mobile.android.common.activity;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.pelrerio.mobile.android.common.fragment.BaseFragment;
import com.pelrerio.mobile.android.mall.fragment.CreditMallFragment;
import com.pelrerio.mobile.android.mall.fragment.DiscoverFragment;
import com.pelrerio.mobile.android.mall.fragment.MallFragment;
import com.pelrerio.mobile.android.mall.fragment.MemberCenterFragment;
import com.pelrerio.mobile.android.mall.fragment.MemberClubFragment;
import com.pelrerio.mobile.android.outsale.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

public class MainActivity extends BaseActivity  {

    private CreditMallFragment creditMallFragment;
    private MemberCenterFragment memberCenterFragment;
    private MemberClubFragment memberClubFragment;
    private MallFragment mallFragment;
    private DiscoverFragment discoverFragment;


    /**
     * Holds just the fragment on screen: initFragments pushes one entry, and each switch pops one
     * and pushes one.
     */
    private Stack<BaseFragment> fragmentStack;

    private Button tabFirstBtn;
    private Button tabSecondBtn;
    private Button tabThirdBtn;
    private Button tabForthBtn;
    private Button tabFifthBtn;


    private FragmentManager fragmentManager;
    private FragmentTransaction fragmentTransaction;
    List<Fragment> fragments = new ArrayList<Fragment>();


    private Context context = this;


    private TabClickListener clickListener = new TabClickListener();

    /**
     * Set by the first back press on the first tab and cleared by handler 3000 ms later; while it
     * is set, back finishes the activity.
     */
    boolean shouldExitOnBack;
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            shouldExitOnBack = false;
        }
    };


    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // Drop the saved fragments: initFragments adds MallFragment again and selects its tab.
            savedInstanceState.remove("android:fragments");
        }
        // The key has to be removed before super.onCreate, because that call is where the activity
        // restores fragments from the bundle.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_mall);

        initTabs();
        initFragments();
    }

    private void initTabs() {
        tabFirstBtn = (Button) findViewById(R.id.tab_first_btn);
        tabFirstBtn.setOnClickListener(clickListener);
        tabSecondBtn = (Button) findViewById(R.id.tab_second_btn);
        tabSecondBtn.setOnClickListener(clickListener);
        tabThirdBtn = (Button) findViewById(R.id.tab_third_btn);
        tabThirdBtn.setOnClickListener(clickListener);
        tabForthBtn = (Button) findViewById(R.id.tab_forth_btn);
        tabForthBtn.setOnClickListener(clickListener);
        tabFifthBtn = (Button) findViewById(R.id.tab_fifth_btn);
        tabFifthBtn.setOnClickListener(clickListener);
    }

    private void initFragments() {
        fragmentStack = new Stack<BaseFragment>();

        creditMallFragment = new CreditMallFragment();
        memberCenterFragment = new MemberCenterFragment();
        memberClubFragment = new MemberClubFragment();
        mallFragment = new MallFragment();
        discoverFragment = new DiscoverFragment();


        // 直接显示商城tab
        addFragment(mallFragment, "MallFragment");

        // The tag above equals MallFragment's simple name, which lets switchFragment find this
        // instance; the fourth tab is the one whose click switches to mallFragment.
        selectTab(tabForthBtn);

        fragmentStack.add(mallFragment);
    }

    private int addFragment(Fragment fragment, String tag) {
        // switchFragment reads this field, so no switch can run before addFragment has run.
        fragmentManager = getFragmentManager();
        fragmentTransaction = fragmentManager.beginTransaction();

        fragmentTransaction.add(R.id.main_fragment_container, fragment, tag);
        // Back presses never pop this entry, since onBackPressed is overridden without calling
        // super.
        fragmentTransaction.addToBackStack(tag);

        return fragmentTransaction.commit();
    }

    /**
     * Leaves exactly one tab selected; onBackPressed reads that state to tell whether the first
     * tab is showing.
     */
    private void selectTab(Button button) {
        // 先把所有的tab都置为未选中
        tabFirstBtn.setSelected(false);
        tabSecondBtn.setSelected(false);
        tabThirdBtn.setSelected(false);
        tabForthBtn.setSelected(false);
        tabFifthBtn.setSelected(false);

        // 把当前选中的tab置为选中
        button.setSelected(true);
    }

    /**
     * A missing target is created by reflection, which needs a public no-argument constructor, and
     * gets the bundle as its arguments. A non-empty bundle is merged into an existing target's
     * arguments. Callers here pass an empty Bundle, so the merge is skipped.
     */
    public void switchFragment(Class<? extends Fragment> from, Class<? extends Fragment> to, Bundle bundle) {
        String fromId = from.getSimpleName();
        String toId = to.getSimpleName();

        Fragment fromFragment = fragmentManager.findFragmentByTag(fromId);
        Fragment toFragment = fragmentManager.findFragmentByTag(toId);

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
        if(bundle != null && !bundle.isEmpty()){// 把新参数合并到已有的参数中
            toFragment.getArguments().putAll(bundle);
        }

        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // Only the first switch to a tab adds its fragment; later switches toggle visibility, so
        // hidden fragments keep their views.
        if (!toFragment.isAdded()) {
            transaction.hide(fromFragment).add(R.id.main_fragment_container, toFragment, toId);
        } else {
            transaction.hide(fromFragment).show(toFragment);
        }
        // Unlike commit, this does not throw if the activity has already saved its state.
        transaction.commitAllowingStateLoss();

    }

    @Override
    public void onBackPressed() {
        if (tabFirstBtn.isSelected()) {
            handleExit();
        } else {
            selectTab(tabFirstBtn);
            // The popped entry names the fragment to hide, and the push keeps the stack at one
            // entry.
            switchFragment(fragmentStack.pop().getClass(), creditMallFragment.getClass(), new Bundle());
            fragmentStack.add(creditMallFragment);
        }
    }

    public void handleExit() {
        if (!shouldExitOnBack) {
            shouldExitOnBack = true;
            Toast.makeText(this, "", Toast.LENGTH_SHORT).show();
            // The delayed message resets shouldExitOnBack, so a press after three seconds starts
            // over with the toast.
            handler.sendEmptyMessageDelayed(0, 3000);
        } else {
            finish();
        }
    }


    private class TabClickListener implements View.OnClickListener{

        @Override
        public void onClick(View v) {
            // Each case marks its button, hides the popped fragment and shows the target, then
            // pushes the target as the fragment now showing.
            switch (v.getId()) {
                case R.id.tab_first_btn:
                    selectTab(tabFirstBtn);

                    switchFragment(fragmentStack.pop().getClass(), creditMallFragment.getClass(), new Bundle());
                    fragmentStack.add(creditMallFragment);
                    break;
                case R.id.tab_second_btn:
                    selectTab(tabSecondBtn);

                    switchFragment(fragmentStack.pop().getClass(), discoverFragment.getClass(), new Bundle());
                    fragmentStack.add(discoverFragment);
                    break;
                case R.id.tab_third_btn:
                    selectTab(tabThirdBtn);

                    switchFragment(fragmentStack.pop().getClass(), memberClubFragment.getClass(), new Bundle());
                    fragmentStack.add(memberClubFragment);
                    break;
                case R.id.tab_forth_btn:
                    selectTab(tabForthBtn);

                    switchFragment(fragmentStack.pop().getClass(), mallFragment.getClass(), new Bundle());
                    fragmentStack.add(mallFragment);
                    break;
                case R.id.tab_fifth_btn:
                    selectTab(tabFifthBtn);

                    switchFragment(fragmentStack.pop().getClass(), memberCenterFragment.getClass(), new Bundle());
                    fragmentStack.add(memberCenterFragment);
                    break;
                default:
                    break;
            }
        }
    }

}
