/*
 * Immutable once built: all three values come in through the constructor and have only getters.
 */
package com.pelrerio.mobile.android.sns.normalbean;

/**
 * A photo album (a folder holding images) in the album picker: its path, how many images it
 * holds and the path of its latest image.
 */
public class PhotoAlbumLVItem {
	private String pathName;
	/**
	 * fileCount is stored as given, with no check that it matches the folder's contents.
	 */
	private int fileCount;
	private String firstImagePath;

	public PhotoAlbumLVItem(String pathName, int fileCount, String firstImagePath) {
		this.pathName = pathName;
		this.fileCount = fileCount;
		this.firstImagePath = firstImagePath;
	}

	public String getPathName() {
		return pathName;
	}

	public int getFileCount() {
		return fileCount;
	}

	public String getFirstImagePath() {
		return firstImagePath;
	}
}
