/*
 * Collects an order review: a star score for the store, each product and the courier, a text
 * comment and up to five photos, then posts them to the comment endpoint. onCreate binds the
 * views, reads the order from the launching intent's "bd" bundle and sets up the photo grid and
 * its camera/album popup, in that order. Selected photos live in the static Bimp.tempSelectBitmap
 * list, which AlbumActivity and the camera result also fill. On submit, photos are scaled, saved
 * to files and uploaded to OSS one at a time, and each public URL goes into imageUrls. When the
 * last upload succeeds, or when there are no photos, submitComment sends everything in one HTTP
 * request.
 */
package com.pelrerio.mobile.android.outsale.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.google.gson.JsonSyntaxException;
import com.pelrerio.mobile.android.common.MyApplication;
import com.pelrerio.mobile.android.common.activity.BaseActivity;
import com.pelrerio.mobile.android.outsale.R;
import com.pelrerio.mobile.android.outsale.util.ProductBean;
import com.pelrerio.mobile.android.outsale.network.request.HttpClient;
import com.pelrerio.mobile.android.outsale.network.request.ResponseCallback;
import com.pelrerio.mobile.android.outsale.network.networkbean.StoreProductCourierCommentAddResp;
import com.pelrerio.mobile.android.mall.selfdefineview.ChildListView;
import com.pelrerio.mobile.android.outsale.view.GridViewForScrollView;
import com.pelrerio.mobile.android.outsale.view.photo.AlbumActivity;
import com.pelrerio.mobile.android.outsale.view.photo.Bimp;
import com.pelrerio.mobile.android.outsale.view.photo.FileUtils;
import com.pelrerio.mobile.android.outsale.view.photo.ImageItem;
import com.pelrerio.mobile.android.outsale.view.photo.PublicWay;
import com.pelrerio.mobile.android.outsale.view.photo.Res;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * Screen where the user rates the store, the courier and each product and attaches photos; it is
 * its own click listener for the back button, submit bar, comment area and the ten store/courier
 * stars.
 */
public class CommentActivity extends BaseActivity implements View.OnClickListener {
    private EditText commentEditText;
    private TextView storeNameView;
    private TextView deliveryNameView;
    private TextView deliveryTimeView;
    private ImageView storeStarView1;
    private ImageView storeStarView2;
    private ImageView storeStarView3;
    private ImageView storeStarView4;
    private ImageView storeStarView5;
    private ImageView deliveryStarView1;
    private ImageView deliveryStarView2;
    private ImageView deliveryStarView3;
    private ImageView deliveryStarView4;
    private ImageView deliveryStarView5;
    private LinearLayout deliveryLayout;
    /**
     * Display names from the intent; index i lines up with productList index i, and the product
     * adapter reads both by the same position.
     */
    private List<String> productNames;
    private ChildListView productListView;
    /**
     * One ProductBean per ordered product, each holding the score currently chosen in its list
     * row; submitComment reads the scores back from here.
     */
    private List<ProductBean> productList;
    /**
     * Parallel arrays filled in submitComment from productList, so productScores[i] is the score
     * for productIds[i]. Left null when the order has no products.
     */
    private String[] productIds;
    private int[] productScores;
    private String storeId;
    /**
     * Store and courier scores range from 1 to 5; loadIntentData starts both at 5 and onClick
     * overwrites them when a star is tapped.
     */
    private int storeScore;
    private int courierScore;
    private String commentText;
    private String orderId;
    private LinearLayout popupLayout;
    private GridViewForScrollView photoGridView;
    private PhotoAdapter photoAdapter;
    private View rootView;
    /**
     * Bottom sheet offering camera, album or cancel; built in initPhotoPopup and shown when the
     * grid's add tile is tapped.
     */
    private PopupWindow popupWindow = null;
    public static Bitmap defaultBitmap;
    /**
     * Scaled copies of the selected photos with the file paths that are uploaded, built in
     * submitWithImages; the upload chain walks it by uploadIndex.
     */
    private ArrayList<ImageItem> selectedImages;
    private OSSClient ossClient;
    /**
     * Public URLs of the uploaded photos, one slot per selected photo, filled in upload order and
     * sent as "imageContents". Set to null when no photo is attached.
     */
    private String[] imageUrls;
    /**
     * Position in selectedImages of the photo being uploaded; it also numbers the object key and
     * picks the imageUrls slot, so it must advance only after a successful upload.
     */
    private int uploadIndex;
    /**
     * Adapter for the product rating list; each row shows the name and five small stars that
     * mirror the ProductBean score, and tapping a star changes that score.
     */
    public BaseAdapter productAdapter = new BaseAdapter() {
        @Override
        public int getCount() {
            // The row count follows productNames, while getView reads productList at the same
            // position, so both lists must have the same length.
            return (productNames == null) ? 0 : productNames.size();
        }

        @Override
        public Object getItem(int arg0) {
            return null;
        }

        @Override
        public long getItemId(int arg0) {
            return 0;
        }

        @Override
        public View getView(int arg0, View arg1, ViewGroup arg2) {
            // Standard view-holder reuse: a new row inflates the layout and caches its six views
            // in the tag, and a recycled row takes them back from the tag instead of searching
            // again.
            ProductHolder holder = null;
            if (arg1 == null) {
                holder = new ProductHolder();
                arg1 = LayoutInflater.from(CommentActivity.this).inflate(R.layout.item_comment_product, null);
                holder.productName = (TextView) arg1.findViewById(R.id.item_product_name);
                holder.starView1 = (ImageView) arg1.findViewById(R.id.product_comment_star_image1);
                holder.starView2 = (ImageView) arg1.findViewById(R.id.product_comment_star_image2);
                holder.starView3 = (ImageView) arg1.findViewById(R.id.product_comment_star_image3);
                holder.starView4 = (ImageView) arg1.findViewById(R.id.product_comment_star_image4);
                holder.starView5 = (ImageView) arg1.findViewById(R.id.product_comment_star_image5);
                arg1.setTag(holder);
            } else {
                holder = (ProductHolder) arg1.getTag();
            }

            // The row's stars are drawn from the product's current score: score n fills the first
            // n stars and empties the rest, so a score of 3 shows three filled stars and two empty
            // ones.
            final ProductBean product = productList.get(arg0);
            if (product.getScore() == 0) {
                holder.starView1.setImageResource(R.drawable.small_star_empty);
                holder.starView2.setImageResource(R.drawable.small_star_empty);
                holder.starView3.setImageResource(R.drawable.small_star_empty);
                holder.starView4.setImageResource(R.drawable.small_star_empty);
                holder.starView5.setImageResource(R.drawable.small_star_empty);
            } else if (product.getScore() == 1) {
                holder.starView1.setImageResource(R.drawable.small_star_real);
                holder.starView2.setImageResource(R.drawable.small_star_empty);
                holder.starView3.setImageResource(R.drawable.small_star_empty);
                holder.starView4.setImageResource(R.drawable.small_star_empty);
                holder.starView5.setImageResource(R.drawable.small_star_empty);
            } else if (product.getScore() == 2) {
                holder.starView1.setImageResource(R.drawable.small_star_real);
                holder.starView2.setImageResource(R.drawable.small_star_real);
                holder.starView3.setImageResource(R.drawable.small_star_empty);
                holder.starView4.setImageResource(R.drawable.small_star_empty);
                holder.starView5.setImageResource(R.drawable.small_star_empty);
            } else if (product.getScore() == 3) {
                holder.starView1.setImageResource(R.drawable.small_star_real);
                holder.starView2.setImageResource(R.drawable.small_star_real);
                holder.starView3.setImageResource(R.drawable.small_star_real);
                holder.starView4.setImageResource(R.drawable.small_star_empty);
                holder.starView5.setImageResource(R.drawable.small_star_empty);
            } else if (product.getScore() == 4) {
                holder.starView1.setImageResource(R.drawable.small_star_real);
                holder.starView2.setImageResource(R.drawable.small_star_real);
                holder.starView3.setImageResource(R.drawable.small_star_real);
                holder.starView4.setImageResource(R.drawable.small_star_real);
                holder.starView5.setImageResource(R.drawable.small_star_empty);
            } else if (product.getScore() == 5) {
                holder.starView1.setImageResource(R.drawable.small_star_real);
                holder.starView2.setImageResource(R.drawable.small_star_real);
                holder.starView3.setImageResource(R.drawable.small_star_real);
                holder.starView4.setImageResource(R.drawable.small_star_real);
                holder.starView5.setImageResource(R.drawable.small_star_real);
            }

            // The name comes from productNames by position, not from the ProductBean.
            String productName = "";
            if (product != null) {
                productName = productNames.get(arg0).toString();
            }
            holder.productName.setText(productName);
            // Listeners are attached again on every bind because a recycled row may now show
            // another product; each one captures this row's product, writes score 1 to 5 and
            // redraws the list so the stars update.
            holder.starView1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    product.setScore(1);
                    productAdapter.notifyDataSetChanged();
                }
            });

            holder.starView2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    product.setScore(2);
                    productAdapter.notifyDataSetChanged();
                }
            });

            holder.starView3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    product.setScore(3);
                    productAdapter.notifyDataSetChanged();
                }
            });

            holder.starView4.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    product.setScore(4);
                    productAdapter.notifyDataSetChanged();
                }
            });

            holder.starView5.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    product.setScore(5);
                    productAdapter.notifyDataSetChanged();
                }
            });
            return arg1;
        }
    };
    final String ossAccessKeyId;
    final String ossAccessKeySecret;
    final String ossBucketName;
    final String ossContentType;

    /**
     * Sets the four final OSS fields; the upload code further down uses its own local values.
     */
    public CommentActivity() {
        ossAccessKeyId = "";
        ossAccessKeySecret = "";
        ossBucketName = "";
        ossContentType = "";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Adjust-pan keeps the focused comment box visible by panning the window when the keyboard
        // opens.
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        // Res.init and PublicWay.activityList are shared state of the photo picker classes, which
        // get this activity as their context and record it in their activity list.
        Res.init(this);
        defaultBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.icon_addpic_unfocused);
        PublicWay.activityList.add(this);
        // Second inflation of the same layout; this view is used only as the anchor passed to
        // popupWindow.showAtLocation.
        rootView = getLayoutInflater().inflate(R.layout.activity_comment, null);
        setContentView(R.layout.activity_comment);
        // Call order matters: loadIntentData writes into the views found by initViews, and
        // initPhotoPopup needs the grid from the content view.
        initViews();
        loadIntentData();
        initPhotoPopup();
    }

    /**
     * Finds the views once and sets this activity as the click listener for back, the submit bar,
     * the comment area and all ten store and courier stars; product stars are wired by the product
     * adapter.
     */
    private void initViews() {
        findViewById(R.id.back).setOnClickListener(this);
        deliveryLayout = (LinearLayout) findViewById(R.id.deliverier_ll);
        deliveryNameView = (TextView) findViewById(R.id.delivery_name);
        deliveryTimeView = (TextView) findViewById(R.id.delivery_time);
        deliveryStarView1 = (ImageView) findViewById(R.id.deliverier_star_1);
        deliveryStarView2 = (ImageView) findViewById(R.id.deliverier_star_2);
        deliveryStarView3 = (ImageView) findViewById(R.id.deliverier_star_3);
        deliveryStarView4 = (ImageView) findViewById(R.id.deliverier_star_4);
        deliveryStarView5 = (ImageView) findViewById(R.id.deliverier_star_5);
        findViewById(R.id.deliverier_star_1).setOnClickListener(this);
        findViewById(R.id.deliverier_star_2).setOnClickListener(this);
        findViewById(R.id.deliverier_star_3).setOnClickListener(this);
        findViewById(R.id.deliverier_star_4).setOnClickListener(this);
        findViewById(R.id.deliverier_star_5).setOnClickListener(this);
        storeNameView = (TextView) findViewById(R.id.store_name);
        commentEditText = (EditText) findViewById(R.id.comment_et);
        storeStarView1 = (ImageView) findViewById(R.id.store_star_1);
        storeStarView2 = (ImageView) findViewById(R.id.store_star_2);
        storeStarView3 = (ImageView) findViewById(R.id.store_star_3);
        storeStarView4 = (ImageView) findViewById(R.id.store_star_4);
        storeStarView5 = (ImageView) findViewById(R.id.store_star_5);
        findViewById(R.id.store_star_1).setOnClickListener(this);
        findViewById(R.id.store_star_2).setOnClickListener(this);
        findViewById(R.id.store_star_3).setOnClickListener(this);
        findViewById(R.id.store_star_4).setOnClickListener(this);
        findViewById(R.id.store_star_5).setOnClickListener(this);
        findViewById(R.id.comment_et_ll).setOnClickListener(this);
        productListView = (ChildListView) findViewById(R.id.lv_products_comment);
        findViewById(R.id.rl_bottom).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Tapping the nth star of the store or courier row fills stars 1 to n, empties the rest
        // and stores n as that row's score.
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.rl_bottom:
                // Submission always goes through submitWithImages, which decides whether photos
                // must be uploaded before submitComment runs.
                submitWithImages();
                break;
            case R.id.deliverier_star_1:
                deliveryStarView1.setImageResource(R.drawable.big_star_real);
                deliveryStarView2.setImageResource(R.drawable.big_star_empty);
                deliveryStarView3.setImageResource(R.drawable.big_star_empty);
                deliveryStarView4.setImageResource(R.drawable.big_star_empty);
                deliveryStarView5.setImageResource(R.drawable.big_star_empty);
                courierScore = 1;
                break;
            case R.id.deliverier_star_2:
                deliveryStarView1.setImageResource(R.drawable.big_star_real);
                deliveryStarView2.setImageResource(R.drawable.big_star_real);
                deliveryStarView3.setImageResource(R.drawable.big_star_empty);
                deliveryStarView4.setImageResource(R.drawable.big_star_empty);
                deliveryStarView5.setImageResource(R.drawable.big_star_empty);
                courierScore = 2;
                break;
            case R.id.deliverier_star_3:
                deliveryStarView1.setImageResource(R.drawable.big_star_real);
                deliveryStarView2.setImageResource(R.drawable.big_star_real);
                deliveryStarView3.setImageResource(R.drawable.big_star_real);
                deliveryStarView4.setImageResource(R.drawable.big_star_empty);
                deliveryStarView5.setImageResource(R.drawable.big_star_empty);
                courierScore = 3;
                break;
            case R.id.deliverier_star_4:
                deliveryStarView1.setImageResource(R.drawable.big_star_real);
                deliveryStarView2.setImageResource(R.drawable.big_star_real);
                deliveryStarView3.setImageResource(R.drawable.big_star_real);
                deliveryStarView4.setImageResource(R.drawable.big_star_real);
                deliveryStarView5.setImageResource(R.drawable.big_star_empty);
                courierScore = 4;
                break;
            case R.id.deliverier_star_5:
                deliveryStarView1.setImageResource(R.drawable.big_star_real);
                deliveryStarView2.setImageResource(R.drawable.big_star_real);
                deliveryStarView3.setImageResource(R.drawable.big_star_real);
                deliveryStarView4.setImageResource(R.drawable.big_star_real);
                deliveryStarView5.setImageResource(R.drawable.big_star_real);
                courierScore = 5;
                break;
            case R.id.store_star_1:
                storeStarView1.setImageResource(R.drawable.big_star_real);
                storeStarView2.setImageResource(R.drawable.big_star_empty);
                storeStarView3.setImageResource(R.drawable.big_star_empty);
                storeStarView4.setImageResource(R.drawable.big_star_empty);
                storeStarView5.setImageResource(R.drawable.big_star_empty);
                storeScore = 1;
                break;
            case R.id.store_star_2:
                storeStarView1.setImageResource(R.drawable.big_star_real);
                storeStarView2.setImageResource(R.drawable.big_star_real);
                storeStarView3.setImageResource(R.drawable.big_star_empty);
                storeStarView4.setImageResource(R.drawable.big_star_empty);
                storeStarView5.setImageResource(R.drawable.big_star_empty);
                storeScore = 2;
                break;
            case R.id.store_star_3:
                storeStarView1.setImageResource(R.drawable.big_star_real);
                storeStarView2.setImageResource(R.drawable.big_star_real);
                storeStarView3.setImageResource(R.drawable.big_star_real);
                storeStarView4.setImageResource(R.drawable.big_star_empty);
                storeStarView5.setImageResource(R.drawable.big_star_empty);
                storeScore = 3;
                break;
            case R.id.store_star_4:
                storeStarView1.setImageResource(R.drawable.big_star_real);
                storeStarView2.setImageResource(R.drawable.big_star_real);
                storeStarView3.setImageResource(R.drawable.big_star_real);
                storeStarView4.setImageResource(R.drawable.big_star_real);
                storeStarView5.setImageResource(R.drawable.big_star_empty);
                storeScore = 4;
                break;
            case R.id.store_star_5:
                storeStarView1.setImageResource(R.drawable.big_star_real);
                storeStarView2.setImageResource(R.drawable.big_star_real);
                storeStarView3.setImageResource(R.drawable.big_star_real);
                storeStarView4.setImageResource(R.drawable.big_star_real);
                storeStarView5.setImageResource(R.drawable.big_star_real);
                storeScore = 5;
                break;
            // Tapping anywhere in the comment area gives the text box focus and toggles the soft
            // keyboard.
            case R.id.comment_et_ll:
                commentEditText.requestFocus();
                InputMethodManager inputMethodManager = (InputMethodManager) commentEditText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                break;
        }
    }

    /**
     * Reads the order data from the "bd" bundle, builds productList and sets all scores to 5 with
     * full stars; with no bundle, nothing here runs, so the product list gets no adapter and the
     * scores stay at 0.
     */
    private void loadIntentData() {
        Bundle bundle = getIntent().getBundleExtra("bd");
        if (bundle != null) {
            productNames = bundle.getStringArrayList("productNames");
            ArrayList<String> productIdList = bundle.getStringArrayList("productIds");

            // Every product starts at score 5; productIds is read by index in step with
            // productNames, so it needs at least as many entries.
            productList = new ArrayList<>();
            ArrayList<Integer> scoreList = new ArrayList<>();
            if (productNames != null && productNames.size() > 0) {
                for (int i = 0; i < productNames.size(); i++) {
                    ProductBean product = new ProductBean();
                    product.setProductName(productNames.get(i));
                    product.setProductId(productIdList.get(i));
                    product.setScore(5);
                    productList.add(product);
                }
            }
            orderId = bundle.getString("orderId");
            String courierName = bundle.getString("courierName");
            String courierUpdateTime = bundle.getString("courierUpdateTime");
            // The courier section is hidden when the courier name or time is missing, but
            // courierScore is still set to 5 in both branches, so a courier score is always sent.
            if (TextUtils.isEmpty(courierName)
                    || TextUtils.isEmpty(courierUpdateTime)) {
                deliveryLayout.setVisibility(View.GONE);
                courierScore = 5;
            } else {
                deliveryNameView.setText(courierName);
                deliveryTimeView.setText(courierUpdateTime);
                courierScore = 5;
                deliveryStarView1.setImageResource(R.drawable.big_star_real);
                deliveryStarView2.setImageResource(R.drawable.big_star_real);
                deliveryStarView3.setImageResource(R.drawable.big_star_real);
                deliveryStarView4.setImageResource(R.drawable.big_star_real);
                deliveryStarView5.setImageResource(R.drawable.big_star_real);
            }
            String storeName = bundle.getString("storeName");
            storeId = bundle.getString("storeId");

            storeNameView.setText(storeName);
            // The adapter is attached only after productList has been built, because getView reads
            // it.
            productListView.setAdapter(productAdapter);
            storeScore = 5;
            storeStarView1.setImageResource(R.drawable.big_star_real);
            storeStarView2.setImageResource(R.drawable.big_star_real);
            storeStarView3.setImageResource(R.drawable.big_star_real);
            storeStarView4.setImageResource(R.drawable.big_star_real);
            storeStarView5.setImageResource(R.drawable.big_star_real);
        }
    }

    /**
     * Builds the request map from the current scores, text and uploaded image URLs and posts it to
     * the comment endpoint. It runs after every upload has succeeded, or at once when no photo was
     * attached, and expects the progress dialog to be showing.
     */
    public void submitComment() {
        // The arrays are rebuilt from productList on each call so they carry the latest row
        // scores; with an empty list they are not created.
        if (productList != null && productList.size() > 0) {
            productIds = new String[productList.size()];
            productScores = new int[productList.size()];
            for (int i = 0; i < productList.size(); i++) {
                ProductBean product = productList.get(i);
                productIds[i] = (product.getProductId());
                productScores[i] = product.getScore();
            }
        }
        // A missing text box or text is sent as an empty comment instead of failing.
        if (commentEditText != null && commentEditText.getText() != null) {
            commentText = commentEditText.getText().toString();
        } else {
            commentText = "";
        }
        // Store and courier scores go as strings while product scores go as an int array parallel
        // to productIds; imageUrls is null when no photo was attached.
        Map map = new HashMap();
        map.put("orderId", orderId);
        map.put("storeId", storeId);
        map.put("comment", commentText);
        map.put("imageContents", imageUrls);
        map.put("score", "" + storeScore);
        map.put("productIds", productIds);
        map.put("productScores", productScores);
        map.put("courierScore", "" + courierScore);

        // Each of the three error callbacks closes the progress dialog, shows a toast and finishes
        // the activity, so a failed submit drops the entered review.
        HttpClient.getInstance().request("comment/storeProductCourierCommentAdd", this, map, StoreProductCourierCommentAddResp.class, new ResponseCallback() {

            @Override
            public void onSuccess(Object data) {
                StoreProductCourierCommentAddResp resp = (StoreProductCourierCommentAddResp) data;
                handleResponse(resp);
            }

            @Override
            public void onJsonError(JsonSyntaxException error) {
                dismissProgress();
                Toast.makeText(CommentActivity.this, "", Toast.LENGTH_SHORT).show();
                finish();
                Log.i("jsonfail", "");
            }

            @Override
            public void onError(int error_code) {
                dismissProgress();
                Toast.makeText(CommentActivity.this, "", Toast.LENGTH_SHORT).show();
                finish();
                Log.i("datafail", "");
            }

            @Override
            public void onFailed(IOException e) {
                dismissProgress();
                Toast.makeText(CommentActivity.this, "", Toast.LENGTH_SHORT).show();
                finish();
                Log.i("networkfail", "");
            }

            // A state of 0 means the server refused the review: its message is shown and the
            // screen stays open for another try. Any other state counts as success.
            public void handleResponse(StoreProductCourierCommentAddResp resp) {

                dismissProgress();
                if (resp.getState() == 0) {
                    String msg = resp.getMsg();
                    Toast.makeText(CommentActivity.this, msg, Toast.LENGTH_SHORT).show();
                } else {
                    // The local "OrderComment" broadcast tells other screens in the app that a
                    // review was added, so they can refresh before this screen closes.
                    Intent intentRefresh = new Intent("OrderComment");
                    LocalBroadcastManager.getInstance(MyApplication.getInstance()).sendBroadcast(intentRefresh);
                    finish();
                    Toast.makeText(CommentActivity.this, "", Toast.LENGTH_SHORT).show();
                }
            }

        });


    }

    /**
     * When the user comes back from the album picker or the camera, the shared selection may have
     * changed, so the photo grid is refreshed.
     */
    @Override
    protected void onRestart() {
        photoAdapter.refresh();
        super.onRestart();
    }

    /**
     * Adapter for the photo grid: one tile per selected bitmap plus a trailing add tile, capped at
     * five tiles in total.
     */
    @SuppressLint("HandlerLeak")
    public class PhotoAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        private int selectedIndex = -1;

        public PhotoAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        public void refresh() {
            startRefreshThread();
        }

        /**
         * With fewer than five photos there is an extra slot for the add tile, so 2 photos give 3
         * tiles; at 5 photos the count stays 5 and no add tile appears.
         */
        public int getCount() {
            return (Bimp.tempSelectBitmap.size() == 5) ? 5
                    : (Bimp.tempSelectBitmap.size() + 1);
        }

        public Object getItem(int arg0) {
            return null;
        }

        public long getItemId(int arg0) {
            return 0;
        }

        /**
         * The tile at position equal to the photo count is the add tile and shows the add-picture
         * icon; every earlier position shows the selected bitmap at that index.
         */
        public View getView(int position, View convertView, ViewGroup viewGroup) {
            PhotoHolder holder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_published_grida,
                        viewGroup, false);
                holder = new PhotoHolder();
                holder.image = (ImageView) convertView
                        .findViewById(R.id.item_grida_image);
                convertView.setTag(holder);
            } else {
                holder = (PhotoHolder) convertView.getTag();
            }

            if (position == Bimp.tempSelectBitmap.size()) {
                holder.image.setImageBitmap(BitmapFactory.decodeResource(
                        getResources(), R.drawable.icon_addpic_unfocused));
                if (position == 5) {
                    holder.image.setVisibility(View.GONE);
                }
            } else {
                holder.image.setImageBitmap(Bimp.tempSelectBitmap.get(position).getBitmap());
            }

            return convertView;
        }

        public class PhotoHolder {
            public ImageView image;
        }

        /**
         * Created while the adapter is constructed on the UI thread, so its messages are handled
         * there; message 1 redraws the grid from the worker thread started below.
         */
        Handler handler = new Handler() {
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 1:
                        photoAdapter.notifyDataSetChanged();
                        break;
                }
                super.handleMessage(msg);
            }
        };

        /**
         * Worker thread that raises Bimp.max by one until it equals the selection size, posting a
         * redraw for each step and one final redraw. Example: max 0 with 2 photos posts 2 step
         * redraws and then 1 final.
         */
        public void startRefreshThread() {
            new Thread(new Runnable() {
                public void run() {
                    while (Bimp.max != Bimp.tempSelectBitmap.size()) {
                        Bimp.max += 1;
                        Message message = new Message();
                        message.what = 1;
                        handler.sendMessage(message);
                    }
                    Message message = new Message();
                    message.what = 1;
                    handler.sendMessage(message);
                }
            }).start();
        }
    }

    /**
     * Back finishes the activity; every key, back or not, returns true, so the activity reports
     * each key press as handled.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return true;
    }

    /**
     * Also chooses which branch onRequestPermissionsResult takes, since both permission requests
     * use request code 1.
     */
    private int permissionRequestType; // 1为相册权限、0为相机权限

    /**
     * Builds the camera/album/cancel popup, resets the shared photo selection and wires the photo
     * grid. Each popup action dismisses the popup and clears its slide animation.
     */
    private void initPhotoPopup() {
        popupWindow = new PopupWindow(this);
        View popupView = getLayoutInflater().inflate(
                R.layout.item_popupwindows, null);
        popupLayout = (LinearLayout) popupView.findViewById(R.id.ll_popup);
        popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // A background drawable lets the focusable, outside-touchable popup close when the user
        // touches outside it.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setContentView(popupView);
        RelativeLayout parent = (RelativeLayout) popupView.findViewById(R.id.parent);
        Button bt1 = (Button) popupView
                .findViewById(R.id.item_popupwindows_camera);
        Button bt2 = (Button) popupView
                .findViewById(R.id.item_popupwindows_Photo);
        Button bt3 = (Button) popupView
                .findViewById(R.id.item_popupwindows_cancel);
        parent.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                popupWindow.dismiss();
                popupLayout.clearAnimation();
            }
        });
        bt1.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                openCamera();
                popupWindow.dismiss();
                popupLayout.clearAnimation();
            }
        });
        // The album picker needs storage write access; when it is denied, the type is recorded as
        // 1 and access is requested, and onRequestPermissionsResult opens the album once it is
        // granted.
        bt2.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // 动态申请存储写权限
                if (ContextCompat.checkSelfPermission(CommentActivity.this,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        == PackageManager.PERMISSION_DENIED) {
                    permissionRequestType = 1;
                    ActivityCompat.requestPermissions(CommentActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                } else {
                    Intent intent = new Intent(CommentActivity.this, AlbumActivity.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.activity_translate_in, R.anim.activity_translate_out);
                }

                popupWindow.dismiss();
                popupLayout.clearAnimation();

            }
        });
        bt3.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                popupWindow.dismiss();
                popupLayout.clearAnimation();
            }
        });

        photoGridView = (GridViewForScrollView) findViewById(R.id.noScrollgridview);
        photoGridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        photoAdapter = new PhotoAdapter(this);

        // The selection list is static and outlives earlier screens, so it is cleared and Bimp.max
        // is set back to 0 before the grid first draws.
        if (Bimp.tempSelectBitmap != null) {
            Bimp.tempSelectBitmap.clear();
            Bimp.max = 0;
        }

        photoAdapter.refresh();
        photoGridView.setAdapter(photoAdapter);
        photoGridView
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int position, long id) {
                        // Tapping the add tile slides the popup in from the bottom; tapping a
                        // photo removes it from the shared selection and lowers Bimp.max to match,
                        // keeping the two counts equal for the refresh thread.
                        if (position == Bimp.tempSelectBitmap.size()) {
                            popupLayout.startAnimation(AnimationUtils.loadAnimation(CommentActivity.this,
                                    R.anim.activity_translate_in));
                            popupWindow.showAtLocation(rootView, Gravity.BOTTOM, 0,
                                    0);
                        } else {
                            Bimp.tempSelectBitmap.remove(position);
                            Bimp.max -= 1;
                            photoAdapter.notifyDataSetChanged();
                        }
                    }
                });
    }

    /**
     * Handles the single permission asked by the camera or album button; permissionRequestType
     * says which one was asked for.
     */
    @Override // 授权结果返回调用
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        // An empty result array, which arrives when the request is cancelled, is handled the same
        // as a denial: a toast asks the user to grant camera (type 0) or album (type 1) access in
        // app management.
        if (grantResults.length == 0 || grantResults[0] == PackageManager.PERMISSION_DENIED) {
            Log.d("MainActivity", "onRequestPermissionsResult: 用户拒绝给权限");
            if (permissionRequestType == 0)
                Toast.makeText(this, "请在应用管理中打开“相机”访问权限！", Toast.LENGTH_SHORT).show();
            else
                Toast.makeText(this, "请在应用管理中打开“相册”访问权限！", Toast.LENGTH_SHORT).show();
        } else {
            // With the permission granted, the action the user first chose is carried out.
            if (permissionRequestType == 0)// 相机授予
                openCamera();
            else if (permissionRequestType == 1) {// 相册授权
                startActivity(new Intent(this, AlbumActivity.class));
                overridePendingTransition(R.anim.activity_translate_in, R.anim.activity_translate_out);
            }
        }
    }

    /**
     * Starts the system camera when camera permission is held; otherwise records type 0 and
     * requests it, and onRequestPermissionsResult calls this method again after a grant.
     */
    public void openCamera() {
        // 动态申请相机权限
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.CAMERA)
                == PackageManager.PERMISSION_DENIED) {
            permissionRequestType = 0;
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 1);
        } else {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // Request code 1 is the one onActivityResult checks for the captured photo.
            startActivityForResult(intent, 1);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 1:
                // The camera result is used only when the user confirmed the shot and the
                // selection has fewer than nine entries.
                if (Bimp.tempSelectBitmap.size() < 9 && resultCode == RESULT_OK) {
                    String fileName = String.valueOf(System.currentTimeMillis());
                    // Takes the bitmap from the result's "data" extra, saves it to a file named by
                    // the current time in milliseconds and appends it to the shared selection; the
                    // grid shows it the next time the photo adapter is notified.
                    Bitmap bm = (Bitmap) data.getExtras().get("data");
                    FileUtils.saveBitmap(bm, fileName);

                    ImageItem takePhoto = new ImageItem();
                    takePhoto.setBitmap(bm);
                    Bimp.tempSelectBitmap.add(takePhoto);
                }
                break;
        }
    }

    /**
     * Entry point for submit. With photos selected it scales and saves a copy of each, opens the
     * OSS client, shows progress and starts the upload chain, which ends in submitComment; with
     * none it clears imageUrls and submits at once.
     */
    public void submitWithImages() {
        if (Bimp.tempSelectBitmap != null && Bimp.tempSelectBitmap.size() > 0) {
            // One URL slot per selected photo, sized before any upload starts so each upload can
            // write to its own index.
            imageUrls = new String[Bimp.tempSelectBitmap.size()];
            selectedImages = new ArrayList<ImageItem>();
            for (ImageItem item : Bimp.tempSelectBitmap) {
                Bitmap compressedBitmap = item.getBitmap();
                item.getImagePath();
                ImageItem temp = new ImageItem();
                // Each photo is scaled, written to a file named by the current time in
                // milliseconds, and its path under FileUtils.SDPATH is recorded for the upload.
                Bitmap bitmap = scaleBitmap(compressedBitmap);
                String timesmap = String.valueOf(System.currentTimeMillis());
                FileUtils.saveBitmap(bitmap, timesmap);
                File f = new File(FileUtils.SDPATH, timesmap + "");
                String imageUrl = f.getPath();
                temp.setBitmap(bitmap);
                temp.setImagePath(imageUrl);
                selectedImages.add(temp);
            }
            // Only the first upload is started here; each success callback starts the next one, so
            // photos go up one at a time in selection order.
            if (selectedImages != null && selectedImages.size() > 0) {
                String imagePath = selectedImages.get(0).getImagePath();
                uploadIndex = 0;

                initOssClient();
                showProgress();
                uploadImage(imagePath);
            }
        } else {
            imageUrls = null;
            showProgress();
            submitComment();
        }
    }

    /**
     * Scales a bitmap whose width or height is over √30000 ≈ 173.2 pixels, using the larger of the
     * two side ratios, so the shorter side ends near 173. Example: 400×200 gives ratios 0.433 and
     * 0.866, scale 0.866, result about 346×173. Bitmaps within the limit are returned unchanged.
     */
    private Bitmap scaleBitmap(Bitmap origin) {
        double scaledSize = Math.sqrt(30000);
        if (origin.getWidth() > scaledSize
                || origin.getHeight() > scaledSize) {
            Matrix matrix = new Matrix();
            double scaleScale = Math.max(
                    scaledSize / (double) origin.getWidth(),
                    scaledSize / (double) origin.getHeight());
            matrix.postScale((float) scaleScale, (float) scaleScale);
            Bitmap processedBitmap = Bitmap.createBitmap(origin, 0, 0,
                    origin.getWidth(), origin.getHeight(), matrix, true);
            return processedBitmap;
        }
        return origin;
    }

    /**
     * Builds the OSS object key from a fixed prefix, the current time formatted as
     * yyyy_MM_ddHH_mm, a random number from 0 to 9999 and a 1-based photo number, so index 0 ends
     * in "_photo1".
     */
    public String makeObjectKey(int index) {
        long date = System.currentTimeMillis();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy_MM_ddHH_mm");
        return "android/outsale/image/" + sdf.format(new Date(date))
                + "_" + new Random().nextInt(10000) + "_photo" + (index + 1) + ""; // 设置key
    }

    /**
     * Builds the OSS client used by uploadImage from a plain-text key-pair provider, the client
     * settings below and a regional endpoint; it must run before the first upload.
     */
    public void initOssClient() {
        // 以下ak和sk为明文设置, 此方法存在安全风险
        String AccessKeyID = "";
        String AccessKeySecret = "";
        OSSPlainTextAKSKCredentialProvider credentialProvider = new OSSPlainTextAKSKCredentialProvider(AccessKeyID,
                AccessKeySecret);

        // Connection and socket timeouts of 15 seconds each, at most 8 requests at once, and up to
        // 2 retries after a failure.
        ClientConfiguration conf = new ClientConfiguration();
        conf.setConnectionTimeout(15 * 1000); // 连接超时15秒
        conf.setSocketTimeout(15 * 1000); // socket超时15秒
        conf.setMaxConcurrentRequest(8); // 最大并发请求数
        conf.setMaxErrorRetry(2); // 失败后最大重试次数

        // endpoint是一个OSS区域地址
        String endpoint = "https://oss-cn-shanghai.aliyuncs.com";
        ossClient = new OSSClient(getApplicationContext(), endpoint, credentialProvider, conf);
    }

    /**
     * Uploads one saved photo under a new object key numbered by uploadIndex; its callback moves
     * the chain on to the next photo or to the final submit.
     */
    public void uploadImage(String imagePath) {
        // 构造上传请求
        ObjectMetadata headers = new ObjectMetadata();
        headers.setContentType("");

        String bucketName = "";
        // The key is made once per upload and captured as final so the success callback can
        // presign the URL for the same object.
        final String objectKey = makeObjectKey(uploadIndex);
        PutObjectRequest put = new PutObjectRequest(bucketName, objectKey,
                imagePath);
        put.setMetadata(headers);

        // 异步上传时可以设置进度回调
        put.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
            @Override
            public void onProgress(PutObjectRequest request,
                                   long currentSize, long totalSize) {
                logProgress(request, currentSize, totalSize);
            }

            private void logProgress(PutObjectRequest request,
                                     long currentSize, long totalSize) {
                Log.d("PutObject", "currentSize: " + currentSize + " totalSize: "
                        + totalSize);
            }
        });

        // The asynchronous put reports back through this callback: success continues the chain,
        // and failure ends it.
        ossClient.asyncPutObject(put,
                new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
                    @Override
                    public void onSuccess(PutObjectRequest request,
                                          PutObjectResult result) {
                        handleSuccess(request, result);
                    }

                    // Stores the public URL for this object in slot uploadIndex, then advances.
                    // Example with 3 photos: after the third success uploadIndex becomes 3, which
                    // is past the last index 2, so submitComment runs.
                    public void handleSuccess(PutObjectRequest request,
                                              PutObjectResult result) {
                        Log.d("PutObject", "UploadSuccess");

                        Log.d("ETag", result.getETag());
                        Log.d("RequestId", result.getRequestId());
                        String url = ossClient.presignPublicObjectURL("",
                                objectKey);
                        imageUrls[uploadIndex] = url;
                        uploadIndex++;
                        if (uploadIndex <= selectedImages.size() - 1) {
                            uploadImage(selectedImages.get(uploadIndex).getImagePath());
                        } else {
                            submitComment();
                        }
                    }

                    @Override
                    public void onFailure(PutObjectRequest request,
                                          ClientException clientExcepion, ServiceException serviceException) {
                        handleFailure(request, clientExcepion, serviceException);
                    }

                    // A failed upload closes the progress dialog and logs the client or service
                    // error details; no later photo is uploaded and the comment is not sent, so
                    // the user can tap submit again.
                    public void handleFailure(PutObjectRequest request,
                                              ClientException clientExcepion, ServiceException serviceException) {
                        dismissProgress();
                        if (clientExcepion != null) {
                            clientExcepion.printStackTrace();
                        }
                        if (serviceException != null) {
                            Log.e("ErrorCode", serviceException.getErrorCode());
                            Log.e("RequestId", serviceException.getRequestId());
                            Log.e("HostId", serviceException.getHostId());
                            Log.e("RawMessage",
                                    serviceException.getRawMessage());
                        }
                    }
                });
    }

    /**
     * Holds the name and five star views of one product row so the list adapter can reuse them.
     */
    private class ProductHolder {
        private TextView productName;
        private ImageView starView1;
        private ImageView starView2;
        private ImageView starView3;
        private ImageView starView4;
        private ImageView starView5;
    }
}
