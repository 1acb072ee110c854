/*
 * Lets a user rate one ordered product with stars, text and up to five photos, then posts the
 * review to either the mall comment API or the store order comment API, chosen by the mallOrStore
 * extra. Picked photos come back from the image picker through onActivityResult into
 * selectedImages, which the grid adapter shows. On submit, uploadImages decodes, shrinks and
 * re-saves each photo, queues the saved paths in pendingPaths and uploads them to OSS one at a
 * time. Each successful upload adds a URL to uploadedUrls and starts the next; the last one calls
 * submitComment. The community-sync toggle depends on comment length and photo count through
 * updateSubmitState.
 */
package com.pelrerio.mobile.android.mall.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSPlainTextAKSKCredentialProvider;
import com.alibaba.sdk.android.oss.model.ObjectMetadata;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.pelrerio.mobile.android.common.JumpUtils;
import com.pelrerio.mobile.android.common.activity.BaseActivity;
import com.pelrerio.mobile.android.common.view.Banner.loader.GlideImageLoader;
import com.pelrerio.mobile.android.common.view.MyRecyclerViewForScroll;
import com.pelrerio.mobile.android.mall.adapter.ImagePickerAdapter;
import com.pelrerio.mobile.android.mall.network.ApiCallback;
import com.pelrerio.mobile.android.mall.network.ApiClient;
import com.pelrerio.mobile.android.mall.network.HostType;
import com.pelrerio.mobile.android.mall.selfdefineview.CommentStarView;
import com.pelrerio.mobile.android.mall.selfdefineview.photo.PhotoSaver;
import com.pelrerio.mobile.android.mall.util.AppUtils;
import com.pelrerio.mobile.android.outsale.R;
import com.pelrerio.mobile.android.outsale.util.DisplayUtil;
import com.pelrerio.mobile.android.outsale.util.ThreadUtil;
import com.pelrerio.mobile.android.sns.utils.ImageUrlUtils;
import com.pelrerio.mobile.protocol.mall.MallComment;
import com.pelrerio.mobile.protocol.mall.OrderComment;
import com.pelrerio.mobile.protocol.mall.OrderEntry;
import com.pelrerio.mobile.protocol.mall.ProductCommentResp;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.ui.ImageGridActivity;
import com.lzy.imagepicker.view.CropImageView;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class SingleProductCommentActivity extends BaseActivity implements View.OnClickListener,ImagePickerAdapter.OnItemClickListener {

    private CommentStarView starView;
    private PopupWindow photoPopup;//相机选择弹框
    private View rootView;//弹框的根布局

    private EditText commentInput;

    /**
     * Decides the comment state sent with the review: 1 when on, 0 when off. updateSubmitState
     * sets it to true whenever the review qualifies, and a tap on view_click toggles it.
     */
    private boolean syncToSns = false;

    /**
     * True only while there is at least one photo and the trimmed text is longer than 10
     * characters; the view_click toggle is ignored otherwise.
     */
    private boolean syncEnabled = false;

    private MyRecyclerViewForScroll recyclerView;

    private ImagePickerAdapter adapter;

    private List<ImageItem> selectedImages;//最终选择的图片

    private String orderId;

    private String productId;

    private ImageView snsButton;

    /**
     * 0 selects the mall flow: product header, rl_bottom and comment/productCommentsAdd. 1 selects
     * the store flow: tv_store_confirm and order/posOrderCommentAdd. Read from the intent with 0
     * as the default.
     */
    private int mallOrStore = 0;

    private TextView storeConfirmView;//线下门店提交

    private OrderEntry orderEntry;

    /**
     * Holds the list from the most recent picker or preview result; it is only read inside
     * onActivityResult.
     */
    ArrayList<ImageItem> pickedImages = null;

    /**
     * These four constants go to the OSS SDK. The first and third are passed to the credential
     * provider, the second is the bucket for uploads and the fourth is the bucket for building the
     * public URL.
     */
    final String placeholderOne = "";
    final String placeholderTwo = "";
    final String placeholderThree = "";
    final String placeholderFour = "";

    /**
     * Rebuilt by initOssClient on every submit before the first upload; uploadImage and its
     * callbacks use whichever instance is current.
     */
    private OSSClient ossClient;

    /**
     * Paths of compressed copies still to upload. The head is the one in flight and is removed
     * only after that upload succeeds, so a failed upload leaves the remaining paths queued for
     * the next submit.
     */
    private List<String> pendingPaths = new ArrayList<>();

    /**
     * Public URLs of finished uploads, in upload order. Cleared only when a fresh batch is
     * prepared, then sent as the review's image list.
     */
    private List<String> uploadedUrls = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_single_product_comment);
        // Order line item used for the product header and the orderEntryId; when it is absent,
        // initViews skips the header and submitComment sends an empty id.
        orderEntry = (OrderEntry) getIntent().getSerializableExtra("orderEntry");
        orderId = getIntent().getStringExtra("orderId");
        productId = getIntent().getStringExtra("productId");
        mallOrStore = getIntent().getIntExtra("mallOrStore", 0);
        // A second, detached copy of the layout, used only as the anchor passed to showAtLocation
        // for the photo popup.
        rootView = View.inflate(this, R.layout.activity_single_product_comment, null);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        // Order matters: initViews creates selectedImages, and the popup's click handlers built by
        // initPhotoPopup read it to compute the remaining selection limit.
        configureImagePicker();
        initViews();
        initPhotoPopup();
    }

    /**
     * Configures the ImagePicker instance returned by getInstance: camera allowed, a rectangular
     * crop with an 800x800 frame and 1000x1000 output, and an initial limit of five that the popup
     * handlers later lower to the free slots.
     */
    private void configureImagePicker() {
        ImagePicker imagePicker = ImagePicker.getInstance();
        imagePicker.setImageLoader(new GlideImageLoader());
        imagePicker.setShowCamera(true);
        imagePicker.setCrop(true);
        imagePicker.setSaveRectangle(true);
        imagePicker.setSelectLimit(5);
        imagePicker.setStyle(CropImageView.Style.RECTANGLE);
        imagePicker.setFocusWidth(800);
        imagePicker.setFocusHeight(800);
        imagePicker.setOutPutX(1000);
        imagePicker.setOutPutY(1000);
    }

    private void initViews() {
        recyclerView = (MyRecyclerViewForScroll) findViewById(R.id.recyclerView);
        starView = (CommentStarView) findViewById(R.id.product_comment_star);
        ImageView productImageView = (ImageView) findViewById(R.id.iv_product);
        // The product thumbnail appears only in the mall flow.
        productImageView.setVisibility(mallOrStore == 0 ? View.VISIBLE : View.GONE);
        TextView productNameView = (TextView) findViewById(R.id.tv_product_name);
        if (orderEntry != null) {
            // Loads the product image through a URL resized by ImageUrlUtils to 50dp by 50dp,
            // converted to pixels for this screen.
            Glide.with(SingleProductCommentActivity.this)
                    .load(ImageUrlUtils.getResizeUrl(orderEntry.getProductImage(), DisplayUtil.dpToPx(this, 50.0F), DisplayUtil.dpToPx(this, 50.0F)))
                    .into(productImageView);
            productNameView.setText(orderEntry.getProductName());
        }
        // Created here and passed to the adapter with a cap of 5, matching the picker limit; the
        // grid uses 4 columns.
        selectedImages = new ArrayList<>();
        adapter = new ImagePickerAdapter(this, selectedImages, 5);
        adapter.setItemClickListener(this);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 4));
        recyclerView.setAdapter(adapter);
        findViewById(R.id.tv_confirm).setOnClickListener(this);
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.view_click).setOnClickListener(this);
        storeConfirmView = (TextView) findViewById(R.id.tv_store_confirm);
        // rl_bottom shows only when mallOrStore is 0, and tv_store_confirm only when it is 1.
        findViewById(R.id.rl_bottom).setVisibility(mallOrStore == 0 ? View.VISIBLE : View.GONE);
        storeConfirmView.setVisibility(mallOrStore == 1 ? View.VISIBLE : View.GONE);
        commentInput = (EditText) findViewById(R.id.et_comment);
        snsButton = (ImageView) findViewById(R.id.iv_to_sns);
        storeConfirmView.setOnClickListener(this);
        // Must run after commentInput is assigned, because the watcher attaches to it.
        addCommentWatcher();
    }

    private void addCommentWatcher() {
        commentInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Re-evaluates sync eligibility after every edit, which also turns syncToSns back
                // on whenever the review still qualifies.
                updateSubmitState();
            }
        });
    }

    /**
     * 选择图片
     */
    private void initPhotoPopup() {
        View pickImageView = getLayoutInflater().inflate(R.layout.popup_photo, null);
        photoPopup = new PopupWindow(pickImageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        photoPopup.setBackgroundDrawable(new BitmapDrawable());// 点击外部关闭
        photoPopup.setAnimationStyle(R.style.ProductKindAnimation);// 动画效果
        // A focusable, outside-touchable popup with a background closes on an outside tap or Back,
        // and that fires the alpha reset below.
        photoPopup.setFocusable(true);
        photoPopup.setOutsideTouchable(true);
        photoPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            //设置弹框消失时的透明度
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1f;
                getWindow().setAttributes(lp);
            }
        });
        Button takePhotoButton = (Button) pickImageView.findViewById(R.id.item_popupwindows_camera);
        Button albumButton = (Button) pickImageView.findViewById(R.id.item_popupwindows_Photo);
        Button cancelButton = (Button) pickImageView.findViewById(R.id.item_popupwindows_cancel);
        // The limit is the number of free slots. For example, with 2 photos already chosen the
        // picker allows 3 more, so the total stays at 5.
        takePhotoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ImagePicker.getInstance().setSelectLimit(5 - selectedImages.size());//最多五张
                Intent takePhotoIntent = new Intent(SingleProductCommentActivity.this, ImageGridActivity.class);
                // EXTRAS_TAKE_PICKERS opens the picker straight into the camera. Both buttons use
                // request code 100, which onActivityResult treats as an append.
                takePhotoIntent.putExtra(ImageGridActivity.EXTRAS_TAKE_PICKERS, true);
                startActivityForResult(takePhotoIntent, 100);
                // Dismissing triggers the OnDismissListener, which restores full window alpha.
                photoPopup.dismiss();
            }
        });
        albumButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ImagePicker.getInstance().setSelectLimit(5 - selectedImages.size());//最多五张
                Intent albumIntent = new Intent(SingleProductCommentActivity.this, ImageGridActivity.class);
                startActivityForResult(albumIntent, 100);
                photoPopup.dismiss();
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                photoPopup.dismiss();
            }
        });
    }

    /**
     * Only position -1 opens the photo popup; every other position is ignored.
     */
    @Override
    public void onItemClick(View view, int position) {
        switch (position) {
            case -1:
                photoPopup.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                // The window is dimmed to 0.6 alpha only if the popup actually showed; the dismiss
                // listener sets it back to 1.
                if (photoPopup.isShowing()) {
                    lp.alpha = 0.6f; //0.0-1.0
                    getWindow().setAttributes(lp);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Request 100 with RESULT_CODE_ITEMS (picker) appends the returned items. Request 101 with
     * RESULT_CODE_BACK (preview) replaces the whole selection. Any other result, including a
     * cancel, still reaches refreshImageGrid.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == ImagePicker.RESULT_CODE_ITEMS) {
            if (data != null && requestCode == 100) {
                pickedImages = (ArrayList<ImageItem>) data.getSerializableExtra(ImagePicker.EXTRA_RESULT_ITEMS);
                if (pickedImages != null) {
                    // Appends rather than replaces, because the picker was limited to the free
                    // slots; for example, 2 kept plus 3 picked gives 5.
                    selectedImages.addAll(pickedImages);
                    adapter.setImages(selectedImages);
                }
            }
        } else if (resultCode == ImagePicker.RESULT_CODE_BACK) {
            //预览图片返回
            if (data != null && requestCode == 101) {
                pickedImages = (ArrayList<ImageItem>) data.getSerializableExtra(ImagePicker.EXTRA_IMAGE_ITEMS);
                if (pickedImages != null) {
                    // The preview returns the full surviving list, so clearing first avoids
                    // duplicates.
                    selectedImages.clear();
                    selectedImages.addAll(pickedImages);
                    adapter.setImages(selectedImages);
                }
            }
        }
        // Runs after every result to refresh the grid height, sync state and delete handler. The
        // delete listener is first registered here, so it exists only after the first activity
        // result.
        refreshImageGrid();
    }

    //设置底下选择图片背景的高
    private void refreshImageGrid() {
        // With more than 4 photos the height is (screenWidth - 5×10dp)/4; otherwise it is
        // (screenWidth - 5×10dp)/2 + 10dp. For example, a 1080px screen at 3x density gives
        // (1080-150)/4 = 232px, versus 930/2+30 = 495px.
        RelativeLayout.LayoutParams layoutParams = null;
        if (selectedImages != null && selectedImages.size() > 4) {
            int width = (AppUtils.getScreenWidth(this) - DisplayUtil.dpToPx(this, 10.0F) * 5) / 4;
            layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, width);
            recyclerView.setLayoutParams(layoutParams);
        } else {
            int height = (AppUtils.getScreenWidth(this) - DisplayUtil.dpToPx(this, 10.0F) * 5) / 2 + DisplayUtil.dpToPx(this, 10.0F);
            layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, height);
            recyclerView.setLayoutParams(layoutParams);
        }
        // The photo count may have changed, so sync eligibility is recomputed.
        updateSubmitState();
        // Replaces any earlier delete listener on every call. The handler applies the same height
        // rule after removing the item.
        adapter.setDeleteListener(new ImagePickerAdapter.OnDeleteListener() {
            @Override
            public void onDeleteClick(int position) {
                // Ignores a position at or beyond the current list size.
                if (selectedImages != null && selectedImages.size() > position) {
                    selectedImages.remove(position);
                    adapter.setImages(selectedImages);
                    RelativeLayout.LayoutParams layoutParams = null;
                    if (selectedImages != null && selectedImages.size() > 4) {
                        int width = (AppUtils.getScreenWidth(SingleProductCommentActivity.this) - DisplayUtil.dpToPx(SingleProductCommentActivity.this, 10.0F) * 5) / 4;
                        layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, width);
                        recyclerView.setLayoutParams(layoutParams);
                    } else {
                        int height = (AppUtils.getScreenWidth(SingleProductCommentActivity.this) - DisplayUtil.dpToPx(SingleProductCommentActivity.this, 10.0F) * 5) / 2 + DisplayUtil.dpToPx(SingleProductCommentActivity.this, 10.0F);
                        layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, height);
                        recyclerView.setLayoutParams(layoutParams);
                    }
                    updateSubmitState();
                }
            }
        });
    }

    /**
     * Eligible when there is at least one photo and the trimmed comment is longer than 10
     * characters; for example, 11 characters plus one photo qualifies, but 10 does not.
     * Eligibility turns both flags on and shows the selected icon; otherwise both flags turn off
     * and the normal icon shows.
     */
    private void updateSubmitState() {
        if (selectedImages.size() > 0 && !TextUtils.isEmpty(commentInput.getText().toString().trim())
                && commentInput.getText().toString().trim().length() > 10) {
            syncEnabled = true;
            syncToSns = true;
            Picasso.with(this).load(R.drawable.product_comment_select).into(snsButton);
        } else {
            syncToSns = false;
            Picasso.with(this).load(R.drawable.product_comment_normal).into(snsButton);
            syncEnabled = false;
        }
    }

    /**
     * 第一步上传图片
     */
    public void uploadImages() {
        //显示加载框
        showCancelProgress();
        // Takes the adapter's current list as the set of photos to upload.
        if (adapter != null) {
            selectedImages = adapter.getImages();
        }
        if (selectedImages != null && selectedImages.size() > 0) {
            // A fresh batch is prepared only when nothing is queued. After a failed upload, the
            // leftover paths are reused and URLs from earlier successes are kept.
            if (pendingPaths.size() <= 0) {
                uploadedUrls.clear();
                for (ImageItem imageItem : selectedImages) {
                    // Photos that cannot be decoded are skipped, so the queue may hold fewer paths
                    // than there are selected photos.
                    Bitmap bitmap = BitmapFactory.decodeFile(imageItem.path);
                    if (bitmap != null) {
                        Bitmap bitmapNew = scaleBitmap(bitmap);
                        // The file name is the current time in milliseconds. The saved copy is
                        // then located by that same name under PhotoSaver.saveDirectory.
                        String fileName = String.valueOf(System.currentTimeMillis());
                        PhotoSaver.savePhoto(bitmapNew, fileName);
                        String newPath = new File(PhotoSaver.saveDirectory, fileName + "").getPath();
                        pendingPaths.add(newPath);
                    }
                }
            }
            // Uploads run one after another: only the head starts here, and handleSuccess starts
            // each following one.
            if (pendingPaths != null && pendingPaths.size() > 0) {
                String path = pendingPaths.get(0);
                // A new client is built for every submit, just before the first upload.
                initOssClient();
                uploadImage(path);
            }
        } else {
            //直接提交
            submitComment();
        }
    }

    /**
     * Builds the request from the current text, star score, sync flag and uploadedUrls, then posts
     * to the mall host. For 0 it sends a one-element comments list plus noComments 0; for any
     * other value it sends orderId and a single OrderComment.
     */
    private void submitComment() {
        //接口数据
        Map<String, Object> params = new HashMap<>();
        String api = mallOrStore == 0 ? "comment/productCommentsAdd" : "order/posOrderCommentAdd";
        if (mallOrStore == 0) {
            List<MallComment> comments = new ArrayList<>();
            MallComment mallComment = new MallComment();
            mallComment.setOrderId(orderId);
            mallComment.setProductId(productId);
            // An empty review is still posted, with isSystemReview "1"; written text gets "0".
            if (TextUtils.isEmpty(commentInput.getText().toString().trim())) {
                mallComment.setComment("");
                mallComment.setIsSystemReview("1");
            } else {
                mallComment.setComment(commentInput.getText().toString().trim());
                mallComment.setIsSystemReview("0");
            }
            mallComment.setScore(starView.getPoint());
            mallComment.setState(syncToSns ? 1 : 0);
            if (orderEntry != null) {
                mallComment.setOrderEntryId(orderEntry.getOrderEntryId());
            } else {
                mallComment.setOrderEntryId("");
            }
            //图片上传oss之后的url
            if (uploadedUrls != null && uploadedUrls.size() > 0) {
                // Image fields are set only when at least one upload finished; otherwise they are
                // left unset.
                mallComment.setImageContents(uploadedUrls.toArray(new String[uploadedUrls.size()]));
            }
            comments.add(mallComment);
            params.put("comments", comments);
            params.put("noComments", 0);
        } else {
            OrderComment orderComment = new OrderComment();
            orderComment.setProductScore(starView.getPoint());
            orderComment.setProductId(productId);
            if (TextUtils.isEmpty(commentInput.getText().toString().trim())) {
                orderComment.setFeedback("");
            } else {
                orderComment.setFeedback(commentInput.getText().toString().trim());
            }
            if (uploadedUrls != null && uploadedUrls.size() > 0) {
                orderComment.setImages(uploadedUrls.toArray(new String[uploadedUrls.size()]));
            }
            params.put("orderId", orderId);
            params.put("comment", orderComment);
        }
        // Both flows use the host given by MALL_HOST's ordinal; only the API path differs.
        ApiClient.getInstance().postParams(HostType.MALL_HOST.ordinal(), api, this, params, ProductCommentResp.class,
                new ApiCallback<ProductCommentResp>() {
                    @Override
                    public void onError(Exception e, int errorCode) {
                        // The progress shown in uploadImages is closed on every outcome of this
                        // request.
                        dismissProgress();
                        Toast.makeText(SingleProductCommentActivity.this,
                                "", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onSuccess(ProductCommentResp resp) {
                        dismissProgress();
                        // State 0 means the server rejected the review. Its msg is shown and the
                        // page stays open for another try.
                        if (resp.getState() == 0) {
                            String msg = resp.getMsg();//请求失败弹提示
                            Toast.makeText(SingleProductCommentActivity.this, msg, Toast.LENGTH_SHORT).show();
                        } else {
                            //成功之后关闭当前页面
                            Toast.makeText(SingleProductCommentActivity.this, "", Toast.LENGTH_SHORT).show();
                            // The store flow passes the whole response, serialized with Gson, to
                            // the success screen as the "data" extra, then returns result 1 and
                            // closes.
                            if (mallOrStore == 1) {
                                String data = new Gson().toJson(resp);
                                Intent intent = new Intent(SingleProductCommentActivity.this, StoreOrderCommentSuccessActivity.class);
                                intent.putExtra("data", data);
                                startActivity(intent);
                                setResult(1);
                                finish();
                            } else {
                                // With a lottery URL the mall flow shows the dialog, whose
                                // handlers finish the page without setting result 1. Otherwise
                                // result 1 is set and the page closes.
                                if (!TextUtils.isEmpty(resp.getLotteryUrl())) {
                                    showLotteryDialog(resp.getLotteryUrl());
                                } else {
                                    setResult(1);
                                    finish();
                                }
                            }
                        }
                    }
                });
    }

    /**
     * Shows a centered dialog that outside touches cannot cancel. Tapping its body opens
     * lotteryUrl through JumpUtils; either that or the close button dismisses the dialog and
     * finishes the activity.
     */
    private void showLotteryDialog(final String lotteryUrl) {
        final Dialog dialog = new Dialog(this, R.style.dialog_activity);
        LayoutInflater inflater = LayoutInflater.from(SingleProductCommentActivity.this);
        View v = inflater.inflate(R.layout.order_comment_lottery, null);
        dialog.setContentView(v);
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams p = dialogWindow.getAttributes(); // 获取对话框当前的参数值
        // Width is the display width minus 150px; for example, 1080 gives 930.
        p.width = getWindowManager().getDefaultDisplay().getWidth() - 150; // 宽度
        dialogWindow.setAttributes(p);
        dialog.setCanceledOnTouchOutside(false);
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JumpUtils.jumpToUrl(SingleProductCommentActivity.this, lotteryUrl, "");
                dialog.dismiss();
                finish();
            }
        });
        dialog.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                finish();
            }
        });
        // The server response can arrive after the activity is gone. Above SDK 17 the dialog shows
        // only if the activity is not destroyed; older versions show it without the check.
        if (Build.VERSION.SDK_INT > 17) {
            if (!isDestroyed()) {
                dialog.show();
            }
        } else {
            dialog.show();
        }
    }

    /**
     * When either side exceeds sqrt(60000) ≈ 245px, both axes are scaled by the larger of the two
     * ratios, so the shorter side ends near 245px. For example, 1000×500 gives ratios 0.245 and
     * 0.49, so 0.49 yields about 490×245. Smaller images are returned as they are.
     */
    private Bitmap scaleBitmap(Bitmap origin) {
        //压缩后的图片宽高
        double desMaxSize = Math.sqrt(60000);
        if (origin.getWidth() > desMaxSize || origin.getHeight() > desMaxSize) {
            Matrix matrix = new Matrix();
            double newScale = Math.max(desMaxSize / origin.getWidth(), desMaxSize / origin.getHeight());
            matrix.postScale((float) newScale, (float) newScale);
            return Bitmap.createBitmap(origin, 0, 0, origin.getWidth(), origin.getHeight(), matrix, true);
        } else {
            return origin;
        }
    }

    /**
     * The key is android/mall/image/, then the date as yyyy_MM_ddHH_mm, then _ and a random
     * 0–9999, then _photo and (queue size + 1). For example, with three paths still queued the
     * suffix is _photo4.
     */
    public String buildObjectKey() {
        Date current = new Date(System.currentTimeMillis());
        String pattern = "yyyy_MM_ddHH_mm";
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(pattern);
        return "android/mall/image/" + simpleDateFormat.format(current) + "_" + new Random().nextInt(10000) + "_photo" + (pendingPaths.size() + 1) + "";
    }

    /**
     * Builds a client with 15s connect and socket timeouts, up to 8 concurrent requests and 2
     * retries, using the plain-text credential provider.
     */
    public void initOssClient() {
        OSSPlainTextAKSKCredentialProvider credentialProvider = new OSSPlainTextAKSKCredentialProvider(placeholderOne, placeholderThree);
        ClientConfiguration conf = new ClientConfiguration();
        conf.setConnectionTimeout(15000); // 连接超时
        conf.setSocketTimeout(15000); // socket超时
        conf.setMaxConcurrentRequest(8); // 最大并发请求数
        conf.setMaxErrorRetry(2); // 失败后最大重试次数
        ossClient = new OSSClient(getApplicationContext(), "https://oss-cn-shanghai.aliyuncs.com", credentialProvider, conf);
    }

    /**
     * Uploads one local file under a fresh object key. On success, the public URL for that key
     * goes into uploadedUrls, the path leaves the queue, and the new head is uploaded, or
     * submitComment runs once the queue is empty. On failure, only the progress is closed and
     * errors are logged, and the queue keeps this path.
     */
    public void uploadImage(final String localImagePath) {
        ObjectMetadata objectMetadata = new ObjectMetadata();
        objectMetadata.setContentType("");
        // The key is built while this file is still queued, so its _photo number counts this file.
        final String objectKey = buildObjectKey();
        PutObjectRequest put = new PutObjectRequest(placeholderTwo, objectKey, localImagePath);
        put.setMetadata(objectMetadata);

        put.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
            @Override
            public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
                // Progress is only logged; nothing on screen shows it.
                showProgress(request, currentSize, totalSize);
            }

            private void showProgress(PutObjectRequest request, long currentSize, long totalSize) {
                Log.d("PutObject", "currentSize: " + currentSize + " totalSize: " + totalSize);
            }
        });

        ossClient.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                handleSuccess(request, result);
            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientExcepion, ServiceException serviceException) {
                handleFailure(request, clientExcepion, serviceException);
            }

            public void handleSuccess(PutObjectRequest request, PutObjectResult result) {
                Log.d("PutObject", "UploadSuccess");
                Log.d("ETag", result.getETag());
                Log.d("RequestId", result.getRequestId());
                // The objectKey captured above ties this URL to the object just uploaded.
                String url = ossClient.presignPublicObjectURL(placeholderFour, objectKey);
                uploadedUrls.add(url);
                // Removes the path by value, then uploads the new head from inside this callback,
                // chaining the files one at a time.
                pendingPaths.remove(localImagePath);
                if (pendingPaths.size() > 0) {
                    String path = pendingPaths.get(0);
                    uploadImage(path);
                } else {
                    //实际上传完了，上报后台数据
                    submitComment();
                }
            }

            public void handleFailure(PutObjectRequest request, ClientException clientExcepion, ServiceException serviceException) {
                //清除加载
                dismissProgress();
                // No message is shown to the user here; a later submit resumes from the paths
                // still queued.
                if (clientExcepion != null) {
                    // 本地异常如网络异常等
                    clientExcepion.printStackTrace();
                }
                if (serviceException != null) {
                    // 服务异常
                    Log.e("ErrorCode", serviceException.getErrorCode());
                    Log.e("RequestId", serviceException.getRequestId());
                    Log.e("HostId", serviceException.getHostId());
                    Log.e("RawMessage", serviceException.getRawMessage());
                }
            }
        });
    }

    /**
     * Both confirm controls start the same upload-then-submit sequence.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.tv_confirm:
            case R.id.tv_store_confirm:
                uploadImages();
                break;
            case R.id.view_click:
                // The toggle works only while the review qualifies. The icon is chosen from the
                // state before it flips, so it matches the new value.
                if (syncEnabled) {
                    Picasso.with(this)
                            .load(syncToSns ? R.drawable.product_comment_normal : R.drawable.product_comment_select)
                            .into(snsButton);
                    syncToSns = !syncToSns;
                } else {
                    ThreadUtil.showToast(this, "只有评价内容大于10个字并有图片才能同步到社区哦");
                }
                break;
            default:
                break;
        }
    }
}
