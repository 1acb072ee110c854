/*
 * Lets the user pick recent images, images from one folder or videos no longer than 15 seconds
 * from the device media store, or take a new photo or record a video, and then passes the choice
 * on. onCreate restores the pending photo path, registers with EventBus, and then calls initViews
 * and initData in that order. initData branches on the "flag" extra to choose what the grid shows,
 * and the album popup swaps the grid contents. Results leave in one of two ways: a broadcast with
 * the caller's action that carries a NotePicBean with a saved video thumbnail, or a start of
 * ImageDealActivity with a serialized MediaBean list. The camera and recorder paths cross activity
 * results and permission callbacks, so they share the photoPath and photoId fields.
 */
package com.pelrerio.mobile.android.sns.activity;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StatFs;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.pelrerio.mobile.android.common.MyApplication;
import com.pelrerio.mobile.android.common.activity.BaseActivity;
import com.pelrerio.mobile.android.common.view.imagedeal.tag.TagInfo;
import com.pelrerio.mobile.android.common.view.videorecord.RecordVideoActivity;
import com.pelrerio.mobile.android.outsale.R;
import com.pelrerio.mobile.android.sns.adapter.PhotoAlbumAdapter;
import com.pelrerio.mobile.android.sns.adapter.PhotoWallAdapter;
import com.pelrerio.mobile.android.sns.util.ImageUtils;
import com.pelrerio.mobile.android.sns.util.ScreenUtils;
import com.pelrerio.mobile.android.sns.normalbean.MediaBean;
import com.pelrerio.mobile.android.sns.normalbean.NotePicBean;
import com.pelrerio.mobile.android.sns.normalbean.PhotoAlbumLVItem;
import com.pelrerio.mobile.android.sns.normalbean.event.FinishActivityEvent;
import com.pelrerio.mobile.android.sns.normalbean.event.SelectVideoEvent;

import rx.schedulers.Schedulers;
import rx.Subscriber;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Uses showProgress and dismissProgress from BaseActivity to cover background video loading and
 * the building of thumbnails for several videos.
 */
public class PicAndVideoChoiceActivity extends BaseActivity {

    private String tag = this.getClass().getSimpleName();
    /**
     * Broadcast action read from the launching intent; it is set on every result broadcast and
     * forwarded to ImageDealActivity.
     */
    private String action;
    private TextView backButton;
    private TextView titleView;
    private TextView completeButton;
    /**
     * Videos gathered for NOTE_COVER mode by a posted runnable in initData; the popup's video row
     * shows a copy of it and reads its size for that row's count.
     */
    private ArrayList<MediaBean> mediaList;
    private PopupWindow albumPopup;
    private PhotoWallAdapter mediaAdapter;
    private GridView gridView;
    private ImageView downArrow;
    /**
     * Mode string from the intent; the code handles NOTE_SINGLEPIC, NOTE_MULTIPLEPIC, NOTE_COVER,
     * NOTE_VIDEO and NOTE_SINGLEVIDEO, and never changes it after initData.
     */
    private String flag;
    /**
     * Opaque index from the caller, passed back unchanged with every result.
     */
    private int position;

    /**
     * Number of recent images loaded in initData, at most 20 or 50 depending on mode; the popup
     * shows it as the count on the recent-images row.
     */
    private int imageCount;
    /**
     * Caller tag forwarded to PhotoWallAdapter and compared with "mood" when a video is tapped in
     * NOTE_VIDEO mode.
     */
    private String from;
    private int chooseNum;
    /**
     * Recomputed on each tap of the video entry from the 5 MiB free-space check.
     */
    private boolean hasEnoughSpace;

    private View popupView;
    /**
     * Reference to this activity for anonymous listeners, where a bare this would refer to the
     * listener.
     */
    public Activity activity;
    private ChoiceHandler handler;

    /**
     * Permissions that startVideoRecord requires before it opens RecordVideoActivity.
     */
    private String[] permissions = new String[]{
            Manifest.permission.CAMERA,
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
    /**
     * Rebuilt by startVideoRecord on each call with only the permissions still denied, so the
     * request asks for nothing already granted.
     */
    private List<String> missingPermissions = new ArrayList<>();
    /**
     * File the camera app writes to; it is saved in onSaveInstanceState and restored in onCreate
     * so that request code 1 in onActivityResult can still find it if this activity is recreated
     * while the camera is in front.
     */
    private String photoPath;
    /**
     * Id given to the captured photo's MediaBean; it is set every time photoPath is set.
     */
    private int photoId;


    private class ChoiceHandler extends Handler {
        public ChoiceHandler() {
            super();
        }

        @Override
        public void handleMessage(Message msg) {
            int code = msg.what;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A fresh start has no saved bundle, so photoPath begins as null until a capture is
        // started.
        photoPath = savedInstanceState == null ? null : savedInstanceState.getString("photoPath");
        // Needed before any SelectVideoEvent or FinishActivityEvent can reach the subscriber
        // methods below; onDestroy undoes it.
        EventBus.getDefault().register(this);
        activity = this;

        // The layout must be inflated before initViews looks up views, and initViews must run
        // before initData because initData sets the grid adapter and the title text.
        setContentView(R.layout.activity_imgvideotest);

        ScreenUtils.init(this);
        initViews();
        initData();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register in onCreate so the bus keeps no reference to a destroyed
        // activity.
        EventBus.getDefault().unregister(this);
    }


    /**
     * ASYNC delivery runs this off the main thread, so decoding a thumbnail and writing a file for
     * each selected video does not stall the UI; the complete button posts the event in NOTE_VIDEO
     * mode after showing progress.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onDataSynEvent(SelectVideoEvent event) {
        List<NotePicBean> list = new ArrayList<>();

        // Each selected video becomes a NotePicBean with a thumbnail scaled to the screen width,
        // an empty tag list and the media id as its image id, kept in the order of the selected
        // list.
        for (MediaBean b : event.getSortlist()) {

            String videopath = b.getFilepath();
            // The thumbnail file is named from the media id, so picking the same video again
            // produces the same file name.
            File bitfile = ImageUtils.createImageFile(activity, "" + b.getId());
            Bitmap bit = ImageUtils.createVideoThumbnail(videopath, MyApplication.getInstance().screenWidth);
            String thumbp = ImageUtils.saveBitmapToFile(bitfile, bit);
            ArrayList<TagInfo> tagInfos = new ArrayList<>();
            NotePicBean bean = new NotePicBean();
            bean.setTagInfoList(tagInfos);
            bean.setFilepath(thumbp);
            bean.setVideopath(videopath);
            bean.setImgId(b.getId());
            bean.setIsvideo(true);
            list.add(bean);
        }
        Intent sendintent = new Intent();
        sendintent.setAction(action);
        sendintent.putExtra("flag", flag);
        Bundle bundle = new Bundle();
        // A single broadcast carries all selected videos as one serialized list under "notelist",
        // unlike the single-video paths, which send one "bean".
        bundle.putSerializable("notelist", (Serializable) list);
        sendintent.putExtra("", bundle);
        sendBroadcast(sendintent);
        dismissProgress();
        // The screen closes once the broadcast is sent.
        PicAndVideoChoiceActivity.this.finish();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFinishEvent(FinishActivityEvent event) {
        // Any FinishActivityEvent posted on the bus closes this screen; MAIN mode delivers it on
        // the UI thread.
        PicAndVideoChoiceActivity.this.finish();
    }


    /**
     * 创建相册选择弹层
     */
    private void showAlbumPopup() {

        // The popup and its view are built on the first call only; later calls keep that window
        // and just rebind the click listener and a new adapter.
        if (albumPopup == null) {
            LayoutInflater inflater = LayoutInflater.from(this);
            popupView = inflater.inflate(R.layout.view_picalbumchoice, null);
            albumPopup = new PopupWindow(popupView, WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.MATCH_PARENT);
        }

        // What a row means depends on flag and must match the list built below: in NOTE_COVER, row
        // 0 is videos, row 1 is recent images and later rows are folders; in the two picture
        // modes, row 0 is recent images and later rows are folders.
        ListView listView = popupView.findViewById(R.id.select_img_listView);
        listView.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
            public void onItemClick(android.widget.AdapterView<?> parent, View view, int position,
                                    long id) {
                PhotoAlbumAdapter adapter = (PhotoAlbumAdapter) parent.getAdapter();
                if (!"NOTE_SINGLEPIC".equals(flag) && !"NOTE_MULTIPLEPIC".equals(flag)) {
                    // Code 200 tells onAlbumSelected to load up to 100 recent images instead of a
                    // folder.
                    if (position == 1) {
                        onAlbumSelected(200, "");
                        albumPopup.dismiss();
                        return;
                    } else if (position == 0) {//视频
                        // The adapter gets its own copy of the list of video references, so later
                        // changes to mediaList do not change what it shows; unlike the other rows,
                        // the current selection is kept.
                        new Handler().post(new Runnable() {
                            @Override
                            public void run() {
                                ArrayList<MediaBean> list = new ArrayList<MediaBean>();
                                list.addAll(mediaList);
                                mediaAdapter.setMediaList(list);
                            }
                        });
                        titleView.setText("");
                        albumPopup.dismiss();
                        return;
                    }
                } else {
                    if (position == 0) {
                        onAlbumSelected(200, "");
                        albumPopup.dismiss();
                        return;
                    }
                }
                // Folder rows carry an absolute directory path, passed with code 100 so
                // onAlbumSelected lists that directory.
                String albumpath = ((PhotoAlbumLVItem) adapter.getItem(position)).getPathName();
                onAlbumSelected(100, albumpath);
                albumPopup.dismiss();

            }
        });
        // Example: NOTE_COVER with 4 videos, 20 recent images and 3 folders gives five rows,
        // [videos 4, recent 20, folder, folder, folder]; the picture modes drop the video row;
        // NOTE_VIDEO leaves the list empty.
        ArrayList<PhotoAlbumLVItem> list = new ArrayList<PhotoAlbumLVItem>();
        if ("NOTE_COVER".equals(flag)) {
            list.add(new PhotoAlbumLVItem("", mediaList.size(), ""));
            list.add(new PhotoAlbumLVItem("", imageCount, ""));
            ArrayList<PhotoAlbumLVItem> list2 = getImageFolders();
            list.addAll(list2);
        } else if (!"NOTE_VIDEO".equals(flag)) {
            list.add(new PhotoAlbumLVItem("", imageCount, ""));
            ArrayList<PhotoAlbumLVItem> list2 = getImageFolders();
            list.addAll(list2);
        }

        PhotoAlbumAdapter albumAdapter = new PhotoAlbumAdapter(this, list);
        listView.setAdapter(albumAdapter);

        // Sets a ColorDrawable with no color, which is fully transparent, as the popup's
        // background.
        albumPopup.setBackgroundDrawable(new ColorDrawable());
    }

    /**
     * 相册选择事件处理
     */
    private void onAlbumSelected(int albumType, String path) {

        // albumType 100 lists the folder at path and 200 loads recent images; any other value
        // leaves the list empty, which clears the grid.
        ArrayList<MediaBean> newMediaList = new ArrayList<MediaBean>();
        if (albumType == 100) {

            // Takes the last path segment, so "/storage/emulated/0/DCIM/Camera" gives "Camera";
            // three common system folder names get fixed title text and every other folder is
            // titled with its own name.
            String imgDirName = path.substring(path.lastIndexOf(File.separator) + 1);
            if ("Screenshots".equals(imgDirName)) {
                titleView.setText("");
            } else if ("Camera".equals(imgDirName)) {
                titleView.setText("");
            } else if ("Pictures".equals(imgDirName)) {
                titleView.setText("");
            } else {
                titleView.setText(imgDirName);
            }
            newMediaList.addAll(listImagesInDir(path));
        } else if (albumType == 200) {
            titleView.setText("");
            // The arrow is made visible so the user can reopen the popup from the recent-images
            // view.
            downArrow.setVisibility(View.VISIBLE);
            newMediaList.addAll(queryRecentImages(100));
        }
        // Clears the selection before the list is swapped, so items picked in one album are not
        // still counted as selected in the next.
        mediaAdapter.clearSelected();
        mediaAdapter.setMediaList(newMediaList);
        // Scrolls back to the top only when there is something to show.
        if (newMediaList.size() > 0) {
            gridView.smoothScrollToPosition(0);
        }

    }

    /**
     * Finds the folders holding JPEG or PNG images by walking media store rows from last to first
     * in date-modified order, so folders come out in the order of their most recently modified
     * image. Each parent directory is added once, tracked in a set by absolute path, with its
     * image count and a cover path. A null cursor or an empty result gives an empty list, never
     * null.
     */
    private ArrayList<PhotoAlbumLVItem> getImageFolders() {

        Uri mImageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        ContentResolver mContentResolver = getContentResolver();
        Cursor cursor =
                mContentResolver.query(mImageUri, new String[]{MediaStore.Images.Media.DATA},
                        MediaStore.Images.Media.MIME_TYPE + "" + MediaStore.Images.Media.MIME_TYPE + ""
                                + MediaStore.Images.Media.MIME_TYPE + "=?",
                        new String[]{"image/jpg", "image/jpeg", "image/png"},
                        MediaStore.Images.Media.DATE_MODIFIED);

        if (cursor == null) {
            return new ArrayList<PhotoAlbumLVItem>();
        }

        // moveToLast returns false when the query matched no rows.
        if (!cursor.moveToLast()) {
            cursor.close();
            return new ArrayList<PhotoAlbumLVItem>();
        }
        Set<String> mPicDirSet = new HashSet<String>();
        ArrayList<PhotoAlbumLVItem> albums = new ArrayList<PhotoAlbumLVItem>();
        do {
            String path = cursor.getString(0);
            File parentFolder = new File(path).getParentFile();
            String parentPathName = parentFolder.getAbsolutePath();

            if (!mPicDirSet.contains(parentPathName)) {
                int imageCount = countImages(parentFolder);
                // In a do-while, continue jumps to the moveToPrevious condition, so the cursor
                // still advances; the folder is not added to the set, so a later row in the same
                // folder counts it again.
                if (imageCount == 0) {
                    continue;
                }

                mPicDirSet.add(parentPathName);
                // The cover is read from the filesystem listing, not from the media store row that
                // found the folder.
                String coverPath = findCoverPath(parentFolder);
                PhotoAlbumLVItem item = new PhotoAlbumLVItem(parentPathName, imageCount, coverPath);
                albums.add(item);
            }
        } while (cursor.moveToPrevious());

        cursor.close();

        return albums;
    }

    /**
     * 查找主封面路径
     */
    private String findCoverPath(File file) {

        // Returns the path of the last image-named entry in the listing order of File.listFiles,
        // which has no defined order, or null if no entry passes ImageUtils.isImageFile.
        // getImageFolders calls this only after countImages has found at least one image there.
        String coverPath = null;
        File[] files = file.listFiles();
        for (int i = files.length - 1; i >= 0; i--) {

            File f = files[i];
            if (!ImageUtils.isImageFile(f.getName())) {
                continue;
            }
            coverPath = f.getAbsolutePath();
            break;
        }
        return coverPath;
    }

    /**
     * 对文件夹下的图片计数
     */
    private int countImages(File folder) {

        // Counts only the folder's direct entries whose names pass ImageUtils.isImageFile, not
        // files in subfolders; a null or empty listing counts as 0.
        int count = 0;
        File[] files = folder.listFiles();
        if (files == null || files.length == 0) {
            return 0;
        }
        for (File f : files) {
            if (!ImageUtils.isImageFile(f.getName())) {
                continue;
            }

            count++;
        }

        return count;
    }

    /**
     * 列出文件夹下图片
     */
    private ArrayList<MediaBean> listImagesInDir(String pathName) {
        // Returns null when the directory cannot be listed or is empty, and an empty list when it
        // has entries but none are images.
        File file = new File(pathName);
        String[] files = file.list();
        ArrayList<MediaBean> list = null;
        if (files != null && files.length != 0) {
            list = new ArrayList<MediaBean>();
        } else {
            return list;
        }

        // Walks the names in reverse listing order; each image gets its full path and an id from
        // ImageUtils.generateRandomId rather than a media store id.
        for (int i = files.length - 1; i >= 0; i--) {
            if (ImageUtils.isImageFile(files[i])) {
                MediaBean bean = new MediaBean();
                bean.setIsvideo(false);
                bean.setFilepath(pathName + File.separator + files[i]);
                bean.setId(ImageUtils.generateRandomId());
                list.add(bean);
            }
        }

        return list;
    }

    /**
     * 查找相机等图库的最近照片
     *
     * @param queryCount 查询数量
     */
    private ArrayList<MediaBean> queryRecentImages(int queryCount) {

        // Loads up to queryCount recent JPEG or PNG images, newest first: the rows are sorted by
        // DATE_MODIFIED ascending and read from the last one back. It returns null, not an empty
        // list, for a null cursor or no rows, which callers check.
        Uri mImageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        ContentResolver mContentResolver = getContentResolver();
        Cursor cursor =
                mContentResolver.query(mImageUri,
                        new String[]{MediaStore.Images.Media.DATA, ""},
                        MediaStore.Images.Media.MIME_TYPE + "" + MediaStore.Images.Media.MIME_TYPE + ""
                                + MediaStore.Images.Media.MIME_TYPE + "=?",
                        new String[]{"image/jpg", "image/jpeg", "image/png"},
                        MediaStore.Images.Media.DATE_MODIFIED);

        if (cursor == null) {
            return null;
        }

        if (!cursor.moveToLast()) {
            cursor.close();
            return null;
        }

        ArrayList<MediaBean> list = new ArrayList<MediaBean>();
        do {
            MediaBean bean = new MediaBean();
            String pathname = cursor.getString(0);
            // Each row that matches this check is skipped and also lowers queryCount by one; for
            // example, a request for 20 with 3 such rows stops at 17 items.
            if (pathname.contains("")) {
                queryCount--;
                if (list.size() < queryCount && cursor.moveToPrevious()) {
                    continue;
                } else {
                    break;
                }
            }

            bean.setFilepath(pathname);
            bean.setId(cursor.getInt(1));
            list.add(bean);

            // The size test comes first so the cursor does not move once the list is full; with
            // queryCount 20 and 30 rows, the loop adds 20 and then breaks, leaving 10 rows unread.
            if (list.size() < queryCount && cursor.moveToPrevious()) {
                continue;
            }

            break;
        } while (true);

        cursor.close();

        return list;
    }

    /**
     * 初始化数据
     */
    private void initData() {

        // The extras are read once here; position and choosenum default to 0 when missing.
        mediaList = new ArrayList<MediaBean>();
        Intent intent = getIntent();
        flag = intent.getStringExtra("flag");
        position = intent.getIntExtra("position", 0);
        action = intent.getStringExtra("action");
        from = intent.getStringExtra("from");
        chooseNum = intent.getIntExtra("choosenum", 0);

        // The picture modes load only 20 recent images and return early if there are none, which
        // leaves mediaAdapter and albumPopup null, so the complete button shows its toast and the
        // title does not open a popup.
        if ("NOTE_SINGLEPIC".equals(flag) || "NOTE_MULTIPLEPIC".equals(flag)) {
            ArrayList<MediaBean> list = queryRecentImages(20);
            if (list == null || list.isEmpty()) {
                return;
            }
            imageCount = list.size();
            // Callback handed to PhotoWallAdapter; each branch either broadcasts a video bean or
            // opens ImageDealActivity with the one tapped item.
            mediaAdapter = new PhotoWallAdapter(this, list, flag, from, chooseNum, new PhotoWallAdapter.OnMediaClickListener() {

                @Override
                public void onMediaClick(MediaBean media) {
                    //封面选择视频
                    if ("NOTE_COVER".equals(flag) && media.isvideo()) {
                        // A video tapped as a cover becomes a single NotePicBean with a saved
                        // thumbnail, broadcast under "bean" with position and flag, and the screen
                        // closes.
                        Intent intent = new Intent();
                        intent.setAction(action);
                        String videopath = media.getFilepath();
                        File bitfile = ImageUtils.createImageFile(activity, "" + media.getId());
                        Bitmap bit = ImageUtils.createVideoThumbnail(videopath, MyApplication.getInstance().screenWidth);
                        String thumbp = ImageUtils.saveBitmapToFile(bitfile, bit);
                        ArrayList<TagInfo> tagInfos = new ArrayList<>();
                        NotePicBean bean = new NotePicBean();
                        bean.setTagInfoList(tagInfos);
                        bean.setFilepath(thumbp);
                        bean.setVideopath(videopath);
                        bean.setImgId(media.getId());
                        bean.setIsvideo(true);
                        intent.putExtra("position", position);
                        intent.setAction(action);
                        intent.putExtra("flag", flag);
                        intent.putExtra("bean", bean);
                        sendBroadcast(intent);
                        finish();
                    } else if ("NOTE_COVER".equals(flag)) {
                        // A tapped cover image goes to ImageDealActivity as a one-item list; this
                        // branch does not call finish.
                        Intent intent = new Intent(PicAndVideoChoiceActivity.this, ImageDealActivity.class);
                        List<MediaBean> oldlist = new ArrayList<MediaBean>();
                        oldlist.add(media);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("medialist", (Serializable) oldlist);
                        intent.putExtra("", bundle);
                        intent.putExtra("flag", flag);
                        intent.putExtra("position", position);
                        intent.putExtra("action", action);
                        startActivity(intent);
                        setResult(5, intent);
                    } else {//选择图片,跳转到图片编辑界面
                        // Picture modes send the single tapped image to ImageDealActivity and
                        // close this screen; setResult records code 5 with that same intent.
                        Intent intent = new Intent(PicAndVideoChoiceActivity.this, ImageDealActivity.class);
                        List<MediaBean> oldlist = new ArrayList<MediaBean>();
                        oldlist.add(media);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("medialist", (Serializable) oldlist);
                        intent.putExtra("", bundle);
                        intent.putExtra("flag", flag);
                        intent.putExtra("position", position);
                        intent.putExtra("action", action);
                        startActivity(intent);
                        setResult(5, intent);
                        finish();
                    }
                }
            });
            gridView.setAdapter(mediaAdapter);
            // The grid is laid out in three columns in every mode.
            gridView.setNumColumns(3);
            titleView.setText("");
            downArrow.setVisibility(View.VISIBLE);
            // The popup is built after imageCount is set, because the recent-images row shows that
            // count.
            showAlbumPopup();
            return;
        }


        // Cover mode loads 50 recent images; the adapter may receive a null list when there are
        // none, and imageCount is then 0.
        if ("NOTE_COVER".equals(flag)) {
            //noteCover选择的列表
            ArrayList<MediaBean> list = queryRecentImages(50);

            if (list != null) {
                imageCount = list.size();
            } else {
                imageCount = 0;
            }

            // In this mode a tapped video is broadcast and the screen closes, while a tapped image
            // opens ImageDealActivity and this screen stays open.
            mediaAdapter = new PhotoWallAdapter(this, list, flag, from, chooseNum, new PhotoWallAdapter.OnMediaClickListener() {

                @Override
                public void onMediaClick(MediaBean media) {
                    //封面选择视频
                    if ("NOTE_COVER".equals(flag) && media.isvideo()) {
                        Intent intent = new Intent();
                        String videopath = media.getFilepath();
                        File bitfile = ImageUtils.createImageFile(activity, "" + media.getId());
                        Bitmap bit = ImageUtils.createVideoThumbnail(videopath, MyApplication.getInstance().screenWidth);
                        String thumbp = ImageUtils.saveBitmapToFile(bitfile, bit);
                        ArrayList<TagInfo> tagInfos = new ArrayList<>();
                        NotePicBean bean = new NotePicBean();
                        bean.setTagInfoList(tagInfos);
                        bean.setFilepath(thumbp);
                        bean.setVideopath(videopath);
                        bean.setImgId(media.getId());
                        bean.setIsvideo(true);
                        intent.putExtra("position", position);
                        intent.setAction(action);
                        intent.putExtra("flag", flag);
                        intent.putExtra("bean", bean);

                        sendBroadcast(intent);
                        finish();
                    } else if ("NOTE_COVER".equals(flag)) {
                        Intent intent = new Intent(PicAndVideoChoiceActivity.this, ImageDealActivity.class);
                        List<MediaBean> oldlist = new ArrayList<MediaBean>();
                        oldlist.add(media);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("medialist", (Serializable) oldlist);
                        intent.putExtra("", bundle);
                        intent.putExtra("flag", flag);
                        intent.putExtra("position", position);
                        intent.putExtra("action", action);
                        startActivity(intent);
                        setResult(5, intent);
                    }
                }
            });
            gridView.setAdapter(mediaAdapter);
            gridView.setNumColumns(3);
            titleView.setText("");
            downArrow.setVisibility(View.VISIBLE);
            // The runnable goes to the end of the main thread's queue, so queryVideos runs after
            // onCreate returns; showAlbumPopup below runs first and reads mediaList's size before
            // the videos are added.
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    ArrayList<MediaBean> list = queryVideos();
                    mediaList.addAll(list);
                }
            });
            showAlbumPopup();
        } else {

            // Only the two video modes load here; any flag outside the five handled leaves the
            // grid with no adapter.
            if ("NOTE_VIDEO".equals(flag) || "NOTE_SINGLEVIDEO".equals(flag)) {//视频
                final ArrayList<MediaBean> list = new ArrayList<>();
                titleView.setText("");
                // Progress stays on screen until onVideosLoaded or onError dismisses it.
                showProgress();
                // 在后台线程查询视频，结果回到主线程处理
                rx.Observable.create(new rx.Observable.OnSubscribe() {
                    @Override
                    public void call(Object o) {
                        loadVideos((Subscriber) o);
                    }

                    public void loadVideos(Subscriber<? super ArrayList<MediaBean>> subscriber) {
                        subscriber.onNext(queryVideos());
                    }
                }).
                        subscribeOn(Schedulers.io()).
                        observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new Subscriber<ArrayList<MediaBean>>() {

                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        // Only errors raised in the stream get here; queryVideos catches its own
                        // exceptions and returns whatever it had gathered.
                        dismissProgress();
                        Toast.makeText(PicAndVideoChoiceActivity.this, "", Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onNext(ArrayList<MediaBean> mediaBeans) {
                        onVideosLoaded(mediaBeans);
                    }

                    public void onVideosLoaded(ArrayList<MediaBean> resultItems) {
                        list.addAll(resultItems);
                        // The adapter is created only once the videos arrive, so getSelectedItems
                        // returns null until then.
                        mediaAdapter = new PhotoWallAdapter(PicAndVideoChoiceActivity.this, list, flag, from, chooseNum, new PhotoWallAdapter.OnMediaClickListener() {
                            @Override
                            public void onMediaClick(MediaBean media) {
                                //选择视频
                                if (flag.equals("NOTE_VIDEO") && from.equals("mood")) {
                                    Intent intent = new Intent();
                                    intent.setAction(action);
                                    String videopath = media.getFilepath();
                                    File bitfile = ImageUtils.createImageFile(activity, "" + media.getId());
                                    Bitmap bit = ImageUtils.createVideoThumbnail(videopath, MyApplication.getInstance().screenWidth);
                                    String thumbp = ImageUtils.saveBitmapToFile(bitfile, bit);
                                    ArrayList<TagInfo> tagInfos = new ArrayList<>();
                                    NotePicBean bean = new NotePicBean();
                                    bean.setTagInfoList(tagInfos);
                                    bean.setFilepath(thumbp);
                                    bean.setVideopath(videopath);
                                    bean.setImgId(media.getId());
                                    bean.setIsvideo(true);
                                    intent.putExtra("position", position);
                                    intent.setAction(action);
                                    intent.putExtra("flag", flag);
                                    intent.putExtra("bean", bean);
                                    sendBroadcast(intent);
                                    finish();
                                } else if ("NOTE_SINGLEVIDEO".equals(flag)) {
                                    //选择单个视频
                                    Intent intent = new Intent();
                                    String videopath = media.getFilepath();
                                    File bitfile = ImageUtils.createImageFile(activity, "" + media.getId());
                                    Bitmap bit = ImageUtils.createVideoThumbnail(videopath, MyApplication.getInstance().screenWidth);
                                    String thumbp = ImageUtils.saveBitmapToFile(bitfile, bit);
                                    ArrayList<TagInfo> tagInfos = new ArrayList<>();
                                    NotePicBean bean = new NotePicBean();
                                    bean.setTagInfoList(tagInfos);
                                    bean.setFilepath(thumbp);
                                    bean.setVideopath(videopath);
                                    bean.setImgId(media.getId());
                                    bean.setIsvideo(true);
                                    intent.putExtra("position", position);
                                    intent.setAction(action);
                                    intent.putExtra("flag", flag);
                                    intent.putExtra("bean", bean);
                                    sendBroadcast(intent);
                                    finish();
                                } else {
                                    //选择图片,跳转到图片编辑界面
                                    Intent intent = new Intent(PicAndVideoChoiceActivity.this, ImageDealActivity.class);
                                    List<MediaBean> oldlist = new ArrayList<MediaBean>();
                                    oldlist.add(media);
                                    Bundle bundle = new Bundle();
                                    bundle.putSerializable("medialist", (Serializable) oldlist);
                                    intent.putExtra("", bundle);
                                    intent.putExtra("flag", flag);
                                    intent.putExtra("position", position);
                                    intent.putExtra("action", action);
                                    startActivity(intent);
                                    setResult(5, intent);
                                    finish();
                                }
                            }
                        });
                        gridView.setAdapter(mediaAdapter);
                        gridView.setNumColumns(3);
                        // Asks the grid to redraw from the newly set adapter, and then the
                        // progress indicator is removed.
                        mediaAdapter.notifyDataSetChanged();
                        dismissProgress();
                    }
                });

            }
        }
    }


    private void initViews() {

        downArrow = findViewById(R.id.img_video_select_down_arrow);

        handler = new ChoiceHandler();
        gridView = findViewById(R.id.dynamic_grid);
        // Grid taps are sorted by the bean's flag: the "video" entry starts recording after a
        // free-space check, and the other flagged entry starts a camera capture.
        gridView.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(android.widget.AdapterView<?> parent, View view, int position,
                                    long id) {
                MediaBean bean = (MediaBean) parent.getAdapter().getItem(position);
                //选择视频
                if (!"".equals(bean.getFlag()) && "video".equals(bean.getFlag())) {

                    long availableSpace = getAvailableSpace();
                    // The threshold is 1024 * 1024 * 5 = 5,242,880 bytes; exactly that much free
                    // space counts as enough.
                    hasEnoughSpace = availableSpace >= (1024 * 1024 * 5);
                    if (hasEnoughSpace) {
                        startVideoRecord();
                    } else {
                        Toast.makeText(PicAndVideoChoiceActivity.this, "剩余空间不够充足，请清理一下再试一次", Toast.LENGTH_SHORT).show();
                    }

                    //选择拍摄的照片
                } else if (!"".equals(bean.getFlag()) && "".equals(bean.getFlag())) {

                    // 在 android 6.0 之前会默认赋予权限，之后版本需要检查并请求权限
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if (ContextCompat.checkSelfPermission(
                                activity,
                                Manifest.permission.CAMERA
                        ) != PackageManager.PERMISSION_GRANTED) {
                            ActivityCompat.requestPermissions(
                                    activity,
                                    new String[]{Manifest.permission.CAMERA},
                                    222
                            );
                        } else {
                            // The path is kept in a field because the camera result only reports
                            // request code 1, and onActivityResult must reopen the file to see if
                            // a photo was written.
                            photoId = ImageUtils.generateRandomId();
                            File photoFile = ImageUtils.createImageFile(PicAndVideoChoiceActivity.this, photoId + "");
                            photoPath = photoFile.getAbsolutePath();

                            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
                            startActivityForResult(intent, 1);
                        }
                    } else {
                        photoId = ImageUtils.generateRandomId();
                        File photoFile = ImageUtils.createImageFile(PicAndVideoChoiceActivity.this, photoId + "");
                        photoPath = photoFile.getAbsolutePath();

                        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
                        startActivityForResult(intent, 1);
                    }
                }
            }
        });

        completeButton = findViewById(R.id.complete);
        completeButton.setOnClickListener(new android.view.View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // getSelectedItems returns null until an adapter exists, so both null and empty
                // mean nothing was chosen.
                List<MediaBean> list = getSelectedItems();
                if (list == null || list.size() == 0) {
                    String tittle = "";
                    if (titleView != null) {
                        tittle = titleView.getText().toString();
                    }
                    String video = "";
                    if ("".equals(tittle)) {
                        video = "";
                    } else {
                        video = "";
                    }

                    Toast.makeText(PicAndVideoChoiceActivity.this, video, Toast.LENGTH_SHORT).show();
                    return;
                }
                // NOTE_VIDEO hands the whole selection to onDataSynEvent on a background thread;
                // progress is shown here and dismissed there.
                if ("NOTE_VIDEO".equals(flag)) {
                    showProgress();
                    EventBus.getDefault().post(new SelectVideoEvent(list));
                } else if ("NOTE_COVER".equals(flag) && list.get(0).isvideo()) {
                    Intent intent = new Intent();
                    intent.setAction(action);
                    String videopath = list.get(0).getFilepath();

                    File bitfile = ImageUtils.createImageFile(activity, "" + list.get(0).getId());
                    Bitmap bit = ImageUtils.createVideoThumbnail(videopath, MyApplication.getInstance().screenWidth);
                    String thumbp = ImageUtils.saveBitmapToFile(bitfile, bit);
                    ArrayList<TagInfo> tagInfos = new ArrayList<>();
                    NotePicBean bean = new NotePicBean();
                    bean.setTagInfoList(tagInfos);
                    bean.setFilepath(thumbp);
                    bean.setVideopath(videopath);
                    bean.setImgId(list.get(0).getId());
                    bean.setIsvideo(true);
                    intent.putExtra("position", position);
                    intent.setAction(action);
                    intent.putExtra("flag", flag);
                    intent.putExtra("bean", bean);
                    sendBroadcast(intent);
                    finish();
                } else {
                    // Every other case sends the whole selection to ImageDealActivity; this screen
                    // closes only for NOTE_SINGLEPIC or NOTE_COVER, so NOTE_MULTIPLEPIC stays open
                    // underneath.
                    Intent intent = new Intent(PicAndVideoChoiceActivity.this, ImageDealActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("medialist", (Serializable) list);
                    intent.putExtra("", bundle);
                    intent.putExtra("flag", flag);
                    intent.putExtra("position", position);
                    intent.putExtra("action", action);
                    startActivity(intent);
                    setResult(5, intent);
                    if (flag.equals("NOTE_SINGLEPIC") || flag.equals("NOTE_COVER")) {
                        finish();
                    }

                }

            }
        });
        backButton = findViewById(R.id.back);
        backButton.setOnClickListener(new android.view.View.OnClickListener() {

            @Override
            public void onClick(View v) {

                PicAndVideoChoiceActivity.this.finish();
            }
        });
        titleView = findViewById(R.id.tittle);
        titleView.setOnClickListener(new android.view.View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The popup toggles open and closed, drops below the title with a 5-pixel vertical
                // offset, and is ignored in NOTE_VIDEO mode or before showAlbumPopup has built it.
                if (!"NOTE_VIDEO".equals(flag) && albumPopup != null) {
                    if (albumPopup.isShowing()) {
                        albumPopup.dismiss();
                    } else {
                        albumPopup.showAsDropDown(titleView, 0, 5);
                    }
                }
            }
        });
        downArrow.setOnClickListener(new android.view.View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The arrow does the same as a title tap and anchors the popup to the title view,
                // not to itself.
                if (!"NOTE_VIDEO".equals(flag) && albumPopup != null) {
                    if (albumPopup.isShowing()) {
                        albumPopup.dismiss();
                    } else {
                        albumPopup.showAsDropDown(titleView, 0, 5);
                    }
                }
            }
        });
    }

    /**
     * 查询视频
     */
    private ArrayList<MediaBean> queryVideos() {


        // Reads every row of the external video table with all columns and no selection, keeping
        // only videos of 15000 ms or less; any exception is printed and the videos gathered so far
        // are returned, and the finally block always closes the cursor.
        ContentResolver mContentResolver = getContentResolver();
        ArrayList<MediaBean> videos = new ArrayList<MediaBean>();
        Cursor videoCursor = null;
        try {
            videoCursor =
                    mContentResolver.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, null,
                            null, null);
            if (videoCursor != null) {

                while (videoCursor.moveToNext()) {
                    int time = videoCursor.getInt(videoCursor
                            .getColumnIndexOrThrow(MediaStore.Video.Media.DURATION));
                    // The duration is in milliseconds, so a 15.0-second video is kept and a
                    // 15.001-second one is skipped.
                    if (time > 15000) {
                        continue;
                    }
                    MediaBean bean = new MediaBean();
                    bean.setId(videoCursor.getInt(videoCursor.getColumnIndex("")));
                    String filepath = videoCursor.getString(videoCursor.getColumnIndex(MediaStore.Video.Media.DATA));
                    String displayName = videoCursor.getString(videoCursor.getColumnIndex(MediaStore.Video.Media.DISPLAY_NAME));

                    bean.setFilepath(filepath);
                    bean.setFilename(displayName);
                    bean.setIsvideo(true);
                    videos.add(bean);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (videoCursor != null) {
                videoCursor.close();
            }
        }
        return videos;
    }

    /**
     * 获取选择的内容
     */
    private List<MediaBean> getSelectedItems() {
        // Null while mediaAdapter has not been built, for example during video loading or when the
        // picture modes found no images.
        return mediaAdapter == null ? null : mediaAdapter.getSelectedMedias();
    }


    /**
     * Returns the free bytes on primary external storage as available blocks times block size. On
     * API 18 and later the long getters are used; the older int getters are widened because
     * blockSize is a long. Example: 1280 free blocks of 4096 bytes give 5,242,880, exactly the
     * recording threshold. The total is computed only for the log.
     */
    public long getAvailableSpace() {
        File path;
        long blockSize;
        long totalBlocks;
        long availableBlocks;
        path = Environment.getExternalStorageDirectory();

        StatFs stat = new StatFs(path.getPath());
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR2) {
            blockSize = stat.getBlockSizeLong();
            totalBlocks = stat.getBlockCountLong();
            availableBlocks = stat.getAvailableBlocksLong();
        } else {
            blockSize = stat.getBlockSize();
            totalBlocks = stat.getBlockCount();
            availableBlocks = stat.getAvailableBlocks();
        }

        Log.e("PicAndVideoChoice", "totalSpace：" + totalBlocks * blockSize + "..." + "availableSpace：" + availableBlocks * blockSize);
        return availableBlocks * blockSize;
    }

    //启动RecordVideoActivity
    private void startVideoRecord() {
        // Cleared first so permissions that were granted since the last attempt are not requested
        // again.
        missingPermissions.clear();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            for (int i = 0; i < permissions.length; i++) {
                if (ActivityCompat.checkSelfPermission(this, permissions[i]) != PackageManager.PERMISSION_GRANTED) {
                    missingPermissions.add(permissions[i]);
                }
            }

            // With nothing missing, recording starts at once; otherwise only the missing
            // permissions are requested with code 0, and onRequestPermissionsResult starts the
            // recorder if all of them are then granted.
            if (missingPermissions.size() == 0) {
                Intent intent = new Intent(this, RecordVideoActivity.class);
                startActivityForResult(intent, 1001);
            } else {
                ActivityCompat.requestPermissions(this, missingPermissions.toArray(new String[missingPermissions.size()]), 0);
            }
        } else {
            // Before Android 6.0, permissions are granted at install time, so the recorder starts
            // directly.
            Intent intent = new Intent(this, RecordVideoActivity.class);
            startActivityForResult(intent, 1001);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 0) {
            // An empty results array means the request was interrupted, so it does not count as
            // all granted.
            boolean isAllGranted = grantResults.length > 0;
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    isAllGranted = false;
                    break;
                }
            }
            if (isAllGranted) {
                Toast.makeText(this, "", Toast.LENGTH_SHORT).show();
                Intent intent = new Intent(this, RecordVideoActivity.class);
                startActivityForResult(intent, 1001);
            } else {
                Toast.makeText(this, "", Toast.LENGTH_SHORT).show();
            }
            return;
        } else if (requestCode == 222) {
            // PERMISSION_GRANTED is 0; only the camera permission was requested under code 222, so
            // the first result is enough.
            if (grantResults.length > 0 && grantResults[0] == 0) {
                photoId = ImageUtils.generateRandomId();
                File photoFile = ImageUtils.createImageFile(PicAndVideoChoiceActivity.this, photoId + "");
                photoPath = photoFile.getAbsolutePath();

                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
                startActivityForResult(intent, 1);
            } else {
                Toast.makeText(this, "很遗憾你把相机权限禁用了。请务必开启相机权限享受我们提供的服务吧。", Toast.LENGTH_SHORT).show();
            }
        } else {
            // Any other request code goes to the superclass unchanged.
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keeps the capture target across recreation so request code 1 can still check the file.
        outState.putString("photoPath", photoPath);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The result code is not checked; code 1 decides by the photo file itself and code 1001 by
        // whether data came back.
        switch (requestCode) {
            case 1:
                File photoFile = new File(photoPath);
                // The photo goes on only if the file exists and has content, so a capture that
                // wrote nothing leaves this screen as it is.
                if (photoFile.exists() && photoFile.length() > 0) {
                    MediaBean mediaBean = new MediaBean();
                    mediaBean.setFilepath(photoPath);
                    mediaBean.setId(photoId);
                    mediaBean.setIsvideo(false);
                    ArrayList<MediaBean> list= new ArrayList<>();
                    list.add(mediaBean);
                    // The new photo goes to ImageDealActivity as a one-item list with the same
                    // extras as a picked image, and this screen closes.
                    Intent intent = new Intent(PicAndVideoChoiceActivity.this, ImageDealActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("medialist", list);
                    intent.putExtra("", bundle);
                    intent.putExtra("flag", flag);
                    intent.putExtra("position", position);
                    intent.putExtra("action", action);
                    startActivity(intent);
                    setResult(5, intent);
                    finish();
                }
                break;
            case 1001:
                if (data != null) {
                    // RecordVideoActivity returns the recorded file's path under the "path" extra.
                    String videoPath = data.getStringExtra("path");
                    Log.e("videovideo", "video:::" + videoPath);
                    int id = ImageUtils.generateRandomId();
                    Intent intent = new Intent();
                    intent.setAction(action);
                    String thumbPath = "";
                    File file = new File(videoPath);
                    // A zero-length or missing file (length 0) skips the thumbnail, so thumbPath
                    // keeps its initial value; otherwise getFrameAtTime with no argument takes a
                    // frame chosen by the retriever.
                    if (file.length() != 0) {
                        MediaMetadataRetriever media = new MediaMetadataRetriever();
                        media.setDataSource(videoPath);
                        Bitmap bit = media.getFrameAtTime();
                        File bitFile = ImageUtils.createImageFile(this, "" + id);
                        thumbPath = ImageUtils.saveBitmapToFile(bitFile, bit);
                    }
                    ArrayList<TagInfo> tagInfos = new ArrayList<>();
                    NotePicBean bean = new NotePicBean();
                    bean.setTagInfoList(tagInfos);
                    bean.setFilepath(thumbPath);
                    bean.setVideopath(videoPath);
                    // A recorded video has no media store id, so a random id names both the
                    // thumbnail file and the bean.
                    bean.setImgId(id);
                    bean.setIsvideo(true);
                    intent.putExtra("position", position);
                    intent.setAction(action);
                    intent.putExtra("flag", flag);
                    intent.putExtra("bean", bean);
                    sendBroadcast(intent);
                    finish();
                }
                break;
        }
    }
}
