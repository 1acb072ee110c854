/*
 * Each getter and setter forwards to one OutsalePreferences method and adds no logic, so reads and
 * writes behave exactly as the parent's do. getDrafts alone converts, turning the parent's draft
 * list into DraftItem objects through a JSON round trip.
 */
package com.pelrerio.mobile.android.outsale.router;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pelrerio.mobile.android.outsale.model.DraftItem;
import com.pelrerio.mobile.android.outsale.util2.OutsalePreferences;

import java.util.List;

/**
 * OutsalePreferences under the names that the server switch screen and the draft cleanup use.
 * The API URL is the member host, the app URL the takeaway host and the waimai URL its H5 host;
 * the drafts are the text draft list. Changes are staged until save().
 */
public class DraftStore extends OutsalePreferences {

    public String getApiUrl() {
        return getMemberHost();
    }

    public void setApiUrl(String url) {
        setMemberHost(url);
    }

    public String getAppUrl() {
        return getOutsaleHost();
    }

    public void setAppUrl(String url) {
        setOutsaleHost(url);
    }

    public String getMallUrl() {
        return getMallHost();
    }

    public void setMallUrl(String url) {
        setMallHost(url);
    }

    public String getSnsUrl() {
        return getSnsHost();
    }

    public void setSnsUrl(String url) {
        setSnsHost(url);
    }

    public void setWaimaiUrl(String url) {
        setH5OutsaleHost(url);
    }

    /** The saved drafts, or null when there are none. */
    public List<DraftItem> getDrafts() {
        Gson gson = new Gson();
        // Serialises the stored list and parses it back as DraftItem, so elements are matched
        // field by field on their JSON names. DraftItem fields the stored items lack stay at their
        // defaults, and extra stored fields are dropped. A new Gson is made on each call.
        return gson.fromJson(gson.toJson(getTextDraftBeanList()), new TypeToken<List<DraftItem>>() {
        }.getType());
    }

    /** Replaces the saved drafts with the given JSON list. */
    public void setDraftsJson(String json) {
        setTextDraftBeanList(json);
    }

    public void save() {
        commit();
    }
}
