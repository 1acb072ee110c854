package com.pelrerio.mobile.android.sns.IndexBar.sort;

import java.util.List;

import com.pelrerio.mobile.android.sns.IndexBar.model.IndexItem;

/**
 * 默认索引关键字是用户名拼音的首字母。
 */
public interface IndexProcessor {


	/**
	 * 注入拼音字母，为排序做准备。<br/>
	 * 在实现时需要判断isNeedToPinyin()
	 * 
	 * @param srcData
	 *            源数据
	 * @return 当前处理器
	 */
	@SuppressWarnings("rawtypes")
	IndexProcessor fillPinyin(List<? extends IndexItem> srcData);

	/**
	 * 为元素分配标记。<br/>
	 * 在实现时需要判断isNeedToPinyin()
	 * 
	 * @param srcData
	 *            源数据
	 * @return 当前处理器
	 */
	@SuppressWarnings("rawtypes")
	IndexProcessor assignTags(List<? extends IndexItem> srcData);

	/**
	 * 注入拼音、分配标记后按拼音排序，标记为#的元素靠后。
	 * 
	 * @param srcData
	 *            源数据
	 * @return 当前处理器
	 */
	@SuppressWarnings("rawtypes")
	IndexProcessor sortItems(List<? extends IndexItem> srcData);

	/**
	 * 从数据中收集拼音字母集合<br/>
	 * 不要对原始数据进行任何删除操作<br/>
	 * 按照顺序增加tag到tags中
	 * 
	 * @param srcData
	 *            原始数据
	 * @param tags
	 *            索引字母集合
	 * @return 当前处理器
	 */
	@SuppressWarnings("rawtypes")
	IndexProcessor collectTags(List<? extends IndexItem> srcData, List<String> tags);

}
