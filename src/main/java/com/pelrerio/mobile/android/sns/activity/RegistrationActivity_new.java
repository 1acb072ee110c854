/*
 * Runs the sign-up screen for one activity. It loads the activity's stores from the SNS host and
 * lets the user pick a store whose state is open for enrollment. It collects name, phone, comment
 * and a head count, then passes everything to ActInformationConfirmActivity. The head count comes
 * from a bottom wheel popup offering 1 up to the selected store's limit (1 before any store is
 * picked), and each committed change recomputes total points as count times the per-person fee. A
 * JoinLocalEvent posted on the EventBus closes the screen, and onCreate must read the intent
 * extras before initViews because initViews already parses requiredPoint.
 */
package com.pelrerio.mobile.android.sns.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jude.easyrecyclerview.EasyRecyclerView;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.pelrerio.mobile.android.mall.activity.base.BaseActivity;
import com.pelrerio.mobile.android.mall.network.ApiCallback;
import com.pelrerio.mobile.android.mall.network.ApiClient;
import com.pelrerio.mobile.android.mall.network.HostType;
import com.pelrerio.mobile.android.mall.selfdefineview.EmptyLayout;
import com.pelrerio.mobile.android.mall.selfdefineview.FullyLinearLayoutManager;
import com.pelrerio.mobile.android.mall.selfdefineview.MyScrollView_head;
import com.pelrerio.mobile.android.mall.util.AppUtils;
import com.pelrerio.mobile.android.mall.util.WheelChangedListener;
import com.pelrerio.mobile.android.mall.util.WheelScrollListener;
import com.pelrerio.mobile.android.mall.util.WheelView;
import com.pelrerio.mobile.android.outsale.R;
import com.pelrerio.mobile.android.sns.adapter.ActivityStoreAdapter;
import com.pelrerio.mobile.android.sns.adapter.BirthYearWheelAdapter;
import com.pelrerio.mobile.android.sns.normalbean.event.JoinLocalEvent;
import com.pelrerio.mobile.protocol.sns.SnsActivityStore;
import com.pelrerio.mobile.protocol.sns.SnsActivityStoreResp;
import com.pelrerio.mobile.protocol.sns.SnsActivityStoreStateEnum;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 活动报名页面：选择门店、填写联系人信息并选择报名人数
 */
public class RegistrationActivity_new extends BaseActivity implements View.OnClickListener, WheelChangedListener {

    private PopupWindow popupWindow;
    /**
     * Static, so one list is shared by every instance of this screen; fillMonthList clears and
     * refills it with the strings "1" up to the current maximum, and the wheel adapter is built
     * from it.
     */
    private static List<String> monthOptions = new ArrayList<>();

    private int currentMonth;
    private View popupView;
    private Context context;
    private TextView joinButton,enrollCountView, pointView, needPayView, remainTextView;
    private EmptyLayout emptyLayout;
    private EasyRecyclerView recyclerView;
    private RelativeLayout shopLayout;
    private EditText nameEdit, phoneEdit, commentEdit, totalPointEdit;
    /**
     * Head count as a decimal string; it starts at "1" and is parsed with Integer.parseInt
     * wherever totals are computed, so it must stay numeric.
     */
    private String enrollCount;
    private ActivityStoreAdapter storeAdapter;
    private WheelView wheelView;
    private BirthYearWheelAdapter wheelAdapter;
    /**
     * Evaluated at construction, giving the calendar month 1..12; its only use is computing the
     * index handed to the wheel adapter.
     */
    private int initialMonth =getCurrentMonth();
    private MyScrollView_head scrollView;
    /**
     * Text sizes for the wheel item whose label equals the current value (28) and for all other
     * items (18).
     */
    private int selectedTextSize = 28, normalTextSize = 18;
    private String activityId;
    private String requiredPoint;
    /**
     * Upper bound of the wheel, kept as a string; it is "1" until a store in the enrollment-open
     * state is clicked, then that store's limit count.
     */
    private String maxEnrollCount;
    /**
     * Limit count of the most recently selected open store.
     */
    int limitCount;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.registration_act_new);
        // Registered here and unregistered in onDestroy, so onUpLoadLoaclUi receives
        // JoinLocalEvent only while this screen exists.
        EventBus.getDefault().register(this);
        maxEnrollCount = "1";
        activityId = getIntent().getStringExtra("activityId");
        // Must be a decimal integer string: initViews and the wheel's confirm button parse it with
        // Integer.parseInt, which throws otherwise.
        requiredPoint = getIntent().getStringExtra("requiredPoint");
        context = this;
        initViews();
        initAfterViews();
    }
    private void initAfterViews() {
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void initViews() {
        ImageView backView = (ImageView) findViewById(R.id.back);

        backView.setVisibility(View.VISIBLE);
        backView.setOnClickListener(this);

        TextView title = (TextView) findViewById(com.djjie.mvpluglib.R.id.title);
        title.setText("活动报名");
        enrollCountView = (TextView) findViewById(R.id.designerinfo_et03);
        enrollCountView.setOnClickListener(this);
        enrollCount = "1";
        enrollCountView.setText(enrollCount);
        shopLayout = (RelativeLayout) findViewById(R.id.rl_act_shop);
        joinButton = (TextView) findViewById(R.id.join);
        joinButton.setOnClickListener(this);
        scrollView = (MyScrollView_head) findViewById(R.id.scrollview);

        remainTextView = (TextView) findViewById(R.id.remain_text);
        pointView = (TextView) findViewById(R.id.tv_point);

        nameEdit = (EditText) findViewById(R.id.designerinfo_et01);
        phoneEdit = (EditText) findViewById(R.id.designerinfo_et02);
        totalPointEdit = (EditText) findViewById(R.id.designerinfo_et04);
        commentEdit = (EditText) findViewById(R.id.designerinfo_et05);


        pointView.setText("尊敬的良品会员，你的报名费为：" + requiredPoint + "积分/人");

        recyclerView = (EasyRecyclerView) findViewById(R.id.recyclerview);

        needPayView = (TextView) findViewById(R.id.tv_need_pay);
        emptyLayout = (EmptyLayout) findViewById(R.id.error_layout);
        emptyLayout.setErrorType(2);

        // Tapping the error layout repeats the store request, which is how a failed load (error
        // type 5 set in loadStores) is retried.
        emptyLayout.setOnLayoutClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                loadStores();
            }
        });

        // Initial total is 1 × the per-person fee, e.g. a fee of 200 gives "200", shown below as
        // "200积分".
        totalPointEdit.setText("" + Integer.parseInt(enrollCount) * Integer.parseInt(requiredPoint));
        needPayView.setText(totalPointEdit.getEditableText().toString().trim() + "积分");

        refreshStores();
        commentEdit.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            // Counts down from a 50-character allowance: 12 characters typed shows 38 left, and at
            // 50 or more the label is clamped to 0 instead of going negative.
            public void afterTextChanged(Editable s) {

                int round = 50 - s.toString().length();
                if (round > 0) {
                    remainTextView.setText("您还可输入" + round + "个字");
                } else {
                    remainTextView.setText("您还可输入0个字");

                }

            }
        });

    }

    /**
     * Builds a fresh adapter and layout manager; since this runs on every successful load, a retry
     * replaces the previous adapter and drops any earlier selection.
     */
    private void initStoreList() {
        storeAdapter = new ActivityStoreAdapter(context);
        recyclerView.setAdapter(storeAdapter);
        recyclerView.setLayoutManager(new FullyLinearLayoutManager(
                context, LinearLayoutManager.VERTICAL, false));

        storeAdapter.setOnItemClickListener(new RecyclerArrayAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {

                SnsActivityStore r = (SnsActivityStore) storeAdapter.getItem(position);
                int getstore = r.getActivityStoreState();

                // The state is an int compared with enum ordinals, so its value must match each
                // constant's position in SnsActivityStoreStateEnum. Only ENROLL_START selects a
                // store; every other state, listed or not, leaves the selection and head count
                // unchanged.
                if (getstore == SnsActivityStoreStateEnum.NOT_ENABLED.ordinal()) {

                }
                /*
                 * 名额已满/关闭活动/活动提醒/活动失效  不可点击
                 */
                else if (getstore == SnsActivityStoreStateEnum.ENROLL_FULL.ordinal() ||
                        getstore == SnsActivityStoreStateEnum.ENROLL_CLOSE.ordinal() ||
                        getstore == SnsActivityStoreStateEnum.ENROLL_END.ordinal() ||
                        getstore == SnsActivityStoreStateEnum.ENROLL_NOTICE.ordinal()) {

                } else if (getstore == SnsActivityStoreStateEnum.ENROLL_START.ordinal()) {
                    storeAdapter.setSelectedPosition(position);
                    SnsActivityStore store = (SnsActivityStore) storeAdapter.getItem(position);
                    // Selecting an open store caps the wheel at its limit; a head count already
                    // above the new cap is reset to 1 and totals recomputed, e.g. count 4 with
                    // limit 2 becomes 1, while a count within the cap is kept.
                    limitCount = store.getLimitCount();
                    maxEnrollCount = "" + limitCount;
                    if (Integer.parseInt(enrollCount) > limitCount) {
                        enrollCount = "1";
                        enrollCountView.setText(enrollCount);
                        totalPointEdit.setText("" + Integer.parseInt(enrollCount) * Integer.parseInt(requiredPoint));
                        needPayView.setText(totalPointEdit.getEditableText().toString().trim() + "积分");
                    }
                } else if (getstore == SnsActivityStoreStateEnum.ACTIVITY_START.ordinal()) {

                } else if (getstore == SnsActivityStoreStateEnum.EFFECTIVE_ACTIVITY.ordinal()) {


                } else {

                }
            }
        });

    }


    private void refreshStores() {
        loadStores();
    }

    private void loadStores() {
        // Only the activity id is sent; the response carries the list of stores for that activity.
        Map<String, String> encryptParms = new HashMap<String, String>();
        encryptParms.put("activityId", activityId);
        Log.i("Parms", encryptParms.toString());

        ApiClient.getInstance().request(
                HostType.SNS_HOST.ordinal(), "snsactivity/activityStoreSelect", context,
                encryptParms, SnsActivityStoreResp.class,
                new ApiCallback<SnsActivityStoreResp>() {

                    @Override
                    public void onError(Exception exp, int errorCode) {
                        Log.i("fail", "服务器异常");
                        emptyLayout.setNoDataContent("网络错误");
                        // On a request failure the layout shows "网络错误"; its click listener from
                        // initViews retries the load.
                        emptyLayout.setErrorType(5);
                    }

                    @Override
                    public void onSuccess(SnsActivityStoreResp reponse) {
                        Log.i("success", "请求成功");
                        dismissLoading();
                        // A state of 0 is treated as failure: the server message is shown, or a
                        // fixed parameter-error text when the message is null.
                        if (reponse.getState() == 0) {

                            if (reponse.getMsg() == null) {

                                emptyLayout.setNoDataContent("对不起，参数错误！");
                            } else {

                                emptyLayout.setNoDataContent(reponse.getMsg());
                            }

                            emptyLayout.setErrorType(5);
                        } else {
                            if (emptyLayout != null) {
                                emptyLayout.hide();
                            }

                            // The adapter is created only here, so storeAdapter stays null until
                            // the first successful response, which the join handler checks.
                            initStoreList();
                            List<SnsActivityStore> storeList = reponse.getSnsActivityStores();

                            storeAdapter.addAll(storeList);
                            // After filling the list, the page scrolls back to the top and focus
                            // moves to the store section.
                            scrollView.scrollTo(0, 0);
                            if (shopLayout != null) {
                                shopLayout.setFocusable(true);
                                shopLayout.setFocusableInTouchMode(true);
                                shopLayout.requestFocus();
                                shopLayout.requestFocusFromTouch();
                            }

                        }
                    }
                });

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.join:
                // Checks run in order: stores loaded, a store selected (-1 means none), non-empty
                // name, non-empty phone, non-empty count; the first failure shows a toast and
                // stops.
                if (storeAdapter == null) {
                    AppUtils.showAppToast("店铺为必选项，请选择有效店铺");
                    return;
                }
                if (storeAdapter != null && storeAdapter.getSelectedPosition() == -1) {
                    AppUtils.showAppToast("店铺为必选项，请选择有效店铺");
                    return;
                }
                if (TextUtils.isEmpty(nameEdit.getEditableText().toString())) {
                    AppUtils.showAppToast("姓名不能为空");
                    return;
                }
                if (TextUtils.isEmpty(phoneEdit.getEditableText().toString())) {
                    AppUtils.showAppToast("电话号码不能为空");
                    return;
                }
                if (TextUtils.isEmpty(enrollCountView.getText().toString())) {
                    AppUtils.showAppToast("报名人数不能为空");
                    return;
                }

                SnsActivityStore store = null;
                int index = storeAdapter.getSelectedPosition();

                // The earlier check already rejected -1, so index points at a selected store; the
                // count guard leaves store null for an empty list.
                if (storeAdapter.getCount() > 0) {
                    store = (SnsActivityStore) storeAdapter.getItem(index);
                }

                Bundle bundle = new Bundle();
                bundle.putSerializable("snsActivityStore", store);
                bundle.putString("activityId", activityId);
                bundle.putString("name", nameEdit.getEditableText().toString().trim());
                bundle.putString("phone", phoneEdit.getEditableText().toString().trim());
                bundle.putInt("enrollCount", Integer.parseInt(enrollCount));
                bundle.putString("commnet", commentEdit.getEditableText().toString().trim());
                // The total is parsed from the field's current text, normally count × fee as last
                // written by store selection or the wheel's confirm button.
                bundle.putInt("requiredTotalPoint", Integer.parseInt(totalPointEdit.getEditableText().toString().trim()));

                Intent intent = new Intent(context, ActInformationConfirmActivity.class);
                intent.putExtras(bundle);
                startActivity(intent);


                break;

            case R.id.designerinfo_et03:
                // Requesting and then at once hiding the soft input leaves the keyboard closed for
                // this window before the wheel popup opens at the bottom.
                InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(enrollCountView, InputMethodManager.SHOW_FORCED);
                imm.hideSoftInputFromWindow(enrollCountView.getWindowToken(), 0);
                showWheelPopup();

                break;

            default:

                break;

        }


    }

    /**
     * popwindow
     */
    protected void showWheelPopup() {

        // A new popup is inflated on every tap of the count field; the wheel starts at item 0
        // ("1") and enrollCount is reset to "1", so each pick begins from one.
        LayoutInflater inflater = getLayoutInflater();
        popupView = inflater.inflate(R.layout.wheelview_popwindow, null);
        wheelView = (WheelView) popupView.findViewById(R.id.id_wheelview);
        Button surebtn = (Button) popupView.findViewById(R.id.sure);
        Button resetbtn = (Button) popupView.findViewById(R.id.reset);

        wheelView.setVisibleItems(4);
        wheelView.setCyclic(false);
        popupWindow = new PopupWindow(popupView, popupView.getLayoutParams().MATCH_PARENT, popupView.getLayoutParams().WRAP_CONTENT);

        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.comm_card_bg));
        popupWindow.setAnimationStyle(R.style.popwin_anim_style);
        setWindowAlpha(1.0f);
        enrollCount = "1";
        // Any dismissal (reset button, outside tap or confirm) reloads enrollCount from the
        // displayed text, so an uncommitted wheel choice is dropped; it also restores the full
        // window opacity that showPopup lowered to 0.4.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setWindowAlpha(1.0f);
                enrollCount = enrollCountView.getText().toString();
            }
        });

        resetbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });

        // Confirm writes the picked count to the field before dismissing, so the dismiss listener
        // reads back the new value; the total follows, e.g. 3 × 200 = "600", shown as "600积分".
        surebtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                enrollCountView.setText(enrollCount);

                totalPointEdit.setText("" + Integer.parseInt(enrollCount) * Integer.parseInt(requiredPoint));
                needPayView.setText(totalPointEdit.getEditableText().toString().trim() + "积分");
                popupWindow.dismiss();
            }
        });

        // The adapter receives the shared monthOptions list, which fillMonthList refills only
        // afterwards, plus the position computed by indexOfMonth.
        wheelAdapter = new BirthYearWheelAdapter(this, monthOptions, indexOfMonth(initialMonth), selectedTextSize, normalTextSize);

        wheelView.setViewAdapter(wheelAdapter);

        // Offers "1" up to the maximum, e.g. a maximum of 3 gives "1", "2", "3"; a maximum of 0
        // leaves the list empty.
        fillMonthList(Integer.parseInt(maxEnrollCount));
        wheelView.setCurrentItem(0);
        showPopup(popupWindow, popupView);


        wheelView.addChangingListener(this);

        wheelView.addScrollingListener(new WheelScrollListener() {
            @Override
            public void onScrollingStarted(WheelView wheel) {

            }

            @Override
            public void onScrollingFinished(WheelView wheel) {
                // When a scroll settles, the item now at the current position is enlarged and the
                // others shrunk.
                String currentMonthStr = (String) wheelAdapter.getItemText(wheel.getCurrentItem());
                updateWheelTextSizes(currentMonthStr, wheelAdapter);
            }
        });


    }

    /**
     * takes the selected wheel value as enroll count and highlights it
     */
    @Override
    public void onChanged(WheelView wheelview, int i, int j) {
        // The picked value is held only in enrollCount until confirm copies it to the field;
        // refilling with the same maximum leaves the list contents unchanged.
        String currentMonthStr = (String) wheelAdapter.getItemText(wheelview.getCurrentItem());

        fillMonthList(Integer.parseInt(maxEnrollCount));

        enrollCount = currentMonthStr;
        updateWheelTextSizes(currentMonthStr, wheelAdapter);
    }

    /**
     * sets opacity of background
     */
    private void setWindowAlpha(float f) {
        // Changes the opacity of the whole activity window: 0.4 while the popup is shown, 1.0 once
        // it is dismissed.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = f;
        getWindow().setAttributes(lp);
    }

    /**
     * show popwindow
     */
    private void showPopup(PopupWindow popwindow, View popupView) {
        setWindowAlpha(0.4f);
        popwindow.showAtLocation(popupView, Gravity.BOTTOM, 0, 0);
    }


    /**
     * update wheelView textsize
     */
    public void updateWheelTextSizes(String currentMonthStr, BirthYearWheelAdapter wheelAdapter) {
        // Matching is by text, so each item view whose label equals the current value gets the
        // large size and every other gets the normal size.
        ArrayList<View> itemss = wheelAdapter.getItemViews();
        for (int i = 0; i < itemss.size(); i++) {
            TextView tv = (TextView) itemss.get(i);
            if (currentMonthStr.equals(tv.getText().toString())) {
                tv.setTextSize(selectedTextSize);
            } else {
                tv.setTextSize(normalTextSize);
            }
        }
    }


    private int indexOfMonth(int initialMonth) {
        // Counts months from 1 up to but excluding the current month and returns the position of
        // initialMonth among them. initialMonth is also the current month unless the month changed
        // after construction, so normally no early return happens and the result is currentMonth −
        // 1, e.g. 4 in May.
        int index = 0;
        currentMonth = this.getCurrentMonth();
        for (int month = 1; month < currentMonth; month++) {
            if (initialMonth == month) {
                return index;
            } else {
                index++;
            }
        }
        return index;
    }

    /**
     * get current month
     */
    public int getCurrentMonth() {
        // Calendar.MONTH is zero-based, so 1 is added to give 1..12.
        return Calendar.getInstance().get(Calendar.MONTH) + 1;

    }

    /**
     * fill month choices
     */
    public void fillMonthList(int max) {

        // Clearing first means repeated calls replace the entries rather than appending
        // duplicates.
        monthOptions.clear();
        for (int i = 1; i <= max; i++) {
            monthOptions.add(i + "");
        }
    }

    /**
     * Delivered on the main thread while registered between onCreate and onDestroy; any posted
     * JoinLocalEvent closes this sign-up screen.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpLoadLoaclUi(JoinLocalEvent event) {

        finish();

    }

}
