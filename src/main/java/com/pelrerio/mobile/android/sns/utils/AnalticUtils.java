package com.pelrerio.mobile.android.sns.utils;

import android.content.Context;
import android.text.TextUtils;

import com.pelrerio.mobile.android.common.view.imagedeal.Logger;
import com.pelrerio.mobile.android.common.MyApplication;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 统计的封装工具类
 * 
 */
public class AnalticUtils {

	/**
	 * The application context used for every Umeng call.
	 */
	private Context ctx;
	/**
	 * Created once by getInstance and never reset.
	 */
	private static AnalticUtils INSTANCE;

	/**
	 * 私有化构造。防止其他地方new
	 */
	private AnalticUtils(Context ctx) {
		this.ctx = ctx;
	}
	/**
	 * The Sensors Analytics handle shared by all track methods; it is assigned only together with
	 * INSTANCE.
	 */
	private static SensorsDataAPI api;
	/**
	 * 单例模式
	 * 
	 * @param ctx
	 * @return
	 */
	public static AnalticUtils getInstance(Context ctx) {
		// Lazy singleton. Only the first call builds the instance and binds api. Later calls
		// ignore their ctx entirely, so the context from the first call is the one kept for the
		// life of the process.
		if (INSTANCE == null) {
			// A null ctx falls back to the application object, so callers without a Context can
			// still obtain the instance.
			if (ctx == null) {
				ctx = MyApplication.getInstance();
			}
			// Only the application context is stored in the long-lived singleton, so an Activity
			// passed in is not held after it ends.
			AnalticUtils r = new AnalticUtils(ctx.getApplicationContext());
			INSTANCE = r;
			// api is static and assigned in the same block as INSTANCE. Every instance method is
			// reached through INSTANCE, so api is already set whenever they run. It is built from
			// ctx as given, which may be the MyApplication fallback, not from the application
			// context stored in the field.
			api = SensorsDataAPI.sharedInstance(ctx);
		}
		return INSTANCE;
	}

	/**
	 * 界面事件
	 * 
	 * @param pageId
	 */
	public void onPageStart(int pageId) {

		// Umeng's onPageStart and onResume are called together here. onPageEnd makes the matching
		// onPageEnd and onPause calls, so each start should be closed with the same pageId. The id
		// is sent as its decimal string; 12 becomes "12".
		try {
			// 友盟统计
			MobclickAgent.onPageStart("" + pageId);// PageId为自己定义
			MobclickAgent.onResume(ctx);
		} catch (Exception ex) {
			ex.printStackTrace();
			Logger.log(ex.toString());
		}
	}

	/**
	 * 界面事件
	 * 
	 * @param pageId
	 */
	public void onPageEnd(int pageId) {

		try {
			JSONObject properties = new JSONObject();
			
			// 友盟统计
			MobclickAgent.onPageEnd("" + pageId);// PageId为自己定义
			// This pairs with onResume in onPageStart; both use the stored application context.
			MobclickAgent.onPause(ctx);
		} catch (Exception ex) {
			ex.printStackTrace();
			Logger.log(ex.toString());
		}
	}

	/**
	 * 界面事件
	 * 
	 * @param eventId
	 * 
	 * @param Map
	 *            <String,String> map 参数
	 */
	public void onEvent(int eventId, Map<String, String> map) {
		try {
			// 统计
			MobclickAgent.onEvent(ctx, "" + eventId, map);
		} catch (Exception ex) {
			ex.printStackTrace();
			Logger.log(ex.toString());
		}
	}

	/**
	 * SignUp -- 注册事件
	 * 
	 * @param platformType
	 *            登录用户标识，传给神策 login
	 */
	public void trackSignUp(String platformType) {
		JSONObject properties;
		// Any exception is printed and swallowed here, whether a JSONException from put or a
		// failure inside either SDK, so tracking never breaks the caller. Everything after the
		// failing call is skipped. If api.track throws, the Umeng event for the same action is
		// never sent.
		try {
			properties = new JSONObject();
			// The platformType property is always the literal "0". The platformType argument is
			// used only as the Sensors login id.
			properties.put("platformType", "0");
			/**
			 * track
			 */
			api.track("SignUp", properties);
			// login() runs after the SignUp event is tracked, so the event is recorded before the
			// login id is set. Here the id is passed without an emptiness check, unlike the V21
			// methods.
			api.login(platformType);
			/**
			 * 友盟
			 */
			Map<String, String> map = new HashMap<String, String>();
			map.put("platformType", "0");
			// Umeng receives the same keys with String values, because its map holds only strings.
			MobclickAgent.onEvent(ctx, "SignUp", map);

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Login -- 已注册用户登录事件
	 * 
	 * @param platformType
	 *            登录用户标识，传给神策 login
	 * @param loginType
	 *            登录方式，0为普通登录，1为快速登录
	 * @param loginMethod
	 *            用户登录所使用的方式：0：会员号、1：cuid、2：手机号、 3：邮箱、4：第三方登录、5：其它
	 */
	public void trackLogin(int loginType,
			int loginMethod, String platformType) {
		JSONObject properties;
		try {
			// * track
			properties = new JSONObject();
			properties.put("platformType", "0");
			// The loginType and loginMethod codes are sent as strings; loginMethod 2 becomes "2".
			properties.put("loginType", "" + loginType);
			properties.put("loginMethod", "" + loginMethod);
			api.track("Login", properties);
			// As in trackSignUp, the Login event is tracked before the login id is set.
			api.login(platformType);
			/**
			 * 友盟
			 */
			Map<String, String> map = new HashMap<String, String>();
			map.put("platformType", "0");
			map.put("loginType", "" + loginType);
			map.put("loginMethod", "" + loginMethod);
			MobclickAgent.onEvent(ctx, "Login", map);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * ViewAD -- 查看广告事件
	 * 
	 * @param ADID
	 *            广告ID
	 * @param ADTitle
	 *            广告标题
	 * @param ADAddress
	 *            落地页，若为活动，为活动ID，若为专题，则为专题名称，其他类目则不传
	 */
	public void trackViewAD(String ADID, String ADTitle,
			String ADAddress) {
		try {
			JSONObject properties = new JSONObject();
			// org.json removes a key whose value is null. A null ADAddress, which the Javadoc
			// allows for other categories, is therefore absent from the Sensors properties, while
			// the Umeng map keeps a null entry under that key.
			properties.put("ADID", ADID);
			properties.put("ADTitle", ADTitle);
			properties.put("ADAddress", ADAddress);
			/**
			 * track
			 */
			api.track("ViewAD", properties);
			/**
			 * 友盟统计
			 */
			Map<String, String> map = new HashMap<String, String>();
			map.put("ADID", ADID);
			map.put("ADTitle", ADTitle);
			map.put("ADAddress", ADAddress);
			MobclickAgent.onEvent(ctx, "ViewAD", map);

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Search -- 搜索事件
	 * 
	 * @param channelType
	 *            数据来源，0为搜索，1为扫码
	 * @param searchKeyword
	 *            搜索关键字
	 * @param isResult
	 *            是否有结果
	 * @param isHistory
	 *            是否历史搜索
	 */
	public void trackSearch(int channelType,
			String searchKeyword, boolean isResult, boolean isHistory) {
		try {
			JSONObject properties = new JSONObject();
			properties.put("platformType", "0");
			// channelType 0 means search and 1 means scan; it is sent as a string, so 1 becomes
			// "1".
			properties.put("channelType", "" + channelType);
			properties.put("searchKeyword", searchKeyword);
			// isResult goes to Sensors as a JSON boolean, but isHistory is "1" or "0" in both
			// payloads. Umeng receives isResult as "1" or "0" too.
			properties.put("isResult", (isResult));
			properties.put("isHistory", isHistory ? "1" : "0");
			/**
			 * track
			 */
			api.track("Search", properties);
			/**
			 * 友盟统计
			 */
			Map<String, String> map = new HashMap<String, String>();
			map.put("platformType", "0");
			map.put("channelType", "" + channelType);
			map.put("searchKeyword", searchKeyword);
			map.put("isResult", isResult ? "1" : "0");
			map.put("isHistory", isHistory ? "1" : "0");
			MobclickAgent.onEvent(ctx, "Search", map);

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * AddShop -- 加入购物车事件
	 * 
	 * @param productId
	 *            商品编号
	 * @param productName
	 *            商品名称
	 * @param property1
	 *            商品属性1(颜色) 若无,则设置为""
	 * @param property2
	 *            商品属性2(尺码) 若无,则设置为""
	 * @param productPrice
	 *            商品价格
	 * @param productNum
	 *            购买数量
	 */
	public void trackAddShop(String productId, String productName,
			String property1, String property2, String productPrice,
			String productNum) {
		try {
			// 颜色 尺码
			if ("-1".equals(property1)) {
				property1 = "";
				property2 = ""; // 无颜色时尺码也置空
			}

			if ("-1".equals(property2)) {
				property2 = "";
			}
			/**
			 * track
			 */
			JSONObject properties = new JSONObject();
			properties.put("platformType", "0");
			properties.put("productId", productId);
			properties.put("productName", productName);
			properties.put("property1", property1);
			properties.put("property2", property2);
			properties.put("productPrice", productPrice);
			properties.put("productNum", productNum);
			api.track("AddShop", properties);
			/**
			 * 友盟统计
			 */
			Map<String, String> map = new HashMap<String, String>();
			map.put("platformType", "0");
			map.put("productId", productId);
			map.put("productName", productName);
			map.put("property1", property1);
			map.put("property2", property2);
			map.put("productPrice", productPrice);
			map.put("productNum", productNum);
			MobclickAgent.onEvent(ctx, "AddShop", map);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * @Title: trackAddShop_recommend
	 * @Description: 加购物车来源是否推荐商品
	 * @param productId
	 *            商品编号
	 * @param productName
	 *            商品名称
	 * @param property1
	 *            商品属性1(颜色) 若无,则设置为""
	 * @param property2
	 *            商品属性2(尺码) 若无,则设置为""
	 * @param productPrice
	 *            商品价格
	 * @param productNum
	 *            购买数量
	 * @param isRecommend
	 *            是否推荐(true为是,false为否)，不上报
	 */
	public void trackAddShop_recommend(String productId, String productName,
			String property1, String property2, String productPrice,
			String productNum, boolean isRecommend) {
		try {
			// 颜色 尺码
			if ("-1".equals(property1)) {
				property1 = "";
				property2 = ""; // 无颜色时尺码也置空
			}
			if ("-1".equals(property2)) {
				property2 = "";
			}
			// isRecommend goes into neither payload, as the Javadoc states.
			JSONObject properties = new JSONObject();
			properties.put("platformType", "0");
			properties.put("productId", productId);
			properties.put("productName", productName);
			properties.put("property1", property1);
			properties.put("property2", property2);
			properties.put("productPrice", productPrice);
			properties.put("productNum", productNum);
			api.track("AddShop", properties);
			/**
			 * 友盟统计
			 */
			Map<String, String> map = new HashMap<String, String>();
			map.put("platformType", "0");
			map.put("productId", productId);
			map.put("productName", productName);
			map.put("property1", property1);
			map.put("property2", property2);
			map.put("productPrice", productPrice);
			map.put("productNum", productNum);
			MobclickAgent.onEvent(ctx, "AddShop", map);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * GetCoup -- 获取优惠券事件
	 * 
	 * @param useChannel
	 *            使用渠道，0为手机APP，1为微信H5，2为手机WEB
	 * @param useShop
	 *            使用店铺
	 * @param offerType
	 *            优惠类型，0：满减，1：折扣，2：免邮
	 * @param offerNum
	 *            优惠程度
	 */
	public void trackGetCoup(int useChannel, String useShop,
			int offerType, String offerNum) {
		JSONObject properties;
		try {
			properties = new JSONObject();
			properties.put("platformType", "0");
			// quantypeMethod is always "0". The useChannel and offerType codes are sent as
			// strings; offerType 1 becomes "1".
			properties.put("quantypeMethod", "0");
			properties.put("useChannel", "" + useChannel);
			properties.put("useShop", useShop);
			properties.put("offerType", "" + offerType);
			properties.put("offerNum", offerNum);
			api.track("GetCoup", properties);// 神策统计
			/**
			 * 友盟统计
			 */
			Map<String, String> map = new HashMap<String, String>();
			map.put("platformType", "0");
			map.put("quantypeMethod", "0");
			map.put("useChannel", "" + useChannel);
			map.put("useShop", useShop);
			map.put("offerType", "" + offerType);
			map.put("offerNum", offerNum);
			MobclickAgent.onEvent(ctx, "GetCoup", map);

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 
	 * @Title: trackShareProduct
	 * @Description: 用户分享商品触发事件
	 * @param uid
	 *            用户id
	 * @param productName
	 *            分享商品名称
	 * @param productSku
	 *            分享商品的sku
	 * @param shareTime
	 *            分享时间
	 * @param shareObjType
	 *            分享的类别, 可能的值如下: product(产品页面),aHome(活动页面)
	 * @param shareTitle
	 *            分享标题
	 * @param shareUrl
	 *            分享内容的链接地址
	 * @param shareTo
	 *            分享的平台
	 * 
	 */
	public void trackShareProduct(String uid, String productName,
			String productSku, String shareTime, String shareObjType,
			String shareTitle, String shareUrl, int shareTo) {
		JSONObject properties;
		try {
			properties = new JSONObject();
			properties.put("platformType", "0");
			properties.put("uid", uid);
			properties.put("productName", productName);
			properties.put("productSku", productSku);
			properties.put("shareTime", shareTime);
			properties.put("shareObjType", shareObjType);
			properties.put("shareTitle", shareTitle);
			properties.put("shareUrl", shareUrl);
			properties.put("shareTo", "" + shareTo);
			// Sensors only, under the event name APP_SHARE. shareTo is sent as its decimal string.
			api.track("APP_SHARE", properties);// 神策统计

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 
	 * @Title: trackViewProDetail
	 * @Description: 查看商品详情
	 * @param productId
	 *            商品编号
	 * @param productName
	 *            商品名称
	 * @param property1
	 *            商品属性1
	 * @param property2
	 *            商品属性2
	 * @param productPrice
	 *            商品费用
	 * @param productSalesPrice
	 *            SalesPrice
	 */
	public void trackViewProDetail(String productId, String productName,
			String property1, String property2, String productPrice,
			String productSalesPrice) {
		JSONObject properties;
		try {
			properties = new JSONObject();
			// productPrice and productSalesPrice are passed as strings, unchanged. No "-1" cleanup
			// is applied here, unlike AddShop.
			properties.put("platformType", "0");
			properties.put("productId", productId);
			properties.put("productName", productName);
			properties.put("property1", property1);
			properties.put("property2", property2);
			properties.put("productPrice", productPrice);
			properties.put("productSalesPrice", productSalesPrice);

			/**
			 * 神策分析
			 */
			api.track("ViewProDetail", properties);// 神策统计
			/**
			 * 友盟统计
			 */
			Map<String, String> map = new HashMap<String, String>();
			map.put("platformType", "0");
			map.put("productId", productId);
			map.put("productName", productName);
			map.put("property1", property1);
			map.put("property2", property2);
			map.put("productPrice", productPrice);
			map.put("productSalesPrice", productSalesPrice);
			MobclickAgent.onEvent(ctx, "ViewProDetail", map);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * GetScole -- 获取积分事件
	 * 
	 * @param getIntegralMethod
	 *            获得积分方式 0：签到 1：受邀好友签到 2：受邀好友购买商品 3：购买商品 4：获得5折券
	 * @param operatingIntegral
	 *            0-正积分，1-负积分
	 * @param integralNum
	 *            积分数量
	 */
	public void trackGetScole(int getIntegralMethod,
			int operatingIntegral, int integralNum) {
		JSONObject properties;
		try {
			properties = new JSONObject();
			properties.put("platformType", "0");
			// All three codes are sent as strings. A negative point change is marked by
			// operatingIntegral 1, not by the sign of integralNum.
			properties.put("getIntegralMethod", "" + getIntegralMethod);
			properties.put("operatingIntegral", "" + operatingIntegral);
			properties.put("IntegralNum", "" + integralNum);
			/**
			 * 神策统计
			 */
			api.track("GetScole", properties);
			/**
			 * 友盟统计
			 */
			Map<String, String> map = new HashMap<String, String>();
			map.put("platformType", "0");
			map.put("getIntegralMethod", "" + getIntegralMethod);
			map.put("operatingIntegral", "" + operatingIntegral);
			map.put("IntegralNum", "" + integralNum);
			MobclickAgent.onEvent(ctx, "GetScole", map);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 
	 * @Title: trackLikePost
	 * @Description: 点赞
	 * @param String
	 *            articleId 文章ID
	 * @param String
	 *            articleType 文章类型(话题ID或新闻ID等)
	 * @param String
	 *            articleAuthor 帖子/文章作者
	 * @param String
	 *            articleTitle 文章标题
	 */
	public void trackLikePost(String articleId, String articleType,
			String articleAuthor, String articleTitle) {

		JSONObject properties;
		try {
			properties = new JSONObject();
			properties.put("platformType", "0");
			// The platformType property is always "0". The same four article keys are used by the
			// like, collect, share and comment events.
			properties.put("articleId", articleId);
			properties.put("articleType", articleType);
			properties.put("articleAuthor", articleAuthor);
			properties.put("articleTitle", articleTitle);

			/**
			 * 神策统计
			 */
			api.track("LikePost", properties);// 神策统计
			/**
			 * 友盟统计
			 */
			Map<String, String> map = new HashMap<String, String>();
			map.put("platformType", "0");
			map.put("articleId", articleId);
			map.put("articleType", articleType);
			map.put("articleAuthor", articleAuthor);
			map.put("articleTitle", articleTitle);
			MobclickAgent.onEvent(ctx, "LikePost", map);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 
	 * @Title: trackCollectPost
	 * @Description: 收藏
	 * @param String
	 *            articleId 文章ID
	 * @param String
	 *            articleType 文章类型(话题ID或新闻ID等)
	 * @param String
	 *            articleAuthor 帖子/文章作者
	 * @param String
	 *            articleTitle 文章标题
	 */

	public void trackCollectPost(String articleId, String articleType,
			String articleAuthor, String articleTitle) {
		JSONObject properties;
		try {
			properties = new JSONObject();
			properties.put("platformType", "0");
			properties.put("articleId", articleId);
			properties.put("articleType", articleType);
			properties.put("articleAuthor", articleAuthor);
			properties.put("articleTitle", articleTitle);

			/**
			 * 神策统计
			 */
			api.track("CollectPost", properties);// 神策统计
			/**
			 * 友盟统计
			 */
			Map<String, String> map = new HashMap<String, String>();
			map.put("platformType", "0");
			map.put("articleId", articleId);
			map.put("articleType", articleType);
			map.put("articleAuthor", articleAuthor);
			map.put("articleTitle", articleTitle);
			MobclickAgent.onEvent(ctx, "CollectPost", map);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 
	 * @Title: trackSharePost
	 * @Description: 分享
	 * @param String
	 *            articleId 文章ID
	 * @param String
	 *            articleType 文章类型(话题ID或新闻ID等)
	 * @param String
	 *            articleAuthor 帖子/文章作者
	 * @param String
	 *            articleTitle 文章标题
	 * @param int
	 *            shareMethod 分享方式
	 */
	public void trackSharePost(String articleId, String articleType,
			String articleAuthor, String articleTitle, int shareMethod) {
		JSONObject properties;
		try {
			properties = new JSONObject();
			properties.put("platformType", "0");
			properties.put("articleId", articleId);
			properties.put("articleType", articleType);
			properties.put("articleAuthor", articleAuthor);
			properties.put("articleTitle", articleTitle);
			// shareMethod is sent as a string; 2 becomes "2".
			properties.put("shareMethod", "" + shareMethod);

			/**
			 * 神策统计
			 */
			api.track("SharePost", properties);// 神策统计
			/**
			 * 友盟统计
			 */
			Map<String, String> map = new HashMap<String, String>();
			map.put("platformType", "0");
			map.put("articleId", articleId);
			map.put("articleType", articleType);
			map.put("articleAuthor", articleAuthor);
			map.put("articleTitle", articleTitle);
			map.put("shareMethod", "" + shareMethod);
			MobclickAgent.onEvent(ctx, "SharePost", map);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 
	 * @Title: trackPublishPost
	 * @Description: 发布帖子
	 * @param String
	 *            articleId 文章ID
	 * @param String
	 *            articleType 文章类型(话题ID或新闻ID等)
	 * @param String
	 *            groupName 帖子所属分组(关注,推荐等)
	 * @param String
	 *            addressName 帖子所在板块
	 * @param String
	 *            articleAuthor 帖子/文章作者
	 * @param String
	 *            articleTitle 文章标题
	 */

	public void trackPublishPost(String articleId, String articleType,
			String groupName, String addressName, String articleAuthor,
			String articleTitle) {
		JSONObject properties;
		try {
			properties = new JSONObject();
			// The platformType property is always "0". groupName and addressName extend the
			// article keys used by the other post events.
			properties.put("platformType", "0");
			properties.put("articleId", articleId);
			properties.put("articleType", articleType);
			properties.put("groupName", groupName);
			properties.put("addressName", addressName);
			properties.put("articleAuthor", articleAuthor);
			properties.put("articleTitle", articleTitle);

			/**
			 * 神策统计
			 */
			api.track("PublishPost", properties);// 神策统计
			/**
			 * 友盟统计
			 */
			Map<String, String> map = new HashMap<String, String>();
			map.put("platformType", "0");
			map.put("articleId", articleId);
			map.put("articleType", articleType);
			map.put("groupName", groupName);
			map.put("addressName", addressName);
			map.put("articleAuthor", articleAuthor);
			map.put("articleTitle", articleTitle);
			MobclickAgent.onEvent(ctx, "PublishPost", map);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 
	 * @Title: trackCommentPost
	 * @Description: 评论
	 * @param String
	 *            articleId 文章ID
	 * @param String
	 *            articleType 文章类型(话题ID或新闻ID等)
	 * @param String
	 *            articleFrom 文章来源
	 * @param String
	 *            articleAuthor 帖子/文章作者
	 * @param String
	 *            articleTitle 文章标题
	 */
	public void trackCommentPost(String articleId, String articleType,
			String articleFrom, String articleAuthor, String articleTitle) {
		JSONObject properties;
		try {
			properties = new JSONObject();
			properties.put("platformType", "0");
			properties.put("articleId", articleId);
			properties.put("articleType", articleType);
			properties.put("articleFrom", articleFrom);
			properties.put("articleAuthor", articleAuthor);
			properties.put("articleTitle", articleTitle);

			/**
			 * 神策统计
			 */
			api.track("CommentPost", properties);// 神策统计
			/**
			 * 友盟统计
			 */
			Map<String, String> map = new HashMap<String, String>();
			map.put("platformType", "0");
			map.put("articleId", articleId);
			map.put("articleType", articleType);
			map.put("articleFrom", articleFrom);
			map.put("articleAuthor", articleAuthor);
			map.put("articleTitle", articleTitle);
			MobclickAgent.onEvent(ctx, "CommentPost", map);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 
	 * @Title: trackCreateCommu
	 * @Description: 创建社团
	 * @param String
	 *            groupName 社团名称
	 * @param String
	 *            groupTag 社团标签
	 */
	public void trackCreateCommu(String groupName, String groupTag) {
		JSONObject properties;
		try {
			properties = new JSONObject();
			properties.put("platformType", "0");
			properties.put("groupName", groupName);
			properties.put("groupTag", groupTag);

			/**
			 * 神策统计
			 */
			api.track("CreateCommu", properties);// 神策统计
			/**
			 * 友盟统计
			 */
			Map<String, String> map = new HashMap<String, String>();
			map.put("platformType", "0");
			map.put("groupName", groupName);
			map.put("groupTag", groupTag);
			MobclickAgent.onEvent(ctx, "CreateCommu", map);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 
	 * @Title: trackJoinCommu
	 * @Description: 加入社团
	 * @param String
	 *            groupName 社团名称
	 * @param String
	 *            groupTag 社团标签
	 * @param String
	 *            creatGroupName 创建社团人名称
	 */
	public void trackJoinCommu(String groupName, String groupTag,
			String creatGroupName) {
		JSONObject properties;
		try {
			properties = new JSONObject();
			// Join and quit events use the same three keys, so reports can pair them by groupName.
			properties.put("platformType", "0");
			properties.put("groupName", groupName);
			properties.put("groupTag", groupTag);
			properties.put("creatGroupName", creatGroupName);

			/**
			 * 神策统计
			 */
			api.track("JoinCommu", properties);// 神策统计
			/**
			 * 友盟统计
			 */
			Map<String, String> map = new HashMap<String, String>();
			map.put("platformType", "0");
			map.put("groupName", groupName);
			map.put("groupTag", groupTag);
			map.put("creatGroupName", creatGroupName);
			MobclickAgent.onEvent(ctx, "JoinCommu", map);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 
	 * @Title: trackQuitCommu
	 * @Description: 退出社团
	 * @param String
	 *            groupName 社团名称
	 * @param String
	 *            groupTag 社团标签
	 * @param String
	 *            creatGroupName 创建社团人名称
	 */
	public void trackQuitCommu(String groupName, String groupTag,
			String creatGroupName) {
		JSONObject properties;
		try {
			properties = new JSONObject();
			properties.put("platformType", "0");
			properties.put("groupName", groupName);
			properties.put("groupTag", groupTag);
			properties.put("creatGroupName", creatGroupName);

			/**
			 * 神策统计
			 */
			api.track("QuitCommu", properties);// 神策统计
			/**
			 * 友盟统计
			 */
			Map<String, String> map = new HashMap<String, String>();
			map.put("platformType", "0");
			map.put("groupName", groupName);
			map.put("groupTag", groupTag);
			map.put("creatGroupName", creatGroupName);
			MobclickAgent.onEvent(ctx, "QuitCommu", map);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 
	 * @Title: trackViewMallIndex
	 * @Description: 浏览商城首页
	 * @param String
	 *            tabName tab名称
	 */
	public void trackViewMallIndex(String tabName) {
		JSONObject properties;
		try {
			properties = new JSONObject();

			 // tabName is the only property. A null tabName leaves the Sensors properties empty,
			 // because org.json drops null values.
			 properties.put("tabName", tabName);
			/**
			 * 神策统计
			 */
			api.track("ViewMallIndex", properties);

			/**
			 * 友盟统计
			 */
			Map<String, String> map = new HashMap<String, String>();
			map.put("tabName", tabName);
			MobclickAgent.onEvent(ctx, "ViewMallIndex", map);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 
	 * @Title: trackViewDiscover
	 * @Description: 浏览发现首页
	 * @param String
	 *            tabName tab名称
	 */
	public void trackViewDiscover(String tabName) {
		JSONObject properties;
		try {
			properties = new JSONObject();
			 // Same payload shape as trackViewMallIndex under a different event name.
			 properties.put("tabName", tabName);

			/**
			 * 神策统计
			 */
			api.track("ViewDiscover", properties);

			/**
			 * 友盟统计
			 */
			Map<String, String> map = new HashMap<String, String>();
			map.put("tabName", tabName);
			MobclickAgent.onEvent(ctx, "ViewDiscover", map);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 
	 * @Title: trackViewShopCart
	 * @Description: 浏览购物车
	 */
	public void trackViewShopCart() {
		JSONObject properties;
		try {
			// This event has no properties: Sensors receives null properties and Umeng an empty
			// map.
			properties = null;
			/**
			 * 神策统计
			 */
			api.track("ViewShopCart", properties);

			/**
			 * 友盟统计
			 */
			Map<String, String> map = new HashMap<String, String>();
			MobclickAgent.onEvent(ctx, "ViewShopCart", map);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 
	 * @Title: trackViewMyIndex
	 * @Description: 浏览我的页面
	 */
	public void trackViewMyIndex() {
		JSONObject properties;
		try {
			// No properties, as in trackViewShopCart.
			properties = null;
			/**
			 * 神策统计
			 */
			api.track("ViewMyIndex", properties);

			/**
			 * 友盟统计
			 */
			Map<String, String> map = new HashMap<String, String>();
			MobclickAgent.onEvent(ctx, "ViewMyIndex", map);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * @Title: trackMyStoredValue
	 * @Description: 浏览我的储值页面
	 */
	public void trackMyStoredValue() {
		JSONObject properties;
		try {
			// No properties, as in trackViewShopCart. The event name carries a View prefix that
			// the method name lacks.
			properties = null;
			/**
			 * 神策统计
			 */
			api.track("ViewMyStoredValue", properties);

			/**
			 * 友盟统计
			 */
			Map<String, String> map = new HashMap<String, String>();
			MobclickAgent.onEvent(ctx, "ViewMyStoredValue", map);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * @Title: trackChargeStoredValue
	 * @Description: 浏览储值充值页面
	 */
	public void trackChargeStoredValue() {
		JSONObject properties;
		try {
			// No properties. The event name carries a View prefix that the method name lacks.
			properties = null;
			/**
			 * 神策统计
			 */
			api.track("ViewChargeStoredValue", properties);

			/**
			 * 友盟统计
			 */
			Map<String, String> map = new HashMap<String, String>();
			MobclickAgent.onEvent(ctx, "ViewChargeStoredValue", map);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * @Title: trackChargeStoredValueSuccess
	 * @Description: 浏览储值充值成功页面
	 */
	public void trackChargeStoredValueSuccess(String value) {
		JSONObject properties;
		try {
			properties = new JSONObject();
			properties.put("value", value);
			/**
			 * 神策统计
			 */
			api.track("ViewChargeStoredValueSuccess", properties);

			/**
			 * 友盟统计
			 */
			Map<String, String> map = new HashMap<String, String>();
			MobclickAgent.onEvent(ctx, "ViewChargeStoredValueSuccess", map);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * @Title: trackClickStoredValueCode
	 * @Description: 点击储值码充值
	 * 
	 */
	public void trackClickStoredValueCode() {
		JSONObject properties;
		try {
			// No properties, as in trackViewShopCart.
			properties = null;
			/**
			 * 神策统计
			 */
			api.track("ClickStoredValueCode", properties);

			/**
			 * 友盟统计
			 */
			Map<String, String> map = new HashMap<String, String>();
			MobclickAgent.onEvent(ctx, "ClickStoredValueCode", map);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * @Title: trackClickChargeStoredValue
	 * @Description: 点击立即充值
	 * @param String
	 *            value 充值金额
	 * 
	 */
	public void trackClickChargeStoredValue(String value) {
		JSONObject properties;
		try {
			properties = new JSONObject();
			properties.put("value", value);

			/**
			 * 神策统计
			 */
			api.track("ClickChargeStoredValue", properties);

			/**
			 * 友盟统计
			 */
			Map<String, String> map = new HashMap<String, String>();
			// value is sent as a string in both payloads.
			map.put("value", value);
			MobclickAgent.onEvent(ctx, "ClickChargeStoredValue", map);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * @Title: trackStoredValueChargeType
	 * @Description: 变更储值充值方式
	 * @param String
	 *            type 充值方式:支付宝 or 微信
	 * 
	 */
	public void trackStoredValueChargeType(String type) {
		JSONObject properties;
		try {
			properties = new JSONObject();
			// type is passed through unchanged to both services.
			properties.put("type", type);

			/**
			 * 神策统计
			 */
			api.track("StoredValueChargeType", properties);

			/**
			 * 友盟统计
			 */
			Map<String, String> map = new HashMap<String, String>();
			map.put("type", type);
			MobclickAgent.onEvent(ctx, "StoredValueChargeType", map);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * @Title: trackClickStoredValueCharge
	 * @Description: 点击次充值金额
	 * @param String
	 *            payType 当前充值方式
	 * @param String
	 *            payValue 充值金额
	 * 
	 */
	public void trackClickStoredValueCharge(String payType, String payValue) {
		JSONObject properties;
		try {
			properties = new JSONObject();
			// Unlike newTrackClickStoredValueCharge, both values are strings and are also sent to
			// Umeng.
			properties.put("payType", payType);
			properties.put("payValue", payValue);

			/**
			 * 神策统计
			 */
			api.track("ClickStoredValueCharge", properties);

			/**
			 * 友盟统计
			 */
			Map<String, String> map = new HashMap<String, String>();
			map.put("payType", payType);
			map.put("payValue", payValue);
			MobclickAgent.onEvent(ctx, "ClickStoredValueCharge", map);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 
	 * @Title: newTrackClickStoredValueCharge
	 * @param @param payType 选中充值方式（0：微信 / 1：支付宝 / 2：招商一网通 / 3：工商一网通 / 4：农商一网通）
	 * @param @param payValue 充值金额
	 * @return void
	 */
	public void newTrackClickStoredValueCharge(int payType, int payValue) {
		JSONObject properties;
		try {
			properties = new JSONObject();
			// Uses the same event name as trackClickStoredValueCharge. Here payType and payValue
			// are JSON numbers rather than strings, and the event goes only to Sensors. Any change
			// to the payType codes must match the Javadoc list.
			properties.put("payType", payType);
			properties.put("payValue", payValue);

			/**
			 * 神策统计
			 */
			api.track("ClickStoredValueCharge", properties);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * @Title: trackClickGroupExchangeCode
	 * @Description: 团购兑换码兑换操作
	 * @param String
	 *            activityId 活动ID
	 * @param String
	 *            code 兑换码
	 * @param boolean isSuccess 兑换结果，不上报
	 */
	public void trackClickGroupExchangeCode(String activityId, String code,
			boolean isSuccess) {
		JSONObject properties;
		try {
			properties = new JSONObject();
			// isSuccess is not reported; only the activity id and the entered code are sent.
			properties.put("activityId", activityId);
			properties.put("code", code);
			/**
			 * 神策统计
			 */
			api.track("ClickGroupExchangeCode", properties);

			/**
			 * 友盟统计
			 */
			Map<String, String> map = new HashMap<String, String>();
			map.put("activityId", activityId);
			map.put("code", code);
			MobclickAgent.onEvent(ctx, "ClickGroupExchangeCode", map);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * @Title: trackBindPhoneChannle
	 * @Description: 绑定手机后选择渠道
	 * @param int channle 渠道 1.注册 2.登录+ 3.完善资料 4.红包 5.优惠券 6.储值 7.我的
	 */
	public void trackBindPhoneChannle(int channle) {
		JSONObject properties;
		try {

			properties = new JSONObject();
			// channle goes to Sensors as a JSON number and to Umeng as a string; 3 is sent as 3
			// and "3". The key keeps the spelling channle on both sides.
			properties.put("channle", channle);
			/**
			 * 神策统计
			 */
			api.track("BindPhoneChannle", properties);

			/**
			 * 友盟统计
			 */
			Map<String, String> map = new HashMap<String, String>();
			map.put("channle", channle + "");
			MobclickAgent.onEvent(ctx, "BindPhoneChannle", map);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 
	 * @Title: trackViewActivityDetail
	 * @Description: 活动详情埋点
	 * @param @param actId 活动id
	 * @param @param actName 活动标题
	 * @return void
	 */
	public void trackViewActivityDetail(String actId, String actName) {
		JSONObject properties;
		try {

			properties = new JSONObject();
			// The same two keys go to both services.
			properties.put("actId", actId);
			properties.put("actName", actName);
			/**
			 * 神策统计
			 */
			api.track("ViewActivityDetail", properties);

			/**
			 * 友盟统计
			 */
			Map<String, String> map = new HashMap<String, String>();
			map.put("actId", actId);
			map.put("actName", actName);
			MobclickAgent.onEvent(ctx, "ViewActivityDetail", map);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 
	 * @Title: trackViewTopicDetail
	 * @Description: 话题埋点
	 * @param @param topicId 话题Id
	 * @param @param topicName 话题名字
	 * @return void
	 */
	public void trackViewTopicDetail(String topicId, String topicName) {
		JSONObject properties;
		try {

			properties = new JSONObject();
			properties.put("topicId", topicId);
			properties.put("topicName", topicName);
			/**
			 * 神策统计
			 */
			api.track("ViewTopicDetail", properties);

			/**
			 * 友盟统计
			 */
			Map<String, String> map = new HashMap<String, String>();
			map.put("topicId", topicId);
			map.put("topicName", topicName);
			MobclickAgent.onEvent(ctx, "ViewTopicDetail", map);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 
	 * @Title: trackClickBlogDetailAttention
	 * @Description: 关注作者处理事件埋点
	 * @param @param blogId 关注的博文Id
	 * @param @param authorId 作者ID
	 * @return void
	 */
	public void trackClickBlogDetailAttention(String blogId, String authorId) {
		JSONObject properties;
		try {

			properties = new JSONObject();
			properties.put("blogId", blogId);
			properties.put("authorId", authorId);
			/**
			 * 神策统计
			 */
			api.track("ClickBlogDetailAttention", properties);

			/**
			 * 友盟统计
			 */
			Map<String, String> map = new HashMap<String, String>();
			map.put("blogId", blogId);
			map.put("authorId", authorId);
			MobclickAgent.onEvent(ctx, "ClickBlogDetailAttention", map);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 
	 * @Title: trackClickRecommendGoods
	 * @Description: 推荐商品点击
	 * @param @param goodId 商品id
	 * @param @param goodName 商品名字
	 * @param @param isRecommend 是否推荐，不上报
	 * @return void
	 */
	public void trackClickRecommendGoods(String goodId, String goodName,
			boolean isRecommend) {
		JSONObject properties;
		try {

			properties = new JSONObject();
			// isRecommend is not reported. Only the goods id and name reach either service.
			properties.put("goodId", goodId);
			properties.put("goodName", goodName);
			/**
			 * 神策统计
			 */
			api.track("ClickRecommendGoods", properties);

			/**
			 * 友盟统计
			 */
			Map<String, String> map = new HashMap<String, String>();
			map.put("goodId", goodId);
			map.put("goodName", goodName);
			MobclickAgent.onEvent(ctx, "ClickRecommendGoods", map);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 
	 * @Title: trackClickMyIndexBtn
	 * @Description: 功能按钮点击
	 * @param @param btnName 按钮名字
	 * @return void
	 */
	public void trackClickMyIndexBtn(String btnName) {
		JSONObject properties;
		try {

			properties = new JSONObject();
			properties.put("btnName", btnName);
			/**
			 * 神策统计
			 */
			api.track("ClickMyIndexBtn", properties);

			/**
			 * 友盟统计
			 */
			Map<String, String> map = new HashMap<String, String>();
			map.put("btnName", btnName);
			MobclickAgent.onEvent(ctx, "ClickMyIndexBtn", map);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 
	 * @Title: trackViewProductDetailTab
	 * @Description: 商品详情浏览子tab
	 * @param @param productId 商品id
	 * @param @param productName 商品名称
	 * @param @param tabId 子tab名字
	 * @return void
	 */
	public void trackViewProductDetailTab(String productId,
			String productName, String tabId) {
		JSONObject properties;
		try {

			properties = new JSONObject();
			// tabId holds the sub-tab name, as the Javadoc describes, and is sent unchanged.
			properties.put("productId", productId);
			properties.put("productName", productName);
			properties.put("tabId", tabId);
			/**
			 * 神策统计
			 */
			api.track("ViewProductDetailTab", properties);

			/**
			 * 友盟统计
			 */
			Map<String, String> map = new HashMap<String, String>();
			map.put("productId", productId);
			map.put("productName", productName);
			map.put("tabId", tabId);
			MobclickAgent.onEvent(ctx, "ViewProductDetailTab", map);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 
	 * @Title: trackClickProductDetailBtn
	 * @Description: 商品详情页 按钮点击
	 * @param @param btnName 按钮名字
	 * @return void
	 */
	public void trackClickProductDetailBtn(String btnName) {
		JSONObject properties;
		try {

			properties = new JSONObject();
			properties.put("btnName", btnName);
			/**
			 * 神策统计
			 */
			api.track("ClickProductDetailBtn", properties);

			/**
			 * 友盟统计
			 */
			Map<String, String> map = new HashMap<String, String>();
			map.put("btnName", btnName);
			MobclickAgent.onEvent(ctx, "ClickProductDetailBtn", map);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 
	 * @Title: trackV2Login
	 * @Description: V21统计 Login -- 已注册用户登录事件
	 * @param @param platformType 登录用户标识，非空时传给神策 login
	 * @param @param loginType 登录方式，0为普通登录，1为快速登录
	 * @param @param loginMethod 用户登录所使用的方式：0：会员号、1：cuid、2：手机号、 3：邮箱、4：第三方登录、5：其它
	 * @param @param userInfo 登录填写信息（手机号 / 会员号 / 邮件 / 第三方登录）
	 * @param @param isClickedCode 是否点击发送验证码
	 * @param @param isInputCode 是否输入验证码
	 * @param @param isInputAccount 是否填写帐号（手机号 / 会员号 / 邮件）
	 * @param @param isGiveUp 是否主动退出
	 * @param @param loginResult 登陆结果
	 * @return void
	 */
	public void trackV2Login(String platformType, int loginType,
			int loginMethod, String userInfo, boolean isClickedCode,
			boolean isInputCode, boolean isInputAccount, boolean isGiveUp,
			boolean loginResult) {
		JSONObject properties;
		try {
			// * track
			properties = new JSONObject();
			// The platformType property is always "0" in both payloads. The argument only feeds
			// login().
			properties.put("platformType", "0");
			properties.put("loginType", "" + loginType);
			properties.put("loginMethod", "" + loginMethod);
			properties.put("userInfo", userInfo);
			// The flags go to Sensors as JSON booleans but to Umeng as "1" or "0", because the
			// Umeng map takes only strings. For example, isInputCode true is sent as true and as
			// "1".
			properties.put("isClickedCode", isClickedCode);
			properties.put("isInputCode", isInputCode);
			properties.put("isInputAccount", isInputAccount);
			properties.put("isGiveUp", isGiveUp);
			properties.put("loginResult", loginResult);
			api.track("LoginV21", properties);
			// login() runs only for a non-empty id. TextUtils.isEmpty treats null and "" alike, so
			// an attempt without an id is tracked without binding one.
			if (!TextUtils.isEmpty(platformType))
				api.login(platformType);

			/**
			 * 友盟
			 */
			Map<String, String> map = new HashMap<String, String>();
			map.put("platformType", "0");
			map.put("loginType", "" + loginType);
			map.put("loginMethod", "" + loginMethod);
			map.put("userInfo", userInfo);
			map.put("isClickedCode", isClickedCode ? "1" : "0");
			map.put("isInputCode", isInputCode ? "1" : "0");
			map.put("isInputAccount", isInputAccount ? "1" : "0");
			map.put("loginResult", loginResult ? "1" : "0");
			MobclickAgent.onEvent(ctx, "LoginV21", map);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 
	 * @Title: trackV2ThirdLoginBind
	 * @Description: 埋点ThirdLoginBindV21 -- 第三方登录绑定
	 * @param @param platformType 登录用户标识，非空时传给神策 login
	 * @param @param userInfo 登录填写信息（手机号）
	 * @param @param isClickedCode 是否点击发送验证码
	 * @param @param isInputCode 是否输入验证码
	 * @param @param isInputAccount 是否填写帐号（手机号）
	 * @param @param isGiveUp 是否放弃
	 * @param @param loginResult 绑定结果
	 * @return void
	 */
	public void trackV2ThirdLoginBind(String platformType, String userInfo,
			boolean isClickedCode, boolean isInputCode, boolean isInputAccount,
			boolean isGiveUp, boolean loginResult) {
		JSONObject properties;
		try {
			// * track
			properties = new JSONObject();
			properties.put("platformType", "0");
			properties.put("userInfo", userInfo);
			// Sensors gets booleans; the Umeng map below gets "1" or "0" for the same flags.
			properties.put("isClickedCode", isClickedCode);
			properties.put("isInputCode", isInputCode);
			properties.put("isInputAccount", isInputAccount);
			properties.put("isGiveUp", isGiveUp);
			properties.put("loginResult", loginResult);
			api.track("ThirdLoginBindV21", properties);
			// Same rule as trackV2Login: login() is skipped for a null or empty id.
			if (!TextUtils.isEmpty(platformType))
				api.login(platformType);

			/**
			 * 友盟
			 */
			Map<String, String> map = new HashMap<String, String>();
			map.put("platformType", "0");
			map.put("userInfo", userInfo);
			map.put("isClickedCode", isClickedCode ? "1" : "0");
			map.put("isInputCode", isInputCode ? "1" : "0");
			map.put("isInputAccount", isInputAccount ? "1" : "0");
			map.put("isGiveUp", isGiveUp ? "1" : "0");
			map.put("loginResult", loginResult ? "1" : "0");
			MobclickAgent.onEvent(ctx, "ThirdLoginBindV21", map);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 
	 * @Title: trackV2SignUp
	 * @Description: 注册事件
	 * @param @param platformType 登录用户标识，非空时传给神策 login
	 * @param @param userInfo 用户信息（手机号/邮箱）
	 * @param @param isClickedCode 是否点击发送验证码
	 * @param @param isInputCode 是否输入验证码
	 * @param @param isInputAccount 是否输入帐号（手机号 / 邮箱）
	 * @param @param isGiveUp是否主动放弃
	 * @param @param isVisible是否查看注册协议
	 * @param @param loginResult 是否注册成功
	 * @return void
	 */
	public void trackV2SignUp(String platformType, String userInfo,
			boolean isClickedCode, boolean isInputCode, boolean isInputAccount,
			boolean isGiveUp, boolean isVisible, boolean loginResult) {

		JSONObject properties;
		try {
			properties = new JSONObject();
			properties.put("platformType", "0");
			properties.put("userInfo", userInfo);
			properties.put("isClickedCode", isClickedCode);
			properties.put("isInputCode", isInputCode);
			properties.put("isInputAccount", isInputAccount);
			properties.put("isGiveUp", isGiveUp);
			properties.put("loginResult", loginResult);
			// isVisible is reported in both payloads: as a boolean to Sensors and as "1" or "0" to
			// Umeng.
			properties.put("isVisible", isVisible);
			api.track("SignUpV21", properties);
			// Same rule as trackV2Login: login() is skipped for a null or empty id. The SignUpV21
			// event is tracked first.
			if (!TextUtils.isEmpty(platformType))
				api.login(platformType);

			/**
			 * 友盟
			 */
			Map<String, String> map = new HashMap<String, String>();
			map.put("platformType", "0");
			map.put("userInfo", userInfo);
			map.put("isClickedCode", isClickedCode ? "1" : "0");
			map.put("isInputCode", isInputCode ? "1" : "0");
			map.put("isInputAccount", isInputAccount ? "1" : "0");
			map.put("isGiveUp", isGiveUp ? "1" : "0");
			map.put("loginResult", loginResult ? "1" : "0");
			map.put("isVisible", isVisible ? "1" : "0");
			MobclickAgent.onEvent(ctx, "SignUpV21", map);

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 魔力页面点击事件
	 * 
	 * @Title: trackClickMagicPage
	 * @param pageName 页面名字
	 * @param tabName 子tabID名字
	 * @param moduleName 模块名字
	 * @param moduleX 模块位置X(1.2....n)
	 * @param moduleY 模块位置Y(1.2....n)
	 * @param jumpUrl 跳转地址
	 * @param isRecommendProduct 是否推荐产品
	 * @return void
	 */
	public void trackClickMagicPage(String pageName, String tabName,
			String moduleName, int moduleX, int moduleY, String jumpUrl,
			boolean isRecommendProduct) {
		JSONObject properties;
		// Read before the try, so an exception raised here is not caught by the catch below and
		// reaches the caller.
		String project = MyApplication.getInstance().sensorsServerUrl;
		try {
			// 是否推荐产品
			String isRecommend = "";
			// The Chinese yes/no text is only used when the project is not default.
			if (isRecommendProduct) {
				isRecommend = "是";
			} else {
				isRecommend = "否";
			}
			properties = new JSONObject();
			properties.put("pageName", pageName);
			properties.put("tabName", tabName);
			properties.put("moduleName", moduleName);
			// moduleX and moduleY are 1-based positions, sent as JSON numbers, not strings.
			properties.put("moduleX", moduleX);
			properties.put("moduleY", moduleY);
			properties.put("jumpUrl", jumpUrl);

			// default 项目上报布尔值，其他项目上报中文文本
			if (!TextUtils.isEmpty(project)
					&& project.contains("project=default")) {
				properties.put("is_recommendProduct", isRecommendProduct);
			} else {
				properties.put("is_recommendProduct", isRecommend);
			}
			/**
			 * 神策
			 */
			api.track("ClickMagicPage", properties);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 有礼推广代金券浏览事件
	 * 
	 * @Title: trackShareVoucherShow
	 * @return void
	 */
	public void trackShareVoucherShow(String orderId, String uid,
			String activityId, String couponsId) {
		try {
			JSONObject properties = new JSONObject();
			// The ShareVoucher events are sent to Sensors only and share the same four keys.
			// trackShareVoucherChannel adds channel.
			properties.put("orderId", orderId);
			properties.put("uid", uid);
			properties.put("activityId", activityId);
			properties.put("couponsId", couponsId);
			/**
			 * 神策
			 */
			api.track("ShareVoucherShow", properties);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 有礼推广代金券隐藏事件
	 * 
	 * @Title: trackShareVoucherHidden
	 * @return void
	 */
	public void trackShareVoucherHidden(String orderId, String uid,
			String activityId, String couponsId) {
		try {
			JSONObject properties = new JSONObject();
			properties.put("orderId", orderId);
			properties.put("uid", uid);
			properties.put("activityId", activityId);
			properties.put("couponsId", couponsId);
			/**
			 * 神策
			 */
			api.track("ShareVoucherHidden", properties);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 有礼推广代金券分享渠道事件
	 * 
	 * @Title: trackShareVoucherChannel
	 * @param channel
	 *            分享平台(weixin, timeline, sms, email)
	 * @return void
	 */
	public void trackShareVoucherChannel(String orderId, String uid,
			String activityId, String couponsId, String channel) {
		try {
			JSONObject properties = new JSONObject();
			properties.put("orderId", orderId);
			properties.put("uid", uid);
			properties.put("activityId", activityId);
			properties.put("couponsId", couponsId);
			properties.put("channel", channel);
			/**
			 * 神策
			 */
			api.track("ShareVoucherChannel", properties);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 切换开抢tab
	 * 
	 * @return void
	 */
	public void trackChangeBuyLimitTab(int tabIndex, String timeText) {
		try {
			JSONObject properties = new JSONObject();
			// tabIndex is sent as a JSON number and timeText as a string.
			properties.put("tabIndex", tabIndex);
			properties.put("timeText", timeText);
			/**
			 * 神策
			 */
			api.track("ChangeBuyLimitTab", properties);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 点击客服
	 * 
	 * @return void
	 */
	public void trackClickCustomerService(String pageType, String productId,
			String productName) {
		try {
			JSONObject properties = new JSONObject();
			properties.put("pageType", pageType);
			properties.put("productId", productId);
			properties.put("productName", productName);
			// The platformType property is always "0". This event goes to Sensors only.
			properties.put("platformType", "0");
			/**
			 * 神策
			 */
			api.track("ClickCustomerService", properties);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 浏览社区点击话题
	 * 
	 * @Title: trackClickCommunityTopic
	 * @param pageType
	 *            页面类型
	 * @param tabName
	 *            tab名字
	 * @param topicName
	 *            话题名字
	 * @return void
	 */
	public void trackClickCommunityTopic(String pageType, String tabName,
			String topicName) {
		try {
			JSONObject properties = new JSONObject();
			properties.put("pageType", pageType);
			properties.put("tabName", tabName);
			// The key TopicName is capitalised, and the event name is the string
			// trackClickCommunityTopic. Both are sent exactly as written.
			properties.put("TopicName", topicName);
			/**
			 * 神策
			 */
			api.track("trackClickCommunityTopic", properties);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 
	 * @Title: trackViewSpecialTopic
	 * @Description: 浏览专题计数
	 * @return void
	 */
	public void trackViewSpecialTopic() {
		try {
			// An empty properties object is sent, so the event is only counted.
			JSONObject properties = new JSONObject();
			/**
			 * 神策
			 */
			api.track("ViewSpecialTopic", properties);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 
	 * @Title: trackClickIndexSpecialTopic
	 * @Description: 首页点击专题计数
	 * @param sTopicName 专题名字
	 * @return void
	 */
	public void trackClickIndexSpecialTopic(String sTopicName) {
		try {
			JSONObject properties = new JSONObject();
			// Sensors only. The same key, sTopicName, is used by trackClickSpecialTopic.
			properties.put("sTopicName", sTopicName);
			/**
			 * 神策
			 */
			api.track("ClickIndexSpecialTopic", properties);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 
	 * @Title: trackClickSpecialTopic
	 * @Description: 商品详情页-进入专题
	 * @param sTopicName 专题名字
	 * @return void
	 */
	public void trackClickSpecialTopic(String sTopicName) {
		try {
			JSONObject properties = new JSONObject();
			properties.put("sTopicName", sTopicName);
			/**
			 * 神策
			 */
			api.track("ClickSpecialTopic", properties);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 
	 * @Title: trackClickProDetailPost
	 * @Description: 商品详情页-点击帖子item
	 * @param proId 帖子id
	 * @param title 帖子title
	 * @return void
	 */
	public void trackClickProDetailPost(String proId, String title) {
		try {
			JSONObject properties = new JSONObject();
			// Sensors only. Both values are passed through as given.
			properties.put("proId", proId);
			properties.put("title", title);
			/**
			 * 神策
			 */
			api.track("ClickProDetailPost", properties);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

}
