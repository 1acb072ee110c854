/*
 * Prepares list items for an A–Z index bar. sortItems first fills each item's uppercase pinyin
 * string, then derives its tag from that string's first letter, then sorts the list in place.
 * collectTags reads the tags back in list order into a list without repeats. Each method returns
 * this so calls can be chained, and does nothing on a null or empty list.
 */
package com.pelrerio.mobile.android.sns.IndexBar.sort;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import net.sourceforge.pinyin4j.PinyinHelper;
import com.pelrerio.mobile.android.sns.IndexBar.model.IndexItem;

/**
 * 默认索引关键字是用户名拼音的首字母。
 */
public class DefaultIndexProcessor implements IndexProcessor {
	@SuppressWarnings("rawtypes")
	@Override
	public IndexProcessor fillPinyin(List<? extends IndexItem> srcData) {
		if (srcData==null||srcData.isEmpty()) {
			return this;
		}

		int count = srcData.size();
		for (int i = 0; i < count; i++) {
			IndexItem item = srcData.get(i);
			StringBuilder pinyin = new StringBuilder();
			if (item.isNeedToPinyin()) {

				char[] nameArray = item.getTarget().toCharArray();

				for (char c : nameArray) {

					String[] pys = PinyinHelper.toHanyuPinyinStringArray(c);
					// A character with a pinyin reading uses its first reading with tone digits
					// removed, so a reading "zhang1" becomes "ZHANG"; any other character is kept
					// as is.
					String py = pys != null && pys.length > 0 ? pys[0].replaceAll("[0-9]", "") : String.valueOf(c);
					pinyin.append(py.toUpperCase());
				}
				item.setBaseIndexPinyin(pinyin.toString());
			}
		}

		return this;
	}

	@SuppressWarnings("rawtypes")
	@Override
	public IndexProcessor assignTags(List<? extends IndexItem> srcData) {
		if (srcData==null||srcData.isEmpty()) {
			return this;
		}

		int count = srcData.size();
		for (int i = 0; i < count; i++) {
			IndexItem item = srcData.get(i);
			if(item.isNeedToPinyin()){
				String pinyin = item.getBaseIndexPinyin().toString();
				// Relies on fillPinyin having run first; an empty pinyin gives "" which fails the
				// letter match, so "ZHANG" is tagged "Z" while "" or "1A" is tagged "#".
				String tag = pinyin.isEmpty() ? "" : pinyin.substring(0, 1);
				if (tag.matches("[A-Z]")) {
					// 符合标签,直接放置
					item.setBaseIndexTag(tag);
				} else {
					// 非常规字符，统一放在#
					item.setBaseIndexTag("#");
				}
			}
		}
		return this;
	}

	@SuppressWarnings({ "rawtypes", "unchecked" })
	@Override
	public IndexProcessor sortItems(List<? extends IndexItem> srcData) {
		if (srcData==null||srcData.isEmpty()) {
			return this;
		}
		fillPinyin(srcData);
		assignTags(srcData);

		Collections.sort(srcData, new Comparator<IndexItem>() {
			@Override
			public int compare(IndexItem lhs, IndexItem rhs) {
				// 不需要参与拼音的，不参加排序，按原始顺序
				if (!lhs.isNeedToPinyin()||!rhs.isNeedToPinyin()) {
					// Such pairs compare equal, and Collections.sort is stable, so they keep their
					// existing relative order.
					return 0;
				}
				// #应该返回后置，即呈现在右侧AZ的最下面，排序靠后
				if (lhs.getBaseIndexTag().equals("#")) {
					// Puts "#" items after lettered ones: "#" against "A" returns 1, and two "#"
					// items keep their order.
					return rhs.getBaseIndexTag().equals("#") ? 0 : 1;
				} else if (rhs.getBaseIndexTag().equals("#")) {
					return -1;
				} else {
					// Compares whole pinyin strings, so "LI" sorts before "LIU".
					return lhs.getBaseIndexPinyin().compareTo(rhs.getBaseIndexPinyin());
				}
			}
		});

		return this;
	}

	@SuppressWarnings({ "rawtypes", "unchecked" })
	@Override
	public IndexProcessor collectTags(List<? extends IndexItem> srcData, List<String> tags) {
		if (srcData==null||srcData.isEmpty()) {
			return this;
		}

		int count = srcData.size();
		for (int i = 0; i < count; i++) {
			String tag = srcData.get(i).getBaseIndexTag();
			// Appends to the caller's list in source order, skipping tags already present; after
			// sortItems this yields letters in order with "#" last.
			if (!tags.contains(tag)) {
				tags.add(tag);
			}
		}
		return this;
	}

}
