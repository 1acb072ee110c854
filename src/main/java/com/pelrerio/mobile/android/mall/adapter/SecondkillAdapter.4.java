package com.pelrerio.mobile.android.mall.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelrerio.mobile.android.common.MyApplication;
import com.pelrerio.mobile.android.common.activity.CouponActivity_new;
import com.pelrerio.mobile.android.common.activity.LoginActivity;
import com.pelrerio.mobile.android.common.activity.StoreValueActivity;
import com.pelrerio.mobile.android.mall.activity.MallNearbyActivity;
import com.pelrerio.mobile.android.mall.network.ApiCallback;
import com.pelrerio.mobile.android.mall.network.ApiClient;
import com.pelrerio.mobile.android.mall.network.HostType;
import com.pelrerio.mobile.android.mall.util.AppUtils;
import com.pelrerio.mobile.android.outsale.R;
import com.pelrerio.mobile.android.outsale.activity.ScoreActivity;
import com.pelrerio.mobile.android.sns.activity.GroupDetailActivity;
import com.pelrerio.mobile.android.sns.activity.MemberLevelactivity;
import com.pelrerio.mobile.android.sns.activity.QRCodeActivity;
import com.pelrerio.mobile.android.sns.activity.SNSMainActivity;
import com.pelrerio.mobile.android.sns.activity.UserDetailActivity;
import com.pelrerio.mobile.android.sns.adapter.SnsRecyclerItemAdapter;
import com.pelrerio.mobile.android.sns.util.FormatUtils;
import com.pelrerio.mobile.android.sns.holder.BannerPagerViewHolder;
import com.pelrerio.mobile.android.sns.holder.BannerRecommendViewHolder;
import com.pelrerio.mobile.android.sns.holder.MemberHeaderHolder;
import com.pelrerio.mobile.android.sns.holder.MemberInfoHolder;
import com.pelrerio.mobile.android.sns.holder.SnsRecommendCardViewHolder;
import com.pelrerio.mobile.android.sns.holder.StarActorCardHolder;
import com.pelrerio.mobile.android.sns.holder.StarEventHolder;
import com.pelrerio.mobile.android.sns.utils.AnalticUtils;
import com.pelrerio.mobile.protocol.common.user.UserLevelEnum;
import com.pelrerio.mobile.protocol.common.user.UserProfileResp;
import com.pelrerio.mobile.protocol.common.user.UserSignInResp;
import com.pelrerio.mobile.protocol.mall.SeckillTimescope;
import com.pelrerio.mobile.protocol.mall.StoreDetail;
import com.pelrerio.mobile.protocol.sns.SnsCard;
import com.pelrerio.mobile.protocol.sns.SnsCardTypeEnum;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Adapter whose bind helpers fill the member header, points and coupon stats, and SNS
 * recommendation cards, and run the seckill countdown.
 */
public class SecondkillAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
	private TextView titleView;
	private ImageView coverView;
	public CountDownTimer countDownTimer;
	
	//标签
	public TreeMap<Integer, String> labelMap;
	public BannerRecommendViewHolder clickHandler;
	public BannerPagerViewHolder actionListener;
	private StarActorCardHolder starActorHolder;
	private SnsRecommendCardViewHolder cardBinding;
	private StarEventHolder starEventHolder;
	private Context context;
	private List<Object> items;
	
	public interface ImageLoadCallback {
		public void load2(ImageView view, String url2);
	}
	
    public interface OnItemClickListener {
    	public void onItemClick2(View view, int position);
    }
	
	/**
	 * 倒计时回调
	 */
	public interface CountdownListener {
		public void onCountdown(int seconds);
	}
	
    //自定义倒计时类
	class SeckillCountDownTimer extends CountDownTimer{      
		
		/**
		 * 参数说明
		 * @param millisInFuture 表示以毫秒为单位 倒计时的总数
		 * 
		 * 例如 millisInFuture=1000 表示1秒
		 * 
		 * @param countDownInterval 表示 间隔 多少毫秒 调用一次 onTick
		 * 例如: countDownInterval =1000 ; 表示每1000毫秒调用一次onTick()
		 * 
		 */
		public  SeckillCountDownTimer(long millisInFuture, long countDownInterval){
				// For example, (60000, 1000) ticks about once a second for one minute before
				// onFinish runs.
				super (millisInFuture,countDownInterval);
		}

		@Override
		public void onFinish() {
			cancel();
			// When the timer ends, the seckill text switches to the ended message and the
			// countdown views are hidden.
			timescopeHolder.seckillText.setText("抢购已结束");
			timescopeHolder.countdownContainer.setVisibility(View.GONE);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Remaining time is truncated to whole seconds. For example, 2999 ms reports 2.
			updateCountdown((int)(millisUntilFinished / 1000));
		}
	}
	
	/**
	 * 秒杀场次选择回调
	 */
	public interface OnTimescopeSelectListener {
		public void onTimescopeSelected(SeckillTimescope timescope);
	}
	
	/**
     * 生命成个人主页
     */
    private void bindProfile(final MemberHeaderHolder holder, final UserProfileResp profile) {
    	if (profile != null) {
			holder.memberName.setText(profile.getName()); // 个人昵称
			holder.levelText.setText(profile.getUserLevel());
			holder.topLayout.setOnClickListener(new View.OnClickListener() {
				    @Override
			        public void onClick(View v) {
				    	Intent intent = new Intent(context, MemberLevelactivity.class);
					    intent.putExtra("url",
							    "http://sns.mall.example/static/benefits/index.html?name=" + profile.getName() + "&level="
									    + profile.getUserLevel() + "&levelId=" + profile.getUserLevelId() + "&rank="
									    + profile.getPointRank() + "&avatar=" + profile.getLogo());
				        //membership privilege
					    intent.putExtra("title", "会员权益");
				        // FLAG_ACTIVITY_NEW_TASK lets startActivity work even when context is not
				        // an Activity.
				        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				        context.startActivity(intent);
					    
			        }
		        });
			holder.avatar.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, MemberLevelactivity.class);
					intent.putExtra("url",
							"http://sns.mall.example/static/benefits/index.html?name=" + profile.getName() + "&level="
									+ profile.getUserLevel() + "&levelId=" + profile.getUserLevelId() + "&rank="
									+ profile.getPointRank() + "&avatar=" + profile.getLogo());
					//membership privilege
					intent.putExtra("title", "会员权益");
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(intent);
					
				}
			});
			// The level id is compared with enum ordinals. An id matching none of them leaves
			// vipIcon unchanged.
			if(profile.getUserLevelId()==UserLevelEnum.DIAMOND.ordinal()){
    			holder.vipIcon.setImageResource(R.drawable.diamond_member);
    		}else if(profile.getUserLevelId()==UserLevelEnum.GOLD.ordinal()){
    			holder.vipIcon.setImageResource(R.drawable.gold_member);
    		}else if(profile.getUserLevelId()==UserLevelEnum.SILVER.ordinal()){
    			holder.vipIcon.setImageResource(R.drawable.silver_member);
    		}else if(profile.getUserLevelId()==UserLevelEnum.BRONZE.ordinal()){
    			holder.vipIcon.setImageResource(R.drawable.bronze_member);
    		}else if(profile.getUserLevelId()==UserLevelEnum.BASIC.ordinal()){
    			holder.vipIcon.setImageResource(R.drawable.basic_member);
    		}
			// 0 means not yet signed in today and 1 means signed in. Any other value leaves the
			// sign views as they were.
			if (profile.getHasSignIn() == 0) {
				holder.signIcon.setBackgroundResource(R.drawable.icon_sign);
				holder.signText.setText("签到");
				holder.signText.setTextColor(Color.parseColor("#e94715"));
				
    		} else if (profile.getHasSignIn() == 1) {
      			holder.signIcon.setBackgroundResource(R.drawable.icon_hassign);
    			holder.signText.setText("已签");
    			holder.signText.setTextColor(Color.parseColor("#999999"));
    		}
			DraweeImageLoader.getInstance().displayImage(context, profile.getLogo(), holder.avatar);

			@SuppressWarnings("unused")
			Handler handler = new Handler(){
				@Override
				public void handleMessage(Message msg) {
					switch (msg.what) {
					case 0x111:
						break;
					}
				};
			};
			new Thread(){
				@Override
				public void run() {
					Message msg = new Message();
					msg.what = 0x111;
					handler.sendMessage(msg);
				};
			}.start();
		}
		// This listener is set even when profile is null, so the sign button works without a
		// profile.
		holder.signButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AnalticUtils.getInstance(context).trackGetScole(2, 1, 1);// 记录统计分析类型
				signIn(holder);
			}
		});
		
	}
	
    /**
     * 积分，优惠券，卡信息
     */
	private void bindStats(final MemberInfoHolder holder, final UserProfileResp profile) {
		holder.pointsText.setText(profile.getSalePoints() + "");
		holder.cardAmountText.setText(profile.getCardAmount() + "");
		holder.voucherText.setText(profile.getAvailableVoucherSize() + "");
		// Extra must be a StoreDetail. When it is null, the distance text is not set and keeps
		// whatever the view showed before.
		Object extra = getExtra();
		if (extra != null) {
			StoreDetail storeDetail = (StoreDetail) extra;
			holder.storeDistanceText.setText("最近门店约"+FormatUtils.formatDistanceShort(storeDetail.getDistance()));
		}
		
		// A rank of -1 and any rank above 500000 both show "50w+". For example, 500000 shows
		// "500000" and 500001 shows "50w+".
		if (profile.getPointRank() == -1) {
			holder.rankText.setText("50w+");
		} else if (profile.getPointRank() > 500000) {
			holder.rankText.setText("50w+");
		} else {
			holder.rankText.setText(profile.getPointRank() + "");
		}

		// The login state is read once at bind time. The store value, coupon and score buttons act
		// on this value until the row is bound again.
		final boolean loggedIn = MyApplication.getOutsaleHelper().isLoggedIn();// 判断是否登录
		// QR code
	    holder.qrCodeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
			    context.startActivity(new Intent(context, QRCodeActivity.class));
		    }
	    });
	    // Nearby stores
	    holder.nearbyButton.setOnClickListener(new View.OnClickListener() {
		    @Override
		    public void onClick(View arg0) {
			    context.startActivity(new Intent(context, MallNearbyActivity.class));
			    
		    }
	    });

		holder.storeValueButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (loggedIn) {
					Intent intent = new Intent(context, StoreValueActivity.class);
					intent.putExtra("value", profile.getCardAmount() + "");
					context.startActivity(intent);
				} else {
					context.startActivity(new Intent(context, LoginActivity.class));
				}
			}
		});

		holder.couponButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (loggedIn) {
					context.startActivity(new Intent(context, CouponActivity_new.class));
				} else {
					context.startActivity(new Intent(context, LoginActivity.class));
				}
			}
		});
		holder.scoreButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (loggedIn) {
					Intent intent = new Intent(context, ScoreActivity.class);
					intent.putExtra("score", profile.getSalePoints() + "");
					context.startActivity(intent);
				} else {
					context.startActivity(new Intent(context, LoginActivity.class));
				}
			}
		});

		holder.rankRulesButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, MemberLevelactivity.class);
			
				intent.putExtra("url",
				        "https://sns.mall.example/static/benefits/benefits_rank.html?backBtn=hidden");
			    //ranking rules
				intent.putExtra("title","排名规则");
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
			}
		});
	}
	
	/**
	 * Users who are not logged in are sent to LoginActivity and no request is made.
	 */
	private void signIn(final MemberHeaderHolder holder) {
		boolean loggedIn = MyApplication.getOutsaleHelper().isLoggedIn();// 判断是否登录
		if (loggedIn == true) {
			Map<String, String> signInParams = new HashMap<String, String>();
			signInParams.put("time", "2016");
			((SNSMainActivity) context).showProgress();
			ApiClient.getInstance().postParams(HostType.MEMBER_HOST.ordinal(), "userProfile/userSignIn", context,  signInParams, UserSignInResp.class, new ApiCallback<UserSignInResp>() {
				
				@Override
				public void onError(Exception ex, int statusCode) {
					Log.i("test", "11");
					//sign failed
					((SNSMainActivity) context).dismissProgress();
					AppUtils.showAppToast("签到失败");
				}
				
				@Override
				public void onSuccess(UserSignInResp data) {
					//sign in
					String msg = data.getMsg();
					((SNSMainActivity) context).dismissProgress();
					// State 0 only shows the server message. Any other state also shows it and
					// switches the header to the signed look, the same one bindProfile uses for
					// hasSignIn 1.
					if (data != null && data.getState() == 0) {
						AppUtils.showAppToast(msg);
					} else {
						AppUtils.showAppToast(msg);
						holder.signIcon.setBackgroundResource(R.drawable.icon_hassign);
						holder.signText.setText("已签");
						holder.signText.setTextColor(Color.parseColor("#999999"));
					}
				}
			});
		} else {
			context.startActivity(new Intent(context, LoginActivity.class));
		}

	}

	// 社群/达人推荐卡片
	private void bindCards(final SnsCard card, final int position) {
		final List<SnsCard> subCards = card.getSubCards();
		SnsRecyclerItemAdapter snsAdapter;
		// Any card type other than SNS_USERGROUP is bound as a user recommendation card.
		if (card.getType() == SnsCardTypeEnum.SNS_USERGROUP.ordinal()) {
			snsAdapter = new SnsRecyclerItemAdapter(context, subCards, SnsCardTypeEnum.SNS_USERGROUP.ordinal());
			cardBinding.titleView.setText("社群推荐");
		} else {
			snsAdapter = new SnsRecyclerItemAdapter(context, subCards, SnsCardTypeEnum.SNS_USER.ordinal());
			cardBinding.titleView.setText("达人推荐");
		}
		snsAdapter.setItemClickListener(new SnsRecyclerItemAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(View view, int postion) {
				  // Branches on the card type again, matching the type given to the inner adapter.
				  // postion indexes subCards, which the inner adapter was built from.
				  if (card.getType() == SnsCardTypeEnum.SNS_USERGROUP.ordinal()) {
					String groupId = subCards.get(postion).getUserGroup().getId();
					Intent intent = new Intent(context, GroupDetailActivity.class);
					intent.putExtra("id", groupId);
					 context.startActivity(intent);
				} else {
					String userId=subCards.get(postion).getOwner().getId();
					Intent intent = new Intent(context, UserDetailActivity.class);
					intent.putExtra("userId", userId);
					context.startActivity(intent);
				}
			}
		});
		cardBinding.recyclerView.setAdapter(snsAdapter);
		snsAdapter.setEmptyListener(new SnsRecyclerItemAdapter.OnEmptyListener() {
			@Override
			public void onEmpty() {
				// Removes this card row once its sub-list is empty, then rebinds the rows after it
				// so they pick up their shifted positions. With 5 items and position 2, the list
				// drops to 4 and rows 2 to 3 are refreshed. The position used is the one captured
				// when this card was bound.
				items.remove(position);
				 notifyItemRemoved(position);
				 notifyItemRangeChanged(position, items.size() - position);
			}
		});
	}
}
