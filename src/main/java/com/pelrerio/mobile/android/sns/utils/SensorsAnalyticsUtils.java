/*
 * Sends analytics events through the Sensors Analytics SDK, with one public method per event. Each
 * method packs its arguments into a JSONObject under fixed property keys, most of them tagged with
 * platformType "0", and passes it to the static SensorsDataAPI held by the class. That API object
 * is set only inside getInstance, so getInstance must run once before any track call. Every method
 * catches JSONException, and most catch any Exception, and only prints the stack trace, so a
 * failed event is dropped without the caller being told.
 */
package com.pelrerio.mobile.android.sns.utils;

import android.content.Context;
import android.text.TextUtils;

import com.pelrerio.mobile.android.common.MyApplication;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;

import org.json.JSONException;
import org.json.JSONObject;

public class SensorsAnalyticsUtils {
    private static SensorsAnalyticsUtils INSTANCE;
    private static SensorsDataAPI api;
    private Context ctx;

    private SensorsAnalyticsUtils(Context ctx) {
        this.ctx = ctx;
    }

    /**
     * Only the first call uses its argument. A null context falls back to
     * MyApplication.getInstance(), the instance keeps the application context, and api is obtained
     * from the context as passed. Later calls ignore the argument and return the same object.
     */
    public static SensorsAnalyticsUtils getInstance(Context context) {
        if (INSTANCE == null) {
            if (context == null) context = MyApplication.getInstance();
            INSTANCE = new SensorsAnalyticsUtils(context.getApplicationContext());
            api = SensorsDataAPI.sharedInstance(context);
        }
        return INSTANCE;
    }

    /**
     * Reports the ClickMagicPage event. org.json removes a key whose put value is null, so a null
     * string argument leaves that property out of the event instead of sending it empty.
     */
    public void trackClickMagicPage(String pageName, String tabName, String moduleName, int moduleX,
                                    int moduleY, String jumpUrl, boolean is_recommendProduct,
                                    String element_type, String url,
                                    String channelName, String jumptoType, String jumptoID) {
        // This is read before the try block, so an exception raised on this line is not caught by
        // the handler below.
        String serverUrl = MyApplication.getInstance().sensorsServerUrl;
        try {
            // This is computed up front but only used when the server URL check below fails.
            String numIs_recommendProduct = is_recommendProduct ? "1" : "0";
            JSONObject properties = new JSONObject();
            properties.put("pageName", pageName);
            properties.put("tabName", tabName);
            properties.put("moduleName", moduleName);
            properties.put("moduleX", moduleX);
            properties.put("moduleY", moduleY);
            properties.put("jumpUrl", jumpUrl);
            if (!TextUtils.isEmpty(serverUrl) && serverUrl.contains("project=default")) {
                properties.put("is_recommendProduct", is_recommendProduct);
            } else {
                properties.put("is_recommendProduct", numIs_recommendProduct);
            }
            properties.put("platformType", "0");
            properties.put("element_type", element_type);
            properties.put("url", url);
            properties.put("channelName", channelName);
            properties.put("jumptoType", jumptoType);
            properties.put("jumptoID", jumptoID);
            api.track("ClickMagicPage",properties);
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Sends the same event and properties as the overload above, plus micpageID. The URL read on
     * each call picks how is_recommendProduct is sent: if it is non-empty and contains
     * "project=default", the raw boolean goes out; otherwise the string "1" or "0" does. For
     * example, true with a URL lacking that text sends "1".
     */
    public void trackClickMagicPage(String pageName, String tabName, String moduleName, int moduleX,
                                    int moduleY, String jumpUrl, boolean is_recommendProduct,
                                    String element_type, String url,
                                    String channelName, String jumptoType, String jumptoID, String micpageID) {
        String serverUrl = MyApplication.getInstance().sensorsServerUrl;
        try {
            String numIs_recommendProduct = is_recommendProduct ? "1" : "0";
            JSONObject properties = new JSONObject();
            properties.put("pageName", pageName);
            properties.put("tabName", tabName);
            properties.put("moduleName", moduleName);
            properties.put("moduleX", moduleX);
            properties.put("moduleY", moduleY);
            properties.put("jumpUrl", jumpUrl);
            if (!TextUtils.isEmpty(serverUrl) && serverUrl.contains("project=default")) {
                properties.put("is_recommendProduct", is_recommendProduct);
            } else {
                properties.put("is_recommendProduct", numIs_recommendProduct);
            }
            properties.put("platformType", "0");
            properties.put("element_type", element_type);
            properties.put("url", url);
            properties.put("channelName", channelName);
            properties.put("jumptoType", jumptoType);
            properties.put("jumptoID", jumptoID);
            properties.put("micpageID", micpageID);
            api.track("ClickMagicPage",properties);
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Reports CouponCenterClick with the template code. The next method differs only in sending
     * couponCode and using the myCouponClick event name.
     */
    public void trackClickCouponPage(String couponType, String couponTempleteTitle,
                                     String couponDiscount, String couponTempleteCode,
                                     String moduleName, String jumpUrl) {
        try {
            JSONObject properties = new JSONObject();
            properties.put("platformType", "0");
            properties.put("couponType", couponType);
            properties.put("couponTempleteTitle", couponTempleteTitle);
            properties.put("couponDiscount", couponDiscount);
            properties.put("couponTempleteCode", couponTempleteCode);
            properties.put("moduleName", moduleName);
            properties.put("jumpUrl", jumpUrl);
            api.track("CouponCenterClick", properties);
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    public void trackClickMyCouponPage(String couponType, String couponTempleteTitle,
                                       String couponDiscount, String couponCode, String moduleName, String jumpUrl) {
        try {
            JSONObject properties = new JSONObject();
            properties.put("platformType", "0");
            properties.put("couponType", couponType);
            properties.put("couponTempleteTitle", couponTempleteTitle);
            properties.put("couponDiscount", couponDiscount);
            properties.put("couponCode", couponCode);
            properties.put("moduleName", moduleName);
            properties.put("jumpUrl", jumpUrl);
            api.track("myCouponClick", properties);
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Records a screen view keyed by url through api.trackViewScreen, with pageType sent under the
     * pageName key. ownerUid is put as null, which org.json treats as removing the key, so this
     * event never carries ownerUid. Only JSONException is caught, so an exception thrown inside
     * the SDK call reaches the caller.
     */
    public void trackViewScreen(String screenName, String title, String url, String pageType, boolean is_APPhomepage, String channelName,
                                String tabName, String belongto, String smartpageID, String productId, String productName, String ownerUid,
                                String couponDiscount, String couponTempleteCode, int couponTempleteTitle, String ownerUidName, String referrerTitle) {
        try {
            JSONObject properties = new JSONObject();
            properties.put("title", title);
            properties.put("url", url);
            properties.put("platformType", "0");
            properties.put("pageName", pageType);
            properties.put("is_APPhomepage", is_APPhomepage);
            properties.put("channelName", channelName);
            properties.put("tabName", tabName);
            properties.put("belongto", belongto);
            properties.put("smartpageID", smartpageID);
            properties.put("productId", productId);
            properties.put("productName", productName);
            properties.put("ownerUid", null);
            properties.put("couponTempleteCode", couponDiscount);
            properties.put("couponTempleteTitle", couponTempleteCode);
            properties.put("couponDiscount", couponTempleteTitle);
            properties.put("referrerTitle", referrerTitle);
            api.trackViewScreen(url, properties);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * This variant also sends activityId and ownerUid. productName is put twice, and the later put
     * of productName1 overwrites the earlier value. For example, productName "A" with productName1
     * "B" sends "B", and a null productName1 removes the key altogether.
     */
    public void trackViewScreen(String screenName, String title, String url, String productName, boolean is_APPhomepage,
                                String channelName, String tabName, String belongto, String smartpageID, String productId,
                                String productName1, String activityId, String ownerUid, String couponDiscount,
                                String couponTempleteCode, int couponTempleteTitle, String ownerUid1, String referrerTitle) {
        try {
            JSONObject properties = new JSONObject();
            properties.put("title", title);
            properties.put("url", url);
            properties.put("platformType", "0");
            properties.put("productName", productName);
            properties.put("is_APPhomepage", is_APPhomepage);
            properties.put("channelName", channelName);
            properties.put("tabName", tabName);
            properties.put("belongto", belongto);
            properties.put("smartpageID", smartpageID);
            properties.put("productId", productId);
            properties.put("productName", productName1);
            properties.put("activityId", activityId);
            properties.put("ownerUid", ownerUid);
            properties.put("couponTempleteCode", couponDiscount);
            properties.put("couponTempleteTitle", couponTempleteCode);
            properties.put("couponDiscount", couponTempleteTitle);
            properties.put("referrerTitle", referrerTitle);
            api.trackViewScreen(url, properties);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reports app_code. Unlike most events here, it carries no platformType, and only
     * JSONException is caught.
     */
    public void trackAppCode(String codeCommand, String jumpUrl, String jumptoType, String jumptoName, String jumptoID) {
        try {
            JSONObject properties = new JSONObject();
            properties.put("codeCommand", codeCommand);
            properties.put("jumpUrl", jumpUrl);
            properties.put("jumptoType", jumptoType);
            properties.put("jumptoName", jumptoName);
            properties.put("jumptoID", jumptoID);
            api.track("app_code", properties);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reports APP_SHARE. The two int arguments become strings by concatenation, so shareObjType 3
     * is sent as "3" rather than as a JSON number.
     */
    public void trackShareProduct(String uid, String productId, String productName,
                                  String activityId, int shareObjType, String shareObjName, String shareTo, int shareToType) {
        try {
            JSONObject properties = new JSONObject();
            properties.put("platformType", "0");
            properties.put("uid", uid);
            properties.put("productName", productId);
            properties.put("productSku", productName);
            properties.put("shareTime", activityId);
            properties.put("shareObjType", "" + shareObjType);
            properties.put("shareTitle", shareObjName);
            properties.put("shareUrl", shareTo);
            properties.put("shareTo", "" + shareToType);

            api.track("APP_SHARE", properties);
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Reports Search with mixed encodings: channelType, isHistory and ishotSearch go out as
     * strings, with the flags as "1" or "0", while isResult stays a JSON boolean. For example,
     * isHistory true with isResult false sends "1" and false.
     */
    public void trackSearch(int channelType, String keyword, boolean isResult, boolean isHistory, boolean ishotSearch) {
        int num_isHistory = isHistory ? 1 : 0;
        int num_ishotSearch = ishotSearch ? 1 : 0;
        try {
            JSONObject properties = new JSONObject();
            properties.put("platformType", "0");
            properties.put("channelType", "" + channelType);
            properties.put("searchKeyword", keyword);
            properties.put("isResult", isResult);
            properties.put("isHistory", "" + num_isHistory);
            properties.put("ishotSearch", "" + num_ishotSearch);

            api.track("Search", properties);
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Reports ClickMyIndexBtn with the button name. A null btnName leaves only platformType in the
     * payload.
     */
    public void ClickMyIndexBtn(String btnName) {
        try {
            JSONObject properties = new JSONObject();
            properties.put("platformType", "0");
            properties.put("btnName", btnName);

            api.track("ClickMyIndexBtn", properties);
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Reports ViewActivityDetail with the activity name and id, either of which is dropped when
     * null.
     */
    public void ViewActivityDetail(String actName, String actId) {
        try {
            JSONObject properties = new JSONObject();
            properties.put("platformType", "0");
            properties.put("actName", actName);
            properties.put("actId", actId);

            api.track("ViewActivityDetail", properties);
        }catch(Exception e){
            e.printStackTrace();
        }
    }
}
