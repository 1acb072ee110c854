/*
 * Lets the user step through a set of local media files, overlay stickers on the shown image, crop
 * it in a popup with selectable aspect ratios, and then hand the edited results back. The intent's
 * bundle supplies the media list, and each usable file becomes one entry in bitmapConditions,
 * matched to the shown image through currentBean's id. Sticker edits and crops write snapshot or
 * cropped bitmaps back onto that entry. Submitting runs SubmitThread, which saves the edited
 * bitmaps, broadcasts them under the caller's action and signals DismissHandler to close the
 * progress dialog. Image labels are requested over HermesEventBus and arrive asynchronously in
 * onGetImageLableResult, which then decides which sticker images are offered.
 */
package com.pelrerio.mobile.android.sns.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.MessageQueue;
import android.support.v4.content.ContextCompat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.pelrerio.mobile.android.common.activity.BaseActivity;
import com.pelrerio.mobile.android.common.filter.BitmapFilter;
import com.pelrerio.mobile.android.common.view.imagedeal.Logger;
import com.pelrerio.mobile.android.common.view.imagedeal.horizontallist.HorizontalListView;
import com.pelrerio.mobile.android.common.view.imagedeal.picture.ClipSquareImageView;
import com.pelrerio.mobile.android.common.view.imagedeal.sticker.DrawableSticker;
import com.pelrerio.mobile.android.common.view.imagedeal.sticker.Sticker;
import com.pelrerio.mobile.android.common.view.imagedeal.sticker.StickerView;
import com.pelrerio.mobile.android.common.view.imagedeal.tag.TagInfo;
import com.pelrerio.mobile.android.outsale.R;
import com.pelrerio.mobile.android.outsale.view.sweetalert.SweetAlertDialog;
import com.pelrerio.mobile.android.sns.adapter.EffectAdapter;
import com.pelrerio.mobile.android.sns.adapter.ImageEditAdapter;
import com.pelrerio.mobile.android.sns.normalbean.BitmapconditionBean;
import com.pelrerio.mobile.android.sns.normalbean.EffectBean;
import com.pelrerio.mobile.android.sns.normalbean.MediaBean;
import com.pelrerio.mobile.android.sns.normalbean.NotePicBean;
import com.pelrerio.mobile.android.sns.normalbean.event.FinishActivityEvent;
import com.pelrerio.mobile.android.sns.normalbean.event.GetImageLable;
import com.pelrerio.mobile.android.sns.normalbean.event.GetImageLableResult;
import com.pelrerio.mobile.android.sns.util.ImageUtils;
import com.pelrerio.mobile.protocol.common.media.LabelTemplate;

import java.io.File;
import java.io.Serializable;
import java.lang.reflect.Field;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import xiaofei.library.hermeseventbus.HermesEventBus;

/**
 * One onClick switch serves the back arrow, the complete button and the sticker-list return bar,
 * all registered in initListeners.
 */
public class ImageEditActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Intent "flag" value: it picks the result shape in SubmitThread, and "NOTE_COVER" hides the
     * crop ratio choices and starts the crop frame at 16:9 instead of 4:3.
     */
    private String flag;
    /**
     * Index echoed back in the single-item result intent; it defaults to 0 when the intent has
     * none.
     */
    private int position;
    /**
     * Broadcast action put on the result intent, so the caller's receiver decides who gets the
     * edited images.
     */
    private String action;
    /**
     * Read from the intent bundle key "medialist"; initBitmapList turns it into bitmapConditions.
     */
    private List<MediaBean> mediaList;
    /**
     * Filled by onGetImageLableResult; only the first template's images are offered as stickers.
     */
    private List<LabelTemplate> labelTemplates;
    /**
     * Top-level effect entries (crop and sticker) that the return bar restores into
     * effectListView.
     */
    private List<EffectBean> effectBeans;
    /**
     * Sticker entries: it starts with two bundled drawables and is rebuilt from the first label
     * template whenever the sticker entry is tapped after labels have arrived.
     */
    private List<EffectBean> stickerBeans;
    /**
     * Created in initData and again in submitResult; closed by initBitmapList and by
     * DismissHandler message 1.
     */
    private SweetAlertDialog cancelProgressDialog;
    /**
     * Screen size caps the decoded preview (full width by half height), sets the crop popup height
     * and bounds tag margins.
     */
    private int screenWidth;
    private int screenHeight;
    /**
     * One bean per existing, non-empty media file, in media order; every listener finds the shown
     * image here by comparing ids with currentBean.
     */
    private List<BitmapconditionBean> bitmapConditions = new ArrayList<>();
    private ImageView imageView;
    private ImageView backButton;
    private TextView completeButton;
    /**
     * Holds an ImageEditAdapter over bitmapConditions; a tap switches the shown image.
     */
    private HorizontalListView listView;//横向列表
    /**
     * Swaps between an adapter over effectBeans and one over stickerBeans.
     */
    private HorizontalListView effectListView;//横向列表

    /**
     * Static cache shared by all instances; 0 means not yet resolved, so getStatusBarHeight
     * retries until a lookup succeeds.
     */
    private static int statusBarHeight;
    // 已加过空闲处理的looper，不再重复添加
    private static Looper keptAliveLooper;

    /**
     * Shown while the sticker sublist is open; tapping it brings back the top-level effects.
     */
    private RelativeLayout backChoiceLayout;//子目录返回父目录
    /**
     * Resized to the shown bitmap and centred, so createBitmap snapshots line up with the image
     * and stickers can't be placed outside it.
     */
    private StickerView stickerView;


    /**
     * Created on the main thread in initData, so messages from SubmitThread are handled on the UI
     * thread.
     */
    private DismissHandler handler;

    /**
     * Replaced on each showLoading call; hideLoading only dismisses the most recent one.
     */
    private SweetAlertDialog loadingDialog;
    /**
     * Built lazily on the first crop and reused afterwards; its listeners are attached again on
     * every show.
     */
    private PopupWindow cropPopup;
    private ClipSquareImageView cropImageView;
    private View cropPopupView;

    /**
     * Id of the first label template, stamped on the shown image's bean whenever a sticker is
     * added.
     */
    private String imgLabelId;

    private String tag = getClass().getSimpleName();

    /**
     * Set when the submit progress dialog is cancelled; SubmitThread reads it only after all files
     * are written, so cancelling suppresses the broadcast and finish but not the saving.
     */
    boolean cancelled = false;

    private int pendingIndex = 0;

    /**
     * Bean of the image on screen; set to the first entry by initBitmapList, and the listeners
     * read its id and path, so they depend on at least one media file being usable.
     */
    private BitmapconditionBean currentBean;

    /**
     * updateTagPosition shifts every tag by currentX − lastX and currentY − lastY.
     */
    private float lastY;

    private float lastX;

    private float currentY;

    private float currentX;

    /**
     * Display density, used to turn the dp sizes in getTagWidth into pixels.
     */
    private float density;

    /**
     * Tag text size in dp; at density 3.0 it measures text at 12 × 3.0 = 36 px.
     */
    int tagBaseSize = 12;

    /**
     * Registers on HermesEventBus before initData posts the label request, so the
     * GetImageLableResult reply has a subscriber; onDestroy unregisters.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_edit);
        HermesEventBus.getDefault().register(this);
        initViews();
        initListeners();
        initData();
    }


    /**
     * Reads screen metrics before initData so the first loadImage call can size its request.
     */
    private void initViews() {
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        // widthPixels and heightPixels give the visible display size, which every size limit in
        // this class is based on.
        DisplayMetrics dm = getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        density = dm.density;
        listView = (HorizontalListView) findViewById(R.id.horizon_listview);
        imageView = (ImageView) findViewById(R.id.wm_image);//主展示
        backButton = (ImageView) findViewById(R.id.back);//返回按钮
        completeButton = (TextView) findViewById(R.id.complete);//完成按钮
        effectListView = (HorizontalListView) findViewById(R.id.horizon_effect);//处理选项
        stickerView = (StickerView) findViewById(R.id.mRootLayout);
        backChoiceLayout = (RelativeLayout) findViewById(R.id.backchoice);//返回主目录布局
    }

    /**
     * Wires the image strip, the effect strip and the StickerView callbacks; they all share
     * currentBean and bitmapConditions.
     */
    private void initListeners() {
        backButton.setOnClickListener(this);
        backChoiceLayout.setOnClickListener(this);
        completeButton.setOnClickListener(this);
        // Switches the shown image: hides the old image's tags, drops live stickers, then shows
        // the chosen bean's cropped, processed or freshly loaded bitmap.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, final int position, long id) {
                ImageEditAdapter adapter = (ImageEditAdapter) parent.getAdapter();
                final BitmapconditionBean choiceName = (BitmapconditionBean) adapter.getItem(position);
                // Marks the tapped thumbnail as selected in the adapter.
                adapter.setSelectedPosition(position);


                int bitmapSize = bitmapConditions.size();

                // currentBean still points at the previous image here, so this loop hides that
                // image's tag views before currentBean is replaced below.
                for (int i = 0; i < bitmapSize; i++) {
                    if (currentBean.getId() == bitmapConditions.get(i).getId()) {
                        int listSize = bitmapConditions.get(i).getTagInfoView().size();

                        for (int s = 0; s < listSize; s++) {
                            bitmapConditions.get(i).getTagInfoView().get(s).setVisibility(View.INVISIBLE);
                        }
                        break;
                    }
                }


                // Stickers on the old image are already baked into its donebitmap by the sticker
                // callbacks, so the StickerView is cleared before showing another image.
                stickerView.removeAllStickers();


                int bitSize = bitmapConditions.size();

                for (int i = 0; i < bitSize; i++) {
                    if (choiceName.getId() == bitmapConditions.get(i).getId()) {
                        int listSize = bitmapConditions.get(i).getTagInfoView().size();
                        for (int s = 0; s < listSize; s++) {
                            bitmapConditions.get(i).getTagInfoView().get(s).setVisibility(View.VISIBLE);
                        }

                        // Order of preference: processed and not cut shows donebitmap, cut shows
                        // cutbitmap, otherwise an existing donebitmap or a fresh load from disk;
                        // each bitmap case resizes the StickerView to that bitmap.
                        if (bitmapConditions.get(i).isDealed() && (!bitmapConditions.get(i).iscut())) {
                            imageView.setImageBitmap(bitmapConditions.get(i).getDonebitmap());

                            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(bitmapConditions.get(i).getDonebitmap().getWidth(), bitmapConditions.get(i).getDonebitmap().getHeight());
                            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                            stickerView.setLayoutParams(layoutParams);

                        } else {
                            if (bitmapConditions.get(i).iscut()) {
                                imageView.setImageBitmap(bitmapConditions.get(i).getCutbitmap());
                                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(bitmapConditions.get(i).getCutbitmap().getWidth(), bitmapConditions.get(i).getCutbitmap().getHeight());
                                layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                                stickerView.setLayoutParams(layoutParams);
                            } else {

                                // Nothing has been produced for this image yet, so loadImage
                                // decodes it asynchronously and resizes the StickerView when
                                // ready.
                                if (bitmapConditions.get(i).getDonebitmap() == null) {

                                    loadImage(i);


                                } else {
                                    imageView.setImageBitmap(bitmapConditions.get(i).getDonebitmap());

                                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(bitmapConditions.get(i).getDonebitmap().getWidth(), bitmapConditions.get(i).getDonebitmap().getHeight());
                                    layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                                    stickerView.setLayoutParams(layoutParams);
                                }
                            }
                        }
                        break;
                    }
                }

                // Updated only after both loops, because the first loop needs the old image's id.
                currentBean = choiceName;

            }
        });
        // Dispatches on the effect's flag: "sticker" opens the sticker list, "stickercontent" adds
        // a sticker, and "" opens the crop popup; GIF files are refused before any of these.
        effectListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {

                if (currentBean.getFilepath().endsWith(".gif") || currentBean.getFilepath().endsWith(".GIF")) {
                    Toast.makeText(getApplicationContext(), "", Toast.LENGTH_SHORT).show();
                    return;
                }
                EffectAdapter adapter = (EffectAdapter) parent.getAdapter();
                final EffectBean effectBean = (EffectBean) adapter.getItem(position);


                // Finds the shown image's bean and path; oldBeanTemp stays null when no id
                // matches.
                int size = bitmapConditions.size();

                String path = "";

                final BitmapconditionBean oldBeanFinal;
                BitmapconditionBean oldBeanTemp = null;

                for (int i = 0; i < size; i++) {
                    if (currentBean.getId() == bitmapConditions.get(i).getId()) {
                        oldBeanTemp = bitmapConditions.get(i);
                        path = bitmapConditions.get(i).getFilepath();
                        break;
                    }
                }

                oldBeanFinal = oldBeanTemp;

                // Rebuilds stickerBeans from the first label template, one entry per image URL,
                // all named after the template, replacing the bundled defaults.
                if ("sticker".equals(effectBean.getFlag())) {

                    backChoiceLayout.setVisibility(View.VISIBLE);

                    if (labelTemplates != null && labelTemplates.size() != 0) {

                        stickerBeans.clear();

                        LabelTemplate template = labelTemplates.get(0);
                        if (template.getImages() != null) {
                            int picSize = template.getImages().size();
                            for (int s = 0; s < picSize; s++) {
                                EffectBean sticker = new EffectBean();
                                sticker.setFlag("stickercontent");
                                sticker.setImgurl(template.getImages().get(s));
                                sticker.setName(template.getName());
                                stickerBeans.add(sticker);
                            }
                        }
                    }

                    // An empty list only shows a toast; otherwise the strip switches to the
                    // stickers and the return bar stays visible.
                    if (stickerBeans == null || stickerBeans.size() == 0) {
                        Toast.makeText(ImageEditActivity.this.getApplicationContext(), "\u5bf9\u4e0d\u8d77\uff0c\u6682\u65e0\u8d34\u56fe\uff01", Toast.LENGTH_SHORT).show();
                    } else {
                        effectListView.setAdapter(new EffectAdapter(ImageEditActivity.this, stickerBeans));
                    }

                } else if ("stickercontent".equals(effectBean.getFlag())) {

                    // A non-empty URL is fetched with Glide and added once decoded; otherwise the
                    // entry's id is a drawable resource, as set in initStickerList.
                    if (effectBean.getImgurl() != null && !"".equals(effectBean.getImgurl())) {
                        Glide.with(ImageEditActivity.this.getApplicationContext()).load(effectBean.getImgurl()).asBitmap().diskCacheStrategy(DiskCacheStrategy.ALL).into(new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                                Drawable drawable = new BitmapDrawable(resource);
                                addSticker(drawable);
                            }
                        });
                        Logger.log("\u52a0\u4e86\u4e00\u4e2a\u8d34\u7eb8 imgLabelId = " + imgLabelId);

                    } else {

                        Drawable drawable = ContextCompat.getDrawable(getApplicationContext(), effectBean.getId());

                        addSticker(drawable);

                    }


                } else if ("".equals(effectBean.getFlag())) {
                    showLoading();

                    File file = new File(path);
                    final BitmapconditionBean oldBeanFinal1 = oldBeanFinal;
                    Glide.with(ImageEditActivity.this.getApplicationContext()).load(file).asBitmap().diskCacheStrategy(DiskCacheStrategy.ALL).into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                            // Source for cropping: currentBean's donebitmap when no bean matched,
                            // else the bean's donebitmap if it has one, else the bitmap just
                            // decoded; an image that already has a sticker is cropped with that
                            // sticker baked in.
                            showCropPopup((oldBeanFinal1 == null) ? currentBean.getDonebitmap() : (oldBeanFinal1.getDonebitmap() == null) ? resource : oldBeanFinal1.getDonebitmap());
                            hideLoading();
                        }
                    });

                    // Tags are hidden while the popup covers the image; the popup's complete
                    // handler shows them again.
                    int resizeSize = oldBeanFinal.getTagInfoView().size();


                    for (int s = 0; s < resizeSize; s++) {
                        oldBeanFinal.getTagInfoView().get(s).setVisibility(View.INVISIBLE);
                    }
                }


            }
        });

        // Delete, drag, zoom and flip all rebuild the shown image's donebitmap from a fresh
        // StickerView snapshot, so saved output matches what is on screen.
        final StickerView.OnStickerOperationListener onStickerOperationListener = new StickerView.OnStickerOperationListener() {
            @Override
            public void onStickerClicked(Sticker sticker) {
                Log.d(tag, "onStickerClicked");
            }

            // After a deletion, the snapshot without that sticker becomes the saved bitmap.
            @Override
            public void onStickerDeleted(Sticker sticker) {
                Log.d(tag, "onStickerDeleted");


                int size = bitmapConditions.size();

                for (int i = 0; i < size; i++) {
                    if (currentBean.getId() == bitmapConditions.get(i).getId()) {
                        int resizeSize = bitmapConditions.get(i).getTagInfoView().size();


                        for (int s = 0; s < resizeSize; s++) {
                            // Tag views are set GONE around createBitmap so they are not baked
                            // into the snapshot, then made visible again.
                            bitmapConditions.get(i).getTagInfoView().get(s).setVisibility(View.GONE);
                        }

                        Bitmap bitmap = stickerView.createBitmap();
                        bitmapConditions.get(i).setDonebitmap(bitmap);

                        int bitmapChoiceSize = bitmapConditions.get(i).getTagInfoView().size();

                        for (int s = 0; s < bitmapChoiceSize; s++) {
                            bitmapConditions.get(i).getTagInfoView().get(s).setVisibility(View.VISIBLE);
                        }


                        bitmapConditions.get(i).setDonebitmap(bitmap);
                        break;
                    }
                }

            }

            // Runs after a drag ends, so the new sticker position is stored rather than each
            // intermediate frame.
            @Override
            public void onStickerDragFinished(Sticker sticker) {

                int bitmapSize = bitmapConditions.size();

                for (int i = 0; i < bitmapSize; i++) {
                    if (currentBean.getId() == bitmapConditions.get(i).getId()) {
                        int listSize = bitmapConditions.get(i).getTagInfoView().size();


                        for (int s = 0; s < listSize; s++) {
                            bitmapConditions.get(i).getTagInfoView().get(s).setVisibility(View.GONE);
                        }

                        Bitmap bitmap = stickerView.createBitmap();
                        bitmapConditions.get(i).setDonebitmap(bitmap);


                        int bitmapChoiceSize = bitmapConditions.get(i).getTagInfoView().size();


                        for (int s = 0; s < bitmapChoiceSize; s++) {
                            bitmapConditions.get(i).getTagInfoView().get(s).setVisibility(View.VISIBLE);
                        }

                        bitmapConditions.get(i).setDonebitmap(bitmap);

                        break;
                    }
                }


            }

            // Same snapshot-and-restore sequence as a drag, run once the zoom gesture ends.
            @Override
            public void onStickerZoomFinished(Sticker sticker) {
                Log.d(tag, "onStickerZoomFinished");


                int bitmapSize = bitmapConditions.size();

                for (int i = 0; i < bitmapSize; i++) {
                    if (currentBean.getId() == bitmapConditions.get(i).getId()) {
                        int listSize = bitmapConditions.get(i).getTagInfoView().size();


                        for (int s = 0; s < listSize; s++) {
                            bitmapConditions.get(i).getTagInfoView().get(s).setVisibility(View.GONE);
                        }

                        Bitmap bitmap = stickerView.createBitmap();
                        bitmapConditions.get(i).setDonebitmap(bitmap);


                        int bitmapChoiceSize = bitmapConditions.get(i).getTagInfoView().size();


                        for (int s = 0; s < bitmapChoiceSize; s++) {
                            bitmapConditions.get(i).getTagInfoView().get(s).setVisibility(View.VISIBLE);
                        }

                        break;
                    }
                }
            }

            // Flipping changes the drawn sticker, so the snapshot is taken again in the same way.
            @Override
            public void onStickerFlipped(Sticker sticker) {
                Log.d(tag, "onStickerFlipped");


                int bitmapSize = bitmapConditions.size();

                for (int i = 0; i < bitmapSize; i++) {
                    if (currentBean.getId() == bitmapConditions.get(i).getId()) {
                        int listSize = bitmapConditions.get(i).getTagInfoView().size();

                        for (int s = 0; s < listSize; s++) {
                            bitmapConditions.get(i).getTagInfoView().get(s).setVisibility(View.GONE);
                        }

                        Bitmap bitmap = stickerView.createBitmap();
                        bitmapConditions.get(i).setDonebitmap(bitmap);


                        int bitmapChoiceSize = bitmapConditions.get(i).getTagInfoView().size();


                        for (int s = 0; s < bitmapChoiceSize; s++) {
                            bitmapConditions.get(i).getTagInfoView().get(s).setVisibility(View.VISIBLE);
                        }

                        break;
                    }
                }
            }

            @Override
            public void onStickerDoubleTapped(Sticker sticker) {
                Log.d(tag, "onDoubleTapped: double tap will be with two click");
            }
        };
        // Listener must be in place before stickers are added, or the edits would not be written
        // back to the beans.
        stickerView.setOnStickerOperationListener(onStickerOperationListener);

    }


    /**
     * Reads the launch intent; the media list sits in a Bundle under the empty key, so a missing
     * bundle fails at getSerializable.
     */
    private void initData() {
        Intent intent = getIntent();
        Bundle bundle = intent.getBundleExtra("");
        flag = intent.getStringExtra("flag");

        // The single-image flags change the complete button's label.
        if ("NOTE_SINGLEPIC".equals(flag) || "NOTE_VIDEO".equals(flag)) {
            completeButton.setText("");
        }

        position = intent.getIntExtra("position", 0);
        action = intent.getStringExtra("action");

        // Unchecked cast: the bundle must carry a serialized List of MediaBean.
        mediaList = (List<MediaBean>) bundle.getSerializable("medialist");

        // Progress shown while the list is built; cancelling it here does nothing, and
        // initBitmapList closes it once an image exists.
        cancelProgressDialog = showCancelProgress(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface arg0) {
            }
        });

        // Created before any submit can start, because SubmitThread sends its dismiss message
        // through this handler.
        handler = new DismissHandler(this);

        //获取图片地址
        initBitmapList();


        // The reply arrives later on the main thread; until then, stickers come from the bundled
        // defaults.
        requestImageLabels();
    }

    /**
     * path is an index into bitmapConditions. GIFs are decoded only for their header size and
     * loaded animated at that size; other files load as a bitmap scaled to fit screen width by
     * half screen height.
     */
    private void loadImage(final int path) {

        showLoading();

        File fileType = new File(bitmapConditions.get(path).getFilepath());
        if (bitmapConditions.get(path).getFilepath().endsWith(".gif") || bitmapConditions.get(path).getFilepath().endsWith(".GIF")) {

            // inJustDecodeBounds fills outWidth and outHeight without allocating pixels, so the
            // GIF keeps its native size.
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;//不去真的解析图片，只是获取图片的头部信息，包含宽高等；
            BitmapFactory.decodeFile(bitmapConditions.get(path).getFilepath(), options);
            int width = options.outWidth;
            int height = options.outHeight;

            // The listener only resizes the StickerView and hides the loading dialog; returning
            // false lets Glide still place the result into imageView.
            Glide.with(ImageEditActivity.this).load(fileType).asGif().diskCacheStrategy(DiskCacheStrategy.ALL).override(width, height).listener(new RequestListener<File, GifDrawable>() {
                @Override
                public boolean onException(Exception e, File model, Target<GifDrawable> target, boolean isFirstResource) {
                    return false;
                }

                @Override
                public boolean onResourceReady(GifDrawable resource, File model, Target<GifDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {

                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(resource.getIntrinsicWidth(), resource.getIntrinsicHeight());
                    layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                    stickerView.setLayoutParams(layoutParams);

                    hideLoading();

                    return false;

                }
            }).into(imageView);
        } else {

            // On a 1080 × 1920 screen the request is 1080 × 960; a 4000 × 3000 photo fitted inside
            // it becomes 1080 × 810, and the StickerView takes that size.
            Glide.with(ImageEditActivity.this).load(fileType).asBitmap().diskCacheStrategy(DiskCacheStrategy.ALL).override(screenWidth, screenHeight / 2).fitCenter().listener(new RequestListener<File, Bitmap>() {
                @Override
                public boolean onException(Exception e, File model, Target<Bitmap> target, boolean isFirstResource) {
                    return false;
                }

                @Override
                public boolean onResourceReady(Bitmap resource, File model, Target<Bitmap> target, boolean isFromMemoryCache, boolean isFirstResource) {
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(resource.getWidth(), resource.getHeight());
                    layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                    stickerView.setLayoutParams(layoutParams);

                    hideLoading();

                    return false;
                }


            }).into(imageView);

        }
    }


    /**
     * Each call builds a new cancelable dialog, so a user can dismiss it while a load is still
     * running.
     */
    private void showLoading() {
        loadingDialog = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE);
        loadingDialog.setTitleText(getResources().getString(R.string.pleasewait));
        loadingDialog.getProgressHelper().setBarColor(getResources().getColor(R.color.blue_btn_bg_color));
        loadingDialog.setCancelable(true);
        loadingDialog.show();
    }

    private void hideLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Skips files that are missing or empty, so bean positions can differ from mediaList
     * positions; the media id is what links them.
     */
    private void initBitmapList() {
        int length = mediaList.size();
        for (int i = 0; i < length; i++) {

            File imageFile = new File(mediaList.get(i).getFilepath());
            if (!imageFile.exists() || imageFile.length() == 0) {
                continue;
            }

            // Each bean gets its own empty tag lists, since tag views and tag data are looked up
            // by the same index.
            ArrayList<TagInfo> tagInfoList = new ArrayList<TagInfo>();


            ArrayList<View> tagInfoViewList = new ArrayList<View>();

            BitmapconditionBean bitmapconditionBean = new BitmapconditionBean();
            bitmapconditionBean.setId(mediaList.get(i).getId());
            bitmapconditionBean.setTagInfoList(tagInfoList);
            bitmapconditionBean.setTagInfoView(tagInfoViewList);

            bitmapconditionBean.setIsvideo(mediaList.get(i).isvideo());

            bitmapconditionBean.setFilepath(mediaList.get(i).getFilepath());
            bitmapconditionBean.setIsvideo(mediaList.get(i).isvideo());

            bitmapConditions.add(bitmapconditionBean);
        }
        // With no usable file, no adapter is set, currentBean stays null and the progress dialog
        // stays open.
        if (bitmapConditions.size() != 0) {
            ImageEditAdapter adapter = new ImageEditAdapter(ImageEditActivity.this, bitmapConditions, new ImageEditAdapter.ImageEditCallback() {
            });

            listView.setAdapter(adapter);
            currentBean = bitmapConditions.get(0);
            // Shows the first usable image; the thumbnail adapter is already set with that bean at
            // position 0.
            loadImage(0);

            initEffectList();
            if (cancelProgressDialog != null) {
                cancelProgressDialog.dismiss();
            }

        }


    }


    /**
     * The back arrow finishes without saving; complete starts the save in submitResult.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                //返回按钮
                finish();
                break;
            case R.id.complete:
                //完成按钮
                submitResult();
                break;
            // Leaves the sticker sublist by restoring the top-level effect adapter.
            case R.id.backchoice:
                //返回主边框布局

                backChoiceLayout.setVisibility(View.GONE);
                effectListView.setAdapter(new EffectAdapter(ImageEditActivity.this, effectBeans));
                break;


            default:
                break;
        }
    }

    /**
     * Posts the request; the reply is handled by onGetImageLableResult.
     */
    private void requestImageLabels() {
        HermesEventBus.getDefault().post(new GetImageLable());
    }

    /**
     * Runs on the main thread, so labelTemplates is never written from a background thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetImageLableResult(GetImageLableResult result) {
        // A failed or empty reply leaves labelTemplates and imgLabelId unchanged.
        if (result == null || (!result.isSucess()) || null == result.getImageLabelsResp()) {

            return;
        }

        labelTemplates = result.getImageLabelsResp().getLabels();
        if (null != labelTemplates && labelTemplates.size() > 0)
            imgLabelId = labelTemplates.get(0).getId();
    }

    /**
     * Two top-level entries: flag "" with the crop icon opens the crop popup, and flag "sticker"
     * opens the sticker list; it also builds the default stickers.
     */
    private void initEffectList() {
        Log.i("initChoice-testtime", "start");
        effectBeans = new ArrayList<EffectBean>();

        EffectBean noneEffect = new EffectBean();
        noneEffect.setFilter(false);
        noneEffect.setName("");
        noneEffect.setFlag("");

        noneEffect.setId(R.drawable.imagedeal_cut);
        effectBeans.add(noneEffect);

        EffectBean stickerEffect = new EffectBean();
        stickerEffect.setFilter(false);
        stickerEffect.setName("");
        stickerEffect.setFlag("sticker");

        stickerEffect.setId(R.drawable.imagedeal_sticker);
        effectBeans.add(stickerEffect);

        effectListView.setAdapter(new EffectAdapter(ImageEditActivity.this, effectBeans));

        initStickerList();

        Log.i("initChoice-testtime", "end");
    }

    /**
     * Bundled stickers carry only a drawable resource id and no URL, so adding one takes the
     * local-resource branch.
     */
    private void initStickerList() {

        stickerBeans = new ArrayList<>();

        EffectBean stickerEffect2 = new EffectBean();
        stickerEffect2.setFilter(false);
        stickerEffect2.setName("");
        stickerEffect2.setFlag("stickercontent");
        stickerEffect2.setId(R.drawable.wm_5);
        stickerBeans.add(stickerEffect2);

        EffectBean stickerEffect3 = new EffectBean();
        stickerEffect3.setFilter(false);
        stickerEffect3.setName("");
        stickerEffect3.setFlag("stickercontent");
        stickerEffect3.setId(R.drawable.wm_6);
        stickerBeans.add(stickerEffect3);
    }

    /**
     * Adds the sticker, stamps the label id, snapshots the StickerView into donebitmap and marks
     * the bean dealed, so SubmitThread saves the snapshot and the image strip shows it.
     */
    private void addSticker(Drawable drawable) {

        stickerView.addSticker(new DrawableSticker(drawable));


        Sticker sticker = stickerView.getStickers().get(0);

        int bitmapSize = bitmapConditions.size();

        for (int i = 0; i < bitmapSize; i++) {
            if (currentBean.getId() == bitmapConditions.get(i).getId()) {

                bitmapConditions.get(i).setImgLabId(imgLabelId);

                Logger.log("addWaterMarker2 " + imgLabelId);

                int tempSize = bitmapConditions.get(i).getTagInfoView().size();

                for (int s = 0; s < tempSize; s++) {
                    bitmapConditions.get(i).getTagInfoView().get(s).setVisibility(View.GONE);
                }


                // Tags are hidden first so the snapshot contains the image and stickers only.
                Bitmap bitmap = stickerView.createBitmap();
                bitmapConditions.get(i).setDonebitmap(bitmap);
                bitmapConditions.get(i).setDealed(true);


                int bitmapChoiceSize = bitmapConditions.get(i).getTagInfoView().size();


                for (int s = 0; s < bitmapChoiceSize; s++) {
                    bitmapConditions.get(i).getTagInfoView().get(s).setVisibility(View.VISIBLE);
                }

                break;
            }
        }

    }

    /**
     * Popup height is screen height minus the status bar, for example 1920 − 72 = 1848 px; when
     * the status bar lookup fails it is the full screen height.
     */
    private void showCropPopup(final Bitmap oldbitmap1) {


        final int popupHeight = screenHeight - getStatusBarHeight();

        if (cropPopup == null) {

            cropPopupView = LayoutInflater.from(ImageEditActivity.this).inflate(R.layout.view_crop, null);
            cropPopup = new PopupWindow(cropPopupView, ViewGroup.LayoutParams.MATCH_PARENT, popupHeight);

        }

        ImageView backView = (ImageView) cropPopupView.findViewById(R.id.pop_back);
        TextView popComplete = (TextView) cropPopupView.findViewById(R.id.pop_complete);
        popComplete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //裁剪弹出框的完成按钮
                submitResult();
            }
        });

        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup's back button finishes the whole activity without saving, not just the
                // popup.
                finish();
            }
        });

        cropImageView = (ClipSquareImageView) cropPopupView.findViewById(R.id.showcutimage);
        cropImageView.setImageBitmap(oldbitmap1);
        LinearLayout rl_ratio = (LinearLayout) cropPopupView.findViewById(R.id.rl_ratio_choice);
        // Cover crops have a fixed 16:9 frame, so the ratio choices are hidden.
        if("NOTE_COVER".equals(flag)){
            rl_ratio.setVisibility(View.GONE);
        }

        cropPopupView.findViewById(R.id.blankonpop).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                cropPopup.dismiss();
            }
        });

        ((RelativeLayout) cropPopupView.findViewById(R.id.ratio43)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cropImageView.setBorderWeight(4,3);
            }
        });

        ((RelativeLayout) cropPopupView.findViewById(R.id.ratio169)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cropImageView.setBorderWeight(16,9);
            }
        });

        ((RelativeLayout) cropPopupView.findViewById(R.id.ratio11)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cropImageView.setBorderWeight(1,1);
            }
        });

        ((RelativeLayout) cropPopupView.findViewById(R.id.ratio34)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cropImageView.setBorderWeight(3,4);
            }
        });

        ((RelativeLayout) cropPopupView.findViewById(R.id.rl_cancel)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //裁剪弹出框的弹出的选择比例的取消按钮
                cropPopup.dismiss();
            }
        });

        ((RelativeLayout) cropPopupView.findViewById(R.id.rl_complete)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //裁剪弹出框的弹出的选择比例的完成按钮
                Bitmap cutbitmap = cropImageView.clip();//裁剪好的图片
                int bitSize = bitmapConditions.size();
                BitmapconditionBean choiceName = null;
                for (int i = 0; i < bitSize; i++) {
                    if (currentBean.getId() == bitmapConditions.get(i).getId()) {
                        int listSize = bitmapConditions.get(i).getTagInfoView().size();
                        for (int s = 0; s < listSize; s++) {
                            bitmapConditions.get(i).getTagInfoView().get(s).setVisibility(View.GONE);
                        }


                        choiceName = bitmapConditions.get(i);

                        // iscut makes later thumbnail taps show cutbitmap; SubmitThread still
                        // prefers donebitmap when the bean is also dealed.
                        bitmapConditions.get(i).setIscut(true);
                        bitmapConditions.get(i).setCutbitmap(cutbitmap);

                        // A previously applied filter is redone on the new cut; applyFilter reads
                        // cutbitmap because iscut was just set.
                        if (bitmapConditions.get(i).isfilter()) {
                            EffectBean effectBean = new EffectBean();
                            effectBean.setFiltertype(bitmapConditions.get(i).getFiltertype());
                            effectBean.setFilter(true);

                            Bitmap bitmap1 = applyFilter(effectBean, bitmapConditions.get(i));//滤镜的图片

                            bitmapConditions.get(i).setCutbitmap(bitmap1);

                            // The StickerView snapshot becomes donebitmap, while the view shows
                            // the filtered cut.
                            Bitmap bitmap = stickerView.createBitmap();
                            bitmapConditions.get(i).setDonebitmap(bitmap);
                            imageView.setImageBitmap(bitmap1);
                        } else {
                            // Without a filter, the cut serves as both the shown and the saved
                            // bitmap.
                            imageView.setImageBitmap(cutbitmap);
                            bitmapConditions.get(i).setDonebitmap(cutbitmap);
                        }

                        int bitmapChoiceSize = bitmapConditions.get(i).getTagInfoView().size();


                        for (int s = 0; s < bitmapChoiceSize; s++) {
                            bitmapConditions.get(i).getTagInfoView().get(s).setVisibility(View.VISIBLE);
                        }
                        break;
                    }
                }


                // The StickerView is resized to the cut so later sticker snapshots match the
                // cropped image.
                final int cutWidth = cutbitmap.getWidth();//裁剪的图片长宽
                int cutHeight = cutbitmap.getHeight();

                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(cutWidth, cutHeight);
                layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);

                int cut2Size = choiceName.getTagInfoView().size();

                for (int s = 0; s < cut2Size; s++) {
                    choiceName.getTagInfoView().get(s).setVisibility(View.VISIBLE);
                }


                // Each tag's view and its TagInfo share an index, so they are paired by position.
                int bitSizen = bitmapConditions.size();
                for (int i = 0; i < bitSizen; i++) {
                    if (bitmapConditions.get(i).getId() == currentBean.getId()) {

                        int cutsize = bitmapConditions.get(i).getTagInfoList().size();
                        for (int s = 0; s < cutsize; s++) {
                            updateTagPosition(bitmapConditions.get(i).getTagInfoView().get(s), bitmapConditions.get(i).getTagInfoList().get(s));
                        }

                        break;
                    }
                }


                stickerView.setLayoutParams(layoutParams);


                cropPopup.dismiss();
            }
        });

        // A non-null background drawable is what lets a PopupWindow react to outside touches and
        // the back key on older platform versions.
        cropPopup.setBackgroundDrawable(new ColorDrawable());


        // This Handler uses the main looper, which keepHandlerAlive registers for periodic
        // wake-ups.
        final Handler handler = new Handler();
        keepHandlerAlive(handler.getLooper());
        cropPopup.showAtLocation(cropPopupView, Gravity.BOTTOM, 0, 0);
        // The default ratio is posted so it runs after showAtLocation, once the popup has been
        // attached.
        if("NOTE_COVER".equals(flag)){
            rl_ratio.setVisibility(View.GONE);
            handler.post(new Runnable() {
                @Override
                public void run() {
                    cropImageView.setBorderWeight(16,9);
                }
            });
        }else{
            handler.post(new Runnable() {
                @Override
                public void run() {
                    cropImageView.setBorderWeight(4,3);
                }
            });
        }

    }

    /**
     * Registers an idle handler on a looper at most once per looper; each time the queue goes idle
     * it queues an empty message one second later, so the loop wakes at least every second.
     */
    static void keepHandlerAlive(Looper looper) {
        if (looper == keptAliveLooper) {
            return;
        }
        keptAliveLooper = looper;
        final Handler handler = new Handler(looper);
        handler.post(new Runnable() {
            @Override
            public void run() {
                Looper.myQueue().addIdleHandler(new MessageQueue.IdleHandler() {
                    @Override
                    public boolean queueIdle() {
                        handler.sendMessageDelayed(handler.obtainMessage(), 1000);
                        // Returning true keeps the idle handler installed for every later idle
                        // period.
                        return true;
                    }
                });
            }
        });
    }

    /**
     * Resets cancelled, shows a cancelable progress dialog, then saves on a background thread so
     * bitmap compression stays off the UI thread.
     */
    private void submitResult() {
        cancelled = false;
        cancelProgressDialog = showCancelProgress(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface arg0) {
                cancelled = true;
            }
        });
        final SubmitThread thread = new SubmitThread(this);

        thread.start();


    }

    /**
     * Holds the activity weakly so a running save does not keep a destroyed activity reachable.
     */
    private static class SubmitThread extends Thread {

        WeakReference<ImageEditActivity> activityRef;

        public SubmitThread(ImageEditActivity activity) {
            activityRef = new WeakReference<ImageEditActivity>(activity);
        }

        /**
         * Builds one NotePicBean per bean: a processed bean saves donebitmap, a cut-only bean
         * saves cutbitmap, and an untouched bean passes its original path; then broadcasts
         * according to flag.
         */
        public void run() {
            //saving images
            ImageEditActivity activity = activityRef.get();

            List<NotePicBean> notePicBeans = new ArrayList<NotePicBean>();
            int size = activity.bitmapConditions.size();

            for (int i = 0; i < size; i++) {
                NotePicBean notePicBean = new NotePicBean();
                BitmapconditionBean bitmapconditionBean = activity.bitmapConditions.get(i);
                // The output file is named after the bean id, giving each image its own file.
                File cropedImageFile = ImageUtils.createImageFile(activity, "" + bitmapconditionBean.getId());


                notePicBean.setTagInfoList(activity.bitmapConditions.get(i).getTagInfoList());

                String filePath;
                // Processed wins over cut: an image cropped and then stickered saves donebitmap,
                // which holds both edits.
                if (bitmapconditionBean.isDealed()) {
                    filePath = ImageUtils.saveCompressedBitmap(cropedImageFile, bitmapconditionBean.getDonebitmap());
                    notePicBean.setCompressImage(true);
                    notePicBean.setLocalFile(false);
                } else {
                    if (bitmapconditionBean.iscut()) {
                        filePath = ImageUtils.saveCompressedBitmap(cropedImageFile, bitmapconditionBean.getCutbitmap());
                        notePicBean.setCompressImage(true);
                        notePicBean.setLocalFile(false);
                    } else {
                        filePath = bitmapconditionBean.getFilepath();

                        notePicBean.setCompressImage(false);
                        notePicBean.setLocalFile(true);

                    }
                }

                notePicBean.setFilepath(filePath);
                // videopath always carries the source path, even when filepath points at a new
                // compressed file.
                notePicBean.setVideopath(bitmapconditionBean.getFilepath());
                notePicBean.setImgId(bitmapconditionBean.getId());
                notePicBean.setIsvideo(bitmapconditionBean.isvideo());
                notePicBean.setImgLabId(bitmapconditionBean.getImgLabId());

                notePicBeans.add(notePicBean);
            }

            // Single-item flags send only the first bean under "bean", with position and flag.
            if ("NOTE_COVER".equals(activity.flag) || "NOTE_SINGLEPIC".equals(activity.flag) || "NOTE_VIDEO".equals(activity.flag)) {
                Intent data = new Intent();
                data.setAction(activity.action);

                data.putExtra("position", activity.position);
                data.putExtra("flag", activity.flag);
                data.putExtra("bean", (Serializable) notePicBeans.get(0));

                // finish and FinishActivityEvent follow the broadcast only when the dialog was not
                // cancelled.
                if (!activity.cancelled) {
                    activity.sendBroadcast(data);
                    activity.finish();
                    HermesEventBus.getDefault().post(new FinishActivityEvent());
                }
            } else if ("NOTE_MULTIPLEPIC".equals(activity.flag)) {
                Intent data = new Intent();
                data.setAction(activity.action);

                data.putExtra("flag", activity.flag);

                Bundle bundle = new Bundle();
                bundle.putSerializable("notelist", (Serializable) notePicBeans);
                data.putExtra("", bundle);

                if (!activity.cancelled) {
                    activity.sendBroadcast(data);
                    activity.finish();
                    HermesEventBus.getDefault().post(new FinishActivityEvent());
                }
            }

            // Sent after the flag branches, so the progress dialog is dismissed whether or not a
            // result was broadcast.
            activity.handler.sendEmptyMessage(1);

        }
    }

    /**
     * Unregisters from the event bus, drops pending handler messages and recycles the beans'
     * bitmap, cut and processed bitmaps before clearing the list.
     */
    @Override
    protected void onDestroy() {
        HermesEventBus.getDefault().unregister(this);

        if(handler != null){
            handler.removeCallbacksAndMessages(null);
        }

        for (BitmapconditionBean bean: bitmapConditions) {

            if(bean.getBitmap() != null && !(bean.getBitmap().isRecycled())){
                bean.getBitmap().recycle();
                bean.setBitmap(null);
            }

            if(bean.getCutbitmap() != null && !(bean.getCutbitmap().isRecycled())){
                bean.getCutbitmap().recycle();

                bean.setCutbitmap(null);
            }

            if(bean.getDealedbitmap() != null && !(bean.getDealedbitmap().isRecycled())){
                bean.getDealedbitmap().recycle();

                bean.setDealedbitmap(null);
            }

        }

        bitmapConditions.clear();
        System.gc();

        super.onDestroy();
    }

    /**
     * Returns null when the bean is null; otherwise it filters the cut bitmap if the bean is cut,
     * else donebitmap, and records the result, the type and the processed flags on the bean.
     */
    private Bitmap applyFilter(EffectBean effectBean, BitmapconditionBean bitmapcondition) {

        Bitmap bitmap = null;
        // known filter types pass through, any other falls back to type 15
        int filterType = 15;
        if (bitmapcondition != null) {
            // Example: a stored type of 3 stays 3, while a type of 2 becomes 15.
            switch (effectBean.getFiltertype()) {
                case 1:
                    filterType = 1;
                    break;
                case 3:
                    filterType = 3;
                    break;
                case 4:
                    filterType = 4;
                    break;
                case 5:
                    filterType = 5;
                    break;
                case 7:
                    filterType = 7;
                    break;
                case 8:
                    filterType = 8;
                    break;
                case 12:
                    filterType = 12;
                    break;
                case 14:
                    filterType = 14;
                    break;
                default:
                    break;
            }

            // Cut images are filtered from cutbitmap so a crop is not undone by filtering the
            // older full image.
            if (bitmapcondition.iscut()) {
                bitmap = BitmapFilter.applyFilter(bitmapcondition.getCutbitmap(), filterType);
            } else {
                bitmap = BitmapFilter.applyFilter(bitmapcondition.getDonebitmap(), filterType);
            }

            bitmapcondition.setDealedbitmap(bitmap);
            bitmapcondition.setDealed(true);
            bitmapcondition.setFiltertype(filterType);
            bitmapcondition.setIsfilter(true);
        }


        return bitmap;
    }


    /**
     * Message 1 closes the submit progress dialog; handling on the main thread keeps dialog calls
     * off SubmitThread.
     */
    private static class DismissHandler extends Handler {

        WeakReference<ImageEditActivity> activityRef;

        public DismissHandler(ImageEditActivity activity) {
            activityRef = new WeakReference<ImageEditActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            ImageEditActivity activity = activityRef.get();
            switch (msg.what) {
                case 1:
                    if (activity.cancelProgressDialog != null) {
                        activity.cancelProgressDialog.dismiss();
                    }
                    break;
            }
        }
    }

    /**
     * Reads the internal R$dimen class by reflection to find the status bar dimension id, then
     * converts it to pixels; on any exception the value stays 0 and the next call tries again.
     */
    private int getStatusBarHeight() {
        if (statusBarHeight == 0) {
            try {
                Class<?> c = Class.forName("com.android.internal.R$dimen");
                Object obj = c.newInstance();
                Field field = c.getField("status_bar_height");
                int x = (Integer) field.get(obj);
                statusBarHeight = getResources().getDimensionPixelSize(x);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return statusBarHeight;
    }


    /**
     * Shifts a tag by the stored touch offsets, then clamps it: left-anchored tags keep leftMargin
     * within 0 to screenWidth − tag width, right-anchored tags do the same for rightMargin, and
     * topMargin stays within the image height minus 10 px.
     */
    private void updateTagPosition(View tagInfoView, TagInfo tagInfo) {

        float xMove = currentX - lastX;
        float yMove = currentY - lastY;
        Log.e("yMove", "yMove::::::" + yMove);

        // Width is estimated from the tag's text, because the view may not have been measured yet.
        int viewSize = (int) getTagWidth(tagInfo.bname);

        switch (tagInfo.direct) {

            case Left:
                tagInfo.leftMargin = (int) (xMove + tagInfo.leftMargin);
                tagInfo.topMargin = (int) (tagInfo.topMargin + yMove);

                if (tagInfo.leftMargin < 0) {
                    tagInfo.leftMargin = 0;
                } else {
                    // Example: screenWidth 1080, tag width 300 and leftMargin 900 give 1080 − 300
                    // = 780.
                    if (tagInfo.leftMargin + viewSize > screenWidth) {
                        tagInfo.leftMargin = screenWidth - viewSize;
                    }
                }

                break;
            case Right:
                tagInfo.topMargin = (int) (yMove + tagInfo.topMargin);
                tagInfo.rightMargin = (int) (tagInfo.rightMargin - xMove);

                Logger.w(tag, "1111111 tagInfo.rightMargin:" + tagInfo.rightMargin);
                if (tagInfo.rightMargin < 0) {
                    tagInfo.rightMargin = 0;
                    Logger.w(tag, "222222222 tagInfo.rightMargin:" + tagInfo.rightMargin);
                } else {
                    if (tagInfo.rightMargin + viewSize > screenWidth) {
                        tagInfo.rightMargin = screenWidth - viewSize;
                        Logger.w(tag, "333333333 tagInfo.rightMargin:" + tagInfo.rightMargin);
                    }
                }


                break;
            default:
                break;
        }


        Log.e("constantheight", "displayHeight:" + screenHeight);
        int[] xy = new int[2];
        imageView.getLocationOnScreen(xy);
        final int x = xy[0];
        final int y = xy[1];

        if (tagInfo.topMargin < 0) {
            tagInfo.topMargin = 0;
            Log.e("constantheighttoptoptop", "displayHeight:" + screenHeight);
        } else if (tagInfo.topMargin + tagInfoView.getHeight() > imageView.getHeight() - 10) {
            tagInfo.topMargin = (imageView.getHeight() - 10) - tagInfoView.getHeight();
        }

        // Fresh wrap-content FrameLayout params carry all four margins, so the tag is placed by
        // its margins alone.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        params.setMargins(tagInfo.leftMargin, tagInfo.topMargin, tagInfo.rightMargin, tagInfo.bottomMargin);


        tagInfoView.setLayoutParams(params);

    }

    /**
     * Text width measured at tagBaseSize dp plus 46 dp of extra width; at density 3, 120 px of
     * text gives 120 + 138 = 258 px.
     */
    private float getTagWidth(String content) {

        float contentSize = ImageUtils.measureTextWidth(content, tagBaseSize * density);

        Logger.w(tag, "getDirection viewSize:" + contentSize);

        float viewWidth = contentSize + 46 * density;
        Logger.w(tag, "viewWidth:" + viewWidth);

        return viewWidth;
    }

}
