/*
 * Holds the File reference given at construction. The class does not check that the file exists.
 */
package com.pelrerio.mobile.android.sns.normalbean.event;

import java.io.File;

/**
 * Posted when a screenshot has been written; carries the image file.
 */
public class GetScreenShotFile {
	private File file;

	public GetScreenShotFile(File file) {
		this.file = file;
	}

	public File getFile() {
		return file;
	}
}
