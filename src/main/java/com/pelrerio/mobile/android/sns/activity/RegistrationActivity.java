/*
 * Registration form for an activity: the starting intent supplies the activity id, the enroll
 * limit and the points needed per person. The number of people is picked on a cyclic wheel in a
 * bottom popup, which also fills in the total points as count times points per person. Submitting
 * posts the form as JSON and, on success, closes the screen. The popup and the submit path share
 * selectedCount, which the wheel updates and submitEnroll parses as an integer.
 */
package com.pelrerio.mobile.android.sns.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.pelrerio.mobile.android.mall.activity.base.BaseActivity;
import com.pelrerio.mobile.android.mall.network.ApiCallback;
import com.pelrerio.mobile.android.mall.network.ApiClient;
import com.pelrerio.mobile.android.mall.network.HostType;
import com.pelrerio.mobile.android.mall.util.AppUtils;
import com.pelrerio.mobile.android.mall.util.UserManager;
import com.pelrerio.mobile.android.mall.util.WheelChangedListener;
import com.pelrerio.mobile.android.mall.util.WheelScrollListener;
import com.pelrerio.mobile.android.mall.util.WheelView;
import com.pelrerio.mobile.android.outsale.R;
import com.pelrerio.mobile.android.sns.adapter.BirthYearWheelAdapter;
import com.pelrerio.mobile.android.sns.normalbean.event.JoinLocalEvent;
import com.pelrerio.mobile.android.sns.utils.AnalticUtils;
import com.pelrerio.mobile.protocol.common.OperationResultResp;
import com.pelrerio.mobile.protocol.sns.SnsActivityEnrollResult;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class RegistrationActivity extends BaseActivity
		implements View.OnClickListener, WheelChangedListener {

	private PopupWindow popupWindow;
	private View popupView;
	private TextView enrollCountView;
	private TextView joinButton;
	private WheelView wheelView;
	private BirthYearWheelAdapter wheelAdapter;
	private TextView remainText;
	private TextView pointText;
	private EditText nameEdit;
	private EditText phoneEdit;
	private EditText totalPointEdit;
	private EditText commentEdit;
	/**
	 * The list is static, so it is shared by every instance of this screen, and fillNumbers clears
	 * and refills it in place.
	 */
	private static List<String> numberList = new ArrayList<String>();
	private int currentMonth;
	/**
	 * Assigned when the instance is built, so it holds the month at construction time, numbered 1
	 * to 12.
	 */
	private int initialMonth = getCurrentMonth();
	private int selectedTextSize = 28;
	private int normalTextSize = 18;
	private String requiredPoint;
	/**
	 * 选中的人数
	 */
	private String selectedCount;
	private Context context;
	private String enrollLimit;
	private String activityId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.registration_act);
		enrollLimit = getIntent().getStringExtra("enrollLimitedCount");
		activityId = getIntent().getStringExtra("activityId");
		requiredPoint = getIntent().getStringExtra("requiredPoint");
		context = this;
		initViews();
		initHook();
	}

	private void initHook() {

	}

	private void initViews() {
		ImageView iv = (ImageView) findViewById(R.id.back);
		iv.setVisibility(View.VISIBLE);
		iv.setOnClickListener(this);
		TextView title = (TextView) findViewById(R.id.title);
		title.setText("活动报名");
		enrollCountView = (TextView) findViewById(R.id.designerinfo_et03);
		enrollCountView.setOnClickListener(this);
		joinButton = (TextView) findViewById(R.id.join);
		joinButton.setOnClickListener(this);
		remainText = (TextView) findViewById(R.id.remain_text);
		pointText = (TextView) findViewById(R.id.tv_point);

		nameEdit = (EditText) findViewById(R.id.designerinfo_et01);
		phoneEdit = (EditText) findViewById(R.id.designerinfo_et02);
		totalPointEdit = (EditText) findViewById(R.id.designerinfo_et04);
		commentEdit = (EditText) findViewById(R.id.designerinfo_et05);

		pointText.setText("尊敬的示例会员，你的报名费为：" + requiredPoint + "积分/人");
		commentEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Counts down from a 50-character budget; for example, 12 typed characters leave
				// 38, and 50 or more show 0 instead of a negative number.
				int count = 50 - s.toString().length();
				if (count > 0) {
					remainText.setText("您还可输入" + (count) + "个字");
				} else {
					remainText.setText("您还可输入0个字");
				}
			}
		});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.back:
				this.finish();
				break;
			case R.id.join:
				// Only empty fields are rejected, and in order: name, then phone, then the count
				// chosen through the popup, with a toast for the first one missing.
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
				// The loading indicator opened here is closed in both onError and onSuccess of the
				// request that submitEnroll starts.
				showLoading();
				submitEnroll();
				break;
			case R.id.designerinfo_et03:
				// Requests the soft keyboard for the count view and then hides it from that
				// window, so no keyboard is left covering the wheel popup that follows.
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.showSoftInput(enrollCountView, InputMethodManager.SHOW_FORCED);
				imm.hideSoftInputFromWindow(enrollCountView.getWindowToken(), 0);
				initWheelPopup();
				break;
		}
	}

	private void submitEnroll() {
		Map<String, String> params = new HashMap<>();
		params.put("activityId", activityId);
		SnsActivityEnrollResult result = new SnsActivityEnrollResult();
		result.setContactName(nameEdit.getEditableText().toString().trim());
		result.setContactPhone(phoneEdit.getEditableText().toString().trim());
		// The count comes from selectedCount, which the wheel sets, not from the text shown in
		// enrollCountView; the total points field is also parsed as an integer, so non-numeric
		// text there throws.
		result.setEnrollCount(Integer.parseInt(selectedCount));
		result.setCommnet(commentEdit.getEditableText().toString().trim());
		result.setRequiredTotalPoint(Integer.parseInt(totalPointEdit
				.getEditableText().toString().trim()));
		// The server receives two form fields: the activity id and the whole enrollment object
		// serialized as one JSON string.
		params.put("enrollResult", new Gson().toJson(result));
		Log.i("Parms", params.toString());
		ApiClient.getInstance()
				.postParams(HostType.SNS_HOST.ordinal(),
						"snsactivity/activityEnroll", context, params,
						OperationResultResp.class,
						new ApiCallback<OperationResultResp>() {

							@Override
							public void onError(Exception error, int type) {
								Log.i("fail", "服务器异常");
								dismissLoading();
								if (context != null) {
									AppUtils.showAppToast("服务器异常");
								}
							}

							@Override
							public void onSuccess(OperationResultResp resp) {
								Log.i("success", "请求成功");
								dismissLoading();
								if (context != null) {
									// A state of 0 means the server refused the enrollment; its
									// message is shown, with a fixed fallback text when it is
									// null.
									if (resp.getState() == 0) {
										Toast.makeText(
												context,
												resp.getMsg() == null ? "对不起，参数错误！"
														: resp.getMsg(),
												Toast.LENGTH_SHORT).show();
									} else {
										Map<String, String> params = new HashMap<>();
										params.put("activityId", activityId);
										params.put("userId", UserManager.getInstance().getUserId());
										AnalticUtils.getInstance(context).onEvent(10331001, params);
										// Other screens can subscribe to JoinLocalEvent to learn
										// of a successful join before this screen finishes.
										EventBus.getDefault().post(new JoinLocalEvent());
										AppUtils.showAppToast("报名成功");
										finish();
									}
								}
							}
						});
	}

	/**
	 * Builds a new popup and wheel on every tap of the count field. Each opening resets
	 * selectedCount to "1" and puts the wheel on its first item.
	 */
	protected void initWheelPopup() {
		popupView = getLayoutInflater().inflate(R.layout.wheelview_popwindow,
				null);
		wheelView = (WheelView) popupView.findViewById(R.id.id_wheelview);
		Button sureBtn = (Button) popupView.findViewById(R.id.sure);
		Button resetBtn = (Button) popupView.findViewById(R.id.reset);
		// 设置可见条目数量
		wheelView.setVisibleItems(4);
		wheelView.setCyclic(true);

		popupWindow = new PopupWindow(popupView,
				popupView.getLayoutParams().MATCH_PARENT,
				popupView.getLayoutParams().WRAP_CONTENT);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable(true);
		popupWindow.setBackgroundDrawable(getResources().getDrawable(
				com.pelrerio.mobile.android.outsale.R.drawable.comm_card_bg));

		popupWindow.setAnimationStyle(R.style.popwin_anim_style);
		// Holds the window at full opacity while the popup is built; showPopup dims it to 0.4 just
		// before showing, and the dismiss listener brings it back to 1.0.
		setWindowAlpha(1.0f);
		selectedCount = "1";
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				setWindowAlpha(1.0f);
			}
		});
		resetBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});
		sureBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
				enrollCountView.setText(selectedCount);
				// The total is count times points per person; for example, 3 people at 20 points
				// each gives "60".
				totalPointEdit.setText(""
						+ Integer.parseInt(selectedCount)
						* Integer.parseInt(requiredPoint));
			}
		});

		// The adapter is given the same static list object that fillNumbers refills on the next
		// line.
		wheelAdapter = new BirthYearWheelAdapter(this, numberList,
				findMonthIndex(initialMonth), selectedTextSize,
				normalTextSize);
		wheelView.setViewAdapter(wheelAdapter);
		// The wheel offers "1" up to the enroll limit; a limit of 3 gives "1", "2", "3".
		fillNumbers(Integer.parseInt(enrollLimit));

		wheelView.setCurrentItem(0);

		showPopup(popupWindow, popupView);
		wheelView.addChangingListener(this);
		// update textsizes on scroll
		wheelView.addScrollingListener(new WheelScrollListener() {

			@Override
			public void onScrollingStarted(WheelView wheel) {
			}

			@Override
			public void onScrollingFinished(WheelView wheel) {
				// Once scrolling stops, the item now centered is enlarged and the rest go back to
				// normal size.
				String month = (String) wheelAdapter.getItemText(wheel
						.getCurrentItem());
				updateTextSizes(month, wheelAdapter);
			}
		});
	}

	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
		// The text of the current item becomes the selected count. The list is refilled with the
		// same numbers, since the limit does not change.
		String month = (String) wheelAdapter.getItemText(wheel.getCurrentItem());
		fillNumbers(Integer.parseInt(enrollLimit));
		selectedCount = month;
		updateTextSizes(month, wheelAdapter);
	}

	/**
	 * 设置窗口背景
	 */
	private void setWindowAlpha(float bgAlpha) {

		// Alpha is applied to the whole activity window, which is how the screen behind the popup
		// is dimmed.
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = bgAlpha;
		getWindow().setAttributes(lp);
	}

	/**
	 * 显示Popupwindow
	 */
	private void showPopup(PopupWindow window, View view) {
		setWindowAlpha(0.4f);
		window.showAtLocation(view, Gravity.BOTTOM, 0, 0);
	}

	public void updateTextSizes(String day, BirthYearWheelAdapter adapter) {
		// Every item view the adapter has created is resized: the one whose text equals the given
		// value gets 28, the rest get 18.
		ArrayList<View> items = adapter.getItemViews();
		int size = items.size();
		for (int i = 0; i < size; i++) {
			TextView daytextview = (TextView) items.get(i);
			if (day.equals(daytextview.getText().toString())) {
				daytextview.setTextSize(selectedTextSize);
			} else {
				daytextview.setTextSize(normalTextSize);
			}
		}
	}

	// Counts the months before the given one, stopping at the current month
	private int findMonthIndex(int defaultMonth) {
		// With initialMonth equal to the current month, the loop never meets it and runs to the
		// end; in May (5) it counts 1 to 4 and returns 4.
		int month = 0;
		currentMonth = getCurrentMonth();
		for (int i = 1; i < currentMonth; i++) {
			if (defaultMonth == i) {
				break;
			}
			month++;
		}
		return month;
	}

	public int getCurrentMonth() {
		Calendar calendar = Calendar.getInstance();
		// Calendar.MONTH counts from 0 for January, so adding 1 gives the usual 1 to 12.
		int month = calendar.get(Calendar.MONTH);
		return month + 1;
	}

	public void fillNumbers(int size) {
		// A size of 0 or less leaves the list empty, so the wheel has nothing to show.
		numberList.clear();
		for (int i = 1; i <= size; i++) {
			numberList.add(i + "");
		}
	}

}
