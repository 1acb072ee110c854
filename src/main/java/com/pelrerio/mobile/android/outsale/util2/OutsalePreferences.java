/*
 * Keeps the shop app's hosts, locations, cached config, flags and lists in one private
 * SharedPreferences file named after this class, with objects and lists stored as Gson JSON
 * strings. prefs and editor are static, so all instances share one file and one pending editor.
 * init() must run first, or every getter and setter throws NullPointerException. Setters only
 * stage values, and those values stay invisible to the getters until commit() or save() writes
 * them. Several methods are aliases that use the same key as another method.
 */
package com.pelrerio.mobile.android.outsale.util2;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pelrerio.mobile.android.common.MyApplication;
import com.pelrerio.mobile.android.outsale.poi.ConfigHelper;
import com.pelrerio.mobile.android.outsale.poi.OutsaleInfo;
import com.pelrerio.mobile.android.outsale.poi.OutsaleNote;
import com.pelrerio.mobile.android.outsale.location.RegionInfo;
import com.pelrerio.mobile.android.outsale.util.LocationInfo;
import com.pelrerio.mobile.android.outsale.util.ManualLocation;
import com.pelrerio.mobile.android.sns.normalbean.MemberDataBean;
import com.pelrerio.mobile.protocol.sns.ModeDraft;
import com.pelrerio.mobile.protocol.sns.SnsTopic;

import java.util.List;

public class OutsalePreferences {
	/**
	 * Set once by init() and shared by every instance; null before that call.
	 */
	private static SharedPreferences prefs;
	/**
	 * A single editor serves all instances, so a commit() from any of them also writes what the
	 * others have staged.
	 */
	private static SharedPreferences.Editor editor;
	/**
	 * Held per instance and never persisted; false until setEnabled is called.
	 */
	private boolean enabled;

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	/** Whether the recommend popups may show; set at start-up by setEnabled. */
	public boolean isRecommendEnabled() {
		return enabled;
	}

	public boolean isRecommendGuideEnabled() {
		// Reads the same field as isRecommendEnabled, so the two always agree.
		return enabled;
	}

	public ModeDraft getModeDraft() {
		String tmp = prefs.getString("modeDraft", null);
		// A missing key and a stored "" both return null. Malformed JSON throws
		// JsonSyntaxException to the caller. Every JSON getter in this class follows this pattern.
		if (!TextUtils.isEmpty(tmp)) {
			Gson g = new Gson();
			return g.fromJson(tmp, ModeDraft.class);
		}
		return null;
	}

	public void setModeDraft(ModeDraft draft) {
		// A null argument is ignored and the stored value is kept; this setter never clears the
		// key, and the other object setters behave the same way.
		if (draft != null) {
			Gson g = new Gson();
			editor.putString("modeDraft", g.toJson(draft));
		}
	}

	public String getMemberHost() {
		return prefs.getString("MemberHOST", null);
	}

	public void setMemberHost(String host) {
		editor.putString("MemberHOST", host);
	}

	public List<String> getSearchListSns() {
		String tmp = prefs.getString("searchlist_sns", null);
		if (!TextUtils.isEmpty(tmp)) {
			Gson g = new Gson();
			return g.fromJson(tmp, new TypeToken<List<String>>() {
			}.getType());
		}

		return null;
	}

	public List<String> getSearchKeywords() {
		// Reads the same key as getSearchListSns.
		return getSearchListSns();
	}

	public void setSearchListSns(List<String> list) {
		// Null or empty stores "", which getSearchListSns reads back as null rather than an empty
		// list; the other list setters work the same way.
		if (list == null || list.isEmpty()) {
			editor.putString("searchlist_sns", "");
			return;
		}
		Gson g = new Gson();
		String tmp = g.toJson(list);
		editor.putString("searchlist_sns", tmp);
	}

	public String getOutsaleHost() {
		return prefs.getString("OutsaleHOST", null);
	}

	public void setH5OutsaleHost(String host) {
		editor.putString("H5OutsaleHOST", host);
	}

	public String getH5OutsaleHost() {
		return prefs.getString("H5OutsaleHOST", null);
	}

	public void setOutsaleHost(String host) {
		editor.putString("OutsaleHOST", host);
	}

	public String getSnsHost() {
		return prefs.getString("SnsHOST", null);
	}

	public void setSnsHost(String host) {
		editor.putString("SnsHOST", host);
	}

	public LocationInfo getAuto() {
		String tmp = prefs.getString("auto", null);
		if (!TextUtils.isEmpty(tmp)) {
			Gson g = new Gson();
			return g.fromJson(tmp, LocationInfo.class);
		}
		return null;
	}

	public void setAutoLocation(LocationInfo locationBean) {
		if (locationBean != null) {
			Gson g = new Gson();
			editor.putString("auto", g.toJson(locationBean));
		}
	}

	public ManualLocation getMan() {
		String tmp = prefs.getString("man", null);
		if (!TextUtils.isEmpty(tmp)) {
			Gson g = new Gson();
			return g.fromJson(tmp, ManualLocation.class);
		}
		return null;
	}

	public void setManualLocation(ManualLocation locationBean) {
		if (locationBean != null) {
			Gson g = new Gson();
			editor.putString("man", g.toJson(locationBean));
		}
	}

	/**
	 * The position the requests send: the automatic fix, else the one picked by hand, else
	 * getDefaultLocation's empty one (see ShopDefaults).
	 */
	public LocationInfo getPrimaryLocation() {
		// Reads only the "auto" key and returns null when it is unset, without falling through to
		// the manual or default location.
		return getAuto();
	}

	public ManualLocation getFallbackLocation() {
		return getMan();
	}

	public LocationInfo getDefaultLocation() {
		// Built new on each call and never stored; only adCode and district are set, both to "".
		LocationInfo info = new LocationInfo();
		info.setAdCode("");
		info.setDistrict("");
		return info;
	}

	public String getMallHost() {
		return prefs.getString("MallHOST", null);
	}

	public void setMallHost(String host) {
		editor.putString("MallHOST", host);
	}

	public OutsaleInfo getAppConfigBean() {

		// The key is shared with getOutsaleInfo and setOutsaleInfo.
		String tmp = prefs.getString("appConfigBean18", null);

		if (!TextUtils.isEmpty(tmp)) {
			Gson g = new Gson();
			return g.fromJson(tmp, OutsaleInfo.class);
		}
		return null;
	}

	public OutsaleInfo getOutsaleInfo() {
		return getAppConfigBean();
	}

	public void setOutsaleInfo(OutsaleInfo info) {
		setAppConfigBean(info);
	}

	public void setAppConfigBean(OutsaleInfo appBeans) {
		if (appBeans != null) {
			Gson g = new Gson();
			editor.putString("appConfigBean18", g.toJson(appBeans));
		}
	}

	public MemberDataBean getMemberDataBean() {
		String tmp = prefs.getString("memberDataBean", null);
		if (!TextUtils.isEmpty(tmp)) {
			Gson g = new Gson();
			return g.fromJson(tmp, MemberDataBean.class);
		}
		return null;
	}

	public void setMemberDataBean(MemberDataBean appBeans) {
		if (appBeans != null) {
			Gson g = new Gson();
			editor.putString("memberDataBean", g.toJson(appBeans));
		}
	}

	public List<String> getHisSearchList() {
		String tmp = prefs.getString("hissearchlist", null);
		if (!TextUtils.isEmpty(tmp)) {
			Gson g = new Gson();
			return g.fromJson(tmp, new TypeToken<List<String>>() {
			}.getType());
		}
		return null;
	}

	public void setHisSearchList(List<String> mHisSearchList) {
		if (mHisSearchList == null || mHisSearchList.isEmpty()) {
			editor.putString("hissearchlist", "");
			return;
		}
		Gson g = new Gson();
		String tmp = g.toJson(mHisSearchList);
		editor.putString("hissearchlist", tmp);
	}

	public boolean isLogin() {
		// False until a true value has been staged and committed.
		return prefs.getBoolean("islogin", false);
	}

	public boolean isLoggedIn() {
		return isLogin();
	}

	public void setLogin(boolean isLogin) {
		editor.putBoolean("islogin", isLogin);
	}

	public ConfigHelper createHelper() {
		// Returns a new helper on every call; nothing is cached.
		return new ConfigHelper();
	}

	public RegionInfo getStartPicBean() {
		String tmp = prefs.getString("startPicBean", null);
		if (!TextUtils.isEmpty(tmp)) {
			Gson g = new Gson();
			return g.fromJson(tmp, RegionInfo.class);
		}
		return null;
	}

	public void setStartPicBean(RegionInfo startPicBean) {
		if (startPicBean != null) {
			Gson g = new Gson();
			editor.putString("startPicBean", g.toJson(startPicBean));
		}
	}

	public String getDeviceToken(){
		return prefs.getString("devicetoken", null);
	}

	/**
	 * Whether the seckill list shows a header. No screen writes this key, so it is false until
	 * another writer stores it.
	 */
	public boolean hasHeader() {
		// Defaults to false, and this class has no setter for this key.
		return prefs.getBoolean("hasHeader", false);
	}

	/**
	 * 订单消息推送到通知栏
     */
	public boolean isOrderMessagePushNotification(){
		// Each push-notification flag below defaults to false when unset.
		return prefs.getBoolean("isOrderMessagePushNotification", false);
	}

	public void setOrderMessagePushNotification(boolean notification){
		editor.putBoolean("isOrderMessagePushNotification", notification);
	}

	/**
	 * 试吃消息推送到通知栏
     */
	public boolean isTryToEatMessagePushNotification(){
		return prefs.getBoolean("isTryToEatMessagePushNotification", false);
	}

	public void setTryToEatMessagePushNotification(boolean notification){
		editor.putBoolean("isTryToEatMessagePushNotification", notification);
	}

	/**
	 * 系统消息推送到通知栏
     */
	public boolean isMainMessagePushNotification(){
		return prefs.getBoolean("isMainMessagePushNotification", false);
	}

	public void setMainMessagePushNotification(boolean notification){
		editor.putBoolean("isMainMessagePushNotification", notification);
	}

	/**
	 * 活动通知推送到通知栏
     */
	public boolean isNewsMessagePushNotification(){
		return prefs.getBoolean("isNewsMessagePushNotification", false);
	}

	public void setNewsMessagePushNotification(boolean notification){
		editor.putBoolean("isNewsMessagePushNotification", notification);
	}

	/**
	 * 发票打印完成推送到通知栏
     */
	public boolean isInvoiceSuccessfullyMessagePushNotification(){
		return prefs.getBoolean("isInvoiceSuccessfullyMessagePushNotification", false);
	}

	public void setInvoiceSuccessfullyMessagePushNotification(boolean notification){
		editor.putBoolean("isInvoiceSuccessfullyMessagePushNotification", notification);
	}

	public String getInvoiceContent(){
		// Defaults to "" rather than null.
		return prefs.getString("invoiceContent", "");
	}

	public void setInvoiceContent(String content){
		editor.putString("invoiceContent", content);
	}


	public List<SnsTopic> getSnsTopics() {
		String tmp = prefs.getString("snsTopics", null);
		if (!TextUtils.isEmpty(tmp)) {
			Gson g = new Gson();
			return g.fromJson(tmp, new TypeToken<List<SnsTopic>>() {}.getType());
		}
		return null;
	}

	public void setSnsTopics(List<SnsTopic> snsTopics) {
		if (snsTopics == null || snsTopics.isEmpty()) {
			editor.putString("snsTopics", "");
			return;
		}
		Gson g = new Gson();
		String tmp = g.toJson(snsTopics);
		editor.putString("snsTopics", tmp);
	}
	/**
	 * 获取草稿箱
     */
	public List<OutsaleNote> getTextDraftBeanList(){
		String tmp = prefs.getString("textDraftBeanList", null);
		if(!TextUtils.isEmpty(tmp)){
			Gson g = new Gson();
			// setTextDraftBeanList stores a caller-built string as it is, so this parse succeeds
			// only if the string is a JSON array of OutsaleNote.
			return g.fromJson(tmp, new TypeToken<List<OutsaleNote>>(){}.getType());
		}
		return null;
	}
	public void setTextDraftBeanList(String textDraftBeanList){
		editor.putString("textDraftBeanList", textDraftBeanList);
	}

	public void init() {
		// Only the first call opens the file; later calls from any instance reuse the static
		// handles. It uses the application context, so no Activity is held.
		if (prefs == null) {
			prefs = MyApplication.getApplication().getApplicationContext().getSharedPreferences(getClass().getName(), Context.MODE_PRIVATE);
			editor = prefs.edit();
		}
	}

	public void commit() {
		// A synchronous write of everything staged on the shared editor; the boolean result of
		// commit is discarded.
		editor.commit();
	}

	public void save() {
		// Same as commit().
		commit();
	}

}
