/*
 * Shows the signed-in user's profile and lets them edit it one field at a time. loadUserProfile
 * fills the views from the member host's userProfile/userProfile call. Each editable row opens a
 * bottom popup, a date picker or SnsUserNickActivity. Changes are posted to
 * userProfile/userInfoUpdate as a profileItemType ordinal plus a string value, and most successful
 * updates reload the whole profile instead of patching single views. An avatar change goes from
 * the picker result through the handler to an OSS upload, then to a profile update, a broadcast
 * and finish.
 */
package com.pelrerio.mobile.android.sns.activity;

import android.app.ActionBar;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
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
import com.pelrerio.mobile.android.common.MyApplication;
import com.pelrerio.mobile.android.common.activity.RegistActivity;
import com.pelrerio.mobile.android.common.activity.BaseActivity;
import com.pelrerio.mobile.android.mall.selfdefineview.ChildListView;
import com.pelrerio.mobile.android.common.view.customclass.PCircleTransform;
import com.pelrerio.mobile.android.mall.network.ApiClient;
import com.pelrerio.mobile.android.mall.network.ApiCallback;
import com.pelrerio.mobile.android.mall.network.HostType;
import com.pelrerio.mobile.android.mall.util.UserManager;
import com.pelrerio.mobile.android.mall.util.AppUtils;
import com.pelrerio.mobile.android.outsale.R;
import com.pelrerio.mobile.android.outsale.util.DisplayUtil;
import com.pelrerio.mobile.android.sns.utils.AnalticUtils;
import com.pelrerio.mobile.android.sns.utils.SensorsAnalyticsUtils;
import com.pelrerio.mobile.protocol.common.user.UserProfileItemTypeEnum;
import com.pelrerio.mobile.protocol.common.user.UserProfileResp;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.ui.ImageGridActivity;
import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * Every row in activity_user_info routes its click here, except the phone and birthday rows, whose
 * listeners are set per profile load. The fields below cache the last loaded values that the edit
 * screens receive.
 */
public class UserInfoActivity extends BaseActivity implements View.OnClickListener {
    /**
     * photoPopup and sexPopup are built once in onCreate. identityPopup is built only after a
     * profile response with a non-empty identity list, so it can still be null when the identity
     * row is tapped.
     */
    private PopupWindow photoPopup;
    private PopupWindow sexPopup;
    private PopupWindow identityPopup;
    /**
     * A second inflation of the same layout, used only as the parent argument when the three
     * popups are shown at the bottom.
     */
    private View rootView;
    private TextView nickText;
    private TextView nameText;
    private TextView identityText;
    private TextView sexText;
    private ImageView headerImage;
    private TextView idText;
    private TextView phoneNumText;
    private TextView birthdayText;
    private TextView signatureText;
    private ImageView zcodeImage;

    /**
     * Refreshed on every successful profile load; nickName, signature and userName go as extras to
     * the edit screen so it opens with the current value.
     */
    private String nickName;
    private String signature;
    private String userName;
    private String birthday;
    /**
     * Replaced by initOssClient each time an image is picked; uploadImage needs it to be set
     * before it runs.
     */
    private OSSClient ossClient;

    /**
     * Set to true when an edit screen returns result code 2 with data, and never reset; leaving
     * the page by the back icon or back key broadcasts "userInfo" only when it is true.
     */
    boolean modified = false;
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Order matters: setContentView must come before initViews so findViewById finds the rows,
        // and showProgress comes before loadUserProfile because both of its callbacks dismiss the
        // progress.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_info);
        initImagePicker();
        rootView = View.inflate(this, R.layout.activity_user_info, null);
        initViews();
        showProgress();
        loadUserProfile();
        // The popups are built after the request is sent because they are needed only on a later
        // click, and their dismiss listeners restore the window alpha that onClick lowers.
        initPhotoPopup();
        initSexPopup();

        // Records this screen view for analytics, tagged with the current user id from
        // UserManager.
        SensorsAnalyticsUtils.getInstance(this).trackViewScreen(
                "", "", "m.lppz.local/click/functionId=toMySetupInfo", "", false, null,
                null, "App", null, null, null, UserManager.getInstance().getUserId(), null,
                null, 0,  null, null);
    }

    /**
     * Sets the crop frame to a square whose sides both equal the screen width, turns off
     * multi-select and turns on cropping, so each later pick yields one cropped image.
     */
    private void initImagePicker() {
        ImagePicker imagePicker = ImagePicker.getInstance();
        imagePicker.setFocusWidth(AppUtils.getScreenWidth(this));
        imagePicker.setFocusHeight(AppUtils.getScreenWidth(this));
        imagePicker.setMultiMode(false);
        imagePicker.setCrop(true);
    }


    /**
     * The key pair feeds the OSS credential provider in initOssClient, the bucket name is used for
     * both the upload and the public URL, and secretGenderText is shown for gender 0.
     */
    final String accessKeyId = "";
    final String accessKeySecret = "";
    final String bucketName = "";
    final String secretGenderText = "";


    /**
     * Rows whose action does not depend on the profile are wired here. Phone and birthday are
     * wired inside loadUserProfile because their behaviour depends on whether the response already
     * holds a value.
     */
    private void initViews() {
        findViewById(R.id.rl_header).setOnClickListener(this);
        findViewById(R.id.rl_nick).setOnClickListener(this);
        findViewById(R.id.rl_sex).setOnClickListener(this);
        findViewById(R.id.rl_identity).setOnClickListener(this);
        findViewById(R.id.rl_signature).setOnClickListener(this);
        findViewById(R.id.rl_card).setOnClickListener(this);
        findViewById(R.id.rl_name).setOnClickListener(this);
        findViewById(R.id.rl_identity).setOnClickListener(this);
        findViewById(R.id.iv_back).setOnClickListener(this);
        nickText = (TextView) findViewById(R.id.tv_nick);
        sexText = (TextView) findViewById(R.id.tv_sex);
        headerImage = (ImageView) findViewById(R.id.iv_header);
        idText = (TextView) findViewById(R.id.tv_id);
        phoneNumText = (TextView) findViewById(R.id.tv_phonenum);
        birthdayText = (TextView) findViewById(R.id.tv_birthday);
        signatureText = (TextView) findViewById(R.id.tv_signature);
        zcodeImage = (ImageView) findViewById(R.id.iv_zcode);

        ImageView iv_phone_back = (ImageView) findViewById(R.id.iv_phone_back);
        ImageView iv_birthday_back = (ImageView) findViewById(R.id.iv_birthday_back);

        // nameText and identityText are filled from the response's userName and identity fields.
        nameText = (TextView) findViewById(R.id.tv_name);
        identityText = (TextView) findViewById(R.id.tv_identity);

    }

    /**
     * Sends the request with no parameters. A null response or an error only dismisses the
     * progress. State 0 is treated as failure and shows the server message without touching the
     * views. Any other state repopulates every field. It runs on start, after edit screens return
     * and after gender or identity updates succeed.
     */
    private void loadUserProfile() {
        ApiClient.getInstance().request(HostType.MEMBER_HOST.ordinal(), "userProfile/userProfile", this, null, UserProfileResp.class, new ApiCallback<UserProfileResp>() {

            @Override
            public void onSuccess(final UserProfileResp resp) {
                // Dismissed before the state check so the progress goes away on every success
                // path, including a null response.
                dismissProgress();
                if (resp != null) {
                    if (resp.getState() == 0) {
                        Toast.makeText(UserInfoActivity.this, resp.getMsg(), Toast.LENGTH_SHORT).show();
                    } else {
                        idText.setText(TextUtils.isEmpty(resp.getId()) ? "" : resp.getId());
                        // Replaced on every load, and the listener captures this resp. An empty
                        // phone opens RegistActivity in bind-phone mode under request code 4;
                        // otherwise a toast refuses a second binding.
                        findViewById(R.id.rl_phonenum).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (TextUtils.isEmpty(resp.getPhone())) {
                                    Intent intent = new Intent(UserInfoActivity.this, RegistActivity.class);
                                    intent.putExtra("isForgetPsw", RegistActivity.RegistType.BIND_PHONE.ordinal());
                                    startActivityForResult(intent, 4);
                                } else {
                                    Toast.makeText(UserInfoActivity.this, "不允许重复设置", Toast.LENGTH_SHORT).show();
                                }
                            }
                        });

                        // Like the phone row: only an empty birthday in the captured response
                        // opens the picker. The picker is seeded with today's date, which also
                        // overwrites birthYear, birthMonth and birthDay before the user picks.
                        findViewById(R.id.rl_birthday).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (TextUtils.isEmpty(resp.getBirthday())) {
                                    Calendar calendar = Calendar.getInstance();
                                    birthYear = calendar.get(Calendar.YEAR);
                                    birthMonth = calendar.get(Calendar.MONTH);
                                    birthDay = calendar.get(Calendar.DAY_OF_MONTH);
                                    DatePickerDialog dialog = new DatePickerDialog(UserInfoActivity.this, dateSetListener, birthYear, birthMonth, birthDay);
                                    dialog.show();
                                } else {
                                    Toast.makeText(UserInfoActivity.this, "不允许重复设置", Toast.LENGTH_SHORT).show();
                                }

                            }
                        });

                        nameText.setText(TextUtils.isEmpty(resp.getUserName()) ? "" : resp.getUserName());
                        userName = resp.getUserName();
                        identityText.setText(TextUtils.isEmpty(resp.getIdentity()) ? "" : resp.getIdentity());
                        phoneNumText.setText(TextUtils.isEmpty(resp.getPhone()) ? "" : resp.getPhone());
                        nickName = resp.getName();
                        nickText.setText(TextUtils.isEmpty(resp.getName()) ? "" : resp.getName());
                        // 0 shows secretGenderText and 1 or 2 set their own text, matching the
                        // codes the gender popup sends (2, 1, 0). Any other value leaves the
                        // previous text in place.
                        int sex = resp.getGender();
                        if (sex == 0) {
                            sexText.setText(secretGenderText);
                        } else if (1 == sex) {
                            sexText.setText("");
                        } else if (2 == sex) {
                            sexText.setText("");
                        }
                        String headerUrl = resp.getLogo();
                        // The logo is stored in UserManager even when empty, before deciding
                        // whether there is an image to load.
                        UserManager.getInstance().setLogo(headerUrl);
                        if (!TextUtils.isEmpty(headerUrl)) {
                            // The query string asks the storage service for a server-resized copy
                            // built from dpToPx(30). Picasso then resizes the image to 30dp by
                            // 30dp and applies PCircleTransform, showing default_header until the
                            // load finishes.
                            Picasso.with(UserInfoActivity.this).load(headerUrl + "?x-oss-process=image/resize,m_lfit,h_" + DisplayUtil.dpToPx(UserInfoActivity.this, 30) + "" + DisplayUtil.dpToPx(UserInfoActivity.this, 30)).placeholder(R.drawable.default_header).resize(DisplayUtil.dpToPx(UserInfoActivity.this, 30), DisplayUtil.dpToPx(UserInfoActivity.this, 30)).transform(new PCircleTransform()).into(headerImage);
                        }
                        birthday = resp.getBirthday();
                        birthdayText.setText(TextUtils.isEmpty(resp.getBirthday()) ? "" : resp.getBirthday());
                        signature = resp.getSummary();
                        signatureText.setText(TextUtils.isEmpty(resp.getSummary()) ? "" : resp.getSummary());
                        String cardCodeUrl = resp.getCardCode();
                        // A new identity popup is built only for a non-empty list; a later
                        // response with no identities leaves the earlier popup in place.
                        if (resp.getIdentitList() != null && resp.getIdentitList().size() > 0) {
                            showIdentityPopup(resp.getIdentitList());
                        }
                    }
                }
            }

            @Override
            public void onError(Exception e, int id) {
                dismissProgress();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                // Listeners are told through the application-wide LocalBroadcastManager, and only
                // when an edit screen reported a change.
                if (modified) {
                    Intent intent = new Intent("userInfo");
                    LocalBroadcastManager.getInstance(MyApplication.getInstance()).sendBroadcast(intent);
                }
                finish();
                break;
            case R.id.rl_header:
                // Dims the activity to 0.6 alpha while the popup shows; the dismiss listener from
                // initPhotoPopup sets it back to 1.
                photoPopup.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
                WindowManager.LayoutParams params = getWindow().getAttributes();
                if (photoPopup.isShowing()) {
                    params.alpha = 0.6f;
                    getWindow().setAttributes(params);
                }
                break;
            case R.id.rl_name:
                // Name, nickname and signature share one edit screen and request code 2. The "tag"
                // extra picks the field, and the extra whose key equals the tag carries the
                // current value. onActivityResult reacts to result code 2, not to this request
                // code.
                Intent nameIntent = new Intent(UserInfoActivity.this, SnsUserNickActivity.class);
                nameIntent.putExtra("tag", "name");
                nameIntent.putExtra("name", userName);
                startActivityForResult(nameIntent, 2);
                break;
            case R.id.rl_nick: //昵称
                Intent intent = new Intent(UserInfoActivity.this, SnsUserNickActivity.class);
                intent.putExtra("tag", "nick");
                intent.putExtra("nick", nickName);
                startActivityForResult(intent, 2);
                break;
            case R.id.rl_sex:
                sexPopup.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
                WindowManager.LayoutParams params2 = getWindow().getAttributes();
                if (sexPopup.isShowing()) {
                    params2.alpha = 0.6f;
                    getWindow().setAttributes(params2);
                }
                break;
            case R.id.rl_identity:
                // Before a profile with identities has loaded, the tap does nothing.
                if (identityPopup != null) {
                    identityPopup.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
                    WindowManager.LayoutParams param = getWindow().getAttributes();
                    if (identityPopup.isShowing()) {
                        param.alpha = 0.6f;
                        getWindow().setAttributes(param);
                    }
                }
                break;
            case R.id.rl_signature:
                Intent signatureIntent = new Intent(UserInfoActivity.this, SnsUserNickActivity.class);
                signatureIntent.putExtra("tag", "signature");
                signatureIntent.putExtra("signature", signature);
                startActivityForResult(signatureIntent, 2);
                break;
            case R.id.rl_card:
                // Opened without a result, so nothing here is refreshed when the code screen
                // closes.
                Intent intentCode = new Intent(UserInfoActivity.this, QRCodeActivity.class);
                startActivity(intentCode);
                break;
        }

    }

    /**
     * Builds a new popup on every call and replaces the previous one. Tapping a list item sends
     * the chosen string to updateIdentity, and dismissing restores the window alpha.
     */
    private void showIdentityPopup(final List<String> identityTypes) {
        View view = getLayoutInflater().inflate(R.layout.popup_identity, null);

        identityPopup = new PopupWindow(view, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        identityPopup.setBackgroundDrawable(new BitmapDrawable());
        identityPopup.setAnimationStyle(R.style.ProductKindAnimation);
        identityPopup.setFocusable(true);
        identityPopup.setOutsideTouchable(true);
        identityPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams param = getWindow().getAttributes();
                param.alpha = 1f;
                getWindow().setAttributes(param);
            }
        });
        // The array only feeds the adapter; the click handler indexes the original list by
        // position, and both have the same order.
        String[] identityArr = new String[identityTypes.size()];
        identityTypes.toArray(identityArr);
        ChildListView listView = (ChildListView) view.findViewById(R.id.lv_identity);
        listView.setAdapter(new ArrayAdapter<>(this, R.layout.item_identity, identityArr));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                updateIdentity(identityTypes.get(position));
            }
        });
    }

    /**
     * The popup is dismissed before the progress shows. A non-zero state reloads the profile, and
     * that reload dismisses the progress. State 0, a null response or an error only dismisses it,
     * with no message.
     */
    private void updateIdentity(final String identityName) {
        identityPopup.dismiss();
        showProgress();
        Map<String, Object> param = new HashMap<>();
        param.put("profileItemType", UserProfileItemTypeEnum.IDENTITY.ordinal());
        param.put("value", "" + identityName);
        ApiClient.getInstance().request(HostType.MEMBER_HOST.ordinal(), "userProfile/userInfoUpdate", this, param, UserProfileResp.class, new ApiCallback<UserProfileResp>() {
            @Override
            public void onError(Exception e, int id) {
                dismissProgress();
            }

            @Override
            public void onSuccess(UserProfileResp userProfileResp) {
                if (userProfileResp != null) {
                    if (userProfileResp.getState() == 0) {
                        dismissProgress();
                    } else {
                        loadUserProfile();
                    }
                } else {
                    dismissProgress();
                }
            }
        });
    }

    /**
     * 初始化性别选择弹窗
     */
    private void initSexPopup() {
        // Same popup setup as the photo popup. The button with id item_popupwindows_men sends
        // gender 2, the women button sends 1 and the secret button sends 0.
        View viewSex = getLayoutInflater().inflate(R.layout.popup_sex, null);
        sexPopup = new PopupWindow(viewSex, ActionBar.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        sexPopup.setBackgroundDrawable(new BitmapDrawable());
        sexPopup.setAnimationStyle(R.style.ProductKindAnimation);
        sexPopup.setFocusable(true);
        sexPopup.setOutsideTouchable(true);
        sexPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams param = getWindow().getAttributes();
                param.alpha = 1f;
                getWindow().setAttributes(param);
            }
        });
        Button bt1 = (Button) viewSex.findViewById(R.id.item_popupwindows_men);
        Button bt2 = (Button) viewSex.findViewById(R.id.item_popupwindows_women);
        Button bt3 = (Button) viewSex.findViewById(R.id.item_popupwindows_secret);
        bt1.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                updateGender(2);
            }
        });
        bt2.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                updateGender(1);

            }
        });
        bt3.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                updateGender(0);

            }
        });
    }

    /**
     * 初始化头像选择弹窗
     */
    private void initPhotoPopup() {
        // Both picker buttons set the select limit to 1 and use request code 100. The camera
        // button adds "TAKE" = true so the grid opens straight into the camera. The popup is
        // dismissed after the activity is started.
        View viewPhoto = getLayoutInflater().inflate(R.layout.popup_photo, null);
        photoPopup = new PopupWindow(viewPhoto, ActionBar.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        photoPopup.setBackgroundDrawable(new BitmapDrawable());
        photoPopup.setAnimationStyle(R.style.ProductKindAnimation);
        photoPopup.setFocusable(true);
        photoPopup.setOutsideTouchable(true);

        photoPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams params = getWindow().getAttributes();
                params.alpha = 1f;
                getWindow().setAttributes(params);
            }
        });
        Button btnCamera = (Button) viewPhoto.findViewById(R.id.item_popupwindows_camera);
        Button btnPhoto = (Button) viewPhoto.findViewById(R.id.item_popupwindows_Photo);
        Button cancel = (Button) viewPhoto.findViewById(R.id.item_popupwindows_cancel);
        btnCamera.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                ImagePicker.getInstance().setSelectLimit(1);
                Intent intent = new Intent(UserInfoActivity.this, ImageGridActivity.class);
                intent.putExtra("TAKE", true); // 是否是直接打开相机
                startActivityForResult(intent, 100);
                photoPopup.dismiss();

            }
        });
        btnPhoto.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                ImagePicker.getInstance().setSelectLimit(1);
                Intent intent = new Intent(UserInfoActivity.this, ImageGridActivity.class);
                startActivityForResult(intent, 100);
                photoPopup.dismiss();

            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                photoPopup.dismiss();
            }
        });
    }


    @Override
    public void onBackPressed() {
        // The broadcast is sent after super.onBackPressed(), under the same condition as the back
        // icon in onClick.
        super.onBackPressed();
        if (modified) {
            Intent intent = new Intent("userInfo");
            LocalBroadcastManager.getInstance(MyApplication.getInstance()).sendBroadcast(intent);
        }
        finish();
    }

    /**
     * Same flow as updateIdentity with the GENDER ordinal. The int is sent as a decimal string, so
     * 2 becomes "2".
     */
    private void updateGender(final int gender) {
        sexPopup.dismiss();
        showProgress();
        Map<String, Object> param = new HashMap<>();
        param.put("profileItemType", UserProfileItemTypeEnum.GENDER.ordinal());
        param.put("value", "" + gender);
        ApiClient.getInstance().request(HostType.MEMBER_HOST.ordinal(), "userProfile/userInfoUpdate", this, param, UserProfileResp.class, new ApiCallback<UserProfileResp>() {
            @Override
            public void onError(Exception e, int id) {
                dismissProgress();

            }

            @Override
            public void onSuccess(UserProfileResp userProfileResp) {
                if (userProfileResp != null) {
                    if (userProfileResp.getState() == 0) {
                        dismissProgress();
                    } else {
                        loadUserProfile();
                    }
                } else {
                    dismissProgress();
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null)
            if (2 == resultCode) {
                modified = true;
                showProgress();
                loadUserProfile();
            } else if (requestCode == 100) {//裁剪
                // Only the first picked image is used, which matches the select limit of 1 set
                // before the picker opened.
                ArrayList<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra("extra_result_items");
                if (images != null && images.size() > 0) {
                    // This progress stays up until updateAvatar's callback or the upload failure
                    // dismisses it.
                    showCancelProgress();
                    final String path = images.get(0).path;
                    // The client must exist before the message is handled, because uploadImage
                    // uses the ossClient field.
                    initOssClient();
                    // The worker thread only posts the path. Because the Handler was created
                    // during activity construction on the main thread, uploadImage runs on the
                    // main thread's looper.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            Message message = Message.obtain();
                            message.obj = path;
                            message.what = 0;
                            handler.sendMessage(message);
                        }
                    }).start();
                }
            } else if (requestCode == 4) {
                phoneNumText.setText(data.getStringExtra("phoneNumber"));
            }
    }

    /**
     * Builds a new client each call with 15-second connection and socket timeouts, up to 8
     * concurrent requests and 2 retries on failure, against the Shanghai endpoint.
     */
    private void initOssClient() {
        OSSPlainTextAKSKCredentialProvider credentialProvider = new OSSPlainTextAKSKCredentialProvider(accessKeyId, accessKeySecret);
        ClientConfiguration conf = new ClientConfiguration();
        conf.setConnectionTimeout(15 * 1000); // 连接超时15秒
        conf.setSocketTimeout(15 * 1000); // socket超时15秒
        conf.setMaxConcurrentRequest(8); // 最大并发请求数
        conf.setMaxErrorRetry(2); // 失败后最大重试次数
        ossClient = new OSSClient(getApplicationContext(), "https://oss-cn-shanghai.aliyuncs.com", credentialProvider, conf);
    }

    /**
     * Uploads the local file under a key from buildFileName(0). Progress is only logged. On
     * success the stored avatar becomes a URL for that key; on failure the progress is dismissed
     * and the client and service errors are logged.
     */
    public void uploadImage(String path) {
        ObjectMetadata metadata = new ObjectMetadata();
        metadata.setContentType("");

        final String objectKey = buildFileName(0);
        // 构造上传请求
        PutObjectRequest put = new PutObjectRequest(bucketName, objectKey, path);
        put.setMetadata(metadata);

        // 异步上传，设置进度和回调
        put.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
            @Override
            public void onProgress(PutObjectRequest putObjectRequest, long currentSize, long totalSize) {
                Log.d("PutObject", "currentSize: " + currentSize + " totalSize: " + totalSize); // 打印上传进度
            }
        });
        ossClient.asyncPutObject(put,
                new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
                    @Override
                    public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                        // The avatar is saved as this public URL for the bucket and key just
                        // written, not as the local path.
                        String url = ossClient.presignPublicObjectURL(bucketName, objectKey);
                        updateAvatar(url);
                    }

                    @Override
                    public void onFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
                        // 当请求异常时返回，可以收到请求异常信息
                        dismissProgress();
                        if (clientException != null) {
                            clientException.printStackTrace();
                        }
                        if (serviceException != null) {
                            Log.e("ErrorCode", serviceException.getErrorCode());
                            Log.e("RequestId", serviceException.getRequestId());
                            Log.e("HostId", serviceException.getHostId());
                            Log.e("RawMessage", serviceException.getRawMessage());
                        }
                    }
                });
    }

    /**
     * Expects msg.obj to hold the file path String; msg.what is not checked.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            String filePath = (String) msg.obj;
            uploadImage(filePath);
        }

    };

    /**
     * 更新头像
     *
     * @param url
     */
    private void updateAvatar(final String url) {
        // Sends the AVATAR ordinal with the uploaded URL. A non-zero state broadcasts
        // "headerChoose" with the URL under "bitmap", finishes the screen, stores the response's
        // logo in UserManager and shows a success toast, with no profile reload. State 0 shows the
        // server message; an error shows a failure toast.
        Map<String, Object> param = new HashMap<>();
        param.put("profileItemType", UserProfileItemTypeEnum.AVATAR.ordinal());
        param.put("value", url);
        ApiClient.getInstance().request(HostType.MEMBER_HOST.ordinal(), "userProfile/userInfoUpdate", this, param, UserProfileResp.class, new ApiCallback<UserProfileResp>() {
            @Override
            public void onError(Exception e, int id) {
                dismissProgress();
                Toast.makeText(UserInfoActivity.this, "头像修改失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(UserProfileResp userProfileResp) {
                dismissProgress();
                if (userProfileResp != null) {
                    if (userProfileResp.getState() == 0) {
                        Toast.makeText(UserInfoActivity.this, userProfileResp.getMsg(), Toast.LENGTH_SHORT).show();
                    } else {
                        Intent intent = new Intent("headerChoose");
                        intent.putExtra("bitmap", url);
                        LocalBroadcastManager.getInstance(MyApplication.getInstance()).sendBroadcast(intent);
                        finish();
                        String headerUrl = userProfileResp.getLogo();
                        UserManager.getInstance().setLogo(headerUrl);
                        Toast.makeText(UserInfoActivity.this, "头像修改成功", Toast.LENGTH_SHORT).show();
                    }

                }
            }
        });

    }


    /**
     * The date picker's values: birthMonth is zero-based as DatePickerDialog reports it, so
     * January is 0.
     */
    private int birthYear;
    private int birthMonth;
    private int birthDay;

    /**
     * Stores the picked date, then builds and validates the string before sending it.
     */
    private DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            birthYear = year;
            birthMonth = monthOfYear;
            birthDay = dayOfMonth;
            buildDate();
        }

        // Zero-pads the one-based month and the day into yyyy-MM-dd. For example, year 1990, month
        // 2 and day 5 give "1990-03-05", and month 10 with day 12 gives "1990-11-12". A date later
        // than now shows a toast and stops. A parse exception is swallowed and the update still
        // runs.
        private void buildDate() {
            String tempBirthday = null;
            if (birthMonth + 1 < 10) {
                if (birthDay < 10) {
                    tempBirthday = birthYear + "-0" + (birthMonth + 1) + "-0" + birthDay;
                } else {
                    tempBirthday = birthYear + "-0" + (birthMonth + 1) + "-" + birthDay;
                }

            } else {
                if (birthDay < 10) {
                    tempBirthday = birthYear + "-" + (birthMonth + 1) + "-0" + birthDay;
                } else {
                    tempBirthday = birthYear + "-" + (birthMonth + 1) + "-" + birthDay;
                }

            }
            try {
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(new SimpleDateFormat("yyyy-MM-dd").parse(tempBirthday));
                if ((calendar.getTimeInMillis()) > System.currentTimeMillis()) {
                    Toast.makeText(UserInfoActivity.this, "出生日期大于当前时间！", Toast.LENGTH_LONG).show();
                    return;
                }
            } catch (Exception e) {
            }
            updateBirthday(tempBirthday);
        }

        // Posts the BIRTHDAY ordinal with no progress shown, and errors are ignored. Success with
        // a non-zero state only sets birthdayText; no reload happens, so the birthday row's check
        // keeps using the response from the last loadUserProfile.
        private void updateBirthday(final String tempBirthday) {
            Map<String, Object> param = new HashMap<>();
            param.put("profileItemType", UserProfileItemTypeEnum.BIRTHDAY.ordinal());
            param.put("value", tempBirthday);
            ApiClient.getInstance().request(HostType.MEMBER_HOST.ordinal(), "userProfile/userInfoUpdate", UserInfoActivity.this, param, UserProfileResp.class, new ApiCallback<UserProfileResp>() {
                @Override
                public void onError(Exception e, int id) {

                }

                @Override
                public void onSuccess(UserProfileResp userProfileResp) {
                    if (userProfileResp != null) {
                        if (userProfileResp.getState() == 0) {
                            Toast.makeText(UserInfoActivity.this, userProfileResp.getMsg(), Toast.LENGTH_SHORT).show();
                        } else {
                            birthdayText.setText(tempBirthday);
                        }
                    }
                }
            });
        }
    };


    /**
     * Builds the object key from the current time to the minute and a random number from 0 to
     * 9999. format is empty, so the day and the hour join with no separator. For example, rand 42
     * and index 0 end the key with "_42_photo1".
     */
    public String buildFileName(int index){
        String format = "";
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy_MM_dd" + format + "HH_mm");
        long timeMillis = System.currentTimeMillis();
        String date = formatter.format(new Date(timeMillis));
        Random random = new Random();
        int rand = random.nextInt(10000);
        return "android/outsale/image/"+date + "_" + rand + "_photo" + String.valueOf(index + 1) + "";
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Paired with onPageEnd in onPause, and both must use the same page id so start and end
        // match.
        AnalticUtils.getInstance(this).onPageStart(1061);
    }

    @Override
    protected void onPause() {
        super.onPause();
        AnalticUtils.getInstance(this).onPageEnd(1061);
    }
}
