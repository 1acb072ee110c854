/*
 * Holds one picture's editing state: the original bitmap and its size, a cropped version, an
 * edited version and a filtered version, along with the filter type, stickers, tags and their
 * views. No method derives one bitmap from another, so callers fill each stage themselves.
 */
package com.pelrerio.mobile.android.sns.normalbean;

import android.graphics.Bitmap;
import android.view.View;

import com.pelrerio.mobile.android.common.view.imagedeal.sticker.Sticker;
import com.pelrerio.mobile.android.common.view.imagedeal.tag.TagInfo;

import java.util.List;

public class BitmapconditionBean {
	private int id;
	private Bitmap bitmap; // 原图
	private int width; // 宽度
	private int height; // 高度
	private String filepath;
	/**
	 * The cut flag is stored apart from cutbitmap. setIscut and setCutbitmap do not touch each
	 * other, so callers keep the two consistent.
	 */
	private boolean iscut;
	private Bitmap cutbitmap; // 裁剪后的图片
	private boolean dealed; // 是否已经处理过了
	private Bitmap dealedbitmap; // 编辑处理过的
	private Bitmap donebitmap; // 滤镜处理过后的图片
	private String imgLabId;

	/**
	 * The filter type number and the isfilter flag are set independently, and no setter checks one
	 * against the other.
	 */
	private int filtertype;
	private boolean isfilter;
	private List<Sticker> stickers; // 贴图存储
	private List<TagInfo> tagInfoList; // 标签存储
	/**
	 * Holds View objects rather than data, which keeps those views reachable for as long as this
	 * bean is.
	 */
	private List<View> tagInfoView; // 标签内存
	private boolean isvideo;

	public String getImgLabId() {
		return imgLabId;
	}

	public void setImgLabId(String imgLabId) {
		this.imgLabId = imgLabId;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public Bitmap getBitmap() {
		return bitmap;
	}

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	public void setTagInfoList(List<TagInfo> tagInfoList) {
		this.tagInfoList = tagInfoList;
	}

	/**
	 * List getters hand back the stored list itself, so changes a caller makes to it show up in
	 * this bean.
	 */
	public List<TagInfo> getTagInfoList() {
		return tagInfoList;
	}

	public Bitmap getDealedbitmap() {
		return dealedbitmap;
	}

	public void setDealedbitmap(Bitmap dealedbitmap) {
		this.dealedbitmap = dealedbitmap;
	}

	public boolean isDealed() {
		return dealed;
	}

	public void setDealed(boolean dealed) {
		this.dealed = dealed;
	}

	public boolean iscut() {
		return iscut;
	}

	public void setIscut(boolean iscut) {
		this.iscut = iscut;
	}

	public Bitmap getCutbitmap() {
		return cutbitmap;
	}

	public void setCutbitmap(Bitmap cutbitmap) {
		this.cutbitmap = cutbitmap;
	}

	public Bitmap getDonebitmap() {
		return donebitmap;
	}

	public void setDonebitmap(Bitmap donebitmap) {
		this.donebitmap = donebitmap;
	}

	public int getFiltertype() {
		return filtertype;
	}

	public void setFiltertype(int filtertype) {
		this.filtertype = filtertype;
	}

	public boolean isfilter() {
		return isfilter;
	}

	public void setIsfilter(boolean isfilter) {
		this.isfilter = isfilter;
	}

	public List<Sticker> getStickers() {
		return stickers;
	}

	public void setStickers(List<Sticker> stickers) {
		this.stickers = stickers;
	}

	public List<View> getTagInfoView() {
		return tagInfoView;
	}

	public void setTagInfoView(List<View> tagInfoView) {
		this.tagInfoView = tagInfoView;
	}

	public boolean isvideo() {
		return isvideo;
	}

	public void setIsvideo(boolean isvideo) {
		this.isvideo = isvideo;
	}

	public String getFilepath() {
		return filepath;
	}

	public void setFilepath(String filepath) {
		this.filepath = filepath;
	}
}
