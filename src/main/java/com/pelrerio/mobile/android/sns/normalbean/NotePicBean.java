/*
 * Holds one note picture or video: its local id, label id, paths, tags and compression flag. It
 * also serves as a MediaItem by mapping that type's getters onto its own fields. It can be
 * serialized and cloned.
 */
package com.pelrerio.mobile.android.sns.normalbean;

import com.pelrerio.mobile.android.common.view.imagedeal.tag.TagInfo;
import com.pelrerio.mobile.android.sns.bean.MediaItem;

import java.io.Serializable;
import java.util.List;

public class NotePicBean extends MediaItem implements Serializable,Cloneable {
	
	/**
	 * A fixed id, so serialized data is not rejected merely because the class was recompiled with
	 * changes.
	 */
	private static final long serialVersionUID = 7247714666080613254L;
	private int imgId;          //本地id
	private String imgLabId;    //标签id
	private String filepath;//本地图片路径
	private List<TagInfo> tagInfoList;//标签列表
	private String alipath;//阿里云路径
	private String loadpath;//下载的文件路径
	private String flag;


	public boolean isLocalFile() {
		return isLocalFile;
	}

	public void setLocalFile(boolean localFile) {
		isLocalFile = localFile;
	}

	/**
	 * Declared after its accessors, and defaults to false.
	 */
	private boolean isLocalFile; //是否本地路径
	private String content ;

	private boolean isCompressImage;// 图片是否经过压缩
	private boolean isvideo;
	private String videopath;

	public String getImgLabId() {
		return imgLabId;
	}

	public void setImgLabId(String imgLabId){
		this.imgLabId = imgLabId;
	}

	public String getFilepath() {
		return filepath;
	}

	public void setFilepath(String filepath) {
		this.filepath = filepath;
	}

	public List<TagInfo> getTagInfoList() {
		return tagInfoList;
	}

	public void setTagInfoList(List<TagInfo> tagInfoList) {
		this.tagInfoList = tagInfoList;
	}


	public String getAlipath() {
		return alipath;
	}

	public void setAlipath(String alipath) {
		this.alipath = alipath;
	}




	public int getImgId() {
		return imgId;
	}

	public void setImgId(int imgId) {
		this.imgId = imgId;
	}

	public String getLoadpath() {
		return loadpath;
	}

	public void setLoadpath(String loadpath) {
		this.loadpath = loadpath;
	}

	public String getFlag() {
		return flag;
	}

	public void setFlag(String flag) {
		this.flag = flag;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public boolean isvideo() {
		return isvideo;
	}

	public void setIsvideo(boolean isvideo) {
		this.isvideo = isvideo;
	}

	public String getVideopath() {
		return videopath;
	}

	public void setVideopath(String videopath) {
		this.videopath = videopath;
	}

	@Override
	public Object clone() {
		NotePicBean notePicBean = null;
		try{
			// super.clone() copies the fields one for one. With the default copy, the clone shares
			// the same tagInfoList as its source. If cloning fails, the error is printed and null
			// is returned.
			notePicBean = (NotePicBean)super.clone();
		}catch(CloneNotSupportedException e) {
			e.printStackTrace();
		}
		return notePicBean;
	}

	// The older publish screens read a picked picture as a MediaItem.
	@Override
	public String getPath() {
		// The MediaItem getters map as follows: path to filepath, video path to videopath,
		// hasVideo to isvideo, index to imgId, tag infos to tagInfoList and label id to imgLabId.
		// alipath, loadpath and content are not exposed through them.
		return filepath;
	}

	@Override
	public String getVideoPath() {
		return videopath;
	}

	@Override
	public boolean hasVideo() {
		return isvideo;
	}

	@Override
	public int getIndex() {
		return imgId;
	}

	@Override
	public List<TagInfo> getTagInfos() {
		return tagInfoList;
	}

	@Override
	public String getLabelId() {
		return imgLabId;
	}

	public static long getSerialVersionUID() {
		return serialVersionUID;
	}

	public boolean isCompressImage() {
		return isCompressImage;
	}

	public void setCompressImage(boolean compressImage) {
		isCompressImage = compressImage;
	}


}
