/*
 * Merges up to three source lists (title entries, user groups and cards) into one flat list of
 * GroupResult wrappers. A constructor supplies the sources, then initResult builds groupsResults
 * and returns the same object, so a call such as new ResultModel(...).initResult() can be chained.
 * Until initResult runs, getGroupsResults returns null unless setGroupsResults was called.
 */
package com.pelrerio.mobile.android.sns.normalbean;

import com.pelrerio.mobile.protocol.sns.SnsUserGroup;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ResultModel implements Serializable{
	private String flag;
	/**
	 * 合并小组list
	 */
	private List<GroupResult> groupsResults;
	/**
	 * 小组集合
	 */
	private List<SnsUserGroup> snsUserGroups;
	/**
	 * 名片集合
	 */
	private List<CardBean> snsUserGroupscards;
	/**
	 * 标示集合
	 */
	 private List<TitleBean> TitleBeans;
	public  ResultModel(List<SnsUserGroup> snsUserGroups,List<TitleBean> TitleBeans,String flag){
		this.snsUserGroups = snsUserGroups;
		this.TitleBeans = TitleBeans;
		this.flag = flag;
	}
	public  ResultModel(List<SnsUserGroup> snsUserGroups,List<CardBean> snsUserGroupscards,List<TitleBean> TitleBeans){
		this.snsUserGroups = snsUserGroups;
		this.snsUserGroupscards = snsUserGroupscards;
		this.TitleBeans = TitleBeans;
	}
	public ResultModel() {

	}
	/**
	 * Each call replaces groupsResults with a fresh list and appends titles first, then groups,
	 * then cards. For example, 2 titles and 3 groups give 5 entries, with the titles at indexes 0
	 * and 1.
	 */
	public ResultModel initResult(){
		groupsResults = new ArrayList<GroupResult>();
		if(TitleBeans!=null && TitleBeans.size()>0){
			for(int i = 0;i<TitleBeans.size();i++){
				GroupResult groupResult = new GroupResult();
				groupResult.setTitle(TitleBeans.get(i));
				groupResult.setFlag(flag);
				groupsResults.add(groupResult);
			}
		}
		if(snsUserGroups!=null && snsUserGroups.size()>0){
			for(int i = 0;i<snsUserGroups.size();i++){
				GroupResult groupResult = new GroupResult();
				groupResult.setSnsUserGroup(snsUserGroups.get(i));
				groupResult.setFlag(flag);
				groupsResults.add(groupResult);
			}
		}
		// Card entries get no flag. The three-list constructor never sets flag, so its title and
		// group entries carry a null flag as well.
		if(snsUserGroupscards!=null && snsUserGroupscards.size()>0){
			for(int i = 0;i<snsUserGroupscards.size();i++){
				GroupResult groupResult = new GroupResult();
				groupResult.setCardBean(snsUserGroupscards.get(i));
				groupsResults.add(groupResult);
			}
		}
		return this;
	}
	public List<GroupResult> getGroupsResults() {
		return groupsResults;
	}

	public void setGroupsResults(List<GroupResult> groupsResults) {
		this.groupsResults = groupsResults;
	}

	public List<SnsUserGroup> getGroupMemberBeans() {
		return snsUserGroups;
	}

	public void setGroupMemberBeans(List<SnsUserGroup> groupMemberBeans) {
		this.snsUserGroups = groupMemberBeans;
	}

	public List<TitleBean> getTitleBeans() {
		return TitleBeans;
	}

	public void setTitleBeans(List<TitleBean> titleBeans) {
		TitleBeans = titleBeans;
	}

}
