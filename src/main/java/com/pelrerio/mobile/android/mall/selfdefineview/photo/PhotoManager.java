/*
 * Builds the album list from MediaStore. It first maps picture ids to thumbnail files, then walks
 * all external pictures sorted by modification time, newest first, and groups them by bucket id.
 * getInstance gives one shared manager, and its init must run before getAlbums because the queries
 * use the ContentResolver that init stores. getAlbums keeps the last list and hands out that same
 * mutable object until a refresh replaces it. A SecurityException ends that query early and keeps
 * whatever rows were already read, possibly none.
 */
package com.pelrerio.mobile.android.mall.selfdefineview.photo;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads the device's pictures from MediaStore and groups them into albums by their bucket,
 * newest first, each with the thumbnail the system keeps for it.
 */
public class PhotoManager {

    private static PhotoManager instance;

    private ContentResolver resolver;
    private List<PhotoAlbum> albums;

    /**
     * Created on first use; synchronized so that two first callers cannot create two managers.
     */
    public static synchronized PhotoManager getInstance() {
        if (instance == null) {
            instance = new PhotoManager();
        }
        return instance;
    }

    /**
     * Each call replaces the stored resolver; the shown callers pass the application context.
     */
    public void init(Context context) {
        resolver = context.getContentResolver();
    }

    /** The albums, read again when refresh is set or on the first call. */
    public List<PhotoAlbum> getAlbums(boolean refresh) {
        if (refresh || albums == null) {
            // A refresh assigns a new list, so lists handed out earlier keep their old contents.
            albums = readAlbums();
        }
        return albums;
    }

    private List<PhotoAlbum> readAlbums() {
        Map<String, String> thumbnails = readThumbnails();
        // Insertion order is kept, so buckets come out in the order their first, newest, picture
        // appears: the album holding the most recently modified picture comes first.
        Map<String, PhotoAlbum> buckets = new LinkedHashMap<String, PhotoAlbum>();
        Cursor cursor = null;
        try {
            cursor = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA,
                            MediaStore.Images.Media.BUCKET_ID},
                    null, null, MediaStore.Images.Media.DATE_MODIFIED + " DESC");
            while (cursor != null && cursor.moveToNext()) {
                PhotoFolder photo = new PhotoFolder();
                // Column indexes 0, 1 and 2 follow the order of the projection above.
                photo.imageId = cursor.getString(0);
                photo.imagePath = cursor.getString(1);
                // Null when the thumbnail table has no row for this id.
                photo.thumbnailPath = thumbnails.get(photo.imageId);
                // A null bucket id is a valid key for this map, so such pictures form one album as
                // well.
                String bucket = cursor.getString(2);
                PhotoAlbum album = buckets.get(bucket);
                if (album == null) {
                    album = new PhotoAlbum();
                    buckets.put(bucket, album);
                }
                album.photoList.add(photo);
            }
        } catch (SecurityException e) {
            // no permission to read the storage: no albums
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // A copy of the albums in bucket order; it is empty when the query failed or found
        // nothing.
        return new ArrayList<PhotoAlbum>(buckets.values());
    }

    /** Thumbnail files by picture id. */
    private Map<String, String> readThumbnails() {
        Map<String, String> thumbnails = new HashMap<String, String>();
        Cursor cursor = null;
        try {
            cursor = resolver.query(MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.Images.Thumbnails.IMAGE_ID, MediaStore.Images.Thumbnails.DATA},
                    null, null, null);
            while (cursor != null && cursor.moveToNext()) {
                // For a picture with several thumbnail rows, the last row the cursor returns wins,
                // and the query gives no sort order.
                thumbnails.put(cursor.getString(0), cursor.getString(1));
            }
        } catch (SecurityException e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return thumbnails;
    }
}
