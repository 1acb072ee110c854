/*
 * Describes one picked image or video for upload: a number, a URI string, camera and upload flags,
 * and file names. The constructors fill growing prefixes of these fields. id, isVideo and
 * oldFileName are set only through setters.
 */
package com.pelrerio.mobile.android.sns.normalbean;

import java.io.Serializable;

public class ImageUpload implements Serializable {

	private int Integer;
	private String id;
	private String Uri;
	private boolean isCamer;
	/**
	 * Defaults to true. The no-argument, two-argument and three-argument constructors leave it
	 * true; only the four-argument and five-argument ones can make it false.
	 */
	private boolean isUpLoad = true;
	private String fileName;
	private boolean isVideo;
	private String oldFileName;

	public ImageUpload() {
	}

	/**
	 * The parameters integer and uri are assigned to the fields Integer and Uri. The names differ
	 * only in case, so no this prefix is needed.
	 */
	public ImageUpload(int integer, String uri) {
		Integer = integer;
		Uri = uri;
	}

	public ImageUpload(int integer, String uri, boolean isCamer) {
		Integer = integer;
		Uri = uri;
		this.isCamer = isCamer;
	}

	public ImageUpload(int integer, String uri, boolean isCamer,
			boolean isUpLoad) {
		Integer = integer;
		Uri = uri;
		this.isCamer = isCamer;
		this.isUpLoad = isUpLoad;
	}

	public ImageUpload(int integer, String uri, boolean isCamer,
			boolean isUpLoad, String fileName) {
		Integer = integer;
		Uri = uri;
		this.isCamer = isCamer;
		this.isUpLoad = isUpLoad;
		this.fileName = fileName;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public boolean isVideo() {
		return isVideo;
	}

	public void setIsVideo(boolean isVideo) {
		this.isVideo = isVideo;
	}

	public int getInteger() {
		return Integer;
	}

	public void setInteger(int integer) {
		Integer = integer;
	}

	public String getUri() {
		return Uri;
	}

	public void setUri(String uri) {
		Uri = uri;
	}

	public boolean isCamer() {
		return isCamer;
	}

	public void setIsCamer(boolean isCamer) {
		this.isCamer = isCamer;
	}

	public boolean isUpLoad() {
		return isUpLoad;
	}

	public void setIsUpLoad(boolean isUpLoad) {
		this.isUpLoad = isUpLoad;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getOldFileName() {
		return oldFileName;
	}

	public void setOldFileName(String oldFileName) {
		this.oldFileName = oldFileName;
	}
}
