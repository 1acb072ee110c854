/*
 * Turns a link string into the launch of an app screen. jumpWithEntity takes a JumpEntity, which
 * carries a URL plus needLogin and showCart flags, and jumpToUrl takes a bare URL. Both run a long
 * chain of substring tests that picks an Activity, copies query values parsed by UrlFromatUtils
 * into Intent extras, and starts it. Links on the app's own hosts map to native screens, and any
 * other non-empty URL opens in an in-app web view with device parameters appended. The
 * toEnrollSnsActivity route calls autoEnrollActivity, whose server reply feeds showPopupDialog,
 * whose button calls jumpToUrl again. Login state is read fresh from MyApplication's outsale
 * helper at every check and is never cached here.
 */
package com.pelrerio.mobile.android.common;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelrerio.mobile.android.common.activity.AllSelectActivity;
import com.pelrerio.mobile.android.common.activity.CouponActivity_new;
import com.pelrerio.mobile.android.common.activity.GetCouponsActivity;
import com.pelrerio.mobile.android.common.activity.LoginActivity;
import com.pelrerio.mobile.android.common.activity.SmallTabPageActivity;
import com.pelrerio.mobile.android.common.activity.StoreValueActivity;
import com.pelrerio.mobile.android.mall.activity.CartActivity;
import com.pelrerio.mobile.android.mall.activity.CouponActivity;
import com.pelrerio.mobile.android.mall.activity.GiftCardActivity;
import com.pelrerio.mobile.android.mall.activity.HomeJumpPageActivity;
import com.pelrerio.mobile.android.mall.activity.MallBalanceAccountActivity_new;
import com.pelrerio.mobile.android.mall.activity.MallNearbyActivity;
import com.pelrerio.mobile.android.mall.activity.MallOrderDetailActivity;
import com.pelrerio.mobile.android.mall.activity.MallOrderListActivity;
import com.pelrerio.mobile.android.mall.activity.MallProductDetailActivity;
import com.pelrerio.mobile.android.mall.activity.MallSearchActivity;
import com.pelrerio.mobile.android.mall.activity.MallVoucherDetailActivity;
import com.pelrerio.mobile.android.mall.activity.NewCommentActivity;
import com.pelrerio.mobile.android.mall.activity.OrderTrackActivity;
import com.pelrerio.mobile.android.mall.activity.SecondKillActivity;
import com.pelrerio.mobile.android.mall.activity.SingleProductCommentActivity_new;
import com.pelrerio.mobile.android.mall.network.ApiCallback;
import com.pelrerio.mobile.android.mall.network.ApiClient;
import com.pelrerio.mobile.android.mall.network.HostType;
import com.pelrerio.mobile.android.mall.util.AppUtils;
import com.pelrerio.mobile.android.mall.util.UserManager;
import com.pelrerio.mobile.android.outsale.R;
import com.pelrerio.mobile.android.outsale.activity.CaptureActivity;
import com.pelrerio.mobile.android.outsale.activity.FlashSaleActivity;
import com.pelrerio.mobile.android.outsale.activity.FunctionActivity;
import com.pelrerio.mobile.android.outsale.activity.OrderDetailActivity;
import com.pelrerio.mobile.android.outsale.activity.ProductDetailActivity;
import com.pelrerio.mobile.android.outsale.activity.ScoreActivity;
import com.pelrerio.mobile.android.outsale.activity.SearchActivity;
import com.pelrerio.mobile.android.outsale.activity.StoreActivity;
import com.pelrerio.mobile.android.outsale.activity.SuggestActivity;
import com.pelrerio.mobile.android.outsale.poi.OutsaleInfo;
import com.pelrerio.mobile.android.outsale.util.DisplayUtil;
import com.pelrerio.mobile.android.sns.activity.ActivityDetailActivity;
import com.pelrerio.mobile.android.sns.activity.AllGroupListActivity;
import com.pelrerio.mobile.android.sns.activity.BillingDetailsActivity;
import com.pelrerio.mobile.android.sns.activity.CommentDetailActivity;
import com.pelrerio.mobile.android.sns.activity.ElectronicInvoice;
import com.pelrerio.mobile.android.sns.activity.GroupBuyRollActivity;
import com.pelrerio.mobile.android.sns.activity.GroupDetailActivity;
import com.pelrerio.mobile.android.sns.activity.MemberActivityListActivity;
import com.pelrerio.mobile.android.sns.activity.MemberMyActivity;
import com.pelrerio.mobile.android.sns.activity.MoodDetailActivity;
import com.pelrerio.mobile.android.sns.activity.MyTask;
import com.pelrerio.mobile.android.sns.activity.MyTimeLineActivity;
import com.pelrerio.mobile.android.sns.activity.NewNewsActivity;
import com.pelrerio.mobile.android.sns.activity.OutsaleWebActivity;
import com.pelrerio.mobile.android.sns.activity.PromotionActivityDetailActivity;
import com.pelrerio.mobile.android.sns.activity.QRCodeActivity;
import com.pelrerio.mobile.android.sns.activity.SNSInvitationActivity;
import com.pelrerio.mobile.android.sns.activity.SNSMainActivity;
import com.pelrerio.mobile.android.sns.activity.SnsMyFavoriteActivity;
import com.pelrerio.mobile.android.sns.activity.SnsSearchActivity;
import com.pelrerio.mobile.android.sns.activity.SnsSubjectActivity;
import com.pelrerio.mobile.android.sns.activity.SpecialListActivity;
import com.pelrerio.mobile.android.sns.activity.TextDraftActivity;
import com.pelrerio.mobile.android.sns.activity.TopicActivity;
import com.pelrerio.mobile.android.sns.activity.TopicDetailActivity;
import com.pelrerio.mobile.android.sns.activity.UserDetailActivity;
import com.pelrerio.mobile.android.sns.activity.UserGroupActivity;
import com.pelrerio.mobile.android.sns.activity.UserInfoActivity;
import com.pelrerio.mobile.android.sns.activity.WebView_JSActivity;
import com.pelrerio.mobile.android.sns.mydata.MyCommentDataActivity;
import com.pelrerio.mobile.android.sns.reward.RewardActivity;
import com.pelrerio.mobile.android.sns.utils.UrlFromatUtils;
import com.pelrerio.mobile.android.sns.utils.WebGetReqParamUtil;
import com.pelrerio.mobile.android.sns.vuedetail.NoteBlogDetailActivity;
import com.pelrerio.mobile.protocol.common.page.JumpEntity;
import com.pelrerio.mobile.protocol.common.page.PopupPageResp;
import com.pelrerio.mobile.protocol.common.user.UserSignInResp;
import com.pelrerio.mobile.protocol.sns.SnsActivityTypeEnum;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.HashMap;
import java.util.Map;

/**
 *
 * 专门用来跳转页面
 */
public class JumpUtils {
	/**
	 * Routes the URL held by entity and does nothing when entity is null or its URL is empty.
	 * Every test below is String.contains and the first match wins, so branch order is part of the
	 * routing rules. A new keyword must not contain, or be contained in, a keyword tested earlier
	 * in the same chain, or one route will swallow the other. title reaches the target screen only
	 * in branches that put it into an extra. Several branches also fall back to a default when it
	 * is empty.
	 */
	public static void jumpWithEntity(Context context, JumpEntity entity, String title) {
	    if(entity != null){
	        String formatUrl = entity.getUrl();
	        //解析链接中的参数
	        Map<String, String> map = UrlFromatUtils.fromatUrl(formatUrl);
	        if(!TextUtils.isEmpty(formatUrl)){
	            // Only an exact needLogin of 1 combined with a logged-out user triggers the
	            // redirect, and any other value falls through to normal routing. The login screen
	            // receives the untouched URL as jumpUrl so it has the original route.
	            // FLAG_ACTIVITY_NEW_TASK is set here and on nearly every Intent in this class
	            // because Android requires it when startActivity is called from a Context that is
	            // not an Activity, such as the application context.
	            if(entity.getNeedLogin() == 1 && !MyApplication.getOutsaleHelper().isLoggedIn()){
	                Intent intent = new Intent(context, LoginActivity.class);
	                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	                intent.putExtra("jumpUrl", formatUrl);
	                context.startActivity(intent);
	            }else {
	                // This is a plain substring test, so it also matches the "store." and "sns."
	                // subdomains, and every native route lives under it. The keyword checks that
	                // follow run before the subdomain split. For example, a store-host URL that
	                // happens to contain toScan still opens the scanner.
	                if (formatUrl.contains("m.app.example")) {
	                    if (formatUrl.contains("toScan")) {
	                        Intent intentScan = new Intent(context, CaptureActivity.class);
	                        intentScan.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	                        context.startActivity(intentScan);
	                    } else if (formatUrl.contains("toMySetupInfo")) {
	                        Intent intentUser = new Intent(context, UserInfoActivity.class);
	                        intentUser.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	                        context.startActivity(intentUser);
	                    } else if (formatUrl.contains("toFeedback")) {
	                        Intent intentFeedback = new Intent(context, SuggestActivity.class);
	                        intentFeedback.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	                        context.startActivity(intentFeedback);
	                    }else if(formatUrl.contains("signin")){
	                        if (MyApplication.getOutsaleHelper().isLoggedIn()){
	                            Map<String, String> map1=new HashMap<String, String>();
	                            map1.put("time","2016");
	                            // The host is passed as the ordinal of HostType.MEMBER_HOST, so
	                            // reordering that enum changes which host receives the call. map1
	                            // holds one constant "time" entry as the only request parameter.
	                            // The call returns at once, and the result arrives later through
	                            // the callback.
	                            ApiClient.getInstance().postParams(HostType.MEMBER_HOST.ordinal(), "userProfile/userSignIn", context, map1, UserSignInResp.class, new ApiCallback<UserSignInResp>() {
	                                @Override
	                                public void onError(Exception e, int requestCode) {
	                                    Log.i("test", "11");
	                                }

	                                @Override
	                                public void onSuccess(UserSignInResp result) {
	                                    // Any reply that reaches onSuccess is shown as a toast
	                                    // with its message text. No status field is inspected
	                                    // first, so the user sees whatever message the server
	                                    // returned.
	                                    AppUtils.showAppToast(result.getMsg());
	                                }
	                            });
	                        }else {
	                            Intent intentFeedback = new Intent(context, LoginActivity.class);
	                            intentFeedback.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	                            context.startActivity(intentFeedback);
	                        }

	                    }else if (formatUrl.contains("toAllUserFunctions")) {
	                        Intent intentAll = new Intent(context, AllSelectActivity.class);
	                        intentAll.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	                        context.startActivity(intentAll);
	                    } else if (formatUrl.contains("toMySalePoint")) {
	                        Intent intentScore = new Intent(context, ScoreActivity.class);
	                        intentScore.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	                        context.startActivity(intentScore);
	                    } else if (formatUrl.contains("toMyAccount")) {
	                        // The account, pay-code and gift-card routes check the live login
	                        // state. Logged-out users are sent to LoginActivity with no jumpUrl
	                        // extra, so the login screen is not told which of these screens was
	                        // requested.
	                        if (MyApplication.getOutsaleHelper().isLoggedIn()){
	                            Intent intentStoreValue = new Intent(context, StoreValueActivity.class);
	                            intentStoreValue.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	                            context.startActivity(intentStoreValue);
	                        }else {
	                            Intent intentLogin = new Intent(context, LoginActivity.class);
	                            intentLogin.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	                            context.startActivity(intentLogin);
	                        }

	                    } else if (formatUrl.contains("toLppzPay")) {
	                        if (MyApplication.getOutsaleHelper().isLoggedIn()){
	                            Intent intentPay = new Intent(context, QRCodeActivity.class);
	                            intentPay.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	                            context.startActivity(intentPay);
	                        }else {
	                            Intent intentLogin = new Intent(context, LoginActivity.class);
	                            intentLogin.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	                            context.startActivity(intentLogin);
	                        }

	                    } else if (formatUrl.contains("toMyGiftCard")) {
	                        if (MyApplication.getOutsaleHelper().isLoggedIn()){
	                            Intent intentGiftCard = new Intent(context, GiftCardActivity.class);
	                            intentGiftCard.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	                            context.startActivity(intentGiftCard);
	                        }else {
	                            Intent intentLogin = new Intent(context, LoginActivity.class);
	                            intentLogin.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	                            context.startActivity(intentLogin);
	                        }

	                    }else if (formatUrl.contains("toUserPage")) {
	                        // Opens the main tabbed screen on tabIndex 4. The sns-host
	                        // toMemberHome route uses the same index, so both links land on the
	                        // same tab.
	                        Intent intent = new Intent(context, SNSMainActivity.class);
	                        intent.putExtra("tabIndex", 4);
	                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	                        context.startActivity(intent);
	                    } else if (formatUrl.contains("outsale")) {
	                        if (formatUrl.contains("toStore")) {
	                            // storeId comes straight from the query, so a link without it
	                            // opens StoreActivity with a null storeId extra.
	                            Intent intentStore = new Intent(context, StoreActivity.class);
	                            intentStore.putExtra("storeId", map.get("storeId"));
	                            intentStore.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	                            context.startActivity(intentStore);
	                        } else if (formatUrl.contains("toProductDetail")) {
	                            // productId, storeId and activityId are all copied from the query
	                            // under the same names. Any that the link omits arrive as null
	                            // extras.
	                            Intent intentProduct = new Intent(context, ProductDetailActivity.class);
	                            intentProduct.putExtra("productId", map.get("productId"));
	                            intentProduct.putExtra("storeId", map.get("storeId"));
	                            intentProduct.putExtra("activityId", map.get("activityId"));
	                            intentProduct.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	                            context.startActivity(intentProduct);
	                        } else if (formatUrl.contains("toActivityPage")) {
	                            // pageId and activityId are forwarded under their own names to
	                            // FunctionActivity. On the store host the same keyword opens
	                            // SecondKillActivity instead, so the subdomain decides which
	                            // screen an activity page uses.
	                            Intent intentActivityPage = new Intent(context, FunctionActivity.class);
	                            intentActivityPage.putExtra("pageId", map.get("pageId"));
	                            intentActivityPage.putExtra("activityId", map.get("activityId"));
	                            intentActivityPage.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	                            context.startActivity(intentActivityPage);
	                        } else if (formatUrl.contains("toNearStores")) {
	                            // The outsale variant of toNearStores sends no extras. The
	                            // store-host variant, further down, forwards keyword and storeId
	                            // to the same MallNearbyActivity.
	                            Intent intentToNearStores = new Intent(context, MallNearbyActivity.class);
	                            intentToNearStores.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	                            context.startActivity(intentToNearStores);
	                        } else if (formatUrl.contains("toSearch?")) {
	                            // "toSearch?" requires a question mark right after the keyword, so
	                            // a path such as toSearchResult does not match here. The query's
	                            // keyword value is sent under the extra name keywordId, not
	                            // keyword.
	                            Intent intentSearch = new Intent(context, SearchActivity.class);
	                            intentSearch.putExtra("keywordId", map.get("keyword"));
	                            intentSearch.putExtra("storeId", map.get("storeId"));
	                            intentSearch.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	                            context.startActivity(intentSearch);
	                        } else if (formatUrl.contains("toOrderDetail")) {
	                            if (formatUrl.split("=").length == 3) {
	                                String orderId = formatUrl.split("=")[2];
	                            }
	                            // Outsale orders open OrderDetailActivity, while the same keyword
	                            // on the store host opens MallOrderDetailActivity. The extra is
	                            // the parsed orderId in both cases.
	                            Intent intentOrderDetail = new Intent(context, OrderDetailActivity.class);
	                            intentOrderDetail.putExtra("orderId", map.get("orderId"));
	                            intentOrderDetail.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	                            context.startActivity(intentOrderDetail);
	                        } else if (formatUrl.contains("toSeckillPage")) {
	                            if (formatUrl.split("=").length == 3) {
	                                String activityId = formatUrl.split("=")[2];
	                            }
	                            // On this branch toSeckillPage opens FlashSaleActivity with
	                            // activityId only. On the store host the same keyword opens
	                            // SecondKillActivity and also passes the title and the activity
	                            // type.
	                            Intent intentSeckill = new Intent(context, FlashSaleActivity.class);
	                            intentSeckill.putExtra("activityId", map.get("activityId"));
	                            intentSeckill.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	                            context.startActivity(intentSeckill);
	                        } else if (formatUrl.contains("toRedeemPage")) {
	                            //兑换页不在这里处理
	                        } else if (formatUrl.contains("toRequestVoucher")) {
	                            // Logged-out users are sent to login without a jumpUrl. Logged-in
	                            // users get MallVoucherDetailActivity with no extras at all,
	                            // unlike the store-host toVoucherDetail route, which fills typeId
	                            // and activityId.
	                            if (!MyApplication.getOutsaleHelper().isLoggedIn()) {
	                                Intent intentLogin = new Intent(context, LoginActivity.class);
	                                intentLogin.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	                                context.startActivity(intentLogin);
	                            } else {
	                                Intent intentGetVoucher = new Intent(context, MallVoucherDetailActivity.class);
	                                intentGetVoucher.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	                                context.startActivity(intentGetVoucher);
	                            }
	                        } else if (formatUrl.contains("toMyVoucher")) {
	                            // The outsale toMyVoucher opens CouponActivity, while the
	                            // store-host toMyVoucher opens CouponActivity_new. These are two
	                            // different coupon screens chosen by subdomain.
	                            Intent intentVoucher = new Intent(context, CouponActivity.class);
	                            intentVoucher.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	                            context.startActivity(intentVoucher);
	                        }
	                    }
	                    else if (formatUrl.contains("toCustomerService")) {
	                        // Customer service reads the cached outsale info, and the branch does
	                        // nothing when that info is null. The link's own path is never loaded.
	                        // The destination URL is taken from the info object instead.
	                        OutsaleInfo info = MyApplication.getOutsaleHelper().getOutsaleInfo();
	                        if (info!=null){

	                            // The remark is the default destination, but a non-empty shareUrl
	                            // replaces it. For example, remark "a" with shareUrl "b" loads
	                            // "b", and remark "a" with an empty shareUrl loads "a".
	                            String url = info.getRemark();
	                            String shareUrl = info.getShareUrl();
	                            if (!TextUtils.isEmpty(shareUrl)){
	                                url=shareUrl;
	                            }
	                            Intent intentWebNone = new Intent(context, WebView_JSActivity.class);
	                            // productId and icon are normalised to empty strings, so
	                            // WebView_JSActivity never receives null for them. orderId is
	                            // always sent as an empty string on this route.
	                            String productId=map.get("productId");
	                            String productId1 = TextUtils.isEmpty(productId) ? "" : productId;
	                            String icon=map.get("icon");
	                            String icon1 = TextUtils.isEmpty(icon) ? "" : icon;
	                            String productName=map.get("productName");
	                            String productName1 = TextUtils.isEmpty(icon1) ? "" : productName;

	                            intentWebNone.putExtra("productId",productId1);
	                            intentWebNone.putExtra("orderId", "");
	                            intentWebNone.putExtra("icon",icon1);
	                            intentWebNone.putExtra("productName",productName1);
	                            intentWebNone.putExtra("url", url);
	                            // An empty or null title falls back to the fixed page name 微页面.
	                            // The generic web fallback at the end of this method uses the same
	                            // default.
	                            intentWebNone.putExtra("title",TextUtils.isEmpty(title)?"微页面":title);
	                            intentWebNone.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	                            context.startActivity(intentWebNone);
	                        }
	                    } else if (formatUrl.contains("store.m.app.example")) {
	                        // This block is reached only when no shared keyword, no "outsale" and
	                        // no toCustomerService matched. The invoice routes are tested first
	                        // here and near the end in jumpToUrl. Both orders give the same result
	                        // because no other store keyword is a substring of toInvoiceProgress
	                        // or toInvoiceDetail.
	                        if (formatUrl.contains("toInvoiceProgress")){
	                            Intent intent=new Intent(context, ElectronicInvoice.class);
	                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	                            context.startActivity(intent);
	                        }else if(formatUrl.contains("toInvoiceDetail")){
	                            Intent intent=new Intent(context, BillingDetailsActivity.class);
	                            // recordId from the query selects which invoice record
	                            // BillingDetailsActivity shows, and it is null when the link omits
	                            // it.
	                            intent.putExtra("recordId",map.get("recordId"));
	                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	                            context.startActivity(intent);
	                        }else if (formatUrl.contains("toProductDetail")) {
	                            // Store-host product links open MallProductDetailActivity with
	                            // productId only. Unlike the outsale product route, storeId and
	                            // activityId are not forwarded.
	                            String productId = map.get("productId");
	                            Intent intentProType = new Intent(context, MallProductDetailActivity.class);
	                            intentProType.putExtra("productId", productId);
	                            intentProType.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	                            context.startActivity(intentProType);
	                        } else if (formatUrl.contains("toMyOrderByStatus")) {
	                            // The tab index is the URL's last character, not a named query
	                            // value. A URL ending in "=3" gives "3" and so tabIndex 3. A
	                            // status of 12 would yield only "2". A non-digit final character
	                            // makes Integer.valueOf throw NumberFormatException out of this
	                            // method. The branch must stay ahead of toMyOrder, which is a
	                            // prefix of this keyword.
	                            String orderStatus = formatUrl.substring(formatUrl.length() - 1);
	                            Intent intentOrderType = new Intent(context, MallOrderListActivity.class);
	                            intentOrderType.putExtra("tabIndex", Integer.valueOf(orderStatus).intValue());
	                            intentOrderType.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	                            context.startActivity(intentOrderType);
	                        } else if (formatUrl.contains("toNearStores")) {
	                            Intent intentToNearStores = new Intent(context, MallNearbyActivity.class);
	                            intentToNearStores.putExtra("keywordId", map.get("keyword"));
	                            intentToNearStores.putExtra("storeId", map.get("storeId"));
	                            intentToNearStores.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	                            context.startActivity(intentToNearStores);
	                        } else if (formatUrl.contains("toSeckillPage")) {
	                            // title is forwarded as given, even when empty. The query's
	                            // activityType is sent under the different extra name activeType.
	                            Intent intentSeckill = new Intent(context, SecondKillActivity.class);
	                            intentSeckill.putExtra("activityId", map.get("activityId"));
	                            intentSeckill.putExtra("title", title);
	                            intentSeckill.putExtra("activeType", map.get("activityType"));
	                            intentSeckill.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	                            context.startActivity(intentSeckill);
	                        } else if (formatUrl.contains("toActivityPage")) {
	                            if (formatUrl.split("=").length == 4) {
	                                String pageId = formatUrl.split("=")[2];
	                                String actId = formatUrl.split("=")[3];
	                            }
	                            // toActivityPage on the store host launches the same
	                            // SecondKillActivity with the same three extras as toSeckillPage.
	                            // No pageId is forwarded.
	                            Intent intentSeckill = new Intent(context, SecondKillActivity.class);
	                            intentSeckill.putExtra("activityId", map.get("activityId"));
	                            intentSeckill.putExtra("title", title);
	                            intentSeckill.putExtra("activeType", map.get("activityType"));
	                            intentSeckill.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	                            context.startActivity(intentSeckill);
	                        } else if (formatUrl.contains("toRedeemPage")) {
	                            //兑换页不在这里处理
	                        } else if (formatUrl.contains("toOrderDetail")) {
	                            if (formatUrl.split("=").length == 3) {
	                                String orderId = formatUrl.split("=")[2];
	                            }
	                            Intent intentOrderDetail = new Intent(context, MallOrderDetailActivity.class);
	                            intentOrderDetail.putExtra("orderId", map.get("orderId"));
	                            intentOrderDetail.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	                            context.startActivity(intentOrderDetail);
	                        } else if (formatUrl.contains("toMyOrder")) {
	                            Intent intentOrder = new Intent(context, MallOrderListActivity.class);
	                            // subTab picks the starting tab of the order list. A missing or
	                            // empty value gives 0 and "2" gives 2. A non-numeric value makes
	                            // Integer.parseInt throw NumberFormatException. toMyOrderByStatus
	                            // also contains this keyword, which is why it is tested earlier.
	                            intentOrder.putExtra("tabIndex", !TextUtils.isEmpty(map.get("subTab")) ? Integer.parseInt(map.get("subTab")) : 0);
	                            intentOrder.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	                            context.startActivity(intentOrder);
	                        } else if (formatUrl.contains("toOfflineOrder")) {
	                            Intent intentOrder = new Intent(context, MallOrderListActivity.class);
	                            // Offline orders reuse MallOrderListActivity but select a view
	                            // through fragIndex 1 instead of tabIndex, so the list screen must
	                            // read both extras.
	                            intentOrder.putExtra("fragIndex", 1);
	                            intentOrder.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	                            context.startActivity(intentOrder);
	                        } else if (formatUrl.contains("toMallBalanceAccount")) {
	                            Intent intentBalance = new Intent(context, MallBalanceAccountActivity_new.class);
	                            // The extra named storeId carries the query's cartId value. A link
	                            // must therefore supply cartId, and storeId in the query is
	                            // ignored here.
	                            intentBalance.putExtra("storeId", map.get("cartId"));
	                            intentBalance.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	                            context.startActivity(intentBalance);
	                        } else if (formatUrl.contains("toSmartPage")) {
	                            if (formatUrl.split("=").length == 3) {
	                                String pageId = formatUrl.split("=")[2];
	                            }
	                            Intent intentSmartPage = new Intent(context, HomeJumpPageActivity.class);
	                            intentSmartPage.putExtra("pageId", map.get("pageId"));
	                            intentSmartPage.putExtra("title", title);
	                            // showcart is the string form of entity.getShowCart(), so the flag
	                            // set on the entity controls the cart option of the smart page.
	                            // jumpToUrl has no entity and always sends "1".
	                            intentSmartPage.putExtra("showcart",entity.getShowCart()+"");
	                            intentSmartPage.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	                            context.startActivity(intentSmartPage);
	                        } else if (formatUrl.contains("toNavigationSmartPage")){
	                            Intent intentSmallTabPage = new Intent(context, SmallTabPageActivity.class);
	                            // channelId from the query selects the channel shown by
	                            // SmallTabPageActivity. The same keyword on the sns host behaves
	                            // identically.
	                            intentSmallTabPage.putExtra("channelId", map.get("channelId"));
	                            intentSmallTabPage.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	                            context.startActivity(intentSmallTabPage);
	                        } else if (formatUrl.contains("toRequestVoucher")) {
	                            // On the store host, toRequestVoucher and toGetCouponCenter both
	                            // lead logged-in users to GetCouponsActivity. Logged-out users go
	                            // to login without a jumpUrl.
	                            if (!MyApplication.getOutsaleHelper().isLoggedIn()) {
	                                Intent intentVoucher = new Intent(context, LoginActivity.class);
	                                intentVoucher.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	                                context.startActivity(intentVoucher);
	                            } else {
	                                Intent intentVoucher = new Intent(context, GetCouponsActivity.class);
	                                intentVoucher.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	                                context.startActivity(intentVoucher);
	                            }
	                        } else if (formatUrl.contains("toMyVoucher")) {//我的优惠券
	                            Intent intentVoucher = new Intent(context, CouponActivity_new.class);
	                            intentVoucher.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	                            context.startActivity(intentVoucher);
	                        } else if (formatUrl.contains("toMyCart")) {//跳转购物车
	                            Intent intentVoucher = new Intent(context, CartActivity.class);
	                            intentVoucher.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	                            context.startActivity(intentVoucher);
	                        } else if (formatUrl.contains("toHomePage")) {//首页
	                            // SNSMainActivity tab indexes differ by host. The store-host
	                            // toHomePage opens tab 2 and toCartPage opens tab 3. The sns-host
	                            // toHomePage opens tab 1, and toUserPage and toMemberHome open tab
	                            // 4. Changing the tab order in SNSMainActivity means updating
	                            // these numbers.
	                            Intent intent = new Intent(context, SNSMainActivity.class);
	                            intent.putExtra("tabIndex", 2);
	                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	                            context.startActivity(intent);
	                        } else if (formatUrl.contains("toCartPage")) {//购物车
	                            Intent intent = new Intent(context, SNSMainActivity.class);
	                            intent.putExtra("tabIndex", 3);
	                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	                            context.startActivity(intent);
	                        } else if (formatUrl.contains("toMyProductCollection")) {
	                            // SnsMyFavoriteActivity is shared by two routes. This one passes
	                            // type 1, while the sns toMySnsCollection route passes type 0, and
	                            // the screen must distinguish them by that value.
	                            Intent intent = new Intent(context, SnsMyFavoriteActivity.class);
	                            intent.putExtra("type", 1);
	                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	                            context.startActivity(intent);
	                        } else if (formatUrl.contains("toVoucherDetail")) {
	                            //跳转单张券详情
	                            String s[] = formatUrl.split("=");
	                            String id = s.length > 2 ? s[2].split("&")[0] : null;
	                            if(s.length == 4){
	                                String activityId = s[3];
	                            }
	                            // Voucher detail requires login, and logged-out users go to login
	                            // with no jumpUrl. The typeId and activityId extras come from the
	                            // parsed query map.
	                            if (!MyApplication.getOutsaleHelper().isLoggedIn()) {
	                                Intent intentVoucher = new Intent(context, LoginActivity.class);
	                                intentVoucher.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	                                context.startActivity(intentVoucher);
	                            } else {
	                                Intent intentVoucher = new Intent(context, MallVoucherDetailActivity.class);
	                                intentVoucher.putExtra("typeId", map.get("typeId"));
	                                intentVoucher.putExtra("activityId", map.get("activityId"));
	                                intentVoucher.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	                                context.startActivity(intentVoucher);
	                            }
	                        } else if (formatUrl.contains("toSearch")) {//搜索
	                            String[] param_search = formatUrl.split("=");
	                            if (param_search.length == 3) {
	                                String keyword = param_search[2];
	                            }
	                            // Plain toSearch on the store host opens MallSearchActivity and
	                            // forwards keyword under its own name. The outsale search uses
	                            // keywordId, and the sns search opens SnsSearchActivity.
	                            Intent intent = new Intent(context, MallSearchActivity.class);
	                            intent.putExtra("keyword",map.get("keyword"));
	                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	                            context.startActivity(intent);
	                        } else if (formatUrl.contains("toGetCouponCenter")) {
	                            if (!MyApplication.getOutsaleHelper().isLoggedIn()) {
	                                Intent intentVoucher = new Intent(context, LoginActivity.class);
	                                intentVoucher.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	                                context.startActivity(intentVoucher);
	                            } else {
	                                // Coupon centre and voucher request lead to the same
	                                // GetCouponsActivity, so either keyword works in a link.
	                                Intent intentVoucher = new Intent(context, GetCouponsActivity.class);
	                                intentVoucher.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	                                context.startActivity(intentVoucher);
	                            }
	                        }else if (formatUrl.contains("toProductReviews")){
	                            // The review screen receives only orderId. Which products of the
	                            // order are reviewed is left to NewCommentActivity.
	                            Intent intent=new Intent(context, NewCommentActivity.class);
	                            intent.putExtra("orderId",map.get("orderId"));
	                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	                            context.startActivity(intent);
	                        }else if (formatUrl.contains("toCheckLogistics")){
	                            // Logistics tracking is keyed by orderId alone, taken from the
	                            // query.
	                            Intent intent=new Intent(context, OrderTrackActivity.class);
	                            intent.putExtra("orderId",map.get("orderId"));
	                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	                            context.startActivity(intent);
	                        }else if (formatUrl.contains("toSingleProductComment")){
	                            // A single-product review needs both orderId and productId from
	                            // the query, and either may be null if the link omits it.
	                            Intent intent=new Intent(context, SingleProductCommentActivity_new.class);
	                            intent.putExtra("orderId",map.get("orderId"));
	                            intent.putExtra("productId",map.get("productId"));
	                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	                            context.startActivity(intent);
	                        }
	                    } else if (formatUrl.contains("sns.m.app.example")) {
	                        // The sns host is the last native host tested. Any sns link that
	                        // matches none of its keywords starts nothing.
	                        if (formatUrl.contains("toSnsChannelHome")) {
	                            Intent intentSubject = new Intent(context, SNSInvitationActivity.class);
	                            intentSubject.putExtra("channelId", map.get("channelId"));
	                            if(!TextUtils.isEmpty(title)){
	                                // The title extra is added only when non-empty, so the target
	                                // sees an absent extra rather than an empty string and can
	                                // apply its own default.
	                                intentSubject.putExtra("title" ,title);
	                            }
	                            intentSubject.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	                            context.startActivity(intentSubject);
	                        } else if (formatUrl.contains("toNewSnsChannelHome")) {
	                            Intent intentSubject = new Intent(context, SNSMainActivity.class);
	                            // The new channel home is not a separate screen. It opens
	                            // SNSMainActivity on tab 1 with the inner snsTabIndex 2 selected.
	                            intentSubject.putExtra("tabIndex", 1);
	                            intentSubject.putExtra("snsTabIndex", 2);
	                            intentSubject.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	                            context.startActivity(intentSubject);
	                        } else if (formatUrl.contains("toSnsCMSPage")) {
	                            Intent intentTopic = new Intent(context, SnsSubjectActivity.class);
	                            // pageId from the query selects the CMS page shown in
	                            // SnsSubjectActivity.
	                            intentTopic.putExtra("pageId", map.get("pageId"));
	                            intentTopic.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	                            context.startActivity(intentTopic);
	                        } else if (formatUrl.contains("toSnsBlog")) {
	                            Intent intentOfficialType = new Intent(context, NoteBlogDetailActivity.class);
	                            // Query names are renamed on the way in: blogId becomes noteId,
	                            // commentId becomes replyCommentId, userId becomes replyUid and
	                            // name becomes replyNick. A link such as ?blogId=5&commentId=9
	                            // therefore opens note 5 with comment 9 as the reply target.
	                            intentOfficialType.putExtra("noteId", map.get("blogId"));
	                            intentOfficialType.putExtra("replyCommentId", map.get("commentId"));
	                            intentOfficialType.putExtra("replyUid", map.get("userId"));
	                            intentOfficialType.putExtra("replyNick", map.get("name"));
	                            if(!TextUtils.isEmpty(title)){
	                                intentOfficialType.putExtra("title" ,title);
	                            }
	                            intentOfficialType.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	                            context.startActivity(intentOfficialType);
	                        } else if (formatUrl.contains("toSnsStatus")) {
	                            Intent intentNote = new Intent(context, MoodDetailActivity.class);
	                            // Status links use the same reply extras as blog links, but the
	                            // note id comes from statusId and the screen is
	                            // MoodDetailActivity.
	                            intentNote.putExtra("noteId", map.get("statusId"));
	                            intentNote.putExtra("replyCommentId", map.get("commentId"));
	                            intentNote.putExtra("replyUid", map.get("userId"));
	                            intentNote.putExtra("replyNick", map.get("name"));
	                            intentNote.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	                            context.startActivity(intentNote);
	                        } else if (formatUrl.contains("toSnsUser")) {
	                            Intent intentUser = new Intent(context, UserDetailActivity.class);
	                            intentUser.putExtra("userId", map.get("userId"));
	                            intentUser.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	                            context.startActivity(intentUser);
	                        }else if (formatUrl.contains("toRewardPage")) {//打赏页
	                            Intent intentReward = new Intent(context, RewardActivity.class);
	                            // The reward screen gets the target userId and a fixed type of 2.
	                            intentReward.putExtra("userId", map.get("userId"));
	                            intentReward.putExtra("type", 2);
	                            intentReward.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	                            context.startActivity(intentReward);
	                        } else if (formatUrl.contains("toSnsGroup?")) {//小组详情
	                            // groupId from the query is sent under the extra name "id". The
	                            // question mark in the keyword keeps toSnsGroupList from matching
	                            // this branch.
	                            Intent intentGroup = new Intent(context, GroupDetailActivity.class);
	                            intentGroup.putExtra("id", map.get("groupId"));
	                            intentGroup.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	                            context.startActivity(intentGroup);
	                        } else if (formatUrl.contains("toSnsActivityList?")) {//活动列表页
	                            Intent intentActList = new Intent(context, MemberActivityListActivity.class);
	                            // activityType is forwarded as the raw query string, not parsed,
	                            // so the list screen receives exactly what the link contains.
	                            intentActList.putExtra("activityType", map.get("activityType"));
	                            intentActList.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	                            context.startActivity(intentActList);
	                        } else if (formatUrl.contains("toSnsActivity?")) {//活动详情页
	                            Intent intentActDetail;
	                            Log.i("-------", formatUrl);
	                            // The detail screen is chosen by comparing the query's
	                            // activityType string with SnsActivityTypeEnum ordinals turned
	                            // into strings. An ordinal of 3 matches only "3", not "03" or "
	                            // 3", and reordering the enum changes which links open which
	                            // screen.
	                            if((""+SnsActivityTypeEnum.PRODUCT_CUSTOMIZED.ordinal()).equals(map.get("activityType"))){
	                                intentActDetail = new Intent(context, ActivityDetailActivity.class);
	                            }else if(("" + SnsActivityTypeEnum.FORETASTE.ordinal()).equals(map.get("activityType"))||
	                                    ("" + SnsActivityTypeEnum.LOCAL.ordinal()).equals(map.get("activityType"))){
	                                intentActDetail = new Intent(context, PromotionActivityDetailActivity.class);
	                            }else if(("" + SnsActivityTypeEnum.REDEEM_PRODUCT.ordinal()).equals(map.get("activityType"))){
	                                intentActDetail = new Intent(context, GroupBuyRollActivity.class);
	                            }else {
	                                // An activityType that matches none of the listed ordinals, or
	                                // is missing, ends the whole method here with no navigation.
	                                return;
	                            }
	                            intentActDetail.putExtra("activityId", map.get("activityId"));
	                            intentActDetail.putExtra("activityType", map.get("activityType"));
	                            intentActDetail.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	                            context.startActivity(intentActDetail);
	                        } else if (formatUrl.contains("toMySnsActivity")) {//我的活动列表页
	                            Intent intentMyAct = new Intent(context, MemberMyActivity.class);
	                            // The raw activityType string is passed through to
	                            // MemberMyActivity, unparsed.
	                            intentMyAct.putExtra("activityType", map.get("activityType"));
	                            intentMyAct.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	                            context.startActivity(intentMyAct);
	                        } else if (formatUrl.contains("toMySnsGroup")) {//我的小组列表页
	                            Intent intentUserGroup = new Intent(context, UserGroupActivity.class);
	                            intentUserGroup.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	                            context.startActivity(intentUserGroup);
	                        }else if (formatUrl.contains("toSnsGroupList")) {//全部小组
	                            // The group list, collection, comment list, enrol and own-status
	                            // routes are login-gated. Unlike most gated routes, they pass the
	                            // URL as jumpUrl, so the login screen receives the original route.
	                            if (!MyApplication.getOutsaleHelper().isLoggedIn()) {
	                                Intent intent = new Intent(context, LoginActivity.class);
	                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	                                intent.putExtra("jumpUrl",formatUrl);
	                                context.startActivity(intent);
	                            }else {
	                                Intent intentUserGroup = new Intent(context, AllGroupListActivity.class);
	                                intentUserGroup.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	                                context.startActivity(intentUserGroup);
	                            }
	                        }else if (formatUrl.contains("toMySnsCollection")) {//我的收藏
	                            if (!MyApplication.getOutsaleHelper().isLoggedIn()) {
	                                Intent intent = new Intent(context, LoginActivity.class);
	                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	                                intent.putExtra("jumpUrl",formatUrl);
	                                context.startActivity(intent);
	                            }else {
	                                Intent intentUserGroup = new Intent(context, SnsMyFavoriteActivity.class);
	                                // type 0 opens the favourites screen in the mode selected by
	                                // this route. The store-host toMyProductCollection uses type
	                                // 1.
	                                intentUserGroup.putExtra("type", 0);
	                                intentUserGroup.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	                                context.startActivity(intentUserGroup);
	                            }
	                        }else if (formatUrl.contains("toSnsTopic?")) {//话题主页
	                            // The question mark in "toSnsTopic?" keeps toSnsTopicList from
	                            // matching this branch. topic and actId are forwarded under their
	                            // query names.
	                            Intent intentTopic = new Intent(context, TopicDetailActivity.class);
	                            intentTopic.putExtra("topic", map.get("topic"));
	                            intentTopic.putExtra("actId", map.get("actId"));
	                            intentTopic.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	                            context.startActivity(intentTopic);
	                        }else if (formatUrl.contains("toSnsTopicList")) {//全部话题
	                            Intent intentTopic = new Intent(context, TopicActivity.class);
	                            intentTopic.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	                            context.startActivity(intentTopic);
	                        }else if (formatUrl.contains("toSnsDraftBox")) {//草稿箱
	                            Intent intentDraft= new Intent(context, TextDraftActivity.class);
	                            intentDraft.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	                            context.startActivity(intentDraft);
	                        }else if (formatUrl.contains("toMySnsComment")) {//我的评论列表
	                            if (!MyApplication.getOutsaleHelper().isLoggedIn()) {
	                                Intent intent = new Intent(context, LoginActivity.class);
	                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	                                intent.putExtra("jumpUrl",formatUrl);
	                                context.startActivity(intent);
	                            }else {
	                                Intent intentComment= new Intent(context, MyCommentDataActivity.class);
	                                intentComment.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	                                context.startActivity(intentComment);
	                            }
	                        }else if (formatUrl.contains("toSearch")) {//搜索
	                            // On the sns host, toSearch opens SnsSearchActivity. The same
	                            // keyword on the store host opens MallSearchActivity, so the
	                            // subdomain decides which search is used.
	                            Intent intent = new Intent(context, SnsSearchActivity.class);
	                            intent.putExtra("keyword",map.get("keyword"));
	                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	                            context.startActivity(intent);
	                        }else if (formatUrl.contains("toSmartPage")) {//跳转营销页
	                            // This is identical to the store-host smart page: the same
	                            // Activity, pageId, title and entity-driven showcart string.
	                            Intent intentSmartPage = new Intent(context, HomeJumpPageActivity.class);
	                            intentSmartPage.putExtra("pageId", map.get("pageId"));
	                            intentSmartPage.putExtra("title", title);
	                            intentSmartPage.putExtra("showcart",entity.getShowCart()+"");
	                            intentSmartPage.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	                            context.startActivity(intentSmartPage);
	                        }else if (formatUrl.contains("toNavigationSmartPage")){
	                            Intent intentSmallTabPage = new Intent(context, SmallTabPageActivity.class);
	                            intentSmallTabPage.putExtra("channelId", map.get("channelId"));
	                            intentSmallTabPage.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	                            context.startActivity(intentSmallTabPage);
	                        }else if (formatUrl.contains("toMemberHome")){
	                            Intent intent = new Intent(context, SNSMainActivity.class);
	                            intent.putExtra("tabIndex", 4);
	                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	                            context.startActivity(intent);
	                        }else if (formatUrl.contains("toMySnsTimeline")){
	                            // The timeline screen opens here with no extras.
	                            // toSnsSpecialDetail reuses the same MyTimeLineActivity with
	                            // specialId and name.
	                            Intent intentTimeline = new Intent(context, MyTimeLineActivity.class);
	                            intentTimeline.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	                            context.startActivity(intentTimeline);
	                        }else if (formatUrl.contains("toEnrollSnsActivity")){//自动领卷
	                            // A logged-in user triggers the enrol request and stays on the
	                            // current screen until the server reply, which may open a popup. A
	                            // logged-out user goes to login with this URL as jumpUrl.
	                            if (MyApplication.getOutsaleHelper().isLoggedIn()) {
	                                autoEnrollActivity(context,map);
	                            }else {
	                                Intent intentLogin = new Intent(context, LoginActivity.class);
	                                intentLogin.putExtra("jumpUrl",formatUrl);
	                                intentLogin.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	                                context.startActivity(intentLogin);
	                            }
	                        }else if(formatUrl.contains("toMySnsStatus")){
	                            if (!MyApplication.getOutsaleHelper().isLoggedIn()) {
	                                Intent intent = new Intent(context, LoginActivity.class);
	                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	                                intent.putExtra("jumpUrl",formatUrl);
	                                context.startActivity(intent);
	                            }else {
	                                Intent intentUser = new Intent(context, UserDetailActivity.class);
	                                // The user id comes from UserManager, not from the link, so
	                                // this route always shows the current user's own detail page.
	                                intentUser.putExtra("userId", UserManager.getInstance().getUserId());
	                                intentUser.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	                                context.startActivity(intentUser);
	                            }
	                        }else if(formatUrl.contains("toHomePage")){//首页
	                            Intent intent = new Intent(context, SNSMainActivity.class);
	                            intent.putExtra("tabIndex", 1);
	                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	                            context.startActivity(intent);
	                        }else if(formatUrl.contains("toMessageCenter")){//消息中心
	                            // The message centre and task screens open without extras or a
	                            // login check.
	                            Intent intentMessage = new Intent(context, NewNewsActivity.class);
	                            intentMessage.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	                            context.startActivity(intentMessage);
	                        }else if(formatUrl.contains("toMyTask")){//我的任务
	                            Intent intentTask = new Intent(context, MyTask.class);
	                            intentTask.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	                            context.startActivity(intentTask);
	                        }else if(formatUrl.contains("toSnsSpecialDetail")){
	                            // toSnsSpecialDetail must stay ahead of toSnsSpecial, which is its
	                            // prefix. Otherwise detail links would open the special list.
	                            Intent intentSpecial = new Intent(context, MyTimeLineActivity.class);
	                            intentSpecial.putExtra("specialId", map.get("specialId"));
	                            intentSpecial.putExtra("name", map.get("name"));
	                            intentSpecial.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	                            context.startActivity(intentSpecial);
	                        }else if(formatUrl.contains("toSnsSpecial")){
	                            Intent intentSpecial = new Intent(context, SpecialListActivity.class);
	                            intentSpecial.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	                            context.startActivity(intentSpecial);
	                        }
	                    }
	                }else if(!TextUtils.isEmpty(formatUrl)){
	                    // On API 23 and above, READ_PHONE_STATE is a runtime permission. If it is
	                    // denied, the user gets a toast and no page opens. The permission is not
	                    // requested here, only checked. Below API 23 the check is skipped.
	                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
	                        int phoneStatePermission = context.checkSelfPermission(Manifest.permission.READ_PHONE_STATE);//6.0才用
	                        if (phoneStatePermission == PackageManager.PERMISSION_DENIED) {
	                            Toast.makeText(context, "需要获取手机参数权限，请给与", Toast.LENGTH_SHORT).show();
	                            return;
	                        }
	                    }
	                    Intent intentWebNone = null;
	                    // The "hidetab=true" substring anywhere in the URL selects
	                    // OutsaleWebActivity. Every other URL opens WebView_JSActivity.
	                    if (formatUrl.contains("hidetab=true")) {
	                        intentWebNone = new Intent(context, OutsaleWebActivity.class);
	                    } else {
	                        intentWebNone = new Intent(context, WebView_JSActivity.class);
	                    }
	                    if (formatUrl.contains("?")) {
	                        intentWebNone.putExtra("url",formatUrl+"&"+new WebGetReqParamUtil(context).toString() + "&time=" + Math.random());
	                    } else {
	                        intentWebNone.putExtra("url", formatUrl+ "?" + new WebGetReqParamUtil(context).toString() + "&time=" + Math.random());
	                    }
	                    Log.i("weburl",formatUrl+"?"+ new WebGetReqParamUtil(context).toString() + "&time=" + Math.random());
	                    intentWebNone.putExtra("title",TextUtils.isEmpty(title)?"微页面":title);
	                    // jumpUrl carries the URL as received, without the appended parameters, so
	                    // the web screen can tell the original link apart from the loaded one.
	                    intentWebNone.putExtra("jumpUrl",formatUrl);
	                    intentWebNone.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	                    context.startActivity(intentWebNone);
	                }

	            }
	        }
	    }

	}

	/**
	 * Routes a bare URL with the same substring chain as jumpWithEntity and does nothing for an
	 * empty or null URL. There is no needLogin gate, and smart pages always get showcart "1". The
	 * route set differs slightly: toMyAccount and toMyGiftCard open without a login check, there
	 * is no toMyOrderByStatus or toMySnsStatus branch, and there is an extra toSnsComment route.
	 * context is final because the anonymous callbacks capture it.
	 */
	public static void jumpToUrl(final Context context,String stringUrl,String title){
	    if(!TextUtils.isEmpty(stringUrl)){
	        // Parsing happens only after the emptiness check here, unlike jumpWithEntity. Absent
	        // keys still come back from Map.get as null.
	        Map<String, String> map = UrlFromatUtils.fromatUrl(stringUrl);
	        if (stringUrl.contains("m.app.example")) {
	            if (stringUrl.contains("toScan")) {
	                Intent intent = new Intent(context, CaptureActivity.class);
	                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	                context.startActivity(intent);
	            } else if (stringUrl.contains("toMySetupInfo")) {
	                Intent intent = new Intent(context, UserInfoActivity.class);
	                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	                context.startActivity(intent);
	            } else if (stringUrl.contains("toFeedback")) {
	                Intent intent = new Intent(context, SuggestActivity.class);
	                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	                context.startActivity(intent);
	            }else if(stringUrl.contains("signin")){
	                // The sign-in request and toast behave the same as in jumpWithEntity, with a
	                // logged-out user sent to login without a jumpUrl.
	                if (MyApplication.getOutsaleHelper().isLoggedIn()){
	                    Map<String, String> map1=new HashMap<String, String>();
	                    map1.put("time","2016");
	                    ApiClient.getInstance().postParams(HostType.MEMBER_HOST.ordinal(), "userProfile/userSignIn", context, map1, UserSignInResp.class, new ApiCallback<UserSignInResp>() {
	                        @Override
	                        public void onError(Exception e, int requestCode) {
	                            Log.i("test", "11");
	                        }

	                        @Override
	                        public void onSuccess(UserSignInResp result) {
	                            AppUtils.showAppToast(result.getMsg());
	                        }
	                    });
	                }else {
	                    Intent intentFeedback = new Intent(context, LoginActivity.class);
	                    intentFeedback.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	                    context.startActivity(intentFeedback);
	                }

	            }
	            else if (stringUrl.contains("toAllUserFunctions")) {
	                Intent intent = new Intent(context, AllSelectActivity.class);
	                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	                context.startActivity(intent);
	            } else if (stringUrl.contains("toMySalePoint")) {
	                Intent intent = new Intent(context, ScoreActivity.class);
	                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	                context.startActivity(intent);
	            } else if (stringUrl.contains("toMyAccount")) {
	                // StoreValueActivity opens here without a login check, unlike the toMyAccount
	                // route in jumpWithEntity.
	                Intent intent = new Intent(context, StoreValueActivity.class);
	                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	                context.startActivity(intent);
	            } else if (stringUrl.contains("toLppzPay")) {
	                // The pay-code screen stays login-gated on this path, and the login redirect
	                // carries no jumpUrl.
	                if (MyApplication.getOutsaleHelper().isLoggedIn()){
	                    Intent intent = new Intent(context, QRCodeActivity.class);
	                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	                    context.startActivity(intent);
	                }else {
	                    Intent intentLogin = new Intent(context, LoginActivity.class);
	                    intentLogin.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	                    context.startActivity(intentLogin);
	                }

	            }else if (stringUrl.contains("toMyGiftCard")) {
	                // GiftCardActivity opens here without checking login, unlike jumpWithEntity's
	                // toMyGiftCard route.
	                Intent intent = new Intent(context, GiftCardActivity.class);
	                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	                context.startActivity(intent);
	            }else if (stringUrl.contains("toUserPage")) {
	                Intent intent = new Intent(context, SNSMainActivity.class);
	                intent.putExtra("tabIndex", 4);
	                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	                context.startActivity(intent);
	            }
	            else if (stringUrl.contains("outsale")){
	                if (stringUrl.contains("toStore")) {
	                    Intent intent=new Intent(context,StoreActivity.class);
	                    intent.putExtra("storeId", map.get("storeId"));
	                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	                    context.startActivity(intent);
	                } else if (stringUrl.contains("toProductDetail")) {
	                    Intent intentProduct = new Intent(context, ProductDetailActivity.class);
	                    intentProduct.putExtra("productId", map.get("productId"));
	                    intentProduct.putExtra("storeId", map.get("storeId"));
	                    intentProduct.putExtra("activityId", map.get("activityId"));
	                    intentProduct.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	                    context.startActivity(intentProduct);
	                } else if (stringUrl.contains("toActivityPage")) {
	                    Intent intentActivityPage = new Intent(context, FunctionActivity.class);
	                    intentActivityPage.putExtra("pageId", map.get("pageId"));
	                    intentActivityPage.putExtra("activityId", map.get("activityId"));
	                    intentActivityPage.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	                    context.startActivity(intentActivityPage);
	                } else if (stringUrl.contains("toNearStores")) {
	                    Intent intentToNearStores = new Intent(context, MallNearbyActivity.class);
	                    intentToNearStores.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	                    context.startActivity(intentToNearStores);
	                } else if (stringUrl.contains("toSearch?")) {
	                    // The outsale search requires "toSearch?" and renames keyword to
	                    // keywordId, as in jumpWithEntity.
	                    Intent intentSearch = new Intent(context, SearchActivity.class);
	                    intentSearch.putExtra("keywordId", map.get("keyword"));
	                    intentSearch.putExtra("storeId", map.get("storeId"));
	                    intentSearch.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	                    context.startActivity(intentSearch);
	                } else if (stringUrl.contains("toOrderDetail")) {
	                    if (stringUrl.split("=").length == 3) {
	                        String orderId = stringUrl.split("=")[2];
	                    }
	                    Intent intentOrderDetail = new Intent(context, OrderDetailActivity.class);
	                    intentOrderDetail.putExtra("orderId", map.get("orderId"));
	                    intentOrderDetail.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	                    context.startActivity(intentOrderDetail);
	                } else if (stringUrl.contains("toSeckillPage")) {
	                    if (stringUrl.split("=").length == 3) {
	                        String activityId = stringUrl.split("=")[2];
	                    }
	                    Intent intentSeckill = new Intent(context, FlashSaleActivity.class);
	                    intentSeckill.putExtra("activityId", map.get("activityId"));
	                    intentSeckill.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	                    context.startActivity(intentSeckill);
	                }
	                else if (stringUrl.contains("toRedeemPage")) {
	                    //兑换页不在这里处理
	                } else if (stringUrl.contains("toRequestVoucher")) {
	                    // The outsale voucher request sends logged-in users to
	                    // MallVoucherDetailActivity with no extras.
	                    if (!MyApplication.getOutsaleHelper().isLoggedIn()){
	                        Intent intentLogin = new Intent(context, LoginActivity.class);
	                        intentLogin.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	                        context.startActivity(intentLogin);
	                    }else {
	                        Intent intentGetVoucher=new Intent(context, MallVoucherDetailActivity.class);
	                        intentGetVoucher.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	                        context.startActivity(intentGetVoucher);
	                    }
	                }else if (stringUrl.contains("toMyVoucher")) {
	                    Intent intentVoucher=new Intent(context, CouponActivity.class);
	                    intentVoucher.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	                    context.startActivity(intentVoucher);
	                }
	            }
	            else if (stringUrl.contains("toCustomerService")) {
	                // This route loads the outsale info's shareUrl when it is non-empty and its
	                // remark otherwise. Nothing happens when the info is null.
	                OutsaleInfo info = MyApplication.getOutsaleHelper().getOutsaleInfo();
	                if (info != null) {
	                    String url = info.getRemark();
	                    String shareUrl = info.getShareUrl();
	                    if (!TextUtils.isEmpty(shareUrl)) {
	                        url = shareUrl;
	                    }
	                    Intent intentWebNone = new Intent(context, WebView_JSActivity.class);
	                    String productId=map.get("productId");
	                    String productId1 = TextUtils.isEmpty(productId) ? "" : productId;
	                    String icon=map.get("icon");
	                    String icon1 = TextUtils.isEmpty(icon) ? "" : icon;
	                    String productName=map.get("productName");
	                    String productName1 = TextUtils.isEmpty(icon1) ? "" : productName;

	                    intentWebNone.putExtra("productId", productId1);
	                    intentWebNone.putExtra("orderId", "");
	                    intentWebNone.putExtra("icon", icon1);
	                    intentWebNone.putExtra("productName", productName1);
	                    intentWebNone.putExtra("url", url);
	                    intentWebNone.putExtra("title", TextUtils.isEmpty(title) ? "微页面" : title);
	                    intentWebNone.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	                    context.startActivity(intentWebNone);
	                }
	            }else if (stringUrl.contains("store.m.app.example")) {
	                // The store-host chain here has no toMyOrderByStatus branch. A link containing
	                // that keyword falls to toMyOrder below and takes its tab from subTab instead
	                // of the last character.
	                if (stringUrl.contains("toProductDetail")) {
	                    String productId = map.get("productId");
	                    Intent intent = new Intent(context, MallProductDetailActivity.class);
	                    intent.putExtra("productId", productId);
	                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	                    context.startActivity(intent);
	                }else if (stringUrl.contains("toNearStores")) {
	                    Intent intentToNearStores = new Intent(context, MallNearbyActivity.class);
	                    intentToNearStores.putExtra("keywordId", map.get("keyword"));
	                    intentToNearStores.putExtra("storeId", map.get("storeId"));
	                    intentToNearStores.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	                    context.startActivity(intentToNearStores);
	                }else if(stringUrl.contains("toSeckillPage")){
	                    // activityType is again renamed to the extra activeType, and title is
	                    // forwarded unchanged.
	                    Intent intentSeckill = new Intent(context, SecondKillActivity.class);
	                    intentSeckill.putExtra("activityId",map.get("activityId"));
	                    intentSeckill.putExtra("title", title);
	                    intentSeckill.putExtra("activeType",map.get("activityType"));
	                    intentSeckill.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	                    context.startActivity(intentSeckill);
	                }
	                else if (stringUrl.contains("toActivityPage")) {
	                    Intent intentSeckill = new Intent(context, SecondKillActivity.class);
	                    intentSeckill.putExtra("activityId",map.get("activityId"));
	                    intentSeckill.putExtra("title", title);
	                    intentSeckill.putExtra("activeType",map.get("activityType"));
	                    intentSeckill.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	                    context.startActivity(intentSeckill);
	                }
	                else if (stringUrl.contains("toRedeemPage")) {
	                    //兑换页不在这里处理
	                }
	                else if (stringUrl.contains("toOrderDetail")) {
	                    if (stringUrl.split("=").length == 3) {
	                        String orderId = stringUrl.split("=")[2];
	                    }
	                    Intent intentOrderDetail = new Intent(context, MallOrderDetailActivity.class);
	                    intentOrderDetail.putExtra("orderId", map.get("orderId"));
	                    intentOrderDetail.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	                    context.startActivity(intentOrderDetail);
	                }
	                else if (stringUrl.contains("toMyOrder")) {
	                    Intent intentOrder = new Intent(context, MallOrderListActivity.class);
	                    // A non-numeric subTab makes Integer.parseInt throw, and an absent or
	                    // empty one gives tab 0.
	                    intentOrder.putExtra("tabIndex", !TextUtils.isEmpty(map.get("subTab")) ? Integer.parseInt(map.get("subTab")) : 0);
	                    intentOrder.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	                    context.startActivity(intentOrder);
	                }
	                else if (stringUrl.contains("toOfflineOrder")) {
	                    Intent intentOrder = new Intent(context, MallOrderListActivity.class);
	                    intentOrder.putExtra("fragIndex", 1);
	                    intentOrder.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	                    context.startActivity(intentOrder);
	                }
	                else if (stringUrl.contains("toMallBalanceAccount")) {
	                    Intent intentBalance = new Intent(context, MallBalanceAccountActivity_new.class);
	                    // cartId from the query travels under the extra name storeId, as in
	                    // jumpWithEntity.
	                    intentBalance.putExtra("storeId", map.get("cartId"));
	                    intentBalance.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	                    context.startActivity(intentBalance);
	                }  else if (stringUrl.contains("toSmartPage")) {
	                    if (stringUrl.split("=").length == 3) {
	                        String pageId = stringUrl.split("=")[2];
	                    }
	                    Intent intentSmartPage = new Intent(context, HomeJumpPageActivity.class);
	                    intentSmartPage.putExtra("pageId", map.get("pageId"));
	                    intentSmartPage.putExtra("title", title);
	                    // With no entity available, showcart is always the string "1" on this
	                    // path.
	                    intentSmartPage.putExtra("showcart","1");
	                    intentSmartPage.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	                    context.startActivity(intentSmartPage);
	                }else if (stringUrl.contains("toNavigationSmartPage")){
	                    Intent intentSmallTabPage = new Intent(context, SmallTabPageActivity.class);
	                    intentSmallTabPage.putExtra("channelId", map.get("channelId"));
	                    intentSmallTabPage.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	                    context.startActivity(intentSmallTabPage);
	                }
	                else if (stringUrl.contains("toRequestVoucher")){
	                    if (!MyApplication.getOutsaleHelper().isLoggedIn()){
	                        Intent intentVoucher=new Intent(context, LoginActivity.class);
	                        intentVoucher.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	                        context.startActivity(intentVoucher);
	                    }else {
	                        Intent intentVoucher=new Intent(context, GetCouponsActivity.class);
	                        intentVoucher.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	                        context.startActivity(intentVoucher);
	                    }
	                }
	                else if (stringUrl.contains("toMyVoucher")){//我的优惠券
	                    Intent intentVoucher=new Intent(context, CouponActivity_new.class);
	                    intentVoucher.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	                    context.startActivity(intentVoucher);
	                }else if (stringUrl.contains("toMyCart")){//跳转购物车
	                    Intent intentVoucher=new Intent(context, CartActivity.class);
	                    intentVoucher.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	                    context.startActivity(intentVoucher);
	                }else if (stringUrl.contains("toHomePage")) {//首页
	                    Intent intent = new Intent(context, SNSMainActivity.class);
	                    // The store-host home and cart links open SNSMainActivity tabs 2 and 3,
	                    // matching jumpWithEntity.
	                    intent.putExtra("tabIndex", 2);
	                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	                    context.startActivity(intent);
	                }
	                else if (stringUrl.contains("toCartPage")) {//购物车
	                    Intent intent = new Intent(context, SNSMainActivity.class);
	                    intent.putExtra("tabIndex", 3);
	                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	                    context.startActivity(intent);
	                }else if (stringUrl.contains("toMyProductCollection")) {
	                    Intent intent = new Intent(context, SnsMyFavoriteActivity.class);
	                    intent.putExtra("type", 1);
	                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	                    context.startActivity(intent);
	                }else if (stringUrl.contains("toVoucherDetail")) {
	                    //跳转单张券详情
	                    String s[] = stringUrl.split("=");
	                    String id = s.length > 2 ? s[2].split("&")[0] : null;
	                    if(s.length == 4){
	                        String activityId = s[3];
	                    }
	                    // Voucher detail requires login, and the typeId and activityId extras come
	                    // from the parsed map.
	                    if (!MyApplication.getOutsaleHelper().isLoggedIn()) {
	                        Intent intentVoucher = new Intent(context, LoginActivity.class);
	                        intentVoucher.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	                        context.startActivity(intentVoucher);
	                    } else {
	                        Intent intentVoucher = new Intent(context, MallVoucherDetailActivity.class);
	                        intentVoucher.putExtra("typeId", map.get("typeId"));
	                        intentVoucher.putExtra("activityId", map.get("activityId"));
	                        intentVoucher.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	                        context.startActivity(intentVoucher);
	                    }
	                }else if (stringUrl.contains("toSearch")) {//搜索
	                    String[] param_search = stringUrl.split("=");
	                    if (param_search.length == 3) {
	                        String keyword = param_search[2];
	                    }
	                    Intent intent = new Intent(context, MallSearchActivity.class);
	                    intent.putExtra("keyword",map.get("keyword"));
	                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	                    context.startActivity(intent);
	                }else if (stringUrl.contains("toGetCouponCenter")){
	                    if (!MyApplication.getOutsaleHelper().isLoggedIn()) {
	                        Intent intentVoucher = new Intent(context, LoginActivity.class);
	                        intentVoucher.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	                        context.startActivity(intentVoucher);
	                    } else {
	                        Intent intentVoucher = new Intent(context, GetCouponsActivity.class);
	                        intentVoucher.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	                        context.startActivity(intentVoucher);
	                    }
	                }
	                else if (stringUrl.contains("toProductReviews")){
	                    Intent intent=new Intent(context, NewCommentActivity.class);
	                    intent.putExtra("orderId",map.get("orderId"));
	                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	                    context.startActivity(intent);
	                }else if (stringUrl.contains("toCheckLogistics")){
	                    Intent intent=new Intent(context, OrderTrackActivity.class);
	                    intent.putExtra("orderId",map.get("orderId"));
	                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	                    context.startActivity(intent);
	                }else if (stringUrl.contains("toInvoiceProgress")){
	                    // The invoice routes sit at the end of this chain, but no earlier store
	                    // keyword overlaps them, so they resolve the same way as in
	                    // jumpWithEntity.
	                    Intent intent=new Intent(context, ElectronicInvoice.class);
	                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	                    context.startActivity(intent);
	                }else if(stringUrl.contains("toInvoiceDetail")){
	                    Intent intent=new Intent(context, BillingDetailsActivity.class);
	                    intent.putExtra("recordId",map.get("recordId"));
	                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	                    context.startActivity(intent);
	                }else if (stringUrl.contains("toSingleProductComment")){
	                    Intent intent=new Intent(context, SingleProductCommentActivity_new.class);
	                    intent.putExtra("orderId",map.get("orderId"));
	                    intent.putExtra("productId",map.get("productId"));
	                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	                    context.startActivity(intent);
	                }
	            }else if (stringUrl.contains("sns.m.app.example")){
	                // The sns routes mirror jumpWithEntity's. The title extra is added only when
	                // non-empty.
	                if(stringUrl.contains("toSnsChannelHome")){
	                    Intent intentSubject = new Intent(context, SNSInvitationActivity.class);
	                    intentSubject.putExtra("channelId", map.get("channelId"));
	                    if(!TextUtils.isEmpty(title)){
	                        intentSubject.putExtra("title" ,title);
	                    }
	                    intentSubject.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	                    context.startActivity(intentSubject);
	                }else if (stringUrl.contains("toNewSnsChannelHome")) {
	                    Intent intentSubject = new Intent(context, SNSMainActivity.class);
	                    intentSubject.putExtra("tabIndex", 1);
	                    intentSubject.putExtra("snsTabIndex", 2);
	                    intentSubject.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	                    context.startActivity(intentSubject);
	                }else if(stringUrl.contains("toSnsCMSPage")){
	                    Intent intentTopic = new Intent(context, SnsSubjectActivity.class);
	                    intentTopic.putExtra("pageId", map.get("pageId"));
	                    intentTopic.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	                    context.startActivity(intentTopic);
	                }else if (stringUrl.contains("toSnsBlog")) {
	                    Intent intentOfficialType = new Intent(context, NoteBlogDetailActivity.class);
	                    // blogId, commentId, userId and name become noteId, replyCommentId,
	                    // replyUid and replyNick.
	                    intentOfficialType.putExtra("noteId", map.get("blogId"));
	                    intentOfficialType.putExtra("replyCommentId", map.get("commentId"));
	                    intentOfficialType.putExtra("replyUid", map.get("userId"));
	                    intentOfficialType.putExtra("replyNick", map.get("name"));
	                    if(!TextUtils.isEmpty(title)){
	                        intentOfficialType.putExtra("title" ,title);
	                    }
	                    intentOfficialType.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	                    context.startActivity(intentOfficialType);
	                } else if (stringUrl.contains("toSnsStatus")) {
	                    Intent intentNote = new Intent(context, MoodDetailActivity.class);
	                    intentNote.putExtra("noteId", map.get("statusId"));
	                    intentNote.putExtra("replyCommentId", map.get("commentId"));
	                    intentNote.putExtra("replyUid", map.get("userId"));
	                    intentNote.putExtra("replyNick", map.get("name"));
	                    intentNote.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	                    context.startActivity(intentNote);
	                } else if (stringUrl.contains("toSnsUser")) {
	                    Intent intentUser = new Intent(context, UserDetailActivity.class);
	                    intentUser.putExtra("userId", map.get("userId"));
	                    intentUser.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	                    context.startActivity(intentUser);
	                }else if (stringUrl.contains("toRewardPage")) {//打赏页
	                    Intent intentReward = new Intent(context, RewardActivity.class);
	                    intentReward.putExtra("userId", map.get("userId"));
	                    intentReward.putExtra("type", 2);
	                    intentReward.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	                    context.startActivity(intentReward);
	                }else if (stringUrl.contains("toSnsGroup?")) {//小组详情
	                    Intent intentGroup = new Intent(context, GroupDetailActivity.class);
	                    intentGroup.putExtra("id", map.get("groupId"));
	                    intentGroup.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	                    context.startActivity(intentGroup);
	                } else if (stringUrl.contains("toSnsActivityList?")) {//活动列表页
	                    Intent intentActList = new Intent(context, MemberActivityListActivity.class);
	                    intentActList.putExtra("activityType", map.get("activityType"));
	                    intentActList.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	                    context.startActivity(intentActList);
	                } else if (stringUrl.contains("toSnsActivity?")) {//活动详情页
	                    Intent intentActDetail;
	                    // The activity screen is chosen by matching the activityType string to
	                    // enum ordinals. An unmatched type returns with no navigation.
	                    if((""+SnsActivityTypeEnum.PRODUCT_CUSTOMIZED.ordinal()).equals(map.get("activityType"))){
	                        intentActDetail = new Intent(context, ActivityDetailActivity.class);
	                    }else if(("" + SnsActivityTypeEnum.FORETASTE.ordinal()).equals(map.get("activityType"))||
	                            ("" + SnsActivityTypeEnum.LOCAL.ordinal()).equals(map.get("activityType"))){
	                        intentActDetail = new Intent(context, PromotionActivityDetailActivity.class);
	                    }else if(("" + SnsActivityTypeEnum.REDEEM_PRODUCT.ordinal()).equals(map.get("activityType"))){
	                        intentActDetail = new Intent(context, GroupBuyRollActivity.class);
	                    }else {
	                        return;
	                    }
	                    intentActDetail.putExtra("activityId", map.get("activityId"));
	                    intentActDetail.putExtra("activityType", map.get("activityType"));
	                    intentActDetail.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	                    context.startActivity(intentActDetail);
	                }else if (stringUrl.contains("toMySnsActivity")) {//我的活动列表页
	                    Intent intentMyAct = new Intent(context, MemberMyActivity.class);
	                    intentMyAct.putExtra("activityType", map.get("activityType"));
	                    intentMyAct.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	                    context.startActivity(intentMyAct);
	                } else if (stringUrl.contains("toMySnsGroup")) {//我的小组列表页
	                    Intent intentUserGroup = new Intent(context, UserGroupActivity.class);
	                    intentUserGroup.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	                    context.startActivity(intentUserGroup);
	                }else if (stringUrl.contains("toSnsGroupList")) {//全部小组
	                    // These login-gated sns routes pass stringUrl as jumpUrl, like their
	                    // counterparts in jumpWithEntity.
	                    if (!MyApplication.getOutsaleHelper().isLoggedIn()) {
	                        Intent intent = new Intent(context, LoginActivity.class);
	                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	                        intent.putExtra("jumpUrl",stringUrl);
	                        context.startActivity(intent);
	                    }else {
	                        Intent intentUserGroup = new Intent(context, AllGroupListActivity.class);
	                        intentUserGroup.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	                        context.startActivity(intentUserGroup);
	                    }
	                }else if (stringUrl.contains("toMySnsCollection")) {//我的收藏
	                    if (!MyApplication.getOutsaleHelper().isLoggedIn()) {
	                        Intent intent = new Intent(context, LoginActivity.class);
	                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	                        intent.putExtra("jumpUrl",stringUrl);
	                        context.startActivity(intent);
	                    }else {
	                        Intent intentUserGroup = new Intent(context, SnsMyFavoriteActivity.class);
	                        intentUserGroup.putExtra("type", 0);
	                        intentUserGroup.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	                        context.startActivity(intentUserGroup);
	                    }
	                }else if (stringUrl.contains("toSnsTopic?")) {//话题主页
	                    Intent intentTopic = new Intent(context, TopicDetailActivity.class);
	                    intentTopic.putExtra("topic", map.get("topic"));
	                    intentTopic.putExtra("actId", map.get("actId"));
	                    intentTopic.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	                    context.startActivity(intentTopic);
	                }else if (stringUrl.contains("toSnsTopicList")) {//全部话题
	                    Intent intentTopic = new Intent(context, TopicActivity.class);
	                    intentTopic.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	                    context.startActivity(intentTopic);
	                }else if (stringUrl.contains("toSnsDraftBox")) {//草稿箱
	                    Intent intentDraft= new Intent(context, TextDraftActivity.class);
	                    intentDraft.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	                    context.startActivity(intentDraft);
	                }else if (stringUrl.contains("toMySnsComment")) {//我的评论列表
	                    if (!MyApplication.getOutsaleHelper().isLoggedIn()) {
	                        Intent intent = new Intent(context, LoginActivity.class);
	                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	                        intent.putExtra("jumpUrl",stringUrl);
	                        context.startActivity(intent);
	                    }else {
	                        Intent intentComment= new Intent(context, MyCommentDataActivity.class);
	                        intentComment.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	                        context.startActivity(intentComment);
	                    }
	                }else if (stringUrl.contains("toSearch")) {//搜索
	                    Intent intent = new Intent(context, SnsSearchActivity.class);
	                    intent.putExtra("keyword",map.get("keyword"));
	                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	                    context.startActivity(intent);
	                }else if (stringUrl.contains("toSmartPage")) {//跳转营销页
	                    Intent intentSmartPage = new Intent(context, HomeJumpPageActivity.class);
	                    intentSmartPage.putExtra("pageId", map.get("pageId"));
	                    intentSmartPage.putExtra("title", title);
	                    // showcart is fixed at "1" here as well.
	                    intentSmartPage.putExtra("showcart","1");
	                    intentSmartPage.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	                    context.startActivity(intentSmartPage);
	                }else if (stringUrl.contains("toNavigationSmartPage")){
	                    Intent intentSmallTabPage = new Intent(context, SmallTabPageActivity.class);
	                    intentSmallTabPage.putExtra("channelId", map.get("channelId"));
	                    intentSmallTabPage.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	                    context.startActivity(intentSmallTabPage);
	                }else if (stringUrl.contains("toMemberHome")){
	                    Intent intent = new Intent(context, SNSMainActivity.class);
	                    intent.putExtra("tabIndex", 4);
	                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	                    context.startActivity(intent);
	                }else if (stringUrl.contains("toMySnsTimeline")){
	                    Intent intentTimeline = new Intent(context, MyTimeLineActivity.class);
	                    intentTimeline.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	                    context.startActivity(intentTimeline);
	                }else if (stringUrl.contains("toEnrollSnsActivity")){//自动报名活动
	                    // Logged-in users trigger autoEnrollActivity, which can open the popup
	                    // dialog. The popup's button calls back into this method.
	                    if (MyApplication.getOutsaleHelper().isLoggedIn()) {
	                        autoEnrollActivity(context,map);
	                    }else {
	                        Intent intentLogin = new Intent(context, LoginActivity.class);
	                        intentLogin.putExtra("jumpUrl",stringUrl);
	                        intentLogin.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	                        context.startActivity(intentLogin);
	                    }
	                }else if(stringUrl.contains("toHomePage")){//首页
	                    Intent intent = new Intent(context, SNSMainActivity.class);
	                    intent.putExtra("tabIndex", 1);
	                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	                    context.startActivity(intent);
	                }else if(stringUrl.contains("toSnsComment")){//跳转评论详情页
	                    // This route exists only in jumpToUrl. blogId becomes the extra noteId and
	                    // commentId keeps its name, opening CommentDetailActivity.
	                    Intent intent=new Intent(context,CommentDetailActivity.class);
	                    intent.putExtra("noteId", map.get("blogId"));
	                    intent.putExtra("commentId",map.get("commentId"));
	                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	                    context.startActivity(intent);
	                }else if(stringUrl.contains("toMessageCenter")){//消息中心
	                    Intent intentMessage = new Intent(context, NewNewsActivity.class);
	                    intentMessage.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	                    context.startActivity(intentMessage);
	                }else if(stringUrl.contains("toMyTask")){//我的任务
	                    Intent intentTask = new Intent(context, MyTask.class);
	                    intentTask.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	                    context.startActivity(intentTask);
	                }else if(stringUrl.contains("toSnsSpecialDetail")){
	                    // toSnsSpecialDetail must precede toSnsSpecial for the same prefix reason
	                    // as in jumpWithEntity.
	                    Intent intentSpecial = new Intent(context, MyTimeLineActivity.class);
	                    intentSpecial.putExtra("specialId", map.get("specialId"));
	                    intentSpecial.putExtra("name", map.get("name"));
	                    intentSpecial.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	                    context.startActivity(intentSpecial);
	                }else if(stringUrl.contains("toSnsSpecial")){
	                    Intent intentSpecial = new Intent(context, SpecialListActivity.class);
	                    intentSpecial.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	                    context.startActivity(intentSpecial);
	                }
	            }
	        }
	        else if(!TextUtils.isEmpty(stringUrl)){
	            // The READ_PHONE_STATE check applies on API 23 and above. If the permission is
	            // denied, the method returns after a toast.
	            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
	                int phoneStatePermission = context.checkSelfPermission(Manifest.permission.READ_PHONE_STATE);//6.0才用
	                if (phoneStatePermission == PackageManager.PERMISSION_DENIED) {
	                    Toast.makeText(context,"需要获取手机参数权限，请给与",Toast.LENGTH_SHORT).show();
	                    return;
	                }
	            }
	            Intent intent = null;
	            if (stringUrl.contains("hidetab=true")) {
	                intent = new Intent(context, OutsaleWebActivity.class);
	            } else {
	                intent = new Intent(context, WebView_JSActivity.class);
	            }
	            // The same appending rule as jumpWithEntity: "&" joins when the URL already has
	            // "?" and "?" otherwise, followed by the device parameters and a random time
	            // value.
	            if (stringUrl.contains("?")) {
	                intent.putExtra("url",stringUrl+"&"+new WebGetReqParamUtil(context).toString() + "&time=" + Math.random());
	            } else {
	                intent.putExtra("url", stringUrl+ "?" + new WebGetReqParamUtil(context).toString() + "&time=" + Math.random());
	            }
	            Log.i("weburl",stringUrl+"?"+ new WebGetReqParamUtil(context).toString() + "&time=" + Math.random());
	            intent.putExtra("title",TextUtils.isEmpty(title)?"微页面":title);
	            intent.putExtra("jumpUrl",stringUrl);
	            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	            context.startActivity(intent);
	        }
	    }
	}

	/**
	 * Posts an auto-enrol request for the activity named in the link's query and opens the popup
	 * when the reply asks for it. Nothing is sent when activityType is missing or empty. context
	 * is kept for the callback, which runs after this method has returned, so it must still be
	 * able to show a dialog then.
	 */
	private static void autoEnrollActivity(final Context context,Map<String, String> map) {
	    String activityType=map.get("activityType");
	    if(!TextUtils.isEmpty(activityType)){
	        // activityType must be numeric, because Integer.parseInt throws NumberFormatException
	        // for "abc" and that propagates to the caller. activityId is not checked and may be
	        // null.
	        int activityType1=Integer.parseInt(activityType);
	        String activityId=map.get("activityId");
	        Map<String, Object> params = new HashMap<>();
	        params.put("activityId",activityId);
	        params.put("activityType",activityType1);
	        // The host is selected by the ordinal of HostType.SNS_HOST, and the reply is parsed as
	        // a PopupPageResp that drives showPopupDialog.
	        ApiClient.getInstance().postParams(HostType.SNS_HOST.ordinal(), "snsactivity/activityAutoEnroll", context, params, PopupPageResp.class, new ApiCallback<PopupPageResp>() {
	            @Override
	            public void onError(Exception e, int requestCode) {
	                Log.i("fail", "自动领券失败");
	            }

	            @Override
	            public void onSuccess(PopupPageResp result) {
	                // Only a non-null result with a non-zero state opens the popup. A state of 0
	                // or a null result ends silently.
	                if(result!=null&&result.getState()!=0){
	                    Log.i("onSuccess", "自动领券成功");
	                    // showPopupDialog casts context to Activity on API 18 and above. On those
	                    // versions the Context given to jumpWithEntity or jumpToUrl must be an
	                    // Activity whenever this path can run.
	                    showPopupDialog(context,result);
	                }
	            }
	        });
	    }

	}

	/**
	 * Builds a centred dialog around a large background image. The dialog is shown at once, then
	 * kept or dismissed depending on whether the image loads. The title view acts as the action
	 * button: tapping it routes resp's action URL through jumpToUrl, with a login redirect when
	 * resp requires it, and then dismisses the dialog. The close view only dismisses.
	 */
	public static void showPopupDialog(final Context context, final PopupPageResp resp) {

	    final Dialog dialog = new Dialog(context, R.style.ActionSheetDialogStyle);
	    LayoutInflater inflater = LayoutInflater.from(context);
	    // The layout is inflated with a null parent, so its root layout parameters are not applied
	    // until setContentView attaches it to the dialog.
	    View layout = inflater.inflate(R.layout.sns_activity_new_welfare, null);
	    ImageView bigImage = (ImageView) layout.findViewById(R.id.big_image);
	    // The title view is looked up through a different R class than the other views, so that id
	    // must exist in the inflated layout.
	    final TextView title = (TextView) layout.findViewById(com.djjie.mvpluglib.R.id.title);
	    final TextView des = (TextView) layout.findViewById(R.id.des);
	    final ImageView close = (ImageView) layout.findViewById(R.id.close);
	    dialog.setContentView(layout);
	    dialog.getWindow().setGravity(Gravity.CENTER);
	    // The image gets fixed 300 by 398 sizes passed through DisplayUtil.dpToPx. These are
	    // RelativeLayout.LayoutParams, so they apply correctly only if the image's parent in the
	    // layout is a RelativeLayout.
	    RelativeLayout.LayoutParams bigImageParams=new RelativeLayout.LayoutParams(DisplayUtil.dpToPx(context, 300f), DisplayUtil.dpToPx(context, 398f));
	    bigImage.setLayoutParams(bigImageParams);

	    // On API 18 and above, context is cast to Activity so isDestroyed can be checked. Showing
	    // a dialog on a destroyed Activity fails when its window is added. Any non-Activity
	    // context on these versions throws ClassCastException here.
	    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR1) {
	        Activity activity = (Activity) context;
	        if (!activity.isDestroyed()) {
	            dialog.show();
	        }
	    } else {
	        dialog.show();
	    }

	    // The dialog is shown before the image check. With no background image it is dismissed
	    // right away, so the user never sees an empty popup for more than a moment.
	    if (TextUtils.isEmpty(resp.getBackgroundImage())) {
	        if (dialog != null && dialog.isShowing()) {
	            dialog.dismiss();
	        }
	    } else {
	        // Picasso loads the image asynchronously, and the callback runs later. Until onSuccess
	        // fires, the title and close views are not made visible by this code, so the user
	        // cannot yet tap them.
	        Picasso.with(context)
	                .load(resp.getBackgroundImage())
	                .into(bigImage, new Callback() {
	                    @Override
	                    public void onSuccess() {
	                        title.setVisibility(View.VISIBLE);
	                        // The action button's text is set only once the image has arrived, so
	                        // the title and close appear together with the picture.
	                        title.setText(resp.getActionButtonTitle());
	                        close.setVisibility(View.VISIBLE);
	                    }

	                    @Override
	                    public void onError() {
	                        // A failed image load dismisses the dialog, provided it is still
	                        // showing.
	                        if (dialog != null && dialog.isShowing()) {
	                            dialog.dismiss();
	                        }
	                    }
	        });

	    }

	    MyApplication.getOutsaleHelper().isLoggedIn();

	    // The close view dismisses the dialog without navigating.
	    close.setOnClickListener(new View.OnClickListener() {
	        @Override
	        public void onClick(View v) {
	            dialog.dismiss();
	        }
	    });
	    title.setOnClickListener(new View.OnClickListener() {
	        @Override
	        public void onClick(View v) {
	            // needLogin 0 routes immediately. 1 routes only for a logged-in user and otherwise
	            // opens login with the action URL as jumpUrl. Any other value navigates nowhere.
	            // The empty title passed to jumpToUrl makes web pages fall back to 微页面.
	            int needLogin = resp.getNeedLogin();
	            if (0 == needLogin) {//不需要登陆
	                jumpToUrl(context,resp.getActionUrl(),"");
	            } else if (1 == needLogin) {
	                if (MyApplication.getOutsaleHelper().isLoggedIn()){
	                    jumpToUrl(context,resp.getActionUrl(),"");
	                }else {
	                    // This Intent has no FLAG_ACTIVITY_NEW_TASK. It relies on context being an
	                    // Activity, which the earlier cast already requires on API 18 and above.
	                    Intent intentLogin = new Intent(context, LoginActivity.class);
	                    intentLogin.putExtra("jumpUrl",resp.getActionUrl());
	                    context.startActivity(intentLogin);
	                }
	            }
	            // The dialog is dismissed after every tap, whichever branch ran, including
	            // needLogin values that caused no navigation.
	            dialog.dismiss();
	        }
	    });

	}
}
