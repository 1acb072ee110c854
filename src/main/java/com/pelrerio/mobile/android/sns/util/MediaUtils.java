/*
 * Gathers local images for a picker in three ways: by scanning one directory, by querying the
 * MediaStore external image table for the most recently modified images, and by building one album
 * entry per parent folder. queryAlbums uses countImages and findLastImage to inspect each folder
 * directly on disk. Every on-disk file test goes through ImageUtils.isImageFile.
 */
package com.pelrerio.mobile.android.sns.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore.Images.Media;

import com.pelrerio.mobile.android.sns.normalbean.MediaBean;
import com.pelrerio.mobile.android.sns.normalbean.PhotoAlbumLVItem;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;

public class MediaUtils {
    /**
     * Returns null rather than an empty list when File.list gives null or nothing. The loop walks
     * the unsorted listing backwards. Ids come from ImageUtils.generateRandomId, not from
     * MediaStore.
     */
    public static ArrayList<MediaBean> scanDirectory(String directory){
        ArrayList<MediaBean> beans = null;
        File file = new File(directory);
        String[] files = file.list();
        if (files != null && files.length != 0) {
            beans = new ArrayList<MediaBean>();
            for (int i=files.length-1;i>=0;i--){
                if (ImageUtils.isImageFile(files[i])){
                    MediaBean bean = new MediaBean();
                    bean.setIsvideo(false);
                    bean.setFilepath(directory+File.separator+files[i]);
                    bean.setId(ImageUtils.generateRandomId());
                    beans.add(bean);
                }
            }
        }
        return beans;
    }
    
    public static ArrayList<MediaBean> queryRecentImages(int requestCount,Context mContext) {
        Uri mImageUri = Media.EXTERNAL_CONTENT_URI;
        ContentResolver mContentResolver = (mContext).getContentResolver();
        // The projection order fixes column 0 as the file path and column 1 as the row id, which
        // the loop reads by index.
        String[] projection = { Media.DATA, Media._ID };
        String selection = Media.MIME_TYPE + "=? or " + Media.MIME_TYPE + "=? or " + Media.MIME_TYPE + "=? or "
                + Media.MIME_TYPE + "=?";
        String[] selectionArgs = { "image/jpg", "image/gif", "image/png", "image/jpeg" };
        // The cursor is sorted ascending by modification date, so walking from moveToLast
        // backwards yields the newest images first.
        Cursor mCursor = mContentResolver.query(mImageUri, 
          projection,
          selection, 
          selectionArgs, 
          Media.DATE_MODIFIED);
      ArrayList<MediaBean> result = new ArrayList<MediaBean>();
      if (mCursor != null) {
          if (mCursor.moveToLast()){
          do {
              MediaBean bean = new MediaBean();
              String path = mCursor.getString(0);
              // Paths containing LPPZ are not returned.
              if (path.contains("LPPZ") != true) {
                  bean.setFilepath(path);
                  bean.setId(mCursor.getInt(1));
                  result.add(bean);
                  // The check runs after adding, so a requestCount of zero or less still returns
                  // the first accepted image.
                  if (result.size() >= requestCount) {
                      break;
                  }
              } else {
                  // skipped images also lower the requested count
                  requestCount--;
                  if (result.size() >= requestCount) {
                      break;
                  }
              }
          } while (mCursor.moveToPrevious()); 
          }
          mCursor.close();
      }
      return result;
    }

    public static ArrayList<PhotoAlbumLVItem> queryAlbums(Context mContext) {
        Uri mImageUri = Media.EXTERNAL_CONTENT_URI;
        ContentResolver mContentResolver = (mContext).getContentResolver();
        String[] projection = { Media.DATA, Media._ID };
        String selection = Media.MIME_TYPE + "=? or " + Media.MIME_TYPE + "=? or " 
            + Media.MIME_TYPE + "=?";
        String[] selectionArgs = { "image/jpg", "image/jpeg", "image/png" };
        // Only DATA is requested, so column 0 is the file path.
        Cursor mCursor = mContentResolver.query(mImageUri, 
          new String[] { Media.DATA }, 
          selection, 
          selectionArgs, 
          Media.DATE_MODIFIED);
      ArrayList<PhotoAlbumLVItem> result = new ArrayList<PhotoAlbumLVItem>();
      if (mCursor != null) {
          if (mCursor.moveToLast()){
              // Tracks folders already added, so each folder appears once even though many rows
              // share it. Albums come out ordered by their newest image.
              HashSet<String> mDirPathSet = new HashSet<String>();
        do {
          String path = mCursor.getString(0);
          File parentFile = new File(path).getParentFile();
          String dirPath = parentFile.getAbsolutePath();
          // Folders whose on-disk listing holds no image file are skipped.
          if (mDirPathSet.contains(dirPath) || countImages(parentFile) == 0){
              continue;
          }
          // Each entry holds the folder path, its image count from a second listing, and the last
          // image in listing order.
          result.add(new PhotoAlbumLVItem(dirPath, countImages(parentFile), findLastImage(parentFile)));
          mDirPathSet.add(dirPath);
        } while (mCursor.moveToPrevious()); 
      }
          mCursor.close();
      }
      return result;
    }
    
    /**
     * Counts only direct children whose names pass isImageFile, with no recursion. Returns 0 for
     * an unreadable or empty folder.
     */
    public static int countImages(File file){
        int count = 0;
        File[] files = file.listFiles();
        if (files == null || files.length == 0){
            return 0;
        }
        for (File f:files){
            if (ImageUtils.isImageFile(f.getName())){
                count++;
            }
        }
        return count;
    }
    
    /**
     * Scans the listing from its end and returns the first image found, or null if there is none.
     * In this file it is called only after countImages has found at least one image.
     */
    public static String findLastImage(File file){
        String lastImage = null;
        File[] files = file.listFiles();
        for (int i=files.length-1;i>=0;i--){
            File f = files[i];
            if (ImageUtils.isImageFile(f.getName())){
                lastImage = f.getAbsolutePath();
                break;
            }
        }
        return lastImage;
    }
}
